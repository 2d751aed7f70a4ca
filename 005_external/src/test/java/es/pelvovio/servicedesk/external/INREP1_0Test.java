/*
 * Runs the INREP1_0 hooks through the stub Runner on tickets 3200 to 3206. Each call first applies
 * the ticket's fixed starting values from BASE and then the test's own "field=value" changes.
 * Because the runner keeps field values between hooks, this reapplication is what makes the tests
 * independent of their order. The assertions read field values and flags, acceptance and output
 * text, and the calls and messages recorded by HostServices and SmsGateway.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de INREP1_0 a través del runner, con los datos de data-incidents-inrep.sql (3200-3206).
 */
class INREP1_0Test {

	/**
	 * Expected escalation text for ticket 3206, which is classified Alta and whose component is
	 * Portal Ciudadano.
	 */
	private static final String SMS_3206 = "Escalado Informativo, Tipo: Incidencia, Tique: 3206, Prioridad: Alta, Servicio: Portal Ciudadano. Mas información en el tique.";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/**
	 * Valores de partida que se reponen en cada ejecución: el runner guarda los campos tras cada
	 * gancho, y así el orden de las pruebas no cuenta.
	 */
	private static final Map<Long, List<String>> BASE = Map.of(
			3201L, List.of("Componentes del Servicio=Sin Componentes"),
			3204L, List.of("Severidad=Media", "Criticidad=Media", "Código Interno Componente de Servicio=GDOC-02"),
			3206L, List.of("Severidad=Alta", "SMS Enviado=NO-Alta-Alta-1", "Motivo recategorizado=Cambio de componente",
					"Clasificación Proveedor=CPD", "Categorización Resolucion=Software"));

	/** Ejecuta un gancho sobre la incidencia con los cambios "campo=valor" (valor vacío = null). */
	static Runner.Result ejecuta(String gancho, String codigo, long incidencia, String... cambios) throws Exception {
		Map<String, String> valores = new LinkedHashMap<String, String>();
		// Base values go in first, so that any change the test passes for the same field replaces
		// them.
		for (String cambio : BASE.getOrDefault(incidencia, List.of())) {
			// The limit of 2 keeps any '=' inside the value, and "name=" gives an empty value. An
			// entry with no '=' fails at kv[1].
			String[] kv = cambio.split("=", 2);
			valores.put(kv[0], kv[1]);
		}
		for (String cambio : cambios) {
			String[] kv = cambio.split("=", 2);
			valores.put(kv[0], kv[1]);
		}
		return Runner.run("INREP1_0", gancho, codigo, incidencia, valores);
	}

	static DataTaskField campo(List<DataTaskField> campos, String nombre) {
		// Unlike r.field, this returns null when the name is absent from the list, so a test can
		// assert that a field was not returned.
		return campos.stream().filter(d -> d.getName().equals(nombre)).findFirst().orElse(null);
	}

	static void rechaza(String transicion, long incidencia, String mensaje, String... cambios) throws Exception {
		Runner.Result r = ejecuta("preTransaction", transicion, incidencia, cambios);
		// The transition code is used as the failure message, so a failing case inside a loop can
		// be identified.
		assertFalse(r.accepted, transicion);
		assertEquals(mensaje, r.outputText);
	}

	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		Runner.Result r = ejecuta("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 3200);
		assertEquals(List.of("addElementToList 3200 Componentes del Servicio Portal Ciudadano",
				"addElementToList 3200 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertTrue(campo(r.fields, "Componentes del Servicio").isMandatory());
		assertFalse(campo(r.fields, "Componentes del Servicio").isDisabled());
		assertTrue(campo(r.fields, "Severidad").isMandatory());
		assertEquals("Producción", r.field("Entorno").getValue());
		// These fields are derived from the component or set later, so the registration form must
		// show them locked; Afecta Seguridad stays editable.
		for (String bloqueado : new String[] { "Código Interno Componente de Servicio", "Encomienda", "Codigo RFC", "Masiva", "Motivo recategorizado" }) {
			assertTrue(campo(r.fields, bloqueado).isDisabled(), bloqueado);
		}
		assertFalse(campo(r.fields, "Afecta Seguridad").isDisabled());
	}

	@Test
	void registroSinComponentesBloqueaLaListaYNoSeGuarda() throws Exception {
		Runner.Result r = ejecuta("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 3201);
		// A contact marked "Sin Componentes" gets no list entries, and the list is locked yet
		// still mandatory.
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(campo(r.fields, "Componentes del Servicio").isMandatory());
		assertTrue(campo(r.fields, "Componentes del Servicio").isDisabled());

		r = ejecuta("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 3201);
		assertFalse(r.accepted);
		assertEquals("No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio", r.outputText);
		// Clearing the marker through the change list is enough for the same save to pass.
		assertTrue(ejecuta("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 3201, "Componentes del Servicio=").accepted);
	}

	@Test
	void clasificacionF1T1SinPrioridad() throws Exception {
		// Ticket 3202 gets criticality from its component but no priority. The resolution date
		// then stays null, and both provider times are blank.
		Runner.Result r = ejecuta("getParameters", "PRE_HITO_F1T1", 3202);
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertEquals("Alta", r.field("Criticidad").getValue());
		assertEquals("", r.field("Prioridad").getValue());
		assertNull(r.field("Fecha Resolucion").getValue());
		assertEquals("", r.field("Tiempo Respuesta Proveedor (min)").getValue());
		assertEquals("", r.field("Tiempo Resolución Proveedor (horas)").getValue());
		assertTrue(campo(r.fields, "Criticidad").isDisabled());
		assertTrue(campo(r.fields, "Severidad").isMandatory());
	}

	@Test
	void clasificacionF1T1SinComponenteOfreceLaLista() throws Exception {
		Runner.Result r = ejecuta("getParameters", "F1T1", 3203);
		// With no component set, the contact's two components are offered again, as at
		// registration.
		assertEquals(2, HostServices.CALLS.size());
		assertTrue(campo(r.fields, "Componentes del Servicio").isMandatory());
		assertNull(r.field("Criticidad").getValue());
		assertTrue(campo(r.fields, "Criticidad").isDisabled());
	}

	@Test
	void guardadoF1T1CompruebaCriticidadYCodigo() throws Exception {
		// The baseline for 3204 matches the recomputed values. Changing criticality, or clearing
		// the component code, brings back the same change warning.
		assertTrue(ejecuta("saveTask", "F1T1", 3204).accepted);
		String cambio = "Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos";
		Runner.Result r = ejecuta("saveTask", "F1T1", 3204, "Criticidad=Alta");
		assertFalse(r.accepted);
		assertEquals(cambio, r.outputText);
		r = ejecuta("saveTask", "F1T1", 3204, "Código Interno Componente de Servicio=");
		assertFalse(r.accepted);
		assertEquals(cambio, r.outputText);
		// An empty severity is reported with the missing-data message instead of the change
		// warning.
		r = ejecuta("saveTask", "F1T1", 3204, "Severidad=");
		assertFalse(r.accepted);
		assertEquals("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos", r.outputText);
	}

	@Test
	void tareaProveedorPideClasificacionYVaciaLaFecha() throws Exception {
		Runner.Result r = ejecuta("getParameters", "FGT1", 3205);
		assertTrue(campo(r.fields, "Clasificación Proveedor").isMandatory());
		// The provider date is reset to empty and locked on this task, and the component list is
		// locked as well.
		assertEquals("", r.field("Fecha Resolución Proveedor").getValue());
		assertTrue(campo(r.fields, "Fecha Resolución Proveedor").isDisabled());
		assertTrue(campo(r.fields, "Componentes del Servicio").isDisabled());
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		// The base values of 3206 fill every field these checks read, so all four transitions are
		// accepted unchanged.
		for (String transicion : new String[] { "RESOLUCION", "IN_FFFH", "SDK_WFGEN_FRESOLUCION", "IN_SD_X" }) {
			assertTrue(ejecuta("preTransaction", transicion, 3206).accepted, transicion);
		}
		// Each rejection clears exactly one field. For TRAMITAR, clearing the recategorization
		// reason yields the message that names the resolution categorization field.
		rechaza("TRAMITAR", 3206, "Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición", "Motivo recategorizado=");
		rechaza("IN_FGFJ", 3206, "Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición", "Clasificación Proveedor=");
		rechaza("IN_F9FN", 3206, "Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición", "Categorización Resolucion=");
		rechaza("IN_SD_X", 3206, "Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos", "Severidad=");
	}

	@Test
	void smsDeEscalado() throws Exception {
		// The base value of 3206 starts with NO and carries Alta severity, so this transition
		// sends to both component phones.
		ejecuta("postTransaction", "IN_F1F6", 3206);
		assertEquals(List.of("600100200 " + SMS_3206, "600100201 " + SMS_3206), SmsGateway.RECEIVED);

		// Ya enviado: solo la resolución vuelve a avisar; sin "SMS Enviado" o con Severidad Media, nada.
		Runner.reset();
		// With an SI prefix, only the resolution transition sends; the other one stays silent.
		ejecuta("postTransaction", "IN_F1FG", 3206, "SMS Enviado=SI-Alta-Alta-1");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
		ejecuta("postTransaction", "SDK_WFGEN_FRESOLUCION", 3206, "SMS Enviado=SI-Alta-Alta-1");
		assertEquals(2, SmsGateway.RECEIVED.size());
		Runner.reset();
		// A reset comes first, and then a cleared SMS value and Media severity each suppress the
		// message.
		ejecuta("postTransaction", "IN_F1F6", 3206, "SMS Enviado=");
		ejecuta("postTransaction", "IN_F1F6", 3206, "Severidad=Media");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		ejecuta("postTransaction", "IN_F1F2", 3206);
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith(
				"sendNotification [opetec@pelvovio.es, ucomp@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : 3206"));
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}
}
