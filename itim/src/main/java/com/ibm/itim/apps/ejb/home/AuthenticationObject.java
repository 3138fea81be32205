package com.ibm.itim.apps.ejb.home;

import java.io.Serializable;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Who calls the application EJBs: the signed-in user's directory entry.
 */
public class AuthenticationObject implements Serializable {

    private final DistinguishedName principalDN;

    public AuthenticationObject(DistinguishedName principalDN) {
        this.principalDN = principalDN;
    }

    public DistinguishedName getPrincipalDN() {
        return principalDN;
    }
}
