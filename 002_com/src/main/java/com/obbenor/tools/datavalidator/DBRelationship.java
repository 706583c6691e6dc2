package com.obbenor.tools.datavalidator;

import java.util.LinkedHashMap;

/**
 * A reference of a child table to its parent: the child's key columns mapped to the parent's,
 * and the child columns that must hold a fixed value for the reference to apply.
 */
public class DBRelationship {

	private final DBTable childTable;
	private final DBTable parentTable;
	private final boolean bidirectional;
	/**
	 * Insertion-ordered, so child and parent key columns stay paired in the order they were added.
	 */
	private final LinkedHashMap<DBColumn, DBColumn> relationshipMap = new LinkedHashMap<DBColumn, DBColumn>();
	/**
	 * Child column to the literal value it must hold for the reference to apply.
	 */
	private final LinkedHashMap<DBColumn, String> staticRelationships = new LinkedHashMap<DBColumn, String>();

	public DBRelationship(DBTable childTable, DBTable parentTable, boolean bidirectional) {
		this.childTable = childTable;
		this.parentTable = parentTable;
		this.bidirectional = bidirectional;
	}

	public DBTable getChildTable() {
		return childTable;
	}

	public DBTable getParentTable() {
		return parentTable;
	}

	/** Whether the parent owns its children (a Bidirectional relationship). */
	public boolean isBidirectional() {
		return bidirectional;
	}

	/**
	 * Returns the live map, so callers fill the relationship through it; the same holds for the
	 * static relationships.
	 */
	public java.util.HashMap<DBColumn, DBColumn> getRelationshipMap() {
		return relationshipMap;
	}

	public java.util.HashMap<DBColumn, String> getStaticRelationships() {
		return staticRelationships;
	}
}
