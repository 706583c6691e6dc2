/*
 * Describes one UI data type and turns it into a JavaScript object literal for the browser. The
 * constructor reads optional UI sizes from a "UIType" child element. Each setter stores its value
 * in the inherited or local field and also records it under a lowercase key in
 * javaScriptValuesMap. getJavaScriptObject serializes that map and can append validation JSON
 * built for this type's name. When no explicit bounds are set, getMinValue and getMaxValue derive
 * them from length, decimal digits and the negative and zero flags.
 */
package com.obbenor.ui.web.platform.datatype;

import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;

public class SCUIDataType extends YFCDataTypeRepository.DataType implements ISCUIDataType {

    private static YFCLogCategory cat = YFCLogCategory.instance(SCUIDataType.class);
	/**
	 * Set only from the "Size" attribute of UIType or by setUISize; null when neither happened.
	 */
	protected Integer uiSize;
	protected Integer uiTableSize;
	
	// JavaScript fields
	private HashMap javaScriptValuesMap;
	private StringBuffer javaScriptObject;

	// For defaulting min / max values for int and double types
	private Double minValue;
	private Double maxValue;
	
    public SCUIDataType(final YFCElement dataTypeElement) {
		super(dataTypeElement);

		if(dataTypeElement != null){
			// Both sizes are optional: a missing element or attribute leaves the field null and
			// adds no map entry.
			YFCElement uiTypeElem = dataTypeElement.getChildElement("UIType", false);
			if(uiTypeElem != null){
				
				if (hasProperty(uiTypeElem, "Size")) {
					setUISize(uiTypeElem.getIntAttribute("Size"));
				}

				if (hasProperty(uiTypeElem, "UITableSize")) {
					setUITableSize(uiTypeElem.getIntAttribute("UITableSize"));
				}
			}
		}

	}

	public void setName(final String name) {
		this.name = name;
		if(name != null) {
			getJavaScriptValuesMap().put("name", this.name);
		}
		if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: SCUIDataType: setting name to : " + this.name);
        }
	}
	
	/**
	 * The map key is the lowercase "uisize", and the JavaScript side reads this key rather than
	 * the field name.
	 */
	public void setUISize(int uisize) {
		this.uiSize = uisize;
		getJavaScriptValuesMap().put("uisize", this.uiSize);
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting uisize to : " + this.uiSize);
        }
	}

	public void setUITableSize(int uitablesize) {
		this.uiTableSize = uitablesize;
		getJavaScriptValuesMap().put("uitablesize", this.uiTableSize);
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting uitablesize to : " + this.uiTableSize);
        }
	}
	
	
	private boolean hasProperty(YFCElement elem, String attributeName) {
		if (elem.hasAttribute(attributeName)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Derived from decimal digits; setDecimalAllowed does not change this result.
	 */
	public boolean isDecimalAllowed() {
		return (this.getDecimalDigits()>0);
	}

	public void setDecimalAllowed(boolean decimalAllowed) {
	}

	public void setType(final String type) {
		// The field is stored in upper case, but the map keeps the value as passed. A null type
		// throws here.
		this.type = type.toUpperCase();
		getJavaScriptValuesMap().put("type", type);
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: SCUIDataType: setting type to : " + this.type);
        }
	}

	@Override
	public int getLength() {
		// An unset size reads as 0, which makes the derived maximum 10^(0 - decimalDigits) - 1.
		return (size == null ? 0 : size.intValue());
	}

	public void setLength(final int length) {
		this.size = new Integer(length);
		if(this.size != null) {
			getJavaScriptValuesMap().put("length", this.size);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: SCUIDataType: setting length to : " + size);
        }
	}
	
	/**
	 * Routing through setLength makes a size set through the superclass API also appear as
	 * "length" in the JavaScript map.
	 */
	@Override
	public void setSize(final int size) {
		super.setSize(size);
		setLength(size);
	}

	public void setDecimalDigits(final int decimalDigits) {
		this.decimalDigits = new Integer(decimalDigits);
		if (this.decimalDigits != null) {
			getJavaScriptValuesMap().put("decimalDigits", this.decimalDigits);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting decimalDigits to : " + this.decimalDigits);
        }
	}

	public void setNegativeAllowed(final boolean negativeAllowed) {
		this.negativeAllowed = new Boolean(negativeAllowed);
		if(this.negativeAllowed != null) {
			getJavaScriptValuesMap().put("negativeAllowed", this.negativeAllowed);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting negativeAllowed to : " + this.negativeAllowed);
        }
	}

	public void setZeroAllowed(final boolean zeroAllowed) {
		this.zeroAllowed = new Boolean(zeroAllowed);
		if(this.zeroAllowed != null) {
			getJavaScriptValuesMap().put("zeroAllowed", this.zeroAllowed);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting zeroAllowed to : " + this.zeroAllowed);
        }
	}

	public void setDisplaySeconds(final boolean displaySeconds) {
		this.displaySeconds = new Boolean(displaySeconds);
		if(this.displaySeconds != null) {
			getJavaScriptValuesMap().put("displaySeconds", this.displaySeconds);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting displaySeconds to : " + this.displaySeconds);
        }
	}
	
	public void setDisplayInUI(final boolean displayInUI) {
		this.displayInUI = new Boolean(displayInUI);
		if(this.displayInUI != null) {
			getJavaScriptValuesMap().put("displayInUI", this.displayInUI);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting displayInUI to : " + this.displayInUI);
        }
	}

	public void setDisplayGroup(final String displayGroup) {
 		this.displayGroup = displayGroup;
		if(this.displayGroup != null) {
			getJavaScriptValuesMap().put("displayGroup", this.displayGroup);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting displayGroup to : " + this.displayGroup);
        }
	}

	/**
	 * Only fields still null are filled from other, which must be an SCUIDataType or the cast
	 * throws. The copied values go into the fields only; javaScriptValuesMap is not updated, so
	 * getJavaScriptObject does not show them.
	 */
	public void copyDefaults(final ISCUIDataType other) {
        cat.debug("SCUIDataType: Inside SCUIDataType.copyDefaults");
		if (this.name == null) {
			this.name = ((SCUIDataType) other).name;
		}
		if (this.type == null) {
			this.type = ((SCUIDataType) other).type;
		}
		if (this.size == null) {
			this.size = ((SCUIDataType) other).size;
		}
		if (this.decimalDigits == null) {
			this.decimalDigits = ((SCUIDataType) other).decimalDigits;
		}
		if (this.negativeAllowed == null) {
			this.negativeAllowed = ((SCUIDataType) other).negativeAllowed;
		}
		if (this.fixedLength == null) {
			this.fixedLength = ((SCUIDataType) other).fixedLength;
		}
		if (this.zeroAllowed == null) {
			this.zeroAllowed = ((SCUIDataType) other).zeroAllowed;
		}
		if (this.displaySeconds == null) {
			this.displaySeconds = ((SCUIDataType) other).displaySeconds;
		}
		if (this.displayInUI == null) {
			this.displayInUI = ((SCUIDataType) other).displayInUI;
		}
		if (this.displayGroup == null) {
			this.displayGroup = ((SCUIDataType) other).displayGroup;
		}
        cat.debug("SCUIDataType: Exiting SCUIDataType.copyDefaults");
	}

	@Override
	public double getMinValue() {
		// Default minimum: with length 5 and 2 decimal digits, getMaxValue is 999. The minimum is
		// then -999 if negatives are allowed, else 0.0 if zero is allowed, else 10^-2 = 0.01, the
		// smallest positive value that can be entered.
		return minValue == null ? isNegativeAllowed() ? -1.0 * getMaxValue() : isZeroAllowed() ? 0.0 : Math.pow(10.0, -1 * getDecimalDigits()) : minValue.doubleValue(); 
	}

	public void setMinValue(final double minValue) {
		this.minValue = new Double(minValue);
		if(this.minValue != null) {
			getJavaScriptValuesMap().put("minValue", this.minValue);	
		} else {
			getJavaScriptValuesMap().put("minValue", new Double(isNegativeAllowed() ? -1.0 * getMaxValue() : isZeroAllowed() ? 0.0 : Math.pow(10.0, -1 * getDecimalDigits())));
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting minValue to : " + this.minValue);
        }
	}

	public double getMaxValue() {
		// Integer digits are length minus decimal digits: length 5 and 2 decimals give 10^3 - 1 =
		// 999.
		final int digits = getLength() - getDecimalDigits();
		return maxValue == null ? Math.pow(10.0, digits) - 1 : maxValue.doubleValue();
	}

	public void setMaxValue(final double maxValue) {
		this.maxValue = new Double(maxValue);
		if(this.maxValue != null) {
			getJavaScriptValuesMap().put("maxValue", this.maxValue);
		}
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: setting maxValue to : " + this.maxValue);
        }
	}

	/**
	 * The literal is rebuilt from the map on every call. Entry order follows HashMap iteration, so
	 * it is not fixed.
	 */
	public synchronized String getJavaScriptObject(boolean includeValidations, ServletContext servletContext) {
        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: Inside SCUIDataType.getJavaScriptObject");
        }		
		javaScriptObject = new StringBuffer("{");
		
		final Set keySet = getJavaScriptValuesMap().keySet();
		final Iterator keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			final Object key = keyIterator.next();
			
			// Lists can't be represented in the JavaScript object and are skipped
			if(javaScriptValuesMap.get(key) instanceof List) {
				continue;
			}

			// Put in the unquoted name-value pair for Boolean and Integer items
			final Object value = javaScriptValuesMap.get(key);
			// Doubles such as minValue and maxValue fall to the quoted branch, for example
			// 'minValue':'0.01'. Values are inserted without escaping, so a quote inside a string
			// value ends the literal early.
			if(value instanceof Boolean || value instanceof Integer) {
				javaScriptObject.append("'"+key + "':" + javaScriptValuesMap.get(key) + ",");
			} 
			
			// Put in the quoted name-value pair for all other items
			else {
				javaScriptObject.append("'"+key + "':'" + javaScriptValuesMap.get(key) + "',");
			}
		}
		if(includeValidations){
			appendDatatypeValidators(javaScriptObject, servletContext);
		}
		
		// Remove the trailing comma, add the JavaScript object terminator and return the string
		int lastComma = javaScriptObject.lastIndexOf(",");
		if (lastComma >= 0) {
			javaScriptObject.deleteCharAt(lastComma);
		}
		javaScriptObject.append("}");

        if (cat.isDebugEnabled()){
            cat.debug("SCUIDataType: javaScriptObject returned is " + javaScriptObject.toString());
            cat.debug("SCUIDataType: Exiting SCUIDataType.getJavaScriptObject");
        }	
		return javaScriptObject.toString();
	}

	/**
	 * Created on first use rather than by a field initializer. An initializer would run after
	 * super(...) returns and replace any map already filled while the superclass constructor was
	 * running.
	 */
	private HashMap getJavaScriptValuesMap() {
		if (javaScriptValuesMap == null) {
			javaScriptValuesMap  = new HashMap();
		}
		return javaScriptValuesMap;
	}
	/**
	 * Validation JSON is looked up by this type's name under the "datatype" input type and the
	 * application id. A null or empty result leaves the buffer unchanged, and a non-empty one gets
	 * a trailing comma like a normal entry.
	 */
	private void appendDatatypeValidators(StringBuffer buff,
    		ServletContext servletContext) {
    	String applicationId = SCUIUtils.getApplicationId(servletContext);
    	String inputName = getName();
    	String inputType = "datatype";
    	StringBuffer validationBuff = SCUIWebValidationUtils.getJSONDataValidationRepresentation(inputName, inputType, applicationId);
    	if (validationBuff == null) {
    		return;
    	}
   		if(validationBuff.length()>0){
    		buff.append(validationBuff).append(",");
    	}
	}
}
