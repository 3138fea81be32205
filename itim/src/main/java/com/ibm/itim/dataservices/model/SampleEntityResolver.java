package com.ibm.itim.dataservices.model;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external entity, an external DTD included, to empty text, so parsing a fragment
 * never reads a file or the network.
 */
public class SampleEntityResolver implements EntityResolver {

	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
}
