package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * The distinguished name of a directory entry.
 */
public class DistinguishedName implements Serializable {

    private final String dn;

    public DistinguishedName(String dn) {
        this.dn = dn;
    }

    public String toString() {
        return dn;
    }
}
