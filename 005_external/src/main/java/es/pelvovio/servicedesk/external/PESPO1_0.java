package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validations and helpers for a task of this type: checks the selected Petición fields and the
 * start time of a scheduled job, writes a date file and works out a priority.
 */
public class PESPO1_0 extends DataTaskExternalPlus 
{
	/** Referencia a Logger */
	private static Log log = LogFactory.getLog(PESPO1_0.class);	
	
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
       int contador=0;
        
       TIPO = "Petición";  
        
       // Each loop counts fields with that exact name and a value that is neither null nor "". A
       // repeated name counts once per occurrence.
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
      	
      	
      // TIPO is fixed to "Petición" just above, so the result hinges on this block: it passes only
      // when exactly one "Pet." field has a value.
      if( TIPO.equalsIgnoreCase("Petición")){
      	if (contador ==0 || contador>1)
      		CIERRE2 = true;
      	if (contador>1)
      		CIERRE3 = true;    		
      }
      	
      	
      	      	
        if(CIERRE){
            this.setOutputText("Para finalizar el registro o tarea solo se debe de seleccionar una Petición");
            RESULTADO=false;
        }
        
        if(CIERRE2){
            this.setOutputText("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición");
            RESULTADO=false;
        }
        
        // When more than one field is filled, both CIERRE2 and CIERRE3 are true, and this message
        // is the one set last.
        if(CIERRE3){
            this.setOutputText("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición");
            RESULTADO=false;
        }
        		
        log.info("NAOSLOG : Resultado de comprobar valores:" + RESULTADO);
        log.info("NAOSLOG : Salimos del método comprobar");
        return RESULTADO;
    }
    
    
    
     /**
      * Returns false when the start date or start time of the scheduled job is missing, or when
      * the start time is not in hh:mm form.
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
            // Only null counts as missing here. An empty string passes this check.
            if ( d.getName().equals ( "Trabajo Programado F. Inicio" )  && d.getValue()==null )
        	   CIERRE=true;        	           	   
        }
        
         for ( DataTaskField d : this.getIncidentParams() ) 
       	{				
	           if ( d.getName().equals ( "Trabajo Programado Hora inicio (hh:mm)" ) )
	           	{
	           	
	           		if(d.getValue()==null){
	           		
	           			HORAINICIO = "NULO";
	           			
	           			CIERRE=true; 
	           		}
	           		else{
	           			
	           			HORAINICIO = (String)d.getValue();         				
	           			
	           			log.info("NAOSLOG : HORARIO INICIO TRABAJO PROGRAMADO: " + HORAINICIO);
	           			log.info("NAOSLOG : LONGITUD: " + HORAINICIO.length());
	           			
	           			if(!HORAINICIO.equals("NULO")){
	           				// Only a value of exactly five characters passes. This also keeps the
	           				// charAt calls below within range.
	           				if(HORAINICIO.length() > 5 || HORAINICIO.length()< 5){
	           					CIERRE2 = true;
	           					// Leaves the loop on the first value with a wrong length, so later
	           					// fields with the same name are not checked.
	           					break;
	           				};
	           				
	           				/*A partir de aquí se valida el campo*/
	           				char a=HORAINICIO.charAt(0);
	           				char b=HORAINICIO.charAt(1);
	           				char c=HORAINICIO.charAt(2);
	           				char e=HORAINICIO.charAt(3);
	           				
	           				// Hours may not go past 23. For example, "23:59" passes, while "24:00"
	           				// fails because b is '4', and "30:00" fails because a is '3'.
	           				if((a=='2' && b>'3') || a >'2')
	           					CIERRE2 = true;
	           					
	           				// The tens digit of the minutes may be at most 5, so "12:60" fails.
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
	
	public void EscribirFecha(){
		log.info("NAOSLOG : Entramos en método EscribirFecha");		
				
		FileWriter fichero = null;
        PrintWriter pw = null;
        
		try
		{
            String archivo2 = ConfiguracionPortales.getPropiedades().getProperty("ruta");
            
             log.info("RUTA DEL ARCHIVO:" + archivo2);
			// The incident id is appended straight to "ruta" with no separator, so "/datos/" and
			// id 1234 give "/datos/1234". An existing file for the same incident is overwritten.
			fichero = new FileWriter(archivo2+java.lang.Long.toString(getIncidentId()));
            pw = new PrintWriter(fichero);
 
            Date fecha = new Date();            
            pw.println(fecha.toString());
            
            
        } catch (Exception e) {
           log.error("Error escritura 1: " + e.toString());
           e.printStackTrace();
        } finally {
           // Aprovechamos el finally para 
           // asegurarnos que se cierra el fichero.
           try {
           // Closing the FileWriter flushes the date written through pw. Closing pw afterwards
           // closes the same writer again.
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
	
	
}
