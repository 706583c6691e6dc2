/*
 * Converts monetary amounts between currencies and maintains the stored conversion rates those
 * conversions read. A conversion enters through either convertCurrency overload and is handed to a
 * configured user exit when one exists. Otherwise it asks getConversionFactors for two multipliers
 * and a divisor; that method reads rates through getConversionRate and routes euro member
 * currencies through the euro currency that getEuroCurrency reads from system rules. The local
 * result is rounded by roundOff, and getReportingConversion turns a converted amount back into an
 * effective rate. updateConversionRates walks the element children of an input document and, for
 * each one, validates the currencies, rejects or deletes the matching stored rows and inserts a
 * new row; the only shared state is the static log category that every method uses for timing and
 * verbose logging.
 */
package com.pelmevel.util;

import org.w3c.dom.Node;
import com.pelmevel.shared.dbclasses.YFS_CurrencyDBHome;
import com.pelmevel.shared.dbclasses.YFS_Currency_ConversionDBHome;
import com.pelmevel.shared.dbi.YFS_Currency;
import com.pelmevel.shared.dbi.YFS_Currency_Conversion;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.plt.PLTRulesDefn;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDoubleUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.japi.YFSExtnConvertCurrencyInputStruct;
import com.pelmevel.yfs.japi.YFSUserExitException;
import com.pelmevel.yfs.japi.ue.YFSConvertCurrencyUE;

import java.util.Iterator;
import java.util.List;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Document;

/**
 * <TOPIC id="YCPSp" data="MED">
 * Client utilities for currency handling
 * </TOPIC>
 */
public class YFCCurrencyUtils implements PLTConstants, PLTErrorCodes, YFCConsts, PLTRulesDefn, PLTLiterals {
    /**
     * Shared by every method for timers and verbose parameter logging; it is static so that the
     * static roundOff can use it as well.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(YFCCurrencyUtils.class);

    /**
     * <METHOD id="convertCurrency" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, inputAmount)
     *        %SetAttributeSet(SetAttributeSet, fromCurrency)
     *        %SetAttributeSet(SetAttributeSet, toCurrency)
     *        %SetAttributeSet(SetAttributeSet, conversionDate)
     *        %SetAttributeSet(SetAttributeSet, enterpriseCode)
     *      </INPUT>
     *      <OUTPUT>
     *        %SetAttribute(SetAttribute, outputAmount)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        Converts amount from one currency to another and returns a document
     *        holding the converted amount. All throwable exceptions are
     *        contained in the YFCException.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public Document convertCurrency(YFSContext oEnv, Document inDoc) {
        // Document front end of the numeric overload: it reads EnterpriseCode, FromCurrency,
        // ToCurrency, ConversionDate and InputAmount from the root element and returns a new
        // document whose convertCurrency root carries OutputAmount. The required date, the
        // validation and every error come from the numeric overload, which throws before any
        // output document is built.
        cat.beginTimer("convertCurrency");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
        }

        YFCDocument inYfcDoc = YFCDocument.getDocumentFor(inDoc);
        YFCElement root = inYfcDoc.getDocumentElement();

        // Get Attributes From YFCElement
        String sEnterpriseCode = root.getAttribute("EnterpriseCode");
        String sFromCurrency   = root.getAttribute("FromCurrency");
        String sToCurrency     = root.getAttribute("ToCurrency");
        YFCDate ConversionDate = root.getDateAttribute("ConversionDate");
        // InputAmount is parsed with YFCUtils.doublefromString; on the path without a user exit, a
        // parsed value that is not above zero converts to 0 without any rate lookup.
        double dAmount = YFCUtils.doublefromString(root.getAttribute("InputAmount"));

        // Convert To Currency
        double dConvertedAmount = convertCurrency(oEnv, sFromCurrency, sToCurrency, ConversionDate, dAmount, sEnterpriseCode);

        // Set Converted Value to outDoc
        YFCDocument outDoc = YFCDocument.createDocument("convertCurrency");
        YFCElement outRoot =  outDoc.getDocumentElement();
        outRoot.setAttribute("OutputAmount", dConvertedAmount);

        cat.endTimer("convertCurrency");
        return (outDoc.getDocument());
    }

    /**
     * <METHOD id="convertCurrency" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, fromCurrency)
     *        %SetAttributeSet(SetAttributeSet, toCurrency)
     *        %SetAttributeSet(SetAttributeSet, conversionDate)
     *        %SetAttributeSet(SetAttributeSet, amount)
     *        %SetAttributeSet(SetAttributeSet, enterpriseCode)
     *      </INPUT>
     *      <OUTPUT>
     *         %GetAttributeSet(GetAttributeSet, convertedAmount)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        Converts amount from one currency to another and returns the
     *        converted amount. All throwable exceptions are contained in the
     *        YFCException.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public double convertCurrency(YFSContext oEnv, String sFromCurrency, String sToCurrency,
            YFCDate ConversionDate, double Amount, String sEnterpriseCode) {
        // A conversion date is required, and without one the method throws YFS10347. With a date,
        // a configured yfs.ue.convertCurrency.class user exit takes over completely. Otherwise the
        // amount is multiplied by both factors from getConversionFactors, divided by the division
        // factor and rounded to two decimals.
        cat.beginTimer("convertCurrency");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sFromCurrency + ":" + sToCurrency + ":"
                    + YFCLogUtil.toString(ConversionDate) + ":" + Amount + ":"
                    + sEnterpriseCode);
        }

        String sFunctionName = "convertCurrency";

        // Create Input Struct for User Exit
        YFSExtnConvertCurrencyInputStruct oConvInput = new YFSExtnConvertCurrencyInputStruct();
        oConvInput.enterpriseCode = sEnterpriseCode;
        oConvInput.fromCurrency   = sFromCurrency;
        oConvInput.toCurrency = sToCurrency;

        // conversionDate and amount are filled into the exit struct only on this branch, once the
        // date is known to be present.
        if (ConversionDate != null) {
            // Call User Exit to convert currency
            oConvInput.conversionDate = ConversionDate.toString();
            oConvInput.amount = Amount;

            try {
                oEnv.setUEParam("EnterpriseCode", sEnterpriseCode);

                YFSConvertCurrencyUE ue = (YFSConvertCurrencyUE) oEnv
                .getUserExit("yfs.ue.convertCurrency.class");

                if (ue != null) {
                    // The exit's value is returned without the rounding applied on the local path;
                    // the finally block still ends the timer.
                    return (ue.convertCurrency(oEnv.getEnvironment(), oConvInput));
                } else {
                    // Create conversion object
                    YFCCurrencyUtils YFCCurrency = new YFCCurrencyUtils();
                    double dConvertedAmount = 0.0;

                    // Zero and negative amounts skip getConversionFactors entirely and convert to
                    // 0.0, so no currency existence check or rate lookup happens for them, and no
                    // missing-rate error can arise.
                    if (YFCDoubleUtils.greaterThan(Amount, 0.0)) {
                        YFCCurrencyConversionFactors oConvFactors;
                        oConvFactors = YFCCurrency.getConversionFactors(oEnv, sFromCurrency, sToCurrency,
                                Amount, ConversionDate, sEnterpriseCode);
                        // For Amount 50 with factors 1.0 and 2.0 and divisor 3.0, this gives 50 *
                        // 1.0 * 2.0 / 3.0 = 33.333..., which roundOff turns into 33.33.
                        dConvertedAmount = (Amount * oConvFactors.getMultiplicationFactor1()
                                * oConvFactors.getMultiplicationFactor2()) /  oConvFactors.getDivisionFactor();
                    }

                    return (roundOff(oEnv, sToCurrency,dConvertedAmount));
                }
            } catch (YFSUserExitException e) {
                YFCException ex = new YFCException(e, e.getMessage());
                ex.setAttribute("UserExit","yfs.ue.convertCurrency.class");
                throw ex;
            } catch (Exception e) {
                // Every other Exception raised in the try block is rewrapped as YFS10331 with both
                // currency codes attached, with the original kept as the cause.
                YFCException ex = new YFCException(e, "YFS10331");
                ex.setAttribute("FROM_CURRENCY",sFromCurrency);
                ex.setAttribute("TO_CURRENCY",sToCurrency);
                throw ex;
            } finally {
                cat.endTimer("convertCurrency");
            }
        } else {
            // Reached only for a null date; this throw sits outside the try block, so it is not
            // rewrapped as YFS10331.
            throw new YFCException("YFS10347");  // A conversion date is required.
        }
    }

    /**
     * <METHOD id="getReportingConversion" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, fromCurrency)
     *        %SetAttributeSet(SetAttributeSet, toCurrency)
     *        %SetAttributeSet(SetAttributeSet, conversionDate)
     *        %SetAttributeSet(SetAttributeSet, amount)
     *        %SetAttributeSet(SetAttributeSet, enterpriseCode)
     *      </INPUT>
     *      <OUTPUT>
     *         %GetAttributeSet(GetAttributeSet, getReportingConversion)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        Returns the effective conversion rate (converted amount divided by
     *        amount) rounded to 10 digits, or 0 if it cannot be computed. All
     *        throwable exceptions are contained in the YFCException.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public double getReportingConversion(YFSContext oEnv, String sFromCurrency, String sToCurrency,
            YFCDate ConversionDate, double Amount, String sEnterpriseCode) {
        // Stays 0.0 when the ratio is undefined; otherwise it is replaced by the ratio of
        // converted amount to input amount, rounded to 10 decimals.
        double dReturnValue = 0.0;

        cat.beginTimer("getReportingConversion");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sFromCurrency + ":" + sToCurrency + ":"
                    + YFCLogUtil.toString(ConversionDate) + ":" + Amount + ":"
                    + sEnterpriseCode);
        }


        // Because convertCurrency rounds to two decimals on its local path, the ratio inherits
        // that rounding. Amount 1 at a stored direct rate of 0.123456 converts to 0.12, so 0.12 is
        // reported. A larger Amount gives a more precise ratio.
        double dConvertedAmount = convertCurrency(oEnv, sFromCurrency, sToCurrency, ConversionDate, Amount, sEnterpriseCode);

        // Amount 0 converts to 0.0 on the local path, making this 0/0 = NaN; a user exit returning
        // a nonzero value for Amount 0 makes it infinite. Both cases are caught below and leave
        // the 0.0 default.
        double dConversionValue = dConvertedAmount / Amount;

        if (!Double.isNaN(dConversionValue) && !Double.isInfinite(dConversionValue)) {
            dReturnValue = YFCDoubleUtils.roundOff(dConversionValue, 10);
        }

        cat.endTimer("getReportingConversion");

        return dReturnValue;
    }

    /**
     * <METHOD id="getEuroCurrency" data="MED">
     *      <INPUT>
     *        <INPUT Name="Organization Code" Value="%GetAttribute(GetAttribute, Organization)" />
     *      </INPUT>
     *      <OUTPUT>
     *         %GetAttributeSet(GetAttributeSet, currency)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        Retrieves Euro Currency Type Rule value
     *      </DESCRIPTION>
     * </METHOD>
     */

    public String getEuroCurrency(YFSContext oEnv, String sEnterpriseCode) {
        // Reads the EURO_CURRENCY value of the CURRENCY system rules through YFSBaseRuleManager,
        // which is handed the StringHolder to fill. The code returned is whatever value that call
        // leaves there, and a fresh StringHolder starts out with a null value.
        cat.beginTimer("getEuroCurrency");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sEnterpriseCode);
        }

        StringHolder sEuroCurrency = new StringHolder();

        YFCDataBuf oDataBuf = new YFCDataBuf();
        oDataBuf.append("EnterpriseCode"," ");

        YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf, "CURRENCY", "EURO_CURRENCY", sEuroCurrency);

        cat.endTimer("getEuroCurrency");
        return sEuroCurrency.value;
    }

    /**
     * <METHOD id="roundOff" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, Currency)
     *        %SetAttributeSet(SetAttributeSet, Amount)
     *      </INPUT>
     *      <OUTPUT>
     *         %GetAttributeSet(GetAttributeSet, amount)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        Rounds off an amount to two decimal places, whatever the currency.
     *        All throwable exceptions are contained in the YFCException.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public static double roundOff(YFSContext oEnv, String Currency,
            double Amount) {
        // Currency is only logged: every currency gets two decimal places, so 33.3333 becomes
        // 33.33. The try/finally exists so that the timer is closed on every exit.
        double dReturnValue;
        cat.beginTimer("roundOff");

        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                        + Currency + ":" + Amount);
            }

            dReturnValue = YFCDoubleUtils.roundOff(Amount, 2);
            return (dReturnValue);
        } finally {
            cat.endTimer("roundOff");
        }
    }

    /**
     * <METHOD id="updateConversionRates" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, baseCurrency)
     *        %SetAttributeSet(SetAttributeSet, fromDate)
     *        %SetAttributeSet(SetAttributeSet, toDate)
     *        %SetAttributeSet(SetAttributeSet, enterpriseCode)
     *        %SetAttributeSet(ConversionRateFromBase, conversionRateFromBase)
     *        %SetAttributeSet(ConversionRateToBase, conversionRateToBase)
     *      </INPUT>
     *      <OUTPUT>
     *      </OUTPUT>
     *      <DESCRIPTION>
     *        The mode can be Add or Update. In the case of add mode, an exception
     *        is thrown if an entry exists. In update mode, the existing
     *        entry for the baseCurrency/otherCurrency is replaced by the conversion
     *        rates specified.
     *
     *        All throwable exceptions are contained in the YFCException.
     *      </DESCRIPTION>
     *  </METHOD>
     */
    public void updateConversionRates(YFSContext oEnv, Document inDoc) {
        // A missing EnterpriseCode falls back to DEFAULT, the same fallback getConversionFactors
        // applies before reading rates.
        cat.beginTimer("updateConversionRates");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDoc));
        }

        YFCDocument inYfcDoc = YFCDocument.getDocumentFor(inDoc);
        YFCElement root = inYfcDoc.getDocumentElement();

        String sEnterpriseCode = root.getAttribute("EnterpriseCode");

        if (YFCCommon.isVoid(sEnterpriseCode)) {
            sEnterpriseCode = "DEFAULT";
        }

        updateConversionRates(oEnv, inDoc, sEnterpriseCode);
    }

    /**
     * Updates the conversion rates of the input document for the given enterprise.
     */
    public void updateConversionRates(YFSContext oEnv, Document inDoc, String sEnterpriseCode) {
        // Applies one header (Mode, BaseCurrency and a FromDate to ToDate range) to every element
        // child of the root; each child names the other currency and its two rates.
        cat.beginTimer("updateConversionRates");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + YFCLogUtil.toString(inDoc) + ":" + sEnterpriseCode);
        }

        YFCDocument inYfcDoc = YFCDocument.getDocumentFor(inDoc);
        YFCElement root = inYfcDoc.getDocumentElement();

        String sMode            = root.getAttribute("Mode");
        String sBaseCurrency    = root.getAttribute("BaseCurrency");
        YFCDate FromDate        = root.getDateAttribute("FromDate");
        YFCDate ToDate          = root.getDateAttribute("ToDate");

        // FromDate must be present because it is dereferenced here. A range that starts after it
        // ends is rejected with YFS10338 before any child is processed.
        if (FromDate.gt(ToDate, false)) {
            YFCException ex = new YFCException("YFS10338");
            ex.setAttribute("FROM_DATE",FromDate.toString());
            ex.setAttribute("TO_DATE",ToDate.toString());
            throw ex;
        }

        Iterator i = root.getChildren();
        YFCElement element = null;
        YFCNode node = null;

        // Children are processed in document order; an exception from one child stops the loop, so
        // the children after it are not processed.
        while (i.hasNext()) {
            node = (YFCNode) i.next();

            // Only element nodes carry a conversion rate
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                element = (YFCElement) node;

                updateSingleConversionRate(oEnv, sMode, sBaseCurrency, FromDate, ToDate, element, sEnterpriseCode);
            }
        }
    }

    private void updateSingleConversionRate(YFSContext oEnv, String sMode, String sBaseCurrency,
            YFCDate FromDate, YFCDate ToDate, YFCElement element, String sEnterpriseCode) {
        // Validates both currency codes and refuses a euro member as base. It then either rejects
        // the request in Add mode or deletes the stored rows for this base and other pair that lie
        // inside the new range. Finally it inserts one row carrying both rates.
        cat.beginTimer("updateSingleConversionRate");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sMode + ":" + sBaseCurrency + ":"
                    + YFCLogUtil.toString(FromDate) + ":"
                    + YFCLogUtil.toString(ToDate) + ":"
                    + YFCLogUtil.toString(element) + ":" + sEnterpriseCode);
        }

        String sFunctionName = "updateSingleConversionRate";

        String sOtherCurrency = element.getAttribute("Currency");
        // ConversionRateFromBase is the rate from the base currency to the other currency, and
        // ConversionRateToBase is the rate back. getConversionRate returns the first for a lookup
        // in the stored direction and the second for a reversed lookup.
        double dRateFromBase = YFCUtils.doublefromString(element.getAttribute("ConversionRateFromBase"));
        double dRateToBase = YFCUtils.doublefromString(element.getAttribute("ConversionRateToBase"));

        // Check for existence of fromCurrency and toCurrency
        PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        // One builder with a named token serves both existence lookups: the CURRENCY condition is
        // built once, and only the token value changes between the two selects.
        pltQueryBuilder.appendStringToken("CURRENCY","=", "currency");

        YFS_Currency oFromCurrency;
        try {
            pltQueryBuilder.setTokenValue("currency", sBaseCurrency);
            oFromCurrency = YFS_CurrencyDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_CurrencyDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        YFS_Currency oToCurrency;

        pltQueryBuilder.setTokenValue("currency", sOtherCurrency);
        try {
            oToCurrency = YFS_CurrencyDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_CurrencyDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        // Either code missing from the currency table fails with YFS10325 naming both, before any
        // conversion row is read or written.
        if (oFromCurrency == null || oToCurrency == null) {
            YFCException ex = new YFCException("YFS10325");
            ex.setAttribute("FROM_CURRENCY",sBaseCurrency);
            ex.setAttribute("TO_CURRENCY",sOtherCurrency);
            throw ex;
        }


        // A euro member currency cannot be the base of a stored rate, whatever the other currency
        // is; the attempt fails with YFS10339.
        if (YFCUtils.equals(oFromCurrency.getEuro_Member_Flag(), "Y")) {
            YFCException yex = new YFCException("YFS10339");
            yex.setAttribute("BASE_CURRENCY",sBaseCurrency);
            throw yex;
        }

        PLTQueryBuilder pltQuryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        // Matches rows of this organization and pair whose effective range lies wholly inside the
        // new one: EFFECTIVE_FROM on or after FromDate and EFFECTIVE_TO on or before ToDate. With
        // a new range from day 1 to day 30, a stored row for days 5 to 10 matches, but a row for
        // days 5 to 40, which only overlaps, does not and is left in place.
        pltQuryBuilder.appendString(YFS_Currency_ConversionDBHome.getInstance().getOrgColumnName(), "=", sEnterpriseCode);
        pltQuryBuilder.appendAND();

        pltQuryBuilder.appendString("BASE_CURRENCY","=", sBaseCurrency);
        pltQuryBuilder.appendAND();
        pltQuryBuilder.appendString("OTHER_CURRENCY","=",sOtherCurrency);
        pltQuryBuilder.appendAND();
        pltQuryBuilder.appendYDate("EFFECTIVE_FROM", ">=", FromDate);
        pltQuryBuilder.appendAND();
        pltQuryBuilder.appendYDate("EFFECTIVE_TO", "<=", ToDate);
        pltQuryBuilder.append(" ");

        List lCurrencyConversion;
        try {
            lCurrencyConversion = YFS_Currency_ConversionDBHome
            .getInstance().listWithWhere( oEnv, pltQuryBuilder, Integer.MAX_VALUE);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_Currency_ConversionDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        if (lCurrencyConversion.size() > 0) {
            // Only the exact spellings Add and ADD reject existing rows with YFS10326; any other
            // Mode value, including an absent one, goes on to delete them. In every mode the new
            // row is inserted when nothing matched.
            if (YFCUtils.equals(sMode,"Add") || YFCUtils.equals(sMode, "ADD")) {
                YFCException yex = new YFCException("YFS10326");
                yex.setAttribute("BaseCurrency",sBaseCurrency);
                yex.setAttribute("OtherCurrency",sOtherCurrency);
                throw yex;
            }

            // If already exists, delete it
            Iterator i = lCurrencyConversion.iterator();
            YFS_Currency_Conversion oCurrencyConversion = null;

            // Matching rows are deleted one at a time; a failure stops with YFS10134, and the
            // deletes issued earlier in this loop have already been sent.
            while (i.hasNext()) {
                oCurrencyConversion = (YFS_Currency_Conversion) i.next();

                try {
                    YFS_Currency_ConversionDBHome.getInstance().delete(oEnv, oCurrencyConversion);
                } catch (Exception ex) {
                    YFCException yex = new YFCException(ex, "YFS10134");
                    yex.setAttribute("YFCCurrencyUtils", "updateConversionRates");
                    throw yex;
                }
            }
        }

        YFS_Currency_Conversion oCurrencyConversion;
        // Built only after the matched rows are deleted. Rows that only overlap the range remain,
        // so two rows can cover the same day, and getConversionRate's MODIFYTS ordering then
        // decides which of them comes first.
        oCurrencyConversion = YFS_Currency_Conversion.newInstance(oEnv);

        oCurrencyConversion.setBase_Currency(sBaseCurrency);
        oCurrencyConversion.setOrganization_Code(sEnterpriseCode);
        oCurrencyConversion.setOther_Currency(sOtherCurrency);
        oCurrencyConversion.setConversion_Rate_From_Base(dRateFromBase);
        oCurrencyConversion.setConversion_Rate_To_Base(dRateToBase);
        oCurrencyConversion.setEffective_From(FromDate);
        oCurrencyConversion.setEffective_To(ToDate);
        oCurrencyConversion.setLockid(1L);

        try {
            YFS_Currency_ConversionDBHome.getInstance().insert(oEnv, oCurrencyConversion);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10133");
            yex.setAttribute("ErrorRelatedMoreInfo",sFunctionName);
            throw yex;
        }
    }

    /**
     * <METHOD id="getConversionFactors" data="MED">
     *      <INPUT>
     *        %SetAttributeSet(SetAttributeSet, fromCurrency)
     *        %SetAttributeSet(SetAttributeSet, toCurrency)
     *        %SetAttributeSet(SetAttributeSet, conversionDate)
     *        %SetAttributeSet(SetAttributeSet, amount)
     *        %SetAttributeSet(SetAttributeSet, enterpriseCode)
     *      </INPUT>
     *      <OUTPUT>
     *        %GetAttributeSet(GetAttributeSet, MultiplicationFactor1)
     *        %GetAttributeSet(GetAttributeSet, MultiplicationFactor2)
     *        %GetAttributeSet(GetAttributeSet, DivisionFactor)
     *      </OUTPUT>
     *      <DESCRIPTION>
     *         Return the factors that the client should use to convert amounts from one currency
     *         to another: the amount is multiplied by both multiplication factors and divided by
     *         the division factor. Rates effective on the conversion date are used; euro member
     *         currencies are converted through the euro currency.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public YFCCurrencyConversionFactors getConversionFactors(YFSContext oEnv,
            String sFromCurrency, String sToCurrency, double Amount,
            YFCDate ConversionDate, String sEnterpriseCode) {
        // Starts from identity factors 1, 1 and 1 and replaces only those the currency pair needs;
        // callers compute amount * factor1 * factor2 / divisor.
        cat.beginTimer("getConversionFactors");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sFromCurrency + ":" + sToCurrency + ":" + Amount + ":"
                    + YFCLogUtil.toString(ConversionDate) + ":"
                    + sEnterpriseCode);
        }

        String sFunctionName = "getConversionFactors";

        // Create Conversion Factors Object
        YFCCurrencyConversionFactors oConversionFactors = new YFCCurrencyConversionFactors();

        // Initialize all factors to be multiplied or divided by 1
        oConversionFactors.setMultiplicationFactor1(1.0);
        oConversionFactors.setMultiplicationFactor2(1.0);
        oConversionFactors.setDivisionFactor(1.0);

        // Equal non-empty codes return the identity factors at once, before the enterprise default
        // and the existence check. A code absent from the currency table therefore still converts
        // to itself. Empty or null codes go on to the lookups.
        if (!YFCCommon.isVoid(sFromCurrency) && !YFCCommon.isVoid(sToCurrency)
                && sFromCurrency.equals(sToCurrency)) {
            return (oConversionFactors);
        }

        // Defaulted after the shortcut and before the rate lookups, which scope their rows by this
        // enterprise code.
        if (YFCCommon.isVoid(sEnterpriseCode)) {
            sEnterpriseCode = "DEFAULT";
        }

        PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQryBuilder.appendStringToken("CURRENCY","=", "currency");
        // Check for existence of fromCurrency and toCurrency
        YFS_Currency oFromCurrency;
        try {
            pltQryBuilder.setTokenValue("currency", sFromCurrency);
            oFromCurrency = YFS_CurrencyDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_CurrencyDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        YFS_Currency oToCurrency;
        try {
            pltQryBuilder.setTokenValue("currency", sToCurrency);
            oToCurrency = YFS_CurrencyDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_CurrencyDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        // Either currency missing fails with YFS10325 before any rate is read.
        if (oFromCurrency == null || oToCurrency == null) {
            YFCException yex = new YFCException("YFS10325");
            yex.setAttribute("FROM_CURRENCY",sFromCurrency);
            yex.setAttribute("TO_CURRENCY",sToCurrency);
            throw yex;
        }

        // Get Euro Currency
        String sEuroCurrency = getEuroCurrency(oEnv, sEnterpriseCode);

        // If either side is a euro member, the conversion runs from the source to the euro and
        // then to the target. A member source is divided by the euro-to-source rate, and a
        // non-member source other than the euro is multiplied by its rate to the euro. Any target
        // other than the euro is multiplied by the euro-to-target rate. For example, source member
        // X with a euro-to-X rate of 2.0 and target Y with a euro-to-Y rate of 1.5 give divisor
        // 2.0 and factor2 1.5, so 100 X becomes 100 * 1.0 * 1.5 / 2.0 = 75 Y.
        if (YFCUtils.equals(oFromCurrency.getEuro_Member_Flag(), "Y")
                || YFCUtils.equals(oToCurrency.getEuro_Member_Flag(), "Y")) {
            if (YFCUtils.equals(oFromCurrency.getEuro_Member_Flag(), "Y")) {
                oConversionFactors.setDivisionFactor(getConversionRate(oEnv, sEuroCurrency,
                        sFromCurrency,Amount, ConversionDate, sEnterpriseCode));
            } else if (!YFCUtils.equals(sFromCurrency, sEuroCurrency)) {
                // FromCurrency is not the euro and needs to be converted to Eurocurrency
                oConversionFactors.setMultiplicationFactor1(getConversionRate(oEnv, sFromCurrency,
                        sEuroCurrency,Amount, ConversionDate, sEnterpriseCode));
            }

            if (!YFCUtils.equals(sToCurrency, sEuroCurrency)) {
                oConversionFactors.setMultiplicationFactor2(getConversionRate(oEnv, sEuroCurrency,
                        sToCurrency,Amount, ConversionDate, sEnterpriseCode));
            }

        } else {
            // Neither side is a member, so a single direct rate is used, and getConversionRate may
            // find it stored in either direction.
            oConversionFactors.setMultiplicationFactor1(getConversionRate(oEnv, sFromCurrency,
                    sToCurrency,Amount, ConversionDate, sEnterpriseCode));
        }

        return (oConversionFactors);
    }

    private double getConversionRate(YFSContext oEnv, String sFromCurrency, String sToCurrency, double Amount, YFCDate ConversionDate, String sEnterpriseCode) {
        // Finds the rate from sFromCurrency to sToCurrency that is effective on ConversionDate. It
        // first looks for a row stored with sFromCurrency as base and returns that row's from-base
        // rate. It then looks for a row stored the other way round and returns its to-base rate.
        // If it finds neither, it throws YFS10327. Amount appears only in the log line.
        cat.beginTimer("getConversionRate");

        if (YFCLogManager.verboseEnabled) {
            cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                    + sFromCurrency + ":" + sToCurrency + ":" + Amount + ":"
                    + YFCLogUtil.toString(ConversionDate) + ":"
                    + sEnterpriseCode);
        }

        String sFunctionName = "getConversionRate";

        YFS_Currency_Conversion oCurrencyConversion = null;
        // The organization filter comes from the configuration manager's where clause for config
        // tables, unlike the writes in updateSingleConversionRate, which compare the organization
        // column directly with the enterprise code.
        String sWhereClause = YCPConfigurationManager.getInstance()
                .getWhereClauseForConfigTables(oEnv, sEnterpriseCode, null,
                null, null,
                YFS_Currency_ConversionDBHome.getInstance());

        // ConversionDate must be non-null here. endDate is the same day moved to its beginning, so
        // a row whose EFFECTIVE_TO falls at or after the start of the conversion day still
        // applies, even when ConversionDate carries a later time of day.
        YFCDate endDate = YFCDate.getYFCDate(ConversionDate.getString());
        endDate.setBeginOfDay();

        PLTQueryBuilder pltQuryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQuryBuilder.append(sWhereClause);
        pltQuryBuilder.appendAND();

        pltQuryBuilder.appendString("BASE_CURRENCY","=",sFromCurrency);
        pltQuryBuilder.appendAND();
        pltQuryBuilder.appendString("OTHER_CURRENCY","=", sToCurrency);
        pltQuryBuilder.appendAND();
        // EFFECTIVE_FROM is compared with the full ConversionDate, but EFFECTIVE_TO only with the
        // start of that day.
        pltQuryBuilder.appendYDate("EFFECTIVE_FROM", "<=", ConversionDate);
        pltQuryBuilder.appendAND();
        pltQuryBuilder.appendYDate("EFFECTIVE_TO", ">=", endDate);

        // When several rows match, this ordering puts the most recently modified one first.
        pltQuryBuilder.appendOrderBy(" ORDER BY MODIFYTS DESC");

        cat.verbose(" YFS_Currency_Conversion sWhereClause=" + pltQuryBuilder.getReadableWhereClause());

        try {
            oCurrencyConversion = YFS_Currency_ConversionDBHome.getInstance().selectWithWhere(oEnv, pltQuryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_Currency_ConversionDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        // A direct row answers with its from-base rate, the multiplier from its base currency to
        // its other currency.
        if (oCurrencyConversion != null) {
            return (oCurrencyConversion.getConversion_Rate_From_Base());
        }

        // Check to see if other way exists instead
        endDate = YFCDate.getYFCDate(ConversionDate.getString());
        endDate.setBeginOfDay();

        PLTQueryBuilder pltQueryBuilder = null;
        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.append(sWhereClause);
        pltQueryBuilder.appendAND();
        pltQueryBuilder.appendString("BASE_CURRENCY","=",sToCurrency);
        pltQueryBuilder.appendAND();

        pltQueryBuilder.appendString("OTHER_CURRENCY","=", sFromCurrency);
        pltQueryBuilder.appendAND();

        pltQueryBuilder.appendYDate("EFFECTIVE_FROM", "<=", ConversionDate);
        pltQueryBuilder.appendAND();

        pltQueryBuilder.appendYDate("EFFECTIVE_TO", ">=", endDate);

        pltQueryBuilder.appendOrderBy(" ORDER BY MODIFYTS DESC");

        cat.verbose(" YFS_Currency_Conversion sWhereClause=" + pltQueryBuilder.getReadableWhereClause());

        try {
            oCurrencyConversion = YFS_Currency_ConversionDBHome
            .getInstance().selectWithWhere( oEnv, pltQueryBuilder);
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "YFS10051");
            yex.setAttribute("YFS_Currency_ConversionDBHome",sFunctionName);
            yex.setAttribute("selectWithWhere","failed");
            throw yex;
        }

        if (oCurrencyConversion != null)
        {
            // In a reverse row the requested source is the other currency, so the to-base rate
            // converts it into the requested target.
            return  (oCurrencyConversion.getConversion_Rate_To_Base());
        }
        else
        {
            // Neither direction has an effective row; the error names the pair in the requested
            // order.
            YFCException yex = new YFCException("YFS10327");
            yex.setAttribute("FROM_CURRENCY",sFromCurrency);
            yex.setAttribute("TO_CURRENCY",sToCurrency);
            throw yex;
        }
    }

    /**
     * <METHOD id="validateCurrency" data="MED">
     *      <INPUT>
     *      <ELEMENT name="sCurrency" />
     *      </INPUT>
     *      <OUTPUT>
     *      </OUTPUT>
     *      <DESCRIPTION>
     *      Checks that the currency exists; throws a YFCException if it does not.
     *      </DESCRIPTION>
     * </METHOD>
     */
    public boolean validateCurrency(YFSContext oEnv, String sCurrency, String sEnterpriseCode) {

        // Returns true when the currency row exists and throws otherwise, so it never returns
        // false. The currency lookup has no enterprise condition, and sEnterpriseCode only reaches
        // the log.
        cat.beginTimer("validateCurrency");

        try {
            if (YFCLogManager.verboseEnabled) {
                cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":"
                        + sCurrency + ":" + sEnterpriseCode);
            }

            String sFunctionName = "validateCurrency";

            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("CURRENCY","=",sCurrency);
            // Check for existence of sCurrency
            YFS_Currency oFromCurrency = null;

            try {
                oFromCurrency = YFS_CurrencyDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder);
            } catch (Exception ex) {
                YFCException yex = new YFCException(ex, "YFS10051");
                yex.setAttribute("YFS_CurrencyDBHome", sFunctionName);
                yex.setAttribute("selectWithWhere", "failed");
                throw yex;
            }

            // An unknown code fails with YFS10325, the same code the conversion paths use for a
            // missing currency, but here it carries a single CURRENCY attribute.
            if (oFromCurrency == null) {
                YFCException yex = new YFCException("YFS10325");
                yex.setAttribute("CURRENCY", sCurrency);
                throw yex;
            }

            return true;
        } finally {
            cat.endTimer("validateCurrency");
        }
    }
}
