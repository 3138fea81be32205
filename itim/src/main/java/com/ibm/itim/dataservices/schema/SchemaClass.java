package com.ibm.itim.dataservices.schema;

import java.util.List;

/**
 * An object class of the directory schema.
 */
public class SchemaClass
{
    private final List	requiredAttributes;
    private final List	optionalAttributes;

    SchemaClass( List requiredAttributes, List optionalAttributes )
    {
        this.requiredAttributes = requiredAttributes;
        this.optionalAttributes = optionalAttributes;
    }

    /**
     * The names of the attributes an entry of the class must have.
     */
    public List getRequiredAttributes()
    {
        return requiredAttributes;
    }

    /**
     * The names of the attributes an entry of the class may have.
     */
    public List getOptionalAttributes()
    {
        return optionalAttributes;
    }
}
