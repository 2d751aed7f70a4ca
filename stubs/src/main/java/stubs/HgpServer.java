package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the HGP ticket server (a Redmine REST API) that HGPImpl talks to: HTTPS with the
 * self-signed key in hgp/keystore.p12 (which start() makes this JVM trust), issues and relations kept in memory. It answers the four
 * calls HGPImpl makes: POST /issues.xml (201), GET and PUT /issues/N.xml (200), POST
 * /issues/N/relations.xml (201); a wrong X-Redmine-API-Key gives 401, an unknown issue 404.
 * Port and key come from redmine.uri and redmine.apiAccessKey of
 * ServiceDeskCore/ext/ext_portales/redmine.properties on the classpath.
 */
public class HgpServer {

	private static final String AJUSTES = "ServiceDeskCore/ext/ext_portales/redmine.properties";
	/** Campos que Redmine devuelve como referencia: status_id se guarda como status y sale como status id="S". */
	private static final List<String> REFERENCIAS = List.of("project", "tracker", "status", "priority", "author", "assigned_to");
	private static final Pattern ISSUE = Pattern.compile("/issues/(\\d+)\\.xml");
	private static final Pattern RELACIONES = Pattern.compile("/issues/(\\d+)/relations\\.xml");

	private static final Map<Integer, Map<String, String>> ISSUES = new LinkedHashMap<>();
	private static final List<String[]> RELATIONS = new ArrayList<>();
	private static HttpsServer server;
	private static String apiKey;

	/** Arranca el servidor una sola vez; sin fichero de ajustes en el classpath no hace nada. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		Properties ajustes = new Properties();
		try (InputStream in = HgpServer.class.getClassLoader().getResourceAsStream(AJUSTES)) {
			if (in == null) {
				return;
			}
			ajustes.load(in);
			apiKey = ajustes.getProperty("redmine.apiAccessKey");
			int puerto = URI.create(ajustes.getProperty("redmine.uri")).getPort();
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			server.createContext("/", HgpServer::atender);
			server.start();
		} catch (Exception e) {
			throw new IllegalStateException("No arranca el servidor HGP", e);
		}
	}

	/** Copia de los campos del tique (subject, status, notes separadas por '\n', ...), o null si no existe. */
	public static synchronized Map<String, String> issue(int id) {
		Map<String, String> campos = ISSUES.get(id);
		return campos == null ? null : new LinkedHashMap<>(campos);
	}

	/** Relaciones creadas, cada una {id origen, id destino, tipo}. */
	public static synchronized List<String[]> relations() {
		return new ArrayList<>(RELATIONS);
	}

	private static SSLContext sslContext() throws Exception {
		char[] clave = "hgpstub".toCharArray();
		try (InputStream in = HgpServer.class.getClassLoader().getResourceAsStream("hgp/keystore.p12")) {
			KeyStore almacen = KeyStore.getInstance("PKCS12");
			almacen.load(in, clave);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(almacen, clave);
			// This machine trusts the stand-in's self-signed key, as the host trusts the HGP server's.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(almacen);
			SSLContext contexto = SSLContext.getInstance("TLS");
			contexto.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(contexto.getSocketFactory());
			return contexto;
		}
	}

	private static void atender(HttpExchange exchange) throws IOException {
		String metodo = exchange.getRequestMethod();
		String ruta = exchange.getRequestURI().getPath();
		byte[] cuerpo = exchange.getRequestBody().readAllBytes();
		int codigo;
		String respuesta = "";
		synchronized (HgpServer.class) {
			Matcher issue = ISSUE.matcher(ruta);
			Matcher relaciones = RELACIONES.matcher(ruta);
			// Only this header is compared with the one configured key; Redmine also accepts the
			// key as the key query parameter or through HTTP basic authentication.
			if (!String.valueOf(apiKey).equals(exchange.getRequestHeaders().getFirst("X-Redmine-API-Key"))) {
				codigo = 401;
			} else if (metodo.equals("POST") && ruta.equals("/issues.xml")) {
				// Nothing in the body is validated, so any issue XML gets 201; Redmine answers 422
				// with an errors list when required fields such as the subject are missing.
				int id = ISSUES.size() + 1;
				Map<String, String> campos = new LinkedHashMap<>();
				aplicar(leer(cuerpo), campos);
				ISSUES.put(id, campos);
				codigo = 201;
				respuesta = xml(id, campos);
			} else if (issue.matches() && ISSUES.containsKey(Integer.valueOf(issue.group(1)))) {
				int id = Integer.parseInt(issue.group(1));
				if (metodo.equals("PUT")) {
					aplicar(leer(cuerpo), ISSUES.get(id));
				}
				// DELETE on an existing issue gives 405 here, while Redmine deletes the issue.
				codigo = metodo.equals("GET") || metodo.equals("PUT") ? 200 : 405;
				respuesta = codigo == 200 ? xml(id, ISSUES.get(id)) : "";
			} else if (metodo.equals("POST") && relaciones.matches() && ISSUES.containsKey(Integer.valueOf(relaciones.group(1)))) {
				Element relacion = leer(cuerpo);
				String hacia = texto(relacion, "issue_to_id");
				if (ISSUES.containsKey(Integer.valueOf(hacia))) {
					String[] nueva = {relaciones.group(1), hacia, texto(relacion, "relation_type")};
					RELATIONS.add(nueva);
					codigo = 201;
					respuesta = "<relation><id>" + RELATIONS.size() + "</id><issue_id>" + nueva[0] + "</issue_id><issue_to_id>" + nueva[1]
							+ "</issue_to_id><relation_type>" + escapar(nueva[2]) + "</relation_type></relation>";
				} else {
					// Redmine treats a related issue that does not exist as a validation error and
					// answers 422, not 404.
					codigo = 404;
				}
			} else {
				// Other routes get 404, including GET /issues.xml, which Redmine answers with a
				// paged list of issues.
				codigo = 404;
			}
		}
		System.out.println("HGP " + metodo + " " + ruta + " -> " + codigo);
		byte[] salida = respuesta.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		exchange.sendResponseHeaders(codigo, salida.length == 0 ? -1 : salida.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(salida);
		}
	}

	private static Element leer(byte[] cuerpo) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(cuerpo)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("XML no valido", e);
		}
	}

	private static String texto(Element padre, String etiqueta) {
		Node nodo = padre.getElementsByTagName(etiqueta).item(0);
		return nodo == null ? null : nodo.getTextContent();
	}

	/** Copia los hijos de issue en los campos: xxx_id de referencia sin "_id", notes acumuladas, custom_field.N. */
	private static void aplicar(Element issue, Map<String, String> campos) {
		for (Node n = issue.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			String nombre = n.getNodeName();
			if (nombre.equals("id")) {
				continue;
			} else if (nombre.equals("custom_fields")) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						campos.put("custom_field." + texto((Element) c, "id"), texto((Element) c, "value"));
					}
				}
			} else if (nombre.equals("notes")) {
				campos.merge("notes", n.getTextContent(), (antes, nueva) -> antes + "\n" + nueva);
			} else {
				String clave = nombre.endsWith("_id") && REFERENCIAS.contains(nombre.substring(0, nombre.length() - 3))
						? nombre.substring(0, nombre.length() - 3) : nombre;
				campos.put(clave, n.getTextContent());
			}
		}
	}

	private static String xml(int id, Map<String, String> campos) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><issue><id>").append(id).append("</id>");
		StringBuilder personalizados = new StringBuilder();
		for (Map.Entry<String, String> campo : campos.entrySet()) {
			String clave = campo.getKey();
			String valor = escapar(campo.getValue());
			if (REFERENCIAS.contains(clave)) {
				// Redmine also sends a name attribute on these references and on each
				// custom_field; here only the id is written.
				sb.append('<').append(clave).append(" id=\"").append(valor).append("\"/>");
			} else if (clave.startsWith("custom_field.")) {
				personalizados.append("<custom_field id=\"").append(clave.substring(13)).append("\"><value>").append(valor).append("</value></custom_field>");
			} else if (!clave.equals("notes")) {
				sb.append('<').append(clave).append('>').append(valor).append("</").append(clave).append('>');
			}
		}
		return sb.append("<custom_fields type=\"array\">").append(personalizados).append("</custom_fields></issue>").toString();
	}

	private static String escapar(String valor) {
		return valor == null ? "" : valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
