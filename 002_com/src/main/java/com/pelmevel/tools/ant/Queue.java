package com.pelmevel.tools.ant;

import java.util.Enumeration;
import java.util.LinkedList;

/**
 * First-in first-out queue with the members the api task's order-free document compare uses
 * (it was written against the JDK's internal sun.misc.Queue, which later JDKs dropped):
 * dequeue waits while the queue is empty.
 */
public class Queue {

	private final LinkedList<Object> items = new LinkedList<Object>();

	public synchronized void enqueue(Object obj) {
		items.addLast(obj);
		// Each enqueue adds one item, so waking one waiting dequeue is enough.
		notify();
	}

	public synchronized Object dequeue() throws InterruptedException {
		// A loop rather than an if: a woken thread checks again that an item is still there.
		while (items.isEmpty()) {
			wait();
		}
		return items.removeFirst();
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * The queued elements as they stand now, newest first (the order sun.misc.Queue gave).
	 */
	public synchronized Enumeration<Object> elements() {
		// A snapshot: later enqueues and dequeues do not change the enumeration.
		LinkedList<Object> copy = new LinkedList<Object>(items);
		java.util.Collections.reverse(copy);
		return java.util.Collections.enumeration(copy);
	}
}
