package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;
import java.util.Collection;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * The business methods of the PersonManager EJB; PersonManagerBean says what they answer.
 */
public interface PersonManagerBusinessMethods {

    boolean isTransferAllowedToRootOrgOnly(AuthenticationObject authObj, Collection people)
            throws RemoteException;

    DistinguishedName getPersonOrganizationDN(AuthenticationObject authObj, String personDN)
            throws RemoteException;
}
