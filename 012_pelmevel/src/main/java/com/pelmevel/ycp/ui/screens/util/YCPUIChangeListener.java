package com.pelmevel.ycp.ui.screens.util;

/**
 * Told by YCPScreenUtils.fireUIChange when a form created, changed or deleted a record, so that
 * other open forms showing it can follow.
 */
public interface YCPUIChangeListener {
    /**
     * There is one method per mode of YCPUIChangeEvent: CREATE, CHANGE and DELETE.
     */
    void handleCreate(YCPUIChangeEvent event);

    void handleChange(YCPUIChangeEvent event);

    void handleDelete(YCPUIChangeEvent event);
}
