package com.pelmevel.yfc.util;

import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dom.YFCDocument;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Provides methods to set Modified value of the Transformation in source file.
 */

public class YFCTransformationUtil 
{

	/**
	 * Transforms the original value to a string based on the pattern used.
	 * 
	 * @param sMatchPattern
	 *            The pattern used to transform the value.
	 * @param sReplaceValue
	 *            The value that replaces the matched pattern.
	 * @param xmlPath
	 *            The xpath of the nodes to transform when the value is an XML string.
	 * @param currentValue
	 *            The attribute value of original string whose attribute
	 *            transformation is configured.
	 * @return Returns the transformed value
	 */
	public static Object transformObject(String sMatchPattern, String sReplaceValue, String xmlPath, Object currentValue) {
		// Only String, Long, Integer, Double and YFCDate are transformed. Other types, including
		// null, are returned unchanged.
		if (currentValue instanceof java.lang.String){
			if( !YFCCommon.isVoid(xmlPath)){
				if(!YFCCommon.isVoid(currentValue)){
//					Convert from 'xml:/root/xpath' to '/root/xpath'
					xmlPath = YFCUtils.replace(xmlPath, "xml:", "");
					boolean xmlMatch = false;
					try {
						// A string that is not well-formed XML raises SAXException, which is
						// swallowed, so the value comes back untouched.
						YFCDocument oDoc = YFCDocument.parse((String)currentValue);
						if( oDoc != null && oDoc.getDocument().getDocumentElement() != null ) {
							NodeList oLst = XPathAPI.selectNodeList(oDoc.getDocument().getDocumentElement(), xmlPath);
							if( oLst != null ) {
								for(int i=0; i<oLst.getLength(); i++) {
									Node item = oLst.item(i);
									// Only attribute and text nodes are rewritten. Element matches
									// are ignored.
									if( item.getNodeType() == Node.ATTRIBUTE_NODE ) {
										 Attr attr = (Attr)item;
										 String origValue = attr.getValue();
										 if( origValue != null ) {
											 String finalValue = transformStringValue(origValue, sMatchPattern, sReplaceValue);
											 // Set the value on doc if the mapping for the current attribute matched
											 if( !YFCUtils.equals(origValue, finalValue) ) {
												 attr.setValue(finalValue);
												 xmlMatch = true;
											 }
										 }
									} else if (item.getNodeType() == Node.TEXT_NODE ) {
										Text txt = (Text)item;
										String origValue = txt.getNodeValue();
										if( origValue != null ) {
											String finalValue = transformStringValue(origValue, sMatchPattern, sReplaceValue);
											// Set the value on doc if the mapping for the current text node matched
											if( !YFCUtils.equals(origValue, finalValue) ) {
												txt.setNodeValue(finalValue);
												xmlMatch = true;
											}
										}
									}
								}
								// If the contents are updated then returned the updated value back
								// else keep the original value intact
								if( xmlMatch ) {
									// The string is reserialised only if some node changed, so
									// unchanged input keeps its original formatting.
									currentValue = oDoc.getString();
								}
							}
						}
					} catch(SAXException e) {
						//Do nothing
						BaseUtil.noop();
					} catch (Exception ex) {
						throw new YFCException(ex);
					}
				}
			} else {
			    currentValue = transformStringValue((String)currentValue, sMatchPattern, sReplaceValue);
			}
		} else if (currentValue instanceof java.lang.Long) {
				Long lLong = (Long) currentValue;
				// The match pattern must be numeric. A non-numeric pattern throws
				// NumberFormatException to the caller.
				long replaceVal = Long.parseLong(sMatchPattern);
				if (lLong.longValue() == replaceVal) {
					currentValue = Long.valueOf(sReplaceValue);
				}
		} else if (currentValue instanceof java.lang.Integer) {
				Integer lLong = (Integer) currentValue;
				long replaceVal = Integer.parseInt(sMatchPattern);
				if (lLong.longValue() == replaceVal) {
					currentValue = Integer.valueOf(sReplaceValue);
				}
		} else if (currentValue instanceof java.lang.Double) {
				Double dDouble = (Double) currentValue;
				double replaceVal = Double.parseDouble(sMatchPattern);
				if (dDouble.doubleValue() == replaceVal) {
					currentValue = Double.valueOf(sReplaceValue);
				}
		} else if(currentValue instanceof YFCDate) {
			YFCDate currVal = (YFCDate)currentValue;
			// Dates are matched as text in yyyyMMdd'T'HH:mm:ss form. The replacement must use the
			// same pattern to be parsed back.
			String sOrigVal = currVal.getString("yyyyMMdd'T'HH:mm:ss");
			String finalValue = transformStringValue(sOrigVal, sMatchPattern, sReplaceValue);
			// Replace the date if the mapping matched
			if( !YFCCommon.equals(sOrigVal, finalValue )) {
				currentValue = new YFCDate(finalValue, "yyyyMMdd'T'HH:mm:ss", false);
			}
		}
		return currentValue;
	}
	
	public static String transformStringValue(String origValue, String sMatchPattern, String replaceValue ) {
	    	// An exact whole-value match takes priority. Otherwise every occurrence of the pattern
	    	// is substituted. Two nulls count as equal, so a null original with a null pattern
	    	// returns replaceValue.
	    	if( YFCCommon.equals(origValue, sMatchPattern) ) {
	    		return replaceValue;
	    	} else if( !YFCCommon.isStringVoid(sMatchPattern) && !YFCCommon.isStringVoid(origValue) ) {
	    		return YFCUtils.replace(origValue, sMatchPattern, replaceValue);
	    	}
	    	return origValue;
    }
}
