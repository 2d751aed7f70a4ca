/*
 * Builds and checks the forms of a change-request (RFC) workflow on the service desk, and sends
 * mail when the request moves between phases. getParameters chooses which incident fields a task
 * shows and in what order, and sets them mandatory, read-only or to a starting value.
 * preTransaction and saveTask check field values and return false with a message to block a step.
 * postTransaction sends notifications after a step. Every method finds incident fields by exact
 * name through getIncidentParams. Each method picks its branch from a substring of the task or
 * transition code. Each database lookup opens its own connection through DB and ConsultasNAOS and
 * frees it in a finally block.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;

import fases.EntradaFases;

import java.sql.Connection;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Relies on members inherited from DataTaskExternalPlus: getIncidentParams, getIncidentId,
 * contactUser, subject, iClassesExternalService, setOutputText and the notification service
 * getter. The class keeps no state of its own besides the logger, so each call reads fresh field
 * values from the incident.
 */
public class CHGCP1_0 extends DataTaskExternalPlus {

	/**
	 * One static logger is shared by every instance and every method below.
	 */
	private static Log log = LogFactory.getLog(CHGCP1_0.class);

	/**
	 * Replaces each accented vowel with the plain vowel at the same position in the second string,
	 * so both strings must stay the same length and in the same order. For example, "Categoría"
	 * becomes "Categoria". Other characters, such as ñ or ü, pass through unchanged. A null
	 * argument throws NullPointerException on the first replace.
	 */
	public String removerAcentos(String s){
		String conAcentos = "áéíóúÁÉÍÓÚ";
		String sinAcentos = "aeiouAEIOU";
		for (int i=0; i<conAcentos.length();i++){
			s=s.replace(conAcentos.charAt(i), sinAcentos.charAt(i));
		}
		return s;
	}

	/**
	 * Returns the year of the date as text using the "yyyy" pattern in the default time zone, or
	 * "" for null. A new formatter is built on each call, so no SimpleDateFormat instance is
	 * shared between threads.
	 */
	public String obtenerAnio(Date date){
		if(null == date)
			return "";
		String formato = "yyyy";
		SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
		return dateFormat.format(date);
	}

	/**
	 * Returns the fields to show for the given task, in display order. Display order is the order
	 * of the loops, not the order of getIncidentParams. The three task checks are independent ifs:
	 * registration matches the exact name, while F1T1, FAT1 and F7T2 match substrings, so a code
	 * containing two of them gets both lists joined. An unknown task gets an empty list. Each loop
	 * scans the whole parameter list, so two fields sharing a name would both be added.
	 */
	public List<DataTaskField> getParameters(String tarea) {
		log.info("Entramos en el PRETAREA: "+tarea);
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

		//REGISTRO
		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
			log.info("NAOSLOG : Entramos en la tarea registro de datos: "+tarea);
			// Every block below follows the same pattern: find the field by exact, case-sensitive
			// name, set flags on the object returned by getIncidentParams, and append that same
			// object. A field whose name is not present is simply left out.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Tipo de RFC")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
		
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("RFC Contenedora")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Prioridad")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categoría")){
					// Categoría is read-only during registration but becomes mandatory in the F1T1
					// form. preTransaction also checks it on the F1FA, F1F5 and F1F6 transitions.
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("DATOS DEL SOLICITANTE")){
					// All-capital names in this method are set disabled in every branch. A
					// mixed-case field with the same words, such as "Recursos Utilizados", is a
					// separate entry with its own flags.
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Departamento")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Área")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Unidad")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Responsable del Cambio")){
					// The mandatory flags here only mark the form. The checks that block
					// transitions are in preTransaction and saveTask.
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Justificación")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("DETALLES DEL CAMBIO")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
				
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Origen")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Â¿Hay que modificar el monitor?")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("EN CASO DE PRIORIDAD ALTA")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Especifique la necesidad ó motivo que origina la Urgencia")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("En caso de marcar Otros en la casilla anterior, justifíquelo")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Nombre de la persona de SANDETEL responsable que le autoriza el cambio")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("C\u00c3\u0093DIGOS DE REFERENCIA DEL CAMBIO")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Problema")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Incidencia")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Entrega")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Requerimiento Compra")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Códigos por Tareas Previas NAOS")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Alta/Modificación NAOS Svs")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código/s de otras RFCs a las que se encuentre vinculadas")){
					LISTA_PARAM.add(d);
				}
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Otros Códigos")){
					LISTA_PARAM.add(d);
				}
			// If the connection or the query fails, the error is only logged. The component list
			// stays empty, but the field is not disabled. freeConnection runs even when
			// getConnection failed and conexion is still null.
			DB db=null;
			Connection conexion=null;
			db= new DB();
			// Each component offered to the user is recorded here as an ItemDataTaskField as well
			// as being pushed to the incident field.
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			boolean errorComponentes=true;
			try
			{
				conexion=db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				
				// Components are looked up by both the incident id and the contact user's id, so
				// two users on the same incident may see different lists.
				listaComponentesServicio=consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(), conexion);
				errorComponentes=false;
			}
			catch (Exception e)
			{
				log.error("Error en getParameters", e);
			}//fin - catch
			finally
			{	
				db.freeConnection(conexion);
			}//fin - finally
			log.info("TamaÃ±o de la lista: "+listaComponentesServicio.size());
			// When components exist, each component name becomes one list option, with the same
			// text as label and value. The options are added one call at a time through
			// addElementToList. A failure on one option is logged and the loop goes on to the
			// next. The field itself is appended once, after all its options.
			if(listaComponentesServicio!=null && listaComponentesServicio.size()>0){
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Componentes del Servicio")){
					    for(Componente c : listaComponentesServicio){
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
					    	ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
					    	listaComponentesAnadidos.add(item);
					    	log.info("Componente a aÃ±adir:"+c.getNombre());
							try {
								this.iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
								e.printStackTrace();
							}
						}
						LISTA_PARAM.add(d);
					}
			}else{
				// With no components found for the service and user (not after a failed query),
				// the field is shown read-only so no value can be picked.
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Componentes del Servicio")){
						d.setDisabled(!errorComponentes);
						LISTA_PARAM.add(d);
					}
			}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Nuevo componente")){
					// The value is reset to "No" every time this form is built, overwriting any
					// earlier choice. With "No", saveTask requires a component to be chosen before
					// registration can be saved.
					d.setValue("No");
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Código Interno Componente de Servicio")){
					// In registration this code is only shown read-only. It is filled from the
					// database in the F1T1 form when a component is already set.
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams()) 
				if(d.getName().equals("Encomienda")){
					// Encomienda is likewise read-only here and only gets a value in the F1T1
					// branch that has a component.
					d.setDisabled(true);
					LISTA_PARAM.add(d);						
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Especificar Otros")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("PERSONAL IMPLICADO")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Áreas/Unidades implicadas en la construcción del cambio")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Convocar al CAB")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("\u00c2\u00bfEs necesario informar a personal externo y/o interno a SDS, en alg\u00c3\u00ban momento del cambio?")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("En caso afirmativo, indicar tel\u00c3\u00a9fono/mail de contacto y cuándo deben ser avisado/s")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Persona/s de contacto en caso de situación crítica durante la ejecución")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("INFORMACI\u00c3\u0093N ASOCIADA")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Fecha Implementación deseada")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Duración prevista")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("REQUISITOS DE VALIDACI\u00c3\u0093N DE LA RFC")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}

			// The four "Afecta"/"Implica" questions are mandatory in both the registration and the
			// F1T1 forms.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Afecta a más de un servicio")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Afecta a más de una infraestructura")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Afecta a más de un cliente")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Implica ventana planificada de corte")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
	
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Indicar si el cambio implica coste")){					
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Indicar si supone cambio de versión a nivel de aplicación")){					
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("En caso afirmativo indicar Versión actual y Versión nueva")){					
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Es necesario actualizar la documentación del servicio")){					
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("En caso afirmativo indicar código de la entrega (GE-xxx-yy) del servicio afectado")){					
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Adjunto instrucciones de Marcha Adelante y Marcha Atrás")){					
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Confirmación Realización Pruebas en PRE y/o DES")){					
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			// The two CMDB fields appear read-only here. preTransaction on FDFF later blocks the
			// step unless both hold a value.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Requiere cambios en CMDB")){					
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Errores en la actualización de CMDB")){					
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			log.info("NAOSLOG : Llega al final");

			}

		//F1T1
		if(tarea.contains("F1T1")){
			// COMPONENTES stays "" when no field has this name, so the component branch below
			// runs. Only a null value, or a stored value equal to "NULO" in any case, selects the
			// else branch.
			String COMPONENTES="";
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Componentes del Servicio")){
					if(d.getValue()!=null){
						COMPONENTES=(String)d.getValue();						
					}else{
						COMPONENTES="NULO";
					}
				}
			
			log.info("NAOSLOG : Entramos en la tarea: "+tarea);

			// With a component chosen, the form shows the stored component and fills the internal
			// code and Encomienda from the database. Without one, the else branch loads the
			// selectable component list the same way registration does.
			if(!COMPONENTES.equalsIgnoreCase("NULO")){
			  for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Tipo de RFC")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("RFC Contenedora")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Prioridad")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Categoría")){
						// Unlike registration, Categoría is editable and mandatory in both F1T1
						// branches.
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Justificación")){
						LISTA_PARAM.add(d);
					}
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("DETALLES DEL CAMBIO")){
						d.setDisabled(true);;
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Origen")){
						LISTA_PARAM.add(d);
					}
	
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Â¿Hay que modificar el monitor?")){							
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("EN CASO DE PRIORIDAD ALTA")){
						d.setDisabled(true);;
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Especifique la necesidad ó motivo que origina la Urgencia")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso de marcar Otros en la casilla anterior, justifíquelo")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Nombre de la persona de SANDETEL responsable que le autoriza el cambio")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("C\u00c3\u0093DIGOS DE REFERENCIA DEL CAMBIO")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Problema")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Incidencia")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Entrega")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Requerimiento Compra")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Códigos por Tareas Previas NAOS")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Alta/Modificación NAOS Svs")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código/s de otras RFCs a las que se encuentre vinculadas")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Otros Códigos")){
						LISTA_PARAM.add(d);
					}
				// Here the component field is appended with no flags changed and no list lookup,
				// so it keeps whatever options and state the incident already holds.
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Componentes del Servicio")){
						LISTA_PARAM.add(d);
					}
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Nuevo componente")){
						// The value is reset to "No" on each load, as in registration, but here
						// the field is also mandatory.
						d.setMandatory(true);
						d.setValue("No");
						LISTA_PARAM.add(d);
					}
			 
                // The two derived values start as "". If the query fails, the read-only fields
                // keep the values they already hold.
                String codigoComponente="";
				String encomienda="";
				boolean consultaCorrecta=false;
				DB db=null;
				Connection conexion=null;
				db= new DB();
				try
				{
					conexion=db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					// Both values come from the same connection. A failure in the second query
					// still leaves consultaCorrecta false, so neither value is written to the
					// form.
					encomienda=consultaNAOS.encomiendaServicio(getIncidentId(), conexion);
					codigoComponente=consultaNAOS.componentesServicio(getIncidentId(), conexion);
					consultaCorrecta=true;
				}
				catch (Exception e)
				{
					log.error("Error en getParameters", e);
				}//fin - catch
				finally
				{	
					db.freeConnection(conexion);
				}//fin - finally
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Interno Componente de Servicio")){
						// The field is filled from the database on each load where the query
						// succeeds and kept read-only, so the user cannot set it directly.
						if(consultaCorrecta){
							d.setValue(codigoComponente);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Encomienda")){
						// The commission field shows the component's Encomienda for this incident.
						if(consultaCorrecta){
							d.setValue(encomienda);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Especificar Otros")){
						LISTA_PARAM.add(d);
					}
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("PERSONAL IMPLICADO")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Áreas/Unidades implicadas en la construcción del cambio")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Convocar al CAB")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("\u00c2\u00bfEs necesario informar a personal externo y/o interno a SDS, en alg\u00c3\u00ban momento del cambio?")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo, indicar tel\u00c3\u00a9fono/mail de contacto y cuándo deben ser avisado/s")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Persona/s de contacto en caso de situación crítica durante la ejecución")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("INFORMACI\u00c3\u0093N ASOCIADA")){
			  			d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Fecha Implementación deseada")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Duración prevista")){
						LISTA_PARAM.add(d);
					}
	
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("REQUISITOS DE VALIDACI\u00c3\u0093N DE LA RFC")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de un servicio")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de una infraestructura")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de un cliente")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Implica ventana planificada de corte")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Indicar si el cambio implica coste")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Indicar si supone cambio de versión a nivel de aplicación")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo indicar Versión actual y Versión nueva")){					
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Es necesario actualizar la documentación del servicio")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo indicar código de la entrega (GE-xxx-yy) del servicio afectado")){					
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Adjunto instrucciones de Marcha Adelante y Marcha Atrás")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Confirmación Realización Pruebas en PRE y/o DES")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
			
			}else{
				// The same field order and flags as the branch above, except that Código Interno
				// Componente de Servicio and Encomienda are left out and the component list is
				// rebuilt from the database.
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Tipo de RFC")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("RFC Contenedora")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Prioridad")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Categoría")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Justificación")){
						LISTA_PARAM.add(d);
					}
				
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("DETALLES DEL CAMBIO")){
						d.setDisabled(true);;
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Origen")){
						LISTA_PARAM.add(d);
					}
	
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Â¿Hay que modificar el monitor?")){							
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("EN CASO DE PRIORIDAD ALTA")){
						d.setDisabled(true);;
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Especifique la necesidad ó motivo que origina la Urgencia")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso de marcar Otros en la casilla anterior, justifíquelo")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Nombre de la persona de SANDETEL responsable que le autoriza el cambio")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("C\u00c3\u0093DIGOS DE REFERENCIA DEL CAMBIO")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Problema")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Incidencia")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Entrega")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Requerimiento Compra")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Códigos por Tareas Previas NAOS")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código Alta/Modificación NAOS Svs")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Código/s de otras RFCs a las que se encuentre vinculadas")){
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Otros Códigos")){
						LISTA_PARAM.add(d);
					}
			
				DB db=null;
				Connection conexion=null;
				db= new DB();
				List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
				List<Componente> listaComponentesServicio = new ArrayList<Componente>();
				// errorComponentes only turns false after the lookup returns, and the rule for
				// disabling an empty component field below depends on it.
				boolean errorComponentes=true;
				try
				{
					conexion=db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					
					listaComponentesServicio=consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(), conexion);
					errorComponentes=false;
				}
				catch (Exception e)
				{
					log.error("Error en getParameters", e);
				}//fin - catch
				finally
				{	
					db.freeConnection(conexion);
				}//fin - finally
				log.info("TamaÃ±o de la lista: "+listaComponentesServicio.size());
				// Same handling as registration: options are added one by one, and failures are
				// logged per option.
				if(listaComponentesServicio!=null && listaComponentesServicio.size()>0){
					for(DataTaskField d:this.getIncidentParams())
						if(d.getName().equals("Componentes del Servicio")){
						    for(Componente c : listaComponentesServicio){
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+c.getNombre());
						    	ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
						    	listaComponentesAnadidos.add(item);
						    	log.info("Componente a aÃ±adir:"+c.getNombre());
								try {
									this.iClassesExternalService.addElementToList(this.getIncidentId(), d.getName(), item);
								} catch (ExternalClassServiceException e) {
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
									e.printStackTrace();
								}
							}
							LISTA_PARAM.add(d);
						}
				}else{
					for(DataTaskField d:this.getIncidentParams())
						if(d.getName().equals("Componentes del Servicio")){
							d.setDisabled(!errorComponentes);
							LISTA_PARAM.add(d);
						}
				}

				// The value is reset to "No" and the field marked mandatory, as in the other F1T1
				// branch.
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Nuevo componente")){
						d.setMandatory(true);
						d.setValue("No");
						LISTA_PARAM.add(d);
					}
			
				for(DataTaskField d:this.getIncidentParams()) 
					if(d.getName().equals("Especificar Otros")){
						LISTA_PARAM.add(d);						
					}
			
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("PERSONAL IMPLICADO")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
					
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Áreas/Unidades implicadas en la construcción del cambio")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Convocar al CAB")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("\u00c2\u00bfEs necesario informar a personal externo y/o interno a SDS, en alg\u00c3\u00ban momento del cambio?")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo, indicar tel\u00c3\u00a9fono/mail de contacto y cuándo deben ser avisado/s")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Persona/s de contacto en caso de situación crítica durante la ejecución")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("INFORMACI\u00c3\u0093N ASOCIADA")){
			  			d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Fecha Implementación deseada")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Duración prevista")){
						LISTA_PARAM.add(d);
					}
	
				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("REQUISITOS DE VALIDACI\u00c3\u0093N DE LA RFC")){
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de un servicio")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de una infraestructura")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Afecta a más de un cliente")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Implica ventana planificada de corte")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Indicar si el cambio implica coste")){
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Indicar si supone cambio de versión a nivel de aplicación")){
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo indicar Versión actual y Versión nueva")){					
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Es necesario actualizar la documentación del servicio")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("En caso afirmativo indicar código de la entrega (GE-xxx-yy) del servicio afectado")){					
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Adjunto instrucciones de Marcha Adelante y Marcha Atrás")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}

				for(DataTaskField d:this.getIncidentParams())
					if(d.getName().equals("Confirmación Realización Pruebas en PRE y/o DES")){					
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
			
			}
			log.info("NAOSLOG : Llega al final");

		}
		
		//FAT1 y F7T2
		if((tarea.contains("FAT1"))||(tarea.contains("F7T2"))){

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("RESULTADO DE LA IMPLEMENTACION")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Implementado")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Caso de no haberse implementado o implementación parcial indicar los motivos")){
					LISTA_PARAM.add(d);
				}

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("RECURSOS UTILIZADOS")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Recursos Utilizados")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}	
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Comentarios a los recursos utilizados")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("CUMPLIMIENTO DE PLAZOS")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Cumplimiento de plazos")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Comentarios a cumplimiento de plazos")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("CONSECUENCIAS NO PREVISTAS")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Ha habido consecuencias no previstas tras la implementación del cambio")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Indicar cuáles")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("MARCHA ATRÁS")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Indicar motivos")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("OTROS ASPECTOS O COMENTARIOS")){
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Se han realizado las actividades necesarias para incluir los logs en SADLOG y la configuración de SADLOG para el envío al ANDC")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Otros")){
					LISTA_PARAM.add(d);
				}

			// This date is required by the checks on FAFB, FBFC and FCFD in preTransaction.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Fecha Implementación del cambio")){
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			
			// Not mandatory on this form, but preTransaction on FCFD blocks the step while this
			// field is null.
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Se ha revisado y publicado la documentación del servicio")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Se ha actualizado la CMDB")){
					LISTA_PARAM.add(d);
				}
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Otros aspectos y/o comentarios")){
					LISTA_PARAM.add(d);
				}	  
		}
		
		// LISTA_PARAM holds the same field objects whose flags were changed above.
		log.info("Final m\u00c3\u00a9todo PRETAREA");
		return LISTA_PARAM;
	}

	/**
	 * Sends mail after a transition. Each block tests its own codes, so one transition can trigger
	 * several: F1FA runs the registration block and the implementation notice, and F6FA sends both
	 * the implementation notice and the CAB result. Blocks run in the order registration,
	 * implementation notice, review report, CAB result.
	 */
	public void postTransaction(String transicion){
		log.info("Entramos en el posttransicion: "+transicion);
		// These locals are shared by all the blocks. SERVICIO and NUEVO are read again in the
		// review block, so they are set before each use.
		String CATEGORIA="";
		String PRIORIDAD="";
		String ENCOMIENDA="";
		String SERVICIO="";
		String NUEVO="";
		//CREACION
		if((transicion.contains("F1F6"))||(transicion.contains("F1F5"))||(transicion.contains("F1FA"))){

			// EntradaFases counts how many times the incident has entered each phase. The
			// registration mail depends on those counts.
			EntradaFases entradas = new EntradaFases();
			int evaluacion=0;
			int implementacion=0;
			int aprobacion=0;
			evaluacion = entradas.numeroEntradasEvaluacion(getIncidentId());
			implementacion = entradas.numeroEntradasImplementacion(getIncidentId());
			aprobacion = entradas.numeroEntradasAprobacion(getIncidentId());
			log.info("Entradas en Evaluación: "+evaluacion);
			log.info("Entradas en Implementación: "+implementacion);
			log.info("Entradas en Aprobación: "+aprobacion);

			// Mail is sent only when exactly one of the three counts is 1 and the other two are 0.
			// For example, counts 1,0,0 send. Counts 2,0,0 or 1,1,0 send nothing, so repeated
			// passes through these transitions do not mail again.
			if(((evaluacion==1)&&(implementacion==0)&&(aprobacion==0))||((evaluacion==0)&&(implementacion==1)&&(aprobacion==0))||((evaluacion==0)&&(implementacion==0)&&(aprobacion==1))){
		  
			  for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categoría")){
					if(d.getValue()!=null){
						CATEGORIA=(String)d.getValue();						
					}else{
						// Categoría becomes "NULO" when empty. Prioridad and Encomienda stay ""
						// when empty, and Encomienda is only written to the log.
						CATEGORIA="NULO";
					}
				}
	
			  for(DataTaskField d:this.getIncidentParams())
			    if(d.getName().equals("Prioridad")){
				  if(d.getValue()!=null){
					PRIORIDAD=(String)d.getValue();						
				  }
				}
			
			  for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Encomienda")){
				  if(d.getValue()!=null){
					ENCOMIENDA=(String)d.getValue();						
				  }
				}

			  log.info("Prioridad: "+PRIORIDAD+"\nCATEGORIA: "+CATEGORIA+"\nENCOMIENDA: "+ENCOMIENDA);

 			  SERVICIO="";
			  NUEVO="";
			  // One pass reads both the component and the "Nuevo componente" value. Null values
			  // become "NULO", so that case never equals "No".
			  for(DataTaskField d:this.getIncidentParams()){
				  if(d.getName().equals("Componentes del Servicio")){
					  if(d.getValue()==null){
						  SERVICIO="NULO";
					  }else{
						  SERVICIO=(String)d.getValue();
					  }
				  }
				  if(d.getName().equals("Nuevo componente")){
					  if(d.getValue()==null){
						  NUEVO="NULO";
					  }else{
						  NUEVO=(String)d.getValue();
					  }
				  }
			  }

			  log.info("Componente del Servicio: "+SERVICIO);
			  	// The incident record loaded here is only used for its title in the next log line.
			  	SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
			  
			  	// For incident 42 with subject "X", the subject line reads "REGISTRO DEL CAMBIO
			  	// RFC-42 X".
			  	String tituloCorreo="REGISTRO DEL CAMBIO RFC-"+this.getIncidentId()+" "+this.subject;
			
				log.info("Id de la incidencia: "+this.getIncidentId()+" -  - Registro de incidencia: "+InformacionBD.getTitle());

				log.info("Se registra el cambio: "+this.subject+"\nCategoría: "+CATEGORIA+"\nPrioridad: "+PRIORIDAD+"\nSolicitante: "+this.getCreatedUser().getName()+" "+this.getCreatedUser().getSurnames());
				// The body lists the subject, category, priority and the creating user's name and
				// surnames, one per line.
				String contenidoCorreo="Se registra el cambio: "+this.subject+"\nCategoría: "+CATEGORIA+"\nPrioridad: "+PRIORIDAD+"\nSolicitante: "+this.getCreatedUser().getName()+" "+this.getCreatedUser().getSurnames();
		  
			  	ArrayList<String> listaDistribucion = new ArrayList<String>();
 
			  	//Se notifica a las personas obtenidas de la base de datos
			  	if(NUEVO.equalsIgnoreCase("No")){
				  
				  	log.info("Entramos en la notificación email RFC:");
				  
				  		DB db=null;
				  		Connection conexion=null;
				  		db= new DB();
				  		String emailsRFC="";
				  		try{
				  			conexion=db.getConnection();
				  			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				  			emailsRFC=consultaNAOS.emailsRFC(getIncidentId(), conexion);
				  		}catch(Exception e){
				  			log.error("Error en getParameters", e);
				  		}finally{	
				  			db.freeConnection(conexion);
				  		}

				  		// The query returns user names separated by semicolons, and each gets the
				  		// fixed mail domain added. StringTokenizer skips empty tokens, so "a;;b;"
				  		// gives two recipients. An empty string gives none, and then the contact
				  		// email is used.
				  		StringTokenizer stJunta = new StringTokenizer(emailsRFC,";");
				  		while (stJunta.hasMoreTokens()) {
				  			String email = stJunta.nextToken();
				  			log.info("Email que se va a notificar: "+email);
				  			listaDistribucion.add(email+"@organizacion.example");
				  		}
				  		if(listaDistribucion.isEmpty()){
				  			listaDistribucion.add(this.getContactEmail());
				  		}

			  	}else{
				  	listaDistribucion.add(this.getContactEmail());
			  	}
			
			  	log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			  	// Both paths put at least one entry in listaDistribucion, so the get(0) in the
			  	// next log line has an element to read.
			  	this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			  	log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			  	log.info("NAOSLOG : Notificaicion enviada. Destinatario0='" + listaDistribucion.get(0) + "' ; Titulo='" + tituloCorreo + "' ; Cuerpo='" + contenidoCorreo + "'");

			}
		}

		// Five transition codes lead into implementation, and each sends the same notice to the
		// incident's contact email only, whatever the component setting.
		if((transicion.contains("F6FA"))||(transicion.contains("F1FA"))||(transicion.contains("F8FA"))||(transicion.contains("FBFA"))||(transicion.contains("F7FA"))){
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			// The subject line carries only the incident id, with no subject text, unlike the
			// registration and review mails.
			String tituloCorreo="Entrada en la fase IMPLEMENTACI\u00c3\u0093N de la RFC: "+this.getIncidentId();
			List<String> listaDistribucion=new ArrayList<String>();
			listaDistribucion.add(this.getContactEmail());
			log.info("Email del usuario de contacto: "+this.getContactEmail());
			
			String contenidoCorreo="Le informamos la RFC: "+this.getIncidentId()+" ha entrado en la fase de IMPLEMENTACI\u00c3\u0093N";
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
			
		}
		
		// FBFC sends the implementation review report. Its six values stay "" when the field is
		// null, so empty answers show up blank in the body.
		if((transicion.contains("FBFC"))){
			String IMPLEMENTADO="";
			String RECURSOS="";
			String CUMPLIMIENTO="";
			String CONSECUENCIAS="";
			String MARCHAATRAS="";
			String MOTIVOMARCHA="";
			
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Indicar motivos")){
					if(d.getValue()!=null){
					  MOTIVOMARCHA=(String)d.getValue();						
					}
				}				
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")){
					if(d.getValue()!=null){
					  MARCHAATRAS=(String)d.getValue();						
					}
				}
					
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Ha habido consecuencias no previstas tras la implementación del cambio")){
					if(d.getValue()!=null){
					  CONSECUENCIAS=(String)d.getValue();						
					}
				}
					
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Cumplimiento de plazos")){
					if(d.getValue()!=null){
					  CUMPLIMIENTO=(String)d.getValue();						
					}
				}
					
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Implementado")){
					if(d.getValue()!=null){
					  IMPLEMENTADO=(String)d.getValue();						
					}
				}
					
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Recursos Utilizados")){
					if(d.getValue()!=null){
					  RECURSOS=(String)d.getValue();						
					}
				}
			}
			//NOTIFICACION PIR
			log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			String tituloCorreo="PIR DE IMPLEMENTACI\u00c3\u0093N RFC-"+getIncidentId()+" "+this.subject;
			List<String> listaDistribucion=new ArrayList<String>();
			// The contact email is always the first recipient in this block, before any database
			// addresses are appended.
			listaDistribucion.add(this.getContactEmail());
			// For example, with id 42, subject "X", Implementado "Sí" and the other fields empty,
			// the body starts "El resultado del RFC-42 X  ha sido implementado: Sí" followed by
			// lines with empty values.
			String contenidoCorreo="El resultado del RFC-"+getIncidentId()+" "+this.subject+"  ha sido implementado: "+IMPLEMENTADO+"\nLos recursos utilizados han sido: "+RECURSOS+"\nCumplimiento de plazos: "+CUMPLIMIENTO+"\nConsecuencias no previstas: "+CONSECUENCIAS+"\nMarcha atrás: "+MARCHAATRAS+" Motivo marcha atrás: "+MOTIVOMARCHA;
			  
			//Se notifica a las personas obtenidas de la base de datos
			
			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Componentes del Servicio")){
					if(d.getValue()==null){
						SERVICIO="NULO";
					}else{
						SERVICIO=(String)d.getValue();
					}
				}
		  
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Nuevo componente")){
					if(d.getValue()==null){
						NUEVO="NULO";
					}else{
						NUEVO=(String)d.getValue();
					}
				}
			}
			// The review report is only mailed when "Nuevo componente" is "No", ignoring case.
			// With any other value, the else branch sends nothing.
			if(NUEVO.equalsIgnoreCase("No")){
				DB db=null;
				Connection conexion=null;
				db= new DB();
				String emailsPIR="";
				try{
					conexion=db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					// A failed query leaves emailsPIR as "", which takes the contact-email-only
					// path below.
					emailsPIR=consultaNAOS.emailsPIR(getIncidentId(), conexion);
				}catch(Exception e){
					log.error("Error en getParameters", e);
					}finally{	
					db.freeConnection(conexion);
				}
				log.info("Emails PIR: "+emailsPIR);
				
				if(!emailsPIR.equals("")){
					// Each non-empty token separated by ';' becomes one recipient once the fixed
					// mail domain is added. For example, "ana;luis" adds two addresses after the
					// contact email.
					StringTokenizer stJunta = new StringTokenizer(emailsPIR,";");
					log.info("Cadena a notificar: "+emailsPIR);
					String		email ="";
					while (stJunta.hasMoreTokens()) {
						email = stJunta.nextToken();
						log.info("Email que se va a notificar: "+email);
						listaDistribucion.add(email+"@organizacion.example");
					}
					
					// Copying through a HashSet removes duplicates, such as a database address
					// that equals the contact email. The rebuilt list follows the set's iteration
					// order, so get(0) in the log line may not be the contact email.
					HashSet<String> s = new HashSet<String>(listaDistribucion);
					s.addAll(listaDistribucion);
					listaDistribucion.clear();
					listaDistribucion.addAll(s);
				}else{
					listaDistribucion.add(this.getContactEmail());
				}
				
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
				this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
				log.info("NAOSLOG : Notificación enviada. Destinatario0='" + listaDistribucion.get(0) + "' ; Titulo='" + tituloCorreo + "' ; Cuerpo='" + contenidoCorreo + "'");
			}else{
				listaDistribucion.add(this.getContactEmail());
				log.info("No existen correos a notificar");
			}
		}
		
		// Sends the CAB result to the distribution address of email.listadedistribucion
		// (ruta.properties), whatever the component setting.
		if((transicion.contains("F6FA"))){
			log.info("Entramos en la postransición hacia Implementación");
			// The casts below require "Fecha aprobación" to hold a Date and "Fecha implementación"
			// a String. A value of another type throws ClassCastException.
			Date FECHAAPROBACION=null;
			String APROBADO="";
			String FECHAIMPLEMENTACION=null;
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Fecha implementación")){
					if(d.getValue()!=null){
						FECHAIMPLEMENTACION=(String)d.getValue();						
					}
				}
			}
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Aprobado")){
					if(d.getValue()==null){
						APROBADO="NULO";
					}else{
						APROBADO=(String)d.getValue();
					}
				}
			}
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Fecha aprobación")){
					if(d.getValue()!=null){
						FECHAAPROBACION=(Date)d.getValue();						
					}else{
						FECHAAPROBACION=null;
					}
				}
			}
			
			log.info("Entramos en la postransición hacia Implementación");
			// Formatting needs a Date in FECHAAPROBACION. The F6FA check in preTransaction refuses
			// the transition while that field is null, so the date is expected to be set by the
			// time this runs. The result looks like "yyyy-MM-dd".
			Format formatter = new SimpleDateFormat("yyyy-MM-dd");
			String fechaAprobacionFormateada = formatter.format(FECHAAPROBACION);
		  	
			SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(this.getIncidentId());
		  
			String tituloCorreo="Estado tras CAB: RFC-"+getIncidentId();
			
			log.info("Id de la incidencia: "+this.getIncidentId()+" -  - Registro de incidencia: "+InformacionBD.getTitle());

			log.info("El cambio RFC-"+getIncidentId()+" "+this.subject+"  ha sido valorado en el CAB del "+fechaAprobacionFormateada+" con el siguiente resultado: \nAprobado: "+APROBADO+"\nFecha de implementación: "+FECHAIMPLEMENTACION);
			String contenidoCorreo="El cambio RFC- "+getIncidentId()+" "+this.subject+"\n ha sido valorado en el CAB del "+fechaAprobacionFormateada+" con el siguiente resultado: \nAprobado: "+APROBADO+"\nFecha de implementación: "+FECHAIMPLEMENTACION;
	  
		  	ArrayList<String> listaDistribucion = new ArrayList<String>();
		  	// The configured distribution address is the only recipient here.
		  	listaDistribucion.add(ConfiguracionPortales.getPropiedades().getProperty("email.listadedistribucion"));
				
		  	log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
		  	this.getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
		  	log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
		  	log.info("NAOSLOG : Notificaicion enviada. Destinatario0='" + listaDistribucion.get(0) + "' ; Titulo='" + tituloCorreo + "' ; Cuerpo='" + contenidoCorreo + "'");
			
		}
	}

	/**
	 * Runs every check whose code matches the transition and returns false if any of them fails.
	 * Each failing check calls setOutputText with its own message, so when several fail, later
	 * checks call it again after earlier ones. Checks use contains on the code, except for the
	 * fresolución one, which compares the whole name.
	 */
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
		// Boxed Boolean, unboxed on return. It starts true and is only ever set to false.
		Boolean RESULTADO=true;
		if(transicion.contains("FBFC")){
			String IMPLEMENTADO="";
			String RECURSOS="";
			String CUMPLIMIENTO="";
			String MARCHAATRAS="";
			Date FECHA=null;
			
			// One pass reads all five fields. A null value becomes "NULO" or a null date and fails
			// the check. A field that is missing from the incident keeps "" and passes, because
			// only "NULO" is rejected.
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Implementado")){
					if(d.getValue()!=null){
					  IMPLEMENTADO=(String)d.getValue();						
					}else{
					  IMPLEMENTADO="NULO";
					}
				}
				if(d.getName().equals("Recursos Utilizados")){
					if(d.getValue()!=null){
					  RECURSOS=(String)d.getValue();						
					}else{
					  RECURSOS="NULO";
					}
				}
				if(d.getName().equals("Cumplimiento de plazos")){
					if(d.getValue()!=null){
					  CUMPLIMIENTO=(String)d.getValue();						
					}else{
					  CUMPLIMIENTO="NULO";
					}
				}
				if(d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")){
					if(d.getValue()!=null){
					  MARCHAATRAS=(String)d.getValue();						
					}else{
					  MARCHAATRAS="NULO";
					}
				}
				
				if(d.getName().equals("Fecha Implementación del cambio")){
					if(d.getValue()!=null){
						FECHA=(Date)d.getValue();						
					}else{
						FECHA=null;
					}
				}
			}
			  log.info(IMPLEMENTADO+RECURSOS+CUMPLIMIENTO+MARCHAATRAS+FECHA);

			  // The step is blocked if any of the four text values is "NULO", ignoring case, or
			  // the date is null. For example, Implementado "Sí", Recursos null and the rest set
			  // gives false with the review message.
			  if((IMPLEMENTADO.equalsIgnoreCase("NULO"))||(RECURSOS.equalsIgnoreCase("NULO"))||(CUMPLIMIENTO.equalsIgnoreCase("NULO"))||(MARCHAATRAS.equalsIgnoreCase("NULO"))||(FECHA==null)){
				  setOutputText("Debe informar los valores de la tarea PIR IMPLEMENTACION");
				  RESULTADO=false;
			  }
		}
		
		// FCFD requires the implementation date, the documentation-review answer and the updated
		// CI attachment field all to be non-null.
		if(transicion.contains("FCFD")){
			Date FECHA=null;
			String REVISADO="";
			String ADJUNTAR="";
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Fecha Implementación del cambio")){
					if(d.getValue()!=null){
						FECHA=(Date)d.getValue();						
					}else{
						FECHA=null;
					}
				}
				if(d.getName().equals("Se ha revisado y publicado la documentación del servicio")){
					if(d.getValue()!=null){
					  REVISADO=(String)d.getValue();						
					}else{
					  REVISADO="NULO";
					}
				}
				if(d.getName().equals("Adjuntar Cis actualizados")){
					if(d.getValue()!=null){
						log.info(d.getValue());
					  ADJUNTAR=(String)d.getValue();						
					}else{
					  ADJUNTAR="NULO";
					}
				}
			}
			
			  log.info(FECHA+REVISADO+ADJUNTAR);
			  if((FECHA==null)||(REVISADO.equalsIgnoreCase("NULO"))||(ADJUNTAR.equalsIgnoreCase("NULO"))){
				  setOutputText("Debe informar los valores de la tarea CIS ACTUALIZADOS y PIR CONFIGURACION");
				  RESULTADO=false;
			  }
		}
		
		// Registration transitions require Categoría to be non-null. The same field is read again
		// by the F1F6 check below.
		if((transicion.contains("F1FA"))||(transicion.contains("F1F6"))||(transicion.contains("F1F5"))){
			String CATEGORIA="";

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categoría")){
					if(d.getValue()!=null){
						CATEGORIA=(String)d.getValue();						
					}else{
						CATEGORIA="NULO";
					}
				}
		  
			if(CATEGORIA.equalsIgnoreCase("NULO")){
				setOutputText("Debe incluir un valor en el campo " +"Categoría de la tarea ACTUALIZAR DATOS");
				RESULTADO=false;
			}
		}
		
		// FAFB requires all six review answers, the same ones the FAT1/F7T2 form marks mandatory.
		if(transicion.contains("FAFB")){
			String IMPLEMENTADO="";
			String RECURSOSUTILIZADOS="";
			String CUMPLIMIENTO="";
			String CONSECUENCIAS="";
			String MARCHAATRAS="";
			Date FECHAIMPLEMENTACION=null;

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Implementado")){
					if(d.getValue()!=null){
					  IMPLEMENTADO=(String)d.getValue();						
					}else{
					  IMPLEMENTADO="NULO";
					}
				}
				if(d.getName().equals("Recursos Utilizados")){
					if(d.getValue()!=null){
					  RECURSOSUTILIZADOS=(String)d.getValue();						
					}else{
					  RECURSOSUTILIZADOS="NULO";
					}
				}
				if(d.getName().equals("Ha habido consecuencias no previstas tras la implementación del cambio")){
					// Same null-to-"NULO" rule as the other fields, written as a conditional
					// expression.
					CONSECUENCIAS=d.getValue()!=null?(String)d.getValue():"NULO";
				}
				if(d.getName().equals("Cumplimiento de plazos")){
					if(d.getValue()!=null){
					  CUMPLIMIENTO=(String)d.getValue();						
					}else{
					  CUMPLIMIENTO="NULO";
					}
				}
				if(d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")){
					if(d.getValue()!=null){
					  MARCHAATRAS=(String)d.getValue();						
					}else{
					  MARCHAATRAS="NULO";
					}
				}
				
				if(d.getName().equals("Fecha Implementación del cambio")){
					if(d.getValue()!=null){
						FECHAIMPLEMENTACION=(Date)d.getValue();						
					}else{
						FECHAIMPLEMENTACION=null;
					}
				}
			}
			  log.info(IMPLEMENTADO+RECURSOSUTILIZADOS+CUMPLIMIENTO+CONSECUENCIAS+MARCHAATRAS+FECHAIMPLEMENTACION);

			  if((IMPLEMENTADO.equalsIgnoreCase("NULO"))||(RECURSOSUTILIZADOS.equalsIgnoreCase("NULO"))||(CUMPLIMIENTO.equalsIgnoreCase("NULO"))||(CONSECUENCIAS.equalsIgnoreCase("NULO"))||(MARCHAATRAS.equalsIgnoreCase("NULO"))||(FECHAIMPLEMENTACION==null)){
				  setOutputText("Debe incluir un valor en los campos");
				  RESULTADO=false;
			  }
		}
		
		// Both F1F6 checks apply. Categoría must be set, and this rule looks at Categoría too
		// and blocks the transition when that field is "1-Menor",
		// ignoring case.
		if(transicion.contains("F1F6")){
			String CATEGORIA="";

			for(DataTaskField d:this.getIncidentParams())
				if(d.getName().equals("Categoría")){
					if(d.getValue()!=null){
						CATEGORIA=(String)d.getValue();						
					}else{
						CATEGORIA="NULO";
					}
				}

			if(CATEGORIA.equalsIgnoreCase("1-Menor")){
				setOutputText("No puede realizar esta transición al haber seleccionado como valor 1-Menor");
				RESULTADO=false;
			}
		}
		
		// Only the value "No", ignoring case, lets F6F2 pass. Any other value, including "Sí" or
		// an empty field ("NULO"), blocks the step with the 'Aprobado' message.
		if((transicion.contains("F6F2"))){
			Boolean CIERRE=false;
			String APROBADO="";
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Aprobado")){
					if(d.getValue()==null){
						APROBADO="NULO";
					}else{
						APROBADO=(String)d.getValue();
					}
				}
			}

			if(!APROBADO.equalsIgnoreCase("No")){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("Debe incluir un dato válido en el campo : 'Aprobado', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		
		// Both CAB dates must be non-null. Only null is checked, so an empty string in "Fecha
		// implementación" still passes.
		if((transicion.contains("F6FA"))){
			Boolean CIERRE=false;
			Date FECHAAPROBACION=null;
			String FECHAIMPLEMENTACION=null;
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Fecha aprobación")){
					if(d.getValue()!=null){
						FECHAAPROBACION=(Date)d.getValue();						
					}
				}
			}
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Fecha implementación")){
					if(d.getValue()!=null){
						FECHAIMPLEMENTACION=(String)d.getValue();						
					}
				}
			}
			
			if((FECHAAPROBACION==null)||(FECHAIMPLEMENTACION==null)){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("Debe incluir un dato válido en el campo : 'Fecha aprobación' y 'Fecha implementación', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		
		// The whole transition name must match, ignoring case, and 'Estado de Cierre' must be
		// non-null.
		if(transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")){
			Boolean CIERRE=false;
			String ESTADO="";
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Estado de Cierre")){
					if(d.getValue()==null){
						ESTADO="NULO";
					}else{
						ESTADO=(String)d.getValue();
					}
				}
			}

			if(ESTADO.equalsIgnoreCase("NULO")){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("Debe incluir un dato válido en el campo : 'Estado de Cierre', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
		
		
		// FDFF requires both CMDB fields to hold a value. Their content is not checked, only
		// whether it is null.
		if(transicion.contains("FDFF")){
			Boolean CIERRE=false;
			String CAMBIOS="";
			String ERRORES="";
			
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Requiere cambios en CMDB")){
					if(d.getValue()==null){
						CAMBIOS="NULO";
					}else{
						CAMBIOS=(String)d.getValue();
					}
				}
			}

			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Errores en la actualización de CMDB")){
					if(d.getValue()==null){
						ERRORES="NULO";
					}else{
						ERRORES=(String)d.getValue();
					}
				}
			}
			
			if((CAMBIOS.equalsIgnoreCase("NULO"))||(ERRORES.equalsIgnoreCase("NULO"))){
				CIERRE=true;
			}
			
			if(CIERRE){
				setOutputText("Debe incluir un dato válido en el campo : 'Requiere cambios en CMDB' y 'Errores en la actualización de CMDB', para poder realizar esta transición");
				RESULTADO=false;
			}
		}
	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> FINALIZAMOS M\u00e2\u0080\u00b0\u00c3\u0089TODO PRETRANSICI\u00c3\u0093\u00e2\u0080\u009cN");
		return RESULTADO;
  	}

	/**
	 * Checks a save and returns false with a message to refuse it. Field values are read from
	 * getIncidentParams. A null component becomes "NULO", and the same goes for the stored
	 * internal code.
	 */
	public boolean saveTask(String tarea, List<DataTaskField> listaParametros){
		Boolean RESULTADO=true;
		log.info("Entramos en savetask: "+tarea);
		String NUEVO="";
		String SERVICIO="";
		String CODIGOOLD="";
		String CODIGONEW="";
		String codigoComponente="";
		
		for(DataTaskField d:this.getIncidentParams()){
			if(d.getName().equals("Componentes del Servicio")){
				if(d.getValue()==null){
					SERVICIO="NULO";
				}else{
					SERVICIO=(String)d.getValue();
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
		
		// For F1T1 the save is refused when the component code just read from the database
		// differs, ignoring case, from the code stored on the incident. For example, a stored
		// "NULO" against a fresh "ABC" refuses the save. A failed query gives "", which only
		// matches a stored "".
		if(tarea.contains("F1T1")){
			DB db=null;
		  	Connection conexion=null;
		  	db= new DB();
		  	
		  	try
		  	{
		  		conexion=db.getConnection();
		  		ConsultasNAOS consultaNAOS = new ConsultasNAOS();
		  		codigoComponente=consultaNAOS.componentesServicio(getIncidentId(), conexion);
		  	}catch (Exception e){
		  		log.error("Error en getParameters", e);
		  		}finally{	
		  			db.freeConnection(conexion);
		  	}
			
		  	// getParameters fills the stored code from this same query, so the two codes match
		  	// unless the database result has changed since the form was loaded.
		  	CODIGONEW=codigoComponente;
		
		  	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES ANTIGUOS: "+CODIGOOLD);
		  	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES NUEVOS: "+CODIGONEW);
			
		  	if(!(CODIGONEW.equalsIgnoreCase(CODIGOOLD))){
		  		RESULTADO=false;
		  		setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
		  	}
		}
		
		// Registration requires a component when "Nuevo componente" is "No". For example, "No"
		// with no component refuses the save, while any other value, or a chosen component, lets
		// it through.
		if(tarea.equalsIgnoreCase("SDK_WFGEN_REGISTRO_DATOS")){
			for(DataTaskField d:this.getIncidentParams()){
				if(d.getName().equals("Nuevo componente")){
					if(d.getValue()!=null){
						NUEVO=(String)d.getValue();
					}else{
						NUEVO="NULO";
					}
				}
			}
			
			if((NUEVO.equalsIgnoreCase("No"))&&(SERVICIO.equalsIgnoreCase("NULO"))){
				RESULTADO=false;
				setOutputText("Debe de indicar un componente del servicio");
			}
		}
	  
	  	log.info("Finalizamos el m\u00c3\u00a9todo savetask");
	  	return RESULTADO;
		}
	}
