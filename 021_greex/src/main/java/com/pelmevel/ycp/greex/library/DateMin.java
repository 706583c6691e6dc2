/*
 * Library function "dateMin" that evaluates its first parameter as an XPath node set and reads
 * each node as an attribute. It converts each value with GreexUtils.getDate and returns the
 * earliest Date, or null for an empty set. It also implements Readable, and its label goes through
 * the bundle resolver when one is set.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;

import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

/**
 * returns the minimum date from the given xpath
 */
public class DateMin extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {

	public static String DATEMIN = " EARLIEST DATE ";
	
	public Object invoke(GreexContext ctx, List params) {
		// The parameter is taken as a raw XPath string; selected nodes that are not attributes
		// fail the Attr cast below.
		Object nodeSet = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String)params.get(0), XPathConstants.NODESET);
		NodeList list = (NodeList)nodeSet;
		// An empty node set has no minimum, so null is returned before the first item is read.
		if (list.getLength() == 0) {
			return null;
		}
		Date min = GreexUtils.getDate(((Attr)list.item(0)).getNodeValue());
		// The loop starts at index 0, so the first value is compared with itself. The strict <
		// keeps the first of several equal minimum dates; for example, values d2, d1, d3 with d1
		// earliest give d1.
		for (int i=0; i < list.getLength(); i++) {
			if (GreexUtils.getDate(((Attr)list.item(i)).getNodeValue()).compareTo(min) < 0) {
				min = GreexUtils.getDate(((Attr)list.item(i)).getNodeValue());
			}
		}
		return min;
	}

	public boolean validateParams(List params) {
		return true;
	}
	
	public String getName() {
		return "dateMin";
	}
	
	public String getDescription() {
		return "Returns the minimum from the set of dates across xpath elements";
	}
	
	public String getReturnType() {
		return "Date";
	}
	
	public String[] getParamTypes() {
		 return new String[] {"String"};
	}
	
	public String getReadableText(GreexContext ctx, int depth) {
		if (ctx.getBundleResolver() != null) {
			String ret = ctx.getBundleResolver().getString(DATEMIN);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}
		if (DATEMIN == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DATEMIN));
		return DATEMIN;
	}
}
