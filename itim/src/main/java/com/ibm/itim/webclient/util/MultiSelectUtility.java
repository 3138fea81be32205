package com.ibm.itim.webclient.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

import javax.servlet.http.HttpServletRequest;

/**
 * Selections made with check boxes over several pages of a list.
 */
public class MultiSelectUtility {

    /**
     * @param name the check boxes' name
     * @return the values checked in this request, after those that earlier pages of the list
     *         kept in the session under the same name (a Collection), each once
     */
    public static Object[] getTotalSelection(HttpServletRequest req, String name) {
        Collection selection = new LinkedHashSet();
        Collection kept = (Collection) req.getSession().getAttribute(name);
        if (kept != null) {
            selection.addAll(kept);
        }
        String[] checked = req.getParameterValues(name);
        if (checked != null) {
            selection.addAll(Arrays.asList(checked));
        }
        return selection.toArray();
    }
}
