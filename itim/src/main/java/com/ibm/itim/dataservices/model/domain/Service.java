package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObject;

/**
 * A service entity of the data model.
 */
public class Service extends DirectoryObject {
}
