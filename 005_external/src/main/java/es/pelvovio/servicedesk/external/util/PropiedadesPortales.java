package es.pelvovio.servicedesk.external.util;

import es.pelvovio.servicedesk.external.excepciones.MyException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Carga de los ficheros de propiedades de la aplicacion
 *
 */
public class PropiedadesPortales {
    protected static Log log = LogFactory.getLog(PropiedadesPortales.class);
	
	private Properties properties = null;
	private String[] ubicaciones = null;

	/**
	 * Constructor
	 * 
	 * @param ubicacion ubicacion donde buscar el fichero
	 */
	public PropiedadesPortales(String ubicacion) throws Exception{
		ubicaciones = new String []{ubicacion};
		cargaPropiedades();
	}

	/**
	 * Constructor
	 * 
	 * @param ubicaciones ubicaciones donde buscar los ficheros. Si se introduce mas de una las ultimas se priorizan frente a las primeras
	 */
	public PropiedadesPortales(String[] ubicaciones) throws Exception{
		this.ubicaciones = ubicaciones;
		cargaPropiedades();
	}

	/**
	 * Obtencion de los valores
	 * 
	 * @param key nombre de la entrada del fichero.
	 * @return valor, o null si no se ha encontrado la clave
	 */
	public String getProperty(String key){
		return getProperty(key,null);
	}
	/**
	 * Obtencion de los valores.  
	 * 
	 * @param key nombre de la entrada del fichero.
	 * @return valor, o defaultValue si no se ha encontrado la clave
	 */
	public String getProperty(String key, String defaultValue){
		if ( properties == null )
			return null;		
		return properties.getProperty(key, defaultValue);
	}
	public Integer getPropertyInt(String key){
		return getPropertyInt(key,null);
	}
	public Integer getPropertyInt(String key, Integer defaultValue){
		String value = getProperty(key);
		if(value == null) return defaultValue;
		// A value that is not a whole number throws NumberFormatException.
		return Integer.parseInt(value);
	}
	
	/**
	 * Carga los ficheros de propiedades
	 * 
	 * @throws Exception si ha habido algún problema que no ha permitido cargar nada
	 */
	protected void cargaPropiedades() throws Exception {
		// With no locations, properties stays null and nothing is thrown; getProperty then returns
		// null even when a default is given.
		if ( ubicaciones == null || ubicaciones.length == 0){
			return;
		}
		properties = new Properties();
		int num = 0;
		InputStream is;
		String ubicacion;
		/*
		 * Las posiciones mayores tienen prioridad en la carga de propiedades
		 */
		for ( int i=0; i<ubicaciones.length; i++){
			ubicacion = ubicaciones[i];
			is = Thread.currentThread ().getContextClassLoader ().getResourceAsStream (ubicacion);
			if (is != null) {
				try {
					// All files load into one Properties object, so a key in a later file
					// overwrites the same key from an earlier one.
					properties.load (is);
					num++;
				}
				catch (IllegalArgumentException iae) {
					log.error ("Car\u00c3\u0083\u00c2\u00a1cter no soportado al leer el fichero de propiedades " + ubicacion + ": " + iae.getMessage ());
				}
				catch (IOException ioe) {
					log.error ("Error de E/S al leer el fichero de propiedades " + ubicacion + ": " + ioe.getMessage ());
				}
				finally {
					try {
						is.close ();
					}
					catch (IOException e) {
						log.warn ("Error al cerrar el fichero de propiedades " + ubicacion + ": " + e.getMessage ());
					}
				}
			}
		}
		// Fails only when not a single file loaded. Missing or unreadable files are accepted as
		// long as one loads.
		if ( num == 0 ){
			throw new MyException ("No se ha podido realizar la carga de ninguno de los ficheros de propiedades");
		}
	}
}
