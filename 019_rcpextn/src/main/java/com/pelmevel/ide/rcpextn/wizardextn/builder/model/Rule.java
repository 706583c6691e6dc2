package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 *  Java model of Rule
 */

public class Rule extends Shape {
	public static final Image RULE_ICON = createImage("/icons/Rule.PNG");

	private static final long serialVersionUID = 1L;
	private YRCWizardRuleHolder wizRule;
	  
	
	/**
	 * Construtor which takes in a YRCWizardRuleHolder as input
	 */
	public Rule(YRCWizardRuleHolder wizRule) {
		// Kept by reference, so edits made through this shape change the given holder.
		this.wizRule = wizRule;
	}
	
	/**
	 * Default Constructor
	 * Sets the wizard Id and Impl using the wizard holder. Also increments the shape Id
	 */
	public Rule() {
	    this.wizRule = new YRCWizardRuleHolder();
	    // One counter value is shared by id and impl.
	    int i = ShapesDiagram.getOneUpShapeId(); 
	    wizRule.setId("newRuleId" + i);
	    // Unlike Page, the impl carries a "java:" prefix. For example, 5 gives "newRuleId5" and
	    // "java:newRuleImpl5".
	    wizRule.setImpl("java:newRuleImpl" + i);
	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
	 * Returns the Rule img that is used inside Rule.class
	 */
	public Image getIcon() {
		return RULE_ICON;
	}
	
	/**
	 * Appends the name of the class followed by the id of the wizard rule
	 */
	public String toString() {
		return "Rule: " + wizRule.getId() + hashCode();
	}
	
	/**
	 * @see java.lang.Object#equals(Object o)
	 */
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || !(other instanceof Rule))
			return false;
		// Equal only when both shapes wrap the very same rule holder object.
		return ((Rule)other).wizRule == wizRule;
	}
	  
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
	 * Returns the YRCWizardRuleHolder entity where all the YRC related Comp Cache Entities are stored.
	 */
	public YRCWizardEntity getWizardEntity() {
		return wizRule;
	} 
}
