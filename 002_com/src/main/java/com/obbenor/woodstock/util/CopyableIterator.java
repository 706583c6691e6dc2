package com.obbenor.woodstock.util;

import java.util.Iterator;

/**
 * Similar to {@link Iterator}, but also allows copying.
 *
 * @param <T> the type of element returned by the iterator
 */
public interface CopyableIterator<T> extends Iterator<T>, Cloneable {
	/**
	 * Returns a copy of this iterator that can itself be copied again.
	 */
	CopyableIterator<T> copy();
}
