/*
 * Builds and checks the task form for incidents whose task name contains "F1T1", using the
 * inherited incidentParams list, incidentId and setOutputText. getParameters looks up the
 * incident's service component through ConsultasNAOS on a DB connection. If one is found, it
 * returns a fixed sequence of named fields, some made mandatory or read-only, with the component
 * code and the encomienda filled in; if not, it returns only a read-only prompt. preTransaction
 * blocks the SDK_WFGEN_FRESOLUCION transition while "Estado de Cierre" is null. saveTask rejects a
 * save when the component code stored on the incident differs from a freshly queried one.
 */
package es.pelvovio.servicedesk.external;

import componente.calculos.ConsultasNAOS;

import es.pelvovio.naos.core.ext.dextplus.util.DB;
import es.pelvovio.servicedesk.external.type.DataTaskField;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* EXTERNA */
public class PELIC1_4 extends DataTaskExternalPlus {
	private static Log log = LogFactory.getLog(PELIC1_4.class);

	/**
	 * Returns an empty list for any task whose name lacks "F1T1". The returned list holds the same
	 * DataTaskField objects as incidentParams, so setting mandatory, disabled or a value also
	 * changes the incident's own fields. Fields appear in the order of the loops below, not their
	 * order in incidentParams. Each loop scans the whole list, so every field sharing a matched
	 * name is added.
	 */
	public List<DataTaskField> getParameters(String TAREA) {
		log.info("Entramos en el PRETAREA: " + TAREA);
		// La lista que devolvemos
		List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();
		log.info("Entramos en el PRETAREA: " + TAREA);
		if (TAREA.contains("F1T1")) {

			String COMPONENTE = "";

			DB db = null;
			Connection conexion = null;

			db = new DB();

			try {

				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				COMPONENTE = consultaNAOS.componenteTique(this.incidentId, conexion);
				if ((COMPONENTE == null) || COMPONENTE.equals(""))
					COMPONENTE = "NULO";
			} catch (Exception e) {
				log.error("Error en getParameters", e);
				COMPONENTE = "NULO";
			} finally {
				// Runs whether or not the lookup threw, so the connection is handed back on both
				// paths.
				db.freeConnection(conexion);

			}
			log.info("Componente del Servicio: " + COMPONENTE);

			log.info("NAOSLOG : Entramos en la tarea: " + TAREA);
			// An empty or null component becomes "NULO", and so does a failed lookup; the full
			// form is then not built.
			if (!COMPONENTE.equalsIgnoreCase("NULO")) {

				// RFC Asociada
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("RFC Asociada")) {
						LISTA_PARAM.add(d);
					}
				}

				// Nuevo Componente
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("Nuevo componente")) {
						d.setMandatory(true);
						// Overwrites any earlier answer with "No" each time the form is built for
						// this task.
						d.setValue("No");
						LISTA_PARAM.add(d);
					}
				}

				// If the lookups below fail, the read-only fields keep the values they already
				// hold.
				String ENCOMIENDA = "";
				String codigoComponente = "";
				// Becomes true only when both queries below return without an exception, so a
				// half-finished lookup never writes an empty string into the read-only fields.
				boolean consultasCompletas = false;

				db = null;
				conexion = null;

				db = new DB();

				try {

					conexion = db.getConnection();

					ConsultasNAOS consultaNAOS = new ConsultasNAOS();

					ENCOMIENDA = consultaNAOS.encomiendaServicio(this.getIncidentId(), conexion);

					conexion = db.getConnection();

					codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
					consultasCompletas = true;

				} catch (Exception e) {
					log.error("Error en getParameters", e);
				} finally {
					db.freeConnection(conexion);

				}

				// COdigo del Componente de Servicio
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("Código Interno Componente de Servicio")) {
						// When a query failed, the field is still added and locked, but keeps
						// whatever value it held before.
						if (consultasCompletas) {
							d.setValue(codigoComponente);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// ENCOMIENDA
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("Encomienda")) {
						if (consultasCompletas) {
							d.setValue(ENCOMIENDA);
						}
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES RESULTADO DE LA IMPLEMENTACION
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("RESULTADO DE LA IMPLEMENTACION")) {
						// The upper-case fields are all added disabled and placed just before the
						// editable fields that follow them, so they can only be read.
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Implementacion
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Implementado")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}

				// Motivos de no implementación
				for (DataTaskField d : incidentParams) {

					// Optional, unlike "Implementado" above, which is mandatory.
					if (d.getName().equals("Caso de no haberse implementado o implementación parcial indicar los motivos")) {
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES RECURSOS UTILIZADOS
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("RECURSOS UTILIZADOS")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Recursos
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Recursos Utilizados")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Comentarios a los recursos utilizados")) {
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES CUMPLIMIENTO DE PLAZOS
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("CUMPLIMIENTO DE PLAZOS")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Plazos
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Cumplimiento de plazos")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Comentarios a cumplimiento de plazos")) {
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES CONSECUENCIAS NO PREVISTAS
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("CONSECUENCIAS NO PREVISTAS")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Consecuencias
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Ha habido consecuencias no previstas tras la implementación del cambio")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Indicar cuáles")) {
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES MARCHA ATRÁS
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("MARCHA ATRÁS")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Marcha
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Ha habido que utilizar el proceso de marcha atrás")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}

				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Indicar motivos")) {
						LISTA_PARAM.add(d);
					}
				}

				// ACLARACIONES OTROS ASPECTOS O COMENTARIOS
				for (DataTaskField d : incidentParams) {
					if (d.getName().equals("OTROS ASPECTOS O COMENTARIOS")) {
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

				// Logs
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Se han realizado las actividades necesarias para incluir los logs en SADLOG y la Configuración de SADLOG para el envío al ANDC")) {
						LISTA_PARAM.add(d);
					}
				}
				// Otros
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Otros")) {
						LISTA_PARAM.add(d);
					}
				}

				// Fecha de Implementacion de Cambio

				for (DataTaskField d : incidentParams) {

					// Mandatory, like "Implementado" and the other answer fields that follow a
					// locked upper-case field.
					if (d.getName().equals("Fecha Implementación del cambio")) {
						d.setMandatory(true);
						LISTA_PARAM.add(d);
					}
				}

				// RESTO DE CUESTIONES
				for (DataTaskField d : incidentParams) {

					if (d.getName().equals("Otros aspectos y/o comentarios")) {
						LISTA_PARAM.add(d);
					}
				}

			} else {

				// ENCOMIENDA ---> A NULO
				for (DataTaskField d : incidentParams) {

					// Without a component, this is the only field returned. It is locked and
					// carries a prompt asking the user to classify the ticket and choose the
					// component.
					if (d.getName().equals("Encomienda")) {
						d.setValue("POR FAVOR CLASIFIQUE EL TIQUE Y SELECCIONE EL COMPONENTE DEL SERVICIO");
						d.setDisabled(true);
						LISTA_PARAM.add(d);
					}
				}

			}
		}

		log.info("Final mÃ©todo PRETAREA");
		return LISTA_PARAM;
	}

	// Método postTransaction -->
	public void postTransaction(String TRANSICION) {

		// Only logs the transition and takes no other action.
		log.info("Entramos en el posttransicion: " + TRANSICION);
	}

	// Método preTransaction -->

	public boolean preTransaction(String TRANSICION) {

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + TRANSICION);
		Boolean RESULTADO = true;

		if (TRANSICION.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
			Boolean CIERRE = false;
			String ESTADO = "";

			for (DataTaskField d : incidentParams) {
				if (d.getName().equals("Estado de Cierre")) {

					// Only a null value blocks. A missing field leaves ESTADO as "", which passes.
					// Because the comparison below ignores case, a stored text of "nulo" also
					// blocks the transition.
					if (d.getValue() == null) {
						ESTADO = "NULO";
					} else {
						ESTADO = (String) d.getValue();
					}
				}
			}

			if (ESTADO.equalsIgnoreCase("NULO")) {
				CIERRE = true;
			}
			// DEVOLUCIÓN DE FINALIZADO

			if (CIERRE) {
				setOutputText("Debe incluir un dato válido en el campo : 'Estado de Cierre', para poder realizar esta transición");
				RESULTADO = false;
			}
		}

		log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> FINALIZAMOS MÉ\u0089TODO PRETRANSICIÓN");
		return RESULTADO;
	}

	// Método saveTask -->

	public boolean saveTask(String TAREA, List<DataTaskField> CAMPOS) {
		Boolean RESULTADO = true;
		log.info("Entramos en savetask: " + TAREA);

		// Variables que pueden Cambiar
		String CODIGOOLD = "";
		String CODIGONEW = "";

		String codigoComponente = "";

		// Código interno del componente guardado en el tique
		for (DataTaskField d : incidentParams) {
			if (d.getName().equals("Código Interno Componente de Servicio")) {
				if (d.getValue() == null) {
					// A null stored value becomes "NULO". The query never returns "NULO", so in
					// that case the comparison below fails and the save is refused.
					CODIGOOLD = "NULO";
				} else {
					CODIGOOLD = (String) d.getValue();
				}
			}
		}

		if (TAREA.contains("F1T1")) {

			String COMPONENTE = "";

			DB db = null;
			Connection conexion = null;

			db = new DB();

			try {

				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				// The result is only logged. It does not affect what saveTask returns. Unlike
				// getParameters, the catch below leaves COMPONENTE unchanged.
				COMPONENTE = consultaNAOS.componenteTique(this.incidentId, conexion);
				if ((COMPONENTE == null) || COMPONENTE.equals(""))
					COMPONENTE = "NULO";

			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);

			}

			log.info("Componente del Servicio: " + COMPONENTE);

			db = null;
			conexion = null;

			db = new DB();

			try {

				conexion = db.getConnection();

				ConsultasNAOS consultaNAOS = new ConsultasNAOS();

				// If this query throws, codigoComponente stays "" and is compared as the new code.
				codigoComponente = consultaNAOS.componentesServicio(this.getIncidentId(), conexion);
			} catch (Exception e) {
				log.error("Error en getParameters", e);
			} finally {
				db.freeConnection(conexion);

			}

			CODIGONEW = codigoComponente;

			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES ANTIGUOS: " + CODIGOOLD);
			log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALORES NUEVOS: " + CODIGONEW);

			// Case is ignored. For example, a stored "ab12" and a queried "AB12" pass. A stored
			// "AB12" against "" from a failed query makes the method return false. When the field
			// is absent and the query fails, both values are "" and the save goes ahead.
			if (!CODIGONEW.equalsIgnoreCase(CODIGOOLD)) {
				RESULTADO = false;

				// The message asks the user to check the data. The save is refused for this call
				// only, and nothing on the incident is changed here.
				this.setOutputText("Su Modificación implica cambios en la Prioridad,Criticidad,Componente y/o Categoria. Por favor verifique que los datos son correctos");

			}

		}

		// Tasks without "F1T1" skip the check and always return true.
		return RESULTADO;
	}

}
