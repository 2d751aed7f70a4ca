package v2.calculos;

import es.pelvovio.naos.core.ext.dextplus.util.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Criticidad y horario de un componente de servicio, leídos de la CMDB como ConsultasNAOS (CI
 * activo de tipo COMPONENTE cuyo DEF_ATR_NOMBRE es el componente; atributos DEF_ATR_CRITICIDAD y
 * DEF_ATR_HORARIO), y la prioridad del tique por la matriz criticidad x severidad de
 * UtilidadesPortales.calculaPrioridad. La versión del servicio no interviene. Sin componente, sin
 * valor o con error de base de datos los valores son ""; nunca lanza excepciones.
 */
public class CalculaPrioridadTicket {

	private static Log log = LogFactory.getLog(CalculaPrioridadTicket.class);

	// Valor de un atributo (primer parámetro) del componente activo de ese nombre (segundo).
	private static final String SQL_ATRIBUTO = "SELECT V.TX_VALUE VALOR FROM CMDB_VALUE V\r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTE DA ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" +
			"WHERE DA.TX_CODE=? AND V.NU_FKCI IN (SELECT VN.NU_FKCI FROM CMDB_VALUE VN\r\n" +
			"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DN ON VN.NU_FKDEFATTRIBUTENAMECI=DN.ID_DEFATTRIBUTENAMECI\r\n" +
			"		INNER JOIN CMDB_DEFATTRIBUTE AN ON AN.ID_DEFATTRIBUTE=DN.NU_FKDEFATTRIBUTE\r\n" +
			"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI=DN.NU_FKNAMECI\r\n" +
			"		INNER JOIN CMDB_CI CI ON CI.ID_CI=VN.NU_FKCI\r\n" +
			"		WHERE NC.TX_NAME='COMPONENTE' AND AN.TX_CODE='DEF_ATR_NOMBRE'\r\n" +
			"		AND CI.FH_DROPDATE IS NULL AND VN.TX_VALUE=?)";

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
			criticidad = atributo(conexion, "DEF_ATR_CRITICIDAD", componente);
			horario = atributo(conexion, "DEF_ATR_HORARIO", componente);
		} catch (Exception e) {
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + SQL_ATRIBUTO, e);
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

	// Valor de la última fila, o "" sin filas o con valor null.
	private static String atributo(Connection conexion, String codigo, String componente) throws Exception {
		String valor = "";
		try (PreparedStatement stmtr = conexion.prepareStatement(SQL_ATRIBUTO)) {
			stmtr.setString(1, codigo);
			stmtr.setString(2, componente);
			try (ResultSet rss = stmtr.executeQuery()) {
				while (rss.next()) {
					valor = rss.getString("VALOR");
				}
			}
		}
		return valor == null ? "" : valor;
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
