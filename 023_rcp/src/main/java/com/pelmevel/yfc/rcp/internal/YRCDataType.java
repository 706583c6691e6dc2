/*
 * Holds one data type definition read from an XML element (database type, size, decimal digits,
 * sign and zero flags, UI sizes, enumerated values and whitelist/blacklist regular expressions)
 * and uses it to validate, format and deformat string values. The constructor applies attributes
 * with defaults; the package-level setDataTypeAttributes overlays another element without
 * resetting the flags. isValidDataForType first runs matchWithPattern, which merges this type's
 * patterns with those of the "_global_" type from YRCDataTypeRepository, or falls back to
 * "_default_", then runs a parse check chosen by type. matchWithPattern leaves its outcome in
 * regexErrMessage, which getDataTypeErrorMessage later reads, so the message reflects the most
 * recent pattern check. Compiled patterns are cached in one static map shared by every instance.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCDateTimeUtils;
import com.pelmevel.yfc.rcp.YRCDateTimeUtils2;
import com.pelmevel.yfc.rcp.YRCLocale;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class YRCDataType {
	private String name;
	private String type;
	/**
	 * Total digit count. It bounds numeric values through getMaxNumericValue and is the UI width
	 * when no UIType size is given.
	 */
	private int size;
	private int decimalDigits;

	private boolean negativeAllowed;
	private boolean zeroAllowed;
	private boolean displaySeconds;
	/**
	 * Stays null until an Enumeration child is parsed; getEnumeratedValues then returns null
	 * rather than an empty iterator.
	 */
	ArrayList enumeratedValues;
	private int uiSize;
	private int uiTableSize;
	/**
	 * Set by matchWithPattern to the formatted message of the failing pattern and reset to "" when
	 * all patterns pass; getDataTypeErrorMessage returns it for string types.
	 */
	private String regexErrMessage;
	/**
	 * Keyed by regex text with the error message text or key as the value, so a pattern listed
	 * twice keeps only the last message.
	 */
	private HashMap<String,String> whitelistRegexMap = new HashMap<String,String>();
	private HashMap<String,String> blacklistRegexMap = new HashMap<String,String>();
	
	/*Constructor*/
	/**
	 * @param dataTypeElem
	 */
	public YRCDataType(Element dataTypeElem) {
		super();
		// Passing true makes absent NegativeAllowed, ZeroAllowed and DisplaySeconds attributes
		// default to true.
		setDataTypeAttributes(dataTypeElem, true);

		YRCPlatformUI.trace("datatype created for "+getName());
	}
	
	/**
	 * Overlay mode: attributes missing from the element leave the current values, including the
	 * flags, untouched.
	 */
	void setDataTypeAttributes(Element dataTypeElem) {
	    setDataTypeAttributes(dataTypeElem, false);
	    
	}
	/**
	 * Each attribute is applied only when it is present and non-void, so a later overlay can
	 * change single properties.
	 */
	private void setDataTypeAttributes(Element dataTypeElem, boolean setDefaultValues) {
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("Name")))
			setName(dataTypeElem.getAttribute("Name"));
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("Type")))
			setType(dataTypeElem.getAttribute("Type"));
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("Size")))
			setSize(YRCXmlUtils.getIntAttribute(dataTypeElem, "Size"));		
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("DecimalDigits"))) {
			// Uses the name already set, either from this element or from an earlier call. For a
			// "Quantity" type with DecimalDigits="2" and the repository flag off, decimalDigits
			// becomes 0, so quantities validate and deformat as whole numbers.
			if(!YRCDataTypeRepository.isBDisplayDoubleQuantity() && getName().equalsIgnoreCase("Quantity"))
				setDecimalDigits(0);
			else
				setDecimalDigits(YRCXmlUtils.getIntAttribute(dataTypeElem, "DecimalDigits"));
		}
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("NegativeAllowed")))
			setNegativeAllowed(YRCXmlUtils.getBooleanAttribute(dataTypeElem, "NegativeAllowed"));
		else if (setDefaultValues)
			setNegativeAllowed(true);
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("ZeroAllowed")))
			setZeroAllowed(YRCXmlUtils.getBooleanAttribute(dataTypeElem, "ZeroAllowed"));
		else if (setDefaultValues)
			setZeroAllowed(true);
		if (!YRCPlatformUI.isVoid(dataTypeElem.getAttribute("DisplaySeconds")))
			setDisplaySeconds(YRCXmlUtils.getBooleanAttribute(dataTypeElem, "DisplaySeconds"));
		else if (setDefaultValues)
			setDisplaySeconds(true);
		// Without a UIType child, uiSize and uiTableSize keep their previous values (0 on a new
		// object), and getUISizeForPixelMultipier then falls back to size.
		Element uiTypeElement = YRCXmlUtils.getChildElement(dataTypeElem,
		"UIType");
		if (null != uiTypeElement)
			setUITypeValues(uiTypeElement);
		// A new Enumeration child replaces the whole list; it is not merged with values from an
		// earlier element.
		Element enumerationsElem = YRCXmlUtils.getChildElement(dataTypeElem,
				"Enumeration");
		if (null != enumerationsElem)			
			setEnumeratedValues(enumerationsElem);
	}
		
	/*<C_String>
	<Validations>
		<Whitelist>
			<RegularExpression Pattern="" ErrorMsg="" />
		</Whitelist>
		<Blacklist>
			<RegularExpression Pattern="" ErrorMsg="" />
		</Blacklist>
	</Validations>
	</C_String>*/
	public void parseValidationElement(Element el) {
	    // Patterns accumulate in the instance maps across calls and are never cleared. An empty
	    // Pattern attribute is still stored, but matchWithPattern skips it.
	    Element whitelistEl = YRCXmlUtils.getChildElement(el, "Whitelist");
	    if(whitelistEl != null ) {
	        ArrayList children = YRCXmlUtils.getChildren(whitelistEl, "RegularExpression");
	        for (ListIterator  listIterator = children.listIterator(); listIterator.hasNext();) {
	            Element child = (Element) listIterator.next();
	            String pattern = child.getAttribute("Pattern");
	            // A repeated pattern text overwrites the earlier ErrorMsg, because the pattern is
	            // the map key.
	            whitelistRegexMap.put(pattern, child.getAttribute("ErrorMsg"));
            }
	    }
	    Element blackListEl = YRCXmlUtils.getChildElement(el, "Blacklist");
	    if(blackListEl != null ) {
	        ArrayList children = YRCXmlUtils.getChildren(blackListEl, "RegularExpression");
	        for (ListIterator  listIterator = children.listIterator(); listIterator.hasNext();) {
	            Element child = (Element) listIterator.next();
	            String pattern = child.getAttribute("Pattern");
	            blacklistRegexMap.put(pattern, child.getAttribute("ErrorMsg"));
            }
	    }
	}
	/**
	 * <UIType Size="" UITableSize=""/>
	 */
	private void setUITypeValues(Element uiTypeElement) {
		// Both values come from the UIType element; UITableSize is stored but only exposed through
		// getUITableSize.
		uiSize = YRCXmlUtils.getIntAttribute(uiTypeElement,"Size");
		uiTableSize = YRCXmlUtils.getIntAttribute(uiTypeElement,"UITableSize");
	}
	
	/**
	 * @param newName
	 */
	private void setName(String newName) {
		name = newName;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param newType
	 */
	private void setType(String newType) {
		type = newType;
	}

	/**
	 * @return Data Type name
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param newSize
	 */
	private void setSize(int newSize) {
		size = newSize;
	}

	int getSize() {
		return size;
	}

	/**
	 * @param newDecimalDigits
	 */
	public void setDecimalDigits(int newDecimalDigits) {
		decimalDigits = newDecimalDigits;
	}

	int getDecimalDigits() {
		return decimalDigits;
	}

	/**
	 * @param newNegativeAllowed
	 */
	private void setNegativeAllowed(boolean newNegativeAllowed) {
		negativeAllowed = newNegativeAllowed;
	}

	boolean isNegativeAllowed() {
		return negativeAllowed;
	}

	/**
	 * @param newZeroAllowed
	 */
	private void setZeroAllowed(boolean newZeroAllowed) {
		zeroAllowed = newZeroAllowed;
	}

	boolean isZeroAllowed() {
		return zeroAllowed;
	}

	/**
	 * @param newDisplaySeconds
	 */
	private void setDisplaySeconds(boolean newDisplaySeconds) {
		displaySeconds = newDisplaySeconds;
	}

	boolean isDisplaySeconds() {
		return displaySeconds;
	}

	/**
	 * @param newEnumeratedValuesElem
	 */
	private void setEnumeratedValues(Element newEnumeratedValuesElem) {
		enumeratedValues = new ArrayList();
		// Only children named "Enum" contribute their Value attribute; any other child element is
		// ignored.
		Iterator i = YRCXmlUtils.getChildren(newEnumeratedValuesElem);
		while (i.hasNext()) {
			Element singleEnumeratedValue = (Element) i.next();

			if ("Enum".equals(singleEnumeratedValue.getNodeName())) {
				enumeratedValues.add(singleEnumeratedValue.getAttribute("Value"));
			}
		}
	}

	/**
	 * Callers have to tell null (no Enumeration element was ever seen) apart from an empty
	 * iterator (an Enumeration element with no Enum children).
	 */
	Iterator getEnumeratedValues() {
		if (null == enumeratedValues)
			return null;
		return enumeratedValues.iterator();
	}

	/**
	 * To check if the datatype is a String type.
	 */
	public boolean isStringType() {
		// The mapping is case-sensitive: "VARCHAR2" becomes "STRING" and returns true, while
		// "varchar2" stays as is, fails the uppercase "STRING" test and returns false. A void type
		// also counts as a string.
		String dbType = getType();
		if (("VARCHAR2".equals(dbType)) || ("CHAR".equals(dbType)) || ("CLOB".equals(dbType))
				|| ("NVARCHAR".equals(dbType)) || ("NCHAR".equals(dbType)))
			dbType = "STRING";
		if (!YRCPlatformUI.isVoid(dbType)
				&& (!("STRING".equals(dbType.toUpperCase()))))
			return false;
		return true;
	}

	/**
	 * For the specified string value, this method will return true, if it
	 * matches the criteria, false otherwise.
	 */
	public boolean isValidDataForType(String dataValue) {
		
		// Runs before any type check, so the whitelist/blacklist rules apply to every type and
		// regexErrMessage is refreshed on each validation.
		if(!matchWithPattern(dataValue)) { 
			return false;			
		}
		
		// Strings need only pass the patterns; their length is not checked against size.
		if (isStringType()) {
			return true;
		} 
		
		if (isNumericType()) {

			try {
				double tmpValue = 0;
				// first take care of easy one -int check
				if (getDecimalDigits() == 0) {
					// Only a leading '+' and surrounding whitespace are removed before the long
					// and decimal parses below.
					dataValue = dataValue.trim();
					if (dataValue.startsWith("+"))
						dataValue = dataValue.substring(1);
					long itemp = (YRCI18NUtils.getDeFormattedLong(dataValue));
					tmpValue = itemp;
					// The long must equal the text parsed as a decimal number. Input that carried
					// a fraction yields a different value and is rejected; input that the parser
					// only partly consumed throws.
					if (YRCI18NUtils.getDeFormattedDouble(dataValue) != itemp) {
						return false;
					} else if (itemp < getMinNumericValue()
							|| itemp > getMaxNumericValue()) {
						return false;
					} else if (!isZeroAllowed() && (itemp == 0)) {
						return false;
					}
				} else {								
					// With decimals, the value is rounded to the allowed digits through
					// DecimalFormat and parsed back. If it changes, it had too many fraction
					// digits. For DecimalDigits 2, 12.34 comes back equal and passes, but 12.345
					// comes back as a two-digit value and is rejected.
					tmpValue = YRCI18NUtils.getDeFormattedDouble(dataValue);
					// rounding to the allowed decimal digits
					// using setmaxfractiondigits
					DecimalFormat format = new DecimalFormat();
					format.setMaximumFractionDigits(getDecimalDigits());
					String tempString = format.format(tmpValue);
					double doubleWithCorrectDecimals = YRCI18NUtils.getDeFormattedDouble(tempString);
					if(doubleWithCorrectDecimals != tmpValue) {
						return false;
					}
					else if (tmpValue < getMinNumericValue()
							|| tmpValue > getMaxNumericValue()) {
						return false;
					} else if (!isZeroAllowed() && (tmpValue == 0)) {
						return false;
					}				
				}
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
				return false;
			}			
			return true;
		}

		// The locales are fetched only for non-string, non-numeric types, after the earlier
		// branches have returned.
		YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
		YRCLocale systemLocale = YRCPlatformUI.getSystemLocale();
		if (isDateTimeType()) {
			try {				
				// Only the exception matters here: the value is parsed in the user's timestamp
				// format and converted from the user's time zone to the system's, and the result
				// is discarded.
				YRCDateTimeUtils2.convertString(dataValue, userLocale
						.getTimestampFormat(), systemLocale
						.getTimestampFormat(), userLocale.getTimeZone(),
						systemLocale.getTimeZone());
				return true;
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
				return false;
			}
		} else if (isDateType()) {
			try {
				// For dates, a null conversion result is also treated as invalid, besides an
				// exception.
				Object dt = YRCDateTimeUtils2.convertString(dataValue,
						userLocale.getDateFormat(), systemLocale
								.getTimestampFormat(), userLocale.getTimeZone(),
						systemLocale.getTimeZone());
				if (dt == null)
					return false;
				return true;
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
				return false;
			}
		} else if(isTimeType()) {
		  	try {
		  		// Parse only; the time produced is not used.
		  		YRCDateTimeUtils.getDeFormattedTime(dataValue, false);
		  		return true;
		  	} catch(Exception ex) {
		  		if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}		  		
		  		return false; 
		    }
		} 
		
		// A type that is neither string, number, date, datetime nor time is accepted once it
		// passes the patterns.
		return true;
	}
	/**
	 * <p>
	 * From list of validation patterns
	 * 	datatype
	 * 	_global_
	 * 	_default_ (only when the others define no pattern)
	 * 
	 * Matches the given value with all whitelist pattern
	 * if not matches in anyone it return false.
	 * 
	 * Matches the given value with all blacklist pattern
	 * if matches in anyone it returns false.
	 * 
	 * @param value
	 * @return true if value passes pattern
	 */
	public boolean matchWithPattern(String value) {
	    // A void value passes without updating regexErrMessage, so any message from an earlier
	    // failure stays in place.
	    if (YRCPlatformUI.isVoid(value)) {
	        return true;
	    }	    
	    
	    // The patterns are merged into fresh maps so this type's own maps are not changed by
	    // adding the global entries.
	    HashMap<String, String> whitelists = new HashMap<String, String>();
	    HashMap<String, String> blacklists = new HashMap<String, String>();
	    
	    whitelists.putAll(whitelistRegexMap);
	    blacklists.putAll(blacklistRegexMap);

	    // Global entries are added after the type's own, so when both define the same pattern
	    // text, the global error message wins.
	    YRCDataType globalDatatype = YRCDataTypeRepository.getInstance().getDataType("_global_");
	    if(globalDatatype != null) {
	        whitelists.putAll(globalDatatype.whitelistRegexMap);
	        blacklists.putAll(globalDatatype.blacklistRegexMap);
	    }
	     
	    // "_default_" is used only when neither this type nor "_global_" defines any pattern. Its
	    // maps are then referenced directly, which is harmless because they are only read below.
	    if(whitelists.isEmpty() && blacklists.isEmpty()) {
		    YRCDataType defaultDatatype = YRCDataTypeRepository.getInstance().getDataType("_default_");
		    if(defaultDatatype != null) {
		        whitelists = defaultDatatype.whitelistRegexMap;
		        blacklists = defaultDatatype.blacklistRegexMap;
		    }	    
	    }
	    	    	    	    
	    
	    // HashMap order is unspecified, so when several whitelist patterns fail, which one's
	    // message is reported is not fixed.
	    for (String pattern : whitelists.keySet()) {
            if (YRCPlatformUI.isVoid(pattern)) {
                continue;
            }
            // Pattern.compile throws PatternSyntaxException for malformed regex text. Nothing here
            // catches it, so it reaches the caller, including isValidDataForType, whose pattern
            // check sits outside its try blocks.
            Pattern p = compileRegularExpression(pattern);
            // matches() requires the whole value to match; a pattern matching only part of the
            // value fails the whitelist.
            if (!p.matcher(value).matches()) {
                // The stored message is formatted with the pattern text and the value as its two
                // arguments.
                regexErrMessage = YRCPlatformUI.getFormattedString(whitelists.get(pattern),
                        new String[] { pattern, value });
                if (YRCPlatformUI.isTraceEnabled()) {
                    YRCPlatformUI.trace(new StringBuffer("ERROR : ").append(
                                    regexErrMessage).append(". Value : ").append(value)
                                    .append(" does not match with whitelist pattern ")
                                    .append(pattern)
                                    .append(" defined for datatype : ").append(this.name));
                }
                return false;
            }
        }
	    
	    for (String pattern : blacklists.keySet()) {
	        if (YRCPlatformUI.isVoid(pattern)) {
	            continue;
	        }
	        Pattern p = compileRegularExpression(pattern);
            if (p.matcher(value).matches()) {
                regexErrMessage = YRCPlatformUI.getFormattedString(blacklists.get(pattern),
                        new String[] { pattern, value });	           
                if (YRCPlatformUI.isTraceEnabled()) {
	                YRCPlatformUI.trace(new StringBuffer("ERROR : ").append(
	                        regexErrMessage).append(". Value : ").append(value)
	                        .append(" matches with blacklist pattern ")
	                        .append(pattern)
	                        .append(" defined for datatype : ").append(this.name));
	            }
	            return false;
	        }
	    }

	    // Clearing the message after a full pass keeps getDataTypeErrorMessage from reporting a
	    // stale pattern error.
	    regexErrMessage = "";
	    return true;
	}

			
	public String getDataTypeErrorMessage() {
		// Numeric messages show the allowed range. Example: Size 5, DecimalDigits 2 and negatives
		// allowed give -999.99 to 999.99 through getMin/getMaxNumericValue.
		if (isNumericType()) {

			try {
				String minValue = null;
				String maxValue = null;
				if (getDecimalDigits() == 0) {
					// With no decimals the bounds are whole numbers such as 99999, so the cast to
					// long loses nothing.
					minValue = YRCI18NUtils.getFormattedLong( (long) getMinNumericValue());
					maxValue = YRCI18NUtils.getFormattedLong( (long) getMaxNumericValue());
				} else {
					minValue = YRCI18NUtils.getFormattedDouble(getMinNumericValue(),this);
					maxValue = YRCI18NUtils.getFormattedDouble(getMaxNumericValue(),this);
				}
				String dataString[] = new String[2];
				dataString[0] = minValue;
				dataString[1] = maxValue;
				return YRCPlatformUI.getFormattedString("ValidNumber", dataString);
			} catch (Exception ex) {
				YRCPlatformUI.trace(ex);
				// Any formatting failure falls back to the generic text rather than throwing.
				return "Invalid data entered.";
			}
		} else if (isDateTimeType()) {
			return YRCPlatformUI.getString("ValidDateTime");
		} else if (isDateType()) {
			return YRCPlatformUI.getString("ValidDate_Msg");
		} else if(isTimeType())
			return YRCPlatformUI.getString("ValidTime");
		else if ( isStringType() && !YRCPlatformUI.isVoid(regexErrMessage) )
			return regexErrMessage;
		    		else {
			return "Invalid data entered.";
		}
	}

	/**
	 * 
	 * max size of 99 and 2 decimal digits is 99.99 max is size -decimaldigits
	 * and raise to pow( size-decimal) -
	 * (1/pow(10,decimaldigits))
	 * 
	 * @return
	 */
	private double getMaxNumericValue() {
		// Example: Size 4 with DecimalDigits 2 gives 10^2 - 1/10^2 = 99.99; Size 5 with
		// DecimalDigits 0 gives 10^5 - 1 = 99999. With Size 0 and no decimals the maximum is 0.
		int totalDigits = getSize() - getDecimalDigits();
		return Math.pow(10, totalDigits)
				- (1 / (Math.pow(10, getDecimalDigits())));
	}

	/**
	 * first check if negativeAllowed, if yes "-1xmax" (minus 1 x max from
	 * above) Then check if 0 allowed return 0 else
	 * 1/pow(10, decimaldigits)
	 * 
	 * @return
	 */
	private double getMinNumericValue() {
		// Negatives allowed mirrors the maximum, e.g. -99.99. Otherwise the minimum is 0 if zero
		// is allowed, else the smallest positive step: 0.01 for two decimals, 1 for none.
		if (isNegativeAllowed()) {
			return -1 * getMaxNumericValue();
		} else if (isZeroAllowed()) {
			return 0;
		}
		return 1 / Math.pow(10, getDecimalDigits());
	}

	/**
	 * This gets the datetime type
	 * 
	 * @return
	 */
	public boolean isDateTimeType() {
		// The comparison is case-insensitive, unlike the database-type mapping in isStringType.
		String dbType = getType().toUpperCase();
		if ("DATETIME".equals(dbType))
			return true;
		return false;
	}

	boolean isTimeType() {
	    String dbType= getType().toUpperCase();
	    if(("TIME".equals(dbType)))
	        return true;
	    return false;		
	}
	
	public boolean isDateType() {
		String dbType = getType().toUpperCase();
		if ("DATE".equals(dbType))
			return true;
		return false;
	}

	/**
	 * Checks for numeric.
	 * 
	 * @return
	 */
	public boolean isNumericType() {
		if ("NUMBER".equals(getType().toUpperCase()))
			return true;
		return false;
	}

	int getUISize() {
		return uiSize;
	}

	public int getUISizeForPixelMultipier() {
		// A uiSize of 0 means no UIType size was set, so the data size is used instead.
		if (uiSize == 0) {
			return size;
		} else {
			return uiSize;
		}
	}

	int getUITableSize() {
		return uiTableSize;
	}

	/**
	 * Based on whether the dataValue is a string or number or date format the
	 * given data based on the default locale format.
	 * 
	 * @param curVal
	 * @return
	 */
	public String formatDataForType(String curVal) {

		// A void value is normalized to the empty string.
		if (YRCPlatformUI.isVoid(curVal)) {
			return curVal="";
		}
		YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
		YRCLocale systemLocale = YRCPlatformUI.getSystemLocale();
		if (isDateType()) {
			try {
				// Dates go from ISO date to the user's date format with the system time zone on
				// both sides, so no time-zone shift is applied.
				curVal = YRCDateTimeUtils2.convertString(curVal,
								YRCDateTimeUtils.ISO_DATE_FORMAT,
								userLocale.getDateFormat(),
								systemLocale.getTimeZone(),
								systemLocale.getTimeZone());
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
			}
		} else if (isDateTimeType()) {
			try {
				// Datetimes shift from the system time zone to the user's while converting ISO
				// format to the user's timestamp format; deFormatDataForType applies the reverse.
				curVal = YRCDateTimeUtils2.convertString(curVal,
								YRCDateTimeUtils.ISO_DATETIME_FORMAT,
								userLocale.getTimestampFormat(),
								systemLocale.getTimeZone(),
								userLocale.getTimeZone());
			} catch (Exception e) {
				YRCPlatformUI.trace(e);
			}

		} else if (isNumericType()) {
			try {
				// The input must be in machine format (Double.parseDouble), so a value that is
				// already locale-formatted fails and is returned unchanged.
				curVal = YRCI18NUtils.getFormattedDouble(Double.parseDouble(curVal),this);
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
			}
		} else if(isTimeType()) {
		  	try {
		  		// Time values are expected as ISO datetime strings and reduced to the formatted
		  		// time part.
		  		Timestamp tempTimestamp = YRCDateTimeUtils.getTimestamp(curVal,false,YRCDateTimeUtils.ISO_DATETIME_FORMAT,null);
		        curVal = YRCDateTimeUtils.getFormattedTime(tempTimestamp,false);
		    } catch(Exception ex) {
		    	if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
		    }
		} 
		return curVal;		
	}

	/**
	 * converts user formatted data present in model to data which can be parsed by JAVA APIs and can be shown to user
	 *  and user can get this data from screens
	 * @param curVal
	 * @return
	 */
	public String deFormatDataForType(String curVal) {
	    // Uses true for isTargetModel.
	    return deFormatDataForType(curVal, true);
	}
	public String deFormatDataForType(String curVal, boolean isTargetModel) {
		if (isNumericType()) {
			// The same trimming and leading-'+' removal as in isValidDataForType, so input that
			// validated deformats the same way.
			curVal = curVal.trim();
			if(curVal.startsWith("+"))
				curVal = curVal.substring(1);
			
			try {			    
				// Zero decimal digits yield a long string such as "1234"; otherwise a double
				// string such as "1234.5". On failure the trimmed, plus-stripped text is returned.
				if (getDecimalDigits() == 0) {
					// parse the long
				    return String.valueOf(YRCI18NUtils.getDeFormattedLong(curVal));
				} else {
					// parse the double
				    return String.valueOf(YRCI18NUtils.getDeFormattedDouble(curVal));
				}
			} catch (Exception ex) {
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
				}
				return curVal;
			}
		} else {
			YRCLocale systemLocale = YRCPlatformUI.getSystemLocale();
		  	YRCLocale userLocale = YRCPlatformUI.getYRCUserLocale();
		  	if(isDateTimeType()) {
		  		try {
		  			// The reverse of formatDataForType: user timestamp format and time zone back
		  			// to ISO datetime in the system time zone.
		  			curVal = YRCDateTimeUtils2.convertString(curVal,userLocale.getTimestampFormat(),
		  					YRCDateTimeUtils.ISO_DATETIME_FORMAT,userLocale.getTimeZone(),
		  					systemLocale.getTimeZone());				
				} catch (Exception e) {
				   YRCPlatformUI.trace(e);
				}			
		  	} else if(isDateType()) {
		  		try {
		  			// Dates use the system time zone on both sides, matching formatDataForType, so
		  			// the day does not shift.
		  			curVal = YRCDateTimeUtils2.convertString(curVal,userLocale.getDateFormat(),
		  					YRCDateTimeUtils.ISO_DATE_FORMAT,systemLocale.getTimeZone(),
		  					systemLocale.getTimeZone());
		  		} catch(Exception ex) {
		  			YRCPlatformUI.trace(ex);
		  		}
		  	} else if(isTimeType()) {
	          	try {
	          		// Time values return straight from here; on failure control falls through and
	          		// curVal is returned unchanged.
	          		Timestamp dtTemp = YRCDateTimeUtils.getDeFormattedDateTime(curVal.toString(), false);
	          		return YRCDateTimeUtils.getString(dtTemp, false);
	            } catch(Exception ex) {
	            	if (YRCPlatformUI.isTraceEnabled()) {
						YRCPlatformUI.trace("Error encountered while formatting the data.",ex);
					}
	            }		  		  		
	        }
		}			
		return curVal;
	}
	
	
   /**
    * A void pattern returns null; matchWithPattern skips void patterns before calling this.
    */
   public static Pattern compileRegularExpression(String pattern) {
        if (YRCPlatformUI.isVoid(pattern)) {
            return null;
        }

        // A hit is read without locking. A miss goes to the synchronized method, which checks
        // again so concurrent callers do not both store a pattern for the same text.
        if (compiledPatternsMap.containsKey(pattern)) {
            return compiledPatternsMap.get(pattern);
        }

        return compileRegularExpression1(pattern);
    }

    private static synchronized Pattern compileRegularExpression1(String pattern) {
        if (compiledPatternsMap.containsKey(pattern)) {
            return compiledPatternsMap.get(pattern);
        }

        Pattern p = Pattern.compile(pattern);
        compiledPatternsMap.put(pattern, p);

        return p;
    }

    /**
     * Static and shared by every instance; entries are never removed, so it grows with each
     * distinct pattern text seen.
     */
    private static HashMap<String, Pattern> compiledPatternsMap = new HashMap<String,Pattern>();
}
