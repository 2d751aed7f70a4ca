/*
 * Checked exception that carries only a message string.
 */
package es.pelvovio.servicedesk.external.excepciones;

public class ExceptionProblemas extends Exception   {

	public ExceptionProblemas(String string) {
		super(string);
	}

}
