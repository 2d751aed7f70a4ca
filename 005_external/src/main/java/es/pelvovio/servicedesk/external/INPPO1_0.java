/*
 * Workflow hooks for incident tickets: they decide how each task form shows the ticket's fields,
 * check transitions and saves, and send an SMS or mail after some transitions. Each field is found
 * by its display name in getIncidentParams(), changed in place through its setters (mandatory,
 * disabled, value) and added to the result in the order the name loops run. At a task containing
 * F1T1, getParameters looks up the component's criticality, schedule, "Encomienda" and code,
 * derives the priority with calculaPrioridad and a target resolution date, and writes these
 * together with the provider times and an "SMS Enviado" marker. Later steps read these stored
 * values back. The FFT1/FGT1 tasks turn the provider hours into a provider resolution date,
 * saveTask recomputes criticality, priority and code and refuses saves where they differ,
 * preTransaction requires them to be present, and postTransaction reads the marker to decide on an
 * SMS.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.sql.Connection;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;
import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;

/**
 * The incident fields, incident id, contact user, iClassesExternalService and setOutputText used
 * below are not declared in this class, so they come from DataTaskExternalPlus.
 */
public class INPPO1_0 extends DataTaskExternalPlus {

	private static Log log =		LogFactory.getLog(INPPO1_0.class);

	/**
	 * Maps a component criticality and a ticket severity, each "Alta", "Media" or "Baja" in any
	 * letter case, to a priority. High severity raises the result one step above a lower
	 * criticality, and the other cases yield the lower of the two. For example, Media with Alta
	 * gives Alta, Baja with Alta gives Media, and Alta with Media gives Media.
	 */
	public String calculaPrioridad(String criticidad,String severidad){
	        log.info("NAOSLOG : Entramos en el método calculaPrioridad");
	        // Stays empty when the pair matches no case, for instance when a failed lookup left
	        // criticidad as "". Callers then store or compare an empty priority.
	        String prioridad = "";
	        // criticidad is the receiver of equalsIgnoreCase, so a null value throws
	        // NullPointerException. A null severidad only makes every test false.
	        if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta")) {
	            prioridad = "Alta";
	        } else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media")) {
	            prioridad = "Media";
	        } else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja")) {
	            prioridad = "Baja";
	        } else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta")) {
	            prioridad = "Alta";
	        } else  if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media")) {
	            prioridad = "Media";
	        } else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja")) {
	            prioridad = "Baja";
	        } else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta")) {
	            prioridad = "Media";
	        } else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media")) {
	            prioridad = "Baja";
	        } else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja")) {
	            prioridad = "Baja";
	        }
	        log.info("NAOSLOG : Prioridad del componente: "+prioridad);
	        return prioridad;
	}
	
	/**
	 * Returns the fields to show for the task named by tarea, with their flags and values already
	 * set on the shared field objects. Three independent tests select the work: an exact match on
	 * the registration task, names containing F1T1, and names containing FFT1 or FGT1. Any other
	 * name returns an empty list.
	 */
	public List<DataTaskField> getParameters(String tarea) {
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);

		String tiempoResolucion = "";
	    String tiempoRespuesta = "";

		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		// Registration: offers the contact user's visible components as choices and locks most of
		// the other fields.
		if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			// Becomes false only once the component query returns, so it tells a thrown query
			// apart from an empty or null result in the branch below.
			boolean errorComponentes = true;
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				// The list is limited to components that contactUser's user id can see.
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(),contactUser.getUserId(),conexion);
				errorComponentes = false;

			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

			// A null result and an empty list both take the else branch.
			if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
	
				for (DataTaskField d : this.getIncidentParams()) {

					if (d.getName().equals("Componentes del Servicio")) {

						for (Componente c : listaComponentesServicio) {

							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());

							// The component name serves as both parts of the item, so the value
							// stored when it is chosen is the same text the user sees.
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
							listaComponentesAnadidos.add(item);
							
							log.info("Componente a añadir:"+ c.getNombre());

							// A failure to add one component is logged and the loop goes on with
							// the next one, so the choice list may come out partial.
							try {
								iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
								e.printStackTrace();
							}
						}
						// The flag is set after all components are offered, and the field is added
						// once, not once per component.
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
			} else {
				// With no visible components the field stays mandatory but is locked, so no value
				// can be chosen here. If the query failed, it is not locked.
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");

						d.setMandatory(true);
						d.setDisabled(!errorComponentes);
						LISTA_PARAM.add(d);
					}	
				}
			}
		log.info("NAOSLOG : Entramos en la tarea registro de datos");
			// Each loop scans every incident field for one name, so the result lists fields in the
			// order of these loops, whatever the order of getIncidentParams().
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Severidad")) {
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Encomienda")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Criticidad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Prioridad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			// Sets the environment value each time this task is prepared, replacing any value
			// already stored.
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Entorno")) {
					d.setValue("Producción");
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Codigo GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Genera GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("GP Solucionado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Codigo RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Genera RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("RFC Implementada")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Masiva")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Incidencia Reiterativa")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			// Added without changing its flags, so it stays as editable as it was stored.
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Afecta Seguridad")) {
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Categorización Resolucion")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Entorno Tecnológico")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Clasificación Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {				
				if (d.getName().equals("Motivo recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
		}
		// Ticket classification step: computes priority, resolution target and provider times from
		// the chosen component and severity, then locks the derived fields.
		if (tarea.contains("F1T1")) {
			String SERVICIO = "";
			String SEVERIDAD = "";
			String PRIORIDAD = "";
			String CRITICIDAD = "";
			
			Date FECHA = null;
			Time HORA = null;
			Date FECHA2 = null;
			
			String Horario =null;
			String TEXTO_FECHA="";
			
			int INCREMENTO = 0;
			int TRESPUESTA = 0;
			int TRESOLUCION = 0;

			ArrayList<Integer> resultados = new ArrayList<>();
			
			// A null value becomes "NULO". A field missing from the list leaves "", which is not
			// "NULO", so the computing branch still runs.
			for (DataTaskField d : this.getIncidentParams()) {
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
			// "NULO" means no component has been chosen yet, so the else branch offers the
			// component list again instead of computing.
			if(!SERVICIO.equalsIgnoreCase("NULO")){	
				String criticidad = "";
				String horario = "";
				String encomienda = "";
				String codigoComponente = "";
				// Set only when all four lookups return without an exception. It guards the three
				// fields below that take their value only from these lookups.
				boolean consultasCompletas = false;

				DB db = null;
				Connection conexion = null;
				db = new DB();

				// Each lookup calls getConnection again and keeps the new connection in conexion.
				// The finally block frees the connection held there.
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad = consultaNAOS.criticidad(getIncidentId(),conexion);

					conexion = db.getConnection();
					horario= consultaNAOS.horarioComponente(getIncidentId(),conexion);
					
					conexion = db.getConnection();
					encomienda= consultaNAOS.encomiendaServicio(getIncidentId(),conexion);
					
					conexion = db.getConnection();
					codigoComponente = consultaNAOS.componentesServicio(getIncidentId(),conexion);
					consultasCompletas = true;

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");	
				// Computed even after a failed lookup. An empty criticidad then gives an empty
				// priority, which is still written to "Prioridad" below.
				PRIORIDAD = calculaPrioridad(criticidad,SEVERIDAD);
				log.info("NAOSLOG : Prioridad del servicio: "+PRIORIDAD);	
				CRITICIDAD = criticidad;
				log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
	     		Horario = horario;
	     		log.info("NAOSLOG : Horario del servicio: "+Horario);
				log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=INSTI00 ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

				// Creation date and time come back as separate values. They are merged below into
				// one instant that serves as the starting point.
				SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
				FECHA = InformacionBD.getFechaCreacion();  
				HORA = InformacionBD.getHoraCreacion();	
			
				log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
				log.info("Asociamos hora creacion de la incidencia WS: " + HORA);
			
				log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");				
				// The returned list holds the increment, the response time and the resolution time
				// at indexes 0, 1 and 2. A list with fewer than three entries makes get throw
				// IndexOutOfBoundsException.
				CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia",PRIORIDAD,Horario);
				resultados = calculoi.obtieneIncremento();
				INCREMENTO = resultados.get(0);
				TRESPUESTA = resultados.get(1);
				TRESOLUCION = resultados.get(2);
				tiempoRespuesta = Integer.toString(TRESPUESTA);
				tiempoResolucion = Integer.toString(TRESOLUCION);
				log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
				log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
				log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
				
				log.info("NAOSLOG : Llamada a CalculaTipoTicket");
				log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
				
				Calendar RESOL1=Calendar.getInstance();
				Calendar RESOL2=Calendar.getInstance();
			
				Calendar FECHA1=Calendar.getInstance();
				FECHA1.setTime(FECHA);

				Calendar HORA1=Calendar.getInstance();
				HORA1.setTime(HORA);


				// Takes year, month and day from the creation date and hour, minute and second
				// from the creation time. For example, day D and a time of 09:30:00 give D at
				// 09:30:00.
				RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
				RESOL2.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));

				// Only a 24x7 schedule with Alta priority adds plain clock hours. For example,
				// with an increment of 4, a ticket created at 22:00 is due at 02:00 the next day.
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")){
					RESOL1.add(Calendar.HOUR,INCREMENTO);
					FECHA2 = RESOL1.getTime();
					TEXTO_FECHA = FECHA2.toString();
					RESOL2.add(Calendar.HOUR,TRESOLUCION);
				}else{
					// A 24x7 component with a priority other than Alta is counted on the "12x5"
					// schedule instead of its own.
					if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")){
						FECHA2=CalculaIncremento.calculaIncremento(RESOL1.getTime(),INCREMENTO,"12x5");
						TEXTO_FECHA = FECHA2.toString();
					}else{
						// Every other schedule text is passed unchanged to CalculaIncremento.
						FECHA2=CalculaIncremento.calculaIncremento(RESOL1.getTime(),INCREMENTO,Horario);
						TEXTO_FECHA = FECHA2.toString();
					}
				}
				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				// When a lookup failed, the stored value is kept but the field is still locked and
				// returned.
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Código Interno Componente de Servicio")) {
						if (consultasCompletas) {
							d.setValue(codigoComponente);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Encomienda")) {
						if (consultasCompletas) {
							d.setValue(encomienda);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Criticidad")) {
						if (consultasCompletas) {
							d.setValue(CRITICIDAD);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				// Written even when the lookups failed, so an empty computed priority replaces the
				// stored one.
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Prioridad")) {
						d.setValue(PRIORIDAD);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				// The date is stored as Date.toString() text.
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Fecha Resolucion")) {
						d.setValue(TEXTO_FECHA);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				// Receives the second entry of the calculation result.
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						d.setValue(tiempoRespuesta);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						d.setValue(tiempoResolucion);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
					}
				}

				// El campo "SMS Enviado" tiene el formato SMS-CRITICIDAD-PRIORIDAD-NUM
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("SMS Enviado")) {
						if (d.getValue() == null) {
							// First write of the marker: "NO", the current criticality and
							// priority, and a change count of 0.
							d.setValue("NO-"+CRITICIDAD+"-"+PRIORIDAD+"-0");
						}else{
							String VALOR = (String) d.getValue();

							// StringTokenizer skips empty tokens, so an empty criticality or
							// priority inside the value shifts the later parts forward.
							final StringTokenizer st = new StringTokenizer(VALOR,"-");

							int numero=1;
							String SMS = "";
							String CRI="";
							String PRI = "";
							String NUM = "";
							while (st.hasMoreTokens()) {
								if (numero==1) {SMS=st.nextToken();log.info("SMS: "+SMS);}
								if (numero==2) {CRI=st.nextToken();log.info("CRI: "+CRI);}
								if (numero==3) {PRI=st.nextToken();log.info("PRI: "+PRI);}
								if (numero==4) {NUM=st.nextToken();log.info("NUM: "+NUM);}
								numero++;
							}
							// Compares the stored pair with the current one, ignoring case. If
							// both still match, the marker is left as it is.
							if (!CRI.equalsIgnoreCase(CRITICIDAD) || !PRI.equalsIgnoreCase(PRIORIDAD)){
								if (NUM.equalsIgnoreCase("0")){
									d.setValue(SMS+"-"+CRITICIDAD+"-"+PRIORIDAD+"-1");
								}else{
									if (NUM.equalsIgnoreCase("1")){
										// Second change: the count goes to 2 and the pair from the
										// first change is kept. For example, "NO-Alta-Alta-1"
										// becomes "NO-Alta-Alta-2" whatever the new values are,
										// and with a count of 2 the marker stays unchanged from
										// then on.
										d.setValue(SMS+"-"+CRI+"-"+PRI+"-2");
									}
								}
							}
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			}else{
				// No component is chosen yet. The same component query as at registration fills
				// the choice list again.
				DB db = null;
				Connection conexion = null;
				db = new DB();

				List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
				List<Componente> listaComponentesServicio = new ArrayList<Componente>();

				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(),contactUser.getUserId(),conexion);

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}
				log.info("Tamaño de la lista: "+listaComponentesServicio.size());
			// When components exist, this block returns only the component field. The other fields
			// are returned only in the empty-list case below.
			if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
		
				for (DataTaskField d : this.getIncidentParams()) {
	
					if (d.getName().equals("Componentes del Servicio")) {
	
						for (Componente c : listaComponentesServicio) {
	
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());
	
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
							listaComponentesAnadidos.add(item);
								
							log.info("Componente a añadir:"+ c.getNombre());
							try {
								iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
								e.printStackTrace();
							}

						}
							d.setMandatory(true);
							LISTA_PARAM.add(d);
					}
				}
			}else{
				// Unlike registration, the field is locked here even if the query threw.
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
	
						d.setMandatory(true);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}	
				}
				
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Severidad")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				// CRITICIDAD and PRIORIDAD are still the empty strings declared for this block, so
				// both fields are set to empty text.
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						d.setValue(CRITICIDAD);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setValue(PRIORIDAD);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Fecha Resolucion")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Fecha Resolución Proveedor")) {
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("SMS Enviado")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);						
					}
				}
			}
			}
		}

		// Provider step: fills "Fecha Resolución Proveedor" once, from the current time plus the
		// provider hours stored at F1T1.
		if (tarea.contains("FFT1") ||  tarea.contains("FGT1")) {	
			
			String FechaAux = "";
			// Holds the value of "Tiempo Resolución Proveedor (horas)", the hour count added
			// below.
			String tiempoRespuestaProveedor = "";

			String PRIORIDAD = "";
			String SEVERIDAD = "";
			
			String SERVICIO = "";
			
			String FECHARES = "";
			
			// Each read maps a null value to "NULO". A field that is absent leaves "".
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}
			}			
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
				}
			}
			for (DataTaskField d : this.getIncidentParams()) {
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}
			}
			log.info("Fecha Res "+FECHARES);
			// Both null and an empty string count as not set. Without provider hours the stored
			// date is kept as well.
			if((!FECHARES.equals("NULO") && !FECHARES.equals("")) || tiempoRespuestaProveedor.equals("NULO") || tiempoRespuestaProveedor.equals("")){
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Componentes del Servicio")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Severidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
			}else{
				// Runs only when the provider date is still empty and the hour count is present,
				// so an existing provider date is not overwritten.
				Date FechaActual = new Date();
				
				FechaAux = FechaActual.toString();

				String horario = "";

				DB db = null;
				Connection conexion = null;
				db = new DB();

				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					horario= consultaNAOS.horarioComponente(getIncidentId(),conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}

	     		String Horario = "";
	     		Horario = horario;
	     		log.info("Horario del Servicio: "+Horario);
	     		log.info("Horario: "+Horario+"Servicio: "+SERVICIO+"Prioridad: "+PRIORIDAD+"Severidad: "+SEVERIDAD);

	     		// The pattern matches the layout of Date.toString() in English. The current time
	     		// therefore goes to text and back, losing its milliseconds.
	     		SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);

	     		Date fechaFinal = null;
	     		Date FECHA2 = null;
				String TEXTO_FECHA="";

				log.info("Valor de FECHAAUX"+FechaAux);
				try {
					// If parsing fails, fechaFinal stays null when it is handed to the Calendar.
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				log.info("Fecha final formateada: "+fechaFinal);
				
				Calendar RESOL1=Calendar.getInstance();
				RESOL1.setTime(fechaFinal);

				log.info("Fecha a la que sumar las horas="+tiempoRespuestaProveedor+" horas");

				// The hour count comes from "Tiempo Resolución Proveedor (horas)", which the F1T1
				// block writes as text. A missing value ("NULO") or an empty one takes the branch
				// above; Integer.parseInt throws NumberFormatException for other non-integer text.
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);

				log.info("Tiempo a añadir= "+tiempoaanadir);

				// Uses the same three-way rule as F1T1. For example, 24x7 with Alta and 8 hours
				// adds 8 clock hours, while 24x7 with Media and 8 hours is counted on "12x5".
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")){
					RESOL1.add(Calendar.HOUR,tiempoaanadir);
					FECHA2 = RESOL1.getTime();
					TEXTO_FECHA = FECHA2.toString();
				}else{
					if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")){
						FECHA2=CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir,"12x5");
						TEXTO_FECHA = FECHA2.toString();
					}else{
						FECHA2=CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir,Horario);
						TEXTO_FECHA = FECHA2.toString();
					}
				}
				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);

				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Clasificación Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Componentes del Servicio")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Severidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				// Locks the provider date as soon as it is written, so the next showing of this
				// form takes the first branch.
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}
			}
		}
		
		// Field objects appear in the order they were added. A name found twice in the incident
		// fields is added twice.
		return LISTA_PARAM;
	}


	/**
	 * Runs after a transition. Transitions containing F1F6, F1F9, F1FC, F1FG or F1FF, or equal to
	 * SDK_WFGEN_FRESOLUCION, may send an SMS, and a second set of transitions sends a mail. Any
	 * other transition only logs.
	 */
	public void postTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);	
		
		String SERVICIO = "";
		String SEVERIDAD ="";
		String CRITICIDAD = "";
		
if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC") || transicion.contains("F1FG") || transicion.contains("F1FF") || transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
			//VERIFICAMOS LA TRANSICION PARA ENVIAR EL SMS
			
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");	
			
			Boolean ENVIAR = false;
		    String VALOR = "";
		    
    					// Reads the marker written by getParameters at F1T1. A null value counts
    					// as "NULO", which skips the SMS.
    					for (DataTaskField d : this.getIncidentParams()) {				
    						if (d.getName().equals("SMS Enviado")) {
    							if (d.getValue() == null) {
    								VALOR = "NULO";
    							} else {
    								VALOR = (String) d.getValue();
    							}
    						}
    					}
					    // An absent field leaves "", which yields no tokens, so CRI stays empty
					    // and no SMS is sent.
					    if (!VALOR.equalsIgnoreCase("NULO")){
	    					final StringTokenizer st = new StringTokenizer(VALOR,"-");

				    		int numero=1;
	    					String SMS = "";
	    					String CRI="";
	    					String PRI = "";
	    					String NUM = "";
	    					// Splits the marker as "SMS-CRITICIDAD-PRIORIDAD-NUM". For example,
	    					// "NO-Alta-Alta-1" gives SMS "NO", CRI "Alta", PRI "Alta" and NUM "1".
	    					while (st.hasMoreTokens()) {
	    						if (numero==1) {SMS=st.nextToken();log.info(">>>>>>>>"+SMS);}
	    						if (numero==2) {CRI=st.nextToken();log.info(">>>>>>>>"+CRI);}
	    						if (numero==3) {PRI=st.nextToken();log.info(">>>>>>>>"+PRI);}
	    						if (numero==4) {NUM=st.nextToken();log.info(">>>>>>>>"+NUM);}
	    						numero++;
	    					}

	    					// For the F1 transitions, an SMS needs a stored Alta/Alta pair and a
	    					// first part other than "SI". "NO-Alta-Alta-1" qualifies and
	    					// "SI-Alta-Alta-1" does not.
	    					if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta") && !transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")){
	    						ENVIAR = true;
	    					}else{
	    						// SDK_WFGEN_FRESOLUCION ignores the first part: any stored
	    						// Alta/Alta pair qualifies.
	    						if (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta") && transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")){
	    							ENVIAR = true;
	    						}
	    					}	    											
    					}

    					if (ENVIAR) {
    					SERVICIO = "";
    					SEVERIDAD ="";
    					String TELEFONOS="";

    					// Values are cast without a null check here, so a missing choice reaches
    					// the calculation as null.
    					for (DataTaskField d : this.getIncidentParams()) {				
    						if (d.getName().equals("Componentes del Servicio")) {
    							SERVICIO = (String) d.getValue();
    						}
    						if (d.getName().equals("Severidad")) {
    							SEVERIDAD = (String) d.getValue();
    						}
    					}
    					
    					String criticidad = "";
    					String telefonos = "";
    					
    					DB db = null;
    					Connection conexion = null;
    					db = new DB();

    					// Criticality is looked up again rather than taken from the marker, so the
    					// final decision uses the current component data.
    					try {
    						conexion = db.getConnection();
    						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
    						criticidad = consultaNAOS.criticidad(getIncidentId(),conexion);

    						conexion = db.getConnection();
    						telefonos = consultaNAOS.telefonoComponente(getIncidentId(),conexion);

    					} catch (Exception e) {
    						log.error("Error en getParameters", e);
    					} finally {
    						db.freeConnection(conexion);
    					}

    					CRITICIDAD = criticidad;
    					TELEFONOS = telefonos;
    					
    					log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
	    				log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+CRITICIDAD+" ; Severidad: "+SEVERIDAD+" ; Tipo: ");
	    	    		// The stored marker only allows the send. CalculaEnvioSMSTicket still
	    	    		// decides from the fresh criticality and the current severity.
	    	    		if(CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD,SEVERIDAD,"Incidencia")){
	    					log.info("NAOSLOG : Enviar SMS");
	    					// Priority is written as Alta because both ways of setting ENVIAR
	    					// require the stored priority to be Alta.
	    					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+this.getIncidentId()+", Prioridad: Alta, Servicio: "+SERVICIO+". ";
	    					PasarelaSms.enviaNotificacionesSms(texto+"Mas información en el tique.",TELEFONOS);
	    				}else{
	    					log.info("NAOSLOG : NO Enviar SMS");
	    				}
			    }
			       
		}else{
			
			// These transitions mail a "pending information" notice with fixed contact text.
			if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB") || transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS") || transicion.contains("FJFL") || transicion.contains("FKFL") ) {
			//VERIFICAMOS ENVIO DE NOTIFICACION DE OFICIO
			 log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");	
			
			String tituloCorreo = "Pendiente Informacion";
			// Recipients are the ticket's creator and the contact e-mail, in that order.
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add(this.getCreatedUser().getMail());
			listaDistribucion.add(this.getContactEmail());
			String contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId() +"\n\n\n" 
					+"Pongase en contacto con el servicio de CAU a través del mailto:cau@soporte.example\n\n"
					+ "O a través del teléfono: 555000";

			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			}
			
		}
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");	
		
	}


		/**
		 * Returns false to block a transition and leaves a message through setOutputText. The
		 * checks run in order, and when several fail, each one calls setOutputText.
		 */
		public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);	
		// Starts as true, and each failed check below sets it to false.
		Boolean RESULTADO = true;
		// Whole-name match ignoring case, unlike the substring tests that follow.
		if (transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")) {
			Boolean CIERRE = false;
	
			for (DataTaskField d : this.getIncidentParams()) {				
				// Only a null value blocks. An empty string passes, and so does a field that is
				// absent.
				if (d.getName().equals("Motivo recategorizado") && d.getValue() == null) {					
					CIERRE = true;
				}
			}
			if (CIERRE) {
				setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		
			// Leaving the FF or FG provider states requires "Clasificación Proveedor", which the
			// provider step makes mandatory.
			if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK") || transicion.contains("FGFJ")) {
				Boolean CIERRE = false;
		
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Clasificación Proveedor") && d.getValue() == null) {					
						CIERRE = true;
					}
				}
				if (CIERRE) {
					setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
					RESULTADO=false;
				}
			}
			
			// Closing transitions require "Categorización Resolucion" to hold a value.
			if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM") || transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN") || transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {
				Boolean CIERRE = false;
		
				for (DataTaskField d : this.getIncidentParams()) {				
					if (d.getName().equals("Categorización Resolucion") && d.getValue() == null) {					
						CIERRE = true;
					}
				}
				if (CIERRE) {
					setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' para poder realizar esta transición");
					RESULTADO=false;
				}
			}
			
			// The presence check below runs only if no earlier check failed.
			if(RESULTADO){
			// "SDK_WFGEN_FRESOLUCION" does not contain "SD_", so it needs its own test to reach
			// the presence check.
			if(!transicion.contains("SD_") && !transicion.contains("SDK_WFGEN_FRESOLUCION")) {
					RESULTADO=true;
			}else{
				//COMPROBAMOS VALORES QUE NO ESTEN VACIOS
				String SERVICIO = "";
			    String PRIORIDADOLD ="";
			    String CRITICIDADOLD = "";
			    String FECHARES = "";
			    // Only null is mapped to "NULO". An empty or absent field leaves text that passes
			    // the checks below.
			    for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						if (d.getValue() == null) {
							SERVICIO = "NULO";
						} else {
							SERVICIO = (String) d.getValue();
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
			    
			    // Without a component the transition is refused at once. With a component,
			    // criticality, priority and resolution date must all be set, as F1T1 writes them.
			    if(!SERVICIO.equalsIgnoreCase("NULO")){	
			    	if(!CRITICIDADOLD.equalsIgnoreCase("NULO") && !PRIORIDADOLD.equalsIgnoreCase("NULO") && !FECHARES.equalsIgnoreCase("NULO")){	
			    		RESULTADO = true;
			    	}else{
			    		setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
			    		log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
			    		RESULTADO=false;
			    	}
			    }else{
			    	setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
			    	log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
			    	RESULTADO=false;
			    }
			    
			}
			}
			
			
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");	
		return RESULTADO;
	}
		
		/**
		 * Validates a save. For F1T1 it refuses the save when fresh lookups would change the
		 * stored classification, and at registration it refuses a component named "Sin
		 * Componentes".
		 */
		public boolean saveTask(String tarea, List<DataTaskField> arg1) {
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
			Boolean RESULTADO = true;

			// Reads the stored criticality, priority and code as the "OLD" side of the comparison
			// below.
			if (tarea.contains("F1T1")) { 
				String SERVICIO = "";
				String SEVERIDAD="";
			    String CATEGORIA="";
		
			    String CATEGORIANEW="";
			    
			    String PRIORIDADNEW="";
			    String PRIORIDADOLD="";
			    
			    String CRITICIDADNEW="NULO";
			    String CRITICIDADOLD="";
			    
			    String CODIGOOLD="";
			    String CODIGONEW="";
			    // A null value counts as "NULO". A stored "NULO" can differ from a recomputed
			    // value and block the save.
			    for (DataTaskField d : this.getIncidentParams()) {			    	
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
					
					if (d.getName().equals("Código Interno Componente de Servicio")) {
						if (d.getValue() == null) {
							CODIGOOLD = "NULO";
						} else {
							CODIGOOLD = (String) d.getValue();
						}
					}

				}
			    for (DataTaskField d : this.getIncidentParams()) {	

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

				}
			    
			    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);
			    for (DataTaskField d : this.getIncidentParams()) {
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
			    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);

			    // Both the component and the severity must be chosen before anything is
			    // recomputed.
			    if(!SERVICIO.equalsIgnoreCase("NULO") && !SEVERIDAD.equalsIgnoreCase("NULO")){	
			    
						String criticidad = "";
						String codigoComponente = "";

						DB db = null;
						Connection conexion = null;
						db = new DB();

						// If either lookup throws, its value stays "". For example, an empty
						// criticality then differs from a stored "Media", so the save is refused.
						try {
							conexion = db.getConnection();
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();
							criticidad = consultaNAOS.criticidad(getIncidentId(),conexion);				
							conexion = db.getConnection();
							codigoComponente = consultaNAOS.componentesServicio(getIncidentId(),conexion);

						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

							CODIGONEW = codigoComponente;
							
							// Uses the same rule as getParameters. For example, stored Media/Media
							// with the severity changed to Alta gives a new priority of Alta, so
							// the save is refused.
							PRIORIDADNEW = calculaPrioridad(criticidad,SEVERIDAD);
							log.info("NAOSLOG : Prioridad del servicio: "+PRIORIDADNEW);	
							CRITICIDADNEW = criticidad;
							log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
							log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=INSTI00 ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);	
							
							// Both sides are set to "NULO", so the category term of the comparison
							// never differs.
							CATEGORIANEW = "NULO";
							CATEGORIA = "NULO";
						
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA);
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW);
						
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
						// Ignores letter case. Any difference in priority, criticality or
						// component code refuses the save and asks the user to check the data.
						if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD) || !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD)) {
							
							RESULTADO = false;
							setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");

						}

			    }
			    else{
			    	setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
			    	RESULTADO = false;
			    }
			    
			    log.info("NAOSLOG : RESULTADO: " + RESULTADO);
				
							
			}
			
			String COMPONENTE = "";

			// At registration, the component "Sin Componentes" blocks finishing the record.
			if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
				for (DataTaskField d : this.getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						if (d.getValue() == null) {
							COMPONENTE = "NULO";
						} else {
							COMPONENTE = (String) d.getValue();
						}
					}
				}
				// Compared ignoring case. A null choice becomes "NULO" and is not blocked here.
				if (COMPONENTE.equalsIgnoreCase("Sin Componentes")) {

					RESULTADO = false;
					setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");

				}
				log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			
			}
		// True unless a check above refused the save. Task names matching neither block are always
		// accepted.
		return RESULTADO;

		}
		
	}
