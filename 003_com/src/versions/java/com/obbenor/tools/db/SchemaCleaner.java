package com.obbenor.tools.db;

import java.sql.Connection;

public class SchemaCleaner {

	private boolean _liveMode = false;
	private java.sql.Connection conn = null;
	private String DBType = null;
	private java.util.Map options = new java.util.HashMap();
	private String userId = null;
	private String _schema = null;
	private String password = null;
	private String url = null;
	private String driver = null;

	public static void main(String[] args) {
		SchemaCleaner oUpg = new SchemaCleaner();
		oUpg.handleArguments(args);
		oUpg.cleanupSchema();
	}

	/**
	 * Entry for the command line: connects from the parsed arguments and always closes the
	 * connection afterwards.
	 */
	private void cleanupSchema() {
		System.out.println("...Verifying db connection...");
		checkProperties();
		System.out.println("...DbConnection OK...");
		try {
			cleanup();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * This method is used to cleanup the schema. All tables and sequences of
	 * the schema are dropped.
	 * 
	 * @param aConn
	 *            An open java.sql.Connection to the database
	 * @param user
	 *            The database user
	 * @param schema
	 *            Optional. The database schema name; if null or UNDEF_VALUE
	 *            the user id is used as schema
	 * @param bLiveRun
	 *            false will just print out the tables and sequences and not
	 *            actually try to do the drops. Setting it to true will execute
	 *            the drops.
	 */
	public void cleanupSchema(Connection aConn, String user, String schema, boolean bLiveRun) throws Exception {
		try {
			setConnection(aConn);
			userId = user;
			_schema = schema;
			_liveMode = bLiveRun;
			cleanup();
		} catch (Exception ex) {
			// Every failure is wrapped, so callers see the original as the cause.
			throw new Exception(ex);
		}
	}

	private void cleanup() throws Exception {
		// Tables are dropped before sequences; an exception from the table pass skips sequence
		// cleanup entirely.
		cleanupTables();
		cleanupSequences();
	}

	/**
	 * Method to cleanup the sequences
	 */
	private void cleanupSequences() throws Exception {
		java.util.List oList = getSequences();
		dropSequences(oList);
	}

	/**
	 * Get sequence entries from system tables
	 * 
	 * @return A list of sequences
	 */
	private java.util.List getSequences() throws Exception {

		if ("Oracle".equalsIgnoreCase(DBType)) {
			return getSequencesOracle();
		} else if (DBType != null && DBType.startsWith("DB2")) {
			return getSequencesDB2();
		} else if (DBType.indexOf("Informix") != -1) {
			return getSequencesInformix();
		} else if ("MYSQL".equalsIgnoreCase(DBType)) {
			// A null return means no sequence cleanup; dropSequences treats null and an empty list
			// alike.
			return null;
		} else if ("Microsoft SQL Server".equalsIgnoreCase(DBType)) {
			return null;
		} else if ("Apache Derby".equalsIgnoreCase(DBType)) {
			return getSequencesDerby();
		} else {
			return null;
		}
	}

	/**
	 * Get sequences from Informix system tables
	 * 
	 * @return a list of sequences defined in Informix
	 */
	private java.util.List getSequencesInformix() throws Exception {
		java.util.List oList = new java.util.ArrayList();
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs1 = null;
		try {
			stmt = conn.createStatement();
			rs1 = stmt.executeQuery("SELECT * FROM syssequences ");
			while (rs1.next()) {
				String tabid = rs1.getString("tabid");
				java.sql.Statement stmt2 = conn.createStatement();
				// One extra query per sequence row maps its tabid to the name stored in systables;
				// only the first matching row is read.
				java.sql.ResultSet rs2 = stmt2.executeQuery("select tabname from systables where tabid = '" + tabid
						+ "'");
				rs2.next();
				String seqName = rs2.getString("tabname");
				rs2.close();
				stmt2.close();
				oList.add(seqName);

			}
		} finally {
			if (rs1 != null) {
				rs1.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return oList;
	}

	/**
	 * Get sequences from Derby system tables
	 * 
	 * @return A list of sequences defined in Derby
	 */
	private java.util.List getSequencesDerby() throws Exception {
		java.util.List oList = new java.util.ArrayList();
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs1 = null;
		try {
			stmt = conn.createStatement();
			rs1 = stmt.executeQuery("SELECT * FROM SYS.SYSSEQUENCES");
			while (rs1.next()) {
				String seqName = rs1.getString("SEQUENCENAME");
				oList.add(seqName);

			}

		} finally {
			if (rs1 != null) {
				rs1.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return oList;
	}

	/**
	 * Get sequences from DB2 system tables
	 * 
	 * @return A list of sequences defined in DB2
	 * @throws Exception
	 */
	private java.util.List getSequencesDB2() throws Exception {

		java.util.List oList = new java.util.ArrayList();
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs1 = null;
		try {
			stmt = conn.createStatement();
			java.sql.DatabaseMetaData dbmd = conn.getMetaData();
			// The AS/400 variant of DB2 keeps sequences in QSYS2 with different column names, so
			// the same product check also selects the column below.
			if (dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
				rs1 = stmt.executeQuery("SELECT * FROM QSYS2.SYSSEQUENCES WHERE SEQUENCE_SCHEMA='" + getSchema() + "'");
			} else {
				rs1 = stmt.executeQuery("SELECT * FROM SYSIBM.SYSSEQUENCES WHERE SEQSCHEMA='" + getSchema() + "'");
			}
			while (rs1.next()) {
				String seqName = null;
				if (dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
					seqName = rs1.getString("SEQUENCE_NAME");
				} else {
					seqName = rs1.getString("SEQNAME");
				}
				oList.add(seqName);

			}
		} finally {
			if (rs1 != null) {
				rs1.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return oList;
	}

	/**
	 * Get a list of sequences from Oracle system tables
	 * 
	 * @return A list of sequences defined in Oracle
	 */
	private java.util.List getSequencesOracle() throws Exception {
		java.util.List oList = new java.util.ArrayList();
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs1 = null;
		try {
			stmt = conn.createStatement();
			rs1 = stmt.executeQuery("SELECT * FROM USER_SEQUENCES");
			while (rs1.next()) {
				String seqName = rs1.getString("SEQUENCE_NAME");
				oList.add(seqName);

			}
		} finally {
			if (rs1 != null) {
				rs1.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return oList;
	}

	/**
	 * Remove sequences
	 * 
	 * @param list
	 *            The list of sequences defined in the database system tables
	 */
	private void dropSequences(java.util.List list) throws Exception {
		if (list == null || list.size() == 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			String seqName = (String) list.get(i);
			try {
				// A failed sequence drop is reported and skipped; unlike tables, sequences are
				// tried only once.
				dropSequence(seqName);
			} catch (Exception e) {
				System.out.println("Failed to drop sequence.  Continuing....");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Drop the sequence from the schema
	 * 
	 * @param seqName
	 *            Sequence name to be deleted
	 * @throws Exception
	 */
	private void dropSequence(String seqName) throws Exception {
		// The name is printed in both modes, so a dry run lists exactly what a live run would
		// drop.
		System.out.println("Dropping Sequence [" + getSchema() + "." + seqName + "]");
		// Without -Live Y or true, nothing is executed, and dropTable likewise never fails, so
		// dropTables finishes in one pass.
		if (!_liveMode) {
			return;
		}
		java.sql.Statement stmt = conn.createStatement();
		// Derby is given RESTRICT explicitly; every other product gets the plain statement.
		if ("Apache Derby".equals(DBType)) {
			stmt.executeUpdate(" DROP SEQUENCE " + getSchema() + "." + seqName + " RESTRICT");
		} else {
			stmt.executeUpdate(" DROP SEQUENCE " + getSchema() + "." + seqName);
		}
		stmt.close();
	}

	/**
	 * Get a list of tables from the specified schema
	 * 
	 * @return a list of database tables
	 */
	private java.util.List getTables() throws Exception {
		java.util.List oList = new java.util.ArrayList();
		java.sql.ResultSet rs = null;
		try {
			java.sql.DatabaseMetaData dbmd = conn.getMetaData();
			// A null catalog from getCatalog means the catalog is not used to narrow the search;
			// only the schema and the TABLE type filter the result.
			rs = dbmd.getTables(getCatalog(), getSchema(), null, new String[] { "TABLE" });
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				// Names starting with BIN$ are skipped so they are never passed to DROP TABLE.
				if (tableName.startsWith("BIN$"))
					continue;

				oList.add(tableName);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return oList;
	}

	/**
	 * Obtains a list of all of the tables in the schema and attempts to drop
	 * them
	 */
	private void cleanupTables() throws Exception {
		java.util.List tablesList = getTables();
		dropTables(tablesList);
	}

	/**
	 * Attempt to drop all of the tables, this should be called recursively if
	 * dropping one or more of the tables in the list fails.
	 * 
	 * @param tablesList
	 *            list of table names to drop
	 */
	private void dropTables(java.util.List tablesList) throws Exception {
		java.util.List remainingList = new java.util.ArrayList();
		for (int i = 0; i < tablesList.size(); i++) {
			String tableName = (String) tablesList.get(i);
			try {
				dropTable(tableName);
			} catch (Exception e) {
				System.out.println("Failed to drop table.  Continuing....");
				remainingList.add(tableName);
			}
		}
		if (remainingList.size() > 0) {
			// If no table in this pass could be dropped, retrying would loop forever, so a pass
			// with zero progress aborts instead.
			if (tablesList.size() == remainingList.size()) {
				System.out.println("Failed to drop " + remainingList.size() + " tables. ...  Aborting .........");
				throw new Exception("Failed to cleanup Schema");
			}
			// Retrying the failed tables lets drops that were blocked by foreign keys from tables
			// dropped later in this pass succeed; each round strictly shrinks the list, e.g. 10
			// tables with 3 failures recurse on those 3.
			dropTables(remainingList);
		}
	}

	/**
	 * Drop the table passed in
	 * 
	 * @param tableName
	 *            table to drop
	 */
	private void dropTable(String tableName) throws Exception {

		System.out.println("Dropping table [" + getSchema() + "." + tableName + "]");
		if (!_liveMode) {
			return;
		}

		java.sql.Statement stmt = conn.createStatement();
		stmt.executeUpdate(" DROP TABLE " + getSchema() + "." + tableName);
		stmt.close();
	}

	/**
	 * Opens the database connection from the command line arguments and
	 * prints the connection settings.
	 */
	private void checkProperties() {

		String jdbcUrl = url;
		String jdbcUser = userId;

		String jdbcPassword = password;
		String jdbcDriver = driver;
		try {
			// Any failure here is only printed, leaving conn null; cleanup then fails on the null
			// connection and the error is printed by cleanupSchema.
			Class.forName(jdbcDriver);
			java.sql.Connection aConn = java.sql.DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword);

			setConnection(aConn);

			System.out.println("	JdbcUrl: " + jdbcUrl);
			System.out.println("	JdbcUser: " + jdbcUser);
			System.out.println("	JdbcDriver: " + driver);
			System.out.println("	JdbcSchema: " + getSchema());
		} catch (java.sql.SQLException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setConnection(java.sql.Connection connection) throws Exception {
		conn = connection;
		setDBType();
	}

	private void setDBType() throws java.sql.SQLException {
		if (conn == null)
			return;
		DBType = conn.getMetaData().getDatabaseProductName();
	}

	private String getSchema() throws Exception {
		if (DBType == null) {
			setDBType();
		}

		if (_schema != null) {
			if (_schema.equals("UNDEF_VALUE")) {
				// The literal UNDEF_VALUE means no schema was given; Oracle and DB2 product names
				// get the user id upper-cased, e.g. user "app" becomes schema "APP", while other
				// products use it as typed.
				if ("Oracle".equalsIgnoreCase(DBType) || DBType.startsWith("DB2")) {
					return userId.toUpperCase();
				} else {
					return userId;
				}
			} else {
				return _schema;
			}
		}

		// With no schema set at all, the same user id rule applies; a null userId here throws a
		// NullPointerException.
		if ("Oracle".equalsIgnoreCase(DBType) || DBType.startsWith("DB2")) {
			// We've hit a deadend. Maybe we should throw an exception here.
			return userId.toUpperCase();
		} else {
			return userId;
		}
	}

	/**
	 * Called for its side effect of filling DBType; the catalog is always null.
	 */
	private String getCatalog() throws Exception {
		if (DBType == null) {
			setDBType();
		}
		return null;
	}

	private void printUsage() {

		System.out.println("Usage:");
		System.out.println("         java com.obbenor.tools.db.SchemaCleaner <options>");
		System.out.println("         Options: -");
		System.out.println("         -h  : This message");
		System.out.println("         -u <User id>     : User Id");
		System.out.println("         -p <Password>    : Password");
		System.out.println("         -d <jdbc Driver> : jdbc driver");
		System.out.println("         -url <jdbc Url>  : jdbc Url");
		System.out.println("         [-SCHEMA <Database Schema Name>]");

		// Exits the JVM with status 0, also when required options are missing.
		System.exit(0);

	}

	private void handleArguments(String[] args) {

		if (args.length == 0)
			printUsage();

		for (int i = 0; i < args.length; i++) {
			if ("-h".equalsIgnoreCase(args[i]))
				printUsage();
			if ("-u".equalsIgnoreCase(args[i]))
				userId = getString(args, i);
			if ("-p".equalsIgnoreCase(args[i]))
				password = getString(args, i);
			if ("-d".equalsIgnoreCase(args[i]))
				driver = getString(args, i);
			if ("-url".equalsIgnoreCase(args[i]))
				url = getString(args, i);
			if ("-SCHEMA".equalsIgnoreCase(args[i]))
				_schema = getString(args, i);
			if ("-Live".equalsIgnoreCase(args[i]))
				_liveMode = getBoolean(args, i);
		}
		// Schema and -Live are optional; the four connection settings are required.
		if (userId == null || password == null || driver == null || url == null)
			printUsage();
	}

	private boolean getBoolean(String[] args, int i) {
		if (args.length <= i + 1)
			printUsage();

		String value = args[i + 1];

		// Only Y or true, in any case, enables live mode; any other value leaves it off.
		if ("Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value))
			return true;
		return false;
	}

	private String getString(String[] args, int i) {
		// An option given as the last argument has no value, so usage is printed and the program
		// exits.
		if (args.length <= i + 1)
			printUsage();

		return args[i + 1];
	}
}
