package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import org.eclipse.swt.widgets.Composite;

public class YRCWizardPageBehavior extends YRCBehavior {
	/**
	 * Set to true only by setScreenHandler, and never reset.
	 */
	private boolean isInitialized = false;

	private boolean isLastPage = false;	
	
	/**
	 * Stays null until setWizBehavior is called; getClassName, setWizardData and getWizardData do
	 * not check this and dereference it directly.
	 */
	private YRCWizardBehavior wizBehavior=null;
	
	public YRCWizardPageBehavior(Composite parent) {
		super(parent);
	}
	
	public void setScreenHandler(YRCScreenHandler screenHandler) {
		super.setScreenHandler(screenHandler);
		isInitialized = true;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public YRCWizardBehavior getWizBehavior() {
		return wizBehavior;
	}

	void setWizBehavior(YRCWizardBehavior wizBehavior) {
		this.wizBehavior = wizBehavior;
		// The owner form and input object are copied from the wizard behavior, so it must already
		// have them when this is called.
		setOwnerForm(wizBehavior.getOwnerForm(), false);
		setInputObject(wizBehavior.getInputObject());
	}

	public final void showNextPage() {
		// Only traces a warning when uninitialized; the call is still forwarded to the wizard
		// behavior.
		checkInitialized();
		wizBehavior.showNextPage();
	}

	public final boolean showPreviousPage() {
		checkInitialized();
		return wizBehavior.showPreviousPage();
	}

	public final boolean showPreviousPage(String pageIdToBeShown) {
		checkInitialized();
		return wizBehavior.showPreviousPage(pageIdToBeShown);
	}

	public final boolean getPageComplete(String wizardPageFormId) {
		checkInitialized();
		return wizBehavior.getPageComplete(wizardPageFormId);
	}

	public final void setPageComplete(String pageId, boolean status) {
		checkInitialized();
		wizBehavior.setPageComplete(pageId, status);
	}

	public void initPage() {
		// Default stub for initialising page
	}

	public void pageAboutToBeShown() {
		// Default stub when page is about to be shown
	}

	public boolean isLastPage() {
		return this.isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

	public Object getStatus(Object key) {
		checkInitialized();
		return wizBehavior.getStatus(key);
	}
	
	public void setStatus(Object key, Object value) {
		checkInitialized();
		wizBehavior.setStatus(key,value);
	}	

	/*
	 * Traces a warning when methods that rely on the screen handler are used
	 * before the page has been initialised.
	 */
	private void checkInitialized() {
		// Nothing is thrown here, and nothing is traced unless tracing is enabled.
		if (!isInitialized) {
			String str = "You are trying to use the page behavior before it has been initialized. Check"
					+ "to see if it has been initialized by calling isInitialized()";			
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace(null,str);
			}
		}
	}
	
	public String getClassName(String wizardPageFormId) {
		return wizBehavior.getClassName(wizardPageFormId);
	}

	public void setWizardData(String key, Object dataObject) {
		wizBehavior.setWizardData(key, dataObject);
	}

	public Object getWizardData(String key) {
		return wizBehavior.getWizardData(key);
	}

	/**
	 * Runs the post api completion logic of the owning wizard behavior, if
	 * one has been set.
	 */
	public final void handlePostApiCompletion(YRCApiContext ctx) {
		// Does nothing if no wizard behavior has been set, and does not call the superclass logic.
		if (getWizBehavior() != null) {
			getWizBehavior().handlePostApiCompletion(ctx);
		}
	}

	/**
	 * This method is to be used in case the developer wants to know if the
	 * current page is the first page in the wizard.
	 * 
	 * @return boolean which signifies if the current page is the first page.
	 */
	public boolean isFirstPage() {
		if (getWizBehavior() != null) {
			return getWizBehavior().isFirstPage();
		}
		// Without a wizard behavior, the page is never reported as the first page.
		return false;
	}
}
