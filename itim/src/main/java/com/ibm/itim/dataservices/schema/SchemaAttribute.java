package com.ibm.itim.dataservices.schema;

/**
 * An attribute type of the directory schema.
 */
public class SchemaAttribute
{
    private final String	syntax;

    SchemaAttribute( String syntax )
    {
        this.syntax = syntax;
    }

    /**
     * The syntax OID without a length bound, or null when the schema gives none.
     */
    public String getSyntax()
    {
        return syntax;
    }
}
