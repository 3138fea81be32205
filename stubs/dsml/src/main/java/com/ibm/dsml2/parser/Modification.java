/* Stand-in for the DSML v2 library's modification element, the concrete DsmlModification. */
package com.ibm.dsml2.parser;

public class Modification extends DsmlModification {
}
