package com.ibm.itim.dataservices.model;

import com.ibm.itim.logging.SystemLog;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Logs warnings and throws on errors, so a broken fragment stops the parse.
 */
public class SampleErrorHandler implements ErrorHandler {

	public void warning(SAXParseException e) {
		SystemLog.getInstance().logWarning(this, e.getMessage());
	}

	public void error(SAXParseException e) throws SAXException {
		throw e;
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw e;
	}
}
