package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An external code-value source for cross references: the class named as a cross reference's
 * CodeValueApi implements it, and the configurator lists the values it returns for the input
 * given.
 */
public interface YIFXrefValueInterface {

	/**
	 * Returns the code values of the cross reference for the given input; any failure propagates
	 * as thrown.
	 */
	Document listXrefValue(YFSEnvironment env, Document inDoc) throws Exception;
}
