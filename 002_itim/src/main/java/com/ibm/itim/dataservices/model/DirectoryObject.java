package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * Base of the data model's entities, the entries of the directory.
 */
public abstract class DirectoryObject implements Serializable {
}
