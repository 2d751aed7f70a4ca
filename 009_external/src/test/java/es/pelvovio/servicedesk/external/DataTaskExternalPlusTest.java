/*
 * Tests DataTaskExternalPlus.Filtrado through a minimal subclass whose preTransaction calls it.
 * The incident id, parameters and host service are set by hand instead of through stubs.Runner.
 * Each filter run returns the host calls it caused.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.Database;
import stubs.HostServices;

class DataTaskExternalPlusTest {

	/** A plug-in that applies the filter on its transitions, as the plug-ins do. */
	static class Filtering extends DataTaskExternalPlus {
		public List<DataTaskField> getParameters(String code) {
			return null;
		}

		public boolean saveTask(String code, List<DataTaskField> fields) {
			return true;
		}

		/**
		 * Only this hook does anything. The other hooks return fixed values.
		 */
		public boolean preTransaction(String code) {
			Filtrado(code);
			return true;
		}

		public void postTransaction(String code) {
		}
	}

	@BeforeAll
	static void database() throws Exception {
		// Opens and closes a connection once, so database setup is done before any test runs
		// Filtrado.
		Database.open().close();
	}

	private static List<String> filter(String transition, String prioridad) {
		// Clears HostServices.CALLS here and returns a copy, so each result holds only that run's
		// crearFiltro calls. Prioridad is the only parameter given.
		HostServices.CALLS.clear();
		Filtering task = new Filtering();
		task.setIncidentId(1001L);
		DataTaskField field = new DataTaskField("Prioridad");
		field.setValue(prioridad);
		task.setIncidentParams(new ArrayList<DataTaskField>(Arrays.asList(field)));
		task.setIClassesExternalService(new HostServices());
		task.preTransaction(transition);
		return new ArrayList<String>(HostServices.CALLS);
	}

	/**
	 * F1FF with Alta matches one row, whose group and phase are applied by a single crearFiltro
	 * call.
	 */
	@Test
	void oneMatchingRowAppliesItsPhaseAndGroup() {
		assertEquals(Arrays.asList("crearFiltro 1001 GRP_CRITICOS FF"), filter("F1FF", "Alta"));
	}

	/**
	 * Media and Baja under F1FF, and Alta under F1FG, cause no call.
	 */
	@Test
	void noneOrSeveralMatchingRowsApplyNothing() {
		assertEquals(0, filter("F1FF", "Media").size());
		assertEquals(0, filter("F1FF", "Baja").size());
		assertEquals(0, filter("F1FG", "Alta").size());
	}
}
