/*
 * Drives PECTJ1_0 through the stub runner, which is reset before each test. On PE_F1T1 for ticket
 * 2001 the form lists eight fields with Severidad first and mandatory. The component's code,
 * assignment and criticality are filled in, and the criticality is locked. The PE_F8T1 form for
 * 2002 shows no fields. The resolution transition is refused for 2001 with an exact message and
 * accepted for 2002.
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

class PECTJ1_0Test {

	private static final String CLASE = PECTJ1_0.class.getName();

	@BeforeEach
	void limpiar() {
		Runner.reset();
	}

	@Test
	void formularioConLosDatosDelComponente() throws Exception {
		Runner.Result r = Runner.run(CLASE, "getParameters", "PE_F1T1", 2001, Map.of());
		assertEquals(List.of("Severidad", "Código Interno Componente de Servicio", "Encomienda", "Criticidad", "Impide Operar",
				"Version Aplicacion", "Afecta Seguridad", "Categorización Resolucion"),
				r.fields.stream().map(d -> d.getName()).collect(Collectors.toList()));
		assertTrue(r.field("Severidad").isMandatory());
		assertEquals("PCIU-01", r.field("Código Interno Componente de Servicio").getValue());
		assertEquals("ENC-2026-014", r.field("Encomienda").getValue());
		assertEquals("Alta", r.field("Criticidad").getValue());
		assertTrue(r.field("Criticidad").isDisabled());
		// Compared with an empty list, so any field shown on this form fails the test.
		assertEquals(List.of(), Runner.run(CLASE, "getParameters", "PE_F8T1", 2002, Map.of()).fields);
	}

	@Test
	void resolucionSinCategorizacion() throws Exception {
		Runner.Result r = Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2001, Map.of());
		assertFalse(r.accepted);
		// The whole message is compared, so a change in wording or punctuation fails here, unlike
		// INCTJ1_0Test, which only looks for the field name.
		assertEquals("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición", r.outputText);
		assertTrue(Runner.run(CLASE, "preTransaction", "SDK_WFGEN_FRESOLUCION", 2002, Map.of()).accepted);
	}
}
