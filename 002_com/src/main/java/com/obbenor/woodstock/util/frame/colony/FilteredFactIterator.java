/*
 * Walks the facts of a fact stack and returns those whose name is one of the given names. Once the
 * local facts run out, it switches once to the matching facts of the parent fact set.
 */
package com.obbenor.woodstock.util.frame.colony;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The facts of the given names, newest first: the local facts down to a breaking partition, then
 * those of the parent fact set.
 */
class FilteredFactIterator implements Iterator<Fact> {

	private final String[] names;
	private final FactSet parent;
	private Iterator<? extends Fact> current;
	private boolean inParent = false;
	private Fact nextFact = null;

	FilteredFactIterator(FactStack<? extends Fact> factList, FactSet parent, String... names) {
		this.names = names;
		this.parent = parent;
		this.current = factList.iterator(true);
	}

	/**
	 * Null entries in names are skipped, so an empty or all-null names array matches no fact.
	 */
	private boolean matches(Fact f) {
		for (String n : names) {
			if (n != null && n.equals(f.getName())) {
				return true;
			}
		}
		return false;
	}

	public boolean hasNext() {
		// Each pass pulls one fact. When the local iterator is exhausted, the inParent flag lets
		// the parent's result replace it only once, and that result is filtered through matches as
		// well.
		while (nextFact == null) {
			if (current.hasNext()) {
				Fact f = current.next();
				if (matches(f)) {
					nextFact = f;
				}
			} else if (!inParent && parent != null) {
				inParent = true;
				current = parent.getFactValue(names).iterator();
			} else {
				return false;
			}
		}
		return true;
	}

	public Fact next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Clearing nextFact makes the next hasNext search further, so calling hasNext repeatedly
		// never skips a fact.
		Fact f = nextFact;
		nextFact = null;
		return f;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
