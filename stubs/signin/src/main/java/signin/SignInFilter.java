/*
 * Stand-in for the web client's sign-in (stubs/signin): instead of a sign-in page, every request
 * gets a session holding the Subject of the directory user that the init parameter "principal"
 * names (a DN), as a successful sign-in would leave it.
 */
package signin;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.sun.security.auth.UserPrincipal;

public class SignInFilter extends HttpFilter {

    protected void doFilter(HttpServletRequest req, HttpServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        HttpSession session = req.getSession(true);
        if (session.getAttribute("subject") == null) {
            Subject subject = new Subject();
            subject.getPrincipals().add(new UserPrincipal(getInitParameter("principal")));
            session.setAttribute("subject", subject);
        }
        chain.doFilter(req, res);
    }
}
