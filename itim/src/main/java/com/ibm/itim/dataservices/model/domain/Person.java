package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObject;

/**
 * A person entity of the data model.
 */
public class Person extends DirectoryObject {
}
