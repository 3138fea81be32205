package com.ibm.tenant;

import java.util.List;

/**
 * The tenants of a VM, registered as "com.ibm.tenant:type=TenantManager".
 */
public interface TenantManagerMXBean {

    int getTenantCount();

    int getMaxTenantCount();

    List<TenantInfo> getAllTenantInfo();

    ClassMemoryUsage getClassMemoryUsage(String tenantID);

    /**
     * Writes a heap dump of the tenant to filename, or to a name of the VM's choosing when
     * filename is null, and returns the path written.
     */
    String heapDump(String tenantID, HeapDumpType type, String filename) throws TenantException;

    /** The number of VM slots in use: tenants that are not frozen. */
    int getVMSlotUsage();

    /** Returns false when the tenant is unknown or already frozen. */
    boolean freeze(String tenantID);

    /** Returns false when the tenant is unknown or not frozen. */
    boolean thaw(String tenantID);
}
