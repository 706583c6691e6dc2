/*
 * Checks how a data type read from XML takes unset values from another type, derives its numeric
 * range from size and decimal digits, and how number validation applies that range. Values the
 * type sets itself win over copied ones.
 */
package com.obbenor.ui.web.platform.datatype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCLocale;

import org.junit.jupiter.api.Test;

/** A screen data type read from its data type element, and its defaults taken from another. */
class SCUIDataTypeTest {

	/**
	 * Parses the XML and builds the data type from its root element.
	 */
	private static SCUIDataType dataType(String xml) {
		return new SCUIDataType(YFCDocument.getDocumentFor(xml).getDocumentElement());
	}

	@Test
	void anUnsetValueIsTakenFromTheOtherTypeAndTheRangeFollowsFromIt() {
		SCUIDataType quantity = dataType("<DataType Name='Quantity' Type='DECIMAL' Size='5' DecimalDigits='2'"
				+ " NegativeAllowed='N'><UIType Size='8'/></DataType>");
		SCUIDataType price = dataType("<DataType Name='UnitPrice' Type='DECIMAL' ZeroAllowed='N'/>");
		// price sets only its name, type and ZeroAllowed, so size, decimal digits and
		// NegativeAllowed come from quantity.
		price.copyDefaults(quantity);

		assertEquals(5, price.getLength());
		assertEquals(2, price.getDecimalDigits());
		assertTrue(price.isDecimalAllowed());
		assertFalse(price.isNegativeAllowed());
		assertFalse(price.isZeroAllowed());
		// Size 5 less 2 decimal digits leaves 3 integer digits, and the expected maximum is 999.0.
		assertEquals(999.0, price.getMaxValue());
		// neither negative nor zero: the smallest value is one unit of the last decimal
		assertEquals(0.01, price.getMinValue(), 1e-9);
		// what the type sets itself is kept
		assertEquals("UnitPrice", price.getName());
		// The source still allows zero after the copy, so price's ZeroAllowed=N did not flow back
		// into it.
		assertTrue(quantity.isZeroAllowed());
		// With negatives allowed by default, the minimum is the negative of the 999.0 maximum.
		assertEquals(-999.0, dataType("<DataType Name='Amount' Type='DECIMAL' Size='5' DecimalDigits='2'/>").getMinValue());
	}

	@Test
	void aNumberOutsideTheTypesRangeIsRefusedAndItsLowestValueFits() {
		SCUIDataType amount = dataType("<DataType Name='Amount' Type='DECIMAL' Size='5' DecimalDigits='2'/>");
		SCUILocale en = new SCUILocale(new YFCLocale(YFCDocument.getDocumentFor(
				"<Locale LocaleCode='en_US' Language='en' Country='US'/>").getDocumentElement()));
		// -1000 is below -999.0 and 1000.5 above 999.0, so both fail; -999.99 is accepted, so
		// validation lets the fraction digits go past the integer bound.
		assertFalse(SCUIPlatformValidation.validateNumber(amount, "-1000", en).isValid());
		assertFalse(SCUIPlatformValidation.validateNumber(amount, "1000.5", en).isValid());
		assertTrue(SCUIPlatformValidation.validateNumber(amount, "-999.99", en).isValid());
	}
}
