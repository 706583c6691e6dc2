package com.pelmevel.yfc.rcp;

import java.util.ArrayList;

/**
 * This interface is used to fetch data for ContentAssist (LocationId, ItemId
 * etc.). Clients would need to implement this interface for any ContentAssist
 * field on the form.
 */
public interface IYRCContentAssistData {

  /**
   * Type for dialog.
   */
  public final int CONTENT_ASSIST_FILTER_STARTS_WITH = 0;
  /**
   * Filter types are ints; STARTS_WITH is 0 and CONTAINS is 1, returned by
   * getDefaultFilterCriteria.
   */
  public final int CONTENT_ASSIST_FILTER_CONTAINS = 1;

  /**
   * Theme for dialog.
   */
  public final String CONTENT_ASSIST_DIALOG_THEME = "ContentAssistDialogTheme";
  /**
   * Theme names are strings returned by getDialogTheme and getInfoDialogTheme.
   */
  public final String CONTENT_ASSIST_INFO_DIALOG_THEME = "ContentAssistInfoDialogTheme";

  /**
   * Pass any input required.
   * 
   * @return ArrayList of YRCContentAssistDataDefintion
   */
  public ArrayList getData();

  /**
   * It is required to filter data (e.g. LocationId=123, ItemId=Tex*). Used only when user types.
   * 
   * @param filter
   */
  public void applyFilter(ArrayList filter);

  /**
   * Theme for dialog. Option can be CONTENT_ASSIST_DIALOG_THEME,
   * CONTENT_ASSIST_INFO_DIALOG_THEME etc.(specific to client).
   */
  public String getDialogTheme();

  /**
   * Default filter type for dialog. Option can be CONTENT_ASSIST_FILTER_STARTS_WITH, CONTENT_ASSIST_FILTER_CONTAINS etc..
   */
  public int getDefaultFilterCriteria();

  /**
   * Theme used for the information dialog, as CONTENT_ASSIST_INFO_DIALOG_THEME suggests.
   */
  public String getInfoDialogTheme();

}
