/*
 * Contract for a data type description: name and type string, length and decimal digits, sign and
 * zero rules, min and max values, date and time kinds and UI display flags, each with an accessor.
 * It extends a data-validation-aware interface and can render itself as a JavaScript object
 * string.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.security.dv.ISCDataValidationAware;

import javax.servlet.ServletContext;

/**
 * Interface for data type objects.
 *
 */
public interface ISCUIDataType extends ISCDataValidationAware
{
	String getName();
	void setName(String name);
	boolean isDecimalAllowed();
	void setDecimalAllowed(boolean b);
	String getType();
	void setType(String type);
	int getLength();
	void setLength(int length);
	int getDecimalDigits();
	void setDecimalDigits(int decimalDigits);
	boolean isNegativeAllowed();
	void setNegativeAllowed(boolean isNegativeAllowed);
	boolean isZeroAllowed();
	void setZeroAllowed(boolean isZeroAllowed);
	boolean isDisplaySeconds();
	void setDisplaySeconds(boolean b);
	boolean isDisplayInUI();
	void setDisplayInUI(boolean displayInUI);
	String getDisplayGroup();
	void setDisplayGroup(String group);
	/**
	 * Takes another data type whose settings act as defaults; which fields are copied is up to the
	 * implementation.
	 */
	void copyDefaults(ISCUIDataType dataType);
	double getMinValue();
	void setMinValue(double min);
	double getMaxValue();
	void setMaxValue(double max);
	boolean isNumeric();
	String getJavaScriptObject(boolean bValidatedTable, ServletContext sc);
	
	boolean isDate();
	boolean isDateTime();
	boolean isTime();
}
