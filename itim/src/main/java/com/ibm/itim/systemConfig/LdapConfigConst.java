package com.ibm.itim.systemConfig;

import java.io.File;

/**
 * Names shared by the directory configuration classes.
 */
public interface LdapConfigConst {

	/** The folder under the enRole home holding the DSML schema, templates and upgrade files. */
	String LDAP_DSML_FILE_PATH = "config" + File.separator + "dsml";
}
