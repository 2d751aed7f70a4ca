/*
 * Drives each hook of the PESPO1_0 plug-in through stubs.Runner and checks the field values,
 * refusals and host calls it produces. Hooks are started by run with name/value overrides. The
 * outcome is read from the returned Runner.Result, from HostServices.CALLS and
 * SmsGateway.RECEIVED, from HgpServer, from the database and from the date file. The tests rely on
 * Runner.reset to empty the recorded calls, so checks on whole call lists see one run only.
 * PESPO1_1Test also calls the static helpers with its own class name and incident ids, so their
 * expectations must hold for both plug-ins.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * Jobs of PESPO1_0 run through the host stand-in (stubs.Runner) on data-requests-pespo.sql.
 */
class PESPO1_0Test {

	/**
	 * Must match the field name the plug-in reads exactly. It holds the request type that
	 * registration, saving and IN_JPO_AB_PC demand.
	 */
	static final String BBDD = "Pet. Gestión de las Bases de Datos";
	/**
	 * Also appears word for word inside a refusal text checked in comprobacionesDeTransicion, so
	 * the constant and that message must change together.
	 */
	static final String PROV = "Clasificaciónn Proveedor";
	/**
	 * Pattern of Date.toString() with English day and month names, used to parse the dates the
	 * hooks write. It has second precision and no milliseconds.
	 */
	static final String FECHA_TEXTO = "EEE MMM dd HH:mm:ss zzz yyyy";

	@BeforeEach
	void limpiar() {
		// Runs before every test so that call lists and sent SMS from an earlier test do not show
		// up in exact-list assertions.
		Runner.reset();
	}

	/** Runs one hook with name/value overrides given in pairs. */
	static Runner.Result run(String clase, String hook, String code, long id, String... pares) throws Exception {
		// LinkedHashMap keeps the overrides in call order. A repeated name keeps its first
		// position but takes the last value, which rechaza relies on to empty one field of a full
		// list. An odd number of arguments fails with ArrayIndexOutOfBoundsException at pares[i +
		// 1].
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (int i = 0; i < pares.length; i += 2) {
			o.put(pares[i], pares[i + 1]);
		}
		return Runner.run(clase, hook, code, id, o);
	}

	/**
	 * Shorthand bound to PESPO1_0. PESPO1_1Test goes through the five-argument form with its own
	 * class name.
	 */
	static Runner.Result run(String hook, String code, long id, String... pares) throws Exception {
		return run("PESPO1_0", hook, code, id, pares);
	}

	static Object valor(Runner.Result r, String campo) {
		return r.field(campo).getValue();
	}

	/** Date.toString() of a local date and time, as the classes write resolution dates. */
	static String fecha(String local) throws Exception {
		// Parses at minute precision in the JVM default time zone, then renders with
		// Date.toString. The expected string therefore matches the plug-in's text when both run in
		// the same JVM.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).toString();
	}

	/** Supplier date job: "Fecha Resolución Proveedor" = now + the supplier hours (12x5), then kept. */
	static void fechaProveedor(String clase, String code, long id, int horas) throws Exception {
		// Taken before the hook runs. The plug-in reads its own clock a moment later, hence the
		// tolerance below.
		Date antes = new Date();
		// An empty override asks the plug-in to compute the date. The last run omits the override
		// to check that the stored value comes back unchanged.
		Runner.Result r = run(clase, "getParameters", code, id, "Fecha Resolución Proveedor", "");
		String texto = (String) valor(r, "Fecha Resolución Proveedor");
		long esperado = CalculaIncremento.calculaIncremento(antes, horas, "12x5").getTime();
		// Parsed with FECHA_TEXTO because the field holds Date.toString text. Another locale would
		// fail on the English day and month names.
		long dado = new SimpleDateFormat(FECHA_TEXTO, Locale.ENGLISH).parse(texto).getTime();
		// Five seconds cover the gap between antes and the plug-in's own clock reading. On failure
		// the message shows the text.
		assertTrue(Math.abs(dado - esperado) < 5000, texto);
		assertTrue(r.field("Fecha Resolución Proveedor").isDisabled());
		// With no override the hook must give back the same text, so the computed date was kept
		// and not recomputed.
		assertEquals(texto, valor(run(clase, "getParameters", code, id), "Fecha Resolución Proveedor"));
	}

	/** Date file job: the hook writes the current date to ruta + incident id. */
	static void ficheroFecha(String clase, String code, long id) throws Exception {
		Properties ruta = new Properties();
		// The output folder comes from ruta.properties on the test classpath. The file name is
		// that value with the incident id appended as text.
		ruta.load(PESPO1_0Test.class.getClassLoader().getResourceAsStream("ServiceDeskCore/ext/ext_portales/ruta.properties"));
		File fichero = new File(ruta.getProperty("ruta") + id);
		// Deleted first so the read below sees only what this hook writes. If nothing is written,
		// readAllLines throws NoSuchFileException.
		fichero.delete();
		// Truncated to whole seconds because the written text has no milliseconds. For example,
		// 12:00:00.750 becomes 12:00:00.000, so a write in that same second still compares as not
		// earlier.
		long antes = System.currentTimeMillis() / 1000 * 1000;
		run(clase, "postTransaction", code, id);
		String escrito = Files.readAllLines(fichero.toPath()).get(0);
		assertTrue(new SimpleDateFormat(FECHA_TEXTO, Locale.ENGLISH).parse(escrito).getTime() >= antes, escrito);
	}

	/** Pending mail job: creator and contact are told the ticket waits for information. */
	static void correoPendiente(String clase, long id) throws Exception {
		// Transition F1F2 must make exactly one host call: a notification to the two expected
		// recipients whose text names the incident id.
		run(clase, "postTransaction", "F1F2", id);
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : " + id), HostServices.CALLS.get(0));
	}

	/** Escalation SMS job: "NO-Alta-Alta" and an Alta component send to the PEREA1_0 phones; "SI" sends none. */
	static void smsEscalado(String clase, long id) throws Exception {
		// An 'SMS Enviado' value starting with NO lets the SMS go to both configured numbers in
		// that order. The text repeats the incident id, priority and service.
		run(clase, "postTransaction", "F1F6", id, "SMS Enviado", "NO-Alta-Alta-1");
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + id + ", Prioridad: Alta, Servicio: Portal Ciudadano. Revise el tique en NAOS.";
		assertEquals(List.of("600000001 " + texto, "600000002 " + texto), SmsGateway.RECEIVED);
		// Reset between the runs so the empty check sees only the second run. A value starting
		// with SI sends nothing.
		Runner.reset();
		run(clase, "postTransaction", "F1F6", id, "SMS Enviado", "SI-Alta-Alta-1");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	/** HGP sync job (F1FU with Encomienda): creates the ticket and records it, then keeps working on it. */
	static void sincronizaHgp(String clase, long id, String beneficiario) throws Exception {
		// First run with an Encomienda: the plug-in creates the remote ticket and records a
		// comment ending with its number as the first host call.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda", "ENC-2026-014").accepted);
		String comentario = HostServices.CALLS.get(0);
		assertTrue(comentario.startsWith("anadirComentario " + id + " Se ha creado el tique en HGP: "), comentario);
		// The ticket number is the last space-separated word of the comment.
		String hgp = comentario.substring(comentario.lastIndexOf(' ') + 1);
		// ConsultaTiqueHGP must return that same number stored for this incident, which links the
		// two tickets.
		assertEquals(Long.valueOf(hgp), new ConsultaTiqueHGP().ExisteTiqueHGP(id));
		Map<String, String> tique = HgpServer.issue(Integer.parseInt(hgp));
		assertNotNull(tique);
		// custom_field.3 carries the beneficiary that the caller expects for its plug-in.
		assertEquals(beneficiario, tique.get("custom_field.3"));
		Runner.reset();
		// Second run after a reset: the stored link is found, so the same ticket is reused and
		// only a reminder comment is added.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda", "ENC-2026-014").accepted);
		assertEquals(List.of("anadirComentario " + id + " El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + hgp), HostServices.CALLS);
		// Without Encomienda nothing is sent.
		Runner.reset();
		// An empty Encomienda still accepts the transition but makes no host call.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda", "").accepted);
		assertTrue(HostServices.CALLS.isEmpty());
	}

	/**
	 * Incident 6800's contact sees two components, each added by one addElementToList call in that
	 * order. Registration makes component and severity mandatory, leaves the request type open,
	 * locks Criticidad and the supplier field, and sets Entorno to its default.
	 */
	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		Runner.Result r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6800);
		assertEquals(List.of("addElementToList 6800 Componentes del Servicio Portal Ciudadano",
				"addElementToList 6800 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isMandatory());
		assertTrue(r.field("Severidad").isMandatory());
		assertFalse(r.field(BBDD).isDisabled());
		assertTrue(r.field("Criticidad").isDisabled() && r.field(PROV).isDisabled());
		assertEquals("Producción", valor(r, "Entorno"));
		// A contact who sees no component gets the list locked.
		Runner.reset();
		// 6801's contact sees no component, so no list call is made and the list is locked.
		r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6801);
		assertTrue(HostServices.CALLS.isEmpty() && r.field("Componentes del Servicio").isDisabled());
	}

	/**
	 * A save with a component and a request type creates the remote ticket, whose subject comes
	 * from the request type, and stores the link.
	 */
	@Test
	void registroGuardadoCreaTiqueHgpYRechazaSinComponentes() throws Exception {
		Runner.Result r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6802, "Componentes del Servicio", "Portal Ciudadano", BBDD, "Restauración de copia");
		assertTrue(r.accepted);
		String comentario = HostServices.CALLS.get(0);
		assertTrue(comentario.startsWith("anadirComentario 6802 Se ha creado el tique en HGP: "), comentario);
		Map<String, String> tique = HgpServer.issue(Integer.parseInt(comentario.substring(comentario.lastIndexOf(' ') + 1)));
		assertEquals("Restauración urgente", tique.get("subject"));
		assertTrue(new ConsultaTiqueHGP().ExisteTiqueHGP(6802L) > 0);
		// Both refusals below run after this reset with no reset in between, so the final empty
		// CALLS check proves neither made a host call.
		Runner.reset();
		r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6802, "Componentes del Servicio", "Sin Componentes", BBDD, "Restauración de copia");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("No se puede finalizar el registro del tique"));
		r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6802, "Componentes del Servicio", "Portal Ciudadano", BBDD, "");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición", r.outputText);
		assertTrue(HostServices.CALLS.isEmpty());
	}

	@Test
	void clasificacionF1T1DesdeElCatalogo() throws Exception {
		// 6803 gets criticality, priority, component code, an empty Encomienda and category from
		// the catalogue. The resolution date is 24 working hours on 12x5 (08:00-20:00) from a
		// Monday 09:00: 11 hours reach Monday 20:00, 12 more reach Tuesday 20:00, and the last
		// hour ends Wednesday 09:00.
		Runner.Result r = run("getParameters", "F1T1", 6803);
		assertEquals("Media", valor(r, "Criticidad"));
		assertEquals("Media", valor(r, "Prioridad"));
		assertEquals("GDOC-02", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("", valor(r, "Encomienda"));
		assertEquals("Petición", valor(r, "Categoría de Petición"));
		// 24 working hours from Monday 09:00 on 12x5 (08:00-20:00).
		assertEquals(fecha("2027-03-03 09:00"), valor(r, "Fecha Resolucion"));
		assertEquals("120", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("20", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertTrue(r.field("Prioridad").isDisabled() && r.fields.contains(r.field("Fecha Resolucion")));
	}

	@Test
	void clasificacionF1T1SinDatosNoCalcula() throws Exception {
		// 6804 has no classification data, so a prompt is returned and Prioridad stays empty.
		Runner.Result r = run("getParameters", "F1T1", 6804);
		assertEquals("Para finalizar el registro o tarea debe de seleccionar SOLO un tipo de Petición", r.outputText);
		assertEquals("", valor(r, "Prioridad"));
		assertTrue(r.field("Componentes del Servicio").isMandatory());
		// With no component the contact's components are offered again and nothing is computed.
		r = run("getParameters", "F1T1", 6800, "Componentes del Servicio", "", BBDD, "Creación de esquema");
		assertEquals(2, HostServices.CALLS.size());
		assertTrue(r.field("Componentes del Servicio").isMandatory() && r.field("Criticidad").isDisabled());
		assertEquals("", valor(r, "Criticidad"));
	}

	/**
	 * On save, the submitted Prioridad must equal the one computed for 6805, Media. Alta is
	 * refused as a change of conditions, and an empty Severidad is refused too.
	 */
	@Test
	void guardadoF1T1CompruebaLosValoresCalculados() throws Exception {
		assertTrue(run("saveTask", "F1T1", 6805, "Prioridad", "Media", "Severidad", "Media").accepted);
		Runner.Result r = run("saveTask", "F1T1", 6805, "Prioridad", "Alta", "Severidad", "Media");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"));
		r = run("saveTask", "F1T1", 6805, "Prioridad", "Media", "Severidad", "");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Los campos SERVICIO y SEVERIDAD"));
	}

	/**
	 * This class uses 20 supplier hours. FGT1 then makes the supplier field mandatory.
	 */
	@Test
	void fechaResolucionProveedor() throws Exception {
		fechaProveedor("PESPO1_0", "FFT1", 6806, 20);
		assertTrue(run("getParameters", "FGT1", 6806).field(PROV).isMandatory());
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		// Pairs giving a value for every field the transitions check. Each refusal below empties
		// exactly one of them through rechaza.
		String[] bien = { "Motivo recategorizado", "Recategorizado", PROV, "CPD", "Categorización Resolucion", "Software",
				"Componentes del Servicio", "Gestor Documental", "Severidad", "Media", "Criticidad", "Media", "Prioridad", "Media",
				"Fecha Resolucion", "hoy" };
		assertTrue(run("preTransaction", "RESOLUCION", 6807, bien).accepted);
		assertTrue(run("preTransaction", "FFFH", 6807, bien).accepted);
		assertTrue(run("preTransaction", "SDK_WFGEN_FRESOLUCION", 6807, bien).accepted);
		rechaza("RESOLUCION", "Motivo recategorizado", "Debe incluir un dato válido en el campo : 'Categorización Resolucion'", bien);
		rechaza("FFFH", PROV, "Debe marcar una opción en el campo : 'Clasificaciónn Proveedor'", bien);
		rechaza("SDK_WFGEN_FRESOLUCION", "Categorización Resolucion", "Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK", bien);
		rechaza("SD_CIERRE", "Criticidad", "Los campos Criticidad, Prioridad y Fecha de Resolucion", bien);
		rechaza("SD_CIERRE", "Severidad", "Los campos Servicio y Severidad", bien);
		rechaza("IN_JPO_EV_R1", "Fecha Resolución Proveedor", "El campo 'Fecha Resolución Proveedor' no está informado", bien);
		// Refused even with every field filled, because the ticket type is not 'Trabajo
		// Programado'.
		Runner.Result r = run("preTransaction", "IN_JPO_RE_TP", 6807, bien);
		assertFalse(r.accepted);
		assertEquals("No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'", r.outputText);
		// Only the request type is given, and it is empty, so the refusal is the request-type
		// message.
		r = run("preTransaction", "IN_JPO_AB_PC", 6807, BBDD, "");
		assertFalse(r.accepted);
		assertEquals("Para finalizar el registro o tarea Debe de seleccionar un tipo de Petición", r.outputText);
	}

	/** Runs the transition with every good value but one field emptied, and expects a refusal. */
	static void rechaza(String code, String campo, String mensaje, String... bien) throws Exception {
		// Copied into a mutable list because List.of is immutable. The field and an empty value
		// are appended last, so run's map empties that field in place.
		List<String> pares = new ArrayList<String>(List.of(bien));
		pares.addAll(List.of(campo, ""));
		// Every refusal uses incident 6807, the same one the accepted runs use.
		Runner.Result r = run("preTransaction", code, 6807, pares.toArray(new String[0]));
		assertFalse(r.accepted, code);
		assertTrue(r.outputText.startsWith(mensaje), r.outputText);
	}

	/**
	 * JPO-EN1 texts the component's two numbers and then the number typed in the extra field.
	 * JPO-EN2, with that field empty, texts only the two.
	 */
	@Test
	void smsManualDeTrabajoProgramado() throws Exception {
		Runner.Result r = run("saveTask", "JPO-EN1", 6808, "Otros Móviles (Dígitos sin espacios y separados por '-')", "611000001");
		assertTrue(r.accepted);
		assertEquals("Se ha enviado el SMS de Inicio de Trabajo Programado", r.outputText);
		assertEquals(List.of("600000011 Comienza la parada", "600000012 Comienza la parada", "611000001 Comienza la parada"), SmsGateway.RECEIVED);
		Runner.reset();
		run("saveTask", "JPO-EN2", 6808, "Otros Móviles (Dígitos sin espacios y separados por '-')", "");
		assertEquals(List.of("600000011 Termina la parada", "600000012 Termina la parada"), SmsGateway.RECEIVED);
	}

	/**
	 * After the date file and pending-mail checks, a reset clears the recorded calls so the
	 * planned-to-open notification is checked alone.
	 */
	@Test
	void ficheroDeFechaYCorreos() throws Exception {
		ficheroFecha("PESPO1_0", "F1FG", 6809);
		correoPendiente("PESPO1_0", 6809);
		Runner.reset();
		run("postTransaction", "IN_JPO_TP_AB_1", 6809);
		assertEquals(List.of("sendNotification [guardia@vigilancia.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Abierto el ticket : 6809"), HostServices.CALLS);
	}

	/**
	 * IN_JPO_EV_R1_V copies the supplier class into an empty aux field. IN_JPO_R1_0 sets aux to
	 * the text NULL even when it already holds a value.
	 */
	@Test
	void clasificacionProveedorAux() throws Exception {
		String aux = "Clasificaciónn ProveedorAux";
		assertEquals("CPD", valor(run("postTransaction", "IN_JPO_EV_R1_V", 6809, PROV, "CPD", aux, ""), aux));
		assertEquals("NULL", valor(run("postTransaction", "IN_JPO_R1_0", 6809, PROV, "CPD", aux, "CPD"), aux));
	}

	@Test
	void smsDeEscalado() throws Exception {
		smsEscalado("PESPO1_0", 6810);
	}

	/**
	 * After the shared sync steps, the link table holds exactly one row for 6811, so the reuse run
	 * inserted no second row. The id is compared as text.
	 */
	@Test
	void sincronizacionHgp() throws Exception {
		sincronizaHgp("PESPO1_0", 6811, "CEC");
		try (Connection c = Database.open(); PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM NAOS_HGP WHERE ID_NAOS = '6811'")) {
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
	}
}
