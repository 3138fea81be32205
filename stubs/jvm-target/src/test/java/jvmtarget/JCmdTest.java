package jvmtarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jcmd.JCmd;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs jcmd in this JVM against the stand-in target started in its own JVM. */
public class JCmdTest {

    static Process target;
    static String pid;
    static Path dir;

    @BeforeClass
    public static void startTarget() throws Exception {
        dir = Files.createTempDirectory("jcmd");
        target = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dmarker=set",
                "-cp", System.getProperty("java.class.path"), TargetVM.class.getName(), "alpha", "beta")
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        pid = Long.toString(target.pid());
        try (BufferedReader out = new BufferedReader(new InputStreamReader(Files.newInputStream(dir.resolve("out.txt"))))) {
            String line;
            while ((line = out.readLine()) == null && target.isAlive()) {
                Thread.sleep(100);
            }
            assertTrue(line, line.contains("ready"));
        }
    }

    @AfterClass
    public static void stopTarget() throws Exception {
        target.destroyForcibly().waitFor();
        for (Path file : Files.list(dir).toArray(Path[]::new)) {
            Files.delete(file);
        }
        Files.delete(dir);
    }

    /** Runs jcmd; returns what it printed on System.out and System.err. */
    static String[] jcmd(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
        try {
            JCmd.main(args);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return new String[] { out.toString(), err.toString() };
    }

    static String out(String... args) {
        return jcmd(args)[0];
    }

    static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text, text.contains(part));
        }
    }

    @Test
    public void listsRunningVMs() {
        assertContains(out("-l"), pid + " jvmtarget.TargetVM alpha beta\n");
        assertContains(out(), pid + " jvmtarget.TargetVM alpha beta\n");
    }

    @Test
    public void printsUsage() {
        assertContains(out("-h"), "Usage: jcmd <pid | displayName> <command ...>");
    }

    @Test
    public void listsCommandsAndRejectsUnknownNames() {
        assertContains(out("jvmtarget.TargetVM alpha beta"), "Available commands are:\n  DUMP.heap\n  DUMP.java\n  DUMP.system\n"
                + "  ENV.hypervisor\n  ENV.os\n  JMX.domains\n  JMX.mbeans\n  TENANT.freeze\n  TENANT.heapdump\n  TENANT.list\n"
                + "  TENANT.thaw\n  TENANT.top\n  TENANT.vmslots\n  VM.system_properties\n");
        assertContains(jcmd("no-such-vm")[1], "Cound not locate a VM with pid or name: 'no-such-vm'");
        String[] badCommand = jcmd(pid, "NO.such");
        assertContains(badCommand[1], "Could not find command named: 'NO.such'");
        assertContains(badCommand[0], "Available commands are:");
    }

    @Test
    public void dumpsWriteFiles() throws Exception {
        for (String command : new String[] { "DUMP.java", "DUMP.heap", "DUMP.system" }) {
            jcmd(pid, command);
        }
        String log = Files.readString(dir.resolve("out.txt"));
        assertContains(Files.readString(Path.of(log.split("Java dump written to ")[1].split("\n")[0])), "Full thread dump");
        assertTrue(Files.size(Path.of(log.split("Heap dump written to ")[1].split("\n")[0])) > 0);
        assertContains(Files.readString(Path.of(log.split("System dump written to ")[1].split("\n")[0])), "Host:");
    }

    @Test
    public void envPrintsTargetValues() {
        assertContains(out(pid, "ENV.os"), "'availableProcessors' : '" + Runtime.getRuntime().availableProcessors() + "'",
                "'processingCapacity' : '", "'totalPhysicalMemory' : '");
        assertContains(out(pid, "ENV.hypervisor"), "'isEnvironmentVirtual' : '");
    }

    @Test
    public void jmxListsDomainsAndMBeans() {
        assertContains(out(pid, "JMX.domains"), "\ncom.ibm.tenant\n", "\ncom.ibm.jvm\n");
        assertContains(out(pid, "JMX.mbeans"), "'className' : 'jvmtarget.TargetVM$TenantManager'",
                "'objectName' : 'com.ibm.tenant:type=TenantManager'");
    }

    @Test
    public void freezeAndThawChangeTheTenants() throws Exception {
        assertContains(out(pid, "TENANT.list"), "'tenantCount' : '2'", "'id' : 'alpha', \n     'state' : 'RUNNING'");
        assertContains(out(pid, "TENANT.freeze", "alpha", "nobody"), "Tenant alpha was  frozen.", "Tenant nobody was not frozen.");
        assertContains(out(pid, "TENANT.list"), "'id' : 'alpha', \n     'state' : 'FROZEN'");
        assertTrue(out(pid, "TENANT.top").matches("(?s)id +state +uptime.*\nalpha +FROZEN .*\nbeta +RUNNING .*"));
        assertEquals("1\n", out(pid, "TENANT.vmslots"));
        assertContains(out(pid, "TENANT.thaw", "alpha"), "Tenant alpha was  thawed.");
        assertFalse(out(pid, "TENANT.list").contains("FROZEN"));
        assertContains(out(pid, "TENANT.heapdump", "beta"), "Heap dump for tenant 'beta' written to '" + dir);
    }

    @Test
    public void heapdumpOptions() throws Exception {
        assertContains(jcmd(pid, "TENANT.heapdump")[1], "Incorrect usage");
        assertContains(jcmd(pid, "TENANT.heapdump", "HELP")[1], "Incorrect usage");
        Path first = dir.resolve("first.txt");
        Path last = dir.resolve("last.txt");
        assertContains(out(pid, "TENANT.heapdump", "alpha", "-file:" + first, "-CLASSIC", "-file:" + last),
                "Heap dump for tenant 'alpha' written to '" + last + "'");
        assertFalse(Files.exists(first));
        assertContains(Files.readString(last), "#instances");
        out(pid, "TENANT.heapdump", "alpha", "-file:" + first);
        assertEquals("JAVA PROFILE", new String(Files.readAllBytes(first), 0, 12, "US-ASCII"));
    }

    @Test
    public void printsTargetSystemProperties() {
        assertContains(out(pid, "VM.system_properties"), "-- listing properties --", "\nmarker=set\n");
    }
}
