/*
 * Runs the hooks of the PEIPO1_1 class through Runner. Each test uses its own incident ids between
 * 6500 and 6512. Most tests hand this class's name, and the catalogue field names it uses, to the
 * shared helpers in PEIPO1_0Test. The tests with their own asserts check three things: the
 * provider classification comes back as CPD and locked; a warning is left when the component or
 * the request is missing; and the closing check reads the component from the saved incident.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.PEIPO1_0Test.run;
import static es.pelvovio.servicedesk.external.PEIPO1_0Test.valor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Runner;

/**
 * Trabajos de PEIPO1_1 tal como los llama el anfitrión (stubs.Runner), sobre
 * data-requests-peipo.sql (incidencias 6500-6599): la petición es "Catálogo de peticiones -
 * Subclasificación" y el componente el guardado en la incidencia.
 */
class PEIPO1_1Test {

	private static final String CLASE = "PEIPO1_1";
	private static final String SUBCLASIFICACION = "Catálogo de peticiones - Subclasificación";
	private static final String CATEGORIA = "Categoría de petición";

	@BeforeEach
	void limpiar() {
		// Clears what Runner kept from earlier runs, so the results and recorded calls of one test
		// cannot show up in the next.
		Runner.reset();
	}

	@Test
	void formularioDeRegistro() throws Exception {
		PEIPO1_0Test.formularioRegistro(CLASE, 6500, 6501);
		Runner.Result r = run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 6500, "Clasificación Proveedor=");
		assertEquals("CPD", valor(r, "Clasificación Proveedor"));
		assertTrue(r.field("Clasificación Proveedor").isDisabled());
	}

	@Test
	void guardarRegistroConUnaPeticion() throws Exception {
		PEIPO1_0Test.guardarRegistro(CLASE, 6502, 6503, SUBCLASIFICACION);
	}

	@Test
	void clasificacionDesdeElCatalogo() throws Exception {
		PEIPO1_0Test.clasificacion(CLASE, 6504, CATEGORIA);
		assertEquals("CPD", valor(run(CLASE, "getParameters", "FFT1", 6504, "Clasificación Proveedor="), "Clasificación Proveedor"));
	}

	@Test
	void clasificacionSinComponenteOSinPeticionDejaAviso() throws Exception {
		Runner.Result r = run(CLASE, "getParameters", "FFT1", 6505);
		// Incident 6505 has no component or request, so the hook returns one field only: the
		// warning goes into Fecha Resolucion and Prioridad gets no value.
		assertEquals(1, r.fields.size());
		assertTrue(((String) valor(r, "Fecha Resolucion")).startsWith("POR FAVOR CLASIFIQUE EL TIQUE E INDIQUE EL COMPONENTE"));
		assertEquals(null, valor(r, "Prioridad"));
		// Incident 6506 takes the other path, where the warning asks for the additional data task
		// instead.
		r = run(CLASE, "getParameters", "FFT1", 6506);
		assertTrue(((String) valor(r, "Fecha Resolucion")).startsWith("POR FAVOR RELLENE LA TAREA DE DATOS ADICIONALES"));
	}

	@Test
	void guardaDeFFT1() throws Exception {
		PEIPO1_0Test.guardaFFT1(CLASE, 6507, CATEGORIA);
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		PEIPO1_0Test.comprobaciones(CLASE, 6508, SUBCLASIFICACION);
		// El componente se lee del tique guardado: sin él, el cierre se rechaza.
		Runner.Result r = run(CLASE, "preTransaction", "SD_CIERRE", 6509);
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Los campos Servicio y Severidad no pueden estar vacíos"));
	}

	@Test
	void smsDeEscalado() throws Exception {
		PEIPO1_0Test.smsEscalado(CLASE, "IN_BPI_AB_DP_1", 6510);
	}

	@Test
	void correoDeInformacionPendiente() throws Exception {
		PEIPO1_0Test.correoPendiente(CLASE, "IN_BPI_R1_PI_1", 6511);
	}

	@Test
	void smsManuales() throws Exception {
		PEIPO1_0Test.smsManual(CLASE, 6512);
	}
}
