/*
 * Swing applet that opens a full-screen ConditionBuilderMain frame, configures it from applet
 * parameters and tells the hosting page through JavaScript whether loading worked. init runs
 * showForm, which sizes the form, attaches a close listener, loads resources and metadata, applies
 * the condition settings, then shows it. Reporting status also stores the page window, which the
 * close listener later uses to signal the page and close it.
 */
package com.pelmevel.app.config;

import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

public class ConditionBuilderApplet extends JApplet {
	
	private static final long serialVersionUID = 1L;

	private JApplet curApplet = this;

	Font currentFont = null;
	/**
	 * Stays null until a status is first reported to the page.
	 */
	private JSObject mainWindow = null;
	private ConditionBuilderMain mainForm = null;

	/**
	 * Screen size set by startMainForm, with height reduced by 26 pixels.
	 */
	int width = 0;
	int height = 0;

	@Override
	public void init() throws YFCException {
		showForm();
	}

	@Override
	public void start() {
		System.gc();
	}

	@Override
	public void stop() {
		System.gc();
		mainForm = null;
		curApplet = null;
	}

	@Override
	public void destroy() {
		System.gc();
		mainForm = null;
		curApplet = null;
	}

	public void showForm() {
		startMainForm();
		// Any exception from these steps goes to the catch, which reports failure to the page and
		// closes it.
		try {
			YFCUIUtils.handleCookies(this);
			addCloseListener(mainForm);
			mainForm.setContextPath(getParameter("ContextPath"));
			mainForm.identifyServer();
			mainForm.initinalizeLocale();
			mainForm.loadResourceBundles(getParameter("ModuleResourceBundles"));
			mainForm.loadIcons(getParameter("ModuleIconJars"));
			mainForm.loadResources();
			mainForm.loadApplication();
			mainForm.loadMetaData();
			mainForm.setFormMode(super.getParameter("Mode"));
			mainForm.setOwnerKey(super.getParameter("OwnerKey"));
			
			mainForm.setOwnerType(super.getParameter("OwnerType"));
			mainForm.setConditionGroup(super.getParameter("ConditionGroup"));
			mainForm.setConditionId(super.getParameter("ConditionId"));
			mainForm.setConditionType(super.getParameter("ConditionType"));
			mainForm.setConditionName(super.getParameter("ConditionName"));
			mainForm.setProcessTypeKey(super.getParameter("ProcessTypeKey"));
			mainForm.setConditionBuilderFileName(super.getParameter("ConditionBuilderFileName"));
			
			mainForm.setCustomGreexFnsFileName(super.getParameter("CustomGreexFnsFileName"));

			mainForm.registerAddnlGreexFns();

			
			// Runs after every setter so the properties it reads are already set.
			mainForm.initProperties();
			this.showConditionBuilder();
			mainForm.show();
			// Besides reporting success, this stores the page window that the close listener
			// relies on.
			setStatusInParentWindow(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			setStatusInParentWindow(false);
			if(mainForm!=null)
				mainForm.popupError("Unable to load Condition Builder.");

			closeParentWindow();
		}
	}

	public void startMainForm() {
		mainForm = new ConditionBuilderMain(getDocumentBase());
		mainForm.setApplet(this);				
		Toolkit theKit = mainForm.getToolkit();
		Rectangle rect = new Rectangle(theKit.getScreenSize());
		width = (new Double(rect.getWidth())).intValue();
		// For example, a 1920x1080 screen gives bounds of 1920x1054.
		height = (new Double(rect.getHeight())).intValue() - 26;
		rect.setSize(width, height);
		mainForm.setBounds(rect);
	}

	private void addCloseListener(final ConditionBuilderMain form) {

		WindowAdapter listener = new WindowAdapter() {

			// Reuses the window stored when status was reported instead of looking it up again.
			public void windowClosed(WindowEvent e) {
				setStatusInParentWindow(false, mainWindow);
				closeParentWindow();
			}
		}; 
		form.addWindowListener(listener);
	}

	private void closeParentWindow() {
		try {
			// With mainWindow still null, the resulting exception is caught and printed here.
			mainWindow.call("closeForm", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setStatusInParentWindow(boolean loaded) {
		JSObject win = getPageWindow();
		setStatusInParentWindow(loaded, win);
		// If getPageWindow throws, its exception propagates and mainWindow keeps its old value.
		this.mainWindow = win;
	}

	private void setStatusInParentWindow(boolean loaded, JSObject win) {
		try {			

			// True calls the page's setConfigUp and false calls setConfigDown, both with no
			// arguments.
			if (loaded)
				win.call("setConfigUp", null);
			else
				win.call("setConfigDown", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showConditionBuilder(){
		mainForm.loadConditionBuilder();
	}

	// Java 17's JSObject has no getWindow(Applet); a browser host that runs the applet still
	// serves it, so it is looked up by name and fails here where no such host exists.
	private JSObject getPageWindow() {
		try {
			return (JSObject) JSObject.class.getMethod("getWindow", java.applet.Applet.class).invoke(null, this);
		} catch (Exception ex) {
			throw new IllegalStateException("No browser page hosts this applet", ex);
		}
	}
}
