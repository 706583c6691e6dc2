/*
 * Tests YFCDataBuf, a set of name/value pairs that round-trips through toString and the String
 * constructor. Values containing |, = or a backslash come back unchanged, and a null value comes
 * back as an empty string.
 */
package com.pelmevel.yfc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class YFCDataBufTest {

	@Test
	void stringFormCarriesThePairsIncludingSeparatorsInValues() {
		YFCDataBuf buf = new YFCDataBuf();
		buf.append("InboxKey", "2024|07=01");
		buf.append("Note", "a\\b");
		buf.append("Empty", null);

		YFCDataBuf back = new YFCDataBuf(buf.toString());
		assertEquals(3, back.getTotalPairs());
		assertEquals("2024|07=01", back.getValue("InboxKey"));
		assertEquals("a\\b", back.getValue("Note"));
		assertEquals("", back.getValue("Empty"));
		assertNull(back.getValue("Missing"));
		// Blank text parses to no pairs.
		assertEquals(0, new YFCDataBuf(" ").getTotalPairs());
	}

	@Test
	void valuesJoinAsAnAddressList() {
		YFCDataBuf to = new YFCDataBuf(Collections.singletonMap("1", "a@x.org"));
		to.append("2", "b@x.org");
		// getValuesAsString joins the values with commas; the sort makes the check independent of
		// the order they come out in.
		String[] list = to.getValuesAsString().split(",");
		Arrays.sort(list);
		assertEquals("[a@x.org, b@x.org]", Arrays.toString(list));
	}
}
