/*
 * Runs an Ant SQL script with extra handling around Ant's SQLExec. Before running, execute() sets
 * JVM system properties for the DB2ISERIES vendor, decrypts connection settings marked
 * "encrypted:" through Manager, and swaps System.out for a stream whose close only flushes. After
 * each statement, execSQL asks DB2 to reorganize a table named in an ALTER TABLE. On failure the
 * user picks ignore, ignore all, retry or fail. The static ignore flag carries an "ignore all"
 * answer to every later instance in the same JVM.
 */
package com.obbenor.woodstock.install;

import com.obbenor.woodstock.util.frame.Manager;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.SQLExec;

/**
 * SQLExec task that decrypts encrypted connection settings, reorganizes altered
 * DB2 tables and lets the user decide how to handle errors.
 */
public class SaneSQLExec extends SQLExec {
    private String fileName; // File that's executing
    private boolean shouldExec = true; // Should this file be executed?
    private String _dbVendor = "";
    private String _OS400SecurityProperties = "";
    private String _javaExtDirs = "";
    private String _javaEndorsedDirs = "";
    private String _OS400JitNoCompileClass = "";
    private String _javaVersion = "";
    /**
     * Shared by every instance in the JVM. It is set true by an onerror of "abort" or "continue"
     * or by an [A] answer. The prompt is reached only while it is false, so it stays true from
     * then on.
     */
    private static boolean ignore = false;
    /**
     * Holds the onerror value. "abort" makes every failure rethrow at once, and both "abort" and
     * "continue" also set the shared ignore flag.
     */
    private String _onError = "";
    private String userId = "";
    private String password = "";
    private String url = "";
    private String installDir = "";
	/**
	 * Opened on the first execute and kept across retries; the REORG calls in execSQL run on it.
	 */
	protected Connection saneConn = null;
	private File srcFile = null;

    /**
     * Keeps the file so a failure can check whether it is still a file, and stores its bare name
     * for log and prompt text.
     */
    public void setSrc(File srcFile) {
    	this.srcFile = srcFile;
    	super.setSrc(srcFile);
    	// let's reuse the src attribute, we're saving the filename
    	// but we might as well use that for sql as well
    	setFileName(srcFile.getName());
    }
    
    /**
     * Wraps the current System.out in a stream whose close() only flushes, so closing output
     * during execution cannot close the real console stream. Returns the previous stream for
     * restoreSystemOut.
     */
    private PrintStream preserveSystemOut()
    {
        PrintStream oldOut = System.out;

        PrintStream ps = new PrintStream(System.out) {
public void close()
{
    super.flush();
}
        };
System.setOut(ps);
return(oldOut);
    }
    
    
    private void restoreSystemOut(PrintStream ps)
    {   
        System.setOut(ps);
    }

    public void execute() throws BuildException {
		// This trick is used to force a jvm into a particular compatibility
		// mode by symulating the chnages that turn on that mode
		if ("DB2ISERIES".equalsIgnoreCase(_dbVendor)) {
			// Each value comes from its setter. An unset one is an empty string, which still
			// overwrites the current property.
			System.setProperty(initInstall.getJavaSecurityPropsPropName(), _OS400SecurityProperties);
			System.setProperty("java.ext.dirs", _javaExtDirs);
			System.setProperty("java.version", _javaVersion);
			System.setProperty("java.endorsed.dirs", _javaEndorsedDirs);
			System.setProperty("os400.jit.nocompile.class", _OS400JitNoCompileClass);
    	}
    	
		boolean silent = false;
		if (System.getProperty("silent") != null) {
			silent = true;
		}
		
		// Either value skips the prompt: with "abort" the error is rethrown, with "continue" it is
		// swallowed.
		if(_onError != null && (_onError.equals("abort") || _onError.equals("continue"))) {
			ignore = true;
		}
		System.out.println("Should Execute: " + shouldExec);
    	// Loops again only after an [R] answer, which reruns checkForEncryption and super.execute.
    	// Every other path breaks or throws.
    	while(true)	{
	        try {
	        	if (getShouldExec()) {
	        		checkForEncryption();
	        		PrintStream ps = preserveSystemOut();
	        		try {
	        			if (saneConn == null) {
	        				// Opened before super.execute so the REORG in execSQL has a
	        				// connection.
	        				saneConn = getConnection();
	        			}
	        			super.execute();
	        		} finally {
	        			restoreSystemOut(ps);
	        		}
	        	} else {
	        		log("Skipping file " + getFileName() + ": shouldExec is false.");
	        	}
	        	break;
	        } catch (BuildException e) {
	        	// A missing source, or one that is not a plain file, ends the task without an
	        	// error, whatever onerror says.
	        	if("Source file does not exist!".equalsIgnoreCase(e.getMessage())  ||
	        	   (srcFile != null && srcFile.isFile() == false)) {
	        		// Thrown by ant if the file is empty/does not exist
	        		log("Skipping file: " + getFileName());
	        		break;
				} 
	    	   else if (shouldExec == true && (!silent || ignore == true) && !"abort".equals(_onError)) {
	    			StringBuffer prompt = new StringBuffer();
	    			prompt.append("An error was raised executing the following file: \n");
	    			prompt.append("\n" + getFileName() + "\n\n");
	    			prompt.append("The error is: \n");
	    			prompt.append("\n" + e.toString() + "\n\n");
	    			prompt.append("What would you like to do?\n");
	    			prompt.append("\t[A]  Ignore ALL errors and continue.\n");
	    			prompt.append("\t[I]  Ignore the error and continue.\n");
	    			prompt.append("\t[R]  Retry the failed SQL.\n");
	    			prompt.append("\t[F]  Fail and stop processing.\n");
	    			prompt.append("\nAction (A,I,R,F)? ");
	    			
	    			StringBuffer logData = new StringBuffer();
	    			logData.append("An error was raised executing the following file: \n");
	    			logData.append("\n" + getFileName() + "\n\n");
	    			logData.append("The error is: \n");
	    			logData.append("\n" + e.toString() + "\n\n");
	    			if(ignore == true) {
	    				break;
	    			}
	    			try {
	    				// getInput accepts either case; uppercasing lets one branch handle both.
	    				char action = getInput(prompt.toString(), "AIRFairf");
	    				action = Character.toUpperCase(action);
	    				if (action == 'A') {
	    					logData.append("\nIgnoring ALL errors and contuing...\n");
	    					log(logData.toString());
	    					System.out.println("\nIgnoring ALL errors and contuing...\n");
	    					ignore = true;
	    					break;
	    				} else if (action == 'I') {
	    					logData.append("\nIgnoring the error and contuing...\n");
	    					log(logData.toString());
	    					System.out.println("\nIgnoring the error and contuing...\n");
	    					ignore = false;
	    					break;
	    				} else if (action == 'R') {
	    					// No break here, so the while loop runs the file again.
	    					logData.append("\nRetrying failed SQL...\n");
	    					log(logData.toString());
	    					System.out.println("\nRetrying failed SQL...\n");
	    				} else if (action == 'F') {
	    					logData.append("\nAborting...\n");
	    					log(logData.toString());
	    					System.out.println("\nAborting...\n");
	    					// Abort and fail
	    					ignore = false;
	    					throw e;
	    				}
	    			} catch (IOException ioe) {
	    				System.out.println("\nCouldn't read action, aborting...\n");
	    				throw e;
	    			}
	    		} else {
	    			throw e;
	    		}
	    	}
    	} // while true

    }
    
    

	@Override
	protected void execSQL(String sql, PrintStream out) throws SQLException {
		// The statement runs first; if it fails, the SQLException leaves before any reorg.
		super.execSQL(sql, out);
		// Runs after each statement on DB2 vendors other than DB2ISERIES, whenever "ALTER TABLE"
		// appears anywhere in the SQL text, in any case.
		if(_dbVendor.toUpperCase().startsWith("DB2") && !_dbVendor.equalsIgnoreCase("DB2ISERIES") &&
		   sql.toUpperCase().contains("ALTER TABLE")) {
			// We're on DB2 LUW and alter was used so we probably need to reorg the table
			CallableStatement cs = null;
			try {
				// The table name is the first word after "TABLE", e.g. "ALTER TABLE T1 ADD C INT"
				// gives "T1". "TABLE" is matched in any case.
				String subSQL = sql.substring(sql.toUpperCase().indexOf("TABLE")+5).trim();
				// The name must be followed by a space. With none, indexOf gives -1 and substring
				// throws, and that exception leaves execSQL.
				String tableName = subSQL.substring(0,subSQL.indexOf(" ")).trim();
				System.out.println("Preparing Reorg statement for table: " + tableName);
				cs = saneConn.prepareCall("CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + tableName + "')");
				cs.execute();
				// Did we get a warning?
				SQLWarning sqlWarn = cs.getWarnings();
				// A warning is only printed, not thrown, so the script goes on.
				if(sqlWarn != null) {
					// Mostly, this means that the REORG attempt failed
					System.out.println("Error on executing reorg statement for table : " + tableName);
					sqlWarn.printStackTrace();
				} else {
					System.out.println("Reorg statement executed successfully for table : " + tableName);
				}
			} catch (BuildException be) {
				// SQLExceptions from prepareCall or execute are not caught here and propagate to
				// the caller of execSQL.
				be.printStackTrace();
			} finally {
				try {
					if(cs != null) { cs.close(); }
				} catch (Exception e) {
				} // ensure clean closure
			}
		}
	}

	/**
	 * Reads one byte at a time from System.in and reprints the prompt for each byte not in
	 * validChars. A leftover byte, such as the newline after an earlier answer, is read as invalid
	 * and prints the prompt again.
	 */
	private char getInput(String prompt, String validChars) throws IOException {
        char action = 0;
        
        do {
        	System.out.println("\n\n\n");
            System.out.print(prompt);
            action = (char)System.in.read();
        } while (validChars.indexOf(action) == -1);
        
        return(action);
    }    

    public void setFileName(String pValue) {
    	fileName = pValue;
    }
    
    public String getFileName() {
    	return(fileName);
    }
    
    public void setShouldExec(String pValue) {
    	// Only "true", in any case, gives true; null or any other text gives false.
    	shouldExec = new Boolean(pValue).booleanValue();
    }
    
    public boolean getShouldExec() {
    	return(shouldExec);
    }
    
	public void setOS400SecurityProperties(String pValue) {
		_OS400SecurityProperties = pValue;
	}

	public void setJavaExtDirs(String pValue) {
		_javaExtDirs = pValue;
	}

	public void setJavaEndorsedDirs(String pValue) {
		_javaEndorsedDirs = pValue;
	}

	public void setOS400JitNoCompileClass(String pValue) {
		_OS400JitNoCompileClass = pValue;
	}

	public void setJavaVersion(String pValue) {
		_javaVersion = pValue;
	}

	public void setDbVendor(String pValue) {
		_dbVendor = pValue;
	}

	/**
	 * Keeps the string value for comparisons in execute while Ant still receives the setting.
	 */
	public void setOnerror(OnError action) {
		_onError = action.getValue();
		super.setOnerror(action);
	}

	/**
	 * The marker is checked as a prefix for user and password but anywhere in the URL. Before
	 * decrypting, it defaults the vendorFile system property to servers.properties under
	 * installDir when that property is unset or blank, then calls Manager.getInstance. Decrypted
	 * values are stored back through the setters, so a retry finds them plain and skips this
	 * block.
	 */
	private void checkForEncryption() {
		String jdbcUrl = getUrl();
		String jdbcUser = getUserId();
		String jdbcPassword = getPassword();
		
		if ( jdbcPassword.startsWith("encrypted:") || jdbcUser.startsWith("encrypted:") 
				|| jdbcUrl.contains("encrypted:")){
			
			//decrypt
			if(System.getProperty("vendorFile")==null || System.getProperty("vendorFile","").trim().length() == 0)
				System.setProperty("vendorFile", installDir+"/properties/servers.properties");
				
			Manager.getInstance();
			
			if(jdbcPassword.startsWith("encrypted:")){
				jdbcPassword = decryptProperties("password", jdbcPassword);
				this.setPassword(jdbcPassword);
			}
			if(jdbcUser.startsWith("encrypted:")){
				jdbcUser = decryptProperties("userid", jdbcUser);
				this.setUserid(jdbcUser);
			}
			if(jdbcUrl.contains("encrypted:")){
				jdbcUrl = decryptProperties("url", jdbcUrl);
				this.setUrl(jdbcUrl);
			}
			
		}
	}
	
	/**
	 * Returns the decrypted value of the given connection property.
	 */
	private String decryptProperties(String enProp, String enValue) {
		
		String decryptedString = "";	
		
		// Names the pool whose URL key is read below; pool "P1" gives key "P1.url".
		String poolName = Manager.getProperty("si_config", "DB_POOL");
		if ("userid".equalsIgnoreCase(enProp) || "password".equalsIgnoreCase(enProp)){
			decryptedString = Manager.getDecryptedProperty(enValue);
			
		} else if (("url").equalsIgnoreCase(enProp)){
			// A URL with a second marker after the first, or with a marker only past the start, is
			// not decrypted. It is replaced by the pool's jdbcService URL, with a warning if that
			// still holds the marker. Any other enProp returns "".
			if (enValue.startsWith("encrypted:")) {
				if (enValue.substring(9).contains("encrypted:")){
					decryptedString = Manager.getProperty("jdbcService", poolName + ".url");
					if(decryptedString.contains("encrypted:")) {
						System.out.println("Warning ...... DataBase URL encryption incorrect !!! In order "
								+ "to achieve url encryption, you need to override the 'url' value "
								+ "of jdbc properties with apropriate encrypted value in customer overrides");
					}
				} else {
					decryptedString = Manager.getDecryptedProperty(enValue);
				}
			} else {
				decryptedString = Manager.getProperty("jdbcService", poolName + ".url");
				if(decryptedString.contains("encrypted:")) {
					System.out.println("Warning ...... DataBase URL encryption incorrect !!! In order "
						+ "to achieve url encryption, you need to override the 'url' value "
						+ "of jdbc properties with apropriate encrypted value in customer overrides");
				}
			}
		}
		
		return decryptedString;
	}

	/**
	 * Keeps a local copy because checkForEncryption reads credentials back through getUserId,
	 * getPassword and getUrl, which start as empty strings.
	 */
	public  void setUserid(String pValue) {
		userId = pValue;
		super.setUserid(userId);
	}
	public String getUserId() {
		return userId;
	}
	public void setPassword(String pValue){
		password = pValue;
		super.setPassword(password);
	}
	public String getPassword(){
		return password;
	}
	public void setUrl(String pValue){
		url = pValue;
		super.setUrl(url);
	}
	public String getUrl() {
		return url;
	}
	
	public void setInstallDir(	String pValue){
		this.installDir = pValue;
	}
	
	public String getInstallDir(){
		return installDir;
	}

}
