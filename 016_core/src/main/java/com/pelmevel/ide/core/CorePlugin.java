/*
 * Serves as the plugin singleton that loads the "idecore" resource bundle, resolves icon
 * descriptors and sends log output to a workbench message console. The constructor stores the
 * instance that the static lookups use and sets ID from the bundle. The print, println, debug and
 * logException methods share one lazy console setup: an early call opens the console view and
 * creates an info stream, a debug stream and an error stream. While a needed stream is null,
 * output goes to standard output, or to a printed stack trace for exceptions. Objects are turned
 * into text by write, which handles XML nodes, maps, lists and exceptions.
 */
package com.pelmevel.ide.core;

import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The main plugin class to be used in the desktop.
 */
public class CorePlugin extends AbstractUIPlugin {
	//The shared instance.
	private static CorePlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	/**
	 * Info, debug and error streams of one shared console; they stay null until initializeConsole
	 * opens the console view, and each output method tests its stream to choose between the
	 * console and standard output.
	 */
	private MessageConsoleStream stream, debugStream, errorStream;
	private boolean isConsoleInitialized;
	/**
	 * Static scratch buffer for write; every logging call replaces it with a new one before
	 * formatting.
	 */
	private static StringBuffer sb = new StringBuffer();
	public static String ID = "";

	/**
	 * The constructor.
	 */
	public CorePlugin() {
		super();
		// Set before the bundle lookup because getResourceString reaches the bundle through
		// getDefault.
		plugin = this;
		try {
			resourceBundle =
				ResourceBundle.getBundle(getBundleBaseName());
			// A missing bundle is logged and leaves resourceBundle null, so every later lookup
			// returns the marked key.
			ID = getResourceString("PluginID");
		} catch (MissingResourceException x) {
			YDEUtils.log(x);
			resourceBundle = null;
		}
	}

	/** 
	 * Returns the base name of the plugin's resource bundle.
	 */
	private String getBundleBaseName() {
		return "idecore";
	}

	/**
	 * This method is called when the plug-in is started
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.....
	 */
	public static CorePlugin getDefault() {
		return plugin;
	}

	/** 
	 * Returns the value of the resource from the configuration property file
	 */

	public static String getResourceString(String key) {
		ResourceBundle bundle = CorePlugin.getDefault().getResourceBundle();
		try {
			// A missing bundle or key gives the key wrapped in exclamation marks, e.g. "PluginID"
			// becomes "!PluginID!", so a gap shows as text instead of an exception.
			return (bundle != null) ? bundle.getString(key) : "!" + key + "!";
		} catch (MissingResourceException e) {
			return "!" + key + "!";
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the image descriptor for the given image name.
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		// Names resolve under the plugin's icons folder, e.g. "idelogo_16x16.png" becomes
		// "icons/idelogo_16x16.png"; any failure yields the missing-image descriptor.
		String iconPath = "icons/";
		try {
			ImageDescriptor id =
				imageDescriptorFromPlugin(CorePlugin.ID, iconPath + name);
			return id;
		} catch (Exception e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	private void initializeConsole() {
		IConsoleView consoleView = null;
		try {
			IWorkbenchWindow window =
				CorePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();

			IWorkbenchPage page = window.getActivePage();
			// Returning here leaves the flag false, so the next output call tries the setup again.
			if (page == null)
				return;

			// Set before showView, so if the view then fails to open, setup is not retried and
			// output keeps going to standard output.
			isConsoleInitialized = true;
			consoleView =
				(IConsoleView) page.showView("org.eclipse.ui.console.ConsoleView");
		} catch (Exception ex) {

		}

		if (consoleView != null) {			
			// Reuses a registered console with the bundle's display name, so repeated setup adds
			// no duplicate console.
			MessageConsole console = getConsole(CorePlugin.getResourceString("YantraIDEConsole"));
			stream = console.newMessageStream();
			consoleView.display(console);
			
			debugStream = console.newMessageStream();

			// The info stream is drawn blue and the error stream red; the debug stream keeps the
			// console's default color, and the three sample lines show each color.
			Color clr = new Color(Display.getDefault(), 0, 0, 255);
			stream.setColor(clr);
			consoleView.display(console);			
			
			errorStream = console.newMessageStream();

			clr = new Color(Display.getDefault(), 255, 0, 0);
			errorStream.setColor(clr);
			
			debugStream.println("Debug color.");
			stream.println("Info color.");
			errorStream.println("Error color.");
		}
	}

	private MessageConsole getConsole(String name) {
		ConsolePlugin plugin = ConsolePlugin.getDefault();

		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		for (int i = 0; i < existing.length; i++)
			if (name.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		MessageConsole yantraConsole = new MessageConsole(name, CorePlugin.getImageDescriptor("idelogo_16x16.png"));
		conMan.addConsoles(new IConsole[] { yantraConsole });
		return yantraConsole;
	}

	void print(String msg) {		
		if (!isConsoleInitialized)
			initializeConsole();
		if (stream != null)
			stream.print(msg);
		else
			System.out.print(msg);
	}

	void println(String msg) {
		if (!isConsoleInitialized)
			initializeConsole();
		if (stream != null)
			stream.println(msg);
		else
			System.out.println(msg);
	}

	/**
	 * This method is used to log information
	 */
	void println(Object obj) {
		if (!isConsoleInitialized)
			initializeConsole();
		if (stream != null) {
			try {
				// A fresh buffer per call keeps earlier output out; if write fails part-way, what
				// it appended so far is still printed.
				sb = new StringBuffer();
				write(sb, obj);
			} catch (Exception ex) {
			}
			stream.println(sb.toString());
		} else
			System.out.println(obj);
	}

	void debug(Object obj) {
		if (!isConsoleInitialized)
			initializeConsole();
		if (debugStream != null) {
			try {
				sb = new StringBuffer();
				write(sb, obj);
			} catch (Exception ex) {				
			}
			debugStream.println(sb.toString());
		} else
			System.out.println(obj);
	}
	
	void debug(String prefix,Object obj) {
		if (!isConsoleInitialized)
			initializeConsole();
		if (debugStream != null) {
			try {
				sb = new StringBuffer();
				write(sb, obj);
			} catch (Exception ex) {				
			}
			debugStream.println(prefix + sb.toString());
		} else
			System.out.println(prefix + obj);
	}

	void logException(Throwable t) {
		if (!isConsoleInitialized)
			initializeConsole();
		if (errorStream != null) {
			try {
				sb = new StringBuffer();
				// Here printing sits inside the try, so a formatting failure prints nothing at
				// all.
				write(sb, t);
				errorStream.println(sb.toString());
			} catch (Exception ex) {
				
			}			
		} else {
			t.printStackTrace();
		}
	}

	/**
	 * Null becomes "null", XML documents and elements become their serialized text, maps append
	 * each key and then its value, lists append items in order, and exceptions append their full
	 * stack trace. Nested maps and lists are flattened the same way with no separators. Any other
	 * object, including a Throwable that is not an Exception, falls to toString.
	 */
	private static void write(StringBuffer sb, Object traceObj) throws Exception {
		if (traceObj == null)
			sb.append("null");
		else if (traceObj instanceof String) {
			sb.append(traceObj);
		} else if (traceObj instanceof Document) {
			String xml = YDEXmlUtils.getString((Document) traceObj);
			sb.append(xml);
		} else if (traceObj instanceof Element) {
			String xml = YDEXmlUtils.getString((Element) traceObj);
			sb.append(xml);
		} else if (traceObj instanceof Map) {
			Map map = (Map) traceObj;
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				write(sb, key);
				write(sb, map.get(key));
			}
		} else if (traceObj instanceof List) {
			List list = (List) traceObj;
			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				write(sb, item);
			}
		} else if (traceObj instanceof Exception) {
			Exception ex = (Exception) traceObj;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			sb.append(sw.toString());
			sw.close();
			pw.close();
		} else {
			sb.append(traceObj.toString());
		}
	}

	/**
	 * PrintStream whose String and Object print and println calls go to the plugin's info stream
	 * through getDefault; all other overloads still write to the wrapped stream.
	 */
	class CorePrintStream extends PrintStream {
		public CorePrintStream(OutputStream out) {
			super(out);
		}

		public void println(Object x) {
			CorePlugin.getDefault().println(x);
		}

		public void println(String x) {
			CorePlugin.getDefault().println(x);
		}

		public void print(Object x) {			
			CorePlugin.getDefault().print(String.valueOf(x));
		}

		public void print(String x) {
			CorePlugin.getDefault().print(x);
		}
	}
}
