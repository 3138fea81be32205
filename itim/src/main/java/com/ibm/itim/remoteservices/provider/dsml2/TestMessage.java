package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.net.DSML2Connection;

import java.io.IOException;

/**
 * Checks a DSML v2 endpoint: one search request reads the directory's root entry (its naming
 * contexts and vendor), and the endpoint's answer comes back as text.
 */
public class TestMessage
{
    private static final String	REQUEST	= "<batchRequest xmlns=\"urn:oasis:names:tc:DSML:2:0:core\">"
                                          + "<searchRequest dn=\"\" scope=\"baseObject\" derefAliases=\"neverDerefAliases\">"
                                          + "<filter><present name=\"objectClass\"/></filter><attributes>"
                                          + "<attribute name=\"namingContexts\"/><attribute name=\"vendorName\"/>"
                                          + "</attributes></searchRequest></batchRequest>";

    public String test( DSML2Connection connection ) throws IOException
    {
        return connection.sendRequest( REQUEST );
    }
}
