/*
 * Stand-in for the DSML v2 library's connection, on the JDK alone: each request is a DSML v2
 * batch request in a SOAP envelope, sent by HTTP POST with basic authentication; the batch
 * response is read back. Failures (HTTP errors, error responses, result codes other than 0) are
 * thrown as IOException.
 */
package com.ibm.dsml2.net;

import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.DsmlAttr;
import com.ibm.dsml2.parser.Modification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DSML2Connection {

	private static final String NS = "urn:oasis:names:tc:DSML:2:0:core";

	private final String url;
	private String authorization;
	private URL endpoint;

	public DSML2Connection(String url) {
		this.url = url;
	}

	public void setBasicAuthentication(String name, String password) {
		authorization = "Basic " + Base64.getEncoder().encodeToString((name + ":" + password).getBytes(UTF_8));
	}

	public void openConnection() throws IOException {
		endpoint = new URL(url);
	}

	public void close() {
		endpoint = null;
	}

	/** Posts one batch request and returns the endpoint's answer as it came. */
	public String sendRequest(String batchRequest) throws IOException {
		HttpURLConnection http = (HttpURLConnection) endpoint.openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		http.setRequestProperty("SOAPAction", "#batchRequest");
		if (authorization != null) {
			http.setRequestProperty("Authorization", authorization);
		}
		try (OutputStream out = http.getOutputStream()) {
			out.write(("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap-env:Body>"
					+ batchRequest + "</soap-env:Body></soap-env:Envelope>").getBytes(UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	public void add(String dn, Attr[] attrs) throws IOException {
		StringBuilder x = new StringBuilder("<addRequest dn=\"" + escape(dn) + "\">");
		for (Attr attr : attrs) {
			attr(x, "attr", attr, "");
		}
		check(request(x.append("</addRequest>")));
	}

	public void modify(String dn, Modification[] modifications) throws IOException {
		StringBuilder x = new StringBuilder("<modifyRequest dn=\"" + escape(dn) + "\">");
		for (Modification modification : modifications) {
			attr(x, "modification", modification,
					" operation=\"" + modification.getOperation() + "\"");
		}
		check(request(x.append("</modifyRequest>")));
	}

	public void delete(String dn) throws IOException {
		check(request(new StringBuilder("<delRequest dn=\"" + escape(dn) + "\"/>")));
	}

	/**
	 * @param scope baseObject, singleLevel or wholeSubtree
	 * @param filter an LDAP string filter, such as (&amp;(objectClass=person)(cn=J*))
	 * @return each entry's DN with its attributes, in the order the endpoint sent them
	 */
	public Map<String, Attr[]> search(String base, String scope, String filter) throws IOException {
		StringBuilder x = new StringBuilder("<searchRequest dn=\"" + escape(base) + "\" scope=\"" + scope
				+ "\" derefAliases=\"neverDerefAliases\"><filter>");
		filter(filter, 0, x);
		Element response = request(x.append("</filter></searchRequest>"));
		Map<String, Attr[]> entries = new LinkedHashMap<>();
		for (Element entry : children(response, "searchResultEntry")) {
			List<Attr> attrs = new ArrayList<>();
			for (Element e : children(entry, "attr")) {
				Attr attr = new Attr();
				attr.setName(e.getAttribute("name"));
				List<String> values = new ArrayList<>();
				for (Element value : children(e, "value")) {
					values.add(value.getTextContent());
				}
				attr.setValue(values.toArray(new String[0]));
				attrs.add(attr);
			}
			entries.put(entry.getAttribute("dn"), attrs.toArray(new Attr[0]));
		}
		check(children(response, "searchResultDone").get(0));
		return entries;
	}

	private static void attr(StringBuilder x, String tag, DsmlAttr attr, String more) {
		x.append('<').append(tag).append(" name=\"").append(escape(attr.getName())).append('"').append(more).append('>');
		for (int i = 0; i < attr.getValueCount(); i++) {
			x.append("<value>").append(escape(attr.getValue(i))).append("</value>");
		}
		x.append("</").append(tag).append('>');
	}

	/** Sends one request and returns its response element. */
	private Element request(StringBuilder request) throws IOException {
		String answer = sendRequest("<batchRequest xmlns=\"" + NS + "\">" + request + "</batchRequest>");
		Element batch;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			batch = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer.getBytes(UTF_8)))
					.getElementsByTagNameNS(NS, "batchResponse").item(0);
		} catch (Exception e) {
			throw new IOException("unreadable DSML response: " + answer, e);
		}
		Element response = children(batch, null).get(0);
		if (response.getLocalName().equals("errorResponse")) {
			throw new IOException(response.getAttribute("type") + ": " + response.getTextContent());
		}
		return response;
	}

	private static void check(Element result) throws IOException {
		String code = children(result, "resultCode").get(0).getAttribute("code");
		if (!code.equals("0")) {
			List<Element> message = children(result, "errorMessage");
			throw new IOException("result code " + code + (message.isEmpty() ? "" : ": " + message.get(0).getTextContent()));
		}
	}

	/** The element children of e with the given local name, or all of them when name is null. */
	private static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** Writes the LDAP string filter starting at f[i] as a DSML filter; returns the index after it. */
	private static int filter(String f, int i, StringBuilder x) {
		char c = f.charAt(++i);
		if (c == '&' || c == '|' || c == '!') {
			String tag = c == '&' ? "and" : c == '|' ? "or" : "not";
			x.append('<').append(tag).append('>');
			for (i++; f.charAt(i) == '('; ) {
				i = filter(f, i, x);
			}
			x.append("</").append(tag).append('>');
			return i + 1;
		}
		int end = f.indexOf(')', i);
		String item = f.substring(i, end);
		int eq = item.indexOf('=');
		int op = "~><".indexOf(item.charAt(eq - 1));
		String name = escape(item.substring(0, op < 0 ? eq : eq - 1));
		String value = item.substring(eq + 1);
		if (op >= 0 || value.indexOf('*') < 0) {
			String tag = op < 0 ? "equalityMatch" : new String[] { "approxMatch", "greaterOrEqual", "lessOrEqual" }[op];
			x.append('<').append(tag).append(" name=\"").append(name).append("\"><value>")
					.append(escape(unescape(value))).append("</value></").append(tag).append('>');
		} else if (value.equals("*")) {
			x.append("<present name=\"").append(name).append("\"/>");
		} else {
			String[] parts = value.split("\\*", -1);
			x.append("<substrings name=\"").append(name).append("\">");
			for (int p = 0; p < parts.length; p++) {
				if (!parts[p].isEmpty()) {
					String tag = p == 0 ? "initial" : p == parts.length - 1 ? "final" : "any";
					x.append('<').append(tag).append('>').append(escape(unescape(parts[p]))).append("</").append(tag).append('>');
				}
			}
			x.append("</substrings>");
		}
		return end + 1;
	}

	/** Replaces the filter escapes \hh by the UTF-8 bytes they stand for. */
	private static String unescape(String v) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < v.length(); i += 3) {
			int j = v.indexOf('\\', i);
			if (j < 0) {
				j = v.length();
			}
			b.writeBytes(v.substring(i, j).getBytes(UTF_8));
			if (j < v.length()) {
				b.write(Integer.parseInt(v.substring(j + 1, j + 3), 16));
			}
			i = j;
		}
		return b.toString(UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
