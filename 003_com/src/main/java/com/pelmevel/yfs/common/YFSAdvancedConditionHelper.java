package com.pelmevel.yfs.common;

import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbi.YFS_Condition;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;
import com.pelmevel.yfc.cache.CacheChangeEvent;
import com.pelmevel.yfc.cache.CacheChangeListener;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A helper class to provide functionality for Advanced Condition
 */
@SuppressWarnings(
{ "deprecation", "unused", "unchecked" })
public class YFSAdvancedConditionHelper implements CacheChangeListener
{
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YFSAdvancedConditionHelper.class);

	/**
	 * Private constructor as this is a Singleton class
	 */
	private YFSAdvancedConditionHelper() {
		cat.debug("Registering cache change listener");
		// Registration runs once, when the static instance is built at class load. From then on,
		// condition cache changes reach cacheChanged and stale compiled rules are dropped.
		YFS_ConditionDBHome.getInstance().registerCacheChangeListener(this);
		cat.debug("Cache change listener registered successfully");
	}
	
	private static YFSAdvancedConditionHelper instance = new YFSAdvancedConditionHelper();
	
	public static YFSAdvancedConditionHelper getInstance(){
		return instance;
	}

	// Any change to the condition DB cache empties the whole Greex rule cache, not just the
	// affected rule. The next evaluation re-parses Condition_Value and rebuilds the rule under its
	// key.
	public synchronized void cacheChanged(CacheChangeEvent event) {
		cat.debug("DB Cache changed. Event notification received");
		// Clear the Greex factory cache for every cache change notification
		GreexRuleFactory.getInstance().clearRules();
		cat.debug("Greex cache cleared. Will lazy load");
	}

	/**
	 * Evaluates condition and returns one of the following types - Boolean, W3C
	 * XML Element, String
	 * 
	 * @param objCondition
	 * @param docElem
	 * @param env
	 * @param additionalInputDoc
	 * @return
	 */
	private Object evaluateAdvancedCondition(YFS_Condition objCondition,
			Element docElem, Map env, Map additionalInputDoc) {
		cat.debug("Executing evaluateAdvancedCondition()");
		Object output = null;
		// A void condition skips evaluation and returns null.
		if (!YFCCommon.isVoid(objCondition)) {

			// Create key for the Greex cache lookup
			String ruleId = getRuleKey(objCondition);
			cat.debug("Rule Id is " + ruleId);
			// Lookup Greex Cache, if miss create Greex rule using factory
			GreexRule greexRule = null;
			cat.debug("Checking Greex cache first");
			greexRule = GreexRuleFactory.getInstance().getRule(ruleId);
			if (!YFCCommon.isVoid(greexRule)) {
				cat.debug("Greex Rule available in cache. Not re-creating");
			}
			// On a miss, the rule is built from the stored XML under ruleId, so later lookups of
			// the same key can find it.
			if (YFCCommon.isVoid(greexRule)) {
				String greexXmlRule = objCondition.getCondition_Value();
				Document greexDoc = GreexXmlUtils.createFromString(greexXmlRule);
				greexRule = GreexRuleFactory.getInstance().create(
						greexDoc.getDocumentElement(), ruleId);
				cat.debug("Created Greex rule");
			} else {
				cat.debug("Got the Greex rule from the cache...");
			}
			// Create Greex execution context
			GreexContext greexContext = new GreexContext(greexRule.getId());
			cat.debug("Created/Retrieved from cache Greex context with rule id :"
					+ greexRule.getId());
			greexContext.setRuleData(docElem);

			// Incorporate environment variables, if any
			if (!YFCCommon.isVoid(env)) {
				greexContext.setEnvironment(env);
				cat.debug("Setting environment variables");
			}

			// Add namespaces for $getNamespaceElement function
			if (!YFCCommon.isVoid(additionalInputDoc)) {
				greexContext.setNamespaces(additionalInputDoc);
				cat.debug("Setting namespaces");
			}

			// Retrieve return type from Condition object
			String retType = objCondition.getReturn_Type();
			cat.debug("Return type is " + retType);

			// Evaluate rule for specified return type
			if (YFCUtils.equals(retType, "Xml")) {
				output = greexRule.evaluate(greexContext);
			} else if (YFCUtils.equals(retType, "String")) {
				output = greexRule.evaluate2String(greexContext);
			} else {
				output = new Boolean(greexRule.evaluate2Boolean(greexContext));
			}
		}
		cat.debug("Exiting evaluateAdvancedCondition()");
		return output;
	}

	/**
	 * Public method to be exposed for Code modification. Evaluates to a boolean
	 * rule. YFS_Condition has to be condition type "ADVANCED_XML".
	 * 
	 * @param condition
	 * @param inputDoc
	 * @param env
	 * @return
	 */
	public boolean evaluateBooleanCondition(YFS_Condition condition, YFCDocument inputDoc, Map env) {
		try{
			cat.debug("Entering evaluateBooleanCondition()");
			// A void condition or input document gives false without evaluating anything.
			if(YFCCommon.isVoid(condition) || YFCCommon.isVoid(inputDoc))
				return false;
			Object result = evaluateAdvancedCondition(condition, inputDoc.getDocument()
				.getDocumentElement(), env, null);
			// A condition whose return type is Xml or String yields a non-Boolean here and is
			// reported as false rather than raising an error.
			if (!(result instanceof Boolean)) {
				return false;
			}
			cat.debug("result is of type Boolean");
			return ((Boolean) result).booleanValue();
		}
		finally{
			cat.debug("Exiting evaluateBooleanCondition()");
		}
	}

	/**
	 * This method intended to be used by the end-user for evaluating advanced
	 * condition rules. This API is exposed programmatically as
	 * "evaluateAdvancedCondition". The return type is set as an optional
	 * attribute in the output. This API returns the following types - Boolean,
	 * XML, String
	 * 
	 * @param oEnv
	 * @param inputDoc
	 * @return
	 */
	public Document evaluateAdvancedConditionApi(YFSContext oEnv,
			YFCDocument inputDoc) {
		cat.debug("Entering evaluateAdvancedConditionApi()");
		// Retrieve Condition Key, Condition Id, Process type key, organization
		// code
		String conditionKey = inputDoc.getDocumentElement().getAttribute(
				"ConditionKey");
		String conditionId = inputDoc.getDocumentElement().getAttribute(
				"ConditionID");
		String processTypeKey = inputDoc.getDocumentElement().getAttribute(
				"ProcessTypeKey");
		String ownerKey = inputDoc.getDocumentElement().getAttribute(
				"OrganizationCode");

		YFCDocument outDoc = YFCDocument.createDocument("AdvancedCondition");
		YFCElement rootElem = outDoc.getDocumentElement();

		PLTQueryBuilder pltQueryBuilder = null;

		// Create a select query based on ConditionKey or ConditionID, ProcessTypeKey and
		// OwnerKey combination
		if (!YFCCommon.isVoid(conditionKey)) {
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("CONDITION_KEY", "=", conditionKey);
		} else if (YFCCommon.isVoid(conditionId)
				|| YFCCommon.isVoid(processTypeKey)
				|| YFCCommon.isVoid(ownerKey)) {
			throw new YFCException(
					"YFS10363",
					"Condition ID, Process Type Key and Organization code or Condition Key is mandatory.");
		} else {
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("CONDITION_ID", "=", conditionId);
			pltQueryBuilder.appendAND();
			pltQueryBuilder
					.appendString("PROCESS_TYPE_KEY", "=", processTypeKey);
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("OWNER_KEY", "=", ownerKey);

		}

		//call the evaluate method
		evaluate(pltQueryBuilder, oEnv, rootElem, conditionId, inputDoc);

		cat.debug("Exiting evaluateAdvancedConditionApi()");
		return outDoc.getDocument();
	}

	/**
	 * This method evaluates the AdvancedCondition 
	 * @param pltQueryBuilder
	 * @param oEnv
	 * @param rootElem
	 * @param conditionId
	 * @param inputDoc
	 */
	private void evaluate(PLTQueryBuilder pltQueryBuilder, YFSContext oEnv, YFCElement rootElem, String conditionId, 
			YFCDocument inputDoc)
	{
			cat.sqldebug("SQL where clause is "
					+ pltQueryBuilder.getReadableWhereClause());
			YFCElement greexInputXML = inputDoc.getDocumentElement()
					.getChildElement("Input");
			// Input must exist and have a child element. Only that first child is evaluated; any
			// further children are ignored.
			if (YFCCommon.isVoid(greexInputXML)) {
				YFCException yex = new YFCException(
						"YCP0265",
						"The input xml for evaluating the advanced condition is invalid.");
				throw yex;
			}
			if (YFCCommon.isVoid(greexInputXML.getFirstChildElement())) {
				YFCException yex = new YFCException(
						"YCP0265",
						"The input xml for evaluating the advanced condition is invalid.");
				throw yex;
			}
			// strip the input xml and set it as the new document that the
			// framework will work upon.
			greexInputXML = greexInputXML.getFirstChildElement();
			// Additional inputs are parsed before the condition is selected. A malformed AddInput
			// therefore fails with YFS10363 even when the condition does not exist.
			Map additionInputMap = parseAdditionalInputElements(inputDoc);
			// select the condition using the obtained query
			YFS_Condition objCondition = YFS_ConditionDBHome.getInstance()
					.selectWithWhere(oEnv, pltQueryBuilder);

			// Lookup failure and a non-ADVANCED_XML type are rejected with distinct codes, YCP0263
			// and YCP0264.
			if (YFCCommon.isVoid(objCondition)) {
				throw new YFCException("YCP0263",
						"The condition not found in the database.");
			}
			// Check if the condition type is Advanced XML condition
			String conditionType = objCondition.getType();
			if (!YFCUtils.equals(conditionType, "ADVANCED_XML")) {
				YFCException yex = new YFCException("YCP0264",
						"The condition type should be Advanced XML.");
				throw yex;
			}
			// This echoes the ConditionID attribute of the request. It is empty when the caller
			// located the condition by ConditionKey only.
			rootElem.setAttribute("ConditionID", conditionId);
			String returnType = objCondition.getReturn_Type();
			if (YFCCommon.isVoid(returnType)) {
				returnType = "Boolean";
			}
			rootElem.setAttribute("ReturnType", returnType);

			// The first child of Input is re-parsed into its own document, so the rule sees it as
			// the document root rather than as a nested element of the request.
			YFCDocument greexInDoc = YFCDocument.getDocumentFor(greexInputXML
					.toString());
			Object output = evaluateAdvancedCondition(objCondition, greexInDoc
					.getDocument().getDocumentElement(), createEnv(oEnv,
					inputDoc), additionInputMap);

			YFCElement childElem = rootElem.createChild("Output");
			if (YFCUtils.equals(returnType, "Xml")) {
				cat.debug("Return type is XML");
				// With return type Xml, evaluate must have produced a W3C Element; its node is
				// imported under Output.
				YFCElement yfcOutElement = (YFCElement) YFCDocument
						.getNodeFor((Element) output);
				childElem.importNode(yfcOutElement);
			} else if (YFCUtils.equals(returnType, "String")) {
				cat.debug("Return type is String");
				childElem.setAttribute("Value", (String) output);
			} else {
				cat.debug("Return type is Boolean");
				childElem.setAttribute("Value", ((Boolean) output).toString());
			}

	}
	
	/**
	 * Creates the Environment variables reading the parameters from the inputDoc
	 * 
	 * @param oEnv
	 * @param inputDoc
	 * @return
	 */
	private Map createEnv(YFSContext oEnv, YFCDocument inputDoc) {

		Map envMap = new HashMap();
		
		// Defaults go in first, so a Param with the same name (e.g. SysDate) replaces the default.
		// Among duplicate Params the last one wins. A Param missing either name or value is
		// ignored.
		createDefaultEnvVariables(envMap, oEnv);

		YFCElement envElement = inputDoc.getDocumentElement().getChildElement(
				"Environment");

		if (!YFCCommon.isVoid(envElement)) {
			for (Iterator i = envElement.getChildren(); i.hasNext();) {
				YFCNode node = (YFCNode) i.next();
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& YFCCommon.equals(node.getNodeName(),
								"Param")) {
					YFCElement paramElem = (YFCElement) node;
					if (paramElem.hasAttribute("name")
							&& paramElem.hasAttribute("value")) {
						envMap.put(paramElem.getAttribute("name"), paramElem
								.getAttribute("value"));
					}
				}
			}
		}

		return envMap;
	}
	
	private void createDefaultEnvVariables(Map env, YFSContext oEnv){
		env.put("OrganizationCode", oEnv.getOrganizationCode());
		env.put("ShipNode",oEnv.getShipNode());
		// SysDate is the current date and time when the environment is built, not when the
		// condition was stored.
		env.put("SysDate", new YFCDate().getString());
		env.put("CurrentUser", oEnv.getUserId());
	}

	/**
	 * This methods creates a map with key as the name specified in the <AddInput> element
	 * and value as the child of the <AddInput>
	 * @param inputDoc
	 * @return
	 */
	private Map parseAdditionalInputElements(YFCDocument inputDoc) {

		cat.debug("in parseAdditionalInputElements()");
		// Stays null when there is no AddInputs element; evaluateAdvancedCondition then sets no
		// namespaces. Duplicate names keep the last AddInput.
		Map additionalInputMap = null;
		YFCElement additionInputs = inputDoc.getDocumentElement()
				.getChildElement("AddInputs");
		if (!YFCCommon.isVoid(additionInputs)) {
			additionalInputMap = new HashMap();
			for (Iterator i = additionInputs.getChildren(); i.hasNext();) {
				YFCNode node = (YFCNode) i.next();
				if (node.getNodeType() == Node.ELEMENT_NODE
						&& YFCCommon.equals(node.getNodeName(),
								"AddInput")) {
					YFCElement addInputElem = (YFCElement) node;
					String namespace = addInputElem.getAttribute("name");
					// Every AddInput needs a child element. Only its first child is used, copied
					// into a standalone document.
					if (YFCCommon
							.isVoid(addInputElem.getFirstChildElement())) {
						throw new YFCException("YFS10363",
								"Invalid Additional input XML for namespace " + namespace);
					}
					YFCDocument tempDoc = YFCDocument
							.getDocumentFor(addInputElem.getFirstChildElement()
									.toString());
					additionalInputMap.put(namespace, tempDoc.getDocument()
							.getDocumentElement());
				}
				cat.debug("Size of additionalInputMap"
						+ additionalInputMap.size());
			}
		}
		return additionalInputMap;
	}
	
	/**
	 * Used for lookup in Greex cache. This is calculated by concatenating the 
	 * 1. process_type_key
	 * 2. owner_key
	 * 3. Condition ID
	 * @param condition
	 * @return
	 */
	private String getRuleKey(YFS_Condition condition) {
		// The cache key is process type key, owner key and condition ID joined by ":", e.g.
		// "PT1:ORG1:C1". The condition key is not part of it, so a lookup by ConditionKey hits the
		// same cached rule as one by ID, process type and owner.
		StringBuffer buffer = new StringBuffer();
		buffer.append(condition.getProcess_Type_Key()).append(":")
				.append(condition.getOwner_Key()).append(":").append(
						condition.getCondition_Id());
		return buffer.toString();
	}
	


	/**
	 * An internal method to evaluate a condition. Conditions of type
	 * "ADVANCED_XML" are evaluated as advanced conditions, all other
	 * conditions are evaluated as static conditions.
	 * 
	 * @param env
	 * @param inputDoc
	 * @return
	 */
	public Document evaluateCondition(YFSEnvironment env, YFCDocument inputDoc)
	{
		Document outputDoc = null;
		cat.debug("Inside evaluateCondition()");
		if(YFCLogManager.verboseEnabled){
			cat.verbose("Parameters:" + YFCLogUtil.toString(env)
					+ ":" + YFCLogUtil.toString(inputDoc));
		}
		
		// getConditionObj throws YCP0263 when nothing matches, and YFS10363 when the identifying
		// attributes are incomplete.
		YFS_Condition objCondition = getConditionObj(inputDoc, (YFSContext)env);
		
		if(!YFCCommon.isVoid(objCondition))
		{
			// Check if the condition type is Advanced XML condition
			String conditionType = objCondition.getType();					
			
			YFCElement inputXML = inputDoc.getDocumentElement().getChildElement("Input");
			if (YFCCommon.isVoid(inputXML)) {
				YFCException yex = new YFCException(
						"YCP0265",
						"The input xml for evaluating the advanced condition is invalid.");
				throw yex;
			}
			if (YFCCommon.isVoid(inputXML.getFirstChildElement())) {
				YFCException yex = new YFCException(
						"YCP0265",
						"The input xml for evaluating the advanced condition is invalid.");
				throw yex;
			}
			// strip the input xml and set it as the new document that the
			// framework will work upon.
			inputXML = inputXML.getFirstChildElement();
			YFCDocument inDoc = YFCDocument.getDocumentFor(inputXML
					.toString());
			
			Object output = null;
			// Conditions that are not ADVANCED_XML are matched through YFSCondition by condition
			// key against the stripped input, and produce a Boolean.
			if(!YFCUtils.equals(conditionType, "ADVANCED_XML"))
			{	
				YFSCondition condition = new YFSCondition();
				boolean retVal = condition.checkMatch(env, inDoc, objCondition.getCondition_Key());
				output = new Boolean(retVal);
			}
			else
			{
				Map additionInputMap = parseAdditionalInputElements(inputDoc);			
				// Evaluate the Advanced Condition rule
				output = evaluateAdvancedCondition(objCondition,
						inDoc.getDocument().getDocumentElement(),
						createEnv((YFSContext)env, inputDoc), additionInputMap);
			}
			
			// Create Output document for the evaluated condition
			outputDoc = createEvaluateCondOutputDoc(objCondition, output);
		}
			
		cat.debug("Finished evaluateCondition()");
		return outputDoc;
		
	}
	
	/**
	 * This method creates the evaluateCondition output document 
	 * @param objCondition
	 * @param output
	 * @return
	 */
	private Document createEvaluateCondOutputDoc(YFS_Condition objCondition, Object output)
	{
		YFCDocument outDoc = YFCDocument.createDocument("Condition");
		YFCElement rootElem = outDoc.getDocumentElement();
		rootElem.setAttribute("ConditionID", objCondition.getCondition_Id());
		
		String returnType = objCondition.getReturn_Type();
		if (YFCCommon.isVoid(returnType)) {
			returnType = "Boolean";
		}
		rootElem.setAttribute("ReturnType", returnType);		

		YFCElement childElem = rootElem.createChild("Output");
		
		// A Boolean result is written as Value whatever the return type says. Static conditions
		// always produce a Boolean here, even when their stored return type is Xml or String.
		if (output instanceof Boolean)
		{
			childElem.setAttribute("Value", ((Boolean) output).toString());
		}
		else if (YFCUtils.equals(returnType, "Xml")) {
			cat.debug("Return type is XML");
			YFCElement yfcOutElement = (YFCElement) YFCDocument
					.getNodeFor((Element) output);
			childElem.importNode(yfcOutElement);
		} else if (YFCUtils.equals(returnType, "String")) {
			cat.debug("Return type is String");
			childElem.setAttribute("Value", (String) output);
		} else {
			cat.debug("Return type is Boolean");
			childElem.setAttribute("Value", ((Boolean) output).toString());
		}
		return outDoc.getDocument();
	}
	
	/**
	 * Obtains the the condition object corresponding to the condition parameters passed
	 * 	
	 * @param inputDoc
	 * @param dbContext
	 * @return
	 */
	private YFS_Condition getConditionObj(YFCDocument inputDoc, YFSContext dbContext)
	{
		// Retrieve Condition Key, Condition Id, Process type key, organization code
		String conditionKey = inputDoc.getDocumentElement().getAttribute(
				"ConditionKey");
		String conditionId = inputDoc.getDocumentElement().getAttribute(
				"ConditionID");
		String processTypeKey = inputDoc.getDocumentElement().getAttribute(
				"ProcessTypeKey");
		String ownerKey = inputDoc.getDocumentElement().getAttribute(
				"OrganizationCode");
		

		YFS_Condition objCondition = null;
		PLTQueryBuilder pltQueryBuilder = null;
		
		// Create a select query based on ConditionKey or ConditionID, ProcessTypeKey and
		// OwnerKey combination
		if (!YFCCommon.isVoid(conditionKey))
		{
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("CONDITION_KEY", "=", conditionKey);
		} 
		else if (YFCCommon.isVoid(conditionId)
				|| YFCCommon.isVoid(processTypeKey)
				|| YFCCommon.isVoid(ownerKey)) 
		{
			throw new YFCException(
					"YFS10363",
					"Condition ID, Process Type Key and Organization code or Condition Key is mandatory.");
		} 
		else 
		{
			pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("CONDITION_ID", "=", conditionId);
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("PROCESS_TYPE_KEY", "=", processTypeKey);
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("OWNER_KEY", "=", ownerKey);
	
		}
		
		cat.sqldebug("SQL where clause is "
				+ pltQueryBuilder.getReadableWhereClause());
		
		// select the condition using the obtained query
		objCondition = YFS_ConditionDBHome.getInstance()
				.selectWithWhere(dbContext, pltQueryBuilder);

		if (YFCCommon.isVoid(objCondition)) {
			throw new YFCException("YCP0263",
					"The condition not found in the database.");
		}	
		return objCondition;
	}
	
	
	/**
	 * Looks up each condition given as a child of the input document element
	 * and returns a "ConditionList" document containing a copy of each input
	 * condition element with the attribute "ReadableConditionValue" set to
	 * the readable form of its advanced condition value.
	 *  
	 * @param oEnv
	 * @param InXMLDoc
	 * @return
	 */

	public YFCDocument getReadableConditionValue(YFSContext oEnv,
			YFCDocument InXMLDoc) {
		YFCDocument retVal = YFCDocument.createDocument("ConditionList");
		String greexToStatic = null;
		YFCElement conditionElement = null;

		YFCElement conditionList = InXMLDoc.getDocumentElement();
		for (Iterator i = conditionList.getChildren(); i.hasNext();) {
			conditionElement = (YFCElement) i.next();

			// Create a temporary Condition Doc
			YFCDocument inDoc = YFCDocument.createDocument();
			// importNode with false copies only the element and its attributes. That is enough for
			// getConditionObj, which reads ConditionKey, ConditionID, ProcessTypeKey and
			// OrganizationCode from the root.
			inDoc
					.appendChild(inDoc
							.importNode(conditionElement, false));

			YFS_Condition objCondition = getConditionObj(inDoc, oEnv);

			String conditionValue = objCondition.getCondition_Value();
			// create a rule from this
			Document doc = GreexXmlUtils.createFromString(conditionValue);
			if (YFCCommon.isVoid(doc)) {
				YFCException ex = new YFCException(
						"The Condition Value is not a valid ADVANCED_XML string");
				// Add the xml to exception object
				ex.setAttribute("Condition Value", conditionValue);
				throw ex;
			}
			Element greexElement = doc.getDocumentElement();
			// Created without a rule key, so this readable rendering does not go through the keyed
			// cache lookup used by evaluation.
			GreexRule greexRule = GreexRuleFactory.getInstance().create(
					greexElement);

			greexToStatic = greexRule.getReadableXML(new GreexContext(greexRule
					.getId()));
			// process the modifiable params
			greexToStatic = processString(greexToStatic, greexRule);
			

			conditionElement.setAttribute("ReadableConditionValue",
					greexToStatic);
			// Finally set this to output document
			retVal.getDocumentElement().appendChild(
					retVal.importNode(conditionElement, false));
		}
		return retVal;
	}

	/**
	 * Replaces each "<mp:>" placeholder in the readable text, in order, with
	 * the value of the corresponding modifiable parameter of the rule.
	 * Used internally, not to be exposed to outside yet
	 * @param text
	 * @param greexRule
	 * @return
	 */
	private String  processString(String text, GreexRule greexRule) {
		String mp = "mp";
		int count = 0;
		while (text.indexOf("<" + mp + ":") != -1) {
			int sn = text.indexOf("<" + mp + ":");
			String paramValue = greexRule.getModifiableParam(count).getParam();
			paramValue = paramValue.replace('"', ' ');
			paramValue = paramValue.trim();
			
				// Each pass swaps the first "<mp:>" for the modifiable parameter at index count,
				// so placeholders map to parameters in order of appearance. Double quotes become
				// spaces and are trimmed: a parameter of "ABC" in quotes ends up as ABC.
				// quoteReplacement keeps any $ or \ in the value literal.
				text = text.replaceFirst("<" + mp + ":>", Matcher.quoteReplacement(paramValue));
			count++;
		}
		
		return text;
	}

}
