package com.ibm.jcmd;

import com.ibm.tools.attach.VirtualMachine;

import javax.management.MBeanServerConnection;

/**
 * A command is a nested class of its group class, so DUMP.heap is named "DUMP.heap".
 */
abstract class AbstractCommand implements ICommand {

    final VirtualMachine vm;
    final MBeanServerConnection mbeanServer;

    AbstractCommand(VirtualMachine vm, MBeanServerConnection mbeanServer) {
        this.vm = vm;
        this.mbeanServer = mbeanServer;
    }

    @Override
    public String getName() {
        return getClass().getEnclosingClass().getSimpleName() + "." + getClass().getSimpleName();
    }
}
