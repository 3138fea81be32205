/*
 * Stand-in for the host JVM's attach API (com.ibm.tools.attach): hands every call on to the
 * JDK's own attach API (com.sun.tools.attach, module jdk.attach).
 */
package com.ibm.tools.attach;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class VirtualMachine {

    private final com.sun.tools.attach.VirtualMachine vm;

    private VirtualMachine(com.sun.tools.attach.VirtualMachine vm) {
        this.vm = vm;
    }

    public static List<VirtualMachineDescriptor> list() {
        List<VirtualMachineDescriptor> list = new ArrayList<VirtualMachineDescriptor>();
        for (com.sun.tools.attach.VirtualMachineDescriptor d : com.sun.tools.attach.VirtualMachine.list()) {
            list.add(new VirtualMachineDescriptor(d));
        }
        return list;
    }

    /**
     * Only attaching by descriptor is offered here, while the attach API being imitated can also
     * attach by a process id string.
     */
    public static VirtualMachine attach(VirtualMachineDescriptor descriptor) throws AttachNotSupportedException, IOException {
        try {
            return new VirtualMachine(com.sun.tools.attach.VirtualMachine.attach(descriptor.descriptor));
        } catch (com.sun.tools.attach.AttachNotSupportedException e) {
            throw new AttachNotSupportedException(e.getMessage());
        }
    }

    public Properties getSystemProperties() throws IOException {
        return vm.getSystemProperties();
    }

    public void loadAgent(String agent) throws Exception {
        vm.loadAgent(agent);
    }

    public void detach() throws IOException {
        vm.detach();
    }
}
