/*
 * Dumps every table of one database schema, using the table list read from JDBC metadata when the
 * object is built. The PrintWriter path writes SQL text for tables whose names start with YFS: one
 * delete, then one insert per row, with literals quoted and formatted by column type. The
 * DataOutputStream path writes a tagged binary stream: '%', the table name, the column count, each
 * column's type code and name, then '&' before each row's values, and a single quote after the
 * last row. Both dumpTo methods reuse one Statement for all tables. main connects through the
 * Oracle thin driver and writes the binary form to stdout.
 */
package com.pelmevel.tools.util;

import com.ibm.icu.text.SimpleDateFormat;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DBDump {
	public static final int SQL_STMTS_FORMAT = 1;
	public static final int BINARY_FORMAT = 2;
	public static final int debug = 100;
	/**
	 * Uses HH, the 24-hour clock, so afternoon times print apart from morning ones.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Connection connection = null;
	DatabaseMetaData dbMetaData = null;
	String schema = null;
	String catalog = null;
	String[] tables = null;
	int format = SQL_STMTS_FORMAT;

	public DBDump(Connection aConnection, String aCatalog,
			String aSchema) throws SQLException {
		catalog = aCatalog;
		// Upper-cased because Oracle stores unquoted schema names in upper case and getTables
		// matches the pattern against them.
		schema = aSchema.toUpperCase();
		connection = aConnection;
		dbMetaData = connection.getMetaData();
		tables = getTables(dbMetaData, catalog, schema);
	}

	public String[] getTables(DatabaseMetaData dbMetaData, String catalog,
			String schema) throws SQLException {

		// A null name pattern matches every table; the "TABLE" type filter leaves out views and
		// other object kinds.
		ResultSet rs = dbMetaData.getTables(catalog, schema, null, new String[]{"TABLE"});
		List tableNames = new ArrayList();
		while (rs.next()) {
			tableNames.add(rs.getString("TABLE_NAME"));
		}
		rs.close();
		String[] retVal = new String[tableNames.size()];
		tableNames.toArray(retVal);
		return retVal;
	}

	public void dumpTo(PrintWriter wr) throws IOException, SQLException {
		Statement stmt = connection.createStatement();
		for (int i = 0; i < tables.length; i++) {
			dumpTable(stmt, tables[i], wr);
		}
		stmt.close();
	}

	public void dumpTo(DataOutputStream dout) throws IOException, SQLException {
		Statement stmt = connection.createStatement();
		for (int i = 0; i < tables.length; i++) {
			dumpTableWithWhere(stmt, tables[i], "", dout);
		}
		stmt.close();
	}

	void dumpTable(Statement stmt, String tableName, PrintWriter pr)
			throws IOException, SQLException {
		// Tables whose names do not start with YFS are skipped in the text dump only; the binary
		// dumpTo writes all tables.
		if (!(tableName.startsWith("YFS"))) {
			return;
		}
		dumpTableWithWhere(stmt, tableName, "", pr);
	}

	public void dumpTableWithWhere(Statement stmt, String tableName,
			String whereClause, PrintWriter pr) throws IOException,
			SQLException {
		// The delete is written even when the table has no rows, so replaying the script empties
		// it.
		pr.println("delete from  " + tableName);
		String sql = "select * from " + tableName + " " + whereClause;
		System.err.println("Executing sql [" + sql + "]");
		ResultSet rs = stmt.executeQuery(sql);
		ResultSetMetaData rsmd = rs.getMetaData();
		int count = 0;
		while ("".equals(tableName) && count < rsmd.getColumnCount()) {
			tableName = rsmd.getTableName(count);
			count++;
		}
		Column[] cols = getCols(rsmd);

		int linecount = 0;
		while (rs.next()) {
			StringBuffer sbuf = new StringBuffer(100);
			sbuf.append("insert into ");
			sbuf.append(tableName);
			sbuf.append(" (");
			for (int i = 0; i < cols.length; i++) {
				sbuf.append(cols[i].name);
				sbuf.append(',');
			}
			sbuf.deleteCharAt(sbuf.length() - 1);
			sbuf.append(") values (");
			for (int i = 0; i < cols.length; i++) {
				// start marks where this value's text begins, so the null replacement below also
				// removes the quotes added around it.
				int start = sbuf.length();
				if (cols[i].quoted)
					sbuf.append('\'');
				// Date columns use sdf (yyyy-MM-dd HH:mm:ss); all other columns go through
				// checkString, so text with quotes stays a valid SQL literal.
				if (cols[i].date)
					sbuf.append(dateFormat(rs.getTimestamp(i + 1)));
				else
					sbuf.append(checkString(rs.getString(i + 1)));
				if (cols[i].quoted)
					sbuf.append('\'');
				// A NULL is written as the bare keyword, without quotes.
				if (rs.wasNull())
					sbuf.replace(start, sbuf.length(), "null");
				sbuf.append(',');
			}
			sbuf.deleteCharAt(sbuf.length() - 1);
			sbuf.append(")");
			int len = sbuf.length();
			// Newlines become spaces so each insert stays on one output line; every other
			// character is kept as is.
			for (int i = 0; i < len; i++) {
				char c = sbuf.charAt(i);
				char replacement = ' ';
				switch (c) {
				case '\n':
					break;
				default:
					replacement = c;
				}
				sbuf.setCharAt(i, replacement);
			}
			pr.println(sbuf.toString());
			pr.flush();
			linecount++;
		}
		System.err.println("Dumped " + linecount + " rows for table ["
				+ tableName + "]");

	}

	public void dumpTableWithWhere(Statement stmt, String tableName,
			String whereClause, DataOutputStream dout) throws IOException,
			SQLException {
		dout.write('%');
		dout.writeUTF(tableName);
		String sql = "select * from " + tableName + " " + whereClause;
		System.err.println("Executing sql [" + sql + "]");
		ResultSet rs = stmt.executeQuery(sql);
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		dout.writeInt(colCount);
		for (int i = 1; i <= colCount; i++) {
			dout.writeInt(rsmd.getColumnType(i));
			dout.writeUTF(rsmd.getColumnName(i));
			System.err.println("ColName = [" + rsmd.getColumnName(i)
					+ "] Type[" + rsmd.getColumnType(i) + "]");
		}
		System.err.println("Table = [" + tableName + "] count[" + colCount
				+ "]");
		while (rs.next()) {
			dout.write('&');
			for (int i = 1; i <= colCount; i++) {
				writeColumn(i, rs, rsmd, dout);
			}
		}
		// The single quote closes the table's row list; a reader sees '&' for another row or this
		// mark for the end.
		dout.write('\'');
	}

	void writeColumn(int index, ResultSet rs, ResultSetMetaData rsmd,
			DataOutput dout) throws IOException, SQLException {
		// Only VARCHAR, CHAR, NUMERIC, TIMESTAMP and DATE columns write bytes; columns of other
		// types add nothing to the row, though their type code is still in the header.
		int type = rsmd.getColumnType(index);
		switch (type) {
		case Types.VARCHAR:
		case Types.CHAR:
			// The format has no NULL marker: a NULL is written as the empty string, which Oracle
			// also reads as NULL.
			String value = rs.getString(index);
			dout.writeUTF(value == null ? "" : value);
			break;
		case Types.NUMERIC:
			dout.writeDouble(rs.getDouble(index));
			break;
		case Types.TIMESTAMP:
		case Types.DATE:
			dout.writeLong(rs.getTimestamp(index).getTime());
			break;
		}
	}

	/**
	 * Per-column rendering flags for the SQL text: quoted wraps the value in single quotes, date
	 * formats it through dateFormat.
	 */
	class Column {
		String name;
		boolean quoted;
		boolean date;
	}

	Column[] getCols(ResultSetMetaData rsmd) throws SQLException {

		int count = rsmd.getColumnCount();
		Column[] retVal = new Column[count];
		for (int i = 1; i <= count; i++) {
			Column c = new Column();
			c.name = rsmd.getColumnName(i);
			int type = rsmd.getColumnType(i);
			// Types not listed keep both flags false and are written bare; DATE is quoted but read
			// with getString, and only TIME and TIMESTAMP use the formatter.
			switch (type) {
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.TINYINT:
			case Types.INTEGER:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.SMALLINT:
			case Types.BIT:
			case Types.DISTINCT:
			case Types.ARRAY:
				c.quoted = false;
				break;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.DATE:
				c.quoted = true;
				break;
			case Types.TIME:
			case Types.TIMESTAMP:
				c.quoted = true;
				c.date = true;
			}
			retVal[i - 1] = c;
		}
		return retVal;
	}

	/**
	 * Doubles each quote, so O'Neil becomes O''Neil.
	 */
	String checkString(String value) {
		// Null passes through so the caller's wasNull check can write the null keyword.
		if (value == null)
			return null;
		// When there is no quote, the same string is returned without copying.
		int indexOf = value.indexOf('\'');
		if (indexOf == -1)
			return value;
		int len = value.length();
		StringBuffer sbuf = new StringBuffer(len + 10);
		for (int i = 0; i < len; i++) {
			char c = value.charAt(i);
			if (c == '\'')
				sbuf.append('\'');
			sbuf.append(c);
		}
		return sbuf.toString();
	}

	String dateFormat(Timestamp date) {
		return date == null ? null : sdf.format(date);
	}

	public static void main(String[] args) throws Exception {
		Class.forName("oracle.jdbc.OracleDriver");
		// Arguments are host, user, password and SID; for "db1 u p ORCL" the URL is
		// jdbc:oracle:thin:@db1:1521:ORCL, with port 1521 fixed.
		Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@"
				+ args[0] + ":1521:"+args[3], args[1], args[2]);
		// The schema dumped is the login user's own, upper-cased.
		DBDump dumper = new DBDump(conn, null, args[1].toUpperCase());
		long startTime = System.currentTimeMillis();
		dumper.dumpTo(new DataOutputStream(System.out));
		// Timing goes to stderr so it does not mix with the binary data on stdout.
		System.err.println("TimeTaken = "
				+ (System.currentTimeMillis() - startTime));
	}

}
