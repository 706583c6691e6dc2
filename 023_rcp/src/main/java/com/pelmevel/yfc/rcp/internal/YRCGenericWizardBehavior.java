/*
 * Creates wizard pages by reflection. The page class name comes from getClassName, or from the
 * page form id when none is defined. The class is loaded through the class loader of the wizard's
 * plugin class. It is then built with a (Composite, int, Object) constructor, or with (Composite,
 * int) if that is missing. Each failure returns null; it is traced when tracing is on and shown as
 * an error in debug mode.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;

import java.lang.reflect.Constructor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class YRCGenericWizardBehavior extends YRCWizardBehavior {

	private String pluginId = null;

	/**
	 * Signature of the preferred page constructor: parent, style and the wizard input object.
	 */
	private static Class[] paramArray;
	/**
	 * Fallback signature for page classes that take no input object.
	 */
	private static Class[] paramArrayWithoutInputObject;

	static {
		Class compositeClass = Composite.class;
		Class styleClass = Integer.TYPE;
		Class objectClass = Object.class;
		paramArray = new Class[] { compositeClass, styleClass, objectClass };
		paramArrayWithoutInputObject = new Class[] { compositeClass, styleClass };
	}

	public YRCGenericWizardBehavior(Composite parent, String formId, String pluginId, Object wizardInput) {
		super(parent, formId, wizardInput);
		this.pluginId = pluginId;
	}

	public IYRCComposite createPage(String wizardPageFormId, Composite pnlRoot) {
		return getPageComposite(pnlRoot, wizardPageFormId);
	}

	private IYRCComposite getPageComposite(Composite parent, String wizardPageFormId) {
		String pageClassName = getClassName(wizardPageFormId);
		//If the class name is not defined , we shall be considering the formId as the pageClassName
		if (YRCPlatformUI.isVoid(pageClassName)) {
			pageClassName = wizardPageFormId;
		}

		Class pluginClass = YRCPlatformUI.getPluginClass(pluginId);
		// Reached only when both the defined class name and the page form id are void.
		if (YRCPlatformUI.isVoid(pageClassName)) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Class name not defined for wizard page: ", wizardPageFormId);
			}
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("Error", "Class name not defined for wizard page: " + wizardPageFormId);
			}
			return null;

		}
		if (YRCPlatformUI.isVoid(pluginClass)) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Plugin is not registered. Plugin Id: ", pluginId);
			}
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("Error", "Plugin is not registered. Plugin Id: " + pluginId);
			}
			return null;

		} else {

			try {
				// Loading through the plugin class's loader lets classes packaged in that plugin
				// resolve.
				ClassLoader classLoader = pluginClass.getClassLoader();
				Class pageClass = classLoader.loadClass(pageClassName);

				return getPageComposite(parent, pageClass);
			} catch (Exception e) {
				// A class that cannot be loaded is traced without checking the trace flag, and the
				// method falls through to return null.
				YRCPlatformUI.trace(e);
			}
		}

		return null;

	}

	private IYRCComposite getPageComposite(Composite parent, Class pageClass) {
		Constructor constructor = null;
		Object[] actualParams = null;
		try {
			// If this lookup throws, the exception is ignored and constructor stays null, which
			// selects the two-argument fallback below.
			constructor = pageClass.getConstructor(paramArray);
			actualParams = new Object[] { parent, new Integer(SWT.NONE), getInputObject() };
		} catch (Exception e) {

		}

		if (constructor == null) {
			try {
				constructor = pageClass.getConstructor(paramArrayWithoutInputObject);
				actualParams = new Object[] { parent, new Integer(SWT.NONE) };
			} catch (Exception e) {

			}
		}

		// Neither signature exists on the page class.
		if (constructor == null) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Unable to find the constructor for class: ", pageClass.getName());
			}
			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("Error", "Unable to find the constructor for class: " + pageClass.getName());
			}
			return null;
		}

		IYRCComposite pageComposite = null;

		try {
			// A failed constructor call, or a built object that is not an IYRCComposite, leaves
			// pageComposite null, so null is returned.
			pageComposite = (IYRCComposite) constructor.newInstance(actualParams);
		} catch (Exception e) {

			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Unable to construct object for class: ", pageClass.getName());
				YRCPlatformUI.trace(e);
			}

			if (YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("Error", "Unable to construct object for class: " + pageClass.getName());
			}
		}

		return pageComposite;
	}

	public void pageBeingDisposed(String wizardPageFormId) {
	}
}
