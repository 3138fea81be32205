/*
 * Stamps workflow definitions in the directory with the release recorded on the service entry. One
 * subtree search reads the service entry's erVersion. A second search walks every workflow
 * definition, and each one with no erVersion, or one no later than the old version, gets the
 * service's value written over its own. Both searches go through one helper that returns only
 * erVersion.
 */
package com.ibm.itim.systemConfig;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Upgrades the identity manager's data in the directory.
 */
public class LdapDataConfig {

	private DirContext ctx;

	public LdapDataConfig(DirContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Brings each workflow definition under rootDN that the old release wrote (its erVersion no
	 * later than oldVersion, or none) to the release of the service entry (erEnroleService).
	 */
	public void upgradeWorkflowDefinition(String rootDN, float oldVersion) throws NamingException {
		// Only the first service entry returned is used; when there are several, which one comes
		// first depends on the server's result order.
		NamingEnumeration services = search(rootDN, "(objectclass=erEnroleService)");
		if (!services.hasMore())
			throw new NamingException("no service entry (erEnroleService) under " + rootDN);
		Attribute release = ((SearchResult) services.next()).getAttributes().get("erVersion");
		NamingEnumeration definitions = search(rootDN, "(objectclass=erWorkflowDefinition)");
		while (definitions.hasMore()) {
			SearchResult definition = (SearchResult) definitions.next();
			Attribute version = definition.getAttributes().get("erVersion");
			// The null test comes first, so a definition without erVersion is upgraded rather than
			// parsed.
			if (version == null || GetEnroleReleaseVersion.convertStringToFloat((String) version.get()) <= oldVersion) {
				ctx.modifyAttributes(definition.getNameInNamespace(), DirContext.REPLACE_ATTRIBUTE,
						new BasicAttributes("erVersion", release.get()));
				System.out.println("workflow " + definition.getNameInNamespace() + " now " + release.get());
			}
		}
	}

	private NamingEnumeration search(String base, String filter) throws NamingException {
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		ctls.setReturningAttributes(new String[] { "erVersion" });
		return ctx.search(base, filter, ctls);
	}
}
