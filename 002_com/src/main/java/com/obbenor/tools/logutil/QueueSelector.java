package com.obbenor.tools.logutil;

import java.util.concurrent.BlockingQueue;

/**
 * Hands out one queue per producer and takes their items back as one stream. A producer ends
 * its queue by putting the selector's poison item into it.
 */
public interface QueueSelector<T> {

	/**
	 * One queue per producer. The producer ends it with the getPoison item.
	 */
	BlockingQueue<T> newQueue();

	/**
	 * The next item of the merged stream, waiting for the producers as needed; the poison item
	 * once every queue has ended.
	 */
	T take() throws InterruptedException;

	/**
	 * take returns this same object once all queues have ended, and LogProducer compares it by
	 * identity.
	 */
	T getPoison();
}
