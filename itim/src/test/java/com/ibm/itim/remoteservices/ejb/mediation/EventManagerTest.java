/*
 * Runs the EventManager EJB against an in-memory LDAP directory. The directory is started once for
 * the class from the schema and data LDIF files. A copy of the home's data folder is rewritten to
 * point its connection settings at the directory's port, and itim.home is switched to that copy;
 * stopDirectory switches it back and shuts the server down. One test authenticates a service and
 * then adds, looks up, modifies, updates asynchronously, reads the schema of and deletes one
 * account. It checks the directory entries directly after each change. The other test checks which
 * exception each kind of failed authentication throws.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.schema.Schema;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventManagerTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Saved before startDirectory changes itim.home, so stopDirectory can restore it.
     */
    private static final String HOME = System.getProperty("itim.home");
    /**
     * The full DN of the account the manager creates from the relative DN eruid=jdoe under the
     * service entry; the test reads the server directly with it.
     */
    private static final String ACCOUNT = "eruid=jdoe,erservicename=HR directory,ou=itim,dc=com";
    private static InMemoryDirectoryServer server;

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setSchema(Schema.getSchema("home/data/eventmanager-schema.ldif"));
        // The server does not add operational attributes such as timestamps to entries it stores.
        config.setGenerateOperationalAttributes(false);
        // Port 0 makes the listener take a free port, read back below with getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", 0));
        server = new InMemoryDirectoryServer(config);
        // The true argument clears any existing entries before the import.
        server.importFromLDIF(true, "home/data/eventmanager-data.ldif");
        server.startListening();
        File data = tmp.newFolder("data");
        // Every regular file of the real home's data folder is copied, so the edits below leave
        // the real home unchanged.
        for (File file : new File(HOME, "data").listFiles(File::isFile)) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File connection = new File(data, "enRoleLDAPConnection.properties");
        // Only the host and port text localhost:1389 is replaced; a settings file without it keeps
        // pointing elsewhere.
        Files.writeString(connection.toPath(), Files.readString(connection.toPath())
                .replace("localhost:1389", "localhost:" + server.getListenPort()));
        System.setProperty("itim.home", tmp.getRoot().getPath());
    }

    @AfterClass
    public static void stopDirectory() {
        // itim.home is restored before the shutdown, so it is put back even if the shutdown
        // throws.
        System.setProperty("itim.home", HOME);
        // The true argument closes the connections that are still open.
        server.shutDown(true);
    }

    /**
     * Builds an AttributeValues with one attribute holding one value.
     */
    private static AttributeValues values(String name, String value) {
        AttributeValues values = new AttributeValues();
        values.add(new AttributeValue(name, value));
        return values;
    }

    @Test
    public void everyMethodReachesTheDirectory() throws Exception {
        EventManager manager = new EventManagerBean_tj04o5_HomeImpl().create();
        // The arguments are the tenant, the service name, the password and the class of the entry
        // to authenticate; the returned Service's DN is the parent of the account DN used below.
        Service service = manager.authenticate("itim", "HR directory", "secret".toCharArray(), "erServiceItem");
        assertEquals("erservicename=HR directory,ou=itim,dc=com", service.getDistinguishedName());

        AttributeValues account = values("eruid", "jdoe");
        account.add(new AttributeValue("description", "new"));
        // DNs passed to the manager are relative to the service. A second add of the same entry
        // returns UNSUCCESSFUL instead of throwing.
        assertEquals(RequestStatus.SUCCESSFUL, manager.processAddMessage(service, "eruid=jdoe", List.of("top", "erAccountItem"), account).getStatus());
        assertEquals(RequestStatus.UNSUCCESSFUL, manager.processAddMessage(service, "eruid=jdoe", List.of("top", "erAccountItem"), account).getStatus());
        assertTrue(manager.lookup(service, "eruid=jdoe") instanceof Account);

        AttributeChanges changes = new AttributeChanges();
        // 2 and 1 are the DirContext codes for replace and add, so description is replaced and
        // erpassword is added.
        changes.add(new AttributeChangeOperation(2, List.of(new AttributeValue("description", "changed"))));
        changes.add(new AttributeChangeOperation(1, List.of(new AttributeValue("erpassword", "pw1"))));
        assertEquals(RequestStatus.SUCCESSFUL, manager.processModifyMessage(service, "eruid=jdoe", changes).getStatus());
        // The server is read directly by the full DN, not through the manager's lookup.
        assertEquals("changed", server.getEntry(ACCOUNT).getAttributeValue("description"));
        assertEquals("pw1", server.getEntry(ACCOUNT).getAttributeValue("erpassword"));

        // An asynchronous response also writes its attributes to the entry below the service.
        manager.processAsynchronousResponse(new AsynchronousResponse(service, "eruid=jdoe", values("description", "provisioned")));
        assertEquals("provisioned", server.getEntry(ACCOUNT).getAttributeValue("description"));

        SchemaAttribute uid = (SchemaAttribute) manager.getAttributeSchema(List.of("eruid")).iterator().next();
        assertEquals("1.3.6.1.4.1.1466.115.121.1.15", uid.getSyntax());
        SchemaClass accountClass = (SchemaClass) manager.getClassSchema(List.of("erAccountItem")).iterator().next();
        // The class schema lists eruid as the only required attribute of erAccountItem.
        assertEquals(List.of("eruid"), accountClass.getRequiredAttributes());

        // After the delete, lookup must throw ObjectNotFoundException rather than return null.
        assertEquals(RequestStatus.SUCCESSFUL, manager.processDeleteMessage(service, "eruid=jdoe").getStatus());
        try {
            manager.lookup(service, "eruid=jdoe");
            fail("a deleted entry was found");
        } catch (ObjectNotFoundException expected) {
        }
        manager.remove();
    }

    @Test
    public void authenticateFailsOnAWrongPasswordServiceOrTenant() throws Exception {
        EventManager manager = new EventManagerBean_tj04o5_HomeImpl().create();
        // The first case keeps the right service and tenant with a wrong password; the other two
        // use the right password with an unknown service or an unknown tenant.
        for (String[] args : new String[][] {{"itim", "HR directory", "wrong"}, {"itim", "Payroll", "secret"}, {"other", "HR directory", "secret"}}) {
            try {
                manager.authenticate(args[0], args[1], args[2].toCharArray(), "erServiceItem");
                fail("authenticated with " + List.of(args));
            } catch (Exception expected) {
                // Only a wrong password gives AuthenticationException; an unknown service or
                // tenant gives ConfigurationException. The classes are compared exactly, so a
                // subclass would fail the test.
                assertEquals(args[2].equals("wrong") ? AuthenticationException.class : ConfigurationException.class, expected.getClass());
            }
        }
    }
}
