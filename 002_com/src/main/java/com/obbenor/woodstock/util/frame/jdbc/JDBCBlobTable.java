package com.obbenor.woodstock.util.frame.jdbc;

/**
 * The tables that hold paged document data (DATA_ID, PAGE_INDEX, DATA_TYPE, DATA_OBJECT):
 * configuration data in DATA_TABLE, transactional data in TRANS_DATA, and the restore copy of
 * the configuration data. Each knows its restore table (read when a page is missing) and its
 * converse table (the other of DATA_TABLE and TRANS_DATA).
 */
public enum JDBCBlobTable {

	/**
	 * The integer values are given explicitly, not taken from ordinal(). Reordering the constants
	 * keeps them, but changing a number changes what existing settings select.
	 */
	CONFIGURATION_DATA(0, "DATA_TABLE", "DATA_TABLE_RESTORE", "TRANS_DATA"),
	TRANSACTIONAL_DATA(1, "TRANS_DATA", "TRANS_DATA_RESTORE", "DATA_TABLE"),
	/**
	 * This table is its own restore table, so a missing page is looked for again in the same
	 * table. Its converse is TRANS_DATA, as for CONFIGURATION_DATA.
	 */
	CONFIGURATION_DATA_RESTORE(2, "DATA_TABLE_RESTORE", "DATA_TABLE_RESTORE", "TRANS_DATA");

	private final int integerValue;
	private final String tableName;
	private final String restoreTableName;
	private final String converseTableName;

	private JDBCBlobTable(int integerValue, String tableName, String restoreTableName, String converseTableName) {
		this.integerValue = integerValue;
		this.tableName = tableName;
		this.restoreTableName = restoreTableName;
		this.converseTableName = converseTableName;
	}

	/**
	 * The number that stands for this table in settings such as an Ant task's target attribute.
	 */
	public int getIntegerValue() {
		return integerValue;
	}

	public String getTableName() {
		return tableName;
	}

	public String getRestoreTableName() {
		return restoreTableName;
	}

	public String getConverseTableName() {
		return converseTableName;
	}
}
