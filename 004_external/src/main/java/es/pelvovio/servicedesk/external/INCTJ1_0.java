/*
 * Builds the field list shown on incident tasks whose name contains F1T1, F2T1 or F8T1, and guards
 * the resolution transition. getParameters looks up the ticket's service component through
 * ConsultasNAOS on a DB connection. If a component is found, it fetches the component's
 * criticality, encomienda and internal code, writes them into the matching incident fields and
 * locks those fields; without a component the same fields are returned without new values. Entries
 * are taken from getIncidentParams by exact name and edited in place. preTransaction rejects
 * SDK_WFGEN_FRESOLUCION while the resolution categorisation is null; postTransaction and saveTask
 * only log.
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
 * Implementación de DataTaskExternal que permite:
 * <p/>
 * - Mostrar en el formulario de las tareas F1T1, F2T1 y F8T1 los campos
 * del incidente, rellenando los datos del componente de servicio cuando existe.
 * <p/>
 * - Impedir la transición de resolución si no se ha indicado la categorización.
 */
public class INCTJ1_0 extends DataTaskExternal {

    // Logger específico de esta clase.
    private static Log log = LogFactory.getLog(INCTJ1_0.class);

    /**
     * <p/>
     * Devuelve la lista de parámetros necesarios para lanzar
     * la actividad.
     *
     */
    public List<DataTaskField> getParameters(String tarea) {
        log.info("NAOSLOG : Entramos en PRETAREA: " + tarea);
        List<DataTaskField> LISTA_PARAM = new ArrayList<DataTaskField>();

        // Substring match, so any task name containing one of these codes gets the fields, even
        // with extra text around it; every other task gets an empty list.
        if (tarea.contains("F1T1") || tarea.contains("F2T1") || tarea.contains("F8T1")) {

            String COMPONENTE = "";
            String CRITICIDAD = "";

            DB db = null;
            Connection conexion = null;
            db = new DB();
            try {
                conexion = db.getConnection();
                ConsultasNAOS consultaNAOS = new ConsultasNAOS();
                COMPONENTE = consultaNAOS.componenteTique(this.getIncidentId(), conexion);
                // A null or empty result is folded into the sentinel "NULO", the same value the
                // catch block sets when the lookup throws, so the check below treats both as no
                // component.
                if (COMPONENTE == null || COMPONENTE.equals("")) COMPONENTE = "NULO";
            } catch (Exception e) {
                log.error("Error en getParameters", e);
                COMPONENTE = "NULO";
            } finally {
                // Released in finally so the connection is handed back even when the lookup threw.
                db.freeConnection(conexion);
            }
            log.info("Componente del Servicio: " + COMPONENTE);

            // Compared ignoring case, so a stored "nulo" in any casing also counts as no
            // component.
            if (!COMPONENTE.equalsIgnoreCase("NULO")) {

                String criticidad = "";
                String codigoComponente = "";
                String encomienda = "";
                // Set only after all three lookups return; a single exception leaves it false, so
                // none of the three fields is overwritten, even those whose own lookup succeeded.
                boolean consultaCorrecta = false;

                db = new DB();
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

                log.info("Criticidad componente: " + criticidad);
                CRITICIDAD = criticidad;

                // Each loop scans every incident field for one exact name, so the returned list
                // follows the order of these loops rather than the order of getIncidentParams. A
                // name present twice is added twice, and names not listed here never appear.
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Código Interno Componente de Servicio")) {
                        if (consultaCorrecta) {
                            d.setValue(codigoComponente);
                        }
                        // Locked even when the lookups failed, so the user sees whatever value the
                        // field already held but cannot change it.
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
                // Added editable and with its value untouched.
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
                    // Left editable because preTransaction requires a non-null value here before
                    // the resolution transition.
                    if (d.getName().equals("Categorización Resolucion")) {
                        LISTA_PARAM.add(d);
                    }
                }
            } else {

                // No component: the same seven fields in the same order and with the same locks,
                // but no lookup values are written into them.
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Código Interno Componente de Servicio")) {
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Encomienda")) {
                        d.setDisabled(true);
                        LISTA_PARAM.add(d);
                    }
                }
                for (DataTaskField d : this.getIncidentParams()) {
                    if (d.getName().equals("Criticidad")) {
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
                    if (d.getName().equals("Categorización Resolucion")) {
                        LISTA_PARAM.add(d);
                    }
                }
            }
        }
        // Empty when the task name contains none of the three codes.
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
                // Only a null value blocks; an empty string passes, and if no field has this name
                // the transition is allowed.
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
