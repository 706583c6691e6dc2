package com.pelmevel.yfc.rcp.wizard;

/**
 * This interface represents the data model to hold the wizard rule. 
 * 
 */

public interface IYRCWizardRuleHolder {
	
	// Main Element	
	String ATTR_RULE = "impl";		//$NON-NLS-1$
	String ATTR_OUTPUT_VALUE = "value"; //$NON-NLS-1$
	/**
	 * ATTR_NAMESPACE and ATTR_WIZARD_ID share the value "name", so both read the same attribute.
	 */
	String ATTR_NAMESPACE = "name"; //$NON-NLS-1$
	String ATTR_WIZARD_ID = "name"; //$NON-NLS-1$
	
	// Rule prefixes
	String RULE_JAVA_PREFIX			= "java:";		//$NON-NLS-1$
	String RULE_GREEX_XML_PREFIX	= "greex:";		//$NON-NLS-1$

	// Outputs
	String EL_OUTPUT	= "Output";						//$NON-NLS-1$
	
	String EL_NAMESPACE				= "Namespace";	//$NON-NLS-1$
}
