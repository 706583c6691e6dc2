package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * New interface created to customize the Form Title. Now this new interface can
 * be implemented by custom classes and returned in YRCTitleComposite
 */
public interface IYRCContainerTitleHeader {
  /**
   * Builds the header controls under the given parent before any title or user info is set.
   */
  public void createTitleControl(Composite parent);

  public void setTitle(String title);

  public void setUserInfo(String userInfo);
}
