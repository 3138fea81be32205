package com.ibm.itim.webclient.util;

import javax.servlet.http.HttpServletRequest;

/**
 * What the user chose in the navigation.
 */
public class NavigationHelper {

    private static final String SELECTED_ORGANIZATION = "selectedOrganization";

    /**
     * @return the DN of the organization chosen: the request parameter selectedOrganization,
     *         else the one the session last received, else null
     */
    public static String getSelectedOrganization(HttpServletRequest req) {
        return UIContext.remembered(req, SELECTED_ORGANIZATION);
    }
}
