package com.obbenor.woodstock.install.info;

import com.ibm.sterling.G11N;

/**
 * A front end for creating one of several IInstallInfo objects.
 * 
 * @see IInstallInfo
 * 
 */
public class InfoObjectFactory {

	/**
	 * Gets an IInstallInfo object based on the infoType requested.
	 * 
	 * @param infoType valid values are db, javasecurity, jvm, siversion,
	 * system and classpath.
	 * @return An IInstallInfo object based on the infoType.  Returns null if
	 * an invalid infoType is passed in.
	 */
    public static IInstallInfo createInfoObject(String infoType){
    	IInstallInfo infoObj = null;

        // Null and empty types return null without printing a message; only an unrecognised
        // non-empty type is reported.
        if ((infoType != null) && (infoType.length() != 0)) {
        	
        	// Matching ignores case, so "DB" and "db" both give DbInfo.
        	if (infoType.equalsIgnoreCase("db")) {
        		infoObj = new DbInfo();
        	}
        	else if (infoType.equalsIgnoreCase("javasecurity")) {
        		infoObj = new JavaSecurityProviderInfo();
        	}
        	else if (infoType.equalsIgnoreCase("jvm")) {
        		infoObj = new JVMInfo();
        	}
        	else if (infoType.equalsIgnoreCase("siversion")) {
        		infoObj = new SIVersionInfo();
        	}
        	else if (infoType.equalsIgnoreCase("system")) {
        		infoObj = new SystemInfo();
        	}
        	else if (infoType.equalsIgnoreCase("classpath")) {
        		infoObj = new ClasspathInfo();
        	}
        	else {
        		G11N.printString("resources/afc", "Incorrect infoType provided. InfoType:{1}", new String[]{infoType});
        	}
        	// Null here means the type was not recognised.
        	return infoObj;
        }
    	return null;
    }
}
