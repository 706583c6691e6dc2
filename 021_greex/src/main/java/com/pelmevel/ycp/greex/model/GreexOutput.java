/*
 * Holds a rule's output element. The String and Boolean return types need a non-void "output"
 * attribute, and Boolean accepts only "true" or "false"; Xml is not checked. evaluate returns the
 * stored element unchanged. getOutputDisplayString gives a short form: the attribute value, or for
 * Xml the inner markup.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.Readable;

import org.w3c.dom.Element;

public class GreexOutput implements Readable{
	public static final String RET_STRING="String";
	public static final String RET_BOOLEAN="Boolean";
	public static final String RET_XML="Xml";
	private Element output;
	private GreexRule ownerRule;
	private Element tempOutput;
	
	public GreexOutput(GreexRule rule, Element output) {
		ownerRule=rule;
		setOutput(output);
	}

	public GreexRule getOwnerRule(){
		return ownerRule;
	}
	
	
	void setOutput(Element output) {
		if(RET_STRING.equalsIgnoreCase(ownerRule.getReturnType()) || RET_BOOLEAN.equalsIgnoreCase(ownerRule.getReturnType())){
			if(GreexUtils.isVoid(output.getAttribute("output"))){
				throw new RuntimeException("String , XML and Boolean return types must specify a non-void attribute named \"output\" within their XML.");
			}
			if (RET_BOOLEAN.equalsIgnoreCase(ownerRule.getReturnType())) {
				String out = output.getAttribute("output");
				if ( !("true".equalsIgnoreCase(out)) && !("false".equalsIgnoreCase(out))) {
					throw new RuntimeException("If rule has Boolean return type, output attribute must have either 'true' or 'false' as the value");
				}
			}
		}
		// tempOutput and output both point at the same element here.
		this.tempOutput=output;
		this.output=output;
	}

	Element getOutput() {
		return output;
	}
	
	Element getTempOutput() {
		return tempOutput;
	}

	Element evaluate(GreexContext ctx){
		return getOutput();
	}
	
	public String getOutputDisplayString(){
		String out = ""; 
		// Drops everything before the first '<' found from index 2 on, which removes the leading
		// tag. For example, "<Output><A/></Output>" becomes "<A/></Output>". The result is then
		// cut to 32 characters plus "...".
		if(RET_XML.equalsIgnoreCase(ownerRule.getReturnType())){
			out = GreexXmlUtils.getString(getOutput());
			int pos=out.indexOf("<",2);
			out=out.substring(pos);
			if(out.length()>32){
				out=out.substring(0,32) + "...";
			}
		}else{
			out = getOutput().getAttribute("output");
		}
		return out;
	}
	
	public String toString(){
		return GreexXmlUtils.getString(getOutput());
	}

	public String getReadableText(GreexContext ctx,int depth) {
		return null;
	}
	
	
	
	
}
