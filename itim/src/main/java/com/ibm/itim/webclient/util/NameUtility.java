package com.ibm.itim.webclient.util;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import com.ibm.itim.common.properties.PropertiesManager;

/**
 * Names of directory entries, as pages show them.
 */
public class NameUtility {

    /**
     * @param dn the entry's DN
     * @param category the entity category of the entry, such as "Person"
     * @return the entry's name (cn), read from the directory that enRoleLDAPConnection.properties
     *         sets
     * @throws ServletException when the directory can't be read or has no such entry
     */
    public static String getName(HttpServletRequest req, String dn, String category)
            throws ServletException {
        try {
            DirContext directory = PropertiesManager.gInstance().openDirectory();
            try {
                return (String) directory.getAttributes(dn, new String[] {"cn"}).get("cn").get();
            } finally {
                directory.close();
            }
        } catch (NamingException | IOException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }
}
