package com.pelmevel.yfc.rcp;

/**
 * The index is the column number of the cell.
 */
public interface IYRCTableImageProvider {
  /**
   * For implementor: It is expected to return the name of image theme. 
   * According to the logic of the component, final image will be rendered.
   */
  public String getImageThemeForColumn(Object element, int index);

}
