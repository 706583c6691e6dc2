package com.pelmevel.ide.rcpextn.ui;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

/**
 * Interface that classes must implement so that it is possible to 
 * populate the fields of a field as well as display messages to the user.
 *
 */
public interface IWizardPagePanel {
	/**
	 * when the user selects a field and this method is called, the panel
	 * must populate its form fields as well as any data members
	 * with the contents of <code>field</code>  
	 */	
	public void populateField(YRCFieldExtension field);
	/**
	 * This method is called once on the wizard page panel. 
	 * The main use is so that the wizard page can register itself
	 * so that it can notify the user of any changes
	 * @param displayer the wizard page that is displaying the page.
	 */	
	public void setMessageDisplayer(IMessageDisplayer displayer);
	
}
