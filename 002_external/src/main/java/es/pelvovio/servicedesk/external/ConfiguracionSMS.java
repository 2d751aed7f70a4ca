package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.util.PropiedadesSMS;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Clase encargada de leer el fichero de configuraci&oacute;n y poner a
 * disposisi&oacute;n del usuario el objeto <code>PropiedadesSMS</code> leido a
 * traves del m&eacute;todo getPropiedades
 * 
 */
public class ConfiguracionSMS {

	protected static Log log = LogFactory.getLog(PropiedadesSMS.class);

	private static final String[] UBICACIONES = new String[] { "ServiceDeskCore/ext/ext_sms/PasarelaSms.properties" };

	private static PropiedadesSMS propiedades = null;

	public static PropiedadesSMS getPropiedades() {

		// Loaded on first call. After a failure the field stays null, so every later call retries
		// the load and returns null until one succeeds.
		if (propiedades == null) {

			try {

				propiedades = new PropiedadesSMS(UBICACIONES);

			} catch (Exception e) {

				log.error("La instancia de Propiedades no se inicializa: "

				+ e.getMessage());

				propiedades = null;
			}
		}

		return propiedades;
	}

}
