/*
 * Static entry point that returns an SDBDCargaIncidencia, whose constructor performs the incident
 * lookup for the given id.
 */
package es.pelvovio.servicedesk.external;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDBDMetodoExterno {

    protected static Log log = LogFactory.getLog(SDBDMetodoExterno.class);

    public static final SDBDCargaIncidencia getDataIncident(Long id) {
        SDBDCargaIncidencia result = new SDBDCargaIncidencia(id);
        return result;
    }

}
