/*
 * Loads one service-desk incident by id from the database inside the constructor and keeps its
 * subject, description, email, creator and contact user codes, service name and creation date and
 * time in fields that the getters return. The query is a UNION ALL of two branches: one joins the
 * contact user when the incident has one, and the other, for incidents with no contact user,
 * reports the creator's code as the contact. Only the first row read is used. If no row matches or
 * a SQLException occurs, the problem is only logged and the fields stay null.
 */
package es.pelvovio.servicedesk.external;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SDBDCargaIncidencia {
    private static Log log = LogFactory.getLog(SDBDCargaIncidencia.class);

    /**
     * Each field is assigned only in the constructor, and only after a row has been found, so it
     * is null otherwise.
     */
    private Long incidentId;
    private String title;
    private String description;
    private String email;
    private String userCreator;
    private String userContact;
    private String procedure;
    private Date fechacreacion;
    private Time horacreacion;

    /**
     * The id is concatenated into both branches of the query text. Every join is an inner join, so
     * an incident whose creator user, phase, service version or service row is missing yields no
     * row in either branch and is treated as not found.
     */
    public SDBDCargaIncidencia(Long id) {
        String sql = "SELECT SI.ID_INCIDENT INCIDENCIA, SI.TX_SUBJECT TITULO, SI.DS_DESCRIPTION DESCRIPCION, SI.TX_EMAIL EMAIL, SU.CD_USERID USUARIO_CREADOR, " +
                "SU2.CD_USERID USUARIO_CONTACTO, SI.FH_CREATIONDATE FECHA, SSE.TX_NAME SERVICIO FROM SDK_INCIDENT SI, SDK_USER SU, SDK_USER SU2, SDK_PHASESERVICE SP, " +
                "SDK_SERVICEVERSION SS, SDK_SERVICE SSE WHERE SI.NU_FKCREATORUSER=SU.ID_USER AND SI.NU_FKCONTACTUSER=SU2.ID_USER " +
                "AND SI.NU_FKPHASESERVICE=SP.ID_PHASESERVICE AND SP.NU_FKSERVICEVERSION=SS.ID_SERVICEVERSION AND SS.NU_FKSERVICE=SSE.ID_SERVICE AND " +
                "SI.ID_INCIDENT=" + id + " UNION ALL SELECT SI.ID_INCIDENT INCIDENCIA, SI.TX_SUBJECT TITULO, SI.DS_DESCRIPTION DESCRIPCION, SI.TX_EMAIL EMAIL, SU.CD_USERID USUARIO_CREADOR, " +
                "SU.CD_USERID USUARIO_CONTACTO, SI.FH_CREATIONDATE FECHA, SSE.TX_NAME "
                + "SERVICIO "
                + "FROM SDK_INCIDENT SI, SDK_USER SU, SDK_PHASESERVICE SP, " +
                "SDK_SERVICEVERSION SS, SDK_SERVICE SSE WHERE SI.NU_FKCREATORUSER=SU.ID_USER AND SI.NU_FKCONTACTUSER IS NULL " +
                "AND SI.NU_FKPHASESERVICE=SP.ID_PHASESERVICE AND SP.NU_FKSERVICEVERSION=SS.ID_SERVICEVERSION AND SS.NU_FKSERVICE=SSE.ID_SERVICE AND " +
                "SI.ID_INCIDENT=" + id;

        ResultSet rss = null;
        Statement stmtr = null;
        Connection conexion = null;
        try {
            // The connection obtained here belongs to this constructor, and the finally block
            // closes it together with the statement and result set.
            conexion = Metodos.getConexionBBDD();
            stmtr = conexion.createStatement();
            rss = stmtr.executeQuery(sql);
            log.info("BUSCANDO LA INCIDENCIA = " + id.toString());
            log.info("Muestra la query: " + sql);
            if (rss == null) {
                log.error("EL ResultSet ES NULO");
            }
            // Returning here still runs the finally block, so resources are released, and every
            // getter then returns null.
            if (!rss.next()) {
                log.error("LA INCIDENCIA BUSCADA NO EXISTE");
                return;
            }
            this.title = rss.getString("TITULO");
            log.info("TITULO OBTENIDO ---> " + title);
            this.description = rss.getString("DESCRIPCION");
            log.info("DESCRIPCION OBTENIDO ---> " + description);
            this.email = rss.getString("EMAIL");
            log.info("EMAIL OBTENIDO ---> " + email);
            this.userCreator = rss.getString("USUARIO_CREADOR");
            log.info("USUARIO CREADOR OBTENIDO ---> " + userCreator);
            this.userContact = rss.getString("USUARIO_CONTACTO");
            log.info("userContact OBTENIDO ---> " + userContact);
            this.procedure = rss.getString("SERVICIO");
            log.info("procedure OBTENIDO ---> " + procedure);
            // The WHERE clause forces ID_INCIDENT to equal the requested id, so this stores that
            // same value, boxed as a Long.
            this.incidentId = rss.getLong("INCIDENCIA");
            log.info("incidentId OBTENIDO ---> " + incidentId.toString());
            // The same FECHA column is read twice. Under JDBC, getDate keeps the date part and
            // getTime keeps the time of day, so the two fields together rebuild the full creation
            // timestamp.
            this.fechacreacion = rss.getDate("FECHA");
            log.info("FECHA OBTENIDA ---> " + fechacreacion);
            this.horacreacion = rss.getTime("FECHA");
            log.info("FECHA OBTENIDA ---> " + horacreacion);

        } catch (SQLException e) {
            log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
            log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
            log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
            log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
        } finally {
            try {
                if (stmtr != null) stmtr.close();
                if (rss != null) rss.close();
                if (conexion != null) conexion.close();
            } catch (SQLException e) {
                log.error("ERROR ACCEDIENDO AL ResultSet");
            } finally {
                // second attempt at releasing the resources
                if (stmtr != null) {
                    try {
                        if (stmtr != null) stmtr.close();
                        if (rss != null) rss.close();
                        if (conexion != null) conexion.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public Long getIncidentId() {
        return incidentId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getUserCreator() {
        return userCreator;
    }

    public String getUserContact() {
        return userContact;
    }

    public String getProcedure() {
        return procedure;
    }

    public Date getFechaCreacion() {
        return fechacreacion;
    }

    public Time getHoraCreacion() {
        return horacreacion;
    }

}
