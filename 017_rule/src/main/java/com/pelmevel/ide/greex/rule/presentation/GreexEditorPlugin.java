package com.pelmevel.ide.greex.rule.presentation;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The greex rule editor's plug-in: its messages come from plugin.properties and its images from
 * icons/, both at the plug-in's root (getString(key[, args]), getImage(path)).
 */
public final class GreexEditorPlugin extends EMFPlugin {
	/**
	 * Keep track of the singleton.
	 */
	public static final GreexEditorPlugin INSTANCE = new GreexEditorPlugin();

	/**
	 * Keep track of the singleton.
	 */
	private static Implementation plugin;

	public GreexEditorPlugin() {
		// No delegate locators, so messages and images come only from this plug-in.
		super(new ResourceLocator[] {});
	}

	/**
	 * Returns the Eclipse plugin when running in Eclipse, else null (the messages and images are
	 * then found beside this class's code).
	 */
	public ResourceLocator getPluginResourceLocator() {
		return plugin;
	}

	public static Implementation getPlugin() {
		return plugin;
	}

	/**
	 * The actual implementation of the Eclipse <b>Plugin</b>.
	 */
	public static class Implementation extends EclipsePlugin {
		/**
		 * Until an Implementation is constructed, getPlugin and getPluginResourceLocator return
		 * null.
		 */
		public Implementation() {
			super();
			// Remember the static instance.
			plugin = this;
		}
	}
}
