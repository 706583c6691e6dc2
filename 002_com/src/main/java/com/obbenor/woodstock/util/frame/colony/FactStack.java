/*
 * Implements a stack of facts as a chain of entries, each linking to the one pushed before it.
 * Iterators start at the head and follow those links, so they read newest first and can share
 * entries with other iterators. Popping clears the popped entry's fact, which lets an iterator
 * still parked on that entry throw instead of returning stale data. addAll copies another stack's
 * entries while keeping their order.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.obbenor.woodstock.util.CopyableIterator;

import java.util.ConcurrentModificationException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A lightweight, unsynchronized stack of facts backed by a singly linked list.
 */
class FactStack<T extends Fact> implements Iterable<T> {
	
	private static class Entry<T> {
		T fact ;
		Entry(T fact) {
			this.fact = fact;
		}
		Entry<T> previous = null;
	}
	
	/**
	 * Holds only the next entry to return, so copy() can fork an independent cursor from the
	 * current position.
	 */
	private static class FactIterator<T extends Fact> implements CopyableIterator<T> {
		
		private final boolean stopOnBreak;
		private Entry<T> nextEntry;
		
		FactIterator(Entry<T> startEntry, boolean stopOnBreak) {
			nextEntry = startEntry;
			this.stopOnBreak = stopOnBreak;
		}

		/**
		 * With stopOnBreak set, iteration ends before an entry named "BREAK_PARTITION"; an entry
		 * cleared by pop still counts as available, so the following next() throws
		 * ConcurrentModificationException.
		 */
		public boolean hasNext() {
			return (nextEntry != null) &&
			(! stopOnBreak || 
					nextEntry.fact == null ||
					"BREAK_PARTITION" != nextEntry.fact.getName());
		}

		public T next() {
			if(nextEntry == null)
				throw new NoSuchElementException();
			T ret = nextEntry.fact;
			if(ret == null)
				throw new ConcurrentModificationException();
			nextEntry = nextEntry.previous;
			return ret;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		public CopyableIterator<T> copy() {
			return new FactIterator(nextEntry, stopOnBreak);
		}
	}
	
	private Entry<T> head = null;
	
	public void push(T fact) {
		Entry<T> e = new Entry(fact);
		e.previous = head;
		head = e;
	}
	
	public T pop() {
		if(head == null)
			throw new java.util.EmptyStackException();
		
		T ret = head.fact;
		head.fact = null;	// Lets live iterators detect the removal
		head = head.previous;
		return ret;
	}
	
	public T peek() {
		if(head == null)
			return null;
		return head.fact;
	}
	
	public CopyableIterator<T> iterator(boolean stopOnBreak) {
		return new FactIterator(head, stopOnBreak);
	}

	public Iterator<T> iterator() {
		return new FactIterator(head, false);
	}

	public boolean isEmpty() {
		return head == null;
	}

	/**
	 * Recursion reaches the oldest entry first and pushes on the way back, so the copied facts
	 * keep their order; the depth equals the other stack's size.
	 */
	public void addAll(FactStack<T> factList) {
		if(factList.head != null) 
			addAll(factList.head);
	}
	private void addAll(Entry<T> othEntry) {
		if(othEntry.previous != null)
			addAll(othEntry.previous);
		push(othEntry.fact);
	}
}
