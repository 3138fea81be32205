/*
 * Stand-in for the host JVM's dump control MXBean interface (the members jcmd calls).
 */
package com.ibm.jvm;

public interface DumpControlMXBean {

    void javaDump();

    void heapDump();

    void systemDump();
}
