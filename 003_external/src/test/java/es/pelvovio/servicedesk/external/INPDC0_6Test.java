/*
 * Runs INPDC0_6 through the stub host runner and checks what its getParameters hook shows on the
 * F1T1 form. For ticket 1001 the five centre fields appear in a fixed order and are all read-only.
 * For ticket 1002 no field is listed, and the "Entidad titular" field holds a prompt text instead.
 * The last test only checks that PpalIncremento.main returns without throwing.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.pelvovio.servicedesk.external.test.PpalIncremento;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import stubs.Runner;

class INPDC0_6Test {

	@Test
	void f1t1ShowsTheCentreDataReadOnly() throws Exception {
		Runner.Result r = Runner.run("INPDC0_6", "getParameters", "F1T1", 1001, Collections.<String, String>emptyMap());
		StringBuilder shown = new StringBuilder();
		for (DataTaskField d : r.fields) {
			assertTrue(d.isDisabled());
			shown.append(d.getName()).append('=').append(d.getValue()).append(';');
		}
		assertEquals("Centro=C-0417;Entidad titular=Fundación Acacias;Número de registro de centro=REG-2231;"
				+ "Email=acacias@centros.pelvovio.es;Teléfono=954000111;", shown.toString());
	}

	@Test
	void f1t1WithoutCentrePromptsAndShowsNothing() throws Exception {
		Runner.Result r = Runner.run("INPDC0_6", "getParameters", "F1T1", 1002, Collections.<String, String>emptyMap());
		assertTrue(r.fields.isEmpty());
		assertEquals("CLASIFIQUE EL TIQUE E INDIQUE EL CENTRO DEL TIQUE", r.field("Entidad titular").getValue());
	}

	@Test
	void ppalIncrementoBuildsThePlugInAndEnds() throws Exception {
		PpalIncremento.main(new String[0]);
	}
}
