/*
 * Pins down what YFCCommon and YFCObject treat as void: null, whitespace-only text, the null
 * timestamp and the null date. It also covers how void values compare, parse and order. An array
 * is void when any element is void. equals and compareStrings treat void values as equal to each
 * other, and the number parsers read void as zero.
 */
package com.pelmevel.yfc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YDate;
import com.pelmevel.yfc.date.YTimestamp;

import org.junit.jupiter.api.Test;

class YFCCommonTest {

	@Test
	void voidMeansNullBlankOrTheNullDate() {
		assertTrue(YFCCommon.isVoid((Object) null));
		assertTrue(YFCCommon.isVoid("   "));
		assertFalse(YFCCommon.isVoid("x"));
		assertTrue(YFCCommon.isVoid(YTimestamp.getNullTimestamp()));
		assertTrue(YFCCommon.isVoid(YDate.getNullDate()));
		assertFalse(YFCCommon.isVoid(YDate.newDate()));
		// an array is void when any element is void, an empty one is not
		assertTrue(YFCCommon.isVoid(new Object[] { "a", "" }));
		assertFalse(YFCCommon.isVoid(new Object[0]));
		// the base class answers the same way
		assertTrue(YFCObject.isVoid(" "));
		// isNull is stricter than isVoid: blank text is void but not null.
		assertFalse(YFCObject.isNull(" "));
	}

	@Test
	void voidValuesEqualEachOther() {
		assertTrue(YFCCommon.equals(null, "  "));
		assertTrue(YFCObject.equals("", null));
		assertFalse(YFCCommon.equals("a", null));
		// The third argument true makes the comparison ignore case.
		assertTrue(YFCCommon.equals("Ab", "aB", true));
		assertFalse(YFCCommon.equals("Ab", "aB", false));
		// blank is not void here: "" and null differ
		assertFalse(YFCCommon.equalsIgnoreCase("", null));
		assertTrue(YFCCommon.equalsIgnoreCase("order", "ORDER"));
	}

	@Test
	void voidStringsSortFirstAndNumbersReadVoidAsZero() {
		assertTrue(YFCCommon.compareStrings(null, "a") < 0);
		// Blank and null are both void, so they compare as equal.
		assertEquals(0, YFCCommon.compareStrings(" ", null));
		assertEquals(0, YFCCommon.intfromString(" "));
		// The value is trimmed before parsing.
		assertEquals(42L, YFCCommon.longfromString(" 42 "));
		// A string that is only partly numeric throws instead of being cut short.
		assertThrows(NumberFormatException.class, () -> YFCCommon.intfromString("4x"));
	}

	@Test
	void failedAssertionCarriesItsMessage() {
		YFCException ex = assertThrows(YFCException.class, () -> YFCObject.assertThat(false, "entity not found"));
		// The message is stored under the ERROR_MESSAGE attribute.
		assertEquals("entity not found", ex.getAttribute(YFCException.ERROR_MESSAGE));
	}
}
