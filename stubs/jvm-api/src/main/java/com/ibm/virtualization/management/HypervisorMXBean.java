/*
 * Stand-in for the host JVM's hypervisor MXBean interface (the members jcmd calls). A platform
 * interface: jcmd runs with it on the boot class path (the "platform" jar).
 */
package com.ibm.virtualization.management;

public interface HypervisorMXBean {

    boolean isEnvironmentVirtual();

    String getVendor();
}
