/*
 * Keeps an ordered stack of name/value facts, optionally backed by a parent fact set, with
 * partition markers that bound groups of facts. Facts and markers are pushed with a rising state
 * id, and popPartition unwinds the stack down to a given marker. Lookups walk the stack newest
 * first, so a fact added later shadows an earlier one with the same name. The own facts are read
 * first and then the parent's, and iteration of the own part stops at the nearest break partition
 * marker.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFact;
import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.CopyableIterator;
import com.obbenor.woodstock.util.PLTIteratorUtil;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class FactSetImpl implements FactSet, IFactSet<Fact> {
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(FactSetImpl.class);
	
	public static final String PARTITION = "PARTITION";
	public static final String BREAK_PARTITION = "BREAK_PARTITION";
	
	/**
	 * Shared fact set with no facts, whose lookups always give null; the single-schema resolver
	 * returns it as its fact set.
	 */
	public static IFactSet<IFact> EMPTY_FACTSET = new IFactSet<IFact>() {
		
		public String resolveFactValue(String factName) {
			return null;
		}
		
		public Iterator<IFact> iterator() {
			List<IFact> lst = Collections.emptyList();
			return lst.iterator();
		}
		
	};
	
	public FactSetImpl() {}
	public FactSetImpl(FactSet parentFactSet) {
		this.parentFactSet = parentFactSet;
	}
	
	private final FactStack<FactImpl> factList = new FactStack<FactImpl>();
	/**
	 * Counts every push and is never lowered by pops, so ids keep rising: add a (1), push
	 * partition (2), pop it, add b (3), and getStateId gives 3.
	 */
	private int maxStateId = 0;
	private FactSet parentFactSet = null;
	
	void setParent(FactSet set) {
		parentFactSet = set;
	}

	public void addFact(String name, String value) {
		factList.push(new FactImpl(name, value, ++maxStateId));
	}

	/**
	 * Each call to iterator() builds a new FilteredFactIterator over the live stack, so facts
	 * added after this Iterable was made are seen too.
	 */
	public Iterable<Fact> getFactValue(final String ... name) {
		return new Iterable<Fact>() {
			public Iterator<Fact> iterator() {
				return new FilteredFactIterator(factList, parentFactSet, name);
			}
		};
	}
	
	public void pushPartition(String key) {
		factList.push(new FactImpl(PARTITION, key, ++maxStateId));
	}
	public void pushPartition(String key, boolean isBreakingPartition) {
		if(isBreakingPartition)
			factList.push(new FactImpl(BREAK_PARTITION, key, ++maxStateId));
		else
			pushPartition(key);
	}
	
	/**
	 * Pops entries one by one until the marker whose value equals key is removed, discarding every
	 * fact pushed after it.
	 */
	public void popPartition(String key) {
		boolean found = false;
		if (! factList.isEmpty()) do {
			Fact f = factList.pop();
			if ((PARTITION == f.getName() || BREAK_PARTITION == f.getName()) && key.equals(f.getValue())) {
				found = true;
				break;
			}
		} while (! found && ! factList.isEmpty());
		
		// When no marker matches, the loop has already emptied the whole stack before this
		// exception is thrown.
		if(!found) {
			IllegalArgumentException ex = new IllegalArgumentException("Partition " + key + " not found");
			cat.error(ex);
            throw ex;
		}
	}

	public String toString() {
		StringBuilder buff = new StringBuilder();
		buff.append("FACTSET {\n");
		
		for(Iterator iter = factList.iterator(); iter.hasNext(); ) {
			FactImpl f = (FactImpl) iter.next();
			if(PARTITION == f.getName()) {
				buff.append("  ").append(f).append("\n");
			} else if(BREAK_PARTITION == f.getName()) {
				buff.append("  ").append(f).append(" --- BREAK\n");
			} else
				buff.append("    ").append(f).append("\n");
		}
		
		buff.append("}");
		return buff.toString();
	}

	public int getStateId() {
        if(factList.isEmpty()) return 0;
		return factList.peek().getId();
	}

	/**
	 * Pushes the other set's entries oldest first, so they keep their order and their own ids on
	 * top of this stack; maxStateId is not changed.
	 */
	public void copyFrom(FactSetImpl oth) {
		factList.addAll(oth.factList);
	}
	
	@SuppressWarnings("unchecked")
	public CopyableIterator<Fact> iterator() {
		if(parentFactSet == null)
			return cast(factList.iterator(true));
		
		return PLTIteratorUtil.linkIterators(factList.iterator(true), parentFactSet.iterator());
	}
	@SuppressWarnings("unchecked")
	private final CopyableIterator<Fact> cast(CopyableIterator<FactImpl> obj) {
		return (CopyableIterator) obj;
	}
	
	/**
	 * Gives the value of the first fact that getFactValue yields for factName, or null when none
	 * matches.
	 */
	public String resolveFactValue(String factName) {
		java.util.Iterator<Fact> i = getFactValue(factName).iterator();
		return i.hasNext() ? i.next().getValue() : null;
	}

}
