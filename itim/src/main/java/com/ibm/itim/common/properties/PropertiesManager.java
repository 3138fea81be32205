package com.ibm.itim.common.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.ibm.itim.util.EncryptionManager;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Finds and reads the property files of the data folder, <code>&lt;itim.home&gt;/data</code>.
 * The system property <code>itim.home</code> points at the home folder; it defaults to the one
 * shipped in itim.
 */
public class PropertiesManager {

	private static PropertiesManager gInstance;

	public static synchronized PropertiesManager gInstance() {
		if (gInstance == null) {
			gInstance = new PropertiesManager();
		}
		return gInstance;
	}

	/** The data folder, read from itim.home on every call so a test may point it elsewhere. */
	public File getDataDirectory() {
		return new File(System.getProperty("itim.home", "itim/home"), "data");
	}

	/**
	 * @param name a file name in the data folder
	 * @return that file
	 * @throws FileNotFoundException when the data folder has no such file
	 */
	public File findPropertiesFile(String name) throws FileNotFoundException {
		File file = new File(getDataDirectory(), name);
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

	/**
	 * @param fileKey the file's base name in any case: "enrole" is enRole.properties
	 * @param key the property's name
	 * @return the property's value, or null when the file does not set it
	 */
	public String getProperty(String fileKey, String key) throws IOException {
		return getProperties(fileKey).getProperty(key);
	}

	/** All the properties of the file that fileKey names, as getProperty finds it. */
	public Properties getProperties(String fileKey) throws IOException {
		String[] names = getDataDirectory().list();
		if (names != null) {
			for (String name : names) {
				if (name.equalsIgnoreCase(fileKey + ".properties")) {
					Properties props = new Properties();
					try (InputStream in = new FileInputStream(new File(getDataDirectory(), name))) {
						props.load(in);
					}
					return props;
				}
			}
		}
		throw new FileNotFoundException(fileKey + ".properties in " + getDataDirectory());
	}

	/**
	 * A connection to the directory that enRoleLDAPConnection.properties names, its password
	 * decrypted where enRole.properties flags it encrypted.
	 */
	public DirContext openDirectory() throws IOException, NamingException {
		Properties env = getProperties("enRoleLDAPConnection");
		if (Boolean.valueOf(getProperty("enRole", "enrole.password.ldap.encrypted")).booleanValue()) {
			env.setProperty(Context.SECURITY_CREDENTIALS,
					EncryptionManager.getInstance().decrypt(env.getProperty(Context.SECURITY_CREDENTIALS)));
		}
		return new InitialDirContext(env);
	}
}
