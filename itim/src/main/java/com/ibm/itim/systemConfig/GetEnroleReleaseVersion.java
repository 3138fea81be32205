package com.ibm.itim.systemConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the release version from Messages.properties and turns version texts into numbers that
 * compare in release order: "4.5.1" is 4.51.
 */
public class GetEnroleReleaseVersion {

	private static final String VERSION_KEY = "enrole.version";

	/** @return the version of the Messages.properties file named, or 0 when it cannot be read */
	public static float getVersionAsNumber(String messagesFile) {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(messagesFile)) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return convertStringToFloat(props.getProperty(VERSION_KEY));
	}

	/**
	 * Keeps the first dot and drops the others: "4.5.1" gives 4.51, "4.4" gives 4.4. A missing or
	 * empty text gives 0; any other text that is no number throws NumberFormatException.
	 */
	public static float convertStringToFloat(String text) {
		if (text == null || text.trim().length() == 0)
			return 0;
		String version = text.trim();
		int dot = version.indexOf('.');
		if (dot >= 0)
			version = version.substring(0, dot + 1) + version.substring(dot + 1).replace(".", "");
		return Float.parseFloat(version);
	}
}
