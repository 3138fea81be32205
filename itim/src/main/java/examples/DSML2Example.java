/*
 * Builds one ServiceProvider from the three arguments and sends it four requests in order against
 * the same DN: add, modify, search, delete. Each request's status is printed, and the program goes
 * on to the next request whatever that status was. The modify and the delete rely on the entry the
 * add created, and the search is expected to find it under the base dc=com. Every value of every
 * attribute in the search results is printed, with byte arrays shown in hex.
 */
package examples;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.remoteservices.provider.dsml2.DSML2ServiceProviderFactory;

import java.util.Collections;
import java.util.HexFormat;
import java.util.Iterator;

import javax.naming.directory.DirContext;

/**
 * README example: the DSML v2 service provider adds an entry with a binary attribute
 * (userCertificate), modifies it, searches it back and deletes it.
 * Arguments: the endpoint URL, user and password.
 */
public class DSML2Example
{
    public static void main( String[] args ) throws Exception
    {
        // Fewer than three arguments end the program here with an ArrayIndexOutOfBoundsException,
        // before any request is sent.
        final ServiceProvider provider = new DSML2ServiceProviderFactory().getServiceProvider(
                new ServiceProviderInformation( args[0], args[1], args[2] ) );
        final String dn = "cn=Jane Doe,dc=com";

        final AttributeValues attributes = new AttributeValues();
        attributes.add( new AttributeValue( "objectClass", "inetOrgPerson" ) );
        attributes.add( new AttributeValue( "cn", "Jane Doe" ) );
        attributes.add( new AttributeValue( "sn", "Doe" ) );
        // A byte[] value rather than a String; the search loop below prints it back through
        // HexFormat.
        attributes.add( new AttributeValue( "userCertificate", new byte[] { 0x30, (byte)0x82, 0x01, 0x0a, 0x02 } ) );
        // Only the status is read from the response, so a failed add does not stop the modify,
        // search and delete that follow.
        System.out.println( "add " + dn + ": status " + provider.add( dn, attributes ).getStatus() );

        final AttributeChanges changes = new AttributeChanges();
        // 2 replaces the values
        changes.add( new AttributeChangeOperation( DirContext.REPLACE_ATTRIBUTE, Collections.singleton( new AttributeValue( "sn", "Smith" ) ) ) );
        System.out.println( "modify sn: status " + provider.modify( dn, changes ).getStatus() );

        // The filter matches any cn starting with Jane, which includes the entry added above but
        // could also match other entries under dc=com.
        final SearchResults results = provider.search( "dc=com", "(cn=Jane*)" );
        while( results.hasNext() )
        {
            final SearchResult result = results.next();
            // next can return null, as the finished DSML2SearchResults do once the last entry has
            // been taken, so a null is skipped rather than dereferenced.
            if( result != null )
            {
                System.out.println( "found " + result.getDN() );
                for( final AttributeValueIterator it = result.getAttributes().iterator(); it.hasNext(); )
                {
                    final AttributeValue value = (AttributeValue)it.next();
                    for( final Iterator v = value.getValues().iterator(); v.hasNext(); )
                    {
                        final Object o = v.next();
                        // A byte[] value is printed as hex, for example { 0x01, 0x0a } as "bytes
                        // 010a"; any other value is concatenated through its toString.
                        System.out.println( "  " + value.getName() + ": "
                                            + (o instanceof byte[] ? "bytes " + HexFormat.of().formatHex( (byte[])o ) : o) );
                    }
                }
            }
        }
        // The results are closed before the delete, whether or not any entry was found.
        results.close();
        System.out.println( "delete " + dn + ": status " + provider.delete( dn ).getStatus() );
    }
}
