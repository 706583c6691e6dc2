package com.pelmevel.yfc.rcp;

/**
 * <p>
 * Implement this interface to do client side post api execution
 * logic. After calling
 * an api asynchronously on some user action, create an instance of
 * this api.
 * </p>
 * <p>
 * Contributions to <code>handleApiCompletion</code> will be called
 * upon completion of an api. If an api is invoked synchronously then
 * this method will not be invoked.
 * </p>
 */
public interface IYRCApiCallbackhandler {
  /**
   * Called with the context holding the API status and output documents.
   */
  public void handleApiCompletion(YRCApiContext ctx);
}
