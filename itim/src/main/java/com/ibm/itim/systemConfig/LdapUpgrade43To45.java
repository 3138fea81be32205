package com.ibm.itim.systemConfig;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.util.LDIF;
import netscape.ldap.util.LDIFAttributeContent;
import netscape.ldap.util.LDIFRecord;

/**
 * Upgrades enRole 4.3 directory data to the 4.5 schema: an entry keeps the attributes that its
 * object classes allow in the directory's schema once the 4.5 schema is loaded. The data comes
 * either from the directory itself (prepareUpgradeInPlace, then upgradeDataInPlace) or from an
 * LDIF export (upgradeData). Schema checking and referential integrity are the settings of
 * Netscape-type servers (cn=config).
 */
public class LdapUpgrade43To45 {

	private static final String CONFIG = "cn=config";

	private DirContext ctx;
	private String enroleHome;
	private String ldifFileOut;
	/** The service entries saved by prepareUpgradeInPlace: DN, attributes, DN, ... */
	private List saved = new ArrayList();

	public LdapUpgrade43To45(DirContext ctx, String enroleHome) {
		this.ctx = ctx;
		this.enroleHome = enroleHome;
	}

	/** @param onOff "on" or "off" */
	public void setSchemaCheck(String onOff) throws NamingException {
		ctx.modifyAttributes(CONFIG, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes("nsslapd-schemacheck", onOff));
	}

	/** @param onOff "on" or "off" */
	public void setReferentialIntegrity(String onOff) throws NamingException {
		ctx.modifyAttributes(NSLdapConfig.INTEGRITY_PLUGIN, DirContext.REPLACE_ATTRIBUTE,
				new BasicAttributes("nsslapd-pluginEnabled", onOff));
	}

	/** Saves and deletes the service entries under rootDN, so their object class can be replaced. */
	public void prepareUpgradeInPlace(String rootDN) throws NamingException {
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration e = ctx.search(rootDN, "(objectclass=erEnroleService)", ctls);
		while (e.hasMore()) {
			SearchResult result = (SearchResult) e.next();
			saved.add(result.getNameInNamespace());
			saved.add(result.getAttributes());
		}
		for (int i = 0; i < saved.size(); i += 2) {
			ctx.destroySubcontext((String) saved.get(i));
			System.out.println("saved " + saved.get(i));
		}
	}

	/** Adds the saved service entries back in their 4.5 form. */
	public void upgradeDataInPlace(String rootDN) throws NamingException {
		DirContext schema = ctx.getSchema("");
		for (int i = 0; i < saved.size(); i += 2) {
			ctx.createSubcontext((String) saved.get(i), convert(schema, (Attributes) saved.get(i + 1)));
			System.out.println("upgraded " + saved.get(i));
		}
	}

	/** Deletes every entry below rootDN, leaving rootDN itself. */
	public void deleteAllChildren(String rootDN) throws NamingException {
		NamingEnumeration children = ctx.list(rootDN);
		List names = new ArrayList();
		while (children.hasMore())
			names.add(((javax.naming.NameClassPair) children.next()).getNameInNamespace());
		for (Iterator it = names.iterator(); it.hasNext();) {
			String dn = (String) it.next();
			deleteAllChildren(dn);
			ctx.destroySubcontext(dn);
		}
	}

	/**
	 * Writes each entry of the 4.3 LDIF file in its 4.5 form to the output LDIF file (by default
	 * data/itim45.ldif of the enRole home) and, when addEntry is set, adds it to the directory
	 * unless the directory already holds it.
	 */
	public void upgradeData(String ldifFileIn, String ldifFileOut, boolean addEntry) throws Exception {
		if (ldifFileOut == null || ldifFileOut.length() == 0)
			ldifFileOut = enroleHome + File.separator + "data" + File.separator + "itim45.ldif";
		this.ldifFileOut = ldifFileOut;
		DirContext schema = ctx.getSchema("");
		LDIF ldif = new LDIF(ldifFileIn);
		PrintWriter out = new PrintWriter(ldifFileOut, "UTF-8");
		try {
			for (LDIFRecord record = ldif.nextRecord(); record != null; record = ldif.nextRecord()) {
				LDAPAttribute[] list = ((LDIFAttributeContent) record.getContent()).getAttributes();
				Attributes attrs = new BasicAttributes(true);
				for (int i = 0; i < list.length; i++) {
					Attribute attr = new BasicAttribute(list[i].getName());
					byte[][] values = list[i].getByteValueArray();
					for (int j = 0; j < values.length; j++)
						attr.add(LDIF.isPrintable(values[j]) ? new String(values[j], "UTF-8") : values[j]);
					attrs.put(attr);
				}
				attrs = convert(schema, attrs);
				write(out, record.getDN(), attrs);
				if (addEntry) {
					try {
						ctx.createSubcontext(record.getDN(), attrs);
						System.out.println("added " + record.getDN());
					} catch (NameAlreadyBoundException e) {
						System.out.println("kept " + record.getDN());
					}
				}
			}
		} finally {
			out.close();
		}
	}

	public String getLdifFileOut() {
		return ldifFileOut;
	}

	/** @return the attributes that the entry's object classes allow in the schema */
	private Attributes convert(DirContext schema, Attributes attrs) throws NamingException {
		Set allowed = new HashSet();
		NamingEnumeration ocs = attrs.get("objectclass").getAll();
		while (ocs.hasMore())
			allow(schema, (String) ocs.next(), allowed);
		Attributes result = new BasicAttributes(true);
		NamingEnumeration e = attrs.getAll();
		while (e.hasMore()) {
			Attribute attr = (Attribute) e.next();
			if (allowed.contains(attr.getID().toLowerCase()))
				result.put(attr);
			else
				System.out.println("dropped " + attr.getID());
		}
		return result;
	}

	/** Adds the MUST and MAY attributes of the class and its superior classes, in lower case. */
	private void allow(DirContext schema, String oc, Set allowed) throws NamingException {
		Attributes def = schema.getAttributes("ClassDefinition/" + oc);
		String[] ids = { "MUST", "MAY", "SUP" };
		for (int i = 0; i < ids.length; i++) {
			Attribute attr = def.get(ids[i]);
			for (int j = 0; attr != null && j < attr.size(); j++) {
				String name = (String) attr.get(j);
				if (i < 2)
					allowed.add(name.toLowerCase());
				else
					allow(schema, name, allowed);
			}
		}
	}

	private static void write(PrintWriter out, String dn, Attributes attrs) throws NamingException {
		out.println("dn: " + dn);
		NamingEnumeration e = attrs.getAll();
		while (e.hasMore()) {
			Attribute attr = (Attribute) e.next();
			for (int i = 0; i < attr.size(); i++) {
				Object value = attr.get(i);
				out.println(value instanceof byte[] ? attr.getID() + ":: " + Base64.getEncoder().encodeToString((byte[]) value)
						: attr.getID() + ": " + value);
			}
		}
		out.println();
	}
}
