package com.pelmevel.ycp.wf.server;

import com.pelmevel.shared.ycp.YFSContext;

import java.util.Collection;
import java.util.Map;

/**
 * The entity of a modification level (registered with YCPStatusModification.registerProcessType)
 * tells which of its attributes can be modified and under which modification type.
 */
public interface YCPAttrModHelper {

	/**
	 * Attribute name to modification type for the process type.
	 */
	public Map getAttrModTypeMap(YFSContext oEnv, String sProcessTypeKey);

	/**
	 * The names of the attributes that can be modified.
	 */
	public Collection getModifiableAttrSet();

	/**
	 * Attribute name to modification type, as the system fixes it.
	 */
	public Map getSystemModTypeAttrMap();
}
