/*
 * Implements HGP as an HTTPS client of an issue tracker's REST API that exchanges XML. Each remote
 * call builds a URL from the base uri and gets a configured connection from cabeceraPeticion,
 * which sets the API key header, the XML content type and the HTTP method. Write calls then build
 * a DOM document with XMLHelper and serialize it into the request body, and recibirRespuesta reads
 * the reply into a StringBuilder. incorporarNotaAlTique and cambiarEstadoTique delegate to
 * actualizarTique, passing null for every field they leave out. ObtenerValorXml and eliminarTags
 * work only on text the caller passes in.
 */
package es.pelvovio.servicedesk.external;

import es.pelvovio.servicedesk.external.excepciones.MyException;
import es.pelvovio.servicedesk.external.util.XMLHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HGPImpl implements HGP {
	private static Log log = LogFactory.getLog(HGPImpl.class);
	/**
	 * Shared by the methods that build request bodies; each call creates its own DocumentBuilder
	 * from it.
	 */
	private static DocumentBuilderFactory documentBuilderfactory = DocumentBuilderFactory.newInstance();	
	
	
	
	
	/*
	 * Este método incorpora una nota al ticket, y actualiza su estado
	 */
	@Override
	public StringBuilder incorporarNotaAlTique(String uri,
			String apiAccessKey, Integer idProyecto, Integer idTique,
			String nota, Integer idStatus, Integer assignedId) throws Exception {
		
		// Only idTique, idProyecto, idStatus, assignedId and nota reach the body. The nulls keep
		// actualizarTique from writing tracker, priority, author, dates and custom fields, though
		// it still sends an empty custom_fields element.
		return actualizarTique(uri, apiAccessKey, idProyecto, idTique, null,
				idStatus, null, null, assignedId, null,null, null, nota, null, null, null, null);

	}
	
	
	/*
	 * Este método cambia el estado del ticket
	 */
	@Override
	public StringBuilder cambiarEstadoTique(String uri,
			String apiAccessKey, Integer idProyecto, Integer idTique,
			Integer idStatus, String nota) throws Exception {
		
		// Same path as incorporarNotaAlTique but with the assignee also null, so only id,
		// project_id, status_id and a non-null notes tag carry values.
		return actualizarTique(uri, apiAccessKey, idProyecto, idTique, null,
				idStatus, null, null, null, null,null, null, nota, null, null, null, null);

	}	
	
	
	/*
	 * Este método obtiene la información del ticket
	 */
	@Override
	public StringBuilder obtenerInfoTique(String uri, String apiAccessKey, Integer idTique)
			throws Exception {

		
        // For idTique 42 this appends /issues/42.xml to uri; a null id is concatenated as the text
        // "null".
        URL url = new URL(uri + "/issues/" +idTique+ ".xml");
        

        HttpsURLConnection httpCon = cabeceraPeticion(url, apiAccessKey, "GET");
        

        return recibirRespuesta(httpCon);
    }

	
	/*
	 * Este método es el general que actualiza el ticket, al cual hacen referencia los anteriores
	 */
    @Override
    public StringBuilder actualizarTique(String uri, String apiAccessKey,
    		Integer idProyecto, Integer idTique, Integer idTracker, Integer idStatus, Integer idPrioridad, Integer idAutor, Integer idAssigned, 
    		String startDate, Integer id_facturacion, String facturacion, String nota, Integer id_RegistroTiqueNaos, Integer tiqueNaos, Integer Id_Beneficiario, String nombreBeneficiario)
            throws Exception {
        

        // The connection is configured before the document exists because the body is later
        // written straight into its output stream.
        URL url = new URL(uri + "/issues/" +idTique+ ".xml");
        

        HttpsURLConnection httpCon = cabeceraPeticion(url, apiAccessKey, "PUT");
        
        
        DocumentBuilder builder = documentBuilderfactory.newDocumentBuilder();

        Document doc = builder.newDocument();
        Element eIssue = doc.createElement("issue");
        doc.appendChild(eIssue);
        
        // Each optional field becomes a child tag only when non-null, so a null argument just
        // omits that tag from the request.
        if (idTique!=null) {
        	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "id", idTique));
        }
        
        if (idProyecto!=null) {
        	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "project_id", idProyecto));
        }
        
        if (idTracker!=null) {
        	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "tracker_id", idTracker));
        }

        if (idStatus!=null) {
		  	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "status_id", idStatus));
        }

        if (idPrioridad!=null) {
	        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "priority_id", idPrioridad));

        }

        if (idAutor!=null) {    	
        	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "author_id", idAutor));
    		
    	}
        
    	if (idAssigned!=null) {    	
        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "assigned_to_id", idAssigned));
    		
    	}
    	
    	// start_date is always sent together with a due_date tag created from a null String.
    	if(startDate!=null){
    		eIssue.appendChild(XMLHelper.createSimpleTag(doc, "start_date", startDate));
    		eIssue.appendChild(XMLHelper.createSimpleTag(doc, "due_date", (String) null));	
    	}
    	
    	if (nota!=null) {
	        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "notes", nota));
    	}
    	
        // custom_fields with type="array" is always added, and stays empty when none of the pairs
        // below qualifies.
        Element eCustomFields = doc.createElement("custom_fields");
        eCustomFields.setAttribute("type", "array");
        eIssue.appendChild(eCustomFields);
        
        // A custom field needs both its id and its value; if either is null the pair is dropped,
        // so id_facturacion 7 with facturacion null adds nothing.
        if(id_facturacion!=null && facturacion!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", id_facturacion));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", facturacion));
        	eCustomFields.appendChild(customField);
        }
        
        if(id_RegistroTiqueNaos!=null && tiqueNaos!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", id_RegistroTiqueNaos));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", tiqueNaos));
        	eCustomFields.appendChild(customField);
        }
        
        if(Id_Beneficiario!=null && nombreBeneficiario!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", Id_Beneficiario));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", nombreBeneficiario));
        	eCustomFields.appendChild(customField);
        }
        


        // getOutputStream connects, after which request properties can no longer be changed, so
        // cabeceraPeticion must set them all first. Flushing and closing ends the body before the
        // response is read.
        OutputStream out = httpCon.getOutputStream();
        XMLHelper.serializeDocument(doc, out);
        
        out.flush();
        out.close();
        

        return recibirRespuesta(httpCon);
    }
    

    @Override
    public StringBuilder crearTique(String uri, String apiAccessKey,
        Integer idProyecto, Integer idTracker, Integer idStatus, Integer idPrioridad, Integer idAutor, Integer idAssigned, String subject, String description, 
        String startDate, Integer id_facturacion, String facturacion, Integer id_RegistroTiqueNaos, Integer tiqueNaos, Integer Id_Beneficiario, String nombreBeneficiario)
            throws Exception {
        

        // POST to the collection path creates a ticket. Unlike actualizarTique, every core field
        // is written even when null, and no id, notes or due_date tag is sent.
        URL url = new URL(uri + "/issues.xml");
        


        HttpsURLConnection httpCon = cabeceraPeticion(url, apiAccessKey, "POST");
        


        DocumentBuilder builder = documentBuilderfactory.newDocumentBuilder();


        Document doc = builder.newDocument();
        Element eIssue = doc.createElement("issue");
        doc.appendChild(eIssue);
        


        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "project_id", idProyecto));
        

        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "tracker_id", idTracker));
        

        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "status_id", idStatus));
        

        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "priority_id", idPrioridad));

    	
        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "author_id", idAutor));
        
  
        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "assigned_to_id", idAssigned));

        eIssue.appendChild(XMLHelper.createSimpleTag(doc, "subject", subject));
    	
    	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "description", description));
    	
    	eIssue.appendChild(XMLHelper.createSimpleTag(doc, "start_date", startDate));

        
        Element eCustomFields = doc.createElement("custom_fields");
        eCustomFields.setAttribute("type", "array");
        eIssue.appendChild(eCustomFields);
        
        // Custom fields follow the same both-or-nothing rule as in actualizarTique.
        if(id_facturacion!=null && facturacion!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", id_facturacion));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", facturacion));
        	eCustomFields.appendChild(customField);
        }
        
        if(id_RegistroTiqueNaos!=null && tiqueNaos!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", id_RegistroTiqueNaos));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", tiqueNaos));
        	eCustomFields.appendChild(customField);
        }
        
        if(Id_Beneficiario!=null && nombreBeneficiario!=null){
        	Element customField = doc.createElement("custom_field");
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "id", Id_Beneficiario));
        	customField.appendChild(XMLHelper.createSimpleTag(doc, "value", nombreBeneficiario));
        	eCustomFields.appendChild(customField);
        }

        OutputStream out = httpCon.getOutputStream();
        XMLHelper.serializeDocument(doc, out);
        
        out.flush();
        out.close();
        
        return recibirRespuesta(httpCon);
    }
    
    
    /**
     * Parses the XML, visits every issue element and takes the first descendant named nombreNodo.
     * It returns that element's nombreAtributo attribute, or its text when nombreAtributo is null.
     * For <issue><status id="3"/></issue>, nodo "status" and atributo "id" give "3". A missing
     * attribute yields an empty string under DOM rules. With several issue elements the last one
     * wins. Any failure, such as a missing node, is only logged, and the method returns whatever
     * salida held at that point, null if nothing was found yet.
     */
    @Override
	public String ObtenerValorXml(StringBuilder xml, String nombreNodo, String nombreAtributo) throws Exception {
    	
		StringReader reader = null;
		String salida = null;
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// No se admiten DOCTYPE para evitar entidades externas
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			reader = new StringReader(xml.toString());
			InputSource is = new InputSource(reader);
			Document doc;
			doc = builder.parse(is);
			NodeList nList = doc.getElementsByTagName("issue");

			for (int i = 0; i < nList.getLength(); i++) 
			{
				Node nNode = nList.item(i);
				Element eElement = (Element) nNode;
				// getElementsByTagName searches all descendants in document order, not only direct
				// children, so item(0) may be a nested element of that name.
				Element cElement = (Element) eElement.getElementsByTagName(nombreNodo).item(0);
				if (nombreAtributo != null) {
					salida = cElement.getAttribute(nombreAtributo);

				} else {
					salida = cElement.getTextContent();
				}
			}
		} catch (Exception e) {
			log.error("Error al obtener el xml:" + e.toString());
		}

		finally {
			try {
				reader.close();
			} catch (Exception e) {
				log.error("Error al cerrar el stream: "+e.toString());
			}
		}

		
			
		return salida;
	}    
    
    
    /**
     * Accepts only status 200 or 201; any other code, including 204 or a redirect, raises
     * MyException with the server's message and code before the body is read. Lines are appended
     * without separators, so line breaks are lost. The connection is disconnected in finally on
     * every path, so it cannot be reused after this call.
     */
    private StringBuilder recibirRespuesta(HttpsURLConnection httpCon)
            throws Exception {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
    		if (httpCon.getResponseCode()!=HttpsURLConnection.HTTP_OK && httpCon.getResponseCode()!=HttpsURLConnection.HTTP_CREATED)
    		{
    			log.info("Url peticion: "+ httpCon.getURL());
    			
    			throw new MyException("Error al recibir la respuesta: " + httpCon.getResponseMessage()+", Respuesta del servidor: "+ httpCon.getResponseCode());
    		}

            // No charset is given to InputStreamReader, so the body is decoded with the platform
            // default charset.
            br = new BufferedReader(new InputStreamReader(
                    (httpCon.getInputStream())));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpCon.disconnect();
        }
        
        return sb;
    }
    
    /**
     * Only configures the connection; nothing is sent until a caller opens the output stream or
     * asks for the response code. The cast requires an https uri, since openConnection for plain
     * http returns a connection that is not an HttpsURLConnection and the cast throws
     * ClassCastException.
     */
    private HttpsURLConnection cabeceraPeticion(URL url, String apiAccessKey, String method) throws IOException {
    	
        HttpsURLConnection httpCon = (HttpsURLConnection) url.openConnection();

        httpCon.setRequestProperty("X-Redmine-API-Key", apiAccessKey);
        httpCon.setRequestProperty("Content-Type", "application/xml");
        httpCon.setDoInput(true);
        httpCon.setDoOutput(true);
        httpCon.setRequestMethod(method);
        httpCon.setRequestProperty("charset", "utf-8");


        return httpCon;
    }
	
	/** Disable certificate validation */
	  private void disableCertificateValidation() {
	    // Create a trust manager that does not validate certificate chains
	    TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
	      public X509Certificate[] getAcceptedIssuers() {
	        return new X509Certificate[0];
	      }

	      public void checkClientTrusted(X509Certificate[] certs, String authType) {
	      }

	      public void checkServerTrusted(X509Certificate[] certs, String authType) {
	      }
	    } };

	    // Ignore differences between given hostname and certificate hostname
	    HostnameVerifier hv = new HostnameVerifier() {
	      public boolean verify(String hostname, SSLSession session) {
	        return true;
	      }
	    };

	    // Install the all-trusting trust manager
	    try {
	      SSLContext sc = SSLContext.getInstance("SSL");
	      sc.init(null, trustAllCerts, new SecureRandom());
	      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	      HttpsURLConnection.setDefaultHostnameVerifier(hv);
	    } catch (Exception e) {
	    	log.error(e.toString());
	    }
	  } 
	  
		/** 
		 * Este método elimina los TAG del texto
		 */
		@Override
		public String eliminarTags(String cadena) {
			
			// Each pass unescapes HTML entities, drops any literal &amp; left over, then replaces
			// the first span from '<' to the next '>' with one space. It returns once no '<'
			// remains or the first '<' has no '>' after it. For "a<b>c</b>" the passes give "a
			// c</b>", then "a c ", which is returned.
			while (true){
		    	
		    	cadena =  StringEscapeUtils.unescapeHtml(cadena);
		    	// This runs after unescaping, so it only removes text that was escaped twice:
		    	// &amp;amp; unescapes to &amp; and is then deleted.
		    	cadena = cadena.replaceAll("&amp;", "");
		    	
                                //Si encuentro un tag de apertura ahora le busco su cierre
				int izdaTag = cadena.indexOf('<');
				if (izdaTag < 0) {
					return cadena;
				}
			
				//busco el carácter de cierre '>' siguiente a la posición en la que he encontrado el tag de apertura
				int derTag = cadena.indexOf('>', izdaTag);
				if (derTag < 0) {
					return cadena;
				}
			
					//elimino el tag que he encontrado
				cadena = cadena.substring(0, izdaTag) + " " + cadena.substring(derTag + 1);

			}
				
			
		}
		
		
		
		/*
		 * Este método añade una relación entre dos tiques
		 */
		@Override
		public StringBuilder anadirRelacion(String uri, 
				String apiAccessKey, Integer idPadre, Integer idHijo,
				String tipoRelacion) throws Exception {


	        // For idPadre 10 and idHijo 11 this POSTs to /issues/10/relations.xml a relation
	        // element with issue_to_id 11 and the given relation_type; no custom_fields element is
	        // sent here.
	        URL url = new URL(uri + "/issues/" +idPadre+"/relations.xml");
	        

	        HttpsURLConnection httpCon = cabeceraPeticion(url, apiAccessKey, "POST");
	        

	        DocumentBuilder builder = documentBuilderfactory.newDocumentBuilder();


	        Document doc = builder.newDocument();
	        Element eRelation = doc.createElement("relation");
	        doc.appendChild(eRelation);
	        
	        eRelation.appendChild(XMLHelper.createSimpleTag(doc, "issue_to_id", idHijo));
	    	
	        eRelation.appendChild(XMLHelper.createSimpleTag(doc, "relation_type", tipoRelacion));

	        OutputStream out = httpCon.getOutputStream();
	        XMLHelper.serializeDocument(doc, out);
	        
	        out.flush();
	        out.close();
	        

	        return recibirRespuesta(httpCon);
		}


}
