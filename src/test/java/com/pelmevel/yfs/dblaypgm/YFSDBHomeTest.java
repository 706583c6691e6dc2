package com.pelmevel.yfs.dblaypgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The where clause conditions of the interface table homes: a system-date condition is written in
 * the database's own keyword.
 */
class YFSDBHomeTest {

	@Test
	void systemDateForDatabaseType5() {
		StringBuffer sbuf = new StringBuffer();
		// For database type 5 the SYSDATE keyword becomes CURRENT YEAR TO SECOND, with the spacing
		// the node writes.
		new YFSDBHome.ConditionNode("TRAN_TIME_STAMP < ", 0, false, false, "SYSDATE", true).getValue(5, new Object[] {"now"}, sbuf);
		assertEquals("TRAN_TIME_STAMP <   CURRENT YEAR TO SECOND", sbuf.toString());
	}
}
