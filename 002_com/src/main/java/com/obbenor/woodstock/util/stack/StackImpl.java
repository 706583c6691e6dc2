package com.obbenor.woodstock.util.stack;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EmptyStackException;

/**
 * An unsynchronized {@link IStack} (one per context, used by one thread at a time).
 */
public class StackImpl<T> implements IStack<T> {

	private final Deque<T> items = new ArrayDeque<T>();

	public boolean empty() {
		return items.isEmpty();
	}

	public T peek() {
		// ArrayDeque.peek returns null when empty; this check throws EmptyStackException instead,
		// as java.util.Stack does.
		if (items.isEmpty()) {
			throw new EmptyStackException();
		}
		return items.peek();
	}

	public T push(T item) {
		// ArrayDeque refuses null, so pushing null throws NullPointerException.
		items.push(item);
		return item;
	}

	public T pop() {
		if (items.isEmpty()) {
			throw new EmptyStackException();
		}
		return items.pop();
	}
}
