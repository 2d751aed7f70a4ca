/*
 * Drives a service-desk ticket workflow for tickets handled as type Petición: it checks the eight
 * request-type fields, picks and flags the fields each task shows, fills computed values, gates
 * transitions and saves, and mails users after some transitions. getParameters, preTransaction and
 * saveTask choose branches by testing the task or transition name for fixed codes, and
 * getParameters and saveTask both call comprobar first. Data comes from getIncidentParams, from
 * ConsultasNAOS queries on a DB connection, and from the request catalogue LeerFichero reads.
 * Deadlines start from the stored creation time or the current time and are advanced with
 * CalculaHorasIncrementoTicket and CalculaIncremento.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Hooks called by the workflow host, working on inherited state: the ticket fields from
 * getIncidentParams, the ticket id, the contact and creator users, the output text shown on
 * refusal, and the list and notification services. Whenever comprobar, preTransaction or saveTask
 * returns false, a message has been set through setOutputText.
 */
public class PEEPO1_0 extends DataTaskExternalPlus{
	private static Log log = LogFactory.getLog(PEEPO1_0.class);

	/**
	 * Returns true only when exactly one of the eight Pet. request-type fields holds a value that
	 * is neither null nor the empty string. Each name gets its own pass over getIncidentParams and
	 * all passes add into contador, so a name present twice with values counts twice. On failure
	 * it sets the output text before returning false.
	 */
	public boolean comprobar() {
		// Aqui hacer comprobar las comprobaciones ---------------------------------------------------
		log.info("Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;
		String TIPO = "";
		int contador = 0;

		// The type is fixed to Petición here, so the Petición rule below decides the outcome.
		TIPO = "Petición";

		for (DataTaskField d : getIncidentParams()) {
			// Only a value that is non-null and not the empty string counts as a selection; the
			// same test is repeated for each of the eight names.
			if (d.getName().equals("Pet. Proyectos TI")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Planificación Tecnológica")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Mantenimiento de CPD")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

				if (d.getValue() != null && !d.getValue().equals("")) {
					contador = contador + 1;
				}
			}
		}
		log.info("NAOSLOG : Valor del contador" + contador);

		if ((TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado")
				|| TIPO.equalsIgnoreCase("Documentación") || TIPO.equalsIgnoreCase("Reclamación")
				|| TIPO.equalsIgnoreCase("Consulta")) && (contador > 0)) {

			CIERRE = true;

		}
		// Worked cases: contador 0 raises CIERRE2 only; contador 1 raises nothing and the method
		// returns true; contador 2 or more raises both CIERRE2 and CIERRE3.
		if (TIPO.equalsIgnoreCase("Petición")) {
			if ((contador == 0) || (contador > 1)) {
				CIERRE2 = true;
			}
			if (contador > 1) {
				CIERRE3 = true;
			}

		}

		if (CIERRE) {

			setOutputText("Solo se debe de seleccionar una petición cuando el tipo sea Petición");

			RESULTADO = false;
		}
		// Flags are handled in this order, so with contador 2 setOutputText is called first with
		// the missing-type message and then with the SOLO message.
		if (CIERRE2) {

			setOutputText("Debe de seleccionar un tipo de petición");

			RESULTADO = false;
		}
		if (CIERRE3) {

			setOutputText("Debe de seleccionar SOLO un tipo de petición");

			RESULTADO = false;
		}

		log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	} // fin comprobar()

	/**
	 * Maps criticidad and severidad, compared ignoring case as Alta, Media or Baja, to a priority:
	 * for Alta or Media criticidad the severidad passes through unchanged, while Baja criticidad
	 * lowers it one step with Baja as the floor, so (Baja, Alta) gives Media and (Baja, Media)
	 * gives Baja. Any other combination returns the empty string. A null criticidad throws
	 * NullPointerException, and so does a null severidad when criticidad is one of the three
	 * values.
	 */
	public String calculaPrioridad(String criticidad, String severidad) {
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		String prioridad = "";
		if (criticidad.equalsIgnoreCase("Alta")) {

			if (severidad.equalsIgnoreCase("Alta")) {
				prioridad = "Alta";
			} else if (severidad.equalsIgnoreCase("Media")) {
				prioridad = "Media";
			} else if (severidad.equalsIgnoreCase("Baja")) {
				prioridad = "Baja";
			}

		} else if (criticidad.equalsIgnoreCase("Media")) {

			if (severidad.equalsIgnoreCase("Alta")) {
				prioridad = "Alta";
			} else if (severidad.equalsIgnoreCase("Media")) {
				prioridad = "Media";
			} else if (severidad.equalsIgnoreCase("Baja")) {
				prioridad = "Baja";
			}

		} else if (criticidad.equalsIgnoreCase("Baja")) {
			if (severidad.equalsIgnoreCase("Alta")) {
				prioridad = "Media";
			} else if (severidad.equalsIgnoreCase("Media")) {
				prioridad = "Baja";
			} else if (severidad.equalsIgnoreCase("Baja")) {
				prioridad = "Baja";
			}
		}

		log.info("NAOSLOG : Prioridad del componente: " + prioridad);
		return prioridad;

	}

	/**
	 * Returns the fields the named task should show, after setting their values and their
	 * mandatory and disabled flags. The three branches are separate if statements tested in order:
	 * SDK_WFGEN_REGISTRO_DATOS by equality, FFT1 and FGT1 by substring, so a name matching more
	 * than one runs each matching branch and appends to the same list. The list holds the
	 * DataTaskField objects returned by getIncidentParams, not copies, so what a branch sets on a
	 * field is what the caller receives. A name matching none returns an empty list.
	 */
	public List<DataTaskField> getParameters(String tarea) {
		log.info("NAOSLOG : Entramos en PRETAREA: "+ tarea);
		boolean RESULTADO = true;
		String TIPO = "";
		String TIPOAUX = "";
		String PROYECTOSTI = "";
		String PLANIFICACION = "";
		String MANTENIMIENTO = "";
		String GESTIONCOM = "";
		String GESTIONSIST = "";
		String GESTIONBBDD = "";
		String GESTIONAPL = "";
		String GESTIONSERV = "";
		String tiempoResolucion ="";
		String tiempoRespuesta ="";

		// The order of add calls below is the order fields come back to the caller; a name that
		// appears twice in getIncidentParams is added twice.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

		TIPO = "Petición";

		// Registry task: loads the service components visible to the contact user into the
		// component list, then shows the severity and request fields for input and the computed
		// and tracking fields read-only.
		if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			log.info("NAOSLOG : Entramos en la tarea registro de datos");
		
			// CÓDIGO DE COMPONENTES AÑADIDOS A LA LISTA
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			
			// If the query throws, listaComponentesServicio keeps its empty initial list and the
			// empty-list branch below runs, without clearing or disabling the field.
			boolean errorComponentes = true;
			try {
				
				//obtenemos la conexion con BBDD
				conexion = db.getConnection();
				// obtenerComponentesDeServicio is given the ticket id, the contact user's id and
				// the open connection; freeConnection runs in finally, after success or failure.
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				
				//ejecutamos la consulta SQL
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(), this.contactUser.getUserId(), conexion);
				// Cleared only after the query returns, so it stays true when getConnection or the
				// query throws; the empty-list branch reads it to tell a failure from a real empty
				// result.
				errorComponentes = false;
				
			} catch (Exception e) {
			
				log.error("Error en getParameters", e);
			
			} finally {
				//nos desconectamos de la base de datos.
				db.freeConnection(conexion);
			}
			
			log.info("Tamaño de la lista: "+listaComponentesServicio.size());
			
			if((listaComponentesServicio != null) && (listaComponentesServicio.size() > 0)) {
				// Each component name becomes an item built with the name as both constructor
				// arguments, and the item is added through iClassesExternalService to the
				// Componentes del Servicio list of this ticket. A failing add is logged and the
				// loop goes on with the next component, so one bad name does not stop the others.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						for (Componente c: listaComponentesServicio) {
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
							
							listaComponentesAnadidos.add(item);
							
							log.info("Componente a añadir:" + c.getNombre());
							try {
								
								this.iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
								
							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
								e.printStackTrace();
							}
					
						}
						
						// The field is marked required and added to the result once per matching
						// name, after every component has been pushed to its list.
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
			
			} else {
				// No component was found for this incident and contact user, or the query failed.
				// Only in the first case is the field emptied and disabled. It stays flagged mandatory.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						//Si la lista está vacía no habrá elementos que añadir a la propia lista
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
						
						// se añade al componente vacío.
						if (!errorComponentes) {
							d.setValue("");
						}
						
						d.setMandatory(true);
						d.setDisabled(!errorComponentes);
						LISTA_PARAM.add(d);
					}
				}
			}
			
			log.info("NAOSLOG : Entramos en la tarea registro de datos");
			for (DataTaskField d : getIncidentParams()) {
				// Severidad is required at registry; the FFT1 branch and saveTask later treat a
				// null Severidad as missing data.
				if (d.getName().equals("Severidad")) {
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			// The eight Pet. request fields are shown editable, in the same order comprobar counts
			// them; saving the registry task needs exactly one of them filled.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Proyectos TI")) {

					LISTA_PARAM.add(d);

				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Planificación Tecnológica")) {
			
					LISTA_PARAM.add(d);

				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Mantenimiento de CPD")) {
				
					LISTA_PARAM.add(d);

				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				
					LISTA_PARAM.add(d);

				}
			}
			// From Código Interno Componente de Servicio on, the fields here are shown read-only
			// except Entorno and Afecta Seguridad. Their values are not set by this task; Código
			// Interno, Encomienda, Criticidad, Prioridad and Categoría de petición are filled by
			// the FFT1 branch.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Encomienda")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categoría de petición")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Criticidad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Entorno")) {
					// Entorno is set to Producción each time this task is prepared and left
					// editable, so an earlier choice is replaced but the user can change it again
					// before saving.
					d.setValue("Producción");
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Codigo GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Genera GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("GP Solucionado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Codigo RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Genera RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("RFC Implementada")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Masiva")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Incidencia Reiterativa")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Afecta Seguridad")) {
					
					LISTA_PARAM.add(d);

				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}
			
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Entorno Tecnológico")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificación Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
		
				}
			}

		}
		// FFT1 task: records the type in TipoAux, runs comprobar, and when it passes either
		// reopens the registry fields for input or computes priority, criticality, category and
		// deadlines.
		if (tarea.contains("FFT1")) {
			
			TIPO = "Petición";
		
			if (!TIPO.equalsIgnoreCase("NULO")) {
				for (DataTaskField d : getIncidentParams()) {
					// TipoAux gets Petición on every FFT1 pass; TIPOAUX keeps the empty string
					// when no such field exists, and the log line then shows it empty.
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);
	
					}
				}
			}
			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);

			// Finalizacion Comprobacion
			RESULTADO = comprobar();

			log.info("RESULTADO: " + RESULTADO);
			if (RESULTADO == false) {

				if (!TIPO.equals("Consulta") && !TIPO.equals("Documentación") && !TIPO.equals("Reclamación")) {
					if (TIPO.equals("Incidencia")) {
						// Si son incidencias-------------------------------------------------------------

					}

				}

			}
			// Fields are prepared only when comprobar passed; after a failure this branch adds
			// nothing and comprobar's message stays in the output text.
			if (RESULTADO == true) {
				String SEVERIDAD = "";
				String SERVICIO = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";

				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 = null;
				Date FECHARESOLUCION = null;

				String Horario = null;

				String TEXTO_FECHA = "";
				String TEXTO_FECHA_RESOLUCION = "";
				int INCREMENTO = 0;
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;
				ArrayList<Integer> resultados = new ArrayList<Integer>();

				// Reads the component and severity; a null value becomes the marker NULO, while a
				// missing field leaves the empty string, which does not match NULO below.
				for (DataTaskField d : getIncidentParams()) {
					TIPO = "Petición";
					

					if (d.getName().equals("Componentes del Servicio")) {
						if (d.getValue() == null) {
							SERVICIO = "NULO";
						} else {
							SERVICIO = (String) d.getValue();
						}
					}
					if (d.getName().equals("Severidad")) {
						if (d.getValue() == null) {
							SEVERIDAD = "NULO";
						} else {
							SEVERIDAD = (String) d.getValue();
						}
					}
				}
				log.info("Componente del Servicio: " + SERVICIO);
				// Both component and severity null means registry data is missing: the component
				// list is reloaded and the fields are shown for input as at registry, with
				// Criticidad and Prioridad written as the empty strings they still hold. When only
				// one of them is null, the else branch runs the full computation.
				if (SERVICIO.equalsIgnoreCase("NULO") && (SEVERIDAD.equalsIgnoreCase("NULO"))) {
					
					// CÓDIGO DE COMPONENTES AÑADIDOS A LA LISTA
					DB db = null;
					Connection conexion = null;
					db = new DB();
					List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
					List<Componente> listaComponentesServicio = new ArrayList<Componente>();
					// Plays the same role as in the registry branch: true until the query returns.
					boolean errorComponentes = true;
					
					try {
						
						//obtenemos la conexion con BBDD
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						
						//ejecutamos la consulta SQL
						listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(), this.contactUser.getUserId(), conexion);
						errorComponentes = false;
						
					} catch (Exception e) {
					
						log.error("Error en getParameters", e);
					
					} finally {
						//nos desconectamos de la base de datos.
						db.freeConnection(conexion);
					}
					
					log.info("Tamaño de la lista: "+listaComponentesServicio.size());
					
					if((listaComponentesServicio != null) && (listaComponentesServicio.size() > 0)) {
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								for (Componente c: listaComponentesServicio) {
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
									
									listaComponentesAnadidos.add(item);
									
									log.info("Componente a añadir:" + c.getNombre());
									try {
										
										this.iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
										
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
							
								}
								
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						}
					
					} else {
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								//Si la lista está vacía no habrá elementos que añadir a la propia lista
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
								
								d.setMandatory(true);
								// Unlike the registry branch, the value is kept here; the field is
								// disabled only after an empty successful query and stays editable
								// after a failure.
								d.setDisabled(!errorComponentes);
								LISTA_PARAM.add(d);
							}
						}
					}
					
					
					// Severidad is required again so the next save of this task can supply it.
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Severidad")) {
							d.setMandatory(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Proyectos TI")) {

							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Planificación Tecnológica")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Mantenimiento de CPD")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Código Interno Componente de Servicio")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Encomienda")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}
					
					// CRITICIDAD and PRIORIDAD still hold their initial empty strings on this
					// path, so both fields are cleared and shown read-only.
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Criticidad")) {
							d.setValue(CRITICIDAD);
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Prioridad")) {
							d.setValue(PRIORIDAD);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Categoría de petición")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolucion")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolución Proveedor")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					

				} else {
					// At least one of component and severity is present: the request is looked up
					// in the catalogue for priority and type, the database gives criticality,
					// encomienda and component code, and both deadlines are computed from the
					// creation time.
					String PETICION = "";
					
					// PETICION ends with the value of the last request field, in getIncidentParams
					// order, whose value is not null; comprobar has already required exactly one
					// non-empty value.
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Proyectos TI")) {
							if (d.getValue() == null) {
								PROYECTOSTI = "NULO";
							} else {
								PROYECTOSTI = (String) d.getValue();
								PETICION = PROYECTOSTI;
							}

						}
						if (d.getName().equals("Pet. Planificación Tecnológica")) {
							if (d.getValue() == null) {
								PLANIFICACION = "NULO";
							} else {
								PLANIFICACION = (String) d.getValue();
								PETICION = PLANIFICACION;
							}

						}
						if (d.getName().equals("Pet. Mantenimiento de CPD")) {
							if (d.getValue() == null) {
								MANTENIMIENTO = "NULO";
							} else {
								MANTENIMIENTO = (String) d.getValue();
								PETICION = MANTENIMIENTO;
							}

						}
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
							if (d.getValue() == null) {
								GESTIONCOM = "NULO";
							} else {
								GESTIONCOM = (String) d.getValue();
								PETICION = GESTIONCOM;
							}

						}
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
							if (d.getValue() == null) {
								GESTIONSIST = "NULO";
							} else {
								GESTIONSIST = (String) d.getValue();
								PETICION = GESTIONSIST;
							}

						}
						if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
							if (d.getValue() == null) {
								GESTIONBBDD = "NULO";
							} else {
								GESTIONBBDD = (String) d.getValue();
								PETICION = GESTIONBBDD;
							}

						}
						if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
							if (d.getValue() == null) {
								GESTIONAPL = "NULO";
							} else {
								GESTIONAPL = (String) d.getValue();
								PETICION = GESTIONAPL;
							}

						}
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
							if (d.getValue() == null) {
								GESTIONSERV = "NULO";
							} else {
								GESTIONSERV = (String) d.getValue();
								PETICION = GESTIONSERV;
							}

						}
					}
					ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
					// devolverTodasPeticiones loads the whole catalogue; if the file is missing
					// the list stays empty, no entry matches, PRIORIDAD stays empty and TIPO stays
					// Petición.
					LeerFichero lee = new LeerFichero();
					try {
						peticiones = lee.devolverTodasPeticiones();
					} catch (FileNotFoundException e) {
						log.error("Error: " + e.toString());
						e.printStackTrace();
					}
					
					String criticidad="";
					String encomienda ="";
					String codigoComponente = "";
					// Becomes true only once criticidad, encomiendaServicio and
					// componentesServicio have all returned; the writes of Código Interno,
					// Encomienda and Criticidad below depend on it.
					boolean consultasCompletas = false;
					
					
					   DB db = null;
			    		Connection conexion = null;
			            db = new DB();
						
			            try {
			        		
			        		//obtenemos la conexion con BBDD
			        		conexion = db.getConnection();
			        		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
			        		
			        		//ejecutamos la consulta SQL
			        		criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
			        		
			        		conexion = db.getConnection();
			        		encomienda = consultaNAOS.encomiendaServicio(this.getIncidentId(), conexion);
			        		
			        		conexion = db.getConnection();
			        		codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
			        		consultasCompletas = true;
			        		
			        	} catch (Exception e) {
			        	
			        		log.error("Error en getParameters", e);
			        	
			        	} finally {
			        		//nos desconectamos de la base de datos.
			        		db.freeConnection(conexion);
			        	}
					
					log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());

					// Names match ignoring case, and with several entries of the same name the
					// last one wins. The matched entry's type replaces Petición in TIPO, so it
					// drives the hour calculation and is written to Categoría de petición.
					for (Peticion peticion : peticiones) {

						if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
							PRIORIDAD = peticion.getPrioridad();
							TIPO = peticion.getTipoPeticion();
						}

					}
					log.info("NAOSLOG : PETICIÓN: " + PETICION);
					log.info("NAOSLOG : TIPO: " + TIPO);

					
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

					// If the query threw, criticidad is still "" and the Criticidad field keeps
					// its stored value.
					CRITICIDAD = criticidad;
					// Horario is the schedule handed to CalculaHorasIncrementoTicket with TIPO and
					// PRIORIDAD, and to CalculaIncremento below.
					Horario = "12x5";

					log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad="
							+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

					// Asociamos fecha y hora incio de la incidencia
					SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno
							.getDataIncident(this.getIncidentId());
					// The creation date and time come from the stored ticket via
					// SDBDMetodoExterno.getDataIncident; both must be non-null because
					// Calendar.setTime below dereferences them.
					FECHA = InformacionBD.getFechaCreacion();
					HORA = InformacionBD.getHoraCreacion();

					

					log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
					log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);

					// CALCULO INCREMENTO A APLICAR-------------------------

					log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

					log.info("NAOSLOG : Tipo de Ticket"+ TIPO);

					CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD,
							Horario);

					// obtieneIncremento returns its values by position: index 0 is the increment
					// for Fecha Resolucion, 1 the response time and 2 the resolution time; a
					// shorter list makes get throw IndexOutOfBoundsException.
					resultados = calculoi.obtieneIncremento();

					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					// The response and resolution times are kept as decimal text, for example 4
					// becomes "4", for the provider time fields written below; the FGT1 branch
					// later parses the resolution one back with Integer.parseInt.
					tiempoRespuesta = (Integer.toString(TRESPUESTA));
					tiempoResolucion = (Integer.toString(TRESOLUCION));
					
					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

					// CALCULO FECHA DE RESOLUCION----------------------------

					log.info("NAOSLOG : Llamada a CalculaTipoTicket");

					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

					// RESOL1 and RESOL2 both start at the creation instant: year, month and day
					// from FECHA joined with hour, minute and second from HORA. For a creation
					// time of 09:15:30 both hold that day at 09:15:30. Calendar.set with these six
					// fields leaves the milliseconds from getInstance untouched, and Date.toString
					// does not print them.
					Calendar RESOL1 = Calendar.getInstance();
					Calendar RESOL2 = Calendar.getInstance();
					Calendar FECHA1 = Calendar.getInstance();
					FECHA1.setTime(FECHA);
					Calendar HORA1 = Calendar.getInstance();
					HORA1.setTime(HORA);

					RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
							HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

					RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
							HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
					// Plain clock hours are added only for a 24x7 schedule with Alta priority;
					// otherwise CalculaIncremento advances the time over the schedule, and a 24x7
					// schedule with any other priority is counted as 12x5. Example: 24x7, Alta and
					// INCREMENTO 4 from 09:15:30 gives 13:15:30 the same day. RESOL1 takes
					// INCREMENTO for Fecha Resolucion and RESOL2 takes TRESOLUCION for Fecha
					// Resolución Proveedor.
					if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
						RESOL1.add(Calendar.HOUR, INCREMENTO);
						FECHA2 = RESOL1.getTime();
						// Date.toString gives text of the form EEE MMM dd HH:mm:ss zzz yyyy in the
						// default time zone; the date fields store this text, not a Date.
						TEXTO_FECHA = FECHA2.toString();
						
						RESOL2.add(Calendar.HOUR, TRESOLUCION);
						FECHARESOLUCION = RESOL2.getTime();
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

					} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
						TEXTO_FECHA = FECHA2.toString();
						
						FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, "12x5");
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

					} else {
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
						TEXTO_FECHA = FECHA2.toString();
						
						FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario);
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
					}

					log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
					
					
					// FINALIZAMOS LA CARGA DE LOS DATOS CALCULADOS----------------------

					for (DataTaskField d : getIncidentParams()) {
						// Writes the results: Clasificación Proveedor, Componentes del Servicio
						// and Severidad are required, the eight request fields stay editable and
						// every computed field is read-only.
						if (d.getName().equals("Clasificación Proveedor")) {
							d.setMandatory(true);
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							d.setMandatory(true);
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Severidad")) {
							d.setMandatory(true);
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Proyectos TI")) {

							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Planificación Tecnológica")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Mantenimiento de CPD")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Código Interno Componente de Servicio")) {
							// The stored component code and encomienda are kept when the queries
							// did not complete.
							if (consultasCompletas) {
								d.setValue(codigoComponente);
							}
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Encomienda")) {
							if (consultasCompletas) {
								d.setValue(encomienda);
							}
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Criticidad")) {
							if (consultasCompletas) {
								d.setValue(CRITICIDAD);
							}
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Prioridad")) {
							// Prioridad and Categoría de petición are written without a gate:
							// after no catalogue match Prioridad becomes empty and the category
							// Petición.
							d.setValue(PRIORIDAD);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Categoría de petición")) {
							d.setValue(TIPO);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolucion")) {
							// Fecha Resolucion takes the INCREMENTO deadline; the provider fields
							// below take the response time, the resolution time and the
							// TRESOLUCION deadline.
							d.setValue(TEXTO_FECHA);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							d.setValue(tiempoRespuesta);
							LISTA_PARAM.add(d);
						}

					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
							d.setDisabled(true);
							d.setValue(tiempoResolucion);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolución Proveedor")) {
							d.setDisabled(true);
							d.setValue(TEXTO_FECHA_RESOLUCION);
							LISTA_PARAM.add(d);
						}
					}
					

				}

			}

		}
		
		// FGT1 task: reads the stored values and, when the provider resolution date is still
		// missing but a provider resolution time is set, computes that date from the current time;
		// either way the provider fields are returned, with the classification required.
		if (tarea.contains("FGT1")) {

			String FechaAux="";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String SERVICIO ="";
			String FECHARES = "";
			String FECHARESOLUCION = "";
			// Each value gets its own pass; null becomes NULO so the tests below can treat null
			// and empty alike, while a missing field keeps the empty string.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}
			}
				TIPO = "Petición";
		
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
						
	
					}

				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}
			}
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
					} else {
						FECHARESOLUCION = (String) d.getValue();
					}
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
				}
			}
			// tiempoRespuestaProveedor holds the Tiempo Resolución Proveedor (horas) value, which
			// is the number of hours added below.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}
			}
			
			log.info("Fecha Res "+ FECHARES + " TIPO " +TIPO);
			// The date is computed only while Fecha Resolución Proveedor is null or empty and the
			// hours field is neither null nor empty; once a date is stored, later passes take the
			// else branch and only set flags. Reclamación, Trabajo Programado and Documentación
			// types are excluded by the same test.
			if((FECHARES.equals("NULO") || FECHARES.equals("")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals("") && (!TIPO.equalsIgnoreCase("Reclamación") && !TIPO.equalsIgnoreCase("Trabajo Programado") && !TIPO.equalsIgnoreCase("Documentación")))
			{
				// Sin fecha de resolución del proveedor: se calcula a partir de la fecha actual

				Date FechaActual = new Date();
				// The current time is turned to text and parsed back below, so seconds are kept
				// and milliseconds dropped.
				FechaAux = String.valueOf(FechaActual);
				
				String horario = "";

				
		    	String Horario = "";
		    	
	    		DB db = null;
	    		Connection conexion = null;
	            db = new DB();
				
	            try {
	        		
	        		//obtenemos la conexion con BBDD
	        		conexion = db.getConnection();
	        		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	        		
	        		//ejecutamos la consulta SQL
	        		// un select a los componentes de servicio donde tenga cualquier codigo pero solo nos interese el horario
	        		horario = consultaNAOS.horarioComponente(this.getIncidentId(), conexion);
	        		
	        	} catch (Exception e) {
	        	
	        		log.error("Error en getParameters", e);
	        	
	        	} finally {
	        		//nos desconectamos de la base de datos.
	        		db.freeConnection(conexion);
	        	}
	
				// Only an Incidencia uses the schedule read from the database; any other type,
				// including Petición, uses 12x5. A failed query leaves horario empty.
				if (TIPO.equalsIgnoreCase("Incidencia")) {
	
					Horario = horario;
					
	
					log.info("Horario del Servicio: " + Horario);
				} else {
					Horario = "12x5";
				}
				log.info("Horario: " + Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: "
						+ SEVERIDAD);
				// CALCULA TIEMPO RESPUESTA PROVEEDOR-----------------------------------

	    		
						
				SimpleDateFormat fechaHoraFinal  = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
				
				Date fechaFinal = null;
				Date FECHA2 = null;
				
				String TEXTO_FECHA = "";
				
				log.info("Valor de FECHAAUX"+FechaAux);

		        try {
		        	
		           // The pattern matches Date.toString output, whose day and month names are
		           // English whatever the default locale, hence Locale.ENGLISH. On ParseException
		           // fechaFinal stays null and RESOL1.setTime below throws NullPointerException.
		           fechaFinal =  fechaHoraFinal.parse(FechaAux);
		        } catch (ParseException e) {
		          
					e.printStackTrace();
				}
		        
		        log.info("Fecha final formateada: "+ fechaFinal);
	
		
				Calendar RESOL1 = Calendar.getInstance();
	
				RESOL1.setTime(fechaFinal);
				
				
				log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
				
				
				// The value read from "Tiempo Resolución Proveedor (horas)" must be a plain whole
				// number of hours, such as "8" ("NULO" and an empty string skip this branch). A
				// decimal makes parseInt throw NumberFormatException.
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
				
				
				log.info("Tiempo a añadir= "+ tiempoaanadir);
				
				
				// Same rule as the FFT1 deadlines: plain clock hours only for 24x7 with Alta,
				// otherwise CalculaIncremento over the schedule with 24x7 counted as 12x5.
				// Example: 24x7, Alta and 8 hours from 10:00:00 gives 18:00:00 the same day.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
					
					RESOL1.add(Calendar.HOUR, tiempoaanadir);
					FECHA2 = RESOL1.getTime();
					TEXTO_FECHA = FECHA2.toString();
	
				} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
					
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");
					TEXTO_FECHA = FECHA2.toString();
					
				} else {
					
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
					TEXTO_FECHA = FECHA2.toString();
					
				}
				//si es un trabajo programado la fecha de resolucion es directa con la que se cuelve por pantalla
				if(TIPO.equalsIgnoreCase("Trabajo Programado"))
				{
					TEXTO_FECHA = FECHARESOLUCION;
				}
				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
            
			
				
				// Clasificación Proveedor is required here and the other provider fields are
				// read-only; Fecha Resolución Proveedor is the only field that gets a new value in
				// this branch.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);

					}
				}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Severidad")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}

					
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Criticidad")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);

						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Prioridad")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolución Proveedor")) {
							d.setDisabled(true);
							d.setValue(TEXTO_FECHA);
							LISTA_PARAM.add(d);
						}
					}

				
			}
			else
			{
				
				// The provider date is already set, no hours are given, or the type is excluded:
				// the same provider fields are shown with the same flags and their stored values,
				// plus Categoría de petición and the eight request fields read-only.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);

					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Categoría de petición")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);

					}
				}

				
			}
			
			
			
		}
		return LISTA_PARAM;

	}

	/**
	 * Sends one notification titled Pendiente Informacion after a transition whose name contains
	 * any of the eight codes below. The recipients are the ticket creator's mail and the contact
	 * email, in that order, as returned; the body names the ticket id. Other transitions only log.
	 */
	public void postTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
				|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
				|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			String tituloCorreo = "Pendiente Informacion";

			List<String> listaDistribucion = new ArrayList<String>();
			// getCreatedUser must return a user here, or getMail throws before the notification is
			// sent.
			listaDistribucion.add(this.getCreatedUser().getMail());
			listaDistribucion.add(this.getContactEmail());

			String contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId()
					+ "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:helpdesk@support.example\n\nO a través del teléfono: 000000";

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	}

	/**
	 * Returns whether the transition may proceed. Up to three field checks run in turn, each
	 * setting its own message when it fails, and the data check at the end runs only if none
	 * failed, so on false the last message set belongs to the last failed check.
	 */
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		Boolean RESULTADO = true;

		String TIPO = "";
		// RESOLUCION and TRAMITAR, matched ignoring case, need Motivo recategorizado to be
		// non-null; an empty string passes.
		if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {
			Boolean CIERRE = false;

			for (DataTaskField d : getIncidentParams()) {
				
				if (d.getName().equals("Motivo recategorizado") && (d.getValue() == null)) {
					CIERRE = true;
				}
			}
			if (CIERRE) {
				this.setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");

				RESULTADO = false;
			}
		}
		// Transitions containing FFFH, FFFI, FGFK or FGFJ need Clasificación Proveedor to be
		// non-null; an empty string passes here too.
		if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK")
				|| transicion.contains("FGFJ")) {
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificación Proveedor") && (d.getValue() == null)) {
					CIERRE = true;
				}
			}

			if (CIERRE) {
				this.setOutputText(
						"Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");

				RESULTADO = false;
			}
		}
		
		//siempre es petición
		TIPO = "Petición";
		
		// En cualquier transicion a final de tarea
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN") ) {
			// Closing transitions, SDK_WFGEN_FRESOLUCION by equality and the rest by substring,
			// need Categorización Resolucion to be non-null.
			Boolean CIERRE = false;
			String FINALIZADO = "";

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion") && (d.getValue() == null)) {
					CIERRE = true;
				}
			}
			
			TIPO = "Petición";
			
			for (DataTaskField d : getIncidentParams()) {
				
				// Finalizado OK counts as missing when null or empty, unlike the fields above
				// where only null counts.
				if (d.getName().equals("Finalizado OK")) {
					if ((d.getValue() == null) || (d.getValue().equals("")) ) {
						
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}
			if (TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")) {
				for (DataTaskField d : getIncidentParams()) {
					
					if (d.getName().equals("Finalizado OK") && FINALIZADO.equals("NULO")) {
						CIERRE = true;
					}
				}
			}	
			if (CIERRE) {
				this.setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");

				RESULTADO = false;
			}
		}
		
		// Data check, reached only when every check above passed, for transitions containing SD_
		// or SDK_WFGEN_FRESOLUCION.
		if (RESULTADO) {
			if ((transicion.contains("SD_")) || transicion.contains("SDK_WFGEN_FRESOLUCION")) {

				// Obtenemos datos
				String SERVICIO = "";
				String SEVERIDAD = "";
				String PRIORIDADOLD = "";
				String CRITICIDADOLD = "";
				String FECHARES="";
				TIPO = "Petición";
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						if (d.getValue() == null) {
							SERVICIO = "NULO";
						} else {
							SERVICIO = (String) d.getValue();
						}

					}
					if (d.getName().equals("Severidad")) {
						if (d.getValue() == null) {
							SEVERIDAD = "NULO";
						} else {
							SEVERIDAD = (String) d.getValue();
						}

					}

					if (d.getName().equals("Criticidad")) {
						if (d.getValue() == null) {
							CRITICIDADOLD = "NULO";
						} else {
							CRITICIDADOLD = (String) d.getValue();
						}

					}
					if (d.getName().equals("Prioridad")) {
						if (d.getValue() == null) {
							PRIORIDADOLD = "NULO";
						} else {
							PRIORIDADOLD = (String) d.getValue();
						}

					}
					if (d.getName().equals("Fecha Resolucion")) {
						if (d.getValue() == null) {
							FECHARES = "NULO";
						} else {
							FECHARES = (String) d.getValue();
						}
					}
				
				}

				// A missing component or severity fails first; criticality, priority and
				// resolution date are checked only when both are present, so at most one of the
				// two messages is set.
				if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {
					// Aviso de que debe de rellenarlos

					this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;

				} else {
					// Only null reads as NULO, so an empty-string Criticidad, Prioridad or Fecha
					// Resolucion passes this test.
					if ((CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES.equalsIgnoreCase("NULO") ) && !TIPO.equalsIgnoreCase("Documentación") ) {
						RESULTADO = false;

						this.setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");

						log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");

					}

				}

			}
		}
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;

	}

	/**
	 * Validates saving the named task and returns whether it is accepted, setting the output text
	 * on refusal. For an FFT1 task it recomputes priority, category, criticality and component
	 * code as getParameters does and refuses if any differs from the stored value; for
	 * SDK_WFGEN_REGISTRO_DATOS it refuses the Sin Componentes value and then runs comprobar. Any
	 * other task name is accepted.
	 */
	public boolean saveTask(String tarea, List<DataTaskField> arg1) {

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);

		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;
		
		// FFT1 is matched by substring and wins over the registry test, which uses equality and is
		// only reached when the name lacks FFT1.
		if (tarea.contains("FFT1")) {

			//Comprobamos que los datos son correctos
			RESULTADO = comprobar();

			if (RESULTADO == false) {

				// A failed comprobar ends the save at once, with its message already set.
				return RESULTADO;
			}
			
			
			// CAPTURAR EL TIPO DE TICKET
			String SERVICIO = "";
			String SEVERIDAD = "";
			String CATEGORIA = "";
			String CATEGORIANEW = "";
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";

			String CRITICIDADNEW = "NULO";
			String CRITICIDADOLD = "";
			
			String CODIGOOLD="";
			String CODIGONEW="";

			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}
				if (d.getName().equals("Categoría de petición")) {
					if (d.getValue() == null) {
						CATEGORIA = "NULO";
					} else {
						CATEGORIA = (String) d.getValue();
					}
				}
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}
			}
			// VECTOR DE VALORES ANTES DE ACTUALIZAR
			for (DataTaskField d : getIncidentParams()) {

				// These stored values are what the recomputed ones are compared with at the end.
				if (d.getName().equals("Criticidad")) {
					if (d.getValue() == null) {
						CRITICIDADOLD = "NULO";
					} else {
						CRITICIDADOLD = (String) d.getValue();
					}

				}
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDADOLD = "NULO";
					} else {
						PRIORIDADOLD = (String) d.getValue();
					}

				}
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					if (d.getValue() == null) {
						CODIGOOLD = "NULO";
					} else {
						CODIGOOLD = (String) d.getValue();
					}

				}
			}
			
			
			// FINALIZAMOS----------------------------------------------
			if (RESULTADO2 == false) {
				return RESULTADO2;
			}

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);
			// Obtenemos datos
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}

				}
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}

				}
			}
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);
			// A null component or severity refuses the save before any query or catalogue lookup.
			if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {
				// Aviso de que debe de rellenarlos

				this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");

				RESULTADO = false;

			} else {
				
				//Calculamos datos--------------------
				String PETICION = "";
				String PROYECTOSTI = "";
				String PLANIFICACION = "";
				String MANTENIMIENTO = "";
				String GESTIONCOM = "";
				String GESTIONSIST = "";
				String GESTIONBBDD = "";
				String GESTIONAPL = "";
				String GESTIONSERV = "";
				String criticidad="";
				String codigoComponente ="";
				
				 DB db = null;
		    		Connection conexion = null;
		            db = new DB();
					
		            try {
		        		
		        		//obtenemos la conexion con BBDD
		        		conexion = db.getConnection();
		        		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
		        		
		        		//ejecutamos la consulta SQL
		        		codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
		        		
		        		conexion = db.getConnection();
		        		criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
		        		
		        	} catch (Exception e) {
		        	
		        		log.error("Error en getParameters", e);
		        	
		        	} finally {
		        		//nos desconectamos de la base de datos.
		        		db.freeConnection(conexion);
		        	}
				
				// If a query threw, codigoComponente or criticidad stays empty, so against a
				// non-empty stored value the comparison below refuses the save.
				CODIGONEW = codigoComponente;
				
				for (DataTaskField d : getIncidentParams()) {
					
					if (d.getName().equals("Pet. Proyectos TI")) {
						if (d.getValue() == null) {
							PROYECTOSTI = "NULO";
						} else {
							PROYECTOSTI = (String) d.getValue();
							PETICION = PROYECTOSTI;
						}

					}
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						if (d.getValue() == null) {
							PLANIFICACION = "NULO";
						} else {
							PLANIFICACION = (String) d.getValue();
							PETICION = PLANIFICACION;
						}

					}
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						if (d.getValue() == null) {
							MANTENIMIENTO = "NULO";
						} else {
							MANTENIMIENTO = (String) d.getValue();
							PETICION = MANTENIMIENTO;
						}

					}
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						if (d.getValue() == null) {
							GESTIONCOM = "NULO";
						} else {
							GESTIONCOM = (String) d.getValue();
							PETICION = GESTIONCOM;
						}

					}
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						if (d.getValue() == null) {
							GESTIONSIST = "NULO";
						} else {
							GESTIONSIST = (String) d.getValue();
							PETICION = GESTIONSIST;
						}

					}
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						if (d.getValue() == null) {
							GESTIONBBDD = "NULO";
						} else {
							GESTIONBBDD = (String) d.getValue();
							PETICION = GESTIONBBDD;
						}

					}
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						if (d.getValue() == null) {
							GESTIONAPL = "NULO";
						} else {
							GESTIONAPL = (String) d.getValue();
							PETICION = GESTIONAPL;
						}

					}
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						if (d.getValue() == null) {
							GESTIONSERV = "NULO";
						} else {
							GESTIONSERV = (String) d.getValue();
							PETICION = GESTIONSERV;
						}

					}
					
					
				}
				
				
				log.info("NAOSLOG : PETICION: " + PETICION);
				
				//con la peticion sacamos la prioridad y el tipo-----------------------------------
				
				ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
				// The same catalogue as in getParameters; if the file is missing the list stays
				// empty and the new priority and category stay empty.
				LeerFichero lee = new LeerFichero();
				try {
					peticiones = lee.devolverTodasPeticiones();
				} catch (FileNotFoundException e) {
					log.error("Error: " + e.toString());
					e.printStackTrace();
				}
				for (Peticion peticion : peticiones) {

					// This name match ignores case, as the catalogue lookup in getParameters
					// does. With no match, PRIORIDADNEW and CATEGORIANEW stay empty, so
					// they differ from any non-empty stored value and the save is rejected below.
					if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
						PRIORIDADNEW = peticion.getPrioridad();
						CATEGORIANEW = peticion.getTipoPeticion();
					}

				}
				// CALCULO CRITICIDAD--------------------------------
				CRITICIDADNEW = criticidad;
				
				// FIN CRITICIDAD**********************************

				log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad="
						+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW + "Categoría Nueva: " + CATEGORIANEW);

				// Vamos a cambiar datos----------------

				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " " + CODIGONEW);
				// Any difference, ignoring case, in priority, criticality, category or component
				// code refuses the save with one message. Example: stored Prioridad Media with
				// catalogue priority Alta for the selected request returns false, while stored
				// media against catalogue Media passes.
				if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)
						|| !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD) ) {

					RESULTADO = false;

					this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");

				}

			}

			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

		}
		
		//Comprobamos que el usuario de contacto posee aunque que unos de los componentes del servicio.
		else if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {

			String COMPONENTE = "";
			
			for (DataTaskField d : getIncidentParams()) {
				
				if (d.getName().equals("Componentes del Servicio")) {
					
					if (d.getValue() == null) {
						COMPONENTE = "NULO";
					} else {
						COMPONENTE = (String) d.getValue();
					}
				}
			}
			// Sin Componentes, matched ignoring case, refuses the save and comprobar is then
			// skipped, so only this message is set; a null component becomes NULO and goes on to
			// comprobar.
			if(COMPONENTE.equalsIgnoreCase("Sin Componentes")) {
				RESULTADO = false;
				this.setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
			}
			
			if(RESULTADO) {
				//Comprobamos que los datos son correctos
				RESULTADO = comprobar();
			}
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
		}

		// Task names matching neither branch return the initial true.
		return RESULTADO;
	}
}
