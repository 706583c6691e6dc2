package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;
import java.util.Map;

/**
 * User exit: Runs a custom action of an event.
 */
public interface YFSDoActionUE {
	/**
	 * Takes the event arguments of YFSAddAdditionalKeyDataUE plus a detail string.
	 */
	public boolean doAction(YFSEnvironment env, String transactionType, String key, Map data, int index, Object context, String detail) throws YFSUserExitException;
}
