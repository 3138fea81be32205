package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes to one entry, in the order they were added.
 */
public class AttributeChanges implements Serializable
{
    private final List	changes	= new ArrayList();

    public void add( AttributeChangeOperation change )
    {
        changes.add( change );
    }

    public AttributeChangeIterator iterator()
    {
        return new AttributeChangeIterator( changes.iterator() );
    }
}
