package com.pelmevel.yfc.rcp;

/**
 * <p>
 * This interface defines methods to customize the group message dialogs. Implement this interface and 
 * extend the group <code>com.pelmevel.yfc.rcp.yrc_message_dialog</code> to contribute your own message dialog. 
 * </p> 
 */
public interface IYRCMessageDialog {
  
  /**
   * 
   * @param parameters
   * @return boolean isOkPressed
   */
  public Object show(Object ... parameters);
  
}
