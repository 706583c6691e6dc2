/*
 * Checks how the where-clause tree writes conditions, for a SYSDATE condition with database type 5
 * and for an AND group whose only argument is null.
 */
package com.pelmevel.yfs.dblaypgm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.shared.ycp.YFSContext;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The where clause conditions of the interface table homes: a system-date condition is written in
 * the database's own keyword.
 */
class YFSDBHomeTest {

	@Test
	void systemDateForDatabaseType5() {
		StringBuffer sbuf = new StringBuffer();
		// For type 5 the SYSDATE value is written as the keyword shown, two spaces after the
		// node's text, and the argument now does not appear in the output.
		new YFSDBHome.ConditionNode("TRAN_TIME_STAMP < ", 0, false, false, "SYSDATE", true).getValue(5, new Object[] {"now"}, sbuf);
		assertEquals("TRAN_TIME_STAMP <   CURRENT YEAR TO SECOND", sbuf.toString());
	}

	@Test
	void groupWhoseArgumentsAreAllNullWritesNoCondition() {
		// This context proxy answers 0 for int methods and null for everything else.
		YFSContext ctx = (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
				(p, m, a) -> m.getReturnType() == int.class ? 0 : null);
		YFSDBHome.TreeNode and = new YFSDBHome.BooleanNode("AND");
		and.addChild(new YFSDBHome.ConditionNode("WHSE = ", 0, true, false));
		// The condition is dropped because its argument is null, leaving the always-true 1 = 1 so
		// the WHERE clause stays valid.
		assertEquals(" WHERE (1 = 1)", new YFSDBHome().getWhereClause(ctx, and, false, false, new Object[] { null }));
	}
}
