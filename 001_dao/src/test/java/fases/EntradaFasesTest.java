/*
 * Counts a ticket's entries into each phase through EntradaFases, which takes and frees its own
 * connection on every call.
 */
package fases;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntradaFasesTest {

	@BeforeAll
	static void abrir() throws Exception {
		// The connection is opened and closed at once, because EntradaFases gets its own
		// connection from DB.
		stubs.Database.open().close();
	}

	@Test
	void entradasEnCadaFase() {
		// 5001 (data-phases.sql): F1 -> F5 -> F6 -> F5 -> F6 -> FA
		EntradaFases entradas = new EntradaFases();
		assertEquals(List.of(2, 1, 2), List.of(entradas.numeroEntradasEvaluacion(5001L), entradas.numeroEntradasImplementacion(5001L), entradas.numeroEntradasAprobacion(5001L)));
	}
}
