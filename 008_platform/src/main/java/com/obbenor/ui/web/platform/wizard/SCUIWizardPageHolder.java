package com.obbenor.ui.web.platform.wizard;

import org.w3c.dom.Element;

/**
 * This class represents a wizard page and its behaviors. It extends
 * SCUIWizardEntity as it also acts as a wizard entity.
 * 
 */
public class SCUIWizardPageHolder extends SCUIWizardEntity implements ISCUIWizardPageHolder{

	/**
	 * pageCategory associated with this page.
	 */
	private ISCUIWizardPageCategory pageCategory;
	
	/**
	 * @return the pageCategory
	 */
	@Override
	public ISCUIWizardPageCategory getWizardPageCategory() {
		return pageCategory;
	}
	

	/**
	 * Constructor
	 * 
	 * @param entity -
	 *            pass the entity definition Element
	 *            
	 * @param wizardMetaData -
	 *            WizardMetaData object
	 *                       
	 */
	public SCUIWizardPageHolder(Element entity, SCUIWizardMetaData wizardMetaData) {
		// The superclass reads the common entity fields from the same element before the category
		// is resolved.
		super(entity);
		// The category is looked up in the metadata's category map, so categories must already be
		// loaded. A missing "category" attribute, or an unknown one, leaves pageCategory null.
		this.pageCategory = wizardMetaData.getPageCategory(entity.getAttribute("category"));		
	}
	
	
}
