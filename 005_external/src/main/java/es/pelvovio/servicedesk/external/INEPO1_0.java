/*
 * Works out and shows the service-desk fields of an incident ticket for a workflow engine,
 * extending DataTaskExternalPlus. getParameters picks which incident fields a task form shows and
 * marks each one mandatory or read-only. On the FFT1 tasks it also derives criticality, priority,
 * due dates and an SMS tracking value from database lookups and the helper calculators.
 * preTransaction can stop a transition when required fields are empty, and postTransaction sends
 * an SMS escalation or an email after certain transitions. saveTask refuses a save when the
 * recalculated priority, criticality or component code differ from the stored ones. Every method
 * reads the incident through the inherited getIncidentParams and branches on exact names or
 * substrings of task and transition codes, and each database block opens its own connection and
 * frees it in a finally.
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
 * Holds no incident state of its own, so every method re-reads the fields from getIncidentParams
 * and queries the database again. State passes between the methods only through incident field
 * values: for example getParameters builds the "SMS Enviado" value that postTransaction later
 * parses, and getParameters fills the criticality, priority and resolution-date fields that
 * preTransaction requires before an "SD_" transition.
 */
public class INEPO1_0 extends DataTaskExternalPlus {
	    private static Log log = LogFactory.getLog(INEPO1_0.class);
	   

/**
     * Método que calcula la prioridad a partir de la criticidad del componente
     * y la severidad de la incidencia
     *
     * @param criticidad (String): criticidad del componente p.e. "Alta","Media","Baja"
     * @param severidad (String): severidad de la incidencia p.e. "Alta","Media","Baja"
     * @return la prioridad calculada, o cadena vacía si la combinación no se reconoce
     */
    public String calculaPrioridad(String criticidad, String severidad)
    {
        // Precondition: criticidad must not be null, because equalsIgnoreCase is called on it
        // first and would throw NullPointerException. Callers pass "NULO" or an empty string
        // instead of null. severidad is only dereferenced once criticidad matches "Alta", "Media"
        // or "Baja", so a null severidad throws only in that case.
        log.info("NAOSLOG : Entramos en el método calculaPrioridad");
        // Stays empty when the pair matches no branch, for example an empty criticidad after a
        // failed query or a severity of "NULO", and the empty string is then written into the
        // Prioridad field by the callers.
        String prioridad = "";
        // Comparisons ignore case, so "ALTA" and "alta" both match. With criticidad Alta or Media
        // the severity passes straight through as the priority. With criticidad Baja the result
        // drops one step: severity Alta gives Media, and Media or Baja give Baja. Example:
        // criticidad "Baja" and severidad "Alta" skip the first six branches and give "Media".
        if ((criticidad.equalsIgnoreCase("Alta"))&&(severidad.equalsIgnoreCase("Alta")))
        {
            prioridad = "Alta";
        }
        else if ((criticidad.equalsIgnoreCase("Alta"))&&(severidad.equalsIgnoreCase("Media")))
        {
            prioridad = "Media";
        }
        else if ((criticidad.equalsIgnoreCase("Alta"))&&(severidad.equalsIgnoreCase("Baja")))
        {
            prioridad = "Baja";
        }
        else if ((criticidad.equalsIgnoreCase("Media"))&&(severidad.equalsIgnoreCase("Alta")))
        {
            prioridad = "Alta";
        }
        else if ((criticidad.equalsIgnoreCase("Media"))&&(severidad.equalsIgnoreCase("Media")))
        {
            prioridad = "Media";
        }
        else if ((criticidad.equalsIgnoreCase("Media"))&&(severidad.equalsIgnoreCase("Baja")))
        {
            prioridad = "Baja";
        }
        else if ((criticidad.equalsIgnoreCase("Baja"))&&(severidad.equalsIgnoreCase("Alta")))
        {
            prioridad = "Media";
        }
        else if ((criticidad.equalsIgnoreCase("Baja"))&&(severidad.equalsIgnoreCase("Media")))
        {
            prioridad = "Baja";
        }
        else if ((criticidad.equalsIgnoreCase("Baja"))&&(severidad.equalsIgnoreCase("Baja")))
        {
            prioridad = "Baja";
        }
        log.info("NAOSLOG : Prioridad del componente: " + prioridad);
        return prioridad;
    }   
	
	
	/**
	 * Método para obtener los parámetros que se mostrarán en el formulario de las tareas
	 * @param tarea: nombre de la tarea que se va a ejecutar (código)
	 * @return List<DataTaskField> (Tipos de datos de las tareas)
	 */
	public List<DataTaskField> getParameters(String tarea) {
        // Three independent blocks follow: an exact match on the registration task, and substring
        // checks for "FFT1" and for "FGT1". A task name that contains both substrings passes
        // through both blocks and gets both field sets appended. A task that matches none of them
        // gets an empty list back.
        log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
        
        //Variables para usar datos de la tarea
       String TIPO="";
        // Filled only on the FFT1 calculation path, as decimal strings of the hour counts returned
        // by the calculator, and then written into the two read-only provider time fields.
        String tiempoResolucion ="";
		 String tiempoRespuesta = "";
		 
		   //Lista de los datos que se van a devolver a la tarea
        List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
        // Exact, case-sensitive comparison, unlike the substring checks used for the FFT1 and FGT1
        // tasks.
        if ( tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))
        { 
       
            log.info("NAOSLOG : Entramos en la tarea registro de datos");
            
      	  // Each block creates its own DB object and connection, and nothing is kept across calls.
      	  DB db = null;
    		Connection conexion = null;
    		db = new DB();
    		
    		List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
    		List<Componente> listaComponentesServicio = new ArrayList<Componente>();
    		// Starts as true and becomes false only once the component query has returned. The
    		// empty-list branch below uses it to decide whether the field is locked.
    		boolean errorComponentes = true;
    		try{
    			// Needs the inherited contactUser to be set, because its user id limits the
    			// component list to what that contact may see.
    			conexion = db.getConnection();
    			//Obtenemos los componentes del servicio visibles para el usuario de contacto
    			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
    			// If the query fails, the list stays empty and the field is shown mandatory but,
    			// unlike for a contact user with no visible component, not read-only.
    			listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(), contactUser.getUserId(), conexion);
    			errorComponentes = false;
    			
    			
    		}catch(Exception e){
    			log.error("Error en getParameters", e);
    		}finally{
    			// Runs whether the query succeeded or threw, so the connection is handed back
    			// before the form is built.
    			db.freeConnection(conexion);
    		}
    		
    		  // A null result from the query and an empty list both take the else branch.
    		  if (listaComponentesServicio != null && listaComponentesServicio.size() > 0){
					
					//vamos rellenando los campos
					
					for(DataTaskField d: getIncidentParams()){
						// Field names are matched exactly and with case, so the strings here must
						// equal the incident field names character for character.
						if (d.getName().equals("Componentes del Servicio")){

								for (Componente c:listaComponentesServicio){
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());
									// The component name is used as both the label and the value
									// of the list item, so the name itself becomes the value saved
									// in the field.
									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
									listaComponentesAnadidos.add(item);
									//introducimos el item en la lista
									log.info("Componente a añadir:" + c.getNombre());
									try {
										// Adds the item to the selectable list of this incident's
										// field. When one item fails, the error is logged and the
										// remaining components are still added, and the field is
										// still returned as mandatory.
										iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}
							
								}
							    // Marked mandatory so the form requires a component choice before
							    // it is saved.
							    d.setMandatory(true);
							   
							    LISTA_PARAM.add(d);

						}
					}
				
				}
				else{
					//la lista es vacía, el campo queda obligatorio y no editable
				    for(DataTaskField d: getIncidentParams()){
						if (d.getName().equals("Componentes del Servicio")){
							
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
						
							    d.setMandatory(true);
							    d.setDisabled(!errorComponentes);
							    LISTA_PARAM.add(d);
							
						}
						
	}
				
				}  			
            
          
            log.info("NAOSLOG : Entramos en la tarea registro de datos");
            
            // Severity is mandatory but stays editable here. The FGT1 tasks later lock it.
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Severidad")){
					  d.setMandatory(true);
					  LISTA_PARAM.add(d);
                      }
            }
           
            //creamos los campos NO editables       	
				  
				  for(DataTaskField d: getIncidentParams()){
						// These component-derived fields are shown read-only with whatever value
						// is stored. The FFT1 task is where they are filled from the database.
						if (d.getName().equals("Código Interno Componente de Servicio")){
							  d.setDisabled(true);
							  LISTA_PARAM.add(d);
	                      }
	            }
				  for(DataTaskField d: getIncidentParams()){
						if (d.getName().equals("Encomienda")){
							  d.setDisabled(true);
							  LISTA_PARAM.add(d);
	                      }
	            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Criticidad")){
					  d.setDisabled(true);
					  LISTA_PARAM.add(d);
                      }
            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Prioridad")){
					  d.setDisabled(true);				  
					  LISTA_PARAM.add(d);
                      }
            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Entorno")){
					  // Overwrites the stored value with "Producción" every time this form is
					  // built, but the field stays editable, so the user can change it before
					  // saving.
					  d.setValue("Producción"); LISTA_PARAM.add(d);
                      }
            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Codigo GP")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Genera GP")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("GP Solucionado")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Codigo RFC")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Genera RFC")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("RFC Implementada")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Masiva")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Incidencia Reiterativa")){
					  d.setDisabled(true); LISTA_PARAM.add(d);
                      }
            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Afecta Seguridad")){
					 // Added as stored, with neither the mandatory nor the disabled flag changed.
					 LISTA_PARAM.add(d);
				}
            }
            
             for(DataTaskField d: getIncidentParams()){
             	if (d.getName().equals("Categorización Resolucion")){
             		d.setDisabled(true);LISTA_PARAM.add(d);
                       }
             }

            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Entorno Tecnológico")){
					d.setDisabled(true); LISTA_PARAM.add(d);
				}
            }
            
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Clasificación Proveedor")){
					 d.setDisabled(true);LISTA_PARAM.add(d);
                       }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Fecha Resolución Proveedor")){
					 d.setDisabled(true);LISTA_PARAM.add(d);
                       }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Recategorizado")){
					 d.setDisabled(true);
					  LISTA_PARAM.add(d);
                       }
            }
            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Motivo recategorizado")){
					 d.setDisabled(true);
					  LISTA_PARAM.add(d);
                       }
            }
            
        }
        
        // Substring match, so any task name containing "FFT1" runs the full priority and date
        // calculation below.
        if ( tarea.contains("FFT1"))
        {
            
            String SERVICIO="";
            String SEVERIDAD="";
            String PRIORIDAD="";
            String CRITICIDAD="";
            
            // FECHA holds only the creation date and HORA only the creation time. They are merged
            // into one Calendar further down.
            Date FECHA = null;
            Time HORA = null;
            Date FECHA2 = null;
            Date FECHARESOLUCION=null;
            String Horario = null;
            String TEXTO_FECHA = "";
            String TEXTO_FECHA_RESOLUCION = "";
            int INCREMENTO = 0;
            int TRESPUESTA = 0;
            int TRESOLUCION = 0;
            // Filled by the hours calculator. Index 0 is the increment, index 1 the response time
            // and index 2 the resolution time, all logged as hours.
            ArrayList<Integer> resultados = new ArrayList<Integer>();
            
            //Obtenemos los valores necesarios para la funcion CalculaHorasIncrementoTicket
            //y para la funcion CalculaIncremento
            
          //servicio y SEVERIDAD
    		for(DataTaskField d: getIncidentParams()){
    			if (d.getName().equals("Componentes del Servicio")){
    				  if (d.getValue()==null){
                          SERVICIO = "NULO";
    				  }
    				  else {
    				      SERVICIO = (String)d.getValue();  
    				  }
                 }
    			if (d.getName().equals("Severidad")){
    				  if (d.getValue()==null){
    					  SEVERIDAD = "NULO";
    				  }
    				  else {
    				      SEVERIDAD = (String)d.getValue();
    				  }
                 }
           }
    		
    		 // Only a chosen component leads to the database lookups. Without one, the else branch
    		 // shows empty criticality and priority.
    		 if (!SERVICIO.equalsIgnoreCase("NULO"))
           {
    				// Calculo
    				// PRIORIDAD
    				
    				//Obtenemos criticidad de la consulta sql		
    				String criticidad="";		
    				//Obtenemos el horario del servicio del método que lo ha consultado	
    				String horario= "";	
    				String encomienda = "";
    				String codigoComponente="";
    				// Becomes true only after all four queries have returned. It decides whether
    				// the component code, encomienda and criticality fields are overwritten or
    				// keep their stored values.
    				boolean consultasCompletas = false;
    				
    				  DB db = null;
    		    		Connection conexion = null;
    		    		db = new DB();
    		    			
    		    		// If a query fails, the values not yet read stay as empty strings and the
    		    		// calculations below use them that way (an empty criticidad gives an empty
    		    		// priority); the read-only component fields keep their stored values.
    		    		try{
    		    			conexion = db.getConnection();
    		    			//Consultamos criticidad, horario, encomienda y código del componente
    		    			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
    		    			// The four queries run in this order. If one throws, the later ones
    		    			// are skipped and their variables stay empty, while the earlier
    		    			// results are still used.
    		    			criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);

    		    			horario = consultaNAOS.horarioComponente(this.getIncidentId(), conexion);
    		    			conexion = db.getConnection();
    		    			encomienda = consultaNAOS.encomiendaServicio(this.getIncidentId(),conexion);
    		    			conexion = db.getConnection();
    		    			codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(),conexion);
    		    			consultasCompletas = true;
    		    			
    		    		}catch(Exception e){
    		    			log.error("Error en getParameters", e);
    		    		}finally{
    		    			db.freeConnection(conexion);
    		    		}
    		    		
    		         log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
		    		 // Example: a component with criticidad "Media" and an incident with severity
		    		 // "Baja" give priority "Baja". If the criticality query failed, the empty
		    		 // criticidad matches no pair and the priority is empty.
		    		 PRIORIDAD = calculaPrioridad (criticidad, SEVERIDAD);
		    		 log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);
			     
	                 // CRITICIDAD
	                 CRITICIDAD = criticidad;
	                 log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
	                 
	                 // horario starts as "" rather than null, so the equalsIgnoreCase calls on
	                 // Horario below do not throw even when the query failed. An empty schedule
	                 // falls through to the last branch.
	                 Horario=horario;
	                 log.info("NAOSLOG : Horario del servicio: " + Horario);
					
		    		log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00" + " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);
		    		
		    		            // FECHAS:
                                //Recuperamos la fecha y la hora
                                SDBDCargaIncidencia InformacionBD=SDBDMetodoExterno.getDataIncident(this.getIncidentId());
                                FECHA = InformacionBD.getFechaCreacion();
                                HORA = InformacionBD.getHoraCreacion();
                                log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
                                log.info("Asociamos hora creacion de la incidencia WS: " + HORA);
                            
                                log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
                
		    		           log.info("NAOSLOG : Tipo de Ticket" + TIPO);
		                
		                // The ticket type is fixed to "Incidencia". The call gives back the
		                // increment, the response time and the resolution time for this priority
		                // and schedule, and at least three entries are read from it.
		                CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia", PRIORIDAD, Horario);
		               
		                resultados = calculoi.obtieneIncremento();
		             
		                INCREMENTO = resultados.get(0);
		                TRESPUESTA = resultados.get(1);
		                TRESOLUCION = resultados.get(2);
		             
		               // Stored as text because the form fields hold String values, and later read
		               // back as Strings elsewhere.
		               tiempoRespuesta=Integer.toString(TRESPUESTA);
		               tiempoResolucion=Integer.toString(TRESOLUCION);
		                
		                log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
		                log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
		                log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
	                			
		                log.info("NAOSLOG : Llamada a CalculaTipoTicket");
                 
                        //Valor de incremento obtenido de CalculaHorasIncrementoTicket
                 		log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
                         
                		// Two separate calendars start from the same instant, because one is
                		// advanced by the increment and the other by the resolution time.
                		Calendar RESOL1 = Calendar.getInstance();
                        Calendar RESOL2 = Calendar.getInstance();
                        Calendar FECHA1 = Calendar.getInstance();
                	    FECHA1.setTime(FECHA);//inicializar FECHA1 con el contenido de FECHA
                        Calendar HORA1 = Calendar.getInstance();
                	    HORA1.setTime( HORA);//inicializar HORA1 con el contenido de HORA
                        // Takes year, month and day from the creation date and hour, minute and
                        // second from the creation time. Example: a date value carrying midnight
                        // and a time value of 09:30:00 give 09:30:00 on the creation day.
                        RESOL1.set(FECHA1.get(FECHA1.YEAR), FECHA1.get(FECHA1.MONTH), FECHA1.get(FECHA1.DATE), HORA1.get(HORA1.HOUR_OF_DAY), HORA1.get(HORA1.MINUTE), HORA1.get(HORA1.SECOND)); //Creamos un calendario con la fecha y hora de la incidencia para incrementar
	                    RESOL2.set(FECHA1.get(FECHA1.YEAR), FECHA1.get(FECHA1.MONTH), FECHA1.get(FECHA1.DATE), HORA1.get(HORA1.HOUR_OF_DAY), HORA1.get(HORA1.MINUTE), HORA1.get(HORA1.SECOND)); //Creamos un calendario con la fecha y hora de la incidencia para incrementar
	               
	                    // Only a 24x7 schedule with priority Alta adds the hours directly.
	                    // Calendar.add carries over midnight and month ends, so 20:00 plus 6 hours
	                    // becomes 02:00 the next day, whatever the day of the week.
	                    if (Horario.equalsIgnoreCase("24x7")&&PRIORIDAD.equalsIgnoreCase("Alta"))
	                {
	                    RESOL1.add(Calendar.HOUR, INCREMENTO);
	                    FECHA2 = RESOL1.getTime(); //Fecha a la que se añade el incremento
	                  
	                    TEXTO_FECHA = FECHA2.toString();
                     
                        RESOL2.add(Calendar.HOUR, TRESOLUCION);
                        FECHARESOLUCION = RESOL2.getTime(); //Fecha a la que se añade el incremento para resolucion
                        
                         TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
	              
	                }
	                else if (Horario.equalsIgnoreCase("24x7")&&!PRIORIDAD.equalsIgnoreCase("Alta")) 
	                    {
	                    // A 24x7 component whose priority is not Alta is counted as "12x5". The
	                    // log line above still shows the schedule as read, and the change lasts
	                    // only for this calculation.
	                    Horario="12x5";
	                  
	                    // The schedule string is passed to the helper together with the hours, so
	                    // how the hours are added depends on that helper and not on the code here.
	                    FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario); //Fecha a la que se añade el incremento
	                    TEXTO_FECHA = FECHA2.toString();
	                    FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario); //Fecha a la que se añade el incremento para resolucion
	            
	                    TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
	              
	                    }
	                
	                    else 
	                {  
	                    // Any other schedule, including an empty one after a failed query, goes to
	                    // the helper unchanged.
	                    FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario); //Fecha a la que se añade el incremento
	                    TEXTO_FECHA = FECHA2.toString();
	                    FECHARESOLUCION = CalculaIncremento.calculaIncremento(RESOL2.getTime(), TRESOLUCION, Horario); //Fecha a la que se añade el incremento para resolucion
	            
	                    TEXTO_FECHA_RESOLUCION = FECHARESOLUCION.toString();
                    
	                }
                
                    log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+ TEXTO_FECHA);
	                
	                // This form requires the provider classification and keeps component and
	                // severity mandatory and editable, so the user can still change the inputs of
	                // the calculation.
	                for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Clasificación Proveedor")){
	    					  d.setMandatory(true);
	    					  LISTA_PARAM.add(d);
	                         }
	                }
	                
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Componentes del Servicio")){
	    					  d.setMandatory(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Severidad")){
	    					  d.setMandatory(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Código Interno Componente de Servicio")){
	    					  // When a query failed, the stored value is kept rather than
	    					  // overwritten with an empty string, but the field is still locked.
	    					  if (consultasCompletas) {
	    						  d.setValue(codigoComponente);
	    					  }
	    					  d.setDisabled(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Encomienda")){
	    					  if (consultasCompletas) {
	    						  d.setValue(encomienda);
	    					  }
	    					  d.setDisabled(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Criticidad")){
	    					  if (consultasCompletas) {
	    						  d.setValue(CRITICIDAD);
	    					  }
	    					  d.setDisabled(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Prioridad")){
	    					  // Always overwritten, even with an empty priority, because the
	    					  // calculation above always runs on this path.
	    					  d.setValue(PRIORIDAD);
	    					  d.setDisabled(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Fecha Resolucion")){
	    					  // Holds the increment-based due date in Date.toString form, "EEE MMM
	    					  // dd HH:mm:ss zzz yyyy". preTransaction requires this field to be
	    					  // non-null.
	    					  d.setValue(TEXTO_FECHA);
	    					  d.setDisabled(true);
	    					   LISTA_PARAM.add(d);
	                         }
	                }
	    			
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Tiempo Respuesta Proveedor (min)")){

	    					d.setDisabled(true);
	    					// Gets the response-time hours from index 1 of the calculator result,
	    					// as a decimal string.
	    					d.setValue(tiempoRespuesta);
	                        LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){

	    					d.setDisabled(true);
	    					// Gets the resolution hours from index 2, and FGT1 tasks later read
	    					// this field back with Integer.parseInt, so it must stay a whole
	    					// number.
	    					d.setValue(tiempoResolucion);
	                        LISTA_PARAM.add(d);
	                         }
	                }
	    			for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("Fecha Resolución Proveedor"))
	    				{
	    					d.setDisabled(true);
	    					// Gets the due date computed from the resolution hours, not from the
	    					// increment.
	    					d.setValue(TEXTO_FECHA_RESOLUCION);
	                         LISTA_PARAM.add(d);
	                         }
	                }
	    			
	    			 //Gestion del campo SMS Enviado
	                for(DataTaskField d: getIncidentParams()){
	    				if (d.getName().equals("SMS Enviado"))
	    				{
	    					if (d.getValue()==null)
		    				{

	    					    // On the first visit the value is built from the current results,
	    					    // for example "NO-Alta-Media-0" for criticality Alta and priority
	    					    // Media.
	    					    d.setValue("NO-" + CRITICIDAD + "-" + PRIORIDAD + "-0");
	                        }   
		    				else
		    				{
		    					String VALOR = (String) d.getValue();
		    					// Splits on "-" and assigns the first four parts in order to SMS,
		    					// CRI, PRI and NUM.
		    					StringTokenizer st = new StringTokenizer(VALOR,"-");
		                       int numero = 1;
		                       String SMS = "";
		                       String CRI = "";
		                       String PRI = "";
		                       String NUM = "";
		                          
		                	   while (st.hasMoreTokens()) 
		                	   {
		                         if ( numero == 1)
		                         {
		                             SMS = st.nextToken();
		                             log.info("SMS: " + SMS);
		                         }
		                         else if (numero == 2) 
		                         {
		                             CRI = st.nextToken();
		                             log.info("CRI: " + CRI);
		                         }
		                         else if (numero == 3) 
		                         {
		                             PRI = st.nextToken();
		                             log.info("PRI: " + PRI);
		                         }
		                         else if (numero == 4) 
		                         {
		                             NUM = st.nextToken();
		                             log.info("NUM: " + NUM);
		                         }
		                         numero++;
		                       }
		                       
		                       // The stored value changes only when the recorded criticality or
		                       // priority differs from the current one, ignoring case.
		                       if (!CRI.equalsIgnoreCase(CRITICIDAD)||!PRI.equalsIgnoreCase(PRIORIDAD))
		                       {
		                           // Count 0 records the new criticality and priority and moves to
		                           // 1. Count 1 moves to 2 but keeps the recorded pair. Any other
		                           // count leaves the value unchanged. Example: "NO-Alta-Media-0"
		                           // with a new priority Alta becomes "NO-Alta-Alta-1". A later
		                           // change to Media gives "NO-Alta-Alta-2", and after that the
		                           // value stays fixed.
		                           if (NUM.equalsIgnoreCase("0"))
		                           {
		                               d.setValue(SMS + "-" + CRITICIDAD + "-" + PRIORIDAD + "-1");
		                           }
		                           else if (NUM.equalsIgnoreCase("1"))
		                           {
		                               d.setValue(SMS + "-" + CRI + "-" + PRI + "-2");
		                           }
		                       }
	    					
	    				}  

	    					   // Locked in every case, so the user cannot edit the tracking value.
	    					   // It is still returned with the form.
	    					   d.setDisabled(true);	  
	                           LISTA_PARAM.add(d);
	                         }
	                }
                 
                }
                else {//no tiene servicio
                	
                	  // Without a component no lookups run, and the form asks the user to choose a
                	  // component and a severity.
                	  for(DataTaskField d: getIncidentParams()){
		    				if (d.getName().equals("Clasificación Proveedor")){
		    					  d.setMandatory(true);
		    					  LISTA_PARAM.add(d);
		                         }
		                }
                	  
                	//Lista de componentes
                	  DB db = null;
              		Connection conexion = null;
              		db = new DB();
              		
              		List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
              		
              		List<Componente> listaComponentesServicio = new ArrayList<Componente>();
              		
              		try{
              			conexion = db.getConnection();
              			//Obtenemos los componentes del servicio visibles para el usuario de contacto
              			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
              			// Same visibility query as in the registration task, again limited by the
              			// contact user's id.
              			listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(), contactUser.getUserId(), conexion);
              			
              		}catch(Exception e){
              			log.error("Error en getParameters", e);
              		}finally{
              			db.freeConnection(conexion);
              		}
              		log.info("Tamaño de la lista: "+listaComponentesServicio.size());
              		
              		  // Same filling as in the registration task: each visible component name is
              		  // added to the selectable list and the field becomes mandatory.
              		  if (listaComponentesServicio != null && listaComponentesServicio.size() > 0){
          					
          					//vamos rellenando los campos
          					
          					for(DataTaskField d: getIncidentParams()){
          						if (d.getName().equals("Componentes del Servicio")){

          								for (Componente c:listaComponentesServicio){
          									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());
          									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
          									listaComponentesAnadidos.add(item);
          									//introducimos el item en la lista
          									log.info("Componente a añadir:" + c.getNombre());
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
          				
          				}
          				else{
          					//la lista es vacía, el campo queda obligatorio y no editable
          				    for(DataTaskField d: getIncidentParams()){
          						if (d.getName().equals("Componentes del Servicio")){
          							
          							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
          						
          							    d.setMandatory(true);
          							    // Unlike the registration task, the empty-list case here
          							    // locks the field whether the query failed or simply
          							    // returned no components.
          							    d.setDisabled(true);
          							    LISTA_PARAM.add(d);
          							
          						}
          						
          	}
            	  
                	//valores por defecto criticidad, prioridad y demas vacios y sin posibilidad de modificarlos
      			for(DataTaskField d: getIncidentParams()){
      				if (d.getName().equals("Severidad")){
      					  // Severity is mandatory and editable so that, once saved, the next visit
      					  // to this task can take the calculation path.
      					  d.setMandatory(true);
      					  LISTA_PARAM.add(d);
                      }
                }
                
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Criticidad")){
    					  // CRITICIDAD and PRIORIDAD are still empty on this path, so both fields
    					  // are overwritten with "" and locked.
    					  d.setValue(CRITICIDAD);
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Prioridad")){
    					  d.setValue(PRIORIDAD);
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                
                for(DataTaskField d: getIncidentParams()){
    				// The due-date and time fields keep their stored values but are shown locked.
    				if (d.getName().equals("Fecha Resolucion")){
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
    			
    			for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Tiempo Respuesta Proveedor (min)")){

    					d.setDisabled(true);
                        LISTA_PARAM.add(d);
                         }
                }
    			for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
    					
    					d.setDisabled(true);
                        LISTA_PARAM.add(d);
                         }
                }
    			for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Fecha Resolución Proveedor")){
                         }
                }
    			
    			  //Gestion del campo SMS Enviado
                for(DataTaskField d: getIncidentParams()){
    				// Shown locked with its stored value. No tracking value is built without a
    				// component.
    				if (d.getName().equals("SMS Enviado")){
    					
                    	d.setDisabled(true);	  
                         LISTA_PARAM.add(d);
                         }
                }
          				} 
                	
                }
    
        }

        // Substring match for the FGT1 tasks. Here only the provider resolution date may be
        // computed, and all the priority inputs are locked.
        if ( tarea.contains("FGT1"))
        {
        	String FechaAux = "";
        	String tiempoRespuestaProveedor="";

        	 //Datos de la incidencia
            String PRIORIDAD="";
            String SEVERIDAD="";
            
            String SERVICIO = "";
            			
           // Se recoge el dato 'Severidad'
			
    		for(DataTaskField d: getIncidentParams()){
    			// Each field is read in its own loop. A null value becomes "NULO", and a missing
    			// field leaves the variable as "".
    			if (d.getName().equals("Severidad")){
    				  if (d.getValue()==null){
    					  SEVERIDAD = "NULO";
    				  }
    				  else {
    				      SEVERIDAD = (String)d.getValue();
    				  }
                 }
	       }
    		
    		// Se recoge el dato Fecha Resolucion Proveedor
    		
    		String FECHARES="";
    	    		
    		// An empty or null provider resolution date is what lets the block below compute a new
    		// one.
    		for(DataTaskField d: getIncidentParams()){
    			if (d.getName().equals("Fecha Resolución Proveedor")){
    				  if (d.getValue()==null){
    					  FECHARES = "NULO";
    				  }
    				  else {
    				      FECHARES = (String)d.getValue();
    				  }
                 }
	       }
    		// Se recoge el dato 'Servicio'
    		
    		for(DataTaskField d: getIncidentParams()){
    			if (d.getName().equals("Componentes del Servicio")){
    				  if (d.getValue()==null){
    					  SERVICIO = "NULO";
    				  }
    				  else {
    				      SERVICIO = (String)d.getValue();
    				  }
                 }
	       }
    		
    		//Recuperamos el valor de Prioridad

            for(DataTaskField d: getIncidentParams()){
				if (d.getName().equals("Prioridad")){
					  if (d.getValue()==null){
						  PRIORIDAD = "NULO";
					  }
					  else {
					      PRIORIDAD = (String)d.getValue();
					  }
                 }
           }
            
            // Se recoge el dato 'Tiempo Resolución Proveedor'
  			
    		for(DataTaskField d: getIncidentParams()){
    			// Reads the provider resolution-time field, in hours, that the FFT1 form filled
    			// from index 2 of the calculator result.
    			if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
    				  if (d.getValue()==null){
    					 tiempoRespuestaProveedor = "NULO";
    				  }
    				  else {
    					  tiempoRespuestaProveedor = (String)d.getValue();
    				  }
                 }
	       }
           
            log.info("Fecha Res "+ FECHARES + " TIPO "+TIPO);
            // Si no hay fecha de resolución del proveedor, se calcula a partir de la fecha actual
            if ((FECHARES.equals("NULO")||FECHARES.equals( "")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals(""))
            {
                //Obtenemos la fecha
                Date FechaActual = new Date();
                // Date.toString writes English day and month names in the default time zone, and
                // the English-locale pattern below reads that text back.
                FechaAux= FechaActual.toString();
           	
			//   Obtenemos el horario desde la bbdd	
				String horario= "";
				
				DB db = null;
				Connection conexion = null;
				db = new DB();
				
				try{
					conexion = db.getConnection();
					//Obtenemos el horario del componente del servicio
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					// Only the schedule is queried here, since priority and severity come from the
					// stored fields. A failed query leaves horario empty, and that goes to the
					// helper unchanged.
					horario = consultaNAOS.horarioComponente(this.getIncidentId(), conexion);
					
				}catch(Exception e){
					log.error("Error en getParameters", e);
				}finally{
					db.freeConnection(conexion);
				}
				
				String Horario="";
				Horario= horario;
			
                log.info("Horario del Servicio: " + Horario);
                log.info("Horario: " + Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: "+  SEVERIDAD);

                // The pattern matches the Date.toString layout. Parsing the text back gives the
                // current time to the second, with milliseconds dropped.
                SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
                Date fechaFinal = null;
      		    Date FECHA2=null;
      	
      		    String TEXTO_FECHA="";
               
                // FECHAS: 
                        // Primero la fecha
                log.info("Valor de FECHAAUX" + FechaAux );
            	try {
					fechaFinal=fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}
                
            	 log.info("Fecha final formateada: " +  fechaFinal);
            	
                Calendar RESOL1 = Calendar.getInstance();
                
                // Starts from the parsed current time rather than from the incident's creation
                // time, unlike the FFT1 calculation.
                RESOL1.setTime(fechaFinal);
                
               log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
                 // The field must hold a whole number of hours. "NULO" (a null field) and an
                 // empty string do not reach this block, so the stored date is kept.
                 int tiempoaanadir=Integer.parseInt(tiempoRespuestaProveedor);
                 log.info("Tiempo a añadir= "+tiempoaanadir);

                // Same three-way split as in FFT1, but one number of hours is added, read from the
                // stored time field, and the stored priority decides between a direct addition and
                // the helper.
                if (Horario.equalsIgnoreCase("24x7")&&PRIORIDAD.equalsIgnoreCase("Alta"))
                {
                    RESOL1.add(Calendar.HOUR, tiempoaanadir);
                    FECHA2 = RESOL1.getTime(); //Fecha a la que se añade el incremento
                   
                    TEXTO_FECHA = FECHA2.toString();
               
                }
                else if (Horario.equalsIgnoreCase("24x7")&&!PRIORIDAD.equalsIgnoreCase("Alta")) 
                    {
                    Horario="12x5";
                   
                    FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario); //Fecha a la que se añade el incremento
                    TEXTO_FECHA = FECHA2.toString();
            
                    }
                
                    else 
                {
               
                    FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario); //Fecha a la que se añade el incremento
                    TEXTO_FECHA = FECHA2.toString();
                    
                }
                
                    log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+ TEXTO_FECHA);
                
                // The provider classification stays mandatory and editable, while the calculation
                // inputs are locked.
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Clasificación Proveedor")){
    					  d.setMandatory(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Componentes del Servicio")){
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Severidad")){
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Criticidad")){
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Prioridad")){
    					  d.setDisabled(true);
    					  LISTA_PARAM.add(d);
                         }
                }
                
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Tiempo Respuesta Proveedor (min)")){

    					d.setDisabled(true);
                        LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
    					
    					d.setDisabled(true);
                        LISTA_PARAM.add(d);
                         }
                }
                for(DataTaskField d: getIncidentParams()){
    				if (d.getName().equals("Fecha Resolución Proveedor")){
    					d.setDisabled(true);
    					  // Written after the lock, so the computed date is stored even though the
    					  // user cannot edit it.
    					  d.setValue(TEXTO_FECHA);
    					  LISTA_PARAM.add(d);
                         }
                }
            
            }
            else // Ya hay fecha de resolución del proveedor: los campos quedan no editables
             {
                 
                 // A provider date is already stored, so nothing is recalculated and all the
                 // fields, including the request-category fields below, are shown locked.
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Clasificación Proveedor")){
     					  d.setMandatory(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Componentes del Servicio")){
     					  d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Severidad")){
     					  d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Criticidad")){
     					  d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Prioridad")){
     					  d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 
                 for(DataTaskField d: getIncidentParams()){
   				if (d.getName().equals("Tiempo Respuesta Proveedor (min)")){

   					d.setDisabled(true);
                       LISTA_PARAM.add(d);
                        }
               }
                for(DataTaskField d: getIncidentParams()){
       				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
       					
       					d.setDisabled(true);
                           LISTA_PARAM.add(d);
                            }
                  }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Fecha Resolución Proveedor")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 
                 // The request-category fields appear only on this branch, each locked with its
                 // stored value.
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Categoría de petición")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Proyectos TI")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Planificación Tecnológica")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Mantenimiento de CPD")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
                 for(DataTaskField d: getIncidentParams()){
     				if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
     					d.setDisabled(true);
     					  LISTA_PARAM.add(d);
                          }
                 }
   
   }
    
}


        // The returned list contains only the fields chosen by the matching blocks, so any
        // incident field not added above is left out of the form.
        return LISTA_PARAM;
    }
	
	
	/**
	 * Método para ejecutar cosas después de ejecutar cada una de las transiciones
	 * @param transicion: nombre de la transición que se ha ejecutado
	 */
	public void postTransaction(String transicion) {
        // The first branch handles SMS escalation on the FFFH, FFF1 and FFFI transitions and on
        // the exact resolution transition. All other transitions go to the else branch, where only
        // the listed codes send an email.
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion );
       
       //Recuperamos los SERVICIOS
       String SERVICIO = "";
       String SEVERIDAD = "";
       String CRITICIDAD = "";
  
       //En las transiciones de cierre y resolución se comprueba si hay que enviar SMS
       if ( transicion.contains("FFFH")||transicion.contains("FFF1")||transicion.contains("FFFI") 
    	   ||transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
        {
            //Calculamos el valor del SMS, si toca enviar se envia   
           log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: " );
           // Stays false unless the parsed "SMS Enviado" value meets one of the two rules below,
           // so no SMS is sent otherwise.
           Boolean ENVIAR = false;
           String VALOR = "";
           
           // A missing field leaves VALOR as "". It is then tokenised with no parts, so CRI and
           // PRI stay empty and no SMS is sent.
           for(DataTaskField d: getIncidentParams()){
               if (d.getName().equals("SMS Enviado")){
                   if (d.getValue()==null){
                       VALOR = "NULO";
                   }          
                   else {
                       VALOR = (String)d.getValue();
                   }
               }
           }
           // A null field, mapped to "NULO", skips parsing, and no SMS is sent.
           if (!VALOR.equalsIgnoreCase("NULO"))
           {       
               // Same four-part layout that getParameters writes: flag, criticality, priority and
               // change count.
               StringTokenizer st = new StringTokenizer(VALOR,"-");
               int numero = 1;
               String SMS = "";
               String CRI = "";
               String PRI = "";
               String NUM = "";
   
               while (st.hasMoreTokens()) 
               {
                   if ( numero == 1)
                   {
                       SMS = st.nextToken();
                       log.info(">>>>>>>>" + SMS );
                   }
                   else if (numero == 2) 
                   {
                       CRI = st.nextToken();
                       log.info(">>>>>>>>" + CRI );
                   }
                   else if (numero == 3) 
                   {
                       PRI = st.nextToken();
                       log.info(">>>>>>>>" + PRI );
                   }
                   else if (numero == 4) 
                   {
                       NUM = st.nextToken();
                       log.info(">>>>>>>>" + NUM );
                   }
                   numero++;
                 }     
               // Outside the resolution transition, the SMS goes out when the recorded pair is
               // Alta/Alta and the flag is not "SI". Example: "NO-Alta-Alta-1" on an FFFH
               // transition sends it, while "SI-Alta-Alta-1" does not.
               if (!SMS.equalsIgnoreCase("SI")&&CRI.equalsIgnoreCase("Alta")&&PRI.equalsIgnoreCase("Alta")&&!transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
               {
                   ENVIAR = true;
               } 
               else if (CRI.equalsIgnoreCase("Alta")&&PRI.equalsIgnoreCase("Alta")&&transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
               {
                   ENVIAR = true;
               }
          }
              if (ENVIAR) 
              {
                  
            	   SERVICIO = ""; 
            	   SEVERIDAD = "";
                   String TELEFONOS="";    
                  
                      // No null mapping here, so a null field value leaves the variable null, and
                      // it prints as "null" in the message text.
                      for(DataTaskField d: getIncidentParams())
                      {
                          if (d.getName().equals("Componentes del Servicio"))
                          {
                              SERVICIO = (String)d.getValue();
                          }
                          if (d.getName().equals("Severidad"))
                          {
                              SEVERIDAD = (String)d.getValue();  
                          }   
                      }
                   
                   String criticidad ="";
                   String telefonos ="";
                   DB db = null;
                   Connection conexion = null;
                   db = new DB();
                   try{
           			conexion = db.getConnection();
           			//Consultamos la criticidad y los teléfonos del componente
           			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
           			// The criticality and the phone numbers are queried fresh, rather than read
           			// from the stored field or the tracking value.
           			criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
           			conexion = db.getConnection();
           			telefonos = consultaNAOS.telefonoComponente(this.getIncidentId(), conexion);
           			
           		}catch(Exception e){
           			log.error("Error en getParameters", e);
           		}finally{
           			db.freeConnection(conexion);
           		}
                   
                   CRITICIDAD = criticidad;
                   TELEFONOS = telefonos;
                                   
                   log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
                   
                   log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: " + SEVERIDAD + " ; Tipo: "  );
             
                   // Final decision made by the helper from the queried criticality, the current
                   // severity and the fixed type "Incidencia". When it returns false, the
                   // Alta/Alta record alone does not send anything.
                   if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, "Incidencia"))   
                   { //Si la criticidad y severidad (tipo) hacen que se deba enviar SMS
                       log.info("NAOSLOG : Enviar SMS");    
                   
                   //Montamos el SMS
                       String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + this.getIncidentId() + ", Prioridad: Alta, Servicio: " + SERVICIO + ". ";
                       // The phone string from the query is passed on unchanged, together with the
                       // message text.
                       PasarelaSms.enviaNotificacionesSms(texto + "Mas información en el tique.", TELEFONOS);
                     
                   }
               else log.info("NAOSLOG : NO Enviar SMS");    
           }
        }
        
        else {
            //Pendiente de información
            if ( transicion.contains("F1F2") || transicion.contains("F6F8")||transicion.contains("F9FB")||transicion.contains("FCFE") || transicion.contains("FHFS")
            		 || transicion.contains("FIFS")|| transicion.contains("FJFL")|| transicion.contains("FKFL")) {
                
                // The pending-information transitions send an email instead of an SMS, whatever
                // the field values are.
                log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: " );
                
                String tituloCorreo = "Pendiente Informacion";
                // The recipients are the creating user's mail address and the inherited
                // contactEmail, in that order.
                List<String> listaDistribucion = new ArrayList<String>();
                listaDistribucion.add(this.getCreatedUser().getMail());
                listaDistribucion.add(contactEmail);
                String contenidoCorreo = "Tiene pendiente el tique NAOS : "+ this.getIncidentId() + "\n\n\n" +
                "Pongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example" + "\n\n" + 
                "O a través del teléfono: 555000";
            
                log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
                // Sent through the inherited notification service, with the ticket id inside the
                // body text.
                getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);    
                log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
            }
        }
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
    }   
	
	
	/**
	 * Método para ejecutar cosas antes de ejecutar cada una de las transiciones
	 * @param transicion: nombre de la transición que se va a ejecutar
	 * @return true: si se quiere continuar con la ejecucion de la transicion
	 */
	public boolean preTransaction(String transicion) {
	    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion );
	    // Every check below can set this to false. The checks before the service check all run
	    // even after one has failed, and each one calls setOutputText with its own message.
	    Boolean RESULTADO = true;
	 
	    //Obligatoriedad de valor en el campo Motivo recategorizado
	    if (transicion.equalsIgnoreCase("RESOLUCION")||transicion.equalsIgnoreCase("TRAMITAR"))
	    {
	        // Exact, case-insensitive match on the two transition names. A null value in the field
	        // blocks the transition, while an empty string passes.
	        Boolean CIERRE = false;
        for(DataTaskField d: getIncidentParams()){
            if (d.getName().equals("Motivo recategorizado")){
                if (d.getValue()==null){
                    CIERRE = true;
                   }
            }
        }
        if(CIERRE)
        {
            setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
            RESULTADO =  false;
        }
	    }
	    
	    //Obligatoriedad de cierre en el campo Clasificacion Proveedor
	    if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK") || transicion.contains("FGFJ"))
	    {
	        // Substring matches on the closing transitions, which require a provider
	        // classification.
	        Boolean CIERRE = false;
        for(DataTaskField d: getIncidentParams()){
            if (d.getName().equals("Clasificación Proveedor")){
                if (d.getValue()==null){
                    CIERRE = true;
                   }
            }
        }
        if(CIERRE)
        {
            setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
            RESULTADO =  false;
        }
	    }
	    
	    // Impide continuar si el campo 'Categorizacion Resolucion' no tiene valor
	    if ( transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM") || transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN") || transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN") )
	    {
	        // Same null-only check, on the resolution categorisation field, for the resolution
	        // transition and the listed codes.
	        Boolean CIERRE = false;
	        
	        for(DataTaskField d: getIncidentParams()){
	            if (d.getName().equals("Categorización Resolucion")){
	                if (d.getValue()==null){
	                    CIERRE = true;
	                }
	            }
	        }
	            if (CIERRE)
	            {
	                setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion'  para poder realizar esta transición");
	                RESULTADO =  false;
	            }
	    }
	    //Obligatoriedad del campo Servicio si se va a calcular la Prioridad
        //Obligatoriedad del campo Criticidad y Prioridad
	    
	    String SERVICIO=""; 
        String SEVERIDAD="";
        String PRIORIDADOLD = "";
        String CRITICIDADOLD = "";
        
        String FECHARES="";
	    
	    // Runs only if no earlier check failed. "SDK_WFGEN_FRESOLUCION" has no "SD_" in it, so it
	    // is listed separately.
	    if ( RESULTADO && (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION")))
        {
            // Null values become "NULO", and missing fields stay "". Only "NULO" counts as empty
            // in the checks below.
            for(DataTaskField d: getIncidentParams()){
                if (d.getName().equals("Componentes del Servicio")){
                       if (d.getValue()==null){
                           SERVICIO = "NULO";
                       }
                       else {
                           SERVICIO = (String)d.getValue();  
                       }
                   }
                if (d.getName().equals("Severidad")){
                       if (d.getValue()==null){
                           SEVERIDAD = "NULO";
                       }
                       else {
                           SEVERIDAD = (String)d.getValue();
                       }
                   }
                if (d.getName().equals("Criticidad")){
                    if (d.getValue()==null){
                       CRITICIDADOLD = "NULO";
                    }
                    else {
                       CRITICIDADOLD = (String)d.getValue();
                    }
                }
                if (d.getName().equals("Prioridad")){
                    if (d.getValue()==null){
                        PRIORIDADOLD = "NULO";
                    }
                    else {
                        PRIORIDADOLD = (String)d.getValue();  
                    }
                 }
                if (d.getName().equals("Fecha Resolucion")){
                    if (d.getValue()==null){
                        FECHARES = "NULO";
                    }
                    else {
                        FECHARES = (String)d.getValue();  
                    }
                 }
                
           }
            // Component and severity are checked first. Criticality, priority and resolution date
            // are checked only when both are present, so at most one of the two messages is set.
            if (SERVICIO.equalsIgnoreCase("NULO")||SEVERIDAD.equalsIgnoreCase("NULO"))
            {
                setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
                log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
                 RESULTADO =  false;
            }
           
            else {
                // These three fields are filled by the FFT1 form, so an "SD_" transition taken
                // before that form has been saved is blocked here.
                if (CRITICIDADOLD.equalsIgnoreCase("NULO")||PRIORIDADOLD.equalsIgnoreCase("NULO")||FECHARES.equalsIgnoreCase("NULO"))
                {
                    setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
                    log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
                     RESULTADO =  false;
                    }
                
            }
        }
	    
	    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
        // false makes the caller cancel the transition, and the text set through setOutputText
        // gives the reason.
        return RESULTADO;
    
	}
	
	/**
	 * Método para ejecutar cosas antes/después de que le den al botón guardar o aceptar de una tarea
	 * @param tarea : nombre de la tarea que se va a ejecutar
	 * @param parametros : lista de los parametros/datos que se van a guardar/guardaron
	 * @return true: si se quiere continuar con la ejecucion de la transicion
	 */
	
	public boolean saveTask(String tarea, List<DataTaskField> parametros){
	    // Two checks follow. FFT1 tasks compare fresh values with the stored ones, and the
	    // registration task blocks a save without visible components. Either one can make the
	    // result false.
	    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea );
	    Boolean RESULTADO = true;
	    Boolean RESULTADO2 = true;
        
	    //Comprobamos si los datos recalculados difieren de los guardados en la tarea
	   if ( tarea.contains("FFT1"))
        {
	       
	       String SERVICIO = "";
           String SEVERIDAD = "";
          
           String CATEGORIA="";
           String CATEGORIANEW="";
           
           String PRIORIDADNEW = "";
           String PRIORIDADOLD = "";
           // Overwritten by the queried criticality whenever the comparison below runs.
           String CRITICIDADNEW ="NULO";
           String CRITICIDADOLD = "";
           
           String CODIGOOLD="";
           String CODIGONEW="";
           
           // Collects the stored values, with null mapped to "NULO", to compare against the
           // recalculated ones.
           for(DataTaskField d: getIncidentParams())
           {
               if (d.getName().equals("Componentes del Servicio"))
               {
                   if (d.getValue()==null){
                       SERVICIO = "NULO";
                   }
                   else {
                       SERVICIO = (String)d.getValue();  
                   }
               }
               if (d.getName().equals("Categoría de petición"))
               {
                   if (d.getValue()==null){
                       CATEGORIA = "NULO";
                   }
                   else {
                       CATEGORIA = (String)d.getValue();  
                   }
               }
               if (d.getName().equals("Severidad"))
               {
                   if (d.getValue()==null){
                       SEVERIDAD = "NULO";
                   }
                   else {
                       SEVERIDAD = (String)d.getValue();  
                   }
               }
                       
               if (d.getName().equals("Código Interno Componente de Servicio"))
                {
                    if (d.getValue()==null){
                       CODIGOOLD = "NULO";
                    }
                    else {
                      CODIGOOLD = (String)d.getValue();
                    }
                }   
           }
           for(DataTaskField d: getIncidentParams()){

               if (d.getName().equals("Criticidad"))
               {
                   if (d.getValue()==null){
                       CRITICIDADOLD = "NULO";
                   }
                   else {
                       CRITICIDADOLD = (String)d.getValue();  
                   }
               }

               if (d.getName().equals("Prioridad"))
               {
                   if (d.getValue()==null){
                       PRIORIDADOLD = "NULO";
                   }
                   else {
                       PRIORIDADOLD = (String)d.getValue();  
                   }
               }
               
           }
           
            if (!RESULTADO2) 
           {
               return RESULTADO2;
           }     

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

            for(DataTaskField d: getIncidentParams()){
                if (d.getName().equals("Componentes del Servicio")){
                       if (d.getValue()==null){
                           SERVICIO = "NULO";
                       }
                       else {
                           SERVICIO = (String)d.getValue();  
                       }
                   }
                if (d.getName().equals("Severidad")){
                       if (d.getValue()==null){
                           SEVERIDAD = "NULO";
                       }
                       else {
                           SEVERIDAD = (String)d.getValue();
                       }
                   }
                
           }

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);
            
            // Without a component or a severity, nothing is recalculated and the save is refused
            // with this message.
            if (SERVICIO.equalsIgnoreCase("NULO")||SEVERIDAD.equalsIgnoreCase("NULO"))
            {
                setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
                 RESULTADO =  false;
            }
           
            else {

                    //Obtenemos la criticidad y el código del componente
                    
                    String criticidad ="";
                    
                    String codigoComponente="";
                    
                    DB db = null;
                    Connection conexion = null;
                    db = new DB();
                    try{
            			conexion = db.getConnection();
            			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
            			// Same lookups as in the FFT1 form. A failed query leaves the variables
            			// empty, so the comparison below reports a change.
            			criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
            			conexion = db.getConnection();

            			codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
            			
            		}catch(Exception e){
            			log.error("Error en getParameters", e);
            		}finally{
            			db.freeConnection(conexion);
            		}
    		
    		// Uses the same priority table as the form, so an unchanged component and severity
    		// give back the value the form stored.
    		PRIORIDADNEW = calculaPrioridad ( criticidad, SEVERIDAD);
    		log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);
    		
    		CRITICIDADNEW = criticidad;
    		log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);
            
    	    CODIGONEW = codigoComponente;
    	    
    	    log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00" + " ; Prioridad=" + PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW);
  
                //Campo Categoría de peticion
    	     CATEGORIANEW = "NULO";
    	     CATEGORIA = "NULO";

            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW);
            
               log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " "+ CODIGOOLD);
               log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " "+ CODIGONEW);
            
            // Any difference, ignoring case, refuses the save so the user reopens the form and
            // sees the recalculated values. Example: a stored priority of "Media" with criticality
            // "Alta" and a severity now set to "Alta" recalculates to "Alta", so the save returns
            // false.
            if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||
              !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD))
                {
                // Se modifica campo prioridad
                    RESULTADO = false;
                    setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
                }               
    		
            }
    		
    		log.info("NAOSLOG : RESULTADO: " + RESULTADO);
           
        }
        
        
        String COMPONENTE="";
        //Bloqueo la finalización del registro de datos si no se tiene visibilidad sobre ningún componente del servicio
        if (tarea.equalsIgnoreCase("SDK_WFGEN_REGISTRO_DATOS"))
        {
        	for(DataTaskField d: getIncidentParams()){
    			if (d.getName().equals("Componentes del Servicio")){
    				  if (d.getValue()==null){
                        COMPONENTE = "NULO";
    				  }
    				  else {
    				      COMPONENTE = (String)d.getValue();  
    				  }
                 }
    		}
        	
        	// This value in the component field blocks completing the registration. The comparison
        	// ignores case, and a null field, mapped to "NULO", does not block it.
        	if (COMPONENTE.equalsIgnoreCase("Sin Componentes")){
                setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
                RESULTADO =  false;
           }
        	
        }
           
        // true lets the save go ahead. false stops it, and the text set through setOutputText
        // gives the reason.
        return RESULTADO;   
	    
	}

}
