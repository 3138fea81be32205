package com.ibm.itim.webclient.organization.person;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.PersonManager;
import com.ibm.itim.apps.ejb.organization.PersonManagerBusinessMethods;
import com.ibm.itim.apps.ejb.organization.PersonManagerHome;
import com.ibm.itim.common.formModel.Input;
import com.ibm.itim.common.formModel.Path;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.HelpUtil;
import com.ibm.itim.webclient.util.ListRenderingServlet;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.NameUtility;
import com.ibm.itim.webclient.util.NavigationHelper;
import com.ibm.itim.webclient.util.UIContext;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet used to choose the kind of business unit the selected people are
 * transferred to.
 */
public class PersonSelectBUServlet extends ListRenderingServlet {

    private static final String PEOPLE_MANAGEMENT = "peopleManagement";

    private static final String TRANSFER_PERSON = "transferPerson";

    private static final String SELECT_BUSUNIT = "selectBusunit";

    private static final String SELECT_BUSUNIT_CUE = "selectBusunitCue";

    private static final String CONTINUE_SUBMIT_LINK = "javascript:document.forms['body'].submit();";

    private static final String CANCEL_URL = "Javascript:window.history.back();";

    private static final String TARGET = "target";

    private static final String ENTITY_DN = "entityDN";

    private static final String SELECT_BUSINESS_UNIT = "selectBusinessUnit";

    private static final String SELECTED_ACTION = "selcted";

    // Servlet that schedules the transfer.
    public static final String DESTINATION_SERVLET = "person_transfer_schedule";

    // Request parameter holding the chosen container category.
    public static final String CATEGORY = "category";

    private static final String COMMAND = "search";

    private static final String FROM = "from";

    private static final String OU = "OrganizationUnit";

    private static final String LOCATION = "Location";

    private static final String BPU = "BusinessPartnerUnit";

    private static final String ROOT_ORG = "root_organization";

    private static final String ADMIN_DOMAIN = "AdminDomain";

    /**
     * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @SuppressWarnings("unchecked")
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException,
            IOException {
        BaseServlet.setUTF8ContentType(res);
        // A session must already exist; getSession(false) does not create one, and the session is
        // used on the next line.
        HttpSession session = req.getSession(false);
        session.setAttribute("toList", "toList");

        String target_dn = req.getParameter("target_dn");
        // target_dn is kept in the session when the back button is pressed. So check in session.
        if (target_dn == null) {
            // Falls back to the session value only when the request lacks target_dn. It is written
            // back to the session further down only after people have been selected.
            target_dn = (String) session.getAttribute("target_dn");
        }

        String name = req.getParameter("name");
        String target = req.getParameter(TARGET);
        String transferToCat = req.getParameter(CATEGORY); /*
                                                             * Whether to go the list page or
                                                             * transfer page
                                                             */

        if (transferToCat != null && transferToCat.equals("Organization")) {// root organization
                                                                            // chosen: go straight
                                                                            // to the schedule page
            forwardPage(req, res, DESTINATION_SERVLET);
            return;
        }

        // This check must stay after the "Organization" test, or the root choice would be sent to
        // the search servlet instead of the schedule page. An empty category counts as no choice
        // and falls through to building the page.
        if (transferToCat != null && !transferToCat.equals("")) {

            forwardPage(req, res, COMMAND); // call search field servlet : specific category
            return;
        }

        /**
         * No people selected: go back to the people list.
         */

        boolean fromList = !collectSelectedPeople(req, session);

        // Either no people were chosen or the selection came back empty; the people list is shown
        // again.
        if (fromList) {
            forwardToPeopleList(req, res);
            return;
        }

        // Remember the target and the search settings for the following pages.
        if (target_dn != null) {
            session.setAttribute("target_dn", target_dn);
            session.setAttribute(DESTINATION_SERVLET, DESTINATION_SERVLET);
            session.setAttribute("command", COMMAND);
            session.setAttribute("orgSubTreeSearch", "true");
            req.setAttribute("orgSubTreeSearch", "true");
            req.setAttribute("target_dn", target_dn);
            req.setAttribute("destination_servlet", DESTINATION_SERVLET);
            req.setAttribute("command", COMMAND);
        }

        try {

            String content = createPersonSelectBUScreen(req, session);
            // Only a ServletException is handled here; IOException from rendering still propagates
            // to the container.
            toHtml(content, req, res);

        } catch (ServletException ex) {

            SystemLog.getInstance().logError(this, ex.getMessage(), ex);
            displayErrorMessage(req, ex.getMessage());
        }

    }

    /**
     * Shows the people list again from its first page.
     */
    private void forwardToPeopleList(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        String url = "/people_list?pageNo=1";
        // Uses include rather than forward, so the list is written into this response, always from
        // page 1.
        getServletContext().getRequestDispatcher(url).include(req, res);

    }

    /**
     * Forwards to a servlet path built from its name, e.g. "search" becomes "/search"; as a
     * forward, it needs the response not to be committed yet.
     */
    private void forwardPage(HttpServletRequest req, HttpServletResponse res, String pageName)
            throws ServletException, IOException {

        String url = new StringBuffer().append("/").append(pageName).toString();

        // A forward fails if the response has already been committed, so callers return right
        // after this call.
        getServletContext().getRequestDispatcher(url).forward(req, res);

    }

    /**
     * Method creates the personSelectBUScreen.
     * 
     * @param HttpServletRequest
     * @return String value which includes the screen
     */
    @SuppressWarnings("unchecked")
    private String createPersonSelectBUScreen(HttpServletRequest req, HttpSession session)
            throws ServletException {

        Locale locale = getLocale(req);

        SystemLog log = SystemLog.getInstance();

        AuthenticationObject authObj = null;

        Subject subject = (Subject) session.getAttribute("subject");

        try {
            // Any failure is rethrown as a ServletException carrying only the message; service
            // catches it and shows an error instead of the page.
            authObj = AuthenticationObjectExtractor.getAuthenticationObject(subject);
        } catch (Exception ape) {

            log.logError(this, new StringBuffer().append(
                    "[PersonSelectBUServlet.service fatal exception:").append(ape.getMessage())
                    .toString(), ape);
            throw new ServletException(ape.getMessage());
        }
        // Getting labels
        I18NMessage labels = new I18NMessage(locale, "Labels");

        // Getting messages
        I18NMessage messages = new I18NMessage(locale, "Messages");

        // Opening the xml string.
        StringBuffer xml = new StringBuffer("");
        Tag page = new Tag("page");
        xml.append(page.open()); // <page>
        // Opening the head
        Tag head = new Tag("head");
        xml.append(head.open()); // <head>
        // Opening the path information.
        String path = new StringBuffer().append("<![CDATA[").append(
                Path.getPath(labels, UIContext.getPathBase(req), labels
                .getMessage(PEOPLE_MANAGEMENT), labels.getMessage(TRANSFER_PERSON))).append(
                "]]>").toString();

        Tag pathInfoTag = new Tag("pathInfo");

        pathInfoTag.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
        xml.append(pathInfoTag.open()); // <pathInfo>
        Tag pathTag = new Tag("path", path);
        xml.append(pathTag.toString()); // <path>path</path>
        String selectBusunit = labels.getMessage(SELECT_BUSINESS_UNIT);
        Tag pathFinalTag = new Tag("finalPath", selectBusunit);
        xml.append(pathFinalTag.toString()); // <finalPath>Select
        // BusinessUnit</finalPath>
        xml.append(pathInfoTag.close()); // </pathInfo>
        xml.append(head.close()); // </head>
        Tag body = new Tag("body");
        body.addAttribute("action", "personselect_businessunit");
        xml.append(body.open()); // <body action="personselect_businessunit">
        // Add the cue.
        String cue = messages.getMessage(SELECT_BUSUNIT_CUE);
        Tag cueTag = new Tag("cue", cue);
        xml.append(cueTag.toString()); // <cue>...</cue>
        xml.append(HelpUtil.constructHelpIcon(getServletConfig().getServletContext(), req,
                "ORG_PEOPLE_TRANSFER_selectBusinessUnit"));
        // start form tag.
        Tag form = new Tag("form");
        form.addAttribute("name", FROM);
        form.addAttribute("submitButton", "false");
        xml.append(form.open()); // <form name="from" submitButton="false">
        // Append the command parameter to know where to transfer the person.
        Tag hiddenCommand = new Tag("input");
        hiddenCommand.addAttribute("type", "hidden");
        hiddenCommand.addAttribute("name", "command");
        hiddenCommand.addAttribute("value", COMMAND);
        xml.append(hiddenCommand.close()); // <input type="hidden" name="command"
        // value="search"/>
        // Add the destination parameter to know where to transfer the person.
        Tag hiddenDestination = new Tag("input");
        hiddenDestination.addAttribute("type", "hidden");
        hiddenDestination.addAttribute("name", "destination_servlet");
        hiddenDestination.addAttribute("value", DESTINATION_SERVLET);
        xml.append(hiddenDestination.close()); /*
                                                * <input type="hidden"
                                                * name="destination_servlet"
                                                * value="person_transfer_schedule" />
                                                */

        /*
         * Ask for a search of the organization subtree.
         */
        Tag orgSubTree = new Tag("input");
        orgSubTree.addAttribute("type", "hidden");
        orgSubTree.addAttribute("name", "orgSubTreeSearch");
        orgSubTree.addAttribute("value", "true");
        xml.append(orgSubTree.close());

        String searchBase = NavigationHelper.getSelectedOrganization(req);

        String ctx = UIContext.getUIContext(req);
        // Set the basedn for correct startpoint
        if (searchBase != null && ctx.equals("provisioning")) {
            session.setAttribute("orgDNforSearch", searchBase);
            session.setAttribute("buDNForSearch", "");
        } else {
            // Set to entire tree since search for all entries
            session.setAttribute("orgDNforSearch", " ");
        }

        // add drop down list.
        Tag formElement = new Tag("formElement");
        String label = labels.getMessage(SELECT_BUSUNIT);
        formElement.addAttribute("label", label);
        xml.append(formElement.open()); // <formElement label="...">
        // adding the select tag of drop down list.
        Tag select = new Tag("select");
        select.addAttribute("name", CATEGORY);
        xml.append(select.open()); // <select name="category">
        // Reads the same selection that collectSelectedPeople checked. Each element is cast to
        // String, so a non-String entry would throw ClassCastException here, outside the try
        // block.
        Object[] checkedDNS = MultiSelectUtility.getTotalSelection(req, "checkedPeople");
        Collection people = new Vector();
        if (checkedDNS != null && checkedDNS.length != 0) {
            // Work out selected users
            for (int i = 0; i < checkedDNS.length; i++) {
                people.add((String) checkedDNS[i]);
            }
        }

        String searchCtx = UIContext.getUIContext(req);

        boolean isRootOrgallowed = false;
        PersonManager personManager = null;
        // adding the options to the combo box.

        try {

            PersonManagerHome personManagerHome = (PersonManagerHome) EJBFactory.getHome(
                    "enroleejb.PersonManagerHome", PersonManagerHome.class);

            personManager = (PersonManager) personManagerHome.create();
            // Below method takes authObj of Admin and List of PersonDN's user want to transfer.

            isRootOrgallowed = ((PersonManagerBusinessMethods) personManager)
                    .isTransferAllowedToRootOrgOnly(authObj, people);

            // When the manager reports root-only transfer, the select offers just the root
            // organization, which service forwards straight to the schedule page.
            if (isRootOrgallowed) {// Only the root organization may be chosen
                Tag option1 = new Tag("option", labels.getMessage(ROOT_ORG));
                option1.addAttribute("value", "Organization");
                xml.append(option1.toString());

            } else {
                // All the container types are offered for selection.

                if (searchCtx.equals("search")) {

                    // Safe only because service returns early on an empty selection, so people
                    // holds at least one DN here. The first person's organization becomes the
                    // search base for all of them, replacing the orgDNforSearch value set above;
                    // this step must stay after that block or it would be overwritten.
                    DistinguishedName targetOrgDN = ((PersonManagerBusinessMethods) personManager)
                            .getPersonOrganizationDN(authObj, (String) people.iterator().next());
                    session.setAttribute("orgDNforSearch", targetOrgDN);

                }

                // Option values are posted back as the category parameter; "Organization" goes to
                // the schedule page, and every other value goes to the search command. The value
                // submitted can differ from the label key, as for the business partner option.
                Tag option2 = new Tag("option", labels.getMessage(ROOT_ORG));
                option2.addAttribute("value", "Organization");
                xml.append(option2.toString());

                Tag option3 = new Tag("option", labels.getMessage(OU));
                option3.addAttribute("value", "OrganizationUnit");
                xml.append(option3.toString());

                Tag option4 = new Tag("option", labels.getMessage(LOCATION));
                option4.addAttribute("value", "Location");
                xml.append(option4.toString());

                Tag option5 = new Tag("option", labels.getMessage(BPU));
                option5.addAttribute("value", "BusinessPartnerOrganization");
                xml.append(option5.toString());

                Tag option6 = new Tag("option", labels.getMessage(ADMIN_DOMAIN));
                option6.addAttribute("value", "SecurityDomain");
                xml.append(option6.toString());
            }
        } catch (Exception e) {

            // Any failure while creating the manager or querying it is logged and swallowed, so
            // the page still renders, with only the options appended before the failure, possibly
            // none.
            SystemLog.getInstance().logError(this, e.getMessage(), e);

        }

        xml.append(select.close()); // </select>
        xml.append(formElement.close()); // </formElement>
        // Start of list part of the screen.
        Tag list = new Tag("list");
        list.addAttribute("dataCols", "3");
        xml.append(list.open()); // <list dataCols="3">
        Tag listHeader = new Tag("listHeader");
        listHeader.addAttribute("noAbort", "true");
        xml.append(listHeader.open()); // <listHeader noAbort ="true">
        // Add the column headers.
        String nameLabel = labels.getMessage("name");
        Tag colHeader2 = new Tag("colHeader", nameLabel);
        xml.append(colHeader2.toString()); // <colHeader>Name</colHeader>
        xml.append(listHeader.close()); // </listHeader>
        // Start of fill in the list body.
        Tag listBody = new Tag("listBody");
        xml.append(listBody.open()); // <listBody>..

        // check that the user may transfer the selected people.
        String message = PersonAccessHelper.checkAuthorization(req, people, "transfer");
        // Only a non-null message is passed to the client; the list below shows whatever people
        // still holds after the check.
        if (message != null) { // error or ambiguity
            Input messageTag = new Input("hidden", "message", message);
            xml.append(messageTag); // show alert to the client.
            // service already returned on an empty selection, so an empty collection here comes
            // from the authorization check; a gotoprev flag is sent only then, while the message
            // alone is sent when some people remain.
            if (people.isEmpty()) {// no valid person left, no point
                // of proceeding forward.
                Input goToPrev = new Input("hidden", "gotoprev",
                        "Y");
                xml.append(goToPrev); // Ask to go to prev page.
            }
        }

        Iterator it = people.iterator();

        while (it.hasNext()) {
            String personDN = (String) it.next();
            String personNameStr = NameUtility.getName(req, personDN, "Person");
            // CDATA keeps markup characters in a person's name from breaking the generated XML.
            String personName = new StringBuffer().append("<![CDATA[").append(
                    personNameStr).append("]]>").toString();
            Tag row = new Tag("row");
            xml.append(row.open()); // <row>

            Tag data1 = new Tag("data");
            xml.append(data1.open()); // <data>
            Tag anchor = new Tag("a");
            xml.append(new StringBuffer().append(anchor.open()).append(personName).append(
                    anchor.close()).toString());

            xml.append(data1.close()); // </data>
            xml.append(row.close()); // </row>

        }
        xml.append(listBody.close()); // </listBody>

        xml.append(list.close()); // </list>

        // Create Continue button
        String continueButton = getButton(labels, CONTINUE_SUBMIT_LINK, "continueAlt",
                "buttoncontinue");

        xml.append(continueButton.toString()); // <button>

        // Create Back button
        String backButton = getButton(labels, CANCEL_URL, "backAlt", "buttonback");

        xml.append(backButton); // <button>
        // Create the cancel button
        String cancelButton = getButton(labels, CANCEL_URL, "cancelAlt",
                "buttoncancel");
        xml.append(cancelButton); // <button>

        xml.append(form.close()); // </form>
        xml.append(body.close()); // </body>
        xml.append(page.close()); // </page>

        return xml.toString();

    }

    /**
     * Checks whether any people have been selected.
     * 
     * @param HttpServletRequest
     * @param HttpSession
     * @return boolean true if people have been selected, otherwise false.
     * @throws ServletException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    private boolean collectSelectedPeople(HttpServletRequest req, HttpSession thisSession)
            throws ServletException, IOException {
        // get the checked people from request..
        Object[] checkedDNS = MultiSelectUtility.getTotalSelection(req, "checkedPeople");
        // Only the presence of a selection is checked; the entries themselves are not validated
        // here.
        if (checkedDNS == null || checkedDNS.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Generates Button for bottom of page.
     */
    private String getButton(I18NMessage labels, String url, String altKey, String image) {

        StringBuffer sb = new StringBuffer();
        Tag button = new Tag("button");
        // <button>
        sb.append(button.open());
        Tag urlTag = new Tag("url", url);

        // Create the url.
        sb.append(urlTag.toString()); // <url>...</url>
        Tag altTag = new Tag("alt", labels.getMessage(altKey));
        sb.append(altTag.toString());
        // Add image
        Tag imageTag = new Tag("image", image);
        sb.append(imageTag.toString());
        sb.append(button.close()); // </button>
        return sb.toString();
    }

}
