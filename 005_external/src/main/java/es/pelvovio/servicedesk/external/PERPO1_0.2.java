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
 * Decides, for each workflow task of a Petición ticket, which incident fields the task form shows
 * and which are required or locked. It also fills the derived ones: criticality, priority,
 * resolution date and provider times.
 */
public class PERPO1_0 extends DataTaskExternalPlus {
	private static Log log = LogFactory.getLog(PERPO1_0.class);

	/**
	 * Returns the fields for task tarea, with mandatory, disabled and value set on each.
	 * Registration loads the service components. A task name containing F1T1 checks the form and
	 * computes the derived values. Names containing FFT1 or FGT1 set the provider's resolution
	 * date. Fields are found through getIncidentParams by exact name.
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

					// freeConnection runs even when the query threw. conexion is still null here
					// if getConnection itself failed.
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

			// Petición registration: the component choices are loaded for this incident and the
			// current user. The internal component code and encomienda are shown locked, and
			// Entorno gets a default value.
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

					// If this query throws, the assignment never happens and the list stays the
					// empty ArrayList above. Registration then takes the empty-list branch below.
					listaComponentesServicio = consultaNAOS
							.obtenerComponentesDeServicio(getIncidentId(),
									contactUser.getUserId(), conexion);

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {

					db.freeConnection(conexion);
				}
				
				// Both a null result and an empty one lead to the locked field in the else branch.
				if(listaComponentesServicio!= null && listaComponentesServicio.size() > 0){
					
				
					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							for(Componente c : listaComponentesServicio){
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
								ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
								listaComponentesAnadidos.add(item);
								log.info("Componente a añadir:"+ c.getNombre());
								try {
									// Each component is added to the form's choice list through
									// the external service. A failure on one item is logged and
									// the loop continues, so the choices may be partial. The field
									// is still appended and made mandatory after the loop.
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
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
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
						// Entorno is reset to Producción every time the registration task is
						// loaded, overwriting any earlier value.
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
					// Field names are compared with exact equals: accents, case and spelling all
					// count. This string must stay as the form defines it, "Clasificaciónn" with a
					// double n. A field whose name differs by one character is left out without
					// any error.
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

			// startsWith accepts any task name that begins with the prefix, so JPO-EN1 also
			// accepts JPO-EN10.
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
			// The task is selected with contains, not equals. A name containing F1T1 runs this
			// calculation step. A name that also contains FFT1 or FGT1 runs both steps, and their
			// fields are returned together.
			TIPO = "Petición";
			if (!TIPO.equalsIgnoreCase("NULO")) {
				// Obtenemos el valor del ticket y lo asociamos al campo
				// auxiliar
				// para ver el tipo de ticket.
				for (DataTaskField d : getIncidentParams()) {
					// TipoAux receives the ticket type but is not appended to LISTA_PARAM. The
					// value is set on the field object without that field being listed for the
					// form.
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
				// RESULTADO2 stays true for every type but Trabajo Programado. For those types,
				// the calculation branch depends only on comprobar().
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}

			// Comprobación de los datos de formulario.
			RESULTADO = comprobar();

			// Trabajo Programado validation failed. The derived fields are locked, and the
			// scheduled-work inputs are reset: start date null, hour "", 0 resolution hours. Every
			// Pet. field is emptied and locked.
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
						// This value must stay a Long (0l, not 0). The Trabajo Programado
						// calculation casts this field's value to Long, and an Integer would throw
						// ClassCastException there.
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

			// comprobar() failed for a Petición. Priority, resolution date and provider times are
			// cleared to "" and locked, while the Pet. category fields stay editable.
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

			// The same failed check for the other ticket types. Here the Pet. fields are set to
			// null and locked; they are read only in the Petición branch.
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

				// Reached only when both checks passed. TIPO chooses the calculation below, and
				// the Petición branch may replace TIPO before the later type checks run.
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
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;
				ArrayList<Integer> resultados = new ArrayList<Integer>();

				/***************************************************
				 * Obtención de los datos del formulario
				 ***************************************************/

				for (DataTaskField d : getIncidentParams()) {
					TIPO ="Petición";
					// Obtenemos la clasificación del servicio, para ver si se
					// ha seleccionado algún
					// Servicio, si esta vacío le asignamos un valor para que no
					// de excepción.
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

				// Mostramos los datos obtenidos del formulario en el log, para
				// controlar el flujo
				// de éste.
				log.info("SERVICIO: " + SERVICIO);
				log.info("SEVERIDAD: " + SEVERIDAD);

				// Si la clasificación del servicio no está vacío se continua
				if (!SERVICIO.equalsIgnoreCase("NULO")) {

					// Incidencia takes criticality and schedule from the database. Petición takes
					// priority and category from the catalogue file and criticality from the
					// database.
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
							// If a query throws, criticidad and horario stay "". An empty horario
							// fails both 24x7 tests and is handed to CalculaIncremento as it is.
							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
							conexion = db.getConnection();
							horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						// For Incidencia, priority is derived from the stored criticality and the
						// severity chosen on the form.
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
						// Creation date and time arrive as two separate values. Only the day of
						// FECHA and the clock time of HORA are used below.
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

						// obtieneIncremento must return at least three values, in this order:
						// increment hours, response time, resolution time. A shorter list throws
						// IndexOutOfBoundsException here.
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);
						// Stored as decimal text ("8", not 8) because these field values are read
						// back with a String cast in the FFT1/FGT1 step.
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
						// setTime dereferences its argument, so getDataIncident must supply both
						// the creation date and the creation time.
						FECHA1.setTime(FECHA);
						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);

						// Builds the creation instant from the calendar day of FECHA and the clock
						// time of HORA. For example, creation day D with time 14:30:05 gives D
						// 14:30:05. Calendar.set leaves MILLISECOND untouched, so that field keeps
						// the value getInstance took from the current time.
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
								.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1
								.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						// Cálculo de la función. Calcula la fecha de
						// resolución.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

							// Only a 24x7 service at Alta priority counts hours on the plain
							// clock. add moves forward in elapsed hours and rolls the date, so
							// 22:00 plus 5 gives 03:00 the next day.
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

							RESOL2.add(Calendar.HOUR, TRESOLUCION);
						} else {
							// A 24x7 service below Alta priority is counted on the 12x5 schedule,
							// not round the clock. Any other schedule string is passed to
							// CalculaIncremento as read from the database.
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

						// The form is checked again before the Pet. fields are read. A false
						// result skips the catalogue lookup and the date calculation.
						RESULTADOPETICION = comprobar();
						log.info("NAOSLOG : RESULTADO DENTRO DE Petición: " + RESULTADOPETICION);
						log.info("NAOSLOG : PETICION: " + PETICION);
						log.info("NAOSLOG : TIPO: " + TIPO);

						if (RESULTADOPETICION == true) {
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Pet. Proyectos TI")) {
									if (d.getValue() == null) {
										PROYECTOSTI = "NULO";
									} else {
										PROYECTOSTI = (String) d.getValue();
										// When several Pet. fields hold a value, PETICION keeps
										// the one met last in getIncidentParams order. The others
										// play no part in the catalogue lookup. If all are empty,
										// PETICION stays "" and the lookup can match only an entry
										// whose name is empty.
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
							LeerFichero lee = new LeerFichero();
							// If the catalogue file is missing, the exception is only logged and
							// peticiones stays the empty list created above. No priority or
							// category is then found, and the calculation goes on with an empty
							// PRIORIDAD.
							try {
								peticiones = lee.devolverTodasPeticiones();
							} catch (FileNotFoundException e) {
								log.error("Error: " + e.toString());
								e.printStackTrace();
							}
							log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
							// Entries are matched by name, ignoring case. If more than one entry
							// matches, the last one wins. With no match, PRIORIDAD stays "" and
							// TIPO stays Petición.
							for (Peticion peticion : peticiones) {
								if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
									PRIORIDAD = peticion.getPrioridad();
									// The catalogue entry also replaces TIPO. Every type check
									// after this branch reads the new value: the Trabajo
									// Programado, Consulta, Documentación and Reclamación blocks.
									// So a catalogue type such as Consulta runs that block right
									// after this one. It appends Componentes, Severidad,
									// Criticidad, Prioridad and the provider times a second time,
									// with its own priority and schedule.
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
								// values not yet read stay "" and are written to their fields
								// empty.
								criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
								conexion = db.getConnection();
								
								conexion = db.getConnection();
								encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);
								
								conexion = db.getConnection();
								codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);

							} catch (Exception e) {
								log.error("Error en getParameters", e);
							} finally {
								db.freeConnection(conexion);
							}

							log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

							log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

							CRITICIDAD = criticidad;
							log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

							// Petitions always use the 12x5 schedule. Of the three branches below,
							// only the last runs, so the date comes from CalculaIncremento on
							// 12x5.
							Horario = "12x5";
							log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

							log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=INSTI00 ; Prioridad=" + PRIORIDAD
									+ " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

							SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
							FECHA = InformacionBD.getFechaCreacion();
							HORA = InformacionBD.getHoraCreacion();

							log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
							log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);

							log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
							log.info("NAOSLOG : Tipo de Ticket" + TIPO);
							// TIPO here is the catalogue category, or Petición when nothing
							// matched; PRIORIDAD is the catalogue priority. Both feed the hour
							// calculation.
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
								if (d.getName().equals("Categoría de petición")) {
									// Categoría de petición shows the type taken from the
									// catalogue.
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

						} else {
							
							// The second check failed, so nothing was computed. CRITICIDAD,
							// PRIORIDAD, TEXTO_FECHA and the provider times go out with their
							// initial empty values, and the category as Petición.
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

					if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado F. Inicio")) {
								if (d.getValue() == null) {
									FECHAINICIO = null;
								} else {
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
									// The cast requires a Long in this field. The reset for failed
									// Trabajo Programado validation stores 0l so this cast holds.
									TIEMPORESOLUCION = (Long) d.getValue();
								}
							}

						}

						// From here on, TIEMPORESOLUCION and HORAINICIO are dereferenced and
						// FECHAINICIO is formatted. All three Trabajo Programado fields therefore
						// need values when this block runs.
						log.info("NAOSLOG : Tiempo de Resolucion= " + TIEMPORESOLUCION.toString());

						DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");

						// Formatting here and parsing below both use the JVM default time zone, so
						// the entered day and hour are kept as wall-clock values.
						String convertido = fechaHora.format(FECHAINICIO);
						log.info("NAOSLOG : Convertido= " + convertido);
						// Joins the start day and the hh:mm text into the "yyyy-MM-dd HH:mm:ss"
						// layout parsed below; for example, hour "09:15" gives "<day> 09:15:00".
						// The hour must be given as hh:mm. Parsing is lenient by default, so an
						// hour such as 25:00 rolls into the next day instead of failing.
						FECHAFINAL = convertido + " " + HORAINICIO.toString() + ":00";

						log.info("NAOSLOG : Fecha de Inicio formateada= " + convertido);
						log.info("NAOSLOG : Fecha final= " + FECHAFINAL);

						DateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date fechaFinal = null;

						try {
							// On a ParseException only the stack trace is printed and fechaFinal
							// stays null. setTime on the calendar below then throws.
							fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						log.info("NAOSLOG : Fecha final formateada: " + fechaFinal);
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// Trabajo Programado is fixed to Alta priority and, just below, the 24x7
						// schedule. The plain-clock branch therefore always runs: a start of 09:15
						// plus 6 hours gives 15:15.
						PRIORIDAD = "Alta";
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						// Here criticality comes from CalculaPrioridadTicket for the selected
						// service. It does not come from the database query used by the Incidencia
						// and Petición branches.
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
						// The resolution hours entered on the form and the calculated increment
						// are added, e.g. 4 + 2 = 6 hours. intValue narrows the Long, so a value
						// beyond the int range wraps.
						int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;
						log.info("NAOSLOG : Horas a sumar: " + horasASumar);

						// Cálculo de la función. Calcula la fecha de
						// resolución.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {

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

						// The scheduled-work inputs are returned editable and keep what the user
						// entered.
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

					if (TIPO.equalsIgnoreCase("Consulta")) {
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// Consulta is fixed to Baja priority and the 12x5 schedule, so only the
						// CalculaIncremento branch runs. INCREMENTO is counted from the ticket's
						// creation time.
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

					// Documentación computes the increment and provider times but no resolution
					// date. TEXTO_FECHA is still "" when logged, and the Fecha Resolucion field is
					// set to null.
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
						// TEXTO_FECHA is still "" here, since no date is computed for this type.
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
						// Reclamación gets an empty priority and no CalculaHorasIncrementoTicket
						// call. The provider time fields below receive whatever tiempoRespuesta
						// and tiempoResolucion already hold in this pass: the Petición results
						// when TIPO came from the catalogue, otherwise empty strings.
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
					// No component is selected: the choices are reloaded from the database as at
					// registration, and the Pet. fields come back editable. Criticality, priority
					// and the category are locked with empty values.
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

					log.info("Tamaño de la lista: " +listaComponentesServicio.size());
					
					
					// The choices are offered only when the query returned components. If the
					// query threw before assigning, the list stays the empty one made above and
					// the field is shown required but locked.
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
						if (d.getName().equals("Categoría de petición")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}


					// On this path CRITICIDAD and PRIORIDAD still hold their initial empty
					// strings, so these fields are cleared while no component is selected.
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
			// FFT1/FGT1 step: while Fecha Resolución Proveedor is empty, it is set to the current
			// time plus the provider resolution hours. The surrounding fields are locked and
			// Clasificaciónn Proveedor is made mandatory.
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
				// TIPO was reset to Petición just above. Every type check in this step sees
				// Petición, whatever an earlier step found.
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
			
			
			// The provider date is computed only while the field is empty: a null value arrives as
			// "NULO", a cleared one as "". TIPO was set to Petición just above, so the type tests
			// in the condition do not change the outcome. Once the field holds text, later passes
			// take the else branch and keep it. The date is therefore fixed the first time this
			// step fills it.
			log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);
			// Asignamos las fechas si están vacías.
			if ((FECHARES.equals("NULO") || FECHARES.equals("")) && !TIPO.equalsIgnoreCase("Reclamación")
					&& !TIPO.equalsIgnoreCase("Trabajo Programado") && !TIPO.equalsIgnoreCase("Documentación")

			) {
				// Obtenemos la fecha del sistema
				Date FechaActual = new Date();
				// Lo asociamos a la variable auxiliar para realizar las conversiones
				// a texto
				FechaAux = FechaActual.toString();

				// Obtenemos el horario del componente del ticket
				String horario = "";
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
					// With TIPO set to Petición, Horario is always 12x5 in this step.
					Horario = "12x5";
				}

				// Mostramos los datos para ver el flujo.
				log.info("Horario: " + Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);

				// Variables para las conversiones de fecha.
				SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
				Date fechaFinal = null;
				Date FECHA2 = null;
				String TEXTO_FECHA = "";

				log.info("Valor de FECHAAUX" + FechaAux);

				try {
					// FechaAux is the text of Date.toString. Its layout is fixed as "EEE MMM dd
					// HH:mm:ss zzz yyyy" with English day and month names, whatever the default
					// locale. The pattern above matches that layout. Locale.ENGLISH is needed so
					// those names parse under a default locale with other names. Without it,
					// fechaFinal stays null and setTime below throws. The round trip keeps the
					// instant only to the whole second.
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
				// writes with Integer.toString. An empty field reaches here as "NULO" or "".
				// parseInt then throws NumberFormatException, which nothing in this method
				// catches.
				log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
				// Horas a sumar a la fecha actual
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);

				log.info("Tiempo a añadir= " + tiempoaanadir);

				// Realizamos los cálculos según la prioridad y el horario.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) { // Horario

					// Plain-clock addition applies only to 24x7 with Alta. With Horario at 12x5,
					// this step always reaches the last CalculaIncremento call.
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
						// Counts tiempoaanadir hours from the current time on the schedule. The
						// result, as Date.toString text, becomes Fecha Resolución Proveedor.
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

				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						// Stored as text. On later passes the emptiness check sees it filled and
						// leaves it unchanged.
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}
				
				// Always true in this step, so the petition fields are locked along with the rest.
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

				// The provider date already has a value. The same fields are locked, and for
				// Petición the date is kept as it is.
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

		// Fields come back in the order the loops above appended them. A task matching none of the
		// names gets an empty list. One pass can append the same field more than once, e.g. the
		// Petición block followed by the block for the catalogue type.
		return LISTA_PARAM;
	}// Fin parámetros

}
