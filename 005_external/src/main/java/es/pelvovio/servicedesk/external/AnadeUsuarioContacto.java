package es.pelvovio.servicedesk.external;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Usuarios afectados de un tique. Los afectados se guardan en SDK_AFFECTEDUSER (incidencia, ID_USER);
 * los usuarios de un componente son los códigos (SDK_USER.CD_USERID) del atributo DEF_ATR_USUARIOS
 * de su CI COMPONENTE en la CMDB, separados por ';'. Las listas de afectados se dan con el mismo
 * formato: códigos separados por ';', en orden de código. Cada cambio de la lista se apunta en el
 * histórico SDK_AFFECTEDUSERHISTORY: una entrada con la lista anterior (PREVIOS) y otra con la
 * posterior (POSTERIORES); actualizarHistorico cierra las entradas abiertas del tique dándoles su
 * número de orden y la fecha. Cada método abre su propia conexión (Metodos.getConexionBBDD) y la
 * cierra; un fallo de base de datos se registra en el log y deja el resultado vacío.
 */
public class AnadeUsuarioContacto {

	private static Log log = LogFactory.getLog(AnadeUsuarioContacto.class);

	/** Momento de la lista apuntada en el histórico: antes del cambio. */
	private static final String PREVIOS = "PREVIOS";
	/** Momento de la lista apuntada en el histórico: después del cambio. */
	private static final String POSTERIORES = "POSTERIORES";

	/**
	 * Códigos de los usuarios afectados del tique, separados por ';' y en orden de código; "" si no
	 * tiene ninguno.
	 */
	public String usuariosAfectadosActuales(Long idIncidencia) throws ClassNotFoundException {
		String sql = "SELECT U.CD_USERID FROM SDK_AFFECTEDUSER A "
				+ "INNER JOIN SDK_USER U ON U.ID_USER = A.NU_FKUSER "
				+ "WHERE A.NU_FKINCIDENT = ? ORDER BY U.CD_USERID";
		StringBuilder usuarios = new StringBuilder();
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return "";
			}
			stmt = conexion.prepareStatement(sql);
			stmt.setObject(1, idIncidencia);
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (usuarios.length() > 0) {
					usuarios.append(';');
				}
				usuarios.append(rs.getString(1));
			}
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(rs, stmt, conexion);
		}
		return usuarios.toString();
	}

	/**
	 * Códigos de los usuarios del componente activo de ese nombre (DEF_ATR_USUARIOS), en el orden
	 * en que están escritos, sin vacíos ni repetidos; lista vacía si no hay componente o usuarios.
	 */
	public ArrayList<String> usuariosAfectados(String componente) throws ClassNotFoundException {
		String sql = "SELECT VU.TX_VALUE FROM CMDB_CI CI "
				+ "INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = CI.NU_FKNAMECI "
				+ "INNER JOIN CMDB_VALUE VN ON VN.NU_FKCI = CI.ID_CI "
				+ "INNER JOIN CMDB_DEFATTRIBUTENAMECI DANCN ON DANCN.ID_DEFATTRIBUTENAMECI = VN.NU_FKDEFATTRIBUTENAMECI "
				+ "INNER JOIN CMDB_DEFATTRIBUTE DAN ON DAN.ID_DEFATTRIBUTE = DANCN.NU_FKDEFATTRIBUTE "
				+ "INNER JOIN CMDB_VALUE VU ON VU.NU_FKCI = CI.ID_CI "
				+ "INNER JOIN CMDB_DEFATTRIBUTENAMECI DANCU ON DANCU.ID_DEFATTRIBUTENAMECI = VU.NU_FKDEFATTRIBUTENAMECI "
				+ "INNER JOIN CMDB_DEFATTRIBUTE DAU ON DAU.ID_DEFATTRIBUTE = DANCU.NU_FKDEFATTRIBUTE "
				+ "WHERE NC.TX_NAME = 'COMPONENTE' AND CI.FH_DROPDATE IS NULL "
				+ "AND DAN.TX_CODE = 'DEF_ATR_NOMBRE' AND VN.TX_VALUE = ? "
				+ "AND DAU.TX_CODE = 'DEF_ATR_USUARIOS' ORDER BY CI.ID_CI";
		ArrayList<String> usuarios = new ArrayList<String>();
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return usuarios;
			}
			stmt = conexion.prepareStatement(sql);
			stmt.setString(1, componente);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String valor = rs.getString(1);
				if (valor == null) {
					continue;
				}
				for (String usuario : valor.split(";")) {
					usuario = usuario.trim();
					if (!usuario.isEmpty() && !usuarios.contains(usuario)) {
						usuarios.add(usuario);
					}
				}
			}
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(rs, stmt, conexion);
		}
		log.info("Usuarios del componente " + componente + ": " + usuarios);
		return usuarios;
	}

	/**
	 * ID_USER del usuario de ese código (CD_USERID); null si no existe.
	 */
	public Long idUsuarioAfectado(String usuario) throws ClassNotFoundException {
		String sql = "SELECT ID_USER FROM SDK_USER WHERE CD_USERID = ?";
		Long idUsuario = null;
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return null;
			}
			stmt = conexion.prepareStatement(sql);
			stmt.setString(1, usuario);
			rs = stmt.executeQuery();
			if (rs.next()) {
				idUsuario = rs.getLong(1);
			}
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(rs, stmt, conexion);
		}
		if (idUsuario == null) {
			log.warn("No existe el usuario " + usuario);
		}
		return idUsuario;
	}

	/**
	 * Si el usuario (ID_USER) es ya afectado del tique. Un usuario null no lo es.
	 */
	public Boolean esAfectado(Long idIncidencia, Long idUsuario) throws ClassNotFoundException {
		if (idUsuario == null) {
			return false;
		}
		Boolean afectado = false;
		Connection conexion = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return false;
			}
			afectado = esAfectado(idIncidencia, idUsuario, conexion);
		} catch (SQLException e) {
			error("SDK_AFFECTEDUSER", e);
		} finally {
			cerrar(null, null, conexion);
		}
		return afectado;
	}

	/**
	 * Añade el usuario (ID_USER) a los afectados del tique, si no lo es ya. Un usuario null no se
	 * añade.
	 */
	public void anadirUsuario(Long idIncidencia, Long idUsuario) throws ClassNotFoundException {
		if (idUsuario == null) {
			log.warn("Usuario desconocido: no se añade al tique " + idIncidencia);
			return;
		}
		String sql = "INSERT INTO SDK_AFFECTEDUSER (NU_FKINCIDENT, NU_FKUSER) VALUES (?, ?)";
		Connection conexion = null;
		PreparedStatement stmt = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return;
			}
			if (esAfectado(idIncidencia, idUsuario, conexion)) {
				return;
			}
			stmt = conexion.prepareStatement(sql);
			stmt.setObject(1, idIncidencia);
			stmt.setObject(2, idUsuario);
			stmt.executeUpdate();
			log.info("Usuario " + idUsuario + " añadido como afectado del tique " + idIncidencia);
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(null, stmt, conexion);
		}
	}

	/**
	 * Apunta en el histórico del tique, como entrada abierta, la lista de afectados de antes del
	 * cambio y el usuario (código) que lo hizo.
	 */
	public void usuariosAfectadosPrevios(String usuarios, Long idIncidencia, String usuario)
			throws ClassNotFoundException {
		apuntarHistorico(PREVIOS, usuarios, idIncidencia, usuario);
	}

	/**
	 * Apunta en el histórico del tique, como entrada abierta, la lista de afectados de después del
	 * cambio y el usuario (código) que lo hizo.
	 */
	public void usuariosAfectadosPosteriores(String usuarios, Long idIncidencia, String usuario)
			throws ClassNotFoundException {
		apuntarHistorico(POSTERIORES, usuarios, idIncidencia, usuario);
	}

	/**
	 * Cierra las entradas abiertas del histórico del tique: por orden de alta, cada una recibe el
	 * número siguiente al último de ese tique y la fecha de ahora.
	 */
	public void actualizarHistorico(Long idIncidencia) throws ClassNotFoundException {
		String sqlUltimo = "SELECT MAX(NU_ORDER) FROM SDK_AFFECTEDUSERHISTORY WHERE NU_FKINCIDENT = ?";
		String sqlAbiertas = "SELECT ID_HISTORY FROM SDK_AFFECTEDUSERHISTORY "
				+ "WHERE NU_FKINCIDENT = ? AND NU_ORDER IS NULL ORDER BY ID_HISTORY";
		String sqlCerrar = "UPDATE SDK_AFFECTEDUSERHISTORY SET NU_ORDER = ?, FH_DATE = ? WHERE ID_HISTORY = ?";
		Connection conexion = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = sqlUltimo;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return;
			}
			stmt = conexion.prepareStatement(sqlUltimo);
			stmt.setObject(1, idIncidencia);
			rs = stmt.executeQuery();
			long orden = rs.next() ? rs.getLong(1) : 0;
			rs.close();
			stmt.close();

			sql = sqlAbiertas;
			List<Long> abiertas = new ArrayList<Long>();
			stmt = conexion.prepareStatement(sqlAbiertas);
			stmt.setObject(1, idIncidencia);
			rs = stmt.executeQuery();
			while (rs.next()) {
				abiertas.add(rs.getLong(1));
			}
			rs.close();
			stmt.close();

			sql = sqlCerrar;
			Timestamp ahora = new Timestamp(System.currentTimeMillis());
			stmt = conexion.prepareStatement(sqlCerrar);
			for (Long id : abiertas) {
				stmt.setLong(1, ++orden);
				stmt.setTimestamp(2, ahora);
				stmt.setLong(3, id);
				stmt.executeUpdate();
			}
			log.info("Histórico de afectados del tique " + idIncidencia + ": " + abiertas.size()
					+ " entradas cerradas");
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(rs, stmt, conexion);
		}
	}

	private void apuntarHistorico(String momento, String usuarios, Long idIncidencia, String usuario) {
		String sql = "INSERT INTO SDK_AFFECTEDUSERHISTORY (NU_FKINCIDENT, TX_MOMENT, TX_USERS, CD_USERID) "
				+ "VALUES (?, ?, ?, ?)";
		Connection conexion = null;
		PreparedStatement stmt = null;
		try {
			conexion = Metodos.getConexionBBDD();
			if (conexion == null) {
				log.error("Sin conexión a la base de datos");
				return;
			}
			stmt = conexion.prepareStatement(sql);
			stmt.setObject(1, idIncidencia);
			stmt.setString(2, momento);
			stmt.setString(3, usuarios);
			stmt.setString(4, usuario);
			stmt.executeUpdate();
		} catch (SQLException e) {
			error(sql, e);
		} finally {
			cerrar(null, stmt, conexion);
		}
	}

	private Boolean esAfectado(Long idIncidencia, Long idUsuario, Connection conexion) throws SQLException {
		String sql = "SELECT 1 FROM SDK_AFFECTEDUSER WHERE NU_FKINCIDENT = ? AND NU_FKUSER = ?";
		PreparedStatement stmt = conexion.prepareStatement(sql);
		try {
			stmt.setObject(1, idIncidencia);
			stmt.setObject(2, idUsuario);
			ResultSet rs = stmt.executeQuery();
			try {
				return rs.next();
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
	}

	private void error(String sql, SQLException e) {
		log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
		log.error("ERROR BASE DE DATOS : " + e.getErrorCode() + " " + e.getSQLState() + " " + e.getMessage());
	}

	private void cerrar(ResultSet rs, PreparedStatement stmt, Connection conexion) {
		for (AutoCloseable recurso : new AutoCloseable[] { rs, stmt, conexion }) {
			try {
				if (recurso != null) {
					recurso.close();
				}
			} catch (Exception e) {
				log.error("Error al cerrar " + recurso + ": " + e.getMessage());
			}
		}
	}
}
