/*
 * Builds the field list for tasks whose name contains F1T1, F2T1 or F8T1, but only when the
 * incident has a service component, and guards the resolution transition. getParameters first
 * resolves the component through ConsultasNAOS. It then reuses the same DB helper to fetch
 * criticality, encomienda and internal code, writing them into the matching incident fields and
 * locking them. A mandatory Severidad field leads the list. When no component is found, or the
 * first lookup throws, the list stays empty. preTransaction rejects SDK_WFGEN_FRESOLUCION while
 * the categorisation is null; postTransaction and saveTask only log.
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

/**
 * <p/>
 * Implementación de DataTaskExternalPlus que permite:
 * <p/>
 * - Mostrar en el formulario de las tareas F1T1, F2T1 y F8T1 los campos
 * del incidente cuando existe componente de servicio, rellenando sus datos.
 * <p/>
 * - Impedir la transición de resolución si no se ha indicado la categorización.
 */
public class PECTJ1_0 extends DataTaskExternalPlus {

    // Logger específico de esta clase.
    private static Log log = LogFactory.getLog(PECTJ1_0.class);


    public List<DataTaskField> getParameters(String tarea) {
        log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
        List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

        if (tarea.contains("F1T1") || tarea.contains("F2T1") || tarea.contains("F8T1")) {

            // Starts as the sentinel, so an exception in componenteTique, which skips the
            // assignment, still reads as no component and yields an empty list.
            String COMPONENTE = "NULO";
            String CRITICIDAD = "";

            DB db = null;
            Connection conexion = null;
            db = new DB();

            try {
                conexion = db.getConnection();
                ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
                if (COMPONENTE == null || COMPONENTE.equals("")) COMPONENTE = "NULO";
            } catch (Exception e) {
                log.error("Error en getParameters", e);
            } finally {
                db.freeConnection(conexion);
            }
            log.info("Componente del Servicio: " + COMPONENTE);

            // There is no else branch: without a component no fields are returned at all, unlike
            // INCTJ1_0, which still returns the locked fields.
            if (!COMPONENTE.equalsIgnoreCase("NULO")) {

                String criticidad = "";
                String encomienda = "";
                String codigoComponente = "";
                // True only once all three lookups return; any exception keeps every field's
                // current value, including fields whose own lookup succeeded.
                boolean consultaCorrecta = false;

                {
                    // Reuses the DB helper created for the component lookup instead of building a
                    // new one.
                    try {
                        conexion = db.getConnection();
                        ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                        // If a lookup fails, the fields keep the values they already hold.
                        criticidad = consultaNAOS.criticidad(COMPONENTE, conexion);
                        conexion = db.getConnection();
                        encomienda = consultaNAOS.encomiendaServicio(COMPONENTE, conexion);
                        conexion = db.getConnection();
                        codigoComponente = consultaNAOS.componentesServicio(COMPONENTE, conexion);
                        consultaCorrecta = true;
                    } catch (Exception e) {
                        log.error("Error en getParameters", e);
                    } finally {
                        db.freeConnection(conexion);
                    }
                }
                log.info("Criticidad componente: " + criticidad);
                CRITICIDAD = criticidad;
                // Severidad is the only field made mandatory, and it comes first. The loops after
                // it follow a fixed order by exact name, so the list order does not depend on
                // getIncidentParams, and a duplicated name is added twice.
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Severidad")) {
                        d.setMandatory(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Código Interno Componente de Servicio")) {
                        if (consultaCorrecta) {
                            d.setValue(codigoComponente);
                        }
                        // Locked even when the lookups failed, keeping whatever value the field
                        // already held.
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Encomienda")) {
                        if (consultaCorrecta) {
                            d.setValue(encomienda);
                        }
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Criticidad")) {
                        if (consultaCorrecta) {
                            d.setValue(CRITICIDAD);
                        }
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Impide Operar")) {
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Version Aplicacion")) {
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Afecta Seguridad")) {
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    // Kept editable because preTransaction needs a non-null value here before
                    // resolution.
                    if (d.getName().equals("Categorización Resolucion")) {
                        LISTA_PARAM.add(d);
                    }
                }
            }
        }
        return LISTA_PARAM;
    }

    @Override
    public void postTransaction(String transicion) {
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTransaction");
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> posTransaction FINALIZADO");
    }

    @Override
    public boolean preTransaction(String transicion) {
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO preTransaction");
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN LA TRANSICION: " + transicion);
        Boolean RESULTADO = true;

        // Se bloquea la transición de resolución si falta la categorización.
        if (transicion.equalsIgnoreCase("SDK_WFGEN_FRESOLUCION")) {
            Boolean CIERRE = false;
            for (DataTaskField d : this.getIncidentParams()) {
                // A null value blocks the transition. An empty string or a missing field lets it
                // through, and the message passed to setOutputText names the field to fill.
                if (d.getName().equals("Categorización Resolucion") && d.getValue() == null) {
                    CIERRE = true;
                }
            }
            if (CIERRE) {
                this.setOutputText("Debe incluir un dato válido en el campo : 'Categorización Resolucion', para poder realizar esta transición");
                RESULTADO = false;
            }
        }

        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> preTransaction FINALIZADO");
        return RESULTADO;
    }

    @Override
    public boolean saveTask(String tarea, List<DataTaskField> arg1) {
        log.info(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ENTRAMOS EN EL METODO postTarea" + tarea);
        return true;
    }

}
