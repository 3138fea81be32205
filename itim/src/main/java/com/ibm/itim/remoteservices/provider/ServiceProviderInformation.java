package com.ibm.itim.remoteservices.provider;

/**
 * Where a service provider connects: the endpoint URL and the principal and password it signs in
 * with.
 */
public class ServiceProviderInformation
{
    private final String	url;
    private final String	principal;
    private final String	password;

    public ServiceProviderInformation( String url, String principal, String password )
    {
        this.url = url;
        this.principal = principal;
        this.password = password;
    }

    public String getURL()
    {
        return url;
    }

    public String getPrincipal()
    {
        return principal;
    }

    public String getPassword()
    {
        return password;
    }
}
