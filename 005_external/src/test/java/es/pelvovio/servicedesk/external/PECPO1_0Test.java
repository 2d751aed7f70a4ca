/*
 * Runs the PECPO1_0 request hooks through stubs.Runner on tickets 6000-6099. The tests check
 * fields, acceptance and exact output texts, along with HostServices.CALLS and the issues in
 * HgpServer. Field pairs are given as separate name and value arguments, gathered into an ordered
 * map. Rejection texts are compared in full against the constants declared here. Dates are checked
 * by parsing the plug-in's Date.toString text; provider dates are bounded with CalculaIncremento
 * on the 12x5 calendar.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HgpServer;
import stubs.HostServices;
import stubs.Runner;
import v2.calculos.CalculaIncremento;

/**
 * Trabajos de PECPO1_0 (consultas) por el runner, sobre data-requests-pecpo.sql (6000-6099). Los
 * trabajos que PECPO1_4 hace igual usan los métodos estáticos de aquí.
 */
class PECPO1_0Test {

	/**
	 * Expected messages are compared with equals, so punctuation and spacing must match character
	 * by character.
	 */
	static final String MOTIVO = "Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición";
	static final String PROVEEDOR = "Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición";
	static final String VACIOS = "Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos";
	static final String SIN_SERVICIO = "Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos";
	static final String CAMBIOS = "Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos";
	static final String SAVE_VACIOS = "Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos";
	private static final String C = "PECPO1_0";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Ejecuta un hook con pares nombre, valor de campos (null deja el campo vacío). */
	static Runner.Result run(String clase, String hook, String code, long id, String... pares) throws Exception {
		// LinkedHashMap keeps the pairs in call order; a repeated name keeps its last value.
		Map<String, String> o = new LinkedHashMap<String, String>();
		// Steps two at a time: pares[i] is the name and pares[i + 1] the value, so an odd count
		// throws ArrayIndexOutOfBoundsException. For example, ("Encomienda", null) gives
		// {Encomienda=""}.
		for (int i = 0; i < pares.length; i += 2) {
			o.put(pares[i], pares[i + 1] == null ? "" : pares[i + 1]);
		}
		return Runner.run(clase, hook, code, id, o);
	}

	static Object valor(Runner.Result r, String campo) {
		return r.field(campo).getValue();
	}

	/** Fecha escrita como texto de Date.toString, en formato yyyy-MM-dd HH:mm. */
	static Date fecha(Runner.Result r, String campo) throws Exception {
		// Parses the Date.toString text (English day and month names, zone abbreviation), which is
		// precise only to the second.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse((String) valor(r, campo));
	}

	static String dia(Date d) {
		// Formats in the JVM default zone, as in "2027-03-09 09:00".
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	static void pre(String clase, String code, long id, boolean acepta, String texto, String... pares) throws Exception {
		// Checks both the accepted flag and the whole output text; a null texto requires null
		// output, as expected for accepted transitions.
		Runner.Result r = run(clase, "preTransaction", code, id, pares);
		assertEquals(acepta, r.accepted, code);
		assertEquals(texto, r.outputText, code);
	}

	/** F1T1 de una consulta con componente: Baja, 12x5, 72 h desde el alta del lunes 09:00. */
	static void clasificaConsulta(Runner.Result r) throws Exception {
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Baja", valor(r, "Prioridad"));
		// The 12x5 calendar turns 72 hours from Monday 09:00 into the following Tuesday 09:00.
		assertEquals("2027-03-09 09:00", dia(fecha(r, "Fecha Resolucion")));
		assertEquals("480", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("60", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertTrue(r.field("Fecha Resolucion").isDisabled() && r.field("Componentes del Servicio").isMandatory());
	}

	/** FFT1/FGT1 sin fecha de proveedor: ahora + 12 horas de 12x5. */
	static Runner.Result fechaProveedor(String clase, String code, long id) throws Exception {
		// Set one second back because the written date drops milliseconds; without this margin, a
		// date computed in the same second could read as earlier than the lower bound.
		Date antes = new Date(System.currentTimeMillis() - 1000);
		// An empty provider date with 12 provider hours makes the plug-in compute the date.
		Runner.Result r = run(clase, "getParameters", code, id, "Fecha Resolución Proveedor", null, "Tiempo Resolución Proveedor (horas)", "12");
		Date calculada = fecha(r, "Fecha Resolución Proveedor");
		// The bounds bracket the hook run: the result may not come before 12 hours of 12x5 counted
		// from just before the call, nor after 12 hours counted from just after it.
		assertFalse(calculada.before(CalculaIncremento.calculaIncremento(antes, 12, "12x5")));
		assertFalse(calculada.after(CalculaIncremento.calculaIncremento(new Date(), 12, "12x5")));
		assertTrue(r.field("Fecha Resolución Proveedor").isDisabled() && r.field("Clasificación Proveedor").isMandatory());
		// Returned so that a caller can inspect more fields.
		return r;
	}

	static void correoPendiente(String clase, String code, long id) throws Exception {
		run(clase, "postTransaction", code, id);
		assertEquals(1, HostServices.CALLS.size());
		String correo = HostServices.CALLS.get(0);
		// The prefix ends with a newline after the id, so a longer number starting with the same
		// digits does not match.
		assertTrue(correo.startsWith("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : " + id + "\n"), correo);
	}

	/** Sincronización HGP: crea, comenta si sigue abierto, reabre el ejecutado y crea otro si está cerrado. */
	static void sincronizaHgp(String clase, String code, long id, String beneficiario) throws Exception {
		// With no pairs, this fixture still gets an HGP ticket created.
		assertTrue(run(clase, "preTransaction", code, id).accepted);
		int tique = new ConsultaTiqueHGP().ExisteTiqueHGP(id).intValue();
		Map<String, String> issue = HgpServer.issue(tique);
		assertEquals("Consulta facturable", issue.get("subject"));
		// Runs of whitespace collapse to a single space before comparing.
		assertEquals("Alta de usuarios", issue.get("description").trim().replaceAll("\\s+", " "));
		assertEquals(String.valueOf(id), issue.get("custom_field.2"));
		assertEquals(beneficiario, issue.get("custom_field.3"));
		assertEquals(List.of("anadirComentario " + id + " Se ha creado el tique en HGP: " + tique), HostServices.CALLS);

		// A reset before each step leaves CALLS holding only that step's comment, while the HGP
		// ticket is still found afterwards.
		Runner.reset();
		assertTrue(run(clase, "preTransaction", code, id).accepted);
		assertEquals(List.of("anadirComentario " + id + " El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + tique), HostServices.CALLS);

		HGP hgp = new HGPImpl();
		String uri = ConfiguracionPortales.getPropiedades().getProperty("redmine.uri");
		String clave = ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey");
		// With the status set to 3, the next run must reopen the ticket to status 2.
		hgp.cambiarEstadoTique(uri, clave, 1, tique, 3, "Ejecutado");
		Runner.reset();
		assertTrue(run(clase, "preTransaction", code, id).accepted);
		assertEquals("2", HgpServer.issue(tique).get("status"));
		assertEquals(List.of("anadirComentario " + id + " Se ha reabierto el tique en HGP: " + tique), HostServices.CALLS);

		// With the status set to 5, the next run creates another ticket.
		hgp.cambiarEstadoTique(uri, clave, 1, tique, 5, "Cerrado");
		Runner.reset();
		assertTrue(run(clase, "preTransaction", code, id).accepted);
		String comentario = HostServices.CALLS.get(0);
		assertTrue(comentario.startsWith("anadirComentario " + id + " Se ha creado el tique en HGP: "), comentario);
		// The new number is taken from the comment after its last space, and its issue must carry
		// the same NAOS id.
		int nuevo = Integer.parseInt(comentario.substring(comentario.lastIndexOf(' ') + 1));
		assertNotEquals(tique, nuevo);
		assertEquals(String.valueOf(id), HgpServer.issue(nuevo).get("custom_field.2"));
	}

	/** Sin Encomienda no hay tique HGP ni comentario. */
	static void sinEncomienda(String clase, long id) throws Exception {
		// An empty Encomienda is accepted with no host call, and ExisteTiqueHGP still returns 0.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda", null).accepted);
		assertEquals(List.of(), HostServices.CALLS);
		assertEquals(0L, new ConsultaTiqueHGP().ExisteTiqueHGP(id));
	}

	/** R-recat, R-prov y R-cat; cada ejecución fija los campos que lee. */
	static void rechazosPorCampoVacio(String clase, long id, String categoria) throws Exception {
		// Each blank and filled pair works the same way: blanking the field refuses the first
		// code, while filling it lets the second pass with no output.
		pre(clase, "RESOLUCION", id, false, MOTIVO, "Motivo recategorizado", null);
		pre(clase, "TRAMITAR", id, true, null, "Motivo recategorizado", "Duplicada");
		pre(clase, "FFFH", id, false, PROVEEDOR, "Clasificación Proveedor", null);
		pre(clase, "FGFJ", id, true, null, "Clasificación Proveedor", "CPD");
		// Criticidad, Prioridad and Fecha Resolucion are filled so that only the empty category
		// causes the refusal; the text is a parameter because it varies by class.
		pre(clase, "SDK_WFGEN_FRESOLUCION", id, false, categoria, "Categorización Resolucion", null,
				"Criticidad", "Media", "Prioridad", "Baja", "Fecha Resolucion", "Tue Mar 09 09:00:00 CET 2027");
	}

	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		// 6000's contact sees two components, each added by one host call; the list is mandatory
		// and enabled.
		Runner.Result r = run(C, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6000);
		assertEquals(List.of("addElementToList 6000 Componentes del Servicio Portal Ciudadano",
				"addElementToList 6000 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isMandatory() && !r.field("Componentes del Servicio").isDisabled());
		assertTrue(r.field("Severidad").isMandatory());
		assertTrue(r.field("Código Interno Componente de Servicio").isDisabled() && r.field("Motivo recategorizado").isDisabled());
		assertEquals("Producción", valor(r, "Entorno"));

		Runner.reset();
		// 6001 sees none, so no call is made and the list is disabled.
		r = run(C, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6001);
		assertEquals(List.of(), HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	@Test
	void registroSinComponentesNoSeGuarda() throws Exception {
		// The value "Sin Componentes" blocks the registration save, while the same ticket 6002
		// saves with the field empty.
		Runner.Result r = run(C, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6002, "Componentes del Servicio", "Sin Componentes");
		assertFalse(r.accepted);
		assertEquals("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio", r.outputText);
		assertTrue(run(C, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6002, "Componentes del Servicio", null).accepted);
	}

	@Test
	void clasificacionF1T1() throws Exception {
		// No pairs are sent for 6003, so every checked value comes from the plug-in's own lookups.
		clasificaConsulta(run(C, "getParameters", "F1T1", 6003));
	}

	@Test
	void clasificacionSinComponenteRecargaLaListaYVacia() throws Exception {
		// 6004 has no component: the list is reloaded (two calls), and the Criticidad and
		// Prioridad sent come back as empty strings.
		Runner.Result r = run(C, "getParameters", "F1T1", 6004, "Criticidad", "Media", "Prioridad", "Baja");
		assertEquals(2, HostServices.CALLS.size());
		assertEquals("", valor(r, "Criticidad"));
		assertEquals("", valor(r, "Prioridad"));
	}

	@Test
	void guardadoF1T1CompruebaLaClasificacion() throws Exception {
		// Index 1 holds the Severidad value and index 5 the Prioridad value; the first save
		// repeats the stored classification and passes.
		String[] guardados = {"Severidad", "Media", "Criticidad", "Media", "Prioridad", "Baja", "Código Interno Componente de Servicio", "GDOC-02"};
		assertTrue(run(C, "saveTask", "F1T1", 6005, guardados).accepted);
		// Prioridad Media instead of Baja is refused with CAMBIOS.
		guardados[5] = "Media";
		Runner.Result r = run(C, "saveTask", "F1T1", 6005, guardados);
		assertFalse(r.accepted);
		assertEquals(CAMBIOS, r.outputText);
		guardados[5] = "Baja";
		// Prioridad is back to Baja but Severidad is emptied, which is refused with SAVE_VACIOS.
		guardados[1] = null;
		r = run(C, "saveTask", "F1T1", 6005, guardados);
		assertFalse(r.accepted);
		assertEquals(SAVE_VACIOS, r.outputText);
	}

	@Test
	void fechaDeProveedor() throws Exception {
		fechaProveedor(C, "FFT1", 6006);
		// A provider date already set on FGT1 is kept as sent, and Pet. Proyectos TI is disabled.
		Runner.Result r = run(C, "getParameters", "FGT1", 6006, "Fecha Resolución Proveedor", "Wed Mar 03 09:00:00 CET 2027");
		assertEquals("Wed Mar 03 09:00:00 CET 2027", valor(r, "Fecha Resolución Proveedor"));
		assertTrue(r.field("Pet. Proyectos TI").isDisabled());
	}

	@Test
	void correoDePendienteDeInformacion() throws Exception {
		correoPendiente(C, "F1F2", 6007);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		sincronizaHgp(C, "F1FU", 6008, "CEC");
	}

	@Test
	void sinEncomiendaNoHayHgp() throws Exception {
		sinEncomienda(C, 6009);
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		rechazosPorCampoVacio(C, 6009, "Debe incluir un dato válido en el campo : 'Categorización Resolucion' para poder realizar esta transición");
		// Index 3 holds the Severidad value and index 5 the Criticidad value; a null Criticidad
		// makes SDK_WFGEN_FRESOLUCION fail with VACIOS.
		String[] campos = {"Categorización Resolucion", "Software", "Severidad", "Media", "Criticidad", null, "Prioridad", "Baja", "Fecha Resolucion", "x"};
		pre(C, "SDK_WFGEN_FRESOLUCION", 6009, false, VACIOS, campos);
		// With Criticidad Media, SD_RESOLVER passes even though Fecha Resolucion is just "x", so
		// only emptiness is checked for that field.
		campos[5] = "Media";
		pre(C, "SD_RESOLVER", 6009, true, null, campos);
		// Emptying Severidad then makes SD_RESOLVER fail with SIN_SERVICIO.
		campos[3] = null;
		pre(C, "SD_RESOLVER", 6009, false, SIN_SERVICIO, campos);
		// Sin el campo "Motivo recategorizado" (6007 no lo tiene) no se rechaza.
		pre(C, "RESOLUCION", 6007, true, null);
	}
}
