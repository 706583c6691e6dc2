package com.pelmevel.ide.core;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 * Helper for evaluating XPath expressions against DOM elements.
 */

public class YDEXPathUtils 
{	
	private static XPath xpath = null;
	
	private static XPath getInstance()
	{
		// The field is never assigned, so each call builds a new XPath; the instance used to
		// evaluate is not the one that is reset.
		return (xpath != null)?xpath:XPathFactory.newInstance().newXPath();
	}
	
	public static Object evaluate(Element data, String pathExpr, QName retType)
	{
		Object val = null;
		try
		{
			// Errors are swallowed and give null, so callers cannot tell a failure from an empty
			// result.
			val = getInstance().evaluate(pathExpr, data, retType);
			getInstance().reset();
		} catch(Exception e)
		{
		}
		return val;
	}
	
	/**
	 * Evaluates the pathExpr and returns the value as a string.<br>
	 * In case of exception or null value, returns empty string
	 */
	static String evalPath(Element data, String pathExpr)
	{
		// Evaluates the expression twice on a non-null result; a STRING evaluation that succeeds
		// is never null, so only failures give "".
		return 
			(String)evaluate
				(data, pathExpr, XPathConstants.STRING) == null?
					"":
					(String)evaluate
					(data, pathExpr, XPathConstants.STRING);
	}
	
	/**
	 * Evaluates the pathExpr and returns the value as a string or nodelist according
	 * to guess made on the expression
	 */
	static Object evalPath(Element data, String pathExpr, boolean guessQName)
	{
		QName qname = XPathConstants.STRING;
		// Attribute paths are read as strings and everything else as node sets.
		if(guessQName && !isTypeAttr(pathExpr))
		{
			qname = XPathConstants.NODESET;
		}
		return evaluate(data, pathExpr, qname);		
	}
	private static boolean isTypeAttr(String pathExpr)
	{
		//an attribute selection either starts with @ or has /@ as its last step
		if(pathExpr.startsWith("@"))
		{
			return true;
		}
		int pos = pathExpr.lastIndexOf('@');
		// For example, "a/@b" counts as an attribute while "a[@b]" does not, because its '@'
		// follows '['.
		if((pos > 0) && (pathExpr.charAt(pos -1) == '/'))
		{
			return true;
		}
		return false;
	}
}
