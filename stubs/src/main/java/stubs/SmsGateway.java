/*
 * start returns at once when the server is already up or PasarelaSms.properties is absent. Every
 * request to the path gets status 200 with body OK, the last destino and texto in the query win,
 * and RECEIVED grows until Runner.reset clears it.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the SMS gateway: a small HTTP server on the port of pasarela.sms.url that takes
 * PasarelaSms's GET (destino, texto in ISO-8859-1), prints each SMS and records it as
 * "destino texto" in RECEIVED.
 */
public class SmsGateway {

	public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties settings = new Properties();
		try (InputStream in = SmsGateway.class.getClassLoader().getResourceAsStream("ServiceDeskCore/ext/ext_sms/PasarelaSms.properties")) {
			if (in == null) {
				return;
			}
			settings.load(in);
		}
		URI url = URI.create(settings.getProperty("pasarela.sms.url"));
		server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			String destino = "";
			String texto = "";
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "";
				if (kv[0].equals("destino")) {
					destino = value;
				} else if (kv[0].equals("texto")) {
					texto = value;
				}
			}
			RECEIVED.add(destino + " " + texto);
			System.out.println("[SMS] " + destino + ": " + texto);
			byte[] body = "OK".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}
}
