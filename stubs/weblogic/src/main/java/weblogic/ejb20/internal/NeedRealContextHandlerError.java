/*
 * Stand-in for the EJB container (stubs/weblogic): thrown by preInvoke when a check needs the
 * call's arguments. The stand-in checks none, so it never throws it.
 */
package weblogic.ejb20.internal;

public class NeedRealContextHandlerError extends Error {
}
