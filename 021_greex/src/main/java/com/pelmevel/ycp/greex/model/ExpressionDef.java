/*
 * Parses an expression's text into a tree of Function objects in three ordered passes.
 * parseExpression records the positions of each "fn:", "(" and ")". extractParams then fills
 * parameters bottom-up using those positions. Finally packDefinition caches each function's packed
 * text. The later passes read the stored expression string, so setExpression must assign it before
 * parsing.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import org.w3c.dom.Element;

/**
 * Defines an expression. Here an expression is expressed in terms of a highest level function. The params to that function
 * may be constants, fields or another function. 
 */
public class ExpressionDef implements Readable{
	
	private String expression;
	private Function rootFunction;
	private GreexRule ownerRule;
	
	public ExpressionDef(GreexRule rule, Element element) {
		ownerRule=rule;
		setExpression(element);
	}

	private void setExpression(Element element) {
		// Throws if the element has no first child, or if GreexUtils.isVoid reports its value as
		// void.
		if(element.getFirstChild() == null || GreexUtils.isVoid(element.getFirstChild().getNodeValue())){
			throw new RuntimeException("Expression should have a function");
		}
		expression=element.getFirstChild().getNodeValue().trim();
		parseExpression(expression);
		rootFunction.extractParams(expression);
		rootFunction.packDefinition();
	}

	/**
	 * Jumps from marker to marker, nesting on "fn:" and popping on ")". For example,
	 * "fn:A(fn:B(x))" gives A start 0 and brace 4, B start 5, brace 9 and end 11 (then back to A),
	 * and A end 12. Any text after the last ")" finds no marker and throws.
	 */
	private void parseExpression(String expr) {
		Function curfn=null;
		Function newfn;
		for(int i=0;i<expr.length();i++){
			int fnpos = expr.indexOf("fn:",i);
			int lbracepos=expr.indexOf("(",i);
			int rbracepos=expr.indexOf(")",i);
		    int type=which(fnpos,lbracepos,rbracepos);
		    switch(type){
		    	case 0: i=fnpos;
		    		newfn = new Function(ownerRule,curfn,this);
		    		newfn.setStart(i);
		    		if(curfn==null){
		    			rootFunction=newfn;
		    		}else{
		    			curfn.addFunction(newfn);
		    		}
		    		curfn=newfn;
		    		break;
		    	case 1: i=lbracepos;
		    		curfn.setStartBrace(i);
		    		break;
		    	case 2: i=rbracepos;
		    		curfn.setEnd(i);
		    		curfn = curfn.getParentFunction();
		    		break;
		    	default: throw new RuntimeException("Expression should have a function");
		    }
		}
	}
	
	/**
	 * Missing markers become Integer.MAX_VALUE, so the nearest present marker wins. If all three
	 * are missing, no value is strictly smallest and -1 is returned.
	 */
	private int which(int fnpos, int lbracepos, int rbracepos) {
		if(fnpos==-1){
			fnpos=Integer.MAX_VALUE;
		}
		if(lbracepos==-1){
			lbracepos=Integer.MAX_VALUE;
		}
		if(rbracepos==-1){
			rbracepos=Integer.MAX_VALUE;
		}
		if(fnpos!=-1 && fnpos<lbracepos && fnpos<rbracepos){
			return 0;
		}
		if(lbracepos!=-1 && lbracepos<fnpos && lbracepos<rbracepos){
			return 1;
		}
		if(rbracepos!=-1 && rbracepos<lbracepos && rbracepos<fnpos){
			return 2;
		}
		return -1;
	}

	public GreexRule getOwnerRule(){
		return ownerRule;
	}

	public Function getRootFunction() {
		return rootFunction;
	}

	public String getExpression(){
		return expression;
	}

	void print(int i) {
		System.out.println(GreexUtils.getSpaces(i) + "Expression def value: " + expression);
		rootFunction.print(i+1);
	}
	
	Element serialize2Xml(Element expEle){
		// packDefinition(true) restores the "fn:" and "!" prefixes. It also replaces each
		// function's cached packedDef with this prefixed form, which evaluate then uses as its
		// cache key.
		GreexXmlUtils.setNodeValue(expEle, getRootFunction().packDefinition(true));
		return expEle;
	}

	public String getReadableText(GreexContext ctx, int depth) {
		return rootFunction.getReadableText(ctx, depth);
	}
	
	
}
