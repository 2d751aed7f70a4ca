/*
 * Static JDBC helpers that read the filter criteria for an incident type from the CRITERIOS and
 * VALORES tables. A criterion stores its column names in DES_CRITERIO, and each allowed
 * combination in VALORES.VALOR, as '@@'-closed lists whose length is COLUMNAS. CreaCadena builds a
 * pattern in that same layout from an incident, VerificaFiltro counts the values matching it, and
 * BuscaDato extracts one position from the matching value. LeeVersion, CreaCadena, VerificaFiltro
 * and BuscaDato each open their own connection through getConexionBBDD and run single-value
 * queries through the private helpers. Each closes that connection in finally, so no connection is
 * shared between calls.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.type.DataTaskField;
import es.pelvovio.servicedesk.external.util.ConfiguracionDextPlus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Metodos {
	private static Log log = LogFactory.getLog(Metodos.class);

	/**
	 * Returns the service version of the phase service linked to the incident, which callers then
	 * bind as ID_TIPO_INCI in the criterion queries; an empty string comes back if the connection
	 * or the query fails or no row is found.
	 */
	public static final String LeeVersion(Long numero) {
		String resultado="";
		Connection conexion = null;
		try {
			conexion =  getConexionBBDD();
	    	String query = "SELECT DISTINCT SP.NU_FKSERVICEVERSION FROM SDK_INCIDENT SI, SDK_PHASESERVICE SP WHERE SI.NU_FKPHASESERVICE=SP.ID_PHASESERVICE AND SI.ID_INCIDENT="+numero;
			resultado = getStringFromBBDDsinconexion(query, conexion);
		}finally {
			try {
				if(conexion!= null) {
					conexion.close();
				}
			}
			catch(SQLException e) {
				e.printStackTrace();
			} 
		}
		return resultado;
	}	
	
	public static final String CreaCadena(Long inci, String PROC, String TRAN, List<DataTaskField> LIS) {		
		String res="";
		String serv="";
		String query="SELECT DISTINCT COLUMNAS FROM CRITERIOS WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";
		String cadena= "";
		Connection conexion = null;		
		try {
				conexion =  getConexionBBDD();			
				res= getStringFromBBDDconParametros(query, conexion, PROC);
				// COLUMNAS sets the loop count; an empty result from a failed query or a missing
				// connection makes parseInt throw NumberFormatException to the caller, and the
				// finally block still closes the connection.
				int column = Integer.parseInt(res.trim());				
				query="SELECT DISTINCT DES_TIPO_INCI FROM CRITERIOS WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";
				serv = getStringFromBBDDconParametros(query, conexion, PROC);
				String campo = "";	
				int encontrado=0;
				for( int contador= 1 ; contador<= column ; contador++) {
					encontrado = 0;
					// Position 1 is the text before the first '@@'; for n>1 the start is just
					// after the (n-1)th '@@' and the length runs to the next '@@'. In
					// 'ESTADO@@TRANSICION@@' the first '@@' is at 7, so n=1 gives length 6,
					// ESTADO, and n=2 starts at 9 with the next '@@' at 19, length 19-7-2=10,
					// TRANSICION; each name, the last included, has to be closed by '@@'.
					if (contador == 1) {
						query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,1,INSTR(DES_CRITERIO,'@@',1,1)-1) FROM CRITERIOS WHERE DECISION='F'"
									+ " AND IND_BAJA='N' AND ID_TIPO_INCI=?";
						campo = getStringFromBBDDconParametros(query, conexion, PROC);
					}	else {
						query = "SELECT DISTINCT SUBSTR(DES_CRITERIO,INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,"
								+ "(INSTR(DES_CRITERIO,'@@',INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")+2,1)-1)-"
								+ "INSTR(DES_CRITERIO,'@@',1,"+(contador-1)+")-1) FROM CRITERIOS WHERE DECISION='F'"
								+ " AND IND_BAJA='N' AND ID_TIPO_INCI=?";
						campo = getStringFromBBDDconParametros(query, conexion, PROC);
					}
					// Recorro la lista de campos de la incidencia
					for( DataTaskField d : LIS) {						
						if (d.getName().equalsIgnoreCase(campo)) { 
							if  (d.getValue() != null){
								cadena = cadena + (String) d.getValue() + "@@";
							}
							else {
								cadena = cadena+ "%" + "@@";								 
							} 
							encontrado=1;
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: "+(String) d.getValue());
						}
					}		
					// encontrado is reset per position, and TRAN is only used when no incident
					// field carries the name TRANSICION.
					if (encontrado == 0) {
							 // BUSCO LA TRANSICION
						if (campo.equalsIgnoreCase("TRANSICION")) {
							cadena = cadena+TRAN + "@@";						
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: "+TRAN);						
						} else {
							cadena = cadena+"%"+"@@";
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarCriterio - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Campo Criterio]: "+campo);
							log.info("[Tique]: "+inci+" - [Metodo]: ConsultarDato - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Valor Criterio]: ");							
						}
					}	
				}				
		}finally {
			try {
				if(conexion!= null) {
					conexion.close();
				}
			}
			catch(SQLException e) {
				e.printStackTrace();
			} 
		}
		return cadena;
	}	

	

	public static final Boolean VerificaFiltro(Long inciden, String PROC, String LINEA) {
		String serv = "";
		String valor = "";
		String query = "SELECT COUNT(V.ID_TIPO_CRITERIO) FROM VALORES V, CRITERIOS C "
							+ "WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND V.IND_BAJA='N' "
							+ "AND C.IND_BAJA='N' AND V.VALOR LIKE ? "
							+ "AND C.DECISION='F' AND C.ID_TIPO_INCI=?";
		
		Connection conexion = null;		
		try {
				conexion =  getConexionBBDD();			
				// Arguments are bound in placeholder order, LINEA for LIKE ? and then PROC for
				// ID_TIPO_INCI ?; swapping them changes the query.
				valor = getStringFromBBDDconParametros(query, conexion, LINEA, PROC);
			
				query = "SELECT DISTINCT DES_TIPO_INCI FROM CRITERIOS "
								+ "WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";
				serv = getStringFromBBDDconParametros(query, conexion, PROC);
				
				// A failed count query leaves valor empty, so parseInt throws
				// NumberFormatException before either log line.
				int num=Integer.parseInt(valor.trim());
				if (num == 1) {
					log.info("[Tique]: "+inciden+" - [Metodo]: VerificaFiltro - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Cadena Valor Criterio]: "+LINEA+". Existe CRITERIO para aplicar FILTRO");
					return true;
				}				
				else {
					log.info("[Tique]: "+inciden+" - [Metodo]: VerificaFiltro - [Version]: "+PROC+" - [Procedimiento]: "+serv+" - [Cadena Valor Criterio]: "+LINEA+". No existe CRITERIO para aplicar FILTRO");
					return false;
				}
		} finally {
			try {
				if (conexion!= null) {
					conexion.close();
				}
			} catch(SQLException e) {
				e.printStackTrace();
			}
		}
	}
		
	
	public static final String BuscaDato(String PROC, String LINEA, String PALABRA) {
		Connection conexion = null;
		String res="";
		String query="SELECT DISTINCT COLUMNAS FROM CRITERIOS WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";
		String texto="";
		try {
			conexion =  getConexionBBDD();			
			res=getStringFromBBDDconParametros(query, conexion, PROC);
			int column = Integer.parseInt(res.trim());

			String campo="";
			for( int contador= 1 ; contador<= column ; contador++) {	
				if (contador==1) {
					query="SELECT DISTINCT SUBSTR(DES_CRITERIO,1,INSTR(DES_CRITERIO,'@@',1,1)-1) FROM CRITERIOS WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";					campo=getStringFromBBDDconParametros(query, conexion, PROC);
				}else {
					query="SELECT DISTINCT SUBSTR(DES_CRITERIO,INSTR(DES_CRITERIO,'@@',1,"+(contador-1)
							+ ")+2,(INSTR(DES_CRITERIO,'@@',INSTR(DES_CRITERIO,'@@',1,"+(contador-1)
							+ ")+2,1)-1)-INSTR(DES_CRITERIO,'@@',1,"+(contador-1)
							+ ")-1) FROM CRITERIOS WHERE DECISION='F' AND IND_BAJA='N' AND ID_TIPO_INCI=?";					
					campo=getStringFromBBDDconParametros(query, conexion, PROC);
				}
								
				// Only the first row returned is read, so the result comes from a single value
				// only when VerificaFiltro has found exactly one match.
				if (campo.equalsIgnoreCase(PALABRA)) {
					if (contador==1) {
						query="SELECT DISTINCT SUBSTR(V.VALOR,1,INSTR(V.VALOR,'@@',1,1)-1) FROM VALORES V, CRITERIOS C "
							+ "WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND C.IND_BAJA='N' AND V.IND_BAJA='N' "
							+ "AND C.DECISION='F' AND V.VALOR LIKE ? "
							+ "AND C.ID_TIPO_INCI=?";						
						texto=getStringFromBBDDconParametros(query, conexion, LINEA, PROC);
					}else {
						query="SELECT DISTINCT SUBSTR(V.VALOR,INSTR(V.VALOR,'@@',1,"+(contador-1)
								+ ")+2,(INSTR(V.VALOR,'@@',INSTR(V.VALOR,'@@',1,"+(contador-1)
								+ ")+2,1)-1)-INSTR(V.VALOR,'@@',1,"+(contador-1)
								+ ")-1) FROM VALORES V, CRITERIOS C "
								+ "WHERE V.ID_TIPO_CRITERIO=C.ID_TIPO_CRITERIO AND C.IND_BAJA='N' AND V.IND_BAJA='N' "
								+ "AND C.DECISION='F' AND V.VALOR LIKE ? "
								+ "AND C.ID_TIPO_INCI=?";						
						texto=getStringFromBBDDconParametros(query, conexion, LINEA, PROC);
					}						
				}
			}
		}finally {
			try {
				if	(conexion!= null) {
					conexion.close();
				}
			}
			catch(SQLException e) {
				e.printStackTrace();
			} 
		}
			
		return texto;
	}
	
		
	
	/**
	 * Loads the Oracle driver and opens a new connection with the sdk_database.url, user and
	 * password properties. It returns null when the driver class is missing or the connection
	 * fails, and the helpers then return an empty string without querying. The caller closes the
	 * returned connection.
	 */
	public static final Connection getConexionBBDD(){
		Connection conexion=null;
		boolean cerrar=false;
		PropiedadesDextPlus props=null;
		props=ConfiguracionDextPlus.getPropiedades();	
   	   try {	
   		   Class.forName("oracle.jdbc.driver.OracleDriver");
   	   } catch (ClassNotFoundException e1) {
   		   e1.printStackTrace();
   		   return null;
   	   	}	
   		  try {
   			  conexion = DriverManager.getConnection(props.getProperty("sdk_database.url"), props.getProperty("sdk_database.user"), props.getProperty("sdk_database.password"));
  		   }catch (SQLException e) {
  			   	log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : ");
                log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
                log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
                log.error("ERROR BASE DE DATOS2 : " + e.getCause());
                log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
                cerrar=true;
            } finally{
            	if (cerrar && conexion!=null){
            		try{
            			conexion.close();
            			conexion=null;
            		}catch (SQLException e){
            			log.error("Error al cerrar la bd: " + e.getMessage());
            		}
            	}
            }
   		   return conexion;
	}
	
	
	
	
    /**
     * Returns column 1 of the first row. With no row, reading the column raises SQLException,
     * which is logged with the SQL text and leaves the empty string, while a SQL NULL comes back
     * as null; closing the statement also closes its ResultSet.
     */
    public static final String getStringFromBBDDsinconexion(String sql, Connection conexion)
	{
    	String res = "";
    	ResultSet rs = null;
    	Statement sttm = null;    	
    	if (conexion == null) {
    		return res;
    	}
        try {
            	sttm = conexion.createStatement();
            	rs = sttm.executeQuery(sql);
            	rs.next();
            	res = rs.getString(1);            	
            } catch (SQLException e) {
                log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " +  sql);
                log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
                log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
                log.error("ERROR BASE DE DATOS2 : " + e.getCause());
                log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
            } finally {
            	try
            	{
            		if (sttm != null)
            			sttm.close();
            		
            	} catch (SQLException e) { e.printStackTrace();}
            }
        return res;
        
	}

    // Ejecuta la consulta enlazando los parametros en el orden indicado
    private static String getStringFromBBDDconParametros(String sql, Connection conexion, String... parametros)
	{
    	String res = "";
    	PreparedStatement sttm = null;
    	if (conexion == null) {
    		return res;
    	}
        try {
            	sttm = conexion.prepareStatement(sql);
            	// JDBC placeholders are 1-based, so parametros[0] goes to the first '?' of the
            	// SQL.
            	for (int i = 0; i < parametros.length; i++) {
            		sttm.setString(i + 1, parametros[i]);
            	}
            	ResultSet rs = sttm.executeQuery();
            	rs.next();
            	res = rs.getString(1);
            } catch (SQLException e) {
                log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " +  sql);
                log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
                log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
                log.error("ERROR BASE DE DATOS2 : " + e.getCause());
                log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
            } finally {
            	try
            	{
            		if (sttm != null)
            			sttm.close();
            		
            	} catch (SQLException e) { e.printStackTrace();}
            }
        return res;
	}

    // Igual que la anterior, pero enlaza el patron LIKE como parametro de la consulta
    private static String getStringFromBBDDsinconexion(String sql, Connection conexion, String patron)
	{
    	String res = "";
    	ResultSet rs = null;
    	PreparedStatement sttm = null;    	
    	if (conexion == null) {
    		return res;
    	}
        try {
            	sttm = conexion.prepareStatement(sql);
            	sttm.setString(1, patron);
            	rs = sttm.executeQuery();
            	rs.next();
            	res = rs.getString(1);            	
            } catch (SQLException e) {
                log.error("ERROR ACCEDIENDO A LA BASE DE DATOS : " +  sql);
                log.error("ERROR BASE DE DATOS1 : " + e.getErrorCode());
                log.error("ERROR BASE DE DATOS2 : " + e.getMessage());
                log.error("ERROR BASE DE DATOS2 : " + e.getCause());
                log.error("ERROR BASE DE DATOS2 : " + e.getSQLState());
            } finally {
            	try
            	{
            		if (sttm != null)
            			sttm.close();
            		
            	} catch (SQLException e) { e.printStackTrace();}
            }
        return res;
        
	}

}
