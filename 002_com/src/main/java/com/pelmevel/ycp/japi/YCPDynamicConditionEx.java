package com.pelmevel.ycp.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * A condition written in Java that gets the condition's properties and the input document itself.
 */
public interface YCPDynamicConditionEx {
	/**
	 * Hands the condition's configured properties to the implementation.
	 */
	public void setProperties(Properties props);

	/**
	 * Gets the parsed document rather than its text.
	 */
	public boolean evaluateCondition(YFSEnvironment env, String name, Map mapData, Document doc);
}
