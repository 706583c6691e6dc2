package com.pelmevel.yfc.rcp;

/**
 * Extension behavior for Wizard pages
 *  
 */
public abstract class YRCWizardExtensionBehavior extends YRCExtentionBehavior {
	/**
	 * Package-private and null until setWizard is called, so every delegating method here needs it
	 * set first.
	 */
	YRCWizard wizard;

	/**
	 * Do not call this method directly.
	 * 
	 * @param wizard
	 */
	void setWizard(YRCWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Used to show the next page i.e. the page added on the next page ID
	 * listview in the wizard definition or added by previously called
	 * showPreviousPage(String pageIdToBeShown).
	 */
	public final void showNextPage() {
		wizard.showNextPage();
	}

	/**
	 * When called, this will show the previous page i.e by the reference of the
	 * current page, the previous page with respect to the next page id listview
	 * will be shown.
	 */
	public final void showPreviousPage() {
		wizard.showPreviousPage();
	}

	/**
	 * When called, this will show the previous page i.e by the reference of the
	 * current page, the previous page with respect to the next page id listview
	 * will be shown. It will also add the one passed as argument into the page
	 * sequence list.
	 * 
	 * @param pageIdToBeShown -
	 *            This is the page that will be got visible.
	 */
	public final void showPreviousPage(String pageIdToBeShown) {
		wizard.showPreviousPage(pageIdToBeShown);
	}

	/**
	 * Returns the status of the wizard page indicated by pageId
	 * 
	 * @param pageId
	 * @return boolean
	 */
	public final boolean getPageComplete(String pageId) {
		return wizard.getPageComplete(pageId);
	}

	/**
	 * Sets the completion status of the page.
	 * 
	 * @param pageId
	 * @param status
	 */
	public final void setPageComplete(String pageId, boolean status) {
		wizard.setPageComplete(pageId, status);
	}

	/**
	 * Initialize page before it is made visible.
	 * 
	 * @param pageBeingShown
	 */
	public void initPage(String pageBeingShown) {
		// Do Nothing by default
	}

	/**
	 * Callback on page about to be shown. 
	 * @param pageBeingShown
	 */
	public void pageAboutToBeShown(String pageBeingShown) {
		// Do Nothing by default
	}

	/**
	 * Implement this method to return the Page Composite for the listview id
	 * that is passed.
	 * 
	 * @param id
	 */
	public abstract IYRCComposite createPage(String id);

	/**
	 * This callback method will be called when page is being disposed.
	 * @param pageBeingDisposed
	 */
	public abstract void pageBeingDisposed(String pageBeingDisposed);

	/**
	 * Returns class name for the specified page.
	 * @param wizardPageFormId
	 * @return String
	 */
	public String getClassName(String wizardPageFormId) {
		return wizard.getClassName(wizardPageFormId);
	}

	/**
	 * Callback on API completion.
	 */
	public final void handlePostApiCompletion(YRCApiContext ctx) {
		// The superclass completion logic always runs first, before the init-page failure check.
		super.handlePostApiCompletion(ctx);
		// A negative invoke status is treated as a failure. The init-page hook runs only when the
		// call failed, has a behavior, and its "yrcInitPageInProgress" user data parses as true.
		if (ctx.getInvokeAPIStatus() < 0 && ctx.getBehavior() != null
				&& YRCXmlUtils.getBoolean((String)ctx.getUserData("yrcInitPageInProgress"))) {
			handleInitPageAPIException(ctx);
		}
	}

	/**
	 * Callback on page initialise API exception.
	 * @param ctx
	 */
	protected void handleInitPageAPIException(YRCApiContext ctx) {
		// Do Nothing by default
	}
}
