package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 * Java model of Extension Rule
 *
 */

public class ExtensionRule extends Shape {
	/**
	 * Created once at class load and shared by all instances.
	 */
	public static final Image EXTENSIONRULE_ICON = createImage("/icons/ExtensionRule.PNG");

	private static final long serialVersionUID = 1;
	private YRCWizardRuleHolder wizRule;

	/**
	 * Construtor which takes in a YRCWizardRuleHolder as input
	 */
	public ExtensionRule(YRCWizardRuleHolder wizRule) {
		// Kept by reference, so edits made through this shape change the given holder.
		this.wizRule = wizRule;
	}

	/**
	 * Default Constructor
	 */
	public ExtensionRule() {
		// No id or impl is set and the shape counter is not advanced, unlike Rule.
		this.wizRule = new YRCWizardRuleHolder();	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
	 * Returns the ExtensionRule img that is used inside ExtensionRule.class
	 */	
	public Image getIcon() {
		return EXTENSIONRULE_ICON;
	}
	
	/**
	 * Appends the name of the class followed by the id of the wizard rule 
	 */
	public String toString() {
		return "ExtensionRule: " + wizRule.getId() + hashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object o)
	 */
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || !(other instanceof ExtensionRule))
			return false;
		// Equal only when both shapes wrap the very same rule holder object.
		return ((ExtensionRule)other).wizRule == wizRule;
	}

	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
	 * Returns the YRCWizardRuleHolder entity where all the YRC related Comp Cache Entities are stored.
	 */
	public YRCWizardEntity getWizardEntity() {
		return wizRule;
	}
}
