/*
 * Parses command-line options into the inherited schema-synchronizer fields, opens a JDBC
 * connection, reads the live database structure into an XML document and hands that document with
 * a table of output script names to the schema generator. The required order is handleArguments,
 * then readXmlEntityRepository, checkProperties and generateScripts, all driven by
 * processEntityRepository. The connection opened in checkProperties is shared by the later steps
 * and closed at the end of the run. The detected product name and major version live in static
 * fields, so they are shared by every instance in the JVM.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

public class DbVerifyCommandLine extends SchemaSynchronizer {

	/**
	 * Opened in checkProperties, used by setDBType and generateScripts, and closed in the finally
	 * block of processEntityRepository.
	 */
	protected Connection _connection = null;

	/**
	 * Static and filled lazily by setDBType, so getSchema and getCatalog can run before
	 * checkProperties has set it; a later setDBType call overwrites it.
	 */
	protected static String _dbType = null;

	protected static int _dbMajorVersion = 0;

	private boolean textSearchPassed = false;

	/**
	 * Read once when the class loads; checkProperties uses it only when connection details do not
	 * come from the command line.
	 */
	private static String poolName = Manager.getProperty("si_config", "DB_POOL");

	@Override
	protected String getSqlServerProcedureOwner() {
		// Uses the base schema upper-cased, so _baseSchema must be set before this is called.
		return _baseSchema.toUpperCase();
	}

	/**
	 * Sets DBVerify=Y for the whole JVM, then exits with status 0 unless the DoNotExit property is
	 * true. Elapsed time uses integer division, so 2,500 ms prints as 2 seconds.
	 */
	public static void main(String[] args) {
		
	// Execution Timer
	long startTime = 0;
	long _endTime = 0;
	startTime = System.currentTimeMillis();
		System.setProperty("DBVerify", "Y");
		DbVerifyCommandLine oCmd = new DbVerifyCommandLine();
		oCmd.handleArguments(args);
		oCmd.processEntityRepository();
		_endTime = System.currentTimeMillis();
		G11N.printErrString("resources/afc", "[TIMING] - DbVerifyCommandLine completed: {1} seconds.",
				new Object[] { (_endTime - startTime) / 1000 });
		if (!Utils.isTrue(System.getProperty("DoNotExit"))) {
			System.exit(0);
		}
		
	}

	/**
	 * The args parameter is not read; the run uses whatever state this instance already holds.
	 */
	public void nonStaticEntryPoint(String[] args) {
		processEntityRepository();
	
	  }

	/**
	 * Same run as main, but it neither sets the DBVerify property nor calls System.exit, so the
	 * caller's JVM keeps running.
	 */
	public static void doIt(String[] args) {
		long _startTime = 0;
		long _endTime = 0;
		_startTime = System.currentTimeMillis();
		DbVerifyCommandLine oCmd = new DbVerifyCommandLine();
		oCmd.handleArguments(args);
		oCmd.processEntityRepository();
		_endTime = System.currentTimeMillis();
		G11N.printErrString("resources/afc", "[TIMING] - DbVerifyCommandLine completed: {1} seconds.",
				new Object[] { (_endTime - _startTime) / 1000 });
		
	}

	/**
	 * The finally block closes the connection even when a step fails. Any exception, including one
	 * from close, is rethrown wrapped in a YFCException.
	 */
	private void processEntityRepository() {
		try {
			try {
				readXmlEntityRepository();
				checkProperties();
				generateScripts();
			} finally {
				if (_connection != null) {
					_connection.close();
				}
			}
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	private void generateScripts() {
		try {
			EntityRepository oldEnt = new EntityRepository(true);
			YFCDocument aDoc = null;
			// With -Duse.reverse=true, a reverse.xml from the working directory replaces the slow
			// metadata query.
			if (Boolean.getBoolean("use.reverse"))
				aDoc = YFCDocument.getDocumentForXMLFile("reverse.xml");
			else {
				printDatedMessage(G11N.getString("resources/afc",
						"...Getting metadata from database. This is time consuming. Please wait..."));
				aDoc = getMetaDataDocumentFromDatabase(_connection, _dbType, oldEnt);
			}
			// The document is always written back out, to the output directory when one is set, so
			// a later run can reuse it through use.reverse.
			String reverseFile = new String("./reverse.xml");
			if (_outdir != null)
				reverseFile = _outdir + "/reverse.xml";
			PrintWriter dmmy = new PrintWriter(new FileOutputStream(reverseFile));
			dmmy.print(aDoc.getString());
			dmmy.close();
			oldEnt.processXML(aDoc);
			// Maps each generator output key to its script file name; the unique-index pair is
			// added only when -SeperateIndex is true.
			_fileNameMap = new HashMap<String, Object>();
			_fileNameMap.put("OutputDirectory", _outdir);
			_fileNameMap.put("UpdateQueries", "EFrame_UpdateQueries.sql");
			_fileNameMap.put("drops", "EFrame_Drops.lst");
			_fileNameMap.put("alters", "EFrame_TableChanges.sql");
			_fileNameMap.put("Sequences", "EFrame_Sequence.sql");
			_fileNameMap.put("IndexDrops", "EFrame_IndexDrops.sql");
			_fileNameMap.put("IndexAdds", "EFrame_IndexAdds.sql");
			_fileNameMap.put("TextIndexDrops","EFrame_TextIndexDrops.sql");
			_fileNameMap.put("TextIndexAdds","EFrame_TextIndexAdds.sql");
			_fileNameMap.put("TextIndexUpdates","EFrame_TextIndexUpdates.sql");
			_fileNameMap.put("TextIndexModify","EFrame_TextIndexModify.sql");
			_fileNameMap.put("StaticSql", "EFrame_Static.sql");
			if (_separateIndexes != null) {
				if (Utils.isTrue(_separateIndexes)) {
					_fileNameMap.put("UniqueIndexDrops", "EFrame_UniqueIndexDrops.sql");
					_fileNameMap.put("UniqueIndexAdds", "EFrame_UniqueIndexAdds.sql");
				}
			}
			invokeSchemaGenerator(oldEnt, _connection, _dbType);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	@Override
	protected String getCatalog() throws Exception {
		// Only makes sure the product name is known; the catalog returned is always null.
		if (_dbType == null) {
			setDBType();
		}
		return null;
	}

	@Override
	protected String getSchema() throws Exception {
		// Uses _baseSchema unless it is null or "UNDEF_VALUE", in which case the user name is
		// used. The result is upper-cased only for the two product checks shown, so a null schema
		// with user "app" on such a database gives "APP".
		if (_dbType == null) {
			setDBType();
		}
		if (_baseSchema != null) {
			if (_baseSchema.equals("UNDEF_VALUE")) {
				if ("Oracle".equalsIgnoreCase(_dbType) || (_dbType.startsWith("DB2")))
					return _username.toUpperCase();
				else
					return _username;
			} else {
				if ("Oracle".equalsIgnoreCase(_dbType) || (_dbType.startsWith("DB2")))
					return _baseSchema.toUpperCase();
				else
					return _baseSchema;
			}
		} else {
			if ("Oracle".equalsIgnoreCase(_dbType) || (_dbType.startsWith("DB2")))
				return _username.toUpperCase();
			else
				return _username;
		}
	}

	@Override
	protected String getCurrentUsername() throws Exception {
		return _username;
	}

	/**
	 * Needs an open _connection; copies the product name and major version from its metadata into
	 * the shared static fields.
	 */
	protected void setDBType() throws SQLException {
		DatabaseMetaData dbmd = _connection.getMetaData();
		DbVerifyCommandLine.JdbcMetaDataInfo info = new DbVerifyCommandLine.JdbcMetaDataInfo(dbmd);
		_dbType = info._dbProductName;
		_dbMajorVersion = info._dbMajorVersion;
	}

	/**
	 * The printed user and URL come from the _encrypted copies taken during parsing. The catch
	 * order maps SQL errors to bad connection parameters and a missing class to a missing driver
	 * before the generic case.
	 */
	private void checkProperties() {
		try {
			printDatedMessage(G11N.getString("resources/afc",
					"...Initializing connection to database."));
			G11N.printErrString("resources/afc",
					"\tUser:  {1}", new Object[] { _encryptedUserName });
			G11N.printErrString("resources/afc",
					"\tDriver:  {1}", new Object[] { _driver });
			G11N.printErrString("resources/afc",
					"\tURL:  {1}", new Object[] { _encryptedUrl });

			// The driver class is loaded even when the connection comes from the pool.
			Class.forName(_driver);
			if (!_useCommandLineArguments) {
				_connection = ConnectionService.getInstance().getConnection(poolName);
			} else {
				Class.forName(_driver);
				_connection = DriverManager.getConnection(_url, _username, _password);
			}
			setDBType();

			new DbVerifyCommandLine.JdbcMetaDataInfo(_connection.getMetaData()).printInfo();

		} catch (SQLException ex) {
			throw new YFCException(ex, "Database connection parameters incorrect");
		} catch (ClassNotFoundException ex) {
			throw new YFCException(ex, "Driver missing.....");
		} catch (Exception ex) {
			throw new YFCException(ex, "Error getting schema.");
		}

	}

	/**
	 * With no arguments nothing is parsed and the inherited defaults stay. A single argument
	 * prints usage and exits, because every option except -h needs a value. Option names match
	 * case-insensitively, and a repeated option keeps its last value.
	 */
	private void handleArguments(String[] args) {
		if (args.length == 0) {
			
		} else {
			if (args.length == 1) {
				printUsage();
			}
			for (int i = 0; i < args.length; i++) {
				if ("-h".equalsIgnoreCase(args[i])) {
					printUsage();
				}
				if ("-b".equalsIgnoreCase(args[i])) {
					// -b and -ED both set the entity directory; whichever appears later wins.
					_entityDir = getString(args, i) + "/database/entities";
				}
				if ("-u".equalsIgnoreCase(args[i])) {
					_username = getString(args, i);
					_encryptedUserName = _username;
				}
				if ("-p".equalsIgnoreCase(args[i])) {
					_password = getString(args, i);
					// Only the upper-case "ENCRYPTED:" prefix is handled here, through a
					// reflectively loaded ICallable. If that fails, the stack trace is printed and
					// the prefixed value is kept. The lower-case prefix is handled later in
					// checkForEncryption.
					if (_password.startsWith("ENCRYPTED:")) {
						ICallable iCmd = null;
						try {
							iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
							if (iCmd != null)
								_password = iCmd.decrypt(_password.substring("ENCRYPTED:".length()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if ("-DBNAME".equalsIgnoreCase(args[i])){
					_dbName = getString(args, i);
				}
				if ("-d".equalsIgnoreCase(args[i])) {
					_driver = getString(args, i);
				}
				if ("-url".equalsIgnoreCase(args[i])) {
					_url = getString(args, i);
					_encryptedUrl = _url;
				}
				if ("-DT".equalsIgnoreCase(args[i])) {
					_datatypes = getString(args, i);
				}
				if ("-OUTDIR".equalsIgnoreCase(args[i])) {
					_outdir = new File(getString(args, i));
				}
				if ("-ED".equalsIgnoreCase(args[i])) {
					_entityDir = getString(args, i);
				}
				if ("-SCHEMA".equalsIgnoreCase(args[i])) {
					_baseSchema = getString(args, i);
				}
				if ("-ORACLE_USE_BLOB".equalsIgnoreCase(args[i])) {
					_oracleUseBlob = getString(args, i);
				}
				if ("-MULTIBYTESUPPORT".equalsIgnoreCase(args[i])) {
					_multibyte = getString(args, i);
				}
				if ("-SeperateIndex".equalsIgnoreCase(args[i])) {
					_separateIndexes = getString(args, i);
				}
				if ("-CS".equalsIgnoreCase(args[i])) {
					_caseSensitive = getString(args, i);
				}
				if ("-TSIT".equalsIgnoreCase(args[i])) {
					_textIndexType = getString(args, i);
				}
				if ("-textsearch".equalsIgnoreCase(args[i])) {
					_textSearch = getString(args, i);
					textSearchPassed = true;
				}
				if ("-INSTALL_DIR".equalsIgnoreCase(args[i])) {
					installDir = getString(args, i);
				}
			}
			// Any of the five required values missing prints usage and exits, so the later code
			// can rely on them being non-null.
			if (_entityDir == null || _username == null || _password == null || _driver == null || _url == null) {
				printUsage();
			}
			checkForEncryption();
			// The options map is rebuilt from the raw arguments, then three flags are normalized
			// to Y or N, each defaulting to N when absent or not true.
			ArgumentParser parser = new ArgumentParser(args);
			_options = parser.getOptions();
			if (_multibyte != null) {
				if (Utils.isTrue(_multibyte)) {
					_options.put("Dmultibyte", "Y");
				} else {
					_options.put("Dmultibyte", "N");
				}
			} else {
				_options.put("Dmultibyte", "N");
			}
			if (_separateIndexes != null) {
				if (Utils.isTrue(_separateIndexes)) {
					_options.put("seperateIndices", "Y");
				} else {
					_options.put("seperateIndices", "N");
				}
			} else {
				_options.put("seperateIndices", "N");
			}

			if (_caseSensitive != null) {
				if (Utils.isTrue(_caseSensitive)) {
					_options.put("CS", "Y");
				} else {
					_options.put("CS", "N");
				}
			} else {
				_options.put("CS", "N");
			}
			// Without -textsearch, the TEXT_SEARCH_ENABLED property is used, and "false" when it
			// is unset.
			if (!textSearchPassed) {
				_textSearch = System.getProperty("TEXT_SEARCH_ENABLED", "false");
			}
			if (YFCCommon.isVoid(System.getProperty("vendorFile"))) {
				System.setProperty("vendorFile", installDir + "/properties/servers.properties");
			}
		}
	}

	/**
	 * Returns the argument after the flag. If the flag is last, printUsage exits first, so args[i
	 * + 1] is never out of range; for {"-d","x","-u"}, i = 2 and the length is 3, so usage is
	 * printed.
	 */
	private String getString(String[] args, int i) {
		if (args.length <= i + 1) {
			printUsage();
		}
		return args[i + 1];
	}

	/**
	 * Always ends the JVM with status 0, so no caller continues past it.
	 */
	private void printUsage() {
		G11N.printErrString("resources/afc",
				"Usage:");
		G11N.printErrString("resources/afc",
				"\tjava com.pelmevel.tools.dbverify.DbVerifyCommandLine <options>");
		G11N.printErrString("resources/afc",
				"\tOptions: -");
		G11N.printErrString("resources/afc",
				"\t-h See this message");
		G11N.printErrString("resources/afc",
				"\t-b <FileName>    : Install Base, your YFS_HOME");
		G11N.printErrString("resources/afc",
				"\t-u <User id>     : User Id");
		G11N.printErrString("resources/afc",
				"\t-p <Password>    : Password");
		G11N.printErrString("resources/afc",
				"\t-d <jdbc Driver> : jdbc driver");
		G11N.printErrString("resources/afc",
				"\t-url <jdbc Url>  : jdbc Url");
		G11N.printErrString("resources/afc",
				"\t[-DT <Datatypefile>]");
		G11N.printErrString("resources/afc",
				"\t[-OUTDIR <Output Directory>]");
		G11N.printErrString("resources/afc",
				"\t[-SCHEMA <Database Schema Name>]");
		G11N.printErrString("resources/afc",
				"\t[-MultiByte <Y/N>]");
		G11N.printErrString("resources/afc",
				"\t[-SeperateIndex <Y/N>]");

		System.exit(0);
	}

	/**
	 * Needs the password, user name and URL to be non-null, which the required-option check
	 * guarantees. The URL marker may appear anywhere in the value; the other fields are checked by
	 * prefix. vendorFile is set before any decryptProperties call.
	 */
	public void checkForEncryption() {
		if (_password.startsWith("encrypted:") || _username.startsWith("encrypted:") || _url.contains("encrypted:")
				|| (_baseSchema != null && _baseSchema.startsWith("encrypted:"))) {
			if (YFCCommon.isVoid(System.getProperty("vendorFile"))) {
				System.setProperty("vendorFile", installDir + "/properties/servers.properties");
			}
			if (_password.startsWith("encrypted:"))
				_password = decryptProperties("password", _password);
			if (_username.startsWith("encrypted:"))
				_username = decryptProperties("userid", _username);
			if (_url.contains("encrypted:"))
				_url = decryptProperties("url", _url);
			if (_baseSchema != null && _baseSchema.contains("encrypted:"))
				_baseSchema = decryptProperties("schema", _baseSchema);
		}
	}
}
