/*
 * Formats byte counts and millisecond spans as short text.
 */
package com.ibm.jcmd;

/**
 * Short readable forms: 1536 bytes is "1.5K", 90000 ms is "1m30s".
 */
class Humanize {

    static String bytes(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes;
        int unit = -1;
        // Each division by 1024 moves one unit letter, starting just before K: 1536 stops at 1.5
        // with index 0, giving "1.5K".
        while (value >= 1024 && unit < 5) {
            value /= 1024;
            unit++;
        }
        return String.format("%.1f%c", value, "KMGTPE".charAt(unit));
    }

    static String millis(long millis) {
        long s = millis / 1000;
        if (s < 1) {
            return millis + "ms";
        }
        if (s < 60) {
            return String.format("%.1fs", millis / 1000.0);
        }
        // From one minute up, two whole units are shown and the rest is dropped: 90000 ms is 90 s,
        // giving "1m30s".
        if (s < 3600) {
            return s / 60 + "m" + s % 60 + "s";
        }
        if (s < 86400) {
            return s / 3600 + "h" + s % 3600 / 60 + "m";
        }
        return s / 86400 + "d" + s % 86400 / 3600 + "h";
    }
}
