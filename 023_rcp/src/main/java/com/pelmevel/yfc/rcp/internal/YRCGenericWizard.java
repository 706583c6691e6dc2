/*
 * Wizard that builds its behavior from the plugin that owns the wizard id, then initializes and
 * starts itself inside the constructor.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class YRCGenericWizard extends YRCWizard {

	Composite parent = null;
	String pluginId = null;

	public YRCGenericWizard(String wizardId, Composite parent, Object wizardInput, int style) {
		super(wizardId, parent, wizardInput, style);
		this.parent = parent;
		// The plugin id is set before initializeWizard and start run, because createBehavior
		// passes it on.
		pluginId = YRCCommandRepository.getPluginId(wizardId);
		initializeWizard();
		start();
	}

	public YRCGenericWizard(String wizardId, Composite parent, Object wizardInput) {
		// Same as the four-argument constructor with the SWT.NONE style.
		super(wizardId, parent, wizardInput, SWT.NONE);
		this.parent = parent;
		pluginId = YRCCommandRepository.getPluginId(wizardId);
		initializeWizard();
		start();
	}

	protected YRCWizardBehavior createBehavior() {
		return new YRCGenericWizardBehavior(this, getFormId(), pluginId, wizardInput);
	}
}
