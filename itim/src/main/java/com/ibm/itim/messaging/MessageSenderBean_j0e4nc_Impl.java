/*
 * Adds to MessageSenderBean the method state that the container reads and writes through the two
 * accessors.
 */
package com.ibm.itim.messaging;

import weblogic.ejb20.interfaces.WLEnterpriseBean;

/**
 * Container subclass that makes MessageSenderBean a WLEnterpriseBean.
 */
public final class MessageSenderBean_j0e4nc_Impl extends MessageSenderBean implements WLEnterpriseBean {

    /**
     * Holds the value the container last set, starting at 0.
     */
    private int methodState;

    public int __WL_getMethodState() {
        return methodState;
    }

    public void __WL_setMethodState(int state) {
        methodState = state;
    }
}
