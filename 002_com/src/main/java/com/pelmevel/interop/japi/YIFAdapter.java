package com.pelmevel.interop.japi;

import com.pelmevel.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * A custom adapter that a flow's Adapter node runs: it is created by its class name, given the
 * attributes of its node as properties, initialized once, and then executed on each document
 * that reaches it; its output goes on down the flow.
 */
public interface YIFAdapter {

	/**
	 * The map holds the Adapter node's attributes and is given before init.
	 */
	void setProperties(Map props);

	void init() throws YFSException;

	Document execute(Document inDoc) throws YFSException;
}
