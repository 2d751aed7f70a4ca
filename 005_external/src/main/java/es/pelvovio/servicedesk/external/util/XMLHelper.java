package es.pelvovio.servicedesk.external.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLHelper {
	/**
	 * Serializa documento
	 * 
	 * @param doc
	 * @param outputStream
	 * @throws TransformerException
	 */
	public static void serializeDocument(Document doc, OutputStream outputStream) throws TransformerException {
        // Identity transform: the tree is written unchanged, using the default output settings.
        DOMSource domSource = new DOMSource(doc);
        StreamResult result = new StreamResult(outputStream);
        // Each call builds a new factory and Transformer, so no transformer is shared between
        // threads.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
	}
	
	/**
	 * Convierte XML a bytes
	 * 
	 * @param doc
	 * @return array de bytes
	 * @throws TransformerException
	 */
	public static byte[] documentToBytes(Document doc) throws TransformerException {
        DOMSource domSource = new DOMSource(doc);
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
        // The bytes are in the transformer's output encoding, which is UTF-8 unless set otherwise.
        return writer.toByteArray();
	}

	/**
	 * Convierte XML a String
	 * 
	 * @param doc
	 * @return String
	 * @throws TransformerException
	 */
	public static String documentToString(Document doc) throws TransformerException {
        DOMSource domSource = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.transform(domSource, result);
        return writer.toString();
	}
	
	/**
	 * Devuelve un elemento dado del XML, si es 
	 * nulo o se encuentra más de uno se devuelve nulo.
	 * 
	 * @param base nodo raiz
	 * @param name nombre del subelemento a obtener
	 * @return subelemento requerido
	 */
	public static Element getElement (Element base, String name) {
		if (base == null || name == null) return null;
		// getElementsByTagName searches all descendants in document order, not only direct
		// children.
		NodeList nl = base.getElementsByTagName (name);
		// With no match, item(0) returns null. A null result therefore means zero matches or more
		// than one.
		if ( nl == null || nl.getLength() > 1 )
			return null;
		return (Element)nl.item(0);
	}

	/**
	 * Devuelve el valor textual de un nodo concreto
	 * @param e
	 * @return valor
	 */
	public static String getTextValue (Element e) {
		if ( e == null )
			return null;
		// Returns the text of all descendant nodes joined together, not only the node's own text.
		return e.getTextContent ();
	}
	
	/**
	 * Devuelve el valor textual de un nodo de un nodo de nivel 
	 * inferior partiendo de un nodo raíz.
	 * 
	 * @param base nodo raíz a partir del cual buscar
	 * @param e nombre del nodo a buscar
	 */
	public static String getTextValue (Element base, String e) {
		return getTextValue(getElement (base, e));
	}
	
	/**
	 * Devuelve el valor integer de un nodo de un nodo de nivel 
	 * inferior partiendo de un nodo raíz.
	 * 
	 * @param base nodo raíz a partir del cual buscar
	 * @param e nombre del nodo a buscar
	 */
	public static int getTextValueInt (Element base, String e) {
		String value = getTextValue(getElement (base, e));
		if ( value == null )
			throw new NumberFormatException ("El valor del elemento " + e + " no es un n\u00c3\u00bamero entero");
		// The value is not trimmed, so whitespace around the number makes parseInt throw. A
		// missing or repeated element also ends in NumberFormatException.
		return Integer.parseInt(value);
	}
	
	/**
	 * Devuelve el valor long de un nodo de un nodo de nivel 
	 * inferior partiendo de un nodo raíz.
	 * 
	 * @param base nodo raíz a partir del cual buscar
	 * @param e nombre del nodo a buscar
	 */
	public static long getTextValueLong (Element base, String e) {
		String value = getTextValue(getElement (base, e));
		if ( value == null )
			throw new NumberFormatException ("El valor del elemento " + e + " no es un n\u00c3\u00bamero long");
		// The same rules as the int version; a value beyond the long range throws
		// NumberFormatException.
		return Long.parseLong (value);
	}
	
	/**
	 * Devuelve el valor URI de un nodo de un nodo de nivel 
	 * inferior partiendo de un nodo raíz.
	 * 
	 * @param base nodo raíz a partir del cual buscar
	 * @param e nombre del nodo a buscar
	 */
	public static URI getTextValueURI (Element base, String e) throws URISyntaxException {
		String value = getTextValue(getElement (base, e));
		// A missing or repeated element is reported as a URISyntaxException, with the tag name as
		// its input.
		if ( value == null )
			throw new URISyntaxException (e, "No existe el campo para el elemento " + e);
		return new URI (value);
	}
	
	/**
	 * Devuelve el valor Date de un nodo de un nodo de nivel 
	 * inferior partiendo de un nodo raíz.
	 * 
	 * @param base nodo raíz a partir del cual buscar
	 * @param e nombre del nodo a buscar
	 * @param dateFormat formato de fecha concreto para el campo a leer
	 */
	public static Date getTextValueDate (Element base, String e, SimpleDateFormat dateFormat) throws ParseException {
		String value = getTextValue(getElement (base, e));
		if ( value == null )
			throw new ParseException ("No existe el campo para el elemento " + e, 0);
		// Parsing starts at the beginning of the text and ignores any trailing characters.
		// SimpleDateFormat is not thread-safe, so a format passed in must not be used by several
		// threads at once.
		Date date = dateFormat.parse(value);
		return date;
	}
	
	/**
	 * Devuelve el valor del atributo de un nodo
	 * @param e elemento
	 * @param attrName nombre del atributo
	 * @return valor
	 */
	public static String getAttribute (Element e, String attrName) {
		if (e == null || attrName == null) {
			return null;
		}
		// Under DOM, an absent attribute comes back as an empty string, not null.
		return e.getAttribute (attrName);
	}
	
	/**
	 * Devuelve el valor int del atributo de un nodo
	 * @param e elemento
	 * @param attrName nombre del atributo
	 * @return valor
	 */
	public static int getAttributeInt (Element e, String attrName) {
		if (e == null || attrName == null) {
			throw new NumberFormatException ("El elemento no es un n\u00c3\u00bamero enterop");
		}
		String value = e.getAttribute (attrName);
		if ( value == null )
			throw new NumberFormatException ("El atributo '" + attrName + "' de " + e.getNodeName()+ " no es un entero");
		
		// An absent attribute reaches parseInt as an empty string and throws
		// NumberFormatException.
		return Integer.parseInt (value);
	}

	/**
	 * Devuelve el valor long del atributo de un nodo
	 * @param e elemento
	 * @param attrName nombre del atributo
	 * @return valor
	 */
	public static long getAttributeLong (Element e, String attrName) {
		if (e == null || attrName == null) {
			throw new NumberFormatException ("El atributo no es un entero long");
		}
		String value = e.getAttribute (attrName);
		if ( value == null )
			throw new NumberFormatException ("El atributo '" + attrName + "' de " + e.getNodeName()+ " no es un entero long");
		
		return Long.parseLong (value);
	}
	
	/**
	 * Crea una etiqueta xml con valor textual
	 * @param doc documento donde se quiere añadir el campo
	 * @param tag nombre de la etiqueta
	 * @param value valor textual
	 * @return etiqueta xml creada
	 */
	public static Element createSimpleTag (Document doc, String tag, String value) {
		if (tag == null) {
			throw new NullPointerException ("Tag can't be null");
		}
		// doc only creates the element; it is not appended anywhere, so the caller must insert it.
		Element e = doc.createElement (tag);
		// A null value leaves the element empty.
		if (value != null) {
			e.setTextContent(value);
		}
		return e;
	}
	
	/**
	 * Crea una etiqueta xml con valor entero
	 * 
	 * @param doc documento donde se quiere añadir el campo
	 * @param tag nombre de la etiqueta
	 * @param value valor entero
	 * @return etiqueta xml creada
	 */
	public static Element createSimpleTag (Document doc, String tag, Integer value) {
		// A literal null as the value does not compile, because it fits the String, Integer and
		// Long overloads equally.
		if (tag == null) {
			throw new NullPointerException ("Tag can't be null");
		}
		Element e = doc.createElement (tag);
		if (value != null) {
			e.setTextContent(value.toString ());
		}
		return e;
	}
	
	/**
	 * Crea una etiqueta xml con valor long
	 * 
	 * @param doc documento donde se quiere añadir el campo
	 * @param tag nombre de la etiqueta
	 * @param value valor long
	 * @return etiqueta xml creada
	 */
	public static Element createSimpleTag (Document doc, String tag, Long value) {
		if (tag == null) {
			throw new NullPointerException ("Tag can't be null");
		}
		Element e = doc.createElement (tag);
		if (value != null) {
			e.setTextContent(value.toString ());
		}
		return e;
	}
}
