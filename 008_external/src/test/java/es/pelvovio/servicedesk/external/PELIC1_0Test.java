/*
 * Runs the PELIC1_0 plug-in through stubs.Runner, with no overrides except where a save changes
 * the component code. It checks the registration list, the F1T1 review form, the resolution check
 * and the code-change refusal. Field order is asserted as a whole list, so adding or moving a
 * field breaks these tests.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.HostServices;
import stubs.Runner;

class PELIC1_0Test {

	/**
	 * Runner takes the fully qualified class name.
	 */
	private static final String CLASE = PELIC1_0.class.getName();
	private static final String CODIGO = "Código Interno Componente de Servicio";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	/**
	 * 2010's contact gets two components added in order. The run on 2011 follows without a reset,
	 * so CALLS still holding two entries proves 2011 added none, and its list is locked.
	 */
	@Test
	void registroOfreceLosComponentesDelContacto() throws Exception {
		Runner.Result r = Runner.run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 2010, Map.of());
		assertEquals(List.of("addElementToList 2010 Componentes del Servicio Portal Ciudadano",
				"addElementToList 2010 Componentes del Servicio Gestor Documental"), HostServices.CALLS);
		assertEquals(List.of("Componentes del Servicio", "Tipo de Licencia", CODIGO, "Encomienda"),
				r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertTrue(r.field("Componentes del Servicio").isMandatory());
		assertFalse(r.field("Componentes del Servicio").isDisabled());

		r = Runner.run(CLASE, "getParameters", "SDK_WFGEN_REGISTRO_DATOS", 2011, Map.of());
		assertEquals(2, HostServices.CALLS.size());
		assertTrue(r.field("Componentes del Servicio").isDisabled());
	}

	/**
	 * The review of 2012 shows its stored component code, an empty Encomienda, 'No' for new
	 * component and a locked rollback header.
	 */
	@Test
	void revisionF1T1ConCodigoYEncomienda() throws Exception {
		Runner.Result r = Runner.run(CLASE, "getParameters", "PE_LIC_F1T1", 2012, Map.of());
		assertEquals(List.of("RFC Asociada", "Componentes del Servicio", "Nuevo componente", CODIGO, "Encomienda",
				"RESULTADO DE LA IMPLEMENTACION", "Implementado", "MARCHA ATRÁS", "Ha habido que utilizar el proceso de marcha atrás",
				"Fecha Implementación del cambio"), r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertEquals("GDOC-02", r.field(CODIGO).getValue());
		assertEquals("", r.field("Encomienda").getValue());
		assertEquals("No", r.field("Nuevo componente").getValue());
		assertTrue(r.field("MARCHA ATRÁS").isDisabled());
	}

	/**
	 * 2012 has no closing state and is refused. 2013 has one and passes.
	 */
	@Test
	void resolucionSinEstadoDeCierre() throws Exception {
		Runner.Result r = Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2012, Map.of());
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Estado de Cierre'"));
		assertTrue(Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2013, Map.of()).accepted);
	}

	/**
	 * Saving a code other than the stored GDOC-02 is refused as a change of conditions. The stored
	 * code is accepted.
	 */
	@Test
	void guardarF1T1ConCodigoCambiado() throws Exception {
		Runner.Result r = Runner.run(CLASE, "saveTask", "PE_LIC_F1T1", 2012, Map.of(CODIGO, "PCIU-01"));
		assertFalse(r.accepted);
		assertTrue(r.outputText.startsWith("Su Modificación implica cambios"));
		assertTrue(Runner.run(CLASE, "saveTask", "PE_LIC_F1T1", 2012, Map.of(CODIGO, "GDOC-02")).accepted);
	}
}
