package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * The entries a search finds, read one by one.
 */
public interface SearchResults
{
    boolean hasNext() throws RemoteServicesException;

    SearchResult next() throws RemoteServicesException;

    void close() throws RemoteServicesException;

    RequestStatus getRequestStatus();
}
