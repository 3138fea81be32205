/*
 * Declares the remote calls of a service. The Service that authenticate returns carries the DN
 * that the add, modify, delete and lookup calls need, since they place entries under that entry by
 * RDN. The schema calls return one result per given name, and processAsynchronousResponse applies
 * the result of a finished request.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the EventManager EJB, through which a service reports the changes of its
 * entries to the directory. EventManagerBean says what each argument means.
 */
public interface EventManager extends EJBObject {

    Service authenticate(String tenantId, String serviceName, char[] password, String serviceClass) throws RemoteException, RemoteServicesException, AuthenticationException, ConfigurationException;

    Collection getAttributeSchema(Collection attributeNames) throws RemoteServicesException, RemoteException;

    Collection getClassSchema(Collection classNames) throws RemoteServicesException, RemoteException;

    /**
     * The three process calls report directory failures through the returned status; apart from
     * RemoteException they throw no checked exception.
     */
    RequestStatus processAddMessage(Service service, String rdn, Collection objectClasses, AttributeValues attributes) throws RemoteException;

    RequestStatus processModifyMessage(Service service, String rdn, AttributeChanges changes) throws RemoteException;

    RequestStatus processDeleteMessage(Service service, String rdn) throws RemoteException;

    /**
     * Unlike the process calls, lookup throws ObjectNotFoundException when the entry is missing.
     */
    DirectoryObject lookup(Service service, String rdn) throws RemoteServicesException, ObjectNotFoundException, RemoteException;

    void processAsynchronousResponse(AsynchronousResponse response) throws RemoteServicesException, RemoteException;
}
