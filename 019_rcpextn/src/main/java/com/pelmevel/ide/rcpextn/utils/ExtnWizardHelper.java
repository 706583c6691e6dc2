package com.pelmevel.ide.rcpextn.utils;

/**
 * Tells a wizard, through updatePageStatuses, which of its pages to refresh after a change on
 * another page. The operation key picks the refresh: 1 the layout options (with the flag whether
 * they apply), 2 the binding page after a switch between standard and advanced, 3 the validation
 * of the mandatory theme or default value.
 */
public class ExtnWizardHelper {

	private int operationKey;
	private boolean enableLayoutOptions = false;

	/**
	 * The key is stored as given; no value outside 1 to 3 is rejected here.
	 */
	public ExtnWizardHelper(int operationKey) {
		this.operationKey = operationKey;
	}

	public int getOperationKey() {
		return operationKey;
	}

	/**
	 * Whether the layout options apply; set for operation 1, false unless set.
	 */
	public boolean enableLayoutOptions() {
		return enableLayoutOptions;
	}

	/**
	 * Only meaningful with operation key 1.
	 */
	public void setEnableLayoutOptions(boolean enableLayoutOptions) {
		this.enableLayoutOptions = enableLayoutOptions;
	}
}
