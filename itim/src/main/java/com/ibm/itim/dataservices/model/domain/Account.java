package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DirectoryObject;

/**
 * A account entity of the data model.
 */
public class Account extends DirectoryObject {
}
