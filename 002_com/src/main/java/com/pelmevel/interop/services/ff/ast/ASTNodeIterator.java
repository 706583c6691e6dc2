package com.pelmevel.interop.services.ff.ast;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the children of an AST node.
 */
public interface ASTNodeIterator extends Iterator {

	/** The children of a node held in a list. */
	public static class ChildListIterator implements ASTNodeIterator {
		private final Iterator _it;

		/**
		 * Iterates the given list itself, so remove() goes through to that list's own iterator.
		 */
		public ChildListIterator(List children) {
			_it = children.iterator();
		}

		public boolean hasNext() {
			return _it.hasNext();
		}

		public Object next() {
			return _it.next();
		}

		/**
		 * Removes the child from the list passed in, where that list allows removal.
		 */
		public void remove() {
			_it.remove();
		}
	}

	/** The children of a node that has none. */
	public static class NullASTNodeIterator extends ChildListIterator {
		public NullASTNodeIterator() {
			// Uses the shared empty list, so hasNext is always false.
			super(Collections.EMPTY_LIST);
		}
	}
}
