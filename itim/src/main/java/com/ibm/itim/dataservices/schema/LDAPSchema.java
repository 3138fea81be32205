/*
 * Reads attribute type and object class definitions from the directory schema. Each public method
 * names one schema definition and the ids it needs. getValues opens a directory context through
 * PropertiesManager, reads the values of those ids and closes the context before it returns.
 */
package com.ibm.itim.dataservices.schema;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * The schema of the directory named in the LDAP connection settings
 * (enRoleLDAPConnection.properties), read through JNDI.
 */
public class LDAPSchema
{
    public SchemaAttribute getAttributeSchema( String name ) throws SchemaException
    {
        // Only the first SYNTAX value is used, and the regex drops everything from the first brace
        // on, so "1.2.3{64}" becomes "1.2.3".
        final List syntax = getValues( "AttributeDefinition/" + name, "SYNTAX" )[0];
        return new SchemaAttribute( syntax.isEmpty() ? null : ((String)syntax.get( 0 )).replaceFirst( "\\{.*", "" ) );
    }

    public SchemaClass getClassSchema( String name ) throws SchemaException
    {
        // values[0] holds the MUST names and values[1] the MAY names, in the order the ids are
        // passed.
        final List[] values = getValues( "ClassDefinition/" + name, "MUST", "MAY" );
        return new SchemaClass( values[0], values[1] );
    }

    /**
     * The values of the ids in one definition of the schema, a list for each id (empty when the
     * definition has no such id).
     */
    private List[] getValues( String definition, String... ids ) throws SchemaException
    {
        try
        {
            final DirContext context = PropertiesManager.gInstance().openDirectory();
            try
            {
                final Attributes attributes = context.getSchema( "" ).getAttributes( definition );
                final List[] values = new List[ids.length];
                for( int i = 0; i < ids.length; i++ )
                {
                    final Attribute attribute = attributes.get( ids[i] );
                    // A missing id gives an empty list rather than null, so callers can test
                    // isEmpty.
                    values[i] = attribute == null ? new ArrayList() : Collections.list( attribute.getAll() );
                }
                return values;
            }
            finally
            {
                // The context is closed on success and on failure alike, before the catches below
                // map the exception.
                context.close();
            }
        }
        catch( NameNotFoundException e )
        {
            // This catch must stay ahead of the NamingException catch, since NameNotFoundException
            // is a NamingException; it turns an unknown definition into the more specific
            // SchemaEntryNotFoundException.
            throw new SchemaEntryNotFoundException( "no " + definition + " in the schema" );
        }
        catch( NamingException | IOException e )
        {
            throw new SchemaException( e.toString() );
        }
    }
}
