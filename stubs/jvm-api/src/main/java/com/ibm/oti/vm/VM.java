/*
 * Stand-in for the host JVM's internal VM class: the process id of this JVM.
 */
package com.ibm.oti.vm;

public class VM {

    public static long getProcessId() {
        return ProcessHandle.current().pid();
    }
}
