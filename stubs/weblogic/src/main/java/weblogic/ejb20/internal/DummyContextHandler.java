/*
 * Stand-in for the EJB container (stubs/weblogic): the shared context handler of calls whose
 * checks need no arguments.
 */
package weblogic.ejb20.internal;

public final class DummyContextHandler extends EJBContextHandler {

    public static final DummyContextHandler THE_ONE = new DummyContextHandler();

    private DummyContextHandler() {
        super(null, null);
    }
}
