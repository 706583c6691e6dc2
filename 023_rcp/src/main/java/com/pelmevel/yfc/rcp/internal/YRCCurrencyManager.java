/*
 * Holds currency definitions from an XML list in a map keyed by each YRCCurrency's currency code,
 * shared through a single static instance.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCCurrency;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCCurrencyManager
{
	private static YRCCurrencyManager _instance = new YRCCurrencyManager();
	public static YRCCurrencyManager getInstance()
	{
		return _instance;
	}
	private HashMap currencyTypes	= new HashMap();
	
	public YRCCurrencyManager()
	{
	
	}
	
	/**
	 * A null document is ignored, and children not named Currency are skipped. Entries add to the
	 * existing map, so a later Currency with the same code replaces the earlier one.
	 */
	public void initializeList(Document currencyList)
	{
		if ( null != currencyList )
		{
			Iterator i = YRCXmlUtils.getChildren(currencyList.getDocumentElement());
			while ( i.hasNext() )
			{
				Element currencyChild = (Element) i.next();
				if ( "Currency".equals(currencyChild.getNodeName()) ) 
				{
					YRCCurrency newCurrencyType = new YRCCurrency(currencyChild);
					currencyTypes.put(newCurrencyType.getCurrency(), newCurrencyType);
				}	
			}
		}
	}
	
	public YRCCurrency getCurrency(String currencyKey)
	{
		if ( currencyTypes.containsKey(currencyKey) )
		{
			return (YRCCurrency) currencyTypes.get(currencyKey);
		}
		return null;
	}
}
