/*
 * Builds a condition tree from a Condition XML element, whose root is a Group child if there is
 * one, otherwise an Expression child; if neither exists, construction throws. Evaluation goes
 * through the context's evaluator. For decision-table rules it retries the whole tree once per
 * row, resetting the visited nodes for each row. Printing, XML writing and readable text all
 * delegate to the root node, with parent set to null.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import org.w3c.dom.Element;

public class Condition implements Readable {
	public static final String CONDITION="Condition";
	public static final String NAME="name";	

	private TreeNode rootNode;
	private GreexRule ownerRule;
	private String name; 

	public Condition(GreexRule rule, Element conditionEle) {
		name=conditionEle.getAttribute(NAME);
		ownerRule=rule;
		Element grpEle=GreexXmlUtils.getChild(conditionEle,"Group");
		// Group wins: an Expression sibling is ignored whenever a Group child exists.
		if(grpEle==null){
			Element expEle=GreexXmlUtils.getChild(conditionEle,Expression.EXPRESSION);
			if(expEle==null){
				throw new RuntimeException("Condition should have either Group or Expression as child");
			}
			rootNode=new Expression(ownerRule,null, expEle);
		}else{
			rootNode=new Group(ownerRule,null, grpEle);
		}
	}

	public String getName() {
		return name;
	}
	
	public GreexRule getOwnerRule(){
		return ownerRule;
	}
	
	public TreeNode getRootNode(){
		return rootNode;
	}
	
	public boolean evaluate(GreexContext ctx){
		boolean val=false;
		if(ownerRule.descionTable){
			ctx.descionTable=true;
			// Returns true at the first row that evaluates true and leaves ctx on that row. If the
			// row count is zero or still -1, the loop never runs and false is returned.
			for(int i=0;i<ownerRule.getRowCount();i++){
				ctx.setRow(i);
				ctx.setVisitedNodes();
				 val=ctx.getEvaluator().evaluate(this,ctx);
				if(val){
					break;
				}
			}
			return val;
		}else{
			return ctx.getEvaluator().evaluate(this,ctx);
		}
	}
	
	void print(int depth){
		System.out.println(GreexUtils.getSpaces(depth) + "condition name: " + name);
		rootNode.printTree(depth+1);
	}
	
	void serialize2Xml(Element ifEle){
		Element conditionEle = GreexXmlUtils.createChild(ifEle,CONDITION);
		conditionEle.setAttribute(NAME, getName());
		rootNode.serializeTree2Xml(conditionEle);		
	}
	public String getReadableText(GreexContext ctx,int depth) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(rootNode.getReadableText(ctx,depth));
		return buffer.toString();
	}
}
