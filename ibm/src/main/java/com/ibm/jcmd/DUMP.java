/*
 * Asks the target JVM for a Java dump, heap dump or system dump through the DumpControl MXBean
 * reached over the given MBean server connection. Each of the three nested commands ignores its
 * arguments, builds a fresh proxy with dumpControlBean on every run and makes a single call on it,
 * so errors from the remote side surface from that call.
 */
package com.ibm.jcmd;

import com.ibm.jvm.DumpControlMXBean;
import com.ibm.tools.attach.VirtualMachine;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

class DUMP {
    
    /**
     * Builds a typed proxy for the bean named com.ibm.jvm:type=DumpControl; the name is fixed and
     * well formed, and calls made on the proxy are forwarded over mbeanServer.
     */
    static DumpControlMXBean dumpControlBean(MBeanServerConnection mbeanServer) throws MalformedObjectNameException, NullPointerException {
        ObjectName objectName = new ObjectName("com.ibm.jvm:type=DumpControl");
        // Fully qualified because this package has its own class named JMX, which the simple name
        // would resolve to.
        return javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, DumpControlMXBean.class);
    }

    static class java extends AbstractCommand {
        public java(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, MalformedObjectNameException, NullPointerException {
            DumpControlMXBean dumpControl = dumpControlBean(mbeanServer);
            dumpControl.javaDump();
        }
    }
    
    static class heap extends AbstractCommand {
        public heap(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, MalformedObjectNameException, NullPointerException {
            DumpControlMXBean dumpControl = dumpControlBean(mbeanServer);
            dumpControl.heapDump();
        }
    }

    static class system extends AbstractCommand {
        public system(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, MalformedObjectNameException, NullPointerException {
            DumpControlMXBean dumpControl = dumpControlBean(mbeanServer);
            dumpControl.systemDump();
        }
    }
}
