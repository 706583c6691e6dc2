/*
 * Named table type that carries a sharing mode and a flag for whether its key identifies a colony.
 */
package com.pelmevel.tools.entityguru.generator;

public class TableType implements Comparable<TableType> {
	private final String name;
	private final SharingType sharing;
	private boolean keyIdentifiesColony;

	public static enum SharingType {
		FORCE,
		DEFAULT,
		NONE
	}

	public TableType(String name, SharingType sharing, boolean keyIdentifiesColony) {
		this.name = name;
		this.sharing = sharing;
		this.keyIdentifiesColony = keyIdentifiesColony;
	}

	public String getName() {
		return name;
	}

	public SharingType getSharingType() {
		return sharing;
	}

	public boolean isKeyColonyIdentifier() {
		return keyIdentifiesColony;
	}

	/**
	 * Equality, hash and ordering use only the name. Types that differ only in sharing or in the
	 * flag count as equal and collapse in sets and map keys.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if ( o != null  &&  o instanceof TableType ) {
			return name.equals(((TableType)o).name);
		}
		return false;
	}

	@Override
	public int compareTo(TableType o) {
		return name.compareTo(o.name);
	}
}
