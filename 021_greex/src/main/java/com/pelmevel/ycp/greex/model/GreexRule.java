/*
 * Builds one rule from a GreexRule XML element, checks it, evaluates it against a context and
 * writes it back out as XML. create runs load, which reads the attributes in a fixed order, builds
 * the root IfThenElse tree (which reads the public descionTable flag) and then fills the output
 * lists. For a decision table, outputD holds one output string per row and defD holds the single
 * default; the row set on the GreexContext picks the entry that evaluate returns, and row -1 picks
 * the default. deleteParams removes a row from the outputs and from each modifiable parameter's
 * list together.
 */
package com.pelmevel.ycp.greex.model;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexUtils;
import com.pelmevel.ycp.greex.GreexXmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A GreexRule represents the following XML structure
 * <GreexRule id="" desc="" name="" returnType="" type = "/DecisionTable/">
 *  <If>...</If>
 *  <Else>...</Else>
 * </GreexRule>
 * GreexRule itself is a container of IfThenElse 
 */

public class GreexRule {
    
    public static final String ROOT_NAME = "GreexRule";
    public static final String ID = "id";
    public static final String DESC = "desc";
    public static final String NAME = "name";
    public static final String RETURN_TYPE = "returnType";
    public static final String TYPE = "type";
    public static final String DECISIONTABLE = "DecisionTable";
    public static final String STRING = "String";    
    public static final String OUTPUT = "output";
    public static final String DEFAULT = "default";

    private String id;
    private String desc;
    private String name;
    private String returnType;
    private String type;
    /**
     * Set only by setType when the type is DecisionTable; IfThenElse reads it directly while
     * loading, so it must be set before the root IfThenElse is built.
     */
    public boolean descionTable = false;
    /**
     * Number of decision table rows; stays -1 until setRowCount is called, and
     * loadModifaiableOutput requires it to equal the number of parsed outputs.
     */
    private int rowcount = -1;



    private IfThenElse rootIfElse;
    
    /**
     * ModifiableParam objects, added through addModifiableParam and matched by isModifiableParam.
     */
    private List modifiableParams = new ArrayList();
    
    /**
     * For a decision table, the row outputs as strings; for other rules, the attribute nodes of
     * the If output element.
     */
    private List outputD = new ArrayList();
    /**
     * Holds the decision table default as its only entry.
     */
    private List defD = new ArrayList();
    /**
     * Prevents creation of rule objects outside the package
     */
    private GreexRule() {}
    
    /**
     * @param template Function template
     * @return whether any modifiable param matches the template
     */
    public boolean isModifiableParam(String template) {
        // Compares the joined text of each parameter with the template exactly; it returns on the
        // first match, and returns false when there are no parameters.
        for (int i = 0; i < modifiableParams.size(); i++) {
            ModifiableParam param = (ModifiableParam)modifiableParams.get(i);
            String templated = param.getParam();
            if (templated.equals(template))
                return true;
        }
        return false;
    }
    
    public ModifiableParam getModifiableParam(int i) {
        return (ModifiableParam)modifiableParams.get(i);
    }
    
    /**
     * @param ruleDefn
     */
    static GreexRule create(Element ruleDefn) {
    	if (ruleDefn == null) {
    		throw new RuntimeException("Rule definition cannot be null");
    	}
        GreexRule rule = new GreexRule();
        rule.load(ruleDefn);
        return rule;
    }
    
    private void load(Element ruleDefn) {
    	// Order matters: setName falls back to the id, so the id is read first; setType checks
    	// returnType, so returnType is read before it; setType sets descionTable, which the
    	// IfThenElse constructor needs; and the output lists need rootIfElse.
    	setId(ruleDefn);
        setDesc(ruleDefn);
        setName(ruleDefn);
        setReturnType(ruleDefn);
        setType(ruleDefn);
        rootIfElse = new IfThenElse(this, ruleDefn);        
        loadModifaiableOutput();
        outputDef(ruleDefn);
    }
    
    private void outputDef(Element ruleDefn) {
    	// getElementsByTagName searches all descendants, so every nested Value element is checked,
    	// not only the If return value.
    	NodeList values = ruleDefn.getElementsByTagName("Value");
    	for(int i=0;i<values.getLength();i++) {
    		Element ele = (Element)values.item(i);
    		if(ele.hasAttribute(DEFAULT) && !getType().equals(DECISIONTABLE)) {
    			throw new RuntimeException("Only Decision Table Type should have default attribute for value");
    		}
    		
    	}
    }
    
    private void loadModifaiableOutput(){
    	if(descionTable){
    		// The If output's output attribute holds the rows joined with '|': any text from the
    		// first double quote on is dropped, then the rest is split, so A|B|C yields the three
    		// outputs A, B and C, and rowcount must then be 3.
    		String outputAttr = rootIfElse.getReturnOutput().getOutput().getAttribute(OUTPUT);
    		String[] parts = outputAttr.split("\"");
    		String[] array = parts[0].split("\\|");

    		for(int i=0;i<array.length;i++)
    				outputD.add(array[i]);
    		if(getRowCount() != outputD.size()) {
    			throw new RuntimeException("Number of outputs not equal to number of variables");
    		}
    		outputAttr = rootIfElse.getReturnOutput().getOutput().getAttribute(DEFAULT);
    		if(outputAttr == null) {
    			throw new RuntimeException("Default value has to be provided");
    		}
    		// The default attribute becomes the only entry of defD, which getOutput returns when
    		// the row is -1.
    		defD.add(outputAttr);
    	} else {
    		// Here the entries are DOM attribute nodes rather than strings.
    		NamedNodeMap attributes = rootIfElse.getReturnOutput().getOutput().getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
            	outputD.add(attributes.item(i));
    		}        
    	}
    }
    
    /**
     * Uses the UI row index, unlike getOutput, which uses the evaluation row.
     */
    public String getDisplaybleOutput(GreexContext ctx) {
    	return (String)outputD.get(ctx.getRowUI());
    }
    
    /**
     * Row -1 is set by IfThenElse.evaluate when the decision table condition does not match and
     * selects the default; any other row indexes outputD directly.
     */
    public String getOutput(GreexContext ctx) {
    	if(ctx.getRow() == -1)
    		return (String)defD.get(0);
    	else
    		return (String)outputD.get(ctx.getRow());
    }
    
    /**
     * Returns the live list, so changes made by callers affect the rule and its serialized output.
     */
    public List getOutput() {
    	return outputD;
    }
    
    /**
     * Removes only the output; deleteParams also removes the same row from the modifiable
     * parameters.
     */
    public void deleteOutput(GreexContext ctx){
    	outputD.remove(ctx.getRowUI());
    }
    
    /**
     * Appends at the end; the context is not used.
     */
    public void addOutput(GreexContext ctx,String val) {
    	outputD.add(val);
    }
    
    public void setOutput(GreexContext ctx,String val) {
    	outputD.set(ctx.getRowUI(),val);
    }
    
    public List getDefaultOutput() {
    	return defD;
    }
    
    /**
     * Requires defD to already hold a default, which load adds only for a decision table.
     */
    public void setDeault(String val) {
    	defD.set(0,val);
    }
    
    public void addModifiableParam(ModifiableParam param) {
        modifiableParams.add(param);
    }
    
    private void setName(Element ruleDefn) {
        // An empty or void name falls back to the id, which must already be set.
        String nameattr = ruleDefn.getAttribute(NAME);
        if (GreexUtils.isVoid(nameattr)) {
            nameattr = id;
        }
        setName(nameattr);
    }
    
    public void setName(String nameattr) {
        name = nameattr;
    }
    
    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }
    /**
     * @return the id
     */
    public String getId() {
        return id;
    }
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }
    /**
     * @return the returnType
     */
    public String getReturnType() {
        return returnType;
    }

    public String getType() {
        return type;
    }
    /**
     * @return the rootIfElse
     */
    public IfThenElse getRoot() {
        return rootIfElse;
    }
    
    private void setId(Element ruleDefn) {
        String idattr = ruleDefn.getAttribute(ID);
        // A void id stops loading, so every created rule has an id, which the factory uses as its
        // default map key.
        if (GreexUtils.isVoid(idattr)) {
            throw new RuntimeException("Rule id cannot be void");
        }
        setId(idattr);
    }

    public void setId(String idattr) {
        id = idattr;
    }


    private void setReturnType(Element ruleDefn) {
        String retTypeAttr = ruleDefn.getAttribute(RETURN_TYPE);
        if (GreexUtils.isVoid(retTypeAttr)) {
            throw new RuntimeException("Rule return type cannot be void");
        }
        setReturnType(retTypeAttr);
    }
    
    public void setReturnType(String retTypeAttr) {
        returnType = retTypeAttr;
    }
    
    private void setType(Element ruleDefn) {
    	String typeAttr = ruleDefn.getAttribute(TYPE);
    	if(GreexUtils.isVoid(typeAttr)){
    		typeAttr="";
    	}    		
    	setType(typeAttr);
    }
    
    public void setType(String typeAttr) {
    	type = typeAttr;
    	// compareTo returning 0 means exact, case-sensitive equality with DecisionTable; the flag
    	// is never cleared here once set.
    	if(type.compareTo("DecisionTable") == 0){
    		setDescionTable();
    	}
    	// This check is case-sensitive, while isString ignores case; returnType must be set before
    	// this call.
    	if (descionTable && returnType.compareTo("String") != 0)
    		throw new RuntimeException("For Decision Table return type should be equal to String");
    }
    
    public void setDescionTable(){
    	descionTable = true;
    }
    
    private void setDesc(Element ruleDefn) {
        String descattr = ruleDefn.getAttribute(DESC);
        if (GreexUtils.isVoid(descattr)) {
            desc = "";
        }
        setDesc(descattr);
    }

    public int getRowCount(){
    	return rowcount;
    }
    
    public void setRowCount(int rowcount){
    	this.rowcount = rowcount;
    }
    
    public void setDesc(String descattr) {
        desc = descattr;
    }

    
    /**
     * runs the Greex rule with data and returns an XML Node
     * @param ctx
     * @return
     */
    public Element evaluate(GreexContext ctx) {
        // The rule id is stored on the context before the tree is evaluated.
        if (ctx.getRuleData() == null) {
            throw new RuntimeException("Rule data cannot be null");
        }
        
        ctx.setRuleId(getId());
        return rootIfElse.evaluate(ctx);
    }
    
    public boolean evaluate2Boolean(GreexContext ctx) {
    	// The return type test ignores case, so "boolean" also passes.
    	if (!isBoolean()) {
    		throw new RuntimeException("This rule does not have a Boolean return type. This method can be called only for rules with Boolean return Type");
    	}
    	Element out = evaluate(ctx);
    	return GreexXmlUtils.getBooleanAttribute(out, OUTPUT);
    }

    public String evaluate2String(GreexContext ctx) {
    	if (!isString()) {
    		throw new RuntimeException("This rule does not have a String return type. This method can be called only for rules with String return Type");
    	}
    	Element out = evaluate(ctx);
    	String res =  out.getAttribute(OUTPUT);
    	// A void output becomes the empty string.
    	if (GreexUtils.isVoid(res)) {
    		return "";
    	}
    	return res;
    }
    
    public boolean isBoolean() {
    	return "Boolean".equalsIgnoreCase(getReturnType());
    }

    public boolean isString() {
    	return STRING.equalsIgnoreCase(getReturnType());
    }
    public boolean isXML() {
    	return "Xml".equalsIgnoreCase(getReturnType());
    }

    public String getXMLString() {
    	return GreexXmlUtils.getString(getXML());
    }

    
    /**
     * prints the rule definition into the console
     *
     */
    public void print() {
        System.out.println("----------------------------------------------------------------------------");
        System.out.println("Rule id: "+id);
        System.out.println("Rule name: "+name);
        System.out.println("Rule desc: "+desc);
        System.out.println("Rule ret type: "+returnType);
        rootIfElse.print(0);
        for (int i = 0; i < modifiableParams.size(); i++) {
            System.out.println(modifiableParams.get(i));
        }        
        System.out.println("----------------------------------------------------------------------------");
    }
    
    
    /**
     * serializes the greex rule definition into an XML document as follows
     * <GreexRule id="" name="" desc="" type="" returnType="">
     *      <If>... </If>
     *      <Else>... </Else>
     * </GreexRule>
     * @return
     */
    public Document getXML() {
    	 
    	// Attributes are written from the current fields, then the If/Else tree is appended under
    	// the root element.
    	Document ruleDoc = GreexXmlUtils.createDocument(GreexRule.ROOT_NAME);
        Element ruleDef = ruleDoc.getDocumentElement();
        ruleDef.setAttribute(GreexRule.ID, getId());
        ruleDef.setAttribute(GreexRule.NAME, getName());
        ruleDef.setAttribute(GreexRule.DESC, getDesc());
        ruleDef.setAttribute(GreexRule.TYPE, getType());
        ruleDef.setAttribute(GreexRule.RETURN_TYPE, getReturnType());
        rootIfElse.serialize2Xml(ruleDef);
        return ruleDoc;   
    }
    
    public String getReadableXML(GreexContext ctx) {
    	return rootIfElse.getReadableText(ctx, 0);
    }
    /**
     * The rule's condition as the static condition text: the readable text of the If condition,
     * with each modifiable parameter left as its "<mp:>" placeholder.
     */
    public String getStaticConditionValueFromXML(GreexContext ctx) {
    	return rootIfElse.getIfCondition().getReadableText(ctx, 0);
    }
    public int getModifiableParamSize() {
    	return modifiableParams.size();
    }
    
    public void deleteParams(GreexContext ctx){
    	// Each modifiable parameter's function must hold a List at index 1; the UI row is removed
    	// from that list and from outputD, so the rows stay aligned.
    	for(int i=0;i<getModifiableParamSize();i++)
    	{
    		((List)getModifiableParam(i).getFunction().getParams().get(1)).remove(ctx.getRowUI());
    	}
    	outputD.remove(ctx.getRowUI());
    }
    
}
