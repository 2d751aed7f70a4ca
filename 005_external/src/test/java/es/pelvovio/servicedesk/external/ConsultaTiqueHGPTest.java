/*
 * Checks how incident numbers are linked to HGP ticket ids in NAOS_HGP. A row is inserted directly
 * through JDBC, and then ConsultaTiqueHGP stores a second id for the same incident. The lookup is
 * expected to return the newer id, and 0 for an incident that has no row.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.Database;

/**
 * Relacion incidencia - tique HGP en NAOS_HGP.
 */
class ConsultaTiqueHGPTest {

	@BeforeAll
	static void abrir() throws Exception {
		// Opens and closes one connection before any test, so that whatever Database.open prepares
		// is ready before the insert below.
		Database.open().close();
	}

	@Test
	void guardaElIdYDevuelveElMasReciente() throws Exception {
		try (Connection conexion = Database.open();
				PreparedStatement ps = conexion.prepareStatement("INSERT INTO NAOS_HGP (ID_NAOSHGP,ID_NAOS,ID_HGP,FECHA,TIPO) VALUES (SQ_HGP.NEXTVAL, ?, ?, ?, 'REDMINE')")) {
			ps.setString(1, "990001");
			ps.setString(2, "41");
			// The seeded row carries an early timestamp, so the id that insertarIdHGP stores
			// afterwards is the more recent one, and the lookup must return 42 rather than 41.
			ps.setTimestamp(3, Timestamp.valueOf("2020-01-01 00:00:00"));
			ps.executeUpdate();
		}
		ConsultaTiqueHGP consulta = new ConsultaTiqueHGP();
		assertEquals("OK", consulta.insertarIdHGP("990001", "42"));
		assertEquals(42L, consulta.ExisteTiqueHGP(990001L));
		// An incident with no linked row yields 0, not null and not an exception.
		assertEquals(0L, consulta.ExisteTiqueHGP(990002L));
	}
}
