/*
 * Tests UtilidadesPortales directly, without stubs.Runner: the priority matrix of criticality by
 * severity and the per-incident date file.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Matriz de prioridad y fichero de fecha por incidencia de UtilidadesPortales.
 */
class UtilidadesPortalesTest {

	/**
	 * Each row is criticality, severity and expected priority; for example, Baja with Alta gives
	 * Media. Case is ignored, and an unknown severity gives an empty string.
	 */
	@Test
	void calculaLaPrioridadDeCriticidadYSeveridad() {
		String[][] casos = {
				{"Alta", "Alta", "Alta"}, {"Alta", "Media", "Media"}, {"Alta", "Baja", "Baja"},
				{"Media", "Alta", "Alta"}, {"Media", "Media", "Media"}, {"Media", "Baja", "Baja"},
				{"Baja", "Alta", "Media"}, {"Baja", "Media", "Baja"}, {"baja", "BAJA", "Baja"},
				{"Alta", "Urgente", ""}};
		for (String[] caso : casos) {
			assertEquals(caso[2], UtilidadesPortales.calculaPrioridad(caso[0], caso[1]), caso[0] + "/" + caso[1]);
		}
	}

	/**
	 * A missing file reads as empty. Two writes leave a single line, so writing replaces the file
	 * rather than appending, and the text ends with the current year as Date.toString does. The
	 * file is deleted again afterwards.
	 */
	@Test
	void escribeYLeeLaFechaDeLaIncidencia() throws Exception {
		long id = 990001L;
		File fichero = new File(ConfiguracionPortales.getPropiedades().getProperty("ruta") + id);
		fichero.delete();
		assertEquals("", UtilidadesPortales.leerFecha(id));
		UtilidadesPortales.escribirFecha(id);
		UtilidadesPortales.escribirFecha(id);
		String fecha = UtilidadesPortales.leerFecha(id);
		assertEquals(List.of(fecha), Files.readAllLines(fichero.toPath()));
		assertTrue(fecha.endsWith(" " + Year.now()), fecha);
		fichero.delete();
	}
}
