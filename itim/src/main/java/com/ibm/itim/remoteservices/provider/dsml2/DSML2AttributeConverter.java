/*
 * Converts attribute data in both directions between the ITIM common types (AttributeValue,
 * AttributeValues, AttributeChanges) and the DSML v2 parser's Attr and Modification objects.
 * Outgoing byte-array values are Base64 encoded into strings by base64. Incoming single-valued
 * attributes whose schema syntax marks them as binary are decoded back to bytes by base64Decode.
 * The binary check reads the attribute's syntax from one LDAPSchema held for the life of the
 * converter, and each method otherwise builds fresh output.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.parser.Attr;
import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.types.DsmlModificationOperationType;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.directory.DirContext;

import netscape.ldap.util.ByteBuf;
import netscape.ldap.util.MimeBase64Decoder;
import netscape.ldap.util.MimeBase64Encoder;

class DSML2AttributeConverter
{
    /**
     * Schema used only by isBinary to read an attribute's syntax; it is created once per converter
     * and shared by every call.
     */
    private final LDAPSchema	lDAPSchema	= new LDAPSchema();

    AttributeValue getAttributeValue( final Attr attr )
    {
        final AttributeValue attributeValue;
        // Only a single value is decoded to bytes: a binary attribute with two values, or with
        // none, takes the else branch and keeps its values as strings. For example, one value
        // under a binary syntax yields an AttributeValue holding a byte array, while two values
        // yield a collection of two strings.
        if( attr.getValueCount() == 1 && isBinary( attr.getName() ) )
        {
            final byte[] value = base64Decode( attr.getValue(0) );
            attributeValue = new AttributeValue( attr.getName(), value );
        }
        else
        {
            final Collection values = new ArrayList();
            for( int j = 0, n = attr.getValueCount(); j < n; j++ )
            {
                values.add( attr.getValue( j ) );
            }
            attributeValue = new AttributeValue( attr.getName(), values );
        }

        return attributeValue;
    }

    /**
     * Builds one Attr per entry, in iterator order, holding its name and all its values as a
     * String array. Byte arrays are Base64 encoded and any other value goes through toString. The
     * result array is sized from size(), so the iterator must return exactly that many entries.
     */
    Attr[] getAttrArray( AttributeValues attributeValues )
    {
        final Attr[] attr = new Attr[attributeValues.size()];

        final AttributeValueIterator it = attributeValues.iterator();
        for( int i = 0; it.hasNext(); i++ )
        {
            final AttributeValue attributeValue = (AttributeValue)it.next();
            attr[i] = new Attr();
            attr[i].setName( attributeValue.getName() );
            final Collection values = attributeValue.getValues();
            final Iterator valueIt = values.iterator();
            final String[] valueArray = new String[values.size()];
            int j = 0;
            while( valueIt.hasNext() )
            {
                final Object value = valueIt.next();
                if( value instanceof byte[] )
                {
                    valueArray[j++] = base64( (byte[])value );
                }
                else
                {
                    valueArray[j++] = value.toString();
                }
            }
            attr[i].setValue( valueArray );
        }
        return attr;
    }

    /**
     * Emits one Modification per AttributeValue in each change's data, so a change carrying two
     * attributes gives two modifications with the same operation. Values are turned into strings
     * the same way as in getAttrArray.
     */
    Modification[] getModificationArray( AttributeChanges attributeChanges )
    {
        final Collection modifications = new ArrayList();
        for( final AttributeChangeIterator it = attributeChanges.iterator(); it.hasNext(); )
        {
            final AttributeChangeOperation change = (AttributeChangeOperation)it.next();
            final Collection data = change.getChangeData();
            for( final Iterator dataIt = data.iterator(); dataIt.hasNext(); )
            {
                final AttributeValue attribute = (AttributeValue)dataIt.next();
                final Modification modification = new Modification();
                modification.setName( attribute.getName() );
                // Action codes are those of DirContext: ADD_ATTRIBUTE, REPLACE_ATTRIBUTE and
                // REMOVE_ATTRIBUTE.
                switch( change.getModificationAction() )
                {
                    case DirContext.ADD_ATTRIBUTE:
                        modification.setOperation( DsmlModificationOperationType.ADD );
                        break;

                    case DirContext.REMOVE_ATTRIBUTE:
                        modification.setOperation( DsmlModificationOperationType.DELETE );
                        break;

                    case DirContext.REPLACE_ATTRIBUTE:
                        modification.setOperation( DsmlModificationOperationType.REPLACE );
                        break;
                }
                final Collection values = attribute.getValues();
                final String[] modValues = new String[values.size()];
                int j = 0;
                for( final Iterator valueIt = values.iterator(); valueIt.hasNext(); )
                {
                    final Object value = valueIt.next();
                    if( value instanceof byte[] )
                    {
                        modValues[j++] = base64( (byte[])value );
                    }
                    else
                    {
                        modValues[j++] = value.toString();
                    }
                }
                modification.setValue( modValues );
                modifications.add( modification );
            }
        }
        // The order of the copied array is the order of the changes, then the order of the data
        // within each change.
        final Modification[] modificationArray = new Modification[modifications.size()];
        int i = 0;
        for( final Iterator it = modifications.iterator(); it.hasNext(); )
        {
            modificationArray[i++] = (Modification)it.next();
        }
        return modificationArray;
    }

    /**
     * Returns the values in index order as they are, with no binary decoding; an attribute with no
     * values gives an empty collection.
     */
    Collection getValues( Attr attr )
    {
        final Collection values = new ArrayList();
        for( int j = 0, n = attr.getValueCount(); j < n; j++ )
        {
            values.add( attr.getValue( j ) );
        }
        return values;
    }

    /**
     * True only when the attribute's schema syntax equals, ignoring case, one of two fixed syntax
     * identifiers. A missing syntax, a missing schema entry or any other schema error gives false,
     * after the error is logged, so getAttributeValue then treats the value as text.
     */
    private boolean isBinary( final String attributeName )
    {
        try
        {
            final SchemaAttribute schemaAttribute = lDAPSchema.getAttributeSchema( attributeName );
            final String syntax = schemaAttribute.getSyntax();
            return (syntax != null)
                   && ((syntax.equalsIgnoreCase( "1.3.6.1.4.1.1466.115.121.1.5" )) || (syntax
                       .equalsIgnoreCase( "1.3.6.1.4.1.1466.115.121.1.8" )));
        }
        catch( SchemaEntryNotFoundException e )
        {
            SystemLog.getInstance().logError(
                    this,
                    new StringBuffer().append( "[isBinary] SchemaEntryNotFoundException message: " ).append(
                            e.getMessage() ).toString() );
            return false;
        }
        catch( SchemaException e )
        {
            SystemLog.getInstance().logError(
                    this,
                    new StringBuffer().append( "[isBinary] SchemaEntryNotFoundException message: " ).append(
                            e.getMessage() ).toString() );
            return false;
        }
    }

    /**
     * Encodes the whole array as MIME Base64 through a ByteBuf. getAttrArray and
     * getModificationArray both use it, so every outgoing binary value is encoded the same way.
     */
    String base64( byte[] value )
    {
        final ByteBuf in = new ByteBuf( value, 0, value.length );
        final ByteBuf out = new ByteBuf();
        final MimeBase64Encoder encoder = new MimeBase64Encoder();
        encoder.translate( in, out );
        return out.toString();
    }

    /**
     * Decodes a Base64 string to raw bytes; it is reached only from getAttributeValue, for
     * single-valued binary attributes.
     */
    private byte[] base64Decode( String value )
    {
        final ByteBuf in = new ByteBuf( value );
        final ByteBuf out = new ByteBuf();
        final MimeBase64Decoder decoder = new MimeBase64Decoder();
        decoder.translate( in, out );
        return out.toBytes();
    }
}
