/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: writes the request as a
 * SOAP 1.1 envelope and reads the result of the response back as a SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Only SOAP 1.1 is written, whatever version is given, unlike ksoap2, which supports other
 * versions.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services take the parameters in the method's namespace. */
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return bodyIn;
    }

    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        String method = dotNet ? request.name : "n0:" + request.name;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            xml.append('<').append(property[0]).append('>').append(escape(property[1]))
                    .append("</").append(property[0]).append('>');
        }
        xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The first element inside the body's response element is the result. */
    public void parseResponse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element response = firstElement(body);
            // A fault throws a plain IOException here, not ksoap2's SoapFault.
            if (response == null || "Fault".equals(response.getLocalName())) {
                throw new IOException("SOAP fault: " + (response == null ? "empty body" : response.getTextContent()));
            }
            Element result = firstElement(response);
            // The result is always a SoapPrimitive of its text; ksoap2 builds a SoapObject for an
            // element with children.
            bodyIn = result == null ? null
                    : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element firstElement(Node parent) {
        if (parent == null) return null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) return (Element) node;
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
