/*
 * Prints facts about the target machine and its hypervisor as brace-wrapped lines of single-quoted
 * key and value pairs. Each command ignores its arguments and builds a platform MXBean proxy over
 * the shared connection; ManagementFactory.newPlatformMXBeanProxy throws IllegalArgumentException
 * when the target has no bean of that name and type.
 */
package com.ibm.jcmd;

import com.ibm.lang.management.OperatingSystemMXBean;
import com.ibm.tools.attach.VirtualMachine;
import com.ibm.virtualization.management.HypervisorMXBean;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;

import javax.management.MBeanServerConnection;

class ENV {

    static class os extends AbstractCommand {
        public os(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, IntrospectionException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

            // Every getter below is a separate remote attribute read, so the printed values are
            // not one snapshot.
            OperatingSystemMXBean osBean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, "java.lang:type=OperatingSystem", OperatingSystemMXBean.class);
            System.out.println("{");
            System.out.printf(" 'arch' : '%s', %n", osBean.getArch());
            System.out.printf(" 'availableProcessors' : '%d', %n", osBean.getAvailableProcessors());
            System.out.printf(" 'name' : '%s', %n", osBean.getName());
            System.out.printf(" 'processingCapacity' : '%d', %n", osBean.getProcessingCapacity());
            // A negative value means the load average is not available on the target platform.
            System.out.printf(" 'systemLoadAverage' : '%f', %n", osBean.getSystemLoadAverage());
            System.out.printf(" 'totalPhysicalMemory' : '%d', %n", osBean.getTotalPhysicalMemory());
            System.out.printf(" 'version' : '%s', %n", osBean.getVersion());
            System.out.println("}");
        }
    }
    
    static class hypervisor extends AbstractCommand {
        public hypervisor(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }
        
        @Override
        public void run(String[] args) throws Exception {
	        HypervisorMXBean hypervisorBean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, "com.ibm.virtualization.management:type=Hypervisor", HypervisorMXBean.class);
	        System.out.println("{");
	        // The printed value comes from one remote call and the condition below makes a second,
	        // so vendor appears only when that second call also answers true.
	        System.out.printf(" 'isEnvironmentVirtual' : '%s', %n", hypervisorBean.isEnvironmentVirtual());
	        if (hypervisorBean.isEnvironmentVirtual()) {
	        	System.out.printf(" 'vendor' : '%s', %n", hypervisorBean.getVendor());
	        }
	        System.out.println("}");
        }
    }
}
