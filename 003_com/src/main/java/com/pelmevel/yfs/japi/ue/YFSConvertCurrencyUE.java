package com.pelmevel.yfs.japi.ue;

import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSExtnConvertCurrencyInputStruct;
import com.pelmevel.yfs.japi.YFSUserExitException;

/**
 * User exit: Converts an amount between currencies in place of the built-in conversion.
 */
public interface YFSConvertCurrencyUE {
	/**
	 * Returns the amount converted from fromCurrency to toCurrency as of conversionDate in the
	 * input.
	 */
	public double convertCurrency(YFSEnvironment env, YFSExtnConvertCurrencyInputStruct convertInput) throws YFSUserExitException;
}
