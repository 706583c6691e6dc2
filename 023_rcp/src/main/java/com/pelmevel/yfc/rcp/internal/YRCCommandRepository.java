/*
 * Parses command definition XML files (.ycml) and keeps static, process-wide registries built from
 * them: commands keyed by form id plus command name, namespace info per form, the owning plugin
 * per form, permission resource ids per form and application, help ids per application and form,
 * and command lists per API name. Each registration entry point, whether a classpath resource, a
 * File or a path, ends in the stream-based registerCommands, which walks the form elements and
 * passes each one to the read helpers in a fixed order. Lookups read these maps afterwards.
 * generateServerCommands turns cmdsMap back into a forms document on disk. The UI mode and
 * application id setters change how resource ids are resolved and how write errors and existing
 * files are handled.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class that stores the commands supported by the client.
 *  The commands are defined in .ycml command files that are registered with this repository.
 */
@SuppressWarnings("unchecked")
public class YRCCommandRepository
{
    /**
     * Maps the concatenation formId+commandName to its YRCCommand; being a Hashtable, it rejects
     * null keys and values.
     */
    private static Hashtable cmdsMap = new Hashtable();

    /**
     * Form id to YRCFormNamespaceInfo; a later file that declares namespaces for the same form
     * merges into the existing entry instead of replacing it.
     */
    private static Hashtable namespacesMap = new Hashtable();

    /**
     * API name to the list of commands that call it; every parsed command is appended, including
     * one that was merged into an earlier command of the same key.
     */
    private static Map apisNameToCommandsMap = new HashMap();

    /**
     * One-shot guard so fetchExposedSourcemodelMaps schedules its job at most once while this
     * class is loaded.
     */
    private static boolean areTemplatesFetched = false;

    /**
     * Form id to the plugin that first registered it; later plugins never replace that entry.
     */
    static Map formIdPluginIdMap = new HashMap();

    /**
     * Application id to a map of form id to help id.
     */
    private static Map applicationHelpInformation = new HashMap();

    /**
     * Form id to a map of application id to resource id, filled from permission elements.
     */
    private static Map formIdPermissionsRegistryMap = new HashMap();

    private static String defaultApiUrl;

    /**
     * True unless setUIMode turns it off; it decides whether resource ids use the container id or
     * appId, and whether write problems are traced or printed.
     */
    private static boolean isUIMode = true;
    /**
     * Application id used to resolve resource ids when not in UI mode.
     */
    private static String appId;
    
    static final String LOGIN_COMMAND_NAME = "login";

    static final String SUPERVISOR_LOGIN_COMMAND_NAME = "supervisorLogin";
    /**
     * This class cannot be instantiated outside this class.
     *
     */
    private YRCCommandRepository ()
    {
    }

    /**
     * Returns the default URLConnection object whose URL is set to the
     * default url
     * @return default URL connection
     * @exception MalformedURLException
     * @exception IOException
     */
    static URLConnection getDefaultConnection ()
    throws MalformedURLException, IOException
    {
        // With an SSO token the URL is the browser base URL plus the SSO API path; otherwise it is
        // the complete default URL.
        String urlStr ="";  
	    if(YRCSSOAuthManager.isSSOTokenAvailable()){
	    	urlStr=YRCUIContext.getBrowserBaseUrl() + YRCUIContext.getSsoAPIUrl();
	    }else{
	    	urlStr=YRCUIContext.getCompleteDefaultURL();
	    }
        
        URLConnection connection = getConnection(urlStr);
        
        return connection;
    }


    /**
     * Same SSO choice as getDefaultConnection, except both branches build on the secure base URL.
     */
    static URLConnection getSecureConnection ()
    throws IOException
    {

        if(YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Getting secure connection for calling the command.");
        }
        String urlStr ="";
        URLConnection connection;
        if(YRCSSOAuthManager.isSSOTokenAvailable()){
        	urlStr=YRCUIContext.getSecureBaseURL() + YRCUIContext.getSsoAPIUrl();
        }else{
        	urlStr=YRCUIContext.getSecureBaseURL() + YRCUIContext.getDefaultAPIUrl();
        }
	    connection = getConnection(urlStr);
       
        return connection;
    }


    static URLConnection getUpdateConnection ()
    throws MalformedURLException, IOException
    {

        if (YRCPlatformUI.isTraceEnabled())
            YRCPlatformUI.trace("Getting Update Connection");

        URL urlYFSAPI = new URL(YRCUIContext.getUpdateURL());

        // openConnection only creates the connection object; no network traffic happens until it
        // is used.
        URLConnection connection = urlYFSAPI.openConnection();

        return connection;
    }


    static URLConnection getConnection (String url)
    throws MalformedURLException, IOException
    {
        // An empty URL falls back to the default connection instead of failing in the URL
        // constructor.
        if (YRCPlatformUI.isVoid(url))
        {
            return getDefaultConnection ();
        }
        else
        {
            URL urlYFSAPI = new URL (url);

            return urlYFSAPI.openConnection();
        }
    }

    static String getDefaultApiUrl ()
    {
        return defaultApiUrl;
    }

    /**
     * This method reads the given command file and registers the commands.
     * @param commandsFile
     * The command file to be registered
     * @param pluginId
     * The plugin id that owns the command file
     */
    public static void registerCommands(String commandsFile, String pluginId)
    {
        YRCPlatformUI.trace("Parsing commands file start: ",commandsFile);
        Class cls = null;
        // Resources of the core plugin are loaded through a class of this bundle; any other plugin
        // must have a registered class, or a RuntimeException is thrown before the try block and
        // reaches the caller.
        if(pluginId.equals("com.pelmevel.yfc.rcp")) {
        	cls = YRCConfigManager.class;
        }
        else {
        	cls = YRCPlatformUI.getPluginClass(pluginId);
        }
        if(cls==null){
            throw new RuntimeException(YRCPlatformUI.getFormattedString("plugin_not_registered" , pluginId));
        }
        try {
            // The name is given without extension and taken from the classpath root, so
            // "commands/orders" loads "/commands/orders.ycml". Parse failures after this point are
            // only traced.
            InputStream stream = cls.getResourceAsStream("/"+commandsFile+".ycml");
            registerCommands(commandsFile, pluginId, stream);
        }
        catch (Exception e) {
            YRCPlatformUI.trace("Failed to register commands file: ",commandsFile);
            YRCPlatformUI.trace(e);
        }
    }

    /**
     * Registers a .ycml file from disk under the given plugin id. Failures such as
     * FileNotFoundException are printed and swallowed, so the caller cannot tell whether anything
     * was registered.
     */
    public static void registerCommands(File commandsFile, String pluginId)
    {
        try {
            InputStream stream = new FileInputStream(commandsFile);
            registerCommands(commandsFile.getName(), pluginId, stream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This method reads the given command file and registers the commands.
     * @param commandsFile
     * The command file to be registered
     * @param pluginId
     * The plugin id that owns the command file
     * @param stream
     * The stream with the command file contents
     */

    private static void registerCommands(String commandsFile, String pluginId, InputStream stream)
    {
        // A null document goes to the not-found branch, which traces the problem and also shows an
        // error dialog in debug mode.
        Document commandsDoc = YRCXmlUtils.createFromStream (stream);	
        if(commandsDoc!=null) {
        	YRCPlatformUI.trace("Commands file "+commandsFile+".ycml contents", commandsDoc);
        	Element root = commandsDoc.getDocumentElement();

        	// Each direct child of the root is a form element whose Id attribute keys all per-form
        	// data.
        	Iterator formItr = YRCXmlUtils.getChildren(root);
        	while(formItr.hasNext()) {
        		Element formElement = (Element)formItr.next();
        		String formId = formElement.getAttribute("Id");
        		readResourcePermissions(pluginId,formElement,formId);
        		// readNamespaces must run before readCommands, because each YRCCommand is built
        		// with namespacesMap and should find this form's entry already there.
        		readNamespaces(pluginId, formElement,formId);
        		readCommands(pluginId,formElement,formId);
        		registerWizardDefinition(pluginId,formElement,formId);
        		readHelpInformation(formElement,formId);
        	}
        	YRCPlatformUI.trace("Parsing commands file completed: ",commandsFile);
        }
        else {
        	if(YRCPlatformUI.isTraceEnabled())
        		YRCPlatformUI.trace("The registered Commands file was not found. File name: " + commandsFile + ".The pluginId is: "+pluginId);
        	if(YRCPlatformUI.isDebugMode())
        		YRCUIMessages.showError("CommandsFileNotFound", "CommandsFileNotFoundKey", new String[]{commandsFile+".ycml",pluginId});
        }
    }

    /**
     * Adds this form's permission elements to the per-form map of application id to resource id.
     * The map is created only when at least one permission exists, and later files for the same
     * form add to it; a repeated applicationId keeps the last resourceId read.
     */
    private static void readResourcePermissions(String pluginId,
            Element formElement, String formId) {
        Map applicationIdResourceIdMap = null;
        Element permissionsElement = YRCXmlUtils.getChildElement(formElement, "permissions");
        if(permissionsElement==null) {
            return;
        }
        Iterator itr = YRCXmlUtils.getChildren(permissionsElement,"permission").iterator();
        if(itr.hasNext()){
            if(formIdPermissionsRegistryMap.containsKey(formId)){
                applicationIdResourceIdMap =(Map)formIdPermissionsRegistryMap.get(formId);
            }
            else{
                applicationIdResourceIdMap = new HashMap();
                formIdPermissionsRegistryMap.put(formId, applicationIdResourceIdMap );
            }
        }
        Element permissionElement = null;
        while(itr.hasNext()) {
            permissionElement =(Element) itr.next();
            applicationIdResourceIdMap.put(permissionElement.getAttribute("applicationId"),permissionElement.getAttribute("resourceId"));
        }			
    }


    /**
     * Records help ids as applicationId, then formId, then helpId. A later file that gives the
     * same application and form overwrites the earlier help id.
     */
    private static void readHelpInformation(Element formElement, String formId) {
        Element onlineHelpElement =  YRCXmlUtils.getChildElement(formElement, "OnlineHelp");
        if(onlineHelpElement==null) {
            return;
        }
        HashMap appFormHelpMap;
        Iterator itr = YRCXmlUtils.getChildren(onlineHelpElement);
        String appId = null;          
        String helpId = null;
        Element helpElement = null;

        while(itr.hasNext()) {
            helpElement = (Element) itr.next();
            appId = helpElement.getAttribute("applicationId");
            helpId = helpElement.getAttribute("helpId");
            appFormHelpMap = (HashMap)applicationHelpInformation.get(appId);
            if(appFormHelpMap== null)
            {
                appFormHelpMap = new HashMap();
                applicationHelpInformation.put(appId, appFormHelpMap);
            }
            appFormHelpMap.put(formId, helpId);
        }

    }


    /**
     * Hands the form's Wizard element, when present, to YRCWizardCache under this plugin and form.
     */
    private static void registerWizardDefinition(String pluginId, Element formElement, String formId) {
        Element wizardElement = YRCXmlUtils.getChildElement(formElement,"Wizard");
        if(!YRCPlatformUI.isVoid(wizardElement))
            YRCWizardCache.updateWizardMap(pluginId, formId, wizardElement);
    }

    /**
     * The first file that declares namespaces for a form creates its YRCFormNamespaceInfo; later
     * files add their namespaces to that same object.
     */
    private static void readNamespaces(String pluginId, Element formElement, String formId)
    {
        Element namespacesElement = YRCXmlUtils.getChildElement(formElement, "namespaces");
        if(YRCPlatformUI.isVoid(namespacesElement)) {
            YRCPlatformUI.trace(" No name spaces found for form: ",formId);
            return;
        }
        YRCFormNamespaceInfo formNamespaceInfo = (YRCFormNamespaceInfo)namespacesMap.get(formId);
        if(YRCPlatformUI.isVoid(formNamespaceInfo)) {
            formNamespaceInfo = new YRCFormNamespaceInfo(pluginId,formId,namespacesElement);
            namespacesMap.put(formId, formNamespaceInfo);
        }
        else {
            formNamespaceInfo.addToNamsepacesMap(pluginId,namespacesElement);
        }	    
    }

    private static void readCommands(String pluginId, Element formElement, String formId)
    {
        // Runs for every form element, even one with no commands, so getFormsList also includes
        // forms that only declare namespaces, permissions or help.
        if(!formIdPluginIdMap.containsKey(formId))
            formIdPluginIdMap.put(formId, pluginId);
        Element commandsElement = YRCXmlUtils.getChildElement(formElement, "commands");
        if(YRCPlatformUI.isVoid(commandsElement)) {
            YRCPlatformUI.trace(" No commands found for form: ",formId);
            return;
        }
        Iterator cmdItr = YRCXmlUtils.getChildren(commandsElement);
        Element commandElement = null;
        YRCCommand command = null;
        while(cmdItr.hasNext())
        {
            commandElement = (Element) cmdItr.next();
            // Builds one YRCCommand for each child of the commands element.
            command = new YRCCommand(formId,pluginId,commandElement,namespacesMap);
            addCommandToMap(command.getCommandName(),formId,command,pluginId);
        }
    }

    private static void addCommandToMap(String commandName, String formId,
            YRCCommand command,String pluginId)
    {
    	//The key is formId+commandName, so commands with the same name in different forms
    	//are kept apart.
        YRCCommand existingCommand = (YRCCommand)cmdsMap.get(formId+commandName);
        // On a first registration the new object is stored. Otherwise the stored object stays in
        // the map, its plugin id moves to the newer plugin, and its fields are updated from the
        // new command.
        if(YRCPlatformUI.isVoid(existingCommand)) {
            cmdsMap.put(formId+commandName, command);
            YRCPlatformUI.trace( "Added command: " + commandName + ". for Form id: "+formId);
        }
        else {
            YRCPlatformUI.trace( "Merging command: " +commandName);
            existingCommand.setPluginId(pluginId);
            mergeCommands(command,existingCommand);
            YRCPlatformUI.trace( "Merged command : " + commandName);
            cmdsMap.put(formId+commandName, existingCommand);
        }
        // The newly parsed object is what gets listed by API name, even when the map keeps the
        // older merged object.
        addToApisNameToCommandsMap(command);
    }


    private static void addToApisNameToCommandsMap(YRCCommand command) {
        String apiName = command.getCommandAPIName();	
        ArrayList commandsList = (ArrayList) apisNameToCommandsMap.get(apiName);
        if(commandsList == null) {
            commandsList = new ArrayList();
            apisNameToCommandsMap.put(apiName, commandsList);
        }
        commandsList.add(command);
    }


    /**
     * Copies each non-empty field of the new command onto the existing one and keeps the old value
     * where the new one is empty. For example, existing apiName "getOrderList" with no apiName in
     * the new command stays "getOrderList".
     */
    private static void mergeCommands(YRCCommand newCommand,
            YRCCommand existingCommand)
    {
        if(!YRCPlatformUI.isVoid(newCommand.getCommandAPIName())) {
            existingCommand.setCommandAPIName(newCommand.getCommandAPIName());
        }
        if(!YRCPlatformUI.isVoid(newCommand.getCommandOutputTemplate())) {
            existingCommand.setCommandOutputTemplate(newCommand.getCommandOutputTemplate());
        }
        if(!YRCPlatformUI.isVoid(newCommand.getCommandType())) {
            existingCommand.setCommandType(newCommand.getCommandType());
        }
        if(!YRCPlatformUI.isVoid(newCommand.getCommandURL())) {
            existingCommand.setCommandURL(newCommand.getCommandURL());
        }		
        if(!YRCPlatformUI.isVoid(newCommand.getVersion())) {
            existingCommand.setVersion(newCommand.getVersion());
        }

        // Prototype mode is always copied, so a later definition without it resets the flag to
        // whatever the new command reports.
        existingCommand.setPrototypeMode(newCommand.isPrototypeMode());

    }

    /**
     * Returns the command for the given command name.
     * @param formIdAndCommandName
     * The concatenation of formName and commandName.
     * @return
     * The YRCCommand object representing details about the specified commmand.
     */
    public static YRCCommand getCommand(String formIdAndCommandName)
    {
        // The key joins form id and command name with no separator, for example form "Order" and
        // command "getDetails" give "OrdergetDetails"; it returns null when nothing is registered
        // under it.
        return ((YRCCommand)cmdsMap.get(formIdAndCommandName));
    }


    /**
     * In UI mode the application comes from the current container id; otherwise it comes from the
     * appId set through setAppLicationId.
     */
    public static String getResourceId(String formId) {
    	String containerID = null;
    	if(isUIMode){
    		containerID = YRCApplicationContainerUtils.getContainerID();
    	}else{
    		containerID = appId;
    	}
        return getResourceId(formId,containerID);
    }


    /**
     * Returns null when the form has no permissions or none for this application.
     */
    static String getResourceId(String formId, String applicationId) {
        Map applicationIdresourceIdMap = (Map)formIdPermissionsRegistryMap.get(formId);
        if(applicationIdresourceIdMap!=null)
            return (String)applicationIdresourceIdMap.get(applicationId);
        return null;		
    }


    /**
     * Returns all the commands registered for the given form.
     * @param formId
     * The form Id attribute defined in the commands file
     * @return
     * The list of command objects that are registered for the form.
     */
    public static ArrayList getCommands(String formId) {
        ArrayList commandsList = new ArrayList();
        // Scans every key, so the cost grows with the total number of registered commands, not
        // with the size of the form.
        Iterator itr = cmdsMap.keySet().iterator();
        String formIdAndCommandName;
        while (itr.hasNext()) {
            formIdAndCommandName = (String) itr.next();
            if(formIdAndCommandName.startsWith(formId)
                    && formId.equals(((YRCCommand)cmdsMap.get(formIdAndCommandName)).getFormId())) {
                commandsList.add(cmdsMap.get(formIdAndCommandName));
            }
        }
        // Matches the command's own form id, so a form id that begins another form id (for example
        // "Order" and "OrderLine") does not return that other form's commands.
        return commandsList;
    }


    public static YRCFormNamespaceInfo getFormNamespaceInfo(String formId) {
        return (YRCFormNamespaceInfo)namespacesMap.get(formId); 
    }


    public static String getPluginId(String formId) {
        return (String)formIdPluginIdMap.get(formId);
    }	

    /**
     * Returns the repository's own Hashtable, so changes a caller makes affect later lookups.
     */
    public static Map getCommands() {
        return cmdsMap;
    }

    public static void fetchExposedSourcemodelMaps(){
    	if(!areTemplatesFetched){
    	    // The job receives a snapshot of the forms known now; forms registered later are not
    	    // fetched, because the flag is set right after scheduling whatever the job's outcome.
    	    TemplateFetchJob job = new TemplateFetchJob(getFormsList());
    	    job.schedule();
    	    areTemplatesFetched = true;
    	}
    }


    public static ArrayList getFormsList() {
        // Copies the keys, so the returned list does not change with later registrations.
        return new ArrayList(formIdPluginIdMap.keySet());
    }	

    /**
     * Returns the live map itself, not a copy.
     */
    public static Map getApisNameToCommandsMap() {
        return apisNameToCommandsMap;
    }


    public static String getHelpId(String formId) {
        String helpId = null;
        // Help ids are looked up for the application id reported by YRCUIInitializer; the result
        // is null when that application or form has no help entry.
        Map appFormHelpMap = (Map)applicationHelpInformation.get(YRCUIInitializer.getInstance().getApplicationId());
        if(appFormHelpMap!=null) {
            helpId = (String)appFormHelpMap.get(formId);
        }

        return helpId;
    }

    public static void generateServerCommands (String path)
    {
        // A path not ending in .ycml is treated as a directory under which the container layout is
        // built: "/out" with container "C" becomes "/out/C/extn/commands.ycml" when the separator
        // is "/".
        if(!path.endsWith(".ycml")){
            path = new StringBuffer(path).append(File.separator).append(
        			YRCApplicationContainerUtils.getContainerID()).append(File.separator)
        			.append("extn").append(File.separator)
        			.append("commands.ycml").toString();
        }
        // This overload always overwrites an existing file.
        generateServerCommands(path,true);
    }

    /**
     * Writes a XML file containing form-wise commands information to the given path
     */
    public static void generateServerCommands (String filePath, boolean overrideIfExists)
    {

        File commandsFile = new File(filePath);
        if(commandsFile.exists() && !overrideIfExists){
            if(!isUIMode)
                return;
            String string = "The specified commands directory already contains the commands.ycml file. Do you want to override the exisiting file?";
            if(!YRCPlatformUI.getConfirmation("File exists", string))
                return;
        }
        commandsFile.getParentFile().mkdirs();
        try {
            YRCXmlUtils.write2File(getCommandsDoc(), commandsFile.getAbsolutePath());
        } catch (Exception e) {
            if(isUIMode) {
                if(YRCPlatformUI.isTraceEnabled())
                    YRCPlatformUI.trace(e);
            }
            else {
                e.printStackTrace();
            }
        }
    }


    /**
     * Groups commands by their own form id, then builds forms/form/commands/command elements.
     * Order follows HashMap iteration, not registration order, and each form's resourceId goes
     * through getResourceId, so UI mode and appId must be set before this runs.
     */
    private static Document getCommandsDoc() {
        Map formIdCmdslistMap = new HashMap();	
        Iterator cmdsIterator = cmdsMap.keySet().iterator();
        String key;
        YRCCommand command;
        ArrayList cmdsList;
        while(cmdsIterator.hasNext()){
            key = (String)cmdsIterator.next();
            command = (YRCCommand)cmdsMap.get(key);
            cmdsList = (ArrayList)formIdCmdslistMap.get(command.getFormId());
            if(cmdsList==null){
                cmdsList = new ArrayList();
                formIdCmdslistMap.put(command.getFormId(), cmdsList);
            }
            cmdsList.add(command);
        }
        //Build the forms document, one form element per form id.
        Document commandsDoc = YRCXmlUtils.createDocument("forms");	
        Iterator formsItr = formIdCmdslistMap.keySet().iterator();
        String formId;
        Element formElem, commandsElem, commandElem;
        ArrayList cmdslist;
        Iterator iterator;
        String resourceId;

        while(formsItr.hasNext()){
            formId = (String)formsItr.next();
            formElem = YRCXmlUtils.createChild(commandsDoc.getDocumentElement(),"form");
            formElem.setAttribute("id", formId);
            resourceId = getResourceId(formId);
            if(!YRCPlatformUI.isVoid(resourceId))
                formElem.setAttribute("resourceId", resourceId);
            commandsElem = YRCXmlUtils.createChild(formElem,"commands");
            cmdslist = (ArrayList)formIdCmdslistMap.get(formId);

            iterator = cmdslist.iterator();
            while(iterator.hasNext()){
                commandElem = YRCXmlUtils.createChild(commandsElem,"command");
                command = (YRCCommand)iterator.next();
                commandElem.setAttribute("name", command.getCommandName());
                commandElem.setAttribute("apiName", command.getCommandAPIName());
                commandElem.setAttribute("type", command.getCommandType());
                commandElem.setAttribute("outputTemplate", command.getCommandOutputTemplate());
                commandElem.setAttribute("pluginId", command.getPluginId());               
                commandElem.setAttribute("version", command.getVersion());              
            }
        }
        return commandsDoc;
    }


    
	/**
	 * Package-private, so the merge tool in this package can turn UI mode off.
	 */
	static void setUIMode(boolean isUIMode) {
		YRCCommandRepository.isUIMode  = isUIMode; 
	}


	public static void setAppLicationId(String appId) {
		YRCCommandRepository.appId  = appId;
	}


	public static void registerCommands(String ycmlPath, String pluginId, String appId,
			boolean isUIMode) {
		// Mode and application id are static, so they remain in effect for every later call, not
		// only for this registration.
		setAppLicationId(appId);
		setUIMode(isUIMode);
		// Trims the path and appends the extension when it is missing, so " cmds/orders " becomes
		// "cmds/orders.ycml".
		ycmlPath=ycmlPath.trim();
		if(!ycmlPath.endsWith(".ycml"))
			ycmlPath = ycmlPath+".ycml";
		File commandsFile = new File(ycmlPath);
		registerCommands(commandsFile, pluginId);
	}


}
