package com.ibm.tenant;

/**
 * A tenant operation failed: an unknown tenant, or a task that could not run as a tenant.
 */
public class TenantException extends Exception {

    private static final long serialVersionUID = 1L;

    public TenantException(String message) {
        super(message);
    }
}
