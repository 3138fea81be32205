package com.ibm.itim.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds the homes of the application EJBs in the container's naming service (JNDI), which the
 * JVM's java.naming.factory.initial names.
 */
public class EJBFactory {

    public static Object getHome(String jndiName, Class homeClass) throws NamingException {
        Context context = new InitialContext();
        try {
            return homeClass.cast(context.lookup(jndiName));
        } finally {
            context.close();
        }
    }
}
