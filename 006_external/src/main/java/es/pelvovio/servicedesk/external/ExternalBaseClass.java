package es.pelvovio.servicedesk.external;

/**
 * Clase que representa una estructura de valores de las tablas clase. 
 *
 */
public class ExternalBaseClass {
	/**
	 * code is exposed as internalCode through getInternalCode and setInternalCode; there is no
	 * getCode.
	 */
	private String code;
	private String name;

	/**
	 * CONSTRUCTOR de clase
	 * @param code codigo
	 * @param name nombre
	 */
	public ExternalBaseClass(String code, String name) {
		// No validation: a null or empty code and name are stored as given.
		this.code = code;
		this.name = name;
	}

	/**
	 * Devuelve el código
	 * @return código identificativo
	 */
	public String getInternalCode() {
		return this.code;
	}
	/**
	 * Establece el codigo
	 * @param internalCode código
	 */
	public void setInternalCode(String internalCode) {
		this.code = internalCode;
	}

	/**
	 * Devuelve el nombre
	 * @return nombre
	 */
	public String getName() {
		return name;
	}

	/**
	 * Establece el nombre
	 * @param name nombre
	 */
	public void setName(String name) {
		this.name = name;
	}
}
