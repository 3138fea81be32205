package com.ibm.itim.remoteservices.provider;

import java.io.Serializable;

/**
 * The outcome of a request to a service provider.
 */
public class RequestStatus implements Serializable
{
    public static final int	SUCCESSFUL		= 1;
    public static final int	UNSUCCESSFUL	= 2;

    private final int		status;

    public RequestStatus( int status )
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }
}
