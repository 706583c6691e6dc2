package com.pelmevel.yfs.japi;

/**
 * Input of the currency conversion user exit: the enterprise, the two currencies, the conversion
 * date and the amount.
 */
public class YFSExtnConvertCurrencyInputStruct {
	public String enterpriseCode;
	public String fromCurrency;
	public String toCurrency;
	/**
	 * Passed as text; it is not parsed here.
	 */
	public String conversionDate;
	public double amount;
}
