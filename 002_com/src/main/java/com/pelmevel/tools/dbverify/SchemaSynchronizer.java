/*
 * Reads a database's live schema through JDBC into a DBSchema XML document and then has a
 * per-database script generator compare it with the XML entity definitions to write alter scripts.
 * getMetaDataDocumentFromDatabase picks catalog queries by the database product name. For each
 * table it records sequences or procedures, columns, primary keys, indexes and text-search
 * indexes, with handleColumns and replaceDefault putting types and defaults in the definitions'
 * form. Instance fields carry state between these steps: run and initializeFromInstallDir fill
 * connection settings and _options, getPrimaryKeys fills _pkNames for the index readers, and
 * _textIndexingDisabled stops text-index reads after a failure. Subclasses supply schema,
 * username, catalog and procedure owner, and main picks the subclass from a configuration flag.
 * readXmlEntityRepository must run before invokeSchemaGenerator, and before metadata reading when
 * Ignore3rdPartyTables is set, because both read _xmlEntityRepository.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGen_SQLSERVER;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_DB2;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_DERBY;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_INFORMIX;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_MYSQL;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_ORACLE;
import com.pelmevel.tools.entityguru.scriptgenerator.DBSchemaGenerator_SOLIDDB;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.DBEncryptionUtil;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SchemaSynchronizer {

	/**
	 * Set to true by getMetaDataDocumentFromDatabase when it gets a non-empty table list. It then
	 * limits the tables read, and invokeSchemaGenerator passes it on to make the generator ignore
	 * case during check changes.
	 */
	boolean useCheckChangesCaseInsensitivity = false;
	/**
	 * Entity definitions loaded by readXmlEntityRepository. They are null until then, and both the
	 * Ignore3rdPartyTables filter and invokeSchemaGenerator read them.
	 */
	EntityRepository _xmlEntityRepository = null;
	/**
	 * Static, so one setDebug call affects every instance. It turns on the extra stderr lines for
	 * text-index failures and the version numbers in JdbcMetaDataInfo.printInfo.
	 */
	static boolean _debug = false;
	
	/**
	 * _options is null until run assigns it from the argument parser, so this must not be called
	 * before run.
	 */
	public void addOption(String optionName, String optionValue) {
		_options.put(optionName, optionValue);
	}

	public static void setDebug(boolean debug) {
		_debug = debug;
	}
	
	/**
	 * Owner filter for almost every catalog query. Several Oracle methods compare it
	 * case-insensitively with getCurrentUsername to choose between the DBA_ views filtered by
	 * owner and the USER_ views.
	 */
	protected abstract String getSchema() throws Exception;

	
	/**
	 * Compared with getSchema. When they differ, the Oracle readers query DBA_SEQUENCES,
	 * DBA_IND_COLUMNS and DBA_INDEXES with an owner parameter.
	 */
	protected abstract String getCurrentUsername() throws Exception;

	
	/**
	 * Bound against upper(name) in sysusers by handleSequencesSqlServer, so only an upper-case
	 * owner name can match.
	 */
	protected abstract String getSqlServerProcedureOwner() throws Exception;

	
	/**
	 * Used as the catalog argument of getIndexInfo, and as the first part of the three-part table
	 * name passed to sp_help_fulltext_columns.
	 */
	protected abstract String getCatalog() throws Exception;

	
	/**
	 * Path of the data types file, set by initializeFromInstallDir and also put in _options under
	 * DT. Offline, readXmlEntityRepository parses it only when it is non-null.
	 */
	String _datatypes = null;

	
	/**
	 * Like _url, _driver and _username below, filled by initializeFromInstallDir from the pool
	 * properties named by DB_POOL.
	 */
	String _password = null;

	
	String _url = null;

	
	String _driver = null;

	
	String _username = null;

	
	/**
	 * The OUTDIR system property when set; otherwise the repository/scripts folder under the
	 * install directory.
	 */
	File _outdir = null;

	
	/**
	 * initializeFromInstallDir replaces this with the MULTIBYTE property (default "false"). Only
	 * its Utils.isTrue result matters, and that becomes the Dmultibyte option Y or N.
	 */
	String _multibyte = "N";
	String _entityDir ;
	/**
	 * Passed to the Oracle generator as the ORACLE_USE_BLOB option.
	 */
	String _oracleUseBlob = "true";

	// Indicates whether to create indexes in multiple tablespaces
	
	String _separateIndexes = "N";
	
	// case sensitive 
	String _caseSensitive = null;

	
	/**
	 * Passed to the Oracle generator as the TSIT option.
	 */
	String _textIndexType = null;
	/**
	 * Combined with the Oracle catalog check in getMetaDataDocumentFromDatabase to decide whether
	 * text-search indexes are left out of the Oracle index query.
	 */
	String _textSearch = "false";
	
	String installDir = null;
	
	/**
	 * Put in _options as DBNAME for SQL Server and DB2 generation.
	 */
	String _dbName = null;

	/**
	 * Primary key constraint names from getPrimaryKeys. They pile up across every table read in
	 * the run, so a composite key adds its name once per column. The index readers treat any index
	 * named here as the primary key.
	 */
	protected ArrayList<String> _pkNames = new ArrayList<String>();
	/**
	 * Filled from the argument parser in run; initializeFromInstallDir and invokeSchemaGenerator
	 * add entries that the generators read through setOptions.
	 */
	Map<String, String> _options = null;
	/**
	 * Handed to each generator's generateAlterDBScripts.
	 */
	Map<String, Object> _fileNameMap;
	protected final String ORACLE_NLS_LENGTH_SEMANTICS = "ORACLE_NLS_LENGTH_SEMANTICS";
	/**
	 * Starts as BYTE. getNLSLengthSemanticsForOracle switches it to CHAR, and
	 * invokeSchemaGenerator passes it to the Oracle generator.
	 */
	protected String _oracleNLSLengthSemantics = "BYTE";
	protected String _basePoolName;

	/**
	 * Example: "YFS_ORDER_HEADER" becomes "ORDER_HEADER"; a name without YFS_ is returned as it
	 * is.
	 */
	protected String getName(String tableName) {
		String name = tableName;
		// Not all entities will have YFS_ prepended to them.
		if (tableName.indexOf("YFS_") != -1) {
			name = tableName.substring(4);
		}
		return name;
	}

	/**
	 * Adds an Attributes child to the entity with one Attribute per column. Type, size, decimal
	 * digits, nullability and default are rewritten into the vocabulary the XML definitions use,
	 * so that the generator compares like with like.
	 */
	protected void handleColumns(DbMetaDataHelper dbmdh, String tableName,
			YFCElement parent) throws Exception {

		YFCElement root = parent.createChild("Attributes");

		// The columns come from the DbMetaDataHelper built once per run for the whole schema, not
		// from a query per table.
		DbMetaDataHelper.Column[] columns = dbmdh.getColumnsForTable(tableName);

		for ( int i = 0; i < columns.length; i++ ) {
			String colName = columns[i].name;
			if ( tableName.equalsIgnoreCase("YFS_TRAN_LOCN_ATTRS") &&
					("COMPUTED_WT_DIFF".equalsIgnoreCase(colName) ||
							"COMPUTED_VOL_DIFF".equalsIgnoreCase(colName))) {
				// These 2 columns in YFS_TRAN_LOCN_ATTRS are left out of the comparison.
				continue;
			}
			String type = columns[i].typeName;
			int size = columns[i].size;
			int decimalDigits = columns[i].decimalDigits;
			String defaultValue = columns[i].defaultValue;
			// Any value other than "NO" (case-insensitive) counts as nullable, including an empty
			// string after trimming.
			String nullAble = columns[i].nullable.trim();

			boolean bNullable = !nullAble.equalsIgnoreCase("NO");
			// "(null)" is reported as the default when a column has no default
			if("(null)".equals(defaultValue)) {
				defaultValue = null;
			}
			// SQL Server returns numeric defaults wrapped in open/close parens
			// DBVERIFY should normalize the in-DB default to match without the wrapping parens
			
			if (type.equalsIgnoreCase("numeric") && defaultValue != null && defaultValue.startsWith("(") && defaultValue.endsWith(")")) {
				// Example: a numeric default "((0))" becomes "(0)" here, and replaceDefault then
				// turns it into "0".
				defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
			}

			YFCElement aElm = root.createChild("Attribute");

			aElm.setAttribute("ColumnName", colName);// keeps to compare case difference
			// Informix names are upper-cased so that they compare with the upper-case names of the
			// definitions.
			if("Informix Dynamic Server".equals(dbmdh.getDBType())) {
				aElm.setAttribute("ColumnName", colName.toUpperCase());// keeps to compare case difference	
			}

			aElm.setAttribute("Name", GenUtils.getVarName(colName, true, false)); 
			
			// Upper-cased first so the equals checks below match whatever case the driver reports.
			type = type.toUpperCase();
			
			// Example: VARCHAR size 40 becomes VARCHAR2 with empty DecimalDigits. DATETIME becomes
			// DATE with Size forced to 7. NUMERIC becomes NUMBER and keeps its decimal digits, and
			// TEXT becomes CLOB.
			String decimalDigitsStr = String.valueOf(decimalDigits);
			if ( "NUMERIC".equals(type) ) {
				type = "NUMBER";
			} else if ( "VARCHAR".equals(type) ) {
				type = "VARCHAR2";
				decimalDigitsStr = "";
			} else if ( "TEXT".equals(type) || "CLOB".equals(type)) {
				type = "CLOB";
			} else if ( "DATETIME".equalsIgnoreCase(type) ) {
				   type = "DATE";
				   size = 7;
				   decimalDigitsStr = "";
			} else if ( "CHAR".equals(type) ) {
				decimalDigitsStr = "";
			} else if ( Boolean.getBoolean("yfs.noclobs") ) {
				if ( "LONG".equals(type) ) {
					type = "CLOB";
				}
			}
			if (nullAble.equalsIgnoreCase("NO")) {
				aElm.setAttribute("Nullable", "false");
			} else {
				aElm.setAttribute("Nullable", "true");
			}
			aElm.setAttribute("DecimalDigits", decimalDigitsStr);

			// No DefaultValue attribute is written when the column has no default. replaceDefault
			// gets the already mapped type, so its DATE and CHAR checks see the mapped names.
			if ( defaultValue != null ) {
				aElm.setAttribute("DefaultValue", replaceDefault(defaultValue, type)); 
			}
			aElm.setAttribute("Size", size);
			aElm.setAttribute("Type", type);

		}
	}

	/**
	 * Adds the PK_NAME of each primary key row of the table to _pkNames. A null catalog means the
	 * catalog does not narrow the search, and getSchema gives the schema.
	 */
	protected void getPrimaryKeys(DatabaseMetaData dbmd, YFCElement aElem, String tableName ) throws Exception {
		ResultSet rs = null;
		try {			
			rs = dbmd.getPrimaryKeys( null, getSchema(), tableName );
			while (rs.next()) {
				String pkName = rs.getString("PK_NAME");
				_pkNames.add(pkName);
			}
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			rs = null;
		}		
	}

	/**
	 * Reads the session's NLS_LENGTH_SEMANTICS. The field is changed only when the value is CHAR,
	 * so any other value leaves the earlier setting in place.
	 */
	protected void getNLSLengthSemanticsForOracle(DatabaseMetaData dbmd) throws SQLException{
		Connection _connection = dbmd.getConnection();
		Statement stmt = null;
		ResultSet rs1 = null;
		String val;

		try {
			stmt = _connection.createStatement();

			rs1 = stmt.executeQuery("SELECT VALUE FROM NLS_SESSION_PARAMETERS WHERE PARAMETER = 'NLS_LENGTH_SEMANTICS'");

			while (rs1.next()) {
				val = rs1.getString("VALUE");
				if ( val.equalsIgnoreCase("CHAR") ){
					_oracleNLSLengthSemantics = "CHAR";
				}			
			}
		}
		finally {
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Order matters: the blank and parenthesised cases are tested before the general quote
	 * stripping. Examples: "   " gives "' '"; an empty default on a CHAR column gives "' '";
	 * "('N')" gives "'N'" with its quotes; "'N'" falls to the general branch and gives N; "(5)"
	 * gives 5; null gives null.
	 */
	protected String replaceDefault(String s, String type) {
		String s1;
		int i, j;

		// Normalize the default value read from the database; a blank one (the driver gives it
		// unquoted, and a CHAR column keeps ' ' as '') is the definitions' ' '
		if(s!=null && s.trim().length() == 0 && (s.length() > 0 || "CHAR".equals(type)))
			return "' '";
		if(s!=null)
			s = s.trim();

		// For DATE, a TO_DATE(...) default is reduced to the text between its first pair of single
		// quotes; any other DATE default is returned trimmed.
		if ( s != null && "DATE".equals(type) ){
			if (s.startsWith("TO_DATE")) {
				s1 = s.substring(s.indexOf("'")+1);
				return s1.substring(0, s1.indexOf("'") );
			}
			return s.trim();
		} else if ("(' ')".equals(s)) {
			return "' '";
		} else if ("('N')".equals(s)) {
			return "'N'";
		} else if ("(0)".equals(s)) {
			return "0";
		} else if ("' '".equals(s)) {
			return "' '";          
		} else  {
			if ( s != null ) {
				// When the text holds two quotes, what lies between the first and last is
				// returned, so N'ABC' gives ABC. Otherwise the first "(" and the first ")" are
				// removed.
				i = s.indexOf("'");
				j = s.lastIndexOf("'");
				if ( j > i )
					return s.substring(i+1, j);
				else
					return s.replaceFirst("\\(","").replaceFirst("\\)","");
			}
			else
				return s;
		}	
	}

	/**
	 * Adds one Sequence element per sequence under the Entities root. DBA_SEQUENCES with an owner
	 * filter is used when the schema is not the connected user; otherwise USER_SEQUENCES is used.
	 */
	protected void handleSequencesOracle(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs1 = null;
		try {
			if (!getSchema().equalsIgnoreCase(getCurrentUsername())) {
				stmt = connection.prepareStatement(
						"select * from DBA_SEQUENCES where SEQUENCE_OWNER = ?");
				stmt.setString(1, getSchema());
			} else {
				stmt = connection.prepareStatement(
				"SELECT * FROM USER_SEQUENCES");				
			}
			
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String seqName = rs1.getString("SEQUENCE_NAME");

				YFCElement aElm = parent.createChild("Sequence");
				aElm.setAttribute("Name", seqName);

			}
		}finally {
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * An AS/400 product name switches to the QSYS2 catalog and its column names, and only on that
	 * branch are the sequence names trimmed.
	 */
	protected void handleSequencesDB2(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs1 = null;
		String sql = null;
		try {	
			if(dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
				sql = "SELECT * FROM QSYS2.SYSSEQUENCES WHERE SEQUENCE_SCHEMA=? ";
			} else {
				sql = "SELECT * FROM SYSIBM.SYSSEQUENCES WHERE SEQSCHEMA=?";
			}
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, getSchema());
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String seqName = null; 
				if(dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
					seqName = rs1.getString("SEQUENCE_NAME").trim();
				} else {
					seqName = rs1.getString("SEQNAME");
				}

				YFCElement aElm = parent.createChild("Sequence");
				aElm.setAttribute("Name", seqName);
			}
		}finally {
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null) {
				stmt.close();
			}
		}
	}
	/**
	 * syssequences gives only a tabid, so each row triggers a second query on systables, and the
	 * resulting name is upper-cased.
	 */
	protected void handleSequencesInformix(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;

		try {			
			stmt = connection.prepareStatement(
					"SELECT * FROM syssequences ");
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String tabid = rs1.getString("tabid");
				stmt2 = connection.prepareStatement(
				"select tabname from systables where tabid = ?");
				stmt2.setString(1, tabid);
				rs2 = stmt2.executeQuery();
				rs2.next();
				YFCElement aElm = parent.createChild("Sequence");
				aElm.setAttribute("Name", rs2.getString("tabname").toUpperCase());
				rs2.close();
				stmt2.close();
			}
		}finally {			
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null) {
				stmt.close();
			}
		}	
	}

	
	/**
	 * Adds Procedure elements rather than Sequence elements. The procedure text comes from
	 * sp_helptext, which returns it over several rows; the rows are joined in order into the
	 * SqlServerProcedure attribute for comparison.
	 */
	protected void handleSequencesSqlServer(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		String sql = null;

		StringBuffer procCode;
		try {	
			sql = "SELECT name FROM sysobjects WHERE objectproperty(id,N'IsProcedure') = 1 AND uid = (select uid from sysusers where upper(name) = ? )";
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, getSqlServerProcedureOwner());
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String procName = rs1.getString("NAME");

				YFCElement aElm = parent.createChild("Procedure");
				aElm.setAttribute("Name", procName);

				sql = "EXEC dbo.sp_helptext '" + procName + "'";
				stmt2 = connection.prepareStatement(sql);
				rs2 = stmt2.executeQuery();

				procCode = new StringBuffer();
				while ( rs2.next() ){
					procCode.append(rs2.getString("Text"));				
				}

				aElm.setAttribute("SqlServerProcedure", procCode.toString());
			}
		}finally {
			if(rs2 != null) {
				rs2.close();
			}
			if(stmt2 != null) {
				stmt2.close();
			}
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null) {
				stmt.close();
			}
		}
	}
	
	/**
	 * On MySQL, sequences are rows of YFS_MYSQL_SEQ_KEY and are registered straight into the
	 * database repository, except SEQ_YFS_TABLE_KEY. Any exception, such as a missing table, ends
	 * the read without an error.
	 */
	protected void handleSequencesMYSQL(Connection conn, EntityRepository dbRepository){
		try {
			String selectStatement = "select FIELD1 from YFS_MYSQL_SEQ_KEY";
			PreparedStatement ps = conn.prepareStatement(selectStatement);
			boolean success = ps.execute();
			if(success){		
				ResultSet rs = ps.getResultSet();
				while(rs.next()) {
					String sequenceName = rs.getString("FIELD1");
					if(!"SEQ_YFS_TABLE_KEY".equals(sequenceName))
					{
						dbRepository.addSequenceTable(sequenceName);
					}
				}	  
			}
		} catch (Exception e) {
		}	
	}

	/**
	 * Builds the PrimaryKey and Indices elements from one row per indexed column. Rows are ordered
	 * by index name and column position, so columns are appended in key order, and oMap collects
	 * the rows of one index under one Index element.
	 */
	protected void handleIndexesOracle(DatabaseMetaData dbmd, String tableName, YFCElement parent, boolean isTextSearch) throws Exception {
		Map<String, YFCElement> oMap = new HashMap<String, YFCElement>();
		YFCElement primaryKey = parent.createChild("PrimaryKey");
		oMap.put("PrimaryKey", primaryKey);
		YFCElement indices = parent.createChild("Indices");

		String primaryIndexName = tableName+"_PK";

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			if (!getSchema().equalsIgnoreCase(getCurrentUsername())) {
				String sql = "SELECT * FROM DBA_IND_COLUMNS uic where Table_Name = ? and INDEX_OWNER = ? " +
				"and exists ( select '1' from dba_tab_columns  utc where table_name = uic.table_name and column_name = uic.column_name and OWNER = ? )";
				// With text search on, Oracle Text indexes are left out here because
				// handleTextIndexesOracle reports them under TSIndices. The extra parameter makes
				// four bind values: table, then owner three times.
				if(isTextSearch) {
					sql += "and uic.Index_name not in (select IDX_NAME from CTX_USER_INDEXES WHERE IDX_TABLE = uic.table_name AND IDX_TABLE_OWNER= ?)";
					sql += " ORDER BY INDEX_NAME, COLUMN_POSITION ";
					stmt = dbmd.getConnection().prepareStatement(sql);
					stmt.setString(1, tableName);
					stmt.setString(2, getSchema());
					stmt.setString(3, getSchema());
					stmt.setString(4, getSchema());
				} else {
					sql += " ORDER BY INDEX_NAME, COLUMN_POSITION ";
					stmt = dbmd.getConnection().prepareStatement(sql);
					stmt.setString(1, tableName);
					stmt.setString(2, getSchema());
					stmt.setString(3, getSchema());
				}
			} else {
				String sql = "SELECT * FROM USER_IND_COLUMNS uic where Table_Name = ? " +
				"and exists ( select '1' from user_tab_columns  utc where table_name = uic.table_name and column_name = uic.column_name )";
				if(isTextSearch) {
					sql += "and uic.Index_name not in (select IDX_NAME from CTX_USER_INDEXES WHERE IDX_TABLE = uic.table_name AND IDX_TABLE_OWNER= ?)";
					sql += " ORDER BY INDEX_NAME, COLUMN_POSITION ";
					stmt = dbmd.getConnection().prepareStatement(sql);
					stmt.setString(1, tableName);
					stmt.setString(2, getSchema());
				} else {
					sql += " ORDER BY INDEX_NAME, COLUMN_POSITION ";
					stmt = dbmd.getConnection().prepareStatement(sql);
					stmt.setString(1, tableName);
				}
			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				String indexname = rs.getString("INDEX_NAME");
				String colname = rs.getString("COLUMN_NAME");
				// Example: for table YFS_ORDER, index YFS_ORDER_PK adds key columns but leaves
				// Name unset, while an index named in _pkNames, say ORD_KEY, also sets Name to
				// ORD_KEY.
				if(indexname.endsWith("_PK") || _pkNames.contains(indexname)) {
					YFCElement aElm = oMap.get("PrimaryKey");
					YFCElement attr = aElm.createChild("Attribute");
					attr.setAttribute("ColumnName", colname);   
					attr.setAttribute("Name",colname); 
					if (!YFCCommon.equals(primaryIndexName,indexname)) {
						aElm.setAttribute("Name", indexname);
					}
					continue;
				}

				YFCElement aElm = null;
				if (oMap.containsKey(indexname)) {
					aElm = oMap.get(indexname);
				} else {

					aElm = indices.createChild("Index");
					aElm.setAttribute("Name", indexname);
					// Checked once per index, on its first column row, with a separate query.
					if (isUniqueIndex(dbmd, indexname))
					{	aElm.setAttribute("Unique", "true");
					}	else
					{	aElm.setAttribute("Unique", "false");
					}	
					oMap.put(indexname, aElm);
				}

				YFCElement attr = aElm.createChild("Column");
				attr.setAttribute("Name", colname);
			}
		}
		finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}

	/**
	 * Returns true as soon as a matching row has UNIQUENESS equal to UNIQUE. No rows, or no unique
	 * row, gives false.
	 */
	protected boolean isUniqueIndex(DatabaseMetaData dbmd, String indexname ) throws Exception {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			if (!getSchema().equalsIgnoreCase(getCurrentUsername())) {
				String sql= "SELECT * FROM DBA_INDEXES where INDEX_NAME = ? and OWNER = ?";
				stmt= dbmd.getConnection().prepareStatement(sql);
				stmt.setString(1, indexname.trim());
				stmt.setString(2, getSchema());
			} else {
				String sql= "SELECT * FROM USER_INDEXES where INDEX_NAME = ? ";
				stmt= dbmd.getConnection().prepareStatement(sql);
				stmt.setString(1, indexname.trim());
			}
			rs= stmt.executeQuery();
			while (rs.next()) {
				String uniqueness = rs.getString("UNIQUENESS");
				if ("UNIQUE".equalsIgnoreCase(uniqueness)) {
					return true;
				}
			}
			return false;
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}

	// Check if the text search option is setup for the DB
	protected boolean isTextSearchEnabledForOracle(DatabaseMetaData dbmd) throws SQLException
	{
		// Any product other than Oracle returns true without a check. For Oracle, true means
		// CTX_USER_INDEXES could be queried, and any exception prints a warning and gives false.
		if ("Oracle".equalsIgnoreCase(dbmd.getDatabaseProductName())) {
			Statement stmt = null;
			String sql = null;
			ResultSet rs = null;
			try {
				stmt = dbmd.getConnection().createStatement();
				sql = " SELECT * FROM CTX_USER_INDEXES WHERE ROWNUM = 1";

				rs = stmt.executeQuery(sql);
			} catch (Exception e) {
				printDatedMessage(G11N.getString("resources/afc", "WARNING:  The system catalog CTX_USER_INDEXES was not found...assuming text search is not enabled."));
				return false;
			} finally {
				try {
					if(rs != null) {
						rs.close();
					}
					if( stmt != null) {
						stmt.close();
					}
				}catch (SQLException e) {
					e.printStackTrace();
				} 
			}

			return true;
		}
		else {
			return true;
		}
	}

	/**
	 * Adds a TSIndices element with one TSIndex per Oracle Text index of the table, holding the
	 * indexed column. It returns at once when text indexing was turned off or the catalog check
	 * fails.
	 */
	protected void handleTextIndexesOracle(DatabaseMetaData dbmd, String tableName, YFCElement parent) {

		try{

			if(_textIndexingDisabled || !isTextSearchEnabledForOracle(dbmd))
				return;

			YFCElement indices = parent.createChild("TSIndices");

			// Get the list of all the indexes

			Statement stmt = null;
			ResultSet rs = null;

			try {
				stmt = dbmd.getConnection().createStatement();

				String sql = " SELECT IDX_NAME,IDX_TEXT_NAME FROM CTX_USER_INDEXES" +
						" WHERE IDX_TABLE = '"+ tableName.trim() +
						"' AND IDX_TABLE_OWNER= '" + getSchema() +
						"' ORDER BY IDX_NAME ";


				rs = stmt.executeQuery(sql);
				YFCElement aElm = null;

				if(!YFCCommon.isVoid(rs))
				{
					// Cacheable depends on the YFCCommon.isVoid check of the result set and is set
					// before any row is read.
					parent.setAttribute("Cacheable", "true");
				}

				while(!YFCCommon.isVoid(rs) && rs.next()) {
					String tsIndexname = rs.getString("IDX_NAME");
					String colname = rs.getString("IDX_TEXT_NAME");

					aElm = indices.createChild("TSIndex");	
					aElm.setAttribute("Name", tsIndexname);	

					YFCElement attr = aElm.createChild("Column");
					attr.setAttribute("Name", colname);
				}
			} finally {
				if(rs != null) {
					rs.close();
				}
				if( stmt != null) {
					stmt.close();
				}
			}

		}  catch(Exception ex)	{
			setTextIndexingDisabled(true);
			if(_debug)
				System.err.println("Text search is not configured on the database for the table " + tableName);
		}
	}

	/**
	 * Reads non-clustering, non-primary keys of a table from the system tables, leaving out the
	 * two internal tuple columns. Rows are ordered by key name and key part number.
	 */
	protected void handleIndexessolidDB(DatabaseMetaData dbmd, String tableName, YFCElement parent) throws Exception {
		YFCElement indices = parent.createChild("Indices");
		Map<String, YFCElement> oMap = new HashMap<String, YFCElement>();
		ResultSet rs = null;
		try {
			String sqlString = "select k.key_name, t.table_name,c.column_name,k.key_unique, p.keyp_NO from SYS_KEYS k, " +
			"SYS_KEYPARTS p, SYS_TABLES t, SYS_COLUMNS c where p.ID = k.ID and k.REL_ID = t.ID " +
			"and p.ATTR_NO = c.COLUMN_NUMBER and c.rel_id = t.id and k.KEY_CLUSTERING = 'NO' " +
			"and c.column_name != 'RS_ANAME_TUPLE_VERSION' and c.column_name != 'RS_ANAME_TUPLE_ID' and k.key_primary='NO' " +
			"and t.table_name = '" +  tableName + "' order by k.key_name, p.keyp_no ";
			PreparedStatement ps = dbmd.getConnection().prepareStatement(sqlString);
			ps.execute();
			rs = ps.getResultSet();
			int lastKeyPNo = 0;
			String lastKeyName = "";
			while (rs.next()) {
				String uniqueString = rs.getString("KEY_UNIQUE");
				String indexname = rs.getString("KEY_NAME");
				// if were switching to a new key clear last key PK No
				if(!"".equals(lastKeyName) && !lastKeyName.equals(indexname))
					lastKeyPNo = 0;
				lastKeyName = indexname;
				// skip over any non-contiguous attrNos
				if(lastKeyPNo == 0) {
					lastKeyPNo = rs.getInt("KEYP_NO");
					lastKeyName = indexname;
				}
				else {
					int thisKeyPNo = rs.getInt("KEYP_NO");
					// only if the last is +1 then it matches
					// this will alos be used on switchover in between index names
					if(lastKeyPNo + 1 == thisKeyPNo)
						lastKeyPNo = thisKeyPNo;
					else
						continue;// skip over this one		
				}
				boolean unique = false;
				if("YES".equals(uniqueString))
					unique = true;
				String colname = rs.getString("COLUMN_NAME");
				YFCElement aElm = null;

				if (oMap.containsKey(indexname)) {
					aElm = oMap.get(indexname);
				} else {
					aElm = indices.createChild("Index");
					aElm.setAttribute("Name", indexname.toUpperCase());
					if (dbmd.getDatabaseProductName().startsWith("DB2")) {
						aElm.setAttribute("DB2Name", indexname);
					}

					oMap.put(indexname, aElm);
				}
				// Unique is written on every row of the index, each time with that row's value.
				if (unique)
					aElm.setAttribute("Unique", "true");
				else
					aElm.setAttribute("Unique", "false");
				YFCElement colElm = aElm.createChild("Column");
				colElm.setAttribute("Name", colname.toUpperCase());
			}

		}finally {
			if ( rs != null ) {
				rs.close();
			}
		}
	}
	/**
	 * Fills PrimaryKey and Indices for DB2. On AS/400 the primary key is first read from the key
	 * constraints, and the SYSINDEXES and SYSKEYS query replaces the SYSCAT one. A null schema
	 * drops the schema filter.
	 */
	protected void handleIndexesDB2(DatabaseMetaData dbmd, String tableName, YFCElement parent) throws Exception {
		String primaryIndexName = tableName+"_PK";
		YFCElement primaryKey = parent.createChild("PrimaryKey");
		if(dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
			handlePrimaryKeysDB2Iseries(dbmd, tableName, primaryKey);
		}

		YFCElement indices = parent.createChild("Indices");
		Map<String, YFCElement> oMap = new HashMap<String, YFCElement>();

		String schemaWhere = (getSchema() == null)?"":" AND A.TABSCHEMA='" + getSchema() + "'";
		String sql = "SELECT A.INDNAME, A.UNIQUERULE, B.COLNAME, B.COLSEQ  FROM SYSCAT.INDEXES A, SYSCAT.INDEXCOLUSE B WHERE A.TABNAME='" + tableName + "' " + schemaWhere + " AND B.INDSCHEMA = A.INDSCHEMA  AND B.INDNAME = A.INDNAME " +
		"ORDER BY A.INDNAME, B.COLSEQ";

		if(dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
			schemaWhere = (getSchema() == null)?"":" AND A.TABLE_SCHEMA ='" + getSchema() + "'";
			sql = "SELECT A.INDEX_NAME, A.UNIQUERULE, B.COLNAME, B.ORDINAL_POSITION  FROM SYSINDEXES A, SYSKEYS B WHERE A.TABLE_NAME='" + tableName + "' " + schemaWhere + " AND B.INDEX_SCHEMA = A.INDEX_SCHEMA  AND B.INDEX_NAME = A.INDEX_NAME " + 
			"ORDER BY A.INDEX_NAME, B.ORDINAL_POSITION";
		}

		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = dbmd.getConnection().createStatement();

			rs = stmt.executeQuery(sql);

			// Columns are read by position, so both queries keep the order index name, unique
			// rule, column name. Names are upper-cased before the primary-key test against
			// _pkNames.
			while (rs.next()) {
				String indexname = rs.getString(1);
				boolean nonunique = YFCCommon.equals("D",rs.getString(2));// uniquerule 'D' allows duplicates, anything else is unique

				String colname = rs.getString(3);
				indexname = indexname.toUpperCase();
				if(indexname.endsWith("_PK") || _pkNames.contains( indexname ) ) {
					YFCElement attr = primaryKey.createChild("Attribute");
					attr.setAttribute("ColumnName", colname);   
					attr.setAttribute("Name",colname); 
					if (!YFCCommon.equals(primaryIndexName,indexname)) {
						primaryKey.setAttribute("Name", indexname);
					}
					continue;
				}

				YFCElement aElm = null;
				if (oMap.containsKey(indexname)) {
					aElm = oMap.get(indexname);
				}
				else {
					aElm = indices.createChild("Index");
					aElm.setAttribute("Name", indexname);
					if (dbmd.getDatabaseProductName().startsWith("DB2")) {
						aElm.setAttribute("DB2Name", indexname);
					}
					oMap.put(indexname, aElm);
				}
				if(nonunique)
					aElm.setAttribute("Unique", "false");
				else
					aElm.setAttribute("Unique", "true");
				YFCElement colElm = aElm.createChild("Column");
				colElm.setAttribute("Name", colname);
			}
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}

	/**
	 * Each row overwrites the PrimaryKey Name with its constraint name and adds one upper-cased
	 * Attribute, so the last row read decides the Name.
	 */
	protected void handlePrimaryKeysDB2Iseries(DatabaseMetaData dbmd, String tableName, YFCElement parent) throws Exception {  
		String sql = "SELECT CONSTRAINT_NAME, COLUMN_NAME FROM QSYS2.SYSKEYCST WHERE CONSTRAINT_SCHEMA= '"+getSchema()+"' and TABLE_NAME='"+tableName+"'";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = dbmd.getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String pkayName = rs.getString("CONSTRAINT_NAME");
				String colname = rs.getString("COLUMN_NAME");
				pkayName  = pkayName.toUpperCase();
				parent.setAttribute("Name",  pkayName);
				YFCElement attr = parent.createChild("Attribute");
				attr.setAttribute("ColumnName", colname.toUpperCase());   
				attr.setAttribute("Name", colname.toUpperCase()); 
			}
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}


	// Indicates whether has text index or not
	protected void handleTextIndexesSqlServer(DatabaseMetaData dbmd, String tableName, YFCElement parent) {
		// Skips the read once an earlier text-index failure has set the shared flag.
		if(_textIndexingDisabled)
			return;
		try {
			Connection  connection = dbmd.getConnection();		

			// A table name shorter than 12 characters is used whole as the base of the name.
			String textIndexName = tableName.substring(0,Math.min(12, tableName.length())).concat("_TSI_");

			// Example: table YFS_ORDER_HEADER gives the base "YFS_ORDER_HE_TSI_". The count is
			// appended to the name so far, so the first index is "YFS_ORDER_HE_TSI_1" and the
			// second "YFS_ORDER_HE_TSI_12".
			YFCElement tsIndices = parent.createChild("TSIndices");
			boolean isCacheble = false;
			int count = 1; 

			// Full text search has to be enabled on the SQL Server database; failures disable text indexing
			CallableStatement proc = null;
			ResultSet rs = null;
			try {
				// The procedure is given the full catalog.schema.table name. On a database without
				// full-text search it fails, and the outer catch then turns text indexing off.
				proc =connection.prepareCall(" EXEC sp_help_fulltext_columns '" + getCatalog() + "." + getSchema() + "."+tableName+"'");
				rs=proc.executeQuery();
				while(rs.next())
				{
					textIndexName = textIndexName + count;
					//Form the element.				 
					YFCElement tsIndex  = tsIndices.createChild("TSIndex");
					tsIndex.setAttribute("Name",textIndexName);
					String colName = rs.getString("FULLTEXT_COLUMN_NAME");
					YFCElement column = tsIndex.createChild("Column");
					column.setAttribute("Name", colName);
					count++;
					isCacheble = true;
				}
				// Cacheable is true only when at least one full-text column was found.
				parent.setAttribute("Cacheable", isCacheble);
			}
			finally {
				if ( rs != null ) {
					rs.close();
				}
				if ( proc != null ) {
					proc.close();
				}
			}
		}  catch(Exception ex)	{
			setTextIndexingDisabled(true);
			if(_debug)
				System.err.println("Text search is not configured on the database for the table " + tableName);
		}
	}

	/**
	 * Shared by the Oracle, SQL Server and DB2 text-index readers; once true it is not cleared in
	 * this class.
	 */
	boolean _textIndexingDisabled = false;
	void setTextIndexingDisabled(boolean newValue) {_textIndexingDisabled = true;}

	/**
	 * Reads DB2 text-search indexes from DB2EXT.TEXTINDEXES. The query fails where that catalog is
	 * not installed, which turns text indexing off. Names are upper-cased, and Cacheable is set
	 * only when a row was found.
	 */
	protected void handleTextIndexesDB2(DatabaseMetaData dbmd, String tableName,YFCElement parent) {
		if(_textIndexingDisabled)
			return;
		try {//Start with Try getting error if text index isn't setup
			Statement stmt = null;
			ResultSet rs = null;
			try {
				String sql = "SELECT INDNAME, COLNAME FROM DB2EXT.TEXTINDEXES WHERE TABNAME='" + tableName +
				"' AND TABSCHEMA = '" + getSchema() +"' " ;

				stmt = dbmd.getConnection().createStatement();	
				rs = stmt.executeQuery(sql);	
				boolean hasTsIndex = false;
				YFCElement attr = parent.createChild("TSIndices");
				if(rs!=null) {
					while (rs.next()) {
						String tsindexname = rs.getString(1);
						String colname = rs.getString(2);
						tsindexname = tsindexname.toUpperCase();

						YFCElement attr1 = attr.createChild("TSIndex");
						attr1.setAttribute("Name", tsindexname.toUpperCase());
						YFCElement attr2 = attr1.createChild("Column");
						attr2.setAttribute("Name", colname.toUpperCase());
						hasTsIndex = true;
					}
				}
				if(hasTsIndex)
					parent.setAttribute("Cacheable", true);	
			}
			finally {
				if ( rs != null ) {
					rs.close();
				}
				if ( stmt != null ) {
					stmt.close();
				}
			}
		}
		catch(Exception ex)	{
			setTextIndexingDisabled(true);

			if(_debug)
				System.err.println("Text search is not configured on DB2 database for the table " + tableName);
		}
	}

	
	/**
	 * Returns the tabid of the last matching row, or an empty string when the table is not found.
	 */
	protected String getInformixTableId(DatabaseMetaData dbmd, String tableName) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		String returnValue = "";
		try {
			String sql = "select tabid from systables where tabname = '"
					+ tableName + "'";
			stmt = dbmd.getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				returnValue = rs.getString(1);
			}
			rs.close();
			stmt.close();
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
			
		}
		return returnValue;
	}

	/**
	 * Reads the table's non-primary indexes owned by the schema. Each row's part columns are
	 * scanned by name, and the non-zero ones form a quoted list. Example: part1=2, part2=5,
	 * part3=0 gives "'2','5'", which the syscolumns query turns into column names.
	 */
	protected void handleIndexesInformix(DatabaseMetaData dbmd, String tableId, YFCElement parent)  throws Exception {  
		
		YFCElement indices = parent.createChild("Indices");  
		
		PreparedStatement ps = null;
		ResultSet rs = null;
	
		try {
			String sql = "select * from sysindexes where owner = '"
					+ getSchema()
					+ "'"
					+ "and idxname not in ( select idxname from sysconstraints where constrtype='P')"
					+ " and tabid = '" + tableId + "'";
	
			ps = dbmd.getConnection().prepareStatement(sql);
			rs = ps.executeQuery();
			while(rs.next()) {
				String partnos = "";  //part1, part2, ..., part16
				String idxname = "";
				String idxtype = "";
				boolean firstCol = true;
				ResultSetMetaData rsmd = ps.getMetaData();
				for(int i=0; i<rsmd.getColumnCount(); i++) {
					String rsColName = rsmd.getColumnName(i+1);
					String rsColValue = rs.getString(i+1);
	
					if(rsColName.equals("idxname")) idxname = rsColValue;
	
					if(rsColName.startsWith("part") && !rsColValue.equals("0")) {  //We found a partno
						if(firstCol) {
							partnos = "'" + rsColValue + "'";
							firstCol=false;
						} else {
							partnos += ",'" + rsColValue + "'";
						}
					}
	
					if(rsColName.equals("idxtype"))  //We found the column idxtype
						idxtype = rsColValue;
				}
				//lets create a <Index> element
				YFCElement index = indices.createChild("Index");
				index.setAttribute("Name", idxname.toUpperCase());
	
				//now we have all the partnos and the idxname, lets figure out the column names
				String columnSelectStatement = "select colname from syscolumns where colno in (" + partnos + ") and tabid = '" + tableId + "'";
	
				//lets determine if it's Unique or not
				if(idxtype.equals("D"))
					index.setAttribute("Unique", "false");
				else if(idxtype.equals("U"))
					index.setAttribute("Unique", "true");
				else  //something new cropped up
					throw new YFCException("Unknown value returned for 'Unique' attribute on index "+idxname);
	
				//Create <Column Name=""/> elements
				PreparedStatement ps2 = dbmd.getConnection().prepareStatement(columnSelectStatement);
				ResultSet rs2 = ps2.executeQuery();
				while(rs2.next()) {
					YFCElement attr = index.createChild("Column");
					attr.setAttribute("Name", rs2.getString("colname").toUpperCase());
				}
	
				rs2.close();
				ps2.close();
			}
	
			rs.close();
			ps.close();
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			
		}
	}

	/**
	 * Same part-number approach as handleIndexesInformix, but driven by the primary key
	 * constraint. Each column becomes an Attribute with only ColumnName set, and the constraint
	 * name becomes the PrimaryKey Name.
	 */
	protected void handlePrimaryKeysInformix(DatabaseMetaData dbmd, String tableId, YFCElement parent)  throws Exception {  
		YFCElement primaryKey = parent.createChild("PrimaryKey");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
			String sql = "select sysconstraints.constrname, sysindexes.* from SYSCONSTRAINTS, SYSINDEXES where SYSCONSTRAINTS.constrtype='P' " +
			"and SYSCONSTRAINTS.idxname = SYSINDEXES.idxname and SYSCONSTRAINTS.tabid = SYSINDEXES.tabid " +
			" and SYSCONSTRAINTS.tabid = '"+tableId+"'";
			ps = dbmd.getConnection().prepareStatement(sql);
			rs = ps.executeQuery();
	
			while(rs.next()) {
				String partnos = "";  //part1, part2, ..., part16
				String constrname = "";
				boolean firstCol = true;
	
				ResultSetMetaData rsmd = ps.getMetaData();
				for(int i=0; i<rsmd.getColumnCount(); i++) {
					String rsColName = rsmd.getColumnName(i+1);
					String rsColValue = rs.getString(i+1);
	
					if(rsColName.equals("constrname")) constrname = rsColValue;
	
					if(rsColName.startsWith("part") && !rsColValue.equals("0")) {  //We found a partno
						if(firstCol) {
							partnos = "'" + rsColValue + "'";
							firstCol=false;
						}else {
							partnos += ",'" + rsColValue + "'";
						}
					}
				}
	
				primaryKey.setAttribute("Name", constrname.toUpperCase());
				String columnSelectStatement = "select colname from syscolumns where colno in (" + partnos + ") and tabid = '" +tableId + "'";
				PreparedStatement ps2 = dbmd.getConnection().prepareStatement(columnSelectStatement);                             
				ResultSet rs2 = ps2.executeQuery();
	
				while(rs2.next()) {
					YFCElement attr = primaryKey.createChild("Attribute");
					attr.setAttribute("ColumnName", rs2.getString("colname").toUpperCase());
				}
				rs2.close();
				ps2.close();
			}
			rs.close();     
			ps.close();    
		}finally {
			if ( rs != null ) {
				rs.close();
			}
			
		}
	}

	/**
	 * The schema filter uses the connection catalog, or its schema when the catalog is null. MySQL
	 * names every primary key PRIMARY, so Name becomes PRIMARY.
	 */
	protected void handlePrimaryKeysMySQL(DatabaseMetaData dbmd, String tableName, YFCElement parent) throws Exception {
		String sql = "SELECT CONSTRAINT_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE TABLE_NAME='"+tableName+"' and CONSTRAINT_NAME='PRIMARY' and CONSTRAINT_SCHEMA='"+(dbmd.getConnection().getCatalog() != null ? dbmd.getConnection().getCatalog() : dbmd.getConnection().getSchema())+"'";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = dbmd.getConnection().createStatement();
			rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String pkayName = rs.getString("CONSTRAINT_NAME");
				String colname = rs.getString("COLUMN_NAME");
				pkayName  = pkayName.toUpperCase();
				parent.setAttribute("Name",  pkayName);
				YFCElement attr = parent.createChild("Attribute");
				attr.setAttribute("ColumnName", colname.toUpperCase());   
				attr.setAttribute("Name", colname.toUpperCase()); 
			}
		} finally {
			if ( rs != null ) {
				rs.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}

	/**
	 * Generic reader using JDBC getIndexInfo, for SQL Server, Derby and MySQL. unique=false asks
	 * for all indexes and approximate=true allows cached statistics. Rows are grouped per index
	 * name in oMap.
	 */
	protected void handleIndexes(DatabaseMetaData dbmd, String tableName, YFCElement parent)
			throws Exception {
		String primaryIndexName = tableName+"_PK";
		YFCElement primaryKey = parent.createChild("PrimaryKey");
		// MySQL primary keys are read separately
		if ( dbmd.getDatabaseProductName().indexOf("MySQL") != -1) {	
			handlePrimaryKeysMySQL(dbmd, tableName, primaryKey);
		}		
		YFCElement indices = parent.createChild("Indices");
		Map<String, YFCElement> oMap = new HashMap<String, YFCElement>();

		ResultSet rs = null;
		try {

			rs = dbmd.getIndexInfo(getCatalog(), getSchema(),
					tableName, false, true);
			while (rs.next()) {
				boolean nonunique = rs.getBoolean("NON_UNIQUE");
				String indexname = rs.getString("INDEX_NAME");
				short type = rs.getShort("TYPE");
				String colname = rs.getString("COLUMN_NAME");
				// Statistic rows describe the table, not an index column, so they are skipped.
				if (type == DatabaseMetaData.tableIndexStatistic)
				{
					continue;
				}
				
				// On MySQL the primary key was already read by handlePrimaryKeysMySQL, so the
				// name-based primary-key test applies only to the other databases.
				if((indexname.toUpperCase().endsWith("_PK") || _pkNames.contains( indexname ) ) && !(dbmd.getDatabaseProductName().indexOf("MySQL") != -1)) {
					YFCElement attr = primaryKey.createChild("Attribute");
					attr.setAttribute("ColumnName", colname);   
					attr.setAttribute("Name",colname); 
					if (!YFCCommon.equals(primaryIndexName,indexname.toUpperCase())) {
						primaryKey.setAttribute("Name", indexname.toUpperCase());
					}
					continue;
				}

				YFCElement aElm = null;
				if (oMap.containsKey(indexname)) {
					aElm = oMap.get(indexname);
				} else {

					aElm = indices.createChild("Index");
					aElm.setAttribute("Name", indexname.toUpperCase());
					if (dbmd.getDatabaseProductName().startsWith("DB2")) {
						aElm.setAttribute("DB2Name", indexname);
					}

					oMap.put(indexname, aElm);
				}
				if(nonunique)
					aElm.setAttribute("Unique", "false");
				else
					aElm.setAttribute("Unique", "true");

				YFCElement colElm = aElm.createChild("Column");
				colElm.setAttribute("Name", colname.toUpperCase());
			}
		}finally {
			if ( rs != null ) {
				rs.close();
			}
		}		
	}

	YFCDocument getMetaDataDocumentFromDatabase(Connection connection, String dbType, EntityRepository dbRepository) {
		// inputTables restricts processing to a subset of tables; null processes all of them
		return getMetaDataDocumentFromDatabase(connection, dbType, dbRepository, null );
	}
		
	/**
	 * Delegates with useMixedCaseTableNames false.
	 */
	YFCDocument getMetaDataDocumentFromDatabase(Connection connection, String dbType, EntityRepository dbRepository, List<String> inputTables) {
		return getMetaDataDocumentFromDatabase(connection, dbType, dbRepository, inputTables, false);
	}
	/**
	 * Builds the DBSchema/Entities document: sequences first, then one Entity per kept table with
	 * its columns, primary key and indexes. Any exception is wrapped in an unchecked YFCException,
	 * and the table result set is closed at the end.
	 */
	YFCDocument getMetaDataDocumentFromDatabase(Connection connection, String dbType, EntityRepository dbRepository, List<String> inputTables, boolean useMixedCaseTableNames) {
		if(inputTables != null && inputTables.size()>0)
			useCheckChangesCaseInsensitivity = true;

		DbMetaDataHelper schemaCache = null;

		ResultSet rs = null; 
		boolean isTextSearchEnabled;
		try {
			long currentMillis = System.currentTimeMillis();
			boolean ignore3rdPartyTables = Utils.isTrue(System.getProperty("Ignore3rdPartyTables"));
			YFCDocument aDoc = YFCDocument.createDocument("DBSchema");
			YFCElement root = aDoc.createElement("Entities");
			aDoc.getDocumentElement().appendChild(root);

			DatabaseMetaData dbmd = connection.getMetaData();
			// For an unknown type the message is printed, and offline the process exits; in online
			// mode the read continues.
			if ("Oracle".equalsIgnoreCase(dbType)) {
				//pass the DB MetaData to the method if DB is Oracle
				handleSequencesOracle(dbmd, root);
				//get NLS settings
				getNLSLengthSemanticsForOracle(dbmd);
			}else if ( dbType != null && dbType.startsWith("DB2") ) {
				handleSequencesDB2(dbmd, root);
			}else if ( dbType.indexOf("Informix") != -1 ) {
				handleSequencesInformix(dbmd, root);
			}else if ("MYSQL".equalsIgnoreCase(dbType)){
				handleSequencesMYSQL(connection, dbRepository);
			}else if ("Microsoft SQL Server".equalsIgnoreCase(dbType)) {
				handleSequencesSqlServer(dbmd, root);
			}else if ("IBM solidDB".equals(dbType)) {
				handleSequenceSolidDB(dbmd, root);
			}else if ("Apache Derby".equals(dbType)) {
				handleSequenceDerby(dbmd, root);
			}else {
				printDatedMessage(G11N.getString("resources/afc", "DbVerify was run for an unknown database type:  {1}", new String[]{dbType}));
				if(!isOnlineMode())
					System.exit(1);
			}

			// One helper for the whole schema, used by handleColumns for every table.
			schemaCache = new DbMetaDataHelper(connection, getSchema());

			rs = dbmd.getTables(null, getSchema(), null, new String[]{"TABLE"});

			// For products other than Oracle the check returns true, so _textSearch alone decides.
			// The result only affects the Oracle index query.
			isTextSearchEnabled = isTextSearchEnabledForOracle(dbmd);

			// Text search is used only if the database supports it and it is enabled in the configuration
			if(isTextSearchEnabled && Utils.isTrue(_textSearch))
				isTextSearchEnabled = true;
			else
				isTextSearchEnabled = false; 

			while (rs.next()) {

				String tableName = rs.getString("TABLE_NAME");
				
				boolean tableIsInList = false;
				// Example: the list ["yfs_order_header"] keeps table YFS_ORDER_HEADER, because the
				// match ignores case; every table not in the list is skipped.
				if(useCheckChangesCaseInsensitivity) {
					for(String tableNameInList : inputTables) {
						if(tableName.equalsIgnoreCase(tableNameInList)) {
							tableIsInList = true;
							break;
						}
					}
					if(!tableIsInList) {
						continue;
					}
				}
				// the sequence key table is only registered, not compared
				if(!"MYSQL".equalsIgnoreCase(dbType) && tableName.equalsIgnoreCase("YFS_SEQ_KEY")) {
					dbRepository.hasTableKey(true);
					continue;
				}else if("MYSQL".equalsIgnoreCase(dbType) && tableName.equalsIgnoreCase("YFS_MYSQL_SEQ_KEY")) {
					dbRepository.hasTableKey(true);
					continue;
				}
				// skip over tables whose names start with BIN$
				if (tableName.startsWith("BIN$")) {
					continue;
				}
				// YFS_SEQ tables are registered as sequence tables, not entities. MySQL skips them
				// here because its sequences come from the rows of YFS_MYSQL_SEQ_KEY.
				if (tableName.startsWith("YFS_SEQ") || tableName.startsWith("yfs_seq")) {
					if(!"MYSQL".equalsIgnoreCase(dbType)) {
						dbRepository.addSequenceTable(tableName);
					}
				} else {
					// With Ignore3rdPartyTables, a table is kept only when the XML definitions
					// have a main entity for its upper-cased name, which needs
					// readXmlEntityRepository to have run.
					if (ignore3rdPartyTables) {
						Entity xmlEntity = _xmlEntityRepository.getMainEntityByTableName(tableName.toUpperCase());
						if (xmlEntity == null) {
							continue;
						}
					}

					YFCElement aElm = root.createChild("Entity");
					if(useMixedCaseTableNames)
						aElm.setAttribute("MixedCaseTableName", "Y");
					aElm.setAttribute("TableName", tableName); // keeps to compare case difference
					if ("Informix Dynamic Server".equals(dbType)) {
						aElm.setAttribute("TableName", tableName.toUpperCase());	
					}
					aElm.setAttribute("Name", getName(tableName));
					// getName would give EVENT here; this one entity gets YfsEvent instead.
					if ( tableName.equals("YFS_EVENT") ) {
						aElm.setAttribute("Name", "YfsEvent");
					}

					handleColumns(schemaCache, tableName, aElm );

					// Must come before the index readers, which look up this table's key names in
					// _pkNames.
					getPrimaryKeys( dbmd, aElm, tableName );

					if ("Oracle".equalsIgnoreCase(dbType)) {
						handleIndexesOracle(dbmd, tableName, aElm, isTextSearchEnabled);
						handleTextIndexesOracle(dbmd, tableName, aElm);
					} else if ( dbType != null && dbType.startsWith("DB2") ) {
						handleIndexesDB2(dbmd, tableName, aElm);
						handleTextIndexesDB2(dbmd, tableName, aElm);
					} else if ( "Informix Dynamic Server".equals(dbType) ) {
						// Informix catalogs are keyed by tabid, so the id is looked up once and
						// shared by both readers.
						String tableId = getInformixTableId(dbmd, tableName);
						handleIndexesInformix(dbmd, tableId, aElm);
						handlePrimaryKeysInformix(dbmd, tableId, aElm);
					}else if ( "Microsoft SQL Server".equalsIgnoreCase(dbType)){
						handleIndexes(dbmd, tableName, aElm);
						handleTextIndexesSqlServer(dbmd, tableName, aElm);
					}else if ( "IBM solidDB".equals(dbType) ) {
						handleIndexessolidDB(dbmd, tableName, aElm);
					}else if ( "Apache Derby".equals(dbType) ) {
						handleIndexes(dbmd, tableName, aElm);
					} else if ("MYSQL".equalsIgnoreCase(dbType)) {
						handleIndexes(dbmd, tableName, aElm);
					} else {
						printDatedMessage(G11N.getString("resources/afc", "SchemaSynchronizer was run for an unknown database type:  {1}", new String[]{dbType}));
						if(!isOnlineMode())
							System.exit(1);
					}
				}//end else
			}//end while

			printDatedMessage(G11N.getString("resources/afc", "...Getting metadata took {1} milliseconds", new String[]{String.valueOf(System.currentTimeMillis()-currentMillis)}));


			return aDoc;
		} catch (Exception e) {
			throw new YFCException(e);
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				}catch ( SQLException e1 ) {//ignore
				}				
			}
		}
	}

	
	/**
	 * Uses the full XML repository, with no table-type restriction.
	 */
	public void invokeSchemaGenerator(EntityRepository dbER, Connection connection, String dbType) throws IOException, SQLException {
		invokeSchemaGenerator( dbER,connection, dbType, null);
	}

	
	/**
	 * Chooses a generator by database type and sets its options. The generator compares dbER, read
	 * from the database, with the XML definitions, restricted to the given table types when a list
	 * is passed.
	 */
	public void invokeSchemaGenerator(EntityRepository dbER, Connection connection, String dbType, List<String> supportedTableTypes) throws IOException, SQLException, YFCException {
		EntityRepository xmlReposForScriptGen = _xmlEntityRepository;
		if(supportedTableTypes != null)
		{
			xmlReposForScriptGen = _xmlEntityRepository.getEntityRepositoryForTableTypes(supportedTableTypes);
		}
		
		
		long currentMillis = System.currentTimeMillis();
		printDatedMessage(G11N.getString("resources/afc", "...Generating DDL..."), false);
		DBSchemaGenerator schemaGenerator=null;
		String tablespace="";

		// SQL Server runs its own generator right here and skips the shared generation step below.
		if ("Microsoft SQL Server".equalsIgnoreCase(dbType)) {
			_options.put("DBNAME", _dbName);
			System.setProperty("DBProductVersion", connection.getMetaData().getDatabaseProductVersion());
			// SQL Server uses its own generator for the alter DB scripts
			DBSchemaGen_SQLSERVER ssgen = new DBSchemaGen_SQLSERVER();
			ssgen.setOptions(_options);
			ssgen.generateAlterDBScripts(dbER, xmlReposForScriptGen, _fileNameMap);

		}else if ("Informix Dynamic Server".equals(dbType)) {
			schemaGenerator = new DBSchemaGenerator_INFORMIX();
		}else if ("Oracle".equalsIgnoreCase(dbType)) {
			schemaGenerator = new DBSchemaGenerator_ORACLE();
			_options.put("ORACLE_USE_BLOB", _oracleUseBlob);
			_options.put("TSIT", _textIndexType);
			_options.put("ORACLE_NLS_LENGTH_SEMANTICS", _oracleNLSLengthSemantics);
			// Oracle scripts use tablespace YFS unless the IgnoreTablespace property is true,
			// which leaves it empty.
			String ignoreTablespace = System.getProperty("IgnoreTablespace");
			if(ignoreTablespace != null && Utils.isTrue(ignoreTablespace)) {
				tablespace = "";
			} else {
				tablespace = "YFS";
			}
		}else if ("MYSQL".equalsIgnoreCase(dbType)) {
			System.setProperty("DBVerify", "Y");
			schemaGenerator = new DBSchemaGenerator_MYSQL();
		}else if (dbType.startsWith("DB2")) {
			_options.put("DBNAME", _dbName);
			schemaGenerator = new DBSchemaGenerator_DB2();
			schemaGenerator.setOptions(_options);
			// The DB2 generator receives the table-to-check-constraint map read from
			// SYSCAT.CHECKS. AS/400 and major versions below 9 set extra flags.
			Map map = getConstraintsObject(connection);
			((DBSchemaGenerator_DB2)schemaGenerator).setConstraintMap(map);
			if(dbType.indexOf("AS/400") != -1) {
				((DBSchemaGenerator_DB2)schemaGenerator).setIseriesFlag();
			}
			if(connection.getMetaData().getDatabaseMajorVersion() < 9) {
				((DBSchemaGenerator_DB2)schemaGenerator).setIsDb28Flag();
			}
		}else if ("IBM solidDB".equals(dbType)) {
			System.setProperty("DBVerify", "Y");
			schemaGenerator = new DBSchemaGenerator_SOLIDDB();
		}else if ("Apache Derby".equals(dbType)) {
			System.setProperty("DBVerify", "Y");
			schemaGenerator = new DBSchemaGenerator_DERBY();
		}else {
			printDatedMessage(G11N.getString("resources/afc", "SchemaSynchronizer was run for an unknown database type:  {1}", new String[]{dbType}));
			if(!isOnlineMode())
				System.exit(1);
		}
		// Shared step for every non-SQL Server type: the case-insensitive flag from a table-list
		// run is forwarded, then the options are set and the scripts generated.
		if(!("Microsoft SQL Server".equalsIgnoreCase(dbType))) {
			if(useCheckChangesCaseInsensitivity) {
				schemaGenerator.setCompletelyIgnoreCaseDuringCheckChanges(true);
			}
			schemaGenerator.setOptions(_options);
			schemaGenerator.generateAlterDBScripts(dbER, xmlReposForScriptGen, tablespace, null, _fileNameMap);
		}
		
		// Online, the timing goes through printDatedMessage; offline it is printed by
		// G11N.printErrString.
		if(isOnlineMode()){
			long time = System.currentTimeMillis()-currentMillis;
			printDatedMessage(G11N.getString("resources/afc", "...took {1} milliseconds", new String[]{String.valueOf(time)}));
		}else{
			G11N.printErrString("resources/afc", "...took {1} milliseconds", new Object[]{System.currentTimeMillis()-currentMillis});
		}
	}
	
	/**
	 * Maps each table name to the list of its check constraint names from SYSCAT.CHECKS. Rows with
	 * a blank table or constraint name are skipped. Any failure leaves the map as far as it got,
	 * possibly empty.
	 */
	private Map getConstraintsObject(Connection connection) {
		Map map = new HashMap();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			String sql = "SELECT * FROM SYSCAT.CHECKS";
			stmt = connection.createStatement();	
			rs = stmt.executeQuery(sql);
			while(rs.next()) 
			{
				String tableName= rs.getString("TABNAME");
				String columnName= rs.getString("CONSTNAME");
				if(!YFCCommon.isVoid(tableName) && !YFCCommon.isVoid(columnName))
				{
					List colNames = null;
					if(map.containsKey(tableName))
					{
						colNames = (List)map.get(tableName);
						colNames.add(columnName);
					}
					else
					{
						colNames = new ArrayList();
						colNames.add(columnName);
					}
					map.put(tableName,colNames);
				}

			}
		}
		catch(Exception ex)
		{

		}
		finally
		{
			try{
				if ( rs != null ) 
						rs.close();
				if(stmt!=null)
						stmt.close();
			}catch(Exception ex){}
		}
		return map;
	}

	void readXmlEntityRepository() {
		long currentMillis = System.currentTimeMillis();
		printDatedMessage(G11N.getString("resources/afc", "...Reading entity repository into memory from {1}...", new String[]{_entityDir}), false);
		try {
			
			// Online, the data types come from a classpath resource, which is also handed to
			// YFCDBSizeUtil. Offline they come from _datatypes, and only when it is set.
			if(isOnlineMode())
			{
				InputStream is  = SchemaSynchronizer.class.getResourceAsStream("/template/api/YFSDataTypes.xml");
				YFCDocument dataTypesDoc = YFCDocument.parse(is);
				YFCDBSizeUtil.setDataTypesDoc(dataTypesDoc);
				YFCDataTypeRepository.getInstance().parse(dataTypesDoc.getDocumentElement());
			}
			
			else if(_datatypes != null )
			{
				YFCDocument dataTypesDoc;
				dataTypesDoc = (new YFCDataTypeManager()).getDataTypeXML(_datatypes);
				YFCDataTypeRepository.getInstance().parse(dataTypesDoc.getDocumentElement());
			}
			
			// Online uses the repository built for online mode; offline reads the entity files
			// from _entityDir.
			if(isOnlineMode()) {
				_xmlEntityRepository = EntityRepository.getEntityRepositoryForOnlineMode();
			}else {
				_xmlEntityRepository = EntityRepository.getEntityRepositoryForScriptGen(_entityDir, true);
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
		if(isOnlineMode()){
			long time = System.currentTimeMillis()-currentMillis;
			printDatedMessage(G11N.getString("resources/afc", "...took {1} milliseconds", new String[]{String.valueOf(time)}));
		}else{
			G11N.printErrString("resources/afc", "...took {1} milliseconds", new Object[]{System.currentTimeMillis()-currentMillis});
		}
	}


		/**
		 * Snapshot of the product and driver names and versions from one DatabaseMetaData call,
		 * printed by printInfo.
		 */
		class JdbcMetaDataInfo {
		int _dbMajorVersion;
		int _dbMinorVersion;
		String _dbProductName;
		String _dbProductVersion;
		int _driverMajorVersion;
		int _driverMinorVersion;
		String _driverName;
		String _driverVersion;
		public JdbcMetaDataInfo(DatabaseMetaData dbmd) throws SQLException {
			_dbProductName = dbmd.getDatabaseProductName();
			_dbProductVersion = dbmd.getDatabaseProductVersion();
			// A driver built against an older JDBC interface throws AbstractMethodError for these
			// calls; the two database versions then stay 0.
			try {
				_dbMajorVersion = dbmd.getDatabaseMajorVersion();
				_dbMinorVersion = dbmd.getDatabaseMinorVersion();
			} catch (AbstractMethodError ame) {//ignore
			}
			_driverName = dbmd.getDriverName();
			_driverVersion = dbmd.getDriverVersion();
			_driverMajorVersion = dbmd.getDriverMajorVersion();
			_driverMinorVersion = dbmd.getDriverMinorVersion();
		}

		/**
		 * Names and version strings are always printed; the numeric major and minor versions only
		 * in debug mode.
		 */
		public void printInfo() {
			printDatedMessage("\t"+G11N.getString("resources/afc", "Database Product Name: {1}", new String[]{_dbProductName}));
			printDatedMessage("\t"+G11N.getString("resources/afc", "Database Product Version: {1}", new String[]{_dbProductVersion}));
			if ( _debug ) {
				printDatedMessage("\tDatabase Major Version: "+_dbMajorVersion);
				printDatedMessage("\tDatabase Minor Version: "+_dbMinorVersion);
			}
			printDatedMessage("\t"+G11N.getString("resources/afc", "Driver Name: {1}", new String[]{_driverName}));
			printDatedMessage("\t"+G11N.getString("resources/afc", "Driver Version: {1}", new String[]{_driverVersion}));
			if ( _debug )  {
				printDatedMessage("\tDriver Major Version: "+_driverMajorVersion);
				printDatedMessage("\tDriver Minor Version: "+_driverMinorVersion);
			}
		}
	}

	// Print a message into the log with date time attached
	void printDatedMessage(String input) {
		printDatedMessage(input,true);
	}

	// Print a message into the log with date time attached
	void printDatedMessage(String input, boolean emitNewLine) {
		// Online messages go to onlineLogger, which must be set by then. Offline, stdout gets the
		// current time in front, and emitNewLine false keeps a progress line open for its timing.
		if(isOnlineMode()){
			onlineLogger.logDatedMessage(input);
		}else{
			if(emitNewLine)
				System.out.println(new Date(System.currentTimeMillis()) +" :: " + input);
			else
				System.out.print(new Date(System.currentTimeMillis()) +" :: " + input);
		}
	}

	/**
	 * Set in main from the multischema.enabled configuration; initializeFromInstallDir reads it
	 * for the colony settings.
	 */
	private static boolean _multischemaEnabled;
	protected static boolean _useCommandLineArguments;
	/**
	 * Replaced in run by the PROCESSING_MODE system property, so it may become null, which
	 * isOnlineMode treats as offline.
	 */
	protected static String _processingMode = "offline";
	public static final String PROCESSING_MODE_ONLINE = "ONLINE";
	/**
	 * Receives every printDatedMessage line in online mode.
	 */
	protected DbVerifyLogStore onlineLogger = null;
	protected DbVerifyScriptStore scriptStore = null;
	protected YFCElement _colonyListXml = null;
	protected boolean usePoolSqlDelimeter = false;
	
	/**
	 * Hands both values to DBEncryptionUtil.decryptProperties and returns its result.
	 */
	public String decryptProperties(String enProp, String enValue){
		return DBEncryptionUtil.decryptProperties(enProp, enValue);
	}
	
	
	/**
	 * Sets DBVerify=Y and creates the command-line or colony subclass by class name, which needs a
	 * public no-argument constructor. It then passes all arguments to run.
	 */
	public static void main(String[] args) throws Exception {
		long currentMillis = System.currentTimeMillis();
		System.setProperty("DBVerify", "Y");

		// this is to check if we need to use Multischema version of Schemasynchronizer
		_multischemaEnabled = Manager.getBooleanProperty("si_config", "multischema.enabled", false);

		// if Multischema is enabled we will call the ColonySchemaSynchronizer
		String schemaSynchClass = "com.pelmevel.tools.dbverify.DbVerifyCommandLine";
		if (_multischemaEnabled) {
			schemaSynchClass = "com.pelmevel.tools.dbverify.ColonySchemaSynchronizer";
		}
		// instantiate the correct class
		Class ssClass = SchemaSynchronizer.class;
		SchemaSynchronizer ss = (SchemaSynchronizer) Class.forName(schemaSynchClass).newInstance();

		// parses the arguments and sets up the DB properties before executing
		ss.run(args);
		
		G11N.getString("resources/afc", "[TIMING] - DbVerifyCommandLine completed: {1} seconds.", new Object[]{((System.currentTimeMillis()-currentMillis)/1000)});
	}
	
	// This method will be invoked to parse the provided arguments and setup correctly the
	// DB properties etc.
	protected void run(String[] args) throws Exception {
		
		// _options exists only from here on; addOption and initializeFromInstallDir depend on it.
		ArgumentParser ap = new ArgumentParser(args);
		_options = ap.getOptions();
		
		// if this property is set, it's expecting and use the ConnectionService to 
		// get the Connection instead of getting it from the CommandLine arguments
		boolean useConnectionService = Utils.isTrue(System.getProperty("USE_CONNECTION_SERVICE_FOR_DBVERIFY"));
		_processingMode = System.getProperty("PROCESSING_MODE");
		// online mode does not read any property file
		if(isOnlineMode()) {
			_useCommandLineArguments = false;
			Class<?>[] argClasses = new Class[1];
			argClasses[0] = String[].class;
			Object[] passedArgs = { args };
			Method m = getClass().getDeclaredMethod("main", argClasses);
			m.invoke(this, passedArgs);
		}else if ((_options.containsKey("url") && !useConnectionService)) {
			_useCommandLineArguments = true;
			
			// the connection details come from the command line arguments
			Class<?>[] argClasses = new Class[1];
			argClasses[0] = String[].class;
			Object[] passedArgs = { args };
			Method m = getClass().getDeclaredMethod("main", argClasses);
			m.invoke(this, passedArgs);
		} else {
			// Settings come from the install configuration, then the subclass's
			// nonStaticEntryPoint runs on this instance.
			_useCommandLineArguments = false;
			initializeFromInstallDir();
			
			// as there are no command line arguments, the settings come from
			// the installation setup
			Class<?>[] argClasses = new Class[1];
			argClasses[0] = String[].class;
			Object[] passedArgs = { args };
			Method m = getClass().getDeclaredMethod("nonStaticEntryPoint", argClasses);
			m.invoke(this,passedArgs);
		}
	}
		
	/**
	 * Fills paths, pool connection values and generator options from the install configuration and
	 * system properties. It writes to _options, so it needs run to have assigned that first.
	 */
	protected void initializeFromInstallDir() {
		String installDir = Manager.getProperty("si_config", "INSTALL_DIR");
		_entityDir = installDir + File.separator + "repository" + File.separator + "entity" ; 
		String basePoolName = Manager.getProperty("si_config", "DB_POOL");
		DBProps props = Manager.getDBProperties();
		_username = props.getProperty(basePoolName + ".user");
		// The encrypted copies keep the user and URL exactly as read from the pool properties.
		_encryptedUserName = _username;
		_password = props.getProperty(basePoolName + ".password");
		_url = props.getProperty(basePoolName + ".url");
		_encryptedUrl = _url;
		_driver = props.getProperty(basePoolName + ".driver");
		_datatypes = installDir + File.separator + "repository" + File.separator + "datatypes" + File.separator + "datatypes.xml"; 
		_options.put("DT", _datatypes);
		_baseSchema = Manager.getProperty("si_config", "DB_SCHEMA_OWNER");
		String outDirPath = System.getProperty("OUTDIR"); 
		if( outDirPath == null){
			_outdir = new File(installDir + File.separator + "repository" + File.separator + "scripts");
		} else {
			_outdir = new File(outDirPath);
		}

		// These system properties replace the field defaults. The Y/N options below are derived
		// from them through Utils.isTrue.
		_oracleUseBlob = System.getProperty("ORACLE_USE_BLOB", "true"); 
		_multibyte = System.getProperty("MULTIBYTE", "false"); 
		_separateIndexes = System.getProperty("SEPARATE_INDEXES"); 
		_caseSensitive = System.getProperty("CASE_SENSITIVE", "N"); 
		_textIndexType = System.getProperty("TEXT_INDEX_TYPE");
		_oracleNLSLengthSemantics = System.getProperty("ORACLE_NLS_LENGTH_SEMANTICS");
		_textSearch = System.getProperty("TEXT_SEARCH_ENABLED");
		_dbName = System.getProperty("DBNAME");
		if( _multibyte != null && Utils.isTrue(_multibyte)) {
			_options.put("Dmultibyte", "Y"); 
		} else {
			_options.put("Dmultibyte", "N");
		}

		// set up separate indexes option
		if( _separateIndexes != null && Utils.isTrue(_separateIndexes)) {
			_options.put("seperateIndices", "Y"); 
		} else {
			_options.put("seperateIndices", "N");
		}
		// set up case sensitive option
		if( _caseSensitive != null && Utils.isTrue(_caseSensitive)) {
			_options.put("CS", "Y"); 
		} else {
			_options.put("CS", "N");
		}


				//set up colony version
		if (_multischemaEnabled) {
			_colonyVersion = System.getProperty("COLONY_VERSION");
			if (_colonyVersion == null || "UNDEF_VALUE".equals(_colonyVersion)) {
				_colonyVersion = Manager.getProperty("si_config", "multischema.version");
			}
			_applyDDL = Manager.getBooleanProperty("si_config", "multischema.applyddl", true);

			// get the Colony XML
			_colonyXml = _options.get("colonyxml");
			if (YFCCommon.isStringVoid(_colonyXml)) {
				_colonyXml = System.getProperty("COLONY_XML");
				if (YFCCommon.isStringVoid(_colonyXml)) {
					_colonyXml = Manager.getProperty("si_config", "multischema.file");
				}
			}
		}
		
		// The sql.delimiter property replaces the default ";" used by foundSQLDelimiter.
		String delimiter = System.getProperty("sql.delimiter");
		if( delimiter != null ){
			_sqlDelimiter = delimiter;
		}		
	}

	protected String _baseSchema;
	protected String _colonyVersion = null;
	protected boolean _applyDDL = true;
	protected String _colonyXml;
	protected String _sqlDelimiter = ";";
	protected String _encryptedUserName = null;
	protected String _encryptedUrl = null;
	
	/**
	 * Any line containing the delimiter counts, except on SQL Server, where the trimmed line must
	 * be the delimiter alone. Example with ";": "SELECT 1;" counts on Oracle but not on SQL
	 * Server, while "  ;  " counts on both.
	 */
	boolean foundSQLDelimiter(String line, String dbType){
		boolean foundSQLDelimiter = (line.indexOf(_sqlDelimiter) != -1);
		if( foundSQLDelimiter && "Microsoft SQL Server".equalsIgnoreCase(dbType)) {
			line = line.trim();
			if( ! line.equalsIgnoreCase(_sqlDelimiter) ) {
				foundSQLDelimiter = false;
			}
		}
		return foundSQLDelimiter;
	}

	// For online DB sync if there is a problem with running the script continue to execute
	boolean _continueOnError = false;
	public boolean continueOnError() {
		return _continueOnError;
	}
	
	public void setContinueOnError(boolean continueOnError) {
		_continueOnError = continueOnError;
	}
	
	/**
	 * True by default; with multischema on it comes from multischema.applyddl.
	 */
	public boolean applyDDL() {
		return _applyDDL;
	}
	
	public void applyDDL(boolean applyDDL) {
		this._applyDDL = applyDDL;
	}
	
	/**
	 * Adds one Sequence element per row of SYS_SEQUENCES; the query has no schema filter.
	 */
	protected void handleSequenceSolidDB(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs1 = null;

		try {
			stmt = connection.prepareStatement(
			"SELECT * FROM SYS_SEQUENCES");
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String seqName = rs1.getString("SEQUENCE_NAME");

				YFCElement aElm = parent.createChild("Sequence");
				aElm.setAttribute("Name", seqName);

			}
		}finally {
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}
	
	/**
	 * Reads SYS.SYSSEQUENCES without a schema filter and adds one Sequence element per row, named
	 * from SEQUENCENAME.
	 */
	protected void handleSequenceDerby(DatabaseMetaData dbmd, YFCElement parent) throws Exception {
		Connection connection = dbmd.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs1 = null;

		try {
			stmt = connection.prepareStatement(
			"SELECT * FROM SYS.SYSSEQUENCES");
			rs1 = stmt.executeQuery();
			while (rs1.next()) {
				String seqName = rs1.getString("SEQUENCENAME");

				YFCElement aElm = parent.createChild("Sequence");
				aElm.setAttribute("Name", seqName);

			}
		}finally {
			if ( rs1 != null ) {
				rs1.close();
			}
			if ( stmt != null ) {
				stmt.close();
			}
		}
	}

	protected static boolean isOnlineMode() {
		// Invoked to check for online vs. offline mode.
		// If _processingMode == ONLINE hence onlineSyncDB else offline
		if (_processingMode != null && _processingMode.equals(PROCESSING_MODE_ONLINE) )	{
			return true;
		}
		
		return false;
	}
}
