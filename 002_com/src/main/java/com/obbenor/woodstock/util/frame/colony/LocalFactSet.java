/*
 * Presents a fact set over a copyable iterator, with an optional first fact placed in front of it.
 * Each lookup and each iteration works on a copy of ITERATOR, so the source cursor is never moved
 * and the set can be read many times.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.CopyableIterator;
import com.obbenor.woodstock.util.PLTIteratorUtil;

import java.util.Iterator;

public class LocalFactSet<T extends IFact> implements IFactSet<T> {

	public final CopyableIterator<T> ITERATOR;
	LocalFactSet(CopyableIterator<T> iter) {
		ITERATOR = iter;
	}
	
	public String resolveFactValue(String factName) {
		// The first value is checked before the iterated facts, so it shadows any fact of the same
		// name.
		if(firstVal != null && factName.equals(firstVal.getName())) {
			return firstVal.getValue();
		}
		CopyableIterator<T> i = ITERATOR.copy();
		while(i.hasNext()) {
			IFact fact = i.next();
			if(factName.equals(fact.getName())) {
				return fact.getValue();
			}
		}
		return null;
	}

	public Iterator<T> iterator() {
		if(firstVal != null) {
			CopyableIterator<T> i = PLTIteratorUtil.singletonIterator(firstVal);
			return PLTIteratorUtil.linkIterators(i, ITERATOR.copy());
		}
		return ITERATOR.copy();
	}

	private T firstVal = null;
	public void setFirstValue(T f) {
		firstVal = f;
	}
	
}
