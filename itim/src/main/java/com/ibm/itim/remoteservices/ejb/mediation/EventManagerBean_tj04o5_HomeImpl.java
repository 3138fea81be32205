/*
 * Serves as the home of the EventManager bean. It holds one MethodDescriptor per EventManager
 * method, each labelled with that method's signature. It also gives the base home a way to build
 * EventManagerBean_tj04o5_Impl instances. create() hands a new EventManagerBean_tj04o5_EOImpl to
 * the base class's allocate and returns the result as the EventManager callers use.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import weblogic.ejb20.internal.MethodDescriptor;
import weblogic.ejb20.internal.StatelessEJBHome;

/**
 * Home of the EventManager EJB: its method descriptors and create().
 */
public final class EventManagerBean_tj04o5_HomeImpl extends StatelessEJBHome {

    /**
     * Each field's label names the method and its parameter types, and the field name spells out
     * the same types. md_eo_remove covers remove(), which EventManagerExample calls last.
     */
    public final MethodDescriptor md_eo_authenticate_SSAcS = new MethodDescriptor("EventManager.authenticate(String, String, char[], String)");
    public final MethodDescriptor md_eo_getAttributeSchema_java_util_Collection = new MethodDescriptor("EventManager.getAttributeSchema(Collection)");
    public final MethodDescriptor md_eo_getClassSchema_java_util_Collection = new MethodDescriptor("EventManager.getClassSchema(Collection)");
    public final MethodDescriptor md_eo_processAddMessage_com_ibm_itim_dataservices_model_domain_ServiceSjava_util_Collectioncom_ibm_itim_common_AttributeValues = new MethodDescriptor("EventManager.processAddMessage(Service, String, Collection, AttributeValues)");
    public final MethodDescriptor md_eo_processModifyMessage_com_ibm_itim_dataservices_model_domain_ServiceScom_ibm_itim_common_AttributeChanges = new MethodDescriptor("EventManager.processModifyMessage(Service, String, AttributeChanges)");
    public final MethodDescriptor md_eo_processDeleteMessage_com_ibm_itim_dataservices_model_domain_ServiceS = new MethodDescriptor("EventManager.processDeleteMessage(Service, String)");
    public final MethodDescriptor md_eo_lookup_com_ibm_itim_dataservices_model_domain_ServiceS = new MethodDescriptor("EventManager.lookup(Service, String)");
    public final MethodDescriptor md_eo_processAsynchronousResponse_com_ibm_itim_remoteservices_provider_AsynchronousResponse = new MethodDescriptor("EventManager.processAsynchronousResponse(AsynchronousResponse)");
    public final MethodDescriptor md_eo_remove = new MethodDescriptor("EventManager.remove()");

    public EventManagerBean_tj04o5_HomeImpl() {
        // The constructor reference lets the base home make instances of the container subclass,
        // which adds the method-state accessors, rather than of plain EventManagerBean.
        super(EventManagerBean_tj04o5_Impl::new);
    }

    public EventManager create() {
        // Each call builds a new EJB object and returns whatever allocate answers for it.
        return allocate(new EventManagerBean_tj04o5_EOImpl());
    }
}
