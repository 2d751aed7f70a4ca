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
import java.text.DateFormat;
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
import v2.calculos.CalculaPrioridadTicket;
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Builds, for each workflow task of a ticket, the list of fields the task form receives. It marks
 * which fields are mandatory or locked and fills in the computed ones. Fields are returned in the
 * order the loops append them.
 */
public class PESPO1_0 extends DataTaskExternalPlus {
	
	private static Log log = LogFactory.getLog(PESPO1_0.class);
	
	/**
	 * Generar la lista con los parámetros a mostrar en cada tarea.
	 * @param tarea Nombre de la tarea
	 *@return La lista con los parámetros de la tarea
	 */


	public List<DataTaskField> getParameters(String tarea) {

		// A task name can enter several blocks below, because they match by exact name, by prefix
		// or by substring, and each block appends its own fields. Mandatory and disabled flags are
		// only ever set to true here, so a field locked earlier in a call stays locked if it is
		// added again.
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);

		// Both flags start true. RESULTADO is set from comprobar at F1T1, and RESULTADO2 only
		// changes for Trabajo Programado.
		boolean RESULTADO = true;
		boolean RESULTADO2 = true;
		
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
		String tiempoResolucion = "";
		String tiempoRespuesta = "";

		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		// The ticket type is fixed here. Every test on TIPO sees Petición until the F1T1 lookup
		// replaces it with a configured request type.
		TIPO = "Petición";
		
		if (TIPO.equalsIgnoreCase("Incidencia") && tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			
			log.info("NAOSLOG : Entramos en la tarea registro de datos");

			// Bloque que permite obtener la lista de componentes del servicio.
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			// If the query throws, the error is logged, the list keeps its empty start value and
			// finally still frees the connection.
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
						contactUser.getUserId(), conexion);
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

        	// Copiamos los componentes de servicio obtenidos de la consulta.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					for (Componente c : listaComponentesServicio) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
		                // The label and the value of each item are both the component name. A
		                // failure adding one item is printed and the loop goes on with the next.
		                ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

		                listaComponentesAnadidos.add(item);
		                log.info("Componente a añadir:" + c.getNombre());
		                try {
		                	
		                	iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		                	
		                } catch (ExternalClassServiceException e) {
		                	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
		                    e.printStackTrace();
		                }
						
					}
					// The field is added and marked mandatory even when no item could be added to
					// it.
					d.setMandatory(true);
					LISTA_PARAM.add(d);
					
				}
			}
			
			// Cargamos el resto de parametros.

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
						
		} else if (TIPO.equalsIgnoreCase("Petición") && tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			
			// Registration form for Petición: offers the user's components for this incident,
			// shows the request-area fields as editable and locks the computed ones.
			log.info("NAOSLOG : Entramos en la tarea registro de datos");

			// Bloque que permite obtener la lista de componentes del servicio.
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			// On failure the list stays empty and the empty-list branch below runs; the connection
			// is freed in finally either way.
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
						contactUser.getUserId(), conexion);
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

        	// Copiamos los componentes de servicio obtenidos de la consulta.
			if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						for (Componente c : listaComponentesServicio) {
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

							listaComponentesAnadidos.add(item);
							log.info("Componente a añadir:" + c.getNombre());
							try {

								iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);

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
				// A null or empty component list leaves nothing to pick, so the field is locked
				// but kept mandatory.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
						d.setMandatory(true);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

			}
			
			

			// Cargamos el resto de parametros.

			for (DataTaskField d : getIncidentParams()) {

				// Each loop adds every parameter with exactly this name. Names must match the
				// stored field names character for character, accents included. The loop order is
				// the order of the returned list.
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

				if (d.getName().equals("Severidad")) {
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				// The eight request-area fields stay editable here. At F1T1 the one that holds a
				// value selects the configured request.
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

				if (d.getName().equals("Categoría de Petición")) {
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
					// Entorno is preset to Producción on the registration form but stays editable.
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

				// The name must match the stored field name exactly as written, including its
				// spelling.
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
		
		// Each JPO-EN task, matched by prefix, shows its own SMS text as mandatory plus the
		// optional field for extra phone numbers.
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
			
			if(tarea.startsWith("JPO-EN1")) {
				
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

			
			
			if(tarea.startsWith("JPO-EN2")) {
				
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
			
			
			if(tarea.startsWith("JPO-EN3")) {
				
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
			
			if(tarea.startsWith("JPO-EN4")) {
				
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

	

		// Lógica según el tipo de ticket para la tarea F1T1.
		if (tarea.contains("F1T1")) {

			// TIPO is set again for F1T1 and written into the TipoAux field of the ticket.
			TIPO = "Petición";

			if(!TIPO.equalsIgnoreCase("NULO")) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);
					}

				}
			}
			
			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);
			
			// Only scheduled work runs its extra field check. For any other type, RESULTADO2 stays
			// true.
			if (TIPO.equals("Trabajo Programado")) {
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}
			
			// comprobar decides between the default form and the computed one.
			RESULTADO = comprobar();
			
			if (RESULTADO2 == false && TIPO.equalsIgnoreCase("Trabajo Programado")) {
				
				log.info("NAOSLOG : Cargamos los parámetros por defecto para Trabajo Programado");
				
				// Scheduled work that fails its check gets the form again with the start date
				// null, the start time empty and the resolution hours set to 0.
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
						// The zero is stored as a Long because the calculation later casts this
						// field to Long.
						Long l = (long) 0;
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
				
				// The request-area fields are cleared and locked for types other than Petición,
				// because they only apply to requests.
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

			// Lógica para el tipo de ticket petición.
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
				
				// Prioridad, Fecha Resolucion and the provider times are set to empty text, so
				// values from an earlier calculation are not shown while the form is incomplete.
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

			// Lógica para el resto de tipos de ticket.
			if (!RESULTADO && (TIPO.equals("Consulta") || TIPO.equals("Documentación") || TIPO.equals("Reclamación")
					|| TIPO.equals("Incidencia"))) {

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
				}			}

			else if (RESULTADO && RESULTADO2) {

				// Reached only when comprobar passed and, for scheduled work, its own field check
				// passed as well.
				String SERVICIO = "";
				String SEVERIDAD = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";

				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 = null;
				String Horario = null;
				String TEXTO_FECHA = "";

				int INCREMENTO = 0;
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;

				ArrayList<Integer> resultados = new ArrayList<Integer>();

				for (DataTaskField d : getIncidentParams()) {

					// TIPO is reset to Petición on every field, so the type tests below always
					// start from Petición. Only the configured request lookup can change it
					// afterwards.
					TIPO = "Petición";
					

					if (d.getName().equals("Componentes del Servicio")) {
						// A null value becomes the sentinel NULO. If no Componentes del Servicio
						// field exists at all, SERVICIO stays empty, which is not NULO, so the
						// calculation path is taken.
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

				log.info("SERVICIO: " + SERVICIO);
				log.info("SEVERIDAD: " + SEVERIDAD);

				// With no component chosen, the else branch further down reloads the component
				// list and shows the form again without computing anything.
				if (!SERVICIO.equalsIgnoreCase("NULO")) {

					// Caso de tipo de ticket Incidencia.
					if (TIPO.equalsIgnoreCase("Incidencia")) {

						String criticidad = "";
						String horario = "";

						// Lógica que permite obtener la criticidad y el horario del componente seleccionado desde la
						// base de datos.
						DB db = null;
						Connection conexion = null;
						db = new DB();
						try {
							conexion = db.getConnection();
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

						// For Incidencia, priority is derived from the component's criticality and
						// the chosen severity.
						PRIORIDAD = calculaPrioridad(criticidad, SEVERIDAD);

						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						CRITICIDAD = criticidad;

						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						Horario = horario;
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						// The increment, response time and resolution time depend on the ticket
						// type, the priority and the schedule passed here.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia", PRIORIDAD,
								Horario);
						resultados = calculoi.obtieneIncremento(); // Esta función obtiene el incremento de horas del tipo
																	// de servicio que se esta tratando.

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");

						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						Calendar RESOL1 = Calendar.getInstance();
						Calendar RESOL2 = Calendar.getInstance();

						Calendar FECHA1 = Calendar.getInstance();
						FECHA1.setTime(FECHA);

						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);

						// Combines the calendar date of FECHA with the time of day of HORA into
						// one instant. Only year to second are set, so the milliseconds stay those
						// of the moment getInstance was called.
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
								FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
								HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
								FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
								HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						// Only a 24x7 schedule with Alta priority adds the increment as plain
						// clock hours. A 24x7 schedule with any other priority is counted on 12x5,
						// and any other schedule on its own name. Example: created at 10:30 with
						// INCREMENTO 4 under 24x7 and Alta gives 14:30.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

							RESOL2.add(Calendar.HOUR, TRESOLUCION);

						} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							// A 24x7 component with a priority other than Alta still counts the
							// increment on the 12x5 schedule.
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();

						} else {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
							TEXTO_FECHA = FECHA2.toString();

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

					}
					// Caso de tipo de ticket Petición.
					else if (TIPO.equalsIgnoreCase("Petición")) {

						String PETICION = "";
						
						Boolean RESULTADOPETICION = true;
						
						// comprobar runs a second time here. When it fails, the else branch shows
						// the form without computing dates.
						RESULTADOPETICION = comprobar();
						
						log.info("NAOSLOG : RESULTADO DENTRO DE Petición: " + RESULTADOPETICION);

						log.info("NAOSLOG : PETICION: " + PETICION);
						log.info("NAOSLOG : TIPO: " + TIPO);
						
						if (RESULTADOPETICION == true) {


						// Recorremos los campos de la lista de parámetros.
						for (DataTaskField d : getIncidentParams()) {
							// PETICION ends up holding the last non-null request field, in the
							// order getIncidentParams returns them. A null field only sets its own
							// variable to NULO and leaves PETICION as it was. If all eight are
							// null, PETICION stays empty.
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

	
						// Configured requests are looked up by name against the selected
						// request-area value.
						ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
						
						// Creación de objeto de la clase LeerFichero encargada de leer las peticiones configuradas.
						LeerFichero lee = new LeerFichero();

						// If the file is not found, the error is logged and the list stays empty.
						// Then no request matches, PRIORIDAD keeps its empty start value and TIPO
						// stays Petición.
						try {
							peticiones = lee.devolverTodasPeticiones();
						} catch (FileNotFoundException e) {
							log.error("Error: " + e.toString());
							e.printStackTrace();
						}

						log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());

						// Recorremos toda la lista de objetos para comprobar los datos del ticket según el tipo de petición.
						for (Peticion peticion : peticiones) {
							// Matching ignores case and every configured entry is checked, so when
							// several share the name the last one wins. TIPO is replaced by that
							// entry's request type, and that new type decides which of the type
							// blocks further down also run.
							if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
								PRIORIDAD = peticion.getPrioridad();
								TIPO = peticion.getTipoPeticion();
							}
						}

						// Obtenemos encomienda, código de componente y criticidad desde la base de datos.
						String codigoComponente = "";
						String encomienda = "";
						String criticidad = "";

						DB db = null;
						Connection conexion = null;
						db = new DB();
						try {
							conexion = db.getConnection();
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();
							// All three lookups are keyed by the incident id. If one throws, the
							// ones after it are skipped and their values stay empty.
							encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

							conexion = db.getConnection();
							codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);

							conexion = db.getConnection();
							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						// Criticality comes from the database for the component of this incident.
						// Priority comes from the matched configured request, not from a
						// calculation.
						CRITICIDAD = criticidad;
						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						// Requests always use the 12x5 schedule, whatever schedule the component
						// itself has.
						Horario = "12x5";
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						
//						Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
								
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
		
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
						// TIPO here is the request type from the matched configuration entry, or
						// Petición when no entry matched.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
						
						
						// The result is read by position: 0 is the increment added to the creation
						// time, 1 the response time and 2 the resolution time. The two times are
						// stored as text in their fields. A list with fewer than three entries
						// throws IndexOutOfBoundsException.
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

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
						
						
						// Horario is fixed to 12x5 just above, so only the last branch runs here:
						// CalculaIncremento counts the increment on the 12x5 schedule.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {		

							RESOL1.add(Calendar.HOUR, INCREMENTO);					
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();							
							
							RESOL2.add(Calendar.HOUR, TRESOLUCION);
							
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);								
							TEXTO_FECHA = FECHA2.toString();							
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

								// The code, Encomienda and Criticidad values come from the
								// database lookups above and are shown locked, so they are not
								// edited by hand.
								d.setValue(codigoComponente);

								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Encomienda")) {

								d.setValue(encomienda);

								d.setDisabled(true);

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

							if (d.getName().equals("Categoría de Petición")) {

								// Shows the request type from the matched configuration entry, or
								// Petición when none matched.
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

						// Si la comprobación de la petición falla se cargan los parámetros sin calcular.
						}else {
							
							// The computed fields are written with the empty start values of
							// CRITICIDAD, PRIORIDAD, TEXTO_FECHA and the two times, which clears
							// anything left in them. Categoría de Petición gets Petición, because
							// no lookup has run.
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

								if (d.getName().equals("Categoría de Petición")) {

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
					
					Date FECHAINICIO = null;
					String HORAINICIO = "";
					Long TIEMPORESOLUCION = null;
					
					// This is a separate if, not an else-if. When the request type read from the
					// configuration is Trabajo Programado, Consulta, Documentación or Reclamación,
					// that block runs after the Petición block. It appends its own fields to the
					// same list, so a field can appear in it twice.
					if(TIPO.equalsIgnoreCase("Trabajo Programado")) {
						 for (DataTaskField d : getIncidentParams()) {
							 
							 // The start fields are cast directly to Date, String and Long. A
							 // stored value of another type throws ClassCastException.
							 if(d.getName().equals("Trabajo Programado F. Inicio")) {							
								  if(d.getValue()== null) {									  
									  FECHAINICIO = null;
								  }else {								  
								  FECHAINICIO = (Date) d.getValue();
								  }
							 }
						 }
						 
						 for (DataTaskField d : getIncidentParams()) {
							 
							 if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {							
								  if(d.getValue()== null) {									  
									  HORAINICIO = null;
								  }else {								  
								  HORAINICIO = (String) d.getValue();
								  }
							 }
						 }
						 
						 for (DataTaskField d : getIncidentParams()) {
							 
							 if(d.getName().equals("Trabajo Programado T. Resolución(horas)")) {							
								  if(d.getValue()== null) {									  
									  TIEMPORESOLUCION = null;
								  }else {								  
								  TIEMPORESOLUCION = (Long) d.getValue();
								  }
							 }
						 }
						 
						 log.info("NAOSLOG : Tiempo de Resolucion= " + TIEMPORESOLUCION.toString());
						 
						 // Only the calendar date of the start field is kept; the time of day
						 // comes from the hh:mm field.
						 DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");
						 String convertido = fechaHora.format(FECHAINICIO);
						 log.info("NAOSLOG : Convertido= " + convertido);
					
						 // Builds the text that the yyyy-MM-dd HH:mm:ss parser below expects: the
						 // formatted start date, a space, the hh:mm field and ":00" for the
						 // seconds. Example: a start time of 08:30 becomes "... 08:30:00". The
						 // hh:mm field must be non-null text.
						 String FECHAFINAL = convertido + " " + HORAINICIO.toString()  + ":00";
						 
						 log.info("NAOSLOG : Fecha de Inicio formateada= " + convertido);
						 
						 log.info("NAOSLOG : Fecha final= " + FECHAFINAL);
						 
						 DateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 Date fechaFinal = null;
						try {
							fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
						} catch (ParseException e) {
							e.printStackTrace();
						}						 
						 log.info("NAOSLOG : Fecha final formateada: " + fechaFinal);
						 
						 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						 // Scheduled work is always Alta on a 24x7 schedule, whatever severity was
						 // chosen.
						 PRIORIDAD = "Alta";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// In this block and the Consulta, Documentación and Reclamación blocks,
						// criticality comes from CalculaPrioridadTicket with the fixed TIRPORTV01
						// argument. The Petición and Incidencia blocks read it from the database
						// instead.
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "24x7";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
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
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						Calendar RESOL1 = Calendar.getInstance();
						RESOL1.setTime(fechaFinal);
						
						log.info("NAOSLOG : Fecha a la que sumar las horas=" + INCREMENTO + " horas");
						
						// The scheduled resolution hours and the configured increment are added
						// together. Example: T. Resolución 6 and INCREMENTO 4 give 10 hours after
						// the scheduled start.
						int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;
					
						log.info("NAOSLOG : Horas a sumar: " + horasASumar);
				
						// PRIORIDAD and Horario are set to Alta and 24x7 just above, so this first
						// branch is the one taken and the hours are added as plain clock hours.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {							
							
							RESOL1.add(Calendar.HOUR,horasASumar);
														
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();									
														
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							
							FECHA = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, "12x5");								
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, Horario);								
							TEXTO_FECHA = FECHA2.toString();																	
						}
						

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
						
						// The scheduled-work input fields are added as entered. Unlike the
						// computed fields, they are neither locked nor rewritten here.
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

					// The Consulta, Documentación and Reclamación blocks are independent ifs. Each
					// one runs when TIPO holds that type after the lookup above.
					if (TIPO.equalsIgnoreCase("Consulta")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						// Consulta always gets Baja priority and the 12x5 schedule, so only the
						// last branch of the date calculation below runs.
						PRIORIDAD = "Baja";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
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
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						Calendar RESOL1 = Calendar.getInstance();

						Calendar FECHA1 = Calendar.getInstance();
						FECHA1.setTime(FECHA);
						
						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);
						
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));														
						
						
				
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {		

							RESOL1.add(Calendar.HOUR, INCREMENTO);					
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();							
															
							
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");								
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);								
							TEXTO_FECHA = FECHA2.toString();																	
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

					// Documentación computes the response and resolution times but no resolution
					// date, and Fecha Resolucion is cleared to null.
					if (TIPO.equalsIgnoreCase("Documentación")) {
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						PRIORIDAD = "Baja";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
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

					if (TIPO.equalsIgnoreCase("Reclamación")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						// Reclamación computes no increment and no date. Priority is empty and
						// Fecha Resolucion is cleared. The two time fields get whatever an earlier
						// block in this call stored, or empty text otherwise.
						PRIORIDAD = "";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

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
				}
				
				else {

					// Obtenemos los componentes del servicio.
					DB db = null;
					// No component was chosen. The component list is loaded again and the form is
					// shown with CRITICIDAD and PRIORIDAD still at their empty start values.
					Connection conexion = null;
					db = new DB();
					List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
					List<Componente> listaComponentesServicio = new ArrayList<Componente>();
					try {
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
								contactUser.getUserId(), conexion);
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {
						db.freeConnection(conexion);
					}

					// The size is logged before the list is tested below.
					log.info("Tamaño de la lista: " + listaComponentesServicio.size());

					// Condición para que obtenga los componentes del servicio.
					if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								for (Componente c : listaComponentesServicio) {
									log.info(
											">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
									// Each component is offered as an item whose label and value
									// are both its name. If adding one fails, the error is printed
									// and the remaining components are still added.
									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

									listaComponentesAnadidos.add(item);
									log.info("Componente a añadir:" + c.getNombre());
									try {

										iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);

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
						// A null or empty list, including one left by a failed query, leaves
						// nothing to choose from. The field is locked but still mandatory.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
								d.setMandatory(true);
								d.setDisabled(true);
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

						if (d.getName().equals("Categoría de Petición")) {
							d.setDisabled(true);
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

		// The provider tasks read the values stored at F1T1, with a null field turned into NULO.
		if (tarea.contains("FFT1") || tarea.contains("FGT1")) {

			String FechaAux = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String SERVICIO = "";
			String FECHARES = "";
			String FECHARESOLUCION = "";
			
			// Severity is read only for the log line in the calculation branch.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}

			}
			
			// TIPO is reset here, so in this block the type tests see Petición. The read-only
			// choice below then rests on Fecha Resolución Proveedor alone, and the schedule is
			// 12x5.
			TIPO = "Petición";
					
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						// The provider date is read as text, in the form Date.toString writes in
						// the else branch below.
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
			
			for (DataTaskField d : getIncidentParams()) {

				// tiempoRespuestaProveedor takes the value of Tiempo Resolución Proveedor (horas);
				// this is the number of hours later added to the current time.
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}

			}
			
			
			
			log.info("Fecha Res "+FECHARES+" TIPO "+TIPO);

			// The provider fields are shown read-only once the provider resolution date holds
			// non-empty text, or for Reclamación, Trabajo Programado and Documentación. Only the
			// else branch computes a new date.
			if (((!FECHARES.equals("NULO") && (!FECHARES.equals("")))) || (TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))) {
					
				
				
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
				
				// Scheduled work copies Fecha Resolucion into the provider date, and Documentación
				// and Reclamación clear it. Any other type keeps the stored value.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						
						if(TIPO.equalsIgnoreCase("Trabajo Programado")) {
							d.setValue(FECHARESOLUCION);
						}
						
						if(TIPO.equalsIgnoreCase("Documentación")) {
							d.setValue("");
						}
						
						if(TIPO.equalsIgnoreCase("Reclamación")) {
							d.setValue("");
						}
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}	
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Categoría de Petición")) {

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

				

			}else{		
				
				
				// The provider deadline counts from the moment this task builds its form, not from
				// ticket creation.
				Date FechaActual = new Date();
				FechaAux = FechaActual.toString();
				
				String horario = "";

				DB db = null;
				Connection conexion = null;
				db = new DB();
				
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					// The component schedule is fetched for every type but only used for
					// Incidencia; every other type uses 12x5.
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}
				
				
				
				String Horario = "";

				// The component schedule applies only to Incidencia; every other type uses 12x5.
				if (TIPO.equalsIgnoreCase("Incidencia")) {

					Horario = horario;

					log.error("Horario del Servicio: " + Horario);
					

				} else {

					Horario = "12x5";

				}
				
				log.info("Horario: " +Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);
				
				
//				Obtenemos la fecha
				
		    	SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		    	Date fechaFinal = null;
				Date FECHA2 = null;
				String TEXTO_FECHA = "";
				
				log.info("Valor de FECHAAUX" + FechaAux);
				
			
				try {
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				log.info("Fecha final formateada: " + fechaFinal);
				 
				Calendar RESOL1 = Calendar.getInstance();
				RESOL1.setTime(fechaFinal);
				log.info("Fecha a la que sumar las horas="+tiempoRespuestaProveedor+" horas");
				
				// The hour count must be a decimal whole number held as text, as Integer.toString
				// wrote it at F1T1. Example: "8" moves the provider deadline 8 hours on from now,
				// counted on the chosen schedule.
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
				
				log.info("Tiempo a añadir= "+tiempoaanadir);
				
				// With Horario at 12x5, only the last branch runs. The first branch needs a 24x7
				// component with Alta priority, which only an Incidencia schedule can give.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {							
					
					RESOL1.add(Calendar.HOUR,tiempoaanadir);
												
					FECHA2 = RESOL1.getTime();							
					TEXTO_FECHA = FECHA2.toString();					
												
				}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
					
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");								
					TEXTO_FECHA = FECHA2.toString();		
					
				}else {
					
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);								
					TEXTO_FECHA = FECHA2.toString();																	
				}
				
				// For scheduled work, the computed date is replaced by the ticket's Fecha
				// Resolucion text.
				if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
						TEXTO_FECHA = FECHARESOLUCION;
				}
			

				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
				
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
				
				// This is the only place the provider date is written. Once the field holds text,
				// the check above takes the read-only branch instead of computing a date again.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}
				
				// The request category and request-area fields are added, locked, only for
				// Petición.
				if(TIPO.equalsIgnoreCase("Petición")) {
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Categoría de Petición")) {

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

			// Comprobación para la tarea registro de datos.
			if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {

				log.info("NAOSLOG : Entramos en la tarea registro de datos");

			}
		}

		// The list is empty when the task name matches none of the blocks above.
		return LISTA_PARAM;

	}
	
}
