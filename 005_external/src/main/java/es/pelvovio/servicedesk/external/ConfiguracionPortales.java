/*
 * Lazily builds one shared PropiedadesPortales from the two paths in UBICACIONES and hands that
 * same instance to every later caller of getPropiedades.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Acceso a las propiedades de configuracion de los portales
 */
public class ConfiguracionPortales {
	
    protected static Log log = LogFactory.getLog(ConfiguracionPortales.class);
    private static final String[] UBICACIONES = {"ServiceDeskCore/ext/ext_portales/redmine.properties", "ServiceDeskCore/ext/ext_portales/ruta.properties"};
    
    private static PropiedadesPortales propiedades = null;
    
    public static PropiedadesPortales getPropiedades() {
        if (propiedades == null) {
            try {
                propiedades = new PropiedadesPortales(UBICACIONES);
            } catch (Exception ex) {
                log.error("La instancia de Propiedades no se inicializa: " + ex.getMessage());
                propiedades = null;
            }   
        }
        return propiedades;
    }
}
