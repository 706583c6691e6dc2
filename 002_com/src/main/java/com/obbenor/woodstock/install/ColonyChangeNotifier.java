package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;

import java.sql.Connection;

/**
 * Notifies that the colony has been modified and that running servers
 * may need to be restarted.
 */

public class ColonyChangeNotifier {
	/**
	 * Set exactly once in the static initializer below, so every caller of getInstance shares the
	 * same object for the life of the class loader.
	 */
	private static final ColonyChangeNotifier instance;
	// Use the monitor implementation when it is on the classpath, otherwise this default one.
	static {
		ColonyChangeNotifier impl;
		try {
			Class<?> clazz = Class.forName("com.obbenor.woodstock.util.frame.colony.monitor.ColonyChangeNotifierImpl");
			// Any failure other than the class being absent, such as a failing constructor or a
			// wrong type, aborts class initialization instead of falling back.
			impl = (ColonyChangeNotifier)clazz.newInstance();
		}
		catch (ClassNotFoundException e) {
			// Absence of the monitor class is the only case that falls back to this base class.
			impl = new ColonyChangeNotifier();
		}
		catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		instance = impl;
	}
	
	public static ColonyChangeNotifier getInstance() {
		return instance;
	}
	
	/**
	 * Prints a message that currently running servers may need to be restarted.
	 * The connection parameter is not used by this implementation.
	 */
	
	public void notifyChange(Connection conn) {
		G11N.printString("resources/afc", "Currently running servers may need to be restarted.");
	}
}
