package com.pelmevel.yfc.rcp;

/** Even though these APIs are available in this interface, the expectation is not to access these APIs.*/
interface IYRCWindowInitializer {
    
    /** Even though this API is available here the expectation is not to access this API from external code. */
    public String getApplicationID();
    
    /** Even though this API is available here the expectation is not to access this API from external code. */
	String getApplicationTitle();
	
    /** Even though this API is available here the expectation is not to access this API from external code. */
	String getApplicationImageTheme();

    /** Even though this API is available here the expectation is not to access this API from external code. */
    String getModuleID();
    
    /** Even though this API is available here the expectation is not to access this API from external code. */
	boolean isEnterpriseRequiredForAuthorization();
	
    /** Even though this API is available here the expectation is not to access this API from external code. */
    boolean isNodeRequiredForAuthorization();


}
