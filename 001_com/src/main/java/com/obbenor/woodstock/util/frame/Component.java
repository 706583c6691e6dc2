package com.obbenor.woodstock.util.frame;

/**
 * Base of the framework services (logging, JDBC). Every service reads its settings from Manager,
 * so init() makes sure Manager has loaded the vendor properties before the service configures
 * itself.
 */
public abstract class Component {

	protected Component() {
	}

	/**
	 * Loads the Manager properties if that has not happened yet.
	 */
	protected static void init() {
		// Called for its effect alone: the first getInstance loads the Manager properties.
		Manager.getInstance();
	}
}
