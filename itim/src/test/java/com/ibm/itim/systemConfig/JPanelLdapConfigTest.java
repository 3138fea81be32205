/*
 * Runs the directory configuration program against an LdapTestServer, which reports the given
 * vendor name and has its own home. Each test passes the JVM properties and a list of steps. A
 * step of the form field=value fills a field and continue presses the button. The test then checks
 * the returned output, which carries the DIALOG messages and ends with the exit code, along with
 * the directory entries and the properties files in the home. The tests cover a fresh
 * configuration, refused input, a vendor without the expected settings, install and admin upgrades
 * from several old versions, encrypted passwords, and upgrades that fail partway. The @After
 * method stops the server.
 */
package com.ibm.itim.systemConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.util.EncryptionManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

/**
 * The directory configuration program (JPanelLdapConfig in its window), each run in its own JVM,
 * against an in-process directory that calls itself a Sun server.
 */
public class JPanelLdapConfigTest {

	/**
	 * The JNDI property name under which the connection settings store the directory password.
	 */
	private static final String CREDENTIALS = "java.naming.security.credentials";
	/**
	 * The DN of the index entry that the configuration is expected to set up for erGlobalId.
	 */
	private static final String INDEX = "cn=erGlobalId,cn=index,cn=userRoot,cn=ldbm database,cn=plugins,cn=config";

	private LdapTestServer ldap;

	@After
	public void stop() throws Exception {
		ldap.stop();
	}

	/**
	 * The four connection fields and a continue press come first, then the given steps. For
	 * example, connect("continue") gives six steps, the last two both continue.
	 */
	private String[] connect(String... more) {
		String[] first = { "jTextFieldPrincipalDN=cn=Directory Manager", "jTextFieldPassword=secret",
				"jTextFieldHostName=localhost", "jTextFieldPort=" + ldap.server.getListenPort(), "continue" };
		// Arrays.copyOf pads with nulls, which the arraycopy then overwrites with the extra steps.
		String[] steps = Arrays.copyOf(first, first.length + more.length);
		System.arraycopy(more, 0, steps, first.length, more.length);
		return steps;
	}

	@Test
	public void freshConfigurationLoadsSchemaIndexesIntegrityAndData() throws Exception {
		ldap = new LdapTestServer("Sun Microsystems, Inc.");
		// No extra JVM properties; the first continue connects and the second configures with the
		// root DN, organization and tenant ID.
		String out = ldap.run(Collections.emptyList(), connect("jTextFieldEnroleDn=dc=com", "jTextFieldOrganization=Acme", "jTextFieldTenantID=acme", "continue"));
		assertTrue(out, out.contains("DIALOG: The directory connection succeeded."));
		assertTrue(out, out.contains("DIALOG: The directory was configured."));
		assertTrue(out, out.endsWith("exit 0"));
		assertEquals("eq", ldap.attr(INDEX, "nsIndexType"));
		// Referential integrity is switched on in the plugin entry named by NSLdapConfig.
		assertEquals("on", ldap.attr(NSLdapConfig.INTEGRITY_PLUGIN, "nsslapd-pluginEnabled"));
		// The organization entry is created below ou= followed by the tenant ID under the root DN.
		assertEquals("Acme", ldap.attr("erglobalid=00000000000000000000,ou=acme,dc=com", "o"));
		assertEquals("4.5.3", ldap.attr("cn=enRole,dc=com", "erVersion"));
		// The vendor name the directory reported is written to the settings as the provider, which
		// is ibm in the untouched settings as the other test shows.
		assertEquals("Sun", ldap.property("enRole.properties", "enrole.ldap.provider"));
		assertEquals("acme", ldap.property("enRole.properties", "enrole.defaulttenant.id"));
		assertEquals("ldap://localhost:" + ldap.server.getListenPort(),
				ldap.property("enRoleLDAPConnection.properties", "java.naming.provider.url"));
	}

	@Test
	public void emptyFieldsAMissingRootDnAndBadTenantsAreRefused() throws Exception {
		ldap = new LdapTestServer("Sun Microsystems, Inc.");
		// Sets a value in the home's settings before the run.
		ldap.set("enRole.properties", "enrole.ldapserver.home", "ou=itim");
		// The first continue has no password, and the second has no root DN or tenant ID. Then
		// tenant ITIM and tenant a,b are refused, and the last attempt fails on the root DN
		// o=nowhere.
		String out = ldap.run(Collections.emptyList(), "jTextFieldPrincipalDN=cn=Directory Manager", "jTextFieldHostName=localhost",
				"jTextFieldPort=" + ldap.server.getListenPort(), "continue", "jTextFieldPassword=secret", "continue",
				"jTextFieldOrganization=Acme", "continue", "jTextFieldEnroleDn=o=nowhere", "jTextFieldTenantID=ITIM",
				"continue", "jTextFieldTenantID=a,b", "continue", "jTextFieldTenantID=acme", "continue");
		assertTrue(out, out.contains("DIALOG: Enter the principal DN, password, host name and port."));
		assertTrue(out, out.contains("DIALOG: Enter the number of hashed buckets, organization, tenant ID and root DN."));
		assertTrue(out, out.contains("DIALOG: The tenant ID may not be itim"));
		assertTrue(out, out.contains("DIALOG: The tenant ID may not contain a comma."));
		assertTrue(out, out.contains("DIALOG: The root DN is not in the directory."));
		// The run ends with exit code 3, and neither the directory nor the provider setting was
		// written.
		assertTrue(out, out.endsWith("exit 3"));
		assertNull(ldap.server.getEntry("cn=enRole,dc=com"));
		assertEquals("ibm", ldap.property("enRole.properties", "enrole.ldap.provider"));
	}

	@Test
	public void aDirectoryWithoutTheVendorsSettingsReportsIt() throws Exception {
		// A vendor other than Sun leaves the vendor-specific index and integrity entries
		// unavailable. The program reports this and still exits 0, but creates no organization
		// entry.
		ldap = new LdapTestServer("International Business Machines (IBM)");
		String out = ldap.run(Collections.emptyList(), connect("jTextFieldEnroleDn=dc=com", "jTextFieldOrganization=Acme",
				"jTextFieldTenantID=acme", "continue"));
		assertTrue(out, out.contains("DIALOG: Could not load the indexes and referential integrity: "));
		assertTrue(out, out.endsWith("exit 0"));
		assertNull(ldap.server.getEntry("ou=acme,dc=com"));
	}

	/**
	 * Runs an upgrade from version on a directory that release left, the home lacking the file
	 * missing when it is not null.
	 */
	private String runUpgrade(String version, String missing, String... more) throws Exception {
		ldap = new LdapTestServer("Sun Microsystems, Inc.");
		// Versions starting with 4.3 all use the 4.3 layout, so 4.3.1 would load the same old
		// directory as 4.3; others load their own.
		ldap.old(version.startsWith("4.3") ? "4.3" : version);
		if (missing != null)
			Files.delete(new File(ldap.home, missing).toPath());
		java.util.List<String> props = new java.util.ArrayList<>(Arrays.asList("-DUPGRADE=YES", "-DOLD_VERSION=" + version));
		props.addAll(Arrays.asList(more));
		// Without INSTALL_UPGRADE=YES the run is the admin upgrade, which needs one continue
		// press; the install upgrade runs with no steps.
		boolean admin = !props.contains("-DINSTALL_UPGRADE=YES");
		return admin ? ldap.run(props, "continue") : ldap.run(props);
	}

	/**
	 * Runs an upgrade with a complete home and requires it to succeed.
	 */
	private String upgrade(String version, String... more) throws Exception {
		String out = runUpgrade(version, null, more);
		assertTrue(out, out.contains("DIALOG: The directory was upgraded."));
		assertTrue(out, out.endsWith("exit 0"));
		return out;
	}

	@Test
	public void installUpgradeFrom45() throws Exception {
		// An install upgrade from 4.5 raises both the service entry and the workflow to 4.5.1.
		upgrade("4.5", "-DINSTALL_UPGRADE=YES");
		assertEquals("4.5.1", ldap.attr("cn=enRole,dc=com", "erVersion"));
		assertEquals("4.5.1", ldap.attr("cn=Default Workflow,ou=itim,dc=com", "erVersion"));
	}

	@Test
	public void adminUpgradeFrom451RunsFromItsOkButtonAndTakesBothSteps() throws Exception {
		// An admin upgrade from 4.5.1 ends with both entries at 4.5.3.
		upgrade("4.5.1");
		assertEquals("4.5.3", ldap.attr("cn=enRole,dc=com", "erVersion"));
		assertEquals("4.5.3", ldap.attr("cn=Default Workflow,ou=itim,dc=com", "erVersion"));
	}

	@Test
	public void installUpgradeFrom44LoadsSchemaIndexesAndProfiles() throws Exception {
		// From 4.4 the upgrade also loads the indexes, the default organization under ou=itim and
		// the object profiles.
		upgrade("4.4", "-DINSTALL_UPGRADE=YES");
		assertEquals("4.5", ldap.attr("cn=enRole,dc=com", "erVersion"));
		assertEquals("Organization", ldap.attr("erglobalid=00000000000000000000,ou=itim,dc=com", "o"));
		assertEquals("eq", ldap.attr(INDEX, "nsIndexType"));
		assertEquals("erDemoAccount", ldap.attr("erObjectProfileName=DemoProfile,ou=objectProfile,ou=itim,dc=com", "erCustomClass"));
	}

	@Test
	public void installUpgradeFrom43InPlaceConvertsTheServiceEntry() throws Exception {
		// An in-place 4.3 upgrade drops erOldSetting from the service entry and turns schema
		// checking on.
		upgrade("4.3", "-DINSTALL_UPGRADE=YES");
		assertEquals("4.5", ldap.attr("cn=enRole,dc=com", "erVersion"));
		assertNull(ldap.attr("cn=enRole,dc=com", "erOldSetting"));
		assertEquals("4.5", ldap.attr("cn=Default Workflow,ou=itim,dc=com", "erVersion"));
		assertEquals("on", ldap.attr("cn=config", "nsslapd-schemacheck"));
	}

	@Test
	public void installUpgradeFrom43WithLdifReplacesTheDataBelowTheRoot() throws Exception {
		java.io.File in = java.io.File.createTempFile("itim43", ".ldif");
		java.io.File out = new java.io.File(in.getPath() + ".out");
		// The LDIF holds a 4.3 service entry with erOldSetting and the ou=itim tenant.
		java.nio.file.Files.write(in.toPath(), ("dn: cn=enRole,dc=com\nobjectClass: erEnroleService\ncn: enRole\n"
				+ "erVersion: 4.3\nerOldSetting: x\n\ndn: ou=itim,dc=com\nobjectClass: erTenant\nou: itim\n").getBytes());
		upgrade("4.3", "-DINSTALL_UPGRADE=YES", "-DLDIF_FILE_IN=" + in, "-DLDIF_FILE_OUT=" + out);
		// the old workflow went with the data below the root, the template made it anew
		assertEquals("4.5.3", ldap.attr("cn=Default Workflow,ou=itim,dc=com", "erVersion"));
		assertEquals("4.5", ldap.attr("cn=enRole,dc=com", "erVersion"));
		assertNull(ldap.attr("cn=enRole,dc=com", "erOldSetting"));
		// The output LDIF written by the upgrade no longer carries erOldSetting.
		assertFalse(new String(java.nio.file.Files.readAllBytes(out.toPath())).contains("erOldSetting"));
	}

	@Test
	public void encryptedStoredPasswordsAreDecryptedToConnectAndStayEncrypted() throws Exception {
		ldap = new LdapTestServer("Sun Microsystems, Inc.");
		ldap.old("4.4");
		EncryptionManager crypt = EncryptionManager.getInstance();
		// The flag marks the stored password as encrypted, and the connection settings get the
		// encrypted form.
		ldap.set("enRole.properties", "enrole.password.ldap.encrypted", "true");
		ldap.set("enRoleLDAPConnection.properties", CREDENTIALS, crypt.encrypt("secret"));
		String out = ldap.run(Arrays.asList("-DUPGRADE=YES", "-DOLD_VERSION=4.4", "-DINSTALL_UPGRADE=YES"));
		assertTrue(out, out.contains("DIALOG: The directory was upgraded."));
		String stored = ldap.property("enRoleLDAPConnection.properties", CREDENTIALS);
		// The upgrade keeps the password encrypted rather than writing it back in plain text.
		assertFalse(stored.equals("secret"));
		assertEquals("secret", crypt.decrypt(stored));

		// the previous install's copies, flagged encrypted, give the connection where both are there
		File data = new File(ldap.home, "data");
		Files.copy(new File(data, "enRole.properties").toPath(), new File(data, "enRole.bak").toPath());
		Files.copy(new File(data, "enRoleLDAPConnection.properties").toPath(), new File(data, "enRoleLDAPConnection.bak").toPath());
		// The current files now carry a wrong plain password with the flag off, so a connection
		// through them would fail.
		ldap.set("enRole.properties", "enrole.password.ldap.encrypted", "false");
		ldap.set("enRoleLDAPConnection.properties", CREDENTIALS, "wrong");
		out = ldap.run(Arrays.asList("-DUPGRADE=YES", "-DOLD_VERSION=4.5.1"), "continue");
		assertTrue(out, out.contains("DIALOG: The directory was upgraded."));
		// The backup's password is still stored encrypted after the admin upgrade.
		assertEquals("secret", crypt.decrypt(ldap.property("enRoleLDAPConnection.bak", CREDENTIALS)));
		// A later plain run, with no upgrade properties, connects again.
		out = ldap.run(Collections.emptyList(), "continue");
		assertTrue(out, out.contains("DIALOG: The directory connection succeeded."));
	}

	/** Runs an upgrade whose step fails on a missing file of the home; no step after it may run. */
	private void failedUpgrade(String version, String missing, String... more) throws Exception {
		// Runs the upgrade with the given file missing from the home and requires it to report
		// failure.
		String out = runUpgrade(version, missing, more);
		assertTrue(out, out.contains("DIALOG: The directory was not upgraded."));
		// Each call stops its own server here, since the next call replaces ldap and the @After
		// method stops only the last one.
		ldap.stop();
	}

	@Test
	public void aFailedStepEndsTheUpgrade() throws Exception {
		// Without the 4.5 to 4.5.1 DSML file the version stays 4.5.1; no later step raised it.
		failedUpgrade("4.5.1", "config/dsml/itim45to451.dsml");
		assertEquals("4.5.1", ldap.attr("cn=enRole,dc=com", "erVersion"));
		failedUpgrade("4.3", "config/dsml/er-schema.dsml", "-DINSTALL_UPGRADE=YES");
		// The schema step fails first, so the workflow keeps its 4.3 version.
		assertEquals("4.3", ldap.attr("cn=Default Workflow,ou=itim,dc=com", "erVersion"));
		File in = File.createTempFile("itim43", ".ldif");
		Files.write(in.toPath(), "dn: cn=enRole,dc=com\nobjectClass: erEnroleService\ncn: enRole\nerVersion: 4.3\n".getBytes());
		failedUpgrade("4.3", "config/dsml/er-schema.dsml", "-DINSTALL_UPGRADE=YES", "-DLDIF_FILE_IN=" + in,
				"-DLDIF_FILE_OUT=" + in + ".out");
		// The failed upgrade writes no output LDIF file.
		assertFalse(new File(in + ".out").exists());
	}
}
