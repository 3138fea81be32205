package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelMetaData;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * Stateless session bean behind the EventManager EJB: a service reports the changes of its
 * entries, and the bean applies them to the directory named in enRoleLDAPConnection.properties.
 * A tenant's entries lie under ou=&lt;tenant id&gt; below the root DN of enRole.properties
 * (enrole.ldapserver.root). A service's entries (its accounts) lie directly under the service's
 * entry, each named by its RDN, for instance "eruid=jdoe". The status methods log a failure and
 * answer RequestStatus.UNSUCCESSFUL.
 */
public class EventManagerBean {

    private static final String NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.ENTRY_NOT_FOUND";

    /**
     * Finds the service's entry and checks the password it was given.
     *
     * @param tenantId the tenant whose subtree holds the service
     * @param serviceName the service's name, its erservicename value
     * @param password compared with the service entry's erpassword
     * @param serviceClass an object class of the service's entry, for instance erServiceItem
     * @return the service, with its DN and attributes
     * @exception ConfigurationException when the tenant, or a single service of that class and
     *            name in it, cannot be found
     * @exception AuthenticationException when the password is not the service's
     * @exception RemoteServicesException when the directory cannot be searched
     */
    public Service authenticate(String tenantId, String serviceName, char[] password, String serviceClass)
            throws RemoteServicesException, AuthenticationException, ConfigurationException {
        try {
            DirContext ctx = PropertiesManager.gInstance().openDirectory();
            try {
                String tenant = "ou=" + tenantId + "," + PropertiesManager.gInstance().getProperty("enrole", "enrole.ldapserver.root");
                NamingEnumeration found = ctx.search(new LdapName(tenant), "(&(objectclass={0})(erservicename={1}))",
                        new Object[] {serviceClass, serviceName}, new SearchControls(SearchControls.SUBTREE_SCOPE, 0, 0, null, false, false));
                if (!found.hasMore()) {
                    throw new ConfigurationException("No service " + serviceName + " of class " + serviceClass + " in " + tenant);
                }
                SearchResult entry = (SearchResult) found.next();
                if (found.hasMore()) {
                    throw new ConfigurationException("More than one service " + serviceName + " of class " + serviceClass + " in " + tenant);
                }
                Attribute stored = entry.getAttributes().get("erpassword");
                if (stored == null || !stored.contains(new String(password))) {
                    throw new AuthenticationException("Wrong password for service " + serviceName);
                }
                return (Service) fill(new Service(), entry.getNameInNamespace(), entry.getAttributes());
            } finally {
                ctx.close();
            }
        } catch (NameNotFoundException e) {
            throw new ConfigurationException("No tenant " + tenantId + ": " + e.getMessage());
        } catch (NamingException | IOException e) {
            throw new RemoteServicesException("The directory could not be searched: " + e, e);
        }
    }

    /**
     * @param attributeNames names of attribute types
     * @return the schema of each, in that order, as LDAPSchema gives it
     */
    public Collection getAttributeSchema(Collection attributeNames) throws RemoteServicesException {
        List schemas = new ArrayList();
        try {
            for (Iterator i = attributeNames.iterator(); i.hasNext();) {
                schemas.add(new LDAPSchema().getAttributeSchema((String) i.next()));
            }
        } catch (SchemaException e) {
            throw new RemoteServicesException(e.getMessage(), e);
        }
        return schemas;
    }

    /**
     * @param classNames names of object classes
     * @return the schema of each, in that order, as LDAPSchema gives it
     */
    public Collection getClassSchema(Collection classNames) throws RemoteServicesException {
        List schemas = new ArrayList();
        try {
            for (Iterator i = classNames.iterator(); i.hasNext();) {
                schemas.add(new LDAPSchema().getClassSchema((String) i.next()));
            }
        } catch (SchemaException e) {
            throw new RemoteServicesException(e.getMessage(), e);
        }
        return schemas;
    }

    /**
     * Adds an entry under the service's entry.
     *
     * @param rdn the new entry's RDN; its value must be among the attributes too
     * @param objectClasses the entry's object classes
     * @param attributes the entry's other attributes
     */
    public RequestStatus processAddMessage(Service service, String rdn, Collection objectClasses, AttributeValues attributes) {
        return process(service, rdn, ctx -> {
            Attributes entry = toAttributes(attributes);
            entry.put(toAttribute(new AttributeValue("objectclass", objectClasses)));
            ctx.createSubcontext(dn(service, rdn), entry).close();
        });
    }

    /**
     * Changes the entry the RDN names under the service's entry. Each change's action is 1 add,
     * 2 replace or 3 delete the values of its AttributeValue objects (an empty delete removes the
     * attribute).
     */
    public RequestStatus processModifyMessage(Service service, String rdn, AttributeChanges changes) {
        return process(service, rdn, ctx -> {
            List items = new ArrayList();
            for (AttributeChangeIterator i = changes.iterator(); i.hasNext();) {
                AttributeChangeOperation change = (AttributeChangeOperation) i.next();
                for (Iterator v = change.getChangeData().iterator(); v.hasNext();) {
                    // The actions are the values of DirContext's ADD, REPLACE and REMOVE_ATTRIBUTE.
                    items.add(new ModificationItem(change.getModificationAction(), toAttribute((AttributeValue) v.next())));
                }
            }
            ctx.modifyAttributes(dn(service, rdn), (ModificationItem[]) items.toArray(new ModificationItem[0]));
        });
    }

    /** Removes the entry the RDN names under the service's entry. */
    public RequestStatus processDeleteMessage(Service service, String rdn) {
        return process(service, rdn, ctx -> ctx.destroySubcontext(dn(service, rdn)));
    }

    /**
     * Reads the entry the RDN names under the service's entry.
     *
     * @return the entry, as the entity class the data model gives its object classes
     * @exception ObjectNotFoundException when there is no such entry, or no entity for its classes
     * @exception RemoteServicesException when the directory or the data model cannot be read
     */
    public DirectoryObject lookup(Service service, String rdn) throws RemoteServicesException, ObjectNotFoundException {
        try {
            DirContext ctx = PropertiesManager.gInstance().openDirectory();
            try {
                LdapName dn = dn(service, rdn);
                Attributes entry = ctx.getAttributes(dn);
                Class entity = ModelMetaData.getInstance().getEntity(Collections.list(entry.get("objectclass").getAll()));
                return fill((DirectoryObject) entity.getDeclaredConstructor().newInstance(), dn.toString(), entry);
            } finally {
                ctx.close();
            }
        } catch (NameNotFoundException e) {
            throw new ObjectNotFoundException(NOT_FOUND, e);
        } catch (NamingException | IOException | ModelIntegrityException | ReflectiveOperationException e) {
            throw new RemoteServicesException("The entry " + rdn + " could not be read: " + e, e);
        }
    }

    /**
     * Applies a completed request's result: its attribute values replace those of the request's
     * entry.
     */
    public void processAsynchronousResponse(AsynchronousResponse response) throws RemoteServicesException {
        try {
            DirContext ctx = PropertiesManager.gInstance().openDirectory();
            try {
                ctx.modifyAttributes(dn(response.getService(), response.getRdn()), DirContext.REPLACE_ATTRIBUTE, toAttributes(response.getResult()));
            } finally {
                ctx.close();
            }
        } catch (NamingException | IOException e) {
            throw new RemoteServicesException("The result for " + response.getRdn() + " could not be applied: " + e, e);
        }
    }

    private interface DirectoryChange {
        void apply(DirContext ctx) throws NamingException;
    }

    private RequestStatus process(Service service, String rdn, DirectoryChange change) {
        try {
            DirContext ctx = PropertiesManager.gInstance().openDirectory();
            try {
                change.apply(ctx);
            } finally {
                ctx.close();
            }
            return new RequestStatus(RequestStatus.SUCCESSFUL);
        } catch (NamingException | IOException e) {
            SystemLog.getInstance().logError(this, "The request for " + rdn + " under " + service.getDistinguishedName() + " failed", e);
            return new RequestStatus(RequestStatus.UNSUCCESSFUL);
        }
    }

    private static LdapName dn(Service service, String rdn) throws NamingException {
        return (LdapName) new LdapName(service.getDistinguishedName()).add(rdn);
    }

    private static DirectoryObject fill(DirectoryObject object, String dn, Attributes entry) throws NamingException {
        object.setDistinguishedName(dn);
        for (NamingEnumeration all = entry.getAll(); all.hasMore();) {
            Attribute attribute = (Attribute) all.next();
            object.getAttributes().add(new AttributeValue(attribute.getID(), Collections.list(attribute.getAll())));
        }
        return object;
    }

    private static Attributes toAttributes(AttributeValues values) {
        Attributes attributes = new BasicAttributes(true);
        for (AttributeValueIterator i = values.iterator(); i.hasNext();) {
            attributes.put(toAttribute((AttributeValue) i.next()));
        }
        return attributes;
    }

    private static Attribute toAttribute(AttributeValue value) {
        Attribute attribute = new BasicAttribute(value.getName());
        for (Iterator i = value.getValues().iterator(); i.hasNext();) {
            attribute.add(i.next());
        }
        return attribute;
    }
}
