/*
 * Represents one function call in an expression, holding positions recorded by ExpressionDef.
 * extractParams splits the call's body into params, which can be constant strings, name:=value
 * pairs, nested Functions or, in decision tables, quoted "a|b" lists of per-row values. The params
 * are checked against the library function. packDefinition turns the tree back into text that
 * serves as a result-cache key. evaluate invokes the library function through GreexUtils, and
 * getReadableText renders "left op [NOT] right" text.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexLogConstants;
import com.pelmevel.ycp.greex.GreexLogUtil;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.Readable;
import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a function call within an expression, written as fn:Name(params) or fn:!Name(params) when negated.
 * Function can have other functions as input parameters.
 */
public class Function implements Readable {
	private String name;
	/**
	 * Each entry is a String, a List of row values, or a Function; displayParamNames holds one
	 * entry per param at the same index.
	 */
	private List params;
	private List functions;
	private GreexRule ownerRule;
	private Function parent;
	private int start;
	private int end;
	private int startBrace;
	private ExpressionDef expressionDef;
	private String packedDef;
	private boolean negated=false;
	private List displayParamNames;
	/**
	 * Used both as the negation text and as the bundle key looked up in getReadableText.
	 */
	public static String NOT=" NOT ";
	
	public Function(GreexRule rule, Function parent, ExpressionDef expressionDef){
		this.expressionDef=expressionDef;
		ownerRule=rule;
		this.parent=parent;
		params=new ArrayList();
		functions=new ArrayList();
		displayParamNames=new ArrayList();
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * start points at "fn:", which sp=3 skips. A leading "!" is also skipped and marks the call as
	 * negated; for example, "fn:!IsNull(" yields "IsNull". negated only becomes true once this has
	 * run, which validateFunction does during extractParams.
	 */
	public String getRealName(){
		String expr=expressionDef.getExpression();
		int sp=3;
		String n = expr.substring(start+sp,startBrace).trim();
		if(n.startsWith("!")){
			sp+=n.indexOf('!')+1;
			negated=true;
		}
		return expr.substring(start+sp,startBrace).trim();
	}
	
	public boolean isNegated(){
		return negated;
	}
	
	public List getParams(){
		return params;
	}
	
	public void addFunction(Function fn){
		functions.add(fn);
	}
	
	public Function getParentFunction(){
		return parent;
	}
	
	public GreexRule getOwnerRule(){
		return ownerRule;
	}
	
	public Object evaluate(GreexContext ctx){
		String pdef=getPackedDef();
		Object result=null;
		// Results are cached by packed definition, except in decision tables, where params change
		// per row. The raw result is cached and negation is applied afterwards; validateFunction
		// allows negation only on Boolean-returning functions.
		if(!ownerRule.descionTable) {
			result=ctx.getFunctionResult(pdef);
		}
		if(result==null){
			result=GreexUtils.invokeFunction(getRealName(),ctx, getParams());
			ctx.addFunctionResult(pdef,result);
		}
		if(negated){
			result=new Boolean(! ((Boolean)result).booleanValue() );
		}
		return result;
	}
	
	public void setStart(int start){
		this.start=start;
	}
	
	public int getStart() {
		return start;
	}

	public void setEnd(int end) {
		this.end = end;
	}
	
	public int getEnd(){
		return end;
	}
	
	public void setStartBrace(int startBrace) {
		this.startBrace=startBrace;
		// name keeps the "fn:" and any "!" prefix, and getFunction matches param text against it.
		setName();
	}
	
	private void setName(){
		String expr=expressionDef.getExpression();
		name = expr.substring(start,startBrace).trim();
	}

	public int getStartBrace() {
		return startBrace;
	}

	private String getBody(String expr){
		return expr.substring(startBrace+1, end);
	}
	
	public String getPackedDef() {
		return packedDef;
	}

	public String packDefinition(){
		return packDefinition(false);
	}
	
	/**
	 * Writes the name, then params joined by commas: "name:=value" when a display name exists,
	 * lists as "\"a|b\"", and nested calls recursively. For example, params x and Len(b) pack as
	 * "IsEqual(x,Len(b))", or as "fn:IsEqual(x,fn:Len(b))" with the indicator.
	 */
	public String packDefinition(boolean keepFuncIndicator){
		StringBuffer pdef = new StringBuffer();
		if(keepFuncIndicator){
			pdef.append("fn:");	
			if(negated){
				pdef.append("!");
			}			
			pdef.append(getRealName());
		}else{
			pdef.append(getRealName());
		}
			
		pdef.append("(");
		for(int i=0;i<params.size();i++){
			if(i>0){
				pdef.append(",");
			}
			Object p=params.get(i);
			if(p instanceof String){
				if(displayParamNames.get(i)!= "_EMPTY"){
					pdef.append(displayParamNames.get(i));
					pdef.append(":=");
				}
				pdef.append((String)p);
			}else if(p instanceof List) {
				List q = (List)p;
				pdef.append("\"");
				for (int j=0; j<q.size(); j++) {
					pdef.append(q.get(j));
					if (j<(q.size()-1)) {
						pdef.append("|");
					}
				}
				pdef.append("\"");
			}else{
				pdef.append(((Function)p).packDefinition(keepFuncIndicator));
			}
		}
		pdef.append(")");
		packedDef=pdef.toString();
		return packedDef;
	}
	
	public String extractParams(String expr){
		// Children go first. Each returns expr with the commas in its own body replaced by ';', so
		// this body splits only at its own commas. For example, "fn:A(x,fn:B(y,z))" becomes
		// "fn:A(x,fn:B(y;z))", and A gets two params. The replacement is one character for one, so
		// the stored positions stay valid.
		for(int i=0;i<functions.size();i++){
			expr = ((Function)functions.get(i)).extractParams(expr);
		}
		String[] ps = getBody(expr).trim().length()==0 ? new String[0] : getBody(expr).split(",");
		for(int i=0;i<ps.length;i++){
			String p = ps[i].trim();
			Function fn = null;
			if(p.startsWith("fn:")){
				fn = getFunction(p);
			}
			if(fn==null){
				String[] retVal = extractColon(p);
				if(retVal != null && retVal[0]!= null){
					displayParamNames.add(retVal[0]);
				}else{
					displayParamNames.add("_EMPTY");
				}
				if(retVal != null && retVal[1] != null){
					params.add(retVal[1]);					
				}else if(ownerRule.descionTable && p.startsWith("\"") && p.endsWith("\"")) {
					String[] temp = p.split("\"");
					if(temp.length==0){
						throw new RuntimeException("Constants should not be empty");
					}
					String[] array = temp[1].split("\\|");
					List list = new ArrayList();
					for (int j=0; j<array.length; j++) {
						list.add(array[j]);
					}
					if(ownerRule.getRowCount()==-1){
						ownerRule.setRowCount(list.size());
					}else{
						if(ownerRule.getRowCount()!= list.size()){
							throw new RuntimeException("Error occurred while parsing the XML equal no of values not provided");
						}						
					}
					
					params.add(list);
				} else {
					params.add(p);
				}
				// Quoted constants are registered as modifiable, by their index in params.
				if(p.charAt(0)=='\"'){
					ownerRule.addModifiableParam(new ModifiableParam(params.size()-1, this));
				}
			}else{
				params.add(fn);
				displayParamNames.add("_EMPTY");
			}
		}
		validateFunction();
		expr=replaceComa(expr);
		return expr;
	}
	
	private String[] extractColon(String paramWithColon){
		String[] retVal = new String[2];
		if(paramWithColon !=null && paramWithColon.indexOf(":=")!= -1){
			retVal = paramWithColon.split(":=");
		}
		return retVal;
	}

	private void validateFunction() {
		LibraryFunction fn=GreexUtils.findFunction(getRealName());
		if(! fn.validateParams(getParams())){
			throw new RuntimeException("Invalid parameters for function: " + getRealName() + "(" + getBody(expressionDef.getExpression()) + ")");
		}
		if(isNegated() && !fn.getReturnType().equals("Boolean")){
			throw new RuntimeException("Only boolean functions can be nagated. Wrong usage for " + getName());
		}
	}

	/**
	 * Returns the first child not yet taken as a param whose name prefixes the param text, so
	 * children are matched in order of appearance.
	 */
	private Function getFunction(String p) {
		for(int i=0;i<functions.size();i++){
			Function fn= (Function) functions.get(i);
			if(p.startsWith(fn.getName()) && !params.contains(fn)){
				return fn;
			}
		}
		return null;
	}
	
	private String replaceComa(String expr){
		String body = getBody(expressionDef.getExpression()).replace(',',';');
		StringBuffer buf=new StringBuffer(expr);
		buf.replace(getStartBrace()+1,getEnd(),body);
		return buf.toString();
	}
	
	public String toString(){
		return getRealName();	
	}
	
	void print(int depth){
		System.out.println(GreexUtils.getSpaces(depth) + "function: " + getPackedDef());
		System.out.println(GreexUtils.getSpaces(depth+1)+"params");
		for(int i=0;i<params.size();i++){
			System.out.println(GreexUtils.getSpaces(depth+2) + params.get(i));
		}
		for (int i=0;i<functions.size();i++){
			((Function)functions.get(i)).print(depth+1);
		}
	}
	
	
	public List getDisplayParamNames() {
		return displayParamNames;
	}

	/**
	 * ctx.func is set before each nested call, so the nested text gets no trailing newline and
	 * only the outermost call ends its line. Modifiable params outside decision tables show as
	 * "<mp:>". In a decision table, the right side is the row ctx.getRowUI() of the list at param
	 * 1.
	 */
	public String getReadableText(GreexContext ctx,int depth) {
		StringBuffer buffer = new StringBuffer();
		LibraryFunction lib=GreexUtils.findFunction(getRealName());
		Object lValue = "_EMPTY".equals(getDisplayParamNames().get(0))?getParams().get(0): (String)getDisplayParamNames().get(0);
		if(lValue instanceof Function){
			ctx.func=true;
			lValue=((Function)lValue).getReadableText(ctx,depth);
		}
		if(ownerRule.isModifiableParam((String)lValue) && !ownerRule.descionTable) {
			buffer.append("<mp:").append(">");
		} else {
			buffer.append((String)lValue);
		}
		buffer.append(lib.getReadableText(ctx,depth));
		if(negated){
			if (ctx.getBundleResolver() != null) {
				buffer.append(ctx.getBundleResolver().getString(NOT));
			} else {
				if (NOT == null) {
					buffer.append(getName());
				} else {
					buffer.append(NOT);
				}
			}
		}
		Object rValue=null;
		if(getParams().size()>1){
			if(ownerRule.descionTable) {
				List temp = getParams();
				List list = (List)temp.get(1);
				rValue=list.get(ctx.getRowUI());
			}else{
				rValue=(getDisplayParamNames().size()==2 && !"_EMPTY".equals(getDisplayParamNames().get(1)))?(String)getDisplayParamNames().get(1): getParams().get(1);
				if(rValue instanceof Function){
					ctx.func=true;
					rValue=((Function)rValue).getReadableText(ctx,depth);
				}
			}	
		}
		
		if (rValue!=null) {
			buffer.append(" ");
			if(ownerRule.isModifiableParam((String)rValue) && !ownerRule.descionTable) {
				buffer.append("<mp:").append(">");
			} else {		
				buffer.append((String)rValue);
			}
		}
		if(!ctx.func){
			buffer.append("\n");	
		}
		ctx.func=false;
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, buffer.toString()));		
		return buffer.toString();
	}

	/**
	 * Param 1 must be a List, as it is for decision-table values; val is appended as a further
	 * row.
	 */
	public void setParam(String val) {		
		 ((List)getParams().get(1)).add(val); 		
	}

	
}
