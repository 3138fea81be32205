/*
 * Stand-in for a DSML v2 endpoint: a program that takes DSML v2 batch requests (SOAP over HTTP
 * POST), checks basic authentication and hands each add, modify, delete and search request to an
 * UnboundID in-memory directory, answering with DSML v2 batch responses. The directory starts
 * with its root entry dc=com and also listens for LDAP, so its schema can be read.
 * Settings (system properties, with defaults): dsml.port (8800), dsml.user and dsml.password (the
 * credentials it accepts), dsml.ldapPort (1389), dsml.managerDN (cn=Directory Manager) and
 * dsml.managerPassword (secret), the LDAP bind the directory accepts.
 */
package com.ibm.dsml2.server;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DSML2Endpoint implements HttpHandler {

	private static final String NS = "urn:oasis:names:tc:DSML:2:0:core";

	private final InMemoryDirectoryServer directory;
	private HttpServer server;

	private DSML2Endpoint(InMemoryDirectoryServer directory) {
		this.directory = directory;
	}

	public static void main(String[] args) throws Exception {
		DSML2Endpoint endpoint = start(Integer.getInteger("dsml.port", 8800), Integer.getInteger("dsml.ldapPort", 1389),
				System.getProperty("dsml.user"), System.getProperty("dsml.password"));
		System.out.println("DSML v2 endpoint on http://localhost:" + endpoint.getPort() + ", directory on ldap://localhost:"
				+ endpoint.getLDAPPort() + "; Ctrl-C stops it");
	}

	/** Starts the directory and the endpoint; a port of 0 takes a free one. */
	public static DSML2Endpoint start(int port, int ldapPort, final String user, final String password) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com");
		config.addAdditionalBindCredentials(System.getProperty("dsml.managerDN", "cn=Directory Manager"),
				System.getProperty("dsml.managerPassword", "secret"));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", ldapPort));
		DSML2Endpoint endpoint = new DSML2Endpoint(new InMemoryDirectoryServer(config));
		endpoint.directory.add("dn: dc=com", "objectClass: domain", "dc: com");
		endpoint.directory.startListening();
		endpoint.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		endpoint.server.createContext("/", endpoint).setAuthenticator(new BasicAuthenticator("DSML") {
			public boolean checkCredentials(String name, String pswd) {
				return name.equals(user) && pswd.equals(password);
			}
		});
		endpoint.server.start();
		return endpoint;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public int getLDAPPort() {
		return directory.getListenPort();
	}

	public void stop() {
		server.stop(0);
		directory.shutDown(true);
	}

	public void handle(HttpExchange exchange) throws IOException {
		StringBuilder out = new StringBuilder("<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap-env:Body><batchResponse xmlns=\"" + NS + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element batch = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(NS, "batchRequest").item(0);
			// Each child of the first batchRequest is answered in turn; the batch's onError and
			// processing attributes are never read, so a failing request does not stop the rest,
			// unlike the DSML v2 default onError of exit.
			for (Element request : children(batch)) {
				out.append(answer(request));
			}
		} catch (Exception e) {
			out.append("<errorResponse type=\"malformedRequest\"><message>").append(escape(String.valueOf(e.getMessage())))
					.append("</message></errorResponse>");
		}
		byte[] body = out.append("</batchResponse></soap-env:Body></soap-env:Envelope>").toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Hands one request to the directory and returns its DSML response. */
	private String answer(Element request) {
		// DSML v2 responses echo the request's requestID, but this stub never writes one, and any
		// controls on the request are ignored.
		String dn = request.getAttribute("dn");
		String type = request.getLocalName();
		StringBuilder x = new StringBuilder();
		LDAPResult result;
		try {
			if (type.equals("addRequest")) {
				List<Attribute> attributes = new ArrayList<>();
				for (Element attr : children(request)) {
					// Values are taken as plain text even when marked xsi:type base64Binary, which
					// DSML v2 allows, so base64 input is stored without being decoded.
					attributes.add(new Attribute(attr.getAttribute("name"), values(attr)));
				}
				result = directory.add(dn, attributes);
			} else if (type.equals("modifyRequest")) {
				List<Modification> modifications = new ArrayList<>();
				for (Element m : children(request)) {
					int operation = Arrays.asList("add", "delete", "replace").indexOf(m.getAttribute("operation"));
					modifications.add(new Modification(ModificationType.valueOf(operation), m.getAttribute("name"), values(m)));
				}
				result = directory.modify(dn, modifications);
			} else if (type.equals("delRequest")) {
				result = directory.delete(dn);
			} else if (type.equals("searchRequest")) {
				x.append("<searchResponse>");
				// Only the base dn, scope, filter and attribute list are read; the sizeLimit,
				// timeLimit, typesOnly and derefAliases attributes of a DSML v2 searchRequest have
				// no effect here.
				int scope = Arrays.asList("baseObject", "singleLevel", "wholeSubtree").indexOf(request.getAttribute("scope"));
				List<String> names = new ArrayList<>();
				Filter filter = null;
				for (Element e : children(request)) {
					if (e.getLocalName().equals("filter")) {
						filter = filter(children(e).get(0));
					} else {
						for (Element attribute : children(e)) {
							names.add(attribute.getAttribute("name"));
						}
					}
				}
				result = directory.search(dn, SearchScope.valueOf(scope), filter, names.toArray(new String[0]));
				for (SearchResultEntry entry : ((SearchResult) result).getSearchEntries()) {
					x.append("<searchResultEntry dn=\"").append(escape(entry.getDN())).append("\">");
					for (Attribute attribute : entry.getAttributes()) {
						x.append("<attr name=\"").append(escape(attribute.getName())).append("\">");
						for (byte[] value : attribute.getValueByteArrays()) {
							value(x, value);
						}
						x.append("</attr>");
					}
					x.append("</searchResultEntry>");
				}
				type = "searchResultDone";
			} else {
				// compareRequest, modDNRequest, extendedRequest, authRequest and abandonRequest
				// are DSML v2 operations, but here they get this notAttempted error instead of
				// being carried out.
				return "<errorResponse type=\"notAttempted\"><message>" + type + " is not supported</message></errorResponse>";
			}
		} catch (LDAPException e) {
			result = e.toLDAPResult();
			type = type.equals("searchRequest") ? "searchResultDone" : type;
		}
		String tag = type.replace("Request", "Response");
		// Only the numeric code is written; the descr attribute that DSML v2 defines for
		// resultCode is left out.
		x.append('<').append(tag).append("><resultCode code=\"").append(result.getResultCode().intValue()).append("\"/>");
		if (result.getDiagnosticMessage() != null) {
			x.append("<errorMessage>").append(escape(result.getDiagnosticMessage())).append("</errorMessage>");
		}
		x.append("</").append(tag).append('>');
		return type.equals("searchResultDone") ? x.append("</searchResponse>").toString() : x.toString();
	}

	/** A value as text, or as base64 when it is not XML-safe UTF-8 text. */
	private static void value(StringBuilder x, byte[] value) {
		String text = new String(value, UTF_8);
		if (Arrays.equals(text.getBytes(UTF_8), value) && text.chars().allMatch(c -> c >= 0x20 || c == 9 || c == 10 || c == 13)) {
			x.append("<value>").append(escape(text)).append("</value>");
		} else {
			x.append("<value xsi:type=\"xsd:base64Binary\">").append(Base64.getEncoder().encodeToString(value)).append("</value>");
		}
	}

	private static Filter filter(Element e) {
		String name = e.getAttribute("name");
		List<Element> children = children(e);
		List<Filter> filters = new ArrayList<>();
		switch (e.getLocalName()) {
		case "and":
		case "or":
			for (Element child : children) {
				filters.add(filter(child));
			}
			return e.getLocalName().equals("and") ? Filter.createANDFilter(filters) : Filter.createORFilter(filters);
		case "not":
			return Filter.createNOTFilter(filter(children.get(0)));
		case "present":
			return Filter.createPresenceFilter(name);
		case "equalityMatch":
			return Filter.createEqualityFilter(name, children.get(0).getTextContent());
		case "greaterOrEqual":
			return Filter.createGreaterOrEqualFilter(name, children.get(0).getTextContent());
		case "lessOrEqual":
			return Filter.createLessOrEqualFilter(name, children.get(0).getTextContent());
		case "approxMatch":
			return Filter.createApproximateMatchFilter(name, children.get(0).getTextContent());
		case "substrings":
			String initial = null;
			String last = null;
			List<String> any = new ArrayList<>();
			for (Element child : children) {
				if (child.getLocalName().equals("initial")) {
					initial = child.getTextContent();
				} else if (child.getLocalName().equals("final")) {
					last = child.getTextContent();
				} else {
					any.add(child.getTextContent());
				}
			}
			return Filter.createSubstringFilter(name, initial, any.toArray(new String[0]), last);
		default:
			// extensibleMatch is a DSML v2 filter but is not handled here; the exception reaches
			// handle and turns the whole batch into a malformedRequest error.
			throw new IllegalArgumentException(e.getLocalName() + " filters are not supported");
		}
	}

	private static String[] values(Element e) {
		List<String> values = new ArrayList<>();
		for (Element value : children(e)) {
			values.add(value.getTextContent());
		}
		return values.toArray(new String[0]);
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
