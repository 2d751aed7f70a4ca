/*
 * Runs the hooks of the PERPO1_0 class through Runner on incidents 6600 to 6615. It also holds
 * static helpers that PERPO1_4Test calls with its own class name. Each helper or test makes hook
 * calls and then checks one of these: the returned fields, the accepted flag and output text, or
 * the side effects. Those side effects are host calls in HostServices.CALLS, messages in
 * SmsGateway.RECEIVED, issues in HgpServer, and rows read back through Database. Runner.reset runs
 * before each test, and some tests call it again partway through so the next assert sees only the
 * next run. The last test builds a PERPO1_0 directly, with no hook, to check the scheduled-work
 * fields.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.PropiedadesPortales;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Database;
import stubs.HgpServer;
import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;
import v2.calculos.CalculaIncremento;

/**
 * Jobs of PERPO1_0 run through the host stand-in (stubs.Runner) on data-requests-perpo.sql.
 */
class PERPO1_0Test {

	/**
	 * Title of one request-type field. The register form must return it enabled, and the save
	 * check counts it among the request types.
	 */
	static final String VPN = "Pet. Gestión de las Comunicaciones y de la Seguridad";
	/**
	 * The same layout Date.toString uses. Date texts returned by the hooks are parsed with it,
	 * under Locale.ENGLISH so the day and month names match.
	 */
	static final String FECHA_TEXTO = "EEE MMM dd HH:mm:ss zzz yyyy";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Runs one hook of the class with name/value overrides given in pairs. */
	static Runner.Result run(String clase, String hook, String code, long id, String... pares) throws Exception {
		// Reads pares two at a time in order, so run(..., "Entorno", "Desarrollo") gives
		// {Entorno=Desarrollo}. An odd count makes pares[i + 1] throw
		// ArrayIndexOutOfBoundsException. A repeated name keeps its last value, and LinkedHashMap
		// keeps the order given.
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (int i = 0; i < pares.length; i += 2) {
			o.put(pares[i], pares[i + 1]);
		}
		return Runner.run(clase, hook, code, id, o);
	}

	static Runner.Result run(String hook, String code, long id, String... pares) throws Exception {
		// Fixes the class to PERPO1_0. PERPO1_4Test has its own shorthand for its class.
		return run("PERPO1_0", hook, code, id, pares);
	}

	/** The supplier date job: "Fecha Resolución Proveedor" = now + the supplier hours, 12x5. */
	static void fechaProveedor(String clase, String code, long id, String mandatory) throws Exception {
		// Taken before the hook runs, so the expected end is computed from a time no later than
		// the hook's own clock.
		Date antes = new Date();
		// Sending the date as an empty string makes the hook compute it. The later call with no
		// overrides shows that a stored value is kept.
		Runner.Result r = run(clase, "getParameters", code, id, "Fecha Resolución Proveedor", "");
		String texto = (String) r.field("Fecha Resolución Proveedor").getValue();
		// Adds 20 hours under the 12x5 calendar to antes, so any incident passed in must carry 20
		// as its supplier resolution hours.
		long esperado = CalculaIncremento.calculaIncremento(antes, 20, "12x5").getTime();
		long dado = new SimpleDateFormat(FECHA_TEXTO, Locale.ENGLISH).parse(texto).getTime();
		// The text has only second precision and the hook reads the clock after antes, so up to
		// 5000 ms of difference is allowed. texto is the failure message.
		assertTrue(Math.abs(dado - esperado) < 5000, texto);
		// mandatory names the field the hook must make required. PERPO1_0 and PERPO1_4 pass it
		// with different spellings, each as its class uses it.
		assertTrue(r.field(mandatory).isMandatory());
		assertTrue(r.fields.contains(r.field("Fecha Resolución Proveedor")));
		// Once set, the date stays as it is.
		assertEquals(texto, run(clase, "getParameters", code, id).field("Fecha Resolución Proveedor").getValue());
	}

	/** The date file job: the hook writes the current date to ruta + incident id. */
	static void ficheroFecha(String clase, String code, long id) throws Exception {
		// ruta.properties on the test classpath gives a path prefix. The file is that prefix
		// followed directly by the id, so for 6612 the name is the prefix plus "6612".
		Properties ruta = new Properties();
		ruta.load(PERPO1_0Test.class.getClassLoader().getResourceAsStream("ServiceDeskCore/ext/ext_portales/ruta.properties"));
		File fichero = new File(ruta.getProperty("ruta") + id);
		// Deleting first keeps a file left from an earlier run from satisfying the check. The file
		// is deleted again at the end.
		fichero.delete();
		run(clase, "postTransaction", code, id);
		Date escrita = new SimpleDateFormat(FECHA_TEXTO, Locale.ENGLISH).parse(Files.readString(fichero.toPath()).trim());
		// Allows one minute between the hook writing the date and this check reading the clock.
		assertTrue(Math.abs(new Date().getTime() - escrita.getTime()) < 60000);
		fichero.delete();
	}

	/** The escalation SMS job on F1F6 to the PEREA1_0 phones. */
	static void smsEscalado(String clase, long id) throws Exception {
		run(clase, "postTransaction", "F1F6", id);
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + id + ", Prioridad: Alta, Servicio: Portal Ciudadano. Revise el tique en NAOS.";
		// The gateway must hold exactly these two messages, in this order, each as number, space,
		// text. Any other SMS sent earlier in the same test fails the equality.
		assertEquals(List.of("600000001 " + texto, "600000002 " + texto), SmsGateway.RECEIVED);
	}

	/** The pending mail job on F1F2, to the creator and the contact. */
	static void correoPendiente(String clase, long id) throws Exception {
		run(clase, "postTransaction", "F1F2", id);
		// Only one host call may have been recorded since the last reset, so callers must start
		// from a clean Runner.
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : " + id));
	}

	/** The HGP id recorded in NAOS_HGP for the incident, or null. */
	static String idHgp(long id) throws Exception {
		try (Connection c = Database.open();
				PreparedStatement ps = c.prepareStatement("SELECT ID_HGP FROM NAOS_HGP WHERE ID_NAOS = ? ORDER BY ID_NAOSHGP DESC")) {
			ps.setString(1, String.valueOf(id));
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		// Entorno is sent as Desarrollo but comes back as Producción, which shows the hook
		// overwrites it.
		Runner.Result r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6600, "Entorno", "Desarrollo");
		// One addElementToList call per component the contact can see, in this order.
		assertEquals(List.of("addElementToList 6600 Componentes del Servicio Portal Ciudadano",
				"addElementToList 6600 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isMandatory());
		assertTrue(r.field("Severidad").isMandatory());
		assertTrue(r.field("Código Interno Componente de Servicio").isDisabled());
		assertEquals("Producción", r.field("Entorno").getValue());
		assertTrue(r.fields.contains(r.field(VPN)) && !r.field(VPN).isDisabled());
		// A contact who sees no component gets the list locked and nothing added.
		Runner.reset();
		r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6601);
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	@Test
	void registroGuardadoSinComponentesYUnSoloTipo() throws Exception {
		// 6601's contact sees no component, so saving the register task is refused.
		Runner.Result r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6601);
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("no tiene visibilidad sobre ningún componente"));
		// Incident 6602 already has a request type. Leaving Pet. Proyectos TI empty passes,
		// filling it makes two types and is refused, and emptying both listed types leaves none
		// and is refused with another message.
		assertTrue(run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6602, "Pet. Proyectos TI", "").accepted);
		r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6602, "Pet. Proyectos TI", "Alta de nuevo proyecto");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición", r.outputText);
		r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6602, VPN, "", "Pet. Proyectos TI", "");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición", r.outputText);
	}

	@Test
	void clasificacionDesdeElCatalogoYElComponente() throws Exception {
		// The classification is filled from the catalogue and the component stored for 6603.
		Runner.Result r = run("getParameters", "F1T1", 6603);
		assertEquals("Alta", r.field("Criticidad").getValue());
		assertEquals("Media", r.field("Prioridad").getValue());
		assertEquals("Petición", r.field("Categoría de petición").getValue());
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertEquals("120", r.field("Tiempo Respuesta Proveedor (min)").getValue());
		assertEquals("20", r.field("Tiempo Resolución Proveedor (horas)").getValue());
		// Petición Media: 24 working hours (12x5) from Monday 09:00 is Wednesday 09:00.
		assertTrue(((String) r.field("Fecha Resolucion").getValue()).startsWith("Wed Mar 03 09:00:00"));
		assertTrue(r.field("Prioridad").isDisabled() && r.fields.contains(r.field("Prioridad")));
	}

	@Test
	void clasificacionSinComponenteOConDosTipos() throws Exception {
		// 6604 has no component, so the component list is offered again with the same two
		// additions and criticality and priority stay empty.
		Runner.Result r = run("getParameters", "F1T1", 6604);
		assertEquals(List.of("addElementToList 6604 Componentes del Servicio Portal Ciudadano",
				"addElementToList 6604 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertEquals("", r.field("Criticidad").getValue());
		assertEquals("", r.field("Prioridad").getValue());
		// 6605 has two request types: priority stays empty and the one-type message is set even by
		// getParameters.
		r = run("getParameters", "F1T1", 6605);
		assertEquals("", r.field("Prioridad").getValue());
		assertEquals("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición", r.outputText);
	}

	@Test
	void guardadoComparaLosValoresRecalculados() throws Exception {
		// The save recomputes the values from the stored data. Prioridad Media matches and is
		// accepted, Alta differs and is refused, and an empty Severidad is refused with its own
		// message.
		assertTrue(run("saveTask", "F1T1", 6606, "Prioridad", "Media", "Severidad", "Alta").accepted);
		Runner.Result r = run("saveTask", "F1T1", 6606, "Prioridad", "Alta", "Severidad", "Alta");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"));
		r = run("saveTask", "F1T1", 6606, "Prioridad", "Media", "Severidad", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Los campos SERVICIO y SEVERIDAD"));
	}

	@Test
	void fechaResolucionProveedor() throws Exception {
		fechaProveedor("PERPO1_0", "FFT1", 6607, "Clasificaciónn Proveedor");
	}

	@Test
	void smsManualesDeTrabajoProgramado() throws Exception {
		String[] campos = { "Texto Enviar SMS 1 Inicio", "Texto Enviar SMS 2 Final", "Texto Enviar SMS 3 Otros", "Texto Enviar SMS 4 Otros" };
		// Code JPO-EN1 to JPO-EN4 pairs with the text field at the same index. Resetting inside
		// the loop empties the gateway list, so each round sees only its own three messages: the
		// incident's two numbers, then the one typed in Otros Móviles.
		for (int i = 0; i < 4; i++) {
			Runner.reset();
			Runner.Result r = run("saveTask", "JPO-EN" + (i + 1), 6608, campos[i], "Aviso " + (i + 1),
					"Otros Móviles (Dígitos sin espacios y separados por '-')", "611222333");
			assertTrue(r.accepted);
			assertTrue(r.outputText.startsWith("Se ha enviado el SMS"));
			assertEquals(List.of("600000011 Aviso " + (i + 1), "600000012 Aviso " + (i + 1), "611222333 Aviso " + (i + 1)), SmsGateway.RECEIVED);
		}
	}

	/** preTransaction on 6609 with every checked field filled, one of them changed. */
	static Runner.Result pre(String code, String campo, String valor) throws Exception {
		// Starts from values that pass every check and then writes campo last, so it replaces the
		// default. For example, pre("SD_CIERRE", "Severidad", "") empties Severidad alone. The
		// incident is always 6609.
		Map<String, String> o = new LinkedHashMap<String, String>();
		o.put("Motivo recategorizado", "Error de tipo");
		o.put("Clasificaciónn Proveedor", "CPD");
		o.put("Categorización Resolucion", "Resuelta");
		o.put("Severidad", "Media");
		o.put("Criticidad", "Media");
		o.put("Fecha Resolución Proveedor", "Tue Mar 02 17:00:00 UTC 2027");
		o.put(campo, valor);
		return Runner.run("PERPO1_0", "preTransaction", code, 6609, o);
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		// Each transition code checks its own set of fields, so the same emptied field is refused
		// on one code and ignored on another.
		assertTrue(pre("SDK_WFGEN_FRESOLUCION", "Criticidad", "Media").accepted);
		assertTrue(pre("RESOLUCION", "Criticidad", "Media").accepted);
		// RESOLUCION needs Motivo recategorizado, so an empty value refuses it.
		assertFalse(pre("RESOLUCION", "Motivo recategorizado", "").accepted);
		Runner.Result r = pre("FFFH", "Clasificaciónn Proveedor", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Clasificaciónn Proveedor'"));
		r = pre("SDK_WFGEN_FRESOLUCION", "Categorización Resolucion", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Categorización Resolucion'"));
		r = pre("SD_CIERRE", "Criticidad", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Los campos Criticidad, Prioridad"));
		r = pre("SD_CIERRE", "Severidad", "");
		assertTrue(r.outputText.startsWith("Los campos Servicio y Severidad"));
		// IN_JPO_EV_R1_X requires the supplier resolution date and names it in the message.
		r = pre("IN_JPO_EV_R1_X", "Fecha Resolución Proveedor", "");
		assertFalse(r.accepted);
		assertEquals("El campo 'Fecha Resolución Proveedor' no está informado", r.outputText);
		// These three codes are refused for 6609 even though every field here passes the checks
		// above.
		assertFalse(pre("IN_JPO_EV_TP_1", "Criticidad", "Media").accepted);
		assertFalse(pre("IN_JPO_RE_TP_1", "Criticidad", "Media").accepted);
		assertFalse(pre("IN_JPO_AB_PC_1", "Criticidad", "Media").accepted);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		// The first F1FU on 6610 creates an issue in HgpServer and records its id in the link
		// table that idHgp reads.
		assertTrue(run("preTransaction", "F1FU", 6610).accepted);
		String id = idHgp(6610);
		assertEquals("Petición con encomienda", HgpServer.issue(Integer.parseInt(id)).get("subject"));
		assertEquals(List.of("anadirComentario 6610 Se ha creado el tique en HGP: " + id), HostServices.CALLS);
		// Still open in HGP: only a comment.
		Runner.reset();
		assertTrue(run("preTransaction", "F1FU", 6610).accepted);
		assertEquals(List.of("anadirComentario 6610 El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + id), HostServices.CALLS);
		// Executed in HGP: reopened (status "en curso").
		PropiedadesPortales p = ConfiguracionPortales.getPropiedades();
		HGP hgp = new HGPImpl();
		hgp.cambiarEstadoTique(p.getProperty("redmine.uri"), p.getProperty("redmine.apiAccessKey"), 1, Integer.parseInt(id), 3, "Ejecutado");
		Runner.reset();
		assertTrue(run("preTransaction", "FVFU", 6610).accepted);
		assertEquals("2", HgpServer.issue(Integer.parseInt(id)).get("status"));
		assertEquals(List.of("anadirComentario 6610 Se ha reabierto el tique en HGP: " + id), HostServices.CALLS);
		// Closed in HGP: a new ticket is created and recorded.
		hgp.cambiarEstadoTique(p.getProperty("redmine.uri"), p.getProperty("redmine.apiAccessKey"), 1, Integer.parseInt(id), 5, "Cerrado");
		Runner.reset();
		assertTrue(run("preTransaction", "F1FU", 6610).accepted);
		assertNotEquals(id, idHgp(6610));
		assertEquals(List.of("anadirComentario 6610 Se ha creado el tique en HGP: " + idHgp(6610)), HostServices.CALLS);
		// No Encomienda: nothing is synchronised.
		Runner.reset();
		assertTrue(run("preTransaction", "F1FU", 6611).accepted);
		assertEquals(null, idHgp(6611));
		assertTrue(HostServices.CALLS.isEmpty());
	}

	@Test
	void ficheroDeFecha() throws Exception {
		ficheroFecha("PERPO1_0", "F6FF", 6612);
	}

	@Test
	void smsDeEscalado() throws Exception {
		smsEscalado("PERPO1_0", 6613);
		// Clears only the gateway list, not Runner, so the empty-list check covers just 6614,
		// which sends nothing.
		SmsGateway.RECEIVED.clear();
		run("postTransaction", "F1F6", 6614);
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	@Test
	void correosPendienteYVigilancia() throws Exception {
		correoPendiente("PERPO1_0", 6615);
		// Drops the pending-mail call, so CALLS holds only the two watch mails, in the order the
		// transitions ran.
		Runner.reset();
		run("postTransaction", "IN_JPO_TP_AB_1", 6615);
		run("postTransaction", "IN_JPO_TP_EV_1", 6615);
		assertEquals(List.of(
				"sendNotification [guardia@monitor.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Abierto el ticket : 6615",
				"sendNotification [guardia@monitor.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Evaluación el ticket : 6615"),
				HostServices.CALLS);
	}

	@Test
	void clasificacionProveedorAux() throws Exception {
		// On IN_JPO_R1_0 the aux field holds the literal text NULL, while IN_JPO_EV_R1_V sets CPD
		// for the same incident.
		assertEquals("NULL", run("postTransaction", "IN_JPO_R1_0", 6615).field("Clasificación ProveedorAux").getValue());
		assertEquals("CPD", run("postTransaction", "IN_JPO_EV_R1_V", 6615).field("Clasificación ProveedorAux").getValue());
	}

	static PERPO1_0 con(Object... pares) {
		// Builds a PERPO1_0 from name/value pairs without any hook. Values are Object, so a Date
		// or null can be set. An odd count throws, as in run.
		List<DataTaskField> campos = new ArrayList<DataTaskField>();
		for (int i = 0; i < pares.length; i += 2) {
			DataTaskField d = new DataTaskField((String) pares[i]);
			d.setValue(pares[i + 1]);
			campos.add(d);
		}
		PERPO1_0 p = new PERPO1_0();
		p.setIncidentParams(campos);
		return p;
	}

	@Test
	void comprobarCamposTrabajoProgramado() {
		String hora = "Trabajo Programado Hora inicio (hh:mm)";
		Date inicio = new Date();
		// 23:59 is the highest hour and minute the check accepts.
		assertTrue(con("Trabajo Programado F. Inicio", inicio, hora, "23:59").comprobarCamposTrabajoProgramado());
		// 24:00 is out of range for the hour and 07:60 for the minute, and both give the format
		// message.
		for (String mala : new String[] { "24:00", "07:60" }) {
			PERPO1_0 p = con("Trabajo Programado F. Inicio", inicio, hora, mala);
			assertFalse(p.comprobarCamposTrabajoProgramado(), mala);
			assertEquals("El formato del campo Hora inicio Trabajo Programado (hh:mm) es incorrecto", p.getOutputText());
		}
		// A valid hour with a null start date fails on the mandatory-fields message instead.
		PERPO1_0 p = con("Trabajo Programado F. Inicio", null, hora, "08:00");
		assertFalse(p.comprobarCamposTrabajoProgramado());
		assertEquals("Hay campos obligatorios sin rellenar para el caso de Trabajo Programado", p.getOutputText());
	}
}
