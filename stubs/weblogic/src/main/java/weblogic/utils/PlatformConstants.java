/*
 * Stand-in for the EJB container (stubs/weblogic): the line separator the generated EJB objects
 * put into their messages.
 */
package weblogic.utils;

public interface PlatformConstants {

    String EOL = System.lineSeparator();
}
