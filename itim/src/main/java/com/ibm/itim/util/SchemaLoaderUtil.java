package com.ibm.itim.util;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the attribute types and object classes of DSML schema documents
 * (dsml:directory-schema) and writes them into a directory through its JNDI schema tree.
 */
public class SchemaLoaderUtil {

	private DirContext ctx;
	/** JNDI schema names ("AttributeDefinition/x", "ClassDefinition/y") to their definitions. */
	private Map schema = new LinkedHashMap();

	/**
	 * @param streams InputStreams of DSML documents, read and closed here
	 */
	public SchemaLoaderUtil(DirContext ctx, Collection streams) throws Exception {
		this.ctx = ctx;
		Map classes = new LinkedHashMap();
		for (Iterator it = streams.iterator(); it.hasNext();) {
			InputStream in = (InputStream) it.next();
			Element root = parse(in);
			// attribute ids to names, for the "#id" references of the classes
			Map names = new HashMap();
			NodeList types = root.getElementsByTagNameNS("*", "attribute-type");
			for (int i = 0; i < types.getLength(); i++) {
				Element type = (Element) types.item(i);
				String name = text(type, "name");
				names.put(type.getAttribute("id"), name);
				Attributes def = definition(type);
				def.put("SYNTAX", text(type, "syntax"));
				if ("true".equals(text(type, "single-value")))
					def.put("SINGLE-VALUE", "true");
				if (type.hasAttribute("superior"))
					def.put("SUP", ref(type.getAttribute("superior"), names));
				schema.put("AttributeDefinition/" + name, def);
			}
			NodeList ocs = root.getElementsByTagNameNS("*", "class");
			for (int i = 0; i < ocs.getLength(); i++) {
				Element oc = (Element) ocs.item(i);
				Attributes def = definition(oc);
				if (oc.hasAttribute("superior"))
					def.put("SUP", ref(oc.getAttribute("superior"), names));
				def.put(oc.getAttribute("type").toUpperCase(), "true");
				Attribute must = new BasicAttribute("MUST");
				Attribute may = new BasicAttribute("MAY");
				NodeList refs = oc.getElementsByTagNameNS("*", "attribute");
				for (int j = 0; j < refs.getLength(); j++) {
					Element attr = (Element) refs.item(j);
					String name = ref(attr.getAttribute("ref"), names);
					("true".equals(attr.getAttribute("required")) ? must : may).add(name);
				}
				if (must.size() > 0)
					def.put(must);
				if (may.size() > 0)
					def.put(may);
				classes.put("ClassDefinition/" + text(oc, "name"), def);
			}
		}
		// the classes name the attribute types, so these go first
		schema.putAll(classes);
	}

	/** @return the definitions read, JNDI schema names to their attributes */
	public Map getSchema() {
		return schema;
	}

	/**
	 * Adds each definition to the directory's schema in the order given, replacing one the
	 * directory already holds.
	 */
	public void writeSchemaToDirectory(Map... schemas) throws NamingException {
		DirContext schemaCtx = ctx.getSchema("");
		for (int i = 0; i < schemas.length; i++) {
			for (Iterator it = schemas[i].entrySet().iterator(); it.hasNext();) {
				Map.Entry def = (Map.Entry) it.next();
				String name = (String) def.getKey();
				Attributes attrs = (Attributes) def.getValue();
				try {
					schemaCtx.getAttributes(name);
					schemaCtx.modifyAttributes(name, DirContext.REPLACE_ATTRIBUTE, attrs);
				} catch (NameNotFoundException e) {
					schemaCtx.createSubcontext(name, attrs);
				}
				System.out.println("schema: " + name);
			}
		}
	}

	static Element parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			return factory.newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}

	/** @return the text of the element's first child of that local name, or null */
	static String text(Element element, String localName) {
		NodeList list = element.getElementsByTagNameNS("*", localName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	private static Attributes definition(Element element) {
		Attributes def = new BasicAttributes(true);
		def.put("NUMERICOID", text(element, "object-identifier"));
		def.put("NAME", text(element, "name"));
		String desc = text(element, "description");
		if (desc != null)
			def.put("DESC", desc);
		return def;
	}

	/** "#id" names a definition of the document, else the id is the name. */
	private static String ref(String ref, Map names) {
		String id = ref.startsWith("#") ? ref.substring(1) : ref;
		return names.containsKey(id) ? (String) names.get(id) : id;
	}
}
