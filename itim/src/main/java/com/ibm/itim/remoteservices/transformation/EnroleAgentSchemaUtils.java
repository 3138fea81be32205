package com.ibm.itim.remoteservices.transformation;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.SchemaLoaderUtil;

/**
 * Loads the profiles of managed resources. A profile is a folder of data/remote_resources whose
 * schema.dsml holds the object classes and attribute types of its accounts.
 */
public class EnroleAgentSchemaUtils {

	/**
	 * Writes the profile's schema into the directory named by enRoleLDAPConnection.properties,
	 * and its profile entry (erObjectProfile, the profile's structural classes as erCustomClass)
	 * into ou=objectProfile under the tenant. An existing profile entry is replaced only when
	 * overWrite is set.
	 */
	public void loadTenantInfo(String tenantDN, String profileName, boolean overWrite) throws Exception {
		PropertiesManager pm = PropertiesManager.gInstance();
		DirContext ctx = pm.openDirectory();
		try {
			File schemaFile = new File(pm.getDataDirectory(), "remote_resources" + File.separator + profileName
					+ File.separator + "schema.dsml");
			Vector streams = new Vector();
			streams.add(new FileInputStream(schemaFile));
			SchemaLoaderUtil loader = new SchemaLoaderUtil(ctx, streams);
			loader.writeSchemaToDirectory(loader.getSchema());

			Attributes attrs = new BasicAttributes(true);
			Attribute ocs = new BasicAttribute("objectclass", "top");
			ocs.add("erObjectProfile");
			attrs.put(ocs);
			attrs.put("erObjectProfileName", profileName);
			Attribute classes = new BasicAttribute("erCustomClass");
			for (Iterator it = loader.getSchema().entrySet().iterator(); it.hasNext();) {
				java.util.Map.Entry def = (java.util.Map.Entry) it.next();
				if (((Attributes) def.getValue()).get("STRUCTURAL") != null)
					classes.add(((String) def.getKey()).substring("ClassDefinition/".length()));
			}
			attrs.put(classes);
			String dn = "erObjectProfileName=" + profileName + ",ou=objectProfile," + tenantDN;
			try {
				ctx.createSubcontext(dn, attrs);
			} catch (NameAlreadyBoundException e) {
				if (overWrite)
					ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);
			}
			System.out.println("profile " + dn);
		} finally {
			ctx.close();
		}
	}
}
