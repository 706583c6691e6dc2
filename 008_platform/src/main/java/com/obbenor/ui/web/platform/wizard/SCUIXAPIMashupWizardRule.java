/*
 * Base for wizard rules that decide their output by calling a mashup. execute runs four
 * overridable steps in order. It reads the mashup id from the rule holder's definition element,
 * takes the model of the rule's first namespace as input, invokes the mashup through
 * SCUIMashupHelper, and reduces the returned element to a string with the outputXPath expression.
 * Subclasses change a step by overriding its protected method.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

public abstract class SCUIXAPIMashupWizardRule implements ISCUIWizardRule
{
  private static final String ATTR_MASHUP_ID = "mashupId";
  private static final String ATTR_MASHUP_OUTPUT_XPATH = "outputXPath";

  protected String getMashupId(SCUIWizardRuleContext wizardRuleContext,
      SCUIContext uiContext)
  {
    ISCUIWizardRuleHolder ruleHolder = wizardRuleContext.getRuleHolder();
    Element defEl = ruleHolder.getDefElement();
    // DOM getAttribute returns an empty string, not null, when mashupId is absent.
    return defEl.getAttribute(ATTR_MASHUP_ID);
  }

  @Override
  public String execute(SCUIWizardRuleContext wizardRuleContext,
      SCUIContext uiContext)
  {
    String mashupId = getMashupId(wizardRuleContext, uiContext);
    Element input = getInputElement(wizardRuleContext, uiContext);
    Element outEl = callXAPIMashup(mashupId, input, uiContext);
    // The string returned here is the rule's result, which SCUIWizardRuleHolder then checks
    // against its declared outputs.
    return getOutputString(outEl, wizardRuleContext, uiContext);
  }

  protected Element callXAPIMashup(String mashupId, Element input,
      SCUIContext uiContext)
  {
    Element output = (Element)SCUIMashupHelper.invokeMashup(mashupId, input, uiContext);
    return output;
  }

  protected Element getInputElement(SCUIWizardRuleContext wizardRuleContext,
      SCUIContext uiContext)
  {
    ISCUIWizardRuleHolder ruleHolder = wizardRuleContext.getRuleHolder();
    ArrayList namespaces = ruleHolder.getNamespaces();
    // Only the first declared namespace is used. Its model may be null if the page had none, and
    // with no namespaces at all the input is null.
    if (namespaces.size() > 0) {
      Element inputEle = (Element) wizardRuleContext.getNamespaceModelMap()
          .get(namespaces.get(0));
      return inputEle;
    }
    return null;
  }
  
  protected String getOutputXPath(SCUIWizardRuleContext wizardRuleContext,
      SCUIContext uiContext)
  {
    ISCUIWizardRuleHolder ruleHolder = wizardRuleContext.getRuleHolder();
    Element defEl = ruleHolder.getDefElement();
    String expression = defEl.getAttribute(ATTR_MASHUP_OUTPUT_XPATH);
    return expression;
  }
  
  protected String getOutputString(Element outputEl,
      SCUIWizardRuleContext wizardRuleContext, SCUIContext uiContext)
  {
    if (outputEl == null)
      return null;
    
    String expression = getOutputXPath(wizardRuleContext, uiContext);
    // This null check matters only for an override of getOutputXPath; the default returns "" for a
    // missing attribute, and an empty expression fails compilation and ends in the catch below.
    if (expression == null)
      return null;
    
    XPathFactory factory = XPathFactory.newInstance();
    XPath xpath = factory.newXPath();
    try {
      // With STRING, a node-set yields the string value of its first node in document order, or ""
      // when nothing matches. For example, "@Result" on <Out Result="next"/> gives "next".
      String outString = (String) xpath.evaluate(expression, outputEl, XPathConstants.STRING);
      return outString;
    }catch (XPathExpressionException ex) {
      // An invalid expression gives null, which the holder's validation then rejects as
      // undeclared.
      return null;
    }
  }

}
