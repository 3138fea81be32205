/*
 * Stand-in for the EJB container's naming service (stubs/weblogic): one flat name space in this
 * JVM, in which a program binds the homes it serves and clients look them up. Set
 * java.naming.factory.initial to this class; the context supports bind, lookup and close.
 */
package weblogic.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory {

    private static final Map<String, Object> BOUND = new ConcurrentHashMap<>();

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(WLInitialContextFactory.class.getClassLoader(),
                new Class<?>[] {Context.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "bind":
                        if (BOUND.putIfAbsent(args[0].toString(), args[1]) != null) {
                            throw new NameAlreadyBoundException(args[0].toString());
                        }
                        return null;
                    case "lookup":
                        Object bound = BOUND.get(args[0].toString());
                        if (bound == null) {
                            throw new NameNotFoundException(args[0].toString());
                        }
                        return bound;
                    case "close":
                        return null;
                    default:
                        throw new OperationNotSupportedException(method.getName());
                    }
                });
    }
}
