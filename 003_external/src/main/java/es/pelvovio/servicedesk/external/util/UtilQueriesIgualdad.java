/*
 * Holds five SQL constants that share one lookup pattern and differ only in the attribute code
 * they return and the alias of their single result column. An inner subquery finds the id of the
 * still-active configuration item (FH_DROPDATE IS NULL) of type LOCALIZACION whose
 * DEF_ATR_CUENTA_CENTRO value equals the one bound parameter. The outer query then reads another
 * attribute value of that same item. The embedded tabs and CRLF sequences only format the text;
 * the database ignores them.
 */
package es.pelvovio.servicedesk.external.util;

/**
 * Clase de utilidad que almacena queries SQL.
 * Contiene las SQL necesarias para obtener la información de un CI en
 * la CMDB.
 */
public class UtilQueriesIgualdad {

	/**
	 * Bind the centre account value to the only placeholder. Because the subquery is compared with
	 * "=", standard SQL raises an error if two active LOCALIZACION items share that value, and
	 * returns no rows if none match. Otherwise the DEF_ATR_NOMBRE value comes back under the label
	 * VALOR_NOMBRECENTRO.
	 */
	public static final String SQL_NOMBRE_CENTRO = "select TX_VALUE VALOR_NOMBRECENTRO from cmdb_value dvalue \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n"+
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n"+
			"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
			"\t\tINNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
			"\t\tINNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
			"\t\tWHERE \r\n" + 
			"\t\tNC.TX_NAME='LOCALIZACION'\r\n" +
			"\t\tAND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" +
			"\t\tAND CI.FH_DROPDATE IS NULL\r\n" +
			"\t\tAND V.TX_VALUE=?) \r\n"+
			"AND DA.TX_CODE='DEF_ATR_NOMBRE'";
	
	/**
	 * Same subquery as SQL_NOMBRE_CENTRO, so the same single parameter and matching rules apply.
	 * Only the outer filter changes, to DEF_ATR_EMAIL_CENTRO, read under the label
	 * VALOR_EMAILCENTRO.
	 */
	public static final String SQL_EMAIL_CENTRO = "select TX_VALUE VALOR_EMAILCENTRO from cmdb_value dvalue \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n"+
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n"+
			"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
			"\t\tINNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
			"\t\tINNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
			"\t\tWHERE \r\n" + 
			"\t\tNC.TX_NAME='LOCALIZACION'\r\n" +
			"\t\tAND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" +
			"\t\tAND CI.FH_DROPDATE IS NULL\r\n" +
			"\t\tAND V.TX_VALUE=?) \r\n"+
			"AND DA.TX_CODE='DEF_ATR_EMAIL_CENTRO'";
	
	/**
	 * Returns the DEF_ATR_ENT_TITULAR value of the matched item under VALOR_ENTIDADTITULAR. An
	 * item with no such attribute yields an empty result rather than a null row, because every
	 * join is an inner join.
	 */
	public static final String SQL_ENTIDAD_TITULAR = "select TX_VALUE VALOR_ENTIDADTITULAR from cmdb_value dvalue \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n"+
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n"+
			"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
			"\t\tINNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
			"\t\tINNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
			"\t\tWHERE \r\n" + 
			"\t\tNC.TX_NAME='LOCALIZACION'\r\n" +
			"\t\tAND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" +
			"\t\tAND CI.FH_DROPDATE IS NULL\r\n" +
			"\t\tAND V.TX_VALUE=?) \r\n"+
			"AND DA.TX_CODE='DEF_ATR_ENT_TITULAR'";
	
	/**
	 * Returns DEF_ATR_NUM_REG_CENTRO under VALOR_NUMREGCENTRO. The outer query does not filter on
	 * the drop date itself; the active-item rule comes only from the subquery.
	 */
	public static final String SQL_NUMREGCENTRO = "select TX_VALUE VALOR_NUMREGCENTRO from cmdb_value dvalue \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n"+
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n"+
			"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
			"\t\tINNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
			"\t\tINNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
			"\t\tWHERE \r\n" + 
			"\t\tNC.TX_NAME='LOCALIZACION'\r\n" +
			"\t\tAND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" +
			"\t\tAND CI.FH_DROPDATE IS NULL\r\n" +
			"\t\tAND V.TX_VALUE=?) \r\n"+
			"AND DA.TX_CODE='DEF_ATR_NUM_REG_CENTRO'";
	
	/**
	 * The attribute code here is DEF_ATR_TELEFONO_SEDE while the result label is
	 * VALOR_TELEFCENTRO, so anyone reading the column must use that label rather than one derived
	 * from the code.
	 */
	public static final String SQL_TELEFONOCENTRO = "select TX_VALUE VALOR_TELEFCENTRO from cmdb_value dvalue \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON dvalue.NU_FKDEFATTRIBUTENAMECI = DANC.ID_DEFATTRIBUTENAMECI \r\n"+
			"INNER JOIN CMDB_CI CI ON CI.ID_CI = dvalue.NU_FKCI \r\n"+
			"INNER JOIN CMDB_DEFATTRIBUTE da ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE \r\n"+
			"where nu_fkci = (SELECT V.NU_FKCI FROM CMDB_DEFATTRIBUTE DA\r\n" + 
			"\t\tINNER JOIN CMDB_DEFATTRIBUTENAMECI DANC ON DA.ID_DEFATTRIBUTE=DANC.NU_FKDEFATTRIBUTE\r\n" + 
			"\t\tINNER JOIN CMDB_NAMECI NC ON NC.ID_NAMECI = DANC.NU_FKNAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_VALUE V ON V.NU_FKDEFATTRIBUTENAMECI=DANC.ID_DEFATTRIBUTENAMECI\r\n" + 
			"\t\tINNER JOIN CMDB_CI CI ON CI.ID_CI = V.NU_FKCI\r\n" + 
			"\t\tWHERE \r\n" + 
			"\t\tNC.TX_NAME='LOCALIZACION'\r\n" +
			"\t\tAND DA.TX_CODE='DEF_ATR_CUENTA_CENTRO'\r\n" +
			"\t\tAND CI.FH_DROPDATE IS NULL\r\n" +
			"\t\tAND V.TX_VALUE=?) \r\n"+
			"AND DA.TX_CODE='DEF_ATR_TELEFONO_SEDE'";
}
