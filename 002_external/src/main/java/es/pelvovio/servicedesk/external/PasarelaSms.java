/*
 * Sends SMS messages through an HTTP gateway whose base URL is read once from the configuration
 * that ConfiguracionSMS exposes. A single shared instance builds each request by adding
 * destination and text parameters to that URL, then sends it as a GET with Commons HttpClient.
 * enviaNotificacionesSms splits a dash-separated list of phone numbers and sends the same message
 * to each number through that instance. Failures are logged rather than thrown, and show up as a
 * null reply.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.util.PropiedadesSMS;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PasarelaSms {

    /** Apache-Commons Logging */
    protected static Log log = LogFactory.getLog(PasarelaSms.class);

    /**
     * Created while the class is initialised, so the configuration is read and the URL checked
     * only once per class loader.
     */
    private static final PasarelaSms PASARELA_SMS = new PasarelaSms();

    private static final String URL = "pasarela.sms.url";

    private String urlPasarela;

    /**
     * Constructor por defecto.
     */
    private PasarelaSms() {

        PropiedadesSMS props = null;

        props = ConfiguracionSMS.getPropiedades();

        // If the configuration failed to load, props is null and this call throws; the catch logs
        // it and urlPasarela stays null.
        try {
            urlPasarela = props.getProperty(URL);
        } catch (Exception e) {
            log.error("Error en la carga del fichero : " + URL);
        }

        // A missing or empty URL is only logged; the instance is still created and used.
        if (urlPasarela == null || urlPasarela.equals("")) {
            log.error("ERROR: LA URL NO ES VALIDA");
        } else {
            log.info("PasarelaSMS Cargada");
        }

    }

    /**
     * M&eacute;todo encargado de devolver la instancia Singleton
     * 
     * @return PasarelaSms
     */
    public static PasarelaSms getPasarelaSms() {
        return PASARELA_SMS;
    }

    /**
     * Returns the gateway's response body as text when the status is 200, and null on any other
     * status or on an HTTP or transport error.
     */
    public String enviaSms(String telefono, String mensaje) {

        HttpMethodParams params = null;
        HttpClient client = null;
        String url = null;

        byte[] respuesta = null;

        url = getSmsString(telefono, mensaje);

        client = new HttpClient();

        GetMethod method = new GetMethod(url);
        params = method.getParams();
        // HttpClient retries a failed request up to three times, but not once the request has been
        // fully sent.
        params.setParameter(HttpMethodParams.RETRY_HANDLER,
                new DefaultHttpMethodRetryHandler(3, false));

        try {
            // Ejecutamos el metodo
            int statusCode = client.executeMethod(method);

            // Comprobamos fallos
            if (statusCode != HttpStatus.SC_OK) {
                log.error("Fallo en el m\u00e9todo: " + method.getStatusLine());
                return null;
            }

            // Leemos respuesta
            respuesta = method.getResponseBody();

            log.info("SMS ENVIADO AL NUMERO: " + telefono);
            log.info("TEXTO DEL SMS ENVIADO: " + mensaje);

            return respuesta != null ? new String(respuesta) : null;
        } catch (HttpException e) {
            log.error("Violaci\u00f3n del protocolo http", e);
        } catch (IOException e) {
            log.error("Error de transporte", e);
        } finally {
            // Runs on every path, including the early null return, so the connection is always
            // released.
            method.releaseConnection();
        }

        log.info("Respuesta de la llamada a la PasarelaSMS: " + respuesta);

        return respuesta != null ? new String(respuesta) : null;
    }

    /**
     * Keeps at most 160 characters of the text, so a 200-character message sends only its first
     * 160, encoded in ISO-8859-1, where a space becomes '+'. The parameters are joined with '&'
     * straight onto the configured URL, and any exception makes this return the empty string.
     */
    private String getSmsString(String telefono, String mensaje) {
        String sms = "";

        try {
            if (mensaje.length() > 160)
                sms = urlPasarela
                        + "&destino="
                        + telefono
                        + "&texto="
                        + URLEncoder.encode(mensaje.substring(0, 160),
                                "ISO-8859-1");
            else
                sms = urlPasarela
                        + "&destino="
                        + telefono
                        + "&texto="
                        + URLEncoder.encode(mensaje.substring(0, mensaje
                                .length()), "ISO-8859-1");
        } catch (Exception e) {
            log.error("Excepci\u00f3n: ", e);
        }

        return sms;
    }

    /**
     * Metodo que envia una notificacion por sms a un usuario.
     * 
     * @param Mensaje
     * @param Destinatarios telefonos separados por '-'
     */
    public static void enviaNotificacionesSms(String Mensaje,
            String Destinatarios) {

        // StringTokenizer skips empty tokens, so "600111222--600333444" gives two numbers; the
        // reply from each send is discarded.
        StringTokenizer st = new StringTokenizer(Destinatarios, "-");

        String numero = "";

        while (st.hasMoreTokens()) {

            numero = st.nextToken();

            log.info("LANZAMOS EL SMS PARA EL TELEFONO: " + numero);
            PASARELA_SMS.enviaSms(numero, Mensaje);
        }
    }
}
