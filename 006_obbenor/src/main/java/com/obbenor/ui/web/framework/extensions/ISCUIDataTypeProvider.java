/*
 * Contract for a registry of named data types that checks a string value against a type name,
 * either as a detailed response or as a boolean, with or without a locale, and loads its rules
 * from a servlet context.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Interface for data type provider objects.
 *
 */
public interface ISCUIDataTypeProvider
{
	Map getDataTypes();
	ISCUIDataType getDataType(String dataType);
	SCUIValidationResponse validate(String value, String dataType);
	SCUIValidationResponse validate(String value, String dataType, ISCUILocale locale);
	boolean isValid(String value, String dataType);
	boolean isValid(String value, String dataType, ISCUILocale locale);
	public void init();
	void loadDataTypeValidationRules(ServletContext sc);
}
