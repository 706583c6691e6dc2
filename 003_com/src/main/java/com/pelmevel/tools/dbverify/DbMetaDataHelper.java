/*
 * Reads the column metadata for every table of a database connection once, caches it as per-table
 * lists of Column records, and serves it to callers by table name. The cache is built lazily on
 * the first lookup. The database product name decides the source: solidDB columns come from a
 * query on its system tables, and every other product uses the JDBC getColumns call for the given
 * schema. On DB2, timestamp defaults that fall on the two boundary dates are rewritten to the
 * names LOW_DATE and HIGH_DATE.
 */
package com.pelmevel.tools.dbverify;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DbMetaDataHelper {
	/**
	 * Maps each table name to an ArrayList of Column. It stays null until the first getColumnList
	 * call, which fills it for all tables at once, so later lookups never query the database
	 * again.
	 */
	private HashMap tableMap;
	private java.sql.Connection _conn;
	private String _schema;
	
	/**
	 * One column's metadata. The size and decimalDigits fields keep 0 when the source does not set
	 * them.
	 */
	public static class Column {
		public String name;
		public String typeName;
		public int size;
		public int decimalDigits;
		public String defaultValue;
		public String nullable;
	}
	
	public DbMetaDataHelper(java.sql.Connection c,String schema) throws SQLException {
		_conn = c;
		_schema = schema;
	}

	/**
	 * Walks the JDBC column listing for the schema, with null catalog, table and column patterns,
	 * and appends each column to its table's list in the order the driver returns rows.
	 */
	private void loadColumns(java.sql.Connection conn,String schema) throws SQLException {
		tableMap= new HashMap();
		DatabaseMetaData dbmd = conn.getMetaData();
		java.sql.ResultSet rs = dbmd.getColumns(null,schema,null,null);

		while (rs.next()) {
			String table = rs.getString("TABLE_NAME");
			Column col = new Column();
			col.name = rs.getString("COLUMN_NAME");
			
			String defaultVal = rs.getString("COLUMN_DEF");
			// DB2 reports timestamp defaults as literals; map the low and high dates to their symbolic names.
			if (dbmd.getDatabaseProductName() != null && dbmd.getDatabaseProductName().startsWith("DB2")) {
						
				// Only non-null defaults that contain TIMESTAMP after the first character and are
				// not CURRENT TIMESTAMP are inspected; all other defaults are kept as reported.
				if (defaultVal != null && !"CURRENT TIMESTAMP".equalsIgnoreCase(defaultVal) && defaultVal.indexOf("TIMESTAMP") > 0) {
					// Takes the 10 characters after the first "('" and strips the dashes. For
					// example, a slice of "2500-01-01" becomes "25000101", which maps to
					// HIGH_DATE.
					String value = "'" + defaultVal +"'";
					int startOfTs = value.indexOf("('");
					startOfTs +=2;
					
					value = value.substring(startOfTs , (startOfTs+10));
					value = value.replaceAll("-", "");
					if ("19000101".equalsIgnoreCase(value)) {
						col.defaultValue = "LOW_DATE";
					} else if ("25000101".equalsIgnoreCase(value)) {
						col.defaultValue = "HIGH_DATE";
					} else {
						col.defaultValue = defaultVal;
					}
				} else {
					col.defaultValue = defaultVal;
				}
				
			}else {
				col.defaultValue = defaultVal;
			}
			col.size = rs.getInt("COLUMN_SIZE");
			col.typeName = rs.getString("TYPE_NAME");
		    // Add support for decimals so that constructs like a currency decimal(9,2) work.
			col.decimalDigits =  rs.getInt("DECIMAL_DIGITS");
			col.nullable = rs.getString("IS_NULLABLE");

			if (!tableMap.containsKey(table)) {
				tableMap.put(table,new ArrayList());
			}
			((ArrayList)tableMap.get(table)).add(col);
		}
		rs.close();
	}

	/**
	 * Reads columns from solidDB's system tables, ordered by table name and column number, so each
	 * table's list keeps its declared column order. Any failure is rethrown as a RuntimeException,
	 * including a null or non-numeric length, precision or scale for the listed types.
	 */
	private void loadColumnsSolidDB(java.sql.Connection c, String schema) {
		try {
			tableMap= new HashMap();
			String sqlString = "select sys_tables.TABLE_NAME, sys_columns.COLUMN_NAME, sys_columns.DEFAULT_VAL, sys_columns.DATA_TYPE, sys_columns.NULLABLE, sys_columns.CHAR_MAX_LENGTH, sys_columns.NUMERIC_PRECISION, sys_columns.NUMERIC_SCALE from sys_tables, sys_columns where sys_columns.rel_id = sys_tables.id AND sys_columns.COLUMN_NAME != 'RS_ANAME_TUPLE_VERSION' order by  sys_tables.TABLE_NAME, COLUMN_NUMBER";
			PreparedStatement ps = c.prepareStatement(sqlString);
			ps.execute();
			ResultSet rs = ps.getResultSet();
			while(rs.next()) {
				Column col = new Column();
				String tableName = rs.getString("TABLE_NAME");
				String columnName = rs.getString("COLUMN_NAME");
				String defaultValue = rs.getString("DEFAULT_VAL");
				String dataType = rs.getString("DATA_TYPE");
				String nullable = rs.getString("NULLABLE");
				String charMaxLength = rs.getString("CHAR_MAX_LENGTH");
				String numericPrecision = rs.getString("NUMERIC_PRECISION");
				String numericScale = rs.getString("NUMERIC_SCALE");

				col.name = columnName;
				col.defaultValue = defaultValue;

				col.nullable = nullable;
				col.typeName = dataType;

				// Other data types that no branch below matches keep size and decimalDigits at 0.
				if ("WVARCHAR".equals(dataType) || "WCHAR".equals(dataType)) {
					// Specify size when data type is character.
					col.size = Integer.valueOf(charMaxLength);
					col.decimalDigits = 0;
		    		
					// solidDB does not keep a single space as a distinguishable default,
					// so such a default is treated as a single quoted space.
					if (" ".equals(defaultValue)) {
						col.defaultValue = "' '";
					}
				}
				else if ("NUMERIC".equals(dataType) || "DECIMAL".equals(dataType) || "BIGINT".equals(dataType)) {
					col.size = Integer.valueOf(numericPrecision);
					col.decimalDigits = Integer.valueOf(numericScale);
				}
				else if ("TIME".equals(dataType) || "DATE".equals(dataType) || "TIMESTAMP".equals(dataType) || "LONG VARBINARY".equals(dataType) || "LONG WVARCHAR".equals(dataType)) {
					col.size = 0;
					col.decimalDigits = 0;
				}
				
				if (!tableMap.containsKey(tableName))
					tableMap.put(tableName,new ArrayList());
				
				((ArrayList)tableMap.get(tableName)).add(col);
			}
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the columns of one table as an array in list order. An unknown table name yields an
	 * empty array, not null. The first call triggers the metadata load.
	 */
	public Column[] getColumnsForTable(final String table) throws SQLException {
		List list = getColumnList(table);
		if (list==null) {
			return new Column[0];
		}

		Column[] ret = new Column[list.size()];
		list.toArray(ret);
		return ret;
	}

	/**
	 * The "IBM solidDB" product name must match exactly to take the system-table path. The result
	 * is null when the table has no columns in the cache.
	 */
	private ArrayList getColumnList(String table) throws SQLException {
		if (tableMap==null) {
			if ("IBM solidDB".equals(getDBType())) {
				loadColumnsSolidDB(_conn,_schema);
			}
			else {
				loadColumns(_conn,_schema);
			}
		}
		return (ArrayList)tableMap.get(table);
	}
	
	public String getDBType() throws SQLException {
		return _conn.getMetaData().getDatabaseProductName();
	}
}
