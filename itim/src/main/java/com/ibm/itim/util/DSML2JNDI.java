/*
 * Reads each named file as UTF-8 text, fills its ${name} placeholders from the properties, parses
 * the result and turns each child element of the batch root into one call on the shared context.
 * An addRequest creates an entry, a modifyRequest changes its attributes and a delRequest destroys
 * it. Both add and modify build their JNDI attributes through the attribute helper. fillIn runs
 * before parsing, so it escapes each substituted value to keep the XML well formed.
 */
package com.ibm.itim.util;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Applies the requests of DSML v2 batch files (addRequest, modifyRequest, delRequest) through
 * JNDI, after filling each ${name} of the files with that property's value.
 */
public class DSML2JNDI {

	/**
	 * Group 1 captures the text between ${ and the first }; for "${suffix}" it is "suffix".
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private DirContext ctx;
	private Collection fileNames;
	private Properties props;

	public DSML2JNDI(DirContext ctx, Collection fileNames, Properties props) {
		this.ctx = ctx;
		this.fileNames = fileNames;
		this.props = props;
	}

	/** Applies every request of every file in order; the first failure stops the rest. */
	public void processData() throws Exception {
		for (Iterator it = fileNames.iterator(); it.hasNext();) {
			String text = new String(Files.readAllBytes(Paths.get((String) it.next())), StandardCharsets.UTF_8);
			// Values are filled into the raw text, so one may land in a dn attribute or in element
			// content alike.
			Element batch = SchemaLoaderUtil.parse(new ByteArrayInputStream(fillIn(text, props).getBytes(StandardCharsets.UTF_8)));
			// Only direct children of the root are requests; whitespace text nodes between them
			// fail the instanceof check and are skipped.
			for (Node node = batch.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (!(node instanceof Element))
					continue;
				Element request = (Element) node;
				String dn = request.getAttribute("dn");
				String kind = request.getLocalName();
				if (kind.equals("addRequest")) {
					// Ids compare case-insensitively and put replaces, so of two attr elements
					// with the same name only the last one's values remain.
					Attributes attrs = new BasicAttributes(true);
					// The "*" namespace matches attr elements under any DSML prefix.
					NodeList list = request.getElementsByTagNameNS("*", "attr");
					for (int i = 0; i < list.getLength(); i++)
						attrs.put(attribute((Element) list.item(i)));
					ctx.createSubcontext(dn, attrs);
				} else if (kind.equals("modifyRequest")) {
					NodeList list = request.getElementsByTagNameNS("*", "modification");
					ModificationItem[] mods = new ModificationItem[list.getLength()];
					for (int i = 0; i < mods.length; i++) {
						Element mod = (Element) list.item(i);
						String op = mod.getAttribute("operation");
						// Only "add" and "delete" are matched; any other operation value,
						// including "replace" or none, maps to REPLACE_ATTRIBUTE.
						int code = op.equals("add") ? DirContext.ADD_ATTRIBUTE
								: op.equals("delete") ? DirContext.REMOVE_ATTRIBUTE : DirContext.REPLACE_ATTRIBUTE;
						mods[i] = new ModificationItem(code, attribute(mod));
					}
					// All modifications of one request go in a single call, in document order.
					ctx.modifyAttributes(dn, mods);
				} else if (kind.equals("delRequest")) {
					ctx.destroySubcontext(dn);
				}
				System.out.println(kind + " " + dn);
			}
		}
	}

	private static Attribute attribute(Element element) {
		Attribute attr = new BasicAttribute(element.getAttribute("name"));
		NodeList values = element.getElementsByTagNameNS("*", "value");
		for (int i = 0; i < values.getLength(); i++)
			attr.add(values.item(i).getTextContent());
		return attr;
	}

	/**
	 * @return the XML text with each ${name} replaced by that property's value, escaped for XML;
	 *         a name without a value stays as it is
	 */
	public static String fillIn(String text, Properties props) {
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer buf = new StringBuffer();
		while (m.find()) {
			String value = props.getProperty(m.group(1));
			if (value != null)
				value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
			// A name without a property writes back the whole match, so "${x}" stays "${x}";
			// quoteReplacement keeps any $ or \ in a value literal.
			m.appendReplacement(buf, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(buf);
		return buf.toString();
	}
}
