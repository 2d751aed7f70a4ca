/*
 * Stores and looks up the link between an incident id and an external ticket id in the naos_hgp
 * table, taking a connection from Metodos.getConexionBBDD on each call. ExisteTiqueHGP reads the
 * ticket id recorded at the latest fecha for an incident. insertarIdHGP adds a new link row
 * stamped with the database date.
 */
package es.pelvovio.servicedesk.external;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConsultaTiqueHGP {
	
    private static Log log = LogFactory.getLog(ConsultaTiqueHGP.class);
	
    /**
     * The subquery finds the greatest fecha for the incident and the outer query keeps only rows
     * at that date. With no matching rows the method returns 0. A SQLException is logged and
     * rethrown as IllegalStateException with the original as its cause.
     */
    public Long ExisteTiqueHGP(Long idIncidencia) throws ClassNotFoundException{
		
        //Query que comprueba si existe el ID del HGP en BBD
        String sql = "SELECT id_hgp HGP FROM naos_hgp WHERE id_naos= '"+idIncidencia+"' and fecha = (select max(fecha) from naos_hgp  WHERE id_naos='"+idIncidencia+"' )";
        ResultSet rss = null;
        Statement stmtr = null;
        Connection conexion = null;
        Long idHPG =0L;
        try { 
            conexion =  Metodos.getConexionBBDD();
            //Creo un objeto Statement a partir del objeto Connection
            stmtr = conexion.createStatement();
            //Ejecuto la query
            rss= stmtr.executeQuery(sql);
			log.info("Muestra la query: " +sql);
            if (rss==null)
            {
                    log.error("EL ResultSet ES NULO" );
            }
            //Recorremos los resultados y nos quedamos con el último
            while (rss.next()){
                idHPG = rss.getLong("HGP");
            }	
		
        } catch (SQLException e) {
				log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
				log.error("ERROR BASE DE DATOS1 : "+ e.getErrorCode());
				log.error("ERROR BASE DE DATOS2 : "+ e.getMessage());
				log.error("ERROR BASE DE DATOS2 : "+ e.getSQLState());
				log.error("ERROR BASE DE DATOS2 : "+ e.toString());
				throw new IllegalStateException("ERROR ACCEDIENDO A LA BASE DE DATOS", e);
	    } finally {
        //Cerramos el Statement que hemos utilizado.
        try {
               if (stmtr != null) {
                   stmtr.close();
               }
        } catch (SQLException e) {
            log.error("ERROR ACCEDIENDO AL ResultSet");
        }
        }
        
        return idHPG;
    }
	
    /**
     * Returns "OK" when executeUpdate reports a row inserted and "NOOK" when it reports zero. It
     * returns the initial empty string when a SQLException occurs, because the catch only logs.
     */
    public String insertarIdHGP(String idIncidencia, String idHGP) throws ClassNotFoundException{
		
        // The key comes from sequence SQ_HGP, fecha from the database clock and TIPO is a fixed
        // literal; only the two ids are bound as parameters.
        String sql = "INSERT INTO NAOS_HGP (ID_NAOSHGP,ID_NAOS,ID_HGP,FECHA,TIPO) VALUES (SQ_HGP.NEXTVAL, ?, ?, sysdate, 'REDMINE')";

        int rss = 0;
        String resultado="";
        PreparedStatement stmtr = null;
        Connection conexion=null;
        try{
            log.info("Muestra la query: " +sql);
            conexion =  Metodos.getConexionBBDD();
            //creamos un objeto PreparedStatement a partir del objeto Connection
            stmtr = conexion.prepareStatement(sql);
            stmtr.setString(1, idIncidencia);
            stmtr.setString(2, idHGP);
            //Ejecutamos la query
            rss = stmtr.executeUpdate();
            if (rss==0){
                log.error("EL ResultSet ES NULO" );
                resultado="NOOK";
            }else{
               log.info("Se ha realizado el insert en el histórico");
               resultado="OK";
            }
            // The statement is closed again in finally; under JDBC a second close on an already
            // closed statement has no effect.
            stmtr.close();   
	}
	catch(SQLException e){
            log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
            log.error("ERROR BASE DE DATOS1 : "+ e.getErrorCode());
            log.error("ERROR BASE DE DATOS2 : "+ e.getMessage());
            log.error("ERROR BASE DE DATOS2 : "+ e.getSQLState());
            log.error("ERROR BASE DE DATOS2 : "+ e.toString());
	}finally{
            //Cerramos el Statement.
            try {
                if (stmtr != null){
                    stmtr.close();
                }
            } catch (SQLException se) {
                log.error("Se ha producido un error en el cierre de la conexión"+se.toString());
            }
        }
	return resultado;
    }
}
