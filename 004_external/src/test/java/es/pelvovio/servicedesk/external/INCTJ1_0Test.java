/*
 * Drives INCTJ1_0 through the stub runner, which is reset before each test. getParameters on both
 * IN_F2T1 and IN_F1T1 must list the same seven fields in CAMPOS order. For ticket 2001 the
 * component code and the criticality are filled in, while for ticket 2002 the code stays null and
 * locked. On the resolution transition, a missing 'Categorización Resolucion' makes the step fail
 * for 2001, and for 2002 the step passes.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.Runner;

class INCTJ1_0Test {

	private static final String CLASE = INCTJ1_0.class.getName();
	/**
	 * Compared as an ordered list, so a field that is reordered, added or dropped makes both form
	 * checks fail.
	 */
	private static final List<String> CAMPOS = List.of("Código Interno Componente de Servicio", "Encomienda", "Criticidad",
			"Impide Operar", "Version Aplicacion", "Afecta Seguridad", "Categorización Resolucion");

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	@Test
	void formularioSinSeveridadConYSinComponente() throws Exception {
		Runner.Result r = Runner.run(CLASE, "getParameters", "IN_F2T1", 2001, Map.of());
		assertEquals(CAMPOS, r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("Alta", r.field("Criticidad").getValue());

		r = Runner.run(CLASE, "getParameters", "IN_F1T1", 2002, Map.of());
		assertEquals(CAMPOS, r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertNull(r.field("Código Interno Componente de Servicio").getValue());
		assertTrue(r.field("Código Interno Componente de Servicio").isDisabled());
	}

	@Test
	void resolucionSinCategorizacion() throws Exception {
		Runner.Result r = Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2001, Map.of());
		assertFalse(r.accepted);
		// Only the quoted field name is looked for, so the rest of the rejection text may change
		// without breaking this test.
		assertTrue(r.outputText.contains("'Categorización Resolucion'"));
		assertTrue(Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2002, Map.of()).accepted);
	}
}
