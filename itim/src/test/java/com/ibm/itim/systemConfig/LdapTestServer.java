/*
 * Provides an in-process LDAP directory loaded from an LDIF file, plus a temporary copy of the
 * home whose LDAP connection file is rewritten to name the directory's port. Tests use run to
 * start LdapConfigRun in a separate JVM against that copy. They then check the outcome with attr
 * on the directory and property on the copy's data files. old seeds the schema and entries of an
 * earlier release before a run, and set edits a data file. stop shuts the directory down.
 */
package com.ibm.itim.systemConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * An in-process UnboundID directory (default schema, suffixes dc=com and cn=config) holding the
 * Sun settings entries of stubs/ldap, and a copy of the enRole home pointing at it.
 */
class LdapTestServer {

	final InMemoryDirectoryServer server;
	final File home;

	LdapTestServer(String vendorName) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=com", "cn=config");
		// context binds with this same name and password; the in-memory server rejects binds that
		// use other credentials.
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		// The vendor name the caller passes is published in the directory's root DSE.
		config.setVendorName(vendorName);
		server = new InMemoryDirectoryServer(config);
		// The path is relative to the working directory, so tests must start in a folder that sits
		// beside stubs.
		server.applyChangesFromLDIF("../stubs/ldap/sun-config.ldif");
		// With the default listener configuration the server takes a free port, which
		// getListenPort then reports.
		server.startListening();
		home = Files.createTempDirectory("itimhome").toFile();
		Path from = Paths.get(System.getProperty("itim.home"));
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, home.toPath().resolve(from.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		Path conn = home.toPath().resolve("data/enRoleLDAPConnection.properties");
		Files.write(conn, new String(Files.readAllBytes(conn)).replace(":1389", ":" + server.getListenPort()).getBytes());
	}

	/**
	 * Bound as the directory manager. The caller must close the returned context.
	 */
	DirContext context() throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, "ldap://localhost:" + server.getListenPort());
		env.put(Context.SECURITY_PRINCIPAL, "cn=Directory Manager");
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		return new InitialDirContext(env);
	}

	/**
	 * Runs LdapConfigRun in its own JVM on the home copy with the given system properties
	 * ("-DNAME=value") and steps.
	 *
	 * @return its output, ending with "exit N"
	 */
	String run(List<String> properties, String... steps) throws Exception {
		// Surefire puts the test class path in surefire.test.class.path; the JVM class path is the
		// fallback outside Surefire.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Ditim.home=" + home));
		cmd.addAll(properties);
		// LdapConfigRun hands these three fixed arguments to the program and reads steps from
		// index 3 on, so the steps have to follow them.
		cmd.addAll(Arrays.asList(LdapConfigRun.class.getName(), "wlhome", home.getPath(), "status"));
		cmd.addAll(Arrays.asList(steps));
		File log = File.createTempFile("ldapconfig", ".log");
		// Output goes to a file rather than a pipe, so the child never blocks on a full pipe that
		// nobody reads.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		// After 180 seconds the child is killed and awaited, and the result ends with "exit
		// timeout" instead of an exit code.
		boolean done = p.waitFor(180, TimeUnit.SECONDS);
		if (!done)
			p.destroyForcibly().waitFor();
		return new String(Files.readAllBytes(log.toPath())) + "exit " + (done ? p.exitValue() : "timeout");
	}

	/** Sets a property of a data file of the home copy. */
	void set(String file, String key, String value) throws IOException {
		Path path = home.toPath().resolve("data/" + file);
		// In multiline mode the pattern replaces each whole line that starts with key=. The key is
		// used as a regular expression, so a dot in it matches any character, and a $ or \ in the
		// value has special meaning in the replacement. A file with no such line is written back
		// unchanged.
		Files.write(path, (new String(Files.readAllBytes(path)).replaceAll("(?m)^" + key + "=.*$", key + "=" + value)).getBytes());
	}

	String property(String file, String key) throws IOException {
		Properties props = new Properties();
		try (java.io.InputStream in = Files.newInputStream(home.toPath().resolve("data/" + file))) {
			props.load(in);
		}
		// Null when the key is missing from the file.
		return props.getProperty(key);
	}

	String attr(String dn, String attr) throws Exception {
		com.unboundid.ldap.sdk.Entry e = server.getEntry(dn);
		// Null when the entry is missing; otherwise the attribute's first value, or null if the
		// entry has no such attribute.
		return e == null ? null : e.getAttributeValue(attr);
	}

	/**
	 * Makes the directory one that release version left: the schema (4.3's service class also
	 * allowing erOldSetting), the service, tenant itim, its root organization and workflow, and
	 * provider Sun in enRole.properties.
	 */
	void old(String version) throws Exception {
		DirContext ctx = context();
		java.util.Vector streams = new java.util.Vector();
		streams.add(new java.io.FileInputStream(path("config/dsml/er-schema.dsml")));
		com.ibm.itim.util.SchemaLoaderUtil loader = new com.ibm.itim.util.SchemaLoaderUtil(ctx, streams);
		// Loads the schema from the copy's DSML file through JNDI, so it must come before the
		// entries below that use its classes.
		loader.writeSchemaToDirectory(loader.getSchema());
		server.add("dn: cn=enRole,dc=com", "objectClass: erEnroleService", "cn: enRole", "erVersion: " + version);
		if (version.equals("4.3")) {
			// For 4.3 an extra attribute type is added, and the service class is swapped for a
			// copy that also allows it. For example, "MAY erVersion" becomes "MAY ( erVersion $
			// erOldSetting )". The delete and the add travel in one modify. This schema change
			// must precede adding erOldSetting to the entry.
			String oc = server.getSchema().getObjectClass("erEnroleService").toString();
			server.modify("cn=schema", new Modification(ModificationType.ADD, "attributeTypes",
					"( 1.3.6.1.4.1.32473.1.1.99 NAME 'erOldSetting' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )"),
					new Modification(ModificationType.DELETE, "objectClasses", oc),
					new Modification(ModificationType.ADD, "objectClasses", oc.replace("erVersion", "( erVersion $ erOldSetting )")));
			server.modify("cn=enRole,dc=com", new Modification(ModificationType.ADD, "erOldSetting", "x"));
		}
		server.add("dn: ou=itim,dc=com", "objectClass: erTenant", "ou: itim");
		server.add("dn: erglobalid=00000000000000000000,ou=itim,dc=com", "objectClass: erOrganization", "o: Old",
				"erglobalid: 00000000000000000000");
		server.add("dn: cn=Default Workflow,ou=itim,dc=com", "objectClass: erWorkflowDefinition", "cn: Default Workflow",
				"erVersion: " + version);
		// The context is closed before the properties file of the copy is edited.
		ctx.close();
		set("enRole.properties", "enrole.ldap.provider", "Sun");
	}

	String path(String relative) {
		return new File(home, relative).getPath();
	}

	void stop() throws IOException {
		// true also closes connections that are still open.
		server.shutDown(true);
	}
}
