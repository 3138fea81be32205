/*
 * Turns SAX events for an access-right XML fragment into an AccessRight holding its name, scope,
 * target, roles, principals and permissions, with attribute rights nested inside each permission.
 * Start tags for AccessRight, permission and attributeRight create objects and push them on
 * objectStack, so an AccessRight sits at the bottom, a Permission above it and an AttributeRight
 * on top. Text arrives through characters onto pcDataStack, and each end tag pops that text and
 * the object it belongs to, updates the object and pushes the parent back. After parsing, a caller
 * reads the result from the accessRight field.
 */
package com.ibm.itim.dataservices.model;

import java.util.EmptyStackException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AccessRightContentHandler extends DefaultHandler {
	
	private static final String OWNER = "owner";
	private static final String ADMINISTRATOR = "administrator";
	private static final String SUPERVISOR = "supervisor"; 
	/**
	 * Objects still being built, parent below child; end handlers expect the matching type on top
	 * and turn an empty stack into a SAXException whose message names what was missing.
	 */
	Stack objectStack = new Stack();
	/**
	 * Moves from empty to filling at startDocument and to full at endDocument.
	 */
	String status = "empty";
	long startTime = 0;	// Start time of the whole parsing operation
	boolean printMessages = false;
	/**
	 * Object supplied by the caller, filled in place by the first AccessRight element.
	 */
	AccessRight theAccessRight = null;
	/**
	 * The AccessRight most recently started; a caller reads it as the parse result, and it stays
	 * null if no AccessRight start tag was seen.
	 */
	AccessRight accessRight = null;
	
	/**
	 * Names of open elements, pushed in startElement and popped in endElement to check that each
	 * end tag matches the latest start tag.
	 */
	private Stack elementNameStack = new Stack();
	/**
	 * Holds at most one string, because characters pops any existing entry before pushing the
	 * extended text.
	 */
	private Stack pcDataStack = new Stack();

	AccessRightContentHandler(AccessRight aRight) {
		theAccessRight = aRight;

	}

	public void startElement(
		String namespaceURI,
		String elementName,
		String qName,
		Attributes atts)
		throws SAXException {
		// Pushed for every element, handled or not, so endElement can always pop.
		elementNameStack.push(elementName);


		// PERMISSION
		if (elementName.equals("permission")) {
			Permission permission = new Permission();
			int totalAttributes = atts.getLength();
			// Exactly one attribute, and it must be action; an extra attribute stops the parse
			// rather than being ignored.
			if (totalAttributes != 1) {
				throw new SAXException("Permission requires 1 attribute.");
			}

			String name = atts.getLocalName(0);
			if (!name.equals("action")) {
				throw new SAXException("Permission requires action attribute.");
			}
			
			permission.setAction(atts.getValue(0));
			objectStack.push(permission);
		}

		// ATTRIBUTERIGHT
		if (elementName.equals("attributeRight")) {
			AttributeRight attributeRight = new AttributeRight();
			int totalAttributes = atts.getLength();
			if (totalAttributes != 1) {
				throw new SAXException(
					"AttributeRight requires 1 attribute.");
			}

			String name = atts.getLocalName(0);
			if (!name.equals("ops")) {
				throw new SAXException("AttributeRight requires ops attribute.");
			}
			
			attributeRight.setOperations(atts.getValue(0));
			objectStack.push(attributeRight);
		}
		// ACCESSRIGHT
		if (elementName.equals("AccessRight")) {

			if (theAccessRight == null) {
				accessRight = new AccessRight();
			} else {
				accessRight = theAccessRight;
			}

			int totalAttributes = atts.getLength();
			// The count check and the branches below together accept two attributes drawn from
			// name and scope; any other attribute name stops the parse.
			if (totalAttributes != 2) {
				throw new SAXException("AccessRight requires 2 attributes.");
			}
			for (int i = 0; i < totalAttributes; i++) {
				String name = atts.getLocalName(i);
				if (name.equals("name")) {
					accessRight.setName(atts.getValue(i));
				} else if (name.equals("scope")) {
					// A NumberFormatException from setScope is rewrapped so it reaches the parser
					// as a SAXException with the same message.
					try {
						accessRight.setScope(atts.getValue(i));
					} catch (NumberFormatException nex) {
						throw new SAXException(nex.getMessage());
					}
				} else {
					throw new SAXException("AccessRight attribute name error.");
				}
			}
			objectStack.push(accessRight);
		}
	}

	public void endElement(String namespaceURI, String elementName, String qName) throws SAXException {

		// Popping before any branch keeps elementNameStack in step for every element.
		String currentElementName = (String) elementNameStack.pop();
		if (!currentElementName.equals(elementName)) {
			throw new SAXException("Improper nesting encountered.");
		}

		
		if (elementName.equals("target")) {
			// errMsg changes once the text pop succeeds, so the exception says which stack was
			// empty: no text gives TargetName empty, no object gives the AccessRight message.
			String errMsg = "TargetName empty.";
			try {
				String targetName = (String) pcDataStack.pop();
				errMsg = "No associated accessRight.";
				// Pop, modify and push back leaves the AccessRight on top for its later child
				// elements.
				AccessRight accessRight = (AccessRight) objectStack.pop();
				accessRight.setTarget(targetName);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException(errMsg);
			}
		}
		// SYSTEMROLE
		if (elementName.equals("systemRole")) {
			String errMsg = "Empty systemRole element.";
			try {
				String systemRoleName = (String) pcDataStack.pop();
				errMsg = "No associated AccessRight.";
				AccessRight accessRight = (AccessRight) objectStack.pop();
				accessRight.getRoles().add(systemRoleName);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException(errMsg);
			}
		}
		// RELATIONSHIP
		if (elementName.equals("relationship")) {
			try {
				// Text domainAdmin is stored as the administrator principal; any other text is
				// stored unchanged.
				String relationship = (String) pcDataStack.pop();
				AccessRight accessRight = (AccessRight) objectStack.pop();
				if (relationship.equals("domainAdmin")) {
					accessRight.getPrincipals().add(ADMINISTRATOR);
				} else {
					accessRight.getPrincipals().add(relationship);
				}

				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated Relationship.");
			}
		}
		// SELF
		if (elementName.equals("self")) {
			try {
				AccessRight accessRight = (AccessRight) objectStack.pop();
				// The element name itself, self, becomes the principal, as for supervisor and
				// administrator below.
				accessRight.getPrincipals().add(elementName);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AccessRight.");
			}
		}
		// SUPERVISOR
		if (elementName.equals(SUPERVISOR)) {
			try {
				AccessRight accessRight = (AccessRight) objectStack.pop();
				accessRight.getPrincipals().add(elementName);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AccessRight.");
			}
		}
		// DOMAINADMIN
		if (elementName.equals("domainAdmin")) {
			try {
				AccessRight accessRight = (AccessRight) objectStack.pop();
				// Drops a domainAdmin principal if present, then adds administrator in its place.
				if(accessRight.getPrincipals().contains("domainAdmin")){
					accessRight.getPrincipals().remove("domainAdmin");
				}
				accessRight.getPrincipals().add(ADMINISTRATOR);
				objectStack.push(accessRight);
				
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AccessRight.");
			}
		}
		// ADMINISTRATOR
		if (elementName.equals(ADMINISTRATOR)) {
			try {
				AccessRight accessRight = (AccessRight) objectStack.pop();
				accessRight.getPrincipals().add(elementName);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AccessRight.");
			}
		}
		// PERMISSION
		if (elementName.equals("permission")) {
			try {
				// Pops the finished Permission and the AccessRight beneath it and pushes back only
				// the AccessRight, so the stack returns to its state before the permission start
				// tag.
				Permission permission = (Permission) objectStack.pop();
				AccessRight accessRight = (AccessRight) objectStack.pop();
				accessRight.getPermissions().add(permission);
				objectStack.push(accessRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated Permission or AccessRight.");
			}
		}
		// ATTRIBUTERIGHT
		if (elementName.equals("attributeRight")) {
			try {
				AttributeRight attributeRight =
					(AttributeRight) objectStack.pop();
				// Same pattern one level down: the AttributeRight is attached to its Permission,
				// which goes back on top for further attributeRight or classRight children.
				Permission permission = (Permission) objectStack.pop();
				permission.getAttributeRights().add(attributeRight);
				objectStack.push(permission);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AttributeRight or Permission.");
			}
		}

		// ATTRIBUTE
		if (elementName.equals("attribute")) {
			String errMsg = "Empty attribute element.";
			try {
				String attributeName = (String) pcDataStack.pop();
				
				errMsg = "No associated attributeRight.";
				AttributeRight attributeRight = (AttributeRight) objectStack.pop();
				attributeRight.getAttributes().add(attributeName);
				objectStack.push(attributeRight);
			} catch (EmptyStackException ese) {
				throw new SAXException(errMsg);
			}
		}

		// CLASSRIGHT
		if (elementName.equals("classRight")) {
			String errMsg = "Empty classRight element.";
			try {
				String classRightName = (String) pcDataStack.pop();
				errMsg = "No associated Permission.";
				Permission permission = (Permission) objectStack.pop();
				permission.getClassRights().add(classRightName);
				objectStack.push(permission);
			} catch (EmptyStackException ese) {
				throw new SAXException(errMsg);
			}
		}

		// ALL (attribute=*)
		if (elementName.equals("all")) {
			try {
				AttributeRight attributeRight = (AttributeRight) objectStack.pop();
				// Marks the attribute right as covering every attribute instead of a listed set.
				attributeRight.setForAllAttributes(true);
				objectStack.push(attributeRight);
			} catch (EmptyStackException ese) {
				throw new SAXException("No associated AttributeRight.");
			}
		}


		if (elementName.equals("AccessRight")) {
			// A second AccessRight element in the same input then gets a new object instead of
			// reusing the caller's.
			theAccessRight = null;
		}

	}
	public void characters(char[] value, int start, int length)
		throws SAXException {

		// Copies the whole buffer, then appends only the start to start+length slice to any text
		// still on pcDataStack; for example, calls delivering ab and then c leave the single entry
		// abc, and any text reported here between tags is joined in too until an end handler pops
		// it.
		String newValue =  new String(value);
		StringBuffer oldValue = new StringBuffer();
		if (!pcDataStack.empty()) {
			oldValue.append((String) pcDataStack.pop());
		}

		oldValue.append(newValue.substring(start, start + length));

		pcDataStack.push(oldValue.toString());
	}
	public void endDocument() throws SAXException {

		status = "full";

	}
	/**
	 * Whitespace reported through this method is not collected on pcDataStack.
	 */
	public void ignorableWhitespace(char[] value, int start, int length)
		throws SAXException {
			
		}
	public void processingInstruction(String target, String data)
		throws SAXException {

	}
	public void setDocumentLocator(Locator locator) {

	}
	public void startDocument() throws SAXException {

		status = "filling";
		// Milliseconds at which parsing began.
		startTime=System.currentTimeMillis();
	}
	public void startPrefixMapping(String prefix, String uri)
		throws SAXException {

	}
	public void endPrefixMapping(String prefix) throws SAXException {

	}
	public void skippedEntity(String name) throws SAXException {

	}

}
