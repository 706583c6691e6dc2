package com.pelmevel.yfc.rcp.wizard;

/**
 * Attribute names of entity elements in a wizard definition. PAGE, RULE and WIZARD are the
 * accepted values of the type attribute, matched case-sensitively.
 */
public interface IYRCWizardEntity {
	String ATTR_ID = "id";//$NON-NLS-1$
	String ATTR_DESC = "description";//$NON-NLS-1$
	String ATTR_IMPL = "impl";//$NON-NLS-1$
	String ATTR_CLASS_NAME = "className";//$NON-NLS-1$
	String ATTR_TYPE = "type";//$NON-NLS-1$
	String ATTR_XPOS = "xPos";//$NON-NLS-1$
	String ATTR_YPOS = "yPos";//$NON-NLS-1$
	String ATTR_START = "start";//$NON-NLS-1$
	String ATTR_LAST = "last";//$NON-NLS-1$
	String PAGE = "PAGE";//$NON-NLS-1$
	String RULE = "RULE";//$NON-NLS-1$
	String WIZARD = "WIZARD";//$NON-NLS-1$		
}
