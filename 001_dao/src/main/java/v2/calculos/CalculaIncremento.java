package v2.calculos;

import java.util.Calendar;
import java.util.Date;

/**
 * Suma horas enteras a una fecha dentro del horario de servicio. "24x7": horas de reloj.
 * "12x5" (y cualquier otro horario, vacío o null): horas laborables de 08:00 a 20:00, de lunes a
 * viernes; un inicio fuera de ese horario cuenta desde la siguiente apertura. Nunca devuelve null
 * ni lanza excepciones: un inicio null cuenta desde ahora y unas horas negativas en 12x5 como 0.
 */
public class CalculaIncremento {

	// Jornada del horario 12x5: [APERTURA, CIERRE)
	private static final int APERTURA = 8;
	private static final int CIERRE = 20;

	public static Date calculaIncremento(Date inicio, int horas, String horario) {
		Calendar fecha = Calendar.getInstance();
		if (inicio != null) {
			fecha.setTime(inicio);
		}
		if ("24x7".equalsIgnoreCase(horario)) {
			fecha.add(Calendar.HOUR_OF_DAY, horas);
			return fecha.getTime();
		}
		// 12x5: se consume el tiempo de cada jornada hasta el cierre y se sigue en la siguiente apertura
		long restante = Math.max(horas, 0) * 3600000L;
		abrir(fecha);
		while (true) {
			Calendar cierre = (Calendar) fecha.clone();
			aHora(cierre, CIERRE);
			long disponible = cierre.getTimeInMillis() - fecha.getTimeInMillis();
			if (restante <= disponible) {
				fecha.setTimeInMillis(fecha.getTimeInMillis() + restante);
				return fecha.getTime();
			}
			restante -= disponible;
			fecha = cierre;
			abrir(fecha);
		}
	}

	// Lleva la fecha dentro de la jornada: antes de la apertura, a la apertura; desde el cierre o en
	// fin de semana, a la apertura del siguiente día laborable.
	private static void abrir(Calendar fecha) {
		if (fecha.get(Calendar.HOUR_OF_DAY) >= CIERRE) {
			fecha.add(Calendar.DATE, 1);
			aHora(fecha, APERTURA);
		} else if (fecha.get(Calendar.HOUR_OF_DAY) < APERTURA) {
			aHora(fecha, APERTURA);
		}
		while (fecha.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || fecha.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			fecha.add(Calendar.DATE, 1);
			aHora(fecha, APERTURA);
		}
	}

	private static void aHora(Calendar fecha, int hora) {
		fecha.set(Calendar.HOUR_OF_DAY, hora);
		fecha.set(Calendar.MINUTE, 0);
		fecha.set(Calendar.SECOND, 0);
		fecha.set(Calendar.MILLISECOND, 0);
	}
}
