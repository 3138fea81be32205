package com.ibm.tenant;

/**
 * Parses sizes given in settings.
 */
class ParameterParser {

    /**
     * "64k" gives 65536; the suffixes k, m and g (any case) multiply by 1024, 1024^2 and 1024^3.
     *
     * @throws NumberFormatException when the text is not a number with an optional suffix
     */
    static long getQualifiedValue(String value) {
        int shift = value.isEmpty() ? 0 : "kmg".indexOf(Character.toLowerCase(value.charAt(value.length() - 1))) + 1;
        if (shift > 0) {
            value = value.substring(0, value.length() - 1);
        }
        return Long.parseLong(value) << (10 * shift);
    }
}
