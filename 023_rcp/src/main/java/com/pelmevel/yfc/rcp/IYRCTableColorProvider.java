package com.pelmevel.yfc.rcp;

/**
 * Color applies only to the text. Not the cell background.
 */
public interface IYRCTableColorProvider {
  /**
   * For implementor: 
   * It is expected to return the color.
   * The final color that will be applied is decided on color id and overriden at generation time.
   */
  public String getColorTheme(Object element, int index);

}
