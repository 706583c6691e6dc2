package com.obbenor.ui.web.framework.presentation.data;

import com.obbenor.ui.web.framework.context.SCUIContext;

/**
 * This interface provides the method to convert a value to appropriate value according to the current locale settings.
 *
 */
public interface ISCUIPresentationDataConvertor {
  /**
   * The returned string becomes the input of the next registered convertor, if there is one.
   */
  public String getDisplayValue(String convertorName, String value, SCUIContext uiContext) ;

}
