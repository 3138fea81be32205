/*
 * Exposes only hasNext and next over the attribute list, so callers cannot remove attributes; only
 * this package can construct one.
 */
package com.ibm.itim.common;

import java.util.Iterator;

/**
 * Iterates over the AttributeValue objects of an AttributeValues.
 */
public class AttributeValueIterator
{
    private final Iterator	iterator;

    AttributeValueIterator( Iterator iterator )
    {
        this.iterator = iterator;
    }

    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    public Object next()
    {
        return iterator.next();
    }
}
