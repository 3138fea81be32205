/*
 * Holds one entry a search found, an unchanging pair of DN and attributes. DSML2ServiceProvider
 * builds one per entry its search returns.
 */
package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeValues;

/**
 * One entry a search found: its DN and attributes.
 */
public class SearchResult
{
    private final String			dn;
    private final AttributeValues	attributes;

    public SearchResult( String dn, AttributeValues attributes )
    {
        this.dn = dn;
        this.attributes = attributes;
    }

    public String getDN()
    {
        return dn;
    }

    public AttributeValues getAttributes()
    {
        return attributes;
    }
}
