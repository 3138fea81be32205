/*
 * Standalone program that opens a DSML v2 connection to a local HTTP endpoint with basic
 * authentication, prints progress lines, hands the connection to a TestMessage and prints what its
 * test returns. The finally block closes the connection whether or not any step throws.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.net.DSML2Connection;

public class dsmlConn
{

    public static void main( String[] args )
    {
        DSML2Connection conn = null;
        try
        {
            String hostName = "http://localhost:8800";
            conn = new DSML2Connection(hostName);

            String name = "agent";
            String pswd = "<password>";
            conn.setBasicAuthentication(name, pswd);
            System.out.println("Hello");

            conn.openConnection();
            System.out.println("Hello1");

            TestMessage tmsg = new TestMessage();
            System.out.println("Hello2");

            System.out.println(tmsg.test(conn));

        }
        catch( Exception e )
        {
        	e.printStackTrace();
        }
        finally
        {
            if (conn != null)
                conn.close();
        }
    }

}
