/*
 * Applies search-and-replace transformations to the column values of a database entity.
 * transformSource looks up the per-column lists of Transform elements registered for a table and
 * hands each element to ConfigDBUtils.transformValue, one column at a time. transformValue reads
 * an element's Match, Replace and XPath attributes, fetches the column's values through the
 * table's ConfigOpProxy, runs each value through transformObject and writes the resulting list
 * back. transformObject branches on the value's runtime type. Plain strings get substring
 * replacement, strings with an XPath are parsed as XML so only the selected attribute and text
 * nodes are rewritten, and numbers are replaced only on an exact match.
 */
package com.pelmevel.tools.ydk.config.transform;

import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigOpProxy;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class is used for applying the search replace patterns to a particular
 * entity.
 * 
 */
public class CDTTransformer
{

    /**
	 * Transform the source for the given table using the transformations
	 * registered for that table in the map. Tables without an entry in the
	 * map are left untouched.
	 */
	public static void transformSource(YFCEntity source, String tableName,
			Map<String, Map<String, List<YFCElement>>> transformations)
	{
		/*
		 * Column Name to a list of transform element mapping for a perticular
		 * table. Cant have one transform for the entire table. Need to apply on
		 * each column individually
		 */
		Map<String, List<YFCElement>> tableSpecific = transformations
				.get(tableName);
		// A table with no registered transformations leaves the entity unchanged.
		if (tableSpecific == null)
		{
			return;
		}
		for (Map.Entry<String, List<YFCElement>> oEntry : tableSpecific.entrySet())
		{
			String sColName = oEntry.getKey();
			List<YFCElement> transList = oEntry.getValue();
			// Each column is handled separately, with its own list of Transform elements.
			applyColumnTransformations(source, tableName, sColName, transList);
		}
	}

	private static void applyColumnTransformations(YFCEntity source,
			String sTableName, String sColName, List<YFCElement> transList)
	{
		// Elements are passed to ConfigDBUtils.transformValue in list order.
		for (YFCElement oEle : transList)
		{
			ConfigDBUtils.transformValue(source, oEle, sColName, sTableName);
		}
	}

	public static void transformValue(YFCEntity source, YFCElement oEle,
			String sColName, String sTableName)
	{
		String sMatchPattern = oEle.getAttribute("Match");
		String sReplaceValue = oEle.getAttribute("Replace");
		String xmlPath = oEle.getAttribute("XPath");
		ConfigOpProxy oDBProxy = ConfigDBUtils.getDBProxyForTable(sTableName);
		// The XML attribute name, not the column name, is the key used both to read the values and
		// to write them back through the proxy.
		String sXMLName = oDBProxy.getXMLAttributeName(sColName);
		validatePrimaryKey(source, sXMLName);
		List transObj = oDBProxy.getObjectsForTransform(source, sXMLName);
		// The output list keeps one entry per input value, in the same order, because
		// transformObject returns its input unchanged when nothing matches.
		List transformedList = new ArrayList(transObj.size());
		for (Iterator i = transObj.iterator(); i.hasNext();)
		{
			Object currentValue = i.next();
			currentValue = transformObject(sMatchPattern, sReplaceValue
					, xmlPath, currentValue);
			transformedList.add(currentValue);
		}
		
		oDBProxy.setObjectsFromTransform(source, sXMLName, transformedList);
	}

	/** One value transformed by one Transform element (Match, Replace, optional XPath). */
	public static String transformString(String value, YFCElement oEle)
	{
		// The cast holds because a String input comes back from transformObject as a String, and a
		// null input comes back as null.
		return (String) transformObject(oEle.getAttribute("Match"), oEle.getAttribute("Replace"),
				oEle.getAttribute("XPath"), value);
	}

	private static Object transformObject(String sMatchPattern,
			String sReplaceValue, String xmlPath
			, Object currentValue)
	{
		if (currentValue instanceof String)
		{
			// Without an XPath the whole string is matched and replaced.
			if(YFCCommon.isVoid(xmlPath))
			{
				currentValue = transformStringValue((String) currentValue,
						sMatchPattern, sReplaceValue);
			}
			else
			{
				// Void strings skip XML parsing and are returned as they are.
				if(!YFCCommon.isVoid(currentValue))
				{
					// The "xml:" prefix is dropped, so "xml:/Order/@Status" becomes
					// "/Order/@Status", which is evaluated against the document element.
					xmlPath = YFCUtils.replace(xmlPath, "xml:", "");
					// The value is reserialized only when some node actually changed, so an
					// unmatched document keeps its original text and formatting.
					boolean xmlMatch = false;
					try
					{
						YFCDocument oDoc = YFCDocument.parse((String) currentValue);
						if(oDoc != null && oDoc.getDocument().getDocumentElement() != null)
						{
							NodeList oLst = XPathAPI.selectNodeList(oDoc
									.getDocument().getDocumentElement(), xmlPath);
							if(oLst != null)
							{
								for(int i=0; i<oLst.getLength(); i++)
								{
									Node item = oLst.item(i);
									// Only selected attribute and text nodes are rewritten;
									// element nodes or other node types picked by the XPath are
									// ignored.
									if(item.getNodeType() == Node.ATTRIBUTE_NODE)
									{
										Attr attr = (Attr) item;
										String origValue = attr.getValue();
										if(origValue != null)
										{
											String finalValue = transformStringValue(origValue, sMatchPattern, sReplaceValue);
											if(!YFCUtils.equals(origValue, finalValue))
											{
												attr.setValue(finalValue);
												xmlMatch = true;
											}
										}
									}
									else if(item.getNodeType() == Node.TEXT_NODE)
									{
										Text txt = (Text) item;
										String origValue = txt.getNodeValue();
										if(origValue != null)
										{
											String finalValue = transformStringValue(origValue, sMatchPattern, sReplaceValue);
											if(!YFCUtils.equals(origValue, finalValue))
											{
												txt.setNodeValue(finalValue);
												xmlMatch = true;
											}
										}
									}
								}
								if(xmlMatch)
								{
									currentValue = oDoc.getString();
								}
							}
						}
					}
					catch(SAXException e)
					{
						//Do Nothing here
						BaseUtil.noop();
					}
					catch(Exception ex)
					{
						// A SAXException, raised when the string is not well-formed XML, is
						// swallowed above so the value stays unchanged. Any other failure, such as
						// an invalid XPath, is wrapped in a YFCException.
						throw new YFCException(ex);
					}
				}
			}
		}
		else if (currentValue instanceof Long)
		{
			Long lLong = (Long) currentValue;
			// Numbers are replaced only when they equal Match parsed as a number. For example,
			// value 5L with Match "5" becomes Long.valueOf(Replace). A non-numeric Match throws
			// NumberFormatException.
			if (lLong.longValue() == Long.parseLong(sMatchPattern))
			{
				currentValue = Long.valueOf(sReplaceValue);
			}
		}
		else if (currentValue instanceof Integer)
		{
			Integer lLong = (Integer) currentValue;
			if (lLong.longValue() == Integer.parseInt(sMatchPattern))
			{
				currentValue = Integer.valueOf(sReplaceValue);
			}
		}
		else if (currentValue instanceof Double)
		{
			Double dDouble = (Double) currentValue;
			if (dDouble.doubleValue() == Double.parseDouble(sMatchPattern))
			{
				currentValue = Double.valueOf(sReplaceValue);
			}
		}
		else if (currentValue instanceof YFCDate)
		{
			YFCDate currVal = (YFCDate)currentValue;
			// Dates are compared as text in yyyyMMdd'T'HH:mm:ss form, so a Match covering only the
			// date portion replaces just that part of the timestamp text.
			String sOrigVal = currVal.getString("yyyyMMdd'T'HH:mm:ss");
			String finalValue = transformStringValue(sOrigVal, sMatchPattern, sReplaceValue);
			if(!YFCCommon.equals(sOrigVal, finalValue))
			{
				// The result is parsed back with the same pattern, so Replace must leave the text
				// in that format.
				currentValue = new YFCDate(finalValue, "yyyyMMdd'T'HH:mm:ss", false);
			}
		}
		// Values of any other type, and null, are returned unchanged.
		return currentValue;
	}

	/**
	 * Returns false if the given attribute is a primary key of the entity,
	 * since a primary key cannot be changed through this transformation.
	 */
	private static boolean validatePrimaryKey(YFCEntity source, String sXMLName)
	{
		YFCEntityDBHome dbHome = source.getDBHomeInstance();
		YFCEntityDBHome.Attribute att = null;
		// An entity without a DB home has no attribute to look up, so the method returns true.
		if(!YFCCommon.isVoid(dbHome))
		{
			att = dbHome.getAttribute(sXMLName);
		}
		if(att != null && att.isPrimaryKey())
		{
			return false;
		}
		return true;
	}

	private static String transformStringValue(String origValue, String sMatchPattern, String replaceValue)
	{
		// An exact whole-value match returns Replace as it is. Otherwise a void Match or void
		// value is returned untouched, and only then is substring replacement applied, e.g.
		// "ABC-01" with Match "ABC" and Replace "XYZ" gives "XYZ-01".
		if(YFCCommon.equals(origValue, sMatchPattern))
		{
			return replaceValue;
		}
		else
		{
			// This check keeps an empty pattern from ever reaching substring replacement.
			if(YFCCommon.isVoid(sMatchPattern))
			{
				return origValue;
			}
			if(YFCCommon.isVoid(origValue))
			{
				return origValue;
			}
			return YFCUtils.replace(origValue, sMatchPattern, replaceValue);
		}
	}

}
