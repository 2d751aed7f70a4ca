/*
 * Supplies the ticket-type logic that a workflow engine calls through DataTaskExternalPlus.
 * getParameters shapes each task form, preTransaction and saveTask can refuse a step by returning
 * false, and postTransaction runs side effects after one. Every method finds ticket fields by
 * scanning getIncidentParams() for exact display names and changes those same field objects, so a
 * renamed field drops out of the logic. The type TIPO is a local set to "Petición" in each method;
 * only the request catalogue read in getParameters replaces it with another type. comprobar, the
 * one-request-type check, is reused by all three validating methods, and refusals are reported
 * through setOutputText.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;
import componente.dao.Componente;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.dto.TechnicalCommentExtDTO;
import es.pelvovio.servicedesk.external.exception.ExternalClassServiceException;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.ItemDataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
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
 * Validations and helpers for a task of this type: checks the selected Petición fields and the
 * start time of a scheduled job, writes a date file and works out a priority.
 *
 * Builds, for each workflow task of a ticket, the list of fields the task form receives. It marks
 * which fields are mandatory or locked and fills in the computed ones. Fields are returned in the
 * order the loops append them.
 *
 * Pre-transaction hook for this workflow: field validation per transition plus HGP ticket creation
 * or reopening.
 *
 * Handles external workflow tasks, with the behaviour chosen by task name in saveTask. F1T1 tasks
 * recompute priority, criticality, category and component and compare them with the stored values.
 * Registration syncs a ticket in HGP. JPO-EN tasks send SMS notifications.
 */
public class PESPO1_0 extends DataTaskExternalPlus 
{
	/** Referencia a Logger */
	private static Log log = LogFactory.getLog(PESPO1_0.class);	
	
	/**
	 * Configuration loaded from ConfiguracionPortales.getPropiedades() just before the HGP calls
	 * in preTransaction and saveTask. It stays null until one of those paths runs, so any other
	 * method that reads it must load it first.
	 */
	PropiedadesPortales props = null;
	
	    /**
     * Comprueba que se ha seleccionado exactamente un tipo de Petici&oacute;n.
     * @return true si la comprobaci&oacute;n es correcta
     */
    public boolean comprobar(){
      	log.info("Entramos en el método comprobar");
        boolean RESULTADO=true;
        
        Boolean CIERRE=false;
        Boolean CIERRE2=false;
        Boolean CIERRE3=false;
        
       String TIPO="";
       // Number of request sub-type fields that hold a non-null, non-empty value. For the request
       // type, the rule further down accepts only a count of exactly one.
       int contador=0;
        
       // Fixed to "Petición"; this is what selects the request rule below, the one that sets
       // CIERRE2 and CIERRE3.
       TIPO = "Petición";  
        
       // Each loop scans every ticket field for one sub-type name, so two fields sharing a name
       // would both be counted. Together, the eight loops give the total number of selections.
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Proyectos TI" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Planificación Tecnológica" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Mantenimiento de CPD" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Gestión de las Comunicaciones y de la Seguridad" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Gestión de los Sistemas, Configuración y Mantenimientos" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Gestión de las Bases de Datos" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Gestión de las Aplicaciones" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }  
       
       for ( DataTaskField d : this.getIncidentParams() ) 
       {
           if ( d.getName().equals ( "Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)" ) && d.getValue()!=null && !d.getValue().equals("") )
        	   contador++;
       }
       
      log.info("NAOSLOG : Valor del contador" + contador);
       
        
      if(
      (TIPO.equalsIgnoreCase("Incidencia") || 
        TIPO.equalsIgnoreCase("Trabajo Programado") ||
        TIPO.equalsIgnoreCase("Documentación")||
        TIPO.equalsIgnoreCase("Reclamación") ||
        TIPO.equalsIgnoreCase("Consulta") 
       ) 
       && contador>0 ){
      
      	CIERRE=true;
      }
      	
      	
      // Worked cases: with no sub-type chosen the count is 0 and CIERRE2 is set; with one chosen
      // the check passes; with two chosen the count is 2 and both CIERRE2 and CIERRE3 are set, so
      // both messages below are issued and the "SOLO" one comes last.
      if( TIPO.equalsIgnoreCase("Petición")){
      	if (contador ==0 || contador>1)
      		CIERRE2 = true;
      	if (contador>1)
      		CIERRE3 = true;    		
      }
      	
      	
      	      	
        // Each failing flag sets the output text and clears RESULTADO. The flags are tested in
        // order, so when several fail the last matching message is the final setOutputText call.
        if(CIERRE){
            this.setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una Petición");
            RESULTADO=false;
        }
        
        if(CIERRE2){
            this.setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición");
            RESULTADO=false;
        }
        
        if(CIERRE3){
            this.setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición");
            RESULTADO=false;
        }
        		
        log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
        log.info("NAOSLOG : Salimos del método comprobar");
        // false means the form or transition must not proceed. getParameters, preTransaction and
        // saveTask all treat it as a refusal, and the message set above gives the reason.
        return RESULTADO;
    }
    
    
    
     /**
      * Validates the scheduled-job start fields. The start date must be present, and the start
      * time must be five-character text shaped like hh:mm within 00:00 to 23:59. Returns false
      * after setting an explanatory output text; getParameters and saveTask call it only for the
      * scheduled-job type.
      */
     public boolean comprobarCamposTrabajoProgramado(){
    		    	
    	log.info("NAOSLOG : Entramos en el método comprobar");
        boolean RESULTADO=true;
        
        Boolean CIERRE=false;
        Boolean CIERRE2=false;
        
        String HORAINICIO="";
                        		
		//Comprobamos si se añade un valor al campo obligatorio
		for ( DataTaskField d : this.getIncidentParams() ) 
       	{				
            // A missing start date only marks the form incomplete. The time check below still
            // runs, so both problems are found before the messages are set.
            if ( d.getName().equals ( "Trabajo Programado F. Inicio" )  && d.getValue()==null )
        	   CIERRE=true;        	           	   
        }
        
         for ( DataTaskField d : this.getIncidentParams() ) 
       	{				
	           if ( d.getName().equals ( "Trabajo Programado Hora inicio (hh:mm)" ) )
	           	{
	           	
	           		if(d.getValue()==null){
	           		
	           			// The "NULO" marker is set only on this null branch, so the text checks in
	           			// the else branch always see the real value.
	           			HORAINICIO = "NULO";
	           			
	           			CIERRE=true; 
	           		}
	           		else{
	           			
	           			// The value is cast to String, so the time field must carry text rather
	           			// than a time object.
	           			HORAINICIO = (String)d.getValue();         				
	           			
	           			log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: " + HORAINICIO);
	           			log.info("NAOSLOG : LONGITUD: " + HORAINICIO.length());
	           			
	           			if(!HORAINICIO.equals("NULO")){
	           				// Any length other than exactly five characters is a format error. The
	           				// break ends the scan at once, which also keeps the charAt calls below
	           				// from reading past a shorter string. Example: "9:30" has length 4 and
	           				// is refused.
	           				if(HORAINICIO.length() > 5 || HORAINICIO.length()< 5){
	           					CIERRE2 = true;
	           					break;
	           				};
	           				
	           				/*A partir de aquí se valida el campo*/
	           				char a=HORAINICIO.charAt(0);
	           				char b=HORAINICIO.charAt(1);
	           				char c=HORAINICIO.charAt(2);
	           				char e=HORAINICIO.charAt(3);
	           				
	           				// Worked cases: "23:59" passes. "24:00" fails because the first digit
	           				// is 2 and the second exceeds 3. "30:00" fails on the first digit.
	           				// "12:60" fails because the tens of minutes exceed 5. "12.30" fails on
	           				// the separator.
	           				if((a=='2' && b>'3') || a >'2')
	           					CIERRE2 = true;
	           					
	           				if(e>'5')
	           					CIERRE2 = true;
	           				
	           				if (c!=':')
	           					CIERRE2 = true;
	           				
	           				}
	           				
	           			  }	           				          			
	           			}
	           			
	           		}
        
        log.info("NAOSLOG : CIERRE: " + CIERRE.toString());
        log.info("NAOSLOG : CIERRE2: " + CIERRE2.toString());
        
             	    	
        if(CIERRE){
            this.setOutputText("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado");
            RESULTADO=false;
        }
        
        if(CIERRE2){
            this.setOutputText("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto");
            RESULTADO=false;
        }
        
         
       return RESULTADO;
	}  
	
	/**
	 * Writes the current time as Date.toString() text to a file whose name is the "ruta" property
	 * followed by the incident id. postTransaction calls it on transitions F1FG, FCFG and F6FF.
	 * The file is opened without append, so each call replaces the previous content. Failures are
	 * logged and swallowed, so the caller carries on regardless.
	 */
	public void EscribirFecha(){
		log.info("NAOSLOG : Entramos en método EscribirFecha");		
				
		FileWriter fichero = null;
        PrintWriter pw = null;
        
		try
		{
            String archivo2 = ConfiguracionPortales.getPropiedades().getProperty("ruta");
            
             log.info("RUTA DEL ARCHIVO:" + archivo2);
			// The name is a plain concatenation with no separator. A "ruta" value ending in
			// "fecha_" and incident 42 give "fecha_42", so the property must carry any directory
			// separator itself.
			fichero = new FileWriter(archivo2+java.lang.Long.toString(getIncidentId()));
            pw = new PrintWriter(fichero);
 
            Date fecha = new Date();            
            // The single line uses Date.toString() format: English day and month abbreviations,
            // the time, the zone abbreviation and the year last.
            pw.println(fecha.toString());
            
            
        } catch (Exception e) {
           log.error("Error escritura 1: " + e.toString());
           e.printStackTrace();
        } finally {
           // Aprovechamos el finally para 
           // asegurarnos que se cierra el fichero.
           try {
           // Both writers are closed in finally and null-checked, because a constructor that
           // failed leaves its variable null. Errors raised while closing are only logged.
           if (null != fichero)
              fichero.close();
           if (null != pw)
              pw.close();
           } catch (Exception e2) {
           		log.info("Error escritura 2: " + e2.toString());
              e2.printStackTrace();
           }
        }
		
		log.info("NAOSLOG : Salimos del método EscribirFecha");
	}
	
	/*
	 * Metodo utilizado para el cálculo de la prioridad del componente
	 * INPUT:Tipo de criticidad del componente
	 * INPUT:Tipo de severidad de componente
	 * return:Prioridad del componente
	 */
	public String calculaPrioridad(String criticidad, String severidad){
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		// Read as a rule, the table below works like this. For Alta and Media criticality the
		// priority equals the severity; Baja criticality lowers it one step and stops at Baja, so
		// Baja with Alta gives Media. Matching ignores case. Any pair outside the nine, such as an
		// empty criticality after a failed query, yields an empty string, and a null criticality
		// throws NullPointerException.
		String prioridad="";
		
		if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta")){
			prioridad="Alta";
		}
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media")){
			prioridad="Media";
		}
		else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja")){
			prioridad="Baja";
		}
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta")){
			prioridad="Alta";
		}
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media")){
			prioridad="Media";
		}
		else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja")){
			prioridad="Baja";
		}
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta")){
			prioridad="Media";
		}
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media")){
			prioridad="Baja";
		}
		else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja")){
			prioridad="Baja";
		}
		
		log.info("NAOSLOG : Prioridad del componente: " + prioridad);
		return prioridad;
		

	}

	/**
	 * Returns true when the start date, start time and resolution hours of the scheduled job all
	 * hold a value.
	 */
	private boolean camposTrabajoProgramadoInformados() {
		boolean fecha = false;
		boolean hora = false;
		boolean tiempo = false;
		// A single pass over the fields; if two fields share a name, the last one sets its flag.
		// getParameters calls this before parsing the scheduled start, so the Date, String and
		// Long values it casts there are known to be non-null.
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Trabajo Programado F. Inicio"))
				fecha = d.getValue() != null;
			if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)"))
				hora = d.getValue() != null;
			if (d.getName().equals("Trabajo Programado T. Resolución(horas)"))
				tiempo = d.getValue() != null;
		}
		return fecha && hora && tiempo;
	}

	/**
	 * Generar la lista con los parámetros a mostrar en cada tarea.
	 * @param tarea Nombre de la tarea
	 *@return La lista con los parámetros de la tarea
	 */


	public List<DataTaskField> getParameters(String tarea) {

		// Branches on the task name. The registration task, tasks containing F1T1, and tasks
		// containing FFT1 or FGT1 each build their own field list; a name matching none of them
		// yields an empty list. The fields appended are the objects from getIncidentParams(), so
		// the flags and values set here are the ones the form receives.
		log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);

		// RESULTADO holds the comprobar outcome and RESULTADO2 the scheduled-job check. Both start
		// true, so a check that is not run counts as passed when the F1T1 branch decides whether
		// to compute.
		boolean RESULTADO = true;
		boolean RESULTADO2 = true;
		
		String TIPO = "";
		String TIPOAUX = "";
		String PROYECTOSTI = "";
		String PLANIFICACION = "";
		String MANTENIMIENTO = "";
		String GESTIONCOM = "";
		String GESTIONSIST = "";
		String GESTIONBBDD = "";
		String GESTIONAPL = "";
		String GESTIONSERV = "";
		// Provider response and resolution times as text. They are filled from
		// CalculaHorasIncrementoTicket and written into the two provider time fields.
		String tiempoResolucion = "";
		String tiempoRespuesta = "";

		// The insertion order is the order the form receives. Nothing removes duplicates, so a
		// field appended by two blocks is listed twice.
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		
		// TIPO is fixed to "Petición" here, which sends the registration task into the request
		// branch below.
		TIPO = "Petición";
		
		if (TIPO.equalsIgnoreCase("Incidencia") && tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			
			log.info("NAOSLOG : Entramos en la tarea registro de datos");

			// Bloque que permite obtener la lista de componentes del servicio.
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			try {
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
						contactUser.getUserId(), conexion);
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

        	// Copiamos los componentes de servicio obtenidos de la consulta.
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Componentes del Servicio")) {
					for (Componente c : listaComponentesServicio) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
		                ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

		                listaComponentesAnadidos.add(item);
		                log.info("Componente a añadir:" + c.getNombre());
		                try {
		                	
		                	iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);
		                	
		                } catch (ExternalClassServiceException e) {
		                	log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
		                    e.printStackTrace();
		                }
						
					}
					d.setMandatory(true);
					LISTA_PARAM.add(d);
					
				}
			}
			
			// Cargamos el resto de parametros.

			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Severidad")) {
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Criticidad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Prioridad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Entorno")) {
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Codigo GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Genera GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("GP Solucionado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Codigo RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Genera RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("RFC Implementada")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Masiva")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Incidencia Reiterativa")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Afecta Seguridad")) {
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Categorización Resolucion")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Entorno Tecnológico")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Clasificaciónn Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolución Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}

			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Motivo recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}		
						
		} else if (TIPO.equalsIgnoreCase("Petición") && tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {
			
			// Registration form for requests. It offers the service components visible to the
			// contact user, keeps the request sub-type fields editable and shows the derived
			// fields locked.
			log.info("NAOSLOG : Entramos en la tarea registro de datos");

			// Bloque que permite obtener la lista de componentes del servicio.
			DB db = null;
			Connection conexion = null;
			db = new DB();
			List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
			List<Componente> listaComponentesServicio = new ArrayList<Componente>();
			// On failure the list stays empty and the empty-list branch below runs, without locking
			// the field; the connection is freed in finally either way.
			boolean errorComponentes = true;
			try {
				// obtenerComponentesDeServicio receives the incident id and the contact user's id,
				// so the list depends on whom the ticket is for. The connection is released in
				// finally even when the query throws.
				conexion = db.getConnection();
				ConsultasNAOS consultaNAOS = new ConsultasNAOS();
				listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
						contactUser.getUserId(), conexion);
				errorComponentes = false;
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);
			}

        	// Copiamos los componentes de servicio obtenidos de la consulta.
			if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						for (Componente c : listaComponentesServicio) {
							log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
							ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

							listaComponentesAnadidos.add(item);
							log.info("Componente a añadir:" + c.getNombre());
							try {

								iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);

							} catch (ExternalClassServiceException e) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
								e.printStackTrace();
							}

						}
						// Set once per matching field, after all items are pushed, so the field is
						// required whatever the component count.
						d.setMandatory(true);
						LISTA_PARAM.add(d);

					}
				}
			} else {
				// A null or empty component list leaves nothing to pick, so the field is locked
				// (unless the query failed) but kept mandatory.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Componentes del Servicio")) {
						log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
						d.setMandatory(true);
						d.setDisabled(!errorComponentes);
						LISTA_PARAM.add(d);
					}
				}

			}
			
			

			// Cargamos el resto de parametros.

			for (DataTaskField d : getIncidentParams()) {

				// Código Interno Componente de Servicio and Encomienda are shown locked here; the
				// F1T1 form fills them from the database.
				if (d.getName().equals("Código Interno Componente de Servicio")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Encomienda")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				// Severidad is the only input besides the component that is marked mandatory on
				// registration. Criticidad and Prioridad below are locked because F1T1 derives
				// them.
				if (d.getName().equals("Severidad")) {
					d.setMandatory(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				// The sub-type fields stay editable so that one can be chosen; saveTask checks the
				// choice with comprobar before the registration task completes.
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

				if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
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

				if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
					LISTA_PARAM.add(d);
				}
			}

			for (DataTaskField d : getIncidentParams()) {

				// Categoría de Petición is locked on registration; the F1T1 form later fills it
				// with the type from the request catalogue.
				if (d.getName().equals("Categoría de Petición")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Criticidad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Prioridad")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Entorno")) {
					// Entorno is forced to "Producción" every time this form is built, replacing
					// any earlier value, but it stays editable.
					d.setValue("Producción");
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Codigo GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Genera GP")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("GP Solucionado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Codigo RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Genera RFC")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("RFC Implementada")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Masiva")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Incidencia Reiterativa")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Afecta Seguridad")) {
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Categorización Resolucion")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Entorno Tecnológico")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Clasificaciónn Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolución Proveedor")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}

			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Motivo recategorizado")) {
					d.setDisabled(true);
					LISTA_PARAM.add(d);
				}
			}		
						
		}
		
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
			
			if(tarea.startsWith("JPO-EN1")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
				
			}

			
			
			if(tarea.startsWith("JPO-EN2")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Categorización Resolucion")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}
			
			
			if(tarea.startsWith("JPO-EN3")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 3 Otros")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
			}
			
			if(tarea.startsWith("JPO-EN4")) {
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 4 Otros")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")) {
						LISTA_PARAM.add(d);
					}
				}
				
			}
			
		}

	

		// Lógica según el tipo de ticket para la tarea F1T1.
		if (tarea.contains("F1T1")) {

			// F1T1 is the classification task. It validates the request choice, then either shows
			// the form without computing anything or computes criticality, priority, category and
			// deadlines.
			TIPO = "Petición";

			if(!TIPO.equalsIgnoreCase("NULO")) {
				for (DataTaskField d : getIncidentParams()) {
					// The hidden TipoAux field receives the current type text, here "Petición",
					// each time the form is built.
					if (d.getName().equals("TipoAux")) {
						TIPOAUX = TIPO;
						d.setValue(TIPOAUX);
					}

				}
			}
			
			log.info("NAOSLOG : VALOR DE TIPO AUXILIAR: " + TIPOAUX);
			
			if (TIPO.equals("Trabajo Programado")) {
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}
			
			// comprobar also sets the output text, so opening F1T1 with zero or several sub-types
			// chosen already shows the refusal message.
			RESULTADO = comprobar();
			
			if (RESULTADO2 == false && TIPO.equalsIgnoreCase("Trabajo Programado")) {
				
				log.info("NAOSLOG : Cargamos los parámetros por defecto para Trabajo Programado");
				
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
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Trabajo Programado F. Inicio")) {
						d.setValue(null);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
						d.setValue("");
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {
						Long l = (long) 0;
						d.setValue(l);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Escalado en Sandetel")) {
						d.setValue("");
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
			
						
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				
			}

			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

			// Lógica para el tipo de ticket petición.
			if (RESULTADO == false && TIPO.equals("Petición")) {
				
				
				// Invalid selection with the request type. The form is rebuilt without computing
				// anything. Prioridad, Fecha Resolucion and both provider times are emptied and
				// locked, so no value derived from an earlier selection remains.
				log.info("NAOSLOG : Cargamos los parámetros por defecto");
				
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
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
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
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						LISTA_PARAM.add(d);
					}
				}
				
				// Criticidad keeps its stored value and is locked; unlike Prioridad and the dates
				// below, it is not emptied.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Criticidad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setValue("");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
				
						
					}
				}
				
			}

			log.info("RESULTADO: " + RESULTADO);

			// Lógica para el resto de tipos de ticket.
			if (!RESULTADO && (TIPO.equals("Consulta") || TIPO.equals("Documentación") || TIPO.equals("Reclamación")
					|| TIPO.equals("Incidencia"))) {

				log.info("Cargamos los parámetros por defecto");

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
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Prioridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolucion")) {
						d.setDisabled(true);						
						LISTA_PARAM.add(d);
					}

				}
				
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
				
						
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setValue(null);
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}			}

			else if (RESULTADO && RESULTADO2) {

				// Both checks passed. Read the chosen component and severity, then compute the
				// derived fields; with no component chosen, the else branch at the end of this
				// block offers the component list instead.
				String SERVICIO = "";
				String SEVERIDAD = "";
				String PRIORIDAD = "";
				String CRITICIDAD = "";

				Date FECHA = null;
				Time HORA = null;
				Date FECHA2 = null;
				String Horario = null;
				String TEXTO_FECHA = "";

				int INCREMENTO = 0;
				int TRESPUESTA = 0;
				int TRESOLUCION = 0;

				ArrayList<Integer> resultados = new ArrayList<Integer>();

				for (DataTaskField d : getIncidentParams()) {

					// TIPO is reset to "Petición" on every field visited, so the catalogue lookup
					// further down always starts from the request type.
					TIPO = "Petición";
					

					if (d.getName().equals("Componentes del Servicio")) {
						if (d.getValue() == null) {
							SERVICIO = "NULO";
						} else {
							SERVICIO = (String) d.getValue();
						}

					}

					if (d.getName().equals("Severidad")) {
						if (d.getValue() == null) {
							SEVERIDAD = "NULO";
						} else {
							SEVERIDAD = (String) d.getValue();
						}
					}

				}

				log.info("SERVICIO: " + SERVICIO);
				log.info("SEVERIDAD: " + SEVERIDAD);

				// A null component was turned into "NULO" above; only a chosen component leads to
				// the computation.
				if (!SERVICIO.equalsIgnoreCase("NULO")) {

					// Caso de tipo de ticket Incidencia.
					if (TIPO.equalsIgnoreCase("Incidencia")) {

						String criticidad = "";
						String horario = "";

						// Lógica que permite obtener la criticidad y el horario del componente seleccionado desde la
						// base de datos.
						DB db = null;
						Connection conexion = null;
						db = new DB();
						try {
							conexion = db.getConnection();
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();
							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);

							conexion = db.getConnection();
							horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						PRIORIDAD = calculaPrioridad(criticidad, SEVERIDAD);

						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						CRITICIDAD = criticidad;

						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						Horario = horario;
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("Asociamos hora creacion de la incidencia WS: " + HORA);

						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket("Incidencia", PRIORIDAD,
								Horario);
						resultados = calculoi.obtieneIncremento(); // Esta función obtiene el incremento de horas del tipo
																	// de servicio que se esta tratando.

						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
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

						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
								FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
								HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH),
								FECHA1.get(Calendar.DAY_OF_MONTH), HORA1.get(Calendar.HOUR_OF_DAY),
								HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));

						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {
							RESOL1.add(Calendar.HOUR, INCREMENTO);
							FECHA2 = RESOL1.getTime();
							TEXTO_FECHA = FECHA2.toString();

							RESOL2.add(Calendar.HOUR, TRESOLUCION);

						} else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();

						} else {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);
							TEXTO_FECHA = FECHA2.toString();

						}

						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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

								d.setValue(TEXTO_FECHA);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}

					}
					// Caso de tipo de ticket Petición.
					else if (TIPO.equalsIgnoreCase("Petición")) {

						// PETICION ends up holding the chosen request sub-type value, which is the
						// key looked up in the request catalogue below.
						String PETICION = "";
						
						Boolean RESULTADOPETICION = true;
						
						// Re-runs the same selection check used above. A failure here takes the
						// else branch further down, which lists the fields with empty computed
						// values.
						RESULTADOPETICION = comprobar();
						
						log.info("NAOSLOG : RESULTADO DENTRO DE Petición: " + RESULTADOPETICION);

						log.info("NAOSLOG : PETICION: " + PETICION);
						log.info("NAOSLOG : TIPO: " + TIPO);
						
						if (RESULTADOPETICION == true) {


						// Recorremos los campos de la lista de parámetros.
						for (DataTaskField d : getIncidentParams()) {
							// Unlike comprobar, any non-null value here assigns PETICION, so the
							// field latest in list order with a non-null value wins. Once
							// comprobar has passed, exactly one sub-type holds non-empty text.
							if (d.getName().equals("Pet. Proyectos TI")) {

								if (d.getValue() == null) {
									PROYECTOSTI = "NULO";
								} else {
									PROYECTOSTI = (String) d.getValue();
									PETICION = PROYECTOSTI;

								}
							}
							
							if (d.getName().equals("Pet. Planificación Tecnológica")) {

								if (d.getValue() == null) {
									PLANIFICACION = "NULO";
								} else {
									PLANIFICACION = (String) d.getValue();

									PETICION = PLANIFICACION;
								}
							}
							
							if (d.getName().equals("Pet. Mantenimiento de CPD")) {

								if (d.getValue() == null) {
									MANTENIMIENTO = "NULO";
								} else {
									MANTENIMIENTO = (String) d.getValue();

									PETICION = MANTENIMIENTO;
								}
							}
							
							if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {

								if (d.getValue() == null) {
									GESTIONCOM = "NULO";
								} else {
									GESTIONCOM = (String) d.getValue();

									PETICION = GESTIONCOM;
								}
							}
							
							if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {

								if (d.getValue() == null) {
									GESTIONSIST = "NULO";
								} else {
									GESTIONSIST = (String) d.getValue();

									PETICION = GESTIONSIST;
								}
							}
							
							if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {

								if (d.getValue() == null) {
									GESTIONBBDD = "NULO";
								} else {
									GESTIONBBDD = (String) d.getValue();

									PETICION = GESTIONBBDD;
								}
							}
							
							if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {

								if (d.getValue() == null) {
									GESTIONAPL = "NULO";
								} else {
									GESTIONAPL = (String) d.getValue();

									PETICION = GESTIONAPL;
								}
							}
							
							if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {

								if (d.getValue() == null) {
									GESTIONSERV = "NULO";
								} else {
									GESTIONSERV = (String) d.getValue();

									PETICION = GESTIONSERV;
								}
							}

						}

	
						// The catalogue comes from LeerFichero. If its file is missing the list
						// stays empty, PRIORIDAD stays empty and TIPO stays "Petición".
						ArrayList<Peticion> peticiones = new ArrayList<Peticion>();
						
						// Creación de objeto de la clase LeerFichero encargada de leer las peticiones configuradas.
						LeerFichero lee = new LeerFichero();

						try {
							peticiones = lee.devolverTodasPeticiones();
						} catch (FileNotFoundException e) {
							log.error("Error: " + e.toString());
							e.printStackTrace();
						}

						log.info("NAOSLOG : Tamaño de la lista de peticiones: " + peticiones.size());

						// Recorremos toda la lista de objetos para comprobar los datos del ticket según el tipo de petición.
						for (Peticion peticion : peticiones) {
							// A match copies the catalogue entry's priority and request type. TIPO
							// now holds that type; it is written to Categoría de Petición and also
							// selects the type blocks further down. If several entries share the
							// name, the last one wins.
							if (peticion.getNombre().equalsIgnoreCase(PETICION)) {
								PRIORIDAD = peticion.getPrioridad();
								TIPO = peticion.getTipoPeticion();
							}
						}

						// Obtenemos encomienda, código de componente y criticidad desde la base de datos.
						String codigoComponente = "";
						String encomienda = "";
						String criticidad = "";
						// Becomes true only when all three queries return, so a failed lookup
						// leaves the stored Código, Encomienda and Criticidad values in place
						// instead of blanking them.
						boolean consultasCompletas = false;

						DB db = null;
						Connection conexion = null;
						db = new DB();
						try {
							conexion = db.getConnection();
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();
							// encomiendaServicio, componentesServicio and criticidad each look up
							// one derived value for this incident. Their results fill Encomienda,
							// Código Interno Componente de Servicio and Criticidad below.
							encomienda = consultaNAOS.encomiendaServicio(getIncidentId(), conexion);

							conexion = db.getConnection();
							codigoComponente = consultaNAOS.componentesServicio(getIncidentId(), conexion);

							conexion = db.getConnection();
							criticidad = consultaNAOS.criticidad(getIncidentId(), conexion);
							consultasCompletas = true;
						} catch (Exception e) {
							log.error("Error en getParameters", e);
						} finally {
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDAD);

						CRITICIDAD = criticidad;
						log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDAD);

						// Requests use the 12x5 schedule, so the deadline below comes from
						// CalculaIncremento.calculaIncremento counted under that schedule.
						Horario = "12x5";
						log.info("NAOSLOG : Horario del servicio: " + CRITICIDAD);

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=" + "INSTI00"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						
//						Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
								
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());
		
						// The creation day and the creation time come as separate values from
						// SDBDMetodoExterno.getDataIncident; they are combined into one instant
						// below.
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG :Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
						// obtieneIncremento must return at least three integers, read as the
						// increment, the response time and the resolution time, which the log
						// lines label as hours. The type passed is the catalogue type, so each
						// request category gets its own figures.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
						
						
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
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
						
						// Year, month and day come from the creation date, and hour, minute and
						// second from the creation time. For example, creation day D with time
						// 09:30:15 gives D at 09:30:15 as the starting point for the deadline.
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));														
						
						RESOL2.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));																
						
						
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {		

							RESOL1.add(Calendar.HOUR, INCREMENTO);					
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();							
							
							RESOL2.add(Calendar.HOUR, TRESOLUCION);
							
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							// calculaIncremento adds INCREMENTO hours to the start, counted under
							// the given schedule. The result goes to the form as Date.toString()
							// text, the same text later tasks read back from Fecha Resolucion.
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);								
							TEXTO_FECHA = FECHA2.toString();							
						}
						
						

						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

						// Field list for a valid request. Component and severity stay editable and
						// required, the sub-types stay editable, and every derived value is
						// written and locked.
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

							if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
								
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
								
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

							if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
								
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Código Interno Componente de Servicio")) {

								// The code, Encomienda and Criticidad values come from the
								// database lookups above (kept as stored when they fail) and are
								// shown locked, so they are not edited by hand.
								if (consultasCompletas) {
									d.setValue(codigoComponente);
								}

								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Encomienda")) {

								if (consultasCompletas) {
									d.setValue(encomienda);
								}

								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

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

								// The priority comes from the catalogue entry; with no match it is
								// written as empty text.
								d.setValue(PRIORIDAD);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Categoría de Petición")) {

								// Categoría de Petición receives the catalogue type; with no match
								// it stays "Petición".
								d.setValue(TIPO);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Fecha Resolucion")) {

								// Fecha Resolucion receives the deadline as Date.toString() text,
								// beginning with the English weekday abbreviation.
								d.setValue(TEXTO_FECHA);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								// Both provider times are written as plain integer text, such as
								// "8". FFT1 and FGT1 read the resolution value back with
								// Integer.parseInt.
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}

						// Si la comprobación de la petición falla se cargan los parámetros sin calcular.
						}else {
							
							// Selection failed. The fields are listed and the editable ones stay
							// editable. Criticidad, Prioridad, Fecha Resolucion and the provider
							// times receive the values still at their defaults, all empty text,
							// and Categoría de Petición receives "Petición".
							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Componentes del Servicio")) {

									d.setMandatory(true);

									LISTA_PARAM.add(d);
								}

							}
							
							
							for (DataTaskField d : getIncidentParams()) {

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

								if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
									
									LISTA_PARAM.add(d);
								}

							}
							
							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
									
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

								if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
									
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

								if (d.getName().equals("Categoría de Petición")) {

									d.setValue(TIPO);
									d.setDisabled(true);

									LISTA_PARAM.add(d);
								}

							}
							
							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Fecha Resolucion")) {

									d.setValue(TEXTO_FECHA);
									d.setDisabled(true);

									LISTA_PARAM.add(d);
								}

							}
							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
									d.setDisabled(true);
									d.setValue(tiempoRespuesta);
									LISTA_PARAM.add(d);
								}

							}

							for (DataTaskField d : getIncidentParams()) {

								if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
									d.setDisabled(true);
									d.setValue(tiempoResolucion);
									LISTA_PARAM.add(d);
								}

							}
							
							for (DataTaskField d : getIncidentParams()) {
								if (d.getName().equals("Fecha Resolución Proveedor")) {
						
									
								}
							}
							
						}
					}
					
					Date FECHAINICIO = null;
					String HORAINICIO = "";
					Long TIEMPORESOLUCION = null;
					
					// This is a separate if, not an else-if. When the request type read from the
					// configuration is Trabajo Programado (with its start and resolution fields
					// filled), Consulta, Documentación or Reclamación,
					// that block runs after the Petición block. It appends its own fields to the
					// same list, so a field can appear in it twice.
					if(TIPO.equalsIgnoreCase("Trabajo Programado") && camposTrabajoProgramadoInformados()) {
						 for (DataTaskField d : getIncidentParams()) {
							 
							 if(d.getName().equals("Trabajo Programado F. Inicio")) {							
								  if(d.getValue()== null) {									  
									  FECHAINICIO = null;
								  }else {								  
								  FECHAINICIO = (Date) d.getValue();
								  }
							 }
						 }
						 
						 for (DataTaskField d : getIncidentParams()) {
							 
							 if(d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {							
								  if(d.getValue()== null) {									  
									  HORAINICIO = null;
								  }else {								  
								  HORAINICIO = (String) d.getValue();
								  }
							 }
						 }
						 
						 for (DataTaskField d : getIncidentParams()) {
							 
							 if(d.getName().equals("Trabajo Programado T. Resolución(horas)")) {							
								  if(d.getValue()== null) {									  
									  TIEMPORESOLUCION = null;
								  }else {								  
								  TIEMPORESOLUCION = (Long) d.getValue();
								  }
							 }
						 }
						 
						 // camposTrabajoProgramadoInformados has already required all three
						 // values, so TIEMPORESOLUCION is set here. The casts above expect a Date,
						 // a String and a Long.
						 log.info("NAOSLOG : Tiempo de Resolucion= " + TIEMPORESOLUCION.toString());
						 
						 // Only the day part of the start date is kept; the time of day comes from
						 // the hh:mm field.
						 DateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd");
						 String convertido = fechaHora.format(FECHAINICIO);
						 log.info("NAOSLOG : Convertido= " + convertido);
					
						 // Joins the start day and the hh:mm text and appends seconds. For
						 // example, day D and "09:30" give "D 09:30:00", which the full pattern
						 // below parses.
						 String FECHAFINAL = convertido + " " + HORAINICIO.toString()  + ":00";
						 
						 log.info("NAOSLOG : Fecha de Inicio formateada= " + convertido);
						 
						 log.info("NAOSLOG : Fecha final= " + FECHAFINAL);
						 
						 DateFormat fechaHoraFinal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						 Date fechaFinal = null;
						try {
							fechaFinal = fechaHoraFinal.parse(FECHAFINAL);
						} catch (ParseException e) {
							e.printStackTrace();
						}						 
						 log.info("NAOSLOG : Fecha final formateada: " + fechaFinal);
						 // An hh:mm text that does not parse leaves fechaFinal null; the block is then skipped.
						 if (fechaFinal != null) {
						 
						 log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");

						 // Scheduled jobs get Alta priority, and the 24x7 schedule is set below,
						 // so the deadline is plain clock arithmetic.
						 PRIORIDAD = "Alta";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						// CalculaPrioridadTicket is built from the component, the fixed version
						// text "TIRPORTV01" and the severity; only its criticality is used here.
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "24x7";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
						// The increment for the scheduled type with Alta and 24x7. Its response
						// and resolution figures also fill the provider time fields below.
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
						
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						Calendar RESOL1 = Calendar.getInstance();
						RESOL1.setTime(fechaFinal);
						
						log.info("NAOSLOG : Fecha a la que sumar las horas=" + INCREMENTO + " horas");
						
						// The deadline counts the declared resolution hours plus the configured
						// increment. With T. Resolución 4 and INCREMENTO 2, a start at 09:30 gives
						// 15:30 the same day.
						int horasASumar = TIEMPORESOLUCION.intValue() + INCREMENTO;
					
						log.info("NAOSLOG : Horas a sumar: " + horasASumar);
				
						// Alta with 24x7 adds the hours straight onto the calendar, nights and
						// weekends included. Calendar rolls the day over, so 20:00 plus 6 hours
						// gives 02:00 the next day.
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {							
							
							RESOL1.add(Calendar.HOUR,horasASumar);
														
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();									
														
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							
							FECHA = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, "12x5");								
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), horasASumar, Horario);								
							TEXTO_FECHA = FECHA2.toString();																	
						}
						

						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

						// The scheduled-job list leaves out the component field, which the request
						// block has already listed.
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

								d.setValue(TEXTO_FECHA);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						// The scheduled-job fields are listed again as they are, without locking,
						// so they stay editable.
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Trabajo Programado F. Inicio")) {
					
								LISTA_PARAM.add(d);
								
							}
							
							
						}
						
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Trabajo Programado Hora inicio (hh:mm)")) {
					
								LISTA_PARAM.add(d);
							}						
						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Trabajo Programado T. Resolución(horas)")) {								
								LISTA_PARAM.add(d);							
							}
						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Escalado en Sandetel")) {			
								LISTA_PARAM.add(d);						
							}
						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}			
						}
						
					}

					// Catalogue type Consulta: a fixed Baja priority and the 12x5 schedule. The
					// deadline is counted from the creation instant, as in the request block.
					if (TIPO.equalsIgnoreCase("Consulta")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						PRIORIDAD = "Baja";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						// Obtenemos la fecha y la hora de creación de la incidencia desde la base de datos.
						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						// Consulta counts from the ticket's creation instant, rebuilt from its
						// date and time as in the request block.
						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
						
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						Calendar RESOL1 = Calendar.getInstance();

						Calendar FECHA1 = Calendar.getInstance();
						FECHA1.setTime(FECHA);
						
						Calendar HORA1 = Calendar.getInstance();
						HORA1.setTime(HORA);
						
						RESOL1.set(FECHA1.get(Calendar.YEAR), FECHA1.get(Calendar.MONTH), FECHA1.get(Calendar.DAY_OF_MONTH),
								HORA1.get(Calendar.HOUR_OF_DAY), HORA1.get(Calendar.MINUTE), HORA1.get(Calendar.SECOND));														
						
						
				
						if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {		

							RESOL1.add(Calendar.HOUR, INCREMENTO);					
							FECHA2 = RESOL1.getTime();							
							TEXTO_FECHA = FECHA2.toString();							
															
							
						}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, "12x5");								
							TEXTO_FECHA = FECHA2.toString();
							
						}else {
							// Under 12x5 the increment is counted by
							// CalculaIncremento.calculaIncremento rather than added directly to
							// the calendar.
							FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), INCREMENTO, Horario);								
							TEXTO_FECHA = FECHA2.toString();																	
						}
						
						
						log.info("Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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

								d.setValue(TEXTO_FECHA);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}
						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}												
					}

					// Documentación computes the provider times but no deadline. TEXTO_FECHA is
					// only logged here, and Fecha Resolucion below is set to null.
					if (TIPO.equalsIgnoreCase("Documentación")) {
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						PRIORIDAD = "Baja";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

						SDBDCargaIncidencia InformacionBD = SDBDMetodoExterno.getDataIncident(getIncidentId());

						FECHA = InformacionBD.getFechaCreacion();
						HORA = InformacionBD.getHoraCreacion();

						log.info("NAOSLOG : Asociamos fecha creacion de la incidencia WS: " + FECHA);
						log.info("NAOSLOG : Asociamos hora creacion de la incidencia WS: " + HORA);
						
						log.info("NAOSLOG : Llamada a CalculaHorasIncrementoTicket");
						log.info("NAOSLOG : Tipo de Ticket"+TIPO);
						
						CalculaHorasIncrementoTicket calculoi = new CalculaHorasIncrementoTicket(TIPO, PRIORIDAD, Horario);
						
						resultados = calculoi.obtieneIncremento();
						INCREMENTO = resultados.get(0);
						TRESPUESTA = resultados.get(1);
						TRESOLUCION = resultados.get(2);

						tiempoRespuesta = Integer.toString(TRESPUESTA);
						tiempoResolucion = Integer.toString(TRESOLUCION);

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Respuesta=" + TRESPUESTA + " horas");
						log.info("NAOSLOG : Resultado. Tiempo de Resolución=" + TRESOLUCION + " horas");
						
						log.info("NAOSLOG : Llamada a CalculaTipoTicket");

						log.info("NAOSLOG : Resultado. Incremento=" + INCREMENTO + " horas");

						log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);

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

								// Setting null clears any deadline left from an earlier
								// computation of this form.
								d.setValue(null);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}												
					}

					// Reclamación sets an empty priority and computes no times of its own. The
					// provider times written below are the ones the request block computed with
					// this type.
					if (TIPO.equalsIgnoreCase("Reclamación")) {

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						
						PRIORIDAD = "";
						
						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CalculaPrioridadTicket calculop = new CalculaPrioridadTicket(SERVICIO, "TIRPORTV01", SEVERIDAD);
						CRITICIDAD = calculop.obtieneCriticidad(); // Esta función obtiene la criticidad del servicio con el que se esta tratando.
						
						Horario = "12x5";

						log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version=TIRPORTV01"
								+ " ; Prioridad=" + PRIORIDAD + " ; Criticidad=" + CRITICIDAD + " ; Horario=" + Horario);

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

								d.setValue(null);
								d.setDisabled(true);

								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
								d.setDisabled(true);
								d.setValue(tiempoRespuesta);
								LISTA_PARAM.add(d);
							}

						}

						for (DataTaskField d : getIncidentParams()) {

							if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
								d.setDisabled(true);
								d.setValue(tiempoResolucion);
								LISTA_PARAM.add(d);
							}

						}
						
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Fecha Resolución Proveedor")) {
					
								
							}
						}										
					}
				}
				
				else {

					// Obtenemos los componentes del servicio.
					DB db = null;
					// No component chosen yet. The component list is offered again, and the other
					// fields are listed with the derived ones locked.
					Connection conexion = null;
					db = new DB();
					List<ItemDataTaskField> listaComponentesAnadidos = new ArrayList<ItemDataTaskField>();
					List<Componente> listaComponentesServicio = new ArrayList<Componente>();
					try {
						conexion = db.getConnection();
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						listaComponentesServicio = consultaNAOS.obtenerComponentesDeServicio(getIncidentId(),
								contactUser.getUserId(), conexion);
					} catch (Exception e) {
						log.error("Error en getParameters", e);
					} finally {
						db.freeConnection(conexion);
					}

					log.info("Tamaño de la lista: " + listaComponentesServicio.size());

					// Condición para que obtenga los componentes del servicio.
					if (listaComponentesServicio != null && listaComponentesServicio.size() > 0) {
						// With components available, the field is filled as on registration. An
						// empty result locks the field but keeps it mandatory, and here the lock
						// applies even when the query failed.
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								for (Componente c : listaComponentesServicio) {
									log.info(
											">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: " + c.getNombre());
									ItemDataTaskField item = new ItemDataTaskField(c.getNombre(), c.getNombre());

									listaComponentesAnadidos.add(item);
									log.info("Componente a añadir:" + c.getNombre());
									try {

										iClassesExternalService.addElementToList(getIncidentId(), d.getName(), item);

									} catch (ExternalClassServiceException e) {
										log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> Error:" + e.toString());
										e.printStackTrace();
									}

								}
								d.setMandatory(true);
								LISTA_PARAM.add(d);
							}
						}
					} else {
						for (DataTaskField d : getIncidentParams()) {
							if (d.getName().equals("Componentes del Servicio")) {
								log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> elementos de la list LIST: LISTA VACÍA");
								d.setMandatory(true);
								d.setDisabled(true);
								LISTA_PARAM.add(d);
							}
						}

					}

					// Severity is required. The sub-type fields stay editable so a choice can be
					// made before the form is built again.
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Severidad")) {

							d.setMandatory(true);

							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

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

						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {							
							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {		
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

						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {			
							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Código Interno Componente de Servicio")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Encomienda")) {

							d.setDisabled(true);

							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Categoría de Petición")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Criticidad")) {

							// CRITICIDAD and PRIORIDAD are still empty text on this path, so these
							// two fields are cleared.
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

							d.setDisabled(true);

							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}			
				}
				
			}
			
		}

		// Provider tasks FFT1 and FGT1. They lock the classification fields and make the provider
		// classification mandatory; the first visit computes Fecha Resolución Proveedor, and later
		// visits keep it.
		if (tarea.contains("FFT1") || tarea.contains("FGT1")) {

			String FechaAux = "";
			String tiempoRespuestaProveedor = "";
			String PRIORIDAD = "";
			String SEVERIDAD = "";
			String SERVICIO = "";
			String FECHARES = "";
			String FECHARESOLUCION = "";
			
			// With TIPO "Petición", values are only read into locals here; the one value this
			// block changes is the provider date at the end.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}

			}
			
			TIPO = "Petición";
					
			// FECHARES is "NULO" for a null field. Empty text stays empty, and the test below
			// treats it the same way.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolución Proveedor")) {
					if (d.getValue() == null) {
						FECHARES = "NULO";
					} else {
						FECHARES = (String) d.getValue();
					}
				}

			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}

			}
			
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Fecha Resolucion")) {
					if (d.getValue() == null) {
						FECHARESOLUCION = "NULO";
					} else {
						FECHARESOLUCION = (String) d.getValue();
					}
				}

			}
			
			for (DataTaskField d : getIncidentParams()) {

				// The priority is read from the stored field, as F1T1 wrote it. It chooses between
				// the date branches only when the schedule is 24x7.
				if (d.getName().equals("Prioridad")) {
					if (d.getValue() == null) {
						PRIORIDAD = "NULO";
					} else {
						PRIORIDAD = (String) d.getValue();
					}
				}

			}
			
			// tiempoRespuestaProveedor takes the hours from Tiempo Resolución Proveedor (horas),
			// which the F1T1 form filled with integer text.
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Tiempo Resolución Proveedor (horas)")){
					if (d.getValue() == null) {
						tiempoRespuestaProveedor = "NULO";
					} else {
						tiempoRespuestaProveedor = (String) d.getValue();
					}
				}

			}
			
			
			
			log.info("Fecha Res "+FECHARES+" TIPO "+TIPO);

			// The provider fields are shown read-only once the provider resolution date holds
			// non-empty text, when Tiempo Resolución Proveedor (horas) is empty, or for
			// Reclamación, Trabajo Programado and Documentación. Only the else branch computes a
			// new date.
			if (((!FECHARES.equals("NULO") && (!FECHARES.equals("")))) || tiempoRespuestaProveedor.equals("NULO") || tiempoRespuestaProveedor.equals("") || (TIPO.equalsIgnoreCase("Reclamación") || TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))) {
					
				
				
				// The provider date is already set, or there are no hours to add. Nothing is
				// computed, and the fields are only listed again, mostly locked.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificaciónn Proveedor")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Componentes del Servicio")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Severidad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Criticidad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Prioridad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				// With TIPO "Petición" none of the three value changes apply, so the stored
				// provider date is kept and only locked.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						
						if(TIPO.equalsIgnoreCase("Trabajo Programado")) {
							d.setValue(FECHARESOLUCION);
						}
						
						if(TIPO.equalsIgnoreCase("Documentación")) {
							d.setValue("");
						}
						
						if(TIPO.equalsIgnoreCase("Reclamación")) {
							d.setValue("");
						}
						
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}	
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Categoría de Petición")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Proyectos TI")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Planificación Tecnológica")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Mantenimiento de CPD")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				

			}else{		
				
				
				// The current time is turned into Date.toString() text and parsed back with the
				// matching English pattern. This yields the same instant truncated to whole
				// seconds.
				Date FechaActual = new Date();
				FechaAux = FechaActual.toString();
				
				String horario = "";

				DB db = null;
				Connection conexion = null;
				db = new DB();
				
				try {
					conexion = db.getConnection();
					ConsultasNAOS consultaNAOS = new ConsultasNAOS();
					horario = consultaNAOS.horarioComponente(getIncidentId(), conexion);
				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);
				}
				
				
				
				String Horario = "";

				// Only Incidencia uses the component's own schedule; every other type, the request
				// type included, counts the provider hours under 12x5.
				if (TIPO.equalsIgnoreCase("Incidencia")) {

					Horario = horario;

					log.error("Horario del Servicio: " + Horario);
					

				} else {

					Horario = "12x5";

				}
				
				log.info("Horario: " +Horario + "Servicio: " + SERVICIO + "Prioridad: " + PRIORIDAD + "Severidad: " + SEVERIDAD);
				
				
//				Obtenemos la fecha
				
		    	SimpleDateFormat fechaHoraFinal = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		    	Date fechaFinal = null;
				Date FECHA2 = null;
				String TEXTO_FECHA = "";
				
				log.info("Valor de FECHAAUX" + FechaAux);
				
			
				try {
					fechaFinal = fechaHoraFinal.parse(FechaAux);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				log.info("Fecha final formateada: " + fechaFinal);
				 
				Calendar RESOL1 = Calendar.getInstance();
				RESOL1.setTime(fechaFinal);
				log.info("Fecha a la que sumar las horas="+tiempoRespuestaProveedor+" horas");
				
				// The branch test above ruled out "NULO" and empty text, so this parses the hours;
				// non-numeric text throws NumberFormatException. For example, "8" adds 8 hours
				// under the chosen schedule.
				int tiempoaanadir = Integer.parseInt(tiempoRespuestaProveedor);
				
				log.info("Tiempo a añadir= "+tiempoaanadir);
				
				if (Horario.equalsIgnoreCase("24x7") && PRIORIDAD.equalsIgnoreCase("Alta")) {							
					
					RESOL1.add(Calendar.HOUR,tiempoaanadir);
												
					FECHA2 = RESOL1.getTime();							
					TEXTO_FECHA = FECHA2.toString();					
												
				}else if (Horario.equalsIgnoreCase("24x7") && !PRIORIDAD.equalsIgnoreCase("Alta")) {
					
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, "12x5");								
					TEXTO_FECHA = FECHA2.toString();		
					
				}else {
					
					// Under 12x5 the hours are counted from now by calculaIncremento, and the
					// resulting text is written into Fecha Resolución Proveedor below.
					FECHA2 = CalculaIncremento.calculaIncremento(RESOL1.getTime(), tiempoaanadir, Horario);								
					TEXTO_FECHA = FECHA2.toString();																	
				}
				
				if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
						TEXTO_FECHA = FECHARESOLUCION;
				}
			

				log.info("NAOSLOG : Cambiamos fecha de la incidencia WS a texto: " + TEXTO_FECHA);
				
				// The provider classification is the one required input in both branches;
				// preTransaction enforces it again on FFFH, FFFI, FGFK and FGFJ.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Clasificaciónn Proveedor")) {
						d.setMandatory(true);						
						LISTA_PARAM.add(d);
					}
				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Componentes del Servicio")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Severidad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Criticidad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Prioridad")) {

						d.setDisabled(true);

						LISTA_PARAM.add(d);
					}

				}
				
				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Respuesta Proveedor (min)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}

				for (DataTaskField d : getIncidentParams()) {

					if (d.getName().equals("Tiempo Resolución Proveedor (horas)")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}

				}
				
				// Filling and locking the provider date here sends the next FFT1 or FGT1 visit
				// into the first branch above, so the date is computed only once.
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						d.setDisabled(true);
						d.setValue(TEXTO_FECHA);
						LISTA_PARAM.add(d);
					}
				}
				
				// The request category and sub-type fields are listed again, locked, only for the
				// request type.
				if(TIPO.equalsIgnoreCase("Petición")) {
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Categoría de Petición")) {

							d.setDisabled(true);

							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Proyectos TI")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Planificación Tecnológica")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Mantenimiento de CPD")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de las Bases de Datos")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de las Aplicaciones")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}
					
					for (DataTaskField d : getIncidentParams()) {

						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")) {
							d.setDisabled(true);
							LISTA_PARAM.add(d);
						}

					}

					
					
				}

				
				

			}

			// Comprobación para la tarea registro de datos.
			if (tarea.equals("SDK_WFGEN_REGISTRO_DATOS")) {

				log.info("NAOSLOG : Entramos en la tarea registro de datos");

			}
		}

		// The list may be empty when the task name matches none of the branches. Callers receive
		// the same field objects that were flagged above.
		return LISTA_PARAM;

	}

	/**
	 * Runs after a transition. It writes the date file, decides between an SMS and a
	 * pending-information mail, mails the monitoring group on two scheduled-job transitions, and
	 * maintains the auxiliary provider classification field. It returns nothing, so it cannot
	 * refuse the transition.
	 */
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
			// These three transitions record the current time with EscribirFecha before the SMS
			// check below runs.
			EscribirFecha();
			log.info("NAOSLOG : Escribimos fecha actual del sistema, para c\u00e1lculo de Fecha Resoluci\u00f3n Proveedor");
		}	
		//*****************************************************************************

		//ENVIO DE SMS////////
        //INCIDENTE -> F1F6 , F1F9,  F1FC, F1FG 
		
		if(transicion.contains("F1F6") || transicion.contains("F1F9") || transicion.contains("F1FC") || transicion.contains("F1FG")){
        	// SMS path for four F1 transitions. The else below sends the pending-information mail
        	// only when none of these four matched.
        	log.info(">>>>>>>>> VERIFICAMOS ENVIO SMS: ");        				
			Boolean ENVIAR=false;
			String VALOR="";
			// The "SMS Enviado" field holds a dash-separated record. A null field becomes "NULO"
			// and skips the parsing entirely.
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
			  if(!VALOR.equalsIgnoreCase("NULO")){			 
				 
				// Formato del valor: SMS-CRITICIDAD-PRIORIDAD-NUMERO
				StringTokenizer st = new StringTokenizer(VALOR,"-");
				int numero=1;
				String SMS="";
				String CRI="";
				String PRI="";
				String NUM="";
				// Tokens are taken by position: first the sent flag, then criticality, priority
				// and a number. For example, "NO-Alta-Alta-3" gives SMS "NO", CRI "Alta" and PRI
				// "Alta", so ENVIAR becomes true; "SI-Alta-Alta-3" leaves it false.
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
				 // ENVIAR needs all three conditions: not yet sent, Alta criticality and Alta
				 // priority. Any other combination skips the SMS block.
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
					// SERVICIO and SEVERIDAD are re-read from the fields. TIPO is set to
					// "Petición" on every pass, so CalculaEnvioSMSTicket always receives the
					// request type.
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
	             			// The criticality used for the final decision comes from the database
	             			// for this incident, not from the token parsed above; a failed query
	             			// leaves it empty.
	             			criticidad=consultaNAOS.criticidad(getIncidentId(),conexion);

			   		} catch  (Exception e)  {
					   	log.error("Error en getParameters", e);
			   		}finally{
			   		  db.freeConnection(conexion); 					    	 	
			   		 } 
		    
					CRITICIDAD= criticidad;	
					
				    log.info("NAOSLOG : Criticidad del servicio: "+CRITICIDAD);
			    	
				 	log.info("NAOSLOG : Llamada a CalculaEnvioSMSTicket. Criticidad: "+ CRITICIDAD+ " ; Severidad: " + SEVERIDAD + " ; Tipo: "+TIPO);	
					// CalculaEnvioSMSTicket.calculaEnviarSMS makes the final decision from
					// criticality, severity and type. Only when it agrees is the configuration
					// loaded and the text composed.
					if(CalculaEnvioSMSTicket.calculaEnviarSMS(CRITICIDAD,SEVERIDAD,TIPO))
					{
						  log.info("NAOSLOG : Enviar SMS");
					    
					      // Se cargan los valores de configuracion para enviar la notificaci\u00f3n por SMS
					      Properties smsProp = new Properties();
					      try {
					        UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSms2.properties");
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
				// Pending-information mail for eight transitions. One notification goes to the
				// ticket creator's address and to the contact email.
				log.info(">>>>>>>>> VERIFICAMOS ENVIO CORREO: ");
				String tituloCorreo="Pendiente Informacion";
				List<String> listaDistribucion = new ArrayList<String>();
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
    	// Leaving the scheduled state for Abierto mails a fixed monitoring mailbox with the
    	// incident id; the next block does the same for Evaluación.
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
	// Read once, before the two steps below. A null classification is kept as the text "NULO",
	// which step 2 then copies.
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
	
	
	// Step 1: on these transitions the auxiliary classification is set to the text "NULL", a
	// non-null string rather than a cleared value.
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
			// Step 2 copies the current classification into the auxiliary field, so a chosen value
			// "X" is stored as "X" and an empty field arrives as "NULO".
			d.setValue(CLASIFICACIONPROV);
		}
      }
	}

	//componemos el nombre de la direccion de la transicion, con la fase si corresponde.
	String Direccion="";	
    // Direccion joins the transition name with the phase's internal code; for example, RESOLUCION
    // in phase P gives "RESOLUCION_P". DENEGAR and TRAMITAR keep the bare name only in the
    // operator-review phase. The value is written to the log below.
    if(transicion.equalsIgnoreCase("TRANS_BACK_USER_REQUEST") || 
    	transicion.equalsIgnoreCase("NOT_DEPENDENCY") || 
    	transicion.equalsIgnoreCase("NOT_DUPLICATE") || 
    	transicion.equalsIgnoreCase("RESOLUCION"))
    {
    	Direccion=transicion+"_"+phase.getInternalCode(); 
    }else{
    if(transicion.equalsIgnoreCase("DENEGAR") || transicion.equalsIgnoreCase("TRAMITAR"))
    	   {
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
    
   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA DIRETRANSICION: " + Direccion);
	
   log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
	
	}

	/**
	 * Runs before a transition; returning false blocks it. First, for F1FU or FVFU with an
	 * Encomienda, it creates or reopens the linked HGP ticket. Then a series of field checks
	 * follows, each of which may set an output text and clear RESULTADO.
	 */
	@Override
	public boolean preTransaction(String transicion) {
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);

		Boolean RESULTADO = true;
		// Loaded before any check; its description becomes the HGP ticket body.
		SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
		String ENCOMIENDA = "";
		// Encomienda decides whether the HGP step runs. A null field becomes "NULO" and skips it,
		// while empty text does not.
		for (DataTaskField d : getIncidentParams()) {
			if (d.getName().equals("Encomienda")) {
				if (d.getValue() == null) {
					ENCOMIENDA = "NULO";
				} else {
					ENCOMIENDA = (String) d.getValue();
				}
			}

		}
		//Se crea o actualiza el tique en HGP para las transiciones F1FU y FVFU cuando hay encomienda.
		if ((transicion.contains("F1FU") || transicion.contains("FVFU")) && !ENCOMIENDA.equalsIgnoreCase("NULO")) {
			Long idHGP = 0L;
			props = ConfiguracionPortales.getPropiedades();
			Date fechaActual = new Date();
			SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
			// The date goes into both the HGP create and update calls as yyyy-MM-dd text.
			String fecha = formateador.format(fechaActual);

			//Variables para montar tique en HGP
			String beneficiario = organization.getName();
			// The organization name is mapped below to the beneficiary text sent to HGP. Matching
			// ignores case, and a listed code is sent with the case it has in the organization
			// record, so a code written in lower case is sent in lower case.
			log.info("Beneficiario:"+ beneficiario);
			
			String descripcion = tique.getDescription();
			String descripcionSinTags = "";
			
			HGP hgpUtil = new HGPImpl(); //Utilidad HGP
			// eliminarTags gives the plain-text description used as the body of a new HGP ticket;
			// the update call does not send it.
			descripcionSinTags =  hgpUtil.eliminarTags(descripcion);
			log.info("Descripción sin tags:"+ descripcionSinTags);
			
			//Normalizamos el nombre de la organización para el campo beneficiario; las no reconocidas quedan vacías
			if (beneficiario.equalsIgnoreCase("CPREL"))
				beneficiario = "CPREAL";
			else if (beneficiario.equalsIgnoreCase("SANDETEL"))
				beneficiario = "Sandetel";
			else if (!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP") && 
					 !beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD") && 
					 !beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC") &&
					 !beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD") &&
					 !beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI") &&
					 !beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT") &&
					 !beneficiario.equalsIgnoreCase("SAE"))
				beneficiario = "";
			
			String estadoActual = "";
			Integer idHGPEntero = 0;
			ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
			
			//Consultamos si existe tique en HGP para el tiquet que estamos trabajando.
			try {
				// ExisteTiqueHGP gives the HGP id linked to this incident; the code below treats a
				// value above 0 as an existing link.
				idHGP = hgp.ExisteTiqueHGP(getIncidentId());
				log.info("Id de HGP:"+ idHGP);
				// If the lookup throws, or returns null and intValue fails, idHGPEntero stays 0
				// and RESULTADO is false, so the create branch is skipped.
				idHGPEntero = idHGP.intValue();
			} catch (Exception e) {
				RESULTADO = false;
				log.error("Error al consultar el tique HGP:"	+ e.toString());
			}
			// An idHGPEntero above 0 leads to the status check. Otherwise the else-if below
			// creates a ticket, but only if the lookup itself succeeded.
			if (idHGPEntero > 0) { // Consultamos el estado del registro HGP	
				StringBuilder xmlRespuesta = new StringBuilder();
				try {
					xmlRespuesta = hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), idHGPEntero);
				} catch (Exception e1)  {
					RESULTADO = false;
					log.error(e1.toString());
				}
				// The status id is read from the status element of the response. estadoActual
				// stays empty when the fetch or the read fails, and empty text matches none of the
				// configured ids.
				try {
					//Nos quedamos con el estado actual de dicho tique.
					estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta, "status", "id");
					log.info("Estado del tique en HGP:"+ estadoActual);
				} catch  (Exception e1)  {
					RESULTADO = false;
					log.error(e1.toString());	
				}
			   StringBuilder resultado = new StringBuilder();
			   // Three outcomes follow from the status id. Final or cancelled leads to a new HGP
			   // ticket, executed reopens the existing one as in progress, and any other status
			   // keeps working on it with only a comment added. All ids come from the loaded
			   // properties.
			   if ((!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))) && (!estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))) { //Tique ni finalizado ni cancelado
				   if(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))){ //Estado actual del tique --> Ejecutado.
						//Reabrimos el id de HGP 
						log.info("Id de HGP a actualizar:"+ idHGPEntero);
						try {
							// Every numeric setting goes through Integer.valueOf, so a missing or
							// non-numeric key throws NumberFormatException, which is caught below
							// as a failure. The new status is the configured in-progress id.
							resultado = hgpUtil.actualizarTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									idHGPEntero,
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									props.getProperty("redmine.mensajeCambioEstado"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);	
							log.info("Tique actualizado en HGP" + idHGPEntero);
					    } catch (NumberFormatException e) {
							RESULTADO = false;
							log.error(e.toString());
						} catch (Exception e) {	
							RESULTADO = false;
							log.error(e.toString());
						}

						// Añadimos un comentario en el tique.
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
								    getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero);
						// Posted only when no step above has failed; failure here also sets
						// RESULTADO to false.
						if (RESULTADO == true) {
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (ExternalClassServiceException e) {
							RESULTADO = false;
							log.error("Error al añadir comentario" + e.toString());
						}
						}
						
						
						
					}else { // Sigue abierto --> Seguimos trabajando sobre dicho tiquet.
					//Añadimos un comentario en el tique.
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
								getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero);
						// In the still-open case the comment is posted whatever RESULTADO already
						// holds.
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (ExternalClassServiceException e) {
							RESULTADO = false;
							log.error("Error crear tique" + e.toString());
						}
				    }
			   } else {	//Tique finalizado o cancelado: creamos tique en HGP y guardamos la relación en DB.	
					try {  
						log.info("Autor tique:"+props.getProperty("redmine.idAutor"));
					    resultado =  hgpUtil.crearTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatus")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									subject,
									descripcionSinTags,
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);	
						// The new HGP id is read from the id element of the create response and
						// stored against the incident with insertarIdHGP. The next ExisteTiqueHGP
						// lookup then finds it, and the ticket is reopened or reused rather than
						// created again.
						String salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
						log.info("Tique creado en HGP" + salida);
						//Insertamos relación en la DB entre id de Tique SSI variable salida código tique -> id tique HGP
						String insercion = hgp.insertarIdHGP(Long.toString(getIncidentId().longValue()), salida);
						log.info(insercion);
						//Añadimos comentario con el id del Tique HGP
						if (RESULTADO == true) {
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
									getIncidentId(), "Se ha creado el tique en HGP: " + salida); 
									try {
										iClassesExternalService.anadirComentario(comentario);
									} catch (Exception e) {
										RESULTADO = false;
										log.error("Error crear tique" + e.toString());
									}
						} 
					} catch (Exception e) {
						RESULTADO = false;
						log.error(e.toString());
					}
			   }
			}else if (RESULTADO) {  //No existen registros --> creamos nuevo tique en HGP y nos guardamos relación en la DB.
					// Reached when no link exists and the lookup did not fail. It runs the same
					// create, store and comment sequence as for a finished ticket.
					log.info("Se va a crear nuevo tique en HGP");
					String salida = ""; // Variable para guardar el id de HGP relacionado con el tique SSI.
					StringBuilder resultado = new StringBuilder();
					try {  
						resultado = hgpUtil.crearTique (
					    			props.getProperty("redmine.uri"), 
									props.getProperty("redmine.apiAccessKey"),
									Integer.valueOf(props.getProperty("redmine.idProyecto")),
									Integer.valueOf(props.getProperty("redmine.idTracker")),
									Integer.valueOf(props.getProperty("redmine.idStatus")), 
									Integer.valueOf(props.getProperty("redmine.idPrioridad")),
									Integer.valueOf(props.getProperty("redmine.idAutor")),
									Integer.valueOf(props.getProperty("redmine.idAssigned")),
									subject,
									descripcionSinTags,
									fecha,
									Integer.valueOf(props.getProperty("redmine.idFacturacion")),
									props.getProperty("redmine.Facturacion"),
									Integer.valueOf(props.getProperty("redmine.idNAOS")),
									getIncidentId().intValue(),
									Integer.valueOf(props.getProperty("redmine.idBeneficiario")),
									beneficiario);
						salida = hgpUtil.ObtenerValorXml(resultado, "id", null);
						log.info("Tique creado en HGP" + salida);
						//Insertamos relación en la DB entre id de Tique SSI variable salida código tique -> id tique HGP
						String insercionNAOS = hgp.insertarIdHGP( String.valueOf(getIncidentId()), salida);
						log.info(insercionNAOS);
					} catch (Exception e) {
						RESULTADO = false;
						log.error("Error crear tique" + e.toString());
					}
					//Añadimos comentario con el id del Tique HGP
					if (RESULTADO == true) {
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(
								getIncidentId(), "Se ha creado el tique en HGP: " + salida); 
								try {
									iClassesExternalService.anadirComentario(comentario);
								} catch (Exception e) {
									RESULTADO = false;
								log.error("Error crear tique" + e.toString()); 
								}
					}
		    }
		}

		String TIPO = "";
		// These four opening transitions require exactly one request sub-type, which comprobar
		// checks.
		if (transicion.startsWith("IN_JPO_AB_PC") || transicion.startsWith("IN_JPO_AB_SS") || transicion.startsWith("IN_JPO_AB_CA") || transicion.startsWith("IN_JPO_AB_DP")) {
			RESULTADO = comprobar();
		}

		//En RESOLUCION y TRAMITAR es obligatorio que se informe el campo 'Motivo recategorizado'
		if ((transicion.equalsIgnoreCase("RESOLUCION")) || (transicion.equalsIgnoreCase("TRAMITAR"))) {
			// Only a null Motivo recategorizado refuses these two transitions; empty text passes.
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Motivo recategorizado")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			if (CIERRE == true) {
				this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		//En estas transiciones es obligatorio el campo 'Clasificaciónn Proveedor'
		if (transicion.contains("FFFH") || transicion.contains("FFFI") || transicion.contains("FGFK")
				|| transicion.contains("FGFJ")) {
			// The provider classification must be set on these four transitions; a null field
			// refuses them.
			Boolean CIERRE = false;
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Clasificaciónn Proveedor")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}
			if (CIERRE == true) {
				this.setOutputText("Debe marcar una opción en el campo : 'Clasificaciónn Proveedor', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		//Si el tipo es Trabajo Programado hay que haber enviado los SMS de inicio y fin
		TIPO = "Petición";
		if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
			if (transicion.startsWith("SDK_WFGEN_FRESOLUCION")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 2 Final")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("Debe enviar el SMS de Fin");
					RESULTADO = false;
				}
			}

			if (transicion.startsWith("IN_JPO_TP_RE_")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Texto Enviar SMS 1 Inicio")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("Debe enviar el SMS de Inicio");
					RESULTADO = false;
				}
			}

		}

		//La Fecha de resolución proveedor es obligatoria en estas transiciones
		if (transicion.startsWith("IN_JPO_EV_R1") || transicion.startsWith("IN_JPO_EC_R3")
				|| transicion.startsWith("IN_JPO_EV_TP")) {
			// With TIPO "Petición", the exemption for Reclamación and Documentación does not
			// apply, so a null provider date refuses these transitions.
			TIPO = "Petición";
			///No se valida si son reclamaciones o documentación

			if (!TIPO.equalsIgnoreCase("Reclamación") && !TIPO.equalsIgnoreCase("Documentación")) {
				Boolean CIERRE = false;
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Fecha Resolución Proveedor")) {
						if (d.getValue() == null) {
							CIERRE = true;
						}
					}
				}
				if (CIERRE == true) {
					this.setOutputText("El campo 'Fecha Resolución Proveedor' no está informado");
					RESULTADO = false;
				}
			}

		}

		//Estas transiciones no se permiten si el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_AB_SS") || transicion.startsWith("IN_JPO_AB_EC")
				|| transicion.startsWith("IN_JPO_AB_DP")) {
			Boolean CIERRE = false;

			TIPO = "Petición";
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//La transicion IN_JPO_EV_R1 no se puede ejecutar cuando el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_EV_R1")) {

			Boolean CIERRE = false;
			TIPO = "Petición";
			if (TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//Las transiciones IN_JPO_EV_TP o IN_JPO_RE_TP solo se permiten si el tipo es Trabajo Programado
		if (transicion.startsWith("IN_JPO_EV_TP") || transicion.startsWith("IN_JPO_RE_TP")) {

			Boolean CIERRE = false;
			TIPO = "Petición";
			if (!TIPO.equalsIgnoreCase("Trabajo Programado")) {
				CIERRE = true;
			}
			if (CIERRE == true) {
				this.setOutputText("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
				RESULTADO = false;
			}

		}

		//Al finalizar una tarea es obligatorio el campo Categorización Resolución,
		//y Finalizado OK si el tipo es Trabajo Programado o Documentación
		if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION") || transicion.contains("FHFM")
				|| transicion.contains("F6FM") || transicion.contains("FIFM") || transicion.contains("FKFN")
				|| transicion.contains("FJFN") || transicion.contains("FCFN") || transicion.contains("F9FN")) {
			// Finishing transitions require Categorización Resolucion. For the scheduled and
			// documentation types, Finalizado OK is required as well.
			Boolean CIERRE = false;
			String FINALIZADO = "";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Categorización Resolucion")) {
					if (d.getValue() == null) {
						CIERRE = true;
					}
				}
			}

			TIPO = "Petición";
			for (DataTaskField d : getIncidentParams()) {
				if (d.getName().equals("Finalizado OK")) {
					// For Finalizado OK, null and empty text both count as missing, while the
					// other checks in this method only test for null.
					if ((d.getValue() == null) || (d.getValue().equals(""))) {
						FINALIZADO = "NULO";
					} else {
						FINALIZADO = (String) d.getValue();
					}
				}
			}

			if ((TIPO.equalsIgnoreCase("Trabajo Programado") || TIPO.equalsIgnoreCase("Documentación"))) {
				for (DataTaskField d : getIncidentParams()) {
					if (d.getName().equals("Finalizado OK")) {
						if (FINALIZADO.equals("NULO")) {
							CIERRE = true;
						}
					}
				}
			}

			if (CIERRE == true) {
				this.setOutputText(
						"Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		// Runs only if nothing above refused the transition. SDK_WFGEN_FRESOLUCION is named
		// separately because "SDK_" does not contain "SD_".
		if ((RESULTADO == true) && ((transicion.contains("SD_")) || transicion.contains("SDK_WFGEN_FRESOLUCION"))) {
			//Servicio y severidad son obligatorios; criticidad, prioridad y fecha de resolución también
			//salvo si el tipo es Documentación
			String SERVICIO = "";
			String SEVERIDAD = "";
			String PRIORIDADOLD = "";
			String CRITICIDADOLD = "";
			String FECHARES = "";

			TIPO = "Petición";
			for (DataTaskField d : getIncidentParams()) {

				if (d.getName().equals("Componentes del Servicio")) {
					if (d.getValue() == null) {
						SERVICIO = "NULO";
					} else {
						SERVICIO = (String) d.getValue();
					}
				}

				if (d.getName().equals("Severidad")) {
					if (d.getValue() == null) {
						SEVERIDAD = "NULO";
					} else {
						SEVERIDAD = (String) d.getValue();
					}
				}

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

			// A missing component or severity refuses first; the derived-field check below runs
			// only when both are present.
			if ((SERVICIO.equalsIgnoreCase("NULO")) || (SEVERIDAD.equalsIgnoreCase("NULO"))) {
				this.setOutputText("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				log.info(">>>>>>> Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			} else {

				// Criticidad, Prioridad and Fecha Resolucion must all be non-null, and
				// Documentación is exempt. Empty text counts as present.
				if ((CRITICIDADOLD.equalsIgnoreCase("NULO")) || (PRIORIDADOLD.equalsIgnoreCase("NULO"))
						|| (FECHARES.equalsIgnoreCase("NULO"))) {
					if(!TIPO.equalsIgnoreCase("Documentación")){
					this.setOutputText(
							"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					log.info(">>>>>>> Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos");
					RESULTADO = false;
					}
				}
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
		// false keeps the ticket where it is; the text set by the last failing check gives the
		// reason.
		return RESULTADO;
	}

	/**
	 * Called when a task is saved; false refuses the save. F1T1 re-derives the classified values
	 * and compares them with what is stored, the registration task also syncs HGP, and the four
	 * JPO-EN tasks send SMS. The branches test independent conditions on the task name, so a name
	 * matching none of them returns true.
	 */
	public boolean saveTask(String tarea, List<DataTaskField> arg1)
	{
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
		Boolean RESULTADO = true;
		Boolean RESULTADO2 = true;

		// The F1T1 save repeats the getParameters derivation so that a changed selection is caught
		// before the data is stored.
		if (tarea.contains("F1T1"))

		{
			// A wrong sub-type selection returns at once, with comprobar's message already set.
			RESULTADO = comprobar();
			if (!RESULTADO)
				return RESULTADO;

			//CARGAMOS LOS VALORES EN LAS VARIABLES
			String  TIPO = "",SERVICIO="", SEVERIDAD = "", CATEGORIA="", CATEGORIANEW="",PRIORIDADNEW = "",PRIORIDADOLD="",CRITICIDADNEW= "NULO",
					CRITICIDADOLD = "",CODIGOOLD="",CODIGONEW="";

			for (DataTaskField d : getIncidentParams())
			{	
				TIPO = "Petición";
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						SERVICIO="NULO";
					else
						SERVICIO=(String) d.getValue();}
				if (d.getName().equals("Categoría de Petición")){
					if (d.getValue()==null)
						CATEGORIA="NULO";
					else
						CATEGORIA=(String) d.getValue();}
				if (d.getName().equals("Severidad")){
					if (d.getValue()==null)
						SEVERIDAD="NULO";
					else
						SEVERIDAD=(String) d.getValue();}

			}

			// The OLD values are the ones stored on the ticket, normally those getParameters wrote
			// when it built the F1T1 form.
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Criticidad")){
					if (d.getValue()==null)
						CRITICIDADOLD="NULO";
					else
						CRITICIDADOLD=(String) d.getValue();}
				if (d.getName().equals("Prioridad")){
					if (d.getValue()==null)
						PRIORIDADOLD="NULO";
					else
						PRIORIDADOLD=(String) d.getValue();}
				if (d.getName().equals("Código Interno Componente de Servicio")){
					if (d.getValue()==null)
						CODIGOOLD="NULO";
					else
						CODIGOOLD=(String) d.getValue();}
			}

			if (TIPO.equalsIgnoreCase("Trabajo Programado")){
				RESULTADO2 = comprobarCamposTrabajoProgramado();
			}			


			// RESULTADO2 becomes false only through the scheduled-job check above; otherwise the
			// comparison below runs.
			if (!RESULTADO2){

				return RESULTADO2;}



			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						SERVICIO="NULO";
					else
						SERVICIO=(String) d.getValue();}

				if (d.getName().equals("Severidad")){
					if (d.getValue()==null)
						SEVERIDAD="NULO";
					else
						SEVERIDAD=(String) d.getValue();}

			}
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + SERVICIO + "   " + SEVERIDAD);

			// A missing component or severity refuses the save before anything is recomputed.
			if (SERVICIO.equalsIgnoreCase("NULO") || SEVERIDAD.equalsIgnoreCase("NULO"))

			{
				setOutputText("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos");
				RESULTADO = false;
			}

			else
			{			
				//			BUSCAMOS VALORES DE PRIORIDAD - SOLO INCIDENCIAS//

				if (TIPO.equalsIgnoreCase("Incidencia")){
					String criticidad="";
					DB db = null;
					Connection conexion = null;
					db = new DB();		

					try{
						conexion =db.getConnection();		
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();
						criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
						conexion = db.getConnection();


					}				
					catch(Exception e){
						log.error("Error en getParameters",e);
					}

					finally{
						db.freeConnection(conexion);
					}

					PRIORIDADNEW=this.calculaPrioridad(criticidad,SEVERIDAD);
					log.info("NAOSLOG : Prioridad del servicio: " + PRIORIDADNEW);

					CRITICIDADNEW = criticidad ;

					log.info("NAOSLOG : Criticidad del servicio: " + CRITICIDADNEW);

					log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version="
							+ "INSTI00" + " ; Prioridad="+ PRIORIDADNEW + " ; Criticidad="+ CRITICIDADNEW );

					CATEGORIANEW = "NULO";
					CATEGORIA = "NULO";

					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA );
					log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW );

				}

				//			BUSCAMOS VALORES DE CATEGORIA Y PRIORIDAD - SOLO PETICIONES//
				else if(TIPO.equalsIgnoreCase("Petición")){
					String PETICION="";
					String PROYECTOSTI="";
					String PLANIFICACION="";
					String MANTENIMIENTO="";
					String GESTIONCOM="";
					String GESTIONSIST="";
					String GESTIONBBDD="";
					String GESTIONAPL="";
					String GESTIONSERV="";


					// PETICION is derived as in getParameters: the field latest in list order with
					// a non-null value.
					for (DataTaskField d : getIncidentParams())
					{		

						if (d.getName().equals("Pet. Proyectos TI")){
							if (d.getValue()==null)
								PROYECTOSTI="NULO";
							else
							{	
								PROYECTOSTI=(String) d.getValue();
								PETICION=PROYECTOSTI;
							}
						}
						if (d.getName().equals("Pet. Planificación Tecnológica")){
							if (d.getValue()==null)
								PLANIFICACION="NULO";
							else
							{
								PLANIFICACION=(String) d.getValue();
								PETICION=PLANIFICACION;
							}
						}
						if (d.getName().equals("Pet. Mantenimiento de CPD")){
							if (d.getValue()==null)
								MANTENIMIENTO="NULO";
							else
							{
								MANTENIMIENTO=(String) d.getValue();
								PETICION=MANTENIMIENTO;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Comunicaciones y de la Seguridad")){
							if (d.getValue()==null)
								GESTIONCOM="NULO";
							else
							{
								GESTIONCOM=(String) d.getValue();
								PETICION=GESTIONCOM;
							}
						}
						if (d.getName().equals("Pet. Gestión de los Sistemas, Configuración y Mantenimientos")){
							if (d.getValue()==null)
								GESTIONSIST="NULO";
							else
							{
								GESTIONSIST=(String) d.getValue();
								PETICION=GESTIONSIST;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Bases de Datos")){
							if (d.getValue()==null)
								GESTIONBBDD="NULO";
							else
							{
								GESTIONBBDD=(String) d.getValue();
								PETICION=GESTIONBBDD;
							}
						}
						if (d.getName().equals("Pet. Gestión de las Aplicaciones")){
							if (d.getValue()==null)
								GESTIONAPL="NULO";
							else
							{
								GESTIONAPL=(String) d.getValue();
								PETICION=GESTIONAPL;
							}
						}
						if (d.getName().equals("Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)")){
							if (d.getValue()==null)
								GESTIONSERV="NULO";
							else
							{
								GESTIONSERV=(String) d.getValue();
								PETICION=GESTIONSERV;

							}
						}


					}

					log.info("NAOSLOG : PETICION: " + PETICION);

					//Leer peticiones fichero
					ArrayList<Peticion> peticiones = new ArrayList<Peticion> ();
					// The same catalogue file as in getParameters. If it cannot be read, the list
					// stays empty and both new values stay empty.
					LeerFichero lee = new LeerFichero();
					try{
						peticiones=lee.devolverTodasPeticiones();
					}
					catch(FileNotFoundException e){
						log.error("Error: "+e.toString());
						e.printStackTrace();
					}

					//Devolver categoria y prioridad de la lista.
					for (Peticion peticion: peticiones){

						// The name is matched ignoring case, as in getParameters, and if several
						// catalog entries share a name the last one wins. With no match, or when no
						// request field had a value, PRIORIDADNEW and CATEGORIANEW stay empty. The
						// check at the end then refuses the save unless the stored values are
						// empty too.
						if (peticion.getNombre().equalsIgnoreCase(PETICION)){
							PRIORIDADNEW=peticion.getPrioridad();
							CATEGORIANEW=peticion.getTipoPeticion();}				

					}					


					String criticidad="";
					String codigoComponente="";
					DB db = null;
					Connection conexion = null;
					db = new DB();		

					// codigoComponente and criticidad are fetched fresh for the comparison. If a
					// query fails, the value stays empty and differs from any non-empty stored
					// value.
					try{
						conexion =db.getConnection();		
						ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
						codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
						conexion = db.getConnection();
						criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
					}					
					catch(Exception e){
						log.error("Error en getParameters",e);
					}

					finally{
						db.freeConnection(conexion);
					}

					// The recomputed code is compared below with Código Interno Componente de
					// Servicio.
					CODIGONEW=codigoComponente;

					log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
					CRITICIDADNEW = criticidad;
					log.info("NAOSLOG : Resultado. Servicio=" + SERVICIO + " ; Version="+ "TIRPORTV01" + " ; Prioridad="+ PRIORIDADNEW + " ; Criticidad="+ CRITICIDADNEW+ "Categoría Nueva: "+CATEGORIANEW);
				}

				else {
					if (TIPO.equalsIgnoreCase("Trabajo Programado")){
						PRIORIDADNEW = "Alta";

						String criticidad="";

						DB db = null;
						Connection conexion = null;
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);
						}		

						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";
					}
					if (TIPO.equalsIgnoreCase("Consulta")||TIPO.equalsIgnoreCase("Documentación")){
						PRIORIDADNEW = "Baja";

						DB db = null;
						Connection conexion = null;
						String criticidad="";
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
						}				
						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						CATEGORIA = "NULO";
					}
					if (TIPO.equalsIgnoreCase("Reclamación")){
						PRIORIDADNEW = "NULO";

						String criticidad="";
						DB db = null;
						Connection conexion = null;
						db = new DB();		

						try{
							conexion =db.getConnection();		
							ConsultasNAOS consultaNAOS = new ConsultasNAOS();						
							criticidad = consultaNAOS.criticidad(this.getIncidentId(), conexion);						
						}				
						catch(Exception e){
							log.error("Error en getParameters",e);
						}

						finally{
							db.freeConnection(conexion);
						}

						log.info("NAOSLOG : Llamada a CalculaPrioridadTicket");
						CRITICIDADNEW = criticidad;

						CATEGORIANEW = "NULO";
						PRIORIDADOLD = "NULO";
						CATEGORIA = "NULO";
					}
				}

				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADOLD + "   " + PRIORIDADOLD + "   " + CATEGORIA + " " + CODIGOOLD);
				log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES: " + CRITICIDADNEW + "   " + PRIORIDADNEW + "   " + CATEGORIANEW + " " + CODIGONEW);



				// Any difference, ignoring case, refuses the save. Example: the stored Prioridad
				// is "Media" but the catalogue now gives "Alta" for the chosen sub-type. The save
				// goes through only when the stored values match this recomputation.
				if (!PRIORIDADNEW.equalsIgnoreCase(PRIORIDADOLD)||!CRITICIDADNEW.equalsIgnoreCase(CRITICIDADOLD)||!CATEGORIANEW.equalsIgnoreCase(CATEGORIA)||!CODIGONEW.equalsIgnoreCase(CODIGOOLD))

				{
					RESULTADO = false;
					setOutputText("Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");
				}
			}


			log.info("NAOSLOG : RESULTADO: " + RESULTADO);

		}

		//TAREA HGP EN LA CREACIÓN DE TICKET
		if(tarea.equals("SDK_WFGEN_REGISTRO_DATOS")){
			// Registration: a component value of "Sin Componentes" means the contact user sees no
			// component, so the save is refused before comprobar runs.
			String COMPONENTE="";
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Componentes del Servicio")){
					if (d.getValue()==null)
						COMPONENTE="NULO";
					else
						COMPONENTE=(String) d.getValue();}
			}

			if(COMPONENTE.equalsIgnoreCase("Sin Componentes")){
				RESULTADO = false;
				setOutputText("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio");
			}

			// comprobar runs only if the component check passed, and the HGP step below runs only
			// if both passed.
			if(RESULTADO){
				RESULTADO=comprobar();}
			log.info("NAOSLOG : RESULTADO: " + RESULTADO);
			if(RESULTADO){
				// The same HGP create-or-reuse flow as in preTransaction, but here it runs for
				// every valid registration, with no Encomienda condition.
				SDBDCargaIncidencia tique = new SDBDCargaIncidencia(getIncidentId());
				Long idHGP=0L;
				props=ConfiguracionPortales.getPropiedades();


				//Obtenemos la fecha actual
				Date fechaActual = new Date();
				SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd", new Locale("es_ES"));
				String fecha = formateador.format(fechaActual);
				//Obtenemos el organismo para actualizar el campo beneficiario en HGP
				String beneficiario = organization.getName();
				log.info("Beneficiario:"+beneficiario);
				//Obtenemos la Descripción del tique
				String descripcion = tique.getDescription();
				//Le quitamos los tags de la descripción
				String descripcionSinTags = "";
				HGP hgpUtil= new HGPImpl();
				descripcionSinTags = hgpUtil.eliminarTags(descripcion);
				log.info("Descripción sin tags:"+descripcionSinTags);
				//Comprobamos con qué organismo asociamos el tique; los no reconocidos quedan vacíos
				if(beneficiario.equalsIgnoreCase("CPREL"))
					beneficiario="CPREAL";
				else if(beneficiario.equalsIgnoreCase("SANDETEL"))
					beneficiario="Sandetel";
				else if(!beneficiario.equalsIgnoreCase("CEC") && !beneficiario.equalsIgnoreCase("CHAP")
						&& !beneficiario.equalsIgnoreCase("CEP") && !beneficiario.equalsIgnoreCase("CSALUD")
						&& !beneficiario.equalsIgnoreCase("CIPS") && !beneficiario.equalsIgnoreCase("CEEC")
						&& !beneficiario.equalsIgnoreCase("CFV") && !beneficiario.equalsIgnoreCase("CTD")
						&& !beneficiario.equalsIgnoreCase("CCUL") && !beneficiario.equalsIgnoreCase("CJI")
						&& !beneficiario.equalsIgnoreCase("CAPDER") && !beneficiario.equalsIgnoreCase("CMAOT")
						&& !beneficiario.equalsIgnoreCase("SAE")){
					beneficiario="";
				}

				//Inicializamos las variables
				String estadoActual = "";
				Integer idHGPEntero=0;

				ConsultaTiqueHGP hgp = new ConsultaTiqueHGP();
				//Verificamos si existe el tique en HGP
				try{
					// A lookup that throws leaves idHGPEntero at 0 and RESULTADO false, so neither
					// the status branch nor the create branch runs.
					idHGP=hgp.ExisteTiqueHGP(this.getIncidentId());
					log.info("Id de HGP:"+idHGP);
					//Convertimos el idHGP a un tipo entero
					idHGPEntero=idHGP.intValue();
				}
				catch(Exception e){
					RESULTADO = false;
					log.error("Error al consultar el tique HGP:"+e.toString());
				}

				//Si el id de HGP es mayor que 0 significa que ya existe el tique en HGP y modificamos su estados
				//Si el id de HGP es igual 0 significa que no existe el tique en HGP y lo creamos
				if (idHGPEntero>0){
					StringBuilder xmlRespuesta = new StringBuilder();
					//obtenemos el xml del tique
					try {
						xmlRespuesta=hgpUtil.obtenerInfoTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey"),idHGPEntero);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}

					//obtenemos el status del tique del xml de la respuesta
					try {
						estadoActual = hgpUtil.ObtenerValorXml(xmlRespuesta,"status", "id" );
						log.info("Estado del tique en HGP:"+estadoActual);
					} catch (Exception e1) {
						RESULTADO = false;
						log.error(e1.toString());
					}

					StringBuilder resultado = new StringBuilder();


					// The same three outcomes as in preTransaction: final or cancelled creates a
					// new ticket, executed reopens, and any other status only adds a comment.
					if (!(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusFinal"))) && !(estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusCancelado")))){

						if (estadoActual.equalsIgnoreCase(props.getProperty("redmine.idStatusEjecutado"))){
							log.info("Id de HGP a actualizar:"+idHGPEntero);	
							//Si el estado es ejecutado se reabre el tique y se sigue trabajando sobre él.
							//Actualizamos el tique en estado "En curso" con los datos que pedimos anteriormente
							try {
								//Actualizamos al nuevo status = "En curso"
								resultado = hgpUtil.actualizarTique(props.getProperty("redmine.uri"), props.getProperty("redmine.apiAccessKey"), Integer.valueOf(props.getProperty("redmine.idProyecto")), idHGPEntero, Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatusEnCurso")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"), props.getProperty("redmine.mensajeCambioEstado"), Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
								log.info("Tique actualizado en HGP"+idHGPEntero);

							}catch (NumberFormatException e) {
								RESULTADO = false;
								log.error(e.toString());
							}
							catch(Exception e){
								RESULTADO = false;
								log.error(e.toString());
							}
							//añadimos un comentario técnico
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha reabierto el tique en HGP: " + idHGPEntero );
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error("Error al añadir comentario"+e.toString());
							}
						}
						else{//seguimos trabajando sobre el mismo tique

							//añadimos un comentario técnico
							TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + idHGPEntero );
							try {
								iClassesExternalService.anadirComentario(comentario);
							} catch (ExternalClassServiceException e) {
								RESULTADO = false;
								log.error ("Error crear tique"+e.toString());
							}		
						}
					}else{
						//Se crea un nuevo tique en HGP

						try {
							log.info("Autor tique:"+props.getProperty("redmine.idAutor"));
							resultado=hgpUtil.crearTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey") , Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"),Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
							String salida=hgpUtil.ObtenerValorXml(resultado, "id", null );
							log.info("Tique creado en HGP"+salida);	
							String insercion=hgp.insertarIdHGP(Long.toString(this.getIncidentId().longValue()), salida);
							log.info(insercion);
							if (RESULTADO){
								//añadimos un comentario técnico con el id del tique HGP
								TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida );
								try {
									iClassesExternalService.anadirComentario(comentario);
								} catch (Exception e) {
									RESULTADO = false;
									log.error ("Error crear tique"+e.toString());
								}

							}
						} catch (Exception e) {
							RESULTADO = false;
							log.error (e.toString());
						}   	

					}

				}else if (RESULTADO){
					log.info("Se va a crear nuevo tique en HGP");
					//Inicializamos las variables
					String salida = "";
					StringBuilder resultado = new StringBuilder();

					//Se crea un nuevo tique en HGP
					try {
						resultado=hgpUtil.crearTique(props.getProperty("redmine.uri"),props.getProperty("redmine.apiAccessKey") , Integer.valueOf(props.getProperty("redmine.idProyecto")), Integer.valueOf(props.getProperty("redmine.idTracker")), Integer.valueOf(props.getProperty("redmine.idStatus")), Integer.valueOf(props.getProperty("redmine.idPrioridad")), Integer.valueOf(props.getProperty("redmine.idAutor")), Integer.valueOf(props.getProperty("redmine.idAssigned")), this.subject, descripcionSinTags, fecha, Integer.valueOf(props.getProperty("redmine.idFacturacion")), props.getProperty("redmine.Facturacion"),Integer.valueOf(props.getProperty("redmine.idNAOS")), this.getIncidentId().intValue(),Integer.valueOf(props.getProperty("redmine.idBeneficiario")), beneficiario);
						salida=hgpUtil.ObtenerValorXml(resultado, "id", null );
						log.info("Tique creado en HGP"+salida);		
						String insercionNAOS=hgp.insertarIdHGP(String.valueOf(this.getIncidentId()), salida);
						log.info(insercionNAOS);
					} catch (Exception e) {
						RESULTADO = false;
						log.error ("Error crear tique"+e.toString());
					}   	
					if (RESULTADO){
						//añadimos un comentario técnico con el id del tique HGP
						TechnicalCommentExtDTO comentario = new TechnicalCommentExtDTO(this.getIncidentId(), "Se ha creado el tique en HGP: " + salida );
						try {
							iClassesExternalService.anadirComentario(comentario);
						} catch (Exception e) {
							RESULTADO = false;
							log.error ("Error crear tique"+e.toString());
						}

					}

				}

			}

		}
		//SI LA TAREA ES ENVIAR SMS
		String TEXTOSMS="",MOVILES="";
		// JPO-EN1 to JPO-EN4 differ only in the text field read and the confirmation message. Each
		// one sends the text to the configured numbers and then, if filled, to the manually
		// entered ones.
		if(tarea.startsWith("JPO-EN1"))
		{
			log.info("NAOSLOG : Enviar SMS");

			// A null text is replaced by a fixed placeholder sentence, so an SMS is still sent.
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 1 Inicio")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	
			// The manual numbers field is passed as typed, digits separated by '-', straight to
			// the SMS gateway. A null field becomes "NULO" and skips that second send.
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			// The recipients come from the TIRPORTV01.numeros.moviles key of this properties file.
			// If loading fails, the error is logged and the send still runs.
			Properties smsProp= new Properties();



			try {

				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}

			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));


			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");

				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);

			}
			setOutputText("Se ha enviado el SMS de Inicio de Trabajo Programado");
			// The save is reported as successful once the sends have been called; their outcome is
			// not inspected here.
			RESULTADO=true;
		}
		if(tarea.startsWith("JPO-EN2"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 2 Final")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS Final de Trabajo Programado");
			RESULTADO=true;
		}
		if(tarea.startsWith("JPO-EN3"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 3 Otros")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 3 de Trabajo Programado");
			RESULTADO=true;		
		}
		if(tarea.startsWith("JPO-EN4"))
		{
			log.info("NAOSLOG : Enviar SMS");
			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Texto Enviar SMS 4 Otros")){
					if (d.getValue()==null)
						TEXTOSMS="No hay texto a enviar";
					else
						TEXTOSMS=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");	

			for (DataTaskField d : getIncidentParams())
			{	
				if (d.getName().equals("Otros Móviles (Dígitos sin espacios y separados por '-')")){
					if (d.getValue()==null)
						MOVILES="NULO";
					else
						MOVILES=(String) d.getValue();}
			}
			log.info("NAOSLOG : TEXTO SMS");

			Properties smsProp= new Properties();



			try {

				UtilidadesPortales.cargaPropiedades(smsProp, "EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");

			} catch (IOException e) {

				log.info("ERROR ACCEDIENDO AL FICHERO DE PROPIEDADES: EXT_JIRA_CT_Entrega_ConfiguracionSmsVigilancia.properties");
			}      	


			PasarelaSms.enviaNotificacionesSms(TEXTOSMS, smsProp.getProperty("TIRPORTV01.numeros.moviles"));

			if(!MOVILES.equals("NULO"))
			{
				log.info("NAOSLOG : Enviar teléfonos introducidos de forma manual");
				PasarelaSms.enviaNotificacionesSms(TEXTOSMS, MOVILES);
			}
			setOutputText("Se ha enviado el SMS 4 de Trabajo Programado");
			RESULTADO=true;		
		}
		// Holds the value of the last branch that set it; it is true when no branch matched the
		// task name.
		return RESULTADO;
	}
}
