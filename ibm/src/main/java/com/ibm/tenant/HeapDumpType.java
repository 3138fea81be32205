package com.ibm.tenant;

/**
 * The format of a tenant heap dump.
 */
public enum HeapDumpType {
    PORTABLE, CLASSIC
}
