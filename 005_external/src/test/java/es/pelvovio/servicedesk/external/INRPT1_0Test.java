/*
 * Drives the INRPT1_0 hooks (getParameters, saveTask, preTransaction and postTransaction) through
 * stubs.Runner on fixture tickets. The tests check the returned fields, the accepted flag and the
 * output text. They also check what the stubs record: HostServices.CALLS, SmsGateway.RECEIVED and
 * the HGP issues held by HgpServer. The static helpers take the class name as a parameter, so
 * INRPT1_4Test can replay the same scenarios with its own codes and ids. Runner.reset runs before
 * each test, and several assertions compare whole recorded lists. HGP status changes go through
 * HGPImpl at the configured redmine.uri, and ticket lookups go through ConsultaTiqueHGP.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HgpServer;
import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de INRPT1_0 tal como los llama el anfitrión (stubs.Runner), sobre data-incidents-inrpt.sql.
 * Los métodos estáticos sirven también a INRPT1_4Test para los trabajos que ambas clases hacen igual.
 */
class INRPT1_0Test {

	/**
	 * Class name handed to Runner; INRPT1_4Test passes its own name to the same static helpers.
	 */
	private static final String CLASE = "INRPT1_0";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Llama al gancho con las sustituciones "nombre=valor" (valor vacío: campo nulo). */
	static Runner.Result run(String clase, String gancho, String codigo, long id, String... pares) throws Exception {
		// Pairs pass through unchanged as "name=value" strings, unlike PECPO1_0Test, which takes
		// name and value as separate arguments.
		return Runner.run(clase, gancho, codigo, id, pares);
	}

	static Object valor(Runner.Result r, String campo) {
		// Returns the raw value, so a field the plug-in leaves unset can read as null rather than
		// "" (as for 3411 in clasificacionF1T1).
		return r.field(campo).getValue();
	}

	/** Texto de Date.toString de una fecha local "yyyy-MM-dd HH:mm", como lo escriben los plug-ins. */
	static String fecha(String local) throws Exception {
		// Parses in the JVM default time zone and returns the English Date.toString text ("EEE MMM
		// dd HH:mm:ss zzz yyyy"). For example, "2027-03-01 14:00" becomes "Mon Mar 01 14:00:00
		// <zone> 2027", so it matches plug-in output only in the same zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).toString();
	}

	/** Fecha Resolución Proveedor calculada desde ahora: unas horas de reloj más tarde. */
	static void fechaProveedor(String clase, String tarea, long id) throws Exception {
		// Captured before the hook runs, so the computed date should be close to antes plus 3
		// hours, that is 3 * 3600000 = 10,800,000 ms.
		long antes = System.currentTimeMillis();
		Runner.Result r = run(clase, "getParameters", tarea, id, "Prioridad=Alta", "Tiempo Resolución Proveedor (horas)=3", "Fecha Resolución Proveedor=");
		// Reads the field back with the Date.toString pattern; the cast means a non-text value
		// fails here with ClassCastException.
		Date calculada = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse((String) valor(r, "Fecha Resolución Proveedor"));
		// The one-minute tolerance (60000 ms) absorbs the run time and the seconds-only precision
		// of the written text; the date is printed on failure.
		assertTrue(Math.abs(calculada.getTime() - antes - 3 * 3600000L) < 60000L, calculada.toString());
		assertTrue(r.field("Clasificación Proveedor").isMandatory());
		// The field must also appear in the result's field list, not just be reachable by name.
		assertTrue(r.fields.contains(r.field("Fecha Resolución Proveedor")));
		// Ya fijada, se conserva; sin horas de proveedor el cálculo no puede hacerse.
		r = run(clase, "getParameters", tarea, id, "Fecha Resolución Proveedor=Mon Mar 01 13:00:00 CET 2027");
		assertEquals("Mon Mar 01 13:00:00 CET 2027", valor(r, "Fecha Resolución Proveedor"));
		r = run(clase, "getParameters", tarea, id, "Tiempo Resolución Proveedor (horas)=", "Fecha Resolución Proveedor=");
		// Objects.toString maps null to "", so either way of leaving the date unset passes.
		assertEquals("", Objects.toString(valor(r, "Fecha Resolución Proveedor"), ""));
	}

	/** SMS de escalado a los teléfonos del componente (Portal Ciudadano, Alta) con "SMS Enviado" Alta/Alta. */
	static void smsEscalado(String clase, long id, String... severidad) throws Exception {
		// Each of the two phones receives this same text, prefixed by the number and a space.
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + id + ", Prioridad: Alta, Servicio: Portal Ciudadano. Mas información en el tique.";
		// With the NO prefix, F1F6 sends one message to each of the two component phones.
		run(clase, "postTransaction", "F1F6", id, concat(severidad, "SMS Enviado=NO-Alta-Alta-0"));
		assertEquals(List.of("600100200 " + texto, "600100201 " + texto), SmsGateway.RECEIVED);
		// Cleared so that the next checks count only messages from the runs that follow.
		SmsGateway.RECEIVED.clear();
		// An SI prefix on F1F6 and an empty value on F1FC must both send nothing.
		run(clase, "postTransaction", "F1F6", id, concat(severidad, "SMS Enviado=SI-Alta-Alta-0"));
		run(clase, "postTransaction", "F1FC", id, concat(severidad, "SMS Enviado="));
		assertTrue(SmsGateway.RECEIVED.isEmpty());
		// SDK_WFGEN_FRESOLUCION sends even with SI; the count of 2 comes from this run alone,
		// since the two runs before it sent nothing.
		run(clase, "postTransaction", "SDK_WFGEN_FRESOLUCION", id, concat(severidad, "SMS Enviado=SI-Alta-Alta-0"));
		assertEquals(2, SmsGateway.RECEIVED.size());
	}

	private static String[] concat(String[] pares, String par) {
		// copyOf adds a null last slot, which is then overwritten; the caller's array keeps its
		// length. With an empty severidad (as from INRPT1_4Test) the result is just {par}.
		String[] todos = java.util.Arrays.copyOf(pares, pares.length + 1);
		todos[pares.length] = par;
		return todos;
	}

	/** Correo de información pendiente al creador y al contacto. */
	static void correoPendiente(String clase, String transicion, long id) throws Exception {
		// No field pairs: the transition alone triggers the notification.
		run(clase, "postTransaction", transicion, id);
		// Exactly one host call. The prefix fixes the creator and contact addresses and the ticket
		// id, and the call is printed on failure.
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [opetec@pelvovio.es, ucomp@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : " + id), HostServices.CALLS.get(0));
	}

	/** Alta, reapertura, seguimiento y nuevo tique en HGP según el estado del último tique de la incidencia. */
	static void sincronizaHgp(String clase, long id, String beneficiario) throws Exception {
		// ExisteTiqueHGP gives the HGP ticket linked to the NAOS id, or 0 when there is none.
		ConsultaTiqueHGP naosHgp = new ConsultaTiqueHGP();
		// With an empty Encomienda, F1FU is still accepted but no HGP ticket is created.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda=").accepted);
		assertEquals(0L, naosHgp.ExisteTiqueHGP(id));

		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda=ENC-2026-014").accepted);
		int tique = naosHgp.ExisteTiqueHGP(id).intValue();
		Map<String, String> issue = HgpServer.issue(tique);
		assertEquals("Portal caído en HGP", issue.get("subject"));
		// trim drops only the outer whitespace; the double space inside is part of the expected
		// description.
		assertEquals("El portal  no responde", issue.get("description").trim());
		// custom_field.3 holds the beneficiary passed by each test class, and custom_field.2 holds
		// the NAOS ticket id.
		assertEquals(beneficiario, issue.get("custom_field.3"));
		assertEquals(String.valueOf(id), issue.get("custom_field.2"));
		// CALLS is not cleared between the steps below, so each later step reads its comment at
		// index 1, 2 and then 3.
		assertEquals(List.of("anadirComentario " + id + " Se ha creado el tique en HGP: " + tique), HostServices.CALLS);

		// At status 3, the FVFU run must reopen the ticket, moving it to status 2.
		cambiaEstado(tique, 3);
		assertTrue(run(clase, "preTransaction", "FVFU", id, "Encomienda=ENC-2026-014").accepted);
		assertEquals("2", HgpServer.issue(tique).get("status"));
		assertEquals("anadirComentario " + id + " Se ha reabierto el tique en HGP: " + tique, HostServices.CALLS.get(1));

		// While the ticket is still open, no new issue is made; only a comment says work goes on
		// in it.
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda=ENC-2026-014").accepted);
		assertEquals("anadirComentario " + id + " El tique sigue abierto en HGP, se sigue trabajando sobre el mismo: " + tique, HostServices.CALLS.get(2));

		// At status 5, the next F1FU creates a different ticket, and ExisteTiqueHGP then returns
		// the new number.
		cambiaEstado(tique, 5);
		Thread.sleep(1100);
		assertTrue(run(clase, "preTransaction", "F1FU", id, "Encomienda=ENC-2026-014").accepted);
		int nuevo = naosHgp.ExisteTiqueHGP(id).intValue();
		assertNotEquals(tique, nuevo);
		assertEquals("anadirComentario " + id + " Se ha creado el tique en HGP: " + nuevo, HostServices.CALLS.get(3));
	}

	private static void cambiaEstado(int tique, int estado) throws Exception {
		// Sets the status through the HGPImpl client, using the URI and API key from
		// ConfiguracionPortales; the note sent is "Estado " followed by the status number.
		new HGPImpl().cambiarEstadoTique(ConfiguracionPortales.getPropiedades().getProperty("redmine.uri"),
				ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey"), 1, tique, estado, "Estado " + estado);
	}

	/** Comprobaciones estándar: recategorización, proveedor, categorización y datos del servicio. */
	static void comprobaciones(String clase, long id, String salidaProveedor) throws Exception {
		// Baseline run with every checked field filled must pass; each rechaza below blanks one
		// field and expects its own message.
		assertTrue(run(clase, "preTransaction", "SDK_WFGEN_FRESOLUCION", id, "Motivo recategorizado=Error de usuario", "Clasificación Proveedor=CPD",
				"Categorización Resolucion=Software", "Criticidad=Alta", "Prioridad=Alta", "Fecha Resolucion=Mon Mar 01 16:00:00 CET 2027").accepted);
		rechaza(clase, "TRAMITAR", id, "Motivo recategorizado=", "para poder realizar esta transición");
		// The provider exit transition differs by class (FFFH for INRPT1_0, FHFI for INRPT1_4), so
		// it comes in as a parameter.
		rechaza(clase, salidaProveedor, id, "Clasificación Proveedor=", "'Clasificación Proveedor'");
		rechaza(clase, "SDK_WFGEN_FRESOLUCION", id, "Categorización Resolucion=", "'Categorización Resolucion'");
		rechaza(clase, "SD_CIERRE", id, "Criticidad=", "Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos");
	}

	static void rechaza(String clase, String transicion, long id, String par, String mensaje) throws Exception {
		// Only the single blanked pair is sent.
		Runner.Result r = run(clase, "preTransaction", transicion, id, par);
		// The transition code and the output text serve as failure messages, to show which case
		// broke.
		assertFalse(r.accepted, transicion);
		assertTrue(r.outputText.contains(mensaje), r.outputText);
	}

	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		// Entorno is sent as Desarrollo but comes back as Producción, so getParameters overwrites
		// it. The contact of 3400 sees two components, each added to the list by one host call.
		Runner.Result r = run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 3400, "Entorno=Desarrollo");
		assertEquals(List.of("addElementToList 3400 Componentes del Servicio Portal Ciudadano",
				"addElementToList 3400 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertEquals("Producción", valor(r, "Entorno"));
		assertTrue(r.field("Componentes del Servicio").isMandatory() && r.field("Severidad").isMandatory());
		assertTrue(r.field("Código Interno Componente de Servicio").isDisabled() && r.field("Motivo recategorizado").isDisabled());
		// Sin componentes visibles: la lista queda bloqueada.
		HostServices.CALLS.clear();
		// 3401's contact sees no component, so no call is made.
		r = run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 3401);
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	@Test
	void registroSinComponentesNoSeGuarda() throws Exception {
		// The same ticket 3401 cannot be saved without components, while 3400 can.
		Runner.Result r = run(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 3401);
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("no tiene visibilidad sobre ningún componente"));
		assertTrue(run(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 3400).accepted);
	}

	@Test
	void clasificacionF1T1() throws Exception {
		// Alta severity with an empty SMS Enviado: the plug-in fills the criticality, priority,
		// resolution date and provider times, and sets SMS Enviado to NO-Alta-Alta-0.
		Runner.Result r = run(CLASE, "getParameters", "F1T1", 3410, "Severidad=Alta", "SMS Enviado=");
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Alta", valor(r, "Prioridad"));
		// Compared through fecha, because the plug-in writes the date as Date.toString text.
		assertEquals(fecha("2027-03-01 14:00"), valor(r, "Fecha Resolucion"));
		assertEquals("30", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("3", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertEquals("NO-Alta-Alta-0", valor(r, "SMS Enviado"));
		// 24x7 sin prioridad Alta: 24 horas en horario 12x5 (lunes 10:00 -> miércoles 10:00).
		r = run(CLASE, "getParameters", "F1T1", 3410, "Severidad=Baja", "SMS Enviado=");
		assertEquals("Baja", valor(r, "Prioridad"));
		assertEquals(fecha("2027-03-03 10:00"), valor(r, "Fecha Resolucion"));
		// Sin componente: se recarga la lista y no se calcula nada.
		r = run(CLASE, "getParameters", "F1T1", 3411);
		assertEquals(2, HostServices.CALLS.size());
		assertNull(valor(r, "Criticidad"));
		assertTrue(r.field("Criticidad").isDisabled() && r.field("SMS Enviado").isDisabled());
	}

	@Test
	void smsEnviadoSigueLosCambios() throws Exception {
		// Worked values: NO-Media-Baja-0 with Alta severity becomes NO-Alta-Alta-1, taking the
		// current criticality and priority. NO-Media-Baja-1 only raises the counter, giving
		// NO-Media-Baja-2.
		assertEquals("NO-Alta-Alta-1", valor(run(CLASE, "getParameters", "F1T1", 3410, "Severidad=Alta", "SMS Enviado=NO-Media-Baja-0"), "SMS Enviado"));
		assertEquals("NO-Media-Baja-2", valor(run(CLASE, "getParameters", "F1T1", 3410, "Severidad=Alta", "SMS Enviado=NO-Media-Baja-1"), "SMS Enviado"));
	}

	@Test
	void guardaF1T1SoloSinCambios() throws Exception {
		// These values match what F1T1 computes for 3410, so the save is accepted.
		String[] guardados = {"Severidad=Alta", "Criticidad=Alta", "Prioridad=Alta", "Código Interno Componente de Servicio=PCIU-01"};
		assertTrue(run(CLASE, "saveTask", "F1T1", 3410, guardados).accepted);
		// Changing only Severidad to Media is refused with the change warning.
		Runner.Result r = run(CLASE, "saveTask", "F1T1", 3410, "Severidad=Media", "Criticidad=Alta", "Prioridad=Alta", "Código Interno Componente de Servicio=PCIU-01");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios en la Prioridad"));
		// An empty Severidad is refused with the SERVICIO y SEVERIDAD message instead.
		r = run(CLASE, "saveTask", "F1T1", 3410, "Severidad=");
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("SERVICIO y SEVERIDAD"));
	}

	@Test
	void fechaResolucionProveedor() throws Exception {
		// FFT1 is the provider-date task for INRPT1_0.
		fechaProveedor(CLASE, "FFT1", 3410);
	}

	@Test
	void smsDeEscalado() throws Exception {
		smsEscalado(CLASE, 3410, "Severidad=Alta");
	}

	@Test
	void correoPendienteInformacion() throws Exception {
		// F1F2 is the pending-information transition for INRPT1_0.
		correoPendiente(CLASE, "F1F2", 3410);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		// CPREAL is the beneficiary expected in custom_field.3.
		sincronizaHgp(CLASE, 3420, "CPREAL");
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		comprobaciones(CLASE, 3430, "FFFH");
		// INRPT1_0 also refuses SD_CIERRE with an empty Severidad; INRPT1_4Test does not include
		// this check.
		rechaza(CLASE, "SD_CIERRE", 3430, "Severidad=", "Los campos Servicio y Severidad no pueden estar vacíos");
	}
}
