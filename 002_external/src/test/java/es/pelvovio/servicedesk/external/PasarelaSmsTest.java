/*
 * Sends a text through PasarelaSms to a stub gateway and checks what the gateway records. A "--"
 * separated list of two numbers gives one message per number, each holding only the first 160
 * characters of a 200-character text.
 */
package es.pelvovio.servicedesk.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import stubs.SmsGateway;

class PasarelaSmsTest {

	@Test
	void sendsOneSmsToEachNumberCutAt160() throws Exception {
		SmsGateway.start();
		SmsGateway.RECEIVED.clear();
		// Eight characters repeated 25 times make 200, so the cut at 160 falls inside the text.
		String text = "Aviso ñ ".repeat(25);
		PasarelaSms.enviaNotificacionesSms(text, "600111222--600333444");
		assertEquals(Arrays.asList("600111222 " + text.substring(0, 160), "600333444 " + text.substring(0, 160)), SmsGateway.RECEIVED);
		PasarelaSms.getPasarelaSms().enviaSms("600555666", "Corto");
		assertEquals("600555666 Corto", SmsGateway.RECEIVED.get(2));
	}
}
