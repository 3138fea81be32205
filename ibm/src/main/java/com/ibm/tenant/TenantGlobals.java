package com.ibm.tenant;

/**
 * Settings shared by the tenant classes, read from the "javad." system properties.
 */
class TenantGlobals {

    /** -Djavad.debug=true turns on the debug lines of Log. */
    static boolean isDebugEnabled() {
        return Boolean.getBoolean("javad.debug");
    }
}
