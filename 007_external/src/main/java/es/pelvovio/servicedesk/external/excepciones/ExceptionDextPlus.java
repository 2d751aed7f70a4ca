package es.pelvovio.servicedesk.external.excepciones;

/**
 * Excepción que se lanza cuando no se puede cargar ningún fichero de
 * propiedades.
 */
public class ExceptionDextPlus extends Exception {

	public ExceptionDextPlus(String msg) {
		super(msg);
	}

}
