/*
 * Entry point that only builds an INPDC0_6 instance and two local values, calling no methods.
 */
package es.pelvovio.servicedesk.external.test;

import es.pelvovio.servicedesk.external.INPDC0_6;

public class PpalIncremento {

	public static void main(String[] args) throws ClassNotFoundException {

		INPDC0_6 test = new INPDC0_6();
		Boolean result = false;
		String inhabilitado = "1";

	}
}
