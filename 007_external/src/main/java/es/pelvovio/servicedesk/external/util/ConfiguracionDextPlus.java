/*
 * Lazily loads the service desk database properties from one classpath location and hands the same
 * instance to later callers.
 */
package es.pelvovio.servicedesk.external.util;

import es.pelvovio.servicedesk.external.PropiedadesDextPlus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acceso a las propiedades de configuracion de la base de datos del service desk
 */
public class ConfiguracionDextPlus {

	protected static Log log = LogFactory.getLog(ConfiguracionDextPlus.class);

	private static final String[] UBICACIONES = new String[] { "ServiceDeskCore/ext/ext_dextplus/DextPlus.properties" };

	/**
	 * Stays null after a failed load, so each later call tries again. In that case callers receive
	 * null and must check for it.
	 */
	private static PropiedadesDextPlus propiedades = null;

	public static PropiedadesDextPlus getPropiedades() {
		if (propiedades == null) {
			try {
				propiedades = new PropiedadesDextPlus(UBICACIONES);
			} catch (Exception e) {
				log.error("La instancia de Propiedades no se inicializa: " + e.getMessage());
				propiedades = null;
			}
		}
		return propiedades;
	}
}
