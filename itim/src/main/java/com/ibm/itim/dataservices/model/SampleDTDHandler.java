package com.ibm.itim.dataservices.model;

import org.xml.sax.DTDHandler;

/**
 * DTD handler for parsed fragments: notations and unparsed entities are not used.
 */
public class SampleDTDHandler implements DTDHandler {

	public void notationDecl(String name, String publicId, String systemId) {
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId,
		String notationName) {
	}
}
