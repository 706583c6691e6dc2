package com.obbenor.ui.web.framework.event;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.extensions.ISCEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;

//Registry of events with each event having its individual list of observers
//You can use this to notify the listeners that an event has occurred. EVENT TYPE is a string value representing your event.

//How to use this
//1. Register the event you are interested in
//String EVENT_LOGIN_USER = "LoginUser";
//SCUIEventRegistery.registerEvent(EVENT_LOGIN_USER);

//2. Add listener
//Suppose you have an object obj which implements ISCEventListener. Then you can add a listener like this
//SCUIEventRegistery.addListener(EVENT_LOGIN_USER, obj);

//3. Notify the event
//SCUIEventRegistery.notifyEvent(EVENT_LOGIN_USER, sessionUserId);
//   This will notify all the classes who are listening for the event identified by EVENT_LOGIN_USER
//   constant.
public class SCUIEventRegistery
{
	/**
	 * Both collections are static and unsynchronized, so every caller in the JVM shares one
	 * registry.
	 */
	private static HashMap eventListenerMap = new HashMap();
	private static ArrayList events = new ArrayList();
	/**
	 * Registering an event that is already registered does nothing, so its listeners are kept and
	 * the name is listed once.
	 */
	public static void registerEvent(String event)
	{
		if(eventListenerMap.containsKey(event))
		{
			return;
		}
		eventListenerMap.put(event, new ArrayList());
		events.add(event);
	}
	/**
	 * This returns the live list, so changes made by the caller change the registry.
	 */
	public static ArrayList getRegisterdEvents()
	{
		return events;
	}
	/**
	 * Clearing drops every event together with its listeners, so each event has to be registered
	 * again before listeners can be added.
	 */
	public static void clear()
	{
		eventListenerMap.clear();
		events.clear();
	}
	public static boolean isEventRegistered(String event)
	{
		return events.contains(event);
	}
	/**
	 * Adding a listener to an event that is not registered logs an error and throws SCUIException.
	 * Adding the same listener twice means it is notified twice.
	 */
	public static void addListener(String event, ISCEventListener listener)
	{
		Logger log = SCUILoggerHelper.getLogger(SCUIEventRegistery.class);
		if(eventListenerMap.containsKey(event))
		{
			ArrayList list = (ArrayList)eventListenerMap.get(event);
			list.add(listener);
		}
		else
		{
			if(log.isErrorEnabled())
				log.error("SCUIEventRegistery: No event registerd for event : " + event);
			throw new SCUIException("No event registerd for event : " + event);
		}
	}
	public static void notifyEvent(String event , Object data)
	{
		// An event that was never registered gives a null list here, so notifying it fails instead
		// of being ignored.
		ArrayList list = (ArrayList)eventListenerMap.get(event);
		Iterator it = list.iterator();
		// Listeners are called in the order they were added, on the caller's thread, and one that
		// throws stops the rest.
		while(it.hasNext())
		{
			((ISCEventListener)it.next()).handleEvent(event ,  data);
		}
	}
	/**
	 * Registers one event, adds a listener and notifies it with null data.
	 */
	public static void main(String[] args)
	{
		String EVENT = "x";
		SCUIEventRegistery.registerEvent(EVENT);
		SCUIEventRegistery.addListener(EVENT, new ISCEventListener()
		{
			public void handleEvent(String event, Object data)
			{
				System.out.println(".handleEvent()");
			}
		});
		SCUIEventRegistery.notifyEvent(EVENT, null);
	}
}
