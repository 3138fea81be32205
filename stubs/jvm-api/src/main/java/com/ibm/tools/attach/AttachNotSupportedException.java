/*
 * Stand-in for the host JVM's attach API: the JDK refused to attach to a VM.
 */
package com.ibm.tools.attach;

public class AttachNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public AttachNotSupportedException(String message) {
        super(message);
    }
}
