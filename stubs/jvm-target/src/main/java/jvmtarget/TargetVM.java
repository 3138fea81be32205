/*
 * Stand-in for the host JVM that jcmd attaches to. It registers in its platform MBean server the
 * MXBeans the jcmd commands call: DumpControl, an OperatingSystem bean in place of the JDK's,
 * Hypervisor and TenantManager (one tenant per command-line argument). It then starts a JMX
 * connector server on loopback, publishes its address in the system property
 * com.sun.management.jmxremote.localConnectorAddress, and waits. Dumps go to its working folder.
 *
 *   java -cp ... jvmtarget.TargetVM alpha beta
 */
package jvmtarget;

import com.ibm.jvm.DumpControlMXBean;
import com.ibm.tenant.ClassMemoryUsage;
import com.ibm.tenant.HeapDumpType;
import com.ibm.tenant.TenantException;
import com.ibm.tenant.TenantInfo;
import com.ibm.tenant.TenantManagerMXBean;
import com.ibm.virtualization.management.HypervisorMXBean;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

public class TargetVM {

    static final MBeanServer MBS = ManagementFactory.getPlatformMBeanServer();

    public static void main(String[] args) throws Exception {
        ObjectName os = new ObjectName(ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME);
        OperatingSystem osBean = new OperatingSystem(ManagementFactory.getOperatingSystemMXBean());
        // The JDK's own operating system bean is replaced, so its extra attributes, such as free
        // memory and CPU load, are no longer offered under this name. Only the members
        // OperatingSystem implements remain.
        MBS.unregisterMBean(os);
        MBS.registerMBean(osBean, os);
        MBS.registerMBean(new DumpControl(), new ObjectName("com.ibm.jvm:type=DumpControl"));
        MBS.registerMBean(new Hypervisor(), new ObjectName("com.ibm.virtualization.management:type=Hypervisor"));
        MBS.registerMBean(new TenantManager(args), new ObjectName("com.ibm.tenant:type=TenantManager"));

        InetAddress loopback = InetAddress.getLoopbackAddress();
        System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
        RMIServerSocketFactory sockets = port -> new ServerSocket(port, 0, loopback);
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL("rmi", loopback.getHostAddress(), 0),
                Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets), MBS);
        server.start();
        System.setProperty("com.sun.management.jmxremote.localConnectorAddress", server.getAddress().toString());
        System.out.println("Target " + ProcessHandle.current().pid() + " ready at " + server.getAddress());
        Thread.currentThread().join();
    }

    /** Runs a diagnostic command of the JDK (e.g. "threadPrint") and returns its text. */
    static String diagnostic(String operation) {
        try {
            return (String) MBS.invoke(new ObjectName("com.sun.management:type=DiagnosticCommand"), operation,
                    new Object[] { null }, new String[] { String[].class.getName() });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(String file) {
        try {
            return Files.readString(Path.of(file));
        } catch (IOException e) {
            return "";
        }
    }

    static String stamp() {
        return ProcessHandle.current().pid() + "." + System.currentTimeMillis();
    }

    static String written(String what, Path file) {
        System.out.println(what + " written to " + file);
        return file.toString();
    }

    static String write(String what, String name, String text) throws IOException {
        return written(what, Files.writeString(Path.of(name).toAbsolutePath(), text));
    }

    /** An HPROF heap dump of this JVM; the JDK only writes names ending in ".hprof". */
    static String hprof(String name) throws IOException {
        Path file = Path.of(name).toAbsolutePath();
        Path hprof = Path.of(file + ".hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(hprof.toString(), true);
        return written("Heap dump", Files.move(hprof, file, StandardCopyOption.REPLACE_EXISTING));
    }

    /** Java dump: the thread dump; system dump: the VM's own report (VM.info). */
    public static class DumpControl implements DumpControlMXBean {
        @Override
        public void javaDump() {
            try {
                // A real Java dump is a text report with many sections, but this file holds only
                // the JDK's thread dump.
                write("Java dump", "javacore." + stamp() + ".txt", diagnostic("threadPrint"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void heapDump() {
            try {
                // The file holds an HPROF dump, not the portable heap dump (PHD) format that the
                // host JVM writes by default.
                hprof("heapdump." + stamp() + ".hprof");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void systemDump() {
            try {
                // A real system dump is a process core file, but here it is the text of the JDK's
                // VM.info report, saved under a name that starts with core. and ends in .txt.
                write("System dump", "core." + stamp() + ".txt", diagnostic("vmInfo"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class OperatingSystem implements com.ibm.lang.management.OperatingSystemMXBean {
        private final OperatingSystemMXBean os;

        OperatingSystem(OperatingSystemMXBean os) {
            this.os = os;
        }

        @Override
        public ObjectName getObjectName() {
            return os.getObjectName();
        }

        @Override
        public String getName() {
            return os.getName();
        }

        @Override
        public String getArch() {
            return os.getArch();
        }

        @Override
        public String getVersion() {
            return os.getVersion();
        }

        @Override
        public int getAvailableProcessors() {
            return os.getAvailableProcessors();
        }

        @Override
        public double getSystemLoadAverage() {
            return os.getSystemLoadAverage();
        }

        /** In hundredths of a processor. */
        @Override
        public int getProcessingCapacity() {
            return 100 * os.getAvailableProcessors();
        }

        @Override
        public long getTotalPhysicalMemory() {
            return ((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize();
        }
    }

    /** Reads the CPU's hypervisor flag and the machine vendor from Linux. */
    public static class Hypervisor implements HypervisorMXBean {
        @Override
        public boolean isEnvironmentVirtual() {
            return read("/proc/cpuinfo").contains(" hypervisor");
        }

        @Override
        public String getVendor() {
            String vendor = read("/sys/class/dmi/id/sys_vendor").trim();
            return vendor.isEmpty() ? "unknown" : vendor;
        }
    }

    /**
     * Each tenant is a thread group with one thread that works while the tenant is not frozen.
     * The tenants share this JVM, so heap, class and JIT figures are the JVM's.
     */
    public static class TenantManager implements TenantManagerMXBean {
        static final ThreadMXBean THREADS = ManagementFactory.getThreadMXBean();

        static class Tenant implements Runnable {
            final ThreadGroup group;
            final long startTime = System.currentTimeMillis();
            volatile boolean frozen;

            Tenant(String id) {
                group = new ThreadGroup(id);
                new Thread(group, this, id + "-main").start();
            }

            @Override
            public void run() {
                try {
                    while (true) {
                        synchronized (this) {
                            while (frozen) {
                                wait();
                            }
                        }
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private final Map<String, Tenant> tenants = new LinkedHashMap<String, Tenant>();

        TenantManager(String[] ids) {
            for (String id : ids) {
                tenants.put(id, new Tenant(id));
            }
        }

        @Override
        public int getTenantCount() {
            return tenants.size();
        }

        @Override
        public int getMaxTenantCount() {
            return Integer.getInteger("tenant.maxCount", 16);
        }

        @Override
        public List<TenantInfo> getAllTenantInfo() {
            List<TenantInfo> all = new ArrayList<TenantInfo>();
            for (Map.Entry<String, Tenant> entry : tenants.entrySet()) {
                Tenant tenant = entry.getValue();
                Thread[] threads = new Thread[tenant.group.activeCount() + 1];
                int count = tenant.group.enumerate(threads);
                long cpu = 0;
                int daemons = 0;
                for (int i = 0; i < count; i++) {
                    cpu += Math.max(0, THREADS.getThreadCpuTime(threads[i].getId()));
                    daemons += threads[i].isDaemon() ? 1 : 0;
                }
                all.add(new TenantInfo(entry.getKey(), tenant.frozen ? "FROZEN" : "RUNNING", tenant.startTime,
                        ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed(), cpu, count, daemons));
            }
            return all;
        }

        @Override
        public ClassMemoryUsage getClassMemoryUsage(String tenantID) {
            long ram = 0, rom = 0, shared = 0, code = 0, data = 0;
            for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
                long used = pool.getUsage().getUsed();
                if (pool.getName().equals("Metaspace")) {
                    ram = used;
                } else if (pool.getName().equals("Compressed Class Space")) {
                    rom = used;
                } else if (pool.getName().equals("CodeHeap 'non-nmethods'")) {
                    data = used;
                } else if (pool.getName().startsWith("CodeHeap")) {
                    code += used;
                }
            }
            // The shared classes are the class data sharing archive mapped into the process.
            for (String line : read("/proc/self/maps").split("\n")) {
                if (line.endsWith(".jsa")) {
                    String[] range = line.split("[- ]");
                    shared += Long.parseLong(range[1], 16) - Long.parseLong(range[0], 16);
                }
            }
            Matcher loaders = Pattern.compile("Total = (\\d+)").matcher(diagnostic("vmClassloaderStats"));
            return new ClassMemoryUsage(loaders.find() ? Long.parseLong(loaders.group(1)) : 0,
                    ManagementFactory.getClassLoadingMXBean().getLoadedClassCount(), ram, rom, shared,
                    diagnostic("compilerCodelist").lines().count(), code, data);
        }

        /** PORTABLE writes an HPROF dump, CLASSIC the class histogram as text. */
        @Override
        public String heapDump(String tenantID, HeapDumpType type, String filename) throws TenantException {
            if (!tenants.containsKey(tenantID)) {
                throw new TenantException("No tenant with id '" + tenantID + "'");
            }
            String name = filename != null ? filename
                    : "heapdump." + tenantID + "." + stamp() + (type == HeapDumpType.CLASSIC ? ".txt" : ".phd");
            try {
                return type == HeapDumpType.CLASSIC ? write("Classic heap dump", name, diagnostic("gcClassHistogram")) : hprof(name);
            } catch (IOException e) {
                throw new TenantException(e.toString());
            }
        }

        @Override
        public int getVMSlotUsage() {
            int used = 0;
            for (Tenant tenant : tenants.values()) {
                used += tenant.frozen ? 0 : 1;
            }
            return used;
        }

        @Override
        public boolean freeze(String tenantID) {
            Tenant tenant = tenants.get(tenantID);
            if (tenant == null || tenant.frozen) {
                return false;
            }
            tenant.frozen = true;
            return true;
        }

        @Override
        public boolean thaw(String tenantID) {
            Tenant tenant = tenants.get(tenantID);
            if (tenant == null || !tenant.frozen) {
                return false;
            }
            synchronized (tenant) {
                tenant.frozen = false;
                tenant.notifyAll();
            }
            return true;
        }
    }
}
