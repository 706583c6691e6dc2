/*
 * Command-line and programmatic tool that drops the tables and then the sequences of one database
 * schema. `main` parses arguments, `checkProperties` opens a JDBC connection, and `cleanup` drops
 * tables before sequences. `conn` and `DBType` are shared by every step: `DBType` is the product
 * name read when the connection is set, and it picks the sequence query and the case of the schema
 * name. Unless live mode is on, each object is only printed, not dropped. Tables that fail to drop
 * are retried in further passes until a pass drops none.
 */
package com.obbenor.tools.db;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchemaCleaner {
    /**
     * False by default, so a run without "-Live" and a true value only prints what it would drop.
     */
    private boolean _liveMode = false;
	private Connection conn = null;
	/**
	 * Database product name from connection metadata, such as "Oracle" or "Apache Derby". It is
	 * compared as text throughout.
	 */
	private String DBType = null;

	private Map options = new HashMap();
	
	private String userId = null;
	/**
	 * Set from "-SCHEMA" or by the caller. Null or "UNDEF_VALUE" makes `getSchema` derive the name
	 * from `userId`.
	 */
	private String _schema = null;
	private String password = null;
	private String url = null;
	private String driver = null;
	
	public SchemaCleaner() {
	}
	
	public static void main(String[] args) {
		SchemaCleaner oUpg = new SchemaCleaner();
		// `handleArguments` may end the JVM through `printUsage` before any connection is made.
		oUpg.handleArguments(args);
		oUpg.cleanupSchema();
	}
	
	private void cleanupSchema() {
	    G11N.printString("resources/afc","...Verifying db connection...");
        checkProperties();
        // `checkProperties` prints its errors instead of throwing, so a null connection here means
        // it could not connect.
        if (conn == null) {
            return;
        }
        G11N.printString("resources/afc","...DbConnection OK...");
        try {
            // Exceptions from the cleanup are printed, not rethrown, and the connection opened by
            // `checkProperties` is closed afterwards.
            cleanup();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Works on the caller's connection, which this method does not close. Any exception is wrapped
	 * in a new `Exception`.
	 */
	public void cleanupSchema(Connection aConn, String user, String schema, boolean bLiveRun) throws Exception {
		try {
	        setConnection(aConn);
	  		userId = user;
	  		_schema = schema;
	  		_liveMode = bLiveRun;
	        cleanup();
		} catch (Exception ex) {
			throw new Exception(ex);
		}
  	}
	
	private void cleanup() throws Exception {
	    // Tables are handled before sequences.
	    cleanupTables();
        cleanupSequences();
	}

	private void cleanupSequences() throws Exception {
	    List oList = getSequences();
	    dropSequences(oList);
	}

    /**
     * Chooses the catalog query by product name. MySQL, SQL Server and unrecognised products
     * return null, which `dropSequences` treats as nothing to drop.
     */
    private List getSequences() throws Exception {
        if ("Oracle".equalsIgnoreCase(DBType)) {
            return getSequencesOracle();
        } else if (DBType != null && DBType.startsWith("DB2")) {
            return getSequencesDB2();
        } else if (DBType.indexOf("Informix") != -1) {
            return getSequencesInformix();
        } else if ("MYSQL".equalsIgnoreCase(DBType)) {
            return null;
        } else if ("Microsoft SQL Server".equalsIgnoreCase(DBType)) {
            return null;
        } else if ("Apache Derby".equalsIgnoreCase(DBType)) {
            return getSequencesDerby();
        } else {
            return null;
        }
    }

    private List getSequencesInformix() throws Exception {
        List oList = new ArrayList();
        Statement stmt = null;
        ResultSet rs1 = null;
        try {
            stmt = conn.createStatement();
            rs1 = stmt.executeQuery("SELECT * FROM syssequences ");
           
            // For each row of `syssequences`, a second query looks up the sequence's name in
            // `systables` using the row's `tabid`.
            while (rs1.next()) {
                String tabid = rs1.getString("tabid");

                // The sequence name is looked up in systables by its tabid
                Statement stmt2 = conn.createStatement();
                ResultSet rs2 = stmt2.executeQuery("select tabname from systables where tabid = '" + tabid + "'");
                rs2.next();
                String seqName = rs2.getString("tabname");
                rs2.close();
                stmt2.close();
                oList.add(seqName);
            }
        } finally {
            if (rs1 != null) rs1.close();
            if (stmt != null) stmt.close();
        }

        return oList;
    }
    
    private List getSequencesDerby() throws Exception {
        List oList = new ArrayList();
        Statement stmt = null;
        ResultSet rs1 = null;
        try {
            stmt = conn.createStatement();
            // Reads every name in `SYS.SYSSEQUENCES`.
            rs1 = stmt.executeQuery("SELECT * FROM SYS.SYSSEQUENCES");
           
            while (rs1.next()) {
                String seqName = rs1.getString("SEQUENCENAME");
                oList.add(seqName);
            }
        } finally {
            if (rs1 != null) rs1.close();
            if (stmt != null) stmt.close();
        }

        return oList;
    }

    private List getSequencesDB2() throws Exception {

        List oList = new ArrayList();
        Statement stmt = null;
        ResultSet rs1 = null;
        try {
            stmt = conn.createStatement();
            DatabaseMetaData dbmd = conn.getMetaData();
            // A product name containing "AS/400" selects the `QSYS2` catalog and its column names;
            // otherwise `SYSIBM` is used. Both queries are filtered to `getSchema()`.
            if (dbmd.getDatabaseProductName().indexOf("AS/400") != -1) {
                rs1 = stmt.executeQuery("SELECT * FROM QSYS2.SYSSEQUENCES WHERE SEQUENCE_SCHEMA='"+getSchema() + "'");
               
            } else {
                rs1 = stmt.executeQuery("SELECT * FROM SYSIBM.SYSSEQUENCES WHERE SEQSCHEMA='" + getSchema() + "'");
               
            }
            
            while (rs1.next()) {
                String seqName = null;
                if (dbmd.getDatabaseProductName().indexOf("AS/400") != -1)
                    seqName = rs1.getString("SEQUENCE_NAME");
                else
                    seqName = rs1.getString("SEQNAME");
                oList.add(seqName);
            }
            
        } finally {
            if (rs1 != null) rs1.close();
            if (stmt != null) stmt.close();
        }

        return oList;
    }

    private List getSequencesOracle() throws Exception {
        // for Oracle
        
        List oList = new ArrayList();
        Statement stmt = null;
        ResultSet rs1 = null;
        try {
            stmt = conn.createStatement();
            // `USER_SEQUENCES` lists the sequences owned by the connected user, so no schema
            // filter is added.
            rs1 = stmt.executeQuery("SELECT * FROM USER_SEQUENCES");
            
            while (rs1.next()) {
                String seqName = rs1.getString("SEQUENCE_NAME");
                oList.add(seqName);
            }
            
        } finally {
            if (rs1 != null) rs1.close();
            if (stmt != null) stmt.close();
        }
        
        return oList;
        
    }

    private void dropSequences(List list) throws Exception {
	    if (list == null || list.size() == 0) return;
	    
	    // A failed drop is printed and skipped, with no retry pass as tables get.
	    for (int i = 0; i < list.size(); i++) {
	    	String seqName = (String)list.get(i);
	        try {
		    	dropSequence(seqName);
	        } catch(Exception e) {
	        	G11N.printString("resources/afc","Failed to drop sequence. Continuing....");
	        	e.printStackTrace();
	        }
	    }
 	}

	/**
	 * Always printed, but run only in live mode. Derby gets the RESTRICT keyword; for example,
	 * schema APP and sequence S1 give "DROP SEQUENCE APP.S1 RESTRICT".
	 */
	private void dropSequence(String seqName) throws Exception {
	    G11N.printString("resources/afc","Dropping Sequence [{1}.{2}]", new String[]{getSchema(), seqName});
	    if (!_liveMode) return;
	    
	    Statement stmt = conn.createStatement();
	    if ("Apache Derby".equals(DBType))
	    	stmt.executeUpdate(" DROP SEQUENCE " + getSchema() + "." + seqName + " RESTRICT");
	    else
	    	stmt.executeUpdate(" DROP SEQUENCE " + getSchema() + "." + seqName);
	    stmt.close();
	}

    private List getTables() throws Exception {
        List oList = new ArrayList();
        ResultSet rs = null;
        try {
            DatabaseMetaData dbmd = conn.getMetaData();
            // Lists only objects of type TABLE in the schema. The null catalog from `getCatalog`
            // means the catalog is not used to narrow the search.
            rs = dbmd.getTables(getCatalog(), getSchema(), null, new String[] { "TABLE" }); 
            while (rs.next()) {
                String tableName = rs.getString("TABLE_NAME");
             // skipping oracle recycle bin tables
                if (tableName.startsWith("BIN$"))
                    continue;
                oList.add(tableName);
            }
        } finally {
            if (rs != null) rs.close();
        }
        
        return oList;
    }
    private void cleanupTables() throws Exception {
        List tablesList = getTables();
        dropTables(tablesList);
    	
 	}

	/**
	 * Drops each table in one pass and recursively retries those that failed. For example, 5
	 * tables with 2 failures lead to a second pass over 2; if both fail again (2 equals 2), it
	 * aborts with an exception. In dry-run mode nothing fails, so there is one pass.
	 */
	private void dropTables(List tablesList) throws Exception {
        List remainingList = new ArrayList();

        for (int i = 0; i < tablesList.size(); i++) {
    	    String tableName = (String)tablesList.get(i);
    	    try {
    			dropTable(tableName);
    	    } catch(Exception e) {
    	      	G11N.printString("resources/afc","Failed to drop table.  Continuing....");
    	      	remainingList.add(tableName);
    	    }
    	}    	
	    
 	    if (remainingList.size() > 0) {
		  if (tablesList.size() == remainingList.size()) {
	          G11N.printString("resources/afc","Failed to drop {1} tables. ...  Aborting .........", new String[]{String.valueOf(remainingList.size())});
	          throw new Exception("Failed to cleanup Schema");
	       }
	       dropTables(remainingList);
	    }
	}

	/**
	 * Printed always; the `DROP TABLE` on schema.table runs only in live mode.
	 */
	private void dropTable(String tableName) throws Exception {
        G11N.printString("resources/afc","Dropping table [{1}.{2}]", new String[]{getSchema(), tableName});
	    if (!_liveMode) return;
	    
	    Statement stmt = conn.createStatement();
        stmt.executeUpdate(" DROP TABLE " + getSchema() + "." + tableName);
        stmt.close();
	}

	/**
	 * The connection is opened only to check it and to print the settings, then closed; all errors
	 * are just printed, and the caller skips the cleanup when no connection was opened.
	 */
	private void checkProperties() {
		
		String jdbcUrl = url;
		String jdbcUser = userId;
		String jdbcPassword = password;
		String jdbcDriver = driver;
		
		try
	    {
	        // Loading the driver class makes it available to `DriverManager` for the URL.
	        Class.forName(jdbcDriver);
	        Connection aConn = DriverManager.getConnection(jdbcUrl, jdbcUser, jdbcPassword);
	        // The connection is kept through `setConnection` and used by `cleanup`;
	        // `cleanupSchema` closes it at the end.
	        setConnection(aConn);
	        System.out.println("\tJdbcUrl: " + jdbcUrl);
	        System.out.println("\tJdbcUser: " + jdbcUser);
	        System.out.println("\tJdbcDriver: " + driver);
	        System.out.println("\tJdbcSchema: " + getSchema());
	    }
	    catch(SQLException ex)
	    {
	        ex.printStackTrace();
	    }
	    catch(ClassNotFoundException ex)
	    {
	        ex.printStackTrace();
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}

    /**
     * Also re-reads `DBType` from the new connection's metadata.
     */
    private void setConnection(Connection connection) throws Exception {
        conn = connection;
        setDBType();
    }

    private void setDBType() throws SQLException {
        if (conn == null) return;
        DBType = conn.getMetaData().getDatabaseProductName();
    }

    /**
     * With no schema or "UNDEF_VALUE", the user id is used, upper-cased for Oracle and DB2. For
     * example, user "scott" gives "SCOTT" on Oracle and "scott" on Derby.
     */
    private String getSchema() throws Exception {
        if (DBType == null) setDBType();

        if (_schema != null) {
        	if (_schema.equals("UNDEF_VALUE")) {
                if (("Oracle".equalsIgnoreCase(DBType))
                        || (DBType.startsWith("DB2"))) return userId.toUpperCase();
                else return userId;
        	}
        	else return _schema;
        } else {
            if (("Oracle".equalsIgnoreCase(DBType))
                    || (DBType.startsWith("DB2"))) return userId.toUpperCase();
            else return userId;
        }
    }

    /**
     * Always returns null after making sure `DBType` is set.
     */
    private String getCatalog() throws Exception {
        if (DBType == null) setDBType();

        return null;
    }

    
	private void printUsage() {
		G11N.printString("resources/afc","Usage:");
		G11N.printString("resources/afc","         java com.obbenor.tools.db.SchemaCleaner <options>");
		G11N.printString("resources/afc","         Options: -");
		G11N.printString("resources/afc","         -h  : This message");
		G11N.printString("resources/afc","         -u <User id>     : User Id");
		G11N.printString("resources/afc","         -p <Password>    : Password");
		G11N.printString("resources/afc","         -d <jdbc Driver> : jdbc driver");
		G11N.printString("resources/afc","         -url <jdbc Url>  : jdbc Url");
		G11N.printString("resources/afc","         [-SCHEMA <Database Schema Name>]");
		// Ends the JVM with status 0, so no caller continues after the usage text.
		System.exit(0);
		
	}
	
    /**
     * Flags are matched case-insensitively and take the next argument as their value. A repeated
     * flag keeps its last value. Missing user, password, driver or URL prints usage and exits.
     */
    private void handleArguments(String[] args) {
        if (args.length == 0) {
            printUsage();
            
        }
        for (int i = 0; i < args.length; i++) {
        	if ("-h".equalsIgnoreCase(args[i])) {
        		printUsage();
        	}
            if ("-u".equalsIgnoreCase(args[i])) {
                userId = getString(args, i);
            }
            if ("-p".equalsIgnoreCase(args[i])) {
            	password = getString(args, i);
            }
            if ("-d".equalsIgnoreCase(args[i])) {
            	driver = getString(args, i);
            }
            if ("-url".equalsIgnoreCase(args[i])) {
            	url = getString(args, i);
            }
            if ("-SCHEMA".equalsIgnoreCase(args[i])) {
          		_schema = getString(args, i);
            }
            if ("-Live".equalsIgnoreCase(args[i])) {
          		_liveMode = getBoolean(args, i);
            }
            
        }
        if (userId == null || password == null || driver == null || url == null) {
        	printUsage();
        }
    }

    private boolean getBoolean(String[] args, int i) {
        // A flag given as the last argument with no value prints usage and exits.
        if (args.length <= (i+1)) printUsage();

        String value = args[i+1];
        // Any value that `Utils.isTrue` does not accept gives false.
        if (Utils.isTrue(value)) return true;
        return false;
	}

	private String getString(String[] args, int i) {
        // Same missing-value rule as `getBoolean`; otherwise returns the argument after the flag.
        if (args.length <= (i+1)) printUsage();
        
        return args[i+1];
    }

}
