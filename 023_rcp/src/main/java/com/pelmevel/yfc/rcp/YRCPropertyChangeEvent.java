/*
 * Wraps one YRCProperty, which is given at construction and returned unchanged by getProperty.
 */
package com.pelmevel.yfc.rcp;

public class YRCPropertyChangeEvent {

	YRCProperty property;

	public YRCPropertyChangeEvent(YRCProperty property) {
		this.property = property;
	}

	/**
	 * @return Returns the property.
	 */
	public YRCProperty getProperty() {
		return property;
	}
}
