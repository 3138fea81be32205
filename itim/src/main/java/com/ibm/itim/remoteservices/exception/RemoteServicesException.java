package com.ibm.itim.remoteservices.exception;

/**
 * A request to a remote service failed.
 */
public class RemoteServicesException extends Exception
{
    public RemoteServicesException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
