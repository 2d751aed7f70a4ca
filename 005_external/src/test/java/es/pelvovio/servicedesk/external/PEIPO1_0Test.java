/*
 * Drives the PEIPO1_0 plug-in through stubs.Runner over tickets in the 6400 range. Its static
 * checks are parameterised so PEIPO1_1Test can reuse them by passing its own class name and the
 * names of its request and category fields. Unlike the PEEPO helpers, these build a full set of
 * name=value overrides and derive variants with mas, relying on the last override for a field to
 * win. Many checks match only the start of a message, so texts may differ after that prefix
 * between classes. Each test begins with Runner.reset.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de PEIPO1_0 tal como los llama el anfitrión (stubs.Runner), sobre
 * data-requests-peipo.sql (incidencias 6400-6499). Los métodos estáticos sirven también a
 * PEIPO1_1Test para los trabajos que ambas clases hacen igual.
 */
class PEIPO1_0Test {

	private static final String CLASE = "PEIPO1_0";
	/**
	 * Request group passed as the request field in the transition checks.
	 */
	private static final String BBDD = "Pet. Gestión de las Bases de Datos";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Llama al gancho con las sustituciones "nombre=valor" (valor vacío: campo nulo; la última gana). */
	static Runner.Result run(String clase, String gancho, String codigo, long id, String... pares) throws Exception {
		return Runner.run(clase, gancho, codigo, id, pares);
	}

	static Object valor(Runner.Result r, String campo) {
		return r.field(campo).getValue();
	}

	/** Texto de Date.toString de una fecha local "yyyy-MM-dd HH:mm", como lo escriben los plug-ins. */
	static String fecha(String local) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).toString();
	}

	static String[] mas(String[] base, String... pares) {
		// Copies base into a new list so the caller's array is never modified. The extra pairs
		// come last and so take precedence, e.g. mas(base, "Prioridad=Alta") turns a base
		// Prioridad=Media into Alta.
		List<String> todos = new ArrayList<String>(Arrays.asList(base));
		todos.addAll(Arrays.asList(pares));
		return todos.toArray(new String[0]);
	}

	/** Registro: componentes del contacto añadidos a la lista; sin componentes visibles, campo bloqueado. */
	static void formularioRegistro(String clase, long id, long idSinComponentes) throws Exception {
		Runner.Result r = run(clase, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", id);
		assertEquals(Arrays.asList("addElementToList " + id + " Componentes del Servicio Portal Ciudadano",
				"addElementToList " + id + " Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isMandatory() && r.field("Severidad").isMandatory());
		// Criticidad and Motivo recategorizado are locked at registration.
		assertTrue(r.field("Criticidad").isDisabled() && r.field("Motivo recategorizado").isDisabled());
		assertEquals("Producción", valor(r, "Entorno"));

		// Clears the calls recorded by the first run, so the emptiness check below sees only the
		// second ticket.
		Runner.reset();
		r = run(clase, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", idSinComponentes);
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	/** Guardar el registro: "Sin Componentes" lo impide; con una petición pasa, sin ninguna no. */
	static void guardarRegistro(String clase, long idSinComponentes, long id, String campoPeticion, String... extra) throws Exception {
		Runner.Result r = run(clase, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", idSinComponentes);
		assertFalse(r.accepted);
		// Only the message prefix is checked, so each class may word the rest differently.
		assertTrue(r.outputText.startsWith("No se puede finalizar el registro del tique"));

		// The extra overrides, for example another group cleared, ensure that only the given
		// request field holds a value.
		assertTrue(run(clase, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", id, mas(extra, campoPeticion + "=Alta de nuevo proyecto")).accepted);
		r = run(clase, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", id, mas(extra, campoPeticion + "="));
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Debe de seleccionar un tipo de"));
	}

	/** FFT1 para 'Restauración de copia' (Alta) en Portal Ciudadano, creada el lunes a las 9:00 (12x5). */
	static void clasificacion(String clase, long id, String campoCategoria) throws Exception {
		Runner.Result r = run(clase, "getParameters", "FFT1", id);
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Petición", valor(r, campoCategoria));
		assertEquals("60", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("6", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertEquals(fecha("2027-03-01 17:00"), valor(r, "Fecha Resolucion"));
		assertEquals(fecha("2027-03-01 15:00"), valor(r, "Fecha Resolución Proveedor"));
		// Priority must be among the returned fields and locked.
		assertTrue(r.fields.contains(r.field("Prioridad")) && r.field("Prioridad").isDisabled());
	}

	/** Guardar FFT1: con los valores recalculados pasa; con otra prioridad o sin severidad, no. */
	static void guardaFFT1(String clase, long id, String campoCategoria) throws Exception {
		// Values the first save must accept. The two variants below change one field each by
		// appending an override.
		String[] base = { "Severidad=Media", "Prioridad=Media", "Criticidad=Media", campoCategoria + "=Petición",
				"Código Interno Componente de Servicio=GDOC-02" };
		assertTrue(run(clase, "saveTask", "FFT1", id, base).accepted);
		// Raising the priority over the accepted values triggers the change check.
		Runner.Result r = run(clase, "saveTask", "FFT1", id, mas(base, "Prioridad=Alta"));
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"));
		// Emptying severity yields the severity text, which is compared exactly here.
		r = run(clase, "saveTask", "FFT1", id, mas(base, "Severidad="));
		assertFalse(r.accepted);
		assertEquals("Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos", r.outputText);
	}

	/** Comprobaciones estándar: con todo informado pasa; cada campo vacío la rechaza con su texto. */
	static void comprobaciones(String clase, long id, String campoPeticion) throws Exception {
		// Every field that any listed transition checks is informed, including provider data and
		// the resolution category, so all five codes in the loop pass.
		String[] base = { "Componentes del Servicio=Portal Ciudadano", "Severidad=Alta", "Criticidad=Alta", "Prioridad=Alta",
				"Fecha Resolucion=" + fecha("2027-03-01 17:00"), "Motivo recategorizado=Cambio de tipo", "Clasificación Proveedor=CPD",
				"Fecha Resolución Proveedor=" + fecha("2027-03-01 15:00"), "Categorización Resolucion=Software",
				campoPeticion + "=Restauración de copia" };
		for (String codigo : new String[] { "RESOLUCION", "FFFH", "SD_CIERRE", "SDK_WFGEN_FRESOLUCION", "IN_BPI_AB_CA_1" }) {
			assertTrue(run(clase, "preTransaction", codigo, id, base).accepted, codigo);
		}
		// Each rejection reuses base with one field emptied by a trailing override. The transition
		// code selects which rule is expected to fire.
		rechazo(clase, "RESOLUCION", id, base, "Motivo recategorizado=", "Debe incluir un dato válido en el campo : 'Categorización Resolucion'");
		rechazo(clase, "IN_BPI_FFFH_1", id, base, "Clasificación Proveedor=", "Debe marcar una opción en el campo : 'Clasificación Proveedor'");
		rechazo(clase, "IN_BPI_FFFI_1", id, base, "Fecha Resolución Proveedor=", "El campo 'Fecha Resolución Proveedor' no est");
		// Both provider transitions must reject an empty provider date, and IN_BPI_FFFH_1 also
		// rejects an empty classification above, so it checks both fields.
		rechazo(clase, "IN_BPI_FFFH_1", id, base, "Fecha Resolución Proveedor=", "El campo 'Fecha Resolución Proveedor' no est");
		rechazo(clase, "IN_BPI_PV_R2_1", id, base, "Categorización Resolucion=", "Debe incluir un dato v");
		rechazo(clase, "SD_CIERRE", id, base, "Criticidad=", "Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos");
		rechazo(clase, "SDK_WFGEN_FRESOLUCION", id, base, "Severidad=", "Los campos Servicio y Severidad no pueden estar vacíos");
		rechazo(clase, "IN_BPI_AB_PC_1", id, base, campoPeticion + "=", "Debe de seleccionar un tipo de");
	}

	static void rechazo(String clase, String codigo, long id, String[] base, String vacio, String texto) throws Exception {
		Runner.Result r = run(clase, "preTransaction", codigo, id, mas(base, vacio));
		// The code labels a failed acceptance check, and the actual output is shown when the
		// prefix does not match.
		assertFalse(r.accepted, codigo);
		assertTrue(r.outputText.startsWith(texto), r.outputText);
	}

	/** SMS de escalado tras la apertura: solo con "SMS Enviado" NO-Alta-Alta, a los móviles TIPPEINV0A. */
	static void smsEscalado(String clase, String codigo, long id) throws Exception {
		// Only the unsent NO-Alta-Alta state sends, to the two mobiles configured for these
		// classes.
		run(clase, "postTransaction", codigo, id, "SMS Enviado=NO-Alta-Alta-1");
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: " + id + ", Prioridad: Alta, Servicio: Portal Ciudadano. Revise el tique en NAOS.";
		assertEquals(Arrays.asList("600000007 " + texto, "600000008 " + texto), SmsGateway.RECEIVED);
		// Already sent, a Media component value, or an empty value all send nothing. Runner.reset
		// is relied on to start each value with no recorded messages.
		for (String valor : new String[] { "SI-Alta-Alta-1", "NO-Alta-Media-1", "" }) {
			Runner.reset();
			run(clase, "postTransaction", codigo, id, "SMS Enviado=" + valor);
			assertTrue(SmsGateway.RECEIVED.isEmpty(), valor);
		}
	}

	/** Correo de información pendiente al creador y al contacto. */
	static void correoPendiente(String clase, String codigo, long id) throws Exception {
		run(clase, "postTransaction", codigo, id);
		// Exactly one host call is expected: a notification whose body begins with the ticket id.
		assertEquals(1, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion"
				+ " | Tiene pendiente el tique NAOS : " + id));
	}

	/** SMS manuales BPI-EN1..4: a los móviles de vigilancia y a los escritos a mano. */
	static void smsManual(String clase, long id) throws Exception {
		String otros = "Otros Móviles (Dígitos sin espacios y separados por '-')=611000001-611000002";
		// BPI-EN1 without a text override still sends its start-of-stop message, first to the
		// configured mobiles and then to each number split on '-'.
		assertTrue(run(clase, "saveTask", "BPI-EN1", id, otros).accepted);
		assertEquals(Arrays.asList("600000013 Inicio de la parada programada", "600000014 Inicio de la parada programada",
				"611000001 Inicio de la parada programada", "611000002 Inicio de la parada programada"), SmsGateway.RECEIVED);
		Runner.reset();
		// BPI-EN4 with no text and no extra numbers sends the default text only to the configured
		// mobiles.
		run(clase, "saveTask", "BPI-EN4", id, "Otros Móviles (Dígitos sin espacios y separados por '-')=");
		assertEquals(Arrays.asList("600000013 No hay texto a enviar", "600000014 No hay texto a enviar"), SmsGateway.RECEIVED);
	}

	@Test
	void formularioDeRegistro() throws Exception {
		formularioRegistro(CLASE, 6400, 6401);
	}

	@Test
	void guardarRegistroConUnaSolaPeticion() throws Exception {
		// Clearing the CPD group in the extras leaves the projects group as the only request.
		guardarRegistro(CLASE, 6402, 6403, "Pet. Proyectos TI", "Pet. Mantenimiento de CPD=");
		// Two groups filled at once are rejected. This class capitalises "Petición" in the
		// message, unlike the PEEPO text.
		Runner.Result r = run(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6403, "Pet. Proyectos TI=Alta de nuevo proyecto",
				"Pet. Mantenimiento de CPD=Parada programada de CPD");
		assertFalse(r.accepted);
		assertEquals("Debe de seleccionar SOLO un tipo de Petición", r.outputText);
	}

	@Test
	void clasificacionDesdeElCatalogo() throws Exception {
		clasificacion(CLASE, 6404, "Categoría de Petición");
	}

	@Test
	void clasificacionSinPeticionRecargaLasListas() throws Exception {
		// With no request selected the form is rejected and every request group list is refilled,
		// including the restore entry of the database group. Priority is cleared and locked.
		Runner.Result r = run(CLASE, "getParameters", "FFT1", 6405, "Prioridad=Alta");
		assertEquals("Debe de seleccionar un tipo de Petición", r.outputText);
		for (String grupo : new String[] { "Pet. Proyectos TI", "Pet. Mantenimiento de CPD", "Pet. Gestión de las Aplicaciones" }) {
			assertTrue(HostServices.CALLS.stream().anyMatch(c -> c.startsWith("addElementToList 6405 " + grupo + " ")), grupo);
		}
		assertTrue(HostServices.CALLS.contains("addElementToList 6405 " + BBDD + " Restauración de copia"));
		assertEquals("", valor(r, "Prioridad"));
		assertTrue(r.field("Prioridad").isDisabled());
	}

	@Test
	void guardaDeFFT1() throws Exception {
		guardaFFT1(CLASE, 6406, "Categoría de Petición");
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		// The database group serves as the request field holding "Restauración de copia".
		comprobaciones(CLASE, 6407, BBDD);
	}

	@Test
	void smsDeEscalado() throws Exception {
		smsEscalado(CLASE, "IN_BPI_AB_PC_1", 6408);
	}

	@Test
	void correoDeInformacionPendiente() throws Exception {
		correoPendiente(CLASE, "IN_BPI_PV_PI_1", 6409);
	}

	@Test
	void smsManuales() throws Exception {
		smsManual(CLASE, 6410);
	}
}
