/*
 * Exercises the getParameters, saveTask, preTransaction and postTransaction hooks of CHGCP1_0 for
 * change tickets. It checks the fields each form shows, the save rules, the transition gates and
 * the notifications recorded in HostServices.CALLS. Field values are passed as "name=value"
 * overrides, so one ticket can be tried with several values. The helpers build a run, the expected
 * implementation mail, and the reject-then-accept check used for every gate.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;

/**
 * Trabajos de CHGCP1_0 (cambios, RFC) tal como los llama el anfitrión (stubs.Runner), sobre
 * data-changes.sql (incidencias 7000-7199). Los nombres de campo mal codificados se escriben como
 * los escribe la clase.
 */
class CHGCP1_0Test {

	private static final String CLASE = "CHGCP1_0";
	private static final String MONITOR = "\u00c2\u00bfHay que modificar el monitor?";
	private static final String CODIGOS = "C\u00c3\u0093DIGOS DE REFERENCIA DEL CAMBIO";
	private static final String IMPLEMENTACION = "IMPLEMENTACI\u00c3\u0093N";
	private static final String CODIGO = "Código Interno Componente de Servicio";
	private static final String CONSECUENCIAS = "Ha habido consecuencias no previstas tras la implementación del cambio";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/** Llama al gancho con las sustituciones "nombre=valor" (valor vacío: campo nulo). */
	private static Runner.Result run(String gancho, String codigo, long id, String... pares) throws Exception {
		return Runner.run(CLASE, gancho, codigo, id, pares);
	}

	/** Correo de implementación al contacto. */
	private static String correoImplementacion(long id) {
		// The expected implementation mail has one recipient, with the ticket id in both subject
		// and body. For example, correoImplementacion(7033) is compared with the second call of
		// the F1FA run and with the only call of the F8FA run.
		return "sendNotification [ucomp@pelvovio.es] Entrada en la fase " + IMPLEMENTACION + " de la RFC: " + id
				+ " | Le informamos la RFC: " + id + " ha entrado en la fase de " + IMPLEMENTACION;
	}

	/** Con el campo a "malo" la transición se rechaza con el mensaje; con "bueno" pasa. */
	private static void puerta(String transicion, String campo, String malo, String bueno, String mensaje) throws Exception {
		// Ticket 7060 is used for every gate and only the named field is overridden. Because the
		// same ticket passes with the good value, the other stored fields are not what rejects the
		// step.
		Runner.Result r = run("preTransaction", transicion, 7060, campo + "=" + malo);
		assertFalse(r.accepted, transicion + " " + campo);
		// The rejection text is compared whole, so a wording change in the class breaks the
		// matching gate.
		assertEquals(mensaje, r.outputText);
		assertTrue(run("preTransaction", transicion, 7060, campo + "=" + bueno).accepted, transicion + " " + campo);
	}

	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		// "Nuevo componente" is sent as "Sí" to show that the hook resets it: the form comes back
		// with "No". The component list is filled by one addElementToList call per component
		// offered for ticket 7000, in the order checked.
		Runner.Result r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 7000, "Nuevo componente=Sí");
		assertEquals(List.of("addElementToList 7000 Componentes del Servicio Portal Ciudadano",
				"addElementToList 7000 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertEquals("No", r.field("Nuevo componente").getValue());
		assertTrue(r.fields.contains(r.field("Componentes del Servicio")) && !r.field("Componentes del Servicio").isDisabled());
		assertTrue(r.field("Prioridad").isMandatory() && r.field(MONITOR).isMandatory());
		assertTrue(r.field(CODIGOS).isDisabled() && r.field(CODIGO).isDisabled() && r.field("Encomienda").isDisabled());
		// Every incident parameter of the task must be on the form, so the hook may neither drop
		// nor add fields here.
		assertEquals(r.task.getIncidentParams().size(), r.fields.size());
		// Un contacto sin componentes visibles: nada que añadir y la lista bloqueada.
		HostServices.CALLS.clear();
		r = run("getParameters", "SDK_WFGEN_REGISTRO_DATOS", 7001);
		assertTrue(HostServices.CALLS.isEmpty());
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	@Test
	void registroExigeUnComponente() throws Exception {
		// The save is refused only when "Nuevo componente" is "No" and no component is chosen.
		// Each of the next two calls breaks one of those two conditions and is accepted.
		Runner.Result r = run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 7002, "Nuevo componente=No", "Componentes del Servicio=");
		assertFalse(r.accepted);
		assertEquals("Debe de indicar un componente del servicio", r.outputText);
		assertTrue(run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 7002, "Nuevo componente=Sí", "Componentes del Servicio=").accepted);
		assertTrue(run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 7002, "Nuevo componente=No", "Componentes del Servicio=Portal Ciudadano").accepted);
		// Nuevo componente nulo no es "No": no se exige componente.
		assertTrue(run("saveTask", "SDK_WFGEN_REGISTRO_DATOS", 7002, "Nuevo componente=", "Componentes del Servicio=").accepted);
	}

	@Test
	void actualizacionRellenaCodigoYEncomienda() throws Exception {
		// The empty code and assignment are filled from the chosen component and then locked. No
		// host call is recorded because the component list is not rebuilt when a component is
		// already set.
		Runner.Result r = run("getParameters", "F1T1", 7010, CODIGO + "=", "Encomienda=", "Nuevo componente=Sí");
		assertEquals("PCIU-01", r.field(CODIGO).getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertTrue(r.field(CODIGO).isDisabled() && r.field("Encomienda").isDisabled());
		assertEquals("No", r.field("Nuevo componente").getValue());
		assertTrue(r.field("Nuevo componente").isMandatory() && r.field("INFORMACI\u00c3\u0093N ASOCIADA").isDisabled());
		assertTrue(HostServices.CALLS.isEmpty());
		// Sin componente elegido se vuelven a ofrecer los del contacto, sin código.
		r = run("getParameters", "F1T1", 7011);
		assertEquals(2, HostServices.CALLS.size());
		// r.field finds a field on the task even when it is not shown, so contains is what tells
		// whether it is on the form.
		assertFalse(r.fields.contains(r.field(CODIGO)));
		assertTrue(r.fields.contains(r.field("Componentes del Servicio")));
	}

	@Test
	void actualizacionNoGuardaSiCambiaElCodigo() throws Exception {
		// The code comparison ignores case, so "pciu-01" saves against the stored "PCIU-01". A
		// different code, or an empty one, is refused.
		assertTrue(run("saveTask", "F1T1", 7010, CODIGO + "=pciu-01").accepted);
		Runner.Result r = run("saveTask", "F1T1", 7010, CODIGO + "=GDOC-02");
		assertFalse(r.accepted);
		// Only the start of the message is fixed, so the rest of the text may vary.
		assertTrue(r.outputText.startsWith("Su modificación implica cambios"), r.outputText);
		assertFalse(run("saveTask", "F1T1", 7010, CODIGO + "=").accepted);
	}

	@Test
	void formularioDeRevision() throws Exception {
		// Six fields: the two section headings are locked, three answers are required, and "Otros"
		// is optional and editable.
		Runner.Result r = run("getParameters", "F7T2", 7020);
		assertEquals(6, r.fields.size());
		assertTrue(r.field("RESULTADO DE LA IMPLEMENTACION").isDisabled() && r.field("MARCHA ATRÁS").isDisabled());
		assertTrue(r.field("Implementado").isMandatory() && r.field("Ha habido que utilizar el proceso de marcha atrás").isMandatory()
				&& r.field("Fecha Implementación del cambio").isMandatory());
		assertFalse(r.field("Otros").isMandatory() || r.field("Otros").isDisabled());
	}

	@Test
	void correoDeRegistroEnLaPrimeraEntrada() throws Exception {
		String cuerpo = " | Se registra el cambio: Ampliación de la pasarela de pagos\nCategoría: Estándar\nPrioridad: Media\nSolicitante: Lucía Componentes Vega";
		// The first entry into evaluation (F1F5) sends one registration mail to two recipients.
		// The subject is the ticket reference followed by the title, and the body lists category,
		// priority and requester on separate lines.
		run("postTransaction", "F1F5", 7030, "Categoría=Estándar");
		assertEquals(List.of("sendNotification [urfc@organizacion.example, ucomp@organizacion.example] REGISTRO DEL CAMBIO RFC-7030 Ampliación de la pasarela de pagos" + cuerpo), HostServices.CALLS);
		// Categoría nula se escribe NULO.
		HostServices.CALLS.clear();
		run("postTransaction", "F1F5", 7030, "Categoría=");
		assertTrue(HostServices.CALLS.get(0).contains("\nCategoría: NULO\n"), HostServices.CALLS.get(0));
		run("postTransaction", "F1F5", 7030, "Categoría=Estándar");
		// Componente nuevo: al contacto.
		HostServices.CALLS.clear();
		run("postTransaction", "F1F6", 7031);
		assertEquals(List.of("sendNotification [ucontacto@pelvovio.es] REGISTRO DEL CAMBIO RFC-7031 Alta de un componente nuevo | Se registra el cambio: Alta de un componente nuevo\nCategoría: Mayor\nPrioridad: Alta\nSolicitante: Lucía Componentes Vega"), HostServices.CALLS);
		// Segunda entrada en evaluación: nada.
		HostServices.CALLS.clear();
		run("postTransaction", "F1F5", 7032);
		assertTrue(HostServices.CALLS.isEmpty());
		// Directo a implementación: registro y luego aviso de implementación.
		run("postTransaction", "F1FA", 7033);
		assertEquals(2, HostServices.CALLS.size());
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [urfc@organizacion.example] REGISTRO DEL CAMBIO RFC-7033 "), HostServices.CALLS.get(0));
		assertEquals(correoImplementacion(7033), HostServices.CALLS.get(1));
		// Componente sin usuarios RFC: al contacto.
		HostServices.CALLS.clear();
		run("postTransaction", "F1F5", 7030, "Componentes del Servicio=Intranet Empleados");
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [ucomp@pelvovio.es] REGISTRO DEL CAMBIO RFC-7030 "), HostServices.CALLS.toString());
	}

	@Test
	void correoDeImplementacion() throws Exception {
		// Entering implementation through F8FA sends only the implementation mail, with no
		// registration mail before it.
		run("postTransaction", "F8FA", 7033);
		assertEquals(List.of(correoImplementacion(7033)), HostServices.CALLS);
	}

	@Test
	void correoDeResultadoDeLaRevision() throws Exception {
		// With "Nuevo componente" set to "No", exactly one review mail is sent.
		run("postTransaction", "FBFC", 7040, "Nuevo componente=No");
		assertEquals(1, HostServices.CALLS.size());
		String llamada = HostServices.CALLS.get(0);
		// The recipients are cut from between the first '[' and the first ']' and split on ", ",
		// so the check ignores their order.
		String destinos = llamada.substring(llamada.indexOf('[') + 1, llamada.indexOf(']'));
		assertEquals(Set.of("ucomp@pelvovio.es", "upir@organizacion.example"), Set.of(destinos.split(", ")));
		// The title is followed by two spaces, and the body ends with an empty reason after
		// "Motivo marcha atrás: ", because no rollback was used.
		assertTrue(llamada.endsWith("] PIR DE " + IMPLEMENTACION + " RFC-7040 Migración del buscador | El resultado del RFC-7040 Migración del buscador  ha sido implementado: Sí"
				+ "\nLos recursos utilizados han sido: Los previstos\nCumplimiento de plazos: En plazo\nConsecuencias no previstas: No\nMarcha atrás: No Motivo marcha atrás: "), llamada);
		// Componente nuevo: no se envía.
		HostServices.CALLS.clear();
		run("postTransaction", "FBFC", 7040, "Nuevo componente=Sí");
		assertTrue(HostServices.CALLS.isEmpty());
		// Componente sin usuarios PIR: el contacto (dos veces); campos ausentes, vacíos.
		run("postTransaction", "FBFC", 7041);
		assertTrue(HostServices.CALLS.get(0).startsWith("sendNotification [ucomp@pelvovio.es, ucomp@pelvovio.es] PIR DE "), HostServices.CALLS.get(0));
		// An absent resources field is written as an empty value, not as NULO as the category is
		// in the registration mail.
		assertTrue(HostServices.CALLS.get(0).contains("implementado: Parcialmente\nLos recursos utilizados han sido: \n"));
	}

	@Test
	void correoDeResultadoDelCab() throws Exception {
		// The implementation mail comes first, then the CAB result mail. The CAB date in the body
		// keeps only the date part of "Fecha aprobación" and drops the time.
		run("postTransaction", "F6FA", 7050, "Fecha aprobación=2027-03-10 10:00");
		assertEquals(List.of(correoImplementacion(7050), "sendNotification [soporte@localhost] Estado tras CAB: RFC-7050 | El cambio RFC- 7050 Renovación de certificados"
				+ "\n ha sido valorado en el CAB del 2027-03-10 con el siguiente resultado: \nAprobado: Sí\nFecha de implementación: 2027-03-15"), HostServices.CALLS);
		// Sin fecha de aprobación (lo que preTransaction F6FA impide) el correo no puede formarse.
		assertThrows(IllegalArgumentException.class, () -> run("postTransaction", "F6FA", 7050, "Fecha aprobación="));
	}

	@Test
	void puertasDeTransicion() throws Exception {
		// Both FBFC gates give the same message, so either missing field is enough to refuse the
		// step.
		puerta("FBFC", "Implementado", "", "Sí", "Debe informar los valores de la tarea PIR IMPLEMENTACION");
		puerta("FBFC", "Fecha Implementación del cambio", "", "2027-03-12 20:00", "Debe informar los valores de la tarea PIR IMPLEMENTACION");
		puerta("FCFD", "Adjuntar Cis actualizados", "", "cis-7060.xlsx", "Debe informar los valores de la tarea CIS ACTUALIZADOS y PIR CONFIGURACION");
		puerta("F1F5", "Categoría", "", "Menor", "Debe incluir un valor en el campo Categoría de la tarea ACTUALIZAR DATOS");
		puerta("FAFB", CONSECUENCIAS, "", "No", "Debe incluir un valor en los campos");
		puerta("FAFB", "Recursos Utilizados", "", "Los previstos", "Debe incluir un valor en los campos");
		// Unlike the other gates, F1F6 refuses one specific value and not an empty one.
		puerta("F1F6", "Categoría", "1-Menor", "Mayor", "No puede realizar esta transición al haber seleccionado como valor 1-Menor");
		// This gate is inverted: "Sí" for Aprobado is refused on F6F2 and "No" lets the step pass.
		puerta("F6F2", "Aprobado", "Sí", "No", "Debe incluir un dato válido en el campo : 'Aprobado', para poder realizar esta transición");
		// The message names two dates, but only the approval date is varied here. The
		// implementation date keeps its stored value.
		puerta("F6FA", "Fecha aprobación", "", "2027-03-10 10:00",
				"Debe incluir un dato válido en el campo : 'Fecha aprobación' y 'Fecha implementación', para poder realizar esta transición");
		puerta("SDK_WFGEN_FRESOLUCION", "Estado de Cierre", "", "Cerrado OK",
				"Debe incluir un dato válido en el campo : 'Estado de Cierre', para poder realizar esta transición");
		// Only "Errores en la actualización de CMDB" is varied, although the message also names
		// the CMDB requirement field.
		puerta("FDFF", "Errores en la actualización de CMDB", "", "No",
				"Debe incluir un dato válido en el campo : 'Requiere cambios en CMDB' y 'Errores en la actualización de CMDB', para poder realizar esta transición");
	}

	@Test
	void puertasConCamposAusentes() throws Exception {
		// Una fecha o "Aprobado" ausentes cierran el paso; los textos ausentes quedan en "" y pasan.
		assertFalse(run("preTransaction", "FBFC", 7061).accepted);
		assertFalse(run("preTransaction", "F6FA", 7061).accepted);
		assertFalse(run("preTransaction", "F6F2", 7061).accepted);
		// An empty override sets a field to null and fails on 7060, while the same text field
		// absent on 7061 passes. For text fields, absent and null therefore lead to different
		// outcomes.
		assertTrue(run("preTransaction", "F1F5", 7061).accepted);
		assertTrue(run("preTransaction", "FDFF", 7061).accepted);
		assertTrue(run("preTransaction", "SDK_WFGEN_FRESOLUCION", 7061).accepted);
	}
}
