/*
 * Ant task that loads rows into database tables from XML files matched by nested filesets. Each
 * file goes through execute, loadFile, loadDocumentIntoTables and insertIntoTable. insertIntoTable
 * reads the table's column types from JDBC metadata, builds an INSERT with one placeholder per
 * column, and binds each record element's attributes by column name. The context field is set only
 * in execute, and getConnection depends on it, so loading must start from execute.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.icu.text.SimpleDateFormat;
import com.pelmevel.tools.ant.TestingContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class XMLLoad extends Task {

	/**
	 * Holds nested FileSet elements in the order addFileset received them, and execute processes
	 * them in that order.
	 */
	private List filesets = new ArrayList();

	private TestingContext context;

	public void addFileset(FileSet fs) {
		filesets.add(fs);
	}

	public void execute() {
		context = TestingContext.getInstance("admin", "loadtable");
		Iterator it = filesets.iterator();
		while (it.hasNext()) {
			FileSet fs = (FileSet) it.next();
			DirectoryScanner ds = fs.getDirectoryScanner(getProject());
			File basedir = ds.getBasedir();
			String[] files = ds.getIncludedFiles();
			// Sorting by relative path gives a fixed load order within a fileset, so "01_a.xml"
			// loads before "02_b.xml" and later files can rely on earlier rows.
			Arrays.sort(files);

			for (int i = 0; i < files.length; i++) {
				File xmlfile = new File(basedir, files[i]);
				loadFile(xmlfile);
			}
		}
	}

	// Load file into DB
	private void loadFile(File xmlFile) {
		YFCDocument inpDoc = YFCDocument.getDocumentForXMLFile(xmlFile
				.getAbsolutePath());
		loadDocumentIntoTables(inpDoc);

	}

	private void loadDocumentIntoTables(YFCDocument yfc) {
		YFCDocument yfcDoc = yfc;
		YFCElement root = yfcDoc.getDocumentElement();
		// Only a TableList root is loaded, and any other document is skipped without notice. Each
		// child is a table element whose children are the records.
		if (root.getNodeName().equals("TableList")) {
			Iterator tables = root.getChildren();
			while (tables.hasNext()) {
				YFCElement tableElement = (YFCElement) tables.next();
				insertIntoTable(tableElement);
			}
		}
	}

	private void insertIntoTable(YFCElement tableElement) {
		String tableName = tableElement.getAttribute("TableName");
		// The TreeMap keeps column names sorted, and both createInsertStatement and setValue walk
		// the same keySet, so the placeholder positions match the parameter indexes.
		SortedMap colTypeMap = getColumnDataTypes(tableName);
		String myStatement = createInsertStatement(tableName, colTypeMap);
		PreparedStatement statement = null;
		try {
			// One prepared statement serves every record of the table, and its parameters are
			// overwritten for each record before it runs.
			statement = getConnection(tableName).prepareStatement(myStatement);
			Iterator recordIterator = tableElement.getChildren();
			// @TODO: forget prepared statement. Use normal statement. That way
			// you can specify empty string as empty string and null as
			// actual nulls
			while (recordIterator.hasNext()) {
				YFCElement record = (YFCElement) recordIterator.next();
				// Attribute names must match the metadata column names exactly, including case.
				// Columns with no matching attribute are bound as SQL NULL of a type chosen from
				// the column's type name.
				setValue(statement, colTypeMap, record.getAttributes());
				executeStatement(statement);
			}
			statement.close();
		} catch (SQLException ex) {
			throw new YFCException(ex);
		} finally {
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException ex) {
				throw new YFCException(ex);
			}
		}
	}

	public void executeStatement(PreparedStatement statement) {
		try {
			statement.executeUpdate();
		} catch (SQLException ex) {
			// Error code 1 is ignored silently; other errors are printed
			if (ex.getErrorCode() != 1) {
				ex.printStackTrace();
			}
		}
	}

	public void setValue(PreparedStatement statement, Map colTypeMap, Map record) {
		int i = 0;
		try {

			Iterator iter = colTypeMap.keySet().iterator();
			while (iter.hasNext()) {
				String columnName = (String) iter.next();
				Object value = record.get(columnName);
				String datatype = (String) colTypeMap.get(columnName);
				// JDBC parameter indexes start at 1, so the counter is incremented before its
				// first use.
				i = i + 1;
				if (value == null) {
					if ("DOUBLE".equals(datatype) || "NUMBER".equals(datatype)
							|| "FLOAT".equals(datatype)
							|| "LONG".equals(datatype)) {
						statement.setNull(i, java.sql.Types.DOUBLE);
					} else if ("CHAR".equals(datatype)) {
						statement.setNull(i, java.sql.Types.VARCHAR);
					} else if ("VARCHAR2".equals(datatype)
							|| "VARCHAR".equals(datatype)) {
						statement.setNull(i, java.sql.Types.VARCHAR);
					} else if ("DATE".equals(datatype)) {
						statement.setNull(i, java.sql.Types.DATE);
					} else {
						statement.setString(i, null);
					}
				} else {
					String sValue = value.toString().trim();
					// An attribute that trims to empty is replaced by a single space before the
					// type checks below.
					sValue = sValue.length() == 0 ? " " : sValue;
					if ("NUMBER".equals(datatype)) {
						if (YFCObject.isVoid(sValue)) {
							statement.setNull(i, java.sql.Types.DOUBLE);
						} else {
							statement.setDouble(i, new Double(sValue)
									.doubleValue());
						}
					} else if ("LONG".equals(datatype)) {
						if (YFCObject.isVoid(sValue)) {
							statement.setNull(i, java.sql.Types.DOUBLE);
						} else {
							statement.setString(i, sValue);
						}
					} else if ("DOUBLE".equals(datatype)) {
						if (YFCObject.isVoid(sValue)) {
							statement.setNull(i, java.sql.Types.DOUBLE);
						} else {
							statement.setDouble(i, new Double(sValue)
									.doubleValue());
						}
					} else if ("FLOAT".equals(datatype)) {
						if (YFCObject.isVoid(sValue)) {
							statement.setNull(i, java.sql.Types.DOUBLE);
						} else {
							statement
									.setFloat(i, new Float(sValue).floatValue());
						}
					} else if ("DATE".equals(datatype)) {
						if (YFCObject.isVoid(sValue)) {
							statement.setNull(i, java.sql.Types.DATE);
						} else {
							// The value must be a four-digit year followed by two digits each for
							// month, day, hour, minute and second. Because parsing is not lenient,
							// a field out of range, such as month 13, is rejected rather than
							// rolled over.
							String APP_FORMAT = "yyyyMMddHHmmss";
							SimpleDateFormat formatter = new SimpleDateFormat(
									APP_FORMAT);
							formatter.setLenient(false);
							ParsePosition pos = new ParsePosition(0);

							Date oDate = formatter.parse(sValue, pos);
							statement.setDate(i, new java.sql.Date(oDate
									.getTime()));
						}
					} else if ("CHAR".equals(datatype)) {
						statement.setString(i, sValue);
					} else if ("VARCHAR2".equals(datatype)) {
						statement.setString(i, sValue);
					} else {
						if (YFCObject.isVoid(sValue)) {
							statement.setString(i, null);
						} else {
							statement.setString(i, sValue);
						}
					}
				}

			}
		} catch (SQLException ex) {
			throw new YFCException(ex);
		}
	}

	private SortedMap getColumnDataTypes(String tableName) {
		SortedMap colMap = new TreeMap();
		try {
			DatabaseMetaData metadata = null;
			metadata = getConnection(tableName).getMetaData();

			// A schema pattern of "%" matches the table name in every schema. Columns from several
			// matches merge into one map, and a repeated column name keeps its last type.
			ResultSet columns = metadata.getColumns(null, "%", tableName, "%");
			while (columns.next()) {
				String columnName = columns.getString("COLUMN_NAME");
				String datatype = columns.getString("TYPE_NAME");
				colMap.put(columnName, datatype);
			}
		} catch (Exception e) {
			throw new YFCException(e);
		}
		return colMap;
	}

	public String createInsertStatement(String strTableName, SortedMap colTypeMap) {
		// For table T with columns A and B, this builds "insert into T  (A,B)   values(?,?)".
		StringBuffer SQLstmt = new StringBuffer("insert into ");
		SQLstmt.append(strTableName).append("  (");
		Iterator i = colTypeMap.keySet().iterator();
		while (i.hasNext()) {
			SQLstmt.append(i.next().toString().trim());
			if (i.hasNext())
				SQLstmt.append(",");
		}
		SQLstmt.append(") ").append("  values(");
		Iterator it = colTypeMap.keySet().iterator();
		while (it.hasNext()) {
			it.next();
			SQLstmt.append("?");
			if (it.hasNext())
				SQLstmt.append(",");
		}
		StringBuffer st = SQLstmt.append(")");
		return st.toString();
	}

	private Connection getConnection(String tableName) {
		Connection x = null;
		try {
			// The context picks a connection for each table, so different tables may be written
			// through different connections.
			x = context.getYCPContext()
					.getConnectionForTable(tableName);
			// With autocommit on, each inserted row commits on its own, so a later failing row
			// does not undo earlier ones.
			x.setAutoCommit(true);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return x;
	}
}
