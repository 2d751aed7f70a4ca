/*
 * Looks up attributes of a centre in a CMDB schema through JDBC, returning each one as a single
 * string. Every public method runs the same two-level query with only the selected attribute code
 * changed. A subquery finds the non-dropped configuration item under the LOCALIZACION name whose
 * DEF_ATR_CUENTA_CENTRO value equals the given code, and the outer query reads another attribute
 * of that item. Each method takes a caller-supplied Connection and closes it before returning, so
 * every call needs its own connection. SQL failures are logged and turned into an empty-string
 * result rather than thrown.
 */
package es.pelvovio.servicedesk.external.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConsultasIgualdad {
	
	/**
	 * Shared by every method to log the incoming code, the value found and, on failure, the SQL
	 * text with the driver's error code, message and state.
	 */
	private static Log log = LogFactory.getLog(ConsultasIgualdad.class);	
	
		
	/**
	 * Returns the DEF_ATR_NOMBRE value of the centre whose account code is nombre. For example, if
	 * item 42 holds DEF_ATR_CUENTA_CENTRO "C001" and DEF_ATR_NOMBRE "Centro Norte", a call with
	 * "C001" gives "Centro Norte".
	 */
	public String nombreCentro (String nombre,Connection conexion){
		
		// Stays "" when the query finds no row or fails before any row is read, so callers cannot
		// tell "not found" from a database error.
		String nombreCentro = "";
		// The subquery is compared with "=", so it must yield at most one item id. Standard SQL
		// rejects a scalar subquery that returns several rows, which would reach the catch block
		// below. FH_DROPDATE IS NULL is applied only inside the subquery, to the item matched by
		// code.
		String sql = "select TX_VALUE VALOR_NOMBRECENTRO from cmdb_value dvalue \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" + 
				"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" + 
				"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
				"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
				"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
				"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
				"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
				"		WHERE \r\n" + 
				"		NC.TX_NAME='LOCALIZACION'\r\n" + 
				"		AND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" + 
				"		AND CI.FH_DROPDATE IS NULL\r\n" + 
				"		AND V.TX_VALUE=?) \r\n" + 
				"AND DA.TX_CODE='DEF_ATR_NOMBRE'";            
		// Both start as null so the finally block can tell which resources were actually opened.
		PreparedStatement stmtr=null;
		ResultSet rss=null;
		
		log.info("Código centro: " + nombre);		
		
		try{			
			stmtr = conexion.prepareStatement(sql);				
			// The code is bound as a parameter rather than concatenated into the SQL. A null
			// nombre binds SQL NULL, which matches no TX_VALUE, so the result is "".
			stmtr.setString(1, nombre);				
			rss = stmtr.executeQuery();
		
			// If the item has several values for the attribute, each iteration overwrites the
			// previous one and the last row in driver order is returned.
			while(rss.next()){
				nombreCentro = rss.getString("VALOR_NOMBRECENTRO");				
			}
		}catch(SQLException e){
			// The exception is not rethrown; after logging, execution falls through to the finally
			// block and returns whatever value was set.
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);			
			log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
			log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
			log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
			log.error("ERROR BASE DE DATOS2 : " + e.toString());
		}finally {
            // All three closes share one try, so an exception from one close skips the closes
            // after it and is only logged.
            try {
                if (stmtr != null)
                    stmtr.close();
                // The connection passed in is closed here even though this method did not open it,
                // so the caller cannot reuse it afterwards.
                if (conexion != null)
                	conexion.close();
                if (rss != null)
                	rss.close();
            } catch (Exception e) {
                log.error("Ha ocurrido un problema cerrando statement: " + e);
            }
        }		
		log.info("Centro: " + nombreCentro);
		return nombreCentro;
	}
	
	
	
	/**
	 * Same lookup as nombreCentro, but reads the DEF_ATR_EMAIL_CENTRO attribute. The result is the
	 * raw stored text, returned as a single string without any splitting.
	 */
	public String emailsCentro (String nombre,Connection conexion){
		
		String emailCentro = "";
		// Identical to the query in nombreCentro except for the final attribute code.
		String sql = "select TX_VALUE VALOR_EMAILCENTRO from cmdb_value dvalue \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" + 
				"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" + 
				"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
				"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
				"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
				"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
				"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
				"		WHERE \r\n" + 
				"		NC.TX_NAME='LOCALIZACION'\r\n" + 
				"		AND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" + 
				"		AND CI.FH_DROPDATE IS NULL\r\n" + 
				"		AND V.TX_VALUE=?) \r\n" + 
				"AND DA.TX_CODE='DEF_ATR_EMAIL_CENTRO'";            
		PreparedStatement stmtr=null;
		ResultSet rss=null;
		
		log.info("Código centro: " + nombre);		
		
		try{	
			
			stmtr = conexion.prepareStatement(sql);				
			stmtr.setString(1, nombre);
			rss = stmtr.executeQuery();
		
			// Last row wins when several email values exist for the item.
			while(rss.next()){
				emailCentro = rss.getString("VALOR_EMAILCENTRO");				
			}
		}catch(SQLException e){
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
			log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
			log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
			log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
			log.error("ERROR BASE DE DATOS2 : " + e.toString());
		}finally {
            try {
                if (stmtr != null)
                    stmtr.close();
                // Closes the caller's connection, as every method here does.
                if (conexion != null)
                	conexion.close();
                if (rss != null)
                	rss.close();
            } catch (Exception e) {
                log.error("Ha ocurrido un problema cerrando statement: " + e);
            }
        }		
		log.info("Emails PIR: " + emailCentro);
		return emailCentro;
	}
	
	
	
	
	/**
	 * Returns the DEF_ATR_ENT_TITULAR value of the centre matched by account code, using the same
	 * query shape and error handling as the other methods.
	 */
	public String entidadTitular (String nombre,Connection conexion){
		
		String entidadTitular = "";
		// The subquery still filters on DEF_ATR_CUENTA_CENTRO, so nombre must be the account code,
		// not a display name.
		String sql = "select TX_VALUE VALOR_ENTIDADTITULAR from cmdb_value dvalue \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" + 
				"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" + 
				"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
				"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
				"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
				"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
				"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
				"		WHERE \r\n" + 
				"		NC.TX_NAME='LOCALIZACION'\r\n" + 
				"		AND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" + 
				"		AND CI.FH_DROPDATE IS NULL\r\n" + 
				"		AND V.TX_VALUE=?) \r\n" + 
				"AND DA.TX_CODE='DEF_ATR_ENT_TITULAR'";            
		PreparedStatement stmtr=null;
		ResultSet rss=null;
		
		log.info("Nombre centro: " + nombre);
		
		try{	
			stmtr = conexion.prepareStatement(sql);
			stmtr.setString(1, nombre);
			// A null conexion fails earlier at prepareStatement with a NullPointerException, which
			// is not caught here.
			rss = stmtr.executeQuery();
		
			while(rss.next()){
				entidadTitular = rss.getString("VALOR_ENTIDADTITULAR");				
			}
		}catch(SQLException e){
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
			log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
			log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
			log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
			log.error("ERROR BASE DE DATOS2 : " + e.toString());
		}finally {
            try {
                if (stmtr != null)
                    stmtr.close();
                if (conexion != null)
                	conexion.close();
                if (rss != null)
                	rss.close();
            } catch (Exception e) {
                log.error("Ha ocurrido un problema cerrando statement: " + e);
            }
        }		
		log.info("Entidad Titular: " + entidadTitular);
		return entidadTitular;
	}
	

	/**
	 * Returns the DEF_ATR_NUM_REG_CENTRO value of the centre matched by account code. The value is
	 * returned as text and no numeric parsing is done.
	 */
	public String numeroRegistroCentro (String nombre,Connection conexion){
		
		String numeroRegistroCentro = "";
		// Differs from the other queries only in the final attribute code.
		String sql = "select TX_VALUE VALOR_NUMREGCENTRO from cmdb_value dvalue \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" + 
				"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" + 
				"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
				"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
				"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
				"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
				"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
				"		WHERE \r\n" + 
				"		NC.TX_NAME='LOCALIZACION'\r\n" + 
				"		AND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" + 
				"		AND CI.FH_DROPDATE IS NULL\r\n" + 
				"		AND V.TX_VALUE=?) \r\n" + 
				"AND DA.TX_CODE='DEF_ATR_NUM_REG_CENTRO'";            
		PreparedStatement stmtr=null;
		ResultSet rss=null;
		
		log.info("Código centro: " + nombre);		
		
		try{	
			
			stmtr = conexion.prepareStatement(sql);				
			stmtr.setString(1, nombre);				
			rss = stmtr.executeQuery();
		
			// When no row matches, for example for an unknown or dropped centre, the loop body
			// never runs and "" is returned.
			while(rss.next()){
				numeroRegistroCentro = rss.getString("VALOR_NUMREGCENTRO");				
			}
		}catch(SQLException e){
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);			
			log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
			log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
			log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
			log.error("ERROR BASE DE DATOS2 : " + e.toString());
		}finally {
            try {
                if (stmtr != null)
                    stmtr.close();
                if (conexion != null)
                	conexion.close();
                if (rss != null)
                	rss.close();
            } catch (Exception e) {
                log.error("Ha ocurrido un problema cerrando statement: " + e);
            }
        }		
		log.info("Entidad Titular: " + numeroRegistroCentro);
		return numeroRegistroCentro;
	}
	
	
	/**
	 * Returns the DEF_ATR_TELEFONO_SEDE value of the centre matched by account code, in the same
	 * way as the other lookups.
	 */
	public String telefonoCentro (String nombre,Connection conexion){
		
		String telefonoCentro = "";
		// Same two-level query; only the outer attribute code selects the phone value.
		String sql = "select TX_VALUE VALOR_TELEFCENTRO from cmdb_value dvalue \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n" + 
				"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n" + 
				"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n" + 
				"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
				"		INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
				"		INNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
				"		INNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
				"		INNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
				"		WHERE \r\n" + 
				"		NC.TX_NAME='LOCALIZACION'\r\n" + 
				"		AND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" + 
				"		AND CI.FH_DROPDATE IS NULL\r\n" + 
				"		AND V.TX_VALUE=?) \r\n" + 
				"AND DA.TX_CODE='DEF_ATR_TELEFONO_SEDE'";            
		PreparedStatement stmtr=null;
		ResultSet rss=null;
		
		log.info("Código centro: " + nombre);		
		
		try{	
			
			stmtr = conexion.prepareStatement(sql);				
			stmtr.setString(1, nombre);
			rss = stmtr.executeQuery();
			
			// Only the last of several phone values survives the loop.
			while(rss.next()){
				telefonoCentro = rss.getString("VALOR_TELEFCENTRO");				
			}
		}catch(SQLException e){
			log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " + sql);
			log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
			log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
			log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
			log.error("ERROR BASE DE DATOS2 : " + e.toString());
		}finally {
            try {
                if (stmtr != null)
                    stmtr.close();
                // After this close the connection is unusable, so a caller fetching name, email
                // and phone for one centre must supply a fresh connection for each call.
                if (conexion != null)
                	conexion.close();
                if (rss != null)
                	rss.close();
            } catch (Exception e) {
                log.error("Ha ocurrido un problema cerrando statement: " + e);
            }
        }		
		log.info("Teléfono centro: " + telefonoCentro);
		// Returns "" for no match, a null nombre or an SQL error.
		return telefonoCentro;
	}
	
	
	
	

}
