package com.obbenor.woodstock.util.frame.jdbc;

import java.sql.Connection;
import java.sql.Timestamp;

/**
 * One handed-out connection in the connection tracking report: its pool, who took it (thread
 * name or stack trace), when, and whether it is still held. toString gives the XML element of the
 * report.
 */
class JDBCTrackingEntry {

	private final String poolName;
	/**
	 * Not final: setStackTrace may replace what was given at construction.
	 */
	private String stackTrace;
	private final Connection conn;
	private final Timestamp created;
	private final long lifespan;
	private final long idleTimeout;
	/**
	 * Stays 0 in the report until setProcessId is called.
	 */
	private int processId;
	private boolean active = true;

	JDBCTrackingEntry(String poolName, String stackTrace, Connection conn, Timestamp created, long lifespan, long idleTimeout) {
		this.poolName = poolName;
		this.stackTrace = stackTrace;
		this.conn = conn;
		this.created = created;
		this.lifespan = lifespan;
		this.idleTimeout = idleTimeout;
	}

	void setProcessId(int processId) {
		this.processId = processId;
	}

	/**
	 * Marks the connection as given back (kept in the report when old connections are tracked).
	 */
	void setInactive() {
		// Only ever turns from true to false. An entry is never made active again.
		this.active = false;
	}

	void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		// The connection is identified by its identity hash code, 0 when null, which need not be
		// unique. ageMs is measured at each toString call, so it grows every time the report is
		// rendered, and it is 0 without a creation time. created is printed in Timestamp.toString
		// form.
		s.append("<JDBCTrackingEntry pool=\"").append(poolName)
		 .append("\" connection=\"").append(conn == null ? 0 : System.identityHashCode(conn))
		 .append("\" processId=\"").append(processId)
		 .append("\" created=\"").append(created)
		 .append("\" ageMs=\"").append(created == null ? 0 : System.currentTimeMillis() - created.getTime())
		 .append("\" lifespan=\"").append(lifespan)
		 .append("\" idleTimeout=\"").append(idleTimeout)
		 .append("\" active=\"").append(active)
		 .append("\">\n<![CDATA[").append(stackTrace).append("]]>\n</JDBCTrackingEntry>");
		return s.toString();
	}
}
