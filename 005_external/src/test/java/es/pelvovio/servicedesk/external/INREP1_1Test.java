/*
 * Runs the INREP1_1 hooks through the stub Runner on tickets 3250 to 3256. Each call layers the
 * test's "field=value" changes over the ticket's fixed values from BASE, since the runner keeps
 * field values between hooks. Beyond what INREP1_0 covers, the tests check the request fields,
 * which are allowed only for the Petición type. They also check the scheduled-work transitions and
 * SMS messages, the provider date on FFT1, and the notifications sent to the watch team. Results
 * are read from field values and flags, output text, and the HostServices and SmsGateway records.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de INREP1_1 a través del runner, con los datos de data-incidents-inrep.sql (3250-3256).
 */
class INREP1_1Test {

	/**
	 * The request field must stay empty unless the ticket type is Petición; several tests set it
	 * to trigger SOLO_PETICION.
	 */
	private static final String PETICION = "Pet. Gestión de las Aplicaciones";
	/**
	 * The field holds extra phone numbers as digits separated by '-', and each number receives its
	 * own SMS.
	 */
	private static final String MOVILES = "Otros Móviles (Dígitos sin espacios y separados por '-')";
	private static final String SOLO_PETICION = "Solo se debe de seleccionar una petición cuando el tipo sea Petición";
	private static final String CAMBIO = "Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos";

	/**
	 * Valores de partida que se reponen en cada ejecución: el runner guarda los campos tras cada
	 * gancho, y así el orden de las pruebas no cuenta.
	 */
	private static final Map<Long, List<String>> BASE = Map.of(
			3250L, List.of(PETICION + "=Alta de usuario"),
			3251L, List.of("SMS Enviado="),
			3253L, List.of("Severidad=Alta", "Criticidad=Alta", "Prioridad=Alta", "Código Interno Componente de Servicio=PCIU-01", PETICION + "="),
			3254L, List.of("Prioridad=Alta", "Tiempo Resolución Proveedor (horas)=3", "Fecha Resolución Proveedor="),
			3255L, List.of("Severidad=Alta", "Criticidad=Alta", "Prioridad=Alta", "Fecha Resolucion=Mon Mar 01 16:00:00 CET 2027",
					"Fecha Resolución Proveedor=Mon Mar 01 15:00:00 CET 2027", "SMS Enviado=NO-Alta-Alta-1",
					"Motivo recategorizado=Cambio de componente", "Clasificación Proveedor=CPD", "Categorización Resolucion=Software", PETICION + "="),
			3256L, List.of(MOVILES + "=600999001-600999002", "Texto Enviar SMS 4 Otros="));

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Ejecuta un gancho sobre la incidencia con los cambios "campo=valor" (valor vacío = null). */
	static Runner.Result ejecuta(String gancho, String codigo, long incidencia, String... cambios) throws Exception {
		Map<String, String> valores = new LinkedHashMap<String, String>();
		for (String cambio : BASE.getOrDefault(incidencia, List.of())) {
			String[] kv = cambio.split("=", 2);
			valores.put(kv[0], kv[1]);
		}
		// Test changes are applied after the base values and override them.
		for (String cambio : cambios) {
			String[] kv = cambio.split("=", 2);
			valores.put(kv[0], kv[1]);
		}
		return Runner.run("INREP1_1", gancho, codigo, incidencia, valores);
	}

	static DataTaskField campo(List<DataTaskField> campos, String nombre) {
		return campos.stream().filter(d -> d.getName().equals(nombre)).findFirst().orElse(null);
	}

	static void rechaza(String hook, String codigo, long incidencia, String mensaje, String... cambios) throws Exception {
		Runner.Result r = ejecuta(hook, codigo, incidencia, cambios);
		assertFalse(r.accepted, codigo);
		assertEquals(mensaje, r.outputText);
	}

	/**
	 * Parses the text that Date.toString produces, including the zone name, so that the provider
	 * date can be compared as epoch milliseconds.
	 */
	static long fecha(String texto) throws Exception {
		return new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(texto).getTime();
	}

	@Test
	void f1t1ConPeticionRellenaLaVaciaYAvisa() throws Exception {
		// Ticket 3250 is not of the Petición type, so the request value set in BASE is cleared to
		// null, and the hook returns the warning as output text.
		Runner.Result r = ejecuta("getParameters", "F1T1", 3250);
		assertEquals(SOLO_PETICION, r.outputText);
		assertNull(r.field(PETICION).getValue());
		assertTrue(campo(r.fields, PETICION).isDisabled());
		assertTrue(campo(r.fields, "Pet. Proyectos TI").isDisabled());
		// The component code is not part of this task's field list at all, so campo returns null.
		assertNull(campo(r.fields, "Código Interno Componente de Servicio"));
	}

	@Test
	void clasificacionF1T1() throws Exception {
		Runner.Result r = ejecuta("getParameters", "F1T1", 3251);
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertEquals("Alta", r.field("Criticidad").getValue());
		assertEquals("Alta", r.field("Prioridad").getValue());
		// 24x7 y prioridad Alta: 4 horas de reloj desde la creación (09:00).
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2027-03-01 13:00").toString(), r.field("Fecha Resolucion").getValue());
		assertEquals("30", r.field("Tiempo Respuesta Proveedor (min)").getValue());
		assertEquals("3", r.field("Tiempo Resolución Proveedor (horas)").getValue());
		assertEquals("NO-Alta-Alta-0", r.field("SMS Enviado").getValue());
		// TipoAux records the type the hook worked with, which is what the request checks depend
		// on.
		assertEquals("Incidencia", r.field("TipoAux").getValue());
		assertTrue(campo(r.fields, "Prioridad").isDisabled());

		// Un cambio de criticidad o prioridad cuenta en "SMS Enviado".
		r = ejecuta("getParameters", "F1T1", 3251, "SMS Enviado=NO-Media-Baja-0");
		// A stored Media/Baja value recalculated to Alta/Alta moves the counter from 0 to 1.
		assertEquals("NO-Alta-Alta-1", r.field("SMS Enviado").getValue());
	}

	@Test
	void clasificacionF1T1SinComponentePideClasificar() throws Exception {
		Runner.Result r = ejecuta("getParameters", "F1T1", 3252);
		// Without a component, the hook returns a single field and puts the instruction text in
		// its value.
		assertEquals(1, r.fields.size());
		assertEquals("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR", r.field("Fecha Resolucion").getValue());
	}

	@Test
	void guardadoF1T1() throws Exception {
		assertTrue(ejecuta("saveTask", "F1T1", 3253).accepted);
		// The baseline save passes. Each call below changes one value and must be rejected with
		// its own message.
		rechaza("saveTask", "F1T1", 3253, CAMBIO, "Prioridad=Media");
		rechaza("saveTask", "F1T1", 3253, CAMBIO, "Código Interno Componente de Servicio=PCIU-99");
		// Filling the request on a non-Petición ticket is refused on save just as it is on the
		// task.
		rechaza("saveTask", "F1T1", 3253, SOLO_PETICION, PETICION + "=Alta de usuario");
		rechaza("saveTask", "F1T1", 3253, "Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos", "Severidad=");
	}

	@Test
	void tareaProveedorPoneCpdYFecha() throws Exception {
		long antes = System.currentTimeMillis();
		Runner.Result r = ejecuta("getParameters", "FFT1", 3254);
		assertEquals("CPD", r.field("Clasificación Proveedor").getValue());
		assertTrue(campo(r.fields, "Clasificación Proveedor").isMandatory());
		// 24x7 y prioridad Alta: ahora más 3 horas de reloj (sin milisegundos).
		long fecha = fecha((String) r.field("Fecha Resolución Proveedor").getValue());
		// The lower bound allows one second for the milliseconds the hook drops; the upper bound
		// is the time after the call. Both bounds add 3 clock hours, because the service is 24x7
		// at Alta priority.
		assertTrue(fecha >= antes - 1000 + 3 * 3600_000L && fecha <= System.currentTimeMillis() + 3 * 3600_000L, String.valueOf(fecha));
		assertTrue(campo(r.fields, "Fecha Resolución Proveedor").isDisabled());

		// Con fecha ya puesta se conserva.
		r = ejecuta("getParameters", "FGT1", 3254, "Fecha Resolución Proveedor=Mon Mar 01 15:00:00 CET 2027");
		// Clasificación Proveedor is filled with CPD on FGT1 as well, and a provider date that is
		// already set is kept unchanged.
		assertEquals("CPD", r.field("Clasificación Proveedor").getValue());
		assertEquals("Mon Mar 01 15:00:00 CET 2027", r.field("Fecha Resolución Proveedor").getValue());
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		for (String transicion : new String[] { "RESOLUCION", "IN_FFFH", "SDK_WFGEN_FRESOLUCION", "IN_SD_X" }) {
			assertTrue(ejecuta("preTransaction", transicion, 3255).accepted, transicion);
		}
		rechaza("preTransaction", "TRAMITAR", 3255, "Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición", "Motivo recategorizado=");
		rechaza("preTransaction", "IN_FGFJ", 3255, "Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición", "Clasificación Proveedor=");
		// In this class the categorization message also mentions the "Finalizado OK" case for
		// scheduled work or documentation.
		rechaza("preTransaction", "IN_F9FN", 3255, "Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición", "Categorización Resolucion=");
		rechaza("preTransaction", "IN_SD_X", 3255, "Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos", "Severidad=");
		// Resolution is refused once priority is cleared, even though the resolution date is
		// present.
		rechaza("preTransaction", "SDK_WFGEN_FRESOLUCION", 3255, "Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos", "Prioridad=");
	}

	@Test
	void comprobacionesDeTransicionesJpo() throws Exception {
		for (String transicion : new String[] { "IN_JPO_AB_PC", "IN_JPO_EV_R1" }) {
			assertTrue(ejecuta("preTransaction", transicion, 3255).accepted, transicion);
		}
		// Entering the request field is refused on this JPO transition, with the same message as
		// on save.
		rechaza("preTransaction", "IN_JPO_AB_SS", 3255, SOLO_PETICION, PETICION + "=Alta de usuario");
		rechaza("preTransaction", "IN_JPO_EC_R3", 3255, "El campo 'Fecha Resolución Proveedor' no está informado", "Fecha Resolución Proveedor=");
		// These two are refused with no change at all, because the type of 3255 is not scheduled
		// work.
		rechaza("preTransaction", "IN_JPO_EV_TP", 3255, "No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
		rechaza("preTransaction", "IN_JPO_RE_TP", 3255, "No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'");
	}

	@Test
	void smsDeTrabajoProgramado() throws Exception {
		// Each case gives the task code, the SMS text the hook must send, and the confirmation it
		// must return as output text.
		String[][] casos = { { "JPO-EN1", "Inicio de la parada del portal", "Se ha enviado el SMS de Inicio de Trabajo Programado" },
				{ "JPO-EN2", "Fin de la parada del portal", "Se ha enviado el SMS Final de Trabajo Programado" },
				{ "JPO-EN3", "La parada se alarga", "Se ha enviado el SMS 3 de Trabajo Programado" },
				{ "JPO-EN4", "No hay texto a enviar", "Se ha enviado el SMS 4 de Trabajo Programado" } };
		for (String[] caso : casos) {
			// Reset on every pass, because SmsGateway.RECEIVED accumulates and the comparison
			// below expects only this case's four messages.
			Runner.reset();
			Runner.Result r = ejecuta("saveTask", caso[0], 3256);
			assertTrue(r.accepted);
			assertEquals(caso[2], r.outputText);
			// The two watch-team phones come first, followed by the two numbers split from the
			// extra-mobiles field, in the order written.
			assertEquals(List.of("600000011 " + caso[1], "600000012 " + caso[1], "600999001 " + caso[1], "600999002 " + caso[1]), SmsGateway.RECEIVED);
		}
		// Sin otros móviles, solo los de vigilancia.
		Runner.reset();
		// Clearing the extra numbers leaves only the two watch-team phones.
		ejecuta("saveTask", "JPO-EN1", 3256, MOVILES + "=");
		assertEquals(List.of("600000011 Inicio de la parada del portal", "600000012 Inicio de la parada del portal"), SmsGateway.RECEIVED);
	}

	@Test
	void smsDeEscalado() throws Exception {
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: 3255, Prioridad: Alta, Servicio: Portal Ciudadano. Mas información en el tique.";
		// An NO prefix with Alta severity sends the escalation text to the component's two phones.
		ejecuta("postTransaction", "IN_F1F9", 3255);
		assertEquals(List.of("600100200 " + texto, "600100201 " + texto), SmsGateway.RECEIVED);

		Runner.reset();
		// Three different causes suppress the SMS: the SI prefix, an empty SMS value, and an empty
		// severity.
		ejecuta("postTransaction", "IN_F1FC", 3255, "SMS Enviado=SI-Alta-Alta-1");
		ejecuta("postTransaction", "IN_F1F6", 3255, "SMS Enviado=");
		ejecuta("postTransaction", "IN_F1FG", 3255, "Severidad=");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
		// The resolution transition still sends when the prefix is SI.
		ejecuta("postTransaction", "SDK_WFGEN_FRESOLUCION", 3255, "SMS Enviado=SI-Alta-Alta-1");
		assertEquals(2, SmsGateway.RECEIVED.size());
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		ejecuta("postTransaction", "IN_FCFE", 3255);
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith(
				"sendNotification [opetec@pelvovio.es, ucomp@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : 3255"));
	}

	@Test
	void correoAVigilancia() throws Exception {
		// Each transition sends one notification to the watch team, and the list keeps them in
		// call order.
		ejecuta("postTransaction", "IN_JPO_TP_AB_EV", 3255);
		ejecuta("postTransaction", "IN_JPO_TP_EV_AB", 3255);
		assertEquals(List.of("sendNotification [vigilancia@soporte.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Abierto el ticket : 3255",
				"sendNotification [vigilancia@soporte.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Evaluación el ticket : 3255"),
				HostServices.CALLS);
	}
}
