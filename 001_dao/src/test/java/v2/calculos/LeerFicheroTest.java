/*
 * Checks that LeerFichero reads the whole request catalogue and the per-group lists, and that it
 * reports a missing data file. The total from devolverTodasPeticiones must equal the sum of the
 * eight group lists, and none of those lists may be empty. The first MantenimientoCPD request must
 * carry a fixed set of six field values. The context class loader is then swapped for one that
 * sees the temporary folder, where a settings file points to an absent file, and the original
 * loader is put back afterwards.
 */
package v2.calculos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import v2.dao.Peticion;

class LeerFicheroTest {

	@Test
	void catalogoEnteroPorGrupoYSinFichero(@TempDir Path carpeta) throws Exception {
		List<Peticion> todas = new LeerFichero().devolverTodasPeticiones();
		int suma = 0;
		// The eight groups together must cover every request exactly once: a request in no group,
		// or in two, makes the sum differ from the total.
		for (String grupo : List.of("ProyectosTI", "PlanificacionTecnologica", "MantenimientoCPD", "GestionComun", "GestionSist", "GestionBBDD", "GestionApli", "GestionServiciosResp")) {
			List<Peticion> lineas = new LeerFichero().devolverLineasPeticiones(grupo);
			assertFalse(lineas.isEmpty(), grupo);
			suma += lineas.size();
		}
		assertEquals(todas.size(), suma);
		Peticion parada = new LeerFichero().devolverLineasPeticiones("MantenimientoCPD").get(0);
		assertEquals(List.of("Parada programada de CPD", "Alta", "Trabajo Programado", "Alta", "Mantenimiento de CPD", "CPD-01"),
				List.of(parada.getNombre(), parada.getPrioridad(), parada.getTipoPeticion(), parada.getPrioridadInterna(), parada.getClasificacion(), parada.getCodigoPeticion()));

		// un ajuste que apunta a un fichero que no existe
		Path ajuste = carpeta.resolve("ServiceDeskCore/ext/ext_peticiones/peticiones.properties");
		Files.createDirectories(ajuste.getParent());
		Files.writeString(ajuste, "fichero.peticiones=" + carpeta.resolve("no-existe.txt"));
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		// With a null parent the loader asks only the bootstrap loader before the folder, so the
		// settings resource comes from the folder.
		try (URLClassLoader soloAjuste = new URLClassLoader(new URL[] { carpeta.toUri().toURL() }, null)) {
			Thread.currentThread().setContextClassLoader(soloAjuste);
			// The error message must name the missing path, so the configured value really reached
			// the file open.
			FileNotFoundException e = assertThrows(FileNotFoundException.class, () -> new LeerFichero().devolverTodasPeticiones());
			assertTrue(e.getMessage().contains("no-existe.txt"), e.getMessage());
		} finally {
			// Restored in finally so that a failed assertion does not leave the temporary loader
			// in place for later tests on this thread.
			Thread.currentThread().setContextClassLoader(original);
		}
	}
}
