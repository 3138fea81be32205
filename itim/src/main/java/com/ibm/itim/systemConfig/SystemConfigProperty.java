package com.ibm.itim.systemConfig;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * The property files of the data folder that the system configuration program edits, held in
 * memory by file name. Files absent from the data folder are left out.
 */
public class SystemConfigProperty {

	private static final String PROPERTIES_FILE_IO_EXCEPTION = "SystemConfigProperty.PROPERTIES_FILE_IO_EXCEPTION";
	private static final String[] PROPERTY_FILES = { "enRole.properties",
		"enRoleLDAPConnection.properties", "enRoleDatabase.properties", "enRoleLogging.properties",
		"enRoleMail.properties", "ui.properties", "weblogic.properties" };

	private final Map<String, Properties> files = new LinkedHashMap<String, Properties>();
	private boolean isMergeTriggered = false;

	/**
	 * @param install true when run by an install, which keeps the copy of each file of the
	 *        previous installation as &lt;name&gt;.bak: its values are merged over the newly
	 *        shipped ones, and keys new in the shipped file keep their values
	 */
	public SystemConfigProperty(boolean install) throws IOException {
		File dir = PropertiesManager.gInstance().getDataDirectory();
		for (int i = 0; i < PROPERTY_FILES.length; i++) {
			File file = new File(dir, PROPERTY_FILES[i]);
			if (file.isFile()) {
				Properties props = load(file);
				if (install && getBakFile(file).isFile()) {
					props.putAll(load(getBakFile(file)));
					isMergeTriggered = true;
				}
				files.put(PROPERTY_FILES[i], props);
			}
		}
	}

	/** @return true when an install merged a previous installation's values into a file */
	public boolean isPropertyFileMergeTriggered() {
		return isMergeTriggered;
	}

	/** @return the value, or null when the file is absent or does not set it */
	public String getProperty(String fileName, String name) {
		Properties props = files.get(fileName);
		return props == null ? null : props.getProperty(name);
	}

	/** Sets the value in memory; a file absent from the data folder takes nothing. */
	public void setProperty(String fileName, String name, String value) {
		Properties props = files.get(fileName);
		if (props != null) {
			props.setProperty(name, value);
		}
	}

	/** @return the first file that sets the property, or null */
	public String findPropertyFileByPropertyName(String name) {
		for (Map.Entry<String, Properties> entry : files.entrySet()) {
			if (entry.getValue().containsKey(name)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public boolean isMailSmtp() {
		return "smtp".equalsIgnoreCase(getProperty("enRoleMail.properties", "mail.transport.protocol"));
	}

	/**
	 * Writes every file back: each line setting a key gets the key's value, comments and order
	 * stay, keys the file lacked are added at its end.
	 * @param isUpdateBak true when the values are the user's choices: a previous installation's
	 *        .bak copy, where present, gets them too, so a later install merge keeps them
	 * @return false when a file could not be written
	 */
	public boolean writeProperty(boolean isUpdateBak) {
		File dir = PropertiesManager.gInstance().getDataDirectory();
		for (Map.Entry<String, Properties> entry : files.entrySet()) {
			File file = new File(dir, entry.getKey());
			try {
				write(file, entry.getValue());
				if (isUpdateBak && getBakFile(file).isFile()) {
					write(getBakFile(file), entry.getValue());
				}
			} catch (IOException e) {
				SystemLog.getInstance().logError(this, Config.getErrorMessage(
					PROPERTIES_FILE_IO_EXCEPTION, new String[] { file.getPath(), e.toString() }));
				return false;
			}
		}
		return true;
	}

	private static File getBakFile(File file) {
		return new File(file.getParentFile(), file.getName().replaceFirst("\\.properties$", ".bak"));
	}

	private static Properties load(File file) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	private static void write(File file, Properties props) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		Set<String> written = new HashSet<String>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			int eq = line.indexOf('=');
			String key = eq > 0 && !line.startsWith("#") ? line.substring(0, eq).trim() : null;
			if (key != null && props.containsKey(key)) {
				lines.set(i, key + "=" + props.getProperty(key).replace("\\", "\\\\"));
				written.add(key);
			}
		}
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			if (!written.contains(key)) {
				lines.add(key + "=" + props.getProperty(key).replace("\\", "\\\\"));
			}
		}
		Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
	}
}
