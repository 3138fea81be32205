package com.ibm.itim.systemConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import com.ibm.itim.util.DSML2JNDI;

/**
 * Fills the DSML templates of the directory data. Every value filled in is kept in allProps, so
 * that later DSML files can use the same names.
 */
public class LdapInstallUtil {

	/** The id of a tenant's root organization. */
	private static final String ROOT_ORG_ID = "00000000000000000000";

	public static Properties allProps = new Properties();

	/**
	 * @param props more values to fill in, or null
	 * @return the template with the root DN filled in
	 */
	public static String createEnroleData(File template, String rootDN, Properties props) throws IOException {
		allProps.setProperty("enrole.ldapserver.root", rootDN);
		return fill(template, props);
	}

	/**
	 * @param props more values to fill in, or null
	 * @return the template with the tenant "ou=tenantID,rootDN", its root organization named
	 *         orgName, its bucket count and flags filled in
	 */
	public static String createTenantData(File template, String rootDN, String tenantID, String orgName,
			boolean multiTenant, boolean defaultTenant, boolean enabled, String buckets, Properties props)
			throws IOException {
		allProps.setProperty("enrole.ldapserver.root", rootDN);
		allProps.setProperty("tenant.name", tenantID);
		allProps.setProperty("tenant.dn", "ou=" + tenantID + "," + rootDN);
		allProps.setProperty("rootorg.id", ROOT_ORG_ID);
		allProps.setProperty("rootorg.name", orgName);
		allProps.setProperty("tenant.buckets", buckets);
		allProps.setProperty("tenant.multitenant", String.valueOf(multiTenant).toUpperCase());
		allProps.setProperty("tenant.default", String.valueOf(defaultTenant).toUpperCase());
		allProps.setProperty("tenant.enabled", String.valueOf(enabled).toUpperCase());
		return fill(template, props);
	}

	/** eDirectory takes the same tenant document. */
	public static String createTenantData4eDirectory(File template, String rootDN, String tenantID, String orgName,
			boolean multiTenant, boolean defaultTenant, boolean enabled, String buckets, Properties props)
			throws IOException {
		return createTenantData(template, rootDN, tenantID, orgName, multiTenant, defaultTenant, enabled, buckets, props);
	}

	private static String fill(File template, Properties props) throws IOException {
		if (props != null)
			allProps.putAll(props);
		return DSML2JNDI.fillIn(new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8), allProps);
	}
}
