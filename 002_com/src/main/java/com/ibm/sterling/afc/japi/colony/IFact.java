/*
 * Contract for a fact that exposes a name and a value, both as strings.
 */
package com.ibm.sterling.afc.japi.colony;

/**
 * @see IFactSet
 */
public interface IFact {
	public String getName();
	public String getValue();
}
