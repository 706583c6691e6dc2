package com.pelmevel.yfc.rcp.common.utils;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.w3c.dom.Element;

/**
 *  The abstraction for a single theme entry
 */
class YRCThemeEntry{
	/**
	 * Empty strings stand for an attribute that is absent from the entry.
	 */
	String fgColors="";
	String bgColors="";
	String fonts="";
	String imagePath="";
	private Element themeXml;
	private String name;

	public YRCThemeEntry(Element themeEntry){
		themeXml = themeEntry;
		loadTheme(themeEntry);
	}

	/**
	 *  Each theme entry consists of foreground, background colors, font info, image info
	 * @param themeXml
	 */
	void loadTheme(Element themeXml){
		name = YRCXmlUtils.getAttribute(themeXml,"Name");
		// An entry without a Name keeps all defaults and a void name.
		if(!YRCPlatformUI.isVoid(name)){
			YRCPlatformUI.trace("loading theme def for theme entry", name);
			setFont(themeXml);
			setFgColor(themeXml);
			setBgColor(themeXml);
			setImages(themeXml);
		}
	}
	/**
	 * Sets the image path for theme entry
	 * @param themeEle
	 */
	private void setImages(Element themeEle) {

			Element imgEle = YRCXmlUtils.getChildElement(themeEle, "Image");
			if(imgEle!=null){
				imagePath = YRCXmlUtils.getAttribute(imgEle, "Path");
			}

	}
	private void setBgColor(Element themeEle) {
		Element clrEle = YRCXmlUtils.getChildElement(themeEle, "BackgroundColor");
		if(clrEle!=null){
			int clr = getColorFromXml(clrEle);
			bgColors = Integer.toString(clr);
		}
	}

	private void setFgColor(Element themeEle) {
		Element clrEle = YRCXmlUtils.getChildElement(themeEle, "ForegroundColor");
		if(clrEle!=null){
			int clr = getColorFromXml(clrEle);
			fgColors = Integer.toString(clr);
		}
	}

	private int getColorFromXml(Element clrEle) {
		if(clrEle==null){
			// A missing color element yields 0, the same value as explicit zero components.
			return 0;
		}
		int red = getIntAttribute(clrEle,"Red",0);
		int green = getIntAttribute(clrEle,"Green",0);
		int blue = getIntAttribute(clrEle,"Blue",0);

		// Components are packed into separate bytes: red, then green, then blue.
		return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
	}

	private void setFont(Element themeEle) {
		Element fontEle = YRCXmlUtils.getChildElement(themeEle, "Font");
		if(fontEle!=null){
			String fontName = YRCXmlUtils.getAttribute(fontEle,"Name");
			// Height defaults to 10 when absent or not an integer.
			int fontHeight = getIntAttribute(fontEle,"Height",10);
			String fontStyleName = YRCXmlUtils.getAttribute(fontEle,"Style");

			if(!YRCPlatformUI.isVoid(fontName)){
				// The font is recorded only when it has a name; the result is the name, style and
				// height joined, such as Arial plus bold plus 10.
				fonts = fontName+fontStyleName+fontHeight;
			}
		}
	}

	/**
	 * like getAttributeInt.
	 * 1) does not return 0 but default value when att not found,
	 * 2) returns default value when att is not integer.
	 * @param ele
	 * @param attrName
	 * @param defaultVal
	 */
	private int getIntAttribute(Element ele, String attrName, int defaultVal){
		try{
			// A missing attribute returns the default instead of parsing.
			if(!YRCXmlUtils.hasAttribute(ele, attrName)){
				return defaultVal;
			}
			return YRCXmlUtils.getIntAttribute(ele, attrName);
		}catch(NumberFormatException nfex){
			return defaultVal;
		}
	}

	public Element getThemeXml() {
		return themeXml;
	}

	public void setThemeXml(Element themeXml) {
		this.themeXml = themeXml;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof YRCThemeEntry) {
			YRCThemeEntry themeEntry = (YRCThemeEntry)obj;
			// Equality uses only the name, ignoring colors, fonts and images; a null name here
			// throws a NullPointerException.
			if (themeEntry.name.equals(name)) {
				return true;
			}
		}
		// Falls back to identity for other types or different names.
		return super.equals(obj);
	}
	public String getName() {
		return name;
	}
	public boolean hasImageEntry() {
		return !YRCPlatformUI.isVoid(imagePath);
	}
	public String getImagePath() {
		return imagePath;
	}
	@Override
	public String toString() {
		return name;
	}


}
