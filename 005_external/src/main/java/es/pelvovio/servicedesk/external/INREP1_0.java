/*
 * Supplies the ticket-workflow hooks for one service-desk process by extending
 * DataTaskExternalPlus. getParameters chooses which incident fields a task form shows and whether
 * each is mandatory, disabled or prefilled. preTransaction and saveTask check field values and
 * return false, with an output text, to stop a step, and postTransaction sends an SMS or an email
 * after certain transitions. All four read the shared incident fields through getIncidentParams()
 * and identify the ticket with getIncidentId(). Database lookups follow one pattern: a new DB, a
 * connection from it, ConsultasNAOS queries, and freeConnection in a finally block, with
 * exceptions logged and defaults kept.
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
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import v2.calculos.CalculaEnvioSMSTicket;

/**
 * Each hook branches on the task or transition name it receives, by exact name or by substrings
 * such as F1T1 or F1F6, and acts only on fields whose names match exactly, accents and case
 * included.
 */
public class INREP1_0 extends DataTaskExternalPlus{
	
	/**
	 * Static, so one logger serves every instance of the class.
	 */
	private static Log log = LogFactory.getLog(INREP1_0.class);

	
	public INREP1_0() {
		super();
	}
	
	/**
	 * Método que calcula la prioridad de un componente de servicio
	 * @param criticidad
	 * @param severidad
	 * @return
	 */
	public String calculaPrioridad(String criticidad, String severidad)
	{
		// Maps criticality and severity to a priority with a fixed three-by-three table, comparing
		// case-insensitively but always returning the capitalised words. For example, Baja with
		// Alta gives Media, while Alta with Baja gives Baja. Any pair outside Alta, Media and
		// Baja, such as Crítica, falls through every branch and returns the empty string. A null
		// criticidad throws NullPointerException at the first comparison, whereas a null severidad
		// just fails every test.
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
	
		String prioridad = "";
		if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta")) 
		{
			prioridad = "Alta";
		} 
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media"))
		{
			prioridad = "Media";		
		} 
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja")) 
		{
			prioridad = "Baja";
		} 
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta")) 
		{
			prioridad = "Alta";
		} 
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media")) 
		{
			prioridad = "Media";
		} 
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja")) 
		{
			prioridad = "Baja";
		}
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta")) 
		{
			prioridad = "Media";
		} 
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media")) 
		{
			prioridad = "Baja";
		} 
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja")) 
		{
			prioridad = "Baja";
		}
		
		log.info("NAOSLOG : Prioridad del componente: "+prioridad);
		
		return prioridad;
	
	}
	

	/**
	 * Devuelve los parámetros a mostrar en la tarea indicada
	 */
	
	public List<DataTaskField> getParameters(String tarea) {
		
		// Builds the ordered list of fields the form for the given task shows. Each block scans
		// every incident field for one exact name and appends it after setting its flags, so the
		// list order follows the blocks and a name that is not present is left out. The three task
		// tests are separate if statements, so a name matching more than one appends the fields of
		// each, and any other task returns an empty list. tiempoResolucion and tiempoRespuesta
		// never change, so the F1T1 prefill path writes empty strings into both provider-time
		// fields.
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
		String tiempoResolucion = "";
		String tiempoRespuesta = "";
		
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		
		//Asignamos a la lista de componentes de servicio los componentes a los que tiene visibilidad el usuario contacto
		if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))
		{
			log.info("NAOSLOG : Entramos en la tarea registro de datos");
			
			// freeConnection in the finally block runs even when getConnection itself throws, in
			// which case it receives the null set here.
			DB db = null;
			Connection conexion = null;
			db = new DB();
			
			List<ItemDataTaskField> listaComponentesAnadidos=new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio=new ArrayList<Componente>();
			
			// Starts true and is cleared only after the component query returns, so any exception
			// leaves it true; it later decides whether an empty list also disables the field.
			boolean errorComponentes = true;
			try{
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				// If the query throws, the list stays the empty list created above and the
				// empty-list branch is used, without disabling the field. The null check below
				// covers a query that returns null.
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(),conexion) ;
				errorComponentes = false;
				
			}
			catch(Exception e)
			{
				log.error("Error en getParameters",e);
			}
			finally{	
				db.freeConnection(conexion);
			}
			

			
			// A null or empty result goes to the else branch. With three components, the loop
			// below builds three items and makes one addElementToList call per name.
			if (listaComponentesServicio!=null && listaComponentesServicio.size()>0)
			{	
			
				for(DataTaskField d:getIncidentParams())
				{			
					if (d.getName().equals("Componentes del Servicio")) 
					{
						
						for(Componente c: listaComponentesServicio)
						{
							
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
							listaComponentesAnadidos.add(item);
							log.info("Componente a añadir:"+ c.getNombre());
							try 
							{
								// Each component is added to the list of this field for this
								// incident; a failure is logged and the loop continues with the
								// next component, so the offered list can hold fewer items than
								// the query returned.
								iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
							} 
							catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
								e.printStackTrace();
							}
						
						}
						// Set after the loop, so the field is required no matter how many items
						// were added successfully.
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}				
			}
			else
			{
				for(DataTaskField d:getIncidentParams())
				{			
					if (d.getName().equals("Componentes del Servicio")) 
					{
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
						d.setMandatory(true);
						// Without visible components the field is mandatory but disabled (not when
						// the query failed). saveTask refuses to finish registration when the field
						// holds "Sin Componentes".
						d.setDisabled(!errorComponentes);
						LISTA_PARAM.add(d);
					}
				}
			}
			
			//SEVERIDAD
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Severidad")) 
				{
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//CODIGO COMP. SERVICIO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Código Interno Componente de Servicio")) 
				{	
				
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//ENCOMIENDA
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Encomienda")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//CRITICIDAD
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Criticidad")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//PRIORIDAD
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Prioridad")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//ENTORNO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Entorno")) 
				{
					// Entorno is overwritten with Producción every time the registration form is
					// built, replacing any earlier value.
					d.setValue("Producción");
					LISTA_PARAM.add(d);
				}
			}
			
			//CODIGO GP
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Codigo GP")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//GENERA GP
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Genera GP")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//GP SOLUCIONADO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("GP Solucionado")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//CODIGO RFC
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Codigo RFC")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//GENERA RFC
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Genera RFC")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//RFC IMPLEMENTADA
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("RFC Implementada")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//MASIVA
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Masiva")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//INCIDENCIA REITERATIVA
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Incidencia Reiterativa")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//AFECTA SEGURIDAD
			for(DataTaskField d:getIncidentParams())
			{
				// Added without flag changes, so it keeps whatever mandatory or disabled state it
				// already had.
				if (d.getName().equals("Afecta Seguridad")) 
				{
					LISTA_PARAM.add(d);
				}
			}
			
			//CATEGORIZACION
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Categorización Resolucion")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//ENTORNO TECNOLÓGICO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Entorno Tecnológico")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//CLASIFICACION PROVEEDOR
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Clasificación Proveedor")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//FECHA RESOLUCION PROVEEDOR
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Fecha Resolución Proveedor")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//RECATEGORIZADO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Recategorizado")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//MOTIVO RECATEGORIZADO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Motivo recategorizado")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
		}
		
		//Propiedades para el PRE_HITO_F1T1
		if (tarea.contains("F1T1"))
		{
			// In tasks containing F1T1, the state of the component field decides between
			// prefilling the derived fields from the database and offering the component list
			// again.
			String SERVICIO="";
			String PRIORIDAD="";
			String CRITICIDAD="";			
			String Horario=null;
			//Recogo el valor servicio
			for(DataTaskField d:getIncidentParams())
			{
				// A missing field leaves SERVICIO as the empty string, which is not NULO and so
				// takes the prefill path; only a null value selects the component list. A value
				// that is not a String would throw ClassCastException at the cast.
				if (d.getName().equals("Componentes del Servicio")) 
				{
					
					if (d.getValue()==null)
						SERVICIO="NULO";
					else
						SERVICIO = (String)d.getValue();
					
				}				
			}
			
			//Si el servicio no está vacío...obtengo criticidad, encomienda y código del componente
			if(!SERVICIO.equalsIgnoreCase("NULO"))
			{
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
				
				//OBTENER CRITICIDAD
				String criticidad = "";
				String encomienda = "";
				String codigoComponente = "";
				// Becomes true only if criticidad, encomienda and the component code were all
				// fetched without exception. If any query throws, none of the three values is
				// written below and those fields keep their earlier contents, even when an earlier
				// query in the chain succeeded.
				boolean consultaCorrecta = false;

				DB db = null;
				Connection conexion = null;
				db = new DB();			
								
				try
				{
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad=consultaNAOS.criticidad(getIncidentId(),conexion);
					
					conexion = db.getConnection();
										
					conexion = db.getConnection();
					encomienda=consultaNAOS.encomiendaServicio(getIncidentId(),conexion);
					
					conexion = db.getConnection();
					codigoComponente=consultaNAOS.componentesServicio(getIncidentId(),conexion);
					consultaCorrecta = true;
										
				}
				catch(Exception e)
				{
					log.error("Error en getParameters",e);
				}
				finally{	
					db.freeConnection(conexion);
				}		
					
				// Priority is not derived here: it is set to the empty string and written into the
				// Prioridad field below unconditionally, whether or not the queries succeeded.
				PRIORIDAD = "";
				CRITICIDAD = criticidad;
				
				//Horario del ticket: 12x5
				Horario = "12x5";
				
				log.info("NAOSLOG : Resultado. Servicio="+SERVICIO+" ; Version=TIRPORTV01 ; Prioridad="+PRIORIDAD+" ; Criticidad="+CRITICIDAD+" ; Horario="+Horario);
								
				//PROPIEDADES DE LA VENTANA
				for(DataTaskField d:getIncidentParams())
				{
					// In this path the component list is not reloaded; the field keeps its current
					// value and is only made required.
					if (d.getName().equals("Componentes del Servicio"))
					{
						
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					} 
				}
				
				//SEVERIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Severidad"))
					{
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//CODIGO COMP. SERVICIO
				for (DataTaskField d:getIncidentParams())
				{	
					if (d.getName().equals("Código Interno Componente de Servicio")) 
					{
						if (consultaCorrecta)
							d.setValue(codigoComponente);
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//ENCOMIENDA
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Encomienda")) 
					{
						if (consultaCorrecta)
							d.setValue(encomienda);
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//CRITICIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Criticidad"))
					{
						if (consultaCorrecta)
							d.setValue(CRITICIDAD);
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					} 
				}
				
				//PRIORIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Prioridad")) 
					{
						d.setValue(PRIORIDAD);
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//FECHA RESOLUCION
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Fecha Resolucion")) 
					{
						// Fecha Resolucion is cleared to null before being shown read-only.
						d.setValue(null);
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//TIEMPO RESPUESTA
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) 
					{
						d.setDisabled(true);
						d.setValue(tiempoRespuesta);
						LISTA_PARAM.add(d);
					}
				}
				
				//TIEMPO RESOLUCION
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) 
					{
						d.setDisabled(true);
						d.setValue(tiempoResolucion);						
						LISTA_PARAM.add(d);
					}
				}			
				
				//FECHA RESOLUCION PROVEEDOR
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Fecha Resolución Proveedor")) 
					{
											
					}
				}				
				
			}
			else
			{
				
				//OBTENER COMPONENTES DE SERVICIO		
				
				DB db = null;
				// Same component query as in registration but without an error flag, so after an
				// exception the list stays empty and the field below is disabled.
				Connection conexion = null;
				db = new DB();
				
				List<ItemDataTaskField> listaComponentesAnadidos=new ArrayList<ItemDataTaskField>();
				List<Componente> listaComponentesServicio=new ArrayList<Componente>();
				
				try{
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(), contactUser.getUserId(),conexion) ;
					
				}
				catch(Exception e)
				{
					log.error("Error en getParameters",e);
				}
				finally{	
					db.freeConnection(conexion);
				}
				

				
					log.info("Tamaño de la lista: "+listaComponentesServicio.size() );
				if (listaComponentesServicio!=null && listaComponentesServicio.size()>0)
				{	
				
					for(DataTaskField d:getIncidentParams())
					{			
						if (d.getName().equals("Componentes del Servicio")) 
						{
							
							for(Componente c: listaComponentesServicio)
							{
								
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: "+ c.getNombre());
								ItemDataTaskField item = new ItemDataTaskField(c.getNombre(),c.getNombre());
								listaComponentesAnadidos.add(item);
								log.info("Componente a añadir:"+ c.getNombre());
								try 
								{
									iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
								} 
								catch (ExternalClassServiceException e) {
									log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:"+e.toString());
									e.printStackTrace();
								}
							
							}
							d.setMandatory(true);
							LISTA_PARAM.add(d);
						}
					}				
				}
				else
				{
					for(DataTaskField d:getIncidentParams())
					{			
						if (d.getName().equals("Componentes del Servicio")) 
						{
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
							d.setMandatory(true);
							// Disabled unconditionally, unlike registration, where a failed query
							// leaves the field editable.
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}
					}
				}
				
				//SEVERIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Severidad")) 
					{
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//CODIGO COMP. SERVICIO
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Código Interno Componente de Servicio")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//ENCOMIENDA
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Encomienda")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//CRITICIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Criticidad")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//PRIORIDAD
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Prioridad")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//FECHA RESOLUCION
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Fecha Resolucion")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//TIEMPO RESPUESTA
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				//TIEMPO RESOLUCION
				for(DataTaskField d:getIncidentParams())
				{
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) 
					{
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
			}
		}
		
		// In provider-resolution tasks (names containing FFT1 or FGT1), Clasificación Proveedor
		// becomes the one required editable field, the others shown are read-only, and Fecha
		// Resolución Proveedor is cleared.
		if (tarea.contains("FFT1")||tarea.contains("FGT1"))
		{
			// FECHARES is read only to be logged; it changes no field.
			String FECHARES="";
			
			//Valor Fecha Resolucion Proveedor
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Fecha Resolución Proveedor")) 
				{
					
					if (d.getValue()==null)
						FECHARES="NULO";
					else
						FECHARES = (String)d.getValue();
				}				
			}
			log.info("Fecha Res "+FECHARES );
		
			//Clasificación Proveedor
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Clasificación Proveedor")) 
				{
					d.setMandatory(true);					
					LISTA_PARAM.add(d);
				}	
			}
			
			//COMPONENTE DE SERVICIO
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Componentes del Servicio")) 
				{
					d.setDisabled(true);					
					LISTA_PARAM.add(d);
				}
			}
			
			// Severidad
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Severidad")) 
				{		
					d.setDisabled(true);					
					LISTA_PARAM.add(d);
				}
			}	
			
			//Criticidad
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Criticidad")) 
				{
					d.setDisabled(true);					
					LISTA_PARAM.add(d);
				}	
			}
						
			//PRIORIDAD
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Prioridad")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}	
			
			//TIEMPO RESPUESTA
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) 
				{
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			//TIEMPO RESOLUCION
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) 
				{					
					d.setDisabled(true);					
					LISTA_PARAM.add(d);
				}
			}
			
			//FECHA RESOLUCION PROVEEDOR
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Fecha Resolución Proveedor")) 
				{					
					// Cleared to an empty string each time this form is built.
					d.setValue("");
					d.setDisabled(true);					
					LISTA_PARAM.add(d);
				}
			}			
		}		
		// Database failures do not stop the method; they only show up as fields without values or
		// as missing list items.
		return LISTA_PARAM;
	}
	
	
	/**
	 * POST TRANSICION
	 */
	public void postTransaction(String transicion) {
    	
    	// Runs after a transition. Names containing F1F6, F1F9, F1FC or F1FG, or exactly
    	// SDK_WFGEN_FRESOLUCION, may send an SMS; the second group sends a pending-information
    	// email. Because of the else-if, a name matching both groups takes only the first, and a
    	// name matching neither only produces the log lines.
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);

		String SERVICIO = "";
		String SEVERIDAD= "";
		String CRITICIDAD= "";
		
		
		if (transicion.contains("F1F6")|| transicion.contains("F1F9")|| transicion.contains("F1FC")||transicion.contains("F1FG")||transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
		{
			log.info (">>>>>>>>> VERIFICAMOS ENVIO SMS: ");
			Boolean ENVIAR = false;			
			
			//OBTENGO EL VALOR DEL CAMPO SMS ENVIADO
			String VALOR="";
			// SMS Enviado holds dash-separated parts, read below as sent flag, criticality,
			// priority and number. A null value skips the SMS entirely, and a missing field leaves
			// VALOR empty, which yields no tokens and so no SMS.
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("SMS Enviado")) 
				{
					if (d.getValue()==null)
						VALOR="NULO";
					else 
						VALOR =(String)d.getValue();		
				}
			}
			
			
			if(!VALOR.equalsIgnoreCase("NULO"))
			{
				 // StringTokenizer drops empty tokens, so a leading or doubled dash shifts the
				 // parts left. NO--Alta-Alta gives CRI Alta and PRI Alta, while -Alta-Alta gives
				 // SMS Alta, CRI Alta and PRI empty.
				 StringTokenizer st = new StringTokenizer(VALOR,"-");
				 int numero=1;
				 String SMS="";
				 String CRI="";
				 String PRI="";
				 String NUM="";
				 
				 while (st.hasMoreTokens()) 
				 {
					
					 if(numero == 1)
					 {
						 SMS = st.nextToken(); 
						 log.info(">>>>>>>>"+SMS);
					 }
					 else if(numero == 2)
					 {
						 CRI = st.nextToken();
						 log.info(">>>>>>>>"+CRI);
					 }
					 else if(numero == 3)
					 {
						 PRI = st.nextToken();
						 log.info(">>>>>>>>"+PRI);
					 }
					 else if(numero ==4)
					 {
						 NUM = st.nextToken();
						 log.info(">>>>>>>>"+NUM);
					 }
					 
					 numero++;
				 }
				 
				 // Example: NO-Alta-Alta-1 on an F1F6 transition gives SMS NO with criticality and
				 // priority Alta, so ENVIAR becomes true; SI-Alta-Alta-1 leaves it false. For
				 // SDK_WFGEN_FRESOLUCION the sent flag is ignored, so SI-Alta-Alta-1 still passes.
				 // All comparisons ignore case.
				 if (!SMS.equalsIgnoreCase("SI") && CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")&& !transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
				 {
					 ENVIAR=true;
				 }
				 else if (CRI.equalsIgnoreCase("Alta") && PRI.equalsIgnoreCase("Alta")&& transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION"))
				 {
					 ENVIAR=true;
				 }
			}
			
			if (ENVIAR)
			{	
				SERVICIO = "";
		    	SEVERIDAD = "";
		    	String TELEFONOS = "";
		    	//Obtengo el servicio y Severidad
		    	
		    	
				for(DataTaskField d:getIncidentParams())
				{
					// The values are cast without a null check, so an empty field leaves SERVICIO
					// or SEVERIDAD null, and a null SERVICIO then appears as the text null in the
					// message.
					if (d.getName().equals("Componentes del Servicio")) 
					{						
						SERVICIO = (String)d.getValue();												
					}
					if (d.getName().equals("Severidad")) 
					{						
						SEVERIDAD = (String)d.getValue();												
					}	//SEVERIDAD
				}	
		    	
		    	//OBTENER CRITICIDAD
				String criticidad = "";
				String telefonos = "";
				

				DB db = null;
				Connection conexion = null;
				db = new DB();			
								
				try
				{
					// If either query throws, criticidad and telefonos keep their empty defaults
					// and the SMS decision below is made with them.
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad=consultaNAOS.criticidad(getIncidentId(),conexion);
					
					conexion = db.getConnection();
					
					telefonos=consultaNAOS.telefonoComponente(getIncidentId(),conexion);
					
				}
				catch(Exception e)
				{
					log.error("Error en getParameters",e);
				}
				finally{	
					db.freeConnection(conexion);
				}		
				
				
				
				CRITICIDAD = criticidad;
				TELEFONOS = telefonos;
				
				log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);	
				
		    	log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+CRITICIDAD+" ; Severidad: "+SEVERIDAD);
				//Se verifica si se debe enviar SMS
			
		    	if (CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD, SEVERIDAD, "Incidencia"))
		    	{
		    		log.info("NAOSLOG : Enviar SMS");
		     
		    		// The message states Prioridad: Alta as fixed text, matching the tests above,
		    		// which require priority Alta. It goes to the phone data returned by
		    		// telefonoComponente, passed on as a single string.
		    		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: "+getIncidentId()+", Prioridad: Alta, Servicio: "+SERVICIO +". ";
		    		PasarelaSms.enviaNotificacionesSms(texto+"Mas información en el tique.", TELEFONOS);
		   	
		    	}
		    	else
		    	{
		    		log.info("NAOSLOG : NO Enviar SMS");		    		
		    	}				
			}
		}
		else if (transicion.contains("F1F2")|| transicion.contains("F6F8")|| transicion.contains("F9FB")||transicion.contains("FCFE")||transicion.contains("FHFS")
				|| transicion.contains("FIFS")||transicion.contains("FJFL")||transicion.contains("FKFL"))
		{
			log.info (">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
			
			// Recipients are the ticket creator's address and then the contact email; the body
			// carries the ticket id.
			String tituloCorreo = "Pendiente Informacion";
			List<String> listaDistribucion = new ArrayList<String>();
			listaDistribucion.add(getCreatedUser().getMail());		
			
			listaDistribucion.add(getContactEmail());
			String contenidoCorreo = "Tiene pendiente el tique NAOS : " + getIncidentId()+ "\n"+ "\n"+ "\n"
										+ "Pongase en contacto con el servicio de CAU a través del mail" + "to:soporte@helpdesk.example" + "\n" + "\n"
										+ "O a través del teléfono: 555000" ; 

			//Call sendNotification from the service.
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> COMIENZA EL ENVIO DE NOTIFICACION");
			// No try block surrounds this call, so an exception from the notification service
			// leaves the method before the final log line.
			getINotificationExternalService().sendNotification(listaDistribucion, tituloCorreo, contenidoCorreo);
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>> NOTIFICACION ENVIADA");
				
				
			
		}	
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");		
	}
	
	
	/**
	 * PRE-TRANSICION
	 */
	public boolean preTransaction(String transicion) {
    	
    	// Runs the checks in order. Each failing check calls setOutputText and sets RESULTADO to
    	// false, and a later failing check calls setOutputText again with its own message. Only
    	// null values count as empty, so an empty string passes, and a field absent from the
    	// incident params also passes. The final Servicio and Severidad check runs only if nothing
    	// before it failed.
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: "+transicion);
    	Boolean RESULTADO = true;  
    	
    	// Exact names, compared case-insensitively: RESOLUCION or TRAMITAR.
    	if(transicion.equalsIgnoreCase("RESOLUCION")||transicion.equalsIgnoreCase("TRAMITAR"))
    	{
	    	//Verifico que no esté vacío: Motivo recategorizado
    		Boolean CIERRE = false;
    		
    		for(DataTaskField d:getIncidentParams())
			{				
    			if (d.getName().equals("Motivo recategorizado"))
    			{
    				if (d.getValue()==null)
    				{
    					CIERRE = true;
    				}	    				
    			}
			}		
	    	
	    	if (CIERRE)
	    	{
	    		setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
	    		RESULTADO = false;  
	    	}
    	}
    	
    	
    	// Transitions containing FFFH, FFFI, FGFK or FGFJ need Clasificación Proveedor, the field
    	// made mandatory in the FFT1 and FGT1 forms of getParameters.
    	if (transicion.contains("FFFH")|| transicion.contains("FFFI")|| transicion.contains("FGFK")||transicion.contains("FGFJ"))
		{
    		//Verifico que no esté vacío: "CLASIFICACIÓN PROVEEDOR"
    		Boolean CIERRE = false;
    		for(DataTaskField d:getIncidentParams())
			{				
    			if (d.getName().equals("Clasificación Proveedor"))
    			{
    				if (d.getValue()==null)
    				{
    					CIERRE = true;
    				}	    				
    			}				
			}
	    	if (CIERRE)
	    	{	    		
	    		setOutputText("Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
	    		RESULTADO = false;  
	    	}
		}
    	
    	// SDK_WFGEN_FRESOLUCION matches both this block and the final check below; the final check
    	// only runs if this one passes.
    	if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")||transicion.contains("FHFM")||transicion.contains("F6FM")||transicion.contains("FIFM")
    			||transicion.contains("FKFN")||transicion.contains("FJFN")||transicion.contains("FCFN")||transicion.contains("F9FN"))
		{
    		//Verifico que no esté vacío: "Categorización Resolucion"
    		Boolean CIERRE = false;
    		for(DataTaskField d:getIncidentParams())
			{				
    			if (d.getName().equals("Categorización Resolucion"))
    			{
    				if (d.getValue()==null)
    				{
    					CIERRE = true;
    				}	    				
    			}				
			}			
	    	if (CIERRE)
	    	{
	    		setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
	    		RESULTADO = false;  
	    	}
		}    	
    	
    	
    	// Example: a transition containing SD_ with Severidad null gets the Servicio-and-Severidad
    	// message and returns false; with both values set, the empty branch leaves RESULTADO true.
    	if (RESULTADO&&(transicion.contains("SD_")||transicion.contains("SDK_WFGEN_FRESOLUCION")))
    	{
        	//Verifico que los campos SERVICIO Y SEVERIDAD no estén vacío
	    	String SERVICIO="";
			String SEVERIDAD="";
			
			//OBTENER LOS VALORES
			for(DataTaskField d:getIncidentParams())
			{
				
				if (d.getName().equals("Componentes del Servicio")) 
				{					
					if (d.getValue()==null)
						SERVICIO="NULO";				
					else
						SERVICIO = (String)d.getValue();
				}																				
				
				if (d.getName().equals("Severidad")) 
				{					
					if (d.getValue()==null)
						SEVERIDAD="NULO";				
					else
						SEVERIDAD = (String)d.getValue();				
				}
			}
			
			if (!SERVICIO.equalsIgnoreCase("NULO")&&!SEVERIDAD.equalsIgnoreCase("NULO"))
			{
				
			}
			else
			{
				
				setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info (">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}      		
    	}
			
    	
    	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
    	 
        return RESULTADO;
	}
	
	 /**
	  * Validates a save for the given task and returns false, with an output text, to refuse it.
	  * For names containing F1T1 it refetches criticality and the component code from the database
	  * and refuses the save when either differs from the value stored in the form, asking the user
	  * to verify the data. For the registration task it refuses a ticket whose component is Sin
	  * Componentes. Field values are read from getIncidentParams().
	  */
	 public boolean saveTask(String tarea, List<DataTaskField> campos) 
	 {
		 log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea"  + tarea);		

		Boolean RESULTADO = true;
		Boolean RESULTADO2= true;
		
		
		 if (tarea.contains("F1T1"))
		 {
			 if (!RESULTADO)				 
			 {
				 return RESULTADO;
			 }

			String SERVICIO ="";
			String SEVERIDAD = "";
			String CATEGORIA = "";
			
			String CATEGORIANEW = "";
			
			String PRIORIDADNEW = "";
			String PRIORIDADOLD = "";
			String CRITICIDADNEW ="NULO";
			String CRITICIDADOLD = "";
			
			String CODIGOOLD = "";
			String CODIGONEW = "";
			
			for(DataTaskField d:getIncidentParams())
			{
				
				if (d.getName().equals("Componentes del Servicio")) 
				{					
					if (d.getValue()==null)
						SERVICIO="NULO";				
					else
						SERVICIO = (String)d.getValue();
				}						
				
				if (d.getName().equals("Categoría de petición")) 
				{						
					if (d.getValue()==null)
						CATEGORIA="NULO";				
					else
						CATEGORIA = (String)d.getValue();				
				}
				
				if (d.getName().equals("Severidad")) 
				{					
					if (d.getValue()==null)
						SEVERIDAD="NULO";				
					else
						SEVERIDAD = (String)d.getValue();				
				}										
			}	
			
			//RECOGER LOS VALORES VIEJOS
			for(DataTaskField d:getIncidentParams())
			{
					// Old values are those currently held by the Criticidad, Prioridad and
					// component-code fields, with null recorded as NULO.
					if (d.getName().equals("Criticidad")) 
					{							
						if (d.getValue()==null)
							CRITICIDADOLD="NULO";								
						else
							CRITICIDADOLD = (String)d.getValue();				
					}						
					
					if (d.getName().equals("Prioridad")) 
					{							
						if (d.getValue()==null)
							PRIORIDADOLD="NULO";				
						else
							PRIORIDADOLD = (String)d.getValue();				
					}
					
					if (d.getName().equals("Código Interno Componente de Servicio")) 
					{							
						if (d.getValue()==null)
							CODIGOOLD="NULO";				
						else
							CODIGOOLD = (String)d.getValue();				
					}	
			}
			
			if (!RESULTADO2)				 
			{
				return RESULTADO2;
			}				
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);
			
			for(DataTaskField d:getIncidentParams())
			{
				if (d.getName().equals("Componentes del Servicio")) 
				{					
					if (d.getValue()==null)
						SERVICIO="NULO";				
					else
						SERVICIO = (String)d.getValue();
				}																				
				
				if (d.getName().equals("Severidad")) 
				{						
					if (d.getValue()==null)
						SEVERIDAD="NULO";				
					else
						SEVERIDAD = (String)d.getValue();				
				}
			}	
			
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+SERVICIO+"   "+SEVERIDAD);
			
			if (!SERVICIO.equalsIgnoreCase("NULO")&&!SEVERIDAD.equalsIgnoreCase("NULO"))
			{					
				String criticidad = "";
				String codigoComponente = "";
	
				PRIORIDADNEW = "NULO";
				
				log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");				
						
					
				//OBTENER CRITICIDAD
				
				DB db = null;
				Connection conexion = null;
				db = new DB();			
								
				try
				{
					// A query exception leaves criticidad or codigoComponente empty. The empty
					// string differs from any stored value and from NULO for a null field, so the
					// save is then refused.
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					criticidad=consultaNAOS.criticidad(getIncidentId(),conexion);
					
					conexion = db.getConnection();
					codigoComponente=consultaNAOS.componentesServicio(getIncidentId(),conexion);
										
				}
				catch(Exception e)
				{
					log.error("Error en getParameters",e);
				}
				finally{	
					db.freeConnection(conexion);
				}				
				
				CODIGONEW = codigoComponente;
				CRITICIDADNEW = criticidad;
				CATEGORIANEW = "NULO";
				
				// PRIORIDADNEW and PRIORIDADOLD, like CATEGORIANEW and CATEGORIA, now all equal
				// NULO, so only the criticality and the component code can make the comparison
				// below fail.
				PRIORIDADOLD = "NULO";
				CATEGORIA = "NULO";
		
							
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADOLD+"   "+PRIORIDADOLD+"   "+CATEGORIA+ " "+CODIGOOLD);		
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: "+CRITICIDADNEW+"   "+PRIORIDADNEW+"   "+CATEGORIANEW+ " "+CODIGONEW);		
				
				//SI CAMBIA ALGUNO DE LOS VALORES SE PIDE VERIFICAR LOS DATOS
				if(!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD))
				{
					// Example: stored Criticidad Media and code X while the queries return Alta
					// and X. Media differs from Alta, so the method returns false with this
					// message. Case is ignored, so alta against Alta passes.
					RESULTADO = false;
					setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
				}		

			}
			else 		
			{
				// Reached when either field is null. A missing field leaves its value empty rather
				// than NULO, which takes the branch above instead.
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}      		
			
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
      	
		 }	
		
		 // Only the exact marker Sin Componentes, in any case, blocks registration; a null
		 // component becomes NULO and passes here.
		 if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS"))	
		 {
			String COMPONENTE= ""; 
			 
			for(DataTaskField d:getIncidentParams())	
			{
				if(d.getName().equals("Componentes del Servicio"))
				{
					if (d.getValue()==null)
						COMPONENTE="NULO";										
					else
						COMPONENTE = (String)d.getValue();
				}								
				
			}
			
			if (COMPONENTE.equalsIgnoreCase("Sin Componentes"))
			{
				RESULTADO=false;
				setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
			}
			
			
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			
		}		
		 
		 // A task matching neither test is accepted, since RESULTADO starts true.
		 return RESULTADO;

	}

	
	
}
