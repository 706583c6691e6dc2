/*
 * Library function "doubleSum" that evaluates its first parameter as an XPath node set, reads each
 * node as an attribute, and adds up the values as doubles, returning a Double. Its readable label
 * goes through the bundle resolver when one is present.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/**
 * Sums the numeric values using the given xpath
 */
public class DoubleSum extends AbstractLibraryFunction implements LibraryFunction {

	public static String DOUBLESUM = " SUM IS ";
	
	public Object invoke(GreexContext ctx, List params) {
		Object nodeSet = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String)params.get(0), XPathConstants.NODESET);
		NodeList list = (NodeList)nodeSet;
		// The sum starts at 0.0, so an empty node set yields 0.0 rather than null.
		double sum = 0.0;
		for (int i=0; i < list.getLength(); i++) {
			String attrVal = ((Attr)list.item(i)).getNodeValue();
			// Values that GreexUtils.isVoid reports as void are skipped rather than converted; for
			// attribute values 2.5, 1 and one void value, the result is 3.5.
			if (!GreexUtils.isVoid(attrVal)) {
				sum = sum + GreexUtils.getDouble(attrVal);
			}
		}
		return new Double(sum);
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "doubleSum";
	}
	
	public String getDescription() {
		return "Sums the attribute values across xpath elements as double";
	}
	
	public String getReturnType() {
		return "Double";
	}
	
	public String[] getParamTypes() {
		 return new String[] {"String"};
	}

	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DOUBLESUM);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DOUBLESUM == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DOUBLESUM));
		return DOUBLESUM;
	}

}
