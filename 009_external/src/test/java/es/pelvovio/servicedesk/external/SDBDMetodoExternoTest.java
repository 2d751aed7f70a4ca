package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.Database;

class SDBDMetodoExternoTest {

	@BeforeAll
	static void database() throws Exception {
		// Opening once loads the schema and sample rows when SDK_INCIDENT is missing; the tests
		// need only that data, so the connection is closed at once.
		Database.open().close();
	}

	@Test
	void loadsAnIncidentWithItsContactUser() {
		SDBDCargaIncidencia i = SDBDMetodoExterno.getDataIncident(1001L);
		assertEquals("1001 Alta de centro|Datos del centro|ucontacto@pelvovio.es|opetec|ucontacto|Soporte Aplicaciones|2026-12-14|09:30:00",
				i.getIncidentId() + " " + i.getTitle() + "|" + i.getDescription() + "|" + i.getEmail() + "|" + i.getUserCreator() + "|"
						+ i.getUserContact() + "|" + i.getProcedure() + "|" + i.getFechaCreacion() + "|" + i.getHoraCreacion());
	}

	@Test
	void withoutContactUserTheCreatorIsTheContact() {
		// Expects the creator's user id twice, so getUserContact must return the creator for
		// incident 1003.
		SDBDCargaIncidencia i = SDBDMetodoExterno.getDataIncident(1003L);
		assertEquals("opetec opetec", i.getUserCreator() + " " + i.getUserContact());
	}
}
