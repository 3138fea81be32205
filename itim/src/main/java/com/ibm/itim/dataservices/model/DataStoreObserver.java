package com.ibm.itim.dataservices.model;

/**
 * Implemented by anything that wants DataStoreChangeEvent notifications.
 */
public interface DataStoreObserver {
	/**
	 *	Receiver gets an update event.
	 * @param 	dataStoreChangeEvent 	an event object.
	 */
	 void update(DataStoreChangeEvent dataStoreChangeEvent);
}
