package com.pelmevel.ide.core;

import com.pelmevel.ide.core.contentassist.IYDEContentAssistHelper;
import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.core.model.APIModel;
import com.pelmevel.ide.core.model.IXMLNode;
import com.pelmevel.ide.core.model.JMSServerModel;
import com.pelmevel.ide.core.model.XMLAttribute;
import com.pelmevel.ide.core.model.XMLElement;
import com.pelmevel.ide.core.model.YDEAppServer;
import com.pelmevel.ide.core.model.YDEInstallName;
import com.pelmevel.ide.core.model.YDEJdbcConnection;
import com.pelmevel.ide.core.model.YDELibraryGroup;
import com.pelmevel.ide.core.ui.FindReplacePanel;
import com.pelmevel.ide.core.ui.IDESetupCheckPanel;
import com.pelmevel.ide.core.ui.YDEDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

/**
 * 
 * <br>This class is intended for containing utility methods for common 
 * jobs used across the IDE.
 * 
 */
public class YDEUtils {

    private static boolean isDevMode = false;
    
    private static String ECLIPSE_INSTALL_DIR = null;

    private static Point dialogLoc = new Point(1, 1);

    private static boolean isPrototypeMode = false;
    
    static {
        // Both modes are read once, when the class loads, from the system properties "idedevmode"
        // and "protypemode" as spelled. Setting either property after that has no effect.
        isDevMode = YDEUtils.getBoolean(System
                .getProperty("idedevmode"));
        if (isDevMode) {
            System.out.println("Yantra IDE is running in DevMode.");
        }
        isPrototypeMode = YDEUtils.getBoolean(System
                .getProperty("protypemode"));
        if (isPrototypeMode) {
            System.out.println("Yantra IDE is running in PrototypeMode.");
        }
        // The install directory is taken as the JVM working directory at class load time.
        ECLIPSE_INSTALL_DIR = System.getProperty("user.dir");
    }
    
    public static final int INTERNAL_ERROR = 120; 
    
    public static boolean isDevMode() {
        return isDevMode;
    }

    /**
     * 
     * <br>This method returns boolean value depending upon whether the passed 
     * in string is an empty(or null) string or not.
     * 
     * @param str
     * @return
     */
    public static boolean isVoid(String str) {
        if (str == null) {
            return true;
        }
        // Whitespace-only strings count as void, the same as null.
        if (str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 
     * <br>This method returns true if the passed in Object is null. It returns
     * false otherwise. 
     * 
     * @param obj
     * @return
     */
    public static boolean isVoid(Object obj) {
        return obj == null;
    }
    
    /**
     * 
     * <br>This method accepts String value and returns boolean representation of 
     * the String value. <b>Y, y, Yes, yes, YES, TRUE, true, or tRuE</b> 
     * will all return a value of <b>true</b>.
     * 
     * @param str
     * @return
     */
    public static boolean getBoolean(String str) {
        if (isVoid(str)) {
            return false;
        }
        str = str.toLowerCase();
        // Matching ignores case but not surrounding spaces, so " yes" returns false.
        return str.equals("true") || str.equals("y") || str.equals("yes");
    }

    /**
     * 
     * <br>This method takes boolean value and returns "Y" if the passed in value is true.
     * It returns "N" otherwise.
     * 
     * @param value
     * @return
     */
    public static String getString(boolean value) {
        if (value == true) {
            return "Y";
        }
        return "N";
    }
   
    /**
     * 
     * <br>This method returns an IDE shell.
     * 
     * @return
     */
    public static Shell getIDEShell() {
        // Each call creates a new application-modal Shell on the default Display; no shell is
        // cached or reused.
        return new Shell(Display.getDefault(), SWT.APPLICATION_MODAL);
    }
  
    /**
     * 
     * <br>This method opens up a dialog for choosing a directory from file system.
     * It returns the directory path.
     * 
     * @param currentDir
     * @return
     */
    public static String getDirectory(String currentDir) {

        Shell sh = YDEUtils.getIDEShell();
        DirectoryDialog dDialog = new DirectoryDialog(sh, SWT.APPLICATION_MODAL | SWT.OPEN);
        if (currentDir != null) {
            dDialog.setFilterPath(currentDir);
        }
        dDialog.setText(CorePlugin.getResourceString("ChooseDirectory"));
        return dDialog.open();
    }
    
    /**
     * 
     * <br>This method opens up a dialog for choosing a file from file system.
     * It accepts directory path and various extensions for filtering purpose.
     * It returns the selected file.
     * 
     * @param currentDir
     * @param extns
     * @return
     */
    public static String getFile(String currentDir, String[] extns) {
        
        Shell sh = YDEUtils.getIDEShell();
        FileDialog fDialog = new FileDialog(sh, SWT.APPLICATION_MODAL | SWT.OPEN);
        if (currentDir != null) {
            fDialog.setFilterPath(currentDir);
        }
        if (extns != null) {
            fDialog.setFilterExtensions(extns);
        }
        fDialog.setText(CorePlugin.getResourceString("ChooseFile"));
        return fDialog.open();
    }
    
    /**
     * 
     * <br>This method opens up a dialog for choosing a files from file system.
     * It accepts directory path and various extensions for filtering purpose.
     * It creates an Object array containing the file path and an array of file
     * names.
     * 
     * <br>The first item(index 0) in the array denote choosed folder containing 
     * files.List of files can be retrieved from second element(index 1).
     * 
     * @param currentDir
     * @param extns
     * @return
     */
    public static Object[] getMultipleFiles(String currentDir, String[] extns) {

        Shell sh = YDEUtils.getIDEShell();
        FileDialog fDialog = new FileDialog(sh, SWT.APPLICATION_MODAL | SWT.MULTI);
        if (currentDir != null) {
            fDialog.setFilterPath(currentDir);
        }
        if (extns != null) {
            fDialog.setFilterExtensions(extns);
        }
        fDialog.setText(CorePlugin.getResourceString("ChooseFile"));
        fDialog.open();
        // Index 0 holds the filter path as a String and index 1 holds the selected names as a
        // String[]. The names are relative to that path.
        return new Object[] { fDialog.getFilterPath(),
                fDialog.getFileNames() };
    }
    
    /**
     * <br>This method copies source file to the passed in destination file.
     * 
     * @param source
     * @param dest
     */
    public static void copyFile(File source, File dest) {
        // Paths are compared case-insensitively after making them absolute. When source and dest
        // name the same file the method returns before opening anything, because opening the
        // FileOutputStream on dest would truncate the source before it is read. Any I/O failure is
        // rethrown unchecked.
        if (source.getAbsolutePath().toLowerCase().equals(dest.getAbsolutePath().toLowerCase())) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            copyStream(in, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                // The output is closed first so its buffered bytes are flushed to dest before the
                // input is released.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * <br>This method copies data from InputStream to OutputStream.
     * 
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int numberRead;

        // read() returns -1 only at end of stream, so a read of zero bytes loops again. Neither
        // stream is closed here; the caller owns both.
        while ((numberRead = in.read(buffer)) >= 0) {
            out.write(buffer, 0, numberRead);
        }
    }
    
    /**
     * 
     * <br>This method returns eclipse installation directory.
     * 
     * @return
     */
    public static String getEclipseInstallDirectory() {
        return ECLIPSE_INSTALL_DIR;
    }
    
    /**
     * 
     * <br>This method returns the point representing the top-left(x,y) co-ordinates
     * of the passed in width and height.
     * 
     * @param width
     * @param height
     * @return
     */
    public static Point getDialogLocation(int width, int height) {
        // This centres a width x height box on a freshly created IDE shell. For example, bounds
        // x=100, width=800 and a dialog width of 200 give midx=400 and topx=100+400-100=400. The
        // same applies to y and height.
        int midx = getIDEShell().getBounds().width / 2;
        int midy = getIDEShell().getBounds().height / 2;
        int topx = getIDEShell().getBounds().x + midx - (width / 2);
        int topy = getIDEShell().getBounds().y + midy - (height / 2);
        // The same static Point is returned from every call and overwritten each time. A caller
        // that keeps the result will see it change on the next call.
        dialogLoc.x = topx;
        dialogLoc.y = topy;
        return dialogLoc;
    }
    
    /**
     * <br>This method prints the passed in message.
     * 
     * @param msg
     */
    public static void print(String msg) {
        CorePlugin.getDefault().print(msg);
    }
    
    /**
     * 
     * <br>This method prints the passed in message as a line.
     * 
     * @param msg
     */
    public static void println(String msg) {
        CorePlugin.getDefault().println(msg);
    }
    
    /**
     * 
     * <br>This method prints the Object passed in 
     * 
     * @param obj
     */
    public static void println(Object obj) {
        CorePlugin.getDefault().println(obj);
    }
    
    /**
     * <br>This method returns the list of installation folders registered
     * with the IDE. 
     * 
     * @return
     */
    public static ArrayList getInstallFolderList() {
        return YDEPreferenceHelper.installFolderList;
    }

    public static ArrayList getAppServerFolderList() {
        return YDEPreferenceHelper.appServerFolderList;
    }

    public static ArrayList getConfiguredConnectionList() {
        return YDEPreferenceHelper.connectionList;
    }
    
    /**
     * <br>This method returns the list of default libraries registered with the IDE.
     * 
     * @return
     */
    public static ArrayList getDefaultLibraries() {
        YDELibraryGroup ydeDefaultLibraryGroup = null;
        YDELibraryGroup ydeLibraryGroup = null;
        ArrayList libGroupsList = YDEPreferenceHelper.libGroupsList;
        if(libGroupsList!=null && libGroupsList.size()>0) {
            Iterator iterator = libGroupsList.iterator();
            while(iterator.hasNext()) {
                ydeLibraryGroup = (YDELibraryGroup)iterator.next();
                if(ydeLibraryGroup.isDefault()) {
                    ydeDefaultLibraryGroup = ydeLibraryGroup;
                }
            }
        }
        // If several groups are marked default, the last one in list order wins.
        if (ydeDefaultLibraryGroup == null) {
            return new ArrayList();
        }
        return ydeDefaultLibraryGroup.getLibraries();
    }
    
    /**
     * <br>This method returns installation folder for the passed in
     * install name registered with the IDE.
     * 
     * @param installName
     * @return
     */
    public static String getInstallFolder(String installName) { 
        YDEInstallName install = null;
        ArrayList installFolderList = new ArrayList();
        installFolderList = YDEUtils.getInstallFolderList();

        // The first entry whose name exactly matches wins, case-sensitively. Entries with a blank
        // name are skipped, and null is returned when nothing matches.
        for (int i = 0; i < installFolderList.size(); i++) {
            install = (YDEInstallName) installFolderList.get(i);
            if (!YDEUtils.isVoid(install.getName())
                    && install.getName().equals(installName)) {
                return install.getInstallFolder();
            }
        }
        return null;
    }
    
    public static YDEInstallName getInstallName(String installName) {
        YDEInstallName install = null;
        ArrayList installFolderList = new ArrayList();
        installFolderList = YDEUtils.getInstallFolderList();

        // This uses the same matching rule as getInstallFolder but returns the whole entry.
        for (int i = 0; i < installFolderList.size(); i++) {
            install = (YDEInstallName) installFolderList.get(i);
            if (!YDEUtils.isVoid(install.getName())
                    && install.getName().equals(installName)) {
                return install;
            }
        }
        return null;
    }
    
    public static YDEJdbcConnection getConfiguredConnection(String jdbcName) {
        YDEJdbcConnection connection = null;
        ArrayList jdbcFolderList = new ArrayList();
        jdbcFolderList = YDEUtils.getConfiguredConnectionList();

        // The first connection whose name exactly matches wins; null is returned when none
        // matches.
        for (int i = 0; i < jdbcFolderList.size(); i++) {
            connection = (YDEJdbcConnection) jdbcFolderList.get(i);
            if (!YDEUtils.isVoid(connection.getName())
                    && connection.getName().equals(jdbcName)) {
                return connection;
            }
        }
        return null;
    }
    
    public static String getAppServerURL(String appServerName) {
        YDEAppServer appServer = null;
        ArrayList appServerFolderList = new ArrayList();
        appServerFolderList = YDEUtils.getAppServerFolderList();

        // The argument is an app server name, not a URL. Null is returned when no server has that
        // name.
        for (int i = 0; i < appServerFolderList.size(); i++) {
            appServer = (YDEAppServer) appServerFolderList.get(i);
            if (!YDEUtils.isVoid(appServer.getName())
                    && appServer.getName().equals(appServerName)) {
                return appServer.getAppServerURL();
            }
        }
        return null;
    }
    
    public static String getDefaultAppServerName() {
        YDEAppServer appServer = null;
        ArrayList appServerFolderList = new ArrayList();
        appServerFolderList = YDEUtils.getAppServerFolderList();

        // The first server flagged default wins; null is returned when none is flagged.
        for (int i = 0; i < appServerFolderList.size(); i++) {
            appServer = (YDEAppServer) appServerFolderList.get(i);
            if (appServer.isDefault()) {
                return appServer.getName();
            }
        }
        return null;
    }
    
    
    public static JMSServerModel getJMSServer(String jmsServerName) {
        JMSServerModel jmsServer = null;
        ArrayList jmsServerList = new ArrayList();
        jmsServerList = getJMSServerList();

        // Servers with a blank name never match; the first exact name match is returned.
        for (int i = 0; i < jmsServerList.size(); i++) {
            jmsServer = (JMSServerModel) jmsServerList.get(i);
            if (!YDEUtils.isVoid(jmsServer.getJmsServerName())
                    && jmsServer.getJmsServerName().equals(jmsServerName)) {
                return jmsServer;
            }
        }
        return null;
    }
    
    public static ArrayList getJMSServerList() {
        return  (ArrayList)YDEPreferenceHelper.jmsServerList;
    }
    
    public static YDEAppServer getAppServer(String appServerName) {
        YDEAppServer appServer = null;
        ArrayList appServerFolderList = new ArrayList();
        appServerFolderList = YDEUtils.getAppServerFolderList();

        for (int i = 0; i < appServerFolderList.size(); i++) {
            appServer = (YDEAppServer) appServerFolderList.get(i);
            if (!YDEUtils.isVoid(appServer.getName())
                    && appServer.getName().equals(appServerName)) {
                return appServer;
            }
        }
        return null;
    }
    
    /**
     * <br>This method returns default install name registered with the IDE.
     * 
     * @return
     */
    public static String getDefaultInstallName() {
        ArrayList installList = YDEPreferenceHelper.installFolderList;
        Iterator iterator = installList.iterator();
        YDEInstallName install = null;
        // The first install flagged default wins, and null is returned when none is. This walks
        // the preference list directly.
        while (iterator.hasNext()) {
            install = (YDEInstallName) iterator.next();
            if (install.isDefault()) {
                return install.getName();
            }
        }
        return null;
    }
    
    /**
     * <br> This method logs the exception to the platform log.
     * 
     * @param t
     */
    public static void log(Throwable t) {
        IStatus status = new Status(IStatus.ERROR, CorePlugin.ID,
                INTERNAL_ERROR, "Error logged from MTCE: ", t);
        CorePlugin.getDefault().getLog().log(status);
        CorePlugin.getDefault().logException(t);
    }
    
    /**
     * <br> This method logs the exception to platform log with the IStatus value passed in.
     * ie if the passed in severity is equal to IStatus.ERROR then the logged exception will
     * have ERROR as its numerical status. Valid values of IStatus can be OK,WARNING,CANCEL and
     * ERROR.
     * 
     * @param t
     */
    public static void log(Throwable t,int severity) {
        IStatus status = new Status(severity, CorePlugin.ID,
                INTERNAL_ERROR, "Error logged from MTCE: ", t);
        CorePlugin.getDefault().getLog().log(status);        
        CorePlugin.getDefault().logException(t);
    }
    
    /**
     * <br> This method logs the exception to the platform log with the given plugin id.
     * 
     * @param t
     */
    public static void log(Throwable t,String pluginID) {
        IStatus status = new Status(IStatus.ERROR, pluginID,
                INTERNAL_ERROR, "Error logged from MTCE: ", t);
        CorePlugin.getDefault().getLog().log(status);
        CorePlugin.getDefault().logException(t);
    }
    
    
    /**
     * <br> This method calls ant with the specified properties, build file path,targets and 
     * with a  boolean indicating output verbosity.
     * 
     * @param buildFilePath
     * @param userProperties
     * @param targets
     * @param verbose
     */
    public static void callAnt(String buildFilePath, Map userProperties,
            String targets, boolean verbose) throws Exception {
        AntHelper helper = new AntHelper(new File(buildFilePath));
        helper.setUserProperties(userProperties);
        helper.setTargetAttributes(targets);
        if (verbose) {
            // "-verbose" is the only tool argument ever set here.
            helper.setToolArguments("-verbose");
        }
        helper.execute(null);
    }
    
    /**
     * <br> This method calls ant with the specified buildFilePath, workingDirectroyPath,properties, build file path,targets and 
     * with a  boolean indicating output verbosity.
     * 
     * @param buildFilePath
     * @param workingDirPath
     * @param userProperties
     * @param targets
     * @param verbose
     */
    public static void callAnt(String buildFilePath,String workingDirPath, Map userProperties,
            String targets, boolean verbose) throws Exception {
        AntHelper helper = new AntHelper(new File(buildFilePath), new File(workingDirPath));
        helper.setUserProperties(userProperties);
        helper.setTargetAttributes(targets);
        if (verbose) {
            helper.setToolArguments("-verbose");
        }
        helper.execute(null);
    }
    
    /**
     * This method displays an error dialog with the given message.
     * @param message
     */
    public static void showError(String message) {
        MessageDialog.openError(getIDEShell(), CorePlugin
                .getResourceString("Error"), message);
    }
    
    /**
     * This method displays an information dialog with the given message.
     * @param message
     */
    public static void showInfo(String message) {
        MessageDialog.openInformation(getIDEShell(), CorePlugin
                .getResourceString("Information"), message);
    }
    
    /**
     * This method displays a confirmation dialog with the given message and returns
     * true, if the user selects Ok.
     * @param message
     * @return
     */
    public static boolean getConfirm(String message) {
        return MessageDialog.openConfirm(getIDEShell(), CorePlugin
                .getResourceString("Confirm"), message);
    }
    
    /**
     * This method shows the preference dialog with the specified page ID.
     * @param pageID 
     */
    public static void openPreferencePage(String pageID) {
        PreferenceManager pmgr = PlatformUI.getWorkbench()
                .getPreferenceManager();
        PreferenceDialog dlg = new PreferenceDialog(getIDEShell(), pmgr);

        if (!YDEUtils.isVoid(pageID)) {
            dlg.setSelectedNode(pageID);
        }
        dlg.setBlockOnOpen(true);
        dlg.open();
    }
    
    public static void debug(Object debugMsg) {
        if (YDEMainPreferencePage.debugEnabled) {
            CorePlugin.getDefault().debug(debugMsg);
        }
    }
    
    public static void debug(String message,Object debugMsg) {
        if (YDEMainPreferencePage.debugEnabled) {
            CorePlugin.getDefault().debug(message, debugMsg);
        }
    }
    
    /**
     * This method returns true if the passed in string is an integer, returns false otherwise.
     * @param number
     * @return
     */
    public static boolean isInteger(String number) {
        if(YDEUtils.isVoid(number)) return false;
        try{
            // Input must parse as a decimal int. Surrounding spaces or values outside the int
            // range give false.
            new Integer(number).intValue();
            return true;
        }catch(NumberFormatException nfe) {
            return false;
        }
    }
    
    /**
     * This method adds a key listener to the text area, which opens find text dialog.
     * @param txtArea
     */
    public static void addFindKeyListener(final Text txtArea){
        KeyAdapter adapter = new  KeyAdapter(){
            public void keyPressed(KeyEvent e) {
                // stateMask must equal CTRL exactly, so Ctrl+Shift+F or Ctrl+Alt+F does not open
                // the dialog. Only the lowercase 'f' key code is tested.
                if(e.stateMask == SWT.CTRL && e.keyCode == 'f'){
                    YDEDialog dlg = new YDEDialog(txtArea.getShell());
                    FindReplacePanel panel = new FindReplacePanel(dlg.getShell(),SWT.NONE,txtArea);
                    dlg.open(CorePlugin.getResourceString("FindDialog"),CorePlugin.getImageDescriptor("find.jpg").createImage(true),panel,270,160);
                }
            }
        };
        txtArea.addKeyListener(adapter);
    }
    
    /**
     * This scans every contributed action set for the first action element whose id equals
     * actionId. It creates that action's "class" extension and runs it with a null action. True is
     * returned only when an action was found and created. A creation failure is logged and returns
     * false.
     */
    public static boolean invokeAction(String actionId) {
        boolean actionFound = false;
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] actionSetElements = registry.getConfigurationElementsFor("org.eclipse.ui.actionSets");
        IConfigurationElement actionElementToRun = null;
        if(actionSetElements!=null){
            for(int i=0; i<actionSetElements.length; i++){
                IConfigurationElement[] actionElements = actionSetElements[i].getChildren("action");
                for(int j=0; j<actionElements.length; j++){
                    String ID = actionElements[j].getAttribute("id");
                    if(ID.equals(actionId)) {
                        actionElementToRun = actionElements[j];
                        actionFound = true;
                        break;
                    }
                }
                // This stops the outer loop too, once the inner loop has found a match.
                if(actionFound) break;
            }
            if(actionFound && actionElementToRun!=null) {
                try{
                    IActionDelegate actionDelegate = (IActionDelegate)actionElementToRun.createExecutableExtension("class");
                    actionDelegate.run(null);
                }catch(CoreException ex){
                    debug("Unable to instantiate Action Id: "+actionId);
                    YDEUtils.log(ex);
                    return false;
                }
            }else{
                debug(actionId+" :Action Id not found");
                return false;
            }
        }else{
            debug("No registered actionsets found. Returning from fireAction.");
            actionFound = false;
        }
        return actionFound;
    }
    
    /**
     * This method creates a simple content assist feature for the passed text enty, with
     * passed-in options list. 
     * @param text
     * @param list
     */
    public static void createContentAssist(final Text text,final ArrayList list){
        // An assistant is looked up under the widget data key "ydecontentassistobject". When one
        // is found, its option list is replaced rather than attaching a second assistant to the
        // same Text.
        YDEContentAssistCreator assitant = 
            (YDEContentAssistCreator)text.getData("ydecontentassistobject");
        if(assitant == null){
            new YDEContentAssistCreator(text,list);
        }else{
            assitant.setCompleteOptionsList(list);
        }
    }
    
    /**
     * This method creates a simple content assist feature for the passed text enty, with
     * dynamically created contentassist object, which is responsible for providing the
     * options, based on the information, which user has put to the text widget.
     *  
     * @param text
     * @param helper
     */
    public static void createContentAssist(Text text,
            final IYDEContentAssistHelper helper){
        // A new creator is made on every call, with no lookup of one already attached.
        new YDEContentAssistCreator(text,helper);
    }
    /**
     * This method only adds the list of new assist options to the existing 
     * ContentAssist Object for the Text. If no assist object is available for 
     * the passed-in text, the method returns false. Otherwise it returns the
     * result of setting the options list.
     * 
     * @param text
     * @param list
     * @return
     */
    public static boolean changeContentAssitStaticList(final Text text,
            final ArrayList list){
        // This replaces options only on an assistant already attached to the widget; it never
        // creates one.
        YDEContentAssistCreator assitant = 
            (YDEContentAssistCreator)text.getData("ydecontentassistobject");
        if(assitant == null){
            return false;
        }else{
            return assitant.setCompleteOptionsList(list);
        }
    }
    
    public static boolean isMTCESetupDone(){
        return isMTCESetupDone(false);
    }
    

    /**
     * With checkForDatabaseJar set, both the database jar and the product jars must be found.
     * Otherwise only the product jars count. Any exception is logged and leaves the affected flag
     * false.
     */
    public static boolean isMTCESetupDone(boolean checkForDatabaseJar){
        boolean databaseJarFileFound = false;
        boolean yantraJarFilesFound = false;

        try {
            // The third party jars bundle is checked only when asked for.
            Bundle thirdPartyBundle = Platform
                    .getBundle("com.pelmevel.ide.lib.others");

            // The database jar is only checked when asked for, so its missing-jar dialog appears
            // only in that case.
            if (checkForDatabaseJar) {
                databaseJarFileFound = checkForDatabaseJar(thirdPartyBundle);
            }

            // Check for yantra jars
            // We will get YantraJars bundle reference end check for Yantra Jars.
            Bundle yantraJarsBundle = Platform
                    .getBundle("com.pelmevel.ide.lib.yantrajars");
            yantraJarFilesFound = checkForYantraJars(yantraJarsBundle);
        } catch (Exception ex) {
            YDEUtils.log(ex);
        }
        return (checkForDatabaseJar) ? (databaseJarFileFound && yantraJarFilesFound)
                : yantraJarFilesFound;
    }

    /**
     * This method check for yantra jars and opens an popup for user. In the popup
     * user can Check up the IDE
     * @return
     */
    private static boolean checkForYantraJars(Bundle bundle) {

        // Any one of these jars in the bundle is enough. The setup dialog opens only when none of
        // them is found.
        if (!fileExists(bundle, "lib/ver77/yfcbe.jar")
                && !fileExists(bundle, "lib/ver75/yfcbe.jar")
                && !fileExists(bundle, "lib/ver73/yfcbe.jar")
                && !fileExists(bundle, "lib/ver79/yfcbe.jar")
                && !fileExists(bundle, "lib/ver711/yfcbe.jar")
                && !fileExists(bundle, "lib/3.0/platform_afc.jar")) {
            openYantraJarFilesNotFoundMessage();
            return false;
        }
        return true;
    }

    /**
     * This method check for existence of file at given path in given bundle.
     * @param bundle Bundle to check the existence of files in.
     * @param bundlePath Path inside bundle to check for existence of file.
     * @return True if file is found.
     */
    private static boolean fileExists(Bundle bundle,String bundlePath){
        Path path = new Path(bundlePath);
        return FileLocator.find(bundle, path, null) != null;
    }
    
    /**
     * This method opens an popup for user. In the popup user can Check up the IDE
     *
     */
    private static void openYantraJarFilesNotFoundMessage(){
        YDEDialog dlg = new YDEDialog(YDEUtils.getIDEShell());
        IDESetupCheckPanel checkUpPanel = new IDESetupCheckPanel(dlg.getShell(),"YantraJarsNotFound",SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
        dlg.open(CorePlugin.getResourceString("IDESetup"),CorePlugin.getImageDescriptor("Setup.jpg").createImage(true),checkUpPanel,350,120);
        // The preference page opens only if the user chose the setup action in the panel. It opens
        // blocking, parented to the active workbench window.
        if(checkUpPanel.isIDESetupClicked()){
            PreferenceManager pmgr = PlatformUI.getWorkbench()
            .getPreferenceManager();
            PreferenceDialog pdlg = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pmgr);
            pdlg.setSelectedNode("com.pelmevel.ide.core.installpage");
            pdlg.setBlockOnOpen(true);
            pdlg.open();
        }
            
    }

    /**
     * This method check for ojdbc14.jar and opens an popup for user. In the popup
     * user can Check up the IDE
     * @return
     */
    private static boolean checkForDatabaseJar(Bundle bundle) {
        Path pathToDatabaseJar = new Path("lib/ojdbc14.jar");
        // A null URL means the jar is absent from the bundle, and the setup dialog is shown.
        URL databaseJarFileURL = Platform.find(bundle, pathToDatabaseJar);
        if (databaseJarFileURL == null) {
            openDatabaseJarFileNotFoundMessage();
            return false;
        }
        return true;
    }
    
    /**
     * This method opens an popup for user. In the popup user can Check up the IDE
     *
     */
    private static void openDatabaseJarFileNotFoundMessage(){
        YDEDialog dlg = new YDEDialog(YDEUtils.getIDEShell());
        IDESetupCheckPanel checkUpPanel = new IDESetupCheckPanel(dlg.getShell(),"DatabaseJarNotFound",SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
        dlg.open(CorePlugin.getResourceString("IDESetup"),CorePlugin.getImageDescriptor("Setup.jpg").createImage(true),checkUpPanel,350,120);
        if(checkUpPanel.isIDESetupClicked()){        
            PreferenceManager pmgr = PlatformUI.getWorkbench()
            .getPreferenceManager();
            PreferenceDialog pdlg = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pmgr);
            pdlg.setSelectedNode("com.pelmevel.ide.lib.others.idesetup");
            pdlg.setBlockOnOpen(true);
            pdlg.open();
        }
            
    }
    
    
    /**
     * Returns a list of install folders that match the active Yantra version.
     * 
     * @return A list of install folders that match the active Yantra version.
     */
    public static ArrayList getInstallFolderListsMatchingYantraActiveVersion() {
        ArrayList installFolderList = new ArrayList();

        Iterator iterator = YDEPreferenceHelper.installFolderList
                .iterator();

        while (iterator.hasNext()) {
            YDEInstallName installName = (YDEInstallName) iterator.next();
            // Only installs whose version string equals the active version are kept, compared
            // case-sensitively.
            if (installName.getVersion().equals(
                    YDEMainPreferencePage.getActiveYantraVersion())) {
                installFolderList.add(installName);
            }

        }

        return installFolderList;
    }

    public static Document invokeAPI(String appServerURL, APIModel selectedAPI,
            Document inputXml) {

        Document doc = null;
        try {
            URL apiTesterURL = new URL(getAppServerURL(appServerURL)
                    + "yantra/interop/InteropHttpServlet");

            URLConnection apiTesterURLConnection = apiTesterURL
                    .openConnection();
            apiTesterURLConnection.setDoInput(true);
            apiTesterURLConnection.setDoOutput(true);
            // The request body is written before connect(). Getting the output stream opens the
            // connection, so the later connect() call has no further effect.
            post(apiTesterURLConnection, selectedAPI, inputXml);
            apiTesterURLConnection.connect();
            doc = getResponse(apiTesterURLConnection);
            return doc;
        } catch (MalformedURLException ex) {
            YDEUtils.log(ex);

        } catch (IOException ex) {
            YDEUtils.log(ex);
        }
        return doc;        
    }

    /**
     * This method prepares the string for posting the information into servlet
     * and executes the post method of urlconnection
     * 
     * @param connection
     * @throws IOException
     */
    private static void post(URLConnection connection, APIModel selectedAPI,
            Document inputXml) throws IOException {
        String data = "";
        // InteropApiName always carries the API name. A service fills ServiceName and sends
        // IsFlow=Y, while a plain API fills ApiName and sends IsFlow=N. Version and locale are
        // sent empty.
        if (selectedAPI.isService()) {
            data += "YFSEnvironment.progId=YantraHttpTester" + "&InteropApiName="
                    + selectedAPI.getAPIName() + "&ApiName="
                    + "&IsFlow=Y" + "&ServiceName="
                    + selectedAPI.getAPIName() + "&YFSEnvironment.userId=YantraHttpTester"
                    + "&YFSEnvironment.version=" + "&YFSEnvironment.locale=";
        } else {
            data += "YFSEnvironment.progId=YantraHttpTester" + "&InteropApiName="
                    + selectedAPI.getAPIName() + "&ApiName="
                    + selectedAPI.getAPIName() + "&IsFlow=N"
                    + "&ServiceName=" + "&YFSEnvironment.userId=YantraHttpTester"
                    + "&YFSEnvironment.version=" + "&YFSEnvironment.locale=";
        }
        try {
            // The serialized input XML is appended form-encoded. If serialization fails, the error
            // is logged and the request is still sent without InteropApiData.
            if (!YDEUtils.isVoid(YDEXmlUtils.getString(inputXml))) {
                data += "&InteropApiData="
                        + URLEncoder.encode(YDEXmlUtils.getString(inputXml), "UTF-8");
            }
        } catch (Exception ex) {
            YDEUtils.log(ex);
        }
        YDEUtils.debug("Post data is: " + data);
        PrintWriter out = new PrintWriter(connection.getOutputStream());
        // println adds a line separator after the form data. Closing the writer ends the request
        // body.
        out.println(data);
        out.close();
    }

    /**
     * Reads response from servlet.
     * 
     * @param apiTesterURLConnection
     * @throws IOException
     * @return Document - response
     */
    private static Document getResponse(URLConnection apiTesterURLConnection)
            throws IOException {

        InputStream in = null;
        in = new BufferedInputStream(apiTesterURLConnection.getInputStream());
        Document doc = YDEXmlUtils.createFromStream(in);
        in.close();
        return doc;
    }

    /**
     * This method invokes api with appserver url and sessionid 
     * @param appServerURL
     * @param sessionId
     * @param selectedAPI
     * @param inputXml
     * @return
     */
    public static Document invokeAPI(String appServerURL,String sessionId, APIModel selectedAPI,
            Document inputXml) {

        Document doc = null;
        try {
            URL apiTesterURL = new URL(getAppServerURL(appServerURL)
                    + "yantra/interop/InteropHttpServlet");
            URLConnection apiTesterURLConnection = apiTesterURL.openConnection();
            apiTesterURLConnection.setDoInput(true);
            ((HttpURLConnection)apiTesterURLConnection).addRequestProperty("SessionId",sessionId);
            apiTesterURLConnection.setDoOutput(true);
            // As in the session-less overload, the body is posted before connect().
            post(apiTesterURLConnection, selectedAPI, inputXml);
            apiTesterURLConnection.connect();
            doc = getResponse(apiTesterURLConnection);
            return doc;
        } catch (MalformedURLException ex) {
            YDEUtils.log(ex);

        } catch (IOException ex) {
            YDEUtils.log(ex);
        }
        return doc;        
    }

    /**
     * This method creates content assist for conditional operators in binding
     * 
     * @param txtExpression -
     *            text on which contentassist is needed
     * @param functionsList - 
     *            list of functions need to be assisted
     * @param bindingType -
     *            bindingType
     */
    public static void createContentAssist(Text txtExpression, ArrayList functionsList, int bindingType) {
        new YDEContentAssistCreator(txtExpression, functionsList, bindingType);
    }
    
    /**
     * This method compares two objects - will return true if both objects
     * are null. 
     * @param obj1 -
     *            first object
     * @param obj2 -
     *            second object
     * @return
     */
    public static boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal, a null and a non-null are not, and otherwise obj1.equals(obj2)
        // decides.
        return YDEUtils.isVoid(obj1) ? YDEUtils.isVoid(obj2) : obj1.equals(obj2);
    }
    
    /**
     * Copies element attributes and child elements from elemetToCpy to element.
     * @param element
     * @param elementToCpy
     */
    public static void copyApiElement(XMLElement element, XMLElement elementToCpy) {
        //copying all attributes from elementToCopy into element.
        XMLAttribute[] attribs = element.getXmlAttributes();
        // Attributes are merged by name only. An attribute already present on element keeps its
        // value, and only missing names are added.
        XMLAttribute[] atribsToCopy = elementToCpy.getXmlAttributes();
        for (int i = 0; i < atribsToCopy.length; i++) {
            if(!containsNode(attribs, atribsToCopy[i])){
                element.addAttribute(atribsToCopy[i]);
            }
        }
        XMLElement[] childElements = element.getXmlElements();
        XMLElement[] childElementsToCopy = elementToCpy.getXmlElements();
        // Children are matched by name to the first same-named child of element. A match is merged
        // recursively; an unmatched child is added as it stands.
        for (int i = 0; i < childElementsToCopy.length; i++) {
            XMLElement childElement = (XMLElement)getNode(childElements, childElementsToCopy[i]);
            if(childElement==null){
                element.addElement(childElementsToCopy[i]);
            }else{
                copyApiElement(childElement, childElementsToCopy[i]);
            }
        }
    }
    
    public static IXMLNode getNode(IXMLNode[] nodes,IXMLNode node) {
        for (int i = 0; i < nodes.length; i++) {
            // The first node with an equal name is returned. Each node in the array must have a
            // non-null name.
            if(nodes[i].getName().equals(node.getName())){
                return nodes[i];
            }
        }
        return null;
    }
    
    public static boolean containsNode(IXMLNode[] nodes,IXMLNode node) {
        if(getNode(nodes,node)!=null) return true;
        return false;
    }
    
    public static String getInstallProperty(String key) {
        // This reads from the default install. It requires some install to be flagged default and
        // to be found by that name.
        return getInstallName(getDefaultInstallName()).getProperty(key);
    }

    public static boolean isPrototypeMode () {
        return isPrototypeMode;
    }
    
}
