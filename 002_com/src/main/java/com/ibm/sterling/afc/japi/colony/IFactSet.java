package com.ibm.sterling.afc.japi.colony;

import java.util.Iterator;

/**
 * @param <T> Class type {@link IFact} or any of its subclass 
 */
public interface IFactSet<T extends IFact> extends Iterable<T> {
	/**
	 * Looks up the value of one fact by its name, without iterating the set.
	 */
	public String resolveFactValue(String name);
	
	@Override
	public Iterator<T> iterator();
}
