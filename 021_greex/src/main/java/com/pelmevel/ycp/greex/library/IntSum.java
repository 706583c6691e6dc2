/*
 * Implements intSum, which takes a raw xpath string instead of a resolved value: invoke evaluates
 * it against the context's XPath as a node set and adds up each attribute's value as an int.
 * getReadableText returns the " SUM IS " text or its bundle translation and logs it.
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
 * Sums, as integers, the attribute values selected by an xpath.
 */
public class IntSum extends AbstractLibraryFunction implements LibraryFunction {
	public static String INTSUM = " SUM IS ";
    
    @Override
    public Object invoke(GreexContext ctx, List params) {
        // The parameter is cast to String and used directly as the xpath expression, without going
        // through getParamValue.
        Object value1 = GreexXPathUtils.evalPath(ctx.getXPath(), ctx, (String) params.get(0), XPathConstants.NODESET);
        NodeList list = (NodeList) value1;
        int sum = 0;
        for(int i=0; i<list.getLength(); i++) {
            // Each selected node is cast to Attr, so the expression must select attributes; any
            // other node type throws ClassCastException.
            Attr node = (Attr) list.item(i);
            String attrVal = node.getNodeValue();
            // Values that GreexUtils.isVoid reports as void are skipped. For example, attributes 3
            // and 4 give 7, and an empty node list gives 0. Plain int addition wraps around on
            // overflow.
            if(!GreexUtils.isVoid(attrVal)) {
                sum += GreexUtils.getInt(attrVal);
            }
        }
        return new Integer(sum);
    }

    @Override
    public boolean validateParams(List params) {
        return true;
    }

    @Override
    public String getName() {
        return "intSum";
    }

    @Override
    public String getDescription() {
        return "Sums the attribute values across xpath elements as integer";
    }
    
    @Override
    public String getReturnType() {
        return RET_INTEGER;
    }

    @Override
    public String[] getParamTypes() {
        return new String[] {RET_STRING};
    }

	@Override
	public String getReadableText(GreexContext ctx, int depth) {
		if(ctx.getBundleResolver()!=null){
			String ret = ctx.getBundleResolver().getString(INTSUM);
			GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, ret));
			return ret;
		}else{
			if(INTSUM == null){
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, getName()));
				return getName();
			}else{
				GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, INTSUM));
				return INTSUM;
			}
		}
	}
}
