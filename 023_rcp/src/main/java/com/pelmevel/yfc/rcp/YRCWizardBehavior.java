package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * The top level wizard will be having a behavior class. This YRCWizardBehavior class will be extended for all top level wizards.<br/>
 * Users are advised to use the utility methods defined in this class.
 * 
 * <p> The users are expected to use the utility methods mentioned in this class to avoid conflicts in functionality. 
 *@see YRCBehavior
 *@see YRCWizardPageBehavior
 */
public abstract class YRCWizardBehavior extends YRCBehavior {

	/**
	 * Set by YRCWizard.initializeWizard; calls before then would fail on null.
	 */
	YRCWizard wizard;
	
	public YRCWizardBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
	}

	public YRCWizardBehavior(Composite ownerComposite, String formId,
			Object inputObject) {
		super(ownerComposite, formId, inputObject);
	}

	void setWizard(YRCWizard wizard) {
		this.wizard = wizard;
	}

	public YRCWizardPageBehavior getCurrentPageBehavior() {
		Composite currentPage = wizard.getCurrentPage();
		if (null != currentPage) {
			// The page behavior is read from data stored on the page composite under this key, not
			// from the wizard's behavior map.
			return (YRCWizardPageBehavior) currentPage.getData("YRCWizardPageBehavior");
		}
		return null;
	}
	
	/**
	 * Returns the page id of the current displayed page.
	 * @return The formId of the current page.
	 */
	public String getCurrentPageID() {
		return wizard.getCurrentPageID();
	}
	
	public IYRCComposite getCurrentPage() {
		return (IYRCComposite) wizard.getCurrentPage();
	}

	/**
	 * This method can be used to query the page complete status.
	 * 
	 * @param wizardPageFormId
	 *            The name of the page for which the status has to be retrieved.
	 * @return The status of the page.
	 */
	public final boolean getPageComplete(String wizardPageFormId) {
		return wizard.getPageComplete(wizardPageFormId);
	}

	/**
	 * This method can be used to store the complete status of a page within a
	 * wizard.
	 * 
	 * @param wizardPageFormId
	 *            The name of the page for which the status has to be set.
	 * @param status
	 *            The status of the page, true=complete, false=incomplete.
	 */
	public final void setPageComplete(String wizardPageFormId, boolean status) {
		wizard.setPageComplete(wizardPageFormId, status);
	}
	
	final void addPage(IYRCComposite page) {
		wizard.addPage(page);
	}
	
	/**
	 * The page behavior is stored for the page and, after wizard initialization, bound to this
	 * behavior's screen handler.
	 */
	final void addPage(IYRCComposite page, YRCWizardPageBehavior pageBehavior) {
		wizard.addPage(page,pageBehavior);
	}
	
	/**
	 * Shows the next page of the wizard.
	 */
	public final void showNextPage() {
		wizard.showNextPage();
	}
	
	public final boolean showPreviousPage() {
		return wizard.showPreviousPage();
	}
	
	public final boolean showPreviousPage(String pageIdToBeShown) {
		return wizard.showPreviousPage(pageIdToBeShown);
	}
	
	/**
	 * The method to create the new view to be used inside the wizard. The code
	 * has to create the view and bind the model onto the view.
	 * 
	 * 
	 * @param wizardPageFormId
	 *            The formId of the page
	 * @param pnlRoot
	 *            The parent composite in which the view should be created.
	 * @return The View which is created.
	 */
	public abstract IYRCComposite createPage(String wizardPageFormId,
			Composite pnlRoot);

	/**
	 * This method is called whenever a page which is associated with this
	 * wizard is going to be disposed, for example when going back to a previous page.
	 * 
	 * @param wizardPageFormId
	 *            The page that is going to be disposed. 
	 */
	public abstract void pageBeingDisposed(String wizardPageFormId);

	/**
	 * This method is called to initialize a wizard page after it has been created.
	 * Sub classes can override this as needed. 
	 * 
	 * @param wizardPageFormId
	 *            The wizard page being displayed
	 *  
	 */
	public void initPage(String wizardPageFormId) {
		
	}
	
	/**
	 * This method is called each time a page is about to be shown. Sub classes
	 * can override this as needed.
	 * 
	 * @param wizardPageFormId
	 *            The wizard page being displayed
	 *  
	 */
	public void pageAboutToBeShown(String wizardPageFormId) {
	}

	/**
	 * This method is called when the last entity in the sequence of entities in
	 * the wizard calls the {@link #showNextPage()} method. Sub classes can
	 * override this as needed.
	 * 
	 */
	public void handleTaskCompletion() {

	}

	/**
	 * This method is invoked once the API call completes. If the API failed while
	 * a page initialization was in progress, {@link #handleInitPageAPIException(YRCApiContext)} is called.
	 * 
	 * @param ctx
	 *            The context object for the completing API
	 */
	@Override
	public final void handlePostApiCompletion(YRCApiContext ctx) {
		// The base handling runs first; the extra hook runs only for failed API calls made while a
		// page's initPage was in progress.
		super.handlePostApiCompletion(ctx);
		// A negative invoke status counts as failure, and the yrcInitPageInProgress user-data flag
		// records that initPage was running.
		if (ctx.getInvokeAPIStatus() < 0
				&& (ctx.getBehavior() != null)
				&& YRCXmlUtils.getBoolean((String) ctx
						.getUserData("yrcInitPageInProgress"))) {
			handleInitPageAPIException(ctx);
		}
	}
	
	/**
	 * This method is called when an API fails while the initialization of a wizard page is in progress.
	 * The sub classes can check the ctx.getBehavior() to know the behavior of the page that threw the APIException.
	 * Sub classes can override this method to add exception handling in case the initPage throws an exception.
	 * @param ctx The context object for the failed API
	 */
	protected void handleInitPageAPIException(YRCApiContext ctx){
		
	}
	
	/**
	 * @return true if exactly one page has been shown in the wizard
	 */
	public boolean isFirstPage() {
		return wizard.isFirstPage();
	}
	
	/**
	 * Returns the sequence of pages defined for the wizard. This is valid only if each wizard entity is of type
	 * {@link YRCWizardPageHolder}
	 * @return The list containing the ids of the pages in the defined sequence.
	 */
	public ArrayList getPageSequenceDefinition() {
		// Returns null when the definition contains rules or child wizards, since the sequence
		// cannot then be determined.
		return wizard.getPageSequenceDefinition();
	}
	
	/**
	 * Returns the class name registered for a page in the wizard.
	 * @param wizardPageFormId The pageId used to register the class in the rule.
	 * @return The registered class name to be instantiated at runtime.
	 */
	public String getClassName(String wizardPageFormId) {
		return wizard.getClassName(wizardPageFormId);
	}

	/**
	 * Sets the wizard level data to the wizardDataMap.
	 * @param key The key used to identify the data.
	 * @param dataObject The data to be attached to the wizard.
	 */
	public void setWizardData(String key, Object dataObject) {
		wizard.setWizardData(key, dataObject);
	}

	/**
	 * Retrieves the data stored in the wizardDataMap.
	 * @param key
	 *            The key used to retrieve the data.
	 * @return The object stored in the map.
	 */
	public Object getWizardData(String key) {
		return wizard.getWizardData(key);
	}
	
	/**
	 * If the sub classes of YRCWizardBehavior need to return instance of a subclass of YRCWizard from this method, this method can be overridden
	 * by the respective sub class.
	 * Important: If this method is not overridden it throws a RuntimeException.
	 * @param wizardPageFormId	The form Id of the child wizard task.
	 * @param pnlRoot	The composite in which the child wizard needs to be created.
	 * @param wizardContext	The context of child wizard task.
	 * @return	Returns the subclass instance of YRCWizard.
	 */
	public YRCWizard createChildWizard(String wizardPageFormId, final Composite pnlRoot, YRCWizardContext wizardContext) {
		// Child wizard tasks require this override; the default always throws.
		throw new RuntimeException("Method createChildWizard is not overriden by respective class");
	}
	
	/**
	 * If there is a sub task(child task) defined for the wizard, this method is invoked whenever the child wizard completes execution.
	 * Sub classes can override this to do the necessary processing needed from the child task.
	 */
	public void handleChildTaskCompletion() {

	}
	
}
