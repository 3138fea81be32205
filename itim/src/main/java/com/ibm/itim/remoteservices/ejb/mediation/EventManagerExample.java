/*
 * Runs the EventManager end to end. It builds the home directly and creates the EJB object, then
 * authenticates a service. It then adds one account, looks it up, modifies it, looks it up again
 * and deletes it, printing each outcome. A second authenticate with a wrong password shows the
 * AuthenticationException, and remove() ends the session. The two print overloads show a
 * RequestStatus as successful or unsuccessful, and show a looked-up entry as its class name, DN
 * and attributes.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.util.Arrays;
import java.util.Collections;

import javax.naming.directory.DirContext;

/**
 * Example of the EventManager EJB on the directory the README starts: does the container's part
 * (creates the home and gets the EJB object), then authenticates as the service "HR directory"
 * of tenant itim and adds, looks up, modifies and deletes its account eruid=jdoe.
 */
public class EventManagerExample {

    public static void main(String[] args) throws Exception {
        // No naming lookup is done: the home is constructed here, and create() yields the EJB
        // object.
        EventManager manager = new EventManagerBean_tj04o5_HomeImpl().create();
        // Every later call passes this Service together with the RDN eruid=jdoe.
        Service service = manager.authenticate("itim", "HR directory", "secret".toCharArray(), "erServiceItem");
        System.out.println("Authenticated: " + service.getDistinguishedName());

        AttributeValues account = new AttributeValues();
        account.add(new AttributeValue("eruid", "jdoe"));
        account.add(new AttributeValue("description", "added"));
        // The collection gives the new entry's object classes, top and erAccountItem. The values
        // give eruid and description.
        print("Add", manager.processAddMessage(service, "eruid=jdoe", Arrays.asList("top", "erAccountItem"), account));
        print(manager.lookup(service, "eruid=jdoe"));

        AttributeChanges changes = new AttributeChanges();
        // REPLACE_ATTRIBUTE swaps the value of description, so the second lookup prints modified
        // where the first printed added.
        changes.add(new AttributeChangeOperation(DirContext.REPLACE_ATTRIBUTE, Collections.singletonList(new AttributeValue("description", "modified"))));
        print("Modify", manager.processModifyMessage(service, "eruid=jdoe", changes));
        print(manager.lookup(service, "eruid=jdoe"));

        print("Delete", manager.processDeleteMessage(service, "eruid=jdoe"));
        // Only AuthenticationException is caught here; any other exception leaves main, which
        // declares Exception.
        try {
            manager.authenticate("itim", "HR directory", "wrong".toCharArray(), "erServiceItem");
        } catch (AuthenticationException e) {
            System.out.println("Wrong password: " + e.getMessage());
        }
        manager.remove();
    }

    private static void print(String request, RequestStatus status) {
        // Any status other than SUCCESSFUL, UNSUCCESSFUL included, prints as unsuccessful.
        System.out.println(request + ": " + (status.getStatus() == RequestStatus.SUCCESSFUL ? "successful" : "unsuccessful"));
    }

    private static void print(DirectoryObject entry) {
        System.out.print("Lookup: " + entry.getClass().getSimpleName() + " " + entry.getDistinguishedName());
        // Prints each attribute as name=values on the same line as the DN.
        for (AttributeValueIterator i = entry.getAttributes().iterator(); i.hasNext();) {
            AttributeValue value = (AttributeValue) i.next();
            System.out.print(" " + value.getName() + "=" + value.getValues());
        }
        System.out.println();
    }
}
