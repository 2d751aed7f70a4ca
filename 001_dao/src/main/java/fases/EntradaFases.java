package fases;

import es.pelvovio.naos.core.ext.dextplus.util.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cuántas veces ha entrado un tique en las fases de evaluación (F5), implementación (FA) y
 * aprobación (F6), contadas en el histórico de fases del service desk (SDK_PHASEHISTORY). Sin
 * tique o con error de base de datos el resultado es 0.
 */
public class EntradaFases {

	private static Log log = LogFactory.getLog(EntradaFases.class);

	private static final String SQL_ENTRADAS = "SELECT COUNT(*) FROM SDK_PHASEHISTORY WHERE NU_FKINCIDENT=? AND CD_PHASE=?";

	public int numeroEntradasEvaluacion(Long incidentId) {
		return entradas(incidentId, "F5");
	}

	public int numeroEntradasImplementacion(Long incidentId) {
		return entradas(incidentId, "FA");
	}

	public int numeroEntradasAprobacion(Long incidentId) {
		return entradas(incidentId, "F6");
	}

	private int entradas(Long incidentId, String fase) {
		if (incidentId == null) {
			return 0;
		}
		int numero = 0;
		DB db = new DB();
		Connection conexion = null;
		try {
			conexion = db.getConnection();
			try (PreparedStatement stmtr = conexion.prepareStatement(SQL_ENTRADAS)) {
				stmtr.setLong(1, incidentId);
				stmtr.setString(2, fase);
				try (ResultSet rss = stmtr.executeQuery()) {
					if (rss.next()) {
						numero = rss.getInt(1);
					}
				}
			}
		} catch (Exception e) {
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + SQL_ENTRADAS, e);
		} finally {
			db.freeConnection(conexion);
		}
		log.info("Entradas del tique " + incidentId + " en " + fase + ": " + numero);
		return numero;
	}
}
