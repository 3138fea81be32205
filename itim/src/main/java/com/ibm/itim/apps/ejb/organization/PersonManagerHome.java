package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the PersonManager EJB, served under the JNDI name enroleejb.PersonManagerHome.
 */
public interface PersonManagerHome extends EJBHome {

    PersonManager create() throws CreateException, RemoteException;
}
