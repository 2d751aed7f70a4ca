/*
 * Runs the hooks of the PERPO1_4 class through Runner on incidents 6700 to 6710. For the jobs it
 * shares with PERPO1_0, it reuses the static helpers of PERPO1_0Test with CLASE. Two local helpers
 * support the asserts. afectados reads back the user codes of an incident's affected users, and
 * pre sends preTransaction for 6707 with every checked field filled and one changed. The tests
 * cover classification by subclasificación, the supplier form, the users added on save, the
 * transition checks and the creation of the HGP issue.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Database;
import stubs.HgpServer;
import stubs.HostServices;
import stubs.Runner;

/**
 * Jobs of PERPO1_4 run through the host stand-in (stubs.Runner) on data-requests-perpo.sql. The
 * shared job checks are the helpers of PERPO1_0Test.
 */
class PERPO1_4Test {

	static final String CLASE = "PERPO1_4";
	static final String CLASIFICACION = "Catálogo de peticiones - Clasificación";
	static final String SUBCLASIFICACION = "Catálogo de peticiones - Subclasificación";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	static Runner.Result run(String hook, String code, long id, String... pares) throws Exception {
		// Same pair rules as PERPO1_0Test.run, with the class fixed to PERPO1_4.
		return PERPO1_0Test.run(CLASE, hook, code, id, pares);
	}

	/** Codes of the incident's affected users (SDK_AFFECTEDUSER). */
	static List<String> afectados(long id) throws Exception {
		List<String> usuarios = new ArrayList<String>();
		try (Connection c = Database.open();
				PreparedStatement ps = c.prepareStatement("SELECT U.CD_USERID FROM SDK_AFFECTEDUSER A JOIN SDK_USER U ON U.ID_USER = A.NU_FKUSER WHERE A.NU_FKINCIDENT = ? ORDER BY 1")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					usuarios.add(rs.getString(1));
				}
			}
		}
		return usuarios;
	}

	@Test
	void clasificacionDesdeElCatalogoYLaUrgencia() throws Exception {
		Runner.Result r = run("getParameters", "F1T1", 6700);
		assertEquals("Alta", r.field("Criticidad").getValue());
		assertEquals("Media", r.field("Prioridad").getValue());
		assertEquals("Petición", r.field("Categoría de petición").getValue());
		assertEquals("COM-02", r.field("Código Petición").getValue());
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertEquals("120", r.field("Tiempo Respuesta Proveedor (min)").getValue());
		assertEquals("20", r.field("Tiempo Resolución Proveedor (horas)").getValue());
		assertTrue(((String) r.field("Fecha Resolucion").getValue()).startsWith("Wed Mar 03 09:00:00"));
		// The subclassification is locked once the classification is done, and Código Petición is
		// among the returned fields.
		assertTrue(r.field(SUBCLASIFICACION).isDisabled() && r.fields.contains(r.field("Código Petición")));
	}

	@Test
	void clasificacionSinComponenteOSinSubclasificacion() throws Exception {
		// 6701 lacks a component and 6702 lacks a subclassification. Each returns Fecha Resolucion
		// alone, holding a warning.
		Runner.Result r = run("getParameters", "F1T1", 6701);
		assertEquals(1, r.fields.size());
		assertTrue(((String) r.field("Fecha Resolucion").getValue()).startsWith("POR FAVOR CLASIFIQUE EL TIQUE"));
		r = run("getParameters", "F1T1", 6702);
		assertEquals(1, r.fields.size());
		assertTrue(((String) r.field("Fecha Resolucion").getValue()).startsWith("POR FAVOR RELLENE LA TAREA"));
	}

	@Test
	void formularioDeProveedor() throws Exception {
		// Runs the supplier date job with code FIT3 and the spelling this class uses for the
		// required field.
		PERPO1_0Test.fechaProveedor(CLASE, "FIT3", 6705, "Clasificación Proveedor");
		// FKT3 returns the stored request code and keeps Prioridad locked.
		Runner.Result r = run("getParameters", "FKT3", 6705);
		assertEquals("COM-02", r.field("Código Petición").getValue());
		assertTrue(r.field("Prioridad").isDisabled());
		// With the date stored, Categoría de petición keeps the catalogue type, here Consulta.
		r = run("getParameters", "FKT3", 6705, SUBCLASIFICACION, "Consulta de política de seguridad");
		assertEquals("Consulta", r.field("Categoría de petición").getValue());
	}

	@Test
	void guardadoAnadeLosUsuariosDelComponente() throws Exception {
		// Prioridad Media matches the value the save recomputes, so the save passes and the
		// component's users are added.
		Runner.Result r = run("saveTask", "F1T1", 6703, "Prioridad", "Media", SUBCLASIFICACION, "Alta de usuario VPN");
		assertTrue(r.accepted);
		// Portal Ciudadano's users are ucomp and ucontacto; ucontacto is the contact.
		assertEquals(List.of("ucomp"), afectados(6703));
	}

	@Test
	void guardadoRechazado() throws Exception {
		Runner.Result r = run("saveTask", "F1T1", 6704, "Prioridad", "Alta", SUBCLASIFICACION, "Alta de usuario VPN");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"));
		// A refused save adds no affected users.
		assertEquals(List.of(), afectados(6704));
		// An empty subclassification leaves no request type, and the save is refused.
		r = run("saveTask", "F1T1", 6704, "Prioridad", "Media", SUBCLASIFICACION, "");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea Debe de seleccionar un tipo de petición", r.outputText);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		// The first F1FU on 6706 creates the HGP issue and records it. idHgp from PERPO1_0Test
		// reads it back.
		assertTrue(run("preTransaction", "F1FU", 6706).accepted);
		String id = PERPO1_0Test.idHgp(6706);
		assertEquals("Petición con encomienda", HgpServer.issue(Integer.parseInt(id)).get("subject"));
		assertEquals(List.of("anadirComentario 6706 Se ha creado el tique en HGP: " + id), HostServices.CALLS);
	}

	/** preTransaction on 6707 with every checked field filled, one of them changed. */
	static Runner.Result pre(String code, String campo, String valor) throws Exception {
		// Same scheme as PERPO1_0Test.pre: the defaults pass every check and campo is written last
		// to replace one of them. The incident is always 6707.
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("Código Petición", "COM-02");
		o.put("Categorización Resolución", "Resuelta");
		o.put("Clasificación Proveedor", "CPD");
		o.put("Prioridad", "Media");
		o.put(campo, valor);
		return Runner.run(CLASE, "preTransaction", code, 6707, o);
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		assertTrue(pre("SDK_WFGEN_FRESOLUCION", "Prioridad", "Media").accepted);
		Runner.Result r = pre("FHFI", "Clasificación Proveedor", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Clasificación Proveedor'"));
		r = pre("SDK_WFGEN_FRESOLUCION", "Categorización Resolución", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Categorización Resolución'"));
		// Sending APL-02 where the incident holds COM-02 refuses the resolution and asks for the
		// update data task to be run again.
		r = pre("SDK_WFGEN_FRESOLUCION", "Código Petición", "APL-02");
		assertFalse(r.accepted);
		assertEquals("Debe de realizar de nuevo la tarea Actualizar Datos", r.outputText);
		// SD_CIERRE checks Prioridad here, and its message lists Criticidad and Prioridad.
		r = pre("SD_CIERRE", "Prioridad", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Los campos Criticidad, Prioridad"));
	}

	@Test
	void ficheroDeFecha() throws Exception {
		PERPO1_0Test.ficheroFecha(CLASE, "F9FG", 6708);
	}

	@Test
	void smsDeEscalado() throws Exception {
		PERPO1_0Test.smsEscalado(CLASE, 6709);
	}

	@Test
	void correoPendiente() throws Exception {
		PERPO1_0Test.correoPendiente(CLASE, 6710);
	}
}
