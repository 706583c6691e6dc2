/*
 * Runs the database verification tool. It parses command-line options, opens a JDBC connection,
 * reads the database's current structure into a reverse document, and hands that document with a
 * set of output file names to the inherited schema generator. The flow is main or doIt, then
 * handleArguments, then processEntityRepository. processEntityRepository calls
 * readXmlEntityRepository, checkProperties and generateScripts in that order, because the later
 * steps need the connection and the database type set by checkProperties. The database type and
 * major version are static, so they are shared by every instance in the process. The connection is
 * closed once the steps finish, whether or not they succeed.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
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
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

public class DbVerifyCommandLine extends SchemaSynchronizer{

	protected java.sql.Connection _connection = null;
	/**
	 * Set by setDBType from the connection's product name. getSchema and getCatalog fill it on
	 * first use.
	 */
	protected static String _dbType = null;
	protected static int _dbMajorVersion = 0;
	private boolean textSearchPassed = false;
	/**
	 * Pool name read once at class load from the si_config DB_POOL property. It is used when
	 * connection details do not come from the command line.
	 */
	private static String poolName = Manager.getProperty( "si_config" , "DB_POOL");
    /**
     * Uppercases the base schema, so _baseSchema must be set when this is called.
     */
    protected String getSqlServerProcedureOwner() {
        return _baseSchema.toUpperCase();
    }
	
		
	/**
	 * Standalone entry point. Unless the DoNotExit system property is "Y", it ends the JVM with
	 * status 0 after a successful run. A failure propagates as a YFCException.
	 */
	public static void main(String args[]) {
		// Set to "Y" when running from the command line.
		System.setProperty("DBVerify", "Y");
        
        long startTime = 0;
        String msg = "";
        long _endTime = 0;

        startTime = System.currentTimeMillis();

		DbVerifyCommandLine oCmd = new DbVerifyCommandLine();
		oCmd.handleArguments( args );
		oCmd.processEntityRepository();

        _endTime = System.currentTimeMillis();
        msg = "[TIMING] - DbVerifyCommandLine completed: {1} seconds.";
        // The elapsed time uses integer division, so 2999 ms reports 0 seconds and 61500 ms
        // reports 61.
        G11N.printErrString("afc", msg, new Object[] { Long.valueOf(((_endTime - startTime) / 1000))});
		if (!"Y".equalsIgnoreCase(System.getProperty("DoNotExit"))) {
		    System.exit(0);
		}
		
	}

	/**
     * Non-static entry point; the arguments are not parsed.
     * @param args
     */
    public void nonStaticEntryPoint(String[] args) {
    	processEntityRepository();
    }
    
	/**
	 * Same run as main, but it neither sets the DBVerify property nor exits the JVM, so it can be
	 * called from inside another process.
	 */
	public static void doIt(String[] args) {
		   long _startTime = 0;
	        String msg = "";
	        long _endTime = 0;

	        _startTime = System.currentTimeMillis();
	        
			DbVerifyCommandLine oCmd = new DbVerifyCommandLine();
			oCmd.handleArguments( args );
			oCmd.processEntityRepository();

	        _endTime = System.currentTimeMillis();
	        msg = "[TIMING] - DbVerifyCommandLine completed: {1} seconds.";
	        G11N.printErrString("afc", msg, new Object[] { Long.valueOf(((_endTime - _startTime) / 1000))});
	}


	/**
	 * Each failure is wrapped in a YFCException. The inner finally closes the connection before
	 * the wrapping happens.
	 */
	private void processEntityRepository() 
	{
		try {
			try {
				readXmlEntityRepository();
				checkProperties();
				generateScripts();
			} finally {
				if (_connection!=null) _connection.close();
			}
		} 
		catch(Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}

	/**
	 * Builds the reverse document from live metadata, or from a local reverse.xml when the
	 * use.reverse system property is true. It writes the document to reverse.xml in the output
	 * directory, or in the working directory when none is given. It then loads the document into a
	 * fresh EntityRepository and runs the generator with the output file map.
	 */
	private void generateScripts() {
		try {
			EntityRepository oldEnt  =  new EntityRepository(true);
			YFCDocument aDoc =  null;
            if (Boolean.getBoolean("use.reverse")) {
                aDoc = YFCDocument.getDocumentForXMLFile("reverse.xml");
            } else {
				printDatedMessage("...Getting metadata from database. This is time consuming. Please wait...");
		        aDoc =  getMetaDataDocumentFromDatabase(_connection,_dbType,oldEnt);
            }
			/* To Generate the reverse file */
			String reverseFile = "./reverse.xml";
			if(_outdir != null)
				reverseFile = (_outdir + "/reverse.xml");
			PrintWriter reverseWriter = new PrintWriter(new FileOutputStream(reverseFile));
			reverseWriter.print(aDoc.getString());
			reverseWriter.close();
			
			/* End of Generating reverse file */
			oldEnt.processXML(aDoc);
			_fileNameMap = new HashMap();
			
			_fileNameMap.put ("OutputDirectory" , _outdir);
			_fileNameMap.put ("UpdateQueries","EFrame_UpdateQueries.sql"); 
			_fileNameMap.put ("drops"        ,"EFrame_Drops.lst"        );
			_fileNameMap.put ("alters"       ,"EFrame_TableChanges.sql" );
			_fileNameMap.put ("Sequences"    ,"EFrame_Sequence.sql" );
			_fileNameMap.put ("IndexDrops"   ,"EFrame_IndexDrops.sql"   );
			_fileNameMap.put ("IndexAdds"    ,"EFrame_IndexAdds.sql"    );
			_fileNameMap.put ("TextIndexDrops" , "EFrame_TextIndexDrops.sql");
			_fileNameMap.put ("TextIndexAdds"  , "EFrame_TextIndexAdds.sql");
			_fileNameMap.put ("TextIndexUpdates" , "EFrame_TextIndexUpdates.sql");
			_fileNameMap.put ("TextIndexModify" , "EFrame_TextIndexModify.sql");			
			_fileNameMap.put ("StaticSql"    ,"EFrame_Static.sql"       );
			   
			// The unique-index output files are added only when separate indexes were requested
			// with Y.
			if (_separateIndexes != null && _separateIndexes.equalsIgnoreCase("Y")) {
				_fileNameMap.put ("UniqueIndexDrops","EFrame_UniqueIndexDrops.sql");
                _fileNameMap.put ("UniqueIndexAdds","EFrame_UniqueIndexAdds.sql");
			}
			invokeSchemaGenerator( oldEnt , _connection , _dbType);
		} catch(Exception ex) {
			YFCException yex = new YFCException(ex);
			throw yex;
		}
	}	
	
	
	/**
	 * Always returns null, so no catalog is used. It only ensures that the database type is known
	 * first.
	 */
	protected String getCatalog() throws Exception 
	{
		if (_dbType==null)
			setDBType();

		return null;
	}

	/**
	 * Picks the schema name. A null base schema or "UNDEF_VALUE" falls back to the user name.
	 * Oracle and DB2 names are uppercased, so user "dbuser" on Oracle gives "DBUSER", while other
	 * products keep the case as given.
	 */
	protected String getSchema() throws Exception {
		if (_dbType==null)
			setDBType();

		if (_baseSchema != null) {
			if (_baseSchema.equals("UNDEF_VALUE")) {
	            if("Oracle".equalsIgnoreCase(_dbType) || _dbType.startsWith("DB2")) {
	            	return _username.toUpperCase();
	            } else {
	            	return _username;
	            }
			} else {
	            if("Oracle".equalsIgnoreCase(_dbType) || _dbType.startsWith("DB2")) {
	            	return _baseSchema.toUpperCase();
	            } else {
	            	return _baseSchema;
	            }
			}
		} else {
            if("Oracle".equalsIgnoreCase(_dbType) || _dbType.startsWith("DB2")) {
            	return _username.toUpperCase();
            } else {
            	return _username;
            }
		}
	}

	/**
	 * Copies the product name and major version reported through JdbcMetaDataInfo into the static
	 * fields.
	 */
	protected void setDBType() throws SQLException 
	{
		DatabaseMetaData dbmd = _connection.getMetaData();
		JdbcMetaDataInfo info = new JdbcMetaDataInfo(dbmd);

		_dbType = info._dbProductName;
		_dbMajorVersion = info._dbMajorVersion;
	}

	/**
	 * Opens the connection, either from the named pool or through DriverManager with the parsed
	 * URL, user and password, and then records the database type. SQLException, a missing driver
	 * class and any other error each become a YFCException with its own message.
	 */
	private void checkProperties() {
		try {
			printDatedMessage("...Initializing connection to database.");
			// Logs the _encrypted copies, which keep the values as typed before checkForEncryption
			// decrypts them.
			G11N.printErrString( "afc" , "\tUser:  {1}" , new Object[] {_encryptedUserName} );
			G11N.printErrString( "afc" , "\tDriver:  {1}" , new Object[] {_driver} );
			G11N.printErrString( "afc" , "\tURL:  {1}" , new Object[] {_encryptedUrl} );
		
			Class.forName(_driver);
			
			if (!_useCommandLineArguments) {
				_connection =  ConnectionService.getInstance().getConnection(poolName);
			} else {
		    	Class.forName(_driver);
		    	_connection= DriverManager.getConnection(_url,_username,_password);
			}
	
			setDBType();
			new JdbcMetaDataInfo(_connection.getMetaData()).printInfo();

		} catch (SQLException ex) {
			throw new YFCException(ex,"Database connection parameters incorrect");
		} catch (ClassNotFoundException ex) {
			throw new YFCException(ex,"Driver missing.....");

		} catch (Exception ex) {
			throw new YFCException(ex,"Error getting schema.");
		}
	}

	
	/**
	 * With no arguments it returns at once and leaves every field as set elsewhere. A single
	 * argument prints usage, which exits the JVM. Flags match without regard to case, each flag
	 * takes the next argument as its value, and a repeated flag keeps its last value. -b and -ED
	 * both set the entity directory, and whichever comes later wins.
	 */
	private void handleArguments( String[] args )
	{
		if (args.length==0) return;

		if (args.length==1) {
			printUsage();
		}


		for (int i=0; i<args.length;i++) {

			if ("-h".equalsIgnoreCase(args[i])) {
				printUsage();
			}

			if ("-b".equalsIgnoreCase(args[i])) {
				_entityDir= (getString(args,i))+"/database/entities";
			}

			if ("-u".equalsIgnoreCase(args[i])) {
				_username = getString(args,i);
				_encryptedUserName = _username;
			}

			if ("-p".equalsIgnoreCase(args[i])) {
				_password = getString(args,i);
			    // The upper-case "ENCRYPTED:" prefix is 10 characters long, so substring(10)
			    // passes only the ciphertext to the decrypt call. If decryption fails, the stack
			    // trace is printed and the prefixed value is kept.
			    if (_password.startsWith("ENCRYPTED:")) {
					ICallable iCmd = null;
					try {
						iCmd = (ICallable) Class.forName(
								"com.obbenor.woodstock.install.utils.BaseCallableImpl")
								.newInstance();
						if (iCmd != null)
							_password = iCmd.decrypt(_password.substring(10));
				    }
					catch (Exception e){
						e.printStackTrace(); 
					}
				}
			}

			if ("-DBNAME".equalsIgnoreCase(args[i])) {
				_dbName = getString(args,i);
			}

			if ("-d".equalsIgnoreCase(args[i])) {
				_driver = getString(args,i);
			}

			if ("-url".equalsIgnoreCase(args[i])) {
				_url = getString(args,i);
				_encryptedUrl = _url;
			}

			if ("-DT".equalsIgnoreCase(args[i])) {
				_datatypes  = getString(args,i);
			}


			if ("-OUTDIR".equalsIgnoreCase(args[i])) {
				_outdir = new File(getString(args,i));
			}
			if ("-ED".equalsIgnoreCase(args[i])) {
				_entityDir = getString(args,i);
			}

			if ("-SCHEMA".equalsIgnoreCase(args[i])) {
				_baseSchema = getString(args,i);
			}

			if ("-ORACLE_USE_BLOB".equalsIgnoreCase(args[i])) {
				_oracleUseBlob = getString(args,i);
			}
			if ("-MULTIBYTESUPPORT".equalsIgnoreCase(args[i])) {
				_multibyte = getString(args,i);
			}
			if ("-SeperateIndex".equalsIgnoreCase(args[i])) {
				_separateIndexes = getString(args,i);
			}
			if ("-CS".equalsIgnoreCase(args[i])) {
				_caseSensitive = getString(args,i);
			}
			// text index type
			if ("-TSIT".equalsIgnoreCase(args[i])) {
				_textIndexType = getString(args,i);
			}
			if ("-textsearch".equalsIgnoreCase(args[i])) {
				_textSearch = getString(args,i);
				textSearchPassed = true;
			}
			if ("-INSTALL_DIR".equalsIgnoreCase(args[i])) {
				installDir = getString(args,i);
			}
				
		} // end of for loop for getting args from command line

		// printUsage exits, so the code below can rely on entity directory, user, password, driver
		// and URL being non-null.
		if ((_entityDir==null) || (_username==null) || (_password==null) || (_driver==null) || (_url==null))
			printUsage();
		
		checkForEncryption();
		
		
        // Y/N options are normalized to exactly Y or N in the parsed options map. Any value other
        // than a case-insensitive Y counts as N.
        ArgumentParser parser = new ArgumentParser(args);
        _options = parser.getOptions();
        if ( _multibyte != null && _multibyte.equalsIgnoreCase("Y")) {
    		_options.put("Dmultibyte" , "Y");
        } else {
            _options.put("Dmultibyte" , "N");
        }
        if (_separateIndexes != null && _separateIndexes.equalsIgnoreCase("Y")) {
    		_options.put("seperateIndices" , "Y");
        } else {
            _options.put("seperateIndices" , "N");
        }
        if ((_caseSensitive != null) && "Y".equalsIgnoreCase(_caseSensitive)) {
    		_options.put("CS" , "Y");
        } else {
            _options.put("CS", "N");
        }
     
        // Without -textsearch, text search follows the TEXT_SEARCH_ENABLED system property.
        if (!textSearchPassed) {          
          _textSearch = System.getProperty("TEXT_SEARCH_ENABLED", "false");
        }
        // If no vendorFile property is set, it defaults to properties/servers.properties under the
        // install directory.
        if (YFCCommon.isVoid(System.getProperty("vendorFile"))) {
        	System.setProperty("vendorFile", installDir + "/properties/servers.properties");
        }
	}
	
	/**
	 * Returns the argument after position i. If none exists, it prints usage and exits instead of
	 * returning.
	 */
	private String getString(String args[], int i) {
		if (args.length <= (i+1) ) {
			printUsage();
		}
		return(args[i+1]);
	}
	


	/**
	 * Always ends the JVM with status 0, even when called because of missing or bad arguments.
	 */
	private void printUsage() {

			G11N.printErrString( "afc" , "Usage:" );
			G11N.printErrString( "afc" ,  "\tjava com.pelmevel.tools.dbverify.DbVerifyCommandLine <options>");
			G11N.printErrString( "afc" , "\tOptions: -" );
			G11N.printErrString( "afc" , "\t-h See this message" );
			G11N.printErrString( "afc" , "\t-b <FileName>    : Install Base, your YFS_HOME" );
			G11N.printErrString( "afc" , "\t-u <User id>     : User Id" );
			G11N.printErrString( "afc" , "\t-p <Password>    : Password" );
			G11N.printErrString( "afc" , "\t-d <jdbc Driver> : jdbc driver" );
			G11N.printErrString( "afc" , "\t-url <jdbc Url>  : jdbc Url" );
			G11N.printErrString( "afc" , "\t[-DT <Datatypefile>]" );
			G11N.printErrString( "afc" , "\t[-OUTDIR <Output Directory>]" );
			G11N.printErrString( "afc" , "\t[-SCHEMA <Database Schema Name>]" );
			G11N.printErrString( "afc" , "\t[-MultiByte <Y/N>]" );
			G11N.printErrString( "afc" , "\t[-SeperateIndex <Y/N>]" );

		System.exit(0);
	}
	/**
	 * Handles the lower-case "encrypted:" marker, separate from the upper-case one checked in
	 * handleArguments. The password, user and schema are matched by prefix, and the URL is matched
	 * anywhere in its text. Each matching value is replaced by its decryptProperties result under
	 * its own key.
	 */
	public void checkForEncryption() {
        if ( (_password.startsWith("encrypted:") || _username.startsWith("encrypted:")	
                || _url.contains("encrypted:") || (_baseSchema != null  && _baseSchema.startsWith("encrypted:")))) {
        	if (YFCCommon.isVoid(System.getProperty("vendorFile"))) {
            	System.setProperty("vendorFile" , installDir + "/properties/servers.properties");                        
            }
        	if (_password.startsWith("encrypted:")) {
        		_password = decryptProperties("password", _password);
            }
            if (_username.startsWith("encrypted:")) {
            	_username = decryptProperties("userid", _username);
            }
            if (_url.contains("encrypted:")) {
            	_url = decryptProperties("url", _url);
            }
            if (_baseSchema != null && _baseSchema.contains("encrypted:")) {
            	_baseSchema = decryptProperties("schema", _baseSchema);
            }
        }
	
	}
}
