package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.I18NMessage;

import java.util.Locale;

/**
 * A looked-up object, or its metadata, does not exist. The message is an id of the ErrorMessages
 * bundle.
 */
public class ObjectNotFoundException extends Exception {

	public ObjectNotFoundException(String msgId) {
		super(msgId);
	}

	public ObjectNotFoundException(String msgId, Throwable throwable) {
		super(msgId, throwable);
	}

	public String getMessage() {
		return new I18NMessage(Locale.getDefault(), "ErrorMessages")
			.getMessage(super.getMessage());
	}
}
