package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of one entry, in the order they were added.
 */
public class AttributeValues implements Serializable
{
    private final List	attributes	= new ArrayList();

    public void add( AttributeValue attributeValue )
    {
        attributes.add( attributeValue );
    }

    public int size()
    {
        return attributes.size();
    }

    public AttributeValueIterator iterator()
    {
        return new AttributeValueIterator( attributes.iterator() );
    }
}
