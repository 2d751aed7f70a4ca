/*
 * Exercises the criticidad x severidad matrix for a component of criticidad Baja, and checks the
 * SMS rule, which needs Alta on both sides.
 */
package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import componente.calculos.ConsultasNAOS;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalculaPrioridadTicketTest {

	@BeforeAll
	static void abrir() throws Exception {
		// The connection is opened and closed at once, because CalculaPrioridadTicket reads
		// through its own DB connection.
		stubs.Database.open().close();
	}

	@Test
	void filaBajaDeLaMatriz() throws Exception {
		// "Intranet Empleados" (data-components.sql): criticidad Baja, horario 12x5
		CalculaPrioridadTicket alta = new CalculaPrioridadTicket("Intranet Empleados", "TIRPORTV01", "Alta");
		try (Connection conexion = stubs.Database.open()) {
			// The value computed in the constructor matches a direct ConsultasNAOS lookup made on
			// a fresh connection.
			assertEquals(new ConsultasNAOS().criticidad("Intranet Empleados", conexion), alta.obtieneCriticidad());
		}
		assertEquals("Baja", alta.obtieneCriticidad());
		assertEquals("12x5", alta.obtieneHorario());
		// Criticidad Baja is the last row of the matrix, so severidad Alta gives Media, and media
		// (in any case) and Baja both give Baja.
		assertEquals("Media", alta.obtienePrioridad());
		assertEquals("Baja", new CalculaPrioridadTicket("Intranet Empleados", "TIRPORTV01", "media").obtienePrioridad());
		assertEquals("Baja", new CalculaPrioridadTicket("Intranet Empleados", "TIRPORTV01", "Baja").obtienePrioridad());
		// sin componente o sin severidad: todo vacío
		CalculaPrioridadTicket nulo = new CalculaPrioridadTicket(null, null, null);
		// A null component skips the query, which leaves criticidad and horario as "", and a null
		// severidad makes obtienePrioridad return "".
		assertEquals("", nulo.obtieneCriticidad() + nulo.obtieneHorario() + nulo.obtienePrioridad());
	}

	@Test
	void smsSoloParaAltaAlta() {
		assertTrue(CalculaEnvioSMSTicket.calculaEnviarSMS("Alta", "alta", "Incidencia"));
		assertFalse(CalculaEnvioSMSTicket.calculaEnviarSMS("Alta", "Media", "Incidencia"));
		// Null inputs make equalsIgnoreCase return false without throwing.
		assertFalse(CalculaEnvioSMSTicket.calculaEnviarSMS(null, null, null));
	}
}
