/*
 * Drives the PEEPO1_0 plug-in through stubs.Runner over fixed tickets and checks the fields,
 * rejections and host calls it produces. The static helpers run a hook with name=value overrides,
 * read a returned field, rebuild expected date strings and assert rejections. PEEPO1_1Test reuses
 * these helpers with its own class name, so they take the class and ticket as parameters. Each
 * test begins with Runner.reset. Assertions on HostServices.CALLS therefore count every host call
 * made since that reset.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;
import v2.calculos.CalculaIncremento;

/**
 * Trabajos de PEEPO1_0 tal como los llama el anfitrión (stubs.Runner), sobre data-requests-peepo.sql.
 * Los métodos estáticos sirven también a PEEPO1_1Test para los trabajos que ambas clases hacen igual.
 */
class PEEPO1_0Test {

	private static final String CLASE = "PEEPO1_0";
	/**
	 * Database request group, kept as its own constant because tests set or clear it to select
	 * exactly one request type.
	 */
	private static final String BBDD = "Pet. Gestión de las Bases de Datos";
	/**
	 * Every request-type field that the registration form must return enabled. The check below
	 * does not depend on this order.
	 */
	private static final String[] PETICIONES = { "Pet. Proyectos TI", "Pet. Planificación Tecnológica", "Pet. Mantenimiento de CPD",
			"Pet. Gestión de las Comunicaciones y de la Seguridad", "Pet. Gestión de los Sistemas, Configuración y Mantenimientos", BBDD,
			"Pet. Gestión de las Aplicaciones", "Pet. Gestión de servicios respaldados en el Centro de Respaldo (CdR)" };
	/**
	 * Rejection texts are compared exactly here and in PEEPO1_1Test, so any wording change in the
	 * plug-ins must be mirrored in these constants.
	 */
	static final String NINGUNA = "Debe de seleccionar un tipo de petición";
	static final String CAMBIOS = "Su modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos";
	static final String SIN_COMPONENTES = "No se puede finalizar el registro del tique: El usuario de contacto no tiene visibilidad sobre ningún componente del servicio";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Llama al gancho con las sustituciones "nombre=valor" (valor vacío: campo nulo). */
	static Runner.Result run(String clase, String gancho, String codigo, long id, String... pares) throws Exception {
		// Each override is a single "name=value" string. An empty value after the '=' sets the
		// field to null.
		return Runner.run(clase, gancho, codigo, id, pares);
	}

	static Object valor(Runner.Result r, String campo) {
		return r.field(campo).getValue();
	}

	/** Texto de Date.toString de una fecha local "yyyy-MM-dd HH:mm", como lo escriben los plug-ins. */
	static String fecha(String local) throws Exception {
		// Parsing and printing both use the JVM default time zone, which is also the zone
		// Date.toString uses. The expected strings therefore match the plug-in output whatever
		// zone the tests run in, e.g. a local 17:00 comes back as Date.toString text carrying that
		// zone's abbreviation.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local).toString();
	}

	/** preTransaction o saveTask rechazado con ese texto. */
	static void rechaza(String clase, String gancho, String codigo, long id, String texto, String... pares) throws Exception {
		Runner.Result r = run(clase, gancho, codigo, id, pares);
		// The hook code serves as the failure message, which identifies the failing step inside
		// helpers that call rechaza several times.
		assertFalse(r.accepted, codigo);
		assertEquals(texto, r.outputText);
	}

	/** FGT1: "Fecha Resolución Proveedor" = ahora + "Tiempo Resolución Proveedor (horas)" en 12x5 (20 h). */
	static void fechaProveedor(String clase, long id) throws Exception {
		// Taken before the call, so the reference time is never later than the plug-in's own
		// current time.
		Date antes = new Date();
		Runner.Result r = run(clase, "getParameters", "FGT1", id, "Fecha Resolución Proveedor=");
		// Date.toString always writes English day and month names, so the returned text is parsed
		// with an English locale regardless of the default one.
		Date calculada = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse((String) valor(r, "Fecha Resolución Proveedor"));
		// Recomputes the expected date with the same 12x5 calculator from the reference time. The
		// one-minute tolerance covers the time between taking the reference and the plug-in's own
		// reading of the clock.
		assertTrue(Math.abs(calculada.getTime() - CalculaIncremento.calculaIncremento(antes, 20, "12x5").getTime()) < 60000L, calculada.toString());
		assertTrue(r.field("Clasificación Proveedor").isMandatory());
		// The provider date must also be among the returned fields, not just readable through
		// field.
		assertTrue(r.field("Prioridad").isDisabled() && r.fields.contains(r.field("Fecha Resolución Proveedor")));
		// Ya fijada, se conserva; sin horas de proveedor no hay cálculo posible.
		r = run(clase, "getParameters", "FGT1", id, "Fecha Resolución Proveedor=Mon Mar 01 13:00:00 UTC 2027");
		assertEquals("Mon Mar 01 13:00:00 UTC 2027", valor(r, "Fecha Resolución Proveedor"));
		// With both the hours and the date cleared nothing can be computed. Objects.toString maps
		// a null value to an empty string, so both null and empty pass.
		r = run(clase, "getParameters", "FGT1", id, "Tiempo Resolución Proveedor (horas)=", "Fecha Resolución Proveedor=");
		assertEquals("", Objects.toString(valor(r, "Fecha Resolución Proveedor"), ""));
	}

	/** Correo "Pendiente Informacion" al creador y al contacto. */
	static void correoPendiente(String clase, long id, String contacto) throws Exception {
		run(clase, "postTransaction", "F1F2", id);
		// Exactly one host call is expected: a notification to creator and contact with the ticket
		// id and the class-specific contact text in its body.
		assertEquals(List.of("sendNotification [opetec@pelvovio.es, ucontacto@pelvovio.es] Pendiente Informacion | Tiene pendiente el tique NAOS : "
				+ id + "\n\n\nPongase en contacto con el servicio de CAU a través del mailto:" + contacto), HostServices.CALLS);
	}

	/** R-recat, R-prov, R-cat y R-SD, y una resolución con todo informado. */
	static void comprobacionesEstandar(String clase, long id) throws Exception {
		// Each rejection empties one field of the stored ticket data. The last two runs are
		// accepted with the fields informed.
		rechaza(clase, "preTransaction", "RESOLUCION", id,
				"Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición", "Motivo recategorizado=");
		rechaza(clase, "preTransaction", "FFFH", id,
				"Debe marcar una opción en el campo : 'Clasificación Proveedor', para poder realizar esta transición", "Clasificación Proveedor=");
		rechaza(clase, "preTransaction", "SDK_WFGEN_FRESOLUCION", id, "Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK "
				+ "en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición", "Categorización Resolucion=");
		// With Severidad empty the service and severity rule fires. Once severity is set, an empty
		// Criticidad reaches the second SD_CIERRE rule, which pins the order of the two checks.
		rechaza(clase, "preTransaction", "SD_CIERRE", id, "Los campos Servicio y Severidad no pueden estar vacíos. Por favor verifique los datos", "Severidad=");
		rechaza(clase, "preTransaction", "SD_CIERRE", id,
				"Los campos Criticidad, Prioridad y Fecha de Resolucion no pueden estar vacíos. Por favor verifique los datos", "Severidad=Media", "Criticidad=");
		assertTrue(run(clase, "preTransaction", "RESOLUCION", id, "Motivo recategorizado=Tipo").accepted);
		assertTrue(run(clase, "preTransaction", "SDK_WFGEN_FRESOLUCION", id, "Categorización Resolucion=Software", "Severidad=Media", "Criticidad=Media",
				"Prioridad=Media", "Fecha Resolucion=Mon Mar 01 17:00:00 UTC 2027").accepted);
	}

	@Test
	void formularioDeRegistro() throws Exception {
		Runner.Result r = run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6200);
		// One addElementToList per component visible to the contact of ticket 6200, in this order.
		assertEquals(List.of("addElementToList 6200 Componentes del Servicio Portal Ciudadano", "addElementToList 6200 Componentes del Servicio Gestor Documental"),
				HostServices.CALLS);
		assertTrue(r.field("Componentes del Servicio").isMandatory() && r.field("Severidad").isMandatory());
		for (String peticion : PETICIONES) {
			assertTrue(r.fields.contains(r.field(peticion)) && !r.field(peticion).isDisabled(), peticion);
		}
		assertTrue(r.field("Código Interno Componente de Servicio").isDisabled() && r.field("Motivo recategorizado").isDisabled());
		assertEquals("Producción", valor(r, "Entorno"));
		// Un contacto sin componentes: la lista queda vacía y bloqueada.
		HostServices.CALLS.clear();
		// Ticket 6201's contact sees no component, so no list entries are added and the field
		// comes back empty and disabled.
		r = run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6201);
		assertTrue(HostServices.CALLS.isEmpty());
		assertEquals("", valor(r, "Componentes del Servicio"));
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	@Test
	void grabacionDelRegistroConUnSoloTipo() throws Exception {
		// The "Sin Componentes" value is rejected even with a valid request type, so the component
		// check runs before the request-type check.
		rechaza(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6200, SIN_COMPONENTES, "Componentes del Servicio=Sin Componentes", BBDD + "=Creación de esquema");
		rechaza(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6200, NINGUNA, "Componentes del Servicio=Portal Ciudadano", BBDD + "=");
		// Two request groups filled at once hit the single-type rule.
		rechaza(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6200, "Debe de seleccionar SOLO un tipo de petición", BBDD + "=Creación de esquema",
				"Pet. Proyectos TI=Alta de nuevo proyecto");
		assertTrue(run(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6200, BBDD + "=Creación de esquema", "Pet. Proyectos TI=").accepted);
	}

	@Test
	void clasificacionDesdeElCatalogo() throws Exception {
		// Ticket 6202 is classified from the catalogue. Priority, criticality, component code,
		// mandate and provider times all come from stored data.
		Runner.Result r = run(CLASE, "getParameters", "FFT1", 6202);
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals("Petición", valor(r, "Categoría de petición"));
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		// Petición Alta en 12x5 desde el lunes 09:00: 8 h hasta la resolución, 6 h del proveedor.
		assertEquals(fecha("2027-03-01 17:00"), valor(r, "Fecha Resolucion"));
		assertEquals(fecha("2027-03-01 15:00"), valor(r, "Fecha Resolución Proveedor"));
		// Provider times are returned as strings, not numbers.
		assertEquals("60", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("6", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertEquals("Petición", valor(r, "TipoAux"));
		assertTrue(r.field("Clasificación Proveedor").isMandatory() && r.field("Prioridad").isDisabled());
		// Sin componente ni severidad se ofrece otra vez la lista de componentes y se vacían los cálculos.
		r = run(CLASE, "getParameters", "FFT1", 6202, "Componentes del Servicio=", "Severidad=");
		// Counts every call since the reset across both runs: two list entries, one per component
		// of the contact.
		assertEquals(2, HostServices.CALLS.size());
		assertEquals("", valor(r, "Prioridad"));
		assertTrue(r.field("Severidad").isMandatory());
		// Con dos tipos de petición no se devuelve ningún campo.
		r = run(CLASE, "getParameters", "FFT1", 6202, "Pet. Proyectos TI=Alta de nuevo proyecto");
		assertTrue(r.fields.isEmpty());
		assertEquals("Debe de seleccionar SOLO un tipo de petición", r.outputText);
	}

	@Test
	void grabacionDeLaClasificacion() throws Exception {
		// Saving ticket 6203 with its stored values unchanged is accepted.
		assertTrue(run(CLASE, "saveTask", "FFT1", 6203).accepted);
		rechaza(CLASE, "saveTask", "FFT1", 6203, CAMBIOS, "Prioridad=Media");
		// Prioridad=Alta is passed with the empty severity so that the change check does not stop
		// the save first, leaving the severity rule to reject it.
		rechaza(CLASE, "saveTask", "FFT1", 6203, "Los campos SERVICIO y SEVERIDAD no pueden estar vacíos. Por favor verifique los datos", "Prioridad=Alta",
				"Severidad=");
		// With severity restored and the database group cleared, no request type remains, so the
		// no-type message is expected.
		rechaza(CLASE, "saveTask", "FFT1", 6203, NINGUNA, "Severidad=Alta", BBDD + "=");
	}

	@Test
	void fechaResolucionProveedor() throws Exception {
		fechaProveedor(CLASE, 6204);
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		// The contact text expected after the mail link is specific to this class's configuration.
		correoPendiente(CLASE, 6204, "helpdesk@support.example\n\nO a través del teléfono: 000000");
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		comprobacionesEstandar(CLASE, 6204);
	}
}
