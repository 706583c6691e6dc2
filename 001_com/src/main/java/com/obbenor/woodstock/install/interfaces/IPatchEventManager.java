package com.obbenor.woodstock.install.interfaces;

/**
 * Records what a patch install does (files and jars added, replaced or removed), so that the
 * patch can be reported on and taken back. The installer loads the implementation
 * (install.utils.PatchEventManager) by name and goes on without it when it is missing.
 */
public interface IPatchEventManager {

	/**
	 * Records one event: its name (e.g. "JAR Added"), a description, its type (e.g. JAR_ADDED)
	 * and the file it concerns.
	 */
	void firePatchEvent(String name, String description, String type, String file);
}
