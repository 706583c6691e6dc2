/*
 * Library function "count" that returns, as an Integer, the number of nodes its first parameter
 * selects when evaluated as an XPath against the context. Its readable label comes from the
 * context's bundle resolver when one is set, and every label path logs the text it returns.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.NodeList;

/**
 * Get the count of given xpath
 */
public class Count extends AbstractLibraryFunction implements LibraryFunction {

	private static String COUNT = " COUNT ";
	
	public Object invoke(GreexContext ctx, List params) {
		// The parameter is used directly as an XPath string rather than through getParamValue, so
		// it must be a String.
		Object nodeSet = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String)params.get(0), XPathConstants.NODESET);
		return new Integer(((NodeList)nodeSet).getLength());
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "count";
	}
	
	public String getDescription() {
		return "counts occurences of given xpath";
	}
	
	public String getReturnType() {
		return "Integer";
	}
	
	public String[] getParamTypes() {
		 return new String[] {"String"};
	}
	
	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(COUNT);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		// If the label is null, the function name is used instead.
		if (COUNT == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, COUNT));
		return COUNT;
	}
}
