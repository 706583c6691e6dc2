package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/**
 * Holds the binding settings shared by the Text, StyledText, Label and Button bindings: the
 * control's name, its source and target bindings, the XPath of the currency code its value is
 * shown in, and a literal text.
 */
public abstract class YRCBaseBindingData {

	private String name;
	private String sourceBinding;
	private String targetBinding;
	private String currencyXPath;
	private String literal;

	public YRCBaseBindingData() {
	}

	/**
	 * Builds the settings from a field extension and its data map. The name is taken from the field
	 * extension; with a null or empty map the bindings stay null.
	 */
	public YRCBaseBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
		// The field extension must not be null; the name is set even when the map is empty.
		setName(fieldExtension.getName());
		// The currency XPath and literal are never taken from the map; only their setters set
		// them.
		if (setDataMap == null || setDataMap.size() == 0) {
			return;
		}
		// A value that is not a String throws on the cast; the error is traced, and if the source
		// binding fails, the target stays unset too.
		try {
			setSourceBinding((String) setDataMap.get(YRCConstants.YRC_SOURCE_BINDING));
			setTargetBinding((String) setDataMap.get(YRCConstants.YRC_TARGET_BINDING));
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceBinding() {
		return sourceBinding;
	}

	public void setSourceBinding(String sourceBinding) {
		this.sourceBinding = sourceBinding;
	}

	public String getTargetBinding() {
		return targetBinding;
	}

	public void setTargetBinding(String targetBinding) {
		this.targetBinding = targetBinding;
	}

	public String getCurrencyXPath() {
		return currencyXPath;
	}

	public void setCurrencyXPath(String currencyXPath) {
		this.currencyXPath = currencyXPath;
	}

	public String getLiteral() {
		return literal;
	}

	public void setLiteral(String literal) {
		this.literal = literal;
	}

	/**
	 * One "Label: value" line per setting, with unset values shown as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Name: " + getName() + "\n");
		sb.append("Source Binding: " + getSourceBinding() + "\n");
		sb.append("Target Binding: " + getTargetBinding() + "\n");
		sb.append("Currency Path: " + getCurrencyXPath() + "\n");
		sb.append("Literal: " + getLiteral() + "\n");
		return sb.toString();
	}
}
