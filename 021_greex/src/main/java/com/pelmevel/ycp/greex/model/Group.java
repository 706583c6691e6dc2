/*
 * Builds a tree node from a Group element, whose children must all be nested Group or Expression
 * elements; nested groups are built recursively under the same owner rule. getReadableText renders
 * the children in order and places the group's op on its own line between neighbours.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import java.util.List;

import org.w3c.dom.Element;

public class Group extends TreeNode implements Readable{
    public final static String GROUP = "Group";
    public final static String OP = "op";
    
    private GreexRule ownerRule;
    
    private String op;
    
    public Group(GreexRule rule, TreeNode parent, Element grpEle) {
        super(parent);
        ownerRule = rule;
        load(grpEle);
    }
    
    public GreexRule getOwnerRule() {
        return ownerRule;
    }
    /**
     * @return the op
     */
    public String getOp() {
        return op;
    }


    private void load(Element grpEle) {
        // Read as is; under DOM rules a missing attribute gives an empty string.
        op = grpEle.getAttribute("op");
        List chEle = GreexXmlUtils.getChildren(grpEle);
        for (int i = 0; i < chEle.size(); i++) {
            Element ele = (Element)chEle.get(i);
            if (GROUP.equals(ele.getNodeName())) {
                addChild(new Group(ownerRule, this, ele));
            } else if ("Expression".equals(ele.getNodeName())) {
                addChild(new Expression(ownerRule, this, ele));
            } else {
                throw new RuntimeException("Invalid child node for Group: "+ele.getNodeName());
            }
        }
    }
    
    void print(int depth) {
        System.out.println(GreexUtils.getSpaces(depth)+"group op: "+op);
    }
    
    /**
     * Writes only the Group element and its op onto the parent, and returns the new element.
     */
    Element serialize2Xml(Element ele) {
        Element grpEle = GreexXmlUtils.createChild(ele, GROUP);
        grpEle.setAttribute(OP, getOp());
        return grpEle;
    }
    public String getReadableText(GreexContext ctx, int depth){
    	List group = getChildren();
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<group.size();i++) {
			Readable r=(Readable)group.get(i);
			// The exact class name is compared, so only Group itself, not a subclass, gets the
			// deeper indentation.
			boolean isGroup =  (r.getClass().toString().equals("class com.pelmevel.ycp.greex.model.Group"));
			if (isGroup) 
				buffer.append(r.getReadableText(ctx,depth + 1));
			else
				buffer.append(GreexUtils.getSpaces(depth)).append(r.getReadableText(ctx,depth));
			// For children a, b, c with op "and" this gives a, and, b, and, c; there is no op
			// after the last child and none for a single child.
			if(group.size()>1 && i!=group.size()-1) {
				buffer.append(GreexUtils.getSpaces(depth)+op+"\n");
			}
		}
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, buffer.toString()));
		return buffer.toString();
    	
    }

}
