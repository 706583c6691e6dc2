/*
 * Callback contract that receives a YRCWebAppStatus through execute.
 */
package com.pelmevel.yfc.rcp;

public interface IYRCBrowserHandler {

    public void execute(YRCWebAppStatus status);
}
