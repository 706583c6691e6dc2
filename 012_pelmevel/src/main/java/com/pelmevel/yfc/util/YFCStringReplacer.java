/*
 * Fills {Name} placeholders in a text with values from a map and leaves names without an entry as
 * written. The text is split on "{", and each piece is read up to its first "}".
 */
package com.pelmevel.yfc.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class YFCStringReplacer
{
	private String description = null;
	private Map map = null;

	public YFCStringReplacer(String s, Map args)
	{
		description = s;
		map = args;
	}

	/**
	 * Collects the text before the first "}" in each piece between "{" delimiters; pieces without
	 * "}" are skipped.
	 */
	public Set getTokens()
	{
		Set oSet = new HashSet();
		StringTokenizer oToken = new StringTokenizer(description, "{");
		while (oToken.hasMoreTokens())
		{
			String sToken = oToken.nextToken();
			if (sToken.indexOf("}") != -1)
			{
				String token = sToken.substring(0, sToken.indexOf("}"));
				oSet.add(token);
			}
		}
		return oSet;
	}

	/**
	 * Text before the first "{" is copied as is. Each following piece either has its name replaced
	 * or is copied back with its "{" restored. A null map value is appended as "null". Example:
	 * "{" alone leaves the buffer empty, so the original text is returned.
	 */
	public String replace()
	{
		if (map == null)
		{
			return description;
		}
		if (description == null)
		{
			return description;
		}
		if (description.indexOf("{") == -1 )
		{
			return description;
		}
		String start = description.substring(0, description.indexOf("{"));
		StringBuffer oBuf = new StringBuffer(start);
		String rest = description.substring(description.indexOf("{"));

		StringTokenizer oToken = new StringTokenizer(rest, "{");
		while (oToken.hasMoreTokens())
		{
			String sToken = oToken.nextToken();
			if (sToken.indexOf("}") != -1)
			{
				String token = sToken.substring(0, sToken.indexOf("}"));
				String remain = sToken.substring(sToken.indexOf("}") + 1);
				if (map.containsKey(token))
				{
					oBuf.append(map.get(token));
				}
				else
				{
					oBuf.append("{" + token + "}");
				}
				oBuf.append(remain);
			}
			else
			{
				oBuf.append("{" + sToken);
			}
		}
		if (oBuf.length() == 0)
		{
			return description;
		}
		return oBuf.toString();
	}

	/**
	 * With the sample map, the Module, ItemId and OrderNo placeholders are replaced and {NOrderNo}
	 * stays literal, since it has no entry.
	 */
	public static void main(String[] args)
	{
		Map oMap = new HashMap();
		oMap.put("Module", "YFS:");
		oMap.put("ItemId", "Step Reebok");
		oMap.put("OrderNo", "Y10023");

		String desc = "{Module} Item {ItemId} not for Order {OrderNo} but for Order # {NOrderNo}";
		YFCStringReplacer oReplace = new YFCStringReplacer(desc, oMap);
		System.out.println("Original [" + desc + "]");
		System.out.println("Replaced [" + oReplace.replace() + "]");
	}
}
