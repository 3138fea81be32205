/*
 * Forwards debug, warning and error messages to java.util.logging at FINE, WARNING and SEVERE
 * through one shared instance. Every overload funnels into log, with or without a throwable.
 */
package com.ibm.itim.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The system log: each message goes to the java.util.logging logger named after its source's
 * class.
 */
public class SystemLog {

	private static final SystemLog INSTANCE = new SystemLog();

	public static SystemLog getInstance() {
		return INSTANCE;
	}

	public void logDebug(Object source, String message) {
		log(Level.FINE, source, message, null);
	}

	public void logWarning(Object source, String message) {
		log(Level.WARNING, source, message, null);
	}

	public void logWarning(Object source, String message, Throwable t) {
		log(Level.WARNING, source, message, t);
	}

	public void logError(Object source, String message) {
		log(Level.SEVERE, source, message, null);
	}

	public void logError(Object source, String message, Throwable t) {
		log(Level.SEVERE, source, message, t);
	}

	private void log(Level level, Object source, String message, Throwable t) {
		// A null source falls back to the logger name "com.ibm.itim", so messages without a source
		// still reach a logger.
		String name = source == null ? "com.ibm.itim" : source.getClass().getName();
		Logger.getLogger(name).log(level, message, t);
	}
}
