package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/**
 * Supplies the panel that shows the related tasks list.
 */
public interface IYRCRelatedTasksDisplayer {

    /**
     * Clients would need to implement this method to give the guest view of the related task. This ISV panel
     * will be shown if there is no logged in user.
     * @param parent
     * @param relatedTasks
     * @return
     */
    public Composite getRelatedTasksPanel(Composite parent, ArrayList relatedTasks);
  
}
