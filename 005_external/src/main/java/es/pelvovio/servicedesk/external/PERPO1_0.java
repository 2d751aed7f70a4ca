/*
 * Workflow hooks for one ticket type. getParameters returns the fields a task form shows, with
 * their required and locked flags and any derived values. preTransaction and saveTask return
 * false, with an output text, to stop a step, and postTransaction sends notices and updates fields
 * after a transition. The methods read fields by scanning getIncidentParams for an exact name,
 * usually turning null into the marker NULO. comprobar holds the rule that exactly one
 * request-type field is filled, and getParameters, preTransaction and saveTask all call it.
 * Derived values come from database queries, the request list read by LeerFichero, and the
 * increment calculators.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;
import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Decides, for each workflow task of a Petición ticket, which incident fields the task form shows
 * and which are required or locked. It also fills the derived ones: criticality, priority,
 * resolution date and provider times.
 *
 * Pre-transition hook: for some transitions it syncs the incident with a ticket in HGP (Redmine),
 * then checks the required incident fields for the transition name given.
 *
 * A workflow hook: saveTask validates fields or sends SMS, depending on the task name it
 * receives.
 */
public class PERPO1_0 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(PERPO1_0.class);
	/**
	 * Configuration that preTransaction loads just before the HGP sync. It supplies the tracker
	 * URI, access key and the numeric ids of project, tracker, statuses, author, assignee and
	 * custom fields. The field is null until a sync has run in this instance.
	 */
	PropiedadesPortales props = null;

	/**
	 * Returns true only when exactly one of the eight request-type fields holds a value that is
	 * neither null nor equal to the empty string. Otherwise it sets the output text and returns
	 * false. It reads the fields directly and changes none of them, so callers get the same answer
	 * for the same form. A value made only of spaces is not equal to "", so it counts as filled.
	 */
	public boolean comprobar() {

		log.info("Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;
		String TIPO = "";
		int contador = 0;
		// TIPO is always "Petición" here, so only the "Petición" check below can set a closing flag.
		TIPO = "Petición";

		// COMPROBAMOS QUE SOLO HAYA UN TIPO DE PETICION ESCOGIDO
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Proyectos TI")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Planificación Tecnológica")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Mantenimiento de CPD")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
				if (d.getValue() != null && !d.getValue().equals("")) {
					contador++;
				}
			}
		}

		log.info("NAOSLOG : Valor del contador" + contador);

		// COMPRUEBO QUE NO HA USADO EL TIPO TRABAJO PARA DOS USOS DISTINTOS
		if (TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado")
				|| TIPO.equalsIgnoreCase("Documentación") || TIPO.equalsIgnoreCase("Reclamación")
				|| TIPO.equalsIgnoreCase("Consulta")) {
			if (contador > 0) {
				CIERRE = true;
			}
		}

		// SI ES PETICION NO SE PUEDE ELEGIR NINGUN TIPO DE PETICION O ELEGIR MAS DE UNA
		// PETICION
		if (TIPO.equalsIgnoreCase("Petición")) {
			// Worked cases: contador 0 sets only CIERRE2, which gives the message asking for a
			// type. Contador 2 or more sets both CIERRE2 and CIERRE3, and the CIERRE3 message,
			// asking for only one type, is the one written last. Contador 1 leaves both flags
			// false, so the method returns true.
			if (contador == 0 || contador > 1) {
				CIERRE2 = true;
			}
			if (contador > 1) {
				CIERRE3 = true;
			}
		}

		if (CIERRE) {
			this.setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una Petición");
			RESULTADO = false;
		}

		if (CIERRE2) {
			this.setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición");
			RESULTADO = false;
		}
		if (CIERRE3) {
			this.setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición");
			RESULTADO = false;
		}
		log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	}

	/**
	 * Checks the scheduled-work start fields. A null start date or a null start time counts as
	 * missing, and a non-null start time must look like hh:mm. When either check fails it returns
	 * false; the missing-field text is written first and the format text, if needed, after it.
	 * Only null counts as missing: an empty start time reaches the length test and fails there as
	 * a format error.
	 */
	public boolean comprobarCamposTrabajoProgramado() {
		log.info("NAOSLOG : Entramos en el método comprobar");
		boolean RESULTADO = true;
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		String HORAINICIO = "";

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado F. Inicio")) {
				if (d.getValue() == null) {
					CIERRE = true;
				}
			}
		}

		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
				if (d.getValue() == null) {
					// NULO is only a local marker here. A stored value that is literally the text
					// NULO skips the format checks below.
					HORAINICIO = "NULO";
					CIERRE = true;
				} else {
					HORAINICIO = (String) d.getValue();
					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: " + HORAINICIO);
					log.info("NAOSLOG : LONGITUD: " + HORAINICIO.length());
					if (!HORAINICIO.equals("NULO")) {

						// Worked examples: "23:59" passes. "24:00" fails because the first digit
						// is 2 and the second is above 3. "12:75" fails because the first minute
						// digit is above 5. "9:30" has length 4 and fails. "12.30" fails on the
						// separator. The break stops the scan at the first value with the wrong
						// length.
						if (HORAINICIO.length() > 5 || HORAINICIO.length() < 5) {
							CIERRE2 = true;
							break;
						} else {
							char a = HORAINICIO.charAt(0);
							char b = HORAINICIO.charAt(1);
							char c = HORAINICIO.charAt(2);
							char d1 = HORAINICIO.charAt(3);
							// Hours are limited by the first two characters: a first character
							// above 2, or a 2 followed by a character above 3, is rejected.
							// Minutes are limited only by their first character, which may not be
							// above 5. Comparisons are on char codes, so they follow digit order.
							if (a == '2' && b > '3' || a > '2') {
								CIERRE2 = true;
							}
							if (d1 > '5')
								CIERRE2 = true;

							if (c != ':') {
								CIERRE2 = true;
							}
						}

					}
				}
			}
		}

		log.info("NAOSLOG : CIERRE: " + CIERRE.toString());
		log.info("NAOSLOG : CIERRE2: " + CIERRE2.toString());

		if (CIERRE) {
			this.setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO = false;
		}

		if (CIERRE2) {
			this.setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO = false;
		}

		return RESULTADO;
	}

	/**
	 * Records the current time for the incident in a file, as plain text in the default
	 * Date.toString layout. postTransaction calls it on three transitions. Any failure while
	 * opening or writing is logged and printed, never thrown, so the transition goes on either
	 * way.
	 */
	public void EscribirFecha() {
		log.info("NAOSLOG : Entramos en método EscribirFecha");
		FileWriter fichero = null;
		PrintWriter pw = null;
		try {
			String archivo2 = ConfiguracionPortales.getPropiedades().getProperty("ruta");
			log.info("RUTA DEL ARCHIVO:" + archivo2);
			// The file name is the ruta property followed directly by the incident id, with no
			// separator added. Example: ruta "base/" and incident 42 give base/42. FileWriter
			// opened without append replaces earlier content, so the file holds only the latest
			// time.
			fichero = new FileWriter(archivo2 + Long.toString(this.getIncidentId()));
			pw = new PrintWriter(fichero);
			Date fecha = new Date();

			pw.println(fecha.toString());
		} catch (Exception e) {

			log.error("Error escritura 1: " + e.toString());
			e.printStackTrace();
		} finally {
			// Aprovechamos el finally para
			// asegurarnos de que se cierra el fichero.
			try {
				// Both writers are closed in finally whether or not the write succeeded. A failure
				// while closing is logged at info level and not passed on.
				if (null != fichero)
					fichero.close();
				if (null != pw)
					pw.close();
			} catch (Exception e2) {
				log.info("Error escritura 2: " + e2.toString());
				e2.printStackTrace();
			}
		}
		log.info("NAOSLOG : Salimos del método EscribirFecha");
	}

	/**
	 * Derives a priority from a criticality and a severity, each expected to be Alta, Media or
	 * Baja and compared without regard to case. Any other combination, such as an empty
	 * criticality after a failed query, yields "". A null criticidad throws NullPointerException
	 * at the first comparison; severidad is only dereferenced once criticidad has matched.
	 */
	public String calculaPrioridad(String criticidad, String severidad) {
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		String prioridad = "";
		// Read as a table with criticality as the row. Alta and Media both return the severity
		// unchanged. Baja lowers it one step: Alta gives Media, Media gives Baja, Baja stays Baja.
		// Example: criticidad Media with severidad Alta gives Alta, while Baja with Alta gives
		// Media.
		if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Alta";
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Alta";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta"))
			prioridad = "Media";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media"))
			prioridad = "Baja";
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja"))
			prioridad = "Baja";

		log.info("NAOSLOG : Prioridad del componente: " + prioridad);

		return prioridad;
	}

	/**
	 * Builds the list of fields the form for task tarea shows. For each rule it scans
	 * getIncidentParams for a field by exact name, adjusts its value, required flag or locked
	 * flag, and appends it to LISTA_PARAM; a name with no field is left out. Three parts can add
	 * to the list, each chosen by the task name: the registration task, the F1T1 creation step
	 * with the derived values, and the FFT1 or FGT1 provider-date step. They are tested in that
	 * order.
	 */
	public List<DataTaskField> getParameters(String tarea) {
		log.info("NAOSLOG : Entramos en PRETAREA: "+tarea);
		// Variables para el resultado de comprobar
		boolean RESULTADO = true;
		boolean RESULTADO2 = true;
		String TIPO = "";
		String TIPOAUX = "";
		// Valores de los campos de petición
		String PROYECTOSTI = "";
		String PLANIFICACION = "";
		String MANTENIMIENTO = "";
		String GESTIONCOM = "";
		String GESTIONSIST = "";
		String GESTIONBBDD = "";
		String GESTIONAPL = "";
		String GESTIONSERV = "";
		// These two carry the table times as decimal text from the calculation to the provider
		// time fields that are written at the end of each type block.
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		// Creamos la lista
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

		// Tipo de ticket de esta clase
		TIPO= "Petición";
		if (TIPO.equalsIgnoreCase("Incidencia")) {
			if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
				log.info("NAOSLOG : Entramos en la tarea registro de datos");

				DB db = null;
				Connection conexion = null;
				db = new DB();
				
				//Creamo una lista de item para añadir como elementos a la lista.
				List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
				
				//Obtenemos la lista de los componentes del servicio.
				List<Componente> listaComponentesServicio = new ArrayList<Componente>();

				try {

					// Obtenemos la conexión con la BBDD
					conexion = db.getConnection();

					// Instanciamos la clase ConsultasNaos
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					listaComponentesServicio = consultaNAOS
							.obtenerComponentesDeServicio(getIncidentId(),
									contactUser.getUserId(), conexion);

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {

					db.freeConnection(conexion);
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						for(Componente c : listaComponentesServicio){
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
							listaComponentesAnadidos.add(item);
							log.info("Componente a añadir:"+ c.getNombre());
							try {
								iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
								e.printStackTrace();
							}
						}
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
						d.setDisabled(true);;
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
					if (d.getName().equals("Clasificaciónn Proveedor")) {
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

		} else if (TIPO.equalsIgnoreCase("Petición")) {

			// The registration task offers the components visible to the contact user as choices
			// for Componentes del Servicio. It also locks the fields that the F1T1 step derives
			// later.
			if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
				log.info("NAOSLOG : Entramos en la tarea registro de datos");

				DB db = null;
				Connection conexion = null;
				// One connection is taken from db for the component query. freeConnection in
				// finally hands it back whether the query returned or threw.
				db = new DB();
				
				//Creamo una lista de item para añadir como elementos a la lista.
				List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
				
				//Obtenemos la lista de los componentes del servicio.
				List<Componente> listaComponentesServicio = new ArrayList<Componente>();
				// errorComponentes starts true and turns false only after the query has returned.
				// The empty-list branch below uses it to tell a failed query from a successful
				// query that found no components.
				boolean errorComponentes = true;

				try {

					// Obtenemos la conexión con la BBDD
					conexion = db.getConnection();

					// Instanciamos la clase ConsultasNaos
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					// If this query throws, the assignment never happens and the list stays the
					// empty ArrayList above. Registration then takes the empty-list branch below,
					// without disabling the field.
					listaComponentesServicio = consultaNAOS
							.obtenerComponentesDeServicio(getIncidentId(),
									contactUser.getUserId(), conexion);
					errorComponentes = false;

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {

					db.freeConnection(conexion);
				}
				
				// Each component name becomes an item whose label and value are both that name,
				// and addElementToList adds it to the incident's list field. A failure on one item
				// is logged and the loop goes on with the next one, so a partial list can result.
				if(listaComponentesServicio!= null && listaComponentesServicio.size() > 0){
					
				
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							for(Componente c : listaComponentesServicio){
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
								ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
								listaComponentesAnadidos.add(item);
								log.info("Componente a añadir:"+ c.getNombre());
								try {
									iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
								} catch (ExternalClassServiceException e) {
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
									e.printStackTrace();
								}
							}
							d.setMandatory(true);
							LISTA_PARAM.add(d);
						}
					}
				}else{
					// With a successful query and no components, the field is both required and
					// locked, so the form cannot be completed with a component choice.
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
							d.setMandatory(true);
							d.setDisabled(!errorComponentes);
							LISTA_PARAM.add(d);
						}
					}
					
				}
				
				// The internal component code and Encomienda are shown locked. The F1T1
				// calculation writes their values from the database.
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


				// Severidad is required here. saveTask in the F1T1 step also refuses a save
				// without a severity.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				// The eight request-type fields are appended without flag changes. comprobar later
				// requires exactly one of them to be filled before registration or creation can
				// finish.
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
				
				// Categoría de petición, Criticidad and Prioridad are locked because F1T1 derives
				// them: category and priority from the request list file, criticality from the
				// database.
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

				// Entorno is preset to Producción each time this task's form is built, replacing
				// whatever it held. The field stays editable.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Entorno")) {
						d.setValue("Producción");
						LISTA_PARAM.add(d);
					}
				}
				
				// From Codigo GP to Motivo recategorizado, the fields are appended locked with
				// their current values, so this task shows them but cannot change them.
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
						d.setDisabled(true);;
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
				
				// Afecta Seguridad is appended with no flag change, unlike the locked fields
				// around it.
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
					if (d.getName().equals("Clasificaciónn Proveedor")) {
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

		}
		// Si el tipo de ticket es trabajo programado devolvemos los campos
		// de los SMS según la tarea
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

			if (tarea.startsWith("JPO-EN1")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}

			if (tarea.startsWith("JPO-EN2")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Categorización Resolucion")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}

			if (tarea.startsWith("JPO-EN3")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 3 Otros")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}

			if (tarea.startsWith("JPO-EN4")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 4 Otros")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}
		}

		/*************************************************
		 * Llamada a los métodos de cálculo
		 *************************************************/
		// Comprobación de la tarea
		if (tarea.contains("F1T1")) {
			// F1T1 is the creation step. It checks the request type with comprobar and then either
			// rebuilds the form for correction or derives criticality, priority, category,
			// resolution date and provider times into locked fields.
			TIPO = "Petición";
			if (!TIPO.equalsIgnoreCase("NULO")) {
				// Obtenemos el valor del ticket y lo asociamos al campo
				// auxiliar
				// para ver el tipo de ticket.
				for (DataTaskField d : getIncidentParams()) {
					// TipoAux receives the type held in TIPO, which is Petición at this point. No
					// other field is changed by this scan.
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);
					}
				}
			}

			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);

			// Si el ticket es Trabajo Programado llamamos a la función
			// comprobación si los datos son correctos
			if (TIPO.equals("Trabajo Programado")) {
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}

			// Comprobación de los datos de formulario.
			RESULTADO = comprobar();

			if (RESULTADO2 == false && TIPO.equalsIgnoreCase("Trabajo Programado")) {
				log.info("NAOSLOG : Cargamos los parámetros por defecto para Trabajo Programado");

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
					if (d.getName().equals("Trabajo Programado F. Inicio")) {
						d.setValue(null);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
						d.setValue("");
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
						Long l = 0l;
						d.setValue(l);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Escalado en Sandetel")) {
						d.setValue("");
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			}

			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

			// When comprobar fails, the form is rebuilt for correction. Componentes del Servicio
			// and Severidad are required, the request-type fields are appended as they are, and
			// Prioridad, Fecha Resolucion and both provider times are cleared to "" and locked, so
			// no derived value from an earlier pass remains. Criticidad keeps its value and is
			// only locked.
			if (RESULTADO == false && TIPO.equals("Petición")) {
				log.info("NAOSLOG : Cargamos los parámetros por defecto");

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
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Clearing Prioridad to "" matters for saveTask: it compares the stored priority
				// with the recomputed one, so the cleared value is refused until the calculation
				// writes a new one.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
					}
				}

			}

			log.info("RESULTADO: " + RESULTADO);

			if (RESULTADO == false
					&& (TIPO.equals("Consulta") || TIPO.equals("Documentación") || TIPO.equals("Reclamación") || TIPO.equals("Incidencia"))) {
				log.info("Cargamos los parámetros por defecto");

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
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

			} else if (RESULTADO == true && RESULTADO2 == true) {

				// Calculation path, taken once the request-type check has passed. The values
				// worked out below are kept in these locals and copied into locked fields at the
				// end of whichever type block runs.
				String SERVICIO = "";
				String SEVERIDAD = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";
				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 = null;
				String Horario = null;
				String TEXTO_FECHA = "";

				// Variables
				int INCREMENTO = 0;
				// obtieneIncremento returns a list that is read by position: index 0 is the
				// increment in hours added to the start instant, 1 the response time and 2 the
				// resolution time. The list needs at least three entries, or get throws
				// IndexOutOfBoundsException.
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;
				ArrayList<Integer> resultados = new ArrayList<Integer>();

				/***************************************************
				 * Obtención de los datos del formulario
				 ***************************************************/

				for (DataTaskField d : getIncidentParams()) {
					// TIPO is set to Petición again for every field scanned. The request-list
					// lookup further down may then replace it with the matched entry's category.
					TIPO ="Petición";
					// Obtenemos la clasificación del servicio, para ver si se
					// ha seleccionado algún
					// Servicio, si esta vacío le asignamos un valor para que no
					// de excepción.
					if (d.getName().equals("Componentes del Servicio")) {
						// A missing service or severity becomes NULO. A NULO service sends the
						// form to the reload branch at the end instead of to the calculation; a
						// NULO severity is only logged here.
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

				// Mostramos los datos obtenidos del formulario en el log, para
				// controlar el flujo
				// de éste.
				log.info("SERVICIO: " + SERVICIO);
				log.info("SEVERIDAD: " + SEVERIDAD);

				// Si la clasificación del servicio no está vacío se continua
				if (!SERVICIO.equalsIgnoreCase("NULO")) {

					if (TIPO.equalsIgnoreCase("Incidencia")) {
						// Realizamos una consulta para conocer la información
						// de los campos que son calculados, las constantes,
						// con las que
						// trabaja el componente etc..
						String criticidad = "";
						String horario = "";
						DB db = null;
						Connection conexion = null;
						db = new DB();
						try {
							// Obtenemos la conexion
							conexion = db.getConnection();
							// Instanciamos la clase ConsultasNaos
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();
							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
							conexion = db.getConnection();
							horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						PRIORIDAD = calculaPrioridad(criticidad, SEVERIDAD);
						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						CRITICIDAD = criticidad;
						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						Horario = horario;
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=INSTI00 ; Prioridad=" + PRIORIDAD
								+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Obtenemos la fecha y la hora de creación del ticket
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

						/***************************************************
						 * Cálculo: a partir del tipo de ticket, la prioridad
						 * y el horario obtenemos el incremento y los tiempos
						 * de respuesta y resolución.
						 ***************************************************/

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");

						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia", PRIORIDAD, Horario);

						resultados = calculoi.obtieneIncremento();

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						/***************************************************
						 * Obtenemos el incremento para poder calcular la
						 * fecha. Fecha de Resolución.
						 ***************************************************/
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						Calendar RESOL1 = Calendar.getInstance();
						Calendar RESOL2 = Calendar.getInstance();
						Calendar FECHA1 = Calendar.getInstance();
						FECHA1.setTime(FECHA);
						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);

						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
								.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
								.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						// Cálculo de la función. Calcula la fecha de
						// resolución.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

							RESOL2.add(Calendar.HOUR, TRESOLUCION);
						} else {
							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") == false) {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
								TEXTO_FECHA = FECHA2.toString();

							} else {
								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
								TEXTO_FECHA = FECHA2.toString();
							}

						}

						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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
							if (d.getName().equals("Fecha Resolucion")) {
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
							}
						}
					} else if (TIPO.equalsIgnoreCase("Petición")) {
						String PETICION = "";
						Boolean RESULTADOPETICION = true;

						// comprobar runs again on the same fields. Its result chooses between the
						// full calculation and the fallback in the else branch.
						RESULTADOPETICION = comprobar();
						log.info("NAOSLOG : RESULTADO DENTRO DE Petición: " + RESULTADOPETICION);
						log.info("NAOSLOG : PETICION: " + PETICION);
						log.info("NAOSLOG : TIPO: " + TIPO);

						if (RESULTADOPETICION == true) {
							// PETICION ends as the value of the last filled request-type field in
							// list order. Since comprobar has just confirmed there is exactly one,
							// it is that field's text, and it is the key looked up by name in the
							// request list.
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

							// devolverTodasPeticiones loads the whole request list. If the file is
							// missing, the error is logged and the list stays empty, so nothing
							// matches, PRIORIDAD stays "" and TIPO stays Petición.
							ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
							LeerFichero lee = new LeerFichero();
							try {
								peticiones = lee.devolverTodasPeticiones();
							} catch (FileNotFoundException e) {
								log.error("Error: " + e.toString());
								e.printStackTrace();
							}
							log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
							for (Peticion peticion : peticiones) {
								// A match changes TIPO to the entry's category, and that category
								// then chooses which of the type blocks below also runs. Example:
								// an entry with priority Media and category Consulta sets
								// PRIORIDAD to Media and TIPO to Consulta, so the Consulta block
								// later replaces the priority with Baja.
								if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
									PRIORIDAD = peticion.getPrioridad();
									TIPO = peticion.getTipoPeticion();
								}
							}

							// Realizamos una consulta para conocer la
							// información de los campos que son calculados, las
							// constantes,
							// con las que trabaja el componente etc..
							String criticidad = "";
							String encomienda = "";
							String codigoComponente ="";
							boolean consultasCompletas = false;
							DB db = null;
							Connection conexion = null;
							db = new DB();
							try {
								// Obtenemos la conexion
								conexion = db.getConnection();

								// Instanciamos la clase ConsultasNaos
								ConsultasNAOS consultaNAOS = new ConsultasNAOS();

								// Criticality, encomienda and the internal component code all come
								// from the database for this incident. If a query throws, the
								// values not yet read stay "" and their fields keep their stored
								// values.
								criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
								conexion = db.getConnection();
								
								conexion = db.getConnection();
								encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);
								
								conexion = db.getConnection();
								codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
								consultasCompletas = true;

							} catch (Exception e) {
								log.error("Error en getParameters", e);
							} finally {
								db.freeConnection(conexion);
							}

							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

							log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

							CRITICIDAD = criticidad;
							log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

							// The schedule is fixed to 12x5 here. The first two branches below
							// need 24x7, so the date always comes from CalculaIncremento with
							// Horario 12x5.
							Horario = "12x5";
							log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

							log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=INSTI00 ; Prioridad=" + PRIORIDAD
									+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							// getDataIncident supplies the stored creation date and creation time
							// as separate values. Both are handed to Calendar.setTime below, which
							// throws NullPointerException on a null argument.
							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();

							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);
							// The increment table is keyed by the category from the request list
							// (TIPO), the priority from the same entry and the 12x5 schedule. With
							// no match it receives Petición and an empty priority.
							CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);

							resultados = calculoi.obtieneIncremento();

							INCREMENTO = resultados.get(0);
							TRESPUESTA = resultados.get(1);
							TRESOLUCION = resultados.get(2);
							tiempoRespuesta = Integer.toString(TRESPUESTA);
							tiempoResolucion = Integer.toString(TRESOLUCION);

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
							log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

							/***************************************************
							 * Obtenemos el incremento para poder calcular la
							 * fecha. Fecha de Resolución.
							 ***************************************************/

							log.info("NAOSLOG : Llamada a CalculaTipoTicket");

							log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

							Calendar RESOL1 = Calendar.getInstance();
							Calendar RESOL2 = Calendar.getInstance();
							Calendar FECHA1 = Calendar.getInstance();
							FECHA1.setTime(FECHA);
							Calendar HORA1 = Calendar.getInstance();
							HORA1.setTime(HORA);

							// RESOL1 joins the day from the creation date with the time of day
							// from the creation time, to the second. Example: day D with time
							// 09:15:00 gives D at 09:15:00. The milliseconds keep whatever
							// Calendar.getInstance held. RESOL2 gets the same instant.
							RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
									.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
							RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
									.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

								RESOL1.add(Calendar.HOUR, INCREMENTO);
								FECHA2 = RESOL1.getTime();
								TEXTO_FECHA = FECHA2.toString();

								RESOL2.add(Calendar.HOUR, TRESOLUCION);
							} else {
								if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") == false) {

									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
									TEXTO_FECHA = FECHA2.toString();

								} else {
									// calculaIncremento receives the joined creation instant,
									// INCREMENTO hours and the schedule. The toString text of the
									// returned Date is what Fecha Resolucion stores.
									FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
									TEXTO_FECHA = FECHA2.toString();
								}
							}

							log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

							// Componentes del Servicio and Severidad stay required and are not
							// locked after the calculation. saveTask then recomputes the derived
							// values and refuses the save if they no longer agree with the stored
							// ones.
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

							// The request-type fields are appended as they are, so the chosen
							// request can still be changed on this form.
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

							// Prioridad is written on every pass: PRIORIDAD from the request list,
							// or "" when no entry matched.
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Prioridad")) {
									d.setValue(PRIORIDAD);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							
							// Categoría de petición receives TIPO, which is the matched entry's
							// category, or still Petición when nothing matched.
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Categoría de petición")) {
									d.setValue(TIPO);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							
							// Fecha Resolucion holds the Date.toString text of the computed date,
							// not a date value. preTransaction only tests it for null.
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}

							// Both provider times are written as decimal text from
							// Integer.toString. The FFT1 or FGT1 step reads the resolution one
							// back to place the provider date.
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
								}
							}

						} else {
							
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Componentes del Servicio")) {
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
								if (d.getName().equals("Severidad")) {
									d.setMandatory(true);
									LISTA_PARAM.add(d);
								}
							}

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
									d.setValue(TIPO);
									d.setDisabled(true);
									LISTA_PARAM.add(d);
								}
							}
							
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolucion")) {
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
								}
							}

						}

					}

					// Inicializamos variables para Trabajo Programado
					Date FECHAINICIO = null;
					String HORAINICIO = "";
					Long TIEMPORESOLUCION = null;
					String FECHAFINAL = "";

					// Runs when the request-list category is Trabajo Programado. It reads the
					// start date, start time and resolution hours entered on the form and, when
					// all three are present, places the resolution date that many hours plus the
					// table increment after the start.
					if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado F. Inicio")) {
								if (d.getValue() == null) {
									FECHAINICIO = null;
								} else {
									// The casts expect a Date for the start date, a String for the
									// start time and a Long for the hours. A stored value of
									// another type throws ClassCastException.
									FECHAINICIO = (Date) d.getValue();
								}
							}

						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
								if (d.getValue() == null) {
									HORAINICIO = null;
								} else {
									HORAINICIO = (String) d.getValue();
								}
							}

						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
								if (d.getValue() == null) {
									TIEMPORESOLUCION = null;
								} else {
									TIEMPORESOLUCION = (Long) d.getValue();
								}
							}

						}

						// From here on, TIEMPORESOLUCION and HORAINICIO are dereferenced and
						// FECHAINICIO is formatted, so the calculation runs only when all three
						// Trabajo Programado fields hold values.
						if (FECHAINICIO!=null && HORAINICIO!=null && TIEMPORESOLUCION!=null) {
						log.info("NAOSLOG : Tiempo de Resolucion= " + TIEMPORESOLUCION.toString());

						// This pattern keeps only the day of FECHAINICIO; the time of day comes
						// from the separate hh:mm text.
						DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");

						String convertido = fechaHora.format(FECHAINICIO);
						log.info("NAOSLOG : Convertido= " + convertido);
						// Example: a start time of 08:30 on day D gives "D 08:30:00" in yyyy-MM-dd
						// form, which the second pattern below parses back into one instant.
						FECHAFINAL = convertido + " " + HORAINICIO.toString() + ":00";

						log.info("NAOSLOG : Fecha de Inicio formateada= " + convertido);
						log.info("NAOSLOG : Fecha final= " + FECHAFINAL);

						DateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date fechaFinal = null;

						try {
							// On a ParseException only the stack trace is printed and fechaFinal
							// stays null. The calculation below is then skipped.
							fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						log.info("NAOSLOG : Fecha final formateada: " + fechaFinal);
						if (fechaFinal != null) {
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// Scheduled work is always given priority Alta and the 24x7 schedule, so
						// the first branch below is the one taken and the hours are added in plain
						// clock time.
						PRIORIDAD = "Alta";
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						// Criticality comes from CalculaPrioridadTicket for the chosen service,
						// the version code and the severity, not from the database query the
						// Petición block used.
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad();
						Horario = "24x7";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad=" + PRIORIDAD
								+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						/***************************************************
						 * Cálculo: a partir del tipo de ticket, la prioridad
						 * y el horario obtenemos el incremento y los tiempos
						 * de respuesta y resolución.
						 ***************************************************/

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket" + TIPO);
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);

						resultados = calculoi.obtieneIncremento();

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						/***************************************************
						 * Obtenemos el incremento para poder calcular la
						 * fecha. Fecha de Resolución.
						 ***************************************************/

						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						Calendar RESOL1 = Calendar.getInstance();
						RESOL1.setTime(fechaFinal);
						log.info("NAOSLOG : Fecha a la que sumar las horas=" + INCREMENTO + " horas");
						// horasASumar adds the entered resolution hours to the table increment.
						// Example: 4 entered hours and an increment of 2 give 6, so a start at
						// 08:30 yields 14:30 on the same day.
						int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;
						log.info("NAOSLOG : Horas a sumar: " + horasASumar);

						// Cálculo de la función. Calcula la fecha de
						// resolución.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

							// add with Calendar.HOUR moves the instant by whole hours and rolls
							// over into later days as needed.
							RESOL1.add(Calendar.HOUR, horasASumar);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

						} else {
							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") == false) {

								FECHA = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, "12x5");
								TEXTO_FECHA = FECHA2.toString();

							} else {
								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, Horario);
								TEXTO_FECHA = FECHA2.toString();
							}

						}
						}
						}

						// From here on the field list is built for every Trabajo Programado pass,
						// even when a start field was missing or the parse failed. In that case
						// TEXTO_FECHA, CRITICIDAD, PRIORIDAD and the provider times keep the
						// values the Petición block computed above.
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Severidad")) {
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						}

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
							if (d.getName().equals("Fecha Resolucion")) {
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

						// The three scheduled-work fields and the escalation field are appended
						// with their values and flags unchanged, so they stay editable.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado F. Inicio")) {
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Escalado en Sandetel")) {
								LISTA_PARAM.add(d);
							}
						}

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
							}
						}

					}

					// Runs when the request-list category is Consulta. Priority becomes Baja,
					// criticality is recomputed with CalculaPrioridadTicket, and the resolution
					// date is recomputed from the creation instant on 12x5, replacing the values
					// the Petición block wrote.
					if (TIPO.equalsIgnoreCase("Consulta")) {
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						PRIORIDAD = "Baja";
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad();
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad=" + PRIORIDAD
								+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket" + TIPO);

						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);

						resultados = calculoi.obtieneIncremento();

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						/***************************************************
						 * Obtenemos el incremento para poder calcular la
						 * fecha. Fecha de Resolución.
						 ***************************************************/

						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						Calendar RESOL1 = Calendar.getInstance();
						Calendar FECHA1 = Calendar.getInstance();
						FECHA1.setTime(FECHA);
						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);

						// Same join of creation day and creation time as in the Petición block;
						// with the 12x5 schedule, the last branch below computes the date.
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
								.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

						} else {
							if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") == false) {

								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
								TEXTO_FECHA = FECHA2.toString();

							} else {
								FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
								TEXTO_FECHA = FECHA2.toString();
							}

						}

						log.info("Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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
							if (d.getName().equals("Fecha Resolucion")) {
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
							}
						}

					}

					// For Documentación priority becomes Baja and the times are recomputed, but no
					// date is calculated: Fecha Resolucion is cleared to null.
					if (TIPO.equalsIgnoreCase("Documentación")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						PRIORIDAD = "Baja";
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad();
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad=" + PRIORIDAD
								+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket" + TIPO);
						// The table is keyed by Documentación, Baja and 12x5, and only its
						// response and resolution times are used below.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);

						resultados = calculoi.obtieneIncremento();

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);
						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						/***************************************************
						 * Obtenemos el incremento para poder calcular la
						 * fecha. Fecha de Resolución.
						 ***************************************************/

						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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
							if (d.getName().equals("Fecha Resolucion")) {
								d.setValue(null);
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
							}
						}

					}

					// For Reclamación the priority is set to "" and criticality is recomputed. The
					// provider time fields receive the times the Petición block computed for this
					// category, and Fecha Resolucion is cleared to null.
					if (TIPO.equalsIgnoreCase("Reclamación")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						PRIORIDAD = "";
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad();
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01 ; Prioridad=" + PRIORIDAD
								+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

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
							if (d.getName().equals("Fecha Resolucion")) {
								d.setValue(null);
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
							}
						}

					}
				}// Entra si el campo es NULO.
				else {

					//Inicializamos variables de conexión
					DB db = null;
					// Reached when no service is chosen yet. The component choices are loaded as
					// in registration, and the form is returned without derived values.
					Connection conexion = null;
					db = new DB();
					
					//Creamo una lista de item para añadir como elementos a la lista.
					List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
					
					//Obtenemos la lista de los componentes del servicio.
					List<Componente> listaComponentesServicio = new ArrayList<Componente>();
					boolean errorComponentes = true;

					try {

						// Obtenemos la conexión con la BBDD
						conexion = db.getConnection();

						// Instanciamos la clase ConsultasNaos
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();

						listaComponentesServicio = consultaNAOS
								.obtenerComponentesDeServicio(getIncidentId(),
										contactUser.getUserId(), conexion);
						errorComponentes = false;

					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {

						db.freeConnection(conexion);
					}

					log.info("Tamaño de la lista: " +listaComponentesServicio.size());
					
					
					// The choices are offered only when the query returned components. If the
					// query threw before assigning, the list stays the empty one made above and
					// the field is shown required but not locked.
					if(listaComponentesServicio!= null && listaComponentesServicio.size() > 0){
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								for(Componente c : listaComponentesServicio){
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
									listaComponentesAnadidos.add(item);
									log.info("Componente a añadir:"+ c.getNombre());
									try {
										iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
										e.printStackTrace();
									}
								}
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						}
					}else{
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
								d.setMandatory(true);
								d.setDisabled(!errorComponentes);
								LISTA_PARAM.add(d);
							}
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


					// CRITICIDAD and PRIORIDAD are still their initial "" on this path, so
					// Criticidad and Prioridad are cleared. The date and provider time fields
					// below keep their stored values and are only locked.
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

				}

			}
		}

		/***************************************************
		 * Fecha Estimativa Proveedor y Fecha Resolución
		 ***************************************************/
		// COMPROBAMOS SI LA TAREA ES LA FFT1 ó FGT1
		if (tarea.contains("FFT1") || tarea.contains("FGT1")) {
			// Provider-date step. When Fecha Resolución Proveedor is still empty and a resolution
			// time is known, it is set to the current time plus that many hours; otherwise the
			// stored date is kept. In both cases the earlier derived fields are shown locked and
			// Clasificaciónn Proveedor is required.
			String FechaAux = "";
			String tiempoRespuestaProveedor ="";
			// Inicializamos las variables.

			String PRIORIDAD ="";
			String SEVERIDAD = "";
			String SERVICIO = "";
			String FECHARES = "";
			String FECHARESOLUCION ="";
			
			// Obtenemos la severidad del formulario, con valor NULO si está vacía.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}

			}

			// Tipo de ticket de esta clase
			TIPO = "Petición";
			
			// Obtenemos la fecha estimativa del formulario
			for (DataTaskField d : getIncidentParams()) {
				// FECHARES is the provider date already stored. Only NULO or an empty value lets
				// the computation below run, so a date once written is not recomputed on later
				// passes.
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
				}
			}

			// Obtenemos el servicio del formulario
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}
			}
			
			// Obtenemos la fecha de resolución del formulario
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
					} else {
						FECHARESOLUCION = (String) d.getValue();
					}
				}
			}

			// Obtenemos la prioridad del formulario
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
				}
			}

			// Obtenemos el tiempo de respuesta proveedor
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}
			}
			
			
			log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);
			// Asignamos las fechas si están vacías.
			if ((FECHARES.equals("NULO") || FECHARES.equals("")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals("") && !TIPO.equalsIgnoreCase("Reclamación")
					&& !TIPO.equalsIgnoreCase("Trabajo Programado") && !TIPO.equalsIgnoreCase("Documentación")

			) {
				// Obtenemos la fecha del sistema
				Date FechaActual = new Date();
				// Lo asociamos a la variable auxiliar para realizar las conversiones
				// a texto
				FechaAux = FechaActual.toString();

				// Obtenemos el horario del componente del ticket
				String horario = "";
				// The queried schedule is used only when TIPO is Incidencia. With TIPO Petición,
				// Horario becomes 12x5 just below.
				DB db = null;
				Connection conexion = null;
				db = new DB();
				try {
					// Obtenemos la conexion
					conexion = db.getConnection();
					// Instanciamos la clase ConsultasNaos
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}
				
				// Asignamos el horario del servicio a la variable Horario
				String Horario = "";
				if (TIPO.equalsIgnoreCase("Incidencia")) {
					Horario = horario;
					log.info("Horario del Servicio: " + Horario);
				} else {
					Horario = "12x5";
				}

				// Mostramos los datos para ver el flujo.
				log.info("Horario: " + Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);

				// Variables para las conversiones de fecha.
				SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
				// The current time is turned into Date.toString text and parsed back with this
				// English pattern, which follows that layout, so fechaFinal is the same instant
				// without its milliseconds.
				Date fechaFinal = null;
				Date FECHA2 = null;
				String TEXTO_FECHA = "";

				log.info("Valor de FECHAAUX" + FechaAux);

				try {
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Obtenemos la fecha formateada.
				log.info("Fecha final formateada: " + fechaFinal);

				// Obtenemos los campos de la fecha actual asociandolo a la variable
				// interna RESOL1
				Calendar RESOL1 = Calendar.getInstance();// Variable de fecha de
				// resolucion
				RESOL1.setTime(fechaFinal);

				// The hours come from "Tiempo Resolución Proveedor (horas)", read above.
				// Integer.parseInt needs plain decimal text, such as the "8" that the F1T1 step
				// writes with Integer.toString. An empty field ("NULO" or "") does not reach
				// here; the else branch below keeps the stored date.
				log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
				// Horas a sumar a la fecha actual
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);

				log.info("Tiempo a añadir= " + tiempoaanadir);

				// Realizamos los cálculos según la prioridad y el horario.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) { // Horario

					RESOL1.add(Calendar.HOUR, tiempoaanadir);// TIEMPO A AÑADIR
					FECHA2 = RESOL1.getTime();// Obtenemos el tiempo para convertirlo a
					// texto.
					TEXTO_FECHA = FECHA2.toString();

				} else {// En otro caso la fecha se calcula con CalculaIncremento
					if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta") == false) {

						// Sumamos las horas a la fecha con horario 12x5
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");
						TEXTO_FECHA = FECHA2.toString();

					} else {
						// With 12x5 the hours go to CalculaIncremento. Example: a resolution time
						// of "8" gives tiempoaanadir 8, counted on the 12x5 schedule from the
						// current time, and the toString text of the result is stored below.
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
						TEXTO_FECHA = FECHA2.toString();
					}

				}
				
				
				if(TIPO.equalsIgnoreCase("Trabajo Programado")){

					TEXTO_FECHA = FECHARESOLUCION;
					
				}
				

				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);


				// Obtenemos el resto de campos y le asociamos su valor,
				// permanecen igual.
				for (DataTaskField d : getIncidentParams()) {
					// Clasificaciónn Proveedor is the only field this step requires; the fields
					// derived at creation are all locked here.
					if (d.getName().equals("Clasificaciónn Proveedor")) {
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

				// The provider date receives the computed text and is locked. Once it holds a
				// value, a later pass takes the else branch and keeps it.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}
				
				// For Petición the category and the eight request-type fields are also locked once
				// the provider date is set.
				if(TIPO.equalsIgnoreCase("Petición")){
					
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

			} else {// Aquí entraría, si la fecha tiene algún dato.

				// Runs when the provider date already has a value or no resolution time is known.
				// It builds the same locked form without recomputing the date.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificaciónn Proveedor")) {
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

				// Only Trabajo Programado, Documentación and Reclamación change the stored
				// provider date here. For any other TIPO the field keeps its value and is only
				// locked.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						if(TIPO.equalsIgnoreCase("Trabajo Programado")){
							d.setValue(FECHARESOLUCION);
						}
						
						if(TIPO.equalsIgnoreCase("Documentación")){
							
							d.setValue("");
							
						}
						
						if(TIPO.equalsIgnoreCase("Reclamación")){
							d.setValue("");
						}
							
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

		// The returned list holds the field objects found by the scans, in the order they were
		// appended.
		return LISTA_PARAM;
	}// Fin parámetros

	/**
	 * Runs after a transition and chooses its work from substrings and prefixes of the name. It
	 * records the current time on three transitions, may send an escalation SMS on four, mails the
	 * creator and the contact on eight others, mails the on-call address on two scheduled-work
	 * prefixes, and sets or restores the Clasificación ProveedorAux field. It returns nothing.
	 */
	public void postTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		String TIPO = "";
		String SERVICIO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";
		/** Calculamos la escritura de la fecha. */
		if (transicion.contains("F1FG") || transicion.contains("FCFG") || transicion.contains("F6FF")) {

			// The written file holds the time this transition passed. F1FG both writes it and also
			// goes through the SMS check below.
			EscribirFecha();
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para cálculo de Fecha Resolución Proveedor");

		}

		// The SMS check and the mail notice are alternatives: a transition matching one of these
		// four codes never takes the mail branch.
		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC")
				|| transicion.contains("F1FG")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			Boolean ENVIAR = false;
			// VERIFICAMOS QUE NO EXISTE SMS ENVIADO
			String VALOR = "";
			// Only this field decides whether an SMS is considered. A null value becomes NULO and
			// skips the whole SMS part.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("SMS Enviado")) {
					if (d.getValue() == null) {
						VALOR = "NULO";
					} else {
						VALOR = (String) d.getValue();
					}
				}
			}
			// VERIFICAMOS QUE SE ENVIAN LOS DATOS Y NO SE HA ENVIADO ANTES
			if (!VALOR.equalsIgnoreCase("NULO")) {

				// The value is split on '-'. The first part is a sent flag, the second a
				// criticality, the third a priority, and the fourth is only logged. Example:
				// "NO-Alta-Alta" sets ENVIAR, while "SI-Alta-Alta" or "NO-Media-Alta" does not. An
				// empty value yields no parts and sends nothing.
				StringTokenizer st = new StringTokenizer(VALOR, "-");
				int numero = 1;
				String SMS = "";
				String CRI = "";
				String PRI = "";
				String NUM = "";
				while (st.hasMoreTokens()) {
					if (numero == 1) {
						SMS = st.nextToken();
						log.info(">>>>>>>>" + SMS);
					} else {
						if (numero == 2) {
							CRI = st.nextToken();
							log.info(">>>>>>>>" + CRI);
						} else {
							if (numero == 3) {
								PRI = st.nextToken();
								log.info(">>>>>>>>" + PRI);
							} else {
								if (numero == 4) {
									NUM = st.nextToken();
									log.info(">>>>>>>>" + NUM);
								}
							}
						}

					}
					numero++;
				}
				// VERIFICAMOS QUE EL SMS NO ESTA
				if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")) {
					ENVIAR = true;
				}
			}

			if (ENVIAR) {
				SERVICIO = "";
				SEVERIDAD = "";
				TIPO = "";
				// SERVICIO and SEVERIDAD are cast straight from the field values, so a missing one
				// is null here rather than NULO and goes to the message and the calculator that
				// way.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						SERVICIO = (String) d.getValue();
					}

					TIPO = "Petición";
					if (d.getName().equals("Severidad")) {
						SEVERIDAD = (String) d.getValue();
					}
				}
				// OBTENEMOS CRITICIDAD
				String criticidad = "";
				DB db = null;
				Connection conexion = null;
				db = new DB();
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
				} catch (final Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}

				// CRITICIDAD is the database criticality, or "" if the query threw.
				CRITICIDAD = criticidad;
				log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: "
						+ SEVERIDAD + " ; Tipo: " + TIPO);
				// calculaEnviarSMS decides from the database criticality, the form severity and
				// TIPO Petición. The message is sent only when it returns true.
				if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
					log.info("NAOSLOG : Enviar SMS");

					// Obtenemos fichero de propiedades
					Properties smsProp = new Properties();
					try {
						// If the properties file cannot be read, only a log line is written.
						// smsProp then has no entries, and each getProperty call below returns
						// null.
						UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					} catch (IOException e) {
						log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					}

					// The message always states type Incidencia and priority Alta, whatever the
					// form holds, followed by the ticket id, the service and the configured text.
					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + getIncidentId()
							+ ", Prioridad: Alta, Servicio: " + SERVICIO + ". ";

					PasarelaSms.enviaNotificacionesSms(texto + smsProp.getProperty("PEREA1_0.texto.sms"),
							smsProp.getProperty("PEREA1_0.numeros.moviles"));
				} else {
					log.info("NAOSLOG : NO Enviar SMS");
				}
			}
		} else {
			if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
					|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
					|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
				log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
				String tituloCorreo = "Pendiente Informacion";
				List<String> listaDistribucion = new ArrayList<String>();
				// The notice goes to the creator's mail and to the contact email, in that order,
				// with the ticket id in the body.
				listaDistribucion.add(getCreatedUser().getMail());
				listaDistribucion.add(getContactEmail());
				String contenidoCorreo = "Tiene pendiente el tique NAOS : " + getIncidentId()
						+ "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example"
						+ "\n\nO a través del teléfono: 000000";
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
				getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			}
		}

		// The two scheduled-work prefixes each mail a fixed on-call address with the ticket id.
		// They are tested separately from the SMS and mail blocks above, so a name can take both.
		if (transicion.startsWith("IN_JPO_TP_AB_")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("guardia@monitor.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Abierto el ticket : "
					+ getIncidentId();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
		if (transicion.startsWith("IN_JPO_TP_EV")) {
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("guardia@monitor.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Evaluación el ticket : "
					+ getIncidentId();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
		// This is read before the Aux field is overwritten below, so the restore further down
		// copies the provider classification as it stands now. It is "NULO" when null and "" when
		// absent.
		String CLASIFICACIONPROV = "";
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Clasificaciónn Proveedor")) {
				if (d.getValue() == null) {
					CLASIFICACIONPROV = "NULO";
				} else {
					CLASIFICACIONPROV = (String) d.getValue();
				}
			}
		}

		// On these prefixes the Aux field is set to the four-letter text NULL, a string and not a
		// null value.
		if (transicion.startsWith("IN_JPO_R1_0") || transicion.startsWith("IN_JPO_R1_1")
				|| transicion.startsWith("IN_JPO_R5_0") || transicion.startsWith("IN_JPO_R5_1")
				|| transicion.startsWith("IN_JPO_PE_1") || transicion.startsWith("IN_JPO_PE_0")
				|| transicion.startsWith("IN_JPO_PE_2") || transicion.startsWith("IN_JPO_PE_3")
				|| transicion.startsWith("IN_JPO_R1_3") || transicion.startsWith("IN_JPO_R1_2")
				|| transicion.startsWith("IN_JPO_R5_2") || transicion.startsWith("IN_JPO_R5_3")
				|| transicion.startsWith("IN_JPO_R3_0") || transicion.startsWith("IN_JPO_R3_1")
				|| transicion.startsWith("IN_JPO_R3_2") || transicion.startsWith("IN_JPO_R3_3")
				|| transicion.startsWith("IN_JPO_R6_0") || transicion.startsWith("IN_JPO_R6_1")
				|| transicion.startsWith("IN_JPO_R6_2") || transicion.startsWith("IN_JPO_R6_3")) {
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Clasificación ProveedorAux")) {
					d.setValue("NULL");
				}
			}
		}
		// On these prefixes the Aux field receives the classification read above, which is NULO
		// when the stored value is null.
		if (transicion.startsWith("IN_JPO_EV_R1_V") || transicion.startsWith("IN_JPO_TP_RE_V")
				|| transicion.startsWith("IN_JPO_PI_R1_V") || transicion.startsWith("IN_JPO_R2_R1_V")
				|| transicion.startsWith("IN_JPO_EC_R3_V") || transicion.startsWith("IN_JPO_R4_R3_V")
				|| transicion.startsWith("IN_JPO_PI_R2_V")) {

			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Clasificación ProveedorAux")) {
					d.setValue(CLASIFICACIONPROV);
				}
			}

		}

		String Direccion = "";

		// Direccion joins the transition and the phase's internal code with '_' for these four
		// transitions, and for DENEGAR or TRAMITAR outside the operator review phase. Example:
		// RESOLUCION in phase P gives RESOLUCION_P; any other transition is kept as it is.
		if (transicion.equalsIgnoreCase("TRANS_BACK_USER_REQUEST") || transicion.equalsIgnoreCase("NOT_DEPENDENCY")
				|| transicion.equalsIgnoreCase("NOT_DUPLICATE") || transicion.equalsIgnoreCase("RESOLUCION")) {
			Direccion = transicion + "_" + phase.getInternalCode();
		} else {
			if (transicion.equalsIgnoreCase("DENEGAR") || transicion.equalsIgnoreCase("TRAMITAR")) {
				if (!phase.getInternalCode().equalsIgnoreCase("SDK_WFGEN_REVISION_OPERADOR")) {
					Direccion = transicion + "_" + phase.getInternalCode();
				} else {
					Direccion = transicion;

				}
			} else {
				Direccion = transicion;
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA DIRETRANSICION: " + Direccion);

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	}

	/**
	 * Decides whether a transition may proceed and returns false, usually with an output text,
	 * when a required field is missing or the HGP sync fails. The sync runs first, so a tracker
	 * ticket can be created or commented even when a later check refuses the transition. The
	 * checks are separate if-blocks, each able to set RESULTADO to false.
	 */
	public boolean preTransaction(String transicion) {

		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " +transicion);
		Boolean RESULTADO = true;
		// tique is loaded by incident id. Only its description is used below, and it is passed to
		// the tracker after eliminarTags.
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
		String ENCOMIENDA = "";
		//recuperar Encomienda
			for (DataTaskField d : getIncidentParams()) {
				// A null Encomienda becomes NULO and skips the sync. Any non-null value, even an
				// empty one, lets the sync run.
				if (d.getName().equals("Encomienda")) {
					if (d.getValue() == null) {
						ENCOMIENDA = "NULO";						
					} else {
						ENCOMIENDA = (String) d.getValue();
					}
			}
			}
		// Sincronización con HGP (Redmine) si la transición lo requiere y hay encomienda
		if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")) {	
			Long idHGP = 0L;
			// props is loaded here and kept in the field, and every tracker call below reads its
			// URI, key and ids from it. Integer.valueOf on a missing or non-numeric id throws
			// NumberFormatException; each block catches it and sets RESULTADO to false.
			props = ConfiguracionPortales.getPropiedades();
			// Si el tique ya existe en Redmine, se comprueba su estado:
			// si está finalizado o cancelado, se crea un tique nuevo
			// si está ejecutado, se reabre el tique en Redmine
			// en otro caso, se añade un comentario y se sigue trabajando sobre el mismo tique
			// Si no existe, se procede a la creación del tique en Redmine asociado al tique
			
			Date fechaActual = new Date();
			// The date sent to the tracker is today's date as yyyy-MM-dd text.
			SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd",
					new Locale("es_ES"));
			String fecha = formateador.format(fechaActual);

			// Recuperamos el beneficiario
			String beneficiario = organization.getName();
			log.info("Beneficiario:"+beneficiario);
			
			// Two organization names are rewritten, a fixed list of thirteen is kept as it is, and
			// any other name is sent as an empty beneficiary.
			if (beneficiario.equalsIgnoreCase("CPREL")) {
				beneficiario = "CPREAL";
			} else if (beneficiario.equalsIgnoreCase("SANDETEL")) {
				beneficiario = "Sandetel";
			} else if (beneficiario.equalsIgnoreCase("CEC")
					|| beneficiario.equalsIgnoreCase("CHAP")
					|| beneficiario.equalsIgnoreCase("CEP")
					|| beneficiario.equalsIgnoreCase("CSALUD")
					|| beneficiario.equalsIgnoreCase("CIPS")
					|| beneficiario.equalsIgnoreCase("CEEC")
					|| beneficiario.equalsIgnoreCase("CFV")
					|| beneficiario.equalsIgnoreCase("CTD")
					|| beneficiario.equalsIgnoreCase("CCUL")
					|| beneficiario.equalsIgnoreCase("CJI")
					|| beneficiario.equalsIgnoreCase("CAPDER")
					|| beneficiario.equalsIgnoreCase("CMAOT")
					|| beneficiario.equalsIgnoreCase("SAE")) {
			} else {
				beneficiario = "";
			}
			// eliminarTags is given the incident description, and its result is the text used as
			// the tracker ticket's description in both create calls.
			String descripcion = tique.getDescription();
			String descripcionSinTags = "";// para limpiar la descrpcion
			HGP hgpUtil = new HGPImpl();
			descripcionSinTags = hgpUtil.eliminarTags(descripcion);
			
			log.info("Descripción sin tags:" + descripcionSinTags);

			// Comprobamos que el Tique existe en Redmine
			String estadoActual = "";

			Integer idHGPEntero = 0;

			ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();

			// If the lookup throws, RESULTADO becomes false and no new ticket is created.
			try {
				idHGP = hgp.ExisteTiqueHGP(getIncidentId());
				log.info("Id de HGP:" + idHGP);
				idHGPEntero = idHGP.intValue();
			} catch (Exception e) {
				RESULTADO = false;
				log.error("Error al consultar el tique HGP:" + e.toString());
				
			}

			// Only a positive id counts as an existing ticket. A value of 0, which is both the
			// starting value and the value kept when the lookup throws, leads to the create branch
			// below instead.
			if (idHGPEntero > 0) {

				// Consultamos el tique ya existente
				StringBuilder xmlRespuesta = new StringBuilder();
			
				try {
					xmlRespuesta = hgpUtil.obtenerInfoTique(
						props.getProperty("redmine.uri"),
						props.getProperty("redmine.apiAccessKey"), idHGPEntero);
				
				} catch (Exception e1) {
					RESULTADO = false;
					log.error(e1.toString());
				}
				// Obtenemos el estado del tique en Redmine
				try {
					// The status is taken from the id attribute of the status element in the
					// returned XML. If fetching or reading fails, RESULTADO is already false and
					// estadoActual stays empty for the matching below.
					estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta,
							"status", "id");
					log.info("Estado del tique en HGP:" + estadoActual);
				} catch (Exception e1) {
					RESULTADO = false;
					log.error(e1.toString());
				}
				StringBuilder resultado = new StringBuilder();
				// The status chooses the action. Final or cancelled leads to a new tracker ticket,
				// linked to the incident and announced in a comment. Executed moves the same
				// ticket to the in-progress status with the change message. Any other status only
				// adds a comment saying work continues.
				if (estadoActual.equalsIgnoreCase(props
						.getProperty("redmine.idStatusFinal"))
						|| estadoActual
								.equalsIgnoreCase(props
										.getProperty("redmine.idStatusCancelado"))) {
					

					// Se crea un tique nuevo
					try {
						log.info("Autor tique:"
								+ props.getProperty("redmine.idAutor"));
						// The new ticket gets the configured project, tracker, initial status,
						// priority, author and assignee, the inherited subject, the cleaned
						// description and today's date. Custom fields receive the billing value,
						// the incident id and the beneficiary.
						resultado = hgpUtil.crearTique(
								props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"),
								Integer.valueOf(props
										.getProperty("redmine.idProyecto")),
								Integer.valueOf(props
										.getProperty("redmine.idTracker")),
								Integer.valueOf(props
										.getProperty("redmine.idStatus")),
								Integer.valueOf(props
										.getProperty("redmine.idPrioridad")),
								Integer.valueOf(props
										.getProperty("redmine.idAutor")),
								Integer.valueOf(props
										.getProperty("redmine.idAssigned")),
								subject,
								descripcionSinTags,
								fecha,
								Integer.valueOf(props
										.getProperty("redmine.idFacturacion")),
								props.getProperty("redmine.Facturacion"),
								Integer.valueOf(props
										.getProperty("redmine.idNAOS")),
								getIncidentId().intValue(), Integer
										.valueOf(props
												.getProperty("redmine.idBeneficiario")),
								beneficiario);
						// Obtenemos el ID de Redmine
						String salida = hgpUtil.ObtenerValorXml(resultado, "id",
								null);
						log.info("Tique creado en HGP" + salida);
						// insertarIdHGP receives the incident id and the id read from the create
						// response, and its returned text is only logged.
						String insercion = hgp.insertarIdHGP(
								Long.toString(getIncidentId()), salida);
						log.info(insercion);

					
						// The creation comment is added only when nothing has failed so far. A
						// failure while adding it also sets RESULTADO to false, although the
						// tracker ticket already exists by then.
						if (RESULTADO) {
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
									getIncidentId(),
									"Se ha creado el tique en HGP: " + salida);
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (Exception e) {
								RESULTADO = false;
								log.error("Error crear tique" + e.toString());
							}
						}
					} catch (Exception e) {
						RESULTADO = false;
						log.error(e.toString());
					}
				
				} else if (estadoActual
						.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))) {
					log.info("Id de HGP a actualizar:" + idHGPEntero);

					try {
						// The update keeps the tracker id and moves the ticket to the configured
						// in-progress status, with the configured change message.
						resultado = hgpUtil.actualizarTique(
								props.getProperty("redmine.uri"),
								props.getProperty("redmine.apiAccessKey"),
								Integer.valueOf(props
										.getProperty("redmine.idProyecto")),
								idHGPEntero,
								Integer.valueOf(props
										.getProperty("redmine.idTracker")),
								Integer.valueOf(props
										.getProperty("redmine.idStatusEnCurso")),
								Integer.valueOf(props
										.getProperty("redmine.idPrioridad")),
								Integer.valueOf(props
										.getProperty("redmine.idAutor")),
								Integer.valueOf(props
										.getProperty("redmine.idAssigned")),
								fecha,
								Integer.valueOf(props
										.getProperty("redmine.idFacturacion")),
								props.getProperty("redmine.Facturacion"),
								props.getProperty("redmine.mensajeCambioEstado"),
								Integer.valueOf(props
										.getProperty("redmine.idNAOS")),
								getIncidentId().intValue(), Integer
										.valueOf(props
												.getProperty("redmine.idBeneficiario")),
								beneficiario);
						log.info("Tique actualizado en HGP" + idHGPEntero);
					} catch (NumberFormatException e) {
						RESULTADO = false;
						log.error(e.toString());
					} catch (Exception e) {
						RESULTADO = false;
						log.error(e.toString());
					}

					// Guardamos un comentario indicando el identificador del tique
					if (RESULTADO) {
					// The reopening comment is added only when the update and every step before it
					// succeeded.
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (ExternalClassServiceException e) {
						RESULTADO = false;
						log.error("Error al añadir comentario" + e.toString());
					}
					}

					

				} else {
					// solo se añade un comentario indicando que se sigue
					// trabajando en el mismo tique
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: "
									+ idHGPEntero);
					// For any other status the comment is added unconditionally, even when an
					// earlier fetch failed and RESULTADO is already false.
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (ExternalClassServiceException e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}

				}

				
			} else if (RESULTADO) {
				log.info("Se va a crear nuevo tique en HGP");

				// Inicializamos el Id del tique como vacio
				String salida = "";

				StringBuilder resultado = new StringBuilder();
				// El tique no existe en Redmine, se procede a crearlo
				try {
					// Same arguments as the create for a finished ticket. The new id is read from
					// the id element of the response and then linked to the incident.
					resultado = hgpUtil.crearTique(
							props.getProperty("redmine.uri"),
							props.getProperty("redmine.apiAccessKey"),
							Integer.valueOf(props
									.getProperty("redmine.idProyecto")),
							Integer.valueOf(props
									.getProperty("redmine.idTracker")),
							Integer.valueOf(props
									.getProperty("redmine.idStatus")),
							Integer.valueOf(props
									.getProperty("redmine.idPrioridad")),
							Integer.valueOf(props
									.getProperty("redmine.idAutor")),
							Integer.valueOf(props
									.getProperty("redmine.idAssigned")),
							subject,
							descripcionSinTags,
							fecha,
							Integer.valueOf(props
									.getProperty("redmine.idFacturacion")),
							props.getProperty("redmine.Facturacion"),
							Integer.valueOf(props
									.getProperty("redmine.idNAOS")),
							getIncidentId().intValue(), Integer.valueOf(props
									.getProperty("redmine.idBeneficiario")),
							beneficiario);
					// Obtenemos el ID de Redmine
					salida = hgpUtil.ObtenerValorXml(resultado, "id",
							null);
					log.info("Tique creado en HGP" + salida);

					// Guardamos en la base de datos la relación entre el tique y
					// el tique de Redmine
					String insercionNAOS = hgp.insertarIdHGP(
							String.valueOf(getIncidentId()), salida);
					log.info(insercionNAOS);

				} catch (Exception e) {
					RESULTADO = false;
					log.error("Error crear tique" + e.toString());
				}

				 if (RESULTADO) {
					// Guardamos un comentario indicando el identificador del tique
					TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
							getIncidentId(), "Se ha creado el tique en HGP: " + salida);
					try {
						iClassesExternalService.anadirComentario(comentario);
					} catch (Exception e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}
				}
				
			}

		}
		
		String TIPO = "";
		
		// On these four prefixes the request-type rule decides. comprobar's result is assigned to
		// RESULTADO, replacing whatever value it held.
		if (transicion.startsWith("IN_JPO_AB_PC")	|| transicion.startsWith("IN_JPO_AB_SS")
				|| transicion.startsWith("IN_JPO_AB_CA")|| transicion.startsWith("IN_JPO_AB_DP")) {
			
			RESULTADO = comprobar();
			
		}

		// RESOLUCION and TRAMITAR are refused while Motivo recategorizado is null. Only null is
		// tested, so an empty text passes.
		if (transicion.equalsIgnoreCase("RESOLUCION")|| transicion.equalsIgnoreCase("TRAMITAR")) {

			Boolean CIERRE = false;

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado") && d.getValue() == null) {
					CIERRE = true;
				}
			}

			if (CIERRE) {
				setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO = false;
			}
		}
		
		// Leaving the provider step on these four codes needs a value in Clasificaciónn Proveedor;
		// only null is refused.
		if (transicion.contains("FFFH") || transicion.contains("FFFI")|| transicion.contains("FGFK") || transicion.contains("FGFJ")) {
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificaciónn Proveedor")&& d.getValue() == null) {
					CIERRE = true;
				}
			}
	
			if (CIERRE) {
				setOutputText("Debe marcar una opción en el campo : 'Clasificaciónn Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}
		
		TIPO = "Petición";
		
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
		
			if (transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
	
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Fin");
					RESULTADO = false;
				}
			}
	
			if (transicion.startsWith("IN_JPO_TP_RE_")) {
	
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO = false;
				}
			}
		}
	
		// PRECONDICIONES
		
		if (transicion.startsWith("IN_JPO_EV_R1")|| transicion.startsWith("IN_JPO_EC_R3")|| transicion.startsWith("IN_JPO_EV_TP")) {
	
			// TIPO is neither Reclamación nor Documentación here, so the provider date check below
			// runs for every one of these prefixes.
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Reclamación")|| TIPO.equalsIgnoreCase("Documentación")) {
	
			} else {
				Boolean CIERRE = false;
	
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")&& d.getValue() == null) {
						CIERRE = true;
					}
				}
	
				if (CIERRE) {
					setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO = false;
						
				}
			}
		}

		// With TIPO set to Petición, CIERRE stays false and these prefixes are not refused by this
		// block.
		if (transicion.startsWith("IN_JPO_AB_SS")	|| transicion.startsWith("IN_JPO_AB_EC")	|| transicion.startsWith("IN_JPO_AB_DP")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}
		}
		if (transicion.startsWith("IN_JPO_EV_R1")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}

		}
		// With TIPO set to Petición the condition holds, so IN_JPO_EV_TP and IN_JPO_RE_TP are
		// always refused with this message.
		if (transicion.startsWith("IN_JPO_EV_TP")|| transicion.startsWith("IN_JPO_RE_TP")) {
	
			Boolean CIERRE = false;
			
			TIPO = "Petición";
			
			if (!TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
	
			if (CIERRE) {
				setOutputText("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
					RESULTADO = false;
				
			}

		}

		// Closing transitions need Categorización Resolucion. The Finalizado OK test applies only
		// to Trabajo Programado and Documentación, so for Petición only the category counts.
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")|| transicion.contains("FHFM")|| transicion.contains("F6FM")|| transicion.contains("FIFM")|| transicion.contains("FKFN")
				|| transicion.contains("FJFN")|| transicion.contains("FCFN")|| transicion.contains("F9FN")) {

			Boolean CIERRE = false;
			String FINALIZADO = "";

			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion")&& d.getValue() == null) {
					CIERRE = true;
				}
			}
			
			TIPO = "Petición";
			
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {
					if (d.getValue() == null	|| d.getValue().equals("")) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}
			
			if (TIPO.equalsIgnoreCase("Trabajo Programado")|| TIPO.equalsIgnoreCase("Documentación")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK")
							&& FINALIZADO.equals("NULO")) {
						CIERRE = true;
					}
				}
			}
			
			if (CIERRE) {
			setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
				
			}
		}
		
		// The final check runs only if nothing has failed so far, on names containing SD_ or
		// SDK_WFGEN_FRESOLUCION. Service and severity are tested first, and the criticality,
		// priority and resolution date test runs only when both are set, so at most one of the two
		// messages is written.
		if(RESULTADO==true && ((transicion.contains("SD_")||transicion.contains("SDK_WFGEN_FRESOLUCION")))){
			String SERVICIO = "";
			String SEVERIDAD= "";
			String PRIORIDADOLD= "";
			String CRITICIDADOLD= "";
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
	
			if (SERVICIO.equalsIgnoreCase("NULO")
					|| SEVERIDAD.equalsIgnoreCase("NULO")) {
				setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO")
						|| PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES
							.equalsIgnoreCase("NULO"))&& !TIPO.equalsIgnoreCase("Documentación")) {
					setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}
			}
	
		}

		log.info(
				">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;
	}

    /**
     * Runs when a task form is saved and returns false to keep it open. For F1T1 it recomputes the
     * derived values and refuses the save when any of them differs from the stored field.
     * Registration refuses a contact with no visible components. The JPO-EN tasks send the entered
     * SMS text and set the result to true.
     */
    public boolean saveTask(String tarea, List<DataTaskField> arg1) {
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
        Boolean RESULTADO=true;

        //COMPROBACIÓN EN LA PRIMERA TAREA
        Boolean RESULTADO2=true;

        if (tarea.contains("F1T1")){ //PERTENECE A LA TAREA F1.T1.Creacion
            // A failed request-type check ends the save at once, keeping comprobar's message.
            RESULTADO=comprobar();
            if (RESULTADO==false)
                return RESULTADO;
            String TIPO="";
            String SERVICIO="";
            String SEVERIDAD="";
            String CATEGORIA="";
            String CATEGORIANEW="";
            String PRIORIDADNEW="";
            String PRIORIDADOLD="";
            String CRITICIDADNEW="NULO";
            String CRITICIDADOLD="";
            String CODIGOOLD="";
            String CODIGONEW="";
             // TIPO is set to Petición for every field. This scan reads the stored service,
             // category and severity, using NULO for null.
             for (DataTaskField d : this.getIncidentParams()) {
                   //TIPO
                   TIPO="Petición";
                   if (d.getName().equals("Componentes del Servicio")){
                     if(d.getValue()==null){
                         SERVICIO="NULO";
                     }else{
                       SERVICIO=(String)d.getValue();
                     }
                   }
                   if (d.getName().equals("Categoría de petición")){
                     if(d.getValue()==null){
                         CATEGORIA="NULO";
                     }else{
                       CATEGORIA=(String)d.getValue();
                     }
                   }
                  if(d.getName().equals("Severidad")){
                    if(d.getValue()==null){
                        SEVERIDAD="NULO";
                    }
                    else{
                      SEVERIDAD=(String)d.getValue();
                    }
                  }

             }
             // These are the stored values that the recomputed ones are compared with. A null
             // becomes NULO, which never equals a recomputed value read from the list or the
             // database unless that value is also NULO.
             for (DataTaskField d : this.getIncidentParams()) {
               if (d.getName().equals("Criticidad")){
                 if(d.getValue()==null){
                     CRITICIDADOLD="NULO";
                 }else{
                   CRITICIDADOLD=(String)d.getValue();
                 }
               }
               if (d.getName().equals("Prioridad")){
                 if(d.getValue()==null){
                     PRIORIDADOLD="NULO";
                 }else{
                   PRIORIDADOLD=(String)d.getValue();
                 }
               }
               if(d.getName().equals("Código Interno Componente de Servicio")){
                 if(d.getValue()==null){
                     CODIGOOLD="NULO";
                 }
                 else{
                   CODIGOOLD=(String)d.getValue();
                 }
               }
            }
        if (TIPO.equalsIgnoreCase("Trabajo Programado")){
            RESULTADO2=comprobarCamposTrabajoProgramado();
        }
        if (RESULTADO2==false){
           return RESULTADO2;
        }
       log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +SERVICIO+"   "+SEVERIDAD);
       for (DataTaskField d : this.getIncidentParams()) {
         if (d.getName().equals("Componentes del Servicio")){
           if(d.getValue()==null){
               SERVICIO="NULO";
           }else{
             SERVICIO=(String)d.getValue();
           }
         }
         if(d.getName().equals("Severidad")){
           if(d.getValue()==null){
               SEVERIDAD="NULO";
           }
           else{
             SEVERIDAD=(String)d.getValue();
           }
         }
      }
      log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +SERVICIO+"   "+SEVERIDAD);
        // A missing service or severity refuses the save before anything is recomputed.
        if(SERVICIO.equalsIgnoreCase("NULO")||SEVERIDAD.equalsIgnoreCase("NULO")){
            this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
	         RESULTADO=false;
        }
        else{
          if (TIPO.equalsIgnoreCase("Incidencia")){
            String criticidad="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }
            //prioridad de la severidad
            PRIORIDADNEW=this.calculaPrioridad(criticidad, SEVERIDAD);
            log.info("NAOSLOG : Prioridad del servicio: "+PRIORIDADNEW);
            //CRITICIDAD DE LA CATEGORIA
            CRITICIDADNEW=criticidad;
        		log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
            log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version="+"INSTI00"+" ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);
            CATEGORIANEW="NULO";

            CATEGORIA="NULO";

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW);

          }//TERMINA INCIDENTE
          else if (TIPO.equalsIgnoreCase("Petición")){
            String PETICION="";
            String PROYECTOSTI="";
            String PLANIFICACION="";
            String MANTENIMIENTO="";
            String GESTIONCOM="";
            String GESTIONSIST="";
            String GESTIONBBDD="";
            String GESTIONAPL="";
            String GESTIONSERV="";

             // PETICION becomes the text of the filled request-type field; comprobar has passed,
             // so there is exactly one.
             for (DataTaskField d : this.getIncidentParams()) {
               if (d.getName().equals("Pet. Proyectos TI")){
                 if(d.getValue()==null){
                     PROYECTOSTI="NULO";
                 }else{
                   PROYECTOSTI=(String)d.getValue();
                   PETICION=PROYECTOSTI;
                 }
               }
               if (d.getName().equals("Pet. Planificación Tecnológica")){
                 if(d.getValue()==null){
                     PLANIFICACION="NULO";
                 }else{
                   PLANIFICACION=(String)d.getValue();
                   PETICION=PLANIFICACION;
                 }
               }
               if (d.getName().equals("Pet. Mantenimiento de CPD")){
                 if(d.getValue()==null){
                     MANTENIMIENTO="NULO";
                 }else{
                   MANTENIMIENTO=(String)d.getValue();
                   PETICION=MANTENIMIENTO;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
                 if(d.getValue()==null){
                     GESTIONCOM="NULO";
                 }else{
                   GESTIONCOM=(String)d.getValue();
                   PETICION=GESTIONCOM;
                 }
               }
               if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
                 if(d.getValue()==null){
                     GESTIONSIST="NULO";
                 }else{
                   GESTIONSIST=(String)d.getValue();
                   PETICION=GESTIONSIST;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
                 if(d.getValue()==null){
                     GESTIONBBDD="NULO";
                 }else{
                   GESTIONBBDD=(String)d.getValue();
                   PETICION=GESTIONBBDD;
                 }
               }
               if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
                 if(d.getValue()==null){
                     GESTIONAPL="NULO";
                 }else{
                   GESTIONAPL=(String)d.getValue();
                   PETICION=GESTIONAPL;
                 }
               }
               if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
                 if(d.getValue()==null){
                     GESTIONSERV="NULO";
                 }else{
                   GESTIONSERV=(String)d.getValue();
                   PETICION=GESTIONSERV;
                 }
               }
            }
            log.info("NAOSLOG : PETICION: "+PETICION);

            // Example: a stored Prioridad of Media and a list entry for this request with priority
            // Alta give PRIORIDADNEW Alta, so the save is refused with the change message. If the
            // list cannot be read, PRIORIDADNEW and CATEGORIANEW stay "" and differ from any
            // stored value that is set.
            ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
            LeerFichero lee = new LeerFichero();
            try {
                peticiones =lee.devolverTodasPeticiones();
            } catch (FileNotFoundException e) {
                log.error("Error: "+e.toString());
                e.printStackTrace();
            }
            // As in getParameters, the match ignores case. If several entries share the name, the
            // last one wins.
            for (Peticion peticion : peticiones) {
                if(peticion.getNombre().equalsIgnoreCase(PETICION)){
                    PRIORIDADNEW=peticion.getPrioridad();
                    CATEGORIANEW=peticion.getTipoPeticion();
                }
            }
            String criticidad="";
            String codigoComponente="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            // The component code is queried before the criticality. If the first query throws,
            // both stay "" and are compared that way.
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
                conexion = db.getConnection();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }
          CODIGONEW=codigoComponente;
          log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
          //CRITICIDAD DE LA CATEGORIA
          CRITICIDADNEW=criticidad;
          log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version="+"TIRPORTV01"+" ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW+"Categoría Nueva: "+CATEGORIANEW);

          } //FIN TIPO PETICION
          else if (TIPO.equalsIgnoreCase("Trabajo Programado")){
            PRIORIDADNEW="Alta";
            String criticidad="";
            DB db = null;
	          Connection conexion = null;
            db = new DB();
            try {
                conexion = db.getConnection();
        				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        	      //criticidad de la categoria
                criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            }catch (Exception e) {
        			log.error("Error en getParameters", e);
          	} finally {
            	db.freeConnection(conexion);
        	  }

            log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            //CRITICIDAD DE LA CATEGORIA
            CRITICIDADNEW=criticidad;
            CATEGORIANEW="NULO";
            CATEGORIA="NULO";
          }
          if (TIPO.equalsIgnoreCase("Consulta")||TIPO.equalsIgnoreCase("Documentación")){
              PRIORIDADNEW="Baja";
              String criticidad="";
              DB db = null;
  	          Connection conexion = null;
              db = new DB();
              try {
                  conexion = db.getConnection();
          				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
          	      //criticidad de la categoria
                  criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
              }catch (Exception e) {
          			log.error("Error en getParameters", e);
            	} finally {
              	db.freeConnection(conexion);
          	  }

              log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
              //CRITICIDAD DE LA CATEGORIA
              CRITICIDADNEW=criticidad;
              CATEGORIANEW="NULO";
              CATEGORIA="NULO";
            }
            if (TIPO.equalsIgnoreCase("Reclamación")){
                PRIORIDADNEW="NULO";
                String criticidad="";
                DB db = null;
    	          Connection conexion = null;
                db = new DB();
                try {
                    conexion = db.getConnection();
            				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
            	      //criticidad de la categoria
                    criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
                }catch (Exception e) {
            			log.error("Error en getParameters", e);
              	} finally {
                	db.freeConnection(conexion);
            	  }

                log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
                //CRITICIDAD DE LA CATEGORIA
                CRITICIDADNEW=criticidad;
                CATEGORIANEW="NULO";
                PRIORIDADOLD="NULO";
                CATEGORIA="NULO";
              }
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " +CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
	        // Each of the four pairs is compared without regard to case, and any difference
	        // refuses the save. Example: stored Criticidad Alta with a recomputed Alta, but a
	        // stored category Consulta against a list category Documentación, refuses.
	        if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD)){
	          RESULTADO=false;
	          this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
	        }//if
        } //FIN PRIMER ELSE DE COMPROBACION DE SEVERIDAD Y SERVICIO

		 log.info("NAOSLOG : RESULTADO: "+RESULTADO);
    } //FIN F1.T1.


	   // Registration refuses the component value Sin Componentes, compared without regard to
	   // case; otherwise the request-type rule decides.
	   if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
	     String COMPONENTE="";
	     for (DataTaskField d : this.getIncidentParams()) {
             if(d.getName().equals("Componentes del Servicio")){
                     if(d.getValue()==null){
                         COMPONENTE="NULO";
                     }
                     else{
                       COMPONENTE=(String)d.getValue();
                     }
             }
        }
        if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
          RESULTADO=false;
     	  this.setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
          }
          // comprobar runs only when the component check passed, so the two messages never both
          // apply.
          if(RESULTADO==true){
        	  RESULTADO=comprobar();
        	  }
          log.info("NAOSLOG : RESULTADO: "+RESULTADO);
	}

	    //ENVIAR SMS
	    String TEXTOSMS="";
	    // TEXTOSMS and MOVILES are shared by the four SMS blocks below, and each block reassigns
	    // them from its own fields before sending.
	    String MOVILES="";

       	// JPO-EN1 sends the start SMS text. The text goes first to the numbers listed in the
       	// vigilance properties file, then, if extra numbers were entered, to those as well. A null
       	// text is replaced by a fixed notice, and a null extra-numbers field becomes NULO and
       	// skips the second send.
       	if (tarea.startsWith("JPO-EN1")){
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              // If the file cannot be read, only a log line is written, and getProperty then
	              // returns null for the list of numbers.
	              UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
           PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
          //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
        	  	log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
                // The entered numbers are passed on as typed; the field's label asks for digits
                // separated by '-'.
                PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
          }
          this.setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");
          // RESULTADO is set to true after sending, so a finished SMS task never blocks the save,
          // whatever an earlier check in this call returned.
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN2")){
              // Same steps as JPO-EN1, using the final-SMS text field, with its own output
              // message.
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 2 Final")) {
                            if(d.getValue()==null){
                              TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
	      PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
          //si hay telefonos introducidos de forma manual los enviamos tambien
           if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS Final de Trabajo Programado");
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN3")){
              // Same steps as JPO-EN1, using the third SMS text field, with its own output
              // message.
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 3 Otros")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
          PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
        //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");
          RESULTADO=true;
        }

	    //ENVIAR SMS
       	if (tarea.startsWith("JPO-EN4")){
              // Same steps as JPO-EN1, using the fourth SMS text field, with its own output
              // message.
              log.info("NAOSLOG : Enviar SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Texto Enviar SMS 4 Otros")) {
                            if(d.getValue()==null){
                                    TEXTOSMS="No hay texto a enviar";
                            }
                            else{
                              TEXTOSMS=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
              for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
                            if(d.getValue()==null){
                                    MOVILES="NULO";
                            }
                            else{
                              MOVILES=(String)d.getValue();
                            }
                    }
             }
              log.info("NAOSLOG : TEXTO SMS");
	      //cargamos telefonos en el properties.
	      Properties smsProp = new Properties();
	      try {

	              UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      } catch (IOException e) {
	              log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
	      }
          PasarelaSms.enviaNotificacionesSms(TEXTOSMS,smsProp.getProperty("TIRPORTV01.numeros.moviles"));
        //si hay telefonos introducidos de forma manual los enviamos tambien
          if(!MOVILES.equals("NULO")){
           		log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
           		PasarelaSms.enviaNotificacionesSms(TEXTOSMS,MOVILES);
           }
          this.setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");
          RESULTADO=true;
        }
        // The result is that of the F1T1 or registration checks, unless one of the SMS tasks ran
        // and set it to true.
        return RESULTADO;
    }
}
