package com.ibm.itim.webclient.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The part of the web client the user works in, such as "provisioning" or "search".
 */
public class UIContext {

    private static final String UI_CONTEXT = "uiContext";

    private static final String PROVISIONING = "provisioning";

    /**
     * @return the request parameter uiContext, else the one the session last received, else
     *         provisioning
     */
    public static String getUIContext(HttpServletRequest req) {
        String context = remembered(req, UI_CONTEXT);
        return context == null ? PROVISIONING : context;
    }

    /** @return the label key of the first step of a page's path: the UI context */
    public static String getPathBase(HttpServletRequest req) {
        return getUIContext(req);
    }

    /** @return the request parameter, kept in the session; else the session's last one */
    static String remembered(HttpServletRequest req, String name) {
        HttpSession session = req.getSession();
        String value = req.getParameter(name);
        if (value != null) {
            session.setAttribute(name, value);
        }
        return (String) session.getAttribute(name);
    }
}
