package com.ibm.jcmd;

/**
 * A command jcmd runs on the target VM, named "GROUP.command".
 */
interface ICommand {

    String getName();

    void run(String[] args) throws Exception;
}
