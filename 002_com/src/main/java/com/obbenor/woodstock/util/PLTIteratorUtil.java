/*
 * Builds copyable iterators that can be chained, copied mid-walk and used as one- or zero-element
 * sources. A linked iterator drains its first source and then its second, and copy() builds a new
 * iterator from copies of the sources still needed.
 */
package com.obbenor.woodstock.util;

import java.util.Collection;
import java.util.Iterator;

public class PLTIteratorUtil {
	private static class LinkedIterator<T> implements CopyableIterator<T> {
		private final CopyableIterator<? extends T> first;
		private final CopyableIterator<? extends T> second;
		/**
		 * Flips to false once hasNext finds the first source empty, after which only the second is
		 * consulted.
		 */
		private boolean isFirst = true;

		public LinkedIterator(CopyableIterator<? extends T> first,
				CopyableIterator<? extends T> second) {
			this.first = first;
			this.second = second;
		}

		/**
		 * Once the first source is used up, a copy need only be a copy of the second.
		 */
		public CopyableIterator<T> copy() {
			if (isFirst && first.hasNext())
				return new LinkedIterator<T>(first.copy(), second.copy());
			else
				return (CopyableIterator<T>) second.copy();
		}

		public boolean hasNext() {
			if (!isFirst)
				return second.hasNext();
			boolean ret = first.hasNext();
			if (!ret) {
				isFirst = false;
				return second.hasNext();
			} else
				return ret;
		}

		/**
		 * Checks the first source directly, so next works even when hasNext was not called first.
		 */
		public T next() {
			if (isFirst && first.hasNext())
				return first.next();
			else
				return second.next();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	public static <T> CopyableIterator<T> linkIterators(
			CopyableIterator<? extends T> a, CopyableIterator<? extends T> b) {
		return new LinkedIterator<T>(a, b);
	}

	public static <T> Iterator<T> linkCollections(
			Collection<? extends Iterable<? extends T>> listOfCollections) {
		return new JoinedIterator<T>(listOfCollections);
	}

	/**
	 * Shared empty iterator with no state; copy returns the same instance.
	 */
	@SuppressWarnings("rawtypes")
	private static final CopyableIterator EMPTY_ITERATOR = new CopyableIterator<Object>() {
		public boolean hasNext() {
			return false;
		}

		public Object next() {
			throw new IllegalStateException();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public CopyableIterator<Object> copy() {
			return this;
		}
	};

	public static <T> CopyableIterator<T> singletonIterator(final T obj) {
		return new CopyableIterator<T>() {
			private boolean hasNext = true;

			public boolean hasNext() {
				return hasNext;
			}

			public T next() {
				if (!hasNext)
					throw new IllegalStateException();
				hasNext = false;
				return obj;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}

			// A copy taken before next yields the object again; after it, the shared empty
			// iterator is returned.
			@SuppressWarnings("unchecked")
			public CopyableIterator<T> copy() {
				if (hasNext)
					return singletonIterator(obj);
				else
					return EMPTY_ITERATOR;
			}
		};
	}
}
