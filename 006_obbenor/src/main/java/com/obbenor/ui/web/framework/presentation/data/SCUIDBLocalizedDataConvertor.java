package com.obbenor.ui.web.framework.presentation.data;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;

/**
 * This class provides a convertor which converts a value to the corresponding localized database string
 * for the current context.
 * 
 */
public class SCUIDBLocalizedDataConvertor implements ISCUIPresentationDataConvertor{
  

  
  /**
   * The convertor name is ignored; the value itself serves as the key for looking up the localized
   * database string.
   */
  public String getDisplayValue(String name, String value,
      SCUIContext context) {
    return SCUILocalizationHelper.getDBString(context, value);
  }
}
