/*
 * Wraps one wizard rule definition element: it collects the declared output values from its output
 * children, runs the rule named by getImpl(), and rejects any result that is not among those
 * outputs. evaluateRule picks a path from the impl prefix. A java: prefix loads the named
 * ISCUIWizardRule class. A greex: prefix wraps the namespace models in an AdvancedCondition
 * document and hands it to SCUIGreexWizardRule. Both paths first copy the rule's namespaces out of
 * the page's namespace-model map, then call the rule through an SCUIWizardRuleContext that carries
 * this holder. The rule object is created on first use and kept in javaRule for later evaluations.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIWizardRuleHolder extends SCUIWizardEntity implements ISCUIWizardRuleHolder
{

  private final YFCLogCategory logger = YFCLogCategory
      .instance(SCUIWizardRuleHolder.class);
  /**
   * Declared output strings, in document order; duplicates are kept, and any rule result must
   * equal one of them.
   */
  private ArrayList outputs = new ArrayList();
  /**
   * Set by createRuleObject on the first evaluation and reused afterwards, so the class named by
   * the impl string is loaded only once per holder.
   */
  private ISCUIWizardRule javaRule = null;

  public SCUIWizardRuleHolder(Element entity)
  {
    super(entity);
    // Only direct children named "output" count; a child without a value attribute adds an empty
    // string, because DOM getAttribute returns "" for a missing attribute.
    Iterator itr = SCXmlUtils.getChildren(entity);
    Element ele = null;
    while (itr.hasNext()) {
      ele = (Element) itr.next();
      if (ele.getNodeName().equals("output")) {
        outputs.add(ele.getAttribute("value"));
      }
    }
  }

  /**
   * Returns the live list, so callers that change it also change what validateOutput accepts.
   */
  @Override
  public ArrayList getOutputs()
  {
    return outputs;
  }

  /**
   * @param outputs
   *          The outputs to set.
   */
  public void setOutputs(ArrayList outputs)
  {
    // Replaces the list outright; validateOutput reads it through getOutputs, so the new list
    // takes effect on the next evaluation.
    this.outputs = outputs;
  }
  
  @Override
  public String evaluateRule(HashMap namespaceModelMap,
      SCUIContext uiContext)
  {
    if (logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Evaluating wizard rule "
          + getId() + "...");
    }
    String retVal = null;
    if (logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Rule implemtaion "
          + getImpl());
    }
    // If the impl has neither prefix, retVal stays null and validateOutput then throws, since no
    // declared output equals null.
    if (getImpl().startsWith("java:")) {
      retVal = evaluateJavaRule(uiContext, namespaceModelMap);
    }
    else if (getImpl().startsWith("greex:")) {
      retVal = evaluateGreexRule(uiContext, namespaceModelMap);

    }
    if (logger.isDebugEnabled()) {
      logger.debug("SCUIWizardRuleHolder: Rule evaluation done.");
      logger.debug("SCUIWizardRuleHolder: Output is " + retVal);
    }
    // Runs after every evaluation, so a rule whose result is not declared fails here even though
    // it ran without error.
    validateOutput(retVal);
    return retVal;
  }

  private void validateOutput(String retVal)
  {
    // Linear scan with String.equals. For example, with outputs ["next", "skip"], a result of
    // "skip" returns at the second entry, while "Skip" or null falls through to the exception.
    ListIterator it = getOutputs().listIterator();
    while (it.hasNext()) {
      String output = (String) it.next();
      if (output.equals(retVal)) {
        return;
      }
    }
    if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
      logger
          .error("SCUIWizardRuleHolder: Undeclared output from implementaton.");
      logger.error("SCUIWizardRuleHolder: Throwing exception.");
    }
    SCUIException ex = new SCUIException(
        "undeclared output from rule implementation class");
    ex.setAttribute("Rule ID", getId());
    ex.setAttribute("Rule Impl", getImpl());
    ex.setAttribute("Output", retVal);
    throw ex;
  }

  private String evaluateGreexRule(SCUIContext uiContext,
      HashMap pageNamespaceModelMap)
  {
    // Builds the condition input as <AdvancedCondition ConditionKey="..."><Input>namespace
    // models</Input><Environment/><AddInputs/></AdvancedCondition>.
    Document doc = SCXmlUtils.createDocument("AdvancedCondition");
    Element input = doc.getDocumentElement();
    // replaceAll removes every "greex:" in the string, not just the leading one, so
    // "greex:OrderCheck" gives the key "OrderCheck".
    String greexRuleKey = this.getImpl().replaceAll("greex:", "");
    if (SCUIUtils.isVoid(greexRuleKey)) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger.error("SCUIWizardRuleHolder: Empty greex rule key.");
        logger.error("SCUIWizardRuleHolder: Throwing exception.");
      }
      SCUIException ex = new SCUIException(
          "empty greex rule key found");
      ex.setAttribute("Rule ID", getId());
      ex.setAttribute("Rule Impl", getImpl());
      throw ex;
    }
    // A greex rule needs at least one namespace, because the namespace models are its only input
    // data.
    if (getNamespaces() == null || getNamespaces().size() == 0) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: At least one namespace needs to be specified in greex rule");
        logger.error("SCUIWizardRuleHolder: Throwing exception.");
      }
      SCUIException ex = new SCUIException(
          "greex rule should have atleast one input namespace defined");
      ex.setAttribute("Rule ID", getId());
      ex.setAttribute("Rule Impl", getImpl());
      throw ex;
    }
    input.setAttribute("ConditionKey", greexRuleKey);
    Element inputEl = SCXmlUtils.createChild(input, "Input");
    SCXmlUtils.createChild(input, "Environment");
    SCXmlUtils.createChild(input, "AddInputs");
    HashMap namespaceModelMap = new HashMap();
    // populateNamespaceModelMap fills and returns the map passed in, so the result is the same
    // object that was just created.
    namespaceModelMap = populateNamespaceModelMap(namespaceModelMap,
        pageNamespaceModelMap);
    {
      Iterator namespaceKeys = namespaceModelMap.keySet().iterator();
      while (namespaceKeys.hasNext()) {
        String namespace = (String) namespaceKeys.next();
        Element el = (Element) namespaceModelMap.get(namespace);
        // Namespaces the page has no model for map to null and are left out of Input rather than
        // added as empty elements.
        if (!SCUIUtils.isVoid(namespace) && el != null)
          SCXmlUtils.importElement(inputEl, el);
      }
    }
    HashMap greexNamespaceMap = new HashMap();
    // The whole condition document goes to the rule under the single key "greex", not under the
    // rule's own namespace names.
    greexNamespaceMap.put("greex", input);
    // For greex rules the rule class is fixed, so the impl string only supplies the condition key.
    if (javaRule == null) {
      createRuleObject("com.obbenor.ui.web.platform.wizard.SCUIGreexWizardRule");
    }
    String output = callRule(greexNamespaceMap, uiContext);
    return output;
  }
  
  private String evaluateJavaRule(SCUIContext uiContext,
      HashMap pageNamespaceModelMap)
  {
    if (javaRule == null) {
      // Every "java:" in the string is removed, and the remaining text must be a fully qualified
      // class name.
      String className = getImpl().replaceAll("java:", "");
      createRuleObject(className);
    }
    HashMap namespaceModelMap = new HashMap();
    namespaceModelMap = populateNamespaceModelMap(namespaceModelMap,
        pageNamespaceModelMap);
    String output = callRule(namespaceModelMap, uiContext);
    return output;
  }

  private HashMap populateNamespaceModelMap(HashMap namespaceModelMap,
      HashMap pageNamespaceModelMap)
  {
    // Copies the page's model for each non-blank declared namespace; blank entries are skipped
    // without error.
    for (int i = 0; i < getNamespaces().size(); i++) {
      String namespace = (String) getNamespaces().get(i);
      if (SCUIUtils.isVoid(namespace)) {
        continue;
      }
      // Only the starting entity may name namespaces the page lacks; those get a null model
      // through the get below. Any other entity throws at the first missing namespace.
      if (!isStartingEntity()
          && !pageNamespaceModelMap.containsKey(namespace)) {
        if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
          logger
              .error("SCUIWizardRuleHolder: Wizard Rule namepspaces should be subset of previous wizard page's namespaces.");
          logger.error("SCUIWizardRuleHolder: Throwing Exception");
        }
        SCUIException ex = new SCUIException(
            "wizard rule has super-set of namespaces defined for corresponding page");
        ex.setAttribute("Rule ID", getId());
        ex.setAttribute("Namespace", namespace);
        throw ex;
      }
      Element el = (Element) pageNamespaceModelMap.get(namespace);
      namespaceModelMap.put(namespace, el);
    }
    return namespaceModelMap;
  }

  private String callRule(HashMap namespaceModelMap, SCUIContext uiContext)
  {
    // The context carries this holder, so a rule can read its definition element and namespaces
    // through getRuleHolder().
    SCUIWizardRuleContext ruleContext = new SCUIWizardRuleContext(this,
        namespaceModelMap);
    return javaRule.execute(ruleContext, uiContext);
  }

  private void createRuleObject(String className)
  {
    try {
      // Uses this class's own class loader. Class.newInstance needs an accessible no-argument
      // constructor, which is the source of the InstantiationException and IllegalAccessException
      // cases below.
      javaRule = (ISCUIWizardRule) getClass()
          .getClassLoader().loadClass(className).newInstance();
    }
    catch (SecurityException ex) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: Security exception occurred while instantiating wizard rule impl class");
        logger.error("SCUIWizardRuleHolder: Throwing Exception");
      }
      // Each load or instantiation failure is logged and rethrown as an SCUIException tagged with
      // the class name; javaRule stays null, so the next evaluation tries again.
      SCUIException e = new SCUIException(
          "security exception while instantiating wizard class");
      e.setAttribute("Class Name", className);
      throw e;
    }
    catch (ClassNotFoundException ex) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: Class not found exception occurred while instantiating wizard rule impl class");
        logger.error("SCUIWizardRuleHolder: Throwing Exception");
      }
      SCUIException e = new SCUIException(
          "classnotfound exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    }
    catch (InstantiationException ex) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: Instantiation exception occurred while instantiating wizard controller class");
        logger.error("SCUIWizardRuleHolder: Throwing Exception");
      }
      SCUIException e = new SCUIException(
          "instantiation exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    }
    catch (IllegalAccessException ex) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: Illegal access exception occurred while instantiating wizard rule impl class");
        logger.error("SCUIWizardRuleHolder: Throwing Exception");
      }
      SCUIException e = new SCUIException(
          "illegalaccess exception while instantiating wizard rule implementaion class");
      e.setAttribute("Class Name", className);
      throw e;
    }
    catch (ClassCastException ex) {
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIWizardRuleHolder: Wizard Rule namepspaces should be subset of previous wizard page's namespaces.");
        logger.error("SCUIWizardRuleHolder: Throwing Exception");
      }
      SCUIException e = new SCUIException(
          "classcast exception while instantiating wizard rule implementation class");
      e.setAttribute("Class Name", className);
      throw e;

    }
  }
}
