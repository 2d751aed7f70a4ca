package es.pelvovio.naos.core.ext.dextplus.util;

import es.pelvovio.servicedesk.external.Metodos;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Conexion a la base de datos del service desk para las clases externas. Cada
 * instancia guarda una conexion (Metodos.getConexionBBDD) y la vuelve a abrir
 * cuando esta cerrada.
 */
public class DB {

	private static Log log = LogFactory.getLog(DB.class);

	private Connection conexion;

	public Connection getConnection() {
		try {
			if (conexion == null || conexion.isClosed()) {
				conexion = Metodos.getConexionBBDD();
			}
		} catch (SQLException e) {
			conexion = Metodos.getConexionBBDD();
		}
		return conexion;
	}

	public void freeConnection(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			if (!connection.isClosed()) {
				connection.close();
			}
		} catch (SQLException e) {
			log.error("Error al cerrar la conexion: " + e.getMessage());
		}
		if (connection == conexion) {
			conexion = null;
		}
	}
}
