package com.pelmevel.yfc.rcp;

/**
 * Both methods get the row object and the column index.
 */
public interface IYRCTableLinkProvider {

  /**
   * For implementor: It is up to the client to perform the operation.
   * The implementor will be provided the row object and index of the column where link is selected.
   */
  public void linkSelected(Object element, int index);

  /**
   * For implementor: It is expected to return the theme.
   * The final link colour that will be applied is decided on its id.
   */
  public String getLinkTheme(Object element, int index);

}
