package com.ibm.itim.dataservices.model.policy;

import java.io.Serializable;

/**
 * One entitlement of a provisioning policy.
 */
public class Entitlement implements Serializable {
}
