/*
 * Starts the configurator main window, either inside a browser page as an applet or standalone
 * from the command line, and shows a splash window while it loads. showMenu drives startup. It
 * builds the main form sized to the screen and feeds it the page parameters. It then applies the
 * theme and loads resources, application, metadata and properties in turn before showing the form.
 * Inside a page it reports success or failure to the page window through JSObject calls, and asks
 * the page to close on failure or when the form closes. From main, a static flag turns off those
 * page calls, a login POST stores a cookie, and an anonymous subclass supplies the parameters.
 */
package com.pelmevel.app.config;

import com.pelmevel.ycp.ui.screens.util.YCPFontManager;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.laf.YFCLookAndFeel;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.ui.util.YFCUIUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

import netscape.javascript.JSObject;

public class YantraConfigApplet extends JApplet {

	private static final long serialVersionUID = -9016917845175510652L;
	/**
	 * Usable screen size, set by startMainForm and read by SplashScreen to place itself, so the
	 * form must be built before the splash is created.
	 */
	int width = 0;
	int height = 0;
	/**
	 * Locale font chosen in showMenu; the splash label uses it, so it must be set before the
	 * splash content is built.
	 */
	Font currentFont = null;

	/**
	 * The init method of the applet
	 */
	public void init() throws YFCException {
		showMenu();
	}

	/**
	 * The start method of the applet
	 */
	public void start() {
		System.gc();
	}

	/**
	 * The stop method of the applet
	 */
	public void stop() {
		System.gc();
		mainForm = null;
		curApplet = null;
	}

	/**
	 * The destroy method of the applet
	 */
	public void destroy() {
		System.gc();
		mainForm = null;
		curApplet = null;
	}

	private YantraConfigMain mainForm = null;

	/**
	 * Creates the form from the document base and sizes it to the full screen less 26 pixels of
	 * height, at the origin; for a 1280x1024 screen the bounds become 1280x998.
	 */
	private void startMainForm() {
		mainForm = new YantraConfigMain(getDocumentBase());
		mainForm.setApplet(this);
	    Toolkit theKit = mainForm.getToolkit();
	    Rectangle rect = new Rectangle(theKit.getScreenSize());
		width  = new Double(rect.getWidth()).intValue();
		height = new Double(rect.getHeight()).intValue() - 26;
	    rect.setSize(width, height);
		mainForm.setBounds(rect);
	}

	/**
	 * Startup order matters: the form must exist before the splash, and the icons and font before
	 * the splash content. Every failure ends in the catch block, which reports the failure to the
	 * page and asks it to close.
	 */
	public void showMenu() {
		startMainForm();
		SplashScreen splScrn = new SplashScreen();
		try {
			YFCUIUtils.handleCookies(this);
			mainForm.setContextPath(getParameter("ContextPath"));
			mainForm.setOnlineHelpPath(getParameter("OnlineHelpPath"));
			mainForm.setApplicationName(getParameter("Application"));
		    // The node context flag is read only when a module code is given.
		    if (!YFCCommon.isVoid(getParameter("PCAModuleCode"))){
		        mainForm.setPCAModuleCode(getParameter("PCAModuleCode"));
		        mainForm.setIsNodeContext(getParameter("ShowNodeContext"));
		    }
		    addCloseListener(mainForm);
		    mainForm.identifyServer();
		    mainForm.initinalizeLocale();
		    mainForm.loadResourceBundles(getParameter("ModuleResourceBundles"));
		    mainForm.loadVersionDescriptions(getParameter("VersionDescriptions"));
		    mainForm.setIsPCADeveloperMode(getParameter("IsPCADeveloperMode"));
			mainForm.loadIcons(getParameter("ModuleIconJars"));
			// loadIcons and this font must come before showWindow, because addContent fetches the
			// splash icon from the form and sets this font on its label.
			currentFont = YCPFontManager.getFont(mainForm.getYFCLocale().getLocaleCode());
			splScrn.showWindow();
			setTheme(mainForm);
			splScrn.setMessage("  "+YFCFrame.getString("Loading_Resources")); //$NON-NLS-1$ //$NON-NLS-2$
			mainForm.loadResources();
			splScrn.setMessage("  "+YFCFrame.getString("Loading_Application")); //$NON-NLS-1$ //$NON-NLS-2$
			mainForm.loadApplication();
			splScrn.setMessage("  "+YFCFrame.getString("Loading_Meta_Data")); //$NON-NLS-1$ //$NON-NLS-2$
			mainForm.loadMetaData();
			splScrn.setMessage("  "+YFCFrame.getString("Loading_Configurator_Properties")); //$NON-NLS-1$ //$NON-NLS-2$
			mainForm.initProperties();
			mainForm.initInitializers();
			streamlineConfigurator();
			mainForm.setAutomationMenuItem();
			// The splash closes before the form shows; splScrn is set to null afterwards so that
			// the catch block skips the splash when a later step fails.
			splScrn.close();
			mainForm.show();
			// Inside a page this also stores the page window in mainWindow, which
			// closeParentWindow and the close listener use. If a failure comes before this call,
			// mainWindow stays null and closeParentWindow only traces the exception that results.
			setStatusInParentWindow(true);
			splScrn = null;

			if(!YFCCommon.isVoid(mainForm.getPCAModuleCode()))
			mainForm.loadInitialForm();

			// The property is first checked for blank, then compared with Y, so an absent property
			// or any other value skips this step.
			if (!YFCCommon.isVoid(YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled")) && YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled").equals("Y"))
				mainForm.setMessage(YantraConfigMain.getString("All_Forms_Loaded"));

			if (!YFCCommon.isVoid(YFCConfigurator.getInstance().getProperty("yfs.showOrganizationName.enabled")) && YFCConfigurator.getInstance().getProperty("yfs.showOrganizationName.enabled").equals("Y"))
				mainForm.loadOrganizationNames();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			if (splScrn != null){
				splScrn.setMessage("  Errors Encountered.");
			}
			setStatusInParentWindow(false);
			if (mainForm != null){
				mainForm.popupError("Unable to load configurator.");
			}
			if (splScrn !=null){
				splScrn.close();
				splScrn = null;
			}
			closeParentWindow();
		}
	}

	/**
	 * Builds a theme from the theme XML and installs it as the Metal theme under the custom look
	 * and feel, then refreshes the form's component tree and both title bars. Any failure reaches
	 * the caller as a YFCException and so lands in showMenu's catch block.
	 */
	private void setTheme(YantraConfigMain mainForm){
		YFCDocument themeDoc =  null;
		try {
			themeDoc =  com.pelmevel.ycp.ui.screens.util.YCPScreenUtils.getThemeXML();
		} catch (Exception ex){
			throw new YFCException(ex);
		}
		try {
			YFCTheme theme = new YFCTheme(themeDoc.getDocumentElement());
			MetalLookAndFeel mlf = new YFCLookAndFeel();
			MetalLookAndFeel.setCurrentTheme(theme);
			UIManager.setLookAndFeel(mlf);
		    SwingUtilities.updateComponentTreeUI(mainForm);
		    mainForm.titleBar.updateUI();
		    mainForm.dockTitleBar.updateUI();

		}  catch(YFCException ex){
			throw ex;
		}  catch(Exception ex){
			throw new YFCException(ex);
		}
	}

	/**
	 * Does nothing in main mode. Otherwise it looks up the page window, which throws
	 * IllegalStateException when no page hosts the applet, and calls the page's setConfigUp or
	 * setConfigDown.
	 */
	private void setStatusInParentWindow(boolean loaded){
		if (mainMode) return;

        JSObject win = getPageWindow();
        setStatusInParentWindow(loaded, win);
        mainWindow = win;
	}

	private void setStatusInParentWindow(boolean loaded, JSObject win){
		if (mainMode) return;
		try {
            if (loaded) {
                win.call("setConfigUp", null);
            } else {
                win.call("setConfigDown", null);
            }
        } catch (Exception e) {
            StringWriter w = new StringWriter();
            PrintWriter ps = new PrintWriter(w);
            ps.println("Ignoring exception");
            e.printStackTrace(ps);
            ps.close();
            YCPUISystem.trace(w.toString());
        }

	}

    private  JApplet curApplet = this;
    private  JSObject mainWindow = null;


	/**
	 * Asks the page to close the form; a missing or failing page window is only traced.
	 */
	private void closeParentWindow(){
        try {
            mainWindow.call("closeForm", null);
        } catch (Exception e) {
            StringWriter w = new StringWriter();
            PrintWriter ps = new PrintWriter(w);
            ps.println("Ignoring exception");
            e.printStackTrace(ps);
            ps.close();
            YCPUISystem.trace(w.toString());
        }
	}

	/**
	 * When the form window closes, the page is told that the configurator is down and then asked
	 * to close.
	 */
	private void addCloseListener(YantraConfigMain form){
		WindowAdapter l = new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Standalone, closing the form ends the JVM before any page call is tried.
				if (mainMode) {
					System.exit(0);
				}
				setStatusInParentWindow(false, mainWindow);
				closeParentWindow();
			}
		};
		form.addWindowListener(l);
	}
	/**
	 * Borderless startup window holding an icon and one status line; showMenu updates the line
	 * through setMessage and closes it with close.
	 */
	private class SplashScreen{
		JWindow winSplash = null;
		JLabel lblStartup = null;
		public SplashScreen(){
			createWindow();
		}
		private void createWindow(){
			winSplash = new JWindow ();
			winSplash.setSize(381,404);
			// For a 1920x1054 area, x = (1920-404)/2 = 758, moved by 22 to 780, and y =
			// (1054-381)/2 = 336; if either value is negative, a fixed position is used instead.
			int xCoordinate = (width - 404)/2;
			int yCoordinate = (height - 381)/2;
			if( xCoordinate >= 0 && yCoordinate >= 0 ){
				winSplash.setLocation(xCoordinate+22,yCoordinate);
		}else{
			winSplash.setLocation(332, 193); //For lesser resolution splash will be visible but not at center
		}
		}
		private void addContent(){
			JPanel pnl = new JPanel();
			pnl.setLayout(new GridBagLayout());
			winSplash.getContentPane().add(pnl);
			JLabel lblIcon = new JLabel();
			Icon ic = mainForm.getIcon("com/pelmevel/app/config/icons/new_splash.gif");
			lblIcon.setIcon(ic);
			lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
			GridBagConstraints gbc = null;
			gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.gridy = 0;
			pnl.add(lblIcon, gbc);
			lblStartup = new JLabel();
			lblStartup.setFont(currentFont);
			lblStartup.setText(YFCFrame.getString("Loading_Yantra_Configurator"));
			lblStartup.setHorizontalAlignment(SwingConstants.LEFT);
			gbc.gridy = 1;
			gbc.insets = new Insets(5, 0, 5, 0);
			pnl.add(lblStartup, gbc);
			pnl.setBorder(new javax.swing.border.SoftBevelBorder (javax.swing.border.SoftBevelBorder.RAISED));
		}
		public void showWindow(){
			addContent();
			winSplash.show();
			winSplash.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR) );
		}
		public void setMessage(String msg){
			// Ignores null text and calls made before showWindow has built the label.
			if (msg==null || lblStartup==null) return;
			lblStartup.setFont(currentFont);
			lblStartup.setText(msg);
		}
		public void close(){
			winSplash.dispose();
		}
		public JWindow getWindow(){
			return winSplash;
		}

	}

	/**
	 * Does nothing here; the standalone subclass in main overrides it to store the URL that its
	 * getDocumentBase returns.
	 */
	void setUrl(String url) {}



	/**
	 * Set only by main; it turns off every page call and makes closing the form exit the JVM.
	 */
	private static boolean mainMode = false;
	public static void main(String[] args) {
		mainMode = true;
		Map options = new HashMap();
		// Options come as -name value pairs. A flag followed by another flag or by nothing maps to
		// null, and parsing stops at the first argument without a leading dash. For -URL h -X -CR
		// /c the map holds URL=h, X=null and CR=/c.
		for (int i=0; i<args.length; i++) {
			String currentArg = args[i];
			String nextArg = (i+1) < args.length ? args[i+1] : null;
			if (currentArg.charAt(0) != '-') break;
			if (nextArg!=null && nextArg.charAt(0) != '-') {
				options.put(currentArg.substring(1), nextArg);
				i++;
			} else {
				options.put(currentArg.substring(1), null);
			}
		}
		String url = (String) options.get("URL");
		String userId = (String) options.get("U");
		String password = (String) options.get("P");
		String contextRoot = (String) options.get("CR");

		if (YFCCommon.isVoid(url)) {
			System.out.println("Url is blank, defaulting to http://localhost:7001");
			url = "http://localhost:7001";
		}
		if (YFCCommon.isVoid(userId)) {
			System.out.println("UserId is blank, defaulting to yantra");
			userId = "admin";
		}
		if (YFCCommon.isVoid(password)) {
			System.out.println("Password is blank, defaulting to yantra");
			password = "password";
		}
		if (YFCCommon.isVoid(contextRoot)) {
			System.out.println("ContextRoot is blank, defaulting to /yantra");
			contextRoot = "/yantra";
		}
		// Login runs before the form exists, so the cookie stored through YFCUIUtils.setCookie is
		// already in place when showMenu runs.
		doLogin(url, contextRoot, userId, password);

		// Copied into final locals so the anonymous subclass can read them.
		final String finalContextRoot = contextRoot;
		final String processTypeId = (String) options.get("ProcessType");
		YantraConfigApplet myApplet = new YantraConfigApplet() {
			private String aUrl = null;
			private static final long serialVersionUID = -5916217260720984844L;

			// Returns null after printing the trace when the URL cannot be built.
			public URL getDocumentBase() {
				try {
					return (new URL(aUrl));
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Null being returned.... ");
					return null;
				}
			}
			// Answers the parameter lookups made by showMenu and streamlineConfigurator. Names not
			// listed, such as PCAModuleCode, give null, so the module-code branches in showMenu
			// are skipped.
			public String getParameter(String name) {
				if (name.equals("type")) {
					return "application/x-java-applet;jpi-version=1.4.2_03";
				} else if ("Name".equals(name)) {
					return "Config";
				} else if ("Application".equals(name)) {
					return "YFSSYS00002";
				} else if ("ModuleResourceBundles".equals(name)) {
					return "ycpapibundle";
				} else if ("ProcessTypeKey".equals(name)) {
					return processTypeId;
				} else if ("CallingOrganizationCode".equals(name)) {
					return "DEFAULT";
				} else if ("ContextPath".equals(name)) {
					return finalContextRoot;
				} else
					return null;
			}
			void setUrl(String url) {
				aUrl = url;
			}
		};
		// Must come before showMenu, because startMainForm reads getDocumentBase.
		myApplet.setUrl(url);
		YantraConfigMain.setMainMode(true, userId, password);
		myApplet.showMenu();
		myApplet.mainForm.setVisible(true);
	}

	private static void doLogin(String url, String contextRoot, String userId, String password) {
		try {
			// The credentials travel as UTF-8 URL-encoded form parameters in the posted body, so the
			// password is not part of the URL.
			String aUrl = url + contextRoot +"/console/login.jsp";
			URL urlYFSAPI = new URL(aUrl);
			String body="UserId=" + URLEncoder.encode(userId, "UTF-8") +"&Password=" + URLEncoder.encode(password, "UTF-8");
	        URLConnection connection = urlYFSAPI.openConnection();
	        connection.setDoOutput(true);
	        connection.setDoInput(true);
	        connection.setRequestProperty("User-Agent", "msie");
	        // Only HTTP connections get POST and disabled redirects, so the headers read below
	        // belong to the login response itself and not to a redirect target.
	        if (connection instanceof HttpURLConnection) {
	        	((HttpURLConnection) connection).setRequestMethod("POST");
	        	((HttpURLConnection) connection).setInstanceFollowRedirects(false);
	        }
	        OutputStream rawOutStream = connection.getOutputStream();
	        java.io.PrintWriter pw = new java.io.PrintWriter(rawOutStream);
	        pw.print(body);
	        pw.flush();
	        pw.close();
	        InputStream rawInStream = connection.getInputStream();
	        BufferedReader rdr = new BufferedReader(new InputStreamReader(rawInStream));
	        // The response body is read in full but not used afterwards.
	        StringBuffer sb = new StringBuffer();
	        String line;
	        while ((line = rdr.readLine()) != null) {
	            sb.append(line).append("\n");
	        }
	        ((HttpURLConnection)connection).getResponseCode();
	        // Only the name=value part before the first semicolon is kept, so A=1; Path=/ becomes
	        // A=1. Without a Set-Cookie header the indexOf call throws, the catch only prints the
	        // trace, and no cookie is set.
	        String cookie = connection.getHeaderField("Set-Cookie");
	        int index = cookie.indexOf(";");
	        if (index>=0) {
	        	cookie = cookie.substring(0, index);
	        }
	        YFCUIUtils.setCookie(cookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the process form for the given process type and organization directly, and only when
	 * both parameters are present. The form key is their concatenation, so P1 with DEFAULT gives
	 * P1DEFAULT. An already open form with that key is left as it is.
	 */
	private void streamlineConfigurator(){
		String processKey = getParameter("ProcessTypeKey");
		String orgCode = getParameter("CallingOrganizationCode");
		if (processKey == null || orgCode==null) return;
		String frmKey = processKey+orgCode;
		YFCPanel frmDtl = mainForm.getForm(frmKey);
		if (frmDtl == null){
			Map params = new HashMap();
		   	params.put("ProcessTypeKey",processKey);
		   	params.put("CallingOrganizationCode",orgCode);
		  	params.put("ModifyFlag","Y");
		  	YFCElement tmpElem = YFCDocument.createDocument("Params").getDocumentElement();
		  	tmpElem.setAttributes(params);
			frmDtl =  mainForm.newForm("YCPWF001",tmpElem);
			frmDtl.setUniqueKey(frmKey);
			mainForm.dockForm(frmDtl,false);
			// Removes the menu at index 1 of the menu bar, and only when the form was newly
			// docked.
			mainForm.getJMenuBar().remove(mainForm.getJMenuBar().getMenu(1));
		}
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
