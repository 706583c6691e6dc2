/*
 * Holds one ExpressionDef, parsed from the element text, as the tree's leaf. Printing, XML writing
 * and readable text each delegate to that definition.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import org.w3c.dom.Element;

/**
 * This class is an implementation of a single expression. It is a leaf node of the condition tree that we build.  
 */
public class Expression extends TreeNode implements Readable{
	public static final String EXPRESSION="Expression";
	
	private GreexRule ownerRule;
	private ExpressionDef expressionDef;
	
	public Expression(GreexRule rule, TreeNode parent, Element expEle) {
		super(parent);
		ownerRule=rule;		
		// Parsing happens eagerly here, so malformed expression text throws RuntimeException while
		// the rule is being built.
		ExpressionDef def=new ExpressionDef(ownerRule, expEle);
		expressionDef=def;
	}
	
	public ExpressionDef getExpressionDef(){
		return expressionDef;
	}	
	
	public GreexRule getOwnerRule(){
		return ownerRule;
	}
	
	
	void print(int depth){
		expressionDef.print(depth);
	}
	
	/**
	 * Creates a new Expression child under the given element and returns it, so the caller can
	 * keep building the tree.
	 */
	Element serialize2Xml(Element ele){
		Element expEle = GreexXmlUtils.createChild(ele,EXPRESSION);
		getExpressionDef().serialize2Xml(expEle);
		return expEle;
	}

	public String getReadableText(GreexContext ctx, int depth) {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(expressionDef.getReadableText(ctx,depth)).toString();
	}
	
	
	
	
}
