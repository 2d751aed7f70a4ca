package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.excepciones.ExceptionDextPlus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase que contiene los valores de las propiedades definidas en un archivo de
 * configuración de propiedades ".properties"
 */
public class PropiedadesDextPlus {
    protected static Log log = LogFactory.getLog(PropiedadesDextPlus.class);

    /**
     * Propiedades
     */
    private Properties properties = null;

    /**
     * Classpath resource names, loaded in this order by cargaPropiedades.
     */
    private String[] ubicaciones = null;
   

    /**
     * Constructor de la clase. Cargo las propiedades del componente
     * @throws Exception 
     */
    public PropiedadesDextPlus(String ubicacion) throws Exception {
    	ubicaciones = new String[] { ubicacion };
        cargaPropiedades();
    }

    /**
     * Constructor de la clase.
     * @throws Exception 
     */
    public PropiedadesDextPlus(String[] ubicaciones) throws Exception {
        this.ubicaciones = ubicaciones;
        cargaPropiedades();
    }

    /**
     * Devuelve una propiedad en String
     * @param key clave
     * @return valor
     */
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * Devuelve una propiedad en String
     * @param key clave
     * @return valor
     */
    public String getProperty(String key, String defaultValue) {
        // With no locations nothing was loaded, and this returns null even when a defaultValue is
        // given.
        if (properties == null)
            return null;
        return properties.getProperty(key, defaultValue);
    }


    /**
     * Devuelve una propiedad como Integer
     *
     * @param key clave
     * @return valor
     * @throws NumberFormatException
     */
    public Integer getPropertyInt(String key) {
        return getPropertyInt(key, null);
    }

    
    
    /**
     * Devuelve una propiedad como Integer
     * @param key clave
     * @return valor
     * @throws NumberFormatException
     */
    public Integer getPropertyInt(String key, Integer defaultValue) {
        // defaultValue applies only to a missing key; a present non-numeric value throws
        // NumberFormatException.
        String value = getProperty(key);
        if (value == null)
            return defaultValue;
        else
            return Integer.parseInt(value);
    }

    /**
     * Realiza la carga de las propieades
     * @throws Exception 
     */
    protected void cargaPropiedades() throws Exception {
    	// Null or empty locations leave properties null without an exception.
    	if (ubicaciones == null || ubicaciones.length == 0)
            return;
        properties = new Properties();
        int num = 0;
        for (int i = 0; i < ubicaciones.length; i++) {
        	String ubicacion = ubicaciones[i];
        	// Resolved through the thread context class loader, so names are classpath-relative. A
        	// missing resource is skipped without a log entry.
        	InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(ubicacion);
            if (is != null) {
                try {
                    // All files load into one Properties object, so a key in a later file
                    // overrides the same key from an earlier one.
                    properties.load(is);
                    num++;  
                } catch (IllegalArgumentException iae) {
        			log.error("Carácter no soportado al leer el fichero de propiedades " + ubicacion + ": " + iae.getMessage());
                } catch (IOException ioe) {
        			log.error("Error de E/S al leer el fichero de propiedades " + ubicacion + ": " + ioe.getMessage());
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
            			log.warn("Error al cerrar el fichero de propiedades " + ubicacion + ": " + e.getMessage());
                    }
                }
            }
        }
        // Fails only when no file loaded at all; read errors on some of the files are just logged.
        if(num == 0) {
        	throw new ExceptionDextPlus("No se ha podido realizar la carga de ninguno de los ficheros de propiedades");
        }
    }
    
    

   
}
