package com.pelmevel.tools.xsdgen.model;

/**
 * A parent element's relation to one child element of an API's XML: the child's model and how
 * often it occurs (the element's yfc:DTDOccurrence), as ModelFactory reads it: 1 one
 * (REQUIRED), 2 zero or one (ZeroOrOne), 3 zero or many (ZeroOrMany), 4 one or many (OneOrMany).
 */
public class RelationModel {

	/**
	 * Index 0 is unused; relation types run from 1 to 4.
	 */
	private static final String[] DTD_OCCURRENCES = { null, "REQUIRED", "ZeroOrOne", "ZeroOrMany", "OneOrMany" };

	private final EntityModel toEntity;
	private final int relationType;

	public RelationModel(EntityModel toEntity, int relationType) {
		this.toEntity = toEntity;
		this.relationType = relationType;
	}

	public EntityModel getToEntity() {
		return toEntity;
	}

	public int getRelationType() {
		return relationType;
	}

	/** The yfc:DTDOccurrence value that gives this relation type. */
	public String getDTDOccurrence() {
		// Type 0 gives null; a type outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return DTD_OCCURRENCES[relationType];
	}

	/** 1 for one and one or many, else 0. */
	public long getMinOccurs() {
		return (relationType == 1 || relationType == 4) ? 1 : 0;
	}

	/** -1 (unbounded) for zero or many and one or many, else 1. */
	public long getMaxOccurs() {
		// Type 4 gives minOccurs 1 and maxOccurs -1 (unbounded); type 2 gives 0 and 1.
		return (relationType == 3 || relationType == 4) ? -1 : 1;
	}
}
