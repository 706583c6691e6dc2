package com.obbenor.tools.logutil;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Merges the queues by the natural order of their items: it keeps the head of every queue that
 * has not ended in a heap and hands out the smallest, then refills from that queue. Items that
 * compare equal come out in the order the queues were made. An item that compares equal to the
 * poison item ends its queue.
 */
public class HeapQueueSelector<T extends Comparable<? super T>> implements QueueSelector<T> {

	private final T poison;
	private final int capacity;
	private final List<BlockingQueue<T>> queues = new ArrayList<BlockingQueue<T>>();
	/**
	 * The heap is built on the first take, so every queue must be made before then.
	 */
	private PriorityQueue<Head<T>> heap = null;

	private static class Head<T extends Comparable<? super T>> implements Comparable<Head<T>> {
		final T item;
		final int queue;

		Head(T item, int queue) {
			this.item = item;
			this.queue = queue;
		}

		public int compareTo(Head<T> o) {
			int c = item.compareTo(o.item);
			// Ties go to the lower queue index, which keeps equal items in queue-creation order.
			return c != 0 ? c : Integer.compare(queue, o.queue);
		}
	}

	/**
	 * @param poison the item a producer puts last into its queue
	 * @param capacity how many items each queue holds before its producer waits
	 */
	public HeapQueueSelector(T poison, int capacity) {
		this.poison = poison;
		this.capacity = capacity;
	}

	public synchronized BlockingQueue<T> newQueue() {
		BlockingQueue<T> q = new ArrayBlockingQueue<T>(capacity);
		queues.add(q);
		return q;
	}

	public T getPoison() {
		return poison;
	}

	public synchronized T take() throws InterruptedException {
		if (heap == null) {
			heap = new PriorityQueue<Head<T>>();
			// The first item waits for a head from every queue.
			for (int i = 0; i < queues.size(); i++) {
				refill(i);
			}
		}
		Head<T> head = heap.poll();
		if (head == null) {
			// Every queue has ended. Later calls keep returning the poison.
			return poison;
		}
		// Only the queue just taken from is refilled; the other heads stay in the heap.
		refill(head.queue);
		return head.item;
	}

	private void refill(int i) throws InterruptedException {
		T item = queues.get(i).take();
		// This uses compareTo, not equals, so any item ordered equal to the poison ends its queue.
		if (item.compareTo(poison) != 0) {
			heap.add(new Head<T>(item, i));
		}
	}
}
