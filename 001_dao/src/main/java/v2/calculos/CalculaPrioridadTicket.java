package v2.calculos;

import componente.calculos.ConsultasNAOS;
import es.pelvovio.naos.core.ext.dextplus.util.DB;

import java.sql.Connection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Criticidad y horario de un componente de servicio, leídos de la CMDB con ConsultasNAOS, y la
 * prioridad del tique por la matriz criticidad x severidad de
 * UtilidadesPortales.calculaPrioridad. La versión del servicio no interviene. Sin componente, sin
 * valor o con error de base de datos los valores son ""; nunca lanza excepciones.
 */
public class CalculaPrioridadTicket {

	private static Log log = LogFactory.getLog(CalculaPrioridadTicket.class);

	private static final String[] NIVELES = { "Alta", "Media", "Baja" };

	// PRIORIDAD[criticidad][severidad], en el orden de NIVELES (UtilidadesPortales.calculaPrioridad)
	private static final String[][] PRIORIDAD = {
			{ "Alta", "Media", "Baja" },
			{ "Alta", "Media", "Baja" },
			{ "Media", "Baja", "Baja" } };

	private String severidad;
	private String criticidad = "";
	private String horario = "";

	public CalculaPrioridadTicket(String componente, String version, String severidad) {
		this.severidad = severidad;
		if (componente == null || componente.equals("")) {
			return;
		}
		DB db = new DB();
		Connection conexion = null;
		try {
			conexion = db.getConnection();
			ConsultasNAOS consultaNAOS = new ConsultasNAOS();
			criticidad = consultaNAOS.criticidad(componente, conexion);
			horario = consultaNAOS.horarioComponente(componente, conexion);
		} catch (Exception e) {
			log.error("Error al leer el componente " + componente, e);
		} finally {
			db.freeConnection(conexion);
		}
		log.info("Componente " + componente + " (" + version + "): criticidad " + criticidad + ", horario " + horario);
	}

	/** "Alta", "Media" o "Baja"; "" si no se conoce. */
	public String obtieneCriticidad() {
		return criticidad;
	}

	/** "24x7" o "12x5"; "" si no se conoce. */
	public String obtieneHorario() {
		return horario;
	}

	/** Prioridad de la matriz criticidad x severidad; "" si alguna no es Alta, Media o Baja. */
	public String obtienePrioridad() {
		int c = indice(criticidad);
		int s = indice(severidad);
		return (c < 0 || s < 0) ? "" : PRIORIDAD[c][s];
	}

	private static int indice(String valor) {
		for (int i = 0; i < NIVELES.length; i++) {
			if (NIVELES[i].equalsIgnoreCase(valor)) {
				return i;
			}
		}
		return -1;
	}
}
