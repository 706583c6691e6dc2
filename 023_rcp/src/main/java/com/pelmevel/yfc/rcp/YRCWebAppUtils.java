package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAuthenticator;
import com.pelmevel.yfc.rcp.internal.YRCUIContext;
import com.pelmevel.yfc.rcp.internal.YRCWebAppManager;

import java.util.HashMap;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;

/**
 * This class has helper methods which are used to discover the Smart CS
 * registered endpoint, Login into Smart CS server, add cookies to the browser
 * etc
 *
 *
 */
public class YRCWebAppUtils {

  /**
   * Sets up the browser.
   * @param configName
   * @param browser
   * @param handler
   */
  public static void setupBrowser(String configName, Browser browser, IYRCBrowserHandler handler) {
    YRCWebAppManager.handleBrowser(configName, browser, handler);
  }

  /**
   * The method provides a NoUI login API, which makes the Smart CS API call to
   * login the user programmatically.
   *
   * @param configName
   * @param loginInfo
   *          an object which contains the login information for the user.
   * @param paramsMap
   *          Pass in the parameter key value pairs here for any additional
   *          parameters required by the NoUI Login API
   * @return Web App Login Info it returns the login information including the
   *         status of login and the cookies, which would be available after a
   *         successful login.
   */
  public static YRCWebAppLoginInfo loginToWebApp(String configName, YRCLoginInfo loginInfo,
      HashMap<String, String> paramsMap) {
    return YRCAuthenticator.noUILogin(configName, loginInfo, paramsMap);
  }

  /**
   * Shared static flag used by both the synchronous and the asynchronous cookie methods. Running
   * two integrations at once makes them overwrite each other's state.
   */
  static boolean success = false;

  /**
   * After login is done, we need to add cookies to the browser to ensure that
   * an uninterrupted session is maintained with Smart CS. The means of doing
   * this is to call the Smart CS end point with a cookie side effect, such that
   * when the Smart CS end point is called, it automatically becomes part of the
   * cookies and adds it to the browser.<br>
   * This method <b>has to be called before</b> the Browser is set to any URL.<br>
   * This is a synchronous call to Smart CS that inherently invokes
   * setText(htmlText) method under the hood. It is obviously possible to go
   * ahead with this approach. However, the disadvantage with this approach is
   * that we do not know whether this method has succeeded. So, the application
   * has to come up with a work-around to determine the success of this method.
   *
   * @param webAppconfigName
   * @param browser
   * @return Web App YRC status
   */
  public static YRCWebAppStatus addCookiesToBrowserSynchronously(String webAppconfigName,
      final Browser browser) {
    success = false;
    // The first completed event marks the dummy login page as loaded and then removes the
    // listener, so it fires only once.
    browser.addProgressListener(new ProgressListener() {

      public void completed(ProgressEvent event) {
        browser.removeProgressListener(this);
        success = true;
      }

      public void changed(ProgressEvent event) {
      }
    });

    Element configElement = YRCWebAppManager.getWebAppConfigElement(webAppconfigName);
    final String noUILoginURL = formNoUILoginURL(configElement);
    browser.setUrl(noUILoginURL + "?yfsDummyHTMLRequired=Y");

    // This a work around code to ensure that the caller thread
    // is blocked until the above setUrl call is fully complete..
    Display display = Display.getDefault();
    // Runs the SWT event loop on the calling thread until the page completes. It must be called on
    // the display thread and never returns if no completed event arrives.
    while (!success) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    // The flag is reused to hold the script result; false skips straight to the failure status.
    success = browser.execute(YRCWebAppManager.getCookieScript(webAppconfigName));

    if (success) {
      String html = YRCWebAppManager.getCookieHTML(webAppconfigName, noUILoginURL);

      success = browser.setText(html);

      if (!success) {
        // Integration failed
        return new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_FAILURE);
      }
      // Reset before the second wait, so the loop below waits for the page written by setText
      // rather than the earlier load.
      success = false;
      ProgressListener progressListenerHTML = new ProgressListener() {

        public void completed(ProgressEvent event) {
          String url = browser.getUrl();
          // Completed events for other pages are ignored. Only a page whose URL contains the login
          // URL ends the wait.
          if (url != null && url.indexOf(noUILoginURL) > -1) {
            // Integration succeeded
            browser.removeProgressListener(this);
            success = true;
          }

        }

        public void changed(ProgressEvent event) {
        }
      };
      browser.addProgressListener(progressListenerHTML);

      // This a work around code to ensure that the caller thread
      // is blocked until the above setText call is fully complete..
      while (!success) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }

      return new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_SUCCESSFUL);
    }

    return new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_FAILURE);
  }

  /**
   * This method forms the no UI login API url
   * @param webAppConfigElement
   * @return String
   */
  public static String formNoUILoginURL(Element webAppConfigElement) {
    String url = YRCUIContext.getBaseURL(webAppConfigElement);
    // The base URL, web app context and login path are joined with no separator added, so the
    // configured values must already contain any slashes.
    url += webAppConfigElement.getAttribute("WebAppContext")
        + webAppConfigElement.getAttribute("NoUILoginURL");
    return url;
  }

  /**
   * After login is done, we need to add cookies to the browser to ensure that
   * an uninterrupted session is maintained with the server. The means of doing
   * this is to call the end point with a cookie side effect, such that when the
   * end point is called, it automatically becomes part of the cookies and adds
   * it to the browser.<br>
   * This method <b>has to be called before</b> the browser is set to any URL.<br>
   * This is an asynchronous call to Smart CS that uses progressListener`s
   * provided by the SWT Browser widget to determine the success of a URL
   * request. Hence, this approach is less prone to implementation errors by the
   * caller.
   *
   * @param webAppConfigName
   * @param browser
   * @param  webAppLoginInfo
   * @param handler
   */
  public static void addCookiesToBrowserAsynchronously(String webAppConfigName,
      final Browser browser,final YRCWebAppLoginInfo webAppLoginInfo,
      final IYRCBrowserHandler handler) {
    // Checked before any listener is added, so a failed precondition leaves the browser untouched.
    if (webAppLoginInfo == null) {
      throw new RuntimeException("Add Cookies after Login.");
    }
    if (browser == null) {
      throw new RuntimeException("Instantiate Browser before adding cookies");
    }
    success = false;
    final Element webAppConfigElement = YRCWebAppManager.getWebAppConfigElement(webAppConfigName);
    ProgressListener progressListenerJS = new ProgressListener() {

      public void completed(ProgressEvent event) {
        browser.removeProgressListener(this);
        boolean flag = false;
        // The cookie map is never null when built by the constructor, so in practice the script
        // always runs here.
        if (webAppLoginInfo.getCookies() != null) {
          flag = browser.execute(YRCWebAppManager.getCookieScript(webAppConfigName));
        }
        if (!flag) {
          // Integration failed
          handler.execute(new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_FAILURE));
        } else {
          final String noUILoginURL = formNoUILoginURL(webAppConfigElement);
          String html = YRCWebAppManager.getCookieHTML(webAppConfigName, noUILoginURL);
          flag = browser.setText(html);
          if (!flag) {
            // Integration failed
            handler.execute(new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_FAILURE));
          } else {
            ProgressListener progressListenerHTML = new ProgressListener() {

              public void completed(ProgressEvent event) {
                String url = browser.getUrl();
                // Success is reported only once a completed event comes from the login URL. If it
                // never matches, the handler is never called.
                if (url != null && url.indexOf(noUILoginURL) > -1) {
                  // Integration succeeded
                  browser.removeProgressListener(this);
                  success = true;
                  handler.execute(new YRCWebAppStatus(YRCWebAppStatus.INTEGRATION_SUCCESSFUL));
                }

              }

              public void changed(ProgressEvent event) {

              }
            };
            browser.addProgressListener(progressListenerHTML);
          }
        }

      }

      public void changed(ProgressEvent event) {
      }
    };
    // The listener is added before setUrl so the first completed event cannot be missed.
    browser.addProgressListener(progressListenerJS);
    String url = formNoUILoginURL(webAppConfigElement);
    browser.setUrl(url + "?yfsDummyHTMLRequired=Y");
  }
}
