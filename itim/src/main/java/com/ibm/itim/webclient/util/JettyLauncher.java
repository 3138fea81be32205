package com.ibm.itim.webclient.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import com.ibm.itim.apps.ejb.organization.PersonManagerBean_HomeImpl;

/**
 * Starts the web client (the web app in the class path's webapp folder, its WEB-INF/web.xml)
 * in Jetty on the port given as the only argument, after the EJB container's part: the JVM's
 * naming service is the container stand-in's (stubs/weblogic), in which the PersonManager home is
 * bound under enroleejb.PersonManagerHome.
 */
public class JettyLauncher {

    public static Server createServer(int port) throws NamingException {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        new InitialContext().bind("enroleejb.PersonManagerHome", new PersonManagerBean_HomeImpl());
        WebAppContext webApp = new WebAppContext();
        webApp.setContextPath("/");
        webApp.setResourceBase(JettyLauncher.class.getResource("/webapp").toExternalForm());
        Server server = new Server(port);
        server.setHandler(webApp);
        return server;
    }

    public static void main(String[] args) throws Exception {
        Server server = createServer(Integer.parseInt(args[0]));
        server.start();
        server.join();
    }
}
