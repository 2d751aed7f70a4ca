/*
 * Supplies the custom workflow logic for service-desk tickets by overriding the hooks of
 * DataTaskExternalPlus. getParameters builds the field list a task form shows, preTransaction vets
 * a transition before it runs, postTransaction sends notifications after it, and saveTask checks
 * and completes data when a task is saved. Every method reads and changes the ticket's fields
 * through getIncidentParams(), matching each field by its display name. Problems are reported
 * through setOutputText together with a false return. Database lookups open one DB connection per
 * block and free it in finally, and the checks comprobar and comprobarCamposTrabajoProgramado are
 * reused by the other methods.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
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
 * Clase que proporciona gestión de lógica de procesos adicional.
 */
public class PEEPO1_1 extends DataTaskExternalPlus {

	/**
	 * One logger for the class, shared by all methods. It only records progress and caught
	 * exceptions and does not change control flow.
	 */
	private static Log log = LogFactory.getLog( PEEPO1_1.class );

	
	/**
	 * Returns true only when exactly one field named Catálogo de peticiones - Subclasificación
	 * holds a non-empty value; otherwise it sets an error text and returns false. preTransaction
	 * calls it for some IN_JPO_AB_ transitions, and saveTask calls it for FFT1 tasks and the
	 * data-registration task, so the same rule guards both saving and moving the ticket.
	 */
	public boolean comprobar(){
		
		log.info("Entramos en el método comprobar");
		
		boolean RESULTADO=true;
		Boolean CIERRE=false;
		Boolean CIERRE2=false;
		Boolean CIERRE3=false;
		String TIPO="";
		int contador = 0;
		
		// TIPO is assigned here rather than read from a ticket field, and the type tests below
		// compare against this value.
		TIPO="Petición";
		
		// Counts matching fields whose value is neither null nor the empty string. If the name
		// appears on several fields, each filled one adds one, so the count can exceed one.
		for(DataTaskField d:getIncidentParams()){
        	if(d.getName().equals("Catálogo de peticiones - Subclasificación")
        			&& d.getValue()!=null && !d.getValue().equals("")){
        		contador= contador+1;
        	}
        }
		
		// The count is logged before the rules are applied, so the log shows the input the
		// decision was based on.
		log.info("NAOSLOG : Valor del contador"+contador);
		
		// This rule is for the non-request types: on those, any chosen subclassification raises
		// CIERRE.
		if((TIPO.equalsIgnoreCase("Incidencia")||TIPO.equalsIgnoreCase("Trabajo Programado")||
				TIPO.equalsIgnoreCase("Documentación")||TIPO.equalsIgnoreCase("Reclamación")||TIPO.equalsIgnoreCase("Consulta"))&&contador>0){
			CIERRE=true;
		}
		
		if(TIPO.equalsIgnoreCase("Petición")){
			// For a request, a count of 0 or more than 1 raises CIERRE2, and more than 1 also
			// raises CIERRE3. For example, a count of 2 raises both, while a count of 1 raises
			// neither and RESULTADO stays true.
			if(contador==0||contador>1){
				CIERRE2=true;
			}
			if(contador>1){
				CIERRE3=true;
			}
		}
		
		// The three flag checks run in this order. With a count of 2, the general message is
		// passed to setOutputText first and the SOLO message last.
		if(CIERRE==true){
			setOutputText("Solo se debe de seleccionar una petición cuando el tipo sea Petición");
			RESULTADO=false;
		}
		
		if(CIERRE2==true){
			setOutputText("Debe de seleccionar un tipo de petición");
			RESULTADO=false;
		}
		
		if(CIERRE3==true){
			setOutputText("Debe de seleccionar SOLO un tipo de petición");
			RESULTADO=false;
		}
		
		log.info("NAOSLOG : Resultado de comprobar valores:"+RESULTADO);
		log.info("NAOSLOG : Salimos del método comprobar");
		// Callers use this value as their own result or as the starting value of their checks.
		return RESULTADO;
		
	}
	
	/**
	 * Validates the scheduled-work start fields. A null start date or a null start hour raises
	 * CIERRE, and an hour text not in hh:mm form raises CIERRE2. Either flag makes the method
	 * return false after setting its message. getParameters and saveTask call it only when the
	 * ticket type reads Trabajo Programado.
	 */
	public boolean comprobarCamposTrabajoProgramado(){
		
		log.info("NAOSLOG : Entramos en el método comprobar");
		boolean RESULTADO=true;
		Boolean CIERRE=false;
		Boolean CIERRE2=false;
		// Empty until the hour field is read. NULO marks a null hour, so the format check is
		// skipped for it.
		String HORAINICIO="";
		
		// Only null counts as missing here; an empty date value passes this check.
		for(DataTaskField d:getIncidentParams()){
			if(d.getName().equals("Trabajo Programado F. Inicio")){
				if(d.getValue()==null){
					CIERRE=true;
				}
			}
		}
				
		for(DataTaskField d:getIncidentParams()){
			// A null hour counts as missing and is tagged NULO; any other value goes through the
			// format check.
			if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")){
				if(d.getValue()==null){
					HORAINICIO = "NULO";
					CIERRE=true;
				}else{
					//VEMOS QUE EL FORMATO SEA CORRECTO (hh:mm, hora y minutos validos)
					HORAINICIO=(String)d.getValue();
					
					// The raw hour text and its length are logged before checking, which shows why
					// a value was rejected.
					log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: "+HORAINICIO);
					log.info("NAOSLOG : LONGITUD: "+HORAINICIO.length());
					
					//SI ES NULO SALTA ESTA VALIDACION
					if(!HORAINICIO.equals("NULO")){
						// Only a text of exactly five characters is inspected. Any other length
						// raises CIERRE2, and the break ends the scan of the parameter list, so no
						// later field is examined.
						if(HORAINICIO.length()>5 || HORAINICIO.length()<5)
						{
						   CIERRE2=true;
						   break;
						}else{
							char a=HORAINICIO.charAt(0);
							char b=HORAINICIO.charAt(1);
							char c=HORAINICIO.charAt(2);
							char e=HORAINICIO.charAt(3);
							// Characters are compared by code. A first digit above 2, or a 2
							// followed by a digit above 3, fails, so 24:00 and 30:15 fail while
							// 23:59 passes.
							if (      (((a=='2') && (b>'3')) || (a>'2')     )   )
							{
							   CIERRE2=true;
							}
							
							// Only the tens digit of the minutes is checked, and a value above 5
							// fails: 12:60 fails and 12:59 passes. The fifth character is not
							// examined.
							if (  e>'5' )
							{
							   CIERRE2=true;
							}	
							
							// The middle character must be a colon, so 12.30 fails even though its
							// digits pass.
							if(c!=':'){
								CIERRE2=true;
								
							}
						}
					}
				}
			}
		}
		
		log.info("NAOSLOG : CIERRE: "+CIERRE.toString());
		log.info("NAOSLOG : CIERRE2: "+CIERRE2.toString());
		
		// Both flags can be set together. In that case the format message is passed to
		// setOutputText after the missing-fields message.
		if(CIERRE==true){
			setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
			RESULTADO=false;
		}
		
		if(CIERRE2==true){
			
			setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
			RESULTADO=false;
		}
		
		// A false result makes getParameters skip its computed branch and makes saveTask return
		// before comparing any values.
		return RESULTADO;
	}

	/*
	 * Devuelve los parametros a mostrar en la tarea indicada
	 * 
	 * @see es.pelvovio.servicedesk.external.DataTaskExternalPlus#getParameters(java.lang.String)
	 */
	public List<DataTaskField>	getParameters( String tarea ) {
		
		// Builds the list of fields the form shows for task code tarea. Codes containing FFT1 work
		// out criticality, priority and resolution dates from queries and the request catalog.
		// Codes containing FGT1 work out the provider resolution date. Fields from
		// getIncidentParams() get their value and their mandatory and disabled flags set, then go
		// into LISTA_PARAM in loop order. A code containing neither returns an empty list.
		log.info("NAOSLOG : Entramos en PRETAREA: "+tarea);
		
		// RESULTADO and RESULTADO2 choose between the default-field branch and the computed branch
		// of the FFT1 part.
		boolean RESULTADO=true;
		boolean RESULTADO2=true;
		
		String TIPO="";
		String TIPOAUX="";
		String PROYECTOSTI="";
		// Hour counts stored as text, filled from CalculaHorasIncrementoTicket and written into
		// the provider time fields. They stay empty when no calculation runs.
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		
		// The returned list. It holds the same field objects the loops below change, and a name
		// found on several fields adds each of them.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		TIPO="Petición";
		
		//CODIGO PRETAREA FFT1
		if (tarea.contains("FFT1")){
			
			TIPO="Petición";
			
			String COMPONENTE="";
			DB db = null;
			Connection conexion = null;
			// Each query block creates a DB, takes a connection and frees it in finally, so the
			// connection is also released after a failure.
			db = new DB();
			// If the query throws, COMPONENTE is set to NULO, so later tests against "NULO"
			// treat the component as unknown.
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				// The component is looked up by incident id rather than read from the form, so it
				// reflects what is stored for the ticket.
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE="NULO";
			}finally{
				db.freeConnection(conexion);
			}
			
			// TIPO holds Petición at this point, so every field named TipoAux is set to that text.
			if(!TIPO.equalsIgnoreCase("NULO")){
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("TipoAux")){
		        		TIPOAUX=TIPO;
		        		d.setValue(TIPOAUX);
		        	}
		        }
			}
			
			// Starts as NULO and keeps that value for a null or empty field. If several fields
			// share the name, the last one read wins.
			String SUBCLASIFICACION="NULO";
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Catálogo de peticiones - Subclasificación")){
	        		if((d.getValue()==null)||(d.getValue().equals(""))){
	        			SUBCLASIFICACION="NULO";
	        		}else{
	        			SUBCLASIFICACION=(String)d.getValue();
	        		}
	        	}
	        }
			
			log.info("Valor del COMPONENTE : " + COMPONENTE);
			log.info("Valor de la clasificación : " + SUBCLASIFICACION);
			
			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: "+TIPOAUX);
			
			// The start-field check runs only for scheduled work. A false result leaves RESULTADO2
			// false, so neither branch below adds fields and this part contributes nothing to the
			// list.
			if(TIPO.equals("Trabajo Programado")){
				RESULTADO2=comprobarCamposTrabajoProgramado();
			}
			
			// RESULTADO is set to true, so the computed branch below runs whenever RESULTADO2 is
			// also true.
			RESULTADO = true;
			log.info("NAOSLOG : RESULTADO: "+RESULTADO);

			log.info("RESULTADO: "+RESULTADO);
			
			// Default branch. It marks component and severity mandatory, shows the computed fields
			// disabled with their stored values, and clears and disables the request catalog
			// fields.
			if(RESULTADO==false&&(TIPO.equals("Consulta")||TIPO.equals("Documentación")||TIPO.equals("Reclamación")||TIPO.equals("Incidencia"))){
				
		        log.info("Cargamos los parámetros por defecto");
		        
		        //INICIO LISTA DE PARAMETROS
		        for(DataTaskField d:getIncidentParams()){
		        	// Every loop scans the whole parameter list, so each field with a matching
		        	// name is changed and added.
		        	if(d.getName().equals("Componentes del Servicio")){
		        		d.setMandatory(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
		        
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Severidad")){
		        		d.setMandatory(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
		        
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Criticidad")){
		        		// Criticality, priority and the dates are disabled here without new
		        		// values, so the form shows whatever was stored before.
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
		        
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Prioridad")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
		        
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolucion")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
		        
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolución Proveedor")){
		        	}		        	
		        }
				
				// Setting null before disabling clears any request picked earlier, so a ticket of
				// another type carries no catalog selection.
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Proyectos TI")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Planificación Tecnológica")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Mantenimiento de CPD")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
		        		d.setValue(null);
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
			}else if(RESULTADO==true&&RESULTADO2==true){
			
			//PARAMETROS CONFIGURADOS POR DEFECTO EN LA DEFINICIÓN DE LA TAREA
			String SEVERIDAD="";
			// Working values of the computed branch. FECHA and HORA hold the creation date and
			// time. FECHA2 and TEXTO_FECHA hold the date reached after INCREMENTO hours, and
			// FECHARESOLUCION and TEXTO_FECHA_RESOLUCION the one reached after TRESOLUCION hours.
			String PRIORIDAD="";
	    	String CRITICIDAD="";
	    	Date FECHA=null;
	    	Time HORA=null;
	    	Date FECHA2=null;
	    	Date FECHARESOLUCION=null;
	    	String Horario = null;
	    	String TEXTO_FECHA="";
	    	String TEXTO_FECHA_RESOLUCION="";
	    	int INCREMENTO=0;
	    	int TRESPUESTA=0;
	    	int TRESOLUCION=0;
	    	// Receives the result of obtieneIncremento, read by position: index 0 is the
	    	// increment, 1 the response time and 2 the resolution time.
	    	ArrayList<Integer> resultados = new ArrayList<Integer>();
	        
	        // TIPO is reassigned to Petición on every pass. Only the severity value is read; it
	        // maps to NULO when null, and the last field with that name wins.
	        for(DataTaskField d:getIncidentParams()){
	        	
	        	TIPO="Petición";
	        	
	        	if(d.getName().equals("Severidad")){
	        		if(d.getValue()==null){
	        			SEVERIDAD="NULO";
	        		}else{
	        			SEVERIDAD=(String)d.getValue();
	        		}
	        	}
	        	
	        }
	        
	        //VALIDACION DE PARAMETROS Y CALCULO E INTRODUCCION DE LOS NUEVOS VALORES EN CASO DE SER NECESARIO
	        //EN FUNCION DE LOS VALORES DE Componente y Subclasificacion
	        log.info("Componente del Servicio: " + COMPONENTE);
	        // Both the component and the subclassification must be known for the calculations.
	        // Otherwise, the branches at the end of this block only write a prompt into Fecha
	        // Resolucion, and the component prompt takes precedence when both are missing.
	        if(!COMPONENTE.equalsIgnoreCase("NULO") && !SUBCLASIFICACION.equalsIgnoreCase("NULO")){
	        	
	        	// Incident path. It reads the component again, then the criticality and the
	        	// component's schedule, and derives priority from criticality and severity.
	        	if (TIPO.equalsIgnoreCase("Incidencia")) {

					String criticidad = "";
					String horario = "";
							        		
	        		db = new DB();
	        		try {
	        			conexion = db.getConnection();
	        			ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
	        			// Unlike the first lookup, a failure here does not reset COMPONENTE, so
	        			// the value from the first lookup is kept.
	        			COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
	        			log.info("Componente del Servicio: "+ COMPONENTE);
	        			if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
	        				COMPONENTE="NULO";
	        			}
	        		} catch (Exception e) {
	        			log.error("Error en getParameters", e);
	        		}finally{
	        			db.freeConnection(conexion);
	        		}
	        		
					db = new DB();
					try {
						conexion = db.getConnection();
						// Criticality and schedule share one connection. If the criticality query
						// throws, the schedule query is skipped and horario stays empty.
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						// Obtenemos Criticidad del resultado de la consulta
						criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
						// Obtenemos Horario del resultado de la consulta
						horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
						
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {
						db.freeConnection(conexion);
					}
					
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					// UtilidadesPortales.calculaPrioridad derives the priority from the queried
					// criticality and the severity chosen on the form.
					PRIORIDAD= UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);
					log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);
					
					CRITICIDAD = criticidad;
					log.info("NAOSLOG : Criticidad del servicio: "+ CRITICIDAD);
					
					Horario = horario;
					log.info("NAOSLOG : Horario del servicio: "+ CRITICIDAD);
					
					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00" + " ; Prioridad="
							+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD+ " ; Horario="+ Horario);
					
					// Obtenemos fecha y hora de creación de la incidencia
					SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno
							.getDataIncident(getIncidentId());
					// The creation date and time come back as separate values and are merged into
					// one calendar below.
					FECHA = InformacionBD.getFechaCreacion();
					HORA = InformacionBD.getHoraCreacion();
					log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
					log.info("Asociamos hora creacion de la incidencia WS: " + HORA);
					
					log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
					log.info("NAOSLOG : Tipo de Ticket"+ TIPO);
					// The increment table is chosen by ticket type, computed priority and the
					// component's schedule.
					CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
					// Obtenemos incremento de horas
					resultados = calculoi.obtieneIncremento();
					// A result with fewer than three entries makes these get calls throw
					// IndexOutOfBoundsException, which is not caught here.
					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					// The response and resolution counts are kept as text because the provider
					// time fields receive them as text.
					tiempoRespuesta = Integer.toString(TRESPUESTA);
					tiempoResolucion = Integer.toString(TRESOLUCION);
					
					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION+ " horas");
					
					log.info("NAOSLOG : Llamada a CalculaTipoTicket");
					log.info("NAOSLOG : Resultado. Incremento="+ INCREMENTO + " horas");
										
					Calendar RESOL1=Calendar.getInstance();
					Calendar RESOL2=Calendar.getInstance();
					Calendar FECHA1=Calendar.getInstance();
					FECHA1.setTime(FECHA);
					Calendar HORA1=Calendar.getInstance();
					HORA1.setTime(HORA);
					// Both calendars take the day from FECHA and the clock time from HORA. For a
					// creation date on the 3rd with time 14:20:05, both hold the 3rd at 14:20:05.
					// Calendar.set leaves the milliseconds from getInstance() in place.
					RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DATE), HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
					RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DATE), HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
					
					// A 24x7 schedule with Alta priority adds plain clock hours: 4 hours from
					// 22:00 gives 02:00 the next day. RESOL1 takes INCREMENTO and RESOL2 takes
					// TRESOLUCION, so the two dates usually differ.
					if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
						// Sumamos el incremento a la fecha de creación de la
						// incidencia para obtener la fecha de resolución
						RESOL1.add(Calendar.HOUR, INCREMENTO);
						FECHA2 = RESOL1.getTime();
						TEXTO_FECHA = FECHA2.toString();
						
						RESOL2.add(Calendar.HOUR, TRESOLUCION);
						FECHARESOLUCION = RESOL2.getTime();
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
						

					} else if (Horario.equalsIgnoreCase("24x7")
							&& !PRIORIDAD.equalsIgnoreCase("Alta")) {

						// A 24x7 schedule with any other priority is passed to CalculaIncremento
						// with 12x5 as the schedule. Every other schedule is passed through
						// unchanged in the last branch.
						FECHA2 = CalculaIncremento.calculaIncremento(
								RESOL1.getTime(), INCREMENTO, "12x5");
						TEXTO_FECHA = FECHA2.toString();
						FECHARESOLUCION = CalculaIncremento.calculaIncremento(
								RESOL2.getTime(), TRESOLUCION, "12x5");
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

					} else {

						FECHA2 = CalculaIncremento.calculaIncremento(
								RESOL1.getTime(), INCREMENTO, Horario);
						TEXTO_FECHA = FECHA2.toString();
						FECHARESOLUCION = CalculaIncremento.calculaIncremento(
								RESOL2.getTime(), TRESOLUCION, Horario);
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
					}

					log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "
									+ TEXTO_FECHA);

					// INICIO LISTA DE PARAMETROS
					for (DataTaskField d : getIncidentParams()) {
						// Clasificación Proveedor, component and severity become mandatory. The
						// computed criticality, priority, dates and times are written and disabled
						// so they cannot be edited.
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
							// Dates are stored as Date.toString() text in the layout EEE MMM dd
							// HH:mm:ss zzz yyyy. The FGT1 part builds and parses text in the same
							// layout.
							d.setValue(TEXTO_FECHA);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName()
								.equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							d.setValue(tiempoRespuesta);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName()
								.equals("Tiempo Resolución Proveedor (horas)")) {
							d.setDisabled(true);
							d.setValue(tiempoResolucion);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolución Proveedor")) {
							d.setDisabled(true);
							// The provider date comes from the resolution hours, while Fecha
							// Resolucion above comes from the increment.
							d.setValue(TEXTO_FECHA_RESOLUCION);
							LISTA_PARAM.add(d);

						}
					}

				} else if (TIPO.equalsIgnoreCase("Petición")) {
	        		
	        		// Request path. The subclassification chosen on the form selects a catalog
	        		// entry that supplies priority and request type. Criticality, the Encomienda
	        		// value and the component code come from the database.
	        		String PETICION="";
	        		Boolean RESULTADOPETICION=true;
	        		RESULTADOPETICION=true;
	        		log.info("NAOSLOG : RESULTADO DENTRO DE PETICIÓN: "+RESULTADOPETICION);
					log.info("NAOSLOG : PETICION: "+PETICION);
					log.info("NAOSLOG : TIPO: "+TIPO);
	        		
					if (RESULTADOPETICION) {

						// A null subclassification sets PROYECTOSTI to NULO but leaves PETICION
						// empty, so the catalog match below looks for an entry with an empty name.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals(
									"Catálogo de peticiones - Subclasificación")) {
								if (d.getValue() == null) {
									PROYECTOSTI = "NULO";

								} else {
									PROYECTOSTI = (String) d.getValue();
									PETICION = PROYECTOSTI;
								}
							}
						}

						ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
						LeerFichero lee = new LeerFichero();
						try {
							// If the catalog file cannot be found, the error is logged and the
							// list stays empty. No entry then matches, PRIORIDAD stays empty and
							// TIPO stays Petición.
							peticiones = lee.devolverTodasPeticiones();
						} catch (FileNotFoundException e) {
							log.error("Error: " + e.toString());
							e.printStackTrace();
						}
						
						String criticidad = "";
						String encomienda = "";
						String codigoComponente = "";
						boolean consultasCompletas = false;
		        		
        		// All three lookups run in one try block. consultasCompletas turns true only after
        		// the last one returns, so a failure in any of them leaves the stored Criticidad,
        		// Encomienda and component code untouched below.
        		db = new DB();
        		try {
        			conexion = db.getConnection();
        			ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
        			//Obtenemos Criticidad del resultado de la consulta
        			criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
        			
			    		//Obtenemos la Encomienda y el Código del Componente
					conexion = db.getConnection();
					encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);
					
					conexion = db.getConnection();
					codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
					consultasCompletas = true;
					
					}catch (Exception e) {
	        			log.error("Error en getParameters", e);
	        		}finally{
	        			
	        			db.freeConnection(conexion);
	        			
	        		}
					
					log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());

					// Entries are compared ignoring case, and each match overwrites the previous
					// one. With two entries named X whose priorities are Media and then Alta,
					// PRIORIDAD ends as Alta.
					for (Peticion peticion : peticiones) {

						if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
							PRIORIDAD = peticion.getPrioridad();
							// TIPO now takes the request type from the catalog, and the type tests
							// after this branch read the new value. A catalog type such as Trabajo
							// Programado or Consulta therefore also runs that type's block further
							// down.
							TIPO = peticion.getTipoPeticion();
						}
					}
					log.info("NAOSLOG : PETICIÓN: " + PETICION);
					log.info("NAOSLOG : TIPO: " + TIPO);
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					CRITICIDAD = criticidad;
					// Requests use the 12x5 schedule, so neither 24x7 branch below applies, and
					// both dates come from CalculaIncremento.
					Horario = "12x5";//HORARIO ES 12x5 PARA PETICIONES
					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE
							+ " ; Version=TIRPORTV01" + " ; Prioridad="
							+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD
							+ " ; Horario="+ Horario);
					// Obtenemos fecha y hora de creación de la incidencia
					SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
					FECHA = InformacionBD.getFechaCreacion();
					HORA = InformacionBD.getHoraCreacion();
					log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
					log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: "+ HORA);
					
					log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
					log.info("NAOSLOG : Tipo de Ticket" + TIPO);
					// The increment table is chosen by the catalog request type, the catalog
					// priority and the schedule.
					CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
					
					resultados = calculoi.obtieneIncremento();
					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					tiempoRespuesta = Integer.toString(TRESPUESTA);
					tiempoResolucion = Integer.toString(TRESOLUCION);

					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO
							+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA
							+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION
							+ " horas");
					
					log.info("NAOSLOG : Llamada a CalculaTipoTicket");
					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO
							+ " horas");
					// Tomamos la fecha y hora de creacion
					Calendar RESOL1 = Calendar.getInstance();
					Calendar RESOL2 = Calendar.getInstance();
					Calendar FECHA1 = Calendar.getInstance();
					FECHA1.setTime(FECHA);
					Calendar HORA1 = Calendar.getInstance();
					HORA1.setTime(HORA);
					// The creation day and clock time are merged exactly as in the incident path,
					// including the milliseconds carried over from getInstance().
					RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1
							.get(Calendar.DATE), HORA1
							.get(Calendar.HOUR_OF_DAY), HORA1
							.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
					RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1
							.get(Calendar.DATE), HORA1
							.get(Calendar.HOUR_OF_DAY), HORA1
							.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

					if (Horario.equalsIgnoreCase("24x7")
							&& PRIORIDAD.equalsIgnoreCase("Alta")) {
						// Sumamos el incremento a la fecha de creación de la
						// incidencia para obtener la fecha de resolución
						RESOL1.add(Calendar.HOUR, INCREMENTO);
						FECHA2 = RESOL1.getTime();
						TEXTO_FECHA = FECHA2.toString();
						RESOL2.add(Calendar.HOUR, TRESOLUCION);
						FECHARESOLUCION = RESOL2.getTime();
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

					} else if (Horario.equalsIgnoreCase("24x7")
							&& !PRIORIDAD.equalsIgnoreCase("Alta")) {

						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1
								.getTime(), INCREMENTO, "12x5");
						TEXTO_FECHA = FECHA2.toString();
						FECHARESOLUCION = CalculaIncremento.calculaIncremento
										(RESOL2.getTime(), TRESOLUCION, "12x5");
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();

					} else {

						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1
								.getTime(), INCREMENTO, Horario);
						TEXTO_FECHA = FECHA2.toString();
						FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2
										.getTime(), TRESOLUCION, Horario);
						TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
					}

					log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "
									+ TEXTO_FECHA);

					// INICIO LISTA DE PARAMETROS

					for (DataTaskField d : getIncidentParams()) {
						// The same three mandatory fields as in the incident path.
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
						// The request catalog fields are listed without changes, so the user can
						// still change the chosen request on this form.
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
						if (d.getName().equals(
								"Pet. Gestión de las Comunicaciones y de la Seguridad")) {
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d
								.getName()
								.equals(
										"Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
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
						if (d
								.getName()
								.equals(
										"Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
							LISTA_PARAM.add(d);
						}
					}
					
					//COMPONENTE CODIGO
					for(DataTaskField d:getIncidentParams()){
						// The component code and the encomienda come from the queries above and
						// are shown read-only. A failed query keeps their stored values.
						if(d.getName().equals("Código Interno Componente de Servicio")){
							if(consultasCompletas){
								d.setValue(codigoComponente);
							}
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
						}

					}
					
				    //ENCOMIENDA
				    for(DataTaskField d:getIncidentParams()){
						if(d.getName().equals("Encomienda")){
							if(consultasCompletas){
								d.setValue(encomienda);
							}
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
						}

					}

					// Criticidad is overwritten only when every query finished, as with the
					// component code and the Encomienda value.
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
							// Prioridad is written even when no catalog entry matched, in which
							// case it becomes empty.
							d.setValue(PRIORIDAD);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Categoría de petición")) {
							// Categoría de petición shows the catalog request type as read-only
							// text.
							d.setValue(TIPO);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Fecha Resolucion")) {
							// Both dates here were computed from the creation time through
							// CalculaIncremento with the 12x5 schedule.
							d.setValue(TEXTO_FECHA);
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d.getName()
								.equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							d.setValue(tiempoRespuesta);
							LISTA_PARAM.add(d);
						}
					}

					for (DataTaskField d : getIncidentParams()) {
						if (d
								.getName()
								.equals("Tiempo Resolución Proveedor (horas)")) {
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
					
				}else{
					
                    // Branch for types other than Incidencia and Petición. The component is
                    // mandatory, and each request catalog field gets its choices from its own list
                    // file before being shown.
                    for (DataTaskField d : getIncidentParams()) {
						if (d.getName().equals("Componentes del Servicio")) {
							d.setMandatory(true);
							LISTA_PARAM.add(d);
						}
					}
	                    
                    // CARGA DE LAS LISTAS DE PETICIONES DESDE LOS FICHEROS
    				
                    	List<ItemDataTaskField> listaItemAnadidos = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos2 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos3 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos4 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos5 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos6 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos7 = new ArrayList<ItemDataTaskField>();
    					List<ItemDataTaskField> listaItemAnadidos8 = new ArrayList<ItemDataTaskField>();
    					
    					// One list per catalog field. A list stays empty when its file is missing,
    					// and the field is then shown without added choices.
    					ArrayList<Peticion> lineasProyectosTI = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasPlanificacion = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasMantenimientoCPD = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasGestionComunicaciones = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasGestionSistemas = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasGestionBBDD = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasGestionAplicaciones = new ArrayList<Peticion>();
    					ArrayList<Peticion> lineasGestionServiciosRespaldados = new ArrayList<Peticion>();
    					
    					/* LINEAS DE PETICION 1. PROYECTOS TI */
    					LeerFichero l = new LeerFichero();
    					try {
    						lineasProyectosTI = l.devolverLineasPeticiones("ProyectosTI");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Proyectos TI")){
    							for (Peticion f : lineasProyectosTI) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								// The request name serves as both arguments of the item.
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    								listaItemAnadidos.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										// Each item is passed separately to
										// iClassesExternalService.addElementToList with the
										// incident id and the field name. A failure is logged and
										// the loop moves on to the next item.
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							// The field is added once, after its items, even when its file
    							// could not be read.
    							LISTA_PARAM.add(d);
    						}
    					}
    					
    					/* LINEAS DE PETICION 2. PLANIFICACION TECNOLOGICA */
    					LeerFichero l2 = new LeerFichero();
    					try {
    						// The same steps for the Pet. Planificación Tecnológica field, read
    						// under its own file key.
    						lineasPlanificacion = l2.devolverLineasPeticiones("PlanificacionTecnologica");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Planificación Tecnológica")){
    							for (Peticion f : lineasPlanificacion) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos2.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}
    					
    					/* MANTENIMIENTO CPD */
    					LeerFichero l3 = new LeerFichero();
    					try {
    						lineasMantenimientoCPD = l3.devolverLineasPeticiones("MantenimientoCPD");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Mantenimiento de CPD")){
    							for (Peticion f : lineasMantenimientoCPD) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos3.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}    					
    					
    					/* GESTION COMUNICACIONES */
    					LeerFichero l4 = new LeerFichero();
    					try {
    						lineasGestionComunicaciones = l4.devolverLineasPeticiones("GestionComun");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
    							for (Peticion f : lineasGestionComunicaciones) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos4.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}
    					
    					/* GESTION SISTEMAS */
    					LeerFichero l5 = new LeerFichero();
    					try {
    						lineasGestionSistemas = l5.devolverLineasPeticiones("GestionSist");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
    							for (Peticion f : lineasGestionSistemas) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos5.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}

    					/* GESTION BBDD */
    					LeerFichero l6 = new LeerFichero();
    					try {
    						lineasGestionBBDD = l6.devolverLineasPeticiones("GestionBBDD");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
    							for (Peticion f : lineasGestionBBDD) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos6.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}						
    					
    					/* GESTION APLICACIONES */
    					LeerFichero l7 = new LeerFichero();
    					try {
    						lineasGestionAplicaciones = l7.devolverLineasPeticiones("GestionApli");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
    							for (Peticion f : lineasGestionAplicaciones) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos7.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}  					    					
    					
    					/* GESTION SERVICIOS RESPALDADOS */
    					LeerFichero l8 = new LeerFichero();
    					try {
    						// The last catalog file key. After this loop, all eight catalog fields
    						// have been listed, each after its own choices.
    						lineasGestionServiciosRespaldados = l8.devolverLineasPeticiones("GestionServiciosResp");
    					} catch (FileNotFoundException e1) {
    						log.error("ERROR" + e1.toString());
    						e1.printStackTrace();
    					}
    					
    					for(DataTaskField d:getIncidentParams()){
    						if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
    							for (Peticion f : lineasGestionServiciosRespaldados) { 
    								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + f);
    								
    								ItemDataTaskField item = new ItemDataTaskField(f.getNombre(), f.getNombre());
    							    listaItemAnadidos8.add(item);
    								log.info("NAOSLOG : Elementos a AÑADIR:"+f.getNombre());
    								
    								try {
										this.iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
    							} 
    							LISTA_PARAM.add(d);
    						}
    					}					
    					
    					//FIN CARGAR E INSERTAR EN LA LISTA		                    
	                    
	                    for(DataTaskField d:getIncidentParams()){
				        	// No criticality, priority, date or time was computed in this branch.
				        	// The fields below therefore receive the empty starting values of
				        	// those variables, and Categoría de petición receives the current
				        	// TIPO.
				        	if(d.getName().equals("Severidad")){
				        		d.setMandatory(true);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
				        
				        for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Criticidad")){
				        		d.setValue(CRITICIDAD);
				        		d.setDisabled(true);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
				        
				        for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Prioridad")){
				        		d.setValue(PRIORIDAD);
				        		d.setDisabled(true);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
				        
				        for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Categoría de petición")){
				        		d.setValue(TIPO);
				        		d.setDisabled(true);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
				        
				        for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Fecha Resolucion")){
				        		d.setValue(TEXTO_FECHA);
				        		d.setDisabled(true);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
						
						for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
				        		d.setDisabled(true);
				        		d.setValue(tiempoRespuesta);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
						
						for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
				        		d.setDisabled(true);
				        		d.setValue(tiempoResolucion);
				        		LISTA_PARAM.add(d);
				        	}		        	
				        }
						
						for(DataTaskField d:getIncidentParams()){
				        	if(d.getName().equals("Fecha Resolución Proveedor")){
				        	}		        	
				        }		        
	        		
					}
					
				} //FIN SI ES PETICION
				
				/*-------------------------INICIO CALCULOS PARA TRABAJO PROGRAMADO---------------------------------*/

					Date FECHAINICIO=null;
					String HORAINICIO="";
					Long TIEMPORESOLUCION = null;
					
					// Scheduled-work block. It runs when TIPO reads Trabajo Programado, a value
					// that can come from the catalog match in the request path.
					if (TIPO.equalsIgnoreCase("Trabajo Programado")){
	
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Trabajo Programado F. Inicio")){
			        		if(d.getValue()==null){
			        			FECHAINICIO=null;
			        		}else{
			        			// The start date must hold a Date and the resolution hours a Long.
			        			// Any other value type throws ClassCastException at these casts.
			        			FECHAINICIO=(Date)d.getValue();
			        		}
			        	}
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")){
			        		if(d.getValue()==null){
			        			HORAINICIO=null;
			        		}else{
			        			HORAINICIO=(String)d.getValue();
			        		}
			        	}
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Trabajo Programado T. Resolución(horas)")){
			        		if(d.getValue()==null){
			        			TIEMPORESOLUCION=null;
			        		}else{
			        			TIEMPORESOLUCION=(Long)d.getValue();
			        		}
			        	}
			        }
	
			        //CALCULO DE FECHAS Y MANIPULACION DE DATOS
			        
			        if (FECHAINICIO!=null && HORAINICIO!=null && TIEMPORESOLUCION!=null) {
			        // Dates are computed only when the start date, start hour and resolution hours
			        // are all present. Otherwise, the fields below show the values left by earlier
			        // steps.
			        log.info("NAOSLOG : Tiempo de Resolucion= "+TIEMPORESOLUCION.toString());
			        // Only the day part of the start date is kept; its clock time is replaced by
			        // the hour typed in the hour field.
			        DateFormat fechaHora=new SimpleDateFormat("yyyy-MM-dd");
			        String convertido=fechaHora.format(FECHAINICIO);
			        log.info("NAOSLOG : Convertido= "+convertido);
			        // Builds "yyyy-MM-dd hh:mm:00"; for example, a start hour of "09:30" becomes
			        // the start day followed by "09:30:00". Text that does not parse leaves
			        // fechaFinal null, and the date calculation below is then skipped.
			        String FECHAFINAL=convertido+" "+HORAINICIO.toString()+":00";
			        log.info("NAOSLOG : Fecha de Inicio formateada= "+convertido);
			        log.info("NAOSLOG : Fecha final= "+FECHAFINAL);
			        
			        // The parser is lenient by default, so an hour such as 24:30 rolls over to
			        // 00:30 on the next day instead of failing.
			        DateFormat fechaHoraFinal=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			        Date fechaFinal = null;
			        
			        try {
			        	fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
			        } catch (ParseException e) {
			            e.printStackTrace();
			        }
	
			        log.info("NAOSLOG : Fecha final formateada: "+fechaFinal);
			        if (fechaFinal != null) {
			        
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					
					// Scheduled work is always Alta on a 24x7 schedule, so the first date branch
					// below applies and the hours are added as plain clock time.
					PRIORIDAD="Alta";
					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					// Criticality comes from CalculaPrioridadTicket, which is given the component,
					// a fixed version code and the severity.
					CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
							COMPONENTE,
							"TIRPORTV01",
							SEVERIDAD);
					// Obtenemos criticidad
					CRITICIDAD = calculop.obtieneCriticidad();
					Horario = "24x7";//HORARIO ES 24x7 PARA TRABAJO PROGRAMADO
					
					log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01" + " ; Prioridad="
							+ PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario="+ Horario);
					
					log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
					log.info("NAOSLOG : Tipo de Ticket" + TIPO);
					CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
					
					resultados = calculoi.obtieneIncremento();
					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					tiempoRespuesta = Integer.toString(TRESPUESTA);
					tiempoResolucion = Integer.toString(TRESOLUCION);

					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION+ " horas");
					
					log.info("NAOSLOG : Llamada a CalculaTipoTicket");
					log.info("NAOSLOG : Resultado. Incremento="+ INCREMENTO + " horas");
					
					Calendar RESOL1 = Calendar.getInstance();
				
					// The start is the parsed start day and hour, not the ticket creation time
					// used by the other paths.
					RESOL1.setTime(fechaFinal);
		
					log.info("NAOSLOG : Fecha a la que sumar las horas="+ INCREMENTO + " horas");
					
					// The hours added are the entered resolution time plus INCREMENTO. For
					// example, 8 and 2 added to a 09:30 start give 19:30 on the same day.
					int horasASumar = (TIEMPORESOLUCION.intValue())+INCREMENTO;	//añadido horas resolucion
					
					log.info("NAOSLOG : Horas a sumar: "+ horasASumar);
					
					if (Horario.equalsIgnoreCase("24x7")
							&& PRIORIDAD.equalsIgnoreCase("Alta")) {
						RESOL1.add(Calendar.HOUR, horasASumar);
						
						FECHA2 = RESOL1.getTime();
						TEXTO_FECHA = FECHA2.toString();
		
					} else if (Horario.equalsIgnoreCase("24x7")
							&& !PRIORIDAD.equalsIgnoreCase("Alta")) {
		
						FECHA = CalculaIncremento.calculaIncremento(RESOL1
								.getTime(), horasASumar, "12x5");
						TEXTO_FECHA = FECHA2.toString();
		
					} else {
		
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1
								.getTime(), horasASumar, Horario);
						TEXTO_FECHA = FECHA2.toString();
		
					}
			        }
			        }
		
					log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "
									+ TEXTO_FECHA);
		
					// INICIO LISTA DE PARAMETROS
		
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Componentes del Servicio")){
			        		d.setMandatory(true);
			        		LISTA_PARAM.add(d);
			        	}
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Severidad")){
			        		d.setMandatory(true);	
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Criticidad")){
			        		// Criticality and priority are written whether or not the date
			        		// calculation ran.
			        		d.setValue(CRITICIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Prioridad")){
			        		d.setValue(PRIORIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolucion")){
			        		d.setValue(TEXTO_FECHA);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoRespuesta);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoResolucion);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
				
					// The three scheduled-work inputs and the escalation field are listed without
					// being disabled, so they stay editable.
					for(DataTaskField d:getIncidentParams()){
						if(d.getName().equals("Trabajo Programado F. Inicio")){
							LISTA_PARAM.add(d);
						}
					}
					
					for(DataTaskField d:getIncidentParams()){
						if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")){
							LISTA_PARAM.add(d);
						}
					}
					
					for(DataTaskField d:getIncidentParams()){
						if(d.getName().equals("Trabajo Programado T. Resolución(horas)")){
							LISTA_PARAM.add(d);
						}
					}
					
					for(DataTaskField d:getIncidentParams()){
						if(d.getName().equals("Escalado en Sandetel")){
							LISTA_PARAM.add(d);
						}
					}
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolución Proveedor")){
			        	}		        	
			        }	
		
					}//FIN CASO APLICABLE A TRABAJO PROGRAMADO
					
					//CASO PARA CONSULTA
					if (TIPO.equalsIgnoreCase("Consulta")){
		
			        // Consulta path: priority Baja, 12x5 schedule and criticality from
			        // CalculaPrioridadTicket. Fecha Resolucion is reached by adding INCREMENTO to
			        // the creation time, and no provider resolution date is computed.
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        PRIORIDAD="Baja";
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
			                        COMPONENTE,
			                        "TIRPORTV01",
			                        SEVERIDAD);
			        // Obtenemos criticidad
			        CRITICIDAD = calculop.obtieneCriticidad();
			        Horario = "12x5";
			        log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01" + " ; Prioridad="
			                        + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario="+ Horario);
			        // Obtenemos fecha y hora de creación de la incidencia
			        SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
			        FECHA = InformacionBD.getFechaCreacion();
			        HORA = InformacionBD.getHoraCreacion();
			        log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
			        log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+ HORA);
					
			        log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			        log.info("NAOSLOG : Tipo de Ticket" +  TIPO);
			        // The time lookup uses the fixed Baja priority and 12x5 schedule together with
			        // the current type.
			        CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket( TIPO, PRIORIDAD,Horario);
			        // Obtenemos incremento de horas
					resultados = calculoi.obtieneIncremento();
					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					tiempoRespuesta = Integer.toString(TRESPUESTA);
					tiempoResolucion = Integer.toString(TRESOLUCION);

					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION+ " horas");
			        
			        log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			        log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
			        // Only one calendar is built here, with the creation day and clock time as in
			        // the other paths.
			        Calendar RESOL1 = Calendar.getInstance();
			        Calendar FECHA1=Calendar.getInstance();
					FECHA1.setTime(FECHA);
					Calendar HORA1=Calendar.getInstance();
					HORA1.setTime(HORA);
			        RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DATE), HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
			        
			        // With the schedule fixed at 12x5 above, the date comes from the last branch
			        // through CalculaIncremento.
			        if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
			            RESOL1.add(Calendar.HOUR, INCREMENTO);
			            FECHA2 = RESOL1.getTime();
			            TEXTO_FECHA = FECHA2.toString();

			        } else if (Horario.equalsIgnoreCase("24x7")
			                        && !PRIORIDAD.equalsIgnoreCase("Alta")) {
			            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),
			                            INCREMENTO, "12x5");
			            TEXTO_FECHA = FECHA2.toString();

			        } else {
			            FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),
			                            INCREMENTO, Horario);
			            TEXTO_FECHA = FECHA2.toString();

			        }

			        log.info("Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

			        // INICIO LISTA DE PARAMETROS

					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Componentes del Servicio")){
			        		d.setMandatory(true);
			        		LISTA_PARAM.add(d);
			        	}
			        }
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Severidad")){
			        		d.setMandatory(true);		        	
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Criticidad")){
			        		d.setValue(CRITICIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Prioridad")){
			        		d.setValue(PRIORIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolucion")){
			        		d.setValue(TEXTO_FECHA);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoRespuesta);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoResolucion);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolución Proveedor")){
			        	}		        	
			        }
			        
					}//FIN CASO CONSULTA
					
					//CASO PARA DOCUMENTACIÓN
					if (TIPO.equalsIgnoreCase("Documentación")){
		
			        // Documentación path. It uses the same priority, schedule and time lookups as
			        // Consulta, but no resolution date is computed.
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        PRIORIDAD="Baja";
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
			                        COMPONENTE,
			                        "TIRPORTV01",
			                        SEVERIDAD);
			        // Obtenemos criticidad
			        CRITICIDAD = calculop.obtieneCriticidad();
			        Horario = "12x5";
			        log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01" + " ; Prioridad="
			                        + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario="+ Horario);
			        // Obtenemos fecha y hora de creación de la incidencia
			        SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
			        FECHA = InformacionBD.getFechaCreacion();
			        HORA = InformacionBD.getHoraCreacion();
			        
			        log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
			        log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+ HORA);
					
			        log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
			        log.info("NAOSLOG : Tipo de Ticket" +  TIPO);
			        CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket( TIPO, PRIORIDAD,Horario);
			        // Obtenemos incremento de horas
					resultados = calculoi.obtieneIncremento();
					INCREMENTO = resultados.get(0);
					TRESPUESTA = resultados.get(1);
					TRESOLUCION = resultados.get(2);
					
					tiempoRespuesta = Integer.toString(TRESPUESTA);
					tiempoResolucion = Integer.toString(TRESOLUCION);

					log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA+ " horas");
					log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION+ " horas");
			        
			        log.info("NAOSLOG : Llamada a CalculaTipoTicket");
			        log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO+ " horas");
			        
			        //EN ESTE CASO NO SE CALCULA LA FECHA DE RESOLUCION
			        
			        log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
			        
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Componentes del Servicio")){
			        		d.setMandatory(true);
			        		LISTA_PARAM.add(d);
			        	}
			        }
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Severidad")){
			        		d.setMandatory(true);		        	
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Criticidad")){
			        		d.setValue(CRITICIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Prioridad")){
			        		d.setValue(PRIORIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        //ponemos vacio el campo Fecha Resolucion
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolucion")){
			        		// Fecha Resolucion is cleared to null and disabled, so no date is
			        		// shown for this type.
			        		d.setValue(null);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	
			        	}	
			        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoRespuesta);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoResolucion);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolución Proveedor")){
			        	}		        	
			        }
			        
					}//FIN CASO DOCUMENTACIÓN
					
					//CASO PARA RECLAMACIÓN
					if (TIPO.equalsIgnoreCase("Reclamación")){
						
			        // Reclamación path. Priority is left empty, criticality is computed and no
			        // time lookup is made, so the time fields receive whatever the text variables
			        // already hold.
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        PRIORIDAD="";//EN ESTE CASO EL CAMPO DEBE ESTAR VACIO
			        log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
			        CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
			                        COMPONENTE,
			                        "TIRPORTV01",
			                        SEVERIDAD);
			        // Obtenemos criticidad
			        CRITICIDAD = calculop.obtieneCriticidad();
			        Horario = "12x5";
			        log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01" + " ; Prioridad="
			                        + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario="+ Horario);
			        
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Componentes del Servicio")){
			        		d.setMandatory(true);
			        		LISTA_PARAM.add(d);
			        	}
			        }
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Severidad")){
			        		d.setMandatory(true);		        	
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Criticidad")){
			        		d.setValue(CRITICIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Prioridad")){
			        		d.setValue(PRIORIDAD);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			        
			        for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolucion")){
			        		// Fecha Resolucion is cleared to null and disabled, as for
			        		// Documentación.
			        		d.setValue(null);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoRespuesta);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
			        		d.setDisabled(true);
			        		d.setValue(tiempoResolucion);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolución Proveedor")){
			        	}		        	
			        }
			        
					}//FIN IF PARA RECLAMACION

			//CASOS EN LOS QUE EL COMPONENTE ES NULO O LA SUBCLASIFICACIÓN ES NULA:
			//SE DEJA EN EL CAMPO FECHA RESOLUCION UN COMENTARIO INFORMATIVO SOBRE LA SITUACION
			}else if(COMPONENTE.equalsIgnoreCase("NULO")){
				  // Unknown component. Only Fecha Resolucion is listed, and it carries a prompt to
				  // classify the ticket and set its component instead of a date.
				  log.info("NAOSLOG : Cargamos los parámetros por defecto");
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolucion")){
		        		d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
			}else if(SUBCLASIFICACION.equalsIgnoreCase("NULO")){
				  // Known component but no subclassification. The prompt asks for the
				  // additional-data task to be filled in with the ticket's classification.
				  log.info("NAOSLOG : Cargamos los parámetros por defecto");
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolucion")){
		        		d.setValue("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACIÓN DEL TIQUE");
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
			}
			
			}
	        
        }//FIN IF TAREA (FFT1)
		
		//INICIO DE LA PARTE DE PRETAREA FGT1
		if (tarea.contains("FGT1")){ 
			
			// FGT1 part. It shows the provider fields and, while the provider resolution date is
			// still empty, computes that date from the current time plus the provider resolution
			// hours.
			String FechaAux="";
			String tiempoRespuestaProveedor="";
			String PRIORIDAD="";
			String SEVERIDAD="";
			String FECHARES="";
			String FECHARESOLUCION = "";
			String COMPONENTE="";
			DB db = null;
			Connection conexion = null;
			db = new DB();
			
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				// Unlike the FFT1 lookup, a failure keeps COMPONENTE empty rather than NULO. Here
				// the value is only used in a log line.
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			}finally{
				db.freeConnection(conexion);
			}
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Severidad")){
	        		if(d.getValue()==null){
	        			SEVERIDAD="NULO";
	        		}else{
	        			// Each field value is cast to String. A null maps to NULO, and the last
	        			// field with a given name wins.
	        			SEVERIDAD=(String)d.getValue();
	        		}
	        	}
	        }
			
			TIPO="Petición";
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Fecha Resolución Proveedor")){
	        		if(d.getValue()==null){
	        			FECHARES="NULO";
	        		}else{
	        			FECHARES=(String)d.getValue();
	        		}
	        	}
	        }
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Fecha Resolucion")){
	        		if(d.getValue()==null){
	        			FECHARESOLUCION="NULO";
	        		}else{
	        			FECHARESOLUCION=(String)d.getValue();
	        		}
	        	}
	        }
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Prioridad")){
	        		if(d.getValue()==null){
	        			PRIORIDAD="NULO";
	        		}else{
	        			PRIORIDAD=(String)d.getValue();
	        		}
	        	}
	        }
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
	        		if(d.getValue()==null){
	        			tiempoRespuestaProveedor="NULO";
	        		}else{
	        			// tiempoRespuestaProveedor holds the value of the field Tiempo Resolución
	        			// Proveedor (horas), which is the number of hours added below.
	        			tiempoRespuestaProveedor=(String)d.getValue();
	        		}
	        	}
	        }
			
			log.info("Fecha Res "+FECHARES+" TIPO "+TIPO);
			
			// If a provider date is already set, or the type is one of those listed, every field
			// is shown read-only except Clasificación Proveedor, which stays mandatory. An empty
			// or missing date goes to the calculation branch.
			if((FECHARES.equals("NULO")==false && FECHARES.equals("")==false) || TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación")){
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Clasificación Proveedor")){
			        	d.setMandatory(true);
			        	LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Componentes del Servicio")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Severidad")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Criticidad")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Prioridad")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolución Proveedor")){
		        		// For scheduled work, the provider date copies Fecha Resolucion. For
		        		// Documentación and Reclamación, it is cleared to an empty string.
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
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Categoría de petición")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Proyectos TI")){
		        		// The request catalog fields become read-only from this task on.
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Planificación Tecnológica")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
							
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Mantenimiento de CPD")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
				for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
		        		d.setDisabled(true);
		        		LISTA_PARAM.add(d);
		        	}		        	
		        }
				
			}else{
				
				// The current time is turned into Date.toString() text and parsed back with the
				// matching English-locale pattern. The round trip drops milliseconds, and a parse
				// failure leaves fechaFinal null.
				Date FechaActual=new Date();
				FechaAux= FechaActual.toString();
				
				//SE OBTIENE EL HORARIO DEL COMPONENTE
				String horario="";
				db = new DB();
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
					// The component's schedule is fetched here, but it is only used for incidents.
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				}finally{
					db.freeConnection(conexion);
				}
				
				String Horario="";
				
				// Only incidents use the component's schedule; every other type uses 12x5.
				if (TIPO.equalsIgnoreCase("Incidencia")){
					Horario= horario;
					log.info("Horario del Servicio: "+Horario);
				}else{
					Horario="12x5";
				}
				
				// PRIORIDAD here is the stored Prioridad field value, not a recomputed one.
				log.info("Horario: "+Horario+"Servicio: "+COMPONENTE+"Prioridad: "+PRIORIDAD+"Severidad: "+SEVERIDAD);
				
				SimpleDateFormat fechaHoraFinal=new SimpleDateFormat ("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		        Date fechaFinal = null;
		        Date FECHA2 = null;
		        String TEXTO_FECHA = "";
		        
		        log.info("Valor de FECHAAUX"+FechaAux);
		        
		        try {
		            fechaFinal = fechaHoraFinal.parse(FechaAux);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }

		        log.info("Fecha final formateada: "+fechaFinal);
		        
		        // Tomamos la fecha y hora actual
				Calendar RESOL1 = Calendar.getInstance();
				
				RESOL1.setTime(fechaFinal);
		
				log.info("Fecha a la que sumar las horas="+ tiempoRespuestaProveedor + " horas");
		
				// Without integer hour text (the NULO marker for an empty field, or an empty
				// string) no provider date is computed here.
				boolean sinTiempo = tiempoRespuestaProveedor.equals("NULO") || tiempoRespuestaProveedor.equals("");
				// A value such as 8 adds 8 hours. Text that is not a whole number, such as 8.5,
				// makes parseInt throw NumberFormatException, which is not caught here.
				int tiempoaanadir = sinTiempo ? 0 : Integer.parseInt(tiempoRespuestaProveedor);
				
				log.info("Tiempo a añadir= "+ tiempoaanadir);
				
					// With no hours, the provider date is left empty instead of being computed.
					if (sinTiempo) {
						TEXTO_FECHA = "";
					} else if (Horario.equalsIgnoreCase("24x7")
							&& PRIORIDAD.equalsIgnoreCase("Alta")) {
						// A 24x7 schedule with Alta priority adds plain hours to the current time,
						// so 8 hours from 20:00 gives 04:00 the next day.
						RESOL1.add(Calendar.HOUR, tiempoaanadir);
						FECHA2 = RESOL1.getTime();
						TEXTO_FECHA = FECHA2.toString();
		
					} else if (Horario.equalsIgnoreCase("24x7")
							&& !PRIORIDAD.equalsIgnoreCase("Alta")) {
		
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir, "12x5");
						TEXTO_FECHA = FECHA2.toString();
		
					} else {
		
						FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir, Horario);
						TEXTO_FECHA = FECHA2.toString();							
		
					}
					
					//CASO PARA TAREAS DE TRABAJO PROGRAMADO
					if (TIPO.equalsIgnoreCase("Trabajo Programado")) {

						TEXTO_FECHA = FECHARESOLUCION;

					}
								
					log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
			        
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Clasificación Proveedor")){
				        	d.setMandatory(true);
				        	LISTA_PARAM.add(d);
			        	}
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Componentes del Servicio")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Severidad")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Criticidad")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Prioridad")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
					
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
			
					// Only the provider date gets a new value; the other fields are shown
					// read-only with their stored values.
					for(DataTaskField d:getIncidentParams()){
			        	if(d.getName().equals("Fecha Resolución Proveedor")){
			        		d.setDisabled(true);
			        		d.setValue(TEXTO_FECHA);
			        		LISTA_PARAM.add(d);
			        	}		        	
			        }
				
			}//VERIFICAR FECHA PUESTA EN EL SISTEMA FIN
			
			// An exact match with the data-registration task code. This block only logs.
			if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
				
				log.info("NAOSLOG : Entramos en la tarea registro de datos");
						
			}
			
		}//FIN TAREA FGT1
		
		// Holds the fields from whichever parts ran, FFT1 first and then FGT1.
		return LISTA_PARAM;
	}
	
	/**
	 * Runs after a transition has been made, and the transition code selects the side effects.
	 * These are an SMS escalation or a reminder mail, mails about scheduled-work state changes,
	 * and resetting or copying the auxiliary provider-classification field. Failed queries and
	 * unreadable property files are logged, and the method carries on.
	 */
	public void postTransaction( String transicion ){
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);

		/*******************************************************************************/
		/* NOTIFICACIONES POR SMS DE APLICACION										   */
		/*******************************************************************************/
		
		String TIPO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";
		
		// The SMS group and the mail group form one if/else chain, so at most one of them runs.
		// The later checks on the transition code run independently of both.
		if (transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC") || transicion.contains("F1FG")
				|| transicion.contains("F1FF")) {
			
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");

			// Conexion a DB
			String COMPONENTE="";
			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				// A failed lookup keeps COMPONENTE empty, and that empty text then appears in the
				// SMS message.
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			}finally{
				db.freeConnection(conexion);
			}
			// ENVIAR turns true only when the stored SMS Enviado value shows no SMS was sent yet
			// and both criticality and priority are Alta.
			Boolean ENVIAR = false;
			String VALOR = "";
			for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("SMS Enviado")){
		        		if(d.getValue()==null){
		        			VALOR="NULO";
		        		}else{
		        			VALOR=(String)d.getValue();
		        		}
		        	}	        
			}
			
			// A null field maps to NULO and skips parsing. For example, NO-Alta-Alta-3 gives SMS
			// NO, CRI Alta and PRI Alta, so ENVIAR becomes true, while SI-Alta-Alta-1 sends
			// nothing. StringTokenizer skips empty parts, so NO--Alta-3 puts Alta in CRI and 3 in
			// PRI.
			if(VALOR.equalsIgnoreCase("NULO")==false){
				//FORMATO DEL VALOR: SMS-CRITICIDAD-PRIORIDAD-NUMERO
				StringTokenizer st = new StringTokenizer(VALOR, "-"); 
				int numero = 1;
				String SMS = "";
				String CRI = "";
				String PRI = "";
				String NUM = "";
				while (st.hasMoreTokens()) {
					if(numero==1){
						SMS=st.nextToken();
						log.info(">>>>>>>>"+SMS);
					}else if(numero==2){
						CRI=st.nextToken();
						log.info(">>>>>>>>"+CRI);
					}else if(numero==3){
						PRI=st.nextToken();
						log.info(">>>>>>>>"+PRI);
					}else if(numero==4){
						NUM=st.nextToken();
						log.info(">>>>>>>>"+NUM);
					}
					
					numero=numero+1;
					
				}
				// Any first part other than SI, ignoring case, counts as not sent. An empty stored
				// value gives empty parts and no SMS.
				if(SMS.equalsIgnoreCase("SI")==false){
					if (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")) {
						
						ENVIAR = true;
						
					}
				}
			}
			
			if(ENVIAR){
			
			SEVERIDAD="";
			TIPO="";
			
			for(DataTaskField d:getIncidentParams()){
	        	
				TIPO = "Petición";
	        	
	        	if(d.getName().equals("Severidad")){
	        		
	        		// The severity is cast without a null check here, so a null severity is passed
	        		// on as null.
	        		SEVERIDAD=(String)d.getValue();
	        		
	        	}
				
	        }
			
			String criticidad;
			// Conexion a DB
			criticidad = "";
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				// Obtenemos criticidad del resultado de la consulta
				criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			}finally{
				db.freeConnection(conexion);
			}
			
			CRITICIDAD = criticidad;
			
			log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
			
			log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD+ " ; Severidad: " + SEVERIDAD+" ; Tipo: "+TIPO);
			
			// CalculaEnvioSMSTicket decides from criticality, severity and type whether the SMS
			// goes out.
			if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
	
				log.info("NAOSLOG : Enviar SMS");

				Properties smsProp = new Properties();
				try {
					// If loading fails, the error is only logged. Any key then missing from
					// smsProp makes getProperty return null, which appends the word null to the
					// message and leaves the number list null.
					UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
				} catch (IOException e) {
					log
							.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
				}
				
				// The message names the ticket and the component; the type and priority words are
				// fixed text.
				String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+ getIncidentId() + ", Prioridad: Alta, Servicio: "+COMPONENTE+". ";
				
				PasarelaSms.enviaNotificacionesSms						
						( texto
						+smsProp.getProperty("INPRO1_0.texto.sms"), smsProp.getProperty("INPRO1_0.numeros.moviles"));
				
				} else {
					log	.info("NAOSLOG : NO Enviar SMS");
				}
			}
		}
		
		/*******************************************************************************/
		/* NOTIFICACIONES POR CORREO ELECTRONICO DE APLICACION						   */
		/*******************************************************************************/
		
		else if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
				|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
				|| transicion.contains("FJFL")|| transicion.contains("FKFL")) {
			
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			
			//PARAMETROS
			String tituloCorreo = "Pendiente Informacion";
			List<String> listaDistribucion = new ArrayList<String>();
			// A reminder mail to the ticket's creator and its contact. The body carries the ticket
			// id and the support contact details.
			listaDistribucion.add(getCreatedUser().getMail());
			listaDistribucion.add(getContactEmail());
			String contenidoCorreo = "Tiene pendiente el tique NAOS : "+getIncidentId()+"\n\n\nPongase en contacto con el servicio de CAU a través del mailto:soporte@servicedesk.example\n\nO a través del teléfono: 555000";
						
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			
		}
		
		// This test is outside the earlier chain, so it runs whatever the earlier groups did. It
		// mails a fixed address when scheduled work moves to open.
		if(transicion.startsWith("IN_JPO_TP_AB_")){
			/****************************************************************************/
			/** NOTIFICACION POR MAIL													**/
			/****************************************************************************/
			
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			
			//PARAMETROS
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("vigilancia@operaciones.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Abierto el ticket : "+getIncidentId();
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			
		}
		
		// The same mail as above for the move from scheduled work to evaluation.
		if(transicion.startsWith("IN_JPO_TP_EV"))
		{
			/****************************************************************************/
			/** NOTIFICACION POR MAIL													**/
			/****************************************************************************/
			
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");
			
			//PARAMETROS
			String tituloCorreo = "Trabajo Planificado";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add("vigilancia@operaciones.example");
			String contenidoCorreo = "Se ha pasado desde Trabajo Planificado a Evaluación el ticket : "+getIncidentId();
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			
		}
		
		 //PARAMETROS
		 String CLASIFICACIONPROV = "";
		 
		 // The provider classification is read on every transition, whatever its code; null maps
		 // to NULO.
		 for(DataTaskField d:getIncidentParams()){
	        	
			 if(d.getName().equals("Clasificación Proveedor")){
		        	if(d.getValue()==null){
		        		CLASIFICACIONPROV="NULO";
		        	}else{
		        		CLASIFICACIONPROV=(String)d.getValue();
		        	}
		        }	
		 }
		 
		 // For these transitions, the auxiliary field is reset to the literal text NULL.
		 if (transicion.startsWith("IN_JPO_R1_0") || transicion.startsWith("IN_JPO_R1_1")||
				 transicion.startsWith("IN_JPO_R5_0") || transicion.startsWith("IN_JPO_R5_1")||
				 transicion.startsWith("IN_JPO_PE_1") || transicion.startsWith("IN_JPO_PE_0")||
				 transicion.startsWith("IN_JPO_PE_2") || transicion.startsWith("IN_JPO_PE_3")||
				 transicion.startsWith("IN_JPO_R1_3") || transicion.startsWith("IN_JPO_R1_2")||
				 transicion.startsWith("IN_JPO_R5_2") || transicion.startsWith("IN_JPO_R5_3")||
				 transicion.startsWith("IN_JPO_R3_0") || transicion.startsWith("IN_JPO_R3_1")||
				 transicion.startsWith("IN_JPO_R3_2") || transicion.startsWith("IN_JPO_R3_3")||
				 transicion.startsWith("IN_JPO_R6_0") || transicion.startsWith("IN_JPO_R6_1")||
				 transicion.startsWith("IN_JPO_R6_2") || transicion.startsWith("IN_JPO_R6_3")						 
				 ) {
			 
			 for(DataTaskField d:getIncidentParams()){
				 //ESTE ES EL PARAMETRO AUXILIAR
				 if(d.getName().equals("Clasificación ProveedorAux")){
						d.setValue("NULL");
					}
			 }
			 
		 }
		 
		 // For these transitions, the auxiliary field takes the current classification, or NULO
		 // when that field is null.
		 if (transicion.startsWith("IN_JPO_EV_R1_V") || transicion.startsWith("IN_JPO_TP_RE_V")
				 || transicion.startsWith("IN_JPO_PI_R1_V") || transicion.startsWith("IN_JPO_R2_R1_V")
				 || transicion.startsWith("IN_JPO_EC_R3_V") || transicion.startsWith("IN_JPO_R4_R3_V")
				 || transicion.startsWith("IN_JPO_PI_R2_V")) {
			 
			 for(DataTaskField d:getIncidentParams()){
				 //ESTE ES EL PARAMETRO AUXILIAR
				 if(d.getName().equals("Clasificación ProveedorAux")){
						d.setValue(CLASIFICACIONPROV);
					}
			 }
			 
		 }
		 
		String Direccion="";
		
		// Direccion combines the transition with the phase's internal code for some transitions.
		// For example, RESOLUCION in phase P gives RESOLUCION_P, while DENEGAR in
		// SDK_WFGEN_REVISION_OPERADOR stays DENEGAR. It is only used in the log line below.
		if (transicion.equalsIgnoreCase("TRANS_BACK_USER_REQUEST") || transicion.equalsIgnoreCase("NOT_DEPENDENCY")
								|| transicion.equalsIgnoreCase("NOT_DUPLICATE")||transicion.equalsIgnoreCase("RESOLUCION"))
			Direccion= transicion + "_" + phase.getInternalCode();
		else{
			if(transicion.equalsIgnoreCase("DENEGAR") || transicion.equalsIgnoreCase("TRAMITAR")){
				if(phase.getInternalCode().equalsIgnoreCase("SDK_WFGEN_REVISION_OPERADOR"))
					Direccion = transicion;
				else
					Direccion = transicion + "_" + phase.getInternalCode();				
			}else
				Direccion = transicion;
		}
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA DIRETRANSICION: "+Direccion);
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
		
	}//POSTTRANSACTION FIN
	
	/**
	 * Checks a transition before it runs and returns false, with a message set through
	 * setOutputText, when any check fails. Every check matching the code runs in turn, so a later
	 * failing check sets its message after an earlier one. The final database check runs only
	 * while RESULTADO is still true.
	 */
	public boolean preTransaction( String transicion ){
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		
		Boolean RESULTADO=true;
		String TIPO="";
		
		if(transicion.startsWith("IN_JPO_AB_PC")||transicion.startsWith("IN_JPO_AB_SS")||transicion.startsWith("IN_JPO_AB_CA")||transicion.startsWith("IN_JPO_AB_DP")){
			
			// The request-selection rule from comprobar guards these opening transitions, and its
			// result becomes the starting value of RESULTADO.
			RESULTADO=comprobar();

		}
		
		if(transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")){
			Boolean CIERRE=false;
	        // A null Motivo recategorizado blocks the transition; an empty string passes.
	        for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Motivo recategorizado")){
	        		if(d.getValue()==null){
	        			CIERRE=true;
	        		}
	        	}
	        }
	        if(CIERRE){
	        	setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO=false;
	        	
	        }
		}
		
		//COMPROBACIÓN PARA DESPLEGAR MENSAJE DE ERROR EN CASO DE NO HABER MARCADO UNA OPCION DE CLASIFICACIÓN PROVEEDOR A LA HORA DE LA TRANSICIÓN
		if(transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK") || transicion.contains("FGFJ")){
			Boolean CIERRE=false;
	        // These transitions need a provider classification, and a null value blocks them.
	        for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Clasificación Proveedor")){
	        		if(d.getValue()==null){
	        			CIERRE=true;
	        		}
	        	}
	        }
	        if(CIERRE){
	        	setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				RESULTADO=false;
	        	
	        }
		}
		
		//COMPROBACIÓN PARA EL CASO DE TRABAJO PROGRAMADO
		TIPO="Petición";
		if (TIPO.equalsIgnoreCase("Trabajo Programado")){
			
			// Scheduled-work checks. The final-resolution transitions need the end SMS text, and
			// the IN_JPO_TP_RE_ transitions need the start SMS text; a null field blocks them.
			if(transicion.startsWith("SDK_WFGEN_FRESOLUCION")){
				Boolean CIERRE=false;
				       for(DataTaskField d:getIncidentParams()){
				       	if(d.getName().equals("Texto Enviar SMS 2 Final")){
				        		if(d.getValue()==null){
				       			CIERRE=true;
				       		}
				       	}
				     }
				if(CIERRE){
				   	setOutputText("Debe enviar el SMS de Fin");
					RESULTADO=false;
				   	}
			}
			
			if(transicion.startsWith("IN_JPO_TP_RE_")){
				Boolean CIERRE=false;
				       for(DataTaskField d:getIncidentParams()){
				       	if(d.getName().equals("Texto Enviar SMS 1 Inicio")){
				        		if(d.getValue()==null){
				       			CIERRE=true;
				       		}
				       	}
				     }
				if(CIERRE){
				   	setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO=false;
				   	}
			}
		}

		//EN LA TRANSICION DE EVALUACION A REVISIÓN DE OPERADOR SE DEBE DE INFORMAR EL CAMPO FECHA RESOLUCIÓN DEL PROVEEDOR, EXCEPTO EN RECLAMACION O DOCUMENTACIÓN

		if(transicion.startsWith("IN_JPO_EV_R1")||transicion.startsWith("IN_JPO_EC_R3")|| transicion.startsWith("IN_JPO_EV_TP")){
			
			TIPO="Petición";
			
			// The provider resolution date must be set before these evaluation transitions, except
			// for Reclamación and Documentación; only null counts as missing.
			if(!TIPO.equalsIgnoreCase("Reclamación")&&!TIPO.equalsIgnoreCase("Documentación")){
				Boolean CIERRE=false;
		        for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Fecha Resolución Proveedor")){
		        		if(d.getValue()==null){
		        			CIERRE=true;
		        		}
		        	}
		        }
		        if(CIERRE){
		        	setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO=false;
		        	
		        }
			}
		}
		
		if(transicion.startsWith("IN_JPO_AB_SS")||transicion.startsWith("IN_JPO_AB_EC")|| transicion.startsWith("IN_JPO_AB_DP")){
			
			Boolean CIERRE=false;
			TIPO="Petición";
			
			// These prefixes are refused when the type is scheduled work.
			if(TIPO.equalsIgnoreCase("Trabajo Programado")){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO=false;
		        	
			}
				
		}
		
		if(transicion.startsWith("IN_JPO_EV_R1")){
			
			Boolean CIERRE=false;
			TIPO="Petición";
			
			if(TIPO.equalsIgnoreCase("Trabajo Programado")){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO=false;
		        	
			}
				
		}
		
		if(transicion.startsWith("IN_JPO_EV_TP")|| transicion.startsWith("IN_JPO_RE_TP")){
			
			Boolean CIERRE=false;
			TIPO="Petición";
			
			// These prefixes need scheduled work and are refused for any other type.
			if(!TIPO.equalsIgnoreCase("Trabajo Programado")){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO=false;
		        	
			}
				
		}
		
		if(transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")||transicion.contains("FHFM")||transicion.contains("F6FM")||transicion.contains("FIFM")||transicion.contains("FKFN")||transicion.contains("FJFN")||transicion.contains("FCFN")||transicion.contains("F9FN")){
			Boolean CIERRE=false;
			String FINALIZADO="";
	        for(DataTaskField d:getIncidentParams()){
	        	// Closing transitions need Categorización Resolucion. Scheduled work and
	        	// Documentación also need Finalizado OK, where an empty string counts as missing.
	        	if(d.getName().equals("Categorización Resolucion")){
	        		if(d.getValue()==null){
	        			CIERRE=true;
	        		}
	        	}
	        }
	        TIPO="Petición";
	        for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Finalizado OK")){
	        		if(d.getValue()==null||d.getValue().equals("")){
	        			FINALIZADO="NULO";
	        		}else{
	        			FINALIZADO=(String)d.getValue();
	        		}
	        	}
	        }
	        if(TIPO.equalsIgnoreCase("Trabajo Programado")||TIPO.equalsIgnoreCase("Documentación")){
	        	for(DataTaskField d:getIncidentParams()){
		        	if(d.getName().equals("Finalizado OK")){
		        		if(FINALIZADO.equals("NULO")){
		        			CIERRE=true;
		        		}
		        	}
		        }
		        
	        }
	        if(CIERRE){
	        	setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO=false;
	        	
	        }
		}
		
		// Runs only if nothing has failed so far, for codes containing SD_ or the final-resolution
		// code. Component and severity must be known, and outside Documentación, criticality,
		// priority and Fecha Resolucion must be set.
		if(RESULTADO&&(transicion.contains("SD_")||transicion.contains("SDK_WFGEN_FRESOLUCION"))){
			
			String SEVERIDAD="";
			String PRIORIDADOLD="";
			String CRITICIDADOLD="";
			String FECHARES="";
			
			String COMPONENTE="";
			DB db = null;
			Connection conexion = null;
			db = new DB();
			// A failed query sets COMPONENTE to NULO, so it fails the NULO test below.
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE="NULO";
			}finally{
				db.freeConnection(conexion);
			}
			
			TIPO="Petición";

			// One pass reads the four fields; a null value maps to NULO, and the last field with a
			// given name wins.
			for(DataTaskField d:getIncidentParams()){
				
	            if(d.getName().equals("Severidad")){
		        	if(d.getValue()==null){
		        		SEVERIDAD="NULO";
		        	}else{
		        		SEVERIDAD=(String)d.getValue();
		        	}
		        }
				
	            if(d.getName().equals("Criticidad")){
		        	if(d.getValue()==null){
		        		CRITICIDADOLD="NULO";
		        	}else{
		        		CRITICIDADOLD=(String)d.getValue();
		        	}
		        }
	            
	            if(d.getName().equals("Prioridad")){
		        	if(d.getValue()==null){
		        		PRIORIDADOLD="NULO";
		        	}else{
		        		PRIORIDADOLD=(String)d.getValue();
		        	}
		        }
	            
	            if(d.getName().equals("Fecha Resolucion")){
		        	if(d.getValue()==null){
		        		FECHARES="NULO";
		        	}else{
		        		FECHARES=(String)d.getValue();
		        	}
		        }

	        }
			
			// For example, a known component with severity Alta but a null Prioridad blocks with
			// the first message, while an unknown component blocks with the second.
			if (!COMPONENTE.equalsIgnoreCase("NULO")&&!SEVERIDAD.equalsIgnoreCase("NULO")) { 
				//CRITICIDAD Y PRIORIDAD PUEDEN ESTAR VACIAS EN DOCUMENTACION
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO")
						|| FECHARES.equalsIgnoreCase("NULO")) && !TIPO.equalsIgnoreCase("Documentación")) {
					setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}
			}else{
				setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}
			
		}
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		return RESULTADO;
	}
	
	/**
	 * Valida y completa los datos del tique al guardar la tarea indicada.
	 */
	public boolean saveTask (String tarea , List<DataTaskField> par){ 
		
		// Runs when a task is saved, and the task code chooses the work. FFT1 recomputes and
		// compares classification data, the data-registration task validates and updates the
		// affected users, and JPO-EN tasks send the scheduled-work SMS. A false return comes with
		// a message set through setOutputText.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
		
		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;
		
		if(tarea.contains("FFT1")){
			
			// The request-selection rule runs first. The component lookup below still runs before
			// a false result returns.
			RESULTADO=comprobar();
			
			//Conexion a DB
			String  COMPONENTE="";
			DB db = null;
			Connection conexion = null;
			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
				log.info("Componente del Servicio: "+ COMPONENTE);
				if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
					COMPONENTE="NULO";
				}
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE="NULO";
			}finally{
				db.freeConnection(conexion);
			}
			
			//SI LA COMPROBACION DEVUELVE FALSE ES NECESARIO CANCELAR LA OPERACION DE GRABAR LA TAREA
			if(RESULTADO==false){
				// Returns early, so no value is recomputed and no user is added when the selection
				// is invalid.
				return RESULTADO;
			}
			
		    String TIPO="";
		    String SEVERIDAD="";
		    String CATEGORIA="";
		    String CATEGORIANEW="";
		    String PRIORIDADNEW = "";
		    String PRIORIDADOLD = "";
		    String CRITICIDADNEW = "NULO";
		    String CRITICIDADOLD = "";
		    String CODIGOOLD="";
		    String CODIGONEW="";
		    
		    // Reads the values to compare against: category and severity first, then the stored
		    // criticality, priority and component code; null maps to NULO.
		    for(DataTaskField d:getIncidentParams()){
		    	
		    	TIPO="Petición";
		    	
		         if(d.getName().equals("Categoría de petición")){
			        	if(d.getValue()==null){
			        		CATEGORIA="NULO";
			        	}else{
			        		CATEGORIA=(String)d.getValue();
			        	}
			        }
		        if(d.getName().equals("Severidad")){
		        	if(d.getValue()==null){
		        		SEVERIDAD="NULO";
		        	}else{
		        		SEVERIDAD=(String)d.getValue();
		        	}
		        }
		        
		    }
		    
		    for(DataTaskField d:getIncidentParams()){
		    	if(d.getName().equals("Criticidad")){
		        	if(d.getValue()==null){
		        		CRITICIDADOLD="NULO";
		        	}else{
		        		CRITICIDADOLD=(String)d.getValue();
		        	}
		        }
		        if(d.getName().equals("Prioridad")){
		        	if(d.getValue()==null){
		        		PRIORIDADOLD="NULO";
		        	}else{
		        		PRIORIDADOLD=(String)d.getValue();
		        	}
		        }
		        if(d.getName().equals("Código Interno Componente de Servicio")){
		        	if(d.getValue()==null){
		        		CODIGOOLD="NULO";
		        	}else{
		        		CODIGOOLD=(String)d.getValue();
		        	}
		        }
		        
		    }

			//COMPROBACION DE TRABAJOS PROGRAMADOS
			if (TIPO.equalsIgnoreCase("Trabajo Programado")){							
				// Scheduled work must also pass the start-field check before anything is compared.
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}
			
			if(RESULTADO2==false){
				return RESULTADO2;
			}
			
		    //SOBRE EL COMPONENTE Y LA SEVERIDAD SE CALCULAN PRIORIDAD Y CRITICIDAD
		    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
		    
		    for(DataTaskField d:getIncidentParams()){
		    	if(d.getName().equals("Severidad")){
		        	if(d.getValue()==null){
		        		SEVERIDAD="NULO";
		        	}else{
		        		SEVERIDAD=(String)d.getValue();
		        	}
		        }
		        
		    }
		    	
		    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
		    
			// Component and severity must both be known; otherwise the save fails with a message.
			if (!COMPONENTE.equalsIgnoreCase("NULO") && !SEVERIDAD.equalsIgnoreCase("NULO")) {				
		        
		        			// Incident path. The new priority comes from criticality and severity,
		        			// and both category values are set to NULO so the category does not
		        			// count as a change.
		        			if(TIPO.equalsIgnoreCase("Incidencia")){
		        				
		                 	   // Conexion a DB
		        				String criticidad = "";
		        				db = new DB();
		        				try {
		        					conexion = db.getConnection();
		        					ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
		        					// Obtenemos criticidad del resultado de la consulta
		        					criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
		        				} catch (Exception e) {
		        					log.error("Error en getParameters", e);
		        				}finally{
		        					db.freeConnection(conexion);
		        				}
		                 	   
				        		PRIORIDADNEW = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);	
				        		log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);
				        		
				        		CRITICIDADNEW = criticidad;
				        		log.info("NAOSLOG : Criticidad del servicio: "
										+ CRITICIDADNEW);
							
							log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=INSTI00" + " ; Prioridad="
									+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW);
							
							CATEGORIANEW = "NULO";
							CATEGORIA = "NULO";
							
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA);
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW);
							
					 }else if(TIPO.equalsIgnoreCase("Petición")){
						 
						 // Request path. Criticality and component code come from the database,
						 // and priority and category from the catalog entry that matches the
						 // subclassification.
						 String PETICION="";
						 String criticidad = "";
						 String codigoComponente = "";
		        		
		        		db = new DB();
		        		try {
		        			conexion = db.getConnection();
		        			ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
		        			// A failure in this second component lookup leaves COMPONENTE as it
		        			// was.
		        			COMPONENTE = consultaNAOS.componenteTique(getIncidentId(), conexion);
		        			log.info("Componente del Servicio: "+ COMPONENTE);
		        			if( COMPONENTE==null || COMPONENTE.equalsIgnoreCase("")){
		        				COMPONENTE="NULO";
		        			}
		        		} catch (Exception e) {
		        			log.error("Error en getParameters", e);
		        		}finally{
		        			db.freeConnection(conexion);
		        		}
		        		
		        		db = new DB();
		        		try {
		        			conexion = db.getConnection();
		        			ConsultasNAOS consultaNAOS =  new ConsultasNAOS();
		        			criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
		        			conexion = db.getConnection();
		        			codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
		        		} catch (Exception e) {
		        			log.error("Error en getParameters", e);
		        		}finally{
		        			db.freeConnection(conexion);
		        		}
		        		
		        		// CODIGONEW is compared below with the component code stored on the
		        		// ticket.
		        		CODIGONEW = codigoComponente;
		        		String SUBCLASIFICACION = "";
		        		for(DataTaskField d:getIncidentParams()){
		        			if(d.getName().equals("Catálogo de peticiones - Subclasificación")){
		        				if(d.getValue()==null){
		        					SUBCLASIFICACION="NULO";
		        				}else{
		        					SUBCLASIFICACION=(String)d.getValue();
		        					PETICION=SUBCLASIFICACION;
		        				}
		        			}
		        		}
		        		
		        		log.info("NAOSLOG : PETICION: "+PETICION);
		        		
		        		// A missing catalog file leaves the list empty, so the new priority and
		        		// category stay empty and differ from any stored value.
		        		ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
		        		LeerFichero lee = new LeerFichero();
		        		try {
		        			peticiones = lee.devolverTodasPeticiones();
		        		} catch (FileNotFoundException e) {
		        			log.error("Error: " + e.toString());
		        			e.printStackTrace();
		        		}
		        		
		        		// As in getParameters, the name match ignores case, and the last matching entry
		        		// wins. Without a match, PRIORIDADNEW and CATEGORIANEW stay empty.
		        		for (Peticion peticion : peticiones) {
		        			if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
		        				PRIORIDADNEW = peticion.getPrioridad();
		        				CATEGORIANEW = peticion.getTipoPeticion();
		        			}
		        		}
		        		
		        		CRITICIDADNEW = criticidad;
		        		log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=TIRPORTV01" + " ; Prioridad="
		        				+ PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW + "Categoría Nueva: " + CATEGORIANEW);
		        		
					 }else{
						 
						 // Other types get a fixed priority, criticality from
						 // CalculaPrioridadTicket, and NULO on both category values. For
						 // Reclamación, both priority values are set to NULO, so priority does not
						 // count as a change.
						 if (TIPO.equalsIgnoreCase("Trabajo Programado")){
							 PRIORIDADNEW="Alta";
							 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							 CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
									 COMPONENTE,
									 "TIRPORTV01",
									 SEVERIDAD);
							 CRITICIDADNEW = calculop.obtieneCriticidad();
							 CATEGORIANEW = "NULO";
							 CATEGORIA = "NULO";
						 }
						 
						 if(TIPO.equalsIgnoreCase("Consulta")||TIPO.equalsIgnoreCase("Documentación")){
							 PRIORIDADNEW="Baja";
							 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							 CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
									 COMPONENTE,
									 "TIRPORTV01",
									 SEVERIDAD);
							 CRITICIDADNEW = calculop.obtieneCriticidad();
							 CATEGORIANEW = "NULO";
							 CATEGORIA = "NULO";
						 }
						 
						 if(TIPO.equalsIgnoreCase("Reclamación")){
							 PRIORIDADNEW="NULO";
							 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
							 CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(
									 COMPONENTE,
									 "TIRPORTV01",
									 SEVERIDAD);
							 CRITICIDADNEW = calculop.obtieneCriticidad();
							 CATEGORIANEW = "NULO";
							 PRIORIDADOLD = "NULO";
							 CATEGORIA = "NULO";
						 }
					 }
					 
					 log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
					 log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
					 
					 // Any difference between recomputed and stored values, ignoring case, fails
					 // the save and asks the user to check. For example, a stored Prioridad of
					 // Media against a catalog priority of Alta fails.
					 if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)
							 ||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD)){
						 RESULTADO=false;
						 setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
					 }
					 
			}else{
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO=false;
			}
			
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			
			// After a successful save with a known component, each user linked to the component
			// who is not yet affected, and is not the contact user, is added to the ticket.
			if(RESULTADO && (COMPONENTE.equalsIgnoreCase("NULO")==false)){
				
				AnadeUsuarioContacto usuario = new AnadeUsuarioContacto();
		        String usuariosAfectados ="";//Usuarios afectados previos								
				try {
					// The previous list of affected users is only logged in this part.
					usuariosAfectados = usuario.usuariosAfectadosActuales(getIncidentId());
				} catch (ClassNotFoundException e1) {
					log.error(e1.toString());
				}
				
				log.info("Usuarios afectados previos: "+usuariosAfectados);
				
				if(!COMPONENTE.equalsIgnoreCase("NULO")){
					ArrayList<String> listaUsuarios = new ArrayList<String>();
					try {
						listaUsuarios = usuario.usuariosAfectados(COMPONENTE);
					} catch (ClassNotFoundException e) {
						log.error("Clase no encontrada : "+e.toString());
					}
					for (String usuarios : listaUsuarios) {									
		
						Boolean afectado = false;
						try {
							// Each user name is turned into an id before the lookup. A failed
							// lookup leaves afectado false, so that user is treated as not yet
							// affected.
							afectado = usuario.esAfectado(getIncidentId(), usuario.idUsuarioAfectado(usuarios));
						} catch (ClassNotFoundException e) {
							log.error(e.toString());
						}
						log.info("¿Es afectado?: " + afectado);
						
						// The contact user is compared by user id against the name from the
						// component list and is skipped when they match.
						if (!afectado&&!(usuarios.equals(contactUser.getUserId()))) {
							try {
								usuario.anadirUsuario(getIncidentId(), usuario.idUsuarioAfectado(usuarios));
							} catch (ClassNotFoundException e) {
								log.error(e.toString());
							}
						}
						log.info("Usuario afectado del Componente: " + usuarios);
						
					}
				}
			}
		}
		
		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
			
			String COMPONENTE = "";
			// Data-registration task. Here the component comes from the form field, not from a
			// query.
			for(DataTaskField d:getIncidentParams()){
	        	
	        	if(d.getName().equals("Componentes del Servicio")){
		        	if(d.getValue() == null){
		        		COMPONENTE="NULO";
		        	}else{
		        		COMPONENTE=(String)d.getValue();
		        	}
		        }
	        }	
			// The value Sin Componentes blocks the save because the contact user sees no component
			// of the service.
			if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
				RESULTADO=false;
				setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
			}
			if(RESULTADO==true){
				// comprobar runs only when the component check passed, so its message is set only
				// then.
				RESULTADO=comprobar();
			}
			// The same user-adding loop as in the FFT1 part, followed by a history record.
			if(RESULTADO && (COMPONENTE.equalsIgnoreCase("NULO")==false)){
				
				AnadeUsuarioContacto usuario = new AnadeUsuarioContacto();
		        String usuariosAfectados ="";//Usuarios afectados previos								
				try {
					usuariosAfectados = usuario.usuariosAfectadosActuales(getIncidentId());
				} catch (ClassNotFoundException e1) {
					log.error(e1.toString());
				}
				
				log.info("Usuarios afectados previos: "+usuariosAfectados);
				
				if(!COMPONENTE.equalsIgnoreCase("NULO")){
					ArrayList<String> listaUsuarios = new ArrayList<String>();
					try {
						listaUsuarios = usuario.usuariosAfectados(COMPONENTE);
					} catch (ClassNotFoundException e) {
						log.error("Clase no encontrada : "+e.toString());
					}
					for (String usuarios : listaUsuarios) {									
		
						Boolean afectado = false;
						try {
							afectado = usuario.esAfectado(getIncidentId(), usuario.idUsuarioAfectado(usuarios));
						} catch (ClassNotFoundException e) {
							log.error(e.toString());
						}
						log.info("¿Es afectado?: " + afectado);
						
						if (!afectado&&!(usuarios.equals(contactUser.getUserId()))) {
							try {
								usuario.anadirUsuario(getIncidentId(), usuario.idUsuarioAfectado(usuarios));
							} catch (ClassNotFoundException e) {
								log.error(e.toString());
							}
						}
						log.info("Usuario afectado del Componente: " + usuarios);
						
					}
					
					String usuariosAfectadosPosteriores = "";//Usuarios afectados actuales
					try {
						usuariosAfectadosPosteriores = usuario			
								.usuariosAfectadosActuales(getIncidentId());
					} catch (ClassNotFoundException e1) {
						log.error(e1.toString());				
					}
					
					log.info("Usuarios afectados posteriores: "
							+ usuariosAfectadosPosteriores);
					
					// The before and after lists are compared as text, ignoring case. When they
					// differ, the previous list and then the new list are recorded, each followed
					// by a history update attributed to the ticket's creator.
					if (!usuariosAfectados
							.equalsIgnoreCase(usuariosAfectadosPosteriores)) {
						// Se registran en el historico los usuarios afectados previos y posteriores
						try {
							usuario
							.usuariosAfectadosPrevios(
									usuariosAfectados, getIncidentId(),
									getCreatedUser().getUserId());
							usuario.actualizarHistorico(getIncidentId());
							usuario.usuariosAfectadosPosteriores(
									usuariosAfectadosPosteriores,
									getIncidentId(),
									getCreatedUser().getUserId());
							usuario.actualizarHistorico(getIncidentId());
						} catch (ClassNotFoundException e) {
							log.error(e.toString());
						}
					}
				}
			}
					
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
		}

		// TEXTOSMS and MOVILES are shared by the four SMS tasks below, and each task sets them
		// again before sending.
		String TEXTOSMS = "";
		String MOVILES = "";
		
		// JPO-EN1 sends the start SMS. The text field goes to the numbers configured in the
		// properties file and, when the manual-number field is not null, to those numbers as well.
		if(tarea.startsWith("JPO-EN1")){
			
			log.info("NAOSLOG : Enviar SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Texto Enviar SMS 1 Inicio")){
	        		if(d.getValue()==null){
	        			// A null text field does not stop the send; a fixed placeholder text is
	        			// sent instead.
	        			TEXTOSMS = "No hay texto a enviar";
	        		}else{
	        			TEXTOSMS = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
	        		if(d.getValue()==null){
	        			// Only null maps to NULO; an empty string is passed on as the number list.
	        			MOVILES = "NULO";
	        		}else{
	        			MOVILES = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			Properties smsProp = new Properties();
			try {
				// A file that cannot be loaded is only logged, and the configured number list is
				// then null.
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}
			
			PasarelaSms.enviaNotificacionesSms						
			( 
			TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));
			
			if((MOVILES.equals("NULO"))==false){
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms						
				( TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");
			// The SMS tasks set RESULTADO to true whatever earlier blocks decided.
			RESULTADO=true;
			
		}
		
		// JPO-EN2 repeats the same steps with the final SMS text and its own confirmation message.
		if(tarea.startsWith("JPO-EN2")){
			
			log.info("NAOSLOG : Enviar SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Texto Enviar SMS 2 Final")){
	        		if(d.getValue()==null){
	        			TEXTOSMS = "No hay texto a enviar";
	        		}else{
	        			TEXTOSMS = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
	        		if(d.getValue()==null){
	        			MOVILES = "NULO";
	        		}else{
	        			MOVILES = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			Properties smsProp = new Properties();
			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}
			
			PasarelaSms.enviaNotificacionesSms						
			( 
			TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));
			
			if((MOVILES.equals("NULO"))==false){
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms						
				( TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS Final de Trabajo Programado");
			RESULTADO=true;
			
		}
		
		// JPO-EN3 repeats the steps with the third SMS text.
		if(tarea.startsWith("JPO-EN3")){
			
			log.info("NAOSLOG : Enviar SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Texto Enviar SMS 3 Otros")){
	        		if(d.getValue()==null){
	        			TEXTOSMS = "No hay texto a enviar";
	        		}else{
	        			TEXTOSMS = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
	        		if(d.getValue()==null){
	        			MOVILES = "NULO";
	        		}else{
	        			MOVILES = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			Properties smsProp = new Properties();
			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}
			
			PasarelaSms.enviaNotificacionesSms						
			( 
			TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));
			
			if((MOVILES.equals("NULO"))==false){
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms						
				( TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");
			RESULTADO=true;
			
		}
		
		// JPO-EN4 repeats the steps with the fourth SMS text.
		if(tarea.startsWith("JPO-EN4")){
			
			log.info("NAOSLOG : Enviar SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Texto Enviar SMS 4 Otros")){
	        		if(d.getValue()==null){
	        			TEXTOSMS = "No hay texto a enviar";
	        		}else{
	        			TEXTOSMS = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			for(DataTaskField d:getIncidentParams()){
	        	if(d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
	        		if(d.getValue()==null){
	        			MOVILES = "NULO";
	        		}else{
	        			MOVILES = (String)d.getValue();
	        		}
	        	}
			}
			
			log.info("NAOSLOG : TEXTO SMS");
			
			Properties smsProp = new Properties();
			try {
				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			} catch (IOException e) {
				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}
			
			PasarelaSms.enviaNotificacionesSms						
			( 
			TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));
			
			if((MOVILES.equals("NULO"))==false){
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms						
				( TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");
			RESULTADO=true;
			
		}
		
		// False comes from a failed FFT1 or registration check, unless a later SMS task has set it
		// back to true; the early returns above also end the method with false.
		return RESULTADO;

	}
	
}
