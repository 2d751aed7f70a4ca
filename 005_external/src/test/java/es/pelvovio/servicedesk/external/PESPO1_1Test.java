/*
 * Runs the PESPO1_1 plug-in through stubs.Runner on its own incident ids. It checks classification
 * from the catalogue classification and subclassification, the save checks, the supplier form and
 * the transition refusals. The supplier date, date file, pending mail, escalation SMS and sync
 * steps reuse the static helpers of PESPO1_0Test with this class name, so both plug-ins must
 * behave alike there. Some field names differ from PESPO1_0, such as 'Clasificación Proveedor' and
 * 'Categoría de petición', and must match this plug-in exactly.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.PESPO1_0Test.fecha;
import static es.pelvovio.servicedesk.external.PESPO1_0Test.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Database;
import stubs.Runner;

/**
 * Jobs of PESPO1_1 run through the host stand-in (stubs.Runner) on data-requests-pespo.sql.
 */
class PESPO1_1Test {

	/**
	 * Subclassification field. It is locked once a request code is found, and its value selects
	 * the catalogue entry the category comes from.
	 */
	static final String SUB = "Catálogo de peticiones - Subclasificación";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/**
	 * Same pair-override convention as PESPO1_0Test.run, bound to this plug-in's class name.
	 */
	static Runner.Result run(String hook, String code, long id, String... pares) throws Exception {
		return PESPO1_0Test.run("PESPO1_1", hook, code, id, pares);
	}

	/**
	 * 6900 gets code BBD-02 with high priority. Its resolution date is 8 working hours on 12x5
	 * from a Monday 09:00, which fits in the same day and ends at 17:00. The code and
	 * subclassification are then locked.
	 */
	@Test
	void clasificacionF1T1DesdeClasificacionYSubclasificacion() throws Exception {
		Runner.Result r = run("getParameters", "F1T1", 6900);
		assertEquals("BBD-02", valor(r, "Código Petición"));
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Petición", valor(r, "Categoría de petición"));
		// 8 working hours from Monday 09:00 on 12x5.
		assertEquals(fecha("2027-03-01 17:00"), valor(r, "Fecha Resolucion"));
		assertEquals("60", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("6", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertTrue(r.field("Código Petición").isDisabled() && r.field(SUB).isDisabled());
		// Without a component only the prompt is shown.
		r = run("getParameters", "F1T1", 6901);
		assertEquals(List.of(r.field("Fecha Resolucion")), r.fields);
		assertTrue(((String) valor(r, "Fecha Resolucion")).startsWith("POR FAVOR CLASIFIQUE EL TIQUE"));
	}

	/**
	 * An accepted save adds the component's users as affected users, here only user 10. A
	 * Prioridad other than the computed Alta is refused, and so is an empty subclassification.
	 */
	@Test
	void guardadoF1T1AnadeLosUsuariosDelComponente() throws Exception {
		assertTrue(run("saveTask", "F1T1", 6902, SUB, "Restauración de copia", "Prioridad", "Alta").accepted);
		assertEquals(List.of(10L), afectados(6902));
		Runner.Result r = run("saveTask", "F1T1", 6902, SUB, "Restauración de copia", "Prioridad", "Media");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"));
		r = run("saveTask", "F1T1", 6902, SUB, "", "Prioridad", "Alta");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea Debe de seleccionar un tipo de petición", r.outputText);
	}

	/**
	 * Reads every affected-user row for the incident in the order the database returns them. An
	 * incident with none gives an empty list.
	 */
	static List<Long> afectados(long id) throws Exception {
		List<Long> usuarios = new ArrayList<Long>();
		try (Connection c = Database.open(); PreparedStatement ps = c.prepareStatement("SELECT NU_FKUSER FROM SDK_AFFECTEDUSER WHERE NU_FKINCIDENT = ?")) {
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				usuarios.add(rs.getLong(1));
			}
		}
		return usuarios;
	}

	/**
	 * This class uses 6 supplier hours. FKT3 then makes the supplier field mandatory and shows the
	 * request code. Overriding the subclassification changes the category returned with the
	 * computed date.
	 */
	@Test
	void formularioProveedor() throws Exception {
		PESPO1_0Test.fechaProveedor("PESPO1_1", "FFT1", 6903, 6);
		Runner.Result r = run("getParameters", "FKT3", 6903, "Fecha Resolución Proveedor", "");
		assertTrue(r.field("Clasificación Proveedor").isMandatory());
		assertEquals("BBD-02", valor(r, "Código Petición"));
		// The computed date keeps the catalogue type of the request, here Documentación.
		r = run("getParameters", "FFT1", 6903, "Fecha Resolución Proveedor", "", SUB, "Manual de acceso a datos");
		assertEquals("Documentación", valor(r, "Categoría de petición"));
	}

	/**
	 * Uses the same one-field-emptied scheme as PESPO1_0Test, on incident 6904. An empty request
	 * code asks for the data-update task to be redone.
	 */
	@Test
	void comprobacionesDeTransicion() throws Exception {
		String[] bien = { "Motivo recategorizado", "Recategorizado", "Clasificación Proveedor", "CPD", "Categorización Resolución", "Software",
				"Catálogo de peticiones - Clasificación", "Gestión de las Bases de Datos", SUB, "Restauración de copia", "Código Petición", "BBD-02",
				"Criticidad", "Alta", "Prioridad", "Alta", "Fecha Resolucion", "hoy" };
		assertTrue(run("preTransaction", "SDK_WFGEN_FRESOLUCION", 6904, bien).accepted);
		assertTrue(run("preTransaction", "TRAMITAR", 6904, bien).accepted);
		rechaza("TRAMITAR", "Motivo recategorizado", "Debe incluir un dato válido en el campo : 'Categorización Resolucion'", bien);
		rechaza("FHFI", "Clasificación Proveedor", "Debe marcar una opción en el campo : 'Clasificación Proveedor'", bien);
		rechaza("SDK_WFGEN_FRESOLUCION", "Categorización Resolución", "Debe incluir un dato válido en el campo : 'Categorización Resolución'", bien);
		rechaza("SDK_WFGEN_FRESOLUCION", "Código Petición", "Debe de realizar de nuevo la tarea Actualizar Datos", bien);
		rechaza("SD_CIERRE", "Fecha Resolucion", "Los campos Criticidad, Prioridad y Fecha de Resolucion", bien);
	}

	/**
	 * Copy of PESPO1_0Test.rechaza bound to this class and to incident 6904.
	 */
	static void rechaza(String code, String campo, String mensaje, String... bien) throws Exception {
		List<String> pares = new ArrayList<String>(List.of(bien));
		pares.addAll(List.of(campo, ""));
		Runner.Result r = run("preTransaction", code, 6904, pares.toArray(new String[0]));
		assertFalse(r.accepted, code);
		assertTrue(r.outputText.startsWith(mensaje), r.outputText);
	}

	@Test
	void selloDeFechaYCorreoPendiente() throws Exception {
		// The date file here is written on transition F9FG instead of F1FG.
		PESPO1_0Test.ficheroFecha("PESPO1_1", "F9FG", 6905);
		PESPO1_0Test.correoPendiente("PESPO1_1", 6905);
	}

	@Test
	void smsDeEscalado() throws Exception {
		PESPO1_0Test.smsEscalado("PESPO1_1", 6906);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		PESPO1_0Test.sincronizaHgp("PESPO1_1", 6907, "Sandetel");
	}
}
