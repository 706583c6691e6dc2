/*
 * One conversion step that maps a typed value to a new value for a given name.
 */
package com.obbenor.ui.web.framework.presentation.data;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUIDataConvertor<T> {
    public T convertValue(String convertorName, T inputValue, SCUIContext uiContext);

}
