package com.ibm.itim.apps.ejb.organization;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PersonManager EJB.
 */
public interface PersonManager extends EJBObject, PersonManagerBusinessMethods {
}
