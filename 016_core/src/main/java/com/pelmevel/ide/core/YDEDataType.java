/*
 * Holds one data type's settings read from an XML element: name, database type, size, decimal
 * digits, sign, zero and seconds flags, UI sizes from a UIType child and values from an
 * Enumeration child. The constructor reads the element with defaults, while the public
 * setDataTypeAttributes overlays a later element and changes only what it contains. The is...Type
 * checks classify by the Type text, or for booleans by the name, and toString lists every value.
 */
package com.pelmevel.ide.core;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public class YDEDataType {

	private String name;
	private String type;
	private int size;
	private int decimalDigits;
	private boolean negativeAllowed;
	private boolean zeroAllowed;
	private boolean displaySeconds;

	/**
	 * Null until an Enumeration child is read; getEnumeratedValues then returns null rather than
	 * an empty iterator.
	 */
	ArrayList enumeratedValues;
	private int uiSize;
	private int uiTableSize;

	public YDEDataType(Element dataTypeElem) {
		setDataTypeAttributes(dataTypeElem, true);
	}

	public void setDataTypeAttributes(Element dataTypeElem) {
		setDataTypeAttributes(dataTypeElem, false);
	}

	/**
	 * With setDefaultValues true, each of the three boolean flags becomes true when its attribute
	 * is blank; otherwise a blank attribute keeps the current value. Name, type, size and decimal
	 * digits are set only from present attributes, so they keep null or zero until then.
	 */
	private void setDataTypeAttributes(
		Element dataTypeElem,
		boolean setDefaultValues) {

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("Name"))) {
			setName(dataTypeElem.getAttribute("Name"));
		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("Type"))) {
			setType(dataTypeElem.getAttribute("Type"));
		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("Size"))) {
			setSize(YDEXmlUtils.getIntAttribute(dataTypeElem, "Size"));
		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("DecimalDigits"))) {
			// Decimal digits are kept only for a type named Quantity, ignoring case; any other
			// name gets 0. This reads the name, so Name must be set by this element or an earlier
			// one.
			if (!this.getName().equalsIgnoreCase("Quantity")) {
				setDecimalDigits(0);
			} else {
				setDecimalDigits(
					YDEXmlUtils.getIntAttribute(dataTypeElem, "DecimalDigits"));
			}

		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("NegativeAllowed"))) {
			setNegativeAllowed(
				YDEXmlUtils.getBooleanAttribute(dataTypeElem,
					"NegativeAllowed"));
		} else if (setDefaultValues) {
			setNegativeAllowed(true);
		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("ZeroAllowed"))) {
			setZeroAllowed(
				YDEXmlUtils.getBooleanAttribute(dataTypeElem, "ZeroAllowed"));
		} else if (setDefaultValues) {
			setZeroAllowed(true);
		}

		if (!YDEUtils.isVoid(dataTypeElem.getAttribute("DisplaySeconds"))) {
			setDisplaySeconds(
				YDEXmlUtils.getBooleanAttribute(dataTypeElem, "DisplaySeconds"));
		} else if (setDefaultValues) {
			setDisplaySeconds(true);
		}

		Element uiTypeElement = YDEXmlUtils.getChildElement(dataTypeElem, "UIType");
		if (null != uiTypeElement) {
			setUITypeValues(uiTypeElement);
		}
		Element enumerationsElem = YDEXmlUtils.getChildElement(dataTypeElem, "Enumeration");
		
		if (null != enumerationsElem ) {
			// Each Enumeration replaces the whole list, keeping the Value of Enum children and
			// skipping other elements.
			setEnumeratedValues(enumerationsElem);
		}		
	}

	private void setUITypeValues(Element uiTypeElement) {
		uiSize = YDEXmlUtils.getIntAttribute(uiTypeElement, "Size");
		uiTableSize = YDEXmlUtils.getIntAttribute(uiTypeElement, "UITableSize");
	}

	private void setName(String newName) {
		name = newName;
	}

	public String getName() {
		return name;
	}

	private void setType(String newType) {
		type = newType;
	}

	public String getType() {
		return type;
	}

	private void setSize(int newSize) {
		size = newSize;
	}

	public int getSize() {
		return size;
	}

	private void setDecimalDigits(int newDecimalDigits) {
		decimalDigits = newDecimalDigits;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	private void setNegativeAllowed(boolean newNegativeAllowed) {
		negativeAllowed = newNegativeAllowed;
	}

	public boolean isNegativeAllowed() {
		return negativeAllowed;
	}

	private void setZeroAllowed(boolean newZeroAllowed) {
		zeroAllowed = newZeroAllowed;
	}

	public boolean isZeroAllowed() {
		return zeroAllowed;
	}

	private void setDisplaySeconds(boolean newDisplaySeconds) {
		displaySeconds = newDisplaySeconds;
	}

	public boolean isDisplaySeconds() {
		return displaySeconds;
	}
	
	private void setEnumeratedValues(Element newEnumeratedValuesElem) {
		enumeratedValues = new ArrayList();
		Iterator i = YDEXmlUtils.getChildren(newEnumeratedValuesElem);
		while (i.hasNext()) {
			Element singleEnumeratedValue = (Element) i.next();
			if("Enum".equals(singleEnumeratedValue.getNodeName())){
				enumeratedValues.add(singleEnumeratedValue.getAttribute("Value"));   
			}
		}				
	}
	
	public Iterator getEnumeratedValues(){
		if(null == enumeratedValues){
			return null;
		}
		return enumeratedValues.iterator();
	}
	
	public boolean isStringType() {
		String dbType = this.getType();
		// VARCHAR2, CLOB and CHAR longer than one count as strings, as do a blank type and STRING
		// in any case; e.g. CHAR of size 1 is not a string type, but size 10 is.
		if("VARCHAR2".equals(dbType)
				|| ("CHAR".equals(dbType) && this.getSize() > 1) || "CLOB".equals(dbType)) {
			dbType = "STRING";
		}
		if(YDEUtils.isVoid(dbType) || "STRING".equals(dbType.toUpperCase())) {
			return true;
		}
		return false;
	}

	public boolean isBooleanType() {
		// Decided by the name, ignoring case and surrounding spaces, so a type named Flag is
		// boolean whatever its database type.
		String dbName = this.getName().trim().toUpperCase();
		if("BOOLEAN".equals(dbName) || "FLAG".equals(dbName))
			 return true;
		
		return false;
	}
	
	public boolean isDateTimeType() {
		// The date, time and number checks compare the uppercased Type exactly, so DATETIME
		// matches only isDateTimeType; Type must be set.
		String dbType = this.getType().toUpperCase();		
		if("DATETIME".equals(dbType)) 
			 return true;
		
		return false;
	}
	
	public boolean isTimeType() {
		String dbType = this.getType().toUpperCase();		
		if("TIME".equals(dbType)) 
			 return true;
		
		return false;
	}
	
	public boolean isDateType() {
		String dbType = this.getType().toUpperCase();		
		if("DATE".equals(dbType)) 
			 return true;
		
		return false;
	}
	
	public boolean isNumericType() {		
		return "NUMBER".equals(this.getType().toUpperCase());
	}
	
	/**
	 * Example: uiSize 0 with size 40 gives 40, while uiSize 25 gives 25 whatever the size.
	 */
	public int getUISizeForPixelMultipier() {
		// No UI size set: fall back to the data size
		if(this.uiSize == 0) {
			return this.size;
		} else {
			return this.uiSize;
		}
	}
	
	public int getUISize() {
		return this.uiSize;
	}
	
	public int getUITableSize() {
		return this.uiTableSize;
	}
	
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("\n Name : " + this.getName());
		strbuf.append("\n Type : " + this.getType());
		strbuf.append("\n Size : " + this.getSize());
		strbuf.append("\n Decimal digits : " + this.getDecimalDigits());
		strbuf.append("\n Negative Allowed : " + this.isNegativeAllowed());
		strbuf.append("\n Zero Allowed : " + this.isZeroAllowed());
		strbuf.append("\n Display Seconds : " + this.isDisplaySeconds());
		
		strbuf.append("\n UISizeForPixelMultipier : " + this.getUISizeForPixelMultipier());
		strbuf.append("\n UISize : " + this.getUISize());
		strbuf.append("\n UITableSize : " + this.getUITableSize());
		
		// Each enumerated value is followed by a comma.
		if (this.getEnumeratedValues() != null) {
			strbuf.append("\n Enumerated Values : ");
			Iterator it = this.getEnumeratedValues();
			while (it.hasNext()) {
				Object val = it.next();
				strbuf.append(" " + val + ",");
			}
		}
		return strbuf.toString();
	}
}
