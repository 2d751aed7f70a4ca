/*
 * Prepares the form fields for a service-desk task. Only tasks whose name contains "F1T1" get any
 * fields. For those tasks, the centre code comes from the incident's "Centro" parameter. It drives
 * five database lookups, and their results are written into the matching incident parameters,
 * which are then locked. The parameters are returned in a fixed order. The transition and save
 * hooks only log and return true, or do nothing.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.ConsultasIgualdad;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class INPDC0_6 extends DataTaskExternalPlus {

	private static Log log = LogFactory.getLog(INPDC0_6.class);

	@Override
	public List<DataTaskField> getParameters(String tarea) {

		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);

		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		try {
			if (tarea.contains("F1T1")) {
				log.info("TAREA F1T1 Actualizar Datos");	
				
				String COD_CENTRO="";
				String CENTRO="";
				String emailCentro ="";
				String entidadTitular = "";
				String telefonoCentro = "";
				String numeroRegistroCentro = "";

		        // If several parameters are named "Centro", the last one wins. A null value
		        // becomes the "NULO" marker, which skips every lookup below. Because the check
		        // ignores case, a centre code spelled "nulo" is skipped too.
		        for(DataTaskField d: this.getIncidentParams()){
		        	if(d.getName().equals("Centro")) {
		        		if (d.getValue()==null) {
		        			COD_CENTRO="NULO";
		        		}else {
		        			COD_CENTRO=(String)d.getValue();
		        		}
						
					}
				}
		        DB db = null;
		        Connection conexion = null;
		        log.info("Componente del Servicio: "+COD_CENTRO );
		        if (!COD_CENTRO.equalsIgnoreCase("NULO")) {
		        	db = new DB();
		        	// Each lookup is given the connection fetched just before it. The finally
		        	// block frees whichever connection is held last. If any lookup throws, the
		        	// remaining values keep their empty-string defaults, and the fields below are
		        	// still filled with them.
		        	try {
				        conexion = db.getConnection();					
						ConsultasIgualdad consultaNAOS = new ConsultasIgualdad();
						CENTRO=consultaNAOS.nombreCentro(COD_CENTRO,conexion); 
						conexion = db.getConnection();
						emailCentro = consultaNAOS.emailsCentro(COD_CENTRO,conexion);
						conexion = db.getConnection();
						entidadTitular =  consultaNAOS.entidadTitular(COD_CENTRO,conexion);
						conexion = db.getConnection();
						numeroRegistroCentro =  consultaNAOS.numeroRegistroCentro(COD_CENTRO,conexion);
						conexion = db.getConnection();
						telefonoCentro =  consultaNAOS.telefonoCentro(COD_CENTRO,conexion);
		        	} catch (Exception e) {
						log.error("Error en getParameters", e);
					}	finally {
				        db.freeConnection(conexion);
					}
		        		        	
		        	// The returned order is always Centro, Entidad titular, Número de registro de
		        	// centro, Email, Teléfono. It does not follow the order of getIncidentParams.
		        	// A name that appears twice is added twice.
		        	for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Centro")) {
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);	
			        	}
			        }
		        	
					for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Entidad titular")) {
			        		d.setValue(entidadTitular);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);	
			        	}
			        }					
					
		        	for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Número de registro de centro")) {
			        		d.setValue(numeroRegistroCentro);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);	
			        	}
			        }
		        	
		        	for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Email")) {
			        		d.setValue(emailCentro);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);	
			        	}
			        }
		        	
		        	for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Teléfono")) {
			        		d.setValue(telefonoCentro);
			        		d.setDisabled(true);
			        		LISTA_PARAM.add(d);	
			        	}
			        }
		        	
				}
				else {
					// Without a centre, this parameter is changed in place but nothing is added.
					// The method therefore returns an empty list and only puts the prompt text on
					// "Entidad titular".
					for(DataTaskField d: this.getIncidentParams()){
			        	if(d.getName().equals("Entidad titular")) {
			        		d.setValue("CLASIFIQUE EL TIQUE E INDIQUE EL CENTRO DEL TIQUE");
			        		d.setDisabled(true);		        		
			        	}
			        }			
				}	
			}

		} catch (Exception e) {
			log.error("Error en getParameters", e);
		}

	    // Tasks without "F1T1" return an empty list. An exception thrown while filling returns
	    // only the fields added before it.
	    return LISTA_PARAM;
	    
	}


	@Override
	public void postTransaction(String transicion) {
		
	}
	
	/**
	 * Returns true for every transition after logging its name.
	 */
	public boolean preTransaction(String transicion) {
		log.info("ENTRAMOS EN EL METODO preTransaction con transicion" + transicion);
		return true;
	}

	/**
	 * Accepts any task and data unchanged, logging only the task name.
	 */
	@Override
	public boolean saveTask(String tarea, List<DataTaskField> datos) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
		return true;
	}	
}
