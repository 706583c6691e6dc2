/*
 * Three PLTQueryBuilder checks. A NOT IN over more than a thousand values is split into groups
 * joined by AND. A token from an appended builder is bound through setTokenValue on the outer
 * builder, in placeholder order. An IN list built from a set of strings gets quoted string values.
 */
package com.pelmevel.yfc.dblayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PLTQueryBuilderTest {

	@Test
	void notInListsOfMoreThanAThousandValuesAreJoinedWithAnd() {
		// 1001 values is one more than a thousand, just enough to force a second NOT IN group.
		Long[] values = new Long[1001];
		for (int i = 0; i < values.length; i++) {
			values[i] = Long.valueOf(i);
		}
		String where = new PLTQueryBuilder(false).appendLongForNotIN("N", values).getReadableWhereClause();
		assertTrue(where.contains(" )  AND  N NOT IN ("));
	}

	@Test
	void tokenOfAnAppendedBuilderBindsItsOwnPlaceholder() {
		PLTQueryBuilder other = new PLTQueryBuilder(false);
		other.appendStringToken("B", "=", "tok");
		PLTQueryBuilder main = new PLTQueryBuilder(false);
		main.appendString("A", "=", "a").appendAND().appendQueryBuilder(other);
		main.setTokenValue("tok", "b");
		// The binds follow placeholder order: A's literal first, then the token value set on the
		// outer builder for B.
		YFCAttrType[] binds = main.getColumnValues();
		assertEquals("a", binds[0].value);
		assertEquals("b", binds[1].value);
	}

	@Test
	void inListOfASetTakesTheTypeOfItsValues() {
		String where = AQB.parse("WHERE [IN:SUB_FLOW_NAME:names]",
				AQB.map("names", new java.util.TreeSet<String>(java.util.Arrays.asList("A", "B")))).getReadableWhereClause();
		assertTrue(where.contains("SUB_FLOW_NAME IN"), where);
		assertTrue(where.contains("'A'") && where.contains("'B'"), where);
	}
}
