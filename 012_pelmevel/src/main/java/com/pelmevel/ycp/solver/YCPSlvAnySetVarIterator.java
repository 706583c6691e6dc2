package com.pelmevel.ycp.solver;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This iterator is used to process an any-set variable in one loop. 
 * There are 4 types of iterations possible :
 *  possible  - returns all the possible/required values - returns all elements except eliminated 
 *  remPoss - returns all the possible elements - a required element can not be present in this list. 
 *  required - returns the required/selected elements.
 *  eliminated - returns all the eliminated elements.
 **/

public class YCPSlvAnySetVarIterator implements Iterator {

	/**
	 * Filtering view over a choice iterator; membership is checked against the variable's state
	 * when each element is reached, not when the iterator is built.
	 */
	public YCPSlvAnySetVarIterator(Iterator itr,int type,YCPSlvAnySetVar anysetVar) {
		collectionItr = itr;
		filterType = type;
		anySetVar = anysetVar;
	}

	public final static int YCPSLV_ANYSET_ITR_FILTER_TYPE_POSSIBLE = 1;
	public final static int YCPSLV_ANYSET_ITR_FILTER_TYPE_REM_POSS = 2;
	public final static int YCPSLV_ANYSET_ITR_FILTER_TYPE_REQUIRED = 3;
	public final static int YCPSLV_ANYSET_ITR_FILTER_TYPE_ELIMINATED = 4;
	
	int filterType = YCPSLV_ANYSET_ITR_FILTER_TYPE_POSSIBLE; 
	
	/*
	 * Key store. If not null, we will return this object directly through next().
	 */	
	Object readAheadObject = null;

	Iterator collectionItr;
	YCPSlvAnySetVar anySetVar = null;
	
	public boolean hasNext() {
		if (readAheadObject != null) {
			return true;
		} 
		// The element found is kept in readAheadObject, so a later next() returns it without
		// advancing again.
		while (collectionItr.hasNext()) {
			readAheadObject = this.collectionItr.next();
			if (matchesFilter((YCPSlvKeyObject) readAheadObject)) {
				return true;
			}
			readAheadObject = null;
		}
		return false;
	}

	private boolean matchesFilter(YCPSlvKeyObject choice) {
		if (filterType == YCPSLV_ANYSET_ITR_FILTER_TYPE_POSSIBLE
				&& anySetVar.isKeyPossible(choice.getObjectKey())) {
			return true;
		} else if (filterType == YCPSLV_ANYSET_ITR_FILTER_TYPE_REM_POSS
				&& anySetVar.isKeyRemainingPossible(choice.getObjectKey())) {
			return true;
		} else if (filterType == YCPSLV_ANYSET_ITR_FILTER_TYPE_REQUIRED
				&& anySetVar.isKeyRequired(choice.getObjectKey())) {
			return true;
		} else if (filterType == YCPSLV_ANYSET_ITR_FILTER_TYPE_ELIMINATED
				&& anySetVar.isKeyEliminated(choice.getObjectKey())) {
			return true;
		} else {
			return false;
		}

	}
	public Object next() {
		if (readAheadObject != null) {
			Object next = readAheadObject;
			readAheadObject = null;
			return next;
		}

		while (this.collectionItr.hasNext()) {
			readAheadObject = this.collectionItr.next();
			if (matchesFilter((YCPSlvKeyObject) readAheadObject )) {
				Object returnedObject = readAheadObject;
				readAheadObject = null;
				return returnedObject;
			}

			readAheadObject = null;
		}
		// No remaining element matches the filter.
		throw new NoSuchElementException();

	}
	/**
	 * Removal is unsupported, because the underlying maps are owned by the variable.
	 */
	public void remove() {
	  throw new UnsupportedOperationException();
	}
}
