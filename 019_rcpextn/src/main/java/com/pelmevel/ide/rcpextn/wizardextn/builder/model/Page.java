package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 *  Java model of Page
 */

public class Page extends Shape {
	/**
	 * Created once at class load and shared by all instances.
	 */
	public static final Image PAGE_ICON = createImage("/icons/Page.PNG");

	private static final long serialVersionUID = 1L;
	private YRCWizardPageHolder wizPage;

	/**
	 * Default constructor
	 * Sets the wizard Id and Impl using the wizard holder. Also increments the shape Id
	 */
	public Page() {
	    this.wizPage = new YRCWizardPageHolder();
	    // One counter value is shared by id and impl. For example, 3 gives "newPageId3" and
	    // "newPageImpl3".
	    int i = ShapesDiagram.getOneUpShapeId(); 
		wizPage.setId("newPageId" + i);
	    wizPage.setImpl("newPageImpl" + i);
	}

	/**
	 * Construtor which takes in a YRCWizardPageHolder as input
	 */
	public Page(YRCWizardPageHolder wizPage) {
		// Kept by reference, so edits made through this shape change the given holder.
		this.wizPage = wizPage;
	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
	 * Returns the Page img that is used inside Page.class
	 */
	public Image getIcon() {
		return PAGE_ICON;
	}

	/**
	 * Appends the name of the class followed by the id of the wizard page
	 */
	public String toString() {
		return "Page: " + wizPage.getId() + hashCode();
	}
	
	/**
	 * @see java.lang.Object#equals(Object o)
	 */
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (other == null || !(other instanceof Page))
			return false;
		// Equal only when both shapes wrap the very same page holder object.
		return ((Page)other).wizPage == wizPage;
	}
	
	/**
	 * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
	 * Returns the YRCWizardPageHolder entity where all the YRC related Comp Cache Entities are stored.
	 */
	public YRCWizardEntity getWizardEntity() {
		return wizPage;
	}

}
