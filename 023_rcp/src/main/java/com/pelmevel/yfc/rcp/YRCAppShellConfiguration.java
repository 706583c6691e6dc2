package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

/**
 * Shell configuration flags such as POS mode, title bar display and related
 * tasks hotkeys.
 */
public class YRCAppShellConfiguration {

  private static boolean isPosMode = false;

  private static boolean isRelatedTasksHotKeyEnabled = true;

  static boolean showTitleBar = true;

  static boolean isPOSModeKeyNavigationEnabled = false;

  static {
    // Failures while reading the properties are only traced, so the flags keep their defaults and
    // class loading still succeeds.
    try {
      String posModeProp = System.getProperty("posmode");
      // Either "true" or "Y" turns POS mode on, in any letter case; any other value, or none,
      // leaves it off.
      if ("true".equalsIgnoreCase(posModeProp) || "Y".equalsIgnoreCase(posModeProp)) {
        isPosMode = true;

        // POS mode hides the title bar
        setShowTitleBar(false);

        // Key navigation is read only when POS mode is on, so the posmodekeynav property has no
        // effect on its own.
        String posKeyNavProp = System.getProperty("posmodekeynav");
        if ("true".equalsIgnoreCase(posKeyNavProp) || "Y".equalsIgnoreCase(posKeyNavProp)){
          isPOSModeKeyNavigationEnabled = true;
          YRCInternalUtils.setPOSModeKeyNavigation(true);
        }
      }
    } catch (Exception e) {
      YRCPlatformUI.trace(e);
    }
  }

  public static boolean isShowTitleBar() {
    return showTitleBar;
  }

  public static void setShowTitleBar(boolean showTitleBar) {
    YRCAppShellConfiguration.showTitleBar = showTitleBar;
  }

  public static boolean isPosMode() {
    return isPosMode;
  }

  public static boolean isRelatedTasksHotKeyEnabled() {
    return isRelatedTasksHotKeyEnabled;
  }

  /**
   * This can be used to disable Related Tasks hotkeys
   * 
   * @param isEnabled
   */
  public static void enableRelatedTasksHotKeys(boolean isEnabled) {
    YRCAppShellConfiguration.isRelatedTasksHotKeyEnabled = isEnabled;
  }
}
