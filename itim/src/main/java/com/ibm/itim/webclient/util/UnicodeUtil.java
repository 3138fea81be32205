package com.ibm.itim.webclient.util;

/**
 * Escapes text for a properties file, so that Properties.load reads it back unchanged.
 */
public class UnicodeUtil {

	/** Writes a backslash as two and every character outside printable ASCII as \\uXXXX. */
	public static String escapeUnicode(String text) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\')
				buf.append("\\\\");
			else if (c < 0x20 || c > 0x7e)
				buf.append(String.format("\\u%04x", (int) c));
			else
				buf.append(c);
		}
		return buf.toString();
	}
}
