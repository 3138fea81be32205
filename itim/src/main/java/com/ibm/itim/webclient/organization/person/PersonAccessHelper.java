package com.ibm.itim.webclient.organization.person;

import java.util.Collection;
import java.util.Iterator;

import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.ldap.LdapName;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.NameUtility;

/**
 * Which people the signed-in user may act on: those of the business unit that holds the user's
 * own entry, and of the units below it.
 */
public class PersonAccessHelper {

    /**
     * Drops from people the DNs of those the signed-in user (the Subject of the session) may not
     * act on.
     * 
     * @param people the people's DNs, changed in place
     * @param action the action asked for, named in the message
     * @return a message naming the people dropped, or null when none was
     */
    public static String checkAuthorization(HttpServletRequest req, Collection people,
            String action) throws ServletException {
        Subject subject = (Subject) req.getSession().getAttribute("subject");
        StringBuffer names = new StringBuffer();
        try {
            LdapName user = new LdapName(AuthenticationObjectExtractor.getAuthenticationObject(
                    subject).getPrincipalDN().toString());
            Name unit = user.getPrefix(user.size() - 1);
            for (Iterator it = people.iterator(); it.hasNext();) {
                String personDN = (String) it.next();
                if (!new LdapName(personDN).startsWith(unit)) {
                    it.remove();
                    names.append(names.length() == 0 ? "" : ", ").append(
                            NameUtility.getName(req, personDN, "Person"));
                }
            }
        } catch (InvalidNameException e) {
            throw new ServletException(e.getMessage(), e);
        }
        if (names.length() == 0) {
            return null;
        }
        return new I18NMessage(req.getLocale(), "Messages").getMessage("notAuthorized",
                new Object[] {action, names.toString()});
    }
}
