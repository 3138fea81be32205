/*
 * Commands that read and act on tenants through the TenantManager MXBean at
 * com.ibm.tenant:type=TenantManager, each building its own proxy on every run. list prints the
 * counts and each tenant's own JSON text, top gathers per-tenant usage into a table that is
 * printed only after every tenant has been queried, and vmslots prints slot usage. heapdump,
 * freeze and thaw take tenant ids as arguments and print usage to standard error when given none
 * or when the first is help in any case.
 */
package com.ibm.jcmd;

import com.ibm.tenant.ClassMemoryUsage;
import com.ibm.tenant.HeapDumpType;
import com.ibm.tenant.TenantException;
import com.ibm.tenant.TenantInfo;
import com.ibm.tenant.TenantManagerMXBean;
import com.ibm.tools.attach.VirtualMachine;

import java.io.IOException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

class TENANT {

    static class list extends AbstractCommand {
        public list(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException {
            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);
            System.out.println("{");
            System.out.printf(" 'tenantCount' : '%d', %n", tenantManager.getTenantCount());
            System.out.printf(" 'maxTenantCount' : '%d', %n", tenantManager.getMaxTenantCount());
            System.out.printf(" 'tenants' : [%n");
            // print adds no line break, so entries are separated only by whatever the returned
            // JSON text contains.
            for (TenantInfo tenantInfo : tenantManager.getAllTenantInfo()) {
                System.out.print(tenantInfo.toJSON("    "));
            }
            System.out.printf("   ]%n");
            System.out.println("}");
        }
    }

    static class top extends AbstractCommand {
        public top(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException {
            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);

            Table table = new Table();
            // Nine header cells; every data row below supplies the same nine values in this order.
            table.row("id", "state", "uptime", "heap", "cpu", "threads", "loaders", "classes (ram:rom:shared)", "jit (code:data)");

            // Taken once so every tenant's uptime is measured against the same instant: a tenant
            // started 90000 ms before now gets an uptime of 90000 ms.
            final long now = System.currentTimeMillis();
            for (TenantInfo tenantInfo : tenantManager.getAllTenantInfo()) {

                // One extra remote call per tenant for class loader, class and JIT figures.
                ClassMemoryUsage memusage = tenantManager.getClassMemoryUsage(tenantInfo.getId());

                String classesDetails = memusage.getClassCount() + " (" +
                        Humanize.bytes(memusage.getPrivateRamClassBytes()) + " : " +
                        Humanize.bytes(memusage.getPrivateRomClassBytes()) + " : " +
                        Humanize.bytes(memusage.getSharedRomClassBytes()) + ")";

                String jitDetails = memusage.getJitMethodCount() + " (" +
                        Humanize.bytes(memusage.getJitCodeBytes()) + " : " +
                        Humanize.bytes(memusage.getJitDataBytes()) + ")";

                // Total threads with the daemon count in parentheses, e.g. 12 threads of which 3
                // are daemons gives 12(3).
                String threadDetails = tenantInfo.getThreadCount() + "(" + tenantInfo.getDaemonCount() + ")";

                table.row(
                        tenantInfo.getId(),
                        tenantInfo.getState(),
                        Humanize.millis(now - tenantInfo.getStartTime()),
                        Humanize.bytes(tenantInfo.getUsedHeapSize()),
                        Humanize.millis(tenantInfo.getCpuNanos() / 1000000L),
                        threadDetails,
                        Long.toString(memusage.getClassLoaderCount()),
                        classesDetails,
                        jitDetails);
            }

            table.render(System.out);
        }
    }

    static class heapdump extends AbstractCommand {
        public heapdump(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException, TenantException {

            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);

            // args[0] is always the tenant id; only the arguments after it are options.
            if (args.length >= 1 && !args[0].equalsIgnoreCase("help")) {
                String filename = null;
                // Portable unless an option below selects classic.
                HeapDumpType type = HeapDumpType.PORTABLE;

                if (args.length >= 2) {
                    // Options are checked in order, so the last type option wins, and anything
                    // unrecognised is skipped silently.
                    for (int i = 1; i < args.length; i++) {
                        final String arg = args[i];
                        if (arg.startsWith("-file:")) {
                            // Keeps only the text after the prefix: -file:t1.phd gives t1.phd.
                            filename = arg.substring("-file:".length());
                        } else if (arg.equalsIgnoreCase("-classic")) {
                            type = HeapDumpType.CLASSIC;
                        } else if (arg.equalsIgnoreCase("portable")) {
                            type = HeapDumpType.PORTABLE;
                        }
                    }
                }

                // filename stays null when no -file: option was given; the printed location is
                // whatever heapDump returns, not the requested name.
                String result = tenantManager.heapDump(args[0], type, filename);
                System.out.printf("Heap dump for tenant '%s' written to '%s'%n", args[0], result);
		return;
            }

            System.err.println("Incorrect usage, this command requires the following arguments:");
            System.err.println("  id \t\t (required) - the tenant id to dump.");
            System.err.println("  -file:     (optional) - the filename for the heapdump.");
            System.err.println("  -classic   (optional) - to enable classic heap dump");
            System.err.println("  -default   (default)  - to enable portable heap dump");
        }
    }

    static class vmslots extends AbstractCommand {
        public vmslots(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException {
            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);
            // Printed through the returned object's string form.
            System.out.println(tenantManager.getVMSlotUsage());
        }
    }

    static class freeze extends AbstractCommand {
        public freeze(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException {
            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);

            if (args.length >= 1 && !args[0].equalsIgnoreCase("help")) {
                // Every argument is a tenant id, including the first, and each is frozen with its
                // own call; a false result is reported and the loop goes on.
                for (String tenantID : args) {
                    boolean result = tenantManager.freeze(tenantID);
                    System.out.println("Tenant " + tenantID + " was " + (result ? "" : "not") + " frozen.");
                }
                return;
            }

            System.err.println("Incorrect usage, this command requires the following arguments:");
            System.err.println("  id \t\t (required) - the tenant id to freeze.");
        }
    }

    static class thaw extends AbstractCommand {
        public thaw(VirtualMachine vm, MBeanServerConnection mbeanServer) {
            super(vm, mbeanServer);
        }

        @Override
        public void run(String[] args) throws IOException, MalformedObjectNameException, NullPointerException {
            ObjectName objectName = new ObjectName("com.ibm.tenant:type=TenantManager");
            TenantManagerMXBean tenantManager = javax.management.JMX.newMXBeanProxy(mbeanServer, objectName, TenantManagerMXBean.class);

            if (args.length >= 1 && !args[0].equalsIgnoreCase("help")) {
                // As with freeze, each argument is thawed in turn and a false result does not stop
                // the rest.
                for (String tenantID : args) {
                    boolean result = tenantManager.thaw(tenantID);
                    System.out.println("Tenant " + tenantID + " was " + (result ? "" : "not") + " thawed.");
                }
                return;
            }

            System.err.println("Incorrect usage, this command requires the following arguments:");
            System.err.println("  id \t\t (required) - the tenant id to thaw.");
        }
    }
}
