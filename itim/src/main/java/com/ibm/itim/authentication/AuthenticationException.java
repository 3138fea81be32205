package com.ibm.itim.authentication;

/**
 * The credentials given do not match the ones on record.
 */
public class AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }
}
