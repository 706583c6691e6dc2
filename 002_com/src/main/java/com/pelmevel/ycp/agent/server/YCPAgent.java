package com.pelmevel.ycp.agent.server;

import com.pelmevel.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * An agent as the agent server calls it: one run on the message it received.
 */
public interface YCPAgent {

	/**
	 * Called once for each message the agent receives.
	 */
	Document run(YFSEnvironment env, Document inMessage);
}
