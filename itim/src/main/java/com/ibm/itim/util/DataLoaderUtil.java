/*
 * Parses each DSML stream, closing it, and builds for every entry a case-insensitive attribute
 * set: objectclass from its oc-value children and one attribute per attr child. Values marked with
 * base64 encoding are decoded to bytes. Each entry is created with createSubcontext; on
 * NameAlreadyBoundException the existing entry's attributes are replaced by the built set when
 * overWrite is true, and the entry is left untouched when it is false.
 */
package com.ibm.itim.util;

import java.io.InputStream;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NameAlreadyBoundException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the entries of DSML data documents (dsml:directory-entries) into a directory.
 */
public class DataLoaderUtil {

	private DirContext ctx;
	private Collection streams;

	/** @param streams InputStreams of DSML documents */
	public DataLoaderUtil(DirContext ctx, Collection streams) {
		this.ctx = ctx;
		this.streams = streams;
	}

	/**
	 * Adds every entry in document order. An entry the directory already holds gets the
	 * document's attribute values when overWrite is set and is left as it is otherwise.
	 */
	public void writeDataToDirectory(boolean overWrite) throws Exception {
		for (Iterator it = streams.iterator(); it.hasNext();) {
			// The search covers all descendants, so entry elements nested anywhere under the root
			// are loaded, in document order.
			NodeList entries = SchemaLoaderUtil.parse((InputStream) it.next()).getElementsByTagNameNS("*", "entry");
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				String dn = entry.getAttribute("dn");
				Attributes attrs = new BasicAttributes(true);
				// Put first, so an attr named objectclass later in the entry replaces this set
				// instead of adding to it.
				Attribute ocs = new BasicAttribute("objectclass");
				NodeList values = entry.getElementsByTagNameNS("*", "oc-value");
				for (int j = 0; j < values.getLength(); j++)
					ocs.add(values.item(j).getTextContent().trim());
				attrs.put(ocs);
				NodeList list = entry.getElementsByTagNameNS("*", "attr");
				for (int j = 0; j < list.getLength(); j++) {
					Element attrElement = (Element) list.item(j);
					Attribute attr = new BasicAttribute(attrElement.getAttribute("name"));
					values = attrElement.getElementsByTagNameNS("*", "value");
					for (int k = 0; k < values.getLength(); k++) {
						Element value = (Element) values.item(k);
						String text = value.getTextContent().trim();
						// The MIME decoder skips the line breaks of wrapped base64 text; such a
						// value is added as a byte array, any other as a String.
						attr.add("base64".equals(value.getAttribute("encoding")) ? Base64.getMimeDecoder().decode(text) : text);
					}
					attrs.put(attr);
				}
				try {
					ctx.createSubcontext(dn, attrs);
					System.out.println("added " + dn);
				} catch (NameAlreadyBoundException e) {
					if (overWrite) {
						// Only the attributes in the set are replaced; other attributes the entry
						// holds stay as they are.
						ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
						System.out.println("replaced " + dn);
					}
				}
			}
		}
	}
}
