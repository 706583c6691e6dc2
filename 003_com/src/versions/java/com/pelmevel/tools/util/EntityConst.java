/*
 * Holds string constants for element and attribute names used in entity XML, grouped by topic.
 * Because these are compile-time constants, the compiler copies their values into the classes that
 * use them, so changing a value takes effect there only after those classes are recompiled.
 */
package com.pelmevel.tools.util;

/**
 * Element and attribute names used in entity XML definitions.
 */
public interface EntityConst
{
	public static final String PREFIX = "Prefix";
	public static final String PARENT = "Parent";
	public static final String FOREIGN_KEYS = "ForeignKeys";
	public static final String FOREIGN_KEY = "ForeignKey";

	public static final String RELATIONSHIPS = "RelationShips";
	public static final String AUDIT_REFERENCES = "AuditReferences";
	public static final String AUDIT_REFERENCE = "Reference";

	public static final String CARDINALITY = "Cardinality";
	public static final String ONE_TO_MANY = "OneToMany";
	public static final String ONE_TO_ONE = "OneToOne";
	public static final String ZERO_TO_MANY = "ZeroToMany";

	public static final String DELETE_CASCADE = "DeleteCascade";
	public static final String ENTITY_TYPE_BI = "Bidirectional";
	public static final String ENTITY_TYPE_UNI = "Unidirectional";
	public static final String ENTITY_TYPE_BLOBREF = "BlobReference";

	public static final String ATTR_COLUMN_NAME = "ColumnName";
	public static final String EXTENDED_FLAG = "ExtendedEntity";
	public static final String ENTITY_API_NEEDED = "ApiNeeded";
	public static final String ENTITY_AUDIT_REQUIRED = "AuditRequired";
	public static final String ENTITY_HAS_HISTORY = "HasHistory";
	/**
	 * Unlike the other constants, this value is lowercase.
	 */
	public static final String METHOD_DELETE = "delete";
	//String for keytag. Used to get keyTag attribute of key element in the entity xml
	public static final String KEY_TAG = "KeyType";
	
	// String for Look up methods
	public static final String GENERATE_INDEXED_LIST_METHODS = "GenerateIndexedListMethods";
	public static final String GENERATE_DISTINCT_WITH_WHERE_METHOD = "GenerateDistinctWithWhereMethod";

}
