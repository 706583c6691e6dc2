package com.pelmevel.yfc.ui.backend.util;

import com.ibm.icu.util.ULocale;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * The data type of a bound attribute as the console shows it: the data type map names the
 * attribute's data type (an xml: binding's attribute, or the attribute name itself), the
 * repository's screen form of it gives its size and its HTML kind (NUMBER, QUANTITY, DATE, TIME,
 * TIMESTAMP or STRING).
 */
public class UIDTypeUtil {

	/**
	 * There is one suffix for the whole console. It is replaced each time initialize runs.
	 */
	private static String localeSuffix;

	private final String dataTypeName;
	private final YFCDataTypeRepository.DataType uiDataType;

	private UIDTypeUtil(String dataTypeName, YFCDataTypeRepository.DataType uiDataType) {
		this.dataTypeName = dataTypeName;
		this.uiDataType = uiDataType;
	}

	/** Called when the console (re)loads its data types, with the suffix of their locale (or null). */
	public static void initialize(String suffix) {
		localeSuffix = suffix;
	}

	public static String getLocaleSuffix() {
		return localeSuffix;
	}

	/** The data type of the binding's attribute; null when the data type map names none. */
	public static UIDTypeUtil getDType(String binding, YFCLocale locale) {
		if (binding == null)
			return null;
		// For an xml: binding, only the binding's attribute names the data type. Any other binding
		// is taken as the attribute name itself.
		String attribute = XMLBinding.isXMLBinding(binding) ? new XMLBinding(binding).getAttribute() : binding;
		if (attribute == null)
			return null;
		String name = YFCDataTypeRepository.getInstance().getDataTypeNameForAttribute(attribute);
		// An attribute the data type map does not know gives no data type, and null is returned.
		if (name == null)
			return null;
		return new UIDTypeUtil(name, YFCDataTypeRepository.getInstance().getUIDataType(name));
	}

	/** As getDType, for a locale given as an ICU locale (the sort of paginated lists). */
	public static UIDTypeUtil getDTypeForLocale(String binding, ULocale locale) {
		// The locale is not passed on, so the result is the same as getDType with no locale.
		return getDType(binding, (YFCLocale) null);
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public YFCDataTypeRepository.DataType getUIDataType() {
		return uiDataType;
	}

	public String getHtmlDataType() {
		// A data type named Quantity, in any case, is QUANTITY whatever its screen type says.
		if ("Quantity".equalsIgnoreCase(dataTypeName))
			return "QUANTITY";
		// A missing screen form or type falls through to STRING.
		String type = uiDataType == null || uiDataType.getType() == null ? "" : uiDataType.getType().toUpperCase();
		if (type.equals("NUMBER") || type.equals("DECIMAL") || type.equals("INTEGER"))
			return "NUMBER";
		if (type.equals("DATE") || type.equals("TIME"))
			return type;
		// DATETIME and TIMESTAMP both map to TIMESTAMP. DATE and TIME are kept as they are.
		if (type.equals("DATETIME") || type.equals("TIMESTAMP"))
			return "TIMESTAMP";
		return "STRING";
	}
}
