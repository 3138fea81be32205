/*
 * Builds the command list by reflection: each nested command class of the five groups gets the
 * same VM and MBean connection, and the list comes back sorted by name.
 */
package com.ibm.jcmd;

import com.ibm.tools.attach.VirtualMachine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.management.MBeanServerConnection;

/**
 * Builds one instance of every command of the groups, sorted by name.
 */
class CommandFactory {

    static List<ICommand> getAvailableCommands(VirtualMachine vm, MBeanServerConnection mbeanServer) throws ReflectiveOperationException {
        List<ICommand> commands = new ArrayList<ICommand>();
        for (Class<?> group : new Class<?>[] { DUMP.class, ENV.class, JMX.class, TENANT.class, VM.class }) {
            for (Class<?> command : group.getDeclaredClasses()) {
                if (AbstractCommand.class.isAssignableFrom(command)) {
                    // getConstructor finds only public constructors, so a command without a public
                    // (VirtualMachine, MBeanServerConnection) constructor fails the whole list
                    // with NoSuchMethodException.
                    commands.add((ICommand) command.getConstructor(VirtualMachine.class, MBeanServerConnection.class).newInstance(vm, mbeanServer));
                }
            }
        }
        commands.sort(Comparator.comparing(ICommand::getName));
        return commands;
    }
}
