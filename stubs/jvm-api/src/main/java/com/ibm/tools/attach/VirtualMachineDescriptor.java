/*
 * Stand-in for the host JVM's attach API: a running JVM as the JDK's attach API lists it.
 */
package com.ibm.tools.attach;

public class VirtualMachineDescriptor {

    final com.sun.tools.attach.VirtualMachineDescriptor descriptor;

    VirtualMachineDescriptor(com.sun.tools.attach.VirtualMachineDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String id() {
        return descriptor.id();
    }

    public String displayName() {
        return descriptor.displayName();
    }
}
