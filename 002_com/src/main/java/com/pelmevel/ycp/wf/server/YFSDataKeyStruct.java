package com.pelmevel.ycp.wf.server;

/**
 * A data key of a completed process: the key type (for example ORDER_HEADER_KEY) and its value.
 */
public class YFSDataKeyStruct {
	/**
	 * Both start null and are filled by whoever builds the struct.
	 */
	public String sKeyType = null;
	public String sKeyData = null;
}
