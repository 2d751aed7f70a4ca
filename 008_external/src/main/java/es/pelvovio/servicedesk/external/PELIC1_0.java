/*
 * Builds the forms for a service-desk workflow and checks them before they move on. getParameters
 * picks, by step ID, which incident fields the step shows and marks each one mandatory or
 * read-only. It fills the values it needs through ConsultasNAOS queries on a pooled DB connection.
 * preTransaction blocks the resolution transition while "Estado de Cierre" has no value. saveTask
 * queries the internal component code again and refuses the save when it differs from the value
 * held in the incident field, which getParameters refreshes on F1T1 steps.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PELIC1_0 extends DataTaskExternalPlus {

	/**
	 * A single static logger shared by every instance. It records each step and transition ID, and
	 * the query failures that are caught here.
	 */
	private static Log log = LogFactory.getLog(PELIC1_0.class);
	
	//
	// Description: Use this method to compose a list of additional parameters
	// that requires the workflow step to be completed.
	//
	// tarea: Step ID
	//
	// Return: A list with all the additional parameters to be populated.
	//
	public List<DataTaskField> getParameters(String tarea){
				
		log.info("Entramos en el PRETAREA: "+tarea);
		// Fields are appended in the order of the loops below, not in the incident's own field
		// order. Each loop scans every incident parameter, so two fields with the same name would
		// both be added.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
	
		log.info("Entramos en el PRETAREA: "+tarea);
		
		// This is an exact match, while the second branch tests for the substring "F1T1". This
		// step ID does not contain that substring, so at most one of the two branches runs for a
		// given step.
		if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			
	   		  DB db = null;
	   		  Connection conexion = null;
	   		  db = new DB();
	   		  
	   		  List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
	   		  List<Componente> listaComponentesServicio = new ArrayList<Componente>(); 
	   		  // This starts as true and is cleared only after the query returns. A thrown query
	   		  // therefore leaves it true, which keeps the components field enabled further down.
	   		  boolean errorComponentes = true;
		   
	   		  try {
	   			 // The connection is freed in finally even when the query throws. On failure the
	   			 // list keeps its empty initial value, and the field below is left enabled.
	   			 conexion = db.getConnection();
	   			 ConsultasNAOS consultaNAOS= new ConsultasNAOS();
	   			 listaComponentesServicio= consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),getContactUser().getUserId(), conexion);
	   			 errorComponentes = false;
	   			 
	   		  } catch (Exception e) {
	   			 log.error("Error en getParameters",e);
	   		  }
	   		  finally {
	   			 db.freeConnection(conexion); 
	   		  }
	   		  
	   		  // A null or empty result takes the else branch. With components A and B, each one
	   		  // becomes an item whose label and value are both its name, and each item is pushed
	   		  // into the incident's "Componentes del Servicio" list before the field is returned
	   		  // as mandatory.
	   		  if(listaComponentesServicio!=null && listaComponentesServicio.size()>0)
	   		  {
	   			 for(DataTaskField d: getIncidentParams()){
		   			 	if(d.getName().equals("Componentes del Servicio")){
		   			 		for(Componente c: listaComponentesServicio){
		   						
		   						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
		   						ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());
			   		  		    listaComponentesAnadidos.add(item);
		   						log.info("Componente a a\u00c3\u00b1adir:" + c.getNombre());
		   						
		   						try {
		   							// If adding one item fails, the error is logged and the loop
		   							// goes on to the remaining components. The field is still
		   							// returned.
		   							iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
								} catch (ExternalClassServiceException e) {
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
									e.printStackTrace();
								}
		   					}
		   				d.setMandatory(true);			
		   				LISTA_PARAM.add(d);
		   			 	}}
	   		  }
	   		else
	   			{
		   			// With no components there is nothing to choose, so the field is required but
		   			// disabled. After a failed query it stays enabled.
		   			for(DataTaskField d: getIncidentParams()){
			   			if(d.getName().equals("Componentes del Servicio")){
			   				
			   				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VAC\u00c3\u008dA");
			   				
			   				d.setMandatory(true);
			   				d.setDisabled(!errorComponentes);
			   				LISTA_PARAM.add(d);
	   		  }
	   				}
	   			}
	   		  
				// These fields are added on this step whatever the component query returned. Only
				// "Tipo de Licencia" is editable; the code and "Encomienda" are shown read-only.
				for(DataTaskField d: getIncidentParams()) {	
		 			 	if(d.getName().equals("Tipo de Licencia")) {
							d.setMandatory(true);
		 					LISTA_PARAM.add(d);
	   		   			}
	   				}
				for(DataTaskField d: getIncidentParams()) {	
		 			 	if(d.getName().equals("Código Interno Componente de Servicio")) {
		 			 	   	d.setDisabled(true);
		 					LISTA_PARAM.add(d);
	   		   			}
	   				}
				

				for(DataTaskField d: getIncidentParams()) {	
		 			 	if(d.getName().equals("Encomienda")) {
		 			 	   	d.setDisabled(true);
		 					LISTA_PARAM.add(d);
	   		   			}
	   				}
		}
		
		
		
		// Any step ID that contains F1T1 matches, so several steps can share this form.
		if (tarea.contains("F1T1"))  {
	   		  
	   		  for(DataTaskField d: getIncidentParams()){
	   			 if(d.getName().equals("RFC Asociada")){
			 		LISTA_PARAM.add(d);
			 	}}
	   		  
	   		  // If no field has this name, COMPONENTES stays "", which is not "NULO", so the full
	   		  // form is still built. A null value gives "NULO", and then only "RFC Asociada" is
	   		  // returned. A stored value of "nulo" in any case counts as empty too, because the
	   		  // comparison ignores case.
	   		  String COMPONENTES = "";
   		  
              for(DataTaskField d: getIncidentParams()){
 	   	   		if(d.getName().equals("Componentes del Servicio")){
 	   	   			if( d.getValue()!= null)	{  
 	   	   				COMPONENTES =  (String) d.getValue();
 	   	   			}else{ COMPONENTES = "NULO";	 	   			                           }
 	   		   }
              }	   		  
	   		log.info("NAOSLOG : Entramos en la tarea: "+tarea); 
	   		    
	   		 
	   		  if(!COMPONENTES.equalsIgnoreCase("NULO")) {	   				
	   				

				  
				  
				  for(DataTaskField d: getIncidentParams()){
		   			 	if(d.getName().equals("Componentes del Servicio")){
				 			 LISTA_PARAM.add(d); }}								    
			  
		   		 
		  
				for(DataTaskField d: getIncidentParams()){
				  if(d.getName().equals("Nuevo componente")) {
					 d.setMandatory(true);
					 // The answer is reset to "No" every time this form is built, so any earlier
					 // choice is overwritten.
					 d.setValue("No");
					 LISTA_PARAM.add(d);
				}}
				
				String encomienda="";
				String codigoComponente="";
				// This becomes true only when both queries return. A failure in the second query
				// therefore leaves both fields with their previous values, even though the first
				// query succeeded.
				boolean consultaCorrecta=false;
		   		  
		   		  DB db1 = null;
		   		  Connection conexion1 = null;
		   		  db1 = new DB();
		   		  
		   		  // If either query throws, the read-only fields below keep the values they already
		   		  // hold.
		   		  try {
		   			 conexion1 = db1.getConnection();
		   			 ConsultasNAOS consultaNAOS= new ConsultasNAOS();
		   			 encomienda= consultaNAOS.encomiendaServicio(getIncidentId(), conexion1);
		   			 codigoComponente= consultaNAOS.componentesServicio(getIncidentId(), conexion1);
		   			 consultaCorrecta=true;
		   			 
		   		  } catch (Exception e) {
		   			 log.error("Error en getParameters",e);
		   		  }
		   		  finally {
		   			 db1.freeConnection(conexion1); 
		   		  }
		   		  

				  // The stored value is overwritten with the fresh lookup when it succeeds. saveTask
				  // compares against this value to detect a change.
				  for(DataTaskField d: getIncidentParams()) {	
		 			 	if(d.getName().equals("Código Interno Componente de Servicio")) {
		 			 		if(consultaCorrecta) {
		 			 			d.setValue(codigoComponente);
		 			 		}
		 			 	   	d.setDisabled(true);
		 					LISTA_PARAM.add(d);
	   		   			}
	   				   }
				  
				
				for(DataTaskField d: getIncidentParams()) {	
		 			 	if(d.getName().equals("Encomienda")) {
		 			 	    if(consultaCorrecta) {
		 			 	    	d.setValue(encomienda);
		 			 	    }
		 			 	   	d.setDisabled(true);
		 					LISTA_PARAM.add(d);
	   		   			}
	   				  }
			
					
				// From here on, each disabled upper-case field comes just before its editable
				// fields. The returned list therefore alternates between read-only fields and the
				// inputs that follow them.
				for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("RESULTADO DE LA IMPLEMENTACION")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
				
					
				for(DataTaskField d: getIncidentParams()) {
			  			if(d.getName().equals("Implementado")) {
							 d.setMandatory(true);
							 LISTA_PARAM.add(d);
						}}
				
				for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Caso de no haberse implementado o implementación parcial indicar los motivos")) {
						 LISTA_PARAM.add(d);}}
				
				for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("RECURSOS UTILIZADOS")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
  
			  
			  for(DataTaskField d: getIncidentParams()) {
			  			if(d.getName().equals("Recursos Utilizados")) {
							 d.setMandatory(true);
							 LISTA_PARAM.add(d);
						}}
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Comentarios a los recursos utilizados")) {
						 LISTA_PARAM.add(d);}}
			 
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("CUMPLIMIENTO DE PLAZOS")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
			  
			  for(DataTaskField d: getIncidentParams()){
		  			if(d.getName().equals("Cumplimiento de plazos")) {
						 d.setMandatory(true);
						 LISTA_PARAM.add(d);}
		  		}
		  		
			  for(DataTaskField d: getIncidentParams()){
		  			if(d.getName().equals("Comentarios a cumplimiento de plazos")) {
						 LISTA_PARAM.add(d);}
		  		    }
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("CONSECUENCIAS NO PREVISTAS")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
			  
			  
			  for(DataTaskField d: getIncidentParams()){
		  			if(d.getName().equals("Ha habido consecuencias no previstas tras la implementación del cambio")) {
						 d.setMandatory(true);
						 LISTA_PARAM.add(d);}
		  		    }
			  
			  
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Indicar cuáles")) {
						 LISTA_PARAM.add(d);}}
			  
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("MARCHA ATRÁS")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
			  
			  
			  
			  for(DataTaskField d: getIncidentParams()){
		  			if(d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")) {
						 d.setMandatory(true);
						 LISTA_PARAM.add(d);}
		  		    }
			  
			  
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Indicar motivos")) {
						 LISTA_PARAM.add(d);}}
			  
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("OTROS ASPECTOS O COMENTARIOS")) {
						 d.setDisabled(true);
						 LISTA_PARAM.add(d);}}
			  

  
			  for(DataTaskField d: getIncidentParams()){
					 // This checkbox-style question is returned without a mandatory flag, so it
					 // can be left empty.
					 if(d.getName().equals("Se han realizado las actividades necesarias para incluir los logs en SADLOG y la Configuración de SADLOG para el envío al ANDC")) {
						 
						 LISTA_PARAM.add(d);}}
			  
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Otros")) {
						 LISTA_PARAM.add(d);}}
			  
			  
			  for(DataTaskField d: getIncidentParams()) {
		  			if(d.getName().equals("Fecha Implementación del cambio")) {
						 d.setMandatory(true);
						 LISTA_PARAM.add(d);}
		  			}
			  
			  for(DataTaskField d: getIncidentParams()){
					 if(d.getName().equals("Otros aspectos y/o comentarios")) {
						 LISTA_PARAM.add(d);}}
			  
		  		   
			  }	   

		}
		  // Step IDs that match neither branch get an empty list.
		  log.info("Final método PRETAREA");
		return LISTA_PARAM;
	}
	
	//
	// Description: Called after the transition has been performed.
	// 
	// transicion: Transition ID
	//
	public void postTransaction(String transicion) {
		// This only logs the transition ID and changes no state.
		log.info("Entramos en el posttransicion: "+transicion);
	}

	//
	// Description: Use this method to execute some action before commit the changes to database.
	// 
	// transicion: Transition ID
	//
	// Return: A boolean value indicating if the transition can be performed with the current data
	// or not.
	//
	public boolean preTransaction(String transicion){
		
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		// Every transition other than the resolution transition passes unchanged. The match
		// ignores case.
		Boolean RESULTADO = true;
		
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")){
	   		  
	   		Boolean  CIERRE = false;
	   		String ESTADO ="";
			  
			  
		// If no field is named "Estado de Cierre", ESTADO stays "" and the transition is allowed.
		// Only a null value becomes "NULO" and blocks it.
		for (DataTaskField d : getIncidentParams()) {
		   	   		if (d.getName().equals("Estado de Cierre")) {
		   	   			  if( d.getValue() == null)	{
		   	   				ESTADO = "NULO";	 	   			                           
		   	   			                              }
			   	   		  else { ESTADO =  (String) d.getValue();
		   			    }} } 
		       	   		 
		       	   		if(ESTADO.equalsIgnoreCase("NULO")) {  CIERRE = true;}
		       	   		     
		       	   		    
	   		if(CIERRE) {
	   			
	   			// The message is shown to the user, and the false result stops the transition.
	   			setOutputText("Debe incluir un dato válido en el campo : 'Estado de Cierre', para poder realizar esta transición");
	   			
	   			 RESULTADO =false;}} 

	   
	   
	   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> FINALIZAMOS M\u00c3\u0089TODO PRETRANSICI\u00c3\u0093N");
	   
	   return RESULTADO;
	}

	//
	// Description: Checks the data of the step before it is saved.
	// 
	// tarea: Step ID
	// arg1: List with the parameters filled.
	//
	// Return: A boolean value indicating if the data can be saved with the current data or
	// not.
	//
	public boolean saveTask(String tarea, List<DataTaskField> arg1) {
		
		// The checks below read the values held in the incident parameters returned by
		// getIncidentParams().
		Boolean RESULTADO = true;
		log.info("Entramos en savetask: " +tarea);
		
		String SERVICIO = "";
		String CODIGOOLD = "";
		String CODIGONEW = "";
		String codigoComponente="";
		
		
		for(DataTaskField d: getIncidentParams()) {
		      if(d.getName().equals("Componentes del Servicio")) {
		    	  if( d.getValue()== null)	 { SERVICIO = "NULO";}
		    	   else{SERVICIO = (String) d.getValue();}
		    }
		}
		
		// A null stored code is compared as the text "NULO", so any real fresh code differs from
		// it and the save is refused.
		for(DataTaskField d: getIncidentParams()) {
		      if(d.getName().equals("Código Interno Componente de Servicio")) {
		    	  if( d.getValue()== null)	 { CODIGOOLD = "NULO";}
		    	   else{CODIGOOLD = (String) d.getValue();}
		    }
		}
		

		if (tarea.contains("F1T1")) {
			
			DB db = null;
	   		Connection conexion = null;
	   		db = new DB();
	   		  
	   		try {
	   			 conexion = db.getConnection();
	   			 ConsultasNAOS consultaNAOS= new ConsultasNAOS();
	   		     // If this query throws, codigoComponente keeps "". For example, a stored code of
	   		     // "C-12" compared with "" then fails, and the save is refused.
	   		     codigoComponente= consultaNAOS.componentesServicio(getIncidentId(), conexion);	   			 
	   		  } catch (Exception e) {
	   			 log.error("Error en getParameters",e);
	   		  }
	   		  finally {
	   			 db.freeConnection(conexion); 
	   		  }
	   		  CODIGONEW = codigoComponente;
			  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES ANTIGUOS: "+CODIGOOLD);
			  log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES NUEVOS: "+CODIGONEW);
			  
			  
			  
			// Codes that differ only in letter case count as equal. Any other difference blocks
			// the save and asks the user to check priority, criticality, component and category.
			if (!CODIGONEW.equalsIgnoreCase(CODIGOOLD)) {
				
				RESULTADO = false;
				
				setOutputText("Su Modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
			}}
		
	  
	   // Steps whose ID lacks F1T1 always save, since RESULTADO is never changed for them.
	   return RESULTADO;
	}

}
