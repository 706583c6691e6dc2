package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCAppShellConfiguration;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.commands.contexts.Context;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.Scheme;
import org.eclipse.jface.bindings.keys.KeyBinding;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;

/**
 * This class is responsible for registering key bindings
 */
public class YRCKeyRegistry
{
    /**
     * Eagerly created singleton; every caller shares the same maps, so bindings registered once
     * are visible to all screens.
     */
    private static YRCKeyRegistry _instance = new YRCKeyRegistry();

    /**
     * Maps action id to the KeyData used for tooltips; the context is not part of the key, so one
     * entry per action.
     */
    private HashMap keyDataMap = new HashMap();
    /**
     * Maps context id to a list of KeyData registered for that context; used when activating
     * handlers for a scope.
     */
    private HashMap contextKeyDataMap = new HashMap();
    /**
     * Contexts whose handlers were already activated; a context is handled at most once for the
     * life of the registry.
     */
    private ArrayList globallySetContexts = new ArrayList();

    //This is the key configuration for our application
    private static final String DEFAULT_YANTRA_KEY_CONFIGURATIONS = "defaultYantraKeyConfigurations";
    
    /**
     * Method getInstance.
     * 
     * @return YRCKeyRegistry
     */
    public static YRCKeyRegistry getInstance()
    {
        return _instance;
    }

	/**
	 * Constructor for YRCKeyRegistry.
	 */
	private YRCKeyRegistry() {
	}
	
	/**
	 * Loads the key bindings from the extension registry.
	 */
	public void loadKeyData(){             
           	registerKeys();
	}
	

	
	/**
	 * Returns the first action element across all action sets whose id matches, or null when none
	 * does.
	 */
	private IConfigurationElement getActionInfo(String actionId)
	{
		boolean actionFound = false;
    	IConfigurationElement[] actionSetElements =
    		Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets");    	
    	IConfigurationElement actionElementToRun =null;
		if (actionSetElements!=null)
		{
			for(int i=0;i<actionSetElements.length;i++)
			{
				IConfigurationElement[] actionElements = actionSetElements[i].getChildren("action");
				for(int j=0;j<actionElements.length;j++)
				{
					String ID = actionElements[j].getAttribute("id");
					// Assumes every action element has an id attribute; an element without one
					// would throw here.
					if (ID.equals(actionId)){
						actionElementToRun=actionElements[j];
						actionFound =true;
						break;
					}
				}				
				if (actionFound)
				{
					return actionElementToRun;
				}
			}
		}
		return actionElementToRun;      	 	
	}
	
	/**
	 * Returns the id of the first action whose definitionId equals the command id, or null when no
	 * action is bound to that command.
	 */
	private String getActionIdForCommand(String commandId)
	{
    	IConfigurationElement[] actionSetElements =
    		Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets");    	
		if (actionSetElements!=null)
		{
			for(int i=0;i<actionSetElements.length;i++)
			{
				IConfigurationElement[] actionElements = actionSetElements[i].getChildren("action");
				for(int j=0;j<actionElements.length;j++)
				{
					String definitionId = actionElements[j].getAttribute("definitionId");
					if (YRCPlatformUI.equals(definitionId, commandId)){
						return actionElements[j].getAttribute("id");
					}
				}				
			}
		}
		return null;
	}
	
	/**
	 * Returns the key to be displayed onto the tooltip
	 * 
	 * @param actionId - ActionId of the menter/toolbar
	 * @return String - Key to be displayed for the corresponding action
	 */
	public String getKey(String actionId, String context)
	{
		YRCKeyInfo keyInfo = getKeyInfo(actionId, context);		
		return (!YRCPlatformUI.isVoid(keyInfo))? keyInfo.key:"";
	}
	
	/**
	 * Returns the key to be displayed onto the tooltip
	 * 
	 * @param actionId - ActionId of the menter/toolbar
	 * @return YRCKeyInfo - Info object containing the key to be displayed for the corresponding action
	 */
	public YRCKeyInfo getKeyInfo(String actionId, String context)
	{    	
		KeyData keyData = null;
		YRCKeyInfo keyInfo=null;
		IConfigurationElement actionConfigurationElement= null;
		String id ="";
		if (YRCPlatformUI.isVoid(context)){
		    // An empty context falls back to the global context; the lookup below does not use the
		    // context anyway.
		    context="com.pelmevel.rcp.contexts.global";
		}
		IAction action = YRCActionActivator.getInstance().getAction(actionId);
		// Actions not yet created by the activator are resolved from the extension registry
		// by their action id.
		if (YRCPlatformUI.isVoid(action)){
			actionConfigurationElement = getActionInfo(actionId);
			if (! YRCPlatformUI.isVoid(actionConfigurationElement)){
				id=actionId;
			}
		}else{
			id=action.getId();
		}    
		// The lookup key is the action id, matching how registerKeys stores entries.
		if (!YRCPlatformUI.isVoid(keyDataMap.get(id))){
			keyData = (KeyData) keyDataMap.get(id);		
		}
		if (! YRCPlatformUI.isVoid(keyData)){
			keyInfo=(!YRCPlatformUI.isVoid(action))? new YRCKeyInfo(keyData,action) : new YRCKeyInfo(keyData, actionConfigurationElement);
		}
	    return keyInfo;
	}
		
	/**
	 * This is a class for holding the key information for a given action
	 *
	 */
	public class YRCKeyInfo
	{
		boolean isActive = true;
		public String key;
		public String toolTip;

		//This constructor takes the keyData and an action configuration element
		public YRCKeyInfo(KeyData keyData, IConfigurationElement actionConfigurationElement)
		{
			
		   	// Only an explicit state of "false" marks the action inactive; a missing state
		   	// attribute counts as active.
		   	isActive = !"false".equals(actionConfigurationElement.getAttribute("state"));
			key = keyData.getKey();			
			if (!YRCPlatformUI.isVoid(actionConfigurationElement.getAttribute("tooltip"))){
			    toolTip= YRCPlatformUI.getString(actionConfigurationElement.getAttribute("tooltip"));
			}
		}

		public YRCKeyInfo(KeyData keyData, IAction action)
		{			
		    isActive = action.isEnabled();
		    key = keyData.getKey();
		    if (!YRCPlatformUI.isVoid(action.getToolTipText())){
			toolTip= YRCPlatformUI.getString(action.getToolTipText());
		    }
		}

	}

	/**
	 * Fills keyDataMap and contextKeyDataMap from every key element that has both commandId and
	 * schemeId and matches the current platform.
	 */
	private void registerKeys()
	{
		//This function will get the eclipse registry and register all the key bindings into a datastructure
		//this will be used by the screen to find keys for a tooltip.

		IConfigurationElement[] elemKeys = Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.bindings");
		KeyData keyData = null;

		if( !YRCPlatformUI.isVoid(elemKeys)){
			for(int j=0;j<elemKeys.length;j++){
				if ("key".equals(elemKeys[j].getName())){
				    	if (!YRCPlatformUI.isVoid(elemKeys[j].getAttribute("commandId")) && !YRCPlatformUI.isVoid(elemKeys[j].getAttribute("schemeId"))){					    					
						// check the platform. If this is specified, then check if the current platform matches
						String platform = elemKeys[j].getAttribute("platform");

						// A key with no platform attribute applies to every platform.
						if ( (YRCPlatformUI.isVoid(platform)) || (SWT.getPlatform().equalsIgnoreCase(platform)) ) {


						    keyData = new KeyData(elemKeys[j]);
						    String actionId = getActionIdForCommand(keyData.getCommandId());
						    // Keys whose command is not the definitionId of any action are skipped
						    // entirely.
						    if (!YRCPlatformUI.isVoid(actionId)){							
							boolean isExtnDef = YRCAutoLoaderManager.getInstance().isExtensionPlugin(elemKeys[j].getNamespaceIdentifier());
							String actionAndContext = actionId;//context is ignored while registering
							keyData.setActionId(actionId);
							// The first definition wins unless a later one comes from an extension
							// plugin, which then replaces it.
							if (keyDataMap.containsKey(actionAndContext)){
							    if (isExtnDef){
								keyDataMap.put(actionAndContext, keyData);
							    }
							}else{
							    keyDataMap.put(actionAndContext,keyData);
							}
							ArrayList list = (ArrayList)contextKeyDataMap.get(keyData.getContextId());
							if (list == null){
							    list = new ArrayList();
							}							    
							// Because of KeyData.equals, an entry with the same sequence or same
							// command in this context counts as a duplicate.
							if (list.contains(keyData)){
							    if (isExtnDef){
								// Remove before add so the extension's definition replaces the
								// earlier equal entry instead of sitting next to it.
								list.remove(keyData);
								list.add(keyData);
							    }
							}else{
							    list.add(keyData);
							}
							contextKeyDataMap.put(keyData.getContextId(), list);
						    }					    							
						}	
				    	}
				}
			}
		}
	}	

	/**
	 * This returns a new key sequence that is supported for the active platform.  This 
	 * is similar to PlatformUI.getPlatform functionality but this is for key sequence formatting
	 * instead of swt platform.
	 * @param keySequence
	 * @return String
	 */
	public String getFormattedKey(String keySequence)
	{
		String strKey;
		try{
			// only display the keysequence is a valid key binding was found...if it was found, it returned a 
			// non-void object
			strKey= SWTKeySupport.getKeyFormatterForPlatform().format(org.eclipse.jface.bindings.keys.KeySequence.getInstance(keySequence));
			if ( !YRCPlatformUI.isVoid(strKey) )
				return strKey;
			else
				return keySequence;			
		}
		catch(ParseException e){
			return keySequence;
		}

	}

    
	/**
	 * Holds one key element's attributes plus its platform-formatted key string.
	 */
	class KeyData
	{
		private String	commandId;
		private String	contextId;
		private String	locale;
		private String	platform;
		private String	schemeId;
		private String	sequence;
		private String newSequence;
		private String	windowManager;
		private String formattedKey;
		private boolean isExtended = false;
		private String actionId;
		
		public KeyData(IConfigurationElement elemKey)
		{
			commandId  = elemKey.getAttribute("commandId");
			contextId  = elemKey.getAttribute("contextId");
			locale     = elemKey.getAttribute("locale");
			platform   = elemKey.getAttribute("platform");
			schemeId   = elemKey.getAttribute("schemeId");
			sequence   = elemKey.getAttribute("sequence");
			windowManager = elemKey.getAttribute("windowManager");			
			if(YRCPlatformUI.isVoid(contextId)){
                            // Keys without a context are stored under the global context so
                            // lookups by context still find them.
                            contextId = "com.pelmevel.rcp.contexts.global"; // reset the contextId to our global context so that we look up all the keys.				
			}
     			setNewSequence(sequence);
     			
		}	
		
		/**
		 * Two entries are equal when they share a context and either the key sequence or the
		 * command; duplicates are judged this way in registerKeys.
		 */
		public boolean equals(Object otherObject) {			
			if (YRCPlatformUI.isVoid(otherObject)){
				return false;
			}			
			if (!(otherObject instanceof KeyData)){
				return false;
			}
			KeyData newObject = (KeyData)otherObject;
			// Throws if this entry has no sequence, since sequence is dereferenced directly.
			if (sequence.equals(newObject.getSequence()) && newObject.getContextId().equals(getContextId())){
				return true;
			}
			if (commandId.equals(newObject.getCommandId()) && newObject.getContextId().equals(getContextId())){
				return true;
			}
			return false;
		}
		
		/**
		 * Sets formattedKey from the sequence; newSequence itself is never assigned here.
		 */
		private void setNewSequence(String key){
			if (!YRCPlatformUI.isVoid(key)){
				formattedKey = getFormattedKey(getSequence()); // get the key according to our allowed platform.
			}else{
				formattedKey = "";
			}	
		}
		
		public String getCommandId()
		{
			return (YRCPlatformUI.isVoid(commandId)) ? null : commandId;		
		}	

		public String getContextId()
		{
			return (YRCPlatformUI.isVoid(contextId)) ? null :  contextId;
		}	

		public boolean isExtended()
		{
			return isExtended;
		}
		
		public String getLocale()
		{
			return (YRCPlatformUI.isVoid(locale)) ? null : locale;
		}	

		public String getPlatform()
		{
			return (YRCPlatformUI.isVoid(platform)) ? null : platform;
		}	

		public String getSchemeId()
		{
			return (YRCPlatformUI.isVoid(schemeId)) ? null : schemeId;
		}	

		public String getSequence()
		{
			return (YRCPlatformUI.isVoid(sequence)) ? null : sequence;
		}	
		
		public String getNewSequence(){
			return (YRCPlatformUI.isVoid(newSequence)) ? null : newSequence;
		}
		
		public String getWindowManager()
		{
			return (YRCPlatformUI.isVoid(windowManager)) ? null : windowManager;
		}	
		
		public String getKey(){
			return formattedKey;
		}
		
		public String getActionId() {
			return actionId;
		}
		
		public void setActionId(String actionId) {
			this.actionId = actionId;
		}
	}
	
	
	/**
	 * This method is for activating the action handlers for a given contextList.
	 * This functionality is contextService-sensitive, and will only activate handlers for the contextList
	 * provided. Handlers of the global context are not activated here, and each context is handled only once.
	 * 
	 * @param scopeIdList
	 */
	public void enableActionHandlers(ArrayList scopeIdList){
		if (scopeIdList == null){
			return;
		}
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		if (handlerService == null){
			return;
		}
		for (int i=0; i < scopeIdList.size(); i++){
			String context = (String)scopeIdList.get(i);
			// The global context is skipped, and each other context is activated only once even if
			// requested again.
			if (!"com.pelmevel.rcp.contexts.global".equals(context) && !globallySetContexts.contains(context)){
				globallySetContexts.add(context);
				ArrayList keyDataList = (ArrayList)contextKeyDataMap.get(context);
				if (keyDataList != null){
					for (int j=0; j < keyDataList.size(); j++){
						KeyData data = (KeyData)keyDataList.get(j);
						IAction action = YRCActionActivator.getInstance().getAction(data.getActionId());
						if (action != null){
							// Handlers are activated only for actions the activator already holds;
							// other entries in the list are skipped.
							handlerService.activateHandler(data.getCommandId(), new ActionHandler(action), null, true);
						}
					}						
				}
			}
		}		
	}
	
	
	/**
	 * This method is for activating the keybindings for a given contextList.
	 * This functionality is contextService-sensitive, and will only activate keybindings for the context
	 * provided. 
	 * 
	 * @param contextList
	 */
	public static void activateKeyBindings(ArrayList contextList){
		// in order to register key bindings for a given context, we need to do the following: activate a contextService context, 
		// activate the corresponding commandService command, register a key binding to the command for the corresponding context.

		ICommandService commandService = getSite().getService(ICommandService.class);
		IHandlerService handlerService = getSite().getService(IHandlerService.class);
		IBindingService bindingService = getSite().getService(IBindingService.class);
		IContextService contextService = getSite().getService(IContextService.class);		
		
		HashMap keyBindingsMap = new HashMap();

		for (int i=0; i < contextList.size(); i++){
			String currentContextId = (String)  contextList.get(i);
			String parentContextId = "com.pelmevel.rcp.contexts.global"; 	
			Context currentContext = contextService.getContext(currentContextId);
			if( !currentContext.isDefined()){
				currentContext.define(currentContextId,YRCPlatformUI.getString(currentContextId),parentContextId);			
			}
			if ("com.pelmevel.yfc.rcp.relatedTasks".equals(currentContextId)){				
				getKeyBindingForRelatedTasks(commandService,handlerService, bindingService,contextService,keyBindingsMap);
			} else{
	            contextService.activateContext(currentContextId);	            
	            ArrayList keyBindingConfigurationElemList  = YRCPluginConfigurationManager.getKeyBindingsElemForContext(currentContextId, true);
	            for (int j = 0; j < keyBindingConfigurationElemList.size(); j++) {
	                IConfigurationElement keyBindingConfigurationElement = (IConfigurationElement) keyBindingConfigurationElemList.get(j);
	                Binding binding = getKeyBinding(keyBindingConfigurationElement, commandService, handlerService, bindingService, currentContextId);
	                if (binding != null && binding.getParameterizedCommand() != null)
	                {
		           	   // Bindings are keyed by trigger sequence, so a later context's binding for
		           	   // the same keys replaces the earlier one.
		           	   Object object = keyBindingsMap.put(binding.getTriggerSequence(), binding);
		           	   if  (object != null) {
					   YRCPlatformUI.trace("Command overiden: " + ((Binding)object).getParameterizedCommand().getId() +
							   		" by command \t" + binding.getParameterizedCommand().getId() + ". for Key Sequence: " + binding.getTriggerSequence() +"\n");
				   }
	                }             
		    }
	        }		
		}		
			
	        //Save preferences
	        Scheme defaultScheme = bindingService.getScheme("defaultYantraKeyConfigurations");
	        // Without the default scheme nothing is saved, and the collected bindings are not
	        // applied.
	        if (defaultScheme != null) {
	            try {
	            	bindingService.savePreferences(defaultScheme, (Binding[]) keyBindingsMap.values().toArray(new Binding[0]));
	            } catch (IOException e) {
	                YRCPlatformUI.trace(e);
	            }
		}
	}
	
	private static void getKeyBindingForRelatedTasks(ICommandService commandService, IHandlerService handlerService,IBindingService bindingService,
			IContextService contextService, HashMap sequenceMap) {
	    
		 // Related-task bindings are added only when no dialog is open and the hot-key feature is
		 // turned on.
		 if (!YRCDialog.isDialogOpen() && YRCAppShellConfiguration.isRelatedTasksHotKeyEnabled()){ // key bindings for related tasks work only if no dialog is 
			 //open and only if the feature is enabled for related tasks..
			 contextService.activateContext("com.pelmevel.yfc.rcp.relatedTasks");
			 ArrayList currentTasksList = YRCRelatedTasksManager.getCurrentTasksBeingDisplayed();
			 if (YRCPlatformUI.isVoid(currentTasksList)){
				 return;
			 }
			 for (int j=0; j < currentTasksList.size(); j++){
				 YRCRelatedTask relatedTask = (YRCRelatedTask)currentTasksList.get(j);				 
				 IConfigurationElement configElement = YRCPluginConfigurationManager.getKeyBindingElemForActionId(relatedTask.getActionId());
				 if (configElement != null){
					 Binding binding = getKeyBinding(configElement, commandService, handlerService, bindingService, "com.pelmevel.yfc.rcp.relatedTasks");
					 if (binding != null && binding.getParameterizedCommand() != null)
		                {
					   	   sequenceMap.put(binding.getTriggerSequence(), binding);
		                }					 
				 }
			 }
		 }
		
	}

	/**
	 * Returns null for a missing command id, an undefined command, a scheme other than the default
	 * one, an empty or invalid sequence, or any reported parse or definition error.
	 */
	private static Binding getKeyBinding(IConfigurationElement keyBindingElement, ICommandService commandService, IHandlerService handlerService,IBindingService bindingService, String sampleContextId){
        try {
            String commandId = keyBindingElement.getAttribute("commandId");
            if(YRCPlatformUI.isVoid(commandId)){
             return null;
            }
            
            Command scmd = commandService.getCommand(commandId);   
            
            // Redefines the command with localized name and description; throws
            // NotDefinedException if the command has no name.
            scmd.define(YRCPlatformUI.getString(scmd.getName()),
                    YRCPlatformUI.getString(scmd.getDescription()),
                      scmd.getCategory());
            
            if(!scmd.isDefined()){                       
                YRCPlatformUI.trace("Failed to activate the key binding.");   
                return null;
		    }  	                      
            String defaultSchemeId = keyBindingElement.getAttribute("schemeId");
            //1. Check if the scheme id from the key binding matches with our key configuration scheme.
            if (!DEFAULT_YANTRA_KEY_CONFIGURATIONS.equals(defaultSchemeId))
            {
                return null;
            }
                //2. Bind the key sequence to the command for the given context.            	
	            ParameterizedCommand pscmd = new ParameterizedCommand(scmd, null);
	            String sequence = keyBindingElement.getAttribute("sequence");
	            KeySequence keySequence = KeySequence.getInstance(sequence == null ? "" : sequence);
	            if(YRCPlatformUI.isVoid(keySequence.toString())){
	                return null;
	            }
	            // The trailing 1 is the binding type argument for KeyBinding.
	            Binding newKey = new KeyBinding(keySequence, pscmd, defaultSchemeId, sampleContextId,null,null, null, 1);       			
	            return 	newKey;
	        } catch (ParseException pe) {
	            YRCPlatformUI.trace("Error encountered while parsing key sequence.", pe);
	        }
        	catch (NotDefinedException e) {
        		YRCPlatformUI.trace("Command desription not efined for: " + keyBindingElement.getAttribute("commandId"));        		
        	}
        catch (IllegalArgumentException iae) {
		        YRCPlatformUI.trace(iae);				
		}
    	return null;
    }
		
	
    private static IWorkbenchPartSite getSite(){
	    // Services come from the current part's site, so a current part must exist when key
	    // bindings are activated.
	    return YRCDesktopUI.getCurrentPart().getSite();
    }    
}
