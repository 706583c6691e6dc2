/*
 * Holds the commands of one application and commands version, read from a .ycml resource on the
 * class path and indexed by form id and command name, along with each form's resource id for
 * permission checks. getRepository builds repositories on demand and caches them in a static map
 * keyed by the application id, or the application id, an underscore and the version. When a
 * versioned file cannot be loaded it falls back to the unversioned file for the same application.
 */
package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A repository of all commands
 * initialize method reads the repository file i.e. a .ycml file
 * Use the getRepository method from static context to get/create an initialized repository
 * 
 */

public class YRCCommandRepository {
	
    private static YFCLogCategory cat = YFCLogCategory.instance(YRCCommandRepository.class);
    
    /**
     * Shared cache of loaded repositories, keyed by the same id that getRepository and
     * removeFromCache compute.
     */
    private static HashMap repositories = new HashMap();

	private Map formIdCommandsMapMap = new HashMap(); // Map of form ids and Map of its commands(Map<form-id, Map<command-name, command>)
    
    private Map formIdResourceIdMap = new HashMap(); // Map of form ids and resource-id(Map<form-id, resource-id>)
	
    private String applicationId;
    private String commandsVersion;
    private YRCCommandRepository() {
		//Make sure initialize is called after this object is constructed
	}
    /*
     * 
     * Returns false in case the repository was not initialized successfully. Logs errors automatically
     */
	private boolean initialize(String cmdsFilePath) {
	  
        try {
			InputStream resourceAsStream = this.getClass().getResourceAsStream(cmdsFilePath);
			if(resourceAsStream == null){
				return false;
			}
			YFCDocument document = YFCDocument.parse(resourceAsStream);			
			YFCNodeList formElems = document.getDocumentElement().getElementsByTagName("form");
			for (int i = 0; i < formElems.getLength(); i++) {				
				YFCElement formElement = (YFCElement)formElems.item(i);
				String formId = formElement.getAttribute("id");
				readCommands(formElement, formId);
                // A form without resourceId gets no entry, which hasPermissionForForm treats as
                // needing no permission.
                if(formElement.hasAttribute("resourceId")) {
                    formIdResourceIdMap.put(formElement.getAttribute("id"), formElement.getAttribute("resourceId"));
                }
			}
		} catch (Exception ex) {
            cat.error(G11N.getString("resources/afc", "Error encountered while reading the commands file. File: {1}", new String[]{cmdsFilePath}), ex);
            return false;
		}		
        return true;
	}

	/**
	 * Only the first commands element of a form is read. Commands are keyed by name, so a later
	 * command with the same name replaces the earlier one, and a repeated form id replaces that
	 * form's whole map, logged at debug level.
	 */
	private void readCommands(YFCElement formElement, String formId) {
		YFCNodeList commandsElems = formElement.getElementsByTagName("commands");
		
		if(commandsElems!=null && commandsElems.getLength()>0){
	        HashMap commandsMap = new HashMap();
			YFCElement commandsElem = (YFCElement)commandsElems.item(0);
			YFCNodeList commandElems = commandsElem.getElementsByTagName("command");
			for (int i = 0; i < commandElems.getLength(); i++) {
                YRCCommand command = new YRCCommand((YFCElement)commandElems.item(i), formId);
                commandsMap.put(command.getCommandName(), command);
			}
            Object oldMap = formIdCommandsMapMap.put(formId, commandsMap);
            if(oldMap != null) {
                cat.debug("Found duplicate commands definition for form: "+ formId);
            }
		}
	}

    private void setApplicationId(String applicationId) {
        this.applicationId = applicationId;        
    }

    public YRCCommand getCommand(String formId, String commandName) {
        Map commandsMap = (Map)formIdCommandsMapMap.get(formId);
        if(commandsMap != null) {
            return (YRCCommand)commandsMap.get(commandName);    
        }
        return null;        
    }

    public String getResourceId(String formId) {
        return (String)formIdResourceIdMap.get(formId);        
    }
    
    /**
     * Drops this repository from the shared cache so the next getRepository reads the file again;
     * the key is built exactly as in getRepository.
     */
    public void removeFromCache(){
		String uniqueID = YFCObject.isNull(commandsVersion) ? applicationId  : new StringBuffer(applicationId).append(
		"_").append(commandsVersion).toString();
 	    repositories.remove(uniqueID);
    }
    
    /**
     * @return an initialized repository or null (if an error was encountered while creating initializing repository)
     */
    public static YRCCommandRepository getRepository(String applicationId, String commandsVersion) {
    	YRCCommandRepository repository = null;
        try {
			// For application app and version 2 the key is app_2 and the resource is
			// /template/com.pelmevel.yfc.rcp/commands/app/commands_2.ycml; with a null version
			// both drop the suffix.
			String uniqueID = (YFCObject.isNull(commandsVersion) ? applicationId : new StringBuffer(applicationId).append(
					"_").append(commandsVersion).toString());
		if( ! repositories.containsKey(uniqueID)){
			StringBuffer buffer = new StringBuffer("/template/com.pelmevel.yfc.rcp/commands/").append(applicationId).append
			 ("/commands");
			if(!YFCObject.isVoid(commandsVersion)) {
				 buffer.append("_").append(commandsVersion);
            }
			String cmdsResourcePath = buffer.append(".ycml").toString();
			if(cat.isDebugEnabled())
			cat.debug("Loading commands repository for ApplicationID '" + applicationId +
			          "' ,and Commands Version '" + commandsVersion + "' : " + cmdsResourcePath);
            repository = new YRCCommandRepository();
            // A failed versioned load returns the unversioned repository and caches nothing under
            // the versioned key, so each later request for that version tries the file again. With
            // no version the repository is cached even when loading failed, and its lookups then
            // return null.
            if ( ! repository.initialize(cmdsResourcePath)){
				if(!YFCObject.isNull(commandsVersion)){
					if(cat.isDebugEnabled())
					cat.debug("commadns file '" + cmdsResourcePath  + "' not found for commandVersion '"+commandsVersion+"' and ApplicationID '" + applicationId + "'. using 'commands.ycml' instead");
					return getRepository(applicationId, null);
				}
			}
            repository.setApplicationId(applicationId);
         	repository.setCommandsVersion(commandsVersion);
			repositories.put(uniqueID, repository);
		}
		repository = (YRCCommandRepository) repositories.get(uniqueID);
        } catch (RuntimeException e) {
			cat.error(G11N.getString("resources/afc", "Error occurred while retrieving command repository for ApplicationID ''{1}'' ,and Commands Version ''{2}''", new String[]{
			applicationId, commandsVersion
			}), e);
        }
        return repository;
    }
    private void setCommandsVersion(String commandsVersion){
    	this.commandsVersion = commandsVersion;
    }
}
