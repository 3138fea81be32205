/*
 * Runs SystemConfig headless in silent mode in a child JVM, on a fresh copy of the home, with a
 * response file of sysConfigResponse.-prefixed keys. It then reads the results in this JVM through
 * PropertiesManager, with itim.home pointed at that copy. One test expects the response to be
 * applied with the flagged password encrypted. The other, in install mode with an
 * enRoleDatabase.bak present, expects the earlier values to be kept and the response ignored.
 */
package com.ibm.itim.systemConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.EncryptionManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Silent mode exits, so each run is a JVM of its own. */
public class SystemConfigSilentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured before runSilent changes the property, and restored after each test.
	 */
	private final String shippedHome = System.getProperty("itim.home");

	@After
	public void restoreHome() {
		System.setProperty("itim.home", shippedHome);
	}

	private File runSilent(boolean install) throws Exception {
		File home = JPanelSystemConfigTest.copyHome(tmp.newFolder("home"));
		// Set in this JVM too, so the PropertiesManager reads after the run see the copy.
		System.setProperty("itim.home", home.getPath());
		if (install) {
			// The backup holds only the user, so the install test expects its other values
			// (password itim, the PostgreSQL driver) to come from the shipped file.
			Files.write(new File(home, "data/enRoleDatabase.bak").toPath(), "database.db.user=olduser\n".getBytes());
		}
		File response = tmp.newFile("response.properties");
		Files.write(response.toPath(), ("sysConfigResponse.database.db.user=silentuser\n"
			+ "sysConfigResponse.database.db.password=n3w pass\n"
			+ "sysConfigResponse.enrole.password.database.encrypted=true\n").getBytes());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
			"-Ditim.home=" + home, "-DINSTALL=" + install, "-DIS_SILENT=true",
			"-DRESPONSE_FILE=" + response, SystemConfig.class.getName())
			.redirectErrorStream(true).redirectOutput(new File("target/silent-install-" + install + ".log")).start();
		// waitFor has no timeout here, and a nonzero exit fails the test.
		assertEquals(0, p.waitFor());
		return home;
	}

	@Test
	public void responseFileIsAppliedAndFlaggedPasswordEncrypted() throws Exception {
		runSilent(false);
		PropertiesManager pm = PropertiesManager.gInstance();
		assertEquals("silentuser", pm.getProperty("enRoleDatabase", "database.db.user"));
		String stored = pm.getProperty("enRoleDatabase", "database.db.password");
		assertNotEquals("n3w pass", stored);
		assertEquals("n3w pass", EncryptionManager.getInstance().decrypt(stored));
	}

	@Test
	public void installMergeKeepsPreviousValuesAndIgnoresResponse() throws Exception {
		runSilent(true);
		PropertiesManager pm = PropertiesManager.gInstance();
		assertEquals("olduser", pm.getProperty("enRoleDatabase", "database.db.user"));
		assertEquals("itim", pm.getProperty("enRoleDatabase", "database.db.password"));
		assertEquals("org.postgresql.Driver", pm.getProperty("enRoleDatabase", "database.db.driver"));
	}
}
