/*
 * Runs the INEPO1_0 hooks (getParameters, saveTask, preTransaction, postTransaction) through the
 * stub Runner with per-call field overrides. The assertions check field values and flags,
 * acceptance, output text, and the calls recorded by HostServices and SmsGateway. The static
 * helpers take the class name, task code and ticket id, so that INPPO1_0Test can reuse them for
 * the behaviour both classes share. Runner.reset before each test clears the recorded calls and
 * messages. Without it, the list comparisons would see entries from earlier tests.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de INEPO1_0 a través del runner, sobre los tiques 3001-3004 de data-incidents-inepo.sql
 * (3001 sin clasificar, 3002 clasificado Alta/Alta, 3003 sin componente, 3004 "Sin Componentes").
 * Los métodos estáticos comprueban también los trabajos que INPPO1_0 hace igual.
 */
class INEPO1_0Test {

	/**
	 * Field names and expected messages are kept in one place because both test classes compare
	 * against these exact strings.
	 */
	static final String COMP = "Componentes del Servicio";
	static final String PROV = "Fecha Resolución Proveedor";
	static final String HORAS = "Tiempo Resolución Proveedor (horas)";
	static final String CAMBIOS = "Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos";
	/**
	 * Format for the escalation SMS; %d receives the ticket id.
	 */
	static final String SMS = "Escalado Informativo, Tipo: Incidencia, Tique: %d, Prioridad: Alta, Servicio: Portal Ciudadano. Mas información en el tique.";
	// Overrides de un tique clasificado Portal Ciudadano Alta/Alta con todos los campos revisados.
	static final String[] CLASIFICADO = { "Severidad", "Alta", "Criticidad", "Alta", "Prioridad", "Alta",
			"Código Interno Componente de Servicio", "PCIU-01", "Fecha Resolucion", "Tue Jan 12 14:00:00 UTC 2027" };

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/**
	 * Turns alternating name/value arguments into an insertion-ordered map. A later pair with the
	 * same name overwrites an earlier one, which is what lets con override CLASIFICADO. An odd
	 * number of arguments throws ArrayIndexOutOfBoundsException.
	 */
	static Runner.Result run(String clase, String hook, String code, long id, String... campos) throws Exception {
		Map<String, String> overrides = new LinkedHashMap<String, String>();
		for (int i = 0; i < campos.length; i += 2) {
			overrides.put(campos[i], campos[i + 1]);
		}
		return Runner.run(clase, hook, code, id, overrides);
	}

	/**
	 * Returns a new array with the extra pairs appended, so that the shared CLASIFICADO array is
	 * never modified.
	 */
	static String[] con(String[] base, String... mas) {
		String[] todo = Arrays.copyOf(base, base.length + mas.length);
		System.arraycopy(mas, 0, todo, base.length, mas.length);
		return todo;
	}

	static Object valor(Runner.Result r, String campo) {
		return r.field(campo).getValue();
	}

	/**
	 * Renders a local timestamp as Date.toString in the JVM's default zone, which is the same text
	 * form the hooks write into date fields.
	 */
	static String fecha(String momento) {
		return new Date(Timestamp.valueOf(momento).getTime()).toString();
	}

	/** Registro: se ofrecen los componentes del contacto; sin ninguno el campo queda bloqueado. */
	static void registro(String clase, long conComponentes, long sinComponentes) throws Exception {
		// Passing "Preproducción" checks that the form resets Entorno whatever the ticket holds.
		Runner.Result r = run(clase, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", conComponentes, "Entorno", "Preproducción");
		// The contact's two components are added to the list one call at a time, in this order.
		assertEquals(List.of("addElementToList " + conComponentes + " " + COMP + " Portal Ciudadano",
				"addElementToList " + conComponentes + " " + COMP + " Gestor Documental"), HostServices.CALLS);
		assertTrue(r.field(COMP).isMandatory() && !r.field(COMP).isDisabled());
		assertTrue(r.field("Severidad").isMandatory());
		assertTrue(r.field("Criticidad").isDisabled() && r.field("Motivo recategorizado").isDisabled());
		assertEquals("Producción", valor(r, "Entorno"));
		// Codigo GP must be present in the returned field list, not only readable through r.field,
		// and it must be locked.
		assertTrue(r.fields.contains(r.field("Codigo GP")) && r.field("Codigo GP").isDisabled());

		// A reset is needed here because HostServices.CALLS still holds the two calls from the
		// first run, and the next assertion expects none.
		Runner.reset();
		r = run(clase, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", sinComponentes);
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(r.field(COMP).isMandatory() && r.field(COMP).isDisabled());
	}

	/** "Sin Componentes" no deja cerrar el registro; un componente vacío sí. */
	static void sinComponentes(String clase, long bloqueado, long vacio) throws Exception {
		Runner.Result r = run(clase, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", bloqueado);
		// The "Sin Componentes" marker blocks the save, whereas a ticket with no component at all
		// is accepted.
		assertFalse(r.accepted);
		assertEquals("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio", r.outputText);
		assertTrue(run(clase, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", vacio).accepted);
	}

	/** Clasificación de 3x01 (Portal Ciudadano, 24x7, creado el lunes a las 22:00) con severidad Alta. */
	static Runner.Result clasificacion(String clase, String tarea, long id) throws Exception {
		// Severity is set to Alta and the SMS counter starts empty, so the hook must compute
		// everything from the component.
		Runner.Result r = run(clase, "getParameters", tarea, id, "Severidad", "Alta", "SMS Enviado", "");
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Alta", valor(r, "Prioridad"));
		// The ticket was created at 22:00 and the service is 24x7 at Alta priority, so the
		// deadline falls four clock hours later, at 02:00 the next day.
		assertEquals(fecha("2027-01-12 02:00:00"), valor(r, "Fecha Resolucion"));
		assertEquals("30", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("3", valor(r, HORAS));
		// The SMS field holds a prefix, criticality, priority and a change counter; an empty value
		// starts the counter at 0.
		assertEquals("NO-Alta-Alta-0", valor(r, "SMS Enviado"));
		assertTrue(r.field("Prioridad").isDisabled());
		return r;
	}

	/** Fuera de Alta un servicio 24x7 cuenta horas 12x5; "SMS Enviado" lleva la cuenta de cambios. */
	static void clasificacionMedia(String clase, String tarea, long id) throws Exception {
		// At Media severity the priority drops to Media, and hours are counted on the 12x5
		// schedule, which gives 16:00 the next day instead of a clock-hour result.
		Runner.Result r = run(clase, "getParameters", tarea, id, "Severidad", "Media", "SMS Enviado", "NO-Alta-Alta-0");
		assertEquals("Media", valor(r, "Prioridad"));
		assertEquals(fecha("2027-01-12 16:00:00"), valor(r, "Fecha Resolucion"));
		// The stored value says Alta priority and the new one is Media, so the counter goes from 0
		// to 1.
		assertEquals("NO-Alta-Media-1", valor(r, "SMS Enviado"));
		r = run(clase, "getParameters", tarea, id, "Severidad", "Media", "SMS Enviado", "NO-Alta-Alta-1");
		// Starting from a counter of 1, the asserted result is 2, with the stored Alta-Alta part
		// kept.
		assertEquals("NO-Alta-Alta-2", valor(r, "SMS Enviado"));
	}

	/** Sin componente no se calcula nada: criticidad y prioridad quedan vacías. */
	static void clasificacionSinComponente(String clase, String tarea, long id) throws Exception {
		// The Alta values passed in are cleared to empty strings, because without a component
		// there is nothing to derive them from.
		Runner.Result r = run(clase, "getParameters", tarea, id, "Criticidad", "Alta", "Prioridad", "Alta");
		assertEquals("", valor(r, "Criticidad"));
		assertEquals("", valor(r, "Prioridad"));
		assertTrue(r.field(COMP).isMandatory() && r.field(COMP).isDisabled());
	}

	/** Guardado: acepta si lo recalculado coincide; rechaza si cambia o falta la severidad. */
	static void guardado(String clase, String tarea, long id) throws Exception {
		// The CLASIFICADO values match what the hook recomputes, so the save passes. Each later
		// call changes one value and must be rejected.
		assertTrue(run(clase, "saveTask", tarea, id, CLASIFICADO).accepted);
		Runner.Result r = run(clase, "saveTask", tarea, id, con(CLASIFICADO, "Severidad", "Media"));
		assertFalse(r.accepted);
		assertEquals(CAMBIOS, r.outputText);
		// Only the rejection is asserted for a changed component code; its message is not checked.
		r = run(clase, "saveTask", tarea, id, con(CLASIFICADO, "Código Interno Componente de Servicio", "GDOC-02"));
		assertFalse(r.accepted);
		r = run(clase, "saveTask", tarea, id, con(CLASIFICADO, "Severidad", ""));
		assertFalse(r.accepted);
		assertEquals("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos", r.outputText);
	}

	/** Fecha del proveedor: ahora + las horas del proveedor (24x7 y Alta: horas de reloj). */
	static void fechaProveedor(String clase, String tarea, long id) throws Exception {
		// Rounded down to whole seconds, because the date text the hook writes carries no
		// milliseconds.
		long antes = System.currentTimeMillis() / 1000 * 1000;
		Runner.Result r = run(clase, "getParameters", tarea, id, PROV, "", HORAS, "3", "Prioridad", "Alta");
		long despues = System.currentTimeMillis();
		// Parses the written date and subtracts the 3 provider hours, which recovers the moment
		// the hook used; that moment must fall between antes and despues.
		long calculada = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse((String) valor(r, PROV)).getTime() - 3 * 3600000L;
		assertTrue(antes <= calculada && calculada <= despues, "fecha " + valor(r, PROV));
		assertTrue(r.field(PROV).isDisabled() && r.field("Clasificación Proveedor").isMandatory());
	}

	/** Con la fecha ya puesta se deja como está; sin horas del proveedor no se puede calcular. */
	static void fechaProveedorFijada(String clase, String tarea, long id) throws Exception {
		Runner.Result r = run(clase, "getParameters", tarea, id, PROV, "Tue Jan 12 13:00:00 UTC 2027", HORAS, "3");
		// A date that is already set is kept as it is, even though HORAS would allow it to be
		// recalculated.
		assertEquals("Tue Jan 12 13:00:00 UTC 2027", valor(r, PROV));
		assertTrue(r.field(PROV).isDisabled());
		r = run(clase, "getParameters", tarea, id, PROV, "", HORAS, "");
		// Without provider hours no date is written; the assertion accepts either null or an empty
		// string.
		assertEquals("", Objects.toString(valor(r, PROV), ""));
	}

	/** Una comprobación de preTransaction: rechaza con el campo vacío y deja pasar con valor. */
	static void rechaza(String clase, String transicion, long id, String campo, String valor, String mensaje) throws Exception {
		// Runs the transition first with the field empty, expecting a rejection with the exact
		// message, and then with a value, expecting acceptance.
		Runner.Result r = run(clase, "preTransaction", transicion, id, campo, "");
		assertFalse(r.accepted);
		assertEquals(mensaje, r.outputText);
		assertTrue(run(clase, "preTransaction", transicion, id, campo, valor).accepted);
	}

	static void recategorizado(String clase, long id) throws Exception {
		rechaza(clase, "RESOLUCION", id, "Motivo recategorizado", "Sin cambios",
				"Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
	}

	static void proveedor(String clase, long id) throws Exception {
		rechaza(clase, "FFFH", id, "Clasificación Proveedor", "CPD",
				"Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición");
	}

	/**
	 * The message is passed in because the two classes word it with different spacing.
	 */
	static void categorizacion(String clase, long id, String mensaje) throws Exception {
		rechaza(clase, "FHFM", id, "Categorización Resolucion", "Software", mensaje);
	}

	/** R-SD: sin componente, o sin criticidad, prioridad o fecha de resolución, no se resuelve. */
	static void datosServicio(String clase, long clasificado, long sinComponente) throws Exception {
		// The fully classified ticket passes the closing check. The ticket without a component
		// fails on service and severity before its other fields are looked at.
		assertTrue(run(clase, "preTransaction", "SD_CIERRE", clasificado, CLASIFICADO).accepted);
		Runner.Result r = run(clase, "preTransaction", "SD_CIERRE", sinComponente);
		assertFalse(r.accepted);
		assertEquals("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos", r.outputText);
		// A missing resolution date is reported with the second message, separately from service
		// and severity.
		r = run(clase, "preTransaction", "SD_CIERRE", clasificado, con(CLASIFICADO, "Fecha Resolucion", ""));
		assertFalse(r.accepted);
		assertEquals("Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos", r.outputText);
	}

	/** SMS de escalado a los teléfonos del componente para un tique Alta/Alta. */
	static void sms(String clase, String transicion, long id) throws Exception {
		// Alta severity plus an SMS value starting with NO and carrying Alta criticality sends the
		// escalation text.
		run(clase, "postTransaction", transicion, id, "SMS Enviado", "NO-Alta-Alta-0", "Severidad", "Alta");
		String texto = String.format(SMS, id);
		// Each of the component's two phones receives one message, in this order.
		assertEquals(List.of("600100200 " + texto, "600100201 " + texto), SmsGateway.RECEIVED);
	}

	/** "SI" en "SMS Enviado" para el SMS salvo en FRESOLUCION; sin valor o sin severidad Alta no sale. */
	static void smsReglas(String clase, String transicion, long id) throws Exception {
		// Each of these four runs breaks one condition: the SI prefix, an empty value, Media
		// severity, and Media criticality in the stored value. None of them may send anything.
		run(clase, "postTransaction", transicion, id, "SMS Enviado", "SI-Alta-Alta-0", "Severidad", "Alta");
		run(clase, "postTransaction", transicion, id, "SMS Enviado", "", "Severidad", "Alta");
		run(clase, "postTransaction", transicion, id, "SMS Enviado", "NO-Alta-Alta-0", "Severidad", "Media");
		run(clase, "postTransaction", transicion, id, "SMS Enviado", "NO-Media-Alta-0", "Severidad", "Alta");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
		// On the resolution transition, an SI prefix still sends to both phones.
		run(clase, "postTransaction", "SDK_WFGEN_FRESOLUCION", id, "SMS Enviado", "SI-Alta-Alta-0", "Severidad", "Alta");
		assertEquals(2, SmsGateway.RECEIVED.size());
	}

	/** Pendiente de información: correo al creador y al contacto. */
	static void pendiente(String clase, long id) throws Exception {
		run(clase, "postTransaction", "F1F2", id);
		// Exactly one notification goes to the creator and the contact together; the subject and
		// body are checked only up to the first line.
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : " + id + "\n"),
				HostServices.CALLS.get(0));
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	@Test
	void formularioDeRegistro() throws Exception {
		registro("INEPO1_0", 3001, 3003);
	}

	@Test
	void sinComponentesNoCierraElRegistro() throws Exception {
		sinComponentes("INEPO1_0", 3004, 3003);
	}

	@Test
	void clasificacionFFT1() throws Exception {
		Runner.Result r = clasificacion("INEPO1_0", "FFT1", 3001);
		// The provider date is the 22:00 creation time plus 3 clock hours, which gives 01:00, one
		// hour before the ticket deadline.
		assertEquals(fecha("2027-01-12 01:00:00"), valor(r, PROV));
		assertTrue(r.field("Clasificación Proveedor").isMandatory());
	}

	@Test
	void clasificacionFFT1FueraDeAlta() throws Exception {
		clasificacionMedia("INEPO1_0", "FFT1", 3001);
		// At Media severity the provider date becomes 14:00, two hours before the 16:00 deadline
		// from clasificacionMedia.
		assertEquals(fecha("2027-01-12 14:00:00"), valor(run("INEPO1_0", "getParameters", "FFT1", 3001, "Severidad", "Media"), PROV));
	}

	@Test
	void clasificacionFFT1SinComponente() throws Exception {
		clasificacionSinComponente("INEPO1_0", "FFT1", 3003);
	}

	@Test
	void guardadoFFT1() throws Exception {
		guardado("INEPO1_0", "FFT1", 3002);
	}

	@Test
	void fechaProveedorFGT1() throws Exception {
		fechaProveedor("INEPO1_0", "FGT1", 3002);
		fechaProveedorFijada("INEPO1_0", "FGT1", 3002);
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		recategorizado("INEPO1_0", 3001);
		proveedor("INEPO1_0", 3001);
		// In this class the message has two spaces before "para" and no comma.
		categorizacion("INEPO1_0", 3001, "Debe incluir un dato válido en el campo : 'Categorización Resolucion'  para poder realizar esta transición");
	}

	@Test
	void datosDelServicio() throws Exception {
		datosServicio("INEPO1_0", 3002, 3003);
		// Resolution is still refused when severity is empty, even though a categorization is
		// supplied.
		Runner.Result r = run("INEPO1_0", "preTransaction", "SDK_WFGEN_FRESOLUCION", 3002, con(CLASIFICADO, "Severidad", "", "Categorización Resolucion", "Software"));
		assertFalse(r.accepted);
		assertEquals("Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos", r.outputText);
	}

	@Test
	void smsDeEscalado() throws Exception {
		sms("INEPO1_0", "FFFH", 3002);
	}

	@Test
	void smsDeEscaladoReglas() throws Exception {
		smsReglas("INEPO1_0", "FFFI", 3002);
		Runner.reset();
		// For this class, F1F6 does not send the escalation SMS, unlike INPPO1_0, which uses it as
		// its escalation transition.
		run("INEPO1_0", "postTransaction", "F1F6", 3002, "SMS Enviado", "NO-Alta-Alta-0", "Severidad", "Alta");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		pendiente("INEPO1_0", 3002);
	}
}
