/*
 * Checks that Table's AND and OR lookups match a cell value containing an apostrophe exactly,
 * returning only the row whose key supplier gave "1".
 */
package com.ibm.afc.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelmevel.yfc.util.YFCKeyedObject;

class TableTest {

	@Test
	void aValueWithAnApostropheFindsItsRow() {
		Table<YFCKeyedObject> table = new Table<>("PEOPLE", new String[] { "NAME", "CITY" });
		table.add(() -> "1", new String[] { "O'Brien", "Cork" });
		table.add(() -> "2", new String[] { "Smith", "Cork" });
		List<Row<YFCKeyedObject>> and = table.andGet(new String[] { "NAME", "CITY" }, new String[] { "O'Brien", "Cork" });
		assertEquals(1, and.size());
		assertEquals("1", and.get(0).getKey());
		// Only row 1 matches by NAME, no row has CITY Dublin, and row 2 matches neither column, so
		// OR yields one row.
		List<Row<YFCKeyedObject>> or = table.orGet(new String[] { "NAME", "CITY" }, new String[] { "O'Brien", "Dublin" });
		assertEquals(1, or.size());
		assertEquals("1", or.get(0).getKey());
	}
}
