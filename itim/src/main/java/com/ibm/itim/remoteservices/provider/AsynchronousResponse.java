package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.Service;

import java.io.Serializable;

/**
 * The result of a request a service completed after answering it: the request's entry, named by
 * its RDN under the service's entry, and the attribute values the service reports for it.
 */
public class AsynchronousResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Service service;
    private final String rdn;
    private final AttributeValues result;

    public AsynchronousResponse(Service service, String rdn, AttributeValues result) {
        this.service = service;
        this.rdn = rdn;
        this.result = result;
    }

    public Service getService() {
        return service;
    }

    public String getRdn() {
        return rdn;
    }

    public AttributeValues getResult() {
        return result;
    }
}
