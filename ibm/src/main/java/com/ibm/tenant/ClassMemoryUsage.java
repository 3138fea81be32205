/*
 * An immutable value holding one tenant's class and JIT memory figures, built once and read
 * through getters. On the client side the MXBean framework rebuilds it from its CompositeData
 * through the annotated constructor, whose names tie each item to a parameter.
 */
package com.ibm.tenant;

import javax.management.ConstructorParameters;

/**
 * Class and JIT memory of a tenant; crosses JMX as an MXBean open type.
 */
public class ClassMemoryUsage {

    private final long classLoaderCount;
    private final long classCount;
    private final long privateRamClassBytes;
    private final long privateRomClassBytes;
    private final long sharedRomClassBytes;
    private final long jitMethodCount;
    private final long jitCodeBytes;
    private final long jitDataBytes;

    /**
     * The names must match the getters' property names in parameter order (getClassCount gives
     * classCount); a mismatch would leave the framework unable to rebuild the type.
     */
    @ConstructorParameters({ "classLoaderCount", "classCount", "privateRamClassBytes", "privateRomClassBytes",
            "sharedRomClassBytes", "jitMethodCount", "jitCodeBytes", "jitDataBytes" })
    public ClassMemoryUsage(long classLoaderCount, long classCount, long privateRamClassBytes, long privateRomClassBytes,
            long sharedRomClassBytes, long jitMethodCount, long jitCodeBytes, long jitDataBytes) {
        // The fields are final and set only here, so an instance never changes once it has crossed
        // JMX.
        this.classLoaderCount = classLoaderCount;
        this.classCount = classCount;
        this.privateRamClassBytes = privateRamClassBytes;
        this.privateRomClassBytes = privateRomClassBytes;
        this.sharedRomClassBytes = sharedRomClassBytes;
        this.jitMethodCount = jitMethodCount;
        this.jitCodeBytes = jitCodeBytes;
        this.jitDataBytes = jitDataBytes;
    }

    public long getClassLoaderCount() {
        return classLoaderCount;
    }

    public long getClassCount() {
        return classCount;
    }

    public long getPrivateRamClassBytes() {
        return privateRamClassBytes;
    }

    public long getPrivateRomClassBytes() {
        return privateRomClassBytes;
    }

    public long getSharedRomClassBytes() {
        return sharedRomClassBytes;
    }

    public long getJitMethodCount() {
        return jitMethodCount;
    }

    public long getJitCodeBytes() {
        return jitCodeBytes;
    }

    public long getJitDataBytes() {
        return jitDataBytes;
    }
}
