package v2.calculos;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tiempos de un tique según su tipo y su prioridad (tabla del README): horas hasta la "Fecha
 * Resolucion", tiempo de respuesta del proveedor en minutos y horas de resolución del proveedor.
 * Tipo y prioridad se comparan sin distinguir mayúsculas; un tipo o una prioridad desconocidos dan
 * 0, 0, 0. El horario no cambia los tiempos: lo aplica CalculaIncremento al sumar las horas.
 */
public class CalculaHorasIncrementoTicket {

	private static Log log = LogFactory.getLog(CalculaHorasIncrementoTicket.class);

	private static final String[] TIPOS = { "Incidencia", "Petición", "Petición Interna", "Trabajo Programado", "Consulta", "Documentación" };
	private static final String[] PRIORIDADES = { "Alta", "Media", "Baja" };

	// TIEMPOS[tipo][prioridad] = { horas Fecha Resolucion, respuesta proveedor (min), resolución proveedor (horas) }
	private static final int[][][] TIEMPOS = {
			{ { 4, 30, 3 }, { 8, 60, 6 }, { 24, 120, 20 } },
			{ { 8, 60, 6 }, { 24, 120, 20 }, { 48, 240, 40 } },
			{ { 12, 60, 10 }, { 36, 120, 30 }, { 72, 240, 60 } },
			{ { 2, 30, 2 }, { 4, 60, 4 }, { 8, 120, 8 } },
			{ { 24, 120, 20 }, { 48, 240, 40 }, { 72, 480, 60 } },
			{ { 48, 240, 40 }, { 72, 480, 60 }, { 120, 480, 100 } } };

	private String tipo;
	private String prioridad;
	private String horario;

	public CalculaHorasIncrementoTicket(String tipo, String prioridad, String horario) {
		this.tipo = tipo;
		this.prioridad = prioridad;
		this.horario = horario;
	}

	/** Siempre tres valores: [0] horas hasta "Fecha Resolucion", [1] respuesta (min), [2] resolución proveedor (horas). */
	public ArrayList<Integer> obtieneIncremento() {
		int t = indice(TIPOS, tipo);
		int p = indice(PRIORIDADES, prioridad);
		int[] tiempos = (t < 0 || p < 0) ? new int[] { 0, 0, 0 } : TIEMPOS[t][p];
		log.info("Tiempos de " + tipo + " / " + prioridad + " (" + horario + "): " + Arrays.toString(tiempos));
		ArrayList<Integer> resultado = new ArrayList<Integer>();
		for (int tiempo : tiempos) {
			resultado.add(tiempo);
		}
		return resultado;
	}

	private static int indice(String[] valores, String valor) {
		for (int i = 0; i < valores.length; i++) {
			if (valores[i].equalsIgnoreCase(valor)) {
				return i;
			}
		}
		return -1;
	}
}
