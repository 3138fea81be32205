package com.ibm.itim.systemConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Directory work on Netscape, iPlanet and Sun ONE directory servers, whose settings are entries
 * under cn=config: databases, their indexes and the referential integrity plug-in. Also finds
 * the tenants under a root DN.
 */
public class NSLdapConfig {

	static final String LDBM_DATABASES = "cn=ldbm database,cn=plugins,cn=config";
	static final String INTEGRITY_PLUGIN = "cn=referential integrity postoperation,cn=plugins,cn=config";

	private DirContext ctx;

	public NSLdapConfig() {
	}

	public NSLdapConfig(DirContext ctx) {
		this.ctx = ctx;
	}

	public boolean connect(Hashtable env) {
		try {
			ctx = new InitialDirContext(env);
			return true;
		} catch (NamingException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setContext(DirContext ctx) {
		this.ctx = ctx;
	}

	public void disconnect() {
		try {
			ctx.close();
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}

	/** @return the database names to their DNs; none when the server has no such settings */
	public Map getLdapDatabases() throws NamingException {
		Map databases = new HashMap();
		try {
			for (Iterator it = search(LDBM_DATABASES, "(objectclass=nsBackendInstance)", "cn").iterator(); it.hasNext();) {
				SearchResult result = (SearchResult) it.next();
				databases.put(result.getAttributes().get("cn").get(), result.getNameInNamespace());
			}
		} catch (NameNotFoundException e) {
			System.out.println("no database settings: " + e.getMessage());
		}
		return databases;
	}

	/** @return the DN of the database that holds the suffix rootDN */
	public String getIP5DBInstance(String rootDN) throws NamingException {
		List results = search(LDBM_DATABASES, "(nsslapd-suffix=" + rootDN + ")", "cn");
		if (results.isEmpty())
			throw new NameNotFoundException("no database holds " + rootDN);
		return ((SearchResult) results.get(0)).getNameInNamespace();
	}

	/** @return the ids of the tenants right under rootDN */
	public Collection getTenantIDs(String rootDN) throws NamingException {
		Collection ids = new ArrayList();
		for (Iterator it = search(rootDN, "(objectclass=erTenant)", "ou").iterator(); it.hasNext();)
			ids.add(((SearchResult) it.next()).getAttributes().get("ou").get());
		return ids;
	}

	/**
	 * @return the directory's spelling of tenantID when that tenant exists, else the first tenant
	 *         under rootDN, else null
	 */
	public String getTenantID(String rootDN, String tenantID) throws NamingException {
		Collection ids = getTenantIDs(rootDN);
		for (Iterator it = ids.iterator(); it.hasNext();) {
			String id = (String) it.next();
			if (id.equalsIgnoreCase(tenantID))
				return id;
		}
		return ids.isEmpty() ? null : (String) ids.iterator().next();
	}

	/**
	 * Adds an index entry under the database for each line "attribute type,type" of the file,
	 * or sets the types of one already there.
	 */
	public void addIndexIP5(String databaseDN, String indexFile) throws NamingException, IOException {
		for (Iterator it = readConf(indexFile).iterator(); it.hasNext();) {
			String[] words = ((String) it.next()).split("\\s+");
			String dn = "cn=" + words[0] + ",cn=index," + databaseDN;
			Attribute types = new BasicAttribute("nsIndexType");
			String[] list = words[1].split(",");
			for (int i = 0; i < list.length; i++)
				types.add(list[i]);
			try {
				Attributes attrs = new BasicAttributes(true);
				Attribute ocs = new BasicAttribute("objectclass", "top");
				ocs.add("nsIndex");
				attrs.put(ocs);
				attrs.put("cn", words[0]);
				attrs.put("nsSystemIndex", "false");
				attrs.put(types);
				ctx.createSubcontext(dn, attrs);
			} catch (NameAlreadyBoundException e) {
				ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, new BasicAttributes(types.getID(), types.get()));
			}
			System.out.println("index " + dn);
		}
	}

	/** Indexes the database that holds rootDN. */
	public void addIndexSunOne5(String rootDN, String indexFile) throws NamingException, IOException {
		addIndexIP5(getIP5DBInstance(rootDN), indexFile);
	}

	/** Sets each line "attribute: value" of the file on the referential integrity plug-in. */
	public void addIntegrity(String integrityFile) throws NamingException, IOException {
		Attributes attrs = new BasicAttributes(true);
		for (Iterator it = readConf(integrityFile).iterator(); it.hasNext();) {
			String line = (String) it.next();
			int colon = line.indexOf(':');
			attrs.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
		ctx.modifyAttributes(INTEGRITY_PLUGIN, DirContext.REPLACE_ATTRIBUTE, attrs);
		System.out.println("integrity " + attrs);
	}

	private List search(String base, String filter, String attr) throws NamingException {
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		ctls.setReturningAttributes(new String[] { attr });
		List results = new ArrayList();
		NamingEnumeration e = ctx.search(base, filter, ctls);
		while (e.hasMore())
			results.add(e.next());
		return results;
	}

	/** @return the lines of a settings file, less blank lines and # comments */
	static List readConf(String file) throws IOException {
		List lines = new ArrayList();
		for (Iterator it = Files.readAllLines(Paths.get(file)).iterator(); it.hasNext();) {
			String line = ((String) it.next()).trim();
			if (line.length() > 0 && !line.startsWith("#"))
				lines.add(line);
		}
		return lines;
	}
}
