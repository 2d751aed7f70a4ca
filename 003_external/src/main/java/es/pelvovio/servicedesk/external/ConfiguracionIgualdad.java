/*
 * Lazily loads one shared PropiedadesIgualdad from a single fixed properties location and caches
 * it in a static field for later callers. The first call performs the load.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.util.PropiedadesIgualdad;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfiguracionIgualdad {
	protected static Log log = LogFactory.getLog(ConfiguracionIgualdad.class);

	private static final String[] UBICACIONES = new String[] { "ServiceDeskCore/ext/ext_problemas/gestionProblemas.properties" };

	private static PropiedadesIgualdad propiedades = null;

	public static PropiedadesIgualdad getPropiedades() {
		// A failed load leaves the field null and returns null, so the next call tries to load
		// again.
		if (propiedades == null) {
			try {
				propiedades = new PropiedadesIgualdad(UBICACIONES);
			} catch (Exception e) {
				log.error("La instancia de Propiedades no se inicializa: " + e.getMessage());
				propiedades = null;
			}
		}
		return propiedades;
	}
}
