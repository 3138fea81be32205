/*
 * Stand-in for the host JVM's operating system MXBean interface: the JDK's, plus the members
 * jcmd calls. A platform interface: jcmd runs with it on the boot class path (the "platform" jar).
 */
package com.ibm.lang.management;

public interface OperatingSystemMXBean extends java.lang.management.OperatingSystemMXBean {

    int getProcessingCapacity();

    long getTotalPhysicalMemory();
}
