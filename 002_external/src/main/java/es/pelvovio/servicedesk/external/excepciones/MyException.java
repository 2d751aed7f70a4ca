package es.pelvovio.servicedesk.external.excepciones;

/**
 * Excepción que se lanza cuando no se puede cargar ningún fichero de
 * propiedades.
 */
public class MyException extends Exception {

	/**
	 * Constructor con mensaje.
	 */
	public MyException(String msg) {

		// Thrown by cargaPropiedades when not one properties file could be loaded.
		super(msg);
	}

}
