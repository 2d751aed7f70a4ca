/*
 * Drives the PEEPO1_1 plug-in through stubs.Runner over fixed tickets, reusing run, valor,
 * rechaza, fecha and the message constants of PEEPO1_0Test. The request type is set through a
 * single subclassification field, so most calls add an override built from SUB. Besides the
 * returned fields and host calls, some tests read the affected-user tables directly with filas to
 * see what a save wrote. Runner.reset before each test empties the recorded SMS and host calls.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.PEEPO1_0Test.CAMBIOS;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.NINGUNA;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.SIN_COMPONENTES;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.fecha;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.rechaza;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.run;
import static es.pelvovio.servicedesk.external.PEEPO1_0Test.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Database;
import stubs.HostServices;
import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de PEEPO1_1 tal como los llama el anfitrión (stubs.Runner), sobre data-requests-peepo.sql.
 * La petición es el campo "Catálogo de peticiones - Subclasificación"; el componente, el guardado en el tique.
 */
class PEEPO1_1Test {

	private static final String CLASE = "PEEPO1_1";
	/**
	 * Override prefix ending in '='. Used alone it nulls the subclassification; with text appended
	 * it selects that request type.
	 */
	private static final String SUB = "Catálogo de peticiones - Subclasificación=";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Filas de la consulta, columnas unidas por ':'. */
	private static List<String> filas(String sql) throws Exception {
		List<String> filas = new ArrayList<String>();
		// Connection, statement and result set are closed in reverse order even when the query
		// fails.
		try (Connection c = Database.open(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder fila = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Columns are joined with ':'. A SQL NULL arrives as a null string and is
					// appended as the text "null", as in "1:PREVIOS:null:opetec".
					fila.append(i > 1 ? ":" : "").append(rs.getString(i));
				}
				filas.add(fila.toString());
			}
		}
		return filas;
	}

	@Test
	void tipoDePeticionUnico() throws Exception {
		// Without a subclassification the transition is rejected with the no-type message; with
		// one, the next transition is accepted.
		rechaza(CLASE, "preTransaction", "IN_JPO_AB_PC", 6305, NINGUNA, SUB);
		assertTrue(run(CLASE, "preTransaction", "IN_JPO_AB_DP", 6305, SUB + "Creación de esquema").accepted);
	}

	@Test
	void clasificacionPorTipo() throws Exception {
		// A "Restauración de copia" request on ticket 6300 yields Alta priority and criticality
		// and the same 17:00 and 15:00 times as the catalogue case in PEEPO1_0Test.
		Runner.Result r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Restauración de copia");
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals("Petición", valor(r, "Categoría de petición"));
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals(fecha("2027-03-01 17:00"), valor(r, "Fecha Resolucion"));
		assertEquals(fecha("2027-03-01 15:00"), valor(r, "Fecha Resolución Proveedor"));
		assertEquals("6", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertTrue(r.field("Clasificación Proveedor").isMandatory());
		// Trabajo Programado: inicio + horas de resolución indicadas + 2 h de reloj (Alta, 24x7).
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Parada programada de CPD", "Trabajo Programado F. Inicio=2027-03-10 00:00",
				"Trabajo Programado Hora inicio (hh:mm)=09:30", "Trabajo Programado T. Resolución(horas)=4");
		assertEquals("Trabajo Programado", valor(r, "Categoría de petición"));
		// A 09:30 start plus 4 resolution hours plus 2 clock hours gives 15:30 on the start day.
		assertEquals(fecha("2027-03-10 15:30"), valor(r, "Fecha Resolucion"));
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals("Alta", valor(r, "Criticidad"));
		// Consulta: Baja, 72 h en 12x5 desde el lunes 09:00.
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Consulta de política de seguridad");
		assertEquals("Consulta", valor(r, "Categoría de petición"));
		assertEquals("Baja", valor(r, "Prioridad"));
		// The expected value is eight calendar days after creation, far more than 72 clock hours,
		// because only 12x5 working time is counted.
		assertEquals(fecha("2027-03-09 09:00"), valor(r, "Fecha Resolucion"));
		// Documentación: Baja y sin fecha de resolución.
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Manual de acceso a datos");
		assertEquals("Documentación", valor(r, "Categoría de petición"));
		assertEquals("Baja", valor(r, "Prioridad"));
		// Documentation leaves the resolution date null. Reclamación, below, instead returns its
		// priority as an empty string.
		assertNull(valor(r, "Fecha Resolucion"));
		// Reclamación: criticidad del componente, sin prioridad.
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Reclamación de servicio");
		assertEquals("Reclamación", valor(r, "Categoría de petición"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("", valor(r, "Prioridad"));
		// Sin petición o sin componente, un aviso en "Fecha Resolucion".
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB);
		assertEquals("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES E INDIQUE LA CLASIFICACIÓN DEL TIQUE", valor(r, "Fecha Resolucion"));
		// Ticket 6301 has no component, so the component warning replaces the request warning.
		r = run(CLASE, "getParameters", "FFT1", 6301);
		assertEquals("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR", valor(r, "Fecha Resolucion"));
		// Un trabajo programado sin sus horas de resolución no puede calcularse.
		r = run(CLASE, "getParameters", "FFT1", 6300, SUB + "Parada programada de CPD",
				"Trabajo Programado F. Inicio=2027-03-10 00:00", "Trabajo Programado Hora inicio (hh:mm)=09:30", "Trabajo Programado T. Resolución(horas)=");
		assertEquals("Mon Mar 01 11:00:00 UTC 2027", valor(r, "Fecha Resolucion"));
	}

	@Test
	void grabacionDeLaClasificacionConAfectados() throws Exception {
		// A changed priority is rejected before anything is written, so the affected-user table
		// stays empty for ticket 6302.
		rechaza(CLASE, "saveTask", "FFT1", 6302, CAMBIOS, "Prioridad=Media");
		// Prioridad=Alta keeps the change check quiet, so the empty subclassification produces the
		// no-type message.
		rechaza(CLASE, "saveTask", "FFT1", 6302, NINGUNA, "Prioridad=Alta", SUB);
		assertEquals(List.of(), filas("SELECT NU_FKUSER FROM SDK_AFFECTEDUSER WHERE NU_FKINCIDENT = 6302"));
		// Datos coherentes: se graba y los usuarios del componente, salvo el contacto, pasan a afectados.
		assertTrue(run(CLASE, "saveTask", "FFT1", 6302, SUB + "Restauración de copia").accepted);
		// After the accepted save, exactly one affected-user row exists for ticket 6302, holding
		// user 10.
		assertEquals(List.of("10"), filas("SELECT NU_FKUSER FROM SDK_AFFECTEDUSER WHERE NU_FKINCIDENT = 6302"));
	}

	@Test
	void grabacionDelRegistro() throws Exception {
		// Rejection order matches PEEPO1_0: "Sin Componentes" wins over a valid type, and a
		// missing type comes next.
		rechaza(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6303, SIN_COMPONENTES, "Componentes del Servicio=Sin Componentes", SUB + "Creación de esquema");
		rechaza(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6303, NINGUNA, "Componentes del Servicio=Gestor Documental", SUB);
		assertTrue(run(CLASE, "saveTask", "SDK_WFGEN_REGISTRO_DATOS", 6303, SUB + "Creación de esquema").accepted);
		// The accepted save writes the affected user and two history rows. Order 1 is PREVIOS with
		// no users and order 2 is POSTERIORES listing the added user, with the acting user in the
		// last column of each.
		assertEquals(List.of("10"), filas("SELECT NU_FKUSER FROM SDK_AFFECTEDUSER WHERE NU_FKINCIDENT = 6303"));
		assertEquals(List.of("1:PREVIOS:null:opetec", "2:POSTERIORES:ucomp:opetec"),
				filas("SELECT NU_ORDER, TX_MOMENT, TX_USERS, CD_USERID FROM SDK_AFFECTEDUSERHISTORY WHERE NU_FKINCIDENT = 6303 ORDER BY NU_ORDER"));
	}

	@Test
	void fechaResolucionProveedor() throws Exception {
		PEEPO1_0Test.fechaProveedor(CLASE, 6305);
	}

	@Test
	void smsDeEscalado() throws Exception {
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: 6304, Prioridad: Alta, Servicio: Portal Ciudadano. Revise el tique en NAOS.";
		// Not sent yet with Severidad Alta, so the text goes to the two mobiles configured for
		// this class.
		run(CLASE, "postTransaction", "F1FF", 6304, "SMS Enviado=NO-Alta-Alta-1", "Severidad=Alta");
		assertEquals(List.of("600000005 " + texto, "600000006 " + texto), SmsGateway.RECEIVED);
		SmsGateway.RECEIVED.clear();
		// Already sent (SI), or severity lowered to Media: neither run sends anything, whichever
		// transition code is used.
		run(CLASE, "postTransaction", "F1F6", 6304, "SMS Enviado=SI-Alta-Alta-1", "Severidad=Alta");
		run(CLASE, "postTransaction", "F1FG", 6304, "SMS Enviado=NO-Alta-Alta-1", "Severidad=Media");
		assertTrue(SmsGateway.RECEIVED.isEmpty());
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		PEEPO1_0Test.correoPendiente(CLASE, 6304, "soporte@servicedesk.example\n\nO a través del teléfono: 555000");
	}

	@Test
	void correosAVigilancia() throws Exception {
		run(CLASE, "postTransaction", "IN_JPO_TP_AB_PC", 6304);
		run(CLASE, "postTransaction", "IN_JPO_TP_EV_1", 6304);
		// Common prefix of both notifications. Each transition appends its target state name, so
		// the expected order is the order of the two runs.
		String a = "sendNotification [vigilancia@operaciones.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a ";
		assertEquals(List.of(a + "Abierto el ticket : 6304", a + "Evaluación el ticket : 6304"), HostServices.CALLS);
	}

	@Test
	void clasificacionProveedorAux() throws Exception {
		// With no provider classification the auxiliary field holds the literal string "NULL";
		// with CPD it copies that value.
		assertEquals("NULL", valor(run(CLASE, "postTransaction", "IN_JPO_R1_0", 6304), "Clasificación ProveedorAux"));
		assertEquals("CPD", valor(run(CLASE, "postTransaction", "IN_JPO_EV_R1_V", 6304, "Clasificación Proveedor=CPD"), "Clasificación ProveedorAux"));
	}

	@Test
	void smsManualesDeTrabajoProgramado() throws Exception {
		// Each row holds the task code, the field with its text, and the word expected in the
		// confirmation message.
		String[][] tareas = { { "JPO-EN1", "Texto Enviar SMS 1 Inicio", "de Inicio" }, { "JPO-EN2", "Texto Enviar SMS 2 Final", "Final" },
				{ "JPO-EN3", "Texto Enviar SMS 3 Otros", "3" }, { "JPO-EN4", "Texto Enviar SMS 4 Otros", "4" } };
		for (String[] t : tareas) {
			SmsGateway.RECEIVED.clear();
			// Sets the task's text and one extra mobile. The other tasks' text fields are not
			// overridden.
			Runner.Result r = run(CLASE, "saveTask", t[0], 6304, t[1] + "=Aviso " + t[0], "Otros Móviles (Dígitos sin espacios y separados por '-')=611000111");
			assertTrue(r.accepted);
			assertEquals("Se ha enviado el SMS " + t[2] + " de Trabajo Programado", r.outputText);
			// The configured mobiles come first, then the typed number, each with the same text.
			assertEquals(List.of("600000011 Aviso " + t[0], "600000012 Aviso " + t[0], "611000111 Aviso " + t[0]), SmsGateway.RECEIVED);
		}
		// Sin texto ni otros móviles: el aviso por defecto, solo a los móviles configurados.
		SmsGateway.RECEIVED.clear();
		run(CLASE, "saveTask", "JPO-EN1", 6304, "Texto Enviar SMS 1 Inicio=", "Otros Móviles (Dígitos sin espacios y separados por '-')=");
		assertEquals(List.of("600000011 No hay texto a enviar", "600000012 No hay texto a enviar"), SmsGateway.RECEIVED);
	}

	@Test
	void fechaProveedorObligatoriaYTrabajoProgramado() throws Exception {
		String falta = "El campo 'Fecha Resolución Proveedor' no está informado";
		// An empty provider date blocks this transition, and an informed date lets it through.
		rechaza(CLASE, "preTransaction", "IN_JPO_EV_R1", 6305, falta, "Fecha Resolución Proveedor=");
		assertTrue(run(CLASE, "preTransaction", "IN_JPO_EV_R1", 6305, "Fecha Resolución Proveedor=Mon Mar 01 13:00:00 UTC 2027").accepted);
		// Las transiciones de Trabajo Programado se rechazan: el tipo es siempre Petición.
		String tp = "No puede ejecutar esta transición si no ha seleccionado como Tipo 'Trabajo Programado'";
		rechaza(CLASE, "preTransaction", "IN_JPO_EV_TP", 6305, tp);
		rechaza(CLASE, "preTransaction", "IN_JPO_RE_TP", 6305, tp);
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		PEEPO1_0Test.comprobacionesEstandar(CLASE, 6305);
	}
}
