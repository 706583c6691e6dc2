package com.pelmevel.yfc.rcp;

/*
 * Base class for custom formatter implementations.
 */

public abstract class YRCDataFormatter {

	/**
	 * Returns the formatted value. The underlying formatter used will depend on the sub class used.
	 *
	 * @param val
	 * @param mask
	 * @return
	 */

	public abstract YRCFormatResponse getFormattedValue(String val, String mask);

	/**
	 * returns the de-formatted value.
	 *
	 * @param val
	 * @param mask
	 * @return
	 */

	public abstract String getDeformattedValue(String val, String mask);
	
}
