package v2.calculos;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Decide si sale el SMS de escalado informativo: solo para un tique de criticidad Alta y severidad
 * Alta (prioridad Alta en la matriz de CalculaPrioridadTicket), sin distinguir mayúsculas. La regla
 * es la misma para todos los tipos; el tipo solo queda en el registro. Null no envía.
 */
public class CalculaEnvioSMSTicket {

	private static Log log = LogFactory.getLog(CalculaEnvioSMSTicket.class);

	public static boolean calculaEnviarSMS(String criticidad, String severidad, String tipo) {
		boolean enviar = "Alta".equalsIgnoreCase(criticidad) && "Alta".equalsIgnoreCase(severidad);
		log.info("Envío de SMS (" + tipo + ", " + criticidad + ", " + severidad + "): " + enviar);
		return enviar;
	}
}
