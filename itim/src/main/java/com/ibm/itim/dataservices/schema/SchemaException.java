package com.ibm.itim.dataservices.schema;

/**
 * The directory schema could not be read.
 */
public class SchemaException extends Exception
{
    public SchemaException( String message )
    {
        super( message );
    }
}
