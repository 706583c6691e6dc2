/*
 * Holds the per-evaluation state that rule evaluation and the XPath helpers share. This covers the
 * rule data element that unprefixed paths run against, named namespace elements for prefixed
 * paths, the evaluator id, visited tree nodes and recorded function results. It also holds
 * environment variables, logging settings and an optional bundle resolver. Both public
 * constructors chain to the private one, so the collections and a single XPath instance exist
 * before anything else is set. A context built from an execution id has no rule data until
 * setRuleData is called, and one built from an element has a null execution id.
 */
package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.evaluators.ConditionEvaluator;
import com.pelmevel.ycp.greex.evaluators.ConditionEvaluatorFactory;
import com.pelmevel.ycp.greex.model.TreeNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

/**
 *
 * This Class defines the Context for a rule evaluation.
 **/
public class GreexContext {
	
	//Rule (Elements)
	private Element ruleData;
	/**
	 * Maps a name to the Element that paths prefixed with that name and "::" are evaluated
	 * against; setNamespaces replaces it with the caller's own map object.
	 */
	private Map namespaces;
	
	//Evaluators
	private String evaluatorId;
	
	//Internal Greex Processing Info
	private Set visitedNodes;
	/**
	 * Keyed by any object through equals and hashCode; a second add under the same name overwrites
	 * the earlier result.
	 */
	private Map functionResults;
	
	//External Context
	private Map envVars;
	/**
	 * Set only by the String constructor; toString returns it, so it is null for a context built
	 * from an Element.
	 */
	private String executionId;

	//XPath related
	private XPathFactory xpathFactory;
	/**
	 * Created once per context, so every getXPath call returns this same instance.
	 */
	private XPath xpath;
	
	private GreexLogger logger;
	/**
	 * Starts at 0, which equals GREEX_INFO, so once a logger is registered every severity passes
	 * GreexLogUtil's filter until the level is raised.
	 */
	private int logLevel;
	
	/**
	 * Stores the resolver that GreexXPathUtils.evalPath uses for its missing-namespace message;
	 * while it is null that method throws the plain English message.
	 */
	public void registerBundle(BundleReslover br){
		bundleResolver =br;
	}
	
	public BundleReslover getBundleResolver(){
		return this.bundleResolver;
	}
	
	private  BundleReslover bundleResolver;

	private String ruleId;
	private MessageHelper messageHelper;

	/** Id of the rule being evaluated; GreexRule.evaluate sets it. */
	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public MessageHelper getMessageHelper() {
		return messageHelper;
	}

	public void setMessageHelper(MessageHelper messageHelper) {
		this.messageHelper = messageHelper;
	}
	
	public boolean func =false;
	/**
	 * Holds -1 until setRow is called.
	 */
	private int row=-1;
	private int rowui=0;
	
	public boolean descionTable = false;

	private GreexContext(){
		visitedNodes = new HashSet();
		envVars = new HashMap();
        this.xpathFactory = XPathFactory.newInstance();
        this.xpath = xpathFactory.newXPath();
        this.functionResults = new HashMap();
        namespaces = new HashMap();
	}

	
	/**
	 * Replaces the set rather than clearing it, so every node counts as unvisited again.
	 */
	public void setVisitedNodes(){
		
		visitedNodes = new HashSet();
	}
	
	public GreexContext (String executionId) {
		this();
		this.executionId = executionId;
	}
	
	public GreexContext (Element ruleData) {
		this();
        this.ruleData = ruleData;
	}
	
	/**
	 * A null logger is ignored and the level left unchanged; otherwise the level is clamped to
	 * GREEX_INFO..GREEX_ERROR, so 7 becomes 3 and -2 becomes 0.
	 */
	public void registerLogger(GreexLogger l, int logLevel){
		if (l != null){
			this.logger = l;
			if(logLevel < GreexLogConstants.GREEX_INFO){
				this.logLevel = GreexLogConstants.GREEX_INFO;
			}
			else if(logLevel > GreexLogConstants.GREEX_ERROR){
				this.logLevel = GreexLogConstants.GREEX_ERROR;
			}
			else{
				this.logLevel = logLevel;
			}
		}
	}

	public GreexLogger getLogger(){
		return this.logger;
	}
	
	public int getLogLevel(){
		return this.logLevel;
	}
	
	/**
	 * Unlike registerLogger, stores the value without clamping it.
	 */
	public void setLogLevel(int level){
		this.logLevel = level;
	}
	
	public GreexLogger getGreexLogger(){
		return this.logger;
	}
	
	
	public Element getRuleData() {
		return this.ruleData;
	}

	public XPath getXPath() {
		return this.xpath;
	}

	public void setRuleData(Element data){
		this.ruleData = data;
	}
	
	/**
	 * The map is stored before the loop, so it stays set even if the loop throws; each key must be
	 * a String and each value a non-null Element, or a ClassCastException or NullPointerException
	 * follows.
	 */
	public void setNamespaces(Map namespaces) {
		this.namespaces = namespaces;
		Iterator it = namespaces.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			Element ele = (Element)namespaces.get(key);
			System.out.println(ele.toString());
		}
	}
	public void addNamespace(String name, Element ele){
		addNamespace(name, ele, false);
	}
	public void removeNamespace(String name){
		namespaces.remove(name);
	}
	/**
	 * With override false, an existing non-null entry makes this throw, while a name mapped to
	 * null counts as free; with override true the old element is replaced.
	 */
	public void addNamespace(String name, Element ele, boolean override){
		if( (!override) && namespaces.get(name) != null){
			throw new RuntimeException("A namespace with that name already added");
		}
		namespaces.put(name, ele);
	}

	public Map getNamespaces(){
		return namespaces;
	}
	public Element getNamespace(String ns){
		return (Element)namespaces.get(ns);
	}
	
	public String getEvaluatorId() {
		return this.evaluatorId;
	}

	public void setEvaluatorId(String evaluatorId) {
		this.evaluatorId = evaluatorId;
	}

	/**
	 * Membership goes through TreeNode's equals and hashCode, since the set is a HashSet.
	 */
	public boolean visited(TreeNode treeNode) {
		return visitedNodes.contains(treeNode);
	}

	public void markVisited(TreeNode treeNode) {
		visitedNodes.add(treeNode);
	}
	
	/**
	 * A null or whitespace-only evaluatorId selects the factory's default evaluator; otherwise the
	 * id picks one. The factory is asked again on each call and nothing is kept.
	 */
	public ConditionEvaluator getEvaluator() {
		ConditionEvaluatorFactory cef = ConditionEvaluatorFactory.getInstance();
		ConditionEvaluator eval;
		
		if (GreexUtils.isVoid(evaluatorId)) {
			eval = cef.getEvaluator();
		} else {
			eval = cef.getEvaluator(evaluatorId);
		}
		
		return eval;
	}

	public Object getFunctionResult(Object name) {
		return functionResults.get(name);
	}
	
	public void addFunctionResult(Object name, Object result) {
		functionResults.put(name, result);
	}

    /**
     * Null names and values are rejected here; an existing name is overwritten.
     */
    public void setEnvironmentVariable(String name, Object value) {
    	if (name == null || value == null) {
    		throw new RuntimeException("Environment variable name and value cannot be null");
    	}
    	this.envVars.put(name, value);
    }
    
    public Object getEnvironmentVariable(String name){
    	return this.envVars.get(name);
    }

    /**
     * Merges into the current variables, with the given map winning on equal names; a null map
     * does nothing.
     */
    public void setEnvironment(Map envVars) {
    	if (envVars != null) {
    		this.envVars.putAll(envVars);
    	}
	}

    public String getExecutionId() {
    	return this.executionId;
    }

    public String toString() {
    	return executionId;
    }

	public int getRowUI() {
		return rowui;
	}
	public void setRowUI(int val) {
		rowui = val;
	}
	public void setRow(int val) {
		row = val;
	}
	public int getRow() {
		return	row;
	}
	
	
}
