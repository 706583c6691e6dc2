/*
 * Id, description and style of a group of wizard pages, with matching attribute name constants.
 */
package com.obbenor.ui.web.platform.wizard;

/**
 * Defines a grouping for pages.
 */
public interface ISCUIWizardPageCategory {
  public static final String ATTR_ID = "id";
  public static final String ATTR_DESCRIPTION = "description";
  public static final String ATTR_STYLE = "style";

  public String getId();

  public String getDescription();

  public String getStyle();
}
