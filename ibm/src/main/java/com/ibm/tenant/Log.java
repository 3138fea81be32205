/*
 * Prints debug and error lines only when tenant debugging is enabled, prefixing each with the
 * process id and current milliseconds; setOut and setErr must supply the streams before logging.
 */
package com.ibm.tenant;

import com.ibm.oti.vm.VM;

import java.io.PrintStream;

/**
 * @brief Utility class to print debug logs when debugging is enabled
 */
class Log {

	static PrintStream out;
	static PrintStream err;
	
	public static void debug(String msg) {
		if(TenantGlobals.isDebugEnabled()) {
			// For example, process 42 at 1000 ms with "hi" prints "42.1000:: hi".
			out.println(VM.getProcessId() + "." + System.currentTimeMillis() + ":: " + msg);
		}
	}
	
	public static void error(String msg) {
		if(TenantGlobals.isDebugEnabled()) {
			err.println(VM.getProcessId() + "." + System.currentTimeMillis() + ":: " + msg);
		}
	}
	
	public static void setOut(PrintStream stream) {
		out = stream;
	}
	
	public static void setErr(PrintStream stream) {
		err = stream;
	}
}
