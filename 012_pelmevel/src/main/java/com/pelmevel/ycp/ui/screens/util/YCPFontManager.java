/*
 * Resolves fonts and colors for UI screens from a locale's theme XML document. Each lookup finds a
 * Font or Color element whose Name attribute matches the requested entry. It then turns that
 * element's attributes into a java.awt.Font or a lowercase "#rrggbb" string. A missing document,
 * element or size falls back to DEFAULT_FONT, DEFAULT_COLOR or a default the caller passes in. The
 * shorter overloads fetch the theme document on every call, so a caller doing several lookups can
 * fetch it once with getThemeDoc and pass it to the overloads that take it.
 */
package com.pelmevel.ycp.ui.screens.util;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.Color;
import java.awt.Font;

public abstract class YCPFontManager {

	/**
	 * Returned whenever the theme gives no usable font name or size for the requested entry.
	 */
	final public static Font DEFAULT_FONT = new Font("Tahoma", Font.PLAIN, 11);
	/**
	 * Returned by getColor when the theme has no matching Color element.
	 */
	final public static String DEFAULT_COLOR = "white";

	public static YFCDocument getThemeDoc(String localeCode) {
		YFCDocument doc = null;
		doc = YCPScreenUtils.getThemeXML(localeCode);
		return doc;
	}

	public static Font getFont(String localeCode, boolean htmlFormat) {
		// Uses the "ControlTextFont" theme entry.
		return getFont(localeCode, htmlFormat, "ControlTextFont");
	}

	public static Font getFont(String localeCode, boolean htmlFormat, String name) {
		// Fetches the theme document again on each call.
		return getFont(localeCode, htmlFormat, name, getThemeDoc(localeCode));
	}

	public static Font getFont(String localeCode, boolean htmlFormat, String name, YFCDocument themeDoc) {
		YFCElement themeElem = null;
		YFCElement fontElem = null;
		String fontName = null;
		int fontSize = 0;
		int htmlFontSize = 0;
		int fontStyle = 0;
		int htmlFontStyle = 0;

		if (!YFCObject.isVoid(themeDoc)) {
			themeElem = themeDoc.getDocumentElement();
		}

		if (!YFCObject.isVoid(themeElem)) {
			fontElem = YCPDomUtils.getMatchingElement(themeElem, "Name", name, "Font");
		}

		// When the document, root or Font element is missing, fontName stays null and the sizes
		// stay 0, so the default font is chosen below.
		if (!YFCObject.isVoid(fontElem)) {
			fontName = fontElem.getAttribute("FontName");
			fontSize = fontElem.getIntAttribute("FontSize");
			// HtmlFontSize is read only when present, so in HTML mode a theme entry without it
			// falls back to DEFAULT_FONT even if FontSize is set.
			if (fontElem.hasAttribute("HtmlFontSize")) {
				htmlFontSize = fontElem.getIntAttribute("HtmlFontSize");
			}
			if (fontElem.hasAttribute("HtmlFontStyle")) {
				htmlFontStyle = fontElem.getIntAttribute("HtmlFontStyle");
			}
			if (fontElem.hasAttribute("FontStyle")) {
				fontStyle = fontElem.getIntAttribute("FontStyle");
			}
		}

		Font f = null;
		// The fallback checks FontSize, or HtmlFontSize in HTML mode, so a font of size 0 is
		// never returned.
		if (YFCObject.isVoid(fontName) || (htmlFormat ? htmlFontSize : fontSize) == 0) {
			f = DEFAULT_FONT;
		} else {
			if (!htmlFormat) {
				f = new Font(fontName, fontStyle, fontSize);
			} else {
				// HtmlFontStyle defaults to 0 when absent, giving a plain font.
				f = new Font(fontName, htmlFontStyle, htmlFontSize);
			}
		}
		return f;
	}

	public static Font getFont(String localeCode) {
		// Plain (non-HTML) mode for the "ControlTextFont" entry.
		return getFont(localeCode, false);
	}

	public static String getMapFont(YFCElement themeElem, String themeName, String defaultFont) {

		YFCElement fontElem = getThemeChildElement(themeElem, themeName, "Font");

		if (!YFCObject.isVoid(fontElem)) {
			// The style is always BOLD whatever FontStyle says, so FontName "Tahoma" with FontSize
			// "12" gives "Tahoma-BOLD-12", the name-style-size form that Font.decode parses.
			return fontElem.getAttribute("FontName") + "-" + "BOLD" + "-" + fontElem.getAttribute("FontSize");
		} else {
			return defaultFont;
		}
	}

	public static String getMapColor(YFCElement themeElem, String themeName, String defaultColor) {

		YFCElement colorElem = getThemeChildElement(themeElem, themeName, "Color");

		if (!YFCObject.isVoid(colorElem)) {
			// The Color constructor throws IllegalArgumentException if any component lies outside
			// 0 to 255.
			Color color = new Color(colorElem.getIntAttribute("Red"), colorElem.getIntAttribute("Green"), colorElem.getIntAttribute("Blue"));
			// The low 24 bits drop alpha; the value is zero padded to six digits, so RGB (0,0,10)
			// gives "#00000a".
			String hexColor = String.format("%06x", color.getRGB() & 0xffffff);
			return "#" + hexColor;
		} else {
			return defaultColor;
		}

	}

	private static YFCElement getThemeChildElement(YFCElement themeElem, String themeName, String childTagName) {
		// Matches the childTagName element whose Name attribute equals themeName.
		return YCPDomUtils.getMatchingElement(themeElem, "Name", themeName, childTagName);
	}

	public static String getColor(String localeCode, String name) {
		return getColor(localeCode, name, getThemeDoc(localeCode));
	}

	public static String getColor(String localeCode, String name, YFCDocument themeDoc) {
		YFCElement themeElem = null;
		YFCElement colorElem = null;

		if (!YFCObject.isVoid(themeDoc)) {
			themeElem = themeDoc.getDocumentElement();
		}

		if (!YFCObject.isVoid(themeElem)) {
			colorElem = YCPDomUtils.getMatchingElement(themeElem, "Name", name, "Color");
		}

		if (!YFCObject.isVoid(colorElem)) {
			// For example Red 255, Green 128, Blue 0 gives "#ff8000".
			Color color = new Color(colorElem.getIntAttribute("Red"), colorElem.getIntAttribute("Green"), colorElem.getIntAttribute("Blue"));
			String hexColor = String.format("%06x", color.getRGB() & 0xffffff);
			return "#" + hexColor;
		} else {
			return DEFAULT_COLOR;
		}
	}
}
