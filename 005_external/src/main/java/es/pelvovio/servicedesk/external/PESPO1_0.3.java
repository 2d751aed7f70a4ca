package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;

public class PESPO1_0 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(PESPO1_0.class);
	
	public void postTransaction(String transicion) {
	
	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");

	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
	
	 // ADICIONALES PARA CALCULA ENVIO SMS TRANSICION DE LA REQUEST////////
    
		 String TIPO="";//CALCULO PETICION
	     String SERVICIO="";//DATOS DEL CAMPO CI
	     String SEVERIDAD="";//CALCULO SEVERIDAD
	     String CRITICIDAD="";
    
		//** CALCULO FECHAS **************************************************************
		
		//ESCRIBIMOS FECHA ACTUAL DEL SISTEMA
		if(transicion.contains("F1FG") || transicion.contains("FCFG") || transicion.contains("F6FF")){
			EscribirFecha();
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para c\u00e1lculo de Fecha Resoluci\u00f3n Proveedor");
		}	
		//*****************************************************************************

		//ENVIO DE SMS////////
        //INCIDENTE -> F1F6 , F1F9,  F1FC, F1FG 
		
		if(transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC") || transicion.contains("F1FG")){
        	log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");        				
			Boolean ENVIAR=false;
			String VALOR="";
			for(DataTaskField d : getIncidentParams()){
				if(d.getName().equals("SMS Enviado")){
					if (d.getValue()==null)
						{
						 VALOR="NULO"; 
						}
					else{
						VALOR=(String) d.getValue();						
					}
				}
			}			
			  // "NULO" is the null sentinel, so a stored text "NULO" in any case is also treated
			  // as no value.
			  if(!VALOR.equalsIgnoreCase("NULO")){			 
				 
				// Formato del valor: SMS-CRITICIDAD-PRIORIDAD-NUMERO
				StringTokenizer st = new StringTokenizer(VALOR,"-");
				int numero=1;
				String SMS="";
				String CRI="";
				String PRI="";
				String NUM="";
				// Tokens are split on "-", and StringTokenizer drops empty tokens. So
				// "NO-Alta-Alta-3" gives SMS=NO, CRI=Alta, PRI=Alta, NUM=3, but "NO--Alta" shifts
				// "Alta" into CRI and leaves PRI empty.
				while (st.hasMoreTokens()) {						
					if(numero==1){
						SMS=st.nextToken();
						log.info(">>>>>>>>"+SMS);					
					}
					else{
						 if(numero==2){
						 CRI=st.nextToken();
						 log.info(">>>>>>>>"+CRI);
						 }
						 else{
							 if(numero==3){
								 PRI=st.nextToken();
								 log.info(">>>>>>>>"+PRI);
							 }
							 else{
								  if(numero==4){ 
								    NUM=st.nextToken();
								    log.info(">>>>>>>>"+NUM);
								  }
							 }
						}					
					}				     
					numero++;			        
			    }				
				 // An SMS is sent only when the first token is not "SI" and both the second and
				 // third tokens are "Alta", ignoring case. An empty VALOR (field absent) leaves
				 // every token empty, so nothing is sent.
				 if(!SMS.equalsIgnoreCase("SI")){
					 if(CRI.equalsIgnoreCase("Alta")){
					       if(PRI.equalsIgnoreCase("Alta")){				 
					    	   ENVIAR=true;
					       }
					     
					 }		 				 
				 }
				 
			  }	 
			
				if(ENVIAR){
					
				 	SERVICIO="";
				    SEVERIDAD="";
				    TIPO="";
					for(DataTaskField d : getIncidentParams()){
						if(d.getName().equals("Componentes del Servicio")){
							SERVICIO=(String) d.getValue();
						}
					   TIPO="Petici\u00f3n";
					if(d.getName().equals("Severidad")){
							SEVERIDAD=(String) d.getValue();							
						}				
					}	
					
					/////Obtenemos la criticidad de la CI asociada al ticket//////////
	             		 				
					String criticidad = "";
			   		DB db = null;
			  		Connection conexion=null;  
					db=new DB(); 
					try  {			   	          
							conexion= db.getConnection();							
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						    						    
	             			// If the query fails, criticidad stays "" and that empty value is
	             			// still passed to calculaEnviarSMS.
	             			criticidad=consultaNAOS.criticidad(getIncidentId(),conexion);

			   		} catch  (Exception e)  {
					   	log.error("Error en getParameters", e);
			   		}finally{
			   		  // This runs on every path. conexion is still null here if getConnection
			   		  // failed.
			   		  db.freeConnection(conexion); 					    	 	
			   		 } 
		    
					CRITICIDAD= criticidad;	
					
				    log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
			    	
				 	log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+ CRITICIDAD+ " ; Severidad: " + SEVERIDAD + " ; Tipo: "+TIPO);	
					if(CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD,SEVERIDAD,TIPO))
					{
						  log.info("NAOSLOG : Enviar SMS");
					    
					      // Se cargan los valores de configuracion para enviar la notificaci\u00f3n por SMS
					      Properties smsProp = new Properties();
					      try {
					        // If loading fails, the properties stay empty and the SMS text and
					        // number list are then looked up in an empty set.
					        smsProp.load(PESPO1_0.class.getResourceAsStream("EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties"));
					      } catch (IOException e) {
					        log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: " + "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
					      }		    		    
						      // Se compone el texto del SMS
					    String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+getIncidentId()+", Prioridad: Alta, Servicio: "+SERVICIO+". ";	 

					    PasarelaSms.enviaNotificacionesSms(texto+smsProp.getProperty("PEREA1_0.texto.sms"), 
									    smsProp.getProperty("PEREA1_0.numeros.moviles"));			      
				    }else{
				    	log.info("NAOSLOG : NO Enviar SMS");							    						
				    }
				}
	    }
		else{
			//ENVIO DE CORREO AL USUARIO CON EL TICKET PENDIENTE DE INFORMACION
			if(transicion.contains("F1F2") || transicion.contains("F6F8") || transicion.contains("F9FB")
					|| transicion.contains("FCFE") || transicion.contains("FHFS") || transicion.contains("FIFS")
					|| transicion.contains("FJFL") || transicion.contains("FKFL")){
				log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
				String tituloCorreo="Pendiente Informacion";
				List<String> listaDistribucion = new ArrayList<String>();
				// The creator's mail and the contact mail are both added as they are, and a
				// repeated address is not removed.
				listaDistribucion.add(getCreatedUser().getMail());
				listaDistribucion.add(getContactEmail());
				String contenidoCorreo="Tiene pendiente el tique NAOS : "+getIncidentId()
						+"\n\n\nPongase en contacto con el servicio de CAU a trav\u00e9s del mailto:ayuda@soporte.example\n\nO a trav\u00e9s del tel\u00e9fono: 000000";
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
				getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			}
		}

	//Enviamos un correo al grupo de vigilancia.
	if(transicion.startsWith("IN_JPO_TP_AB_")){
    	log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");        				
		String tituloCorreo="Trabajo Planificado";
		List<String> listaDistribucion = new ArrayList<String>();
		listaDistribucion.add("guardia@vigilancia.example");
		String contenidoCorreo="Se ha pasado desde Trabajo Planificado a Abierto el ticket : "+getIncidentId();			
		log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
		getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
		log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
	
	//Enviamos un correo al grupo de vigilancia.
	if(transicion.startsWith("IN_JPO_TP_EV")){
    	log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO A VIGILANCIA: ");        				
		String tituloCorreo="Trabajo Planificado";
		List<String> listaDistribucion = new ArrayList<String>();
		listaDistribucion.add("guardia@vigilancia.example");
	    String contenidoCorreo="Se ha pasado desde Trabajo Planificado a Evaluaci\u00f3n el ticket : "+getIncidentId();			
		log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
        getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
        log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		}
	
	//PASO 1) QUITAMOS EL VALOR AL CAMPO 'Clasificación ProveedorAux' EN LAS TRANSICIONES INDICADAS
	
	String CLASIFICACIONPROV="";
	// This is read before step 1 clears the Aux field. Step 2 copies this value: "NULO" when the
	// field is null, "" when the field is absent.
	for(DataTaskField d : getIncidentParams()){
		if(d.getName().equals("Clasificaci\u00f3nn Proveedor")){
			if (d.getValue()==null)
				{
				CLASIFICACIONPROV="NULO"; 
				}
			else{
				CLASIFICACIONPROV=(String) d.getValue();						
			}
	
		}
	}	
	
	
	// These are prefix matches, so any transition code that begins with one of these strings also
	// qualifies. None of these prefixes overlaps a step 2 prefix.
	if(transicion.startsWith("IN_JPO_R1_0") || 
			transicion.startsWith("IN_JPO_R1_1") || 
			transicion.startsWith("IN_JPO_R5_0") || 
			transicion.startsWith("IN_JPO_R5_1") ||
			transicion.startsWith("IN_JPO_PE_1") ||
			transicion.startsWith("IN_JPO_PE_0") ||
	        transicion.startsWith("IN_JPO_PE_2") ||
	        transicion.startsWith("IN_JPO_PE_3") ||
	        transicion.startsWith("IN_JPO_R1_3") ||
	        transicion.startsWith("IN_JPO_R1_2") ||
	        transicion.startsWith("IN_JPO_R5_2") ||
	        transicion.startsWith("IN_JPO_R5_3") ||
	        transicion.startsWith("IN_JPO_R3_0") ||
	        transicion.startsWith("IN_JPO_R3_1") ||
	        transicion.startsWith("IN_JPO_R3_2") ||
	        transicion.startsWith("IN_JPO_R3_3") ||
	        transicion.startsWith("IN_JPO_R6_0") ||
	        transicion.startsWith("IN_JPO_R6_1") ||
	        transicion.startsWith("IN_JPO_R6_2") ||
	        transicion.startsWith("IN_JPO_R6_3")
			)
	{	for(DataTaskField d : getIncidentParams()){
		if(d.getName().equals("Clasificaci\u00f3nn ProveedorAux")){
			// Step 1 stores the text "NULL", not a Java null.
			d.setValue("NULL");
		}
	}
	}
	// PASO 2) COPIAMOS EL VALOR DEL CAMPO 'Clasificación Proveedor' AL CAMPO 'Clasificación ProveedorAux' EN LAS TRANSICIONES INDICADAS.
	if(transicion.startsWith("IN_JPO_EV_R1_V") || 
			transicion.startsWith("IN_JPO_TP_RE_V") || 
			transicion.startsWith("IN_JPO_PI_R1_V") || 
			transicion.startsWith("IN_JPO_R2_R1_V") ||
	transicion.startsWith("IN_JPO_EC_R3_V") ||
	transicion.startsWith("IN_JPO_R4_R3_V") ||
	 transicion.startsWith("IN_JPO_PI_R2_V"))
    {	for(DataTaskField d : getIncidentParams()){
		if(d.getName().equals("Clasificaci\u00f3nn ProveedorAux")){
			d.setValue(CLASIFICACIONPROV);
		}
      }
	}

	//componemos el nombre de la direccion de la transicion, con la fase si corresponde.
	String Direccion="";	
    // For these four codes, the phase's internal code is always appended: "RESOLUCION" in phase P
    // gives "RESOLUCION_P". The comparison ignores case, but the original casing of transicion is
    // kept.
    if(transicion.equalsIgnoreCase("TRANS_BACK_USER_REQUEST") || 
    	transicion.equalsIgnoreCase("NOT_DEPENDENCY") || 
    	transicion.equalsIgnoreCase("NOT_DUPLICATE") || 
    	transicion.equalsIgnoreCase("RESOLUCION"))
    {
    	Direccion=transicion+"_"+phase.getInternalCode(); 
    }else{
    if(transicion.equalsIgnoreCase("DENEGAR") || transicion.equalsIgnoreCase("TRAMITAR"))
    	   {
    	    // DENEGAR and TRAMITAR get the phase suffix except in phase
    	    // SDK_WFGEN_REVISION_OPERADOR, where the bare code is used.
    	    if(!phase.getInternalCode().equalsIgnoreCase("SDK_WFGEN_REVISION_OPERADOR")){
	        Direccion=transicion+"_"+phase.getInternalCode();
	        }
    	    else
    	    {
    	    	Direccion=transicion;
    	    }
    	   }
    else
     {
    	Direccion=transicion;
     }	
    } 
    
   // Direccion is only written to this log line.
   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA DIRETRANSICION: " + Direccion);
	
   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	
	}
}
