/*
 * Common view of a wizard step read from an XML definition element: the attribute and element
 * names used to read it, its id, type, impl, start and last flags, namespace names, and the single
 * outgoing transition the flow controller follows.
 */
package com.obbenor.ui.web.platform.wizard;

import java.util.ArrayList;

import org.w3c.dom.Element;

public interface ISCUIWizardEntity {
	public static final String ATTR_ID = "id";
	public static final String ATTR_IMPL = "impl";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_START  = "start";
	public static final String ATTR_LAST = "last";
	public static final String PAGE = "PAGE";
	public static final String RULE = "RULE";
    public static final String ATTR_NAMESPACE = "name";
    public static final String EL_NAMESPACE = "namespace";
	
	public ArrayList getNamespaces();
	public String getImpl();
	public String getType();
	public String getId();
	public boolean isStartingEntity();
	public boolean isLastEntity();
	public ISCUIWizardTransition getTargetTransition();
	public void setTargetTransition(ISCUIWizardTransition targetTransition);
	public Element getDefElement();
	

}
