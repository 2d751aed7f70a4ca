/*
 * Implements the workflow hooks for a service desk ticket: getParameters prepares the fields a
 * task form shows, preTransaction checks a transition and can create or reopen a linked HGP
 * ticket, postTransaction sends an SMS or an email after certain transitions, and saveTask refuses
 * a save whose stored values differ from freshly computed ones. Each method selects its branch by
 * testing whether the task or transition name contains a short code. Form fields are found by
 * scanning getIncidentParams() for an exact display name, and the string NULO marks a field whose
 * value is null. Service data is read through ConsultasNAOS on a DB connection that each block
 * opens and frees itself. The only instance state is props, which preTransaction loads before its
 * HGP calls.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Time;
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

/**
 * Workflow extension for one ticket type; the inherited accessors (getIncidentId,
 * getIncidentParams, urgency, organization, subject) supply the current ticket's data to every
 * hook.
 */
public class PECPO1_4 extends DataTaskExternalPlus{
	
    
	/**
	 * One logger shared by all instances; nearly every step is logged at info level with a NAOSLOG
	 * or arrow prefix.
	 */
	private static Log log = LogFactory.getLog(PECPO1_4.class);
	/**
	 * Stays null until preTransaction reaches an HGP transition with a non-NULO Encomienda; only
	 * that path reads it.
	 */
	PropiedadesPortales props = null;
	
	/// *PRETAREA *///
	public List<DataTaskField> getParameters(String tarea) {
		  // Builds the list of fields the task form should show, after changing their values,
		  // mandatory flags or disabled flags in place. F1T1 tasks compute priority, criticality
		  // and resolution date for a new ticket; FFT1, FGT1, FIT3 and FKT3 tasks handle the
		  // provider fields. Both tests are plain ifs, so a name containing codes from both groups
		  // runs both blocks into the same list.
		  log.info("NAOSLOG : Entramos en PRETAREA: "+tarea);
		  boolean RESULTADO=true;
		  boolean RESULTADO2=true;
		  String TIPO="";
		  String TIPOAUX="";
		  String tiempoResolucion = "";
		  String tiempoRespuesta = "";
		  // The same DataTaskField objects returned by getIncidentParams() are added here, so the
		  // caller sees the edits made in the loops. A field is added once for each loop whose
		  // name it matches.
		  List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		  TIPO="Consulta";
		   // contains is a substring test, so any task name holding F1T1 anywhere takes this
		   // branch.
		   if (tarea.contains("F1T1"))
		   {
			   TIPO="Consulta";
			   /******** OBTENER DATOS DE LA BBDD *************/
			   // consultar el COMPONENTE del servicio relacionado
				  String COMPONENTE = "";
				  DB db=null;
				  Connection conexion = null;
				  // A new DB object is built for each query block, and the finally clause hands
				  // its connection back whether or not the query threw.
				  db  = new DB();
				  try { 
					  conexion = db.getConnection();
					  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					  // A null or empty component becomes the sentinel NULO, which later checks
					  // compare against. If the query throws, COMPONENTE is set to NULO too.
					  COMPONENTE =  consultaNAOS.componenteTique(this.getIncidentId(),conexion);
					  log.info("Componente del Servicio: "+COMPONENTE);
					  if(COMPONENTE==null || COMPONENTE.equals(""))
					  {
						   COMPONENTE = "NULO";
					  }
				  }
				  catch(Exception e)
				  {
					  log.error("Error en getParameters",e);
					  COMPONENTE = "NULO";
				  }
				  finally {
					 db.freeConnection(conexion);
				  }
			   /************************************************/
			   if (!TIPO.equalsIgnoreCase("NULO")){
			    // rellenar el campo TipoAux con el valor de Tipo
				  for (DataTaskField d : getIncidentParams())
				  {
					   // Only a field named exactly TipoAux receives the ticket type; if no such
					   // field exists, TIPOAUX stays empty and only the log shows it.
					   if (d.getName().equals("TipoAux"))
					   {
						 TIPOAUX=TIPO;
					     d.setValue(TIPOAUX);
					   }
					 
				  }
			   }
			   
			   log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: "+TIPOAUX);
			   //PRECONDICION
			   //C1
			   RESULTADO=true;
			   log.info("RESULTADO: "+RESULTADO);
			   if ((RESULTADO) || (!TIPO.equals("Consulta") && !TIPO.equals("Documentación") && !TIPO.equals("Reclamación") && !TIPO.equals("Incidencia")))
			   {
			     //C2
			     if ((RESULTADO) && (RESULTADO2))
			     {
			    	 String PRIORIDAD="";
					 String CRITICIDAD="";
					 Date FECHA=null;
					 Time HORA=null;
					 java.util.Date FECHA2 = null;
					 String Horario= null;
				 	 String TEXTO_FECHA="";
				 	 int INCREMENTO=0;
				 	 int TRESPUESTA=0;
				 	 int TRESOLUCION=0;
				 	 // Holds the three integers returned by CalculaHorasIncrementoTicket:
				 	 // increment, response time and resolution time.
				 	 ArrayList<Integer> resultados = new ArrayList<Integer>();
					 /*******************************************************************************/
					 
						/**** INCREMENTO ****/
				    	if (!COMPONENTE.equalsIgnoreCase("NULO"))
				    	{
				    		if (TIPO.equalsIgnoreCase("Consulta"))
				    		{
				    			// consulta de PRIORIDAD del servicio = INTERPRETACION precondicion 3 y 5 en curva A: Consulta de criticidad y encomienda del servicio 
				        		PRIORIDAD = "Baja";
				        		// consultar la CRITICIDAD del servicio relacionado: INTERPRETACION precondicion 3 y 5 en curva A: Consulta de criticidad y encomienda del servicio 
					 	 	  	String criticidad = "";
					 	 	  	String encomienda = "";
					 	 	    String codigoComponente= "";
					 	 	    // Set to true only when all three queries below return without
					 	 	    // throwing; the fields filled from them keep their previous value
					 	 	    // otherwise, although they are still disabled.
					 	 	    boolean consultasCompletas = false;
					 	 	  	db  = new DB();
					 	 	  	try { 
					 	 	  		conexion = db.getConnection();
					 	 	  		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					 	 	  		criticidad =  consultaNAOS.criticidad(this.getIncidentId(),conexion);
					 	 	  		conexion = db.getConnection();
					 	 	  		encomienda = consultaNAOS.encomiendaServicio(this.getIncidentId(), conexion);
					 	 	  		conexion = db.getConnection();
					 	 	  		codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);
					 	 	  		consultasCompletas = true;
					 	 	  	}
					 	 	  	catch(Exception e)
					 	 	  	{
					 	 	  		log.error("Error en getParameters",e);
					 	 	  	}
					 	 	  	finally {
					 	 		   db.freeConnection(conexion);
					 	 	  	}
				        		// If the criticality query threw, this is the empty string and is
				        		// shown as such in the log and, when consultasCompletas is false,
				        		// not written to the form.
				        		CRITICIDAD = criticidad;
					 	 	  	log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
				        		// establecer el horario 12x5. INTERPRETACION precondicion 4 y 6: En el caso de tiques, el horario para el cálculo del incremento será siempre 12x5 
				        		Horario = "12x5";
				        		log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=TIRPORTV01 ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
				        		// Loads the stored incident to obtain its creation date and
				        		// creation time, which are kept in separate values.
				        		SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
				        		// Se recoge la fecha de creación
				        		FECHA = InformacionBD.getFechaCreacion();
				        		// Se recoge la hora de creación
				        		HORA = InformacionBD.getHoraCreacion();
				        		log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);
				        		log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);
				        		// C3: llamada a CalculaHorasIncrementoTicket
				        		log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
				        		// CalculaHorasIncrementoTicket devuelve una lista con incremento, tiempo de respuesta y tiempo de resolución
				        		log.info("NAOSLOG : Tipo de Ticket" + TIPO);
				        		CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO,PRIORIDAD,Horario);
				        		resultados = calculoi.obtieneIncremento();
				        		// The positions follow the order the calculator returns them in;
				        		// the log lines below name them increment, response time and
				        		// resolution time, all in hours.
				        		INCREMENTO = resultados.get(0);
				        		TRESPUESTA = resultados.get(1);
				        		TRESOLUCION = resultados.get(2);
				        		// Kept as text because DataTaskField values are set and read as
				        		// strings here and in the provider branch.
				        		tiempoRespuesta = Integer.toString(TRESPUESTA);
				        		tiempoResolucion = Integer.toString(TRESOLUCION);
				        		log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
				        		log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
				        		log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
				        		
				        		
				        		log.info("NAOSLOG : Llamada a CalculaTipoTicket");
				        		log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
				        		// C6
				        		// calculando la fecha final
				        		Calendar RESOL1 = Calendar.getInstance();
				        		// parseo a calendar la FECHA
				        		Calendar FECHA1 = Calendar.getInstance();
				        		FECHA1.setTime(FECHA);
				        		Calendar HORA1 = Calendar.getInstance();
				        		HORA1.setTime(HORA);
				        		// Poner a la hora el valor de la hora
				        		RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));
				        		// Only a 24x7 schedule with priority Alta adds plain clock hours,
				        		// so 09:30 plus 4 gives 13:30 and can pass midnight; a 24x7
				        		// schedule with any other priority is counted on the 12x5
				        		// calendar, and every other schedule is passed on to
				        		// CalculaIncremento unchanged.
				        		if (Horario.equalsIgnoreCase("24x7") && (PRIORIDAD.equalsIgnoreCase("Alta")))
				        		{
				        		  RESOL1.add(Calendar.HOUR, INCREMENTO);	
				        		  FECHA2 = RESOL1.getTime();	
				        		  // Date.toString gives the fixed English form such as
				        		  // day-of-week, month, day, time, zone and year; the provider
				        		  // branch parses this same form back.
				        		  TEXTO_FECHA=FECHA2.toString();
				        		}
				        		else
				        		{
				        			if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
				        			{
				        			  FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
					        		  TEXTO_FECHA=FECHA2.toString();
				        			}
				        			else
				        			{
				        			  FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
				        		      TEXTO_FECHA=FECHA2.toString();
				        			}
				        		}
				        		log.info("Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
				        		/********************************************************************/
						    	for (DataTaskField d : getIncidentParams())
						    	{
									// The component list becomes mandatory but stays editable,
									// unlike the fields filled below.
									if (d.getName().equals("Componentes del Servicio"))
									{
										d.setMandatory(true);
										LISTA_PARAM.add(d);
									}
								}
						    	// dar valor al campo "Código Interno Componente de Servicio" con el código obtenido de la BD y deshabilitarlo
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Código Interno Componente de Servicio"))
									{
										// The component code is written only when every query
										// succeeded; the field is disabled in either case so the
										// user cannot edit it.
										if (consultasCompletas)
										{
											d.setValue(codigoComponente);
										}
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}
								// dar valor al campo "Encomienda" y deshabilitarlo
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Encomienda"))
									{
										if (consultasCompletas)
										{
											d.setValue(encomienda);
										}
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}
								// modificar valor de CRITICIDAD
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Criticidad"))
									{
										if (consultasCompletas)
										{
											d.setValue(CRITICIDAD);
										}
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}
								// dar valor a Prioridad y deshabilitarla
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Prioridad"))
									{
										// Priority is always written because it does not come from
										// the database.
										d.setValue(PRIORIDAD);
										d.setDisabled(true);
										LISTA_PARAM.add(d);
									}
								}
								// dar valor a la Fecha de Resolucion y deshabilitarla
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Fecha Resolucion"))
									{
										// The computed date is stored as text in Date.toString
										// form rather than as a date value.
										d.setValue(TEXTO_FECHA); //valor String con la fecha calculada
										d.setDisabled(true);
										LISTA_PARAM.add(d);		
									}
								}
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
									{
										d.setDisabled(true);
										//OJO, añadir que sólo rellene este campo si tipo=incidencia y si va al proveedor
										d.setValue(tiempoRespuesta);
										LISTA_PARAM.add(d);
									}
								}
								
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
									{
										d.setDisabled(true);;
										//OJO, añadir que sólo rellene este campo si tipo=incidencia y si va al proveedor
										d.setValue(tiempoResolucion);
										LISTA_PARAM.add(d);
									}
								}
								
								for (DataTaskField d : getIncidentParams())
								{
									if (d.getName().equals("Fecha Resolución Proveedor"))
									{
										//OJO, añadir que sólo rellene este campo si tipo=incidencia y si va al proveedor
									}
								}
								
								
				    		}
				    	}
				    	else
				    	{
				    		// Without a component no time can be computed, so only the resolution
				    		// date field is returned, carrying a message asking the user to
				    		// classify the ticket first.
				    		for (DataTaskField d : getIncidentParams())
							{
				    			  
								if (d.getName().equals("Fecha Resolucion"))
								{
									d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
									d.setDisabled(true);
									LISTA_PARAM.add(d);		
								}
							}
				    	}	
							
							
			     }
			}
		}
		   // Provider management tasks either lock the provider fields or compute a provider
		   // resolution date from the current time.
		   if (tarea.contains("FFT1") || tarea.contains("FGT1") || tarea.contains("FIT3") || tarea.contains("FKT3") ) // Gestión de Proveedor Externo
		   { 
			   
			   String FechaAux = "";
			   String tiempoRespuestaProveedor = "";
			   String PRIORIDAD="";
			   String SEVERIDAD="";
			   String FECHARES="";
			   String FECHARESOLUCION="";
			   String COMPONENTE = "";
				  DB db=null;
				  Connection conexion = null;
				  db  = new DB();
				  try { 
					  conexion = db.getConnection();
					  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					  // Unlike the F1T1 block, an exception here leaves COMPONENTE as the empty
					  // string; in this block it is only written to the log.
					  COMPONENTE =  consultaNAOS.componenteTique(this.getIncidentId(),conexion);
					  log.info("Componente del Servicio: "+COMPONENTE);
					  if(COMPONENTE==null || COMPONENTE.equals(""))
					  {
						   COMPONENTE = "NULO";
					  }
				  }
				  catch(Exception e)
				  {
					  log.error("Error en getParameters",e);
				  }
				  finally {
					 db.freeConnection(conexion);
				  }
			    // The severity comes from the ticket urgency and is used only in the log message
			    // further down.
			    SEVERIDAD=urgency.getName();
				TIPO="Consulta";
				
				for (DataTaskField d : getIncidentParams())
				{
					// A field whose value is null gives NULO, while a missing field leaves the
					// empty string; the condition below accepts either as meaning no provider date
					// yet.
					if (d.getName().equals("Fecha Resolución Proveedor"))
					{
						if (d.getValue()==null)
						   FECHARES="NULO";
						else
 						   FECHARES=(String)d.getValue();
					}
				}
				for (DataTaskField d : getIncidentParams())
				{
					if (d.getName().equals("Fecha Resolucion"))
					{
						if (d.getValue()==null)
						   FECHARESOLUCION="NULO";
						else
 						   FECHARESOLUCION=(String)d.getValue();
					}
				}
				
				for (DataTaskField d : getIncidentParams())
				{
					// PRIORIDAD decides, together with the schedule, whether hours are added on
					// plain clock time or on a working calendar.
					if (d.getName().equals("Prioridad"))
					{
						if (d.getValue()==null)
						   PRIORIDAD="NULO";
						else
 						   PRIORIDAD=(String)d.getValue();
					}
				}
				// Recuperamos el tiempo de respuesta en horas del operador de gestión
				for (DataTaskField d : getIncidentParams())
				{
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
					{
						if (d.getValue()==null)
						   tiempoRespuestaProveedor="NULO";
						else
 						   tiempoRespuestaProveedor=(String)d.getValue();
					}
				}
				log.info("Fecha Res "+FECHARES+" TIPO "+TIPO);
				// && binds tighter than ||, so this reads (FECHARES is neither NULO nor empty) ||
				// Reclamación || Trabajo Programado || Documentación || no provider hours. When the
				// provider resolution date is already filled, or there are no provider hours, the
				// fields are only locked; otherwise the else branch computes a new date.
				if ((!FECHARES.equals("NULO")) && !(FECHARES.equals("")) || (TIPO.equalsIgnoreCase("Reclamación")) || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación") || tiempoRespuestaProveedor.equals("NULO") || tiempoRespuestaProveedor.equals(""))
				{
					// dar valor al campo "Clasificación Proveedor" con "CPD"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Clasificación Proveedor"))
						{
							// The provider classification is preset to CPD and made mandatory;
							// preTransaction later refuses the FFFH, FFFI, FGFK and FGFJ
							// transitions while this field is null.
							d.setValue("CPD");
							d.setMandatory(true);
							
							LISTA_PARAM.add(d);
						}
					}
					// deshabilitar los campos "Componentes del Servicio"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Componentes del Servicio"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					// deshabilitar los campos "Criticidad" y "Prioridad"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Criticidad"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Prioridad"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					// rellenar el campo "Fecha Resolucion Proveedor" según el tipo y deshabilitarlo
					// OJO y modificar el tipo de este campo para que sea TextArea
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Fecha Resolución Proveedor"))
						{
							// The provider date takes the ticket resolution date for scheduled
							// work and is cleared for documentation and complaints; for any other
							// type the current value is kept and only locked.
							if (TIPO.equalsIgnoreCase("Trabajo Programado"))
							{
								d.setValue(FECHARESOLUCION);
							}
							if (TIPO.equalsIgnoreCase("Documentación"))
							{
								d.setValue("");
							}
							if (TIPO.equalsIgnoreCase("Reclamación"))
							{
								d.setValue("");
							}
						    d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					// deshabilitar todos los "Pet." posibles
					for (DataTaskField d : getIncidentParams())
					{
						// The request category and every Pet. category field are locked so the
						// classification cannot change during provider handling.
						if (d.getName().equals("Categoría de petición"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Proyectos TI"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Planificación Tecnológica"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Mantenimiento de CPD"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Gestión de las Bases de Datos"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Gestión de las Aplicaciones"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
				}
				else 
				{
					// The provider resolution date counts from the moment this task is prepared,
					// not from the ticket creation.
					Date FechaActual = new Date();
					// Converting to text and parsing back below yields the current time with
					// milliseconds dropped, in the same form used for TEXTO_FECHA.
					FechaAux = FechaActual.toString();
					String horario = "";
				  	db  = new DB();
				  	try { 
				  		conexion = db.getConnection();
					  	ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					  	// The component schedule is read here but used only when the ticket type
					  	// is Incidencia; every other type uses the 12x5 schedule.
					  	horario = consultaNAOS.horarioComponente(this.getIncidentId(),conexion);
	
				  	}
				  	catch(Exception e)
				  	{
				  		log.error("Error en getParameters",e);
				  	}
				  	finally {
				  		db.freeConnection(conexion);
				  	}
					String Horario = "";
					if (TIPO.equalsIgnoreCase("Incidencia"))
					{
						Horario = horario;
						log.info("Horario del Servicio: "+Horario);
					}
					else
					{
					Horario = "12x5";
					}
					log.info("Horario: "+Horario+"Servicio: "+COMPONENTE+"Prioridad: "+PRIORIDAD+"Severidad: "+SEVERIDAD);
					// The pattern and English locale match the output of Date.toString, which
					// produced FechaAux above.
					SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
					java.util.Date fechaFinal=null;
					java.util.Date FECHA2 =null;
					String TEXTO_FECHA="";
					log.info("Valor de FECHAAUX"+FechaAux);
					try {
							// parseamos la fecha con el formato de la fecha final
							fechaFinal = fechaHoraFinal.parse(FechaAux);
							
					} catch (ParseException e) {
						e.printStackTrace();
					}
					log.info("Fecha final formateada: "+fechaFinal);
					Calendar RESOL1 = Calendar.getInstance();
					// RESOL1 starts at the parsed current time; the hours from the provider
					// resolution field are added to it below.
					RESOL1.setTime(fechaFinal);
					log.info("Fecha a la que sumar las horas="+tiempoRespuestaProveedor+" horas");
					// Despite its name, tiempoRespuestaProveedor holds the "Tiempo Resolución
					// Proveedor (horas)" value, in hours. NULO and an empty value take the branch
					// above; any other non-integer text makes parseInt throw NumberFormatException,
					// which this method does not catch. Example: "8" adds 8 hours.
					int  tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
					log.info("Tiempo a añadir= "+tiempoaanadir);
					// Same rule as in the F1T1 branch: 24x7 with Alta adds clock hours, 24x7 with
					// another priority uses the 12x5 calendar, and other schedules go to
					// CalculaIncremento as they are. For example 8 hours under 24x7 Alta from
					// 10:00 gives 18:00 the same day.
					if (Horario.equalsIgnoreCase("24x7") && (PRIORIDAD.equalsIgnoreCase("Alta")))
	        		{
	        		  RESOL1.add(Calendar.HOUR, tiempoaanadir);	
	        		  FECHA2 = RESOL1.getTime();	
	        		  TEXTO_FECHA=FECHA2.toString();
	        		}
	        		else
	        		{
	        			if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta"))
	        			{
	        		        FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");
		        		    TEXTO_FECHA=FECHA2.toString();
	        			}
	        			else
	        			{
	        			    FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
	        		        TEXTO_FECHA=FECHA2.toString();
	        			}
	        		}
					// Scheduled work ignores the computed date and takes the ticket resolution
					// date read from Fecha Resolucion, which may be NULO if that field held null.
					if (TIPO.equalsIgnoreCase("Trabajo Programado"))
					{
						TEXTO_FECHA=FECHARESOLUCION;
					}
	        		log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
					// dar valor al campo "Clasificación Proveedor" con "CPD"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Clasificación Proveedor"))
						{
							d.setValue("CPD");
							d.setMandatory(true);
							LISTA_PARAM.add(d);
						}
					}
					// deshabilitar los campos "Componentes del Servicio"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Componentes del Servicio"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					// deshabilitar los campos "Criticidad" y "Prioridad"
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Criticidad"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Prioridad"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Tiempo Respuesta Proveedor (min)"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					for (DataTaskField d : getIncidentParams())
					{
						if (d.getName().equals("Tiempo Resolución Proveedor (horas)"))
						{
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
					// Rellenar el campo Fecha de Resolución Proveedor con la fecha que se calcula como la fecha actual + Tiempo de Resolución Proveedor
					for (DataTaskField d : getIncidentParams())
					{
						// The computed date is stored as text and the field is locked so it keeps
						// the value derived from the provider hours.
						if (d.getName().equals("Fecha Resolución Proveedor"))
						{
							d.setDisabled(true);
							d.setValue(TEXTO_FECHA);
							LISTA_PARAM.add(d);
						}
					}
					
				}
			}
	  // Empty when the task name contains none of the codes above; otherwise holds each field
	  // touched, in the order of the loops.
	  return LISTA_PARAM;
	}

	/// *POST TRANSICION *///
	public void postTransaction(String transicion){ 

		// Runs side effects after a transition. F1F6, F1F9, F1FC and F1FG may send an SMS
		// escalation; a second group of transitions emails the creator and the contact about
		// pending information. The groups are joined by if and else, so a name matching the first
		// group never sends the email.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		String TIPO="";
		String SEVERIDAD="";
		String CRITICIDAD="";
		if ((transicion.contains("F1F6")) || (transicion.contains("F1F9")) || (transicion.contains("F1FC")) || (transicion.contains("F1FG")) )
		{
           //envio sms
			// consultar si ya se ha enviado un SMS para no volver a mandarlo: controlado con el campo "SMS Enviado" (SMS-CRITICIDAD-PRIORIDAD-NUMERO)
			log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			String COMPONENTE = "";
			  DB db=null;
			  Connection conexion = null;
			  db  = new DB();
			  try { 
				  conexion = db.getConnection();
				  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				  // The component is read only to name the service in the SMS text; after an
				  // exception it stays the empty string.
				  COMPONENTE =  consultaNAOS.componenteTique(this.getIncidentId(),conexion);
				  log.info("Componente del Servicio: "+COMPONENTE);
				  if(COMPONENTE==null || COMPONENTE.equals(""))
				  {
					   COMPONENTE = "NULO";
				  }
			  }
			  catch(Exception e)
			  {
				  log.error("Error en getParameters",e);
			  }
			  finally {
				 db.freeConnection(conexion);
			  }
			// Starts false and becomes true only when the SMS Enviado field is parsed and all its
			// conditions hold.
			Boolean ENVIAR=false;
			String VALOR="";
			for (DataTaskField d : getIncidentParams())
			{
				// A null value gives NULO and skips parsing; a missing field leaves the empty
				// string, which is parsed and yields no tokens, so ENVIAR stays false.
				if (d.getName().equals("SMS Enviado"))
				{
					if (d.getValue()==null)
						VALOR="NULO";
					else
						VALOR=(String)d.getValue();
				}
			}
		    if (!VALOR.equalsIgnoreCase("NULO"))
		    {  
		    	//RECORTAMOS LA CADENA
              String linea=VALOR;
			  // StringTokenizer drops empty tokens, so NO--Alta-1 yields NO, Alta and 1, shifting
			  // Alta into the criticality slot and 1 into the priority slot.
			  StringTokenizer st = new StringTokenizer(linea, "-");
	          // recorremos los tokens
			  int numero=1;
			  String SMS="";
		      String CRI="";
		      String PRI="";
		      String NUM="";
			  while(st.hasMoreTokens()) {
				  // The first four tokens are read in order as sent flag, criticality, priority
				  // and number; numero counts which token is being read.
				  if (numero==1)
				  {
					SMS=st.nextToken();
					log.info(">>>>>>>>"+SMS);
				  }
				  else
				  {
					  if (numero==2)
					  {
						CRI=st.nextToken();
						log.info(">>>>>>>>"+CRI);
					  }
					  else
					  {
						  if (numero==3)
						  {
							PRI=st.nextToken();
							log.info(">>>>>>>>"+PRI);
						  }
						  else
						  {
							  if (numero==4)
							  {
								NUM=st.nextToken();
								log.info(">>>>>>>>"+NUM);
							  }
						  }
					  }
				  }
				  numero++;
			}
			 
			// An SMS is wanted only if the first token is not SI and both criticality and priority
			// are Alta, all compared ignoring case. For example NO-Alta-Alta-1 sets ENVIAR, while
			// SI-Alta-Alta-1 or NO-Alta-Media-1 do not.
			if (!SMS.equalsIgnoreCase("SI"))
			{
			 if (CRI.equalsIgnoreCase("Alta"))
			 {
				if (PRI.equalsIgnoreCase("Alta"))
				{
				ENVIAR=true;
				}
			 }
			}
		    }
		    if (ENVIAR)
		    {
	           SEVERIDAD="";
			   // TIPO is passed to the SMS calculator as the empty string.
			   TIPO="";
			   SEVERIDAD=urgency.getName();
			   String criticidad="";
			   db  = new DB();
			   try { 
				   conexion = db.getConnection();
				   ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				   // Criticality is read again from the database rather than taken from the token
				   // parsed above; after an exception it stays the empty string.
				   criticidad = consultaNAOS.criticidad(this.getIncidentId(),conexion);
			   }
			   catch(Exception e)
			   {
				log.error("Error en getParameters",e);
			   }
			   finally {
				   db.freeConnection(conexion);
			   }
			   


			   
			   CRITICIDAD=criticidad;
			   log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
			   log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+CRITICIDAD+" ; Severidad: "+SEVERIDAD+" ; Tipo: "+TIPO);
			   // comprobar si se debe enviar un SMS en el caso de incidencias
			   if (CalculaEnvioSMSTicket.calculaEnviarSMS( CRITICIDAD , SEVERIDAD , TIPO ))
			   {
			        // mensaje de SMS: "Escalado Informativo, Tipo: XXX, Tique: YYY, Prioridad: ZZZ, Servicio: AAA. " seguido del texto configurado
				    log.info("NAOSLOG : Enviar SMS");
				    Properties smsProp = new Properties();
				    try
					{
					     // The name is resolved relative to this class's package on the classpath.
					     // After an IOException or a missing file the properties stay empty.
					     UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					}
				    catch (IOException e)
					{
						  log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					}
					// The type and priority in the text are fixed; priority Alta matches the check
					// on the SMS Enviado field above.
					String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+this.getIncidentId()+", Prioridad: Alta, Servicio: "+COMPONENTE+". ";
				    // The message tail and the mobile numbers both come from the properties file
				    // loaded above.
				    PasarelaSms.enviaNotificacionesSms(texto+smsProp.getProperty("INREA1_0.texto.sms"),smsProp.getProperty("INREA1_0.numeros.moviles"));
			   }
			   else 
			   {
				   log.info("NAOSLOG : NO Enviar SMS");
			   }
		
		}
		}
		else
		{
			// Transitions into a waiting-for-information state trigger an email to the ticket
			// creator and the contact address.
			if ((transicion.contains("F1F2")) || (transicion.contains("F6F8")) || (transicion.contains("F9FB")) || (transicion.contains("FCFE")) || (transicion.contains("FHFS")) || (transicion.contains("FIFS")) || (transicion.contains("FJFL")) || (transicion.contains("FKFL")))
		    {
		      log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			  String tituloCorreo = "Pendiente Informacion";
			  List<String> listaDistribucion = new ArrayList<String>();
			  // LISTADO DE DESTINATARIOS
			  listaDistribucion.add(this.getCreatedUser().getMail());
			  listaDistribucion.add(this.getContactEmail());
			  // MENSAJE DE CORREO
			  String contenidoCorreo = "Tiene pendiente el tique NAOS : "+this.getIncidentId()+"\n\n\nPongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example\n\nO a través del teléfono: 000000";
			  log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			  // Sends one notification with the fixed title and the body built above, which
			  // includes the ticket id.
			  this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			  log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		        
	    }
			
		}
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
		
		
		
	}


	/// *TRANSICION *///
	@SuppressWarnings("deprecation")
	public boolean preTransaction(String transicion) 
	{		
		// Decides whether a transition may proceed, returning RESULTADO and setting an output text
		// when a check fails. F1FU and FVFU first create or update the linked HGP ticket; then
		// several field checks run for their own transitions. Each check only sets RESULTADO to
		// false, so later checks still run, except the last block, which runs only when nothing
		// has failed yet.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		
		Boolean RESULTADO=true;
		String TIPO="";		
		//Instanciamos el objeto, con un new,
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(this.getIncidentId());
		// COMENZAMOS LA TRANSICION DE LOS TIQUES A HGP
		// obtener el valor DE ENCOMIENDA
		String ENCOMIENDA="";
		for (DataTaskField d : getIncidentParams())
		{
			// Only a null Encomienda gives NULO and skips the HGP step; a missing field leaves the
			// empty string and lets it run.
			if (d.getName().equals("Encomienda"))
			{
				if (d.getValue()==null)
					ENCOMIENDA="NULO";
				else
					ENCOMIENDA=(String)d.getValue();
			}
		}
		// Transitions that send the ticket to HGP, either for the first time or again after a
		// return.
		if ((transicion.contains("F1FU")) || (transicion.contains("FVFU")))
		{
			if (!ENCOMIENDA.equalsIgnoreCase("NULO"))
			{
				//Se declara la variable para recuperar el valor devuelto por el Stored
				Long idHGP = 0l;
				// All HGP connection and id settings below are read from these properties.
				props = ConfiguracionPortales.getPropiedades();
				//Recuperamos la fecha del sistema para asignarla fecha de inicio del tique en HGP
				Date fechaActual = new Date();
				//Formateador para incluir los guiones en la fecha (necesaria por el webservice)
				SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd",new Locale("es_ES"));
				// Produces the year-month-day text with hyphens that the web service expects as
				// start date.
				String fecha = formateador.format(fechaActual);
				// Recuperamos el campo Beneficiario
				String beneficiario = organization.getName();
				log.info("Beneficiario:"+beneficiario);
		
		
				// Obtener la descripcion sin etiquetas para la llamada ws
				String descripcion = tique.getDescription();
				String descripcionSinTags = "";
				HGP hgpUtil = new HGPImpl();
				// The HGP ticket receives the description with its tags removed.
				descripcionSinTags = hgpUtil.eliminarTags(descripcion);
				log.info("Descripción sin tags:"+descripcionSinTags);
		
				// CPREL se envía como CPREAL
				if(beneficiario.equalsIgnoreCase("CPREL")){
					beneficiario = "CPREAL";
				}
			
				// SANDETEL se envía como Sandetel
				else if(beneficiario.equalsIgnoreCase("SANDETEL"))
				{
					beneficiario = "Sandetel";
				}
			
				// cualquier otro beneficiario no reconocido se envía vacío
				else if(!(beneficiario.equalsIgnoreCase("CEC") ||
						beneficiario.equalsIgnoreCase("CHAP") ||
						beneficiario.equalsIgnoreCase("CEP") ||
						beneficiario.equalsIgnoreCase("CSALUD")||
						beneficiario.equalsIgnoreCase("CIPS")||
						beneficiario.equalsIgnoreCase("CEEC")||
						beneficiario.equalsIgnoreCase("CFV")||
						beneficiario.equalsIgnoreCase("CTD")||
						beneficiario.equalsIgnoreCase("CCUL")||
						beneficiario.equalsIgnoreCase("CJI")||
						beneficiario.equalsIgnoreCase("CAPDER")||
						beneficiario.equalsIgnoreCase("CMAOT")||
						beneficiario.equalsIgnoreCase("SAE"))){
					beneficiario = "";
				}
				
				
				
				// Se comprueba si existe un identificador de HGP ya en el tique.
				String estadoActual = "";
				// Zero means the ticket has no HGP id yet, and it is also the value kept when the
				// lookup throws.
				Integer idHGPEntero = 0;
				ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
				try {
					// If this query throws, RESULTADO becomes false and no HGP ticket is
					// created below.
					idHGP = hgp.ExisteTiqueHGP(getIncidentId());
					log.info("Id de HGP:"+idHGP);
					// A null id would throw here inside the try and be treated like a failed
					// lookup.
					idHGPEntero = idHGP.intValue();
				} catch (Exception e) {
					RESULTADO=false;
					log.error("Error al consultar el tique HGP:"+e.toString());
				}
				
				// A positive id means the ticket was already sent to HGP, so its current state
				// decides between reopening, commenting or creating a new one.
				if(idHGPEntero>0)
				{
					
					StringBuilder xmlRespuesta = new StringBuilder();
					
					try {
						// Reads the existing HGP ticket; its XML is then searched for the status
						// id.
						xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), idHGPEntero);
					} catch (Exception e1) {
						RESULTADO=false;
						log.error(e1.toString());
					}
					try {
						// Obtenemos el valor del campo correspondiente al estado del tique
						estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
						log.info("Estado del tique en HGP:"+estadoActual);
					} catch (Exception e1) {
						RESULTADO=false;
						log.error(e1.toString());
					}
					
					
					//Se declara una variable resultado para comprobar el resultado de la operación
					StringBuilder resultado = new StringBuilder();
					
					
					// A state that is neither the configured final nor the cancelled id means the
					// HGP ticket is still in use.
					if (!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal")) && !estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))
					{
						// Se debe reabrir el tique en HGP para lo que se debe cambiar el estado del tique. En este caso lo pondremos en curso.
						if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado")))
						{
							log.info("Id de HGP a actualizar:"+idHGPEntero);
							try {
								 // Every numeric setting is converted with Integer.valueOf; a
								 // missing property gives a NumberFormatException, which sets
								 // RESULTADO to false.
								 resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), idHGPEntero, Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), props.getProperty("redmine.mensajeCambioEstado"),Integer.valueOf(props.getProperty("redmine.idNAOS")),this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")),beneficiario);
								log.info("Tique actualizado en HGP"+idHGPEntero);
							} catch (NumberFormatException e) {
								RESULTADO=false;
								log.error(e.toString());
							} catch (Exception e) 
							{
								RESULTADO=false;
								log.error(e.toString());
							}
							// The reopen comment is added only when actualizarTique succeeded
							// above.
							if (RESULTADO) {
								TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),"Se ha reabierto el tique en HGP: "+idHGPEntero);
								try {
									iClassesExternalService.anadirComentario(comentario);
								}
								catch (ExternalClassServiceException e) {
									RESULTADO=false;
									log.error("Error al añadir comentario"+e.toString());
								}
							}
							
						}
						else
						{
							// An HGP ticket in any other open state is left as it is, and only a
							// note is added to the local ticket.
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),"El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: "+idHGPEntero);
							try {
								iClassesExternalService.anadirComentario(comentario);
							}
							catch (ExternalClassServiceException e) {
								RESULTADO=false;
								log.error("Error crear tique"+e.toString());
							}
						}
					}
					else
					{
						// el tique de HGP está finalizado o cancelado: se crea uno nuevo
						try {
							log.info("Autor tique:"+props.getProperty("redmine.idAutor"));
							// A finished or cancelled HGP ticket is replaced by a new one built
							// with the same settings, subject and cleaned description.
							resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")),beneficiario);
							
							String salida;
							// The new HGP id is read from the id element of the creation response.
							salida = hgpUtil.ObtenerValorXml(resultado, "id",null);
								
							log.info("Tique creado en HGP"+salida);
								
							//Guardamos en BD el Id de HGP
							String insercion = hgp.insertarIdHGP(Long.toString(this.getIncidentId()), salida);
								
							log.info(insercion);
								
								
							// If reading the previous HGP ticket failed earlier, RESULTADO is
							// already false here, so the new ticket is created and stored but no
							// comment is added.
							if (RESULTADO){
								TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),"Se ha creado el tique en HGP: "+salida);
								try {
									iClassesExternalService.anadirComentario(comentario);
								}
								catch (Exception e) {
									RESULTADO=false;
									log.error("Error crear tique"+e.toString());
								}
							}	
						} catch (Exception e) {
							RESULTADO=false;
							log.error(e.toString());
						}
					}
				}
				// creación de un nuevo tique si el tique no tiene id de HGP
				else if (RESULTADO)
				{
					log.info("Se va a crear nuevo tique en HGP");
					String salida = "";
					StringBuilder resultado = new StringBuilder();
					try
					{
							// Same creation call as in the replacement branch above, with the same
							// settings.
							resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")),beneficiario);
							
							salida = hgpUtil.ObtenerValorXml(resultado, "id",null);
							
							log.info("Tique creado en HGP"+salida);
							
							//Guardamos en BD el Id de HGP
							String insercionNAOS = hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
							
							log.info(insercionNAOS);	
					}
					catch (Exception e) 
					{
						RESULTADO=false;
						log.error("Error crear tique"+e.toString());
					}	
					
					// The comment is added only when creation and storing did not throw.
					if (RESULTADO){
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(),"Se ha creado el tique en HGP: "+salida);
						try {
							iClassesExternalService.anadirComentario(comentario);
						}
						catch (Exception e) {
							RESULTADO=false;
							log.error("Error crear tique"+e.toString());
						}
					}
				}
			}
		}
		// en RESOLUCION o TRAMITAR es obligatorio informar el campo "Motivo recategorizado"
		if ((transicion.equalsIgnoreCase("RESOLUCION") || (transicion.equalsIgnoreCase("TRAMITAR"))))
		{
			// CIERRE becomes true only when the field exists with a null value; a missing field
			// does not block the transition.
			Boolean CIERRE=false;
			for (DataTaskField d : getIncidentParams())
			{
				if (d.getName().equals("Motivo recategorizado"))
				{
				    if (d.getValue()==null)
					    CIERRE=true;
				}
			}
			if (CIERRE)
			{
				setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		
		// Transitions out of provider handling require a provider classification; getParameters
		// presets it to CPD, so this fails only if the value was cleared to null.
		if ((transicion.contains("FFFH")) || (transicion.contains("FFFI")) || (transicion.contains("FGFK")) || (transicion.contains("FGFJ")))
		{
			Boolean CIERRE=false;
			for (DataTaskField d : getIncidentParams())
			{
				if (d.getName().equals("Clasificación Proveedor"))
				{
				    if (d.getValue()==null)
					    CIERRE=true;
				}
			}
			if (CIERRE)
			{
				setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		// comprobar que al cerrar esté informada la 'Categorización Resolucion' y, en Trabajo Programado o Documentación, el campo Finalizado OK
		if ((transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) || (transicion.contains("FHFM")) || (transicion.contains("F6FM")) || (transicion.contains("FIFM")) || (transicion.contains("FKFN")) || (transicion.contains("FJFN")) || (transicion.contains("FCFN")) || (transicion.contains("F9FN")))
		{
			// Closing transitions need Categorización Resolucion to be non-null, and for scheduled
			// work or documentation also Finalizado OK.
			Boolean CIERRE=false;
			String FINALIZADO="";
			for (DataTaskField d : getIncidentParams())
			{
				if (d.getName().equals("Categorización Resolucion"))
				{
				    if (d.getValue()==null)
					    CIERRE=true;
				}
			}
			TIPO="Consulta";
			for (DataTaskField d : getIncidentParams())
			{
				// Both null and the empty string count as an unfilled Finalizado OK.
				if (d.getName().equals("Finalizado OK"))
				{
					if (d.getValue()==null || d.getValue().equals(""))
						FINALIZADO= "NULO";
					else
						FINALIZADO=(String)d.getValue();
				}
			}
			if (TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))
			{
				for (DataTaskField d : getIncidentParams())
				{
					if (d.getName().equals("Finalizado OK"))
					{
					    if (FINALIZADO.equals("NULO"))
						    CIERRE=true;
					}
				}
			}
			if (CIERRE)
			{
				setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		// antes de resolver se comprobará se todos los campos para los tiques de tipo consulta no estén vacios
		if (RESULTADO)
		{
			// Final consistency check before resolving, skipped when any earlier check has already
			// failed.
			if ((transicion.contains("SDK_WFGEN_FRESOLUCION")) || (transicion.contains("SD_")))
			{
				String SEVERIDAD="";
				String PRIORIDADOLD="";
				String CRITICIDADOLD="";
				String FECHARES="";
				String COMPONENTE = "";
				  DB db=null;
				  Connection conexion = null;
				  db  = new DB();
				  try { 
					  conexion = db.getConnection();
					  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					  // A failed query or an empty component both give NULO, which fails the check
					  // below.
					  COMPONENTE =  consultaNAOS.componenteTique(this.getIncidentId(),conexion);
					  log.info("Componente del Servicio: "+COMPONENTE);
					  if(COMPONENTE==null || COMPONENTE.equals(""))
					  {
						   COMPONENTE = "NULO";
					  }
				  }
				  catch(Exception e)
				  {
					  log.error("Error en getParameters",e);
					  COMPONENTE = "NULO";
				  }
				  finally {
					 db.freeConnection(conexion);
				  }
				TIPO="Consulta";
				for (DataTaskField d : getIncidentParams())
				{
					// Read inside the loop, so with no fields at all the severity stays the empty
					// string, which is not NULO.
					SEVERIDAD=urgency.getName();
					if (d.getName().equals("Criticidad"))
					{
						if (d.getValue()==null)
						   CRITICIDADOLD="NULO";
						else
						   CRITICIDADOLD=(String)d.getValue();
					}
					if (d.getName().equals("Prioridad"))
					{
						if (d.getValue()==null)
						   PRIORIDADOLD="NULO";
						else
						   PRIORIDADOLD=(String)d.getValue();
					}
					if (d.getName().equals("Fecha Resolucion"))
					{
						if (d.getValue()==null)
						   FECHARES="NULO";
						else
						   FECHARES=(String)d.getValue();
					}
				}
				// Both the service component and the severity must be known before the stored
				// values are checked.
				if (!COMPONENTE.equalsIgnoreCase("NULO") && !SEVERIDAD.equalsIgnoreCase("NULO"))
				{
					// Any of criticality, priority or resolution date left null blocks the
					// resolution, except for documentation tickets.
					if ((CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES.equalsIgnoreCase("NULO")))
		    		{
		    			if (TIPO.equalsIgnoreCase("Documentación"))
					        ;// no hacer nada
					    else 
					    {
					        setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					        log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					        RESULTADO=false;
					    }
		    		}
				}
				else
				{
					setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO=false;
				}
			}
        }
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
	    
		return RESULTADO;
	}


	/// TAREA *///
	public boolean saveTask(String tarea, List<DataTaskField> arg1) {
		// For F1T1 tasks it recomputes priority, criticality and component code as getParameters
		// would, compares them with the values in the form, and returns false with a message when
		// any differs; other tasks always return true.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
		Boolean RESULTADO=true;
		Boolean RESULTADO2=true;
		if (tarea.contains("F1T1"))
		{
			String COMPONENTE = "";
			  DB db=null;
			  Connection conexion = null;
			  db  = new DB();
			  try { 
				  conexion = db.getConnection();
				  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				  // Same component lookup as in getParameters; a failure or an empty result gives
				  // NULO, which leads to the SERVICIO and SEVERIDAD message below.
				  COMPONENTE =  consultaNAOS.componenteTique(this.getIncidentId(),conexion);
				  log.info("Componente del Servicio: "+COMPONENTE);
				  if(COMPONENTE==null || COMPONENTE.equals(""))
				  {
					   COMPONENTE = "NULO";
				  }
			  }
			  catch(Exception e)
			  {
				  log.error("Error en getParameters",e);
				  COMPONENTE = "NULO";
			  }
			  finally {
				 db.freeConnection(conexion);
			  }
			if (!RESULTADO)
				return RESULTADO;
			String TIPO="";
			String SEVERIDAD="";
			String CATEGORIA="";
			String CATEGORIANEW="";
			String PRIORIDADNEW="";
			String PRIORIDADOLD="";
			// Starts as NULO so that, when neither calculation branch runs, a null stored
			// criticality compares equal.
			String CRITICIDADNEW="NULO";
			String CRITICIDADOLD="";
			String CODIGOOLD="";
			String CODIGONEW="";
			for (DataTaskField d : getIncidentParams())
			{
				TIPO="Consulta";
				if (d.getName().equals("Categoría de petición"))
				{
					if (d.getValue()==null)
					   CATEGORIA="NULO";
					else
					   CATEGORIA=(String)d.getValue();
				}
			}
			SEVERIDAD=urgency.getName();
			for (DataTaskField d : getIncidentParams())
			{
				if (d.getName().equals("Criticidad"))
				{
					if (d.getValue()==null)
					   CRITICIDADOLD="NULO";
					else
					   CRITICIDADOLD=(String)d.getValue();
				}
				if (d.getName().equals("Prioridad"))
				{
					if (d.getValue()==null)
					   PRIORIDADOLD="NULO";
					else
					   PRIORIDADOLD=(String)d.getValue();
				}
				// The stored component code is compared with the one read from the database in the
				// consultation branch.
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					if(d.getValue()==null) CODIGOOLD = "NULO";
					else CODIGOOLD = (String)d.getValue();						
				}
			}
			if (!RESULTADO2)
				return RESULTADO2;
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
			SEVERIDAD=urgency.getName();
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+COMPONENTE+"   "+SEVERIDAD);
			// Both the component and the severity must be known; otherwise the save is refused
			// with a message naming those fields.
			if (!COMPONENTE.equalsIgnoreCase("NULO") && !SEVERIDAD.equalsIgnoreCase("NULO"))
			{
				if (TIPO.equalsIgnoreCase("Incidencia"))
		    	{
					String criticidad = "";
					db  = new DB();
					try { 
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						criticidad =  consultaNAOS.criticidad(this.getIncidentId(),conexion);
						}
					catch(Exception e)
					{
						log.error("Error en getParameters",e);
					}
					finally {
						db.freeConnection(conexion);
					}
					// For incidents the priority comes from the service criticality combined with
					// the urgency name.
					PRIORIDADNEW = UtilidadesPortales.calculaPrioridad(criticidad, SEVERIDAD);
		    		log.info("NAOSLOG : Prioridad del servicio: "+PRIORIDADNEW);
			    	CRITICIDADNEW=criticidad;
			    	log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
				    log.info("NAOSLOG : Resultado. Servicio="+COMPONENTE+" ; Version=INSTI00 ; Prioridad="+PRIORIDADNEW+" ; Criticidad="+CRITICIDADNEW);
				    CATEGORIANEW="NULO";
				    // Setting both values to NULO makes the category comparison below always equal
				    // after this branch.
				    CATEGORIA="NULO";
				    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA);
				    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW);
			    }
		    	else if (!TIPO.equalsIgnoreCase("Petición")) 
				{
		            if (TIPO.equalsIgnoreCase("Consulta") || TIPO.equalsIgnoreCase("Documentación"))
		    		{
		    			// Consultations and documentation get the fixed priority Baja, as
		    			// getParameters writes for F1T1 tasks.
		    			PRIORIDADNEW = "Baja";
		    			// consultar la CRITICIDAD del servicio relacionado
		    			String criticidad = "";
				 	 	String codigoComponente = "";
				 	    log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					 	db  = new DB();
					 	try { 
					 		conexion = db.getConnection();
					 		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					 		criticidad =  consultaNAOS.criticidad(this.getIncidentId(),conexion);
					 		conexion = db.getConnection();
					 		codigoComponente = consultaNAOS.componentesServicio (this.getIncidentId(), conexion);
					 	}
					 	catch(Exception e)
					 	{
					 		log.error("Error en getParameters",e);
					 	}
					 	finally {
					 	   db.freeConnection(conexion);
					 	}
					 	// After a failed query this is the empty string, which then differs from
					 	// any stored component code.
					 	CODIGONEW = codigoComponente;
					 	log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
				    	CRITICIDADNEW=criticidad;
				    	log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
				    	CATEGORIANEW="NULO";
				    	// As in the incident branch, both category values become NULO so category
				    	// never causes a mismatch.
				    	CATEGORIA="NULO";
		    		}
				}
			    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
			    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
		        // COMPROBAR SI HAY CAMBIOS, SI EXISTEN CAMBIOS ENTONCES SE NOTIFICA CON EL STRING setOutputText que se incluye en el MENSAJE de CONFIRMACION DE EXT
			    if ((!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)) ||
		    	   (!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)) ||
		    	   (!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)) ||
		    	   (!CODIGONEW.equalsIgnoreCase(CODIGOOLD)))
		    	{
		        	RESULTADO=false;
		        	setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
		        }
			}
			else
			{
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO=false;
			}
		    log.info("NAOSLOG : RESULTADO: "+RESULTADO);
	     }
		// True when the task is not F1T1 or when every recomputed value matches the stored one.
		return RESULTADO;
	}
	
	
	
}
