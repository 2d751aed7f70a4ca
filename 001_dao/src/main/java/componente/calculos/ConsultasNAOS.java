package componente.calculos;

import componente.dao.Componente;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Consultas de los componentes de servicio en la CMDB (CI de tipo COMPONENTE, clave DEF_ATR_NOMBRE)
 * y del componente elegido en un tique (campo "Componentes del Servicio"). Las formas con Long
 * reciben el tique y pasan por su componente; las formas con String reciben el nombre del
 * componente. Cada método devuelve "" cuando no encuentra nada, cierra sus sentencias y deja la
 * conexión abierta: la libera el llamante con DB.freeConnection.
 */
public class ConsultasNAOS {

	private static Log log = LogFactory.getLog(ConsultasNAOS.class);

	// Componente elegido en el tique: valor de su campo "Componentes del Servicio".
	private static final String SQL_COMPONENTE_TIQUE = "SELECT TX_VALUE VALOR FROM SDK_INCIDENTFIELD \r\n" +
			"WHERE NU_FKINCIDENT=? AND TX_NAME='Componentes del Servicio'";

	// Valor de un atributo (segundo parámetro) del componente activo cuyo DEF_ATR_NOMBRE es el primero.
	private static final String SQL_ATRIBUTO = "select TX_VALUE VALOR from cmdb_value dvalue \r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" +
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" +
			"where nu_fkci in (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" +
			"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" +
			"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" +
			"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" +
			"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" +
			"		WHERE \r\n" +
			"		NC.TX_NAME='COMPONENTE'\r\n" +
			"		AND DA.TX_CODE='DEF_ATR_NOMBRE'\r\n" +
			"		AND CI.FH_DROPDATE IS NULL\r\n" +
			"		AND V.TX_VALUE=?) \r\n" +
			"AND DA.TX_CODE=?";

	// Todos los atributos de los componentes activos cuyo DEF_ATR_SERVICIO es el servicio del tique
	// (SDK_INCIDENT -> SDK_PHASESERVICE -> SDK_SERVICEVERSION -> SDK_SERVICE, como SDBDCargaIncidencia).
	private static final String SQL_COMPONENTES_SERVICIO = "SELECT CI.ID_CI ID_CI, DA.TX_CODE CODIGO, V.TX_VALUE VALOR FROM CMDB_CI CI\r\n" +
			"INNER JOIN CMDB_VALUE V ON V.NU_FKCI = CI.ID_CI\r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" +
			"INNER JOIN CMDB_DEFATTRIBUTE DA ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" +
			"INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" +
			"WHERE NC.TX_NAME='COMPONENTE' AND CI.FH_DROPDATE IS NULL\r\n" +
			"AND CI.ID_CI IN (SELECT VS.NU_FKCI FROM CMDB_VALUE VS\r\n" +
			"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DS ON VS.NU_FKDEFATTRIBUTENAMECI=DS.ID_DEFATTRIBUTENAMECI\r\n" +
			"		INNER JOIN CMDB_DEFATTRIBUTE AS2 ON AS2.ID_DEFATTRIBUTE=DS.NU_FKDEFATTRIBUTE\r\n" +
			"		WHERE AS2.TX_CODE='DEF_ATR_SERVICIO'\r\n" +
			"		AND VS.TX_VALUE IN (SELECT SSE.TX_NAME FROM SDK_INCIDENT SI, SDK_PHASESERVICE SP, SDK_SERVICEVERSION SS, SDK_SERVICE SSE\r\n" +
			"			WHERE SI.NU_FKPHASESERVICE=SP.ID_PHASESERVICE AND SP.NU_FKSERVICEVERSION=SS.ID_SERVICEVERSION\r\n" +
			"			AND SS.NU_FKSERVICE=SSE.ID_SERVICE AND SI.ID_INCIDENT=?))\r\n" +
			"ORDER BY CI.ID_CI";

	/** Nombre del componente elegido en el tique, o "". */
	public String componenteTique(Long incidentId, Connection conexion) {
		if (incidentId == null) {
			return "";
		}
		return consulta(SQL_COMPONENTE_TIQUE, conexion, incidentId);
	}

	/** Criticidad ("Alta", "Media" o "Baja") del componente del tique. */
	public String criticidad(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_CRITICIDAD", conexion);
	}

	public String criticidad(String componente, Connection conexion) {
		return atributo(componente, "DEF_ATR_CRITICIDAD", conexion);
	}

	/** Código interno del componente del tique. */
	public String componentesServicio(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_CODIGO_INTERNO", conexion);
	}

	public String componentesServicio(String componente, Connection conexion) {
		return atributo(componente, "DEF_ATR_CODIGO_INTERNO", conexion);
	}

	/** Encomienda del componente del tique. */
	public String encomiendaServicio(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_ENCOMIENDA", conexion);
	}

	public String encomiendaServicio(String componente, Connection conexion) {
		return atributo(componente, "DEF_ATR_ENCOMIENDA", conexion);
	}

	/** Horario ("24x7" o "12x5") del componente del tique. */
	public String horarioComponente(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_HORARIO", conexion);
	}

	public String horarioComponente(String componente, Connection conexion) {
		return atributo(componente, "DEF_ATR_HORARIO", conexion);
	}

	/** Teléfonos del componente del tique, separados por '-'. */
	public String telefonoComponente(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_TELEFONOS", conexion);
	}

	/** Usuarios a avisar de la RFC, separados por ';' (el llamante añade el dominio). */
	public String emailsRFC(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_USUARIOS_RFC", conexion);
	}

	/** Usuarios a avisar de la revisión post-implantación, separados por ';'. */
	public String emailsPIR(Long incidentId, Connection conexion) {
		return atributo(componenteTique(incidentId, conexion), "DEF_ATR_USUARIOS_PIR", conexion);
	}

	/**
	 * Componentes activos del servicio del tique que ve el usuario (su código está en la lista
	 * DEF_ATR_USUARIOS, separada por ';'), en orden de CI. Lista vacía si no hay ninguno.
	 */
	public List<Componente> obtenerComponentesDeServicio(Long incidentId, String userId, Connection conexion) {
		List<Componente> componentes = new ArrayList<Componente>();
		if (incidentId == null || userId == null) {
			return componentes;
		}
		Map<Long, Map<String, String>> atributos = new LinkedHashMap<Long, Map<String, String>>();
		try (PreparedStatement stmtr = conexion.prepareStatement(SQL_COMPONENTES_SERVICIO)) {
			stmtr.setLong(1, incidentId);
			try (ResultSet rss = stmtr.executeQuery()) {
				while (rss.next()) {
					atributos.computeIfAbsent(rss.getLong("ID_CI"), k -> new HashMap<String, String>())
							.put(rss.getString("CODIGO"), rss.getString("VALOR"));
				}
			}
		} catch (SQLException e) {
			error(SQL_COMPONENTES_SERVICIO, e);
		}
		for (Map<String, String> a : atributos.values()) {
			String usuarios = a.get("DEF_ATR_USUARIOS");
			if (a.get("DEF_ATR_NOMBRE") != null && usuarios != null
					&& Arrays.asList(usuarios.trim().split("\\s*;\\s*")).contains(userId)) {
				Componente c = new Componente();
				c.setNombre(a.get("DEF_ATR_NOMBRE"));
				c.setCriticidad(a.get("DEF_ATR_CRITICIDAD"));
				c.setHorario(a.get("DEF_ATR_HORARIO"));
				c.setTelefonos(a.get("DEF_ATR_TELEFONOS"));
				componentes.add(c);
			}
		}
		log.info("Componentes del servicio del tique " + incidentId + " para " + userId + ": " + componentes.size());
		return componentes;
	}

	// Valor del atributo del componente activo de ese nombre; "" sin componente o sin valor.
	private String atributo(String componente, String codigo, Connection conexion) {
		if (componente == null || componente.equals("")) {
			return "";
		}
		return consulta(SQL_ATRIBUTO, conexion, componente, codigo);
	}

	// Ejecuta la consulta con sus parámetros y devuelve la columna VALOR de la última fila, o "".
	private String consulta(String sql, Connection conexion, Object... parametros) {
		String valor = "";
		try (PreparedStatement stmtr = conexion.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				stmtr.setObject(i + 1, parametros[i]);
			}
			try (ResultSet rss = stmtr.executeQuery()) {
				while (rss.next()) {
					valor = rss.getString("VALOR");
				}
			}
		} catch (SQLException e) {
			error(sql, e);
		}
		log.info("Consulta NAOS " + Arrays.toString(parametros) + ": " + valor);
		return valor == null ? "" : valor;
	}

	private void error(String sql, SQLException e) {
		log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
		log.error("ERROR BASE DE DATOS : " + e.getErrorCode() + " " + e.getSQLState() + " " + e.getMessage());
	}
}
