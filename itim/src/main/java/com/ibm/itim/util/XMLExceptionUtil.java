package com.ibm.itim.util;

/**
 * Writes an exception's message id and tokens as XML, for a caller that localizes it later.
 */
public class XMLExceptionUtil {

	/**
	 * @return for example
	 *         <code>&lt;exception&gt;&lt;messageId&gt;id&lt;/messageId&gt;&lt;tokens&gt;&lt;token&gt;a&lt;/token&gt;&lt;/tokens&gt;&lt;/exception&gt;</code>;
	 *         no tokens element when tokens is null
	 */
	public static String toXML(String id, Object[] tokens) {
		StringBuffer xml = new StringBuffer("<exception><messageId>");
		xml.append(escape(id)).append("</messageId>");
		if (tokens != null) {
			xml.append("<tokens>");
			for (int i = 0; i < tokens.length; i++) {
				xml.append("<token>").append(escape(String.valueOf(tokens[i]))).append("</token>");
			}
			xml.append("</tokens>");
		}
		return xml.append("</exception>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
			.replace("\"", "&quot;");
	}
}
