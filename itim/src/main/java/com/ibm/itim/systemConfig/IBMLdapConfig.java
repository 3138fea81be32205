package com.ibm.itim.systemConfig;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.ibm.itim.util.SchemaLoaderUtil;

/**
 * Directory work on IBM directory servers, which keep their indexes in the schema entry as
 * ibmattributetypes values.
 */
public class IBMLdapConfig {

	private static final String SCHEMA_ENTRY = "cn=schema";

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

	/**
	 * Indexes each line "attribute type..." of the file (types EQUALITY, ORDERING, SUBSTR,
	 * APPROX), naming the attribute by its object identifier in the schema read by the loader.
	 */
	public void addIndex(SchemaLoaderUtil schemaLoader, String indexFile) throws NamingException, IOException {
		for (Iterator it = NSLdapConfig.readConf(indexFile).iterator(); it.hasNext();) {
			String line = (String) it.next();
			String name = line.split("\\s+")[0];
			Attributes def = (Attributes) schemaLoader.getSchema().get("AttributeDefinition/" + name);
			String value = "( " + def.get("NUMERICOID").get() + " DBNAME( '" + name + "' '" + name
					+ "' ) ACCESS-CLASS normal LENGTH 240 " + line.substring(name.length()).trim() + " )";
			ctx.modifyAttributes(SCHEMA_ENTRY, DirContext.ADD_ATTRIBUTE, new BasicAttributes("ibmattributetypes", value));
			System.out.println("index " + value);
		}
	}
}
