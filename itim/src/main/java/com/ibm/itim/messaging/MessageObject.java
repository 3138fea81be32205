package com.ibm.itim.messaging;

import java.io.Serializable;

/**
 * A message the MessageSender EJB puts on the queue; subclasses carry its content.
 */
public class MessageObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
