/*
 * A collection of name-value facts with named partitions, lookup by name and a state ID; its
 * copyable iterator lets each decider walk the facts from the start.
 */
package com.obbenor.woodstock.util.frame.colony;

import com.ibm.sterling.afc.japi.colony.IFactSet;
import com.obbenor.woodstock.util.CopyableIterator;

public interface FactSet extends FactAppender, Iterable<Fact>, IFactSet<Fact> {
	@Override
	void addFact(String name, String value);

	public void pushPartition(String partitionName, boolean replace);

	public void pushPartition(String string);

	public void popPartition(String partitionName);

	public Iterable<Fact> getFactValue(String... name);

	@Override
	CopyableIterator<Fact> iterator();

	public int getStateId();

}
