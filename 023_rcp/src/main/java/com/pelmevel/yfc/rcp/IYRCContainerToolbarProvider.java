package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * Supplies the client toolbar placed inside the given parent.
 */
public interface IYRCContainerToolbarProvider {
  
  /**
   * Return the client designed toolbar.
   * Note that, what client occupies in toolbar can be different in other toolbars (healthView, infoView etc..)
   * @param parent
   * @return
   */
  public Composite getToolbar(Composite parent);

}
