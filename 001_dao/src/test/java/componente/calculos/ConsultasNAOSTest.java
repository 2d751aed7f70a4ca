/*
 * Checks ConsultasNAOS against a single Connection that is opened once before all tests and closed
 * once after them. The Long forms first resolve the ticket's component, while the String forms
 * query the component name directly.
 */
package componente.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import componente.dao.Componente;

import java.sql.Connection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConsultasNAOSTest {

	private static Connection conexion;
	private final ConsultasNAOS consultas = new ConsultasNAOS();

	@BeforeAll
	static void abrir() throws Exception {
		conexion = stubs.Database.open();
	}

	@AfterAll
	static void cerrar() throws Exception {
		conexion.close();
	}

	@Test
	void formaLongPasaPorElComponenteDelTique() throws Exception {
		assertEquals("Portal Ciudadano", consultas.componenteTique(2001L, conexion));
		assertEquals("Alta", consultas.criticidad(2001L, conexion));
		assertEquals("PCIU-01", consultas.componentesServicio(2001L, conexion));
		assertEquals("ENC-2026-014", consultas.encomiendaServicio(2001L, conexion));
		assertEquals("24x7", consultas.horarioComponente(2001L, conexion));
		assertEquals("600100200-600100201", consultas.telefonoComponente(2001L, conexion));
		assertEquals("urfc;ucomp", consultas.emailsRFC(2001L, conexion));
		assertEquals("upir", consultas.emailsPIR(2001L, conexion));
		assertEquals("Media", consultas.criticidad("Gestor Documental", conexion));
		// ConsultasNAOS leaves the connection open for the caller to free, and the later tests
		// rely on it staying open.
		assertFalse(conexion.isClosed());
	}

	@Test
	void vacioCuandoNoHayNada() {
		assertEquals("", consultas.componenteTique(2002L, conexion));
		assertEquals("", consultas.criticidad(2002L, conexion));
		assertEquals("", consultas.encomiendaServicio("Gestor Documental", conexion));
		assertEquals("", consultas.componentesServicio("Registro Antiguo", conexion));
		assertEquals("", consultas.criticidad("No existe", conexion));
		// The cast selects the Long overload, and a null ticket makes componenteTique return "",
		// so atributo returns "" without running a query.
		assertEquals("", consultas.componentesServicio((Long) null, conexion));
	}

	@Test
	void componentesDelServicioQueVeElUsuario() {
		List<Componente> lista = consultas.obtenerComponentesDeServicio(2010L, "ucomp", conexion);
		// The order follows the CI id, because the query sorts by ID_CI and the LinkedHashMap
		// keeps insertion order.
		assertEquals(List.of("Portal Ciudadano", "Gestor Documental"), lista.stream().map(Componente::getNombre).collect(Collectors.toList()));
		Componente gestor = lista.get(1);
		assertEquals("Media 12x5 955200300", gestor.getCriticidad() + " " + gestor.getHorario() + " " + gestor.getTelefonos());
		assertEquals(List.of("Intranet Empleados"), consultas.obtenerComponentesDeServicio(2010L, "urfc", conexion).stream().map(Componente::getNombre).collect(Collectors.toList()));
		// Both an unmatched user and a ticket with no components give an empty list rather than
		// null.
		assertEquals(0, consultas.obtenerComponentesDeServicio(2011L, "usincomp", conexion).size());
		assertEquals(0, consultas.obtenerComponentesDeServicio(2999L, "ucomp", conexion).size());
	}
}
