/*
 * Checked exception raised by the external class-service operations; its four constructors just
 * forward message and cause to Exception, and finalize only delegates to the superclass.
 */
package es.pelvovio.servicedesk.external.exception;

public class ExternalClassServiceException extends Exception {

	private static final long serialVersionUID = 2641605871169550078L;

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public ExternalClassServiceException() {
		super();
	}

	public ExternalClassServiceException(String message) {
		super(message);
	}

	public ExternalClassServiceException(Throwable cause) {
		super(cause);
	}

	public ExternalClassServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Static accessor returning the fixed serial version UID.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
