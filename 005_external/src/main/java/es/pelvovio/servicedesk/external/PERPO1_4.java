/*
 * Workflow hooks for one kind of ticket. preTransaction decides whether a transition may go ahead,
 * postTransaction runs side effects after it, getParameters builds the task fields shown to the
 * user, and saveTask checks a saved task. Each method reads the ticket's custom fields from
 * getIncidentParams by matching exact field names, and a null value becomes the marker "NULO".
 * Service component, criticality, schedule and other data come from ConsultasNAOS queries on a DB
 * connection that is freed in a finally block. Priority, type and code come from the catalogue
 * that LeerFichero reads, matched on classification and subclassification. comprobar is the shared
 * single-subclassification check that getParameters and saveTask call first.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.FileNotFoundException;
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
import v2.calculos.LeerFichero;
import v2.dao.Peticion;

/**
 * Relies on members that are not declared in this class, such as getIncidentId, getIncidentParams,
 * setOutputText, urgency, organization, subject, contactUser and the comment and notification
 * services. Text passed to setOutputText is the message the user sees when a check fails, and a
 * later call replaces an earlier one.
 */
public class PERPO1_4 extends DataTaskExternalPlus {


	private static Log log = LogFactory.getLog(PERPO1_4.class);
	/**
	 * Set only inside preTransaction, just before an HGP ticket is handled. The redmine.* keys
	 * supply the URI, the access key and numeric ids. Each id goes through Integer.valueOf, so a
	 * missing or non-numeric key throws NumberFormatException inside the try blocks that catch it.
	 */
	PropiedadesPortales props = null;
	
	/**
	 * Método que se ejecuta ANTES de realizar la transición
	 */
	public boolean preTransaction(String transicion) {
	    
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
		
		//Variables generales
		Boolean RESULTADO = true;
		// Used only by the missing-field check at the end, where it is first set to "Petición".
		String TIPO = "";
		
		
		//Cargamos datos del tique
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(this.getIncidentId());
		
		//Recogemos el valor del campo Encomienda
		String ENCOMIENDA = "";  
		// If several fields share the name, the last one wins. If no field is named Encomienda,
		// the value stays "" rather than "NULO", so the HGP step below still runs. For example, an
		// absent field gives "", which passes the not-"NULO" test.
		for (DataTaskField d : this.getIncidentParams()) {  
			if (d.getName().equals("Encomienda")) {         
				if (d.getValue() == null) {           
					ENCOMIENDA = "NULO";         
				} else {           
					ENCOMIENDA = (String) d.getValue();         
				}       
			}     
		} 
		
		//Generación de tique en HGP si no existe
		if(transicion.contains("F1FU") || (transicion.contains("FVFU"))){
			if (!ENCOMIENDA.equalsIgnoreCase("NULO")) {
				Long idHGP = 0L;
		
				props = ConfiguracionPortales.getPropiedades();
		
				Date fechaActual = new Date();
				// Gives the year-month-day text that is sent as the date of a created or updated
				// HGP ticket.
				SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES")); 
				String fecha = formateador.format(fechaActual);
				
				//Datos tique NAOS
		        String beneficiario = organization.getName();
		        log.info("Beneficiario:" + beneficiario);
				String descripcion = tique.getDescription();
		        
				//Quitar etiquetas HTML
		        String descripcionSinTags = "";
		        HGP hgpUtil = new HGPImpl();
				// Strips HTML tags from the incident description so that the HGP ticket gets plain
				// text. The stripped text is used only when a new ticket is created.
				descripcionSinTags = hgpUtil.eliminarTags(descripcion);
		        log.info("Descripción sin tags:" + descripcionSinTags);
		        
		        //Comprobamos que la organización se corresponde con alguna de HGP
		        if (beneficiario.equalsIgnoreCase("CPREL")) {          
					beneficiario = "CPREAL";   
				}
		        else if (beneficiario.equalsIgnoreCase("SANDETEL")) {          
					beneficiario = "Sandetel";   
				}
		        else if (beneficiario.equalsIgnoreCase("CEC") || 
		        		beneficiario.equalsIgnoreCase("CHAP") ||
		        		beneficiario.equalsIgnoreCase("CEP") ||
		        		beneficiario.equalsIgnoreCase("CSALUD") ||
		        		beneficiario.equalsIgnoreCase("CIPS") ||
		        		beneficiario.equalsIgnoreCase("CEEC") ||
		        		beneficiario.equalsIgnoreCase("CFV") ||
		        		beneficiario.equalsIgnoreCase("CTD") ||
		        		beneficiario.equalsIgnoreCase("CCUL") ||
		        		beneficiario.equalsIgnoreCase("CJI") ||
		        		beneficiario.equalsIgnoreCase("CAPDER") ||
		        		beneficiario.equalsIgnoreCase("CMAOT") ||
		        		beneficiario.equalsIgnoreCase("SAE")) {          
					beneficiario = beneficiario;   
				}
		        else {
					beneficiario ="";
				}
				
		        String estadoActual = "";
				
				//Llamada BD para comprobar si hay id de HGP
				Integer idHGPEntero = 0;
				ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();  
				
				try {
					// ExisteTiqueHGP gives the HGP id stored for this NAOS ticket. If it throws,
					// RESULTADO becomes false, no new HGP ticket is created below and the
					// transition is refused.
					idHGP = hgp.ExisteTiqueHGP(this.getIncidentId());
					log.info("Id de HGP:" + idHGP);
					idHGPEntero =  idHGP.intValue();
				} catch (Exception e) {
					RESULTADO = false;
					log.error("Error al consultar el tique HGP:" + e.toString());
				}


				// A positive id means the incident is already linked to an HGP ticket. That
				// ticket's current status then decides whether to create a new one, reopen it, or
				// only leave a comment.
				if (idHGPEntero > 0) {
					StringBuilder xmlRespuesta = new StringBuilder();
					try {
						
						// On failure RESULTADO turns false and the empty builder is passed on to
						// the status read below.
						xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), idHGPEntero);
					} catch (Exception e1) {	
						RESULTADO = false;
						log.error(e1.toString());

					}
		            
		            //OBTENEMOS ESTADO ACTUAL
		            try {
		            	// estadoActual stays "" if reading the value keyed by "status" and "id"
		            	// throws, and the comparisons below then pick among the branches on that
		            	// empty value.
		            	estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
						log.info("Estado del tique en HGP:" + estadoActual);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}
		            
		            StringBuilder resultado = new StringBuilder();
		            // The status is compared with configured ids. Final or cancelled gives a new
		            // ticket, executed reopens the ticket as in progress, and any other status
		            // keeps the ticket and only comments on the NAOS incident.
		            if ((estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))) || (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))) {
		            	
			        	
		            	try {
			                log.info("Autor tique:" + props.getProperty("redmine.idAutor"));
			            	
		            		//CREAMOS NUEVO TIQUE
		            		resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")),Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), 
			                		Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), 
			                		subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), 
			                		Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(), Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
					        

					        
		            		// Extraemos el valor del nuevo id  
					        String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);  
					        
					        log.info("Tique creado en HGP" + salida);  
					        
					        // Stores the new HGP id against this incident id. The returned text is
					        // only logged.
					        String insercion =hgp.insertarIdHGP(Long.toString(this.getIncidentId()), salida);
					        
					        log.info(insercion);
					        // The comment is skipped if the earlier fetch or status read failed,
					        // even though the new ticket exists by then.
					        if(RESULTADO == true){
					        	TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida);
				    			try {
				    				iClassesExternalService.anadirComentario(comentario);
				    			} catch (Exception e) {  
				    				RESULTADO = false;
				    				log.error("Error crear tique" + e.toString());  
				    			}  	
					        }

		                } catch (NumberFormatException e) {
		                	RESULTADO = false;
		                	log.error(e.toString());

		                } catch (Exception e) {
		                	RESULTADO = false;
		                	log.error(e.toString());

		                }
		                
		            } else if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))) {
		            	
		            	
			            log.info("Id de HGP a actualizar:" + idHGPEntero);

		                
		                //ACTUALIZAMOS TIQUE EXISTENTE CON ESTADO "EN CURSO"
		                try {
		                	
		                	// Moves the existing ticket to the idStatusEnCurso status and attaches
		                	// mensajeCambioEstado as the change message. The ticket keeps its id.
		                	resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), idHGPEntero,
		                		Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), 
		                		Integer.valueOf(props.getProperty("redmine.idAssigned")),  fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), props.getProperty("redmine.mensajeCambioEstado"),
		                		Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(), Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
		                		        
		                	log.info("Tique actualizado en HGP" + idHGPEntero);
				    		
				    		
		                } catch (NumberFormatException e) {
		                	RESULTADO = false;
		                	log.error(e.toString());

		                } catch (Exception e) {
		                	RESULTADO = false;
		                	log.error(e.toString());

		                }
		                
		                //generamos comentario de que se ha reabierto
		            	TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
		    			// This comment is added only when no step above has failed.
		    			if (RESULTADO == true) {
		    			try {
		    				iClassesExternalService.anadirComentario(comentario);
		    			} catch (ExternalClassServiceException e) {  
		    				RESULTADO = false;
		    				log.error("Error al añadir comentario" + e.toString());  
		    			}
		    			}
		            } else {
		            	
		            	// Unlike the other branches, this comment is added whatever RESULTADO
		            	// holds. A failure to add it turns RESULTADO false.
		            	TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero);
		    			try {
		    				iClassesExternalService.anadirComentario(comentario);
		    			} catch (ExternalClassServiceException e) {  
		    				RESULTADO = false;
		    				log.error("Error crear tique" + e.toString());  
		    			}
		            	
		               
		            }
				} else if (RESULTADO == true) {
					
					log.info("Se va a crear nuevo tique en HGP");
					
					// salida stays "" if creation throws, but then RESULTADO is false and no
					// comment that uses it is written.
					String salida="";
					StringBuilder resultado = new StringBuilder();
					//GENERAMOS NUEVO TIQUE EN HGP
					try {
						
						resultado = hgpUtil.crearTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")),Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), 
		                		Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), 
		                		subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), 
		                		Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(), Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);

		        		
						// Extraemos el valor del nuevo id  
				        salida = hgpUtil.ObtenerValorXml(resultado, "id", null);  
				        
				        log.info("Tique creado en HGP" + salida);  
						
						//Generamos inserción en la BD de NAOS
						String insercionNAOS =hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
						log.info(insercionNAOS);

					} catch (Exception e1) {
						RESULTADO = false;
						log.error("Error crear tique" + e1.toString());
					}
					
					//Comentario en el tique de NAOS
					if(RESULTADO == true){
			        	TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida);
		    			try {
		    				iClassesExternalService.anadirComentario(comentario);
		    			} catch (Exception e) {  
		    				RESULTADO = false;
		    				log.error("Error crear tique" + e.toString());  
		    			}  	
			        }	
				}
			}
		}
		
		//Se comprueba que la tarea ha sido ejecutada en caso de ser Transición a Finalizado Cerrado
		if (transicion.contains("FHFM") || transicion.contains("FJFN") || transicion.contains("FHFI") || transicion.contains("FJFK")) {
			//Si Clasificación Proveedor es NULA salta error
			
		    Boolean CIERRE = false;
		    
		    for (DataTaskField d : this.getIncidentParams()) {
		      if (d.getName().equals("Clasificación Proveedor")) {
		        if (d.getValue() == null) {
		          CIERRE = true;
		        }
		      }
		    }
		    
			
			if(CIERRE){
				this.setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}
		
		//Se comprueba que la tarea ha sido ejecutada en caso de ser Transición a Finalizado Cerrado
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM") || transicion.contains("F6FM")
				|| transicion.contains("FIFM") || transicion.contains("FKFN") || transicion.contains("FJFN")
				|| transicion.contains("FCFN") || transicion.contains("F9FN")) {
			//Si Categorizacion Resolucion es NULA salta error

			
			Boolean CIERRE = false;
			Boolean CIERRE2 = false;
			
			String CODIGOPETICIONOLD = "";
			String CODIGOPETICION = "";
			String CLASIFICACION = "";
			String SUBCLASIFICACION = "";
			
		    for (DataTaskField d : this.getIncidentParams()) {  
		      if (d.getName().equals("Catálogo de peticiones - Clasificación")) {         
		        if (d.getValue() == null) {           
		          CLASIFICACION = "NULO";         
		        } else {           
		          CLASIFICACION = (String) d.getValue();         
		        }       
		      }     
		    } 
		    
		    for (DataTaskField d : this.getIncidentParams()) {  
			      if (d.getName().equals("Catálogo de peticiones - Subclasificación")) {         
			        if (d.getValue() == null) {           
			          SUBCLASIFICACION = "NULO";         
			        } else {           
			          SUBCLASIFICACION = (String) d.getValue();    
			        }       
			      }     
			    }
		    
		    log.info("NAOSLOG : Clasificación: " + CLASIFICACION + "Subclasificación: " + SUBCLASIFICACION);
			
		    log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
		    
		    ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
		    
		    LeerFichero lee = new LeerFichero();
		    
		    try {
		      // If the catalogue file is missing the list stays empty, CODIGOPETICION stays "",
		      // and the comparison below then fails against any stored code.
		      peticiones = lee.devolverTodasPeticiones();
		    } catch (FileNotFoundException e) {
		      log.error("Error: " + e.toString()); 
		      e.printStackTrace();
		    } 
		    
		    log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
		    log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
		    
		    // The last entry that matches both names, ignoring case, decides the code.
		    for (Peticion peticion : peticiones) {
		    	log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
		    	log.info(peticion.getClasificacion() + "-" + peticion.getNombre()); 
		        if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION) && peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION))  {
		    
		          CODIGOPETICION = peticion.getCodigoPeticion();
		          
		        } 
		    } 
		    
		    //CODIGO ANTERIOR
		    for (DataTaskField d : this.getIncidentParams()) {  
			      if (d.getName().equals("Código Petición")) {         
			        if (d.getValue() == null) {           
			        	CODIGOPETICIONOLD = "NULO";         
			        } else {           
			        	CODIGOPETICIONOLD = (String) d.getValue();    
			        }       
			      }     
			    }
			
			log.info("Código Petición nuevo:" + CODIGOPETICION);
			log.info("Código Petición antiguo:" + CODIGOPETICIONOLD);
			
			// The catalogue code must equal the stored Código Petición exactly. For example, a
			// stored null ("NULO") against a found code, or against "" when nothing matches, sets
			// CIERRE2 and asks the user to redo the data update task.
			if (!CODIGOPETICION.equals(CODIGOPETICIONOLD)){
				CIERRE2 = true;
			}
			
			
			
			
		    for (DataTaskField d : this.getIncidentParams()) {
		      if (d.getName().equals("Categorización Resolución")) {
			    	if(d.getValue() == null){
			    		CIERRE = true;
			    	}
		      }
		    }
			
			
			log.info("Codigos de petición iguales:" + CIERRE2);
		    
			// When both problems hold, only the Categorización Resolución message is shown.
			if(CIERRE){
				this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolución' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
			}else if(CIERRE2){
				this.setOutputText("Debe de realizar de nuevo la tarea Actualizar Datos");
				RESULTADO = false;
			}
		}
		
		
		
		//Se comprueba que la prioridad y criticidad tiene un valor adecuado
		if (RESULTADO == true && (transicion.contains("SD_") || transicion.contains("SDK_WFGEN_FRESOLUCION"))) {
			
			String SEVERIDAD = "";
			String PRIORIDADOLD = "";
			String CRITICIDADOLD = "";
			String FECHARES = "";

			//Tipo fijo: petición
			TIPO = "Petición";
			
			//Componente servicio
			String COMPONENTE = "";
			
			
			// If the lookup throws, COMPONENTE becomes "NULO" and fails the check below.
			// freeConnection runs in every case.
			DB db = null;
			Connection conexion = null;

			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
				log.info("Componente del Servicio: " + COMPONENTE);
				if ((COMPONENTE == null) || (COMPONENTE.equalsIgnoreCase(""))) {
					COMPONENTE = "NULO";
				}

			} catch (Exception ex) {
				log.error("Error en getParameters", ex);
				COMPONENTE = "NULO";
			} finally {
				db.freeConnection(conexion);
			}
			
			// One pass reads all three fields, and the last field with a given name wins. A field
			// that is absent leaves "", which is not "NULO", so it does not block the transition.
			for (DataTaskField d : this.getIncidentParams()) {
				//Se comprueba que la prioridad y criticidad tiene un valor adecuado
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
			
			// Severity comes from the incident's urgency name, not from a custom field.
			SEVERIDAD = urgency.getName();
			
			
			// A missing component, including a failed lookup that was turned into "NULO", refuses
			// the transition before the criticality, priority and date fields are looked at.
			if (COMPONENTE.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO")) {
				this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {
				
				
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO")
						|| PRIORIDADOLD.equalsIgnoreCase("NULO")
						|| FECHARES.equalsIgnoreCase("NULO")) && (!TIPO.equalsIgnoreCase("Documentación"))){
					this.setOutputText("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
				}

			}
			
			
			
		}
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");

		return RESULTADO;

	}
	
	/**
	 * Método que se ejecuta DESPUÉS de realizar la transición
	 */
	public void postTransaction(String transicion) {
		
		// Runs after a transition and returns nothing. Failures are only logged, except for
		// exceptions thrown out of the calls that are not inside a try.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
		String TIPO = "";
		String SEVERIDAD = "";
		String CRITICIDAD = "";
		
		// Independent of the SMS and mail branches below. A transition containing F1FG matches
		// both this and the SMS branch, so it does both.
		if(transicion.contains("F1FG") || (transicion.contains("FCFG")) || (transicion.contains("F6FF")) || (transicion.contains("F9FG"))){
			//Añadimos el tiempo actual del sistema para calcular las fechas de resolución propias del proveedor
			 UtilidadesPortales.escribirFecha(this.getIncidentId());
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para cálculo de Fecha Resolución Proveedor");
			
		}
		
	    // Either the SMS branch or, in its else, the pending-information mail branch runs, never
	    // both.
	    if(transicion.contains("F1F6") || transicion.contains("F1F9") || (transicion.contains("F1FC")) || (transicion.contains("F1FG"))){
	    	log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
	    	Boolean ENVIAR = false;
	    	String VALOR = "";
	    	
	    	// The last field named SMS Enviado wins. A null value gives "NULO", which leaves
	    	// ENVIAR false.
	    	for(DataTaskField d : this.getIncidentParams()){
	    		if(d.getName().equals("SMS Enviado")){
	      			if(d.getValue()==null){
	      				VALOR="NULO";
	      			}else{
	      				VALOR = (String) d.getValue();
	      			}
	      		}
	      	}
	    	
	    	
	        //Comprobamos que se ha enviado un SMS anteriormente
	        if(!VALOR.equalsIgnoreCase("NULO")){
	        	String CRI = "";
	        	String PRI = "";
	        	String SMS = "";
	        	String NUM = "";
	        	
	        	int numero = 1;
	        	// The value is read as hyphen-separated parts in the order sent flag, criticality,
	        	// priority, number. For example, "NO-Alta-Alta-1" gives SMS "NO", CRI "Alta", PRI
	        	// "Alta" and NUM "1".
	        	StringTokenizer st = new StringTokenizer(VALOR, "-");

	        	//Desglosamos cada uno de los elementos
	        	while (st.hasMoreTokens()){
	        		if(numero == 1){
	        			SMS = st.nextToken();
	        			log.info(">>>>>>>>" + SMS);
	        		}else if(numero==2){
	        			CRI = st.nextToken();
	        			log.info(">>>>>>>>" + CRI);
	        		}else if(numero==3){
	        			PRI = st.nextToken();
	        			log.info(">>>>>>>>" + PRI);
	        		}else if(numero==4){
	        			NUM = st.nextToken();
	        			log.info(">>>>>>>>" + NUM);
	        		}
	        		numero++;
	        	}
	        	
	            
	        	//Comprobamos si se ha enviado el SMS de escalado informativo con estos mismos número y criticidad
	            if((SMS.equalsIgnoreCase("SI")) || (!CRI.equalsIgnoreCase("Alta")) || (!PRI.equalsIgnoreCase("Alta"))){
		        	
	            }else{
	            	ENVIAR = true;
	            }
	        }
	        
			// The component is looked up even when no SMS is due. Unlike the other lookups, an
			// exception here leaves COMPONENTE as "" instead of "NULO". It is only used in the SMS
			// text.
			String COMPONENTE = "";
			
		      
		      DB db = null;  
		      Connection conexion = null;  
		  
		      db = new DB();  
		      try  
		      {    
		        conexion = db.getConnection();    
		        ConsultasNAOS consultaNAOS = new ConsultasNAOS();    
		        COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
		        log.info("Componente del Servicio: " + COMPONENTE);
		        
		        if ((COMPONENTE == null) || (COMPONENTE.equalsIgnoreCase("")))           
		        { 
		          COMPONENTE = "NULO";         
		        } 
		        
		      }  catch (Exception e) {    
		        log.error("Error en getParameters", e); 
		      } finally  
		      {    
		        db.freeConnection(conexion);
		      } 
			
		    
		    if(ENVIAR){
		    		    	
		     
		      SEVERIDAD = "";
		      // TIPO is passed to calculaEnviarSMS as an empty string.
		      TIPO = "";
		      
		      SEVERIDAD = urgency.getName();
		      
		      String criticidad = "";
		      
		      
		      db = null;
		      conexion = null;

		      db = new DB();
		      try {
		        conexion = db.getConnection();
		        ConsultasNAOS consultaNAOS = new ConsultasNAOS();

		        //Método para calcular la criticidad
		        criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);

		      } catch (Exception ex) {
		        log.error("Error en getParameters", ex);
		      } finally {
		        db.freeConnection(conexion);
		      }
		      
		      CRITICIDAD = criticidad;
		      
		      log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

		      log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: " + CRITICIDAD + " ; Severidad: " + SEVERIDAD
		          + " ; Tipo: " + TIPO);
		      
		      // calculaEnviarSMS alone decides whether to send, from criticality, severity and the
		      // empty type.
		      if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, TIPO)) {
		        log.info("NAOSLOG : Enviar SMS"); 
		        Properties smsProp = new Properties();
		        
		        //Lectura de propiedades
	    		try {
	    			// If loading fails, the Properties object stays empty, and both getProperty
	    			// calls below return null.
	    			UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
	    		} catch (IOException e1) {
	    			log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
	    		}
		        
		        // The fixed text states high priority and names the incident id and the component.
		        // The text from the properties file is appended after it.
		        String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + getIncidentId() + ", Prioridad: Alta, Servicio: " + COMPONENTE + ". ";

		        PasarelaSms.enviaNotificacionesSms(texto + smsProp.getProperty("PEREA1_0.texto.sms"), smsProp.getProperty("PEREA1_0.numeros.moviles"));
		      } else {
		        log.info("NAOSLOG : NO Enviar SMS");
		      } 
		    } 

	      }
	      else{
	        // Runs only when the SMS branch did not, and then only for these transition codes.
	        if (transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
	        		|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
	        		|| transicion.contains("FJFL") || transicion.contains("FKFL")) {
		        log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
		        String tituloCorreo = "Pendiente Informacion";
				List<String> listaDistribucion = new ArrayList<String>();
				// The mail goes to the ticket creator's address and to the contact address, in
				// that order.
				listaDistribucion.add(getCreatedUser().getMail());
				listaDistribucion.add(getContactEmail());
				

				String contenidoCorreo = "Tiene pendiente el tique NAOS : " + this.getIncidentId()  + "\n\n" +
						 "\n" +
						"Pongase en contacto con el servicio de CAU a través del mailto:soporte@helpdesk.example" + "\n\n" + 
						"O a través del teléfono: 555010";
				
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
				
		        // The mail is sent through the inherited notification service. Any failure is left
		        // to that service, since this call has no try around it.
		        this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
		        
		        log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
	        }
		}
	    
	    log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
		
	}

	/**
	 * Método que obtiene los datos del tique para rellenar los parámetros personalizados de la tarea
	 */
	public List<DataTaskField> getParameters(String preTarea) {
		
		// Builds the list of fields to show for a pre-task. Each field is a DataTaskField from
		// getIncidentParams, changed in place (value, disabled, mandatory) and then added. F1T1
		// fills classification data from the catalogue and database, and the date pre-tasks work
		// out the provider resolution date.
		log.info("NAOSLOG : Entramos en PRETAREA: " + preTarea);

		String TIPO = "";
		boolean RESULTADO = true;
		String COMPONENTE = "";
		String tiempoResolucion ="";
		String tiempoRespuesta ="";

		// The list is filled in the order the loops below run, and that order is the order the
		// fields are returned in.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		//Inicializamos categoría como petición
		
		TIPO = "Petición";
		
		// The component lookup is shared by every branch below. Null or empty results, and an
		// exception, become "NULO".
		DB db = null;
		Connection conexion = null;

		db = new DB();
		try {
			conexion = db.getConnection();
			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
			COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
			log.info("Componente del Servicio: " + COMPONENTE);
			if ((COMPONENTE == null) || (COMPONENTE.equalsIgnoreCase(""))) {
				COMPONENTE = "NULO";
			}

		} catch (Exception ex) {
			log.error("Error en getParameters", ex);
			COMPONENTE = "NULO";
		} finally {
			db.freeConnection(conexion);
		}
		
		if (preTarea.contains("F1T1")){
			
			TIPO = "Petición";
			
			//Se comprueba que los datos son correctos
			 RESULTADO = comprobar();
			 
			//Vamos a comprobar si ha seleccionado Catálogo de peticiones - Subclasificación
		      String SUBCLASIFICACION = "";
		      String CLASIFICACION = "";
		      
		      // An absent subclassification field leaves "", which is not "NULO", so the
		      // default-message branches below do not fire for it.
		      for (DataTaskField d : this.getIncidentParams()) {
		        if (d.getName().equals("Catálogo de peticiones - Subclasificación")) {
		          if (d.getValue() == null) {
		            SUBCLASIFICACION = "NULO";
		          } else {
		            SUBCLASIFICACION = (String) d.getValue();
		          }
		        }
		      } 
		      
		      for (DataTaskField d : this.getIncidentParams()) {
		          if (d.getName().equals("Catálogo de peticiones - Clasificación")) {
		            if (d.getValue() == null) {
		              CLASIFICACION = "NULO";
		            } else {
		              CLASIFICACION = (String) d.getValue();
		            }
		          }
		      }  
		      
		      log.info("Valor del COMPONENTE : " + COMPONENTE);  
		      log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
		      log.info("NAOSLOG : RESULTADO: " + RESULTADO);
		      
		      // A missing component takes priority. Only Fecha Resolucion is returned, disabled,
		      // with an instruction in place of a date, and the filling block below is skipped
		      // because it needs a component.
		      if (COMPONENTE.equalsIgnoreCase("NULO") && TIPO.equals("Petición") ) {
		          log.info("NAOSLOG : Cargamos los parámetros por defecto");  
		          
		          for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Fecha Resolucion")) {
			            	d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
			            	d.setDisabled(true);
			            	LISTA_PARAM.add(d);
			            }
		          } 
		        } else if (SUBCLASIFICACION.equalsIgnoreCase("NULO") && TIPO.equals("Petición") ) {

		          log.info("NAOSLOG : Cargamos los parámetros por defecto");  
		          
		          for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Fecha Resolucion")) {
			            	d.setValue("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACIÓN DEL TIQUE");
			            	d.setDisabled(true);
			            	LISTA_PARAM.add(d);
			            }
		          } 
	    		}
	    		
	    		log.info("RESULTADO: " + RESULTADO);
	    		
	    		// While TIPO is "Petición" the first part always holds, so this block runs exactly
	    		// when both the component and the subclassification are set.
	    		if ((RESULTADO || (!TIPO.equals("Consulta") && !TIPO.equals("Documentación") && !TIPO.equals("Reclamación") && !TIPO.equals("Incidencia")))
	    				&& !COMPONENTE.equalsIgnoreCase("NULO") && !SUBCLASIFICACION.equalsIgnoreCase("NULO")) {
	      
		      String SEVERIDAD = "";
		      String PRIORIDAD = "";
		      String CRITICIDAD = "";
		      String CODIGOPETICION = "";
		      
		     Date FECHA = null; 
		      Time HORA = null; 
		      Date FECHA2 = null;
		      String Horario = null;
		      String TEXTO_FECHA = "";

		      int INCREMENTO = 0;   
		      int TRESPUESTA = 0; 
		      int TRESOLUCION = 0;
		      
		      ArrayList<Integer> resultados = new ArrayList<Integer>();
		      
		      

		      //Extraccion de severidad asociada al ticket en este momento
		      for (DataTaskField d : this.getIncidentParams()) {
		        TIPO = "Petición";
		        if (d.getName().equals("Severidad")) {
		          if (d.getValue() == null) {
		            SEVERIDAD = "NULO";
		          } else {
		            SEVERIDAD = (String) d.getValue();
		          }
		        }
		      }

		      // The severity read from the field in the loop above is replaced here by the urgency
		      // name.
		      SEVERIDAD = urgency.getName();
		      
		      log.info("SERVICIO: " + COMPONENTE);
		      log.info("SEVERIDAD: " + SEVERIDAD);
		      
		      if (!COMPONENTE.equalsIgnoreCase("NULO")) {
		        if (TIPO.equalsIgnoreCase("Petición")) {
		        	String PETICION= "";
		        	Boolean RESULTADOPETICION = true;
		        	
		        	// comprobar is called a second time, and its result decides between filling
		        	// the fields and showing the catalogue fields for the user to pick from.
		        	RESULTADOPETICION = comprobar();
		        	
		        	log.info("NAOSLOG : RESULTADO DENTRO DE PETICIÓN: " + RESULTADOPETICION);
		            log.info("NAOSLOG : PETICION: " + PETICION);
		            log.info("NAOSLOG : TIPO: " + TIPO);
		        	
		          if (RESULTADOPETICION) {

		           ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
		           
		           LeerFichero lee = new LeerFichero();     
		           
		           try     
		           {       
		             peticiones = lee.devolverTodasPeticiones();     
		           } catch (FileNotFoundException e) {       
		             log.error("Error: " + e.toString());
		             e.printStackTrace();     
		           }      
		           
		           log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
		           log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
		           
		           for (Peticion peticion : peticiones) {
		        	   log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
		        	   log.info(peticion.getClasificacion() + "-" + peticion.getNombre());
		        	   // The last catalogue entry matching both names, ignoring case, supplies
		        	   // priority, type and code. If none matches, PRIORIDAD and CODIGOPETICION
		        	   // stay "" and TIPO stays "Petición".
		        	   if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION) && peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
		          
		            	PRIORIDAD = peticion.getPrioridad();
		             	TIPO = peticion.getTipoPeticion(); 
		            	CODIGOPETICION = peticion.getCodigoPeticion(); 
		            } 
		            
		          } 
		           
		          String codigoComponente = "";
		          String encomienda = "";
		          String criticidad = "";
		          boolean consultasCompletas = false;
 		          
		 	      db = null;   
		 	      conexion = null;   
		 	      
		 	      // Encomienda, criticidad and the component code all come from the database. If
		 	      // one query throws, that value and the later ones stay empty and the fields below
		 	      // keep their stored values.
		 	      db = new DB(); 
		 	      try   
		 	      {     
		 	    	  conexion = db.getConnection();     
		 	    	  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
		 	    	  encomienda  = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);
		
		 	    	  conexion = db.getConnection();
		 	    	  criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
		
		 	    	  conexion = db.getConnection();
		 	    	  codigoComponente  = consultaNAOS.componentesServicio(getIncidentId(), conexion);
		 	    	  // Set only after all three queries succeed. The component code, Encomienda
		 	    	  // and Criticidad fields are written only when it is true.
		 	    	  consultasCompletas = true;
		    	  
		 	      }   catch (Exception e) {     
		 	    	  log.error("Error en getParameters", e); 
		 	      } finally   
		 	      {     
		 	    	  db.freeConnection(conexion); 
		 	      }

		            log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
		            
		            log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);
		        
		            CRITICIDAD =criticidad;
		            log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);
		            
		            // The schedule is fixed to "12x5", so the date calculation below always takes
		            // its last branch with this schedule.
		            Horario = "12x5";
		            log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);
		         
		            log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=" + "INSTI00" + " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

		            //Fecha y hora de creación del tique
			         SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			         FECHA = InformacionBD.getFechaCreacion();
			         HORA = InformacionBD.getHoraCreacion();

			         log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
			         log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);

		            log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
		            log.info("NAOSLOG : Tipo de Ticket" + TIPO);
		            
		            CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
		            
		            // Elements 0, 1 and 2 are read as increment, response time and resolution
		            // time. The list must hold at least three, otherwise get throws
		            // IndexOutOfBoundsException.
		            resultados = calculoi.obtieneIncremento();
		            
		            //RELLENO DE PARAMETROS AÑADIDOS
		            INCREMENTO = resultados.get(0).intValue();
		            TRESPUESTA = resultados.get(1).intValue();
		            TRESOLUCION = resultados.get(2).intValue();
		                        
		            // These strings are written to the two provider time fields below.
		            tiempoRespuesta  = Integer.toString(TRESPUESTA);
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
		     
		            // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
		            // HOUR_OF_DAY, MINUTE and SECOND. This joins the creation date with the
		            // creation time. Milliseconds keep the value taken from Calendar.getInstance.
		            RESOL1.set(FECHA1.get(1), FECHA1.get(2), FECHA1.get(5), HORA1.get(11), HORA1.get(12), HORA1.get(13));
		            RESOL2.set(FECHA1.get(1), FECHA1.get(2), FECHA1.get(5), HORA1.get(11), HORA1.get(12), HORA1.get(13));
		     
		            // Only a 24x7 schedule with priority "Alta" adds plain hours. Other 24x7 cases
		            // use "12x5", and anything else passes the schedule name on to
		            // calculaIncremento.
		            if ((Horario.equalsIgnoreCase("24x7")) && (PRIORIDAD.equalsIgnoreCase("Alta"))){
		            	RESOL1.add(Calendar.HOUR, INCREMENTO);
		            	
		            	
		            	FECHA2 = RESOL1.getTime();
			          	// Date.toString gives English text such as "Tue Mar 05 10:00:00 CET",
			          	// followed by the year. This is the text written to Fecha Resolucion.
			          	TEXTO_FECHA = FECHA2.toString();
			          	
		            	RESOL2.add(Calendar.HOUR, TRESOLUCION);
		            }
		            else if ((Horario.equalsIgnoreCase("24x7")) && (!PRIORIDAD.equalsIgnoreCase("Alta"))){	//Media y baja serán 12x5
		     
		            	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");

		            	TEXTO_FECHA = FECHA2.toString();
		            	
		            }
		            else {
		            	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
		            	TEXTO_FECHA = FECHA2.toString();
		            }            
			          
			          log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
			          
			          //CLASIFICACION
			          for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Catálogo de peticiones - Clasificación")) {
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }
			          
			          
			          //SUBCLASIFICACION
			          for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Catálogo de peticiones - Subclasificación")) {
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }
			            
			            //COMPONENTE INTERNO
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Código Interno Componente de Servicio")) {
			                if (consultasCompletas) {
			                  d.setValue(codigoComponente);
			                }
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }


			            //ENCOMIENDA
			            for (DataTaskField d : this.getIncidentParams()) {
			            	if (d.getName().equals("Encomienda")) {
			            		if (consultasCompletas) {
			            			d.setValue(encomienda);
			            		}
			            		d.setDisabled(true);
			            		LISTA_PARAM.add(d);
			            	}
			            }
			            //CRITICIDAD
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Criticidad")) {
			                if (consultasCompletas) {
			                  d.setValue(CRITICIDAD);
			                }
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }
			            //PRIORIDAD
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Prioridad")) {
			                // Priority, category, code and date are written without a
			                // consultasCompletas guard, so an unmatched catalogue entry writes ""
			                // into them.
			                d.setValue(PRIORIDAD);
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			
			              }
			            }
			 
			            //TIPO PETICION
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Categoría de petición")) {
			                d.setValue(TIPO);
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }
			            //CODIGO PETICION
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Código Petición")) {
			                d.setValue(CODIGOPETICION);
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			            }
			            
			            //FECHA RESOLUCION
			            for (DataTaskField d : this.getIncidentParams()) {
			              if (d.getName().equals("Fecha Resolucion")) {
			                d.setValue(TEXTO_FECHA);
			                d.setDisabled(true);
			                LISTA_PARAM.add(d);
			              }
			           }
		            
		            
		            //TIEMPO RESPUESTA
			           for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
			              d.setDisabled(true); 
			              d.setValue(tiempoRespuesta);
			              LISTA_PARAM.add(d);
			            }
			          }
			           
			          //TIEMPO RESOLUCION
			           for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
			              d.setDisabled(true);
			              d.setValue(tiempoResolucion);
			              LISTA_PARAM.add(d);
			            }
			          }
			           
			           //FECHA RESOLUCION PROVEEDOR (no se modifica)
			           for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Fecha Resolución Proveedor")) {
			            }
			          }
		            
		            
	        } else { 
	          //Si la comprobación falla se muestran los campos de petición

	          for (DataTaskField dataTaskField : this.getIncidentParams()) {
	            if (dataTaskField.getName().equals("Componentes del Servicio")) {
	            	dataTaskField.setMandatory(true);
	              LISTA_PARAM.add(dataTaskField);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Proyectos TI")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Planificación Tecnológica")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Mantenimiento de CPD")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
	              LISTA_PARAM.add(d);
	            }
	          }

	          for (DataTaskField d : this.getIncidentParams()){
	            if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
	              LISTA_PARAM.add(d);
	            }
	          }   

	          //CRITICIDAD
	          for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Criticidad")) {
	              // At this point criticality, priority, code, date and times still hold their
	              // empty starting values and TIPO is "Petición", so these fields are cleared and
	              // locked.
	              d.setValue(CRITICIDAD);
	              d.setDisabled(true);
	              LISTA_PARAM.add(d);
	            }
	          }
	          //PRIORIDAD
	          for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Prioridad")) {
	              d.setValue(PRIORIDAD);
	              d.setDisabled(true);

	              LISTA_PARAM.add(d);
	              
	            }
	          }

	          //TIPO PETICION
	          for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Categoría de petición")) {
	              d.setValue(TIPO);
	              d.setDisabled(true);
	              LISTA_PARAM.add(d);
	            }
	          }
	          //CODIGO PETICION
	          for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Código Petición")) {
	              d.setValue(CODIGOPETICION);
	              d.setDisabled(true);
	              LISTA_PARAM.add(d);
	            }
	          }
	          
	          //FECHA RESOLUCION
	          for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Fecha Resolucion")) {
	              d.setValue(TEXTO_FECHA);
	              d.setDisabled(true);
	              LISTA_PARAM.add(d);
	            }
	          }

	          //TIEMPO RESPUESTA
		           for (DataTaskField d : this.getIncidentParams()) {
		            if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
		              d.setDisabled(true); 
		              d.setValue(tiempoRespuesta);
		              LISTA_PARAM.add(d);
		            }
		          }
		           
		          //TIEMPO RESOLUCION
		           for (DataTaskField d : this.getIncidentParams()) {
		            if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
		              d.setDisabled(true);
		              d.setValue(tiempoResolucion);
		              LISTA_PARAM.add(d);
		            }
		          }
		           
		           //FECHA RESOLUCION PROVEEDOR (no se modifica)
		           for (DataTaskField d : this.getIncidentParams()) {
		            if (d.getName().equals("Fecha Resolución Proveedor")) {
		            }
		           }
	          
	          
	        }  
	      }    
	        
	    } else if (COMPONENTE.equalsIgnoreCase("NULO")){ 
	        log.info("NAOSLOG : Cargamos los parámetros por defecto");  
	        
	        for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Fecha Resolucion")) {
	            	d.setValue("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR");
	            	d.setDisabled(true);
	            	LISTA_PARAM.add(d);
	            }
          }

	      } else if (SUBCLASIFICACION.equalsIgnoreCase("NULO")){

	        log.info("NAOSLOG : Cargamos los parámetros por defecto");  
	        
	        for (DataTaskField d : this.getIncidentParams()) {
	            if (d.getName().equals("Fecha Resolucion")) {
	            	d.setValue("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACIÓN DEL TIQUE");
	            	d.setDisabled(true);
	            	LISTA_PARAM.add(d);
	            }
          }

      }
	    		}
		
		}
		
		//PARÁMETROS TAREAS CON FECHAS
		if (preTarea.contains("FFT1") || preTarea.contains("FGT1") || preTarea.contains("FIT3") || preTarea.contains("FKT3")){
			
			
			//Obtención de campos fecha entrada, prioridad y severidad
			String FECHAAUX = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String FECHARES = "";
			String FECHARESOLUCION = "";
			String CODIGOPETICION = "";
			String TIPOPETICION = "";
			String SUBCLASIFICACION = "";
			String CLASIFICACION = "";
			
			for(DataTaskField d : this.getIncidentParams()){
	      		if(d.getName().equals("Catálogo de peticiones - Subclasificación")){
	      			if(d.getValue()==null){
	      				SUBCLASIFICACION="NULO";
	      			}else{
	      				SUBCLASIFICACION = (String) d.getValue();
	      			}
	      		}
	      	}
	      	
	      	for(DataTaskField d : this.getIncidentParams()){
	      		if(d.getName().equals("Catálogo de peticiones - Clasificación")){
	      			if(d.getValue()==null){
	      				CLASIFICACION="NULO";
	      			}else{
	      				CLASIFICACION = (String) d.getValue();
	      			}
	      		}
	      	}
			
			log.info("Valor del COMPONENTE : " + COMPONENTE); 
			log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			
			ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
			
			 LeerFichero lee = new LeerFichero();
			
			 try {
			      peticiones = lee.devolverTodasPeticiones();
			    } catch (FileNotFoundException e) {
			      log.error("Error: " + e.toString()); 
			      e.printStackTrace();
			    } 

			    log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());
			    log.info("Valor de la clasificación : " + CLASIFICACION + " -  " + SUBCLASIFICACION);
			 
			// As in the F1T1 block, the last matching entry wins. The priority taken here is
			// replaced below by the Prioridad field whenever that field exists.
			for (Peticion peticion : peticiones) {
				log.info(CLASIFICACION + "-" + SUBCLASIFICACION);
				log.info(peticion.getClasificacion() + "-" + peticion.getNombre());
				if (peticion.getNombre().equalsIgnoreCase(SUBCLASIFICACION) && peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
					
				PRIORIDAD = peticion.getPrioridad();
				TIPOPETICION = peticion.getTipoPeticion();
			    	CODIGOPETICION = peticion.getCodigoPeticion();
			} 
		    }
			      
			
			SEVERIDAD = urgency.getName();
			// From here TIPO is "Petición". So the calculation runs whenever the provider date is
			// empty and an hour count exists, the schedule is "12x5", and the category and code
			// fields are filled.
			TIPO="Petición";
			
	      	for(DataTaskField d : this.getIncidentParams()){
	      		if(d.getName().equals("Fecha Resolución Proveedor")){
	      			if(d.getValue()==null){
	      				FECHARES="NULO";
	      			}else{
	      				FECHARES = (String) d.getValue();
	      			}
	      		}
	      	}
	      	
	      	
	      	for(DataTaskField d : this.getIncidentParams()){
	      		if(d.getName().equals("Fecha Resolucion")){
	      			if(d.getValue()==null){
	      				FECHARESOLUCION="NULO";
	      			}else{
	      				FECHARESOLUCION = (String) d.getValue();
	      			}
	      		}
	      	}
	      	
	      	
	      	
	      	//Recogemos la prioridad
	      	
	        
	      	for(DataTaskField d : this.getIncidentParams()){
	      		// A null Prioridad gives "NULO". An absent field keeps the catalogue priority.
	      		if(d.getName().equals("Prioridad")){
	      			if(d.getValue()==null){
	      				PRIORIDAD="NULO";
	      			}else{
	      				PRIORIDAD = (String) d.getValue();
	      			}
	      		}
	      	}
	      	
	      	// tiempoRespuestaProveedor holds the provider resolution hours field. "NULO" or an
	      	// empty value skips the calculation below, and the else branch keeps the stored date.
	      	for(DataTaskField d : this.getIncidentParams()){
	      		if(d.getName().equals("Tiempo Resolución Proveedor (horas)")){
	      			if(d.getValue()==null){
	      				tiempoRespuestaProveedor ="NULO";
	      			}else{
	      				tiempoRespuestaProveedor = (String) d.getValue();
	      			}
	      		}
	      	}

	      	log.info("Fecha Res " + FECHARES + " TIPO " + TIPO);
	      	
	      	// For example, a Fecha Resolución Proveedor that is null or "" with "8" in the hours
	      	// field computes a new date from now plus 8. A stored date, or a null or empty hours
	      	// field, goes to the else branch.
	      	if ((FECHARES.equals("NULO") || FECHARES.equals("")) && !tiempoRespuestaProveedor.equals("NULO") && !tiempoRespuestaProveedor.equals("") && !(TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))) { 
	      		//OBTENER FECHA DEL SISTEMA
	        
	        
	        	Date FechaActual = new Date();
	        	
	        	// The current time is turned into Date.toString text and parsed back with the
	        	// matching English pattern below. This round trip drops the milliseconds.
	        	FECHAAUX = FechaActual.toString();
	        	log.info("Fecha entrada: " + FECHAAUX);
	        	
	        	
	      	
	        	//OBTENCIÓN DEL HORARIO
	        
	        	String horario = "";
	        	
	        	db = null;
	    		conexion = null;

	    		db = new DB();
	    		try {
	    			conexion = db.getConnection();
	    			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
	    			// The database schedule is used only when TIPO is "Incidencia". If the query
	    			// fails, horario stays "".
	    			horario = consultaNAOS.horarioComponente(this.getIncidentId(), conexion);
	    		} catch (Exception ex) {
	    			log.error("Error en getParameters", ex);
	    		} finally {
	    			db.freeConnection(conexion);
	    		}
	      
	    		//horario
	      	
	    		String Horario = "";

	    		//Si es una incidencia cogemos el de la BBDD
	    		if (TIPO.equalsIgnoreCase("Incidencia")) {
		         
	    			Horario = horario;
	    			log.info("Horario del Servicio: " + Horario);
		 	         } else {
		 	      	 	Horario = "12x5";
		 	         }
	    		
	    		log.info("Horario: " + Horario + "Servicio: " + COMPONENTE + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);  
		      
	           
	           
		      	//Formateo de fechas
		      	
		      	SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		      	
		      	
	           
	           
		      	Date fechaFinal = null;
		      	Date FECHA2 = null;
		      	String TEXTO_FECHA = "";
		      	
				log.info("Valor de FECHAAUX" + FECHAAUX);
	           
		      try {
				fechaFinal = fechaHoraFinal.parse(FECHAAUX);
		      } catch (ParseException e) {
			
				e.printStackTrace();
		      }
	           
		      log.info("Fecha final formateada: " + fechaFinal);
	           
	           
		      //CALCULO
	           
		      Calendar RESOL1 = Calendar.getInstance();
		      
		      RESOL1.setTime(fechaFinal);
		      

		      log.info("Fecha a la que sumar las horas=" + tiempoRespuestaProveedor + " horas");
		      
		      // The hours field must hold a whole number. Integer.parseInt throws
		      // NumberFormatException on anything else, and nothing in this method catches it.
		      int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
		      
		      
		      log.info("Tiempo a añadir= " + tiempoaanadir);
	           
		      if ((Horario.equalsIgnoreCase("24x7")) && (PRIORIDAD.equalsIgnoreCase("Alta"))){
		      	
		    	  	RESOL1.add(Calendar.HOUR, tiempoaanadir);
		      	
		      		FECHA2 = RESOL1.getTime();
		      		TEXTO_FECHA = FECHA2.toString();
		      	
		      	
		      }
		      else if ((Horario.equalsIgnoreCase("24x7")) && (!PRIORIDAD.equalsIgnoreCase("Alta"))){	//Media y baja serán 12x5
		      	
		      		FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");

		      		TEXTO_FECHA = FECHA2.toString();
		      	
		      	
		      }
		      else {
		      			
		    	  	FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);
		      		TEXTO_FECHA = FECHA2.toString();
		      			
		      }
		      
		      // For Trabajo Programado the computed date is replaced by the stored Fecha
		      // Resolucion.
		      if(TIPO.equalsIgnoreCase("Trabajo Programado")){
		    	  TEXTO_FECHA=FECHARESOLUCION;
		      }
	        
		      log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);  
	           
		       // Clasificación Proveedor is the only editable field here, and it is mandatory. The
		       // others are shown read-only.
		       for (DataTaskField d : this.getIncidentParams()) {
		            if (d.getName().equals("Clasificación Proveedor")) {
		            	d.setMandatory(true);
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
		              // The only field given a new value in this branch apart from category and
		              // code. It receives the computed date text.
		              d.setValue(TEXTO_FECHA);
		              LISTA_PARAM.add(d);
		              
		            }
		       }
	           
		       if(TIPO.equalsIgnoreCase("Petición")){
		           
			       for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Categoría de petición")) {
			              d.setValue(TIPOPETICION);
			              d.setDisabled(true);
			              LISTA_PARAM.add(d);
			            }
			       }
		            
			       for (DataTaskField d : this.getIncidentParams()) {
			            if (d.getName().equals("Código Petición")) {
			              d.setValue(CODIGOPETICION);
			              d.setDisabled(true);
			              LISTA_PARAM.add(d);
			            }
			       }
		           
		       }
              
		} else {  
		  
			for (DataTaskField d : this.getIncidentParams()) {
		            if (d.getName().equals("Clasificación Proveedor")) {
		            	d.setMandatory(true);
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

					// Only these three types change the stored provider date. Trabajo Programado
					// copies Fecha Resolucion, and Documentación and Reclamación clear it.
					if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
						d.setValue(FECHARESOLUCION);
					}
					if (TIPO.equalsIgnoreCase("Documentación")) {
						d.setValue("");
					}
					if (TIPO.equalsIgnoreCase("Reclamación")) {
						d.setValue("");
					}
					d.setDisabled(true);
					LISTA_PARAM.add(d);
					
				}  
			}
			
			// As in the branch above, Categoría de petición receives the catalogue type.
			for (DataTaskField d : this.getIncidentParams()) {
	              if (d.getName().equals("Categoría de petición")) {
	                d.setValue(TIPOPETICION);
	                d.setDisabled(true);
	                LISTA_PARAM.add(d);
	              }
	            }
	           
	               //CODIGO DE PETICION
	               for (DataTaskField d : this.getIncidentParams()) {
	                 if (d.getName().equals("Código Petición")) {
	                   d.setValue(CODIGOPETICION);
	                   d.setDisabled(true);
	                   LISTA_PARAM.add(d);
	                 }
	               }
	         
	          //CLASIFICACION
	          for (DataTaskField d : this.getIncidentParams()) {
	                if (d.getName().equals("Catálogo de peticiones - Clasificación")) {
	                  d.setDisabled(true);
	                  LISTA_PARAM.add(d);
	                }
	               } 
	              
	              
	              //SUBCLASIFICACION
	              for (DataTaskField d : this.getIncidentParams()) {
	                if (d.getName().equals("Catálogo de peticiones - Subclasificación")) {
	                  d.setDisabled(true);
	                  LISTA_PARAM.add(d);
	                }
	              } 
	
		}
		
		}
		
		return LISTA_PARAM;
	}
	
	/**
	 * Método que valida los parámetros de la tarea
	 */
	public boolean saveTask(String preTarea,
			List<DataTaskField> dataTaskFields) {
		
		// Checks a saved F1T1 task. Every other pre-task returns true untouched. The task is
		// refused when comprobar fails, when service or severity is missing, or when the catalogue
		// and database values differ from the ones stored. On success, the component's affected
		// users are added to the incident.
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + preTarea);
		
		String COMPONENTE = "";
		Boolean RESULTADO =true;
		Boolean RESULTADO2 =true;
		
		if (preTarea.contains("F1T1")){
			
			DB db = null;
			Connection conexion = null;

			db = new DB();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
				log.info("Componente del Servicio: " + COMPONENTE);
				if ((COMPONENTE == null) || (COMPONENTE.equalsIgnoreCase(""))) {
					COMPONENTE = "NULO";
				}

			} catch (Exception ex) {
				log.error("Error en getParameters", ex);
				COMPONENTE = "NULO";
			} finally {
				db.freeConnection(conexion);
			}
		
			//Comprobar campos parámetros categoría
			RESULTADO = comprobar();
			
			String TIPO = "";
			String SEVERIDAD = "";
			String CATEGORIA = "";
			String CATEGORIANEW = "";
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";
			String CRITICIDADNEW = "NULO";
			String CRITICIDADOLD = "";
			String CODIGOOLD = "";
			String CODIGONEW = "";
			
			if (!RESULTADO){
				return RESULTADO;
			}
			
			// TIPO is reset to "Petición" on each pass, so the comparison block below always runs
			// its catalogue branch.
			for (DataTaskField d : this.getIncidentParams()) {
		        TIPO = "Petición";
		        if (d.getName().equals("Categoría de petición")) {
		          if (d.getValue() == null) {
		            CATEGORIA = "NULO";
		          } else {
		            CATEGORIA = (String) d.getValue();
		          }
		        }
		    }
			
			//Extraccion de severidad asociada al ticket en este momento
		    SEVERIDAD = urgency.getName();
		    
			//extraemos criticidad, prioridad y código de componente anteriores
			for (DataTaskField d : this.getIncidentParams()) {
				//Se comprueba que la prioridad y criticidad tiene un valor adecuado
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
			
			
			
			
			
			if (!RESULTADO2){
				return RESULTADO2;
			}
			
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);
			
			SEVERIDAD = urgency.getName();
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + COMPONENTE + "   " + SEVERIDAD);
		      
		      // Failing this check leaves every NEW value unread, and RESULTADO false skips adding
		      // users.
		      if ((COMPONENTE.equalsIgnoreCase("NULO")) || (SEVERIDAD.equalsIgnoreCase("NULO"))) {
		        this.setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
		        RESULTADO = false;
		      }else{
		    	  if(TIPO.equalsIgnoreCase("Petición")){
		    		  String PETICION = "";
		              String SUBCLASIFICACION = "";
		              String CLASIFICACION = "";
		              
		              // PETICION is set only from a non-null subclassification, so a null one
		              // leaves it "" and matches no catalogue entry.
		              for (DataTaskField d : this.getIncidentParams()) {
		                if (d.getName().equals("Catálogo de peticiones - Clasificación")) {
		                  if (d.getValue() == null) {
		                    CLASIFICACION = "NULO";
		                  } else {
		                    CLASIFICACION = (String) d.getValue();
		                  }
		                }
		                if (d.getName().equals("Catálogo de peticiones - Subclasificación")) {
		                  if (d.getValue() == null) {
		                    SUBCLASIFICACION = "NULO";
		                  } else {
		                    SUBCLASIFICACION = (String) d.getValue();
		                    PETICION = SUBCLASIFICACION;
		                  }
		                }
		              } 
		              
		              log.info("NAOSLOG : PETICION: " + PETICION);
		              
		              ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
		              
		              LeerFichero lee = new LeerFichero();
		              
		              try {
		                peticiones = lee.devolverTodasPeticiones();
		              } catch (FileNotFoundException e) {
		                log.error("Error: " + e.toString()); 
		                e.printStackTrace();
		              } 
		              
		              // As in getParameters, this matches on name and classification, ignoring
		              // case. The last match wins.
		              for (Peticion peticion : peticiones) {
		                if (peticion.getNombre().equalsIgnoreCase(PETICION)
		                    && peticion.getClasificacion().equalsIgnoreCase(CLASIFICACION)) {
		                  
		                  PRIORIDADNEW = peticion.getPrioridad();
		                  CATEGORIANEW = peticion.getTipoPeticion();

		                  
		                } 
		              } 
		              
		              // Both stay "" if a query throws, and "" then differs from any stored value
		              // in the check below.
		              String criticidad = "";
		              String codigoComponente = "";
		 				
		     	      db = null;   
		     	      conexion = null;   
		     	      
		     	      db = new DB(); 
		     	      try   
		     	      {     
		     	    	  conexion = db.getConnection();     
		     	    	  ConsultasNAOS consultaNAOS = new ConsultasNAOS();
		     	    	  criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
		     	    	  
		     	    	  conexion = db.getConnection();	
		     	    	  codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
		     	    	  
		    	    	  
		    	      }   catch (Exception ex) {     
		    	    	  log.error("Error en getParameters", ex); 
		    	      } finally   
		    	      {     
		    	    	  db.freeConnection(conexion); 
		    	      }
		              
		              CODIGONEW = codigoComponente;
		             
		              log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

		              CRITICIDADNEW = criticidad;
		              log.info("NAOSLOG : Resultado. Servicio=" + COMPONENTE + " ; Version=" + "TIRPORTV01" + " ; Prioridad=" + PRIORIDADNEW + " ; Criticidad=" + CRITICIDADNEW + "Categoría Nueva: " + CATEGORIANEW);
		              
		    	  }
		    	  
		    	  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " " + CODIGOOLD);
		    	  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " " + CODIGONEW);
		    	  
		    	  // Any difference refuses the save. For example, stored Prioridad "Media" against
		    	  // catalogue "Alta", or a stored null ("NULO") against a found value, both ask
		    	  // the user to confirm the changes.
		    	  if ((!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)) || (!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)) || (!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)) || (!CODIGONEW.equalsIgnoreCase(CODIGOOLD))) {
		    		  RESULTADO = false;
		    		  this.setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
		    	  }
		      }
		      log.info("NAOSLOG : RESULTADO: " + RESULTADO);

		      // Only a save that passed every check adds users. The component is read again so
		      // that the users come from the current service.
		      if (RESULTADO) {
		        db = null;
		        conexion = null;

		        db = new DB();
		        try {
		          conexion = db.getConnection();
		          ConsultasNAOS consultaNAOS = new ConsultasNAOS();
		          COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
		          log.info("Componente del Servicio: " + COMPONENTE);
		          if ((COMPONENTE == null) || (COMPONENTE.equalsIgnoreCase(""))) {
		            COMPONENTE = "NULO";
		          }
		        } catch (Exception ex) {
		          log.error("Error en getParameters", ex);
		        } finally {
		          db.freeConnection(conexion);
		        }

		        if (!COMPONENTE.equalsIgnoreCase("NULO")) {
		            AnadeUsuarioContacto usuario = new AnadeUsuarioContacto();

		            String usuariosAfectados = "";  
		          
			        try {
			        	// The current list of affected users is only logged.
			        	usuariosAfectados = usuario.usuariosAfectadosActuales(this.getIncidentId());
			        }catch (ClassNotFoundException e1) {	
			        	log.error(e1.toString());	
			        }
			      
		        	log.info("Usuarios afectados previos: " + usuariosAfectados);
		        	
		        	if(!COMPONENTE.equalsIgnoreCase("NULO")){
			            ArrayList<String> listaUsuarios = new ArrayList<String>();
			            try {
				            listaUsuarios = usuario.usuariosAfectados(COMPONENTE);
				        } catch (ClassNotFoundException e) {
				            log.error("Clase no encontrada : " + e.toString());
				        }
			            

			            // Each user name linked to the component is turned into an id with
			            // idUsuarioAfectado. The user is added unless already affected on the
			            // incident or equal to the contact user's id.
			            for (String usuarios : listaUsuarios) {
			              Boolean afectado = false;

			              try {
			                afectado = usuario.esAfectado(this.getIncidentId(), usuario.idUsuarioAfectado(usuarios));
			              } catch (ClassNotFoundException e) {
			                log.error(e.toString());
			              }
			              log.info("¿Es afectado?: " + afectado);

			              if ((!afectado) && (!usuarios.equals(contactUser.getUserId()))) {
			                try {
			                  usuario.anadirUsuario(this.getIncidentId(), usuario.idUsuarioAfectado(usuarios));
			                } catch (ClassNotFoundException e) {
			                  log.error(e.toString());
			                } 
			              }

			              log.info("Usuario afectado del Componente: " + usuarios);
			            }
		        	}
		        }

		      }

			
		}
		
		return RESULTADO;
	  }
	 
	/**
	 * Counts the subclassification fields that hold a non-empty value. With TIPO fixed to
	 * "Petición", it returns true only when exactly one field is set.
	 */
	public boolean comprobar(){
		log.info("Entramos en el método comprobar");
		
		boolean RESULTADO = true;
		
		Boolean CIERRE = false;
		Boolean CIERRE2 = false;
		Boolean CIERRE3 = false;
		String TIPO = "";
		int contador = 0;
		
		TIPO = "Petición";
		
		 //Comprobar campos parámetros categoría			
		 for(DataTaskField d : this.getIncidentParams()){   
			 if (d.getName().equals("Catálogo de peticiones - Subclasificación")){
			   // The value is compared with "" as an object, so only a value that equals the empty
			   // string counts as empty.
			   if ((d.getValue() != null) && (!d.getValue().equals(""))) {
				 contador++;
			   }
			 }
		 } 
		
		 
			 log.info("NAOSLOG : Valor del contador" + contador);
			 
			 if ((TIPO.equalsIgnoreCase("Incidencia") || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación") || TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Consulta")) && (contador > 0)) {
			        CIERRE = true;
			 }
			 if (TIPO.equalsIgnoreCase("Petición")) {
			        // For example, 0 set fields raise only CIERRE2. 2 set fields raise CIERRE2 and
			        // CIERRE3, and because the CIERRE3 text is written last it is the one the user
			        // sees.
			        if (contador == 0 || contador > 1) {
			          CIERRE2 = true;
			        }
			        if (contador > 1) {
			          CIERRE3 = true;
			        }
			 }

			 // The messages are written in order, so the last condition that holds decides the
			 // text shown. Any of them makes the result false.
			 if (CIERRE) {
				 this.setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una petición");
				 RESULTADO = false;
			 }

			 if (CIERRE2) {
				 this.setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de petición");
				 RESULTADO = false;
			 }
 
			 if (CIERRE3) {
				 this.setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de petición");
				 RESULTADO = false;
			 }
			 log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);			      
			
		
		
		log.info("NAOSLOG : Salimos del método comprobar");
		return RESULTADO;
	}
	
}
