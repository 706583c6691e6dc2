/*
 * Resolves UI text keys from the resources/sat/sat_bundle bundle via G11N.
 */
package com.pelmevel.tools.apitester;

import com.ibm.sterling.G11N;

public class ApiTesterG11N {
	
	public static String getString(String bundleEntry){
		return G11N.getString("resources/sat/sat_bundle", bundleEntry);
	}

}
