/*
 * Supplies the task and transition hooks of an incident workflow on top of DataTaskExternalPlus.
 * getParameters chooses, for a task name, which incident fields to show and sets each one's
 * mandatory or disabled flag and sometimes its value, by calling setters on the DataTaskField
 * objects from getIncidentParams and returning those same objects. saveTask and preTransaction
 * later read the same fields back by their display names and refuse a save or transition by
 * returning false with an output text. preTransaction can also create, reopen or annotate a linked
 * HGP ticket. postTransaction only sends a mail notification, and database lookups go through
 * ConsultasNAOS on a DB connection released in a finally block.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaHorasIncrementoTicket;
import v2.calculos.CalculaIncremento;

/**
 * Everything used below apart from the logger, such as the incident id and params, contactUser,
 * organization, subject and the external service handles, is inherited rather than declared here.
 */
public class PECPO1_0 extends DataTaskExternalPlus {
	
	private static Log log = LogFactory.getLog(PECPO1_0.class);
	
	/**
	 * Combines a criticality and a severity into a priority, comparing both against Alta, Media
	 * and Baja ignoring case. With criticality Alta or Media the result equals the severity; with
	 * Baja it drops one step and stops at Baja, so Baja plus Alta gives Media. A null criticidad
	 * throws NullPointerException from equalsIgnoreCase, and so does a null severidad once
	 * criticidad has matched.
	 */
	public String calculaPrioridad(String criticidad,String severidad){
		
		
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		
		// Returned as is when no branch matches, so criticidad Alta with an unrecognised severidad
		// yields an empty string rather than an error.
		String prioridad="";
		
		
		if(criticidad.equalsIgnoreCase("Alta")){
			if(severidad.equalsIgnoreCase("Alta")){
				prioridad="Alta";
			}
			else if(severidad.equalsIgnoreCase("Media")){
				prioridad="Media";
			}
			else if(severidad.equalsIgnoreCase("Baja")){
				prioridad="Baja";
			}
		}
		else if(criticidad.equalsIgnoreCase("Media")){
			if(severidad.equalsIgnoreCase("Alta")){
				prioridad="Alta";
			}
			else if(severidad.equalsIgnoreCase("Media")){
				prioridad="Media";
			}
			else if(severidad.equalsIgnoreCase("Baja")){
				prioridad="Baja";
			}
		}
		else if(criticidad.equalsIgnoreCase("Baja")){
			if(severidad.equalsIgnoreCase("Alta")){
				prioridad="Media";
			}
			else if(severidad.equalsIgnoreCase("Media")){
				prioridad="Baja";
			}
			else if(severidad.equalsIgnoreCase("Baja")){
				prioridad="Baja";
			}
		}
		
		log.info("NAOSLOG : Prioridad del componente: "+prioridad);
		
		return prioridad;
	}
	
	
    /**
     * Método para obtener los parámetros normalmente rellenados por el usuario, pero obtenidos en este caso de forma automática.
     * @param tarea nombre de la tarea
     * @return lista de parámetros de la tarea
     */
    public List<DataTaskField> getParameters (String tarea){
    	// Each recognised task name has its own block below, and a name that matches none of them
    	// gets an empty list. The blocks are separate ifs, so a name that matched several would
    	// run each in turn and collect all their fields.
    	log.info("NAOSLOG : Entramos en PRETAREA: "+tarea);
        // Filled only on the F1T1 path that finds a component, as decimal text of numbers from
        // CalculaHorasIncrementoTicket, and then written into the two provider time fields.
        String tiempoResolucion="";
        String tiempoRespuesta="";
        // Fields are appended in the order the loops below run, so moving a loop moves that field
        // in the result. Each loop appends every field whose name matches, so the list holds the
        // same objects the loops have just changed.
        List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
        // The registration task is matched by exact name, while the other task blocks match by
        // substring.
        if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
                //Obtenemos el componente del servicio
            	 DB db=null;
                 Connection conexion=null;
                 db = new DB();
                 List<ItemDataTaskField> listaComponentesAnadidos=new ArrayList<ItemDataTaskField>();
                 List<Componente> listaComponentesServicio=new ArrayList<Componente>();
                 // Becomes false only once the component query returns without throwing. The
                 // empty-list branch reads it to decide whether to lock the components field.
                 boolean errorComponentes=true;
                 
                 //Obtengo el componente del servicio
                 try
                 {
                	// If the query throws, the error is logged and listaComponentesServicio stays
                	// empty. The field then falls into the branch below but is not disabled. The
                	// connection is released in finally either way.
                	conexion=db.getConnection();
           			 ConsultasNAOS consultaNAOS = new ConsultasNAOS();
           			 // Fetches the service components visible to the incident's contact user. The
           			 // result drives both the options offered in the components field and which
           			 // branch handles that field.
           			 listaComponentesServicio=consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(),contactUser.getUserId(), conexion);
           			 errorComponentes=false;
           			
           		}catch(Exception e){
           					log.error("Error en getParameters",e);
           		}finally{
           					db.freeConnection(conexion);
           		}
                 
                 
                // A null result is handled like an empty list and takes the else branch.
                if(listaComponentesServicio!=null && listaComponentesServicio.size()>0){
                	for(DataTaskField d : this.getIncidentParams()){
                		if(d.getName().equals("Componentes del Servicio")){
                			// Each component name becomes one option, used for both arguments of
                			// ItemDataTaskField, and is pushed to the incident through
                			// addElementToList. A failure on one option is logged and the loop
                			// moves on, so the field can end up with only some of the options.
                			for(Componente c:listaComponentesServicio){
                				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
                         	   	 ItemDataTaskField item=new ItemDataTaskField(c.getNombre(), c.getNombre());               					
                                 listaComponentesAnadidos.add(item);
                				log.info("Componente a añadir:"+c.getNombre());
                				try {
                					iClassesExternalService.addElementToList(this.getIncidentId(),d.getName(), item);
                				} catch (ExternalClassServiceException e) {
                					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
									e.printStackTrace();
								}
                			}	
                		   // The field is made mandatory whether or not every option was added.
                		   d.setMandatory(true);
                		   LISTA_PARAM.add(d);           			   
                		}
                	}
               
                }
                else{
                 	for(DataTaskField d : this.getIncidentParams()){
                 		if(d.getName().equals("Componentes del Servicio")){
                 			 log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACíA");
                 			 d.setMandatory(true);
                 			 // Worked cases: if the query returned an empty list, errorComponentes
                 			 // is false and the field is disabled. If the query threw,
                 			 // errorComponentes stays true and setDisabled(false) is called.
                 			 d.setDisabled(!errorComponentes);
                  		 	 LISTA_PARAM.add(d);
                          }
                 	}
                 }

              //Obtenemos los parametros
        	   log.info("NAOSLOG : Entramos en la tarea registro de datos");
	           
        	   // From here the registration block appends the remaining fields, one name per loop.
        	   // Severidad is the only one made mandatory, Afecta Seguridad is appended without
        	   // changes, Entorno gets a fixed value, and every other field is disabled.
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Severidad")){
          		   	 d.setMandatory(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Código Interno Componente de Servicio")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Encomienda")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Criticidad")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Prioridad")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Entorno")){
          		   	 // Overwrites whatever the field held each time this task's parameters are
          		   	 // built, so an earlier choice of environment is replaced on every build.
          		   	 d.setValue("Producción");
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Codigo GP")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Genera GP")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("GP Solucionado")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	 
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Codigo RFC")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Genera RFC")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("RFC Implementada")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Masiva")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Incidencia Reiterativa")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Afecta Seguridad")){
          		 	 // Appended without any setter call, so it keeps whatever mandatory and
          		 	 // disabled state it already had.
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Categorización Resolucion")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Entorno Tecnológico")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Clasificación Proveedor")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Fecha Resolución Proveedor")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Recategorizado")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	   
        	   for(DataTaskField d : this.getIncidentParams()){
          		 if(d.getName().equals("Motivo recategorizado")){
          		   	 d.setDisabled(true);
          		 	 LISTA_PARAM.add(d);
          		 }
          	   }
        	
        
        
    	}
        
        
        // Any task name containing F1T1 enters here. With no component chosen yet, the fields are
        // offered for selection. Otherwise the component code, Encomienda and Criticidad are
        // fetched, and a resolution date is computed and written into locked fields.
        if(tarea.contains("F1T1")){
        	 //PARAMETROS NECESARIOS PARA EL CALCULO DE LA FECHA
            String SERVICIO="";
        	String PRIORIDAD="";
        	String CRITICIDAD="";
     	 	
     	 	java.util.Date FECHA = null;
            Time HORA = null;
            java.util.Date FECHA2 = null;
            String Horario = null;
            String TEXTO_FECHA="";
            int INCREMENTO=0;
            int TRESPUESTA=0;
            int TRESOLUCION=0;
            
            // Replaced by the list from CalculaHorasIncrementoTicket. Element 0 is added to the
            // creation time, element 1 goes to Tiempo Respuesta Proveedor (min) and element 2 to
            // Tiempo Resolución Proveedor (horas).
            ArrayList<Integer> resultados=new ArrayList<Integer>() ;
        	   //CALCULAMOS COMPONENTE DE SERVICIO
        	   for(DataTaskField d : this.getIncidentParams()){
          	   	  // If several fields share this name, the last one wins. If none has it, SERVICIO
          	   	  // stays empty rather than NULO, and the else branch below runs.
          	   	  if(d.getName().equals("Componentes del Servicio")){
          	   		if(d.getValue()==null){
    	    			SERVICIO="NULO";
    	    		} else {
    	    			SERVICIO=(String)d.getValue();
    	    		}
          	   	 }
          	   }
        	   
        	   // Taken when the component value is null, or when it is text equal to NULO ignoring
        	   // case.
        	   if(SERVICIO.equalsIgnoreCase("NULO")){
        		   DB db = null;
        		   Connection conexion = null;
        		   db = new DB();
        		   List<ItemDataTaskField> listaComponentesAnadidos=new ArrayList<ItemDataTaskField>();
        		   List<Componente> listaComponentesServicio=new ArrayList<Componente>();
        		   //Obtengo el componente del servicio
        		   try
        		   {
        			   conexion=db.getConnection();
        			   ConsultasNAOS consultaNAOS = new ConsultasNAOS();
        			   // This is the same lookup as in the registration block, but without an
        			   // error flag, so a failed query and an empty answer end up in the same
        			   // place below.
        			   listaComponentesServicio=consultaNAOS.obtenerComponentesDeServicio(this.getIncidentId(),contactUser.getUserId(), conexion);

        		   }catch(Exception e){
        			   log.error("Error en getParameters",e);
        		   }finally{
        			   db.freeConnection(conexion);
        		   }

        		   
        		   log.info("Tamaño de la lista: " + listaComponentesServicio.size());
        		   if(listaComponentesServicio != null && listaComponentesServicio.size()>0){
        			   for(DataTaskField d : this.getIncidentParams()){
        				   if(d.getName().equals("Componentes del Servicio")){
        					   for(Componente c:listaComponentesServicio){
        						   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
        						   ItemDataTaskField item=new ItemDataTaskField(c.getNombre(), c.getNombre());               					
        						   listaComponentesAnadidos.add(item);
        						   log.info("Componente a añadir:"+c.getNombre());
        						   try {
        							   iClassesExternalService.addElementToList(this.getIncidentId(),d.getName(), item);
        						   } catch (ExternalClassServiceException e) {
        							   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
        							   e.printStackTrace();
        						   }
        					   }	
        					   d.setMandatory(true);
        					   LISTA_PARAM.add(d);           			   
        				   }
        			   }

        		   }
        		   else{
        			   for(DataTaskField d : this.getIncidentParams()){
        				   if(d.getName().equals("Componentes del Servicio")){
        					   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACíA");
        					   d.setMandatory(true);
        					   // Here the field is disabled whether the list came back empty or
        					   // the query failed, unlike the registration block, which
        					   // distinguishes the two.
        					   d.setDisabled(true);
        					   LISTA_PARAM.add(d);
        				   }
        			   }
        		   }

        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Severidad")){
        				   d.setMandatory(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Código Interno Componente de Servicio")){
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Encomienda")){
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Criticidad")){
        				   // CRITICIDAD and PRIORIDAD are still empty strings on this path, so
        				   // these two loops blank the stored Criticidad and Prioridad values
        				   // while locking them.
        				   d.setValue(CRITICIDAD);
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Prioridad")){
        				   d.setValue(PRIORIDAD);
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   // The resolution date and both provider time fields are shown locked and keep
        		   // their stored values on this path.
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Fecha Resolucion")){
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        		   for(DataTaskField d : this.getIncidentParams()){
        			   if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
        				   d.setDisabled(true);
        				   LISTA_PARAM.add(d);
        			   }
        		   }
        	   } else {
        		   
        	   // Priority is fixed at Baja on this path, whatever the severity. saveTask expects
        	   // this same value when it compares the stored Prioridad.
        	   PRIORIDAD="Baja";
        	   
        	   String codigoComponente="";
        	   
        	   //Extraemos la criticidad 
        	   String criticidad="";
        	   
        	   //Obtenemos la encomienda
        	   String encomienda="";
        	   // Set only after all three lookups return. It is checked further down so that a
        	   // failure leaves the component code, Encomienda and Criticidad fields as they were
        	   // instead of blanking them.
        	   boolean consultasCompletas=false;
        	   
         	   DB db=null;
        	   Connection conexion=null;
               db = new DB();

                       //Obtenemos el Componente del Servicio , criticidad y encomienda
                       try
                       {
                               conexion=db.getConnection();
                               ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                               // The three lookups run in order, and an exception in any of them
                               // skips the ones after it.
                               codigoComponente=consultaNAOS.componentesServicio(this.getIncidentId(), conexion);

                               conexion=db.getConnection();
                               criticidad =consultaNAOS.criticidad(this.getIncidentId(), conexion);
                              
                               conexion=db.getConnection();
                               encomienda=consultaNAOS.encomiendaServicio(this.getIncidentId(), conexion);
                               consultasCompletas=true;

                       }catch(Exception e){
                               log.error("Error en getParameters",e);
                       }finally{
                               db.freeConnection(conexion);
                       }
             
             // If the queries threw, criticidad, codigoComponente and encomienda stay empty and
             // the fields below keep their stored values.
             CRITICIDAD = criticidad;
             log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
             
             // The schedule is always 12x5 here, so of the three date branches below only the last
             // one runs, and it passes 12x5 to CalculaIncremento.
             Horario="12x5";
                 
             log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIRPORTV01 ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);

            
             // The creation date and creation time come from the incident record as separate
             // values and are merged into one instant below.
             SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
             FECHA=InformacionBD.getFechaCreacion();
             HORA= InformacionBD.getHoraCreacion();
             log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: "+FECHA);
             log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: "+HORA);
             
             log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
             // The arguments are the fixed request type Consulta, the fixed Baja priority and the
             // 12x5 schedule, so they are the same for every incident that reaches this path.
             CalculaHorasIncrementoTicket calculoi = new
             CalculaHorasIncrementoTicket("Consulta",PRIORIDAD,Horario);
             resultados =calculoi.obtieneIncremento();
             // The returned list needs at least three elements; a shorter one throws
             // IndexOutOfBoundsException out of getParameters.
             INCREMENTO=resultados.get(0);
             TRESPUESTA=resultados.get(1);
             TRESOLUCION=resultados.get(2);
             // Kept as decimal text because they are written as field values further down.
             tiempoRespuesta=Integer.toString(TRESPUESTA);
             tiempoResolucion=Integer.toString(TRESOLUCION);
             log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
             log.info("NAOSLOG : Resultado. Tiempo de Respuesta="+TRESPUESTA+" horas");
             log.info("NAOSLOG : Resultado. Tiempo de Resolución="+TRESOLUCION+" horas");
                
                log.info("NAOSLOG : Llamada a CalculaTipoTicket");
                                
                log.info("NAOSLOG : Resultado. Incremento="+INCREMENTO+" horas");
             
        	 
                                // RESOL1 takes its year, month and day from the creation date and
                                // its hour, minute and second from the creation time. For example,
                                // a creation time of 09:30:00 gives that day at 09:30:00.
                                // Milliseconds keep whatever Calendar.getInstance held, and a null
                                // date or time makes setTime throw NullPointerException.
                                Calendar RESOL1 = Calendar.getInstance();
                                Calendar FECHA1 = Calendar.getInstance();
                                FECHA1.setTime(FECHA);
                                Calendar HORA1 = Calendar.getInstance();
                                
                                HORA1.setTime(HORA);
                                RESOL1.set(FECHA1.get(Calendar.YEAR),FECHA1.get(Calendar.MONTH),FECHA1.get(Calendar.DAY_OF_MONTH),HORA1.get(Calendar.HOUR_OF_DAY),HORA1.get(Calendar.MINUTE),HORA1.get(Calendar.SECOND));
                                
                              
                                // For 24x7 with Alta, the increment is added as plain clock hours.
                                // For 24x7 with any other priority, it is counted over the 12x5
                                // schedule. For any other schedule, CalculaIncremento gets that
                                // schedule as it is.
                                if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")){
                                		 RESOL1.add(Calendar.HOUR,INCREMENTO);
                                         FECHA2 = RESOL1.getTime();    
                                         // Date.toString gives the English form E MMM dd HH:mm:ss
                                         // z yyyy, which is the same pattern the FFT1/FGT1 block
                                         // parses.
                                         TEXTO_FECHA= FECHA2.toString();
                                }
                                else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")){
                                	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),INCREMENTO,"12x5");
                                	 TEXTO_FECHA= FECHA2.toString();
                                }
                                else{
                                	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),INCREMENTO,Horario); 
                                     TEXTO_FECHA= FECHA2.toString();
                                }
                                
                               
                                 log.info("Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
                                 
                                 // On this path the component field is made mandatory but is not
                                 // locked here.
                                 for(DataTaskField d : this.getIncidentParams()){
                               	   	  if(d.getName().equals("Componentes del Servicio")){
                               		   d.setMandatory(true);
                       			   		LISTA_PARAM.add(d);
                               	   	  }
                                  }
                                 
                                 
                               //Obtenemos los parametros
                           	   
                     	   for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Severidad")){
                       		   	 d.setMandatory(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	   // From here on, the values worked out above overwrite whatever the
                     	   // fields held (the queried ones only if the queries succeeded) and lock them.
                     	   for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Código Interno Componente de Servicio")){
                       			 if(consultasCompletas){
                       				 d.setValue(codigoComponente);
                       			 }
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	   
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Encomienda")){
                       			 if(consultasCompletas){
                       				 d.setValue(encomienda);
                       			 }
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	                       	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Criticidad")){
                       		     if(consultasCompletas){
                       		    	 d.setValue(CRITICIDAD);
                       		     }
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	   for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Prioridad")){
                       		     // Prioridad is written even when the lookups failed, because
                       		     // PRIORIDAD is the fixed Baja and not a query result.
                       		     d.setValue(PRIORIDAD);
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Fecha Resolucion")){
                       		     // The value is overwritten on every build. It starts from the
                       		     // stored creation time, not the current time, so builds with the
                       		     // same increment give the same date text.
                       		     d.setValue(TEXTO_FECHA);
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
                       		   	 d.setDisabled(true);
                       		     d.setValue(tiempoRespuesta);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
                       		   	 d.setDisabled(true);
                       		     d.setValue(tiempoResolucion);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Fecha Resolución Proveedor")){
                       		 }
                       	   }
        	   }  
        }
        
        // Provider step, entered by task names containing FFT1 or FGT1. The five values read first
        // use NULO for a null field value and stay empty when the field is missing. The branch
        // below then either computes the provider resolution date or only shows the fields locked.
        if(tarea.contains("FFT1") || tarea.contains("FGT1")){
        	 //PARAMETROS NECESARIOS PARA EL CALCULO DE LA FECHA
        	String FechaAux="";
        	String tiempoRespuestaProveedor="";
        	String PRIORIDAD="";
     	 	String SEVERIDAD="";
     	 	String SERVICIO="";
     	 	String FECHARES="";
        	
     	 	for(DataTaskField d : this.getIncidentParams()){
      	   	  if(d.getName().equals("Severidad")){
      	    		if(d.getValue()==null){
      	    			SEVERIDAD="NULO";
      	    		} else {
      	    			SEVERIDAD=(String)d.getValue();
      	    		}
      	   	 	}
      		}
      	
      	
      	for(DataTaskField d : this.getIncidentParams()){
      	   	  if(d.getName().equals("Fecha Resolución Proveedor")){
      	    		if(d.getValue()==null){
      	    			FECHARES="NULO";
      	    		} else {
      	    			FECHARES=(String)d.getValue();
      	    		}
      	   	 	}
      		}

      	for(DataTaskField d : this.getIncidentParams()){
       	   	  if(d.getName().equals("Componentes del Servicio")){
       	    		if(d.getValue()==null){
       	    			SERVICIO="NULO";
       	    		} else {
       	    			SERVICIO=(String)d.getValue();
       	    		}
       	   	 	}
       		}
       	
       	for(DataTaskField d : this.getIncidentParams()){
        	   	  if(d.getName().equals("Prioridad")){
        	    		if(d.getValue()==null){
        	    			PRIORIDAD="NULO";
        	    		} else {
        	    			PRIORIDAD=(String)d.getValue();
        	    		}
        	   	 	}
        		}
       	
       	for(DataTaskField d : this.getIncidentParams()){
         	   	  if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
         	    		if(d.getValue()==null){
         	    			tiempoRespuestaProveedor="NULO";
         	    		} else {
         	    			tiempoRespuestaProveedor=(String)d.getValue();
         	    		}
         	   	 	}
         		}
      	
      	 log.info("Fecha Res "+FECHARES);
         	
      	
      	// The provider date is computed only while the field is null or empty and provider hours
      	// are set. Otherwise the else branch shows the fields read-only and adds the request
      	// category fields.
      	if((FECHARES.equals("NULO") || FECHARES.equals("")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals("")){
        		
      	
        	// The starting point is the current time, not the incident's creation time. It is
        	// turned into text with Date.toString and parsed back with the matching English
        	// pattern, which also drops the milliseconds.
        	Date FechaActual = new Date();
        	FechaAux=FechaActual.toString();
        	String Horario ="";
        	
        	
        	Horario="12x5";
        	
        	log.info("Horario: "+Horario+"Servicio: "+SERVICIO+"Prioridad: "+PRIORIDAD+"Severidad: "+SEVERIDAD);
         	
        	
        	SimpleDateFormat fechaHoraFinal= new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
        	Date fechaFinal = null;
            java.util.Date FECHA2 = null;
            String TEXTO_FECHA="";
            
            log.info("Valor de FECHAAUX"+FechaAux);
            try {
    			// If parsing fails, the exception is only printed, fechaFinal stays null, and
    			// RESOL1.setTime below throws NullPointerException.
    			fechaFinal = fechaHoraFinal.parse(FechaAux);
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		log.info("Fecha final formateada: "+fechaFinal);
            Calendar RESOL1 = Calendar.getInstance();
    		RESOL1.setTime(fechaFinal);
            log.info("Fecha a la que sumar las horas="+tiempoRespuestaProveedor+" horas");
            
            
            
            

	        // The hours come from the field "Tiempo Resolución Proveedor (horas)", read above into
	        // tiempoRespuestaProveedor. "NULO" (a null field) and an empty string never get here;
	        // any other text that is not an integer throws NumberFormatException out of
	        // getParameters.
	        int tiempoaanadir=Integer.parseInt(tiempoRespuestaProveedor);
	        
	        log.info("Tiempo a añadir= "+tiempoaanadir);
	        
        // With Horario fixed at 12x5, only the last branch is reachable. For example, a field
        // value of 8 has 8 hours counted by CalculaIncremento over the 12x5 schedule, starting
        // from now.
        if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")){
             RESOL1.add(Calendar.HOUR,tiempoaanadir);
             FECHA2 = RESOL1.getTime();    
             TEXTO_FECHA= FECHA2.toString();
        }
        else if(Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")){
        	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir,"12x5");
        	 TEXTO_FECHA= FECHA2.toString();
        }
        else{
        	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(),tiempoaanadir,Horario); 
             TEXTO_FECHA= FECHA2.toString();
        }
                    
                   
                     log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: "+TEXTO_FECHA);
                     

                 	   // Clasificación Proveedor is the one field made mandatory in this step.
                 	   // Once the computed date has been stored, a later build finds FECHARES
                 	   // non-empty and takes the else branch, so the provider date is computed
                 	   // only once.
                 	   for(DataTaskField d : this.getIncidentParams()){
                  		 if(d.getName().equals("Clasificación Proveedor")){
                  		   	 d.setMandatory(true);
                  		 	 LISTA_PARAM.add(d);
                  		 }
                  	   }

                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Componentes del Servicio")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                       	  
                       	for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Severidad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	                       	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Criticidad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	   for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Prioridad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     
                     	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Fecha Resolución Proveedor")){
                       		   	 d.setDisabled(true);
                       		 	 
                       		     // The computed text goes into the same field whose emptiness
                       		     // gated this branch.
                       		     d.setValue(TEXTO_FECHA);
                       		 	LISTA_PARAM.add(d);
                       		 }
                       	   }
        	}
      	else{
      		
                 	   // Locks the same fields as the computing branch without touching the date
                 	   // value, and additionally appends the request category fields.
                 	   for(DataTaskField d : this.getIncidentParams()){
                  		 if(d.getName().equals("Clasificación Proveedor")){
                  		   	 d.setMandatory(true);
                  		 	 LISTA_PARAM.add(d);
                  		 }
                  	   }

                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Componentes del Servicio")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                       	  
                       	for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Severidad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	                       	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Criticidad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	   for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Prioridad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Respuesta Proveedor (min)")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	  for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Fecha Resolución Proveedor")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	 // Categoría de petición and the Pet. fields appear only on this path and
                     	 // never in the computing branch, each disabled.
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Categoría de petición")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	  
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Proyectos TI")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Planificación Tecnológica")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Mantenimiento de CPD")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Gestión de las Bases de Datos")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Gestión de las Aplicaciones")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
                     	 
                     	 for(DataTaskField d : this.getIncidentParams()){
                       		 if(d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
                       		   	 d.setDisabled(true);
                       		 	 LISTA_PARAM.add(d);
                       		 }
                       	   }
      	}
        }
        
        
        // Holds only the fields appended by the block or blocks the task name matched, and is
        // empty when none matched.
        return LISTA_PARAM;
    }

    /**
     * Post y pre Transición
     */
    
    
    public void postTransaction(String transicion) {
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
    	// A notification goes out only for transition names containing one of these eight codes;
    	// other transitions just log. Matching is by substring, so a longer name that embeds a
    	// code also triggers it.
    	if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB") || transicion.contains("FCFE") || transicion.contains("FHFS" ) || transicion.contains("FIFS" )
    			|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
    		//Envío de correo
    		log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
    		String tituloCorreo = "Pendiente Informacion";
            List<String> listaDistribucion = new ArrayList<String>();
            // Recipients are the creator's mail and then the contact email, added as they are.
            listaDistribucion.add(this.getCreatedUser().getMail());
            listaDistribucion.add(this.getContactEmail());
            // The body carries the incident id followed by fixed contact text.
            String contenidoCorreo = "Tiene pendiente el tique NAOS : "+this.getIncidentId()+"\n\n\n"
            		+"Pongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example\n\n"
            		+"O a través del teléfono: 555000";
            
            log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
            // Nothing in postTransaction catches exceptions, so a failure while sending propagates
            // to the caller.
            this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
            log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			
		}
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
    	
    }
    
    
    
    
    
     /* @see es.pelvovio.servicedesk.external.DataTaskExternalPlus#preTransaction(java.lang.String) */
    public boolean preTransaction(String transicion) {
    	
    	
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
    	
       // Starts true; each failed step or check sets it to false, and nothing sets it back. The
       // order is: billing ticket sync, then three field checks chosen by transition name, then
       // the required-fields check, which runs only if nothing failed.
       Boolean RESULTADO=true;
       // Built on every call but read only in the billing block, for the description sent to HGP.
       SDBDCargaIncidencia tique=new SDBDCargaIncidencia(this.getIncidentId());
       
       String ENCOMIENDA="";
  		// A missing Encomienda field leaves ENCOMIENDA empty, which is not NULO, so the billing
  		// block still runs. Only a null value (or the text NULO) skips it.
  		for(DataTaskField d : this.getIncidentParams()){
      	   	  if(d.getName().equals("Encomienda")){
      	    		if(d.getValue()==null){
      	    			ENCOMIENDA="NULO";
      	    		} else {
      	    			ENCOMIENDA=(String)d.getValue();
      	    		}
      	   	 	}
      	   }
      	
      	 //Verificación facturable
      	
      	if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")){
      		// Billing block for transitions containing F1FU or FVFU. Depending on the state of the
      		// linked HGP ticket, it creates a new ticket, moves the existing one back to
      		// in-progress, or only adds a note on the incident.
      		Long idHGP=(long) 0;
      		Date fechaActual = new Date();
      		// Today's date as yyyy-MM-dd text, passed as the fecha argument of crearTique and
      		// actualizarTique.
      		SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
	        String fecha = formateador.format(fechaActual);
      		// The organization name is mapped to the beneficiary code sent to HGP. CPREL becomes
      		// CPREAL and SANDETEL becomes Sandetel, both matched ignoring case. The thirteen codes
      		// listed below keep their original spelling, and any other name becomes empty; for
      		// example, chap stays chap, while an unlisted name is sent as an empty string.
      		String beneficiario=organization.getName();
      		
      		//Obtenemos el Beneficiario 
      		log.info("Beneficiario:"+beneficiario);
      		
      		//Quitamos los tags del campo description
  			String descripcion=tique.getDescription();
  			String descripcionSinTags="";
  			
  			// This one HGPImpl instance also fetches, creates and updates the remote ticket and
  			// reads values out of its XML replies.
  			HGP hgpUtil=new HGPImpl();
  			descripcionSinTags=hgpUtil.eliminarTags(descripcion);
  			
  			log.info("Descripción sin tags:"+descripcionSinTags);
	      	

  			
  			
  			//Pasamos nombre organizacion a Codigo
  			if (beneficiario.equalsIgnoreCase("CPREL"))
  				beneficiario="CPREAL";
  			else
  				if (beneficiario.equalsIgnoreCase("SANDETEL"))
  					beneficiario="Sandetel";
  			
  			//Otros beneficiarios no reconocidos se dejan vacíos
  			else
  				if (!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP") &&
  						!beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD") &&
  						!beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC") &&
  						!beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD") &&
  						!beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI") &&
  						!beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT") && !beneficiario.equalsIgnoreCase("SAE")
  						)
  						beneficiario="" ;
  	  					
      		
      		
      		// estadoActual stays empty if the ticket info or its status cannot be read.
      		// idHGPEntero is the linked ticket id as an int, where 0 means no linked ticket.
      		String estadoActual="";
      		Integer idHGPEntero=0;
      		//Verificación de tique en HGP
      		ConsultaTiqueHGP hgp= new ConsultaTiqueHGP();
      		try{
      				// Returns the HGP id linked to this incident. A null result would make
      				// intValue throw, and the catch below turns that into RESULTADO false.
      				idHGP=hgp.ExisteTiqueHGP(this.getIncidentId());
      				log.info("Id de HGP:"+idHGP);
      				idHGPEntero=idHGP.intValue();
      			}catch (Exception e)
      			{
      				RESULTADO=false;
      				log.error("Error al consultar el tique HGP:"+e.toString());
      		}
      		// A zero id means no HGP ticket is linked to this incident. If the lookup above threw,
      		// idHGPEntero also stays 0, but RESULTADO is already false, so no ticket is created.
      		if (idHGPEntero>0 )
      		{
      			//Obtengo estado del tique
      			StringBuilder xmlRespuesta= new StringBuilder();
      			
      			try {
      				// The connection details are the redmine.uri and redmine.apiAccessKey
      				// properties. On failure, xmlRespuesta remains the empty builder created
      				// above.
      				xmlRespuesta=hgpUtil.obtenerInfoTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),idHGPEntero);
      			} catch (Exception e1) {
					RESULTADO=false;
					log.error(e1.toString());
				}
      			
      			//conseguir el status del xml
      			
      		

      			try {
      				estadoActual=hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
      				log.info("Estado del tique en HGP:"+estadoActual);
				} catch (Exception e1) {
                      RESULTADO=false;
					log.error(e1.toString());
				}
      		     
      			// Three outcomes follow from the status id. If it equals redmine.idStatusFinal or
      			// redmine.idStatusCancelado, a new ticket is created and linked. If it equals
      			// redmine.idStatusEjecutado, the existing ticket is moved to
      			// redmine.idStatusEnCurso. Any other status only adds a technical comment.
      			StringBuilder resultado=new StringBuilder();
      			//Si cerrado,se creará uno nuevo
      			if (estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusFinal")) || estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusCancelado")) )
      			{
      				//Creo nuevo tique
      				try
      				{
      					log.info("Autor tique:"+ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor"));
      					
      					// Every Integer.valueOf here reads a configuration property. A missing or
      					// non-numeric one throws NumberFormatException before the remote call is
      					// made, and the catch below sets RESULTADO to false.
      					resultado=hgpUtil.crearTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatus")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),subject,descripcionSinTags,fecha,Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")),this.getIncidentId().intValue(),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),beneficiario);
      					// The new ticket's id is read from the reply and stored against this
      					// incident with insertarIdHGP, whose returned text is only logged.
      					String salida=hgpUtil.ObtenerValorXml(resultado,"id",null);
      					log.info("Tique creado en HGP"+salida);
      					//Introducimos id hgp en nuestro tique
      					String insercion=hgp.insertarIdHGP(Long.toString(this.getIncidentId()), salida);
      					log.info(insercion);
      					// The comment is posted only if no earlier step in this call failed.
      					// Otherwise the ticket is created and linked without it.
      					if (RESULTADO)
      					{
      						TechnicalCommentExtDTO comentario=new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: "+salida);
      						try {
      							iClassesExternalService.anadirComentario( comentario );
      						} catch (Exception e) {
      							RESULTADO=false;
      							log.error("Error crear tique"+e.toString());
      						}
      					}
      				}catch (Exception e)
      				{
      					RESULTADO=false;
      					log.error(e.toString());
      				}
      				
      			}
      			//en estado en curso..seguimos con el mismo tique.
      			else
      			{
      				// The update reuses the project, tracker, priority, author, assignee and
      				// billing properties, and sends redmine.mensajeCambioEstado as the change
      				// message.
      				if (estadoActual.equalsIgnoreCase(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusEjecutado")))
      				{ //Se cambia a en curso
      					log.info("Id de HGP a actualizar:"+idHGPEntero);
      					try{
      						resultado=hgpUtil.actualizarTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),idHGPEntero,Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatusEnCurso")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),fecha,Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),ConfiguracionPortales.getPropiedades().getProperty("redmine.mensajeCambioEstado"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")),this.getIncidentId().intValue(),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),beneficiario);
      						log.info("Tique actualizado en HGP"+idHGPEntero);
      					}catch (NumberFormatException e)
      					{
      						RESULTADO=false;
      						log.error(e.toString());
      					} catch (Exception e)
      					{
      						RESULTADO=false;
      						log.error(e.toString());
      					}
      					
      					// Reached whether or not the update threw, but the comment is only posted
      					// if that update and every earlier step succeeded.
      					if (RESULTADO)
      					{
      					TechnicalCommentExtDTO comentario=new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha reabierto el tique en HGP: "+idHGPEntero);
      					try {
      						iClassesExternalService.anadirComentario( comentario );
      					} catch (ExternalClassServiceException e) {
      						RESULTADO=false;
      						log.error("Error al añadir comentario"+e.toString());
      					}
      					}
      					
      				}
      				//Estado en curso...
      				else
      				{
      					//Se envia comentario indicando que ya está ese tique para ese servicio
      					TechnicalCommentExtDTO comentario=new TechnicalCommentExtDTO(this.getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: "+idHGPEntero);
      					// Nothing is sent to HGP for this state; only a note naming the existing
      					// id is added to the incident.
      					try {
      						iClassesExternalService.anadirComentario( comentario );
      					} catch (ExternalClassServiceException e) {
      						RESULTADO=false;
      						log.error("Error crear tique"+e.toString());
      					}
      				}
      			}
      		}
      		else if (RESULTADO)
      		{
      			//creamos el ticket
      			log.info("Se va a crear nuevo tique en HGP");
      			// Reached only when no ticket is linked and the lookup did not fail. salida stays
      			// empty if creation throws, and the comment below is then skipped because
      			// RESULTADO is false.
      			String salida="";
      			StringBuilder resultado=new StringBuilder();
      			try{
      				resultado=hgpUtil.crearTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idProyecto")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idTracker")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idStatus")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idPrioridad")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAutor")),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idAssigned")),subject,descripcionSinTags,fecha,Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idFacturacion")),ConfiguracionPortales.getPropiedades().getProperty("redmine.Facturacion"),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idNAOS")),this.getIncidentId().intValue(),Integer.valueOf(ConfiguracionPortales.getPropiedades().getProperty("redmine.idBeneficiario")),beneficiario);
      				
      				salida=hgpUtil.ObtenerValorXml(resultado,"id",null);
					
      				log.info("Tique creado en HGP"+salida);
      				
      				//Introducimos id hgp en nuestro tique
      				String insercionNAOS=hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
      				log.info(insercionNAOS);
      				
					} catch (Exception e) {
						RESULTADO=false;
						log.error("Error crear tique"+e.toString());
					}
					
					if (RESULTADO)
					{
						TechnicalCommentExtDTO comentario=new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: "+salida);
						try {
							iClassesExternalService.anadirComentario( comentario );
						} catch (Exception e) {
							RESULTADO=false;
							log.error("Error crear tique"+e.toString());
						}
					}
      			
      			
      		}
      	}
        
        //Verificación categorización resolución
        if(transicion.equalsIgnoreCase("RESOLUCION") || transicion.equalsIgnoreCase("TRAMITAR")){
			// Refuses RESOLUCION and TRAMITAR, matched by exact name in any case, when the Motivo
			// recategorizado field has a null value. An empty string or a missing field passes,
			// since only null sets CIERRE.
			Boolean CIERRE=false;
			
	        for(DataTaskField d : this.getIncidentParams()){
	      	   	  if(d.getName().equals("Motivo recategorizado")){
	         			if(d.getValue()==null){
	         				CIERRE=true;
	         			}
	      		}
	      	}
	        
	        if(CIERRE){
				  this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				  RESULTADO=false;
			  }
	      			
		}
        
        //Verificación clasificación Proveedor
        if(transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK") || transicion.contains("FGFJ")){
			// For transitions containing FFFH, FFFI, FGFK or FGFJ, a null Clasificación Proveedor
			// refuses the transition. This is the field getParameters makes mandatory in the
			// provider step.
			Boolean CIERRE=false;
			
	        for(DataTaskField d : this.getIncidentParams()){
	      	   	  if(d.getName().equals("Clasificación Proveedor")){
	         			if(d.getValue()==null){
	         				CIERRE=true;
	         			}
	      		}
	      	}
	        
	        if(CIERRE){
				  this.setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				  RESULTADO=false;
			  }
	      			
		}
        
        
        // SDK_WFGEN_FRESOLUCION by exact name, or any name containing one of the seven listed
        // codes, requires a non-null Categorización Resolucion.
        if(transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM") || transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN") || transicion.contains("FJFN") || transicion.contains("FCFN")
        		||transicion.contains("F9FN")){
			Boolean CIERRE=false;
			
	        for(DataTaskField d : this.getIncidentParams()){
	      	   	  if(d.getName().equals("Categorización Resolucion")){
	         			if(d.getValue()==null){
	         				CIERRE=true;
	         			}
	      		}
	      	}
	        
	        if(CIERRE){
				  this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion' para poder realizar esta transición");
				  RESULTADO=false;
			  }
		}
      	
        // Runs only when no earlier check or billing step has already refused the transition.
        if(RESULTADO){
	        
	        // Applies to transition names containing SD_ or SDK_WFGEN_FRESOLUCION.
	        if(transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION")){
	        	
	        	String SERVICIO="";
	        	String SEVERIDAD="";
	     	 	String PRIORIDADOLD="";
	        	String CRITICIDADOLD="";
	     	 	String FECHARES="";
	        	
	        	// One pass reads five fields, each keeping the last match. A null value becomes
	        	// NULO, and a missing field stays empty, which lets it pass the checks below.
	        	for(DataTaskField d : this.getIncidentParams()){
	         	   	  if(d.getName().equals("Componentes del Servicio")){
	         	    		if(d.getValue()==null){
	         	    			SERVICIO="NULO";
	         	    		} else {
	         	    			SERVICIO=(String)d.getValue();
	         	    		}
	         	   	 	}
	            	   if(d.getName().equals("Severidad")){
	           	    		if(d.getValue()==null){
	           	    			SEVERIDAD="NULO";
	           	    		} else {
	           	    			SEVERIDAD=(String)d.getValue();
	           	    		}
	            	   	  }
	            	   if(d.getName().equals("Criticidad")){
	          	    		if(d.getValue()==null){
	          	    			CRITICIDADOLD="NULO";
	          	    		} else {
	          	    			CRITICIDADOLD=(String)d.getValue();
	          	    		}
	            	   	  }
	            	   if(d.getName().equals("Prioridad")){
	           	    		if(d.getValue()==null){
	           	    			PRIORIDADOLD="NULO";
	           	    		} else {
	           	    			PRIORIDADOLD=(String)d.getValue();
	           	    		}
	            	   	  }
	            	   if(d.getName().equals("Fecha Resolucion")){
	          	    		if(d.getValue()==null){
	          	    			FECHARES="NULO";
	          	    		} else {
	          	    			FECHARES=(String)d.getValue();
	          	    		}
	           	   	  }
	        	}
				        	
				        	// Service and severity are checked first. Criticality, priority and
				        	// resolution date are checked only when both are set, so this block
				        	// sets at most one message.
				        	if(SERVICIO.equalsIgnoreCase("NULO")
				        	|| SEVERIDAD.equalsIgnoreCase("NULO")
				        	){
				        		this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				        		log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				        		RESULTADO=false;
				        		
				        	}
				        	else{
				        		
				        		if(CRITICIDADOLD.equalsIgnoreCase("NULO") || PRIORIDADOLD.equalsIgnoreCase("NULO") || FECHARES.equalsIgnoreCase("NULO")){
				        			this.setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					        		log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					        		RESULTADO=false;
					        		
								}
				        		
				        	}
				        			
			}
	        
        
        } 
    
       log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
       
       return RESULTADO;

    }



    /**
     * Post/Pre Tarea.
     */
    @Override
    public boolean saveTask(String tarea, List<DataTaskField> arg1) {
      	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"+tarea);
      	
		// The return value. Each block below can set it to false with an output text, and a task
		// name matching no block returns true.
		Boolean RESULTADO=true;
		Boolean RESULTADO2=true;
      	
    	// Save check for F1T1: the stored Prioridad, Criticidad and Código Interno Componente de
    	// Servicio must match what getParameters writes for this task, otherwise the save is
    	// refused.
    	if(tarea.contains("F1T1")){
    		if (!RESULTADO){
    			return RESULTADO;
    		}
    		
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
        	
        	//OBTENEMOS LOS CAMPOS
        	
        	for(DataTaskField d : this.getIncidentParams()){
         	   	  if(d.getName().equals("Componentes del Servicio")){
         	    		if(d.getValue()==null){
         	    			SERVICIO="NULO";
         	    		} else {
         	    			SERVICIO=(String)d.getValue();
         	    		}
         	   	 	}
         	   
         	   	  if(d.getName().equals("Categoría de petición")){
          	    		if(d.getValue()==null){
          	    			CATEGORIA="NULO";
          	    		} else {
          	    			CATEGORIA=(String)d.getValue();
          	    		}
          	   	 	}
         	   	  
         	   if(d.getName().equals("Severidad")){
         	    		if(d.getValue()==null){
         	    			SEVERIDAD="NULO";
         	    		} else {
         	    			SEVERIDAD=(String)d.getValue();
         	    		}
         	   			}
         		}
        	
        	// These are the values currently stored in the fields, with NULO marking a null value.
        	for(DataTaskField d : this.getIncidentParams()){
        		 if(d.getName().equals("Criticidad")){
           	    		if(d.getValue()==null){
           	    			CRITICIDADOLD="NULO";
           	    		} else {
           	    			CRITICIDADOLD=(String)d.getValue();
           	    		}
           	   	 	}
           	   if(d.getName().equals("Prioridad")){
             	    		if(d.getValue()==null){
             	    			PRIORIDADOLD="NULO";
             	    		} else {
             	    			PRIORIDADOLD=(String)d.getValue();
             	    		}
             	   	 	}
           	   if(d.getName().equals("Código Interno Componente de Servicio")){
        	    		if(d.getValue()==null){
        	    			CODIGOOLD="NULO";
        	    		} else {
        	    			CODIGOOLD=(String)d.getValue();
        	    		}
        	   	 	}
        		}
        	
        	if(!RESULTADO2){
        		return RESULTADO2;
        	}
        	
        	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);
        	
        	
        	//CALCULAMOS LA PRIORIDAD Y LA CRITICIDAD
        	for(DataTaskField d : this.getIncidentParams()){
         	   	  if(d.getName().equals("Componentes del Servicio")){
         	    		if(d.getValue()==null){
         	    			SERVICIO="NULO";
         	    		} else {
         	    			SERVICIO=(String)d.getValue();
         	    		}
         	   	 	}
         	   if(d.getName().equals("Severidad")){
         	    		if(d.getValue()==null){
         	    			SEVERIDAD="NULO";
         	    		} else {
         	    			SEVERIDAD=(String)d.getValue();
         	    		}
         	   			}
         		}
        	
        	//obtenemos criticidad y codigo de componente
        	 
        	
    		PRIORIDADNEW = "Baja";
        	String criticidad="";
        	String codigoComponente="";
        	
        	log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
   		
        	

            // Criticality and component code are fetched the same way getParameters fetches them
            // and serve as the expected values.
            DB db=null;
            Connection conexion=null;
            db = new DB();
            try
            {
              conexion=db.getConnection();
              ConsultasNAOS consultaNAOS = new ConsultasNAOS();
              criticidad=consultaNAOS.criticidad(this.getIncidentId(), conexion);

              conexion=db.getConnection();
              codigoComponente=consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
            }catch(Exception e){
               // If a lookup throws, its expected value stays empty. That differs from any
               // non-empty stored value, so the save is refused with the change message.
               log.error("Error en getParameters",e);
            }finally{
              db.freeConnection(conexion);
            }
            
        	CODIGONEW=codigoComponente;
        	
        	
            
            log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
            CRITICIDADNEW=criticidad;
            log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDADNEW);
            
            // Both category values are set to NULO, so the category part of the comparison below
            // always matches.
            CATEGORIANEW="NULO";
        	CATEGORIA="NULO";
        	
        	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);
        	
        	
        	//Verificamos que no cambian ni la prioridad, ni la criticidad, ni la categoria ni el codigo del componente
        	
        	if(!SERVICIO.equalsIgnoreCase("NULO") 
        			&& !SEVERIDAD.equalsIgnoreCase("NULO")
        		){
        		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+" "+CODIGOOLD);
        		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+" "+CODIGONEW);
        		// Worked case: stored Baja, Alta and code X against expected Baja, Alta and code X
        		// passes. A stored Prioridad of Media fails the first test and refuses the save.
        		if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD) || !CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD) || !CATEGORIANEW.equalsIgnoreCase(CATEGORIA) || !CODIGONEW.equalsIgnoreCase(CODIGOOLD)){
        			RESULTADO=false;
        			this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
        		}
	        	
        	}
        	else{
        		// An empty service or severity refuses the save outright, without comparing
        		// anything.
        		this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
        		RESULTADO=false;
        	}
        
    	
        	log.info("NAOSLOG : RESULTADO: "+RESULTADO);
           
    	}

    		// Registration save: refused when the chosen component is the literal Sin Componentes,
    		// compared ignoring case. A null value becomes NULO and is accepted here.
    		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
    			
        	String COMPONENTE="";
        	
        	for(DataTaskField d : this.getIncidentParams()){
         	   	  if(d.getName().equals("Componentes del Servicio")){
         	    		if(d.getValue()==null){
         	    			COMPONENTE="NULO";
         	    		} else {
         	    			COMPONENTE=(String)d.getValue();
         	    		}
         	   	 	}
         		}
        	
        	 	
    		if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
        		RESULTADO=false;
        		this.setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
    		}
    		
    		 log.info("NAOSLOG : RESULTADO: "+RESULTADO);
    		
    		
    	}
        	
    	return RESULTADO;
	}
    
}
