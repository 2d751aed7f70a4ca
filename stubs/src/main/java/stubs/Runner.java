/*
 * run starts the SMS and HGP servers, opens the database and builds the plug-in through its
 * no-argument constructor. It fills the plug-in from the joined incident, user, phase, version and
 * service rows, then stores the field list once before the hook and again after it, so overrides
 * are saved even when the hook throws or changes nothing. main runs each call in turn. A failing
 * call exits with status 1, and a call with too few arguments exits with status 2.
 */
package stubs;

import es.pelvovio.servicedesk.external.DataTaskExternal;
import es.pelvovio.servicedesk.external.ExternalBaseClass;
import es.pelvovio.servicedesk.external.dto.UserExtDTO;
import es.pelvovio.servicedesk.external.type.ConstantsDataTask;
import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.type.DateDataTaskField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the service desk host: loads a plug-in class by name, fills it with an incident
 * of the host tables and the host services, calls one hook, prints what comes back and stores
 * the incident's field values back, as the host saves a completed form.
 *
 * Usage: Runner <plug-in class> <getParameters|preTransaction|saveTask|postTransaction> <task or
 * transition code> <incident id> [name=value ...] [-- <next call> ...]
 *
 * Calls separated by "--" run in order on the same database and stand-ins. The name=value
 * overrides are written into the incident's fields before the hook is called.
 */
public class Runner {

	private static final String PACKAGE = "es.pelvovio.servicedesk.external.";
	private static final String DATE = "yyyy-MM-dd HH:mm";

	/** What one hook call gave back. */
	public static class Result {
		public DataTaskExternal task;
		public List<DataTaskField> fields;
		public Boolean accepted;
		public String outputText;

		public DataTaskField field(String name) {
			for (DataTaskField d : task.getIncidentParams()) {
				if (d.getName().equals(name)) {
					return d;
				}
			}
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		int start = 0;
		do {
			int end = start;
			while (end < args.length && !args[end].equals("--")) {
				end++;
			}
			call(Arrays.copyOfRange(args, start, end));
			start = end + 1;
		} while (start < args.length);
		System.exit(0);
	}

	private static void call(String[] args) {
		if (args.length < 4) {
			System.err.println("Usage: Runner <plug-in class> <hook> <code> <incident id> [name=value ...] [-- <next call> ...]");
			System.exit(2);
		}
		Result result;
		try {
			result = run(args[0], args[1], args[2], Long.parseLong(args[3]), Arrays.copyOfRange(args, 4, args.length));
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
			return;
		}
		if (result.fields != null) {
			System.out.println("Fields returned: " + result.fields.size());
			for (DataTaskField d : result.fields) {
				System.out.println("  " + d.getName() + " = " + text(d.getValue()) + (d.isMandatory() ? " [mandatory]" : "")
						+ (d.isDisabled() ? " [disabled]" : ""));
			}
		}
		if (result.accepted != null) {
			System.out.println("Result: " + result.accepted);
		}
		System.out.println("Output text: " + result.outputText);
	}

	public static void reset() {
		HostServices.CALLS.clear();
		SmsGateway.RECEIVED.clear();
	}

	/** Runs the hook with "name=value" field overrides, as given on the command line. */
	public static Result run(String pluginClass, String hook, String code, long incidentId, String... overrides) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String override : overrides) {
			String[] kv = override.split("=", 2);
			fields.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		return run(pluginClass, hook, code, incidentId, fields);
	}

	public static Result run(String pluginClass, String hook, String code, long incidentId, Map<String, String> overrides) throws Exception {
		SmsGateway.start();
		HgpServer.start();
		Result result = new Result();
		try (Connection connection = Database.open()) {
			String name = pluginClass.contains(".") ? pluginClass : PACKAGE + pluginClass;
			result.task = (DataTaskExternal) Class.forName(name).getDeclaredConstructor().newInstance();
			fill(result.task, connection, incidentId);
			List<DataTaskField> fields = fields(connection, incidentId, overrides);
			store(connection, incidentId, fields);
			result.task.setIncidentParams(fields);
			HostServices services = new HostServices();
			result.task.setIClassesExternalService(services);
			result.task.setINotificationExternalService(services);

			if (hook.equals("getParameters")) {
				result.fields = result.task.getParameters(code);
			} else if (hook.equals("preTransaction")) {
				result.accepted = result.task.preTransaction(code);
			} else if (hook.equals("saveTask")) {
				result.accepted = result.task.saveTask(code, fields);
			} else if (hook.equals("postTransaction")) {
				result.task.postTransaction(code);
			} else {
				throw new IllegalArgumentException("Unknown hook: " + hook);
			}
			result.outputText = result.task.getOutputText();
			store(connection, incidentId, result.task.getIncidentParams());
		}
		return result;
	}

	private static void fill(DataTaskExternal task, Connection connection, long incidentId) throws SQLException {
		String sql = "SELECT I.TX_SUBJECT, I.TX_EMAIL, I.TX_PHONE, I.FH_CREATIONDATE, I.TX_ORGANIZATION, I.TX_URGENCY,"
				+ " C.CD_USERID, C.TX_EMAIL, C.TX_NAME, C.TX_SURNAMES, K.CD_USERID, K.TX_EMAIL, K.TX_NAME, K.TX_SURNAMES,"
				+ " P.CD_PHASE, P.TX_NAME, V.ID_SERVICEVERSION, V.TX_NAME, S.TX_NAME"
				+ " FROM SDK_INCIDENT I LEFT JOIN SDK_USER C ON C.ID_USER = I.NU_FKCREATORUSER"
				+ " LEFT JOIN SDK_USER K ON K.ID_USER = I.NU_FKCONTACTUSER"
				+ " LEFT JOIN SDK_PHASESERVICE P ON P.ID_PHASESERVICE = I.NU_FKPHASESERVICE"
				+ " LEFT JOIN SDK_SERVICEVERSION V ON V.ID_SERVICEVERSION = P.NU_FKSERVICEVERSION"
				+ " LEFT JOIN SDK_SERVICE S ON S.ID_SERVICE = V.NU_FKSERVICE WHERE I.ID_INCIDENT = ?";
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setLong(1, incidentId);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					throw new IllegalArgumentException("No incident " + incidentId);
				}
				task.setIncidentId(incidentId);
				task.setIdNAOS(String.valueOf(incidentId));
				task.setSubject(rs.getString(1));
				task.setContactEmail(rs.getString(2));
				task.setContactPhone(rs.getString(3));
				task.setCreationDate(rs.getTimestamp(4));
				task.setLastUpdateDate(new Date());
				task.setOrganization(new ExternalBaseClass(rs.getString(5), rs.getString(5)));
				task.setUrgency(rs.getString(6) == null ? null : new ExternalBaseClass(rs.getString(6), rs.getString(6)));
				task.setCreatedUser(rs.getString(7) == null ? null : new UserExtDTO(rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10)));
				task.setContactUser(rs.getString(11) == null ? null : new UserExtDTO(rs.getString(11), rs.getString(12), rs.getString(13), rs.getString(14)));
				task.setPhase(new ExternalBaseClass(rs.getString(15), rs.getString(16)));
				task.setVersionService(new ExternalBaseClass(rs.getString(17), rs.getString(18)));
				task.setServiceVersion(rs.getString(17));
				task.setServiceName(rs.getString(19));
			}
		}
		List<UserExtDTO> affected = new ArrayList<UserExtDTO>();
		try (PreparedStatement statement = connection.prepareStatement("SELECT U.CD_USERID, U.TX_EMAIL, U.TX_NAME, U.TX_SURNAMES"
				+ " FROM SDK_AFFECTEDUSER A JOIN SDK_USER U ON U.ID_USER = A.NU_FKUSER WHERE A.NU_FKINCIDENT = ?")) {
			statement.setLong(1, incidentId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					affected.add(new UserExtDTO(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
				}
			}
		}
		task.setAffectedUsers(affected);
	}

	/**
	 * An override replaces a stored row's value but keeps its type, a new name becomes a string
	 * field, and an empty value becomes null, so "nota=" clears a field. Date values must match
	 * DATE and number values must parse as Long, or run throws.
	 */
	private static List<DataTaskField> fields(Connection connection, long incidentId, Map<String, String> overrides) throws SQLException, ParseException {
		Map<String, String[]> rows = new LinkedHashMap<String, String[]>();
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT TX_NAME, TX_TYPE, TX_VALUE FROM SDK_INCIDENTFIELD WHERE NU_FKINCIDENT = ? ORDER BY TX_NAME")) {
			statement.setLong(1, incidentId);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					rows.put(rs.getString(1), new String[] { rs.getString(2), rs.getString(3) });
				}
			}
		}
		for (Map.Entry<String, String> override : overrides.entrySet()) {
			String[] row = rows.get(override.getKey());
			String type = row == null ? ConstantsDataTask.TYPE_STRING : row[0];
			rows.put(override.getKey(), new String[] { type, override.getValue().isEmpty() ? null : override.getValue() });
		}
		List<DataTaskField> fields = new ArrayList<DataTaskField>();
		for (Map.Entry<String, String[]> row : rows.entrySet()) {
			String type = row.getValue()[0];
			String value = row.getValue()[1];
			DataTaskField field;
			if (ConstantsDataTask.TYPE_DATE.equals(type)) {
				field = new DateDataTaskField(row.getKey());
				field.setValue(value == null ? null : new SimpleDateFormat(DATE).parse(value));
			} else {
				field = new DataTaskField(row.getKey());
				field.setType(type);
				field.setValue(value == null ? null : ConstantsDataTask.TYPE_NUMBER.equals(type) ? (Object) Long.valueOf(value) : value);
			}
			fields.add(field);
		}
		return fields;
	}

	/**
	 * The type comes from the value's class first, so a string field that the hook sets to a Date
	 * is saved as a date. The MERGE keyed on incident and name updates existing rows and inserts
	 * new ones.
	 */
	private static void store(Connection connection, long incidentId, List<DataTaskField> fields) throws SQLException {
		if (fields == null) {
			return;
		}
		try (PreparedStatement statement = connection.prepareStatement(
				"MERGE INTO SDK_INCIDENTFIELD (NU_FKINCIDENT, TX_NAME, TX_TYPE, TX_VALUE) KEY (NU_FKINCIDENT, TX_NAME) VALUES (?, ?, ?, ?)")) {
			for (DataTaskField d : fields) {
				Object value = d.getValue();
				String type = value instanceof Date ? ConstantsDataTask.TYPE_DATE
						: value instanceof Long ? ConstantsDataTask.TYPE_NUMBER
						: d.getType() == null ? ConstantsDataTask.TYPE_STRING : d.getType();
				statement.setLong(1, incidentId);
				statement.setString(2, d.getName());
				statement.setString(3, type);
				statement.setString(4, text(value));
				statement.executeUpdate();
			}
		}
	}

	private static String text(Object value) {
		return value instanceof Date ? new SimpleDateFormat(DATE).format((Date) value) : value == null ? null : String.valueOf(value);
	}
}
