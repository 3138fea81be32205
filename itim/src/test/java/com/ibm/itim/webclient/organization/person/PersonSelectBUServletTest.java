/*
 * Tests the servlet at /personselect_businessunit end to end over HTTP. Once per class it starts
 * an in-memory directory loaded with the home's people.ldif, plus a person under a separate
 * Partner organization. It writes a temporary data folder whose LDAP settings name that
 * directory's port, points itim.home at it, and starts the web application through JettyLauncher.
 * EchoServlet is registered at the three paths the servlet hands requests to, so each test checks
 * either the HTML page or the echoed kind and path of the dispatch.
 */
package com.ibm.itim.webclient.organization.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.naming.Context;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.itim.webclient.util.JettyLauncher;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class PersonSelectBUServletTest {

    private static final String JDOE = "uid=jdoe,ou=Sales,o=Organization,dc=com";
    private static final String ASMITH = "uid=asmith,ou=Sales,o=Organization,dc=com";
    /**
     * Added by start under o=Partner, apart from the two people under o=Organization.
     */
    private static final String PJONES = "uid=pjones,o=Partner,dc=com";

    /**
     * The value itim.home had before start, put back by stop.
     */
    private static String home;
    private static InMemoryDirectoryServer directory;
    private static Server server;

    /** Answers the forwards and includes of the servlet with their kind and path. */
    public static class EchoServlet extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
            // During an include the request still reports the caller's servlet path, so the
            // included path comes from this attribute. A forward is answered with its own servlet
            // path, giving for example "FORWARD /search".
            Object included = req.getAttribute(RequestDispatcher.INCLUDE_SERVLET_PATH);
            res.getWriter().print(req.getDispatcherType() + " "
                    + (included != null ? included : req.getServletPath()));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        home = System.getProperty("itim.home");
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // Port 0 lets the listener take a free port, which getListenPort reports.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        directory = new InMemoryDirectoryServer(config);
        // true clears the directory before the import.
        directory.importFromLDIF(true, new File(home, "data/people.ldif"));
        directory.add("dn: o=Partner,dc=com", "objectClass: organization", "o: Partner");
        directory.add("dn: " + PJONES, "objectClass: inetOrgPerson", "uid: pjones",
                "cn: Paul Jones", "sn: Jones");
        directory.startListening();
        // itim.home is set at 471 to this folder's parent, so the home holds only the two files
        // written here.
        File data = Files.createTempDirectory("itim").resolve("data").toFile();
        data.mkdirs();
        // Reading and writing as ISO-8859-1 keeps every byte unchanged apart from the replaced
        // port.
        String settings = new String(Files.readAllBytes(new File(home,
                "data/enRoleLDAPConnection.properties").toPath()), StandardCharsets.ISO_8859_1);
        Files.write(new File(data, "enRoleLDAPConnection.properties").toPath(), settings
                .replace("localhost:1389", "localhost:" + directory.getListenPort()).getBytes(
                        StandardCharsets.ISO_8859_1));
        Files.copy(new File(home, "data/enRole.properties").toPath(), new File(data, "enRole.properties").toPath());
        System.setProperty("itim.home", data.getParent());

        // Port 0 again; the local port is read from the first connector in get.
        server = JettyLauncher.createServer(0);
        WebAppContext webApp = (WebAppContext) server.getHandler();
        // The echo servlets are added before start so they are in place when the application
        // starts.
        for (String path : new String[] {"/person_transfer_schedule", "/search", "/people_list"}) {
            webApp.addServlet(EchoServlet.class, path);
        }
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        directory.shutDown(true);
        System.setProperty("itim.home", home);
        // Removes this JNDI system property so that it does not carry over to later tests in the
        // same JVM.
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
    }

    /**
     * Takes names and values in pairs, with only the values URL-encoded. For example,
     * get("category", "Location") requests ?category=Location. An odd count makes the loop read
     * past the end of the array.
     */
    private static String get(String... parameters) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < parameters.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(parameters[i]).append('=').append(
                    URLEncoder.encode(parameters[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
                + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                + "/personselect_businessunit" + query).openConnection();
        // Any status other than 200 fails here, before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pageOffersAllCategoriesAndNamesThePeople() throws IOException {
        // The same parameter is repeated once for each checked person.
        String page = get("checkedPeople", JDOE, "checkedPeople", ASMITH);
        for (String option : new String[] {"Organization", "OrganizationUnit", "Location",
                "BusinessPartnerOrganization", "SecurityDomain"}) {
            assertTrue(option, page.contains("<option value=\"" + option + "\">"));
        }
        assertTrue(page, page.contains("<td>John Doe</td>"));
        assertTrue(page, page.contains("<td>Anna Smith</td>"));
    }

    @Test
    public void peopleOfTwoOrganizationsGoToTheRootOnlyAndOutsidersAreDropped() throws IOException {
        String page = get("checkedPeople", JDOE, "checkedPeople", PJONES);
        assertTrue(page, page.contains("<option value=\"Organization\">"));
        assertFalse(page, page.contains("<option value=\"Location\">"));
        assertTrue(page, page.contains("not allowed to transfer these people: Paul Jones"));
        assertFalse(page, page.contains("<td>Paul Jones</td>"));
        assertTrue(page, page.contains("<td>John Doe</td>"));
    }

    @Test
    public void organizationGoesToTheSchedulePage() throws IOException {
        assertEquals("FORWARD /person_transfer_schedule", get("category", "Organization"));
    }

    @Test
    public void otherCategoryGoesToTheSearch() throws IOException {
        assertEquals("FORWARD /search", get("category", "Location"));
    }

    @Test
    public void noPeopleShowsThePeopleListAgain() throws IOException {
        // With no parameters the servlet is expected to include the people list again rather than
        // forward.
        assertEquals("INCLUDE /people_list", get());
    }
}
