package com.pelmevel.yfc.rcp.common.utils;

import com.pelmevel.yfc.rcp.IYRCMessageDisplayer;
import com.pelmevel.yfc.rcp.YRCEventHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.foundation.containers.IYRCContainerHeader;
import com.pelmevel.yfc.rcp.foundation.containers.common.YRCContainerRelatedTaskDialogMediator;

/**
 * This is a utility class for accessing the top container.  A container would get certain common platform specific
 * utilities.
 *
 */
public class YRCContainerUtils {

  /**
   * Shared across the application; null means no header is available.
   */
  static IYRCContainerHeader containerHeader = null;

  /**
   * These displayers are reported unavailable by this class in all cases.
   */
  public static boolean isCustomerMessageDisplayerAvailable() {
	  return false;
  }

  public static boolean isStatusLineMessageDisplayerAvailable() {
	return false;
  }

  public static boolean isRelatedTasksDisplayerAvailable() {
	return false;
  }

  /**
   * Header message is available once a container header is set.
   */
  public static boolean isHeaderMessageAvailable() {
	  // Setting a null header through setContainerHeader turns header messages off again.
	  return containerHeader != null;
  }

  public static IYRCContainerHeader getContainerHeader() {
	return containerHeader;
  }

  public static void setContainerHeader(IYRCContainerHeader containerHeader) {
	YRCContainerUtils.containerHeader = containerHeader;
  }

  public static void setHeaderMessage(String message) {
	  // Without a header the message is dropped silently.
	  if (isHeaderMessageAvailable()) {
		  containerHeader.setTitle(message);
	  }
  }

  /**
   * Sets the link text of the status line manager when it is a message displayer.
   * @param linkText
   */
  public static void setMessageDisplayerLinkText(String linkText) {
	  // Each status line method does nothing unless the status line manager implements
	  // IYRCMessageDisplayer.
	  if (YRCPlatformUI.getStatusLineManager() instanceof IYRCMessageDisplayer) {
		  IYRCMessageDisplayer messageDisplayer = (IYRCMessageDisplayer)YRCPlatformUI.getStatusLineManager();
		  messageDisplayer.setLinkText(linkText);
	  }
  }

  /**
   * Register the event handler to handle the link click event.
   * @param eventHandler
   * @param pluginId
   */
  public static void registerMessageDisplayerLinkHandler(YRCEventHandler eventHandler, String pluginId) {
	  if (YRCPlatformUI.getStatusLineManager() instanceof IYRCMessageDisplayer) {
		  IYRCMessageDisplayer messageDisplayer = (IYRCMessageDisplayer)YRCPlatformUI.getStatusLineManager();
		  messageDisplayer.setLinkHandler(eventHandler, pluginId);
	  }
  }

  /**
   * Set the link handler for handling the CustomerLinkClicked event.
   * @param eventHandler
   * @param pluginId
   */
  public static void setCustomerNameLinkHandler(YRCEventHandler eventHandler, String pluginId) {
	  if (YRCPlatformUI.getStatusLineManager() instanceof IYRCMessageDisplayer) {
		  IYRCMessageDisplayer messageDisplayer = (IYRCMessageDisplayer)YRCPlatformUI.getStatusLineManager();
		  messageDisplayer.setCustomerLinkHandler(eventHandler, pluginId);
	  }
  }
  public static YRCContainerRelatedTaskDialogMediator getRelatedTasksDialogMediator() {
	  return YRCContainerRelatedTaskDialogMediator.getInstance();
  }
}
