package com.ibm.itim.apps.ejb.organization;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.EJBException;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapName;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Stateless session bean behind the PersonManager EJB: answers about people from the directory
 * that enRoleLDAPConnection.properties sets. A person belongs to the organization of the nearest
 * entry above the person's whose object classes include organization. authObj is the signed-in
 * user who asks; the answers are the same for every user.
 */
public class PersonManagerBean {

    private static final String ORGANIZATION_FILTER = "(objectClass=organization)";

    /**
     * A transfer into a business unit (organization unit, location, business partner
     * organization, admin domain) picks that unit by a search in one organization, the first
     * person's. So the rule is: people of one organization may go to any kind of business unit;
     * when the people belong to more than one organization, they may be transferred to the root
     * organization only.
     * 
     * @param people DNs of the people to transfer
     * @return true when the people belong to more than one organization
     */
    public boolean isTransferAllowedToRootOrgOnly(AuthenticationObject authObj, Collection people) {
        Set organizations = new HashSet();
        try {
            DirContext directory = openDirectory();
            try {
                for (Iterator it = people.iterator(); it.hasNext();) {
                    organizations.add(findOrganization(directory, (String) it.next()));
                }
            } finally {
                directory.close();
            }
        } catch (NamingException e) {
            throw new EJBException(e);
        }
        return organizations.size() > 1;
    }

    /**
     * @return the DN of the organization the person belongs to, or null when no organization
     *         holds the person
     */
    public DistinguishedName getPersonOrganizationDN(AuthenticationObject authObj, String personDN) {
        try {
            DirContext directory = openDirectory();
            try {
                Name organization = findOrganization(directory, personDN);
                return organization == null ? null : new DistinguishedName(organization.toString());
            } finally {
                directory.close();
            }
        } catch (NamingException e) {
            throw new EJBException(e);
        }
    }

    private DirContext openDirectory() throws NamingException {
        try {
            return PropertiesManager.gInstance().openDirectory();
        } catch (IOException e) {
            throw new EJBException(e);
        }
    }

    private Name findOrganization(DirContext directory, String personDN) throws NamingException {
        LdapName name = new LdapName(personDN);
        SearchControls entryOnly = new SearchControls();
        entryOnly.setSearchScope(SearchControls.OBJECT_SCOPE);
        for (int i = name.size() - 1; i > 0; i--) {
            Name parent = name.getPrefix(i);
            if (directory.search(parent, ORGANIZATION_FILTER, entryOnly).hasMore()) {
                return parent;
            }
        }
        return null;
    }
}
