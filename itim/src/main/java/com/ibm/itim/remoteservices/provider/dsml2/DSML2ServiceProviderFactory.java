/*
 * Logs each request and returns a new DSML2ServiceProvider built from the given information every
 * time; no provider is cached or reused.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderFactory;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

/**
 * Creates DSML v2 service providers.
 */
public class DSML2ServiceProviderFactory implements ServiceProviderFactory
{
    public ServiceProvider getServiceProvider( final ServiceProviderInformation serviceProviderInfo )
    {
        SystemLog.getInstance().logDebug( this, "[getServiceProvider]" );
        return new DSML2ServiceProvider( serviceProviderInfo );
    }
}
