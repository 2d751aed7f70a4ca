package es.pelvovio.servicedesk.external.type;

/**
 * Values the subclasses write to DataTaskField.type; ItemDataTaskField uses the literal "ITEM",
 * which has no constant here.
 */
public class ConstantsDataTask {

	/** Tipo entero. */
	public static final String TYPE_NUMBER = "ENTERO";
	/** Tipo fecha. */
	public static final String TYPE_DATE = "FECHA";
	/** Tipo cadena de texto. */
	public static final String TYPE_STRING = "CADENA";
	/** Tipo lista seleccionable. */
	public static final String TYPE_LIST = "LISTA";
	/** Tipo verdadero/falso */
	public static final String TYPE_BOOLEAN = "LOGICO";
	/** Tipo Checks (multiples listas seleccionables) */
	public static final String TYPE_CHECKS = "CHECK";
	/** Tipo Radio */
	public static final String TYPE_RADIO = "RADIO";
	
}
