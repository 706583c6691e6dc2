package com.pelmevel.yfc.rcp;

/**
 * All the forms implement this interface. If a client controls wants to do
 * processing on refresh event on its form (maybe for clearing "caches" it is
 * having) it can make an extension with object conforming to this interface.
 */
public interface IYRCRefreshable {

  /**
   * This method is called by the framework when a refresh is done. All the
   * actual refresh handling for the form is done by the framework and this call
   * allows the client to do additional processing on refresh.
   */
  public void refresh();

}
