/*
 * A wizard page entity that also belongs to a page category.
 */
package com.obbenor.ui.web.platform.wizard;

public interface ISCUIWizardPageHolder extends ISCUIWizardEntity {
  public static final String ATTR_CATEGORY = "category";

  public ISCUIWizardPageCategory getWizardPageCategory();
}
