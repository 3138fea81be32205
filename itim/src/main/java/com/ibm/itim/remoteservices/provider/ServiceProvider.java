package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * Adds, modifies, deletes and searches the entries of a remote service.
 */
public interface ServiceProvider
{
    RequestStatus add( String dn, AttributeValues attributes ) throws RemoteServicesException;

    RequestStatus modify( String dn, AttributeChanges changes ) throws RemoteServicesException;

    RequestStatus delete( String dn ) throws RemoteServicesException;

    /**
     * Searches the subtree under base with an LDAP string filter.
     */
    SearchResults search( String base, String filter ) throws RemoteServicesException;
}
