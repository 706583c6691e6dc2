/*
 * Names of the XML attributes and element that describe a wizard transition; YRCWizardCache reads
 * ATTR_ID.
 */
package com.pelmevel.yfc.rcp.wizard;

public interface IYRCWizardTransition {
	String ATTR_ID = "id"; 			//$NON-NLS-1$
	String ATTR_SOURCE = "source"; 	//$NON-NLS-1$
	String ATTR_TARGET = "target";	//$NON-NLS-1$
	String ATTR_VALUE = "value";	//$NON-NLS-1$

	String EL_OUTPUT = "Output";	//$NON-NLS-1$
	
}
