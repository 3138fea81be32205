package com.ibm.itim.messaging;

/**
 * Thrown when a message cannot be put on the queue.
 */
public class MessagingException extends Exception {

    private static final long serialVersionUID = 1L;

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
