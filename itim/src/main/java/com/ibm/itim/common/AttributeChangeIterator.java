/*
 * Wraps a list iterator so callers get only hasNext and next and cannot remove changes; only this
 * package can construct one.
 */
package com.ibm.itim.common;

import java.util.Iterator;

/**
 * Iterates over the AttributeChangeOperation objects of an AttributeChanges.
 */
public class AttributeChangeIterator
{
    private final Iterator	iterator;

    AttributeChangeIterator( Iterator iterator )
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
