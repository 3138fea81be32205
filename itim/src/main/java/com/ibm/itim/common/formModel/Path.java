package com.ibm.itim.common.formModel;

import com.ibm.itim.util.I18NMessage;

/**
 * The path shown at the top of a page: where the user came from, one step after another.
 */
public class Path {

    private static final String SEPARATOR = " > ";

    /**
     * @param labels the labels bundle
     * @param base the label key of the path's first step
     * @param steps the following steps' texts
     * @return the steps joined by " > "
     */
    public static String getPath(I18NMessage labels, String base, String... steps) {
        StringBuffer path = new StringBuffer(labels.getMessage(base));
        for (int i = 0; i < steps.length; i++) {
            path.append(SEPARATOR).append(steps[i]);
        }
        return path.toString();
    }
}
