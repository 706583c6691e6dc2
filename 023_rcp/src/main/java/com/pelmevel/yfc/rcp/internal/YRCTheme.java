/*
 * Reads one theme XML element into per-entry caches of fonts, foreground and background colors,
 * images, audio files and the raw child elements, all keyed by each child's Name attribute.
 * loadTheme walks the children once. A font or color may refer by Id to a shared /Theme/Font or
 * /Theme/Color definition, which is resolved through an XPath that exists only while a load runs.
 * After loading, the getters are plain map lookups. Height, width and pixel multiplier are read on
 * demand from the stored element's Font child.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Element;

public class YRCTheme {

	private String themeID;

	private Map fgColors;

	private Map bgColors;

	private Map fonts;

	private Map images;

	private Map themeElements;
	
	private XPath xPath = null;
	
	private Map audioMap;

    private YRCTheme() {
	}

	/**
	 * All six maps start empty and only loadTheme fills them, so every getter returns null for an
	 * entry that was never loaded.
	 */
	YRCTheme(String themeId) {
		setThemeID(themeId);
		fgColors = new HashMap();
		bgColors = new HashMap();
        fonts = new HashMap();
		images = new HashMap();
		themeElements = new HashMap();
		audioMap = new HashMap();
	}

    boolean loadTheme(Element themeXml, String pluginId) {

		// The XPath is created lazily for each load because the end of loadTheme nulls it.
		// evaluate depends on it, so font and color Id resolution works only inside loadTheme.
		if (xPath == null) {
			XPathFactory xPathFactory = XPathFactory.newInstance();
			xPath = xPathFactory.newXPath();
		}

		Iterator itr = YRCXmlUtils.getChildren(themeXml);

		while (itr.hasNext()) {
			Element themeEle = (Element) itr.next();

			String themeEntry = YRCXmlUtils.getAttribute(themeEle, "Name");
			
			// Names starting with SMILEY in any letter case, such as "Smiley_Happy", are also
			// registered with the shared YRCThemeManager.
			if(themeEntry.toUpperCase().startsWith("SMILEY"))	
			{
				YRCThemeManager yrcThemeMgr = YRCThemeManager.getInstance();
				yrcThemeMgr.addToSmileyThemeEntryList(themeEntry);
			}

			// Children with a void Name are skipped. A later child with the same name overwrites
			// the earlier entry in every map it fills.
			if (!YRCPlatformUI.isVoid(themeEntry)) {
				 
				YRCPlatformUI.trace("loading theme def for theme entry", themeEntry);

                setFont(themeEle, themeEntry, themeXml);

				setFgColor(themeEle, themeEntry, themeXml);
				
				setBgColor(themeEle, themeEntry, themeXml);
				
				setImages(themeEle, themeEntry, pluginId);
                
                setAudioFiles(themeEle, themeEntry, pluginId);
				
                // The raw element is kept so that getAttributeValue can later read attributes of
                // its Font child.
                themeElements.put(themeEntry, themeEle);

			}

		}

		// After the reset and clearing, the next call to loadTheme builds a fresh XPath.
		xPath.reset();

		xPath = null;

        return true;
	}

    private void setAudioFiles(Element themeEle, String themeEntry,
            String pluginId) {
        Element audioEle = YRCXmlUtils.getChildElement(themeEle, "Audio");
        if(audioEle != null) {
            String audioPath = YRCXmlUtils.getAttribute(audioEle, "Path");
            if (!YRCPlatformUI.isVoid(audioPath)) {
                // LoopCount is read with YRCXmlUtils.getIntAttribute directly, not through the
                // local helper that supplies a default.
                int loopCount = YRCXmlUtils.getIntAttribute(audioEle, "LoopCount");
                YRCAudioFile audioFile = 
                    new YRCAudioFile(pluginId, audioPath, loopCount, themeEntry);
                audioMap.put(themeEntry, audioFile);
            }
            
        }
        
    }

    private void setImages(Element themeEle, String themeEntry,
			String pluginId) {
		Element imgEle = YRCXmlUtils.getChildElement(themeEle, "Image");
		if(imgEle != null)
		{
			String imgPath = YRCXmlUtils.getAttribute(imgEle, "Path");
			if (!YRCPlatformUI.isVoid(imgPath)) {
				// The image is cached only when the repository returns one for this path and
				// plugin.
				Image img = YRCResourceRepository.getInstance().getImage(imgPath, pluginId);
				if(img != null)
				{
					images.put(themeEntry, img);
				}
			}
			
		}
	}

    private void setBgColor(Element themeEle, String themeEntry,
			Element themeXml) {
		Element clrEle = YRCXmlUtils.getChildElement(themeEle, "BackgroundColor");
		Color clr = getColorFromXml(clrEle, themeXml);
		if( clr != null)
		{
			bgColors.put(themeEntry, clr);
		}
		
	}

	private void setFgColor(Element themeEle, String themeEntry,
			Element themeXml) {
		Element clrEle = YRCXmlUtils.getChildElement(themeEle, "ForegroundColor");
		Color clr = getColorFromXml(clrEle, themeXml);
		if( clr != null)
		{
			fgColors.put(themeEntry, clr);
		}
	}

    private Color getColorFromXml(Element clrEle, Element themeXml) {
		if (clrEle == null)
			return null;

		// With an Id, the inline element is replaced by the shared definition. For example,
		// Id="Hdr" looks up /Theme/Color[@Id='Hdr']. If no such definition exists, the call traces
		// the Id and returns null, so the entry gets no color.
		String colorId = YRCXmlUtils.getAttribute(clrEle, "Id");
		if (!YRCPlatformUI.isVoid(colorId)) {
			final String expression = "/Theme/Color[@Id='" + colorId + "']";
			Element tempFontElem = evaluate(themeXml, expression);
			if (tempFontElem == null) {
				YRCPlatformUI
						.trace("Color definition id: "
								+ colorId
								+ " could not be found.");
				return null;
			}
			clrEle = tempFontElem;
		}

		// Missing or non-numeric components default to 0. A Color with only Red="255" therefore
		// yields (255, 0, 0).
		int red = getIntAttribute(clrEle, "Red", 0);
		int green = getIntAttribute(clrEle, "Green", 0);
		int blue = getIntAttribute(clrEle, "Blue", 0);
		Color clr = YRCResourceRepository.getInstance().getColor(
				red, green, blue);
		return clr;
	}
	
    private void setFont(Element themeEle, String themeEntry,
			Element themeXml) {
		Element fontEle = YRCXmlUtils.getChildElement(themeEle, "Font");

		if (fontEle != null) {
			String fontId = YRCXmlUtils.getAttribute(fontEle, "Id");
			if (!YRCPlatformUI.isVoid(fontId)) {
				final String expression = "/Theme/Font[@Id='" + fontId + "']";
				Element tempFontElem = evaluate(themeXml, expression);
				if (tempFontElem == null) {
					YRCPlatformUI.trace("Font definition id: " + fontId
							+ " for theme entry: " + themeEntry
							+ " could not be found.");
					return;
				}
				fontEle = tempFontElem;
			}

			String fontName = YRCXmlUtils.getAttribute(fontEle, "Name");
			// Height defaults to 10. On a low-resolution display it is lowered by one, so 10
			// becomes 9 before the font is fetched.
			int fontHeight = getIntAttribute(fontEle, "Height", 10);

			String fontStyleName = YRCXmlUtils.getAttribute(fontEle, "Style");
			// Only BOLD or ITALIC, in any letter case, is recognised. Any other value, or no Style
			// attribute, leaves style 0.
			int fontStyle = 0;
			if ("BOLD".equalsIgnoreCase(fontStyleName)) {
				fontStyle = SWT.BOLD;
			} else if ("ITALIC".equalsIgnoreCase(fontStyleName)) {
				fontStyle = SWT.ITALIC;
			}

			// No font is cached unless the resolved element has a non-void Name.
			if (!YRCPlatformUI.isVoid(fontName)) {
				if(YRCPlatformUI.isDisplayResolutionLow())
					fontHeight--;
                
				Font fnt = YRCResourceRepository.getInstance().getFont(
						fontName, fontHeight, fontStyle);
				if (fnt != null) {
					fonts.put(themeEntry, fnt);
				}
			}

		}
	}

	/**
	 * A malformed expression is traced and null is returned, so callers treat it the same as a
	 * missing definition.
	 */
	private Element evaluate(Element themeXml, final String expression) {

		try {
			return (Element)xPath.evaluate(expression, themeXml, XPathConstants.NODE);
		} catch (XPathExpressionException ex) {
			YRCPlatformUI.trace("Xpath evaluation failed during reading of theme file: ", ex);
		}
		return null;
	}
	
    /**
     * Returns defaultVal when the attribute is absent or cannot be parsed as a number.
     */
    private int getIntAttribute(Element ele, String attrName, int defaultVal) {
		try {
			if (!YRCXmlUtils.hasAttribute(ele, attrName))
				return defaultVal;

			return YRCXmlUtils.getIntAttribute(ele, attrName);
		} catch (NumberFormatException nfex) {
		}
		return defaultVal;

	}

	/**
	 * Builds the variant from the base font's first FontData. It is cached under themeEntry +
	 * "_TableLink_Underline", so later calls find it directly in the map. Returns null if the
	 * entry has no base font.
	 */
	Font getTableLinkUnderlinedFont(String themeEntry) {
		
		Font font = getFont(themeEntry + "_TableLink_Underline");
        if (font == null) {
            font = getFont(themeEntry);
            if (font == null)
                return null;
            
            FontData fd = font.getFontData()[0];
            font = YRCResourceRepository.getInstance().getFont(
                    fd.getName(), fd.getHeight(), fd.getStyle(), false, true);
            fonts.put(themeEntry + "_TableLink_Underline", font);
        }
		return font;
	}
	
    /**
     * @return Returns the font.
     */
    Font getFont(String themeEntry) {
        return (Font) fonts.get(themeEntry);
    }

    /**
     * @return Returns the bgColor.
     */
    Color getBackgroundColor(String themeEntry) {
		return (Color) bgColors.get(themeEntry);
	}

	/**
	 * @return Returns the fgColor.
	 */
	Color getForegroundColor(String themeEntry) {
		return (Color) fgColors.get(themeEntry);
	}
	
	/**
	 * @return Returns the Image.
	 */
	Image getImage(String themeEntry) {
		return (Image) images.get(themeEntry);
	}
	
    /**
     * @return Returns the audio file
     */
    YRCAudioFile getAudioFile(String themeEntry) {
        return (YRCAudioFile) audioMap.get(themeEntry);
    }

    public String getThemeID() {
		return themeID;
	}

	void setThemeID(String themeID) {
		this.themeID = themeID;
	}
	
    /**
     * @param themeEntry
     * @return height
     */
	int getHeight(String themeEntry){
		return getAttributeValue(themeEntry, "Height");
	}
	
    
	/**
     * @param themeEntry
     * @return width
     */
	int getWidth(String themeEntry){
		return getAttributeValue(themeEntry, "Width");
	}
 
	
	/**
	 * A result of -1 means the attribute is missing or unreadable, and in that case 7 is used
	 * instead.
	 */
	int getPixelMultipier(String themeEntry){
		int multipier = getAttributeValue(themeEntry, "PixelMultipier");
		if(multipier == -1)
		{
			return 7;
		}
		return multipier;
	}

	/**
	 * Returns -1 if the entry was never loaded, has no Font child, or its Font lacks a numeric
	 * value for attrName.
	 */
	private int getAttributeValue(String themeEntry, String attrName) {
		Element themeEle = (Element)themeElements.get(themeEntry);
		Element fontEle = null;
		if(themeEle != null)
		{
			fontEle = YRCXmlUtils.getChildElement(themeEle, "Font");					
		}
		if(fontEle != null)
		{
			return getIntAttribute(fontEle, attrName, -1);
		}
		return -1;
	}
	
	/**
	 * Returns the internal map itself rather than a copy.
	 */
	public Map getThemeElements() {
		return themeElements;
	}
}
