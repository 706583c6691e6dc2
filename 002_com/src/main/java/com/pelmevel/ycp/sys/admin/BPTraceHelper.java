package com.pelmevel.ycp.sys.admin;

/**
 * The business processes that the trace screens and the health monitor can list for tracing.
 * Plainest working form: the business process engine that would name them (the woodstock workflow
 * engine) is not part of this build, so there are none to list.
 */
public class BPTraceHelper {

	public static String[] getBPList() {
		// A new empty array on each call, never null.
		return new String[0];
	}
}
