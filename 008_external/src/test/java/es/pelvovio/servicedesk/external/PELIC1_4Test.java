/*
 * Tests the PELIC1_4 plug-in through stubs.Runner on the same incidents as PELIC1_0Test. Its
 * review form has no component list, shows the stored code and makes the implementation date
 * mandatory. A ticket without a component gets only the Encomienda field, which holds a prompt.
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

import stubs.Runner;

class PELIC1_4Test {

	private static final String CLASE = PELIC1_4.class.getName();
	private static final String CODIGO = "Código Interno Componente de Servicio";

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	@Test
	void revisionF1T1DelComponenteDelTique() throws Exception {
		Runner.Result r = Runner.run(CLASE, "getParameters", "PE_LIC_F1T1", 2012, Map.of());
		assertEquals(List.of("RFC Asociada", "Nuevo componente", CODIGO, "Encomienda", "RESULTADO DE LA IMPLEMENTACION", "Implementado",
				"MARCHA ATRÁS", "Ha habido que utilizar el proceso de marcha atrás", "Fecha Implementación del cambio"),
				r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertEquals("GDOC-02", r.field(CODIGO).getValue());
		assertTrue(r.field("Fecha Implementación del cambio").isMandatory());

		// 2013 has no component, so the single returned field carries the classification prompt as
		// its value.
		r = Runner.run(CLASE, "getParameters", "PE_LIC_F1T1", 2013, Map.of());
		assertEquals(List.of("Encomienda"), r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertEquals("POR FAVOR CLASIFIQUE EL TIQUE Y SELECCIONE EL COMPONENTE DEL SERVICIO", r.field("Encomienda").getValue());
	}

	/**
	 * Same closing-state rule as PELIC1_0: 2012 is refused and 2013 passes.
	 */
	@Test
	void resolucionSinEstadoDeCierre() throws Exception {
		Runner.Result r = Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2012, Map.of());
		assertFalse(r.accepted);
		assertTrue(r.outputText.contains("'Estado de Cierre'"));
		assertTrue(Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2013, Map.of()).accepted);
	}

	/**
	 * Only the stored code GDOC-02 can be saved.
	 */
	@Test
	void guardarF1T1ConCodigoCambiado() throws Exception {
		assertFalse(Runner.run(CLASE, "saveTask", "PE_LIC_F1T1", 2012, Map.of(CODIGO, "PCIU-01")).accepted);
		assertTrue(Runner.run(CLASE, "saveTask", "PE_LIC_F1T1", 2012, Map.of(CODIGO, "GDOC-02")).accepted);
	}
}
