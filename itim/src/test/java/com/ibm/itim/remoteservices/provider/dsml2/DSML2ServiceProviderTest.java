/*
 * Tests the DSML v2 service provider against a DSML2Endpoint started once for the class. The
 * endpoint serves HTTP for the provider and LDAP for the schema lookups. A copied home, pointed at
 * the endpoint's LDAP port through itim.home, lets the attribute converter find attribute
 * syntaxes. The tests go from the raw connection, through a full provider round trip and its
 * failure reports, down to DSML2AttributeConverter and DSML2SearchResults on their own. The read
 * helper turns search results into a map by attribute name so that the round trip can be checked
 * in a few asserts.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import static org.junit.Assert.*;

import com.ibm.dsml2.net.DSML2Connection;
import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.DsmlModification;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.types.DsmlModificationOperationType;
import com.ibm.dsml2.server.DSML2Endpoint;
import com.ibm.itim.common.*;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSML2ServiceProviderTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static DSML2Endpoint endpoint;
	/**
	 * The itim.home value from before start(), put back by stop().
	 */
	private static String home;

	/** Starts the endpoint on free ports; a copy of the home reads the schema from its directory. */
	@BeforeClass
	public static void start() throws Exception {
		endpoint = DSML2Endpoint.start(0, 0, "agent", "<password>");
		File data = folder.newFolder("data");
		// Files.copy is called without REPLACE_EXISTING, which is enough only because the data
		// folder was just created empty.
		for (File f : new File(System.getProperty("itim.home"), "data").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		Path settings = data.toPath().resolve("enRoleLDAPConnection.properties");
		// The copied LDAP settings get the endpoint's LDAP port in place of localhost:1389.
		Files.writeString(settings, Files.readString(settings).replace("localhost:1389", "localhost:" + endpoint.getLDAPPort()));
		// System.setProperty returns the previous value, which is what gets saved in home.
		home = System.setProperty("itim.home", folder.getRoot().getPath());
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
		System.setProperty("itim.home", home);
	}

	/**
	 * The HTTP port of the endpoint, not its LDAP port.
	 */
	private static String url() {
		return "http://localhost:" + endpoint.getPort();
	}

	/** dsmlConn's steps; a bad password fails. */
	@Test
	public void testMessageReadsTheEndpoint() throws Exception {
		DSML2Connection conn = new DSML2Connection(url());
		conn.setBasicAuthentication("agent", "<password>");
		conn.openConnection();
		// The answer is expected to list dc=com as a naming context.
		String answer = new TestMessage().test(conn);
		assertTrue(answer, answer.contains("<attr name=\"namingContexts\"><value>dc=com</value>"));
		// The same open connection is reused with a wrong password; the endpoint's 401 status has
		// to show up in the IOException message.
		conn.setBasicAuthentication("agent", "bad");
		try {
			new TestMessage().test(conn);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
	}

	/** Add with a binary value, modify, search back, delete. */
	@Test
	public void providerRoundTrip() throws Exception {
		ServiceProvider provider = new DSML2ServiceProviderFactory().getServiceProvider(new ServiceProviderInformation(url(), "agent", "<password>"));
		// A byte[] value is sent to the endpoint and must come back as equal bytes.
		byte[] cert = { 0x30, (byte) 0x82, 1, 0 };
		AttributeValues attributes = new AttributeValues();
		attributes.add(new AttributeValue("objectClass", "inetOrgPerson"));
		attributes.add(new AttributeValue("cn", "Jane"));
		attributes.add(new AttributeValue("sn", "Doe"));
		attributes.add(new AttributeValue("userCertificate", cert));
		String dn = "cn=Jane,dc=com";
		assertEquals(RequestStatus.SUCCESSFUL, provider.add(dn, attributes).getStatus());
		AttributeChanges changes = new AttributeChanges();
		changes.add(new AttributeChangeOperation(2, List.of(new AttributeValue("sn", "Smith"))));
		// A List given as the value makes one attribute with two values, a and b.
		changes.add(new AttributeChangeOperation(1, List.of(new AttributeValue("description", List.of("a", "b")))));
		// The modify status is not checked here; the search below shows its effect.
		provider.modify(dn, changes);

		// Both conditions must hold, so the entry needs objectClass person and a cn starting with
		// Ja.
		Map<String, Collection> found = read(provider.search("dc=com", "(&(objectClass=person)(cn=Ja*))"));
		assertEquals(dn, found.get("dn").iterator().next());
		assertEquals(List.of("Smith"), found.get("sn"));
		assertEquals(List.of("a", "b"), found.get("description"));
		// The binary attribute comes back decoded as a byte[], not as base64 text.
		assertArrayEquals(cert, (byte[]) found.get("userCertificate").iterator().next());

		provider.delete(dn);
		// After the delete the search finds nothing, so read returns null.
		assertNull(read(provider.search("dc=com", "(cn=Jane)")));
	}

	/** The one result's attributes by name, its DN under "dn"; null when nothing was found. */
	private static Map<String, Collection> read(SearchResults results) throws RemoteServicesException {
		// Stays null unless a non-null result arrives. A null from next, such as the end marker,
		// is skipped.
		Map<String, Collection> found = null;
		while (results.hasNext()) {
			SearchResult result = results.next();
			if (result != null) {
				// A HashMap copy is made because Map.of is immutable and the attributes are put
				// into it next. Each non-null result starts a new map, so with several results the
				// last one wins.
				found = new HashMap<>(Map.of("dn", List.of(result.getDN())));
				for (AttributeValueIterator it = result.getAttributes().iterator(); it.hasNext();) {
					AttributeValue value = (AttributeValue) it.next();
					found.put(value.getName(), value.getValues());
				}
			}
		}
		// The results are closed on every path that reaches here, including an empty search.
		results.close();
		return found;
	}

	@Test
	public void providerReportsFailures() throws Exception {
		ServiceProvider provider = new DSML2ServiceProviderFactory().getServiceProvider(new ServiceProviderInformation(url(), "agent", "<password>"));
		try {
			// A delete of a missing entry throws instead of returning a status, and the message
			// starts with the LDAP result code.
			provider.delete("cn=nobody,dc=com");
			fail();
		} catch (RemoteServicesException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("result code 32"));
		}
		// a failed search ends its results, by a thrown failure or at once, and says so in its status
		SearchResults results = provider.search("dc=nowhere", "(cn=*)");
		try {
			while (results.hasNext()) {
				// Any element produced before the failure is ended may only be the null end
				// marker.
				assertNull(results.next());
			}
		} catch (RemoteServicesException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("result code 32"));
		}
		// The request status is UNSUCCESSFUL whichever way the failure surfaced.
		assertEquals(RequestStatus.UNSUCCESSFUL, results.getRequestStatus().getStatus());
	}

	/** Only a single value of a binary-syntax attribute is decoded; unknown attributes stay text. */
	@Test
	public void converterDecodesOnlySingleBinaryValues() {
		DSML2AttributeConverter converter = new DSML2AttributeConverter();
		// Per this assertion, the single base64 value AQID of the binary attribute decodes to the
		// bytes 1, 2, 3.
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) converter.getAttributeValue(attr("userCertificate", "AQID")).getValues().iterator().next());
		// With two values, even of a binary attribute, both stay as base64 strings.
		assertEquals(List.of("AQID", "BAUG"), converter.getAttributeValue(attr("userCertificate", "AQID", "BAUG")).getValues());
		assertEquals(List.of("AQID"), converter.getAttributeValue(attr("cn", "AQID")).getValues());
		// An attribute missing from the schema is left as text rather than rejected.
		assertEquals(List.of("AQID"), converter.getAttributeValue(attr("noSuchType", "AQID")).getValues());
	}

	/**
	 * Builds a DSML Attr with the given name and values.
	 */
	private static Attr attr(String name, String... values) {
		Attr attr = new Attr();
		attr.setName(name);
		attr.setValue(values);
		return attr;
	}

	/** Actions 1, 2, 3 map to add, replace, delete, one modification per attribute; bytes go as base64. */
	@Test
	public void converterMapsActions() {
		AttributeChanges changes = new AttributeChanges();
		// One operation holding two attributes gives two modifications, one for a and one for b.
		changes.add(new AttributeChangeOperation(1, List.of(new AttributeValue("a", "x"), new AttributeValue("b", new byte[] { 1, 2, 3 }))));
		changes.add(new AttributeChangeOperation(2, List.of(new AttributeValue("c", 7))));
		// An empty value list gives a modification with no values, written as - below.
		changes.add(new AttributeChangeOperation(3, List.of(new AttributeValue("d", List.of()))));
		Modification[] mods = new DSML2AttributeConverter().getModificationArray(changes);
		String got = "";
		for (Modification m : mods) {
			// A Modification is assigned to a DsmlModification without a cast, so it is one; that
			// gives access to the name, operation and values.
			DsmlModification d = m;
			got += d.getName() + " " + d.getOperation() + " " + (d.getValueCount() > 0 ? d.getValue(0) : "-") + ";";
		}
		// The modifications keep the order of the operations, and the bytes 1, 2, 3 of b go out as
		// AQID. The Integer 7 is sent as the text 7.
		assertEquals("a add x;b add AQID;c replace 7;d delete -;", got);
	}

	@Test
	public void searchResultsEndWithNullAndRethrowRecordedFailures() throws Exception {
		// The results are built with a null argument, so they stand alone without a live request
		// behind them.
		DSML2SearchResults results = new DSML2SearchResults(null);
		SearchResult one = new SearchResult("cn=one", new AttributeValues());
		results.add(one);
		// After setFinnished, hasNext stays true until a null end marker has been returned, then
		// turns false.
		results.setFinnished();
		assertTrue(results.hasNext());
		assertSame(one, results.next());
		assertTrue(results.hasNext());
		assertNull(results.next());
		assertFalse(results.hasNext());

		results = new DSML2SearchResults(null);
		IOException failure = new IOException("lost");
		// A recorded exception makes next throw a RemoteServicesException whose cause is that same
		// exception.
		results.setException(failure);
		try {
			results.next();
			fail();
		} catch (RemoteServicesException e) {
			assertSame(failure, e.getCause());
		}
	}
}
