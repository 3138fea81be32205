/*
 * Prints the target's system properties, read through the attach API rather than JMX;
 * Properties.list writes one key=value line each and shortens values longer than 40 characters.
 */
package com.ibm.jcmd;

import com.ibm.tools.attach.VirtualMachine;

import java.io.IOException;

import javax.management.MBeanServerConnection;

class VM {
    static class system_properties extends AbstractCommand {
        public system_properties(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException {
            vm.getSystemProperties().list(System.out);
        }
    }
}
