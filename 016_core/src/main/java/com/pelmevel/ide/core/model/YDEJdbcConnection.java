/*
 * Holds the settings of one named JDBC connection and can test it or open it. A stored password is
 * used when one is set. Otherwise testConnection and connect first ask for a session password
 * through an input dialog and keep it in sessionPasswd, so later calls reuse it. A failed test or
 * a failed connect clears that session password, so the next call prompts again. Two connections
 * compare equal by name alone.
 */
package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEPreferenceHelper;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.ui.YDEInputDialog;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * This object represents a named JDBC connection configured in the IDE.
 */
public class YDEJdbcConnection
{
    private String name;
    private String userid;
    private String passwd;
    private String driver;
    private String url;
    private int  dbType;
    private boolean isDefault;
    /**
     * Password entered for the current session when no password is stored.
     */
    private String sessionPasswd;

    public int getDbType() {
    	return dbType;
    }

    public void setDbType(int dbType) {
    	this.dbType = dbType;
    }

    public String getDriver() {
    	return driver;
    }

    public void setDriver(String driver) {
    	this.driver = driver;
    }

    public boolean isDefault() {
    	return isDefault;
    }

    public void setDefault(boolean isDefault) {
    	this.isDefault = isDefault;
    }

    public String getName() {
    	return name;
    }

    public void setName(String name) {
    	this.name = name;
    }

    public String getPasswd() {
    	return passwd;
    }

    public void setPasswd(String passwd) {
    	this.passwd = passwd;
    }

    public String getUrl() {
    	return url;
    }

    public void setUrl(String url) {
    	this.url = url;
    }

    public String getUserid() {
    	return userid;
    }

    public void setUserid(String userid) {
    	this.userid = userid;
    }
    
    public boolean equals(Object obj) {
		if(obj == null)
			return false;
        if(!(obj instanceof YDEJdbcConnection))
			return false;
        YDEJdbcConnection temp = (YDEJdbcConnection)obj;
        // Only the name is compared, so two entries with the same name but different URLs or users
        // count as equal.
        return name.equals(temp.getName());
    }

    public String getSessionPasswd() {
        return this.sessionPasswd;
    }

    public void setSessionPasswd(String sessionPasswd) {
        this.sessionPasswd = sessionPasswd;
    }
    
    /**
     * @return the result code of the connection test, or -1 if no session password was entered.
     */
    public int testConnection() {    	
    	// Prompts only when there is neither a stored nor a session password; an empty answer ends
    	// the test with -1 and the database is never contacted.
    	if (YDEUtils.isVoid(passwd) && YDEUtils.isVoid(sessionPasswd)) {
    		YDEInputDialog inputSession = new YDEInputDialog(YDEUtils.getIDEShell(), CorePlugin.getResourceString("SessionPassword"), 
	   				  										 CorePlugin.getResourceString("EntersessionPassword"), 
	   				  										 null, null, true);
	   		       
            inputSession.open();
    		      
 		    String tempPasswd = inputSession.getValue();
		    if (YDEUtils.isVoid(tempPasswd))			
		    	return -1;
		    else 			
		    	setSessionPasswd(tempPasswd);			
    	}
    	// A stored password takes precedence, and the session password is used only when none is
    	// stored.
    	if (YDEUtils.isVoid(passwd))
    	{
    	    int code = YDEPreferenceHelper.testConnection(driver, url, userid, sessionPasswd);
    	    // A negative code counts as a failure, so the session password is dropped and the next
    	    // call asks again; a stored password is never cleared here.
    	    if (code < 0) {
				sessionPasswd = null;
    	    }
    	    return code;
    	}	
    	else
    	{    		
    	   return YDEPreferenceHelper.testConnection(driver, url, userid, passwd);   		
    	}    	    	
    }
         
    public Connection connect() {
    	// Uses the same prompt as testConnection, but an empty answer makes this method return
    	// null instead of -1.
    	if (YDEUtils.isVoid(passwd) && YDEUtils.isVoid(sessionPasswd)) {
    		YDEInputDialog inputSession = new YDEInputDialog(YDEUtils.getIDEShell(), CorePlugin.getResourceString("SessionPassword"), 
	   				  										 CorePlugin.getResourceString("EntersessionPassword"), 
	   				  										 null, null, true);
	   		       
            inputSession.open();
    		      
 		    String tempPasswd = inputSession.getValue();
		    if (YDEUtils.isVoid(tempPasswd))			
		    	return null;
		    else 			
		    	setSessionPasswd(tempPasswd);			
    	}
    	
    	Connection conn = null;
    	try {    		
			// forName reads the driver class name field; the local variable named driver on the
			// next line hides that field only from there on.
			Class driverClass = Class.forName(driver);
	        // The driver class must have a public no-argument constructor, or newInstance throws
	        // and the catch below returns null.
	        java.sql.Driver driver = (Driver) driverClass.newInstance();
			Properties prop = new Properties();
			prop.setProperty("user",userid);
			if (!YDEUtils.isVoid(passwd))
	   	    	prop.setProperty("password",passwd);
            else
            	prop.setProperty("password",sessionPasswd);
				
			conn = driver.connect(url,prop);
			return conn;			
    	} catch (Exception ex) {
			// Any failure, including an unknown driver class, clears the session password so a
			// wrong entry is not reused, then logs the error.
			setSessionPasswd(null);
			YDEUtils.log(ex);
    		return null; 
    	}    	
    }
}
