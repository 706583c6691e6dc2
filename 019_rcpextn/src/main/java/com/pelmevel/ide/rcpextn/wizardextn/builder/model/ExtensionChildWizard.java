package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardChildWizardHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 * Java model of Extension Child wizard
 *
 */

public class ExtensionChildWizard extends Shape {
	/**
	 * Uses the same image file as ExtensionPage. It is created once at class load and shared by
	 * all instances.
	 */
	public static final Image EXTENSION_CHILD_WIZARD_ICON = createImage("/icons/ExtensionPage.PNG");

	private static final long serialVersionUID = 1L;
	private YRCWizardChildWizardHolder wiz;

	/**
	 * Construtor which takes in a YRCWizardChildWizardHolder as input
	 */
	public ExtensionChildWizard(YRCWizardChildWizardHolder wiz) {
		// The holder is kept by reference, so changes made through this shape reach the caller's
		// holder.
		this.wiz = wiz;
	}

	/**
	 * Default Constructor
	 */
	public ExtensionChildWizard() {
		// Unlike ChildWizard, this constructor sets no id or impl and draws nothing from the shape
		// counter.
		this.wiz = new YRCWizardChildWizardHolder(true);
	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
	 * Returns the ChildWizardExtension img that is used inside ExtensionChildWizard.class
	 */
	public Image getIcon() {
		return EXTENSION_CHILD_WIZARD_ICON;
	}
/**
 * Appends a label followed by the id of the child wizard
 */
	public String toString() {
		return "ExtensionPage: " + wiz.getId() + hashCode();
	}
	
/**
 * @see java.lang.Object#equals(Object o)
 */
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || !(other instanceof ExtensionChildWizard))
			return false;
		// Equal only when both shapes wrap the very same holder object.
		return ((ExtensionChildWizard)other).wiz == wiz;
	}

	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
	 * Returns the YRCWizardChildWizardHolder entity where all the YRC related Comp Cache Entities are stored.
	 */
	public YRCWizardEntity getWizardEntity() {
		return wiz;
	}	
}
