/*
 * A wizard entity whose rule, evaluated against a map of namespace input elements, returns the
 * output string the controller matches against its transition's targets.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;
import java.util.HashMap;

public interface ISCUIWizardRuleHolder extends ISCUIWizardEntity {
	public static final String ATTR_OUTPUT_VALUE = "value";
	public static final String RULE_JAVA_PREFIX = "java:";
	public static final String RULE_GREEX_XML_PREFIX = "greex:";
	public static final String EL_OUTPUT = "output";
	public String evaluateRule(HashMap namespaceModelMap, SCUIContext uiContext);
	public ArrayList getOutputs();
}
