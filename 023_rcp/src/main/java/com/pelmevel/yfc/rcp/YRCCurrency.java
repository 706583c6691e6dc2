package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 *
 * Holds the attributes of a local currency read from a currency element.
 *
 */


public class YRCCurrency {

	// var used as the currency attribute of a local currency
	private String currency;

	// var used as the currencydescription attribute of a local currency
	private String currencyDescription;

	// var used as the currencykey attribute of a local currency
	private String currencyKey;

	// var used as the euromemberflag attribute of a local currency
	private String euroMemberFlag;

	// var used as the expirationdate attribute of a local currency
	private String expirationDate;

	// var used as the postfixsymbol attribute of a local currency
	private String postfixSymbol;

	// var used as the prefixsymbol attribute of a local currency
	private String prefixSymbol;

	// var used as the roundingrule attribute of a local currency
	private String roundingRule;

	/**
	 * The element must not be null; attributes that are void stay null.
	 */
	public YRCCurrency(Element currencyChild)
	{
		setCurrencyAttributes(currencyChild);
	}

	private void setCurrencyAttributes(Element currencyChild)
	{
		// A void attribute is skipped, so the field stays null and never takes the empty string
		// getAttribute returns for a missing attribute.
		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("Currency")))  //$NON-NLS-1$
			setCurrency (currencyChild.getAttribute("Currency"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("CurrencyDescription")))  //$NON-NLS-1$
			setCurrencyDescription (currencyChild.getAttribute("CurrencyDescription"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("CurrencyKey")))  //$NON-NLS-1$
			setCurrencyKey (currencyChild.getAttribute("CurrencyKey"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("EuroMemberFlag")))  //$NON-NLS-1$
			setEuroMemberFlag (currencyChild.getAttribute("EuroMemberFlag"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("ExpirationDate")))  //$NON-NLS-1$
			setExpirationDate (currencyChild.getAttribute("ExpirationDate"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("PostfixSymbol")))  //$NON-NLS-1$
			setPostfixSymbol (currencyChild.getAttribute("PostfixSymbol"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("PrefixSymbol")))  //$NON-NLS-1$
			setPrefixSymbol (currencyChild.getAttribute("PrefixSymbol"));  //$NON-NLS-1$

		if (!YRCPlatformUI.isVoid(currencyChild.getAttribute("RoundingRule")))  //$NON-NLS-1$
			setRoundingRule (currencyChild.getAttribute("RoundingRule"));  //$NON-NLS-1$

	}
	

	/**
	 * @return Returns the currency.
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * @param currency The currency to set.
	 */
	void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @return Returns the currencyDescription.
	 */
	public String getCurrencyDescription() {
		return currencyDescription;
	}

	/**
	 * @param currencyDescription The currencyDescription to set.
	 */
	void setCurrencyDescription(String currencyDescription) {
		this.currencyDescription = currencyDescription;
	}

	/**
	 * @return Returns the currencyKey.
	 */
	public String getCurrencyKey() {
		return currencyKey;
	}

	/**
	 * @param currencyKey The currencyKey to set.
	 */
	void setCurrencyKey(String currencyKey) {
		this.currencyKey = currencyKey;
	}

	/**
	 * @return Returns the euroMemberFlag.
	 */
	public String getEuroMemberFlag() {
		return euroMemberFlag;
	}

	/**
	 * @param euroMemberFlag The euroMemberFlag to set.
	 */
	void setEuroMemberFlag(String euroMemberFlag) {
		this.euroMemberFlag = euroMemberFlag;
	}

	/**
	 * @return Returns the expirationDate.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	/**
	 * @param expirationDate The expirationDate to set.
	 */
	void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * @return Returns the postfixSymbol.
	 */
	public String getPostfixSymbol() {
		return postfixSymbol;
	}

	/**
	 * @param postfixSymbol The postfixSymbol to set.
	 */
	void setPostfixSymbol(String postfixSymbol) {
		this.postfixSymbol = postfixSymbol;
	}

	/**
	 * @return Returns the prefixSymbol.
	 */
	public String getPrefixSymbol() {
		return prefixSymbol;
	}

	/**
	 * @param prefixSymbol The prefixSymbol to set.
	 */
	void setPrefixSymbol(String prefixSymbol) {
		this.prefixSymbol = prefixSymbol;
	}

	/**
	 * @return Returns the roundingRule.
	 */
	public String getRoundingRule() {
		return roundingRule;
	}

	/**
	 * @param roundingRule The roundingRule to set.
	 */
	void setRoundingRule(String roundingRule) {
		this.roundingRule = roundingRule;
	}
}
