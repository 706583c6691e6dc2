package com.pelmevel.yfc.rcp;

import java.util.Date;

/**
 * The callbackhandler will be invoked when date's are set in the Calendar Control
 */
public interface IYRCCalendarDateValidator {
  /**
   * Returns false to reject a date set in the calendar control.
   */
  public boolean isDateValid(Date d) ;  
}
