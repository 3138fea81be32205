package com.ibm.itim.dataservices.schema;

/**
 * The directory schema holds no such entry.
 */
public class SchemaEntryNotFoundException extends SchemaException
{
    public SchemaEntryNotFoundException( String message )
    {
        super( message );
    }
}
