/*
 * Runs the shared INEPO1_0Test checks against INPPO1_0 on tickets 3101 to 3104. Only the task and
 * transition codes differ from INEPO1_0, as do a few cases where the two classes behave
 * differently: the classification task, which SMS transition escalates, and the spacing of one
 * message. The helpers are pulled in by static import, so a change to one of them affects both
 * test classes.
 */
package es.pelvovio.servicedesk.external;

import static es.pelvovio.servicedesk.external.INEPO1_0Test.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Runner;
import stubs.SmsGateway;

/**
 * Trabajos de INPPO1_0 a través del runner, sobre los tiques 3101-3104 de data-incidents-inepo.sql
 * (3101 sin clasificar, 3102 clasificado Alta/Alta, 3103 sin componente, 3104 "Sin Componentes"),
 * con las comprobaciones de INEPO1_0Test para lo que ambas clases hacen igual.
 */
class INPPO1_0Test {

	/**
	 * Every helper receives this name and hands it to Runner.run, which picks the class to execute
	 * from it.
	 */
	private static final String CLASE = "INPPO1_0";

	@BeforeEach
	void limpiar() {
		// Needed here as well, because the static helpers rely on empty HostServices and
		// SmsGateway records at the start of each test.
		Runner.reset();
	}

	@Test
	void formularioDeRegistro() throws Exception {
		registro(CLASE, 3101, 3103);
	}

	@Test
	void sinComponentesNoCierraElRegistro() throws Exception {
		sinComponentes(CLASE, 3104, 3103);
	}

	@Test
	void clasificacionF1T1() throws Exception {
		Runner.Result r = clasificacion(CLASE, "F1T1", 3101);
		// La fecha del proveedor se calcula al pasar a proveedor (FFT1/FGT1), no aquí.
		assertFalse(r.fields.contains(r.field(PROV)) || r.fields.contains(r.field("Clasificación Proveedor")));
	}

	@Test
	void clasificacionF1T1FueraDeAlta() throws Exception {
		clasificacionMedia(CLASE, "F1T1", 3101);
	}

	@Test
	void clasificacionF1T1SinComponente() throws Exception {
		clasificacionSinComponente(CLASE, "F1T1", 3103);
	}

	@Test
	void guardadoF1T1() throws Exception {
		guardado(CLASE, "F1T1", 3102);
	}

	@Test
	void fechaProveedorFGT1() throws Exception {
		// The provider task in this class is FGT1, the same as in INEPO1_0, so the provider date
		// is checked with the same expectations.
		fechaProveedor(CLASE, "FGT1", 3102);
		fechaProveedorFijada(CLASE, "FGT1", 3102);
	}

	@Test
	void comprobacionesDeTransicion() throws Exception {
		recategorizado(CLASE, 3101);
		proveedor(CLASE, 3101);
		// Unlike INEPO1_0, this class uses a single space before "para" in the message.
		categorizacion(CLASE, 3101, "Debe incluir un dato válido en el campo : 'Categorización Resolucion' para poder realizar esta transición");
	}

	@Test
	void datosDelServicio() throws Exception {
		datosServicio(CLASE, 3102, 3103);
	}

	@Test
	void smsDeEscalado() throws Exception {
		// Here F1F6 is the escalation transition, where INEPO1_0 uses FFFH.
		sms(CLASE, "F1F6", 3102);
	}

	@Test
	void smsDeEscaladoReglas() throws Exception {
		smsReglas(CLASE, "F1F6", 3102);
		Runner.reset();
		// For this class, FFFH sends no SMS, which is the reverse of INEPO1_0.
		run(CLASE, "postTransaction", "FFFH", 3102, "SMS Enviado", "NO-Alta-Alta-0", "Severidad", "Alta");
		assertEquals(0, SmsGateway.RECEIVED.size());
	}

	@Test
	void correoPendienteDeInformacion() throws Exception {
		pendiente(CLASE, 3102);
	}
}
