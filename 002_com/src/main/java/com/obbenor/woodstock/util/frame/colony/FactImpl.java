package com.obbenor.woodstock.util.frame.colony;

/**
 * One fact of a {@link FactSetImpl}: its name and value, the state id it was pushed with, and the
 * colony and table type it was resolved to.
 */
class FactImpl implements Fact {

	private final String name;
	private final String value;
	private final int id;
	/**
	 * The resolved fields stay null until resolution sets them.
	 */
	private String resolvedColonyId = null;
	private Object resolvedColonyRef = null;
	private String resolvedTableType = null;

	FactImpl(String name, String value, int id) {
		this.name = name;
		this.value = value;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}

	public String getResolvedColonyId() {
		return resolvedColonyId;
	}

	public void setResolvedColonyId(String colonyId) {
		resolvedColonyId = colonyId;
	}

	public Object getResolvedColonyRef() {
		return resolvedColonyRef;
	}

	public void setResolvedColonyRef(Object colonyRef) {
		resolvedColonyRef = colonyRef;
	}

	public String getResolvedTableType() {
		return resolvedTableType;
	}

	public void setResolvedTableType(String tableType) {
		resolvedTableType = tableType;
	}

	public String toString() {
		// The id comes first, e.g. "3: ColonyId=C1".
		return id + ": " + name + "=" + value;
	}
}
