/*
 * Exercises the PECPO1_4 plug-in through stubs.Runner against fixed tickets. It checks the
 * returned form values, save and transition outcomes, escalation SMS and mail. Most steps delegate
 * to static helpers and message constants of PECPO1_0Test, with C naming the class under test.
 * Unlike the PEEPO tests, these calls pass field names and values as separate arguments. Each test
 * starts from Runner.reset, so recorded SMS and host calls from earlier tests do not leak in.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.PECPO1_0Test.CAMBIOS;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.SAVE_VACIOS;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.SIN_SERVICIO;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.VACIOS;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.pre;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.run;
import static es.pelvovio.servicedesk.external.PECPO1_0Test.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de PECPO1_4 (consultas; componente leído del tique guardado y severidad de la urgencia)
 * por el runner, sobre data-requests-pecpo.sql (6100-6199). Los trabajos comunes con PECPO1_0 usan
 * sus métodos estáticos.
 */
class PECPO1_4Test {

	/**
	 * Class name handed to run and to every shared helper, so the PECPO1_0Test checks are applied
	 * to this class instead of PECPO1_0.
	 */
	private static final String C = "PECPO1_4";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	@Test
	void formularioF1T1() throws Exception {
		Runner.Result r = run(C, "getParameters", "F1T1", 6100);
		PECPO1_0Test.clasificaConsulta(r);
		assertEquals("Consulta", valor(r, "TipoAux"));
	}

	@Test
	void formularioF1T1SinComponentePideClasificar() throws Exception {
		Runner.Result r = run(C, "getParameters", "F1T1", 6101);
		assertEquals("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE Y ELEMENTO DEL TIQUE PARA PODER CONTINUAR", valor(r, "Fecha Resolucion"));
		// A ticket without a component returns this warning as its only field, so nothing else in
		// the form can be filled.
		assertEquals(1, r.fields.size());
	}

	@Test
	void guardadoF1T1CompruebaLaClasificacion() throws Exception {
		// Alternating name and value entries. Index 5 is the component code, which is overwritten
		// below so that only the component differs between the two saves.
		String[] guardados = {"Criticidad", "Media", "Prioridad", "Baja", "Código Interno Componente de Servicio", "GDOC-02"};
		assertTrue(run(C, "saveTask", "F1T1", 6102, guardados).accepted);
		// Changing just the component code of otherwise accepted data is enough to trigger the
		// change-of-classification rejection.
		guardados[5] = "PCIU-01";
		Runner.Result r = run(C, "saveTask", "F1T1", 6102, guardados);
		assertFalse(r.accepted);
		assertEquals(CAMBIOS, r.outputText);
		// Ticket 6103 has no stored component, so saving it without overrides is rejected with the
		// empty-fields text.
		r = run(C, "saveTask", "F1T1", 6103);
		assertFalse(r.accepted);
		assertEquals(SAVE_VACIOS, r.outputText);
	}

	@Test
	void formularioDeProveedorFijaCpd() throws Exception {
		Runner.Result r = PECPO1_0Test.fechaProveedor(C, "FFT1", 6104);
		assertEquals("CPD", valor(r, "Clasificación Proveedor"));
		// A null provider classification still comes back as CPD, and an explicit provider date is
		// returned as given rather than recalculated.
		r = run(C, "getParameters", "FKT3", 6104, "Clasificación Proveedor", null, "Fecha Resolución Proveedor", "Wed Mar 03 09:00:00 CET 2027");
		assertEquals("CPD", valor(r, "Clasificación Proveedor"));
		assertEquals("Wed Mar 03 09:00:00 CET 2027", valor(r, "Fecha Resolución Proveedor"));
	}

	@Test
	void smsDeEscalado() throws Exception {
		// Not yet sent with Alta values, so the escalation text goes to two configured mobiles, in
		// this order.
		run(C, "postTransaction", "F1F6", 6105, "SMS Enviado", "NO-Alta-Alta-0");
		String texto = "Escalado Informativo, Tipo: Incidencia, Tique: 6105, Prioridad: Alta, Servicio: Portal Ciudadano. Revise el tique en NAOS.";
		assertEquals(List.of("600000003 " + texto, "600000004 " + texto), SmsGateway.RECEIVED);
		// Ya enviado, o sin seguimiento: no sale ninguno.
		Runner.reset();
		run(C, "postTransaction", "F1FG", 6105, "SMS Enviado", "SI-Alta-Alta-1");
		run(C, "postTransaction", "F1FG", 6105, "SMS Enviado", null);
		assertEquals(List.of(), SmsGateway.RECEIVED);
	}

	@Test
	void correoDePendienteDeInformacion() throws Exception {
		PECPO1_0Test.correoPendiente(C, "F6F8", 6106);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		PECPO1_0Test.sincronizaHgp(C, "FVFU", 6107, "Sandetel");
	}

	@Test
	void sinEncomiendaNoHayHgp() throws Exception {
		PECPO1_0Test.sinEncomienda(C, 6108);
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		PECPO1_0Test.rechazosPorCampoVacio(C, 6108, "Debe incluir un dato válido en el campo : 'Categorización Resolucion' o Finalizado OK en el caso de que sea Trabajo programado o Documentación, para poder realizar esta transición");
		String[] campos = {"Categorización Resolucion", "Software", "Criticidad", null, "Prioridad", "Baja", "Fecha Resolucion", "x"};
		// Criticidad at index 3 is null, so the resolution-date transition is rejected with the
		// shared empty-fields text. Setting index 3 to Media is then enough for SD_RESOLVER to
		// pass.
		pre(C, "SDK_WFGEN_FRESOLUCION", 6108, false, VACIOS, campos);
		campos[3] = "Media";
		pre(C, "SD_RESOLVER", 6108, true, null, campos);
		// Sin componente en el tique guardado (6103).
		pre(C, "SD_RESOLVER", 6103, false, SIN_SERVICIO);
	}
}
