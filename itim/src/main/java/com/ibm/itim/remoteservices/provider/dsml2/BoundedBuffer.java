package com.ibm.itim.remoteservices.provider.dsml2;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * A buffer of fixed capacity: put() blocks while it is full, take() while it is empty.
 */
class BoundedBuffer extends ArrayBlockingQueue
{
    BoundedBuffer( int capacity )
    {
        super( capacity );
    }
}
