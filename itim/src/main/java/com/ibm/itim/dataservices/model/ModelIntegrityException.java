package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.I18NMessage;

import java.util.Locale;

/**
 * The data model is broken or cannot be read. The message is an id of the ErrorMessages bundle,
 * localized with its tokens.
 */
public class ModelIntegrityException extends Exception {
	private Object[] tokens;

	public ModelIntegrityException(String msgId, Throwable throwable) {
		this(msgId, null, throwable);
	}

	public ModelIntegrityException(String msgId, Object[] tokens, Throwable throwable) {
		super(msgId, throwable);
		this.tokens = tokens;
	}

	public String getMessage() {
		return new I18NMessage(Locale.getDefault(), "ErrorMessages")
			.getMessage(super.getMessage(), tokens);
	}
}
