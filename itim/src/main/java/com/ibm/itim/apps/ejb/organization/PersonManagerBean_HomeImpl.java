/*
 * Holds the descriptors that the EJB object passes to invoke, names PersonManagerBean_Impl as the
 * way to make bean instances, and hands out EJB objects through allocate.
 */
package com.ibm.itim.apps.ejb.organization;

import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.StatelessEJBHome;

/**
 * Home of the PersonManager EJB: its method descriptors and create().
 */
public final class PersonManagerBean_HomeImpl extends StatelessEJBHome implements PersonManagerHome {

    final MethodDescriptor md_eo_isTransferAllowedToRootOrgOnly = new MethodDescriptor("PersonManager.isTransferAllowedToRootOrgOnly(AuthenticationObject, Collection)");
    final MethodDescriptor md_eo_getPersonOrganizationDN = new MethodDescriptor("PersonManager.getPersonOrganizationDN(AuthenticationObject, String)");
    final MethodDescriptor md_eo_remove = new MethodDescriptor("PersonManager.remove()");

    public PersonManagerBean_HomeImpl() {
        // The supplier gives the base class a way to make bean instances; create() itself makes
        // only an EJB object.
        super(PersonManagerBean_Impl::new);
    }

    public PersonManager create() {
        return allocate(new PersonManagerBean_EOImpl());
    }
}
