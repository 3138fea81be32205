package com.ibm.itim.systemConfig;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Directory work on Novell eDirectory, which keeps its indexes as indexDefinition values of the
 * server's own entry, named by dsaName in the root DSE.
 */
public class NovellLdapConfig {

	private DirContext ctx;

	public boolean connect(Hashtable env) {
		try {
			ctx = new InitialDirContext(env);
			return true;
		} catch (NamingException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void disconnect() throws NamingException {
		ctx.close();
	}

	/** Adds a value index for each attribute named a line of the file. */
	public void addIndex(String indexFile) throws NamingException, IOException {
		Attribute dsaName = ctx.getAttributes("", new String[] { "dsaName" }).get("dsaName");
		if (dsaName == null)
			throw new NameNotFoundException("the directory names no server entry (dsaName)");
		for (Iterator it = NSLdapConfig.readConf(indexFile).iterator(); it.hasNext();) {
			String attr = (String) it.next();
			String value = "0$" + attr + "$0$0$0$1$" + attr;
			ctx.modifyAttributes((String) dsaName.get(), DirContext.ADD_ATTRIBUTE, new BasicAttributes("indexDefinition", value));
			System.out.println("index " + value);
		}
	}
}
