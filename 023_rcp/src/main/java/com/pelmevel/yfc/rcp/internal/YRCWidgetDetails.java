/*
 * Holds a widget's name, integer type code and custom type string, set through package-private
 * setters, and maps type codes to display names. Equality and hashing rest on the name alone, so
 * two instances with the same name match as map or set keys.
 */
package com.pelmevel.yfc.rcp.internal;

public class YRCWidgetDetails {

	public static final int YRC_TEXT = 1;
	public static final int YRC_BUTTON = 2;
	public static final int YRC_COMBO = 3;
	public static final int YRC_TABLE = 4;
	public static final int YRC_LABEL = 5;
	public static final int YRC_COMPOSITE = 6;
	public static final int YRC_GROUP = 7;
	public static final int YRC_TABFOLDER = 8;
	public static final int YRC_CLABEL = 9;
	public static final int YRC_NOT_SUPPORTED = 10;
	public static final int YRC_LINK = 11;
	public static final int YRC_LIST = 12;
	public static final int YRC_STYLED_TEXT = 13;
	public static final int YRC_EXTERNAL_PANEL = 14;
	public static final int YRC_CUSTOM_WIDGET = 15;

	private String name;
	private int type;
	private String customType;

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns null both for YRC_NOT_SUPPORTED and for any code outside 1 to 15, and
	 * YRC_CUSTOM_WIDGET reports "Composite" just as YRC_COMPOSITE does.
	 */
	public static final String getWidgetType(int widgetType) {
		switch (widgetType) {
		case YRC_TEXT:
			return "Text";
		case YRC_BUTTON:
			return "Button";
		case YRC_COMBO:
			return "Combo";
		case YRC_TABLE:
			return "Table";
		case YRC_LABEL:
			return "Label";
		case YRC_COMPOSITE:
		case YRC_CUSTOM_WIDGET:
			return "Composite";
		case YRC_GROUP:
			return "Group";
		case YRC_TABFOLDER:
			return "TabFolder";
		case YRC_CLABEL:
			return "CLabel";
		case YRC_NOT_SUPPORTED:
			return null;
		case YRC_LINK:
			return "Link";
		case YRC_LIST:
			return "List";
		case YRC_STYLED_TEXT:
			return "StyledText";
		case YRC_EXTERNAL_PANEL:
			return "Form";
		default:
			return null;
		}

	}

	@Override
	public int hashCode() {
		// The name must be set before hashing or comparing, since both dereference it.
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {

		// A String equal to the name also counts as equal to this object.
		if (name.equals(obj)) {
			return true;
		} else if (obj instanceof YRCWidgetDetails) {
			return ((YRCWidgetDetails) obj).getName().equals(name);
		} else {
			return false;
		}
	}

	public String getCustomType() {
		return customType;
	}

	void setCustomType(String customType) {
		this.customType = customType;
	}

}
