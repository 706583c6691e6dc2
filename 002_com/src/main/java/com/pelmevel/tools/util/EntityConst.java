/*
 * String constants for describing entities: keys for parents, foreign keys, relationships, audit
 * references and cardinality, values such as OneToMany, OneToOne, ZeroToMany, Bidirectional and
 * Unidirectional, and flags for API, audit, history, extension, key type and generated method
 * options.
 */
package com.pelmevel.tools.util;

public interface EntityConst {

	String PREFIX = "Prefix";
	
	String PARENT = "Parent";
	
	String FOREIGN_KEYS = "ForeignKeys";
	
	String FOREIGN_KEY = "ForeignKey";
	
	String RELATIONSHIPS = "RelationShips";
	
	String AUDIT_REFERENCES = "AuditReferences";
	
	String AUDIT_REFERENCE = "Reference";
	
	String CARDINALITY = "Cardinality";
	
	String ONE_TO_MANY = "OneToMany";
	
	String ONE_TO_ONE = "OneToOne";
	
	String ZERO_TO_MANY = "ZeroToMany";
	
	String DELETE_CASCADE = "DeleteCascade";
	
	String ENTITY_TYPE_BI = "Bidirectional";
	
	String ENTITY_TYPE_UNI = "Unidirectional"; 
	
	String ENTITY_TYPE_BLOBREF = "BlobReference";
	
	String ATTR_COLUMN_NAME = "ColumnName";
	
    String EXTENDED_FLAG = "ExtendedEntity";
	
	String ENTITY_API_NEEDED = "ApiNeeded";
	
	String ENTITY_AUDIT_REQUIRED="AuditRequired";
	
	String ENTITY_HAS_HISTORY="HasHistory";
	
	String METHOD_DELETE = "delete";
	
	String KEY_TAG = "KeyType";
	/**
	 * Fields of an interface are implicitly public static final, so these three are constants just
	 * like the ones above.
	 */
	public final String GENERATE_INDEXED_LIST_METHODS = "GenerateIndexedListMethods";
	public final String GENERATE_DISTINCT_WITH_WHERE_METHOD = "GenerateDistinctWithWhereMethod";
	public final String USED_FOR_SEARCH_INDEXING = "UsedForIndexing";
}
