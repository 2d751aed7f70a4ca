/*
 * Checks the time table lookup, where matching ignores case and an unknown type yields three
 * zeros.
 */
package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CalculaHorasIncrementoTicketTest {

	@Test
	void tablaPorTipoYPrioridad() {
		// The Trabajo Programado row and the Alta column give {2, 30, 2}.
		assertEquals(List.of(2, 30, 2), new CalculaHorasIncrementoTicket("trabajo programado", "ALTA", "24x7").obtieneIncremento());
		assertEquals(List.of(0, 0, 0), new CalculaHorasIncrementoTicket("Reclamación", "Alta", "12x5").obtieneIncremento());
	}
}
