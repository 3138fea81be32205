package com.ibm.itim.webclient.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import com.ibm.itim.util.xml.Tag;

/**
 * Links of the pages to their help topics.
 */
public class HelpUtil {

    /**
     * @return a &lt;help url="..."/&gt; element pointing at the topic's page in the help folder
     *         of the browser's locale
     */
    public static String constructHelpIcon(ServletContext context, HttpServletRequest req,
            String topic) {
        Tag help = new Tag("help");
        help.addAttribute("url", context.getContextPath() + "/help/" + req.getLocale() + "/"
                + topic + ".html");
        return help.close();
    }
}
