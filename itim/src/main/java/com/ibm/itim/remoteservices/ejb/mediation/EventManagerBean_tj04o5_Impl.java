/*
 * Extends EventManagerBean with the WLEnterpriseBean accessors for a method-state number, kept in
 * one int field that starts at 0.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

/**
 * Container subclass that makes EventManagerBean a WLEnterpriseBean.
 */
public final class EventManagerBean_tj04o5_Impl extends EventManagerBean implements WLEnterpriseBean {

    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}
