/*
 * Adds the method-state slot that the container reads and writes through the two __WL_ accessors;
 * the business logic stays in the superclass.
 */
package com.ibm.itim.apps.ejb.organization;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

/**
 * Container subclass that makes PersonManagerBean a WLEnterpriseBean.
 */
public final class PersonManagerBean_Impl extends PersonManagerBean implements WLEnterpriseBean {

    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}
