/*
 * Holds a PreparedStatement together with an int count through plain getters and setters; nothing
 * here changes the count or uses the statement.
 */
package com.pelmevel.yfc.dblayer;

import java.sql.PreparedStatement;

public class BatchHelper {

	private int count = 0;
	private PreparedStatement pstmt = null;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public PreparedStatement getPreparedStatement() {
		return pstmt;
	}

	public void setPreparedStatement(PreparedStatement pstmt) {
		this.pstmt = pstmt;
	}
}
