/*
 * Runs the INRPT1_4 hooks through stubs.Runner, reusing run, valor, fecha and the scenario helpers
 * of INRPT1_0Test with the class name INRPT1_4. Only the task codes, ticket ids and beneficiary
 * change. No Severidad pair is ever sent, yet priority Alta is expected for 3500. The notification
 * to the vigilancia address on IN_JPO_TP_AB_01 is the one scenario found only here.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.INRPT1_0Test.fecha;
import static es.pelvovio.servicedesk.external.INRPT1_0Test.run;
import static es.pelvovio.servicedesk.external.INRPT1_0Test.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;

/**
 * Trabajos de INRPT1_4 tal como los llama el anfitrión (stubs.Runner): la severidad es la urgencia
 * del tique y el componente el guardado en la base de datos. Los trabajos compartidos con INRPT1_0
 * usan los métodos de INRPT1_0Test.
 */
class INRPT1_4Test {

	private static final String CLASE = "INRPT1_4";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	@Test
	void clasificacionF1T1() throws Exception {
		// No Severidad pair is sent, yet Criticidad and Prioridad come out Alta, and TipoAux is
		// set to Incidencia.
		Runner.Result r = run(CLASE, "getParameters", "F1T1", 3500, "SMS Enviado=");
		assertEquals("Incidencia", valor(r, "TipoAux"));
		assertEquals("PCIU-01", valor(r, "Código Interno Componente de Servicio"));
		assertEquals("ENC-2026-014", valor(r, "Encomienda"));
		assertEquals("Alta", valor(r, "Criticidad"));
		assertEquals("Alta", valor(r, "Prioridad"));
		assertEquals(fecha("2027-03-01 14:00"), valor(r, "Fecha Resolucion"));
		assertEquals("30", valor(r, "Tiempo Respuesta Proveedor (min)"));
		assertEquals("3", valor(r, "Tiempo Resolución Proveedor (horas)"));
		assertEquals("NO-Alta-Alta-0", valor(r, "SMS Enviado"));
		// Sin componente: aviso en la fecha de resolución.
		r = run(CLASE, "getParameters", "F1T1", 3501);
		// For 3501 the result holds the Fecha Resolucion field alone, with the classification
		// warning as its value.
		assertEquals(List.of(r.field("Fecha Resolucion")), r.fields);
		assertTrue(((String) valor(r, "Fecha Resolucion")).startsWith("POR FAVOR CLASIFIQUE EL TIQUE"));
	}

	@Test
	void smsEnviadoSigueLosCambios() throws Exception {
		assertEquals("NO-Alta-Alta-1", valor(run(CLASE, "getParameters", "F1T1", 3500, "SMS Enviado=NO-Media-Baja-0"), "SMS Enviado"));
		assertEquals("NO-Media-Baja-2", valor(run(CLASE, "getParameters", "F1T1", 3500, "SMS Enviado=NO-Media-Baja-1"), "SMS Enviado"));
	}

	@Test
	void guardaF1T1SoloSinCambios() throws Exception {
		assertTrue(run(CLASE, "saveTask", "F1T1", 3500, "Criticidad=Alta", "Prioridad=Alta", "Código Interno Componente de Servicio=PCIU-01").accepted);
		// Here the change that triggers the warning is an empty component code.
		Runner.Result r = run(CLASE, "saveTask", "F1T1", 3500, "Criticidad=Alta", "Prioridad=Alta", "Código Interno Componente de Servicio=");
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su modificación implica cambios en la Prioridad"));
	}

	@Test
	void fechaResolucionProveedor() throws Exception {
		// FIT3 is this class's provider-date task.
		INRPT1_0Test.fechaProveedor(CLASE, "FIT3", 3500);
	}

	@Test
	void smsDeEscalado() throws Exception {
		// No severity pairs are passed, so the concat in INRPT1_0Test builds the pair list from
		// SMS Enviado alone.
		INRPT1_0Test.smsEscalado(CLASE, 3500);
	}

	@Test
	void correoPendienteInformacion() throws Exception {
		INRPT1_0Test.correoPendiente(CLASE, "F6F8", 3500);
	}

	@Test
	void correoAVigilancia() throws Exception {
		run(CLASE, "postTransaction", "IN_JPO_TP_AB_01", 3500);
		// Exact list: this transition makes one host call and nothing else.
		assertEquals(List.of("sendNotification [vigilancia@ops.example] Trabajo Planificado | Se ha pasado desde Trabajo Planificado a Abierto el ticket : 3500"),
				HostServices.CALLS);
	}

	@Test
	void sincronizacionHgp() throws Exception {
		// The expected beneficiary differs from the one INRPT1_0 writes.
		INRPT1_0Test.sincronizaHgp(CLASE, 3520, "Sandetel");
	}

	@Test
	void comprobacionesEstandar() throws Exception {
		// FHFI is this class's provider exit; unlike INRPT1_0Test, there is no extra SD_CIERRE
		// Severidad check.
		INRPT1_0Test.comprobaciones(CLASE, 3530, "FHFI");
	}
}
