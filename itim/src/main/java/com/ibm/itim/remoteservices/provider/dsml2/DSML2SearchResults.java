/*
 * Passes search results from a producer, which calls add for each entry and setFinnished at the
 * end, to a reader using hasNext and next, through a BoundedBuffer of 80 slots. After the last
 * result, setFinnished puts a marker in the buffer so a waiting take returns, and next returns
 * null for that marker. A failure met while buffering, or one passed to setException, is stored
 * and rethrown as RemoteServicesException by the next call to next. close closes the DSML
 * connection the results came from.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.net.DSML2Connection;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;

class DSML2SearchResults implements SearchResults
{
    private static final int	CAPACITY		= 80;
    // Marker put into the buffer after the last result so a waiting take() returns.
    private static final Object END_OF_RESULTS	= new Object();

    private RequestStatus		requestStatus	= new RequestStatus( RequestStatus.SUCCESSFUL );
    private final BoundedBuffer	results			= new BoundedBuffer( CAPACITY );

    private final DSML2Connection connection;
    private Exception 			bufferException;
    private boolean 			finnished;

    DSML2SearchResults( DSML2Connection connection )
    {
        this.connection = connection;
    }

    void add( SearchResult searchResult )
    {
        SystemLog.getInstance().logDebug(
                this,
                new StringBuffer().append( "[add] " ).append( searchResult.getDN() ).toString() );

        try
        {
            // The put may wait while the buffer is full. An interrupt is stored rather than
            // thrown, and it reaches the reader at its next call to next.
            this.results.put( searchResult );
        }
        catch( InterruptedException e )
        {
            SystemLog.getInstance().logWarning(
                    this,
                    new StringBuffer().append( "[setFinnished] message: " ).append( e.getMessage() ).toString(),
                    e );
            this.bufferException = e;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.itim.remoteservices.provider.SearchResults#getRequestStatus()
     */
    public RequestStatus getRequestStatus()
    {
        return requestStatus;
    }

    void setRequestStatus( RequestStatus requestStatus )
    {
        this.requestStatus = requestStatus;
    }

    public boolean hasNext() throws RemoteServicesException
    {
        // True while the buffer holds anything or setFinnished has not yet run. The end marker
        // itself keeps this true until next takes it, and that last next returns null.
        return (!this.results.isEmpty()) || (!this.finnished);
    }

    public SearchResult next() throws RemoteServicesException
    {
        // The stored failure is checked before taking, so it is reported even while results remain
        // in the buffer.
        if( bufferException != null )
        {
            throw new RemoteServicesException( bufferException.getMessage(), bufferException );
        }

        try
        {
            final Object object = results.take();
            final SearchResult searchResult;
            if( object instanceof SearchResult )
            {
                searchResult = (SearchResult)object;
            }
            else
            {
                searchResult = null;
            }
            return searchResult;
        }
        catch( InterruptedException e )
        {
            throw new RemoteServicesException( e.getMessage(), e );
        }
    }

    public void close() throws RemoteServicesException
    {
        if( this.connection != null )
        {
            this.connection.close();
        }
    }

    void setException( Exception e )
    {
        bufferException = e;
    }

    void setFinnished()
    {
        SystemLog.getInstance().logDebug( this, "[setFinnished]" );

        // The flag is set before the marker is put, so hasNext stays true until the marker has
        // been taken.
        this.finnished = true;

        try
        {
            this.results.put(END_OF_RESULTS);
        }
        catch( InterruptedException e )
        {
            SystemLog.getInstance().logWarning(
                    this,
                    new StringBuffer().append( "[setFinnished] message: " ).append( e.getMessage() ).toString(),
                    e );
            this.bufferException = e;
        }
    }
}
