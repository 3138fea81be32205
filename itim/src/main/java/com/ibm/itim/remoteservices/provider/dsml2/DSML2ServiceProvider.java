/*
 * Implements ServiceProvider over DSML v2. add, modify and delete each wrap one DSML2Connection
 * call in a Request lambda. send() runs that lambda on a freshly opened connection, closes the
 * connection and turns IOException into RemoteServicesException. search() opens a connection,
 * returns DSML2SearchResults at once and fills them from a background thread. The shared converter
 * translates ITIM attribute values to Attr arrays for add and modify, and Attr back to values for
 * search.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.net.DSML2Connection;
import com.ibm.dsml2.parser.Attr;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Adds, modifies, deletes and searches entries on a DSML v2 endpoint. Each request opens its own
 * authenticated connection; a search hands its connection to the results, whose close() closes it.
 */
class DSML2ServiceProvider implements ServiceProvider
{
    private final ServiceProviderInformation	serviceProviderInfo;
    /**
     * A single converter serves every request, both on the caller's thread and on search threads.
     */
    private final DSML2AttributeConverter		converter	= new DSML2AttributeConverter();

    DSML2ServiceProvider( ServiceProviderInformation serviceProviderInfo )
    {
        this.serviceProviderInfo = serviceProviderInfo;
    }

    public RequestStatus add( String dn, AttributeValues attributes ) throws RemoteServicesException
    {
        return send( connection -> connection.add( dn, converter.getAttrArray( attributes ) ) );
    }

    public RequestStatus modify( String dn, AttributeChanges changes ) throws RemoteServicesException
    {
        return send( connection -> connection.modify( dn, converter.getModificationArray( changes ) ) );
    }

    public RequestStatus delete( String dn ) throws RemoteServicesException
    {
        return send( connection -> connection.delete( dn ) );
    }

    /**
     * Lets add, modify and delete share send()'s open, error and close handling; each lambda makes
     * one connection call.
     */
    private interface Request
    {
        void send( DSML2Connection connection ) throws IOException;
    }

    /** Sends one request on a connection of its own. */
    private RequestStatus send( Request request ) throws RemoteServicesException
    {
        final DSML2Connection connection = open();
        try
        {
            request.send( connection );
            // send() never returns UNSUCCESSFUL: a call that ends without IOException counts as a
            // success, and an IOException is rethrown.
            return new RequestStatus( RequestStatus.SUCCESSFUL );
        }
        catch( IOException e )
        {
            throw new RemoteServicesException( e.getMessage(), e );
        }
        finally
        {
            // Runs whether the request succeeds or throws, so no connection is left open by add,
            // modify or delete.
            connection.close();
        }
    }

    /**
     * The search runs in its own thread, which fills the results while the caller reads them. A
     * failure is recorded in the results, whose next() then throws it.
     */
    public SearchResults search( final String base, final String filter ) throws RemoteServicesException
    {
        // Opening happens on the caller's thread, so a connection failure is thrown from search()
        // rather than recorded in the results.
        final DSML2Connection connection = open();
        // The search thread never closes this connection; the results own it, so the caller must
        // close the results.
        final DSML2SearchResults results = new DSML2SearchResults( connection );
        new Thread( "DSML2 search " + base )
        {
            public void run()
            {
                try
                {
                    // The returned map goes from each entry's DN to its Attr array, as the casts
                    // below require.
                    final Map entries = connection.search( base, "wholeSubtree", filter );
                    for( final Iterator it = entries.entrySet().iterator(); it.hasNext(); )
                    {
                        final Map.Entry entry = (Map.Entry)it.next();
                        final AttributeValues attributes = new AttributeValues();
                        final Attr[] attrs = (Attr[])entry.getValue();
                        for( int i = 0; i < attrs.length; i++ )
                        {
                            attributes.add( converter.getAttributeValue( attrs[i] ) );
                        }
                        // Each entry is handed over as soon as it is converted, so the caller can
                        // start reading before the loop ends.
                        results.add( new SearchResult( (String)entry.getKey(), attributes ) );
                    }
                }
                catch( Exception e )
                {
                    // Any exception, a ClassCastException from an unexpected map included, marks
                    // the search unsuccessful. Entries already added stay in the results.
                    results.setRequestStatus( new RequestStatus( RequestStatus.UNSUCCESSFUL ) );
                    results.setException( e );
                }
                finally
                {
                    // Runs after success and failure alike, so a reader waiting for more entries
                    // learns that none will come.
                    results.setFinnished();
                }
            }
        }.start();
        return results;
    }

    private DSML2Connection open() throws RemoteServicesException
    {
        final DSML2Connection connection = new DSML2Connection( serviceProviderInfo.getURL() );
        // Credentials are set before openConnection so that they apply when the connection opens.
        connection.setBasicAuthentication( serviceProviderInfo.getPrincipal(), serviceProviderInfo.getPassword() );
        try
        {
            connection.openConnection();
        }
        catch( IOException e )
        {
            throw new RemoteServicesException( e.getMessage(), e );
        }
        return connection;
    }
}
