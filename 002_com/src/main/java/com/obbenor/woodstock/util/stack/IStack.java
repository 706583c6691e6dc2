package com.obbenor.woodstock.util.stack;

/**
 * A last-in, first-out stack.
 */
public interface IStack<T> {
	/**
	 * True when peek and pop would find nothing.
	 */
	public boolean empty();

	public T peek();

	public T push(T item);

	public T pop();
}
