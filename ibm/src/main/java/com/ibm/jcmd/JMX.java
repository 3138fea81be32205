/*
 * Lists what the target's MBean server exposes: domains prints each domain name on its own line,
 * and mbeans prints each registered bean's class name and object name as a bracketed list of
 * single-quoted entries. Both commands ignore their arguments.
 */
package com.ibm.jcmd;

import com.ibm.tools.attach.VirtualMachine;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;

class JMX {
    
    static class domains extends AbstractCommand {
        public domains(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException {
            for (String domain : mbeanServer.getDomains()) {
                System.out.println(domain);
            }
        }
    }

    static class mbeans extends AbstractCommand {
        public mbeans(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException {

            System.out.println("[");
            // A null name and a null query together match every registered MBean.
            for (ObjectInstance instance : mbeanServer.queryMBeans(null, null)) {
                System.out.println("  {");
                System.out.printf("    'className' : '%s', %n", instance.getClassName());
                System.out.printf("    'objectName' : '%s' %n", instance.getObjectName());
                System.out.println("  }");
            }
            System.out.println("]");
        }
    }
}
