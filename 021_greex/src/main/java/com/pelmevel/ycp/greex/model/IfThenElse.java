/*
 * Holds one If condition with its return value, and either an else return value or a nested
 * IfThenElse that forms an else-if chain, all loaded from XML under the owning rule. evaluate
 * walks the chain and returns the output element of the first branch that applies. A decision
 * table has no Else: a match returns a copy of the If output that carries the output for the
 * context's row, and a miss sets the row to -1 so that the rule's default is used. serialize2Xml
 * and getReadableText follow the same structure to write XML and display text.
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

/**
 * Represents any if-(else) structure
 *
 */
public class IfThenElse implements Readable{
    
    public static final String IF = "If";
    public static final String ELSE = "Else";
    public static final String RETURN = "Return";
    public static final String THENRETURN = "Then Return ";

    private Condition ifCondition;
    private GreexOutput ifOutput;
    
    private IfThenElse elseIfNode;
    
    private GreexOutput elseOutput;
    private GreexRule ownerRule;
    
    /**
     * ifParentEle is the element whose If and Else children are read: the rule element for the
     * root, or an Else element for an else-if.
     */
    public IfThenElse(GreexRule rule, Element ifParentEle) {
        ownerRule = rule;
        load(ifParentEle);
    }
    
    public GreexRule getOwnerRule() {
        return ownerRule;
    }
    private void load(Element ifParentEle) {
        // The If is loaded first; loadElseCondition depends on the owner rule's descionTable flag,
        // which must already be set.
        loadIfCondition(GreexXmlUtils.getChild(ifParentEle, IF));
        loadElseCondition(GreexXmlUtils.getChild(ifParentEle, ELSE));
    }


    private void loadIfCondition(Element ifEle) {
        if (ifEle == null) {
            throw new RuntimeException("Greex Rule Should have an IF ELEMENT");
        }
        if (GreexXmlUtils.getChild(ifEle, "Condition") == null) {
            throw new RuntimeException("Greex Rule should contain Condition Element");
        }
        ifCondition = new Condition(ownerRule, GreexXmlUtils.getChild(ifEle, "Condition"));
        Element returnEle = GreexXmlUtils.getChild(ifEle, RETURN);
        if (returnEle == null) {
            throw new RuntimeException("If element must have a Return child element");
        }
        // Only the first child element of Return is taken as the output.
        Element outEle = GreexXmlUtils.getFirstChildElement(returnEle);
        if (outEle == null) {
            throw new RuntimeException("Return element must have some Value element as child");
        }
        ifOutput = new GreexOutput(getOwnerRule(), outEle);
    }

    private void loadElseCondition(Element elseEle) {
    	// A decision table must not have an Else, while any other rule must.
    	if(ownerRule.descionTable && elseEle != null)
    		throw new RuntimeException("For a decision table you can not specify a Else Block");
    	if(!ownerRule.descionTable && elseEle == null)
    		throw new RuntimeException("Greex rule with non decision table type should have a corresponding else for an if");
        Element elseIfEle = GreexXmlUtils.getChild(elseEle, IF);
        Element returnEle = GreexXmlUtils.getChild(elseEle, RETURN);
        if ((elseIfEle != null) &&  (returnEle != null)) {
            throw new RuntimeException("Else can have either If or Return as child element. Cannot have both together.");
        }
        // A decision table with no Else gets neither elseIfNode nor elseOutput, so evaluate
        // handles a miss itself.
        if ((elseIfEle == null) && (returnEle == null) && !ownerRule.descionTable) {
            throw new RuntimeException("Else has to have either If or Return as child element.");
        }
        if (elseIfEle != null) {
            // The Else element becomes the parent of the nested node, so its own If and Else
            // children form the next link in the chain.
            elseIfNode = new IfThenElse(ownerRule, elseEle);
        }else 
            if (returnEle != null) {
              Element outEle = GreexXmlUtils.getFirstChildElement(returnEle);
              if (outEle == null) {
                throw new RuntimeException("Return element much have some Value element as child");
              }
              elseOutput = new GreexOutput(getOwnerRule(), outEle);
        }
    }
    
    /**
     * @return the elseIfNode
     */
    public IfThenElse getElseIfNode() {
        return elseIfNode;
    }    
    public GreexOutput getElseReturnOutput() {
        return elseOutput;
    }
    /**
     * @return the ifCondition
     */
    public Condition getIfCondition() {
        return ifCondition;
    }
    public GreexOutput getReturnOutput() {
        return ifOutput;
    }
    
    public GreexOutput getReturnOutputD() {
    	// Writes the rule's current default and outputs back onto the stored If output element, so
    	// edits made through GreexRule appear in the XML; outputs A, B and C become output A|B|C,
    	// which loadModifaiableOutput splits again on load.
    	ifOutput.getOutput().setAttribute(GreexRule.DEFAULT,(String) ownerRule.getDefaultOutput().get(0));
        List outputs = ownerRule.getOutput();
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < outputs.size(); i++) {
			// Don't append the delimiter if this is the last element
			joined.append(outputs.get(i));
			if(i < outputs.size() - 1)
				joined.append("|");
		}
		ifOutput.getOutput().setAttribute(GreexRule.OUTPUT,joined.toString());
		return ifOutput;
    }
    
    public Element evaluate(GreexContext ctx) {
        // For a non-decision rule each node has either an else-if or an else return, so a miss
        // moves down the chain until a branch returns.
        if (ifCondition.evaluate(ctx)) {
        	if(ownerRule.descionTable){
        		return createEle(ctx);
        	}
            return getReturnOutput().evaluate(ctx);
        }else {
        	if(!ownerRule.descionTable){
        		if (elseIfNode == null) {
        			return getElseReturnOutput().evaluate(ctx);
        		}
        		return elseIfNode.evaluate(ctx);
        	}
        	else {
        		ctx.setRow(-1); // -1 represents default value
        	}
        	// The matched and unmatched decision table paths both build a fresh element from the
        	// row chosen in the context.
        	return createEle(ctx);
        }        
    }
    
   
   
    private Element createEle(GreexContext ctx){
    	Element ele = ifOutput.getOutput();
    	// A deep copy leaves the stored If output, which every evaluation reuses, unchanged; on
    	// the copy the default attribute is dropped and output is set to the row's value.
    	Element newElem = (Element)ele.cloneNode(true);
    	newElem.removeAttribute(GreexRule.DEFAULT);
    	newElem.setAttribute(GreexRule.OUTPUT, ownerRule.getOutput(ctx));
    	return newElem;
    }

    void print(int depth) {
        System.out.println(GreexUtils.getSpaces(depth)+"if statement");
        ifCondition.print(depth+1);
        System.out.println(GreexUtils.getSpaces(depth)+"if output is: "+getReturnOutput());
        if (elseIfNode != null) {
            System.out.println(GreexUtils.getSpaces(depth)+"else statement");
            elseIfNode.print(depth+1);
        }else {
            System.out.println(GreexUtils.getSpaces(depth)+"else output is: "+getElseReturnOutput());
        }
    }
    
    /**
     * Writes the If/Else structure under the rule element. For a decision table
     * the If return value carries the joined outputs and the default value, and
     * no Else is written.
     * @param ruleDef
     */
    
    void serialize2Xml(Element ruleDef) {
        Element ifEle = GreexXmlUtils.createChild(ruleDef, IF);
        ifCondition.serialize2Xml(ifEle);
        Element retEle = GreexXmlUtils.createChild(ifEle, RETURN);
        // getReturnOutputD refreshes the If output from the rule's lists before it is imported.
        if(ownerRule.descionTable) {
        	this.appendOutput(retEle, getReturnOutputD());
        }
        else {
        	this.appendOutput(retEle, getReturnOutput()); 
        } 
        if(!ownerRule.descionTable) {
        	Element elseEle = GreexXmlUtils.createChild(ruleDef, ELSE);
        	if (elseIfNode == null) {
        		retEle = GreexXmlUtils.createChild(elseEle, RETURN);
        		this.appendOutput(retEle, getElseReturnOutput()); 
        	}else {
        		// An else-if writes its own If and Else inside this Else element, matching how
        		// load reads it.
        		elseIfNode.serialize2Xml(elseEle);
        	}
        }
    }
    
    private void appendOutput(Element retEle, GreexOutput output) {
        GreexXmlUtils.importElement(retEle, output.getOutput());
    }
    public String getReadableText(GreexContext ctx, int depth){
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("\n");
    	// When a bundle resolver is present, keywords are looked up through it; otherwise the
    	// English constants are used.
    	if(ctx.getBundleResolver() != null){
			buffer.append(GreexUtils.getSpaces(depth)+ctx.getBundleResolver().getString(IF));
		}
		else	
			buffer.append(GreexUtils.getSpaces(depth)+IF);
		buffer.append("\n");
		buffer.append(ifCondition.getReadableText(ctx,depth + 1));
		buffer.append("\n");
		if(ctx.getBundleResolver() != null){
			buffer.append(ctx.getBundleResolver().getString(THENRETURN));
		}
		else
			buffer.append(THENRETURN);
		// A decision table shows the output for the UI row, then a fixed Else Return line with the
		// <mp:> placeholder for the default.
		if(ownerRule.descionTable == true){
    		buffer.append(ownerRule.getDisplaybleOutput(ctx));
    		buffer.append("\n");
    		if(ctx.getBundleResolver() != null){
				 buffer.append(GreexUtils.getSpaces(depth)+ctx.getBundleResolver().getString(ELSE));
			}
			else
				buffer.append(GreexUtils.getSpaces(depth)+ELSE);
    		buffer.append("  ");
    		if(ctx.getBundleResolver() != null){
    			buffer.append(GreexUtils.getSpaces(depth)+ctx.getBundleResolver().getString(RETURN));
    		}
    			else 
    				buffer.append(GreexUtils.getSpaces(depth)+RETURN);
        		buffer.append("  <mp:>");
    	}
    	else if(ownerRule.getReturnType().equals("Boolean")) 
    		buffer.append(ifOutput.getOutput().getAttribute(GreexRule.OUTPUT));
		else if (ownerRule.getReturnType().equals("String"))
			buffer.append(ifOutput.getOutput().getAttribute(GreexRule.OUTPUT));
    	else
    		buffer.append(ifOutput);
		// An else-if is rendered at the same depth after the Else keyword.
		if(elseIfNode != null){
			buffer.append("\n");
			if(ctx.getBundleResolver() != null){
				buffer.append(ctx.getBundleResolver().getString(ELSE));
			}
			else
				buffer.append(ELSE);
			buffer.append(elseIfNode.getReadableText(ctx,depth));
		}
		// For Boolean and String rules the output attribute is shown; other return types print the
		// output object itself.
		if(elseOutput != null){
			buffer.append("\n");
			if(ctx.getBundleResolver() != null){
				buffer.append(ctx.getBundleResolver().getString(ELSE));
			}
			else
				buffer.append(ELSE);
			buffer.append("\n");
			if(ctx.getBundleResolver() != null){
				buffer.append(ctx.getBundleResolver().getString(RETURN));
			}
			else 
				buffer.append(RETURN);
			buffer.append("  ");
			if(ownerRule.getReturnType().equals("Boolean")) 
				buffer.append(elseOutput.getOutput().getAttribute(GreexRule.OUTPUT));
			else if (ownerRule.getReturnType().equals("String"))
				buffer.append(elseOutput.getOutput().getAttribute(GreexRule.OUTPUT));
			else
				buffer.append(elseOutput);
		}
		// The text is logged at info level through the context before it is returned.
		GreexLogUtil.log(ctx, GreexLogUtil.createLogData(GreexLogConstants.GREEX_INFO, buffer.toString()));
		return buffer.toString(); 
    	
    }
}
