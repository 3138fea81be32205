/*
 * Event type passed to DataStoreObserver.update; it carries no data.
 */
package com.ibm.itim.dataservices.model;

public class DataStoreChangeEvent {
}
