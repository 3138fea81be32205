package com.ibm.itim.authentication;

/**
 * The configuration needed to authenticate cannot be resolved.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
