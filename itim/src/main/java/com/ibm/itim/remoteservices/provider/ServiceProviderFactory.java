package com.ibm.itim.remoteservices.provider;

/**
 * Creates the service provider for a kind of remote service.
 */
public interface ServiceProviderFactory
{
    ServiceProvider getServiceProvider( ServiceProviderInformation serviceProviderInfo );
}
