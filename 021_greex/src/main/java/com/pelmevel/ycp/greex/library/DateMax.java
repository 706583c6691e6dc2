/*
 * Greex library function that evaluates its single XPath argument to a node set of attributes and
 * returns the latest date among their values as a yyyyMMdd string. It also registers the message
 * tied to that latest value with the context's MessageHelper for the current rule. getReadableText
 * logs and returns the rule text, translated through the bundle resolver when one is present.
 */
package com.pelmevel.ycp.greex.library;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXPathUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DateMax extends AbstractLibraryFunction implements LibraryFunction, com.pelmevel.ycp.greex.Readable {

	public static final String DATEMAX = " LATEST DATE ";

	public Object invoke(GreexContext ctx, List params) {
		
		String message = "";
		String attrName = "";
		
		// The first parameter is the XPath text, evaluated against the context as a node set; each
		// node is later cast to Attr, so only attributes are expected.
		Object evalResult = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
		NodeList list = (NodeList) evalResult;
		Date max = null;
		if ( list.getLength()>0)  {
			// The first attribute's name drives the message lookup on every owner element and the
			// later registration.
			attrName=((Attr)  list.item(0)).getNodeName();
			for (int i = 0; i < list.getLength(); i++) {
				// Only strictly later dates replace max: with values A, B, B where B is later than
				// A, the second node becomes max, the third is skipped, and the second node's
				// message is kept.
				if (i == 0 || GreexUtils.getDate(((Attr) list.item(i)).getNodeValue()).compareTo(max) > 0) {
					max = GreexUtils.getDate(((Attr) list.item(i)).getNodeValue());
					Element ownerEle = ((Attr) list.item(i)).getOwnerElement();
					Element msgEle = GreexXmlUtils.getChildElement(ownerEle, "Message");
					// The message is replaced only when the new maximum's owner has a Message
					// child with a non-void attribute of the same name; otherwise the earlier
					// message stays.
					if (!GreexUtils.isVoid(msgEle) && !GreexUtils.isVoid(msgEle.getAttribute(attrName)))
						message = msgEle.getAttribute(attrName);
				}
			}
		}
		
		// An empty node set returns null before any message is registered.
		if (max == null) return null;
		
		MessageHelper messageHelper = ctx.getMessageHelper();
		// Registration needs a helper, an attribute name and a rule id; if any of them is void,
		// registration is skipped, but the date is still returned.
		if(!GreexUtils.isVoid(messageHelper) && !GreexUtils.isVoid(attrName) && !GreexUtils.isVoid(ctx.getRuleId())) {
			messageHelper.setCurrentRuleForReturnNames(attrName, ctx.getRuleId());
			messageHelper.setRuleMessage(ctx.getRuleId(), attrName, message);
		}
		
		// The time of day is dropped from the result, so dates on the same day print the same; the
		// form is the one GreexUtils.getDate reads, so other date functions can take the result.
		return new SimpleDateFormat("yyyyMMdd").format(max);
	}
	
	public boolean validateParams(List params) {
		return true;
	}
	public String getName() {
		return "dateMax";
	}
	/**
	 * Returns the description of the function
	 */
	public String getDescription() {
		return "Returns the maximum from the set of dates across xpath elements";
	}
	/**
	 * Returns the alias of return type
	 */
	public String getReturnType() {
		return "Date";
	}
	/**
	 * Returns the array of alias of parameters
	 */
	public String[] getParamTypes() {
		return new String[]{"String"};
	}

	public String getReadableText(GreexContext ctx, int depth) {
		// With a bundle resolver the constant serves as the lookup key; without one the constant
		// text itself is logged at info level and returned.
		if (ctx.getBundleResolver() != null) {
			String ret=ctx.getBundleResolver().getString(DATEMAX);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return 	ret;
		}	
		else if (DATEMAX == null) {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
			return getName();
		}
		else {
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, DATEMAX));
			return DATEMAX;	
		}
	}	

}
