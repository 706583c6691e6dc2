package com.pelmevel.yfc.rcp;

/**
 * Supplies machine details for the client platform.
 */
public interface IYRCMachineDetailsGetter {

  /**
   * Below method may be implemented by clients for getting the machine details. 
   * It is assumed for now that the java and class+YRCFramework versions are same
   */
  public YRCMachineDetails getMachineDetails();

}
