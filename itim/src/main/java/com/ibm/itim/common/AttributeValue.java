/*
 * A named attribute whose constructor copies the given values into its own list, so later changes
 * to the caller's collection do not reach it.
 */
package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * An attribute: a name with one value or a collection of values.
 */
public class AttributeValue implements Serializable
{
    private final String		name;
    private final Collection	values;

    public AttributeValue( String name, Object value )
    {
        // A single value becomes a one-element list, and a null value is kept as that element.
        this( name, Collections.singletonList( value ) );
    }

    public AttributeValue( String name, Collection values )
    {
        this.name = name;
        this.values = new ArrayList( values );
    }

    public String getName()
    {
        return name;
    }

    public Collection getValues()
    {
        return values;
    }
}
