package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import java.util.Map;

/**
 * User exit: Adds key data to an event before it is raised.
 */
public interface YFSAddAdditionalKeyDataUE {
	/**
	 * The exit adds its key data to the data map that is passed in.
	 */
	public boolean addAdditionalKeyData(YFSEnvironment env, String transactionType, String key, Map data, int index, Object transactionContext) throws YFSUserExitException;
}
