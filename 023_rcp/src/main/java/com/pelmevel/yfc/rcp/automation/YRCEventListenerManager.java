package com.pelmevel.yfc.rcp.automation;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Holds automation listeners registered through the extension point or addListener, and sends
 * events to them.
 */
public class YRCEventListenerManager implements YRCAutomationEventConstants {

	private static final String EXT_PT_ID = "com.pelmevel.yfc.rcp.YRCEventListener";
	
	/**
	 * Keyed by listener, so each listener holds a single event type. Adding it again replaces that
	 * type. Notification follows HashMap iteration order, not the sorted load order.
	 */
	private static Map<YRCAutomationEventHandler, Integer> listenerMap = null;
	
	private static Map<String, Integer> eventMap = null;

	static {
		listenerMap = new HashMap<YRCAutomationEventHandler, Integer>();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] extnPts = registry.getConfigurationElementsFor(EXT_PT_ID);
		//Let us load the extension points in a sorted order
		YRCAutoLoaderManager.getInstance().sort(extnPts,false);
		if (extnPts != null) {
			for (IConfigurationElement element : extnPts) {
				String eventClass = element.getAttribute("EventClass");
				String eventType = element.getAttribute("EventType");
		
				YRCPlatformUI.trace("Class to load: " + eventClass + ", event type: " 
						+ eventType, element.getValue());
		
				try {
					
					// A failing extension is traced and skipped, and the remaining ones still
					// load.
					YRCAutomationEventHandler listener = (YRCAutomationEventHandler) element.createExecutableExtension("EventClass");
					listenerMap.put(listener, getType(eventType));
				} catch (Exception e) {
					YRCPlatformUI.trace("Failed to load the YRC Event Listener extension point.", e);
				}
			}
		}
	}

	/**
	 * Unknown or null names map to -1, the same as "Other", so such a listener receives every
	 * event. The match is case-sensitive, so "Focusout" also gives -1.
	 */
	private static int getType(String typeString) {
		if (eventMap == null) {
			eventMap = new HashMap<String, Integer>();
			eventMap.put("ApiStart", EVT_API_CALL);
			eventMap.put("ApiReturn", EVT_API_RETURN);
			eventMap.put("YRCActionStart", EVT_YRC_ACTION_START);
			eventMap.put("YRCActionEnd", EVT_YRC_ACTION_END);
			eventMap.put("SetModel", EVT_SET_MODEL);
			eventMap.put("FocusOut", EVT_FOCUS_OUT);
			eventMap.put("WidgetSelected", EVT_WIDGET_SELECTED);
			eventMap.put("GetTargetModel", EVT_GET_TARGET_MODEL);
			eventMap.put("YRCWizardRuleStart", EVT_WIZARD_RULE_START);
			eventMap.put("YRCWizardRuleEnd", EVT_WIZARD_RULE_END);
			eventMap.put("YRCConnection", EVT_YRC_CONNECTION);
			eventMap.put("ApiInputModify", EVT_YRC_API_INPUT_MODIFY);
			eventMap.put("Other", -1);
		}

		Integer type = eventMap.get(typeString);
		if (type == null) {
			return -1;
		}

		return type;
	}

	/**
	 * Tools may call this API to add additional listener
	 * 
	 * @param listener
	 * @param eventType
	 * @throws Exception
	 */
	public static void addListener(YRCAutomationEventHandler listener, int eventType)
			throws Exception {
		// A listener registered as -1 receives all event types.
		listenerMap.put(listener, eventType);
	}

	/**
	 * @return true if automation or playback mode is enabled
	 */
	public static boolean isAutomationMode() {
		return YRCXmlUtils.getBoolean(System.getProperty("automationmode"))
				|| YRCXmlUtils.getBoolean(System.getProperty("playbackmode"));
	}

	/**
	 * This method must be used to pass notification objects to the automation
	 * listeners
	 *@param obj
	 *            the notification object
	 *@param type
	 *            the type of event
	 */
	public static void notifyEvent(final YRCAutomationObject obj, int type) {
		if (null == listenerMap || listenerMap.isEmpty()) {
			return;
		}

		// One event object is shared by all listeners, so changes one listener makes to data are
		// seen by the listeners after it.
		final YRCAutomationEvent event = new YRCAutomationEvent();
		event.eventType = type;
		event.data = obj;

		for (YRCAutomationEventHandler listener : listenerMap.keySet()) {
			
			int listenerType = listenerMap.get(listener);
			
			//Notify listeners registered for this event type or for all types;
			//event types above 500 go to every listener
			if ( (listenerType != event.eventType && listenerType != -1) && type <= 500) {
				continue;
			}
			
			// Only RuntimeException is caught. An Error stops delivery to the remaining listeners.
			try {
				listener.handleEvent(event);
			} catch (RuntimeException e) {
				//A failing listener must not disrupt the normal functionality
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace(e);
				}
			}
		}
	}
	


}
