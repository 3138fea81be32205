/*
 * An immutable snapshot of one tenant's state and usage, read through getters or printed by toJSON
 * as a JSON-like block; the MXBean framework rebuilds it through the annotated constructor.
 */
package com.ibm.tenant;

import javax.management.ConstructorParameters;

/**
 * One tenant's state and usage; crosses JMX as an MXBean open type.
 */
public class TenantInfo {

    private final String id;
    private final String state;
    private final long startTime;
    private final long usedHeapSize;
    private final long cpuNanos;
    private final int threadCount;
    private final int daemonCount;

    /**
     * The names follow the getters' property names in parameter order, which the framework needs
     * to map composite items back to parameters.
     */
    @ConstructorParameters({ "id", "state", "startTime", "usedHeapSize", "cpuNanos", "threadCount", "daemonCount" })
    public TenantInfo(String id, String state, long startTime, long usedHeapSize, long cpuNanos, int threadCount, int daemonCount) {
        this.id = id;
        this.state = state;
        this.startTime = startTime;
        this.usedHeapSize = usedHeapSize;
        this.cpuNanos = cpuNanos;
        this.threadCount = threadCount;
        this.daemonCount = daemonCount;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    /** Epoch milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public long getUsedHeapSize() {
        return usedHeapSize;
    }

    public long getCpuNanos() {
        return cpuNanos;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getDaemonCount() {
        return daemonCount;
    }

    /** One JSON-like object, each line starting with indent, followed by a comma. */
    public String toJSON(String indent) {
        // %1$s puts the indent before every line. Every value, numbers included, sits in single
        // quotes, and each object ends in "}," so that several can be written one after another.
        // For example, an indent of two spaces starts the block with "  {" and ends it with "
        // },".
        return String.format("%1$s{%n%1$s 'id' : '%2$s', %n%1$s 'state' : '%3$s', %n%1$s 'startTime' : '%4$d', %n"
                + "%1$s 'usedHeapSize' : '%5$d', %n%1$s 'cpuNanos' : '%6$d', %n%1$s 'threadCount' : '%7$d', %n"
                + "%1$s 'daemonCount' : '%8$d' %n%1$s},%n",
                indent, id, state, startTime, usedHeapSize, cpuNanos, threadCount, daemonCount);
    }
}
