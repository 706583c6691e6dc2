package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 * Java model of Extension Page
 *
 */

public class ExtensionPage extends Shape {
	/**
	 * Created once at class load and shared by all instances.
	 */
	public static final Image EXTENSIONPAGE_ICON = createImage("/icons/ExtensionPage.PNG");

	private static final long serialVersionUID = 1L;
	private YRCWizardPageHolder wizPage;

	/**
	 * Construtor which takes in a YRCWizardPageHolder as input
	 */
	public ExtensionPage(YRCWizardPageHolder wizPage) {
		// Kept by reference, so edits made through this shape change the given holder.
		this.wizPage = wizPage;
	}

	/**
	 * Default Constructor
	 */
	public ExtensionPage() {
		// No id or impl is set and the shape counter is not advanced, unlike Page.
		this.wizPage = new YRCWizardPageHolder();
	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
	 * Returns the ExtensionPage img that is used inside ExtensionPage.class
	 */
	public Image getIcon() {
		return EXTENSIONPAGE_ICON;
	}
	
	/**
	 * Appends the name of the class followed by the id of the wizard page
	 */
	public String toString() {
		return "ExtensionPage: " + wizPage.getId() + hashCode();
	}
	
	/**
	 * @see java.lang.Object#equals(Object o)
	 */
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || !(other instanceof ExtensionPage))
			return false;
		// Equal only when both shapes wrap the very same page holder object.
		return ((ExtensionPage)other).wizPage == wizPage;
	}

	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
	 * Returns the YRCWizardPageHolder entity where all the YRC related Comp Cache Entities are stored.
	 */
	public YRCWizardEntity getWizardEntity() {
		return wizPage;
	}
}
