package com.ibm.itim.webclient.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import com.ibm.itim.util.xml.Tag;

/**
 * Base of the servlets whose pages are built as page XML (head with the path, body with cue,
 * form, list and buttons) and shown as HTML through the view WEB-INF/list.xsl of the web app.
 */
public class ListRenderingServlet extends BaseServlet {

    private static final String VIEW = "/WEB-INF/list.xsl";

    private static final String ERROR_MESSAGE = "errorMessage";

    /** Runs the servlet, then shows the error that displayErrorMessage recorded, if any. */
    public void service(ServletRequest req, ServletResponse res) throws ServletException,
            IOException {
        super.service(req, res);
        String message = (String) req.getAttribute(ERROR_MESSAGE);
        if (message != null) {
            Tag page = new Tag("page");
            Tag error = new Tag("error", "<![CDATA[" + message + "]]>");
            toHtml(page.open() + error + page.close(), (HttpServletRequest) req,
                    (HttpServletResponse) res);
        }
    }

    /** @return the locale the browser asks for */
    public Locale getLocale(HttpServletRequest req) {
        return req.getLocale();
    }

    /** Writes the page XML to the response as HTML. */
    public void toHtml(String xml, HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        try {
            StreamSource view = new StreamSource(getServletContext().getResource(VIEW)
                    .toExternalForm());
            TransformerFactory.newInstance().newTransformer(view).transform(
                    new StreamSource(new StringReader(xml)), new StreamResult(res.getWriter()));
        } catch (TransformerException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }

    /** Records an error message, shown instead of the page once the servlet has run. */
    public void displayErrorMessage(HttpServletRequest req, String message) {
        req.setAttribute(ERROR_MESSAGE, message);
    }
}
