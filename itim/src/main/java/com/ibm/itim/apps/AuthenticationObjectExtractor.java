package com.ibm.itim.apps;

import java.security.Principal;

import javax.security.auth.Subject;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Reads the signed-in user from the Subject that sign-in keeps in the web session.
 */
public class AuthenticationObjectExtractor {

    /**
     * @param subject the signed-in Subject, whose principal's name is the user's DN
     * @return the AuthenticationObject of that user
     */
    public static AuthenticationObject getAuthenticationObject(Subject subject) {
        Principal principal = subject.getPrincipals().iterator().next();
        return new AuthenticationObject(new DistinguishedName(principal.getName()));
    }
}
