package com.pelmevel.yfc.rcp;

/**
 * This interface is a contribution to the YRC Application. It will be called
 * before the YRCShell opens. Clients can override this interface
 * to do Application level initialization activities such as *
 * registering client platform specific controls such as titlearea, framereset controls
 * gererate any data driven artifacts so that it can be referred to in the later stages of platform
 */
public interface IYRCApplicationInitializer {
  /**
   * client can do any initialization work here
   */
  public void initalize();

  
}
