package com.pelmevel.ycp.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Map;

/**
 * A condition written in Java (a condition whose type names a class): evaluated on the data map
 * and the input document as text.
 */
public interface YCPDynamicCondition {
	/**
	 * Returns true when the condition holds; unlike YCPDynamicConditionEx, the input arrives as
	 * XML text.
	 */
	public boolean evaluateCondition(YFSEnvironment env, String name, Map mapData, String xmlData);
}
