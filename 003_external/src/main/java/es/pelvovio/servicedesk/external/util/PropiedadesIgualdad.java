package es.pelvovio.servicedesk.external.util;

import es.pelvovio.servicedesk.external.excepciones.ExceptionProblemas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Merges one or more classpath properties files into a single Properties object. A key repeated in
 * a later file overrides the earlier value.
 */
public class PropiedadesIgualdad {

    protected static Log log = LogFactory.getLog(PropiedadesIgualdad.class);

    /**
     * Objeto Properties donde se cargan las propiedades
     *
     */
    private Properties properties = null;

    /**
     * Lista de ubicaciones de los ficheros de propiedades
     */
    private String[] ubicaciones = null;

    /**
     * Crea un objeto de tipo PropiedadesIgualdad que carga las propiedades de un
     * fichero ubicado en ubicacion, buscado en el classpath.
     *
     * @param ubicacion
     *            Ubicación o path relativo del fichero de propiedades
     */
    public PropiedadesIgualdad(String ubicacion) throws Exception {
        this.ubicaciones = new String[] { ubicacion };
        cargaPropiedades();
    }

    /**
     * Crea un objeto de tipo PropiedadesIgualdad que carga las propiedades de los
     * ficheros ubicados en la lista de ubicaciones.
     *
     * @param ubicaciones
     *            Array con las ubicaciones o paths relativos de los ficheros de
     *            propiedades
     */
    public PropiedadesIgualdad(String[] ubicaciones) throws Exception {
        this.ubicaciones = ubicaciones;
        cargaPropiedades();
    }

    public String getProperty(String key) {
        return getProperty(key, null);
    }

    public String getProperty(String key, String defaultValue) {
        // Si las propiedades no están cargadas no se puede devolver ninguna
        // propiedad
        if (properties == null) {
            return null;
        }

        return properties.getProperty(key, defaultValue);
    }

    /**
     * Devuelve el valor de una propiedad convertida a Integer.
     */
    public Integer getPropertyInt(String key) {
        return getPropertyInt(key, null);
    }

    /**
     * Devuelve el valor de una propiedad convertida a Integer
     */
    public Integer getPropertyInt(String key, Integer defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // A value that is not a plain integer throws NumberFormatException. For example, "12 "
        // fails because the trailing space is kept.
        Integer result = Integer.parseInt(value);
        return result;
    }

    /**
     * Carga las propiedades de los ficheros indicados en ubicaciones. Las
     * propiedades se cargan sobre el objeto properties.
     */
    protected void cargaPropiedades() throws Exception {
        // Si no hay ubicaciones especificadas no se carga nada
        if (ubicaciones == null || ubicaciones.length == 0) {
            // With no locations, properties stays null and getProperty returns null even when a
            // default value is given.
            return;
        }

        // Crea un objeto para almacenar las propiedades
        this.properties = new Properties();

        // Carga las propiedades de cada una de las ubicaciones
        int num = 0;

        // Files not found by the context class loader are skipped. Loading fails only when none of
        // the listed files could be read.
        for (int i = 0; i < ubicaciones.length; i++) {
            String ubicacion = ubicaciones[i];

            // Abre el InputStream para leer el fichero
            InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(ubicacion);
            if (is == null) {
                continue;
            }

            // Inicia la lectura
            try {
                properties.load(is);
                num++;
            } catch (IllegalArgumentException iae) {
                log.error("Carácter no soportado al leer el fichero de propiedades " + ubicacion + ": "
                        + iae.getMessage());
            } catch (IOException ioe) {
                log.error("Error de E/S al leer el fichero de propiedades " + ubicacion + ": " + ioe.getMessage());
            } finally {
                // Intenta cerrar el InputStream
                try {
                    is.close();
                } catch (IOException ioe) {
                    log.warn("Error al cerrar el fichero de propiedades " + ubicacion + ": " + ioe.getMessage());
                }
            }

        } // for ubicaciones

        // Si no se ha cargado ningún fichero, se lanza Excepción
        if (num == 0) {
            // Also reached when every file exists but each one fails while being read.
            throw new ExceptionProblemas("No se ha podido realizar la carga de ninguno de los ficheros de propiedades");
        }
    }

}
