/*
 * Loads a small set of data types once for the class, under the login locale, then checks several
 * things: lookup by binding, number and date validation, formatting between the user's display
 * form and the stored form, and regular-expression validation. The repository is a shared
 * singleton, so the order of steps in BeforeAll matters. The locale comes first, because the
 * formatting and date cases read it. The types and the attribute map come next, then the
 * validations, which attach to type names.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class YRCDataTypeRepositoryTest {

	/**
	 * The field is static because the static BeforeAll method fills the repository before any test
	 * instance exists.
	 */
	static YRCDataTypeRepository repository = YRCDataTypeRepository.getInstance();

	@BeforeAll
	static void loadDataTypes() throws Exception {
		// Installs yyyy-MM-dd for the system and MM/dd/yyyy for the user, which the date cases
		// below depend on.
		LoggedInLocale.install();
		repository.loadDataTypesRepository(YRCXmlUtils.createFromString("<DataTypes>"
				+ "<DataType Name=\"Money\" Type=\"NUMBER\" Size=\"7\" DecimalDigits=\"2\" NegativeAllowed=\"N\"/>"
				+ "<DataType Name=\"Count\" Type=\"NUMBER\" Size=\"3\" DecimalDigits=\"0\" ZeroAllowed=\"N\"/>"
				+ "<DataType Name=\"ShipDate\" Type=\"DATE\"/>"
				+ "<DataType Name=\"Code\" Type=\"STRING\" Size=\"10\"/>"
				+ "<DataType Name=\"Remarks\" Type=\"STRING\" Size=\"200\"/>"
				+ "</DataTypes>"),
				YRCXmlUtils.createFromString("<DataTypeMap>"
				+ "<Attribute Name=\"UnitPrice\" DataType=\"Money\"/>"
				+ "<Attribute Name=\"OrderLine@Quantity\" DataType=\"Count\"/>"
				+ "</DataTypeMap>"), "Y");
		repository.parseDataTypeValidations(YRCXmlUtils.createFromString("<Validations>"
				+ "<Validation Name=\"Code\"><Whitelist><RegularExpression Pattern=\"[A-Z0-9-]*\" ErrorMsg=\"Code_Invalid\"/></Whitelist></Validation>"
				+ "<Validation Name=\"_global_\"><Blacklist><RegularExpression Pattern=\".*&lt;script.*\" ErrorMsg=\"Script_Not_Allowed\"/></Blacklist></Validation>"
				+ "</Validations>"));
	}

	@Test
	void bindingFindsItsTypeByFullBindingOrAttributeName() {
		// No map entry is named Order/OrderLine@UnitPrice, so the lookup falls back to the
		// attribute name UnitPrice. OrderLine@Quantity matches its entry whole. Remarks has no
		// entry at all and gives null.
		assertEquals("Money", repository.getDataTypeFromBinding("Order/OrderLine@UnitPrice").getName());
		assertEquals("Count", repository.getDataTypeFromBinding("OrderLine@Quantity").getName());
		assertNull(repository.getDataTypeFromBinding("Order@Remarks"));
	}

	@Test
	void numbersAreCheckedForDigitsRangeSignAndZero() {
		YRCDataType money = repository.getDataType("Money");
		// Money has size 7, two decimals and no negatives. 12,345.67 has five integer digits plus
		// two decimals, seven in all, and the grouping comma is allowed. 1.234 has three decimals,
		// -1 is negative, 100000 needs six integer digits where only five remain, and 12abc is not
		// a number.
		assertTrue(money.isValidDataForType("12,345.67"));
		assertFalse(money.isValidDataForType("1.234"));
		assertFalse(money.isValidDataForType("-1"));
		assertFalse(money.isValidDataForType("100000"));
		assertFalse(money.isValidDataForType("12abc"));

		YRCDataType count = repository.getDataType("Count");
		// Count has size 3, no decimals and no zero. 999 fits, 0 is refused by ZeroAllowed N, 1000
		// needs four digits, and 1.5 has a decimal.
		assertTrue(count.isValidDataForType("999"));
		assertFalse(count.isValidDataForType("0"));
		assertFalse(count.isValidDataForType("1000"));
		assertFalse(count.isValidDataForType("1.5"));
	}

	@Test
	void numbersAndDatesAreShownInTheUserLocaleAndStoredInIsoForm() {
		// Formatting adds grouping and pads to two decimals. Deformatting strips the space, the
		// plus sign and the comma and drops the trailing zero, so 1,234.50 comes back as 1234.5.
		assertEquals("1,234.50", repository.getDataType("Money").formatDataForType("1234.5"));
		assertEquals("1234.5", repository.getDataType("Money").deFormatDataForType(" +1,234.50"));

		YRCDataType shipDate = repository.getDataType("ShipDate");
		// The value moves from the system pattern to the user pattern, so the month goes to the
		// front and the year to the end.
		assertEquals("03/05/2024", shipDate.formatDataForType("2024-03-05"));
		assertEquals("2024-03-05", shipDate.deFormatDataForType("03/05/2024"));
		assertTrue(shipDate.isValidDataForType("03/05/2024"));
		// This fails because neither month 13 nor day 45 exists, so the parse does not roll
		// invalid values over.
		assertFalse(shipDate.isValidDataForType("13/45/2024"));
	}

	@Test
	void textMustMatchItsWhitelistAndNoGlobalBlacklist() {
		// The whitelist [A-Z0-9-]* admits only upper-case letters, digits and hyphens, so
		// lower-case ab fails.
		assertTrue(repository.getDataType("Code").isValidDataForType("AB-12"));
		assertFalse(repository.getDataType("Code").isValidDataForType("ab"));
		assertTrue(repository.getDataType("Remarks").isValidDataForType("Leave at the door"));
		// The global blacklist matches any text that contains <script, wherever it starts.
		assertFalse(repository.getDataType("Remarks").isValidDataForType("<script>alert(1)</script>"));
	}
}
