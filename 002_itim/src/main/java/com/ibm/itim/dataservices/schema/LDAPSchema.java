package com.ibm.itim.dataservices.schema;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The schema of the directory named in the LDAP connection settings
 * (enRoleLDAPConnection.properties), read through JNDI.
 */
public class LDAPSchema
{
    public SchemaAttribute getAttributeSchema( String name ) throws SchemaException
    {
        try
        {
            final DirContext context = new InitialDirContext(
                    new Hashtable( PropertiesManager.gInstance().getProperties( "enRoleLDAPConnection" ) ) );
            try
            {
                final Attribute syntax = context.getSchema( "" ).getAttributes( "AttributeDefinition/" + name ).get( "SYNTAX" );
                return new SchemaAttribute( syntax == null ? null : ((String)syntax.get()).replaceFirst( "\\{.*", "" ) );
            }
            finally
            {
                context.close();
            }
        }
        catch( NameNotFoundException e )
        {
            throw new SchemaEntryNotFoundException( "no attribute " + name + " in the schema" );
        }
        catch( NamingException | IOException e )
        {
            throw new SchemaException( e.toString() );
        }
    }
}
