/*
 * Drives HGPImpl against the stub HGP server. Each test first creates a ticket with crearTique and
 * takes its id from the returned XML. It then updates, reads or relates tickets through HGPImpl
 * and inspects the stub's stored copy. The server is started once, and the URI and access key are
 * read once from the portal configuration. Tickets therefore accumulate in the stub across tests,
 * which is why each test works only on the ids it created itself.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.pelvovio.servicedesk.external.excepciones.MyException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.HgpServer;

/**
 * HGPImpl contra el sustituto del servidor HGP (stubs.HgpServer), con los ajustes de redmine.properties.
 */
class HGPImplTest {

	/**
	 * A single shared instance serves every test, so HGPImpl must not keep per-ticket state
	 * between calls.
	 */
	private static final HGP hgp = new HGPImpl();
	private static String uri;
	private static String clave;

	@BeforeAll
	static void arrancar() {
		HgpServer.start();
		// Both settings are read after the stub has started, so that the configuration points at
		// it.
		uri = ConfiguracionPortales.getPropiedades().getProperty("redmine.uri");
		clave = ConfiguracionPortales.getPropiedades().getProperty("redmine.apiAccessKey");
	}

	/**
	 * Creates a ticket with fixed classification numbers and the given subject, then parses the id
	 * out of the creation response. A response with no id tag makes parseInt fail and the calling
	 * test error out.
	 */
	private static int crear(String asunto) throws Exception {
		StringBuilder xml = hgp.crearTique(uri, clave, 1, 1, 1, 2, 1, 1, asunto, "Descripcion", "2024-01-01", 1, "NAOS", 2, 1001, 3, "Beneficiario");
		return Integer.parseInt(hgp.ObtenerValorXml(xml, "id", null));
	}

	@Test
	void creaElTiqueYLeeSuEstado() throws Exception {
		int id = crear("Caida del servicio");
		StringBuilder info = hgp.obtenerInfoTique(uri, clave, id);
		// The third argument of ObtenerValorXml names a nested tag, so here the value is read from
		// the id inside status.
		assertEquals("1", hgp.ObtenerValorXml(info, "status", "id"));
		assertEquals("Caida del servicio", hgp.ObtenerValorXml(info, "subject", null));
		// The custom field with id 2 must hold the 1001 passed to crearTique, which checks how the
		// argument positions map to custom fields.
		assertEquals("1001", HgpServer.issue(id).get("custom_field.2"));
	}

	@Test
	void actualizaCambiaEstadoYAnadeNotas() throws Exception {
		int id = crear("Actualizar");
		hgp.actualizarTique(uri, clave, 1, id, 1, 3, 2, 1, 1, "2024-02-01", 1, "NAOS", "Reabierto", 2, 1001, 3, "Beneficiario");
		hgp.cambiarEstadoTique(uri, clave, 1, id, 5, "Cerrado");
		hgp.incorporarNotaAlTique(uri, clave, 1, id, "Nota", 2, 7);
		Map<String, String> tique = HgpServer.issue(id);
		assertEquals("2", tique.get("status"));
		assertEquals("7", tique.get("assigned_to"));
		assertEquals("2024-02-01", tique.get("start_date"));
		// Notes from the three calls are kept in call order and joined with newlines, so a call
		// that added no note, or added its note twice, changes this string.
		assertEquals("Reabierto\nCerrado\nNota", tique.get("notes"));
	}

	@Test
	void relacionaDosTiques() throws Exception {
		int padre = crear("Padre");
		int hijo = crear("Hijo");
		hgp.anadirRelacion(uri, clave, padre, hijo, "relates");
		List<String[]> relaciones = HgpServer.relations();
		// The stub appends relations, so the newest one is last; it is compared as source id,
		// target id and relation type.
		assertArrayEquals(new String[] {"" + padre, "" + hijo, "relates"}, relaciones.get(relaciones.size() - 1));
	}

	@Test
	void conClaveErroneaFallaYNoHayEstadoQueLeer() throws Exception {
		MyException e = assertThrows(MyException.class, () -> hgp.obtenerInfoTique(uri, "clave-erronea", 1));
		// A wrong key makes the stub answer 401, and the exception message must end with that
		// status code.
		assertTrue(e.getMessage().endsWith("401"), e.getMessage());
		// An empty document yields null instead of throwing, which lets callers test for a missing
		// status.
		assertNull(hgp.ObtenerValorXml(new StringBuilder(), "status", "id"));
	}

	@Test
	void eliminaEtiquetasTambienEscapadas() {
		// Each tag is replaced by one space and the entity is decoded. For example, the opening
		// paragraph tag plus "Hola " gives a leading space and then "Hola" followed by two spaces.
		assertEquals(" Hola  mundo  & co ", hgp.eliminarTags("<p>Hola <b>mundo</b> &amp; co</p>"));
		// Escaped tags are decoded first and then removed like real ones, leaving one space for
		// each.
		assertEquals(" Texto ", hgp.eliminarTags("&lt;div&gt;Texto&lt;/div&gt;"));
		// A lone '<' with no closing '>' is not a tag and is kept as it is.
		assertEquals("a < b", hgp.eliminarTags("a < b"));
		// A doubly escaped ampersand is removed entirely, leaving the two spaces around it.
		assertEquals("x  y", hgp.eliminarTags("x &amp;amp; y"));
	}
}
