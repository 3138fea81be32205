package com.ibm.itim.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of one resource bundle on the class path, in one locale.
 */
public class I18NMessage {

	private final Locale locale;
	private final ResourceBundle bundle;

	public I18NMessage(Locale locale, String bundleName) {
		this.locale = locale == null ? Locale.getDefault() : locale;
		this.bundle = ResourceBundle.getBundle(bundleName, this.locale);
	}

	/**
	 * @return the bundle's text for the id with its {n} placeholders filled by the tokens, or the
	 *         id itself when the bundle has no such message
	 */
	public String getMessage(String id, Object[] tokens) {
		String text;
		try {
			text = bundle.getString(id);
		} catch (MissingResourceException e) {
			return id;
		}
		if (tokens == null || tokens.length == 0) {
			return text;
		}
		return new MessageFormat(text, locale).format(tokens);
	}

	public String getMessage(String id) {
		return getMessage(id, null);
	}

	/** @return "rtl" for a right-to-left language of the message's locale, else "ltr" */
	public static String getLanguageDirection(I18NMessage message) {
		String language = message.locale.getLanguage();
		return "ar".equals(language) || "he".equals(language) || "iw".equals(language)
				|| "fa".equals(language) || "ur".equals(language) ? "rtl" : "ltr";
	}
}
