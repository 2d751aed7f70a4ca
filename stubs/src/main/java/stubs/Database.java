/*
 * open loads the scripts only when no SDK_INCIDENT table exists, so an existing database is reused
 * as it is; load drops whole-line -- comments, splits each script at semicolons that end a line
 * and runs every non-blank piece.
 */
package stubs;

import es.pelvovio.servicedesk.external.Metodos;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the service desk's Oracle database: the H2 database that sdk_database.url names,
 * opened through Metodos.getConexionBBDD. On first use it registers INSTR and loads the schema
 * and sample rows below; scripts not on the classpath are skipped.
 */
public class Database {

	private static final String[] SCRIPTS = {
			"es/pelvovio/servicedesk/external/criterios.sql",
			"es/pelvovio/servicedesk/external/naos_hgp.sql",
			"db/host.sql",
			"db/data-host.sql",
			"db/data-components.sql",
			"db/data-phases.sql",
			"db/data-incidents-inepo.sql",
			"db/data-incidents-inrep.sql",
			"db/data-incidents-inrpt.sql",
			"db/data-requests-pecpo.sql",
			"db/data-requests-peepo.sql",
			"db/data-requests-peipo.sql",
			"db/data-requests-perpo.sql",
			"db/data-requests-pespo.sql",
			"db/data-changes.sql",
	};

	public static synchronized Connection open() throws SQLException {
		Connection connection = Metodos.getConexionBBDD();
		if (connection == null) {
			throw new SQLException("No database at sdk_database.url");
		}
		try (ResultSet tables = connection.getMetaData().getTables(null, null, "SDK_INCIDENT", null)) {
			if (!tables.next()) {
				load(connection);
			}
		}
		return connection;
	}

	private static void load(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE ALIAS INSTR FOR '" + OracleFunctions.class.getName() + ".instr'");
			for (String script : SCRIPTS) {
				String text = read(script);
				if (text == null) {
					continue;
				}
				for (String sql : text.replaceAll("(?m)^\\s*--.*$", "").split(";\\s*(\\n|$)")) {
					if (!sql.isBlank()) {
						statement.execute(sql);
					}
				}
			}
		}
	}

	private static String read(String resource) {
		try (InputStream in = Database.class.getClassLoader().getResourceAsStream(resource)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(resource, e);
		}
	}
}
