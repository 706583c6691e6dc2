package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 * A diagram shape for a global rule, drawn with its own icon.
 */
public class GlobaRule extends Shape {
	public static final Image GLOBALRULE_ICON = createImage("/icons/GlobalRule.PNG");
	
	private static final long serialVersionUID = 1L;

	public Image getIcon() {
		return GLOBALRULE_ICON;
	}
	
	public String toString() {
		return "GlobalRule " + hashCode();
	}

	@Override
	public YRCWizardEntity getWizardEntity() {
		return null;
	}
}
