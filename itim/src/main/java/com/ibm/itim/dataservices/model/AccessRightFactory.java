package com.ibm.itim.dataservices.model;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/** 
 *
 *  Factory used to parse and create AccessRights from xml fragment.
 * 
 * 
 * @see com.ibm.itim.dataservices.model.AccessRight
 */
public class AccessRightFactory {
	/**
	 * Loaded by name at run time, so Xerces must be on the classpath.
	 */
	private static final String DEFAULT_PARSER_NAME = 
		"org.apache.xerces.parsers.SAXParser";

	
	private static boolean setValidation = false;
	private static boolean setNameSpaces = true;
	private static boolean setSchemaSupport = false;
	
	
	/**
	 * 
	 * Parses the given xml text with a SAX parser, converting it
	 * into an AccessRight.
	 *
	 * @param    xml                 String of xml representation of AccessRight.
	 */
	public static AccessRight create(String xml){
		
		// Passed to the handler so the fragment's AccessRight element fills this instance.
		AccessRight accessRight = new AccessRight();
		AccessRightContentHandler accessRightContentHandler  = new AccessRightContentHandler(accessRight);

		try {
			XMLReader reader =
				(XMLReader) Class.forName(DEFAULT_PARSER_NAME).newInstance();
			reader.setFeature("http://xml.org/sax/features/validation",
									setValidation);

			
			// With namespaces on, SAX supplies local names, which the handler matches element and
			// attribute names against.
			reader.setFeature("http://xml.org/sax/features/namespaces",
									setNameSpaces);	
									
			
			reader.setFeature("http://apache.org/xml/features/validation/schema",
									setSchemaSupport);	

			// never resolve external entities in the parsed fragment
			reader.setFeature("http://xml.org/sax/features/external-general-entities",
									false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities",
									false);
								
			reader.setContentHandler(accessRightContentHandler);
			
			// The handler pops and casts on the stack shape set up by its start handlers, so input
			// that breaks the expected nesting aborts the parse.
			reader.setDTDHandler(new SampleDTDHandler());
			reader.setEntityResolver(new SampleEntityResolver());
			reader.setErrorHandler(new SampleErrorHandler());
			InputSource inputSource = new InputSource(new StringReader(xml));
			reader.parse(inputSource);
		} catch (SAXParseException spe){
			return null;
		} catch (SAXException se){
			return null;
		} catch (Throwable t){	
			return null;
		}
		// This returns null if no AccessRight element was seen, or if parsing stopped early.
		return accessRightContentHandler.accessRight;	
	}		
}
