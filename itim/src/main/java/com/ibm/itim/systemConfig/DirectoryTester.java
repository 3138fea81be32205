package com.ibm.itim.systemConfig;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Tests a directory connection.
 */
public class DirectoryTester {

	/**
	 * Binds with the environment's URL, principal and credentials and closes the connection.
	 *
	 * @return true when the bind succeeded
	 * @throws NamingException when the directory cannot be reached or refuses the bind
	 */
	public static boolean DirectoryConnectionTest(Hashtable env) throws NamingException {
		new InitialDirContext(env).close();
		return true;
	}
}
