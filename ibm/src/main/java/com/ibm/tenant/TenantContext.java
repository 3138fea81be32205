package com.ibm.tenant;

/**
 * The tenant a task runs as. This VM runs everything as the root tenant.
 */
class TenantContext {

    static final TenantContext ROOT_TENANT = new TenantContext();

    /** Runs the task on the calling thread as this tenant. */
    void primitiveRun(Runnable task) throws TenantException {
        task.run();
    }
}
