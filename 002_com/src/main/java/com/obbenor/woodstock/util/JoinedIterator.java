package com.obbenor.woodstock.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that takes a collection of iterables as input and provides an iterator over all elements of those iterables.
 *
 * @param <T> the type of element that will be returned by the iterator
 */
class JoinedIterator<T> implements Iterator<T> {
	Iterator<? extends Iterable<? extends T>> mainIter;
	/**
	 * Null only until the first iterable is reached, so it stays null for an empty collection.
	 */
	Iterator<? extends T> selectedIter = null;

	/**
	 * Create iterator from input list.
	 *
	 * @param list list to iterate on
	 */
	JoinedIterator(Collection<? extends Iterable<? extends T>> list) {
		mainIter = list.iterator();
		fill();
	}

	/**
	 * Points current iteration to next iterator that has content.
	 */
	private void fill() {
		// Skips empty iterables. A null element in the collection throws NullPointerException.
		while ((selectedIter == null || !selectedIter.hasNext()) && mainIter.hasNext()) {
			selectedIter = mainIter.next().iterator();
		}
	}

	@Override
	public boolean hasNext() {
		fill();
		if (selectedIter == null)
			return false;
		return selectedIter.hasNext();
	}

	@Override
	public T next() {
		// Once every iterable is exhausted, the last inner iterator's own next() decides what is
		// thrown.
		fill();
		if (selectedIter == null)
			throw new NoSuchElementException();
		return selectedIter.next();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
