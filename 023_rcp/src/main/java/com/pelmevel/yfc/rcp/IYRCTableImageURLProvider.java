package com.pelmevel.yfc.rcp;

/**
 * The width and height apply to every image given by getImageUrlForColumn.
 */
public interface IYRCTableImageURLProvider {

  /**
   * Provide the image url and image height-width
   * 
   * @return
   */
  public String getImageUrlForColumn(Object element);

  public int getImageWidth();
  public int getImageHeight();

}
