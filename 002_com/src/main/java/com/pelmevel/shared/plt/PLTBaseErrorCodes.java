/*
 * Holds the string error codes for colony, database pool, table type, primary key prefix and queue
 * failures as named constants, so callers refer to a name instead of repeating the literal.
 */
package com.pelmevel.shared.plt;

/**
 * The Predefined Exception classes/types and their corresponding error messages for the PLT
 */
public interface PLTBaseErrorCodes {

	/**
	 * Interface fields are implicitly public static final, and each value is a compile-time
	 * constant that Java copies into the classes using it, so changing a code needs those classes
	 * recompiled.
	 */
	public static final String PLT_COLONY_DOES_NOT_EXIST = "PLT0501";

	public static final String PLT_COLONY_IS_REQUIRED = "PLT0502";

	public static final String PLT_INVALID_PRIMARY_KEY_PREFIX = "PLT0503";

	public static final String PLT_CANNOT_DELETE_DEFAULT_COLONY = "PLT0504";

	public static final String PLT_CANNOT_DELETE_COLONY_WITH_MAPPINGS = "PLT0505";

	public static final String PLT_DB_POOL_CANNOT_BE_MODIFIED = "PLT0507";

	public static final String PLT_CANNOT_DELETE_DB_POOL_ASSOCIATED_WITH_COLONY = "PLT0510";

	public static final String PLT_TABLETYPE_IS_REQUIRED = "PLT0511";

	public static final String PLT_COLONY_IS_DISABLED = "PLT0528";

	public static final String PLT_CANNOT_DELETE_QUEUE_ASSOCIATED_WITH_EXCEPTION = "PLT50_001";

	public static final String PLT_PK_PREFIX_DOES_NOT_MATCH_COLONY = "PLT0601";

}
