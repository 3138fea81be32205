package com.ibm.itim.systemConfig;

import com.ibm.itim.util.I18NMessage;

/**
 * Labels and messages of the configuration programs, from the bundles ConfigLabels and
 * ConfigMessages of this package. A key the bundle lacks comes back as itself.
 */
public class Config {

	private static final I18NMessage LABELS =
		new I18NMessage(null, "com.ibm.itim.systemConfig.ConfigLabels");
	private static final I18NMessage MESSAGES =
		new I18NMessage(null, "com.ibm.itim.systemConfig.ConfigMessages");

	public static String getLabel(String key) {
		return LABELS.getMessage(key);
	}

	public static String getMessage(String key) {
		return MESSAGES.getMessage(key);
	}

	/** @param args the values of the message's {0}, {1}... placeholders */
	public static String getMessage(String key, String[] args) {
		return MESSAGES.getMessage(key, args);
	}

	public static String getErrorMessage(String key) {
		return MESSAGES.getMessage(key);
	}

	public static String getErrorMessage(String key, String[] args) {
		return MESSAGES.getMessage(key, args);
	}
}
