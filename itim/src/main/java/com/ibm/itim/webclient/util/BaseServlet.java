package com.ibm.itim.webclient.util;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the web client's servlets.
 */
public class BaseServlet extends HttpServlet {

    /** Marks the response as an HTML page in UTF-8. */
    public static void setUTF8ContentType(HttpServletResponse res) {
        res.setContentType("text/html; charset=UTF-8");
    }
}
