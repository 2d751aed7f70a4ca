package es.pelvovio.servicedesk.external.util;

import es.pelvovio.servicedesk.external.excepciones.MyException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase que permite acceder a las propiedades de un fichero de configuraci&oacute;n.
 * A su vez, permite cargar varios ficheros a trav&eacute;s del constructor
 * <code>PropiedadesSMS(String[] ubicaciones)</code>.
 * 
 * 
 */
public class PropiedadesSMS {

	/** Apache-Commons Logging */
	protected static Log log = LogFactory.getLog(PropiedadesSMS.class);

	/**
	 * Propiedades cargadas a partir de uno o varios ficheros. Cuando se cargan
	 * nuevas propiedades, éstas se intentan mezclar con las ya cargadas. En caso
	 * de que coincida el nombre de la propiedad se solapa.
	 */
	private Properties properties = null;

	private String[] ubicaciones = null;

	/**
	 * Crea una instancia de clase y carga las propiedades de la ruta proporcionada.
	 * Si se necesita cargar m&aacute;s de un fichero a la vez, deberá utilizarse
	 * el constructor <code>PropiedadesSMS(String[] ubicaciones)</code>.
	 *
	 * @param ubicacion ruta del fichero relativa al classpath. Ejemplo:
	 *                  propiedades/mail/envio-mail.properties
	 */
	public PropiedadesSMS(String ubicacion) throws Exception {
		ubicaciones = new String[] { ubicacion };
		cargaPropiedades();
	}

	/**
	 * Crea una instancia de clase y carga las propiedades de las ubicaciones
	 * proporcionadas.
	 *
	 * @param ubicaciones listado de rutas relativas al classpath. Las propiedades
	 *                    de los ficheros que se carguen más tarde se solaparán
	 *                    sobre las de los cargados antes.
	 */
	public PropiedadesSMS(String[] ubicaciones) throws Exception {
		this.ubicaciones = ubicaciones;
		cargaPropiedades();
	}

	/**
	 * Accede al valor de una propiedad.
	 * 
	 * @param key el nombre de la propiedad
	 * @return el valor de la propiedad (o <b>null</b> si no hay valor)
	 */
	public String getProperty(String key) {
		return this.getProperty(key, null);
	}

	/**
	 * Accede al valor de una propiedad proporcianando un valor por defecto.
	 * 
	 * @param key          el nombre de la propiedad
	 * @param defaultValue el valor que se usará por defecto si no encuentra el
	 *                     valor
	 * @return el valor de la propiedad (o <code>defaultValue</code> si el
	 *         resultado es <b>null</b>)
	 */
	public String getProperty(String key, String defaultValue) {

		// properties stays null only when the location list was null or empty.
		if (properties == null) {
			return null;
		}

		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Accede al valor de una propiedad parseado a entero. Si la propiedad no
	 * existe devolverá <b>null</b>. Si el Integer no se puede parsear se producirá
	 * un <code>NumberFormatException</code>
	 */
	public Integer getPropertyInt(String key) {
		return this.getPropertyInt(key, null);
	}

	/**
	 * Accede al valor de una propiedad parseado a entero. Si la propiedad no
	 * existe devolverá el valor defaultValue. Si el Integer no se puede parsear se
	 * producirá un <code>NumberFormatException</code>
	 */
	public Integer getPropertyInt(String key, Integer defaultValue) {

		String property = getProperty(key);

		if (property == null) {
			return defaultValue;
		}

		return Integer.parseInt(property);
	}

	/**
	 * Carga las propiedades.
	 * 
	 * @throws Exception
	 */
	protected void cargaPropiedades() throws Exception {

		// An empty or null list is not an error. No exception is thrown and properties stays null.
		if ((ubicaciones == null) || (ubicaciones.length == 0)) {
			return;
		}

		// All files load into one Properties, so a key from a later file overrides the same key
		// from an earlier one.
		properties = new Properties();

		int num = 0;

		for (int i = 0; i < ubicaciones.length; i++) {
			String ubicacion = ubicaciones[i];

			// The path is resolved from the classpath root without a leading slash. A missing
			// resource gives null and is skipped without a log entry.
			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(ubicacion);

			if (is != null) {
				try {
					// Properties.load reads the stream as ISO-8859-1. A file that fails partway
					// may leave the keys read before the failure in properties.
					properties.load(is);
					// Counts only files that loaded without error.
					num++;

				} catch (IllegalArgumentException iae) {
					log.error("Car\u00c3\u0083\u00c2\u00a1cter no soportado al leer el fichero de propiedades " + ubicacion + ": "
							+ iae.getMessage());
				} catch (IOException ioe) {
					log.error("Error de E/S al leer el fichero de propiedades " + ubicacion + ": " + ioe.getMessage());
				} finally {
					try {
						is.close();
					} catch (IOException ioe) {
						log.warn(
								"Error al cerrar el fichero de propiedades " + ubicacion + ": " + ioe.getMessage());
					}
				}
			}
		}

		// At least one file must load, otherwise construction fails with this exception.
		if (num == 0) {
			throw new MyException("No se ha podido realizar la carga de ninguno de los ficheros de propiedades");
		}
	}

}
