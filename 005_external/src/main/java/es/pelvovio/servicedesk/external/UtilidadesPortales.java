package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for the incident portal: a priority from criticality and severity, a per-incident
 * file holding a date, and the plug-ins' SMS settings files.
 */
public class UtilidadesPortales {

	private static Log log = LogFactory.getLog(UtilidadesPortales.class);

	/**
	 * Loads into prop the settings file of this package (resolved like the plug-ins' own
	 * getResourceAsStream) and closes it. A missing file throws FileNotFoundException.
	 */
	public static void cargaPropiedades(Properties prop, String fichero) throws IOException {
		try (InputStream flujo = UtilidadesPortales.class.getResourceAsStream(fichero)) {
			if (flujo == null) {
				throw new FileNotFoundException(fichero);
			}
			prop.load(flujo);
		}
	}
	
	/**
	 * Case-insensitive lookup over Alta, Media and Baja. Severity decides the result, except that
	 * Baja criticality lowers it one step: Baja with Alta gives Media. Any other pair returns an
	 * empty string. A null argument throws NullPointerException.
	 */
	public static String calculaPrioridad(String criticidad, String severidad) {
		
		log.info("NAOSLOG : Entramos en el método calculaPrioridad");
		String prioridad="";
		
		if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Alta")) {
			prioridad="Alta";
		} else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Media")) {
			prioridad="Media";
		} else if (criticidad.equalsIgnoreCase("Alta") && severidad.equalsIgnoreCase("Baja")) {
			prioridad="Baja";
		} else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Alta")) {
			prioridad="Alta";
		} else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Media")) {
			prioridad="Media";
		} else if (criticidad.equalsIgnoreCase("Media") && severidad.equalsIgnoreCase("Baja")) {
			prioridad="Baja";
		} else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Alta")) {
			prioridad="Media";
		} else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Media")) {
			prioridad="Baja";
		} else if (criticidad.equalsIgnoreCase("Baja") && severidad.equalsIgnoreCase("Baja")) {
			prioridad="Baja";
		}
		log.info("NAOSLOG : Prioridad del componente: " + prioridad);
		
		return prioridad;
	}
	
	public static void escribirFecha(Long incidentId) {
		
		log.info("NAOSLOG : Entramos en método EscribirFecha");
		
		FileWriter fichero = null;
        PrintWriter pw = null;
        String ruta="";
        
        try
        {
        	PropiedadesPortales props = null;
            props = ConfiguracionPortales.getPropiedades();
            ruta = props.getProperty("ruta");
            log.info("RUTA DEL ARCHIVO:"+ruta);
            // The id is appended straight to the "ruta" value with no separator added, so "ruta"
            // must end with one. FileWriter without append replaces any earlier date for the same
            // incident.
            fichero = new FileWriter(ruta+Long.toString(incidentId));
            pw = new PrintWriter(fichero);

            Date fecha = new Date();
            // Written in Date.toString form; leerFecha hands this text back unchanged.
            pw.println(fecha.toString());

        } catch (Exception e) {
        	
            // Every failure is only logged, including a null id that fails to unbox, so the caller
            // gets no sign that nothing was written.
            log.error("Error escritura 1: "+e.toString());
            e.printStackTrace();
            
        } finally {
           // Aprovechamos el finally para 
           // asegurarnos que se cierra el fichero.
           try {           
              if (null != fichero)
                 fichero.close();
              if (null != pw)
              pw.close();
           } catch (Exception e2) {
        	   log.info("Error escritura 2: "+e2.toString());
        	   e2.printStackTrace();
           }
        }
		
		log.info("NAOSLOG : Salimos del método EscribirFecha");
	}
	
    /**
     * Returns the last line of the incident's file, or an empty string when the file is missing,
     * empty or unreadable.
     */
    public static String leerFecha(Long incidentId) {

		log.info("NAOSLOG : Entramos en el método LeerFecha");

    	PropiedadesPortales props = null;
        props = ConfiguracionPortales.getPropiedades();
        String ruta = props.getProperty("ruta");
        log.info("RUTA DEL ARCHIVO:"+ruta);
		
        File archivo = null;
        FileReader fr = null;
        BufferedReader br = null;
        String fecha= "";
		
		try {
	        // Apertura del fichero y creacion de BufferedReader para poder
	        // hacer una lectura comoda (disponer del metodo readLine()).
	        archivo = new File (ruta+Long.toString(incidentId));
	        fr = new FileReader (archivo);
	        br = new BufferedReader(fr);
	  
	        // Lectura del fichero
	        String linea;
	        // Each line replaces the one before, so only the last line is kept.
	        while((linea=br.readLine())!=null) {
	        	
	        	fecha= linea;
	        }
	        
		} catch(Exception e){
			log.error("NAOSLOG : Error leer fecha: "+e);
	        e.printStackTrace();
		} finally{
	    	
	        // En el finally cerramos el fichero, para asegurarnos
	        // que se cierra tanto si todo va bien como si salta 
	        // una excepcion.
	        try {                    
	        	if (null != fr) {
	        		fr.close();
	        	}
	        	if (null != br) {
	        		br.close();
	        	}
	     	} catch (Exception e2) {
	     		log.error("NAOSLOG : Error leer fecha2: "+e2);
	     		e2.printStackTrace();
	     	}
		}
        
		log.info("NAOSLOG : Fecha actual leida: "+fecha.toString());
		log.info("NAOSLOG : Salimos del método LeerFecha");
		
	    return fecha;
    }
        
}
