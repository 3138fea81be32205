/* Stand-in for the DSML v2 library's attribute element, the concrete DsmlAttr. */
package com.ibm.dsml2.parser;

public class Attr extends DsmlAttr {
}
