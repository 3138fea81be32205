/*
 * Command-line entry point that either lists the JVMs visible to the attach API or attaches to one
 * of them and runs a named command against it. run fills virtualMachines first, and listVMs and
 * findVM depend on that. After attaching, the target must expose a local JMX connector address;
 * when it does not, the management agent jar is loaded into it and the property is read again. The
 * second argument picks a command by exact name from the factory's list, and the remaining
 * arguments are handed to it.
 */
package com.ibm.jcmd;

import com.ibm.tools.attach.AttachNotSupportedException;
import com.ibm.tools.attach.VirtualMachine;
import com.ibm.tools.attach.VirtualMachineDescriptor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class JCmd {

    List<VirtualMachineDescriptor> virtualMachines;

    void listVMs() {
        for (VirtualMachineDescriptor vm : virtualMachines) {
            System.out.println(vm.id() + " " + vm.displayName());
        }
    }

    /**
     * Matches every descriptor by id before any by display name, so an id wins: with one JVM of id
     * 1234 and another whose display name is 1234, the first is returned. The value 0 is tried
     * last, against the id from getProcessId, and null means nothing matched.
     */
    private VirtualMachineDescriptor findVM(String vmNameOrID) {
        for (VirtualMachineDescriptor vm : virtualMachines) {
            if (vm.id().equals(vmNameOrID)) {
                return vm;
            }
        }
        for (VirtualMachineDescriptor vm : virtualMachines) {
            if (vm.displayName().equals(vmNameOrID)) {
                return vm;
            }
        }
        if (vmNameOrID.equals("0")) {
            final String myPID = Long.toString(com.ibm.oti.vm.VM.getProcessId());
            for (VirtualMachineDescriptor vm : virtualMachines) {
                if (vm.id().equals(myPID)) {
                    return vm;
                }
            }
        }
        return (null);
    }

    void showHelpText() {
        System.out.println("Usage: jcmd <pid | displayName> <command ...>");
        System.out.println("       jcmd -l  list JVMs running on this machine (default action)");
        System.out.println("       jcmd -h  display help");
    }

    void run(String[] args) {

        virtualMachines = VirtualMachine.list();

        if (0 == args.length) {
            listVMs();
            return;
        }

        // Options are recognised only as the first argument and ignoring case, so -L also lists.
        if (args[0].equalsIgnoreCase("-l")) {
            listVMs();
            return;
        }

        if (args[0].equalsIgnoreCase("-h")) {
            showHelpText();
            return;
        }

        final VirtualMachineDescriptor descriptor = findVM(args[0]);
        if (null == descriptor) {
            System.err.println("Cound not locate a VM with pid or name: '" + args[0] + "'");
            return;
        }

        try {
            final VirtualMachine vm = VirtualMachine.attach(descriptor);
            Properties props = vm.getSystemProperties();
            String localConnectorAddress = props.getProperty("com.sun.management.jmxremote.localConnectorAddress");

            // The agent jar is taken from the target's own java.home, and the properties are
            // fetched again so that a value set by the agent can be seen.
            if (null == localConnectorAddress) {
                // No local agent, so lets load one into the VM
                String javaHome = props.getProperty("java.home");
                // load agent to serve getLocalConnectorAddress
                String managementAgentJar = javaHome + File.separator + "lib" + File.separator + "management-agent.jar";
                vm.loadAgent(managementAgentJar);
                props = vm.getSystemProperties();
            }
            localConnectorAddress = props.getProperty("com.sun.management.jmxremote.localConnectorAddress");

            // Without an address the beans cannot be reached, so the attachment is released and
            // run returns without a message.
            if (null == localConnectorAddress) {
                vm.detach();
                return;
            }

            final JMXServiceURL target = new JMXServiceURL(localConnectorAddress);
            final JMXConnector connector = JMXConnectorFactory.connect(target);

            MBeanServerConnection mbeanServer = connector.getMBeanServerConnection();
            // The finally block closes the connector and detaches on every exit from here,
            // including the early returns below.
            try {
                List<ICommand> commands = CommandFactory.getAvailableCommands(vm, mbeanServer);

                if (args.length < 2) {
                    System.out.println("Available commands are:");
                    for (ICommand command : commands) {
                        System.out.println("  " + command.getName());
                    }
                    return;
                }

                String targetCommand = args[1];
                for (ICommand command : commands) {
                    if (command.getName().equals(targetCommand)) {
                        try {
                            // Arguments after the command name are passed on; with exactly two
                            // arguments copyOfRange yields an empty array. A failing command has
                            // its stack trace printed and does not fall through to the not-found
                            // message.
                            command.run(Arrays.copyOfRange(args, 2, args.length));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }

                System.err.println("Could not find command named: '" + args[1] + "'\n");
                System.out.println("Available commands are:");
                for (ICommand command : commands) {
                    System.out.println("  " + command.getName());
                }
            } finally {
                connector.close();
                vm.detach();
            }
        } catch (AttachNotSupportedException e) {
            System.err.println("Error attaching to VM id: '" + descriptor.id() + "' name: '" + descriptor.displayName() + "' error: " + e);
            e.printStackTrace();
        } catch (Throwable e) {
            System.err.println("Error communicating with mbean server, error: " + e);
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        final JCmd jcmd = new JCmd();
        jcmd.run(args);
    }

}
