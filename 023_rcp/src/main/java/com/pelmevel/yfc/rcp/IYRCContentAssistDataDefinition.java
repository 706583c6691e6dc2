package com.pelmevel.yfc.rcp;

/**
 * One row of content assist data: display name, description and image id.
 */
public interface IYRCContentAssistDataDefinition {

  /**
   * It is required to display in the dialog.
   */
  public String getDisplayName();

  /**
   * Description for display name.
   */
  public String getDescription();
  
  /**
   * Image for display name. If not null,
   * the image id (bright theme) will be associated with this image.
   */
  public String getImage();

}
