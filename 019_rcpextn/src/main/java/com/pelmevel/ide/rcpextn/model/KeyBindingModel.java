package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import java.util.HashMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * The model for the keybindings profile (defaultYantraKeyConfigurations)
 */
public class KeyBindingModel {


	

	/**
	 * Constructor to initialize the keyBinding configuration element from the extension point
	 * <code>org.eclipse.ui.bindings</code>
	 * @param keyBindingElement The configuration element.
	 */
	public KeyBindingModel(IConfigurationElement keyBindingElement){
		// Copies attributes from the bindings element once; later setters change only this model,
		// not the element.
		this.keyBindingElement = keyBindingElement;
		sequence = keyBindingElement.getAttribute("sequence");
		commandId = keyBindingElement.getAttribute("commandId");
		contextId = keyBindingElement.getAttribute("contextId");
		schemeId = keyBindingElement.getAttribute("schemeId");
		pluginId = keyBindingElement.getNamespaceIdentifier();
		// Bindings contributed by a registered extension plugin are marked as extensions.
		if(YRCAutoLoaderManager.getInstance().isExtensionPlugin(pluginId)) setExtension(true);
		
		if(!YRCPlatformUI.isVoid(sequence)) { 
			
		}
		else{
			// A binding with no key sequence starts disabled.
			setEnabled(false);
		}
		// The command service is looked up once when the class loads; without it, or without a
		// command id, the command stays null.
		if(!YRCPlatformUI.isVoid(commandId) && commandService != null) {
			
			setCommand(commandService.getCommand(commandId)); 
		}
		try {
			// A missing sequence gives an empty key sequence, as an empty one does. An unparsable
			// sequence leaves keySequence null and only traces the error.
			KeySequence seq = KeySequence.getInstance(sequence == null ? "" : sequence);
			setKeySequence(seq);
		} catch (ParseException e) {
			YRCPlatformUI.trace(e);
		}
	}

	/**
	 * returns boolean value to denote whether the model is modified or not
	 * @return the boolean value which states whether the model is modified or not
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * Sets boolean value to denote whether the model is modified or not
	 * @param isModified the value to denote whether the model is modified or not
	 */
	public void setModified(boolean isModified) {
		// The first sequence seen is kept under the key "sequnece"; later calls do not overwrite
		// it.
		if(!this.oldData.containsKey("sequnece"))
		this.oldData.put("sequnece", sequence);
		this.isModified = isModified;
	}

	/**
	 * Gets the status of the keyBinding 
	 * @return boolean value stating whether the keyBinding is enabled or not.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the status of the keyBinding
	 * @param enabled boolean value stating whether the keyBinding is enabled or not.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Gets the commandId associated with the key binding.
	 * @return The command Id associated with the key binding.
	 */
	public String getCommandId() {
		return commandId;
	}

	/**
	 * Sets the command id associated with the key binding.
	 * @param commandId The command id to set.
	 */
	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	/**
	 * Gets the strng id of the context.
	 * @return The string id of the context.
	 */
	public String getContextId() {
		return contextId;
	}

	/**
	 * Sets the id of the context.
	 * @param contextId The id of the context.
	 */
	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	/**
	 * gets the keyBinding configuration element from the extension point <code>org.eclipse.ui.bindings</code>.
	 * @return IConfigurationElement.
	 */
	public IConfigurationElement getKeyBindingElement() {
		return keyBindingElement;
	}

	/**
	 * Sets the key binding configuration element.
	 * @param keyBindingElement The keyBinding configuration element.
	 */
	public void setKeyBindingElement(IConfigurationElement keyBindingElement) {
		this.keyBindingElement = keyBindingElement;
	}

	/**
	 * Gets the scheme id.
	 * @return The scheme id.
	 */
	public String getSchemeId() {
		return schemeId;
	}

	/**
	 * Sets the scheme id to the string attribute.
	 * @param schemeId The scheme id.
	 */
	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	/**
	 * Gets the key combination.
	 * @return key combination.
	 */
	public String getSequence() {
		// The parent's sequence is fetched but not used, so this always returns this model's own
		// sequence.
		if(parentModel != null && !this.isEnabled()){
			parentModel.getSequence();
		}
		return sequence;
	}

	/**
	 * Sets the key combination.
	 * @param sequence The sequence of key combination.
	 */
	public void setSequence(String sequence) {
		// Only the first change records the earlier sequence and key sequence, so several edits
		// can still be undone back to the loaded values.
		if(this.previousSequence == null)
			this.previousSequence = getSequence();
		if(this.oldKeySequence == null)
			this.oldKeySequence = this.keySequence;
		this.sequence = sequence;
		 try {
			 
			// An unparsable sequence clears keySequence while the raw string is still stored.
			this.setKeySequence(KeySequence.getInstance(sequence));
		} catch (ParseException e) {
			this.setKeySequence(null);
			
		}
	}

	/**
	 * Gets the plugin id.
	 * @return the plugin id.
	 */
	public String getPluginId() {
		return pluginId;
	}

	/**
	 * Sets the plugn id.
	 * @param pluginId The plugin id.
	 */
	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	/**
	 * Gets the boolean value indicating whether the keyBinding is an extension or not.
	 * @return boolean value indicating whether the keyBinding is an extension or not.
	 */
	public boolean isExtension() {
		return isExtension;
	}

	/**
	 * Sets the boolean value indicating whether the keyBinding is an extension or not.
	 * @param isExtension boolean value indicating whether the keyBinding is an extension or not.
	 */
	public void setExtension(boolean isExtension) {
		this.isExtension = isExtension;
	}

	/**
	 * converts the object to string.
	 * @return The string from the keyBinding object.
	 */
	public String toString() {
		return commandId+": "+sequence;
	}

	/**
	 * Sets the parent key binding model.
	 * In general, the keybinding extensions will not display a keybinding for commands.
	 * <b> E.g. In case of pressing ALT+ENTER, only the action for whichever is the extension 
	 * will be triggered. Which is seldom the fact that user is aware of. To avoid such confusion,
	 * parent model was introduced. </b>
	 * @param parentModel The parent key binding model.
	 */
	public void setParentModel(KeyBindingModel parentModel) {
 		this.parentModel = parentModel;
	}

	/**
	 * Gets the parent key binding model.
	 * In general, the keybinding extensions will not display a keybinding for commands.
	 * <b> E.g. In case of pressing ALT+ENTER, only the action for whichever is the extension 
	 * will be triggered. Which is seldom the fact that user is aware of. To avoid such confusion,
	 * parent model was introduced. </b>
	 * @return The parent key binding model.
	 */
	public KeyBindingModel getParentModel() {
		return parentModel;
	}

	/**
	 * Gets the boolean value indicating whether the model is in error or not.
	 * <b> For e.g. in case of duplicate entires, the model is put into error.</b>
	 * @return boolean value indicating whether the model is in error or not.
	 */
	public boolean isInError() {
		return isInError;
	}

	/**
	 * Sets boolean value to indicate whether the model is in error or not.
	 * @param isInError Boolean value to indicate whether the model is in error or not.
	 */
	public void setInError(boolean isInError) {
		this.isInError = isInError;
	}

	/**
	 * Gets the command associated with the keyBinding.
	 * @return command associated with the keyBinding.
	 */
	public Command getCommand() {
		
		return command;
	}

	/**
	 * Sets the command associated with the keyBinding.
	 * @param command The command associated with the keyBinding.
	 */
	public void setCommand(Command command) {
		this.command = command;
	}

	/**
	 * Gets the keySequence of the keyBinding.
	 * @return The keySequence of the keyBinding.
	 */
	public KeySequence getKeySequence() {
		return keySequence;
	}

	/**
	 * Sets the keySequence of the keyBinding.
	 * @param keySequence The keySequence of the keyBinding.
	 */
	public void setKeySequence(KeySequence keySequence) {
		this.keySequence = keySequence;
	}

	public KeySequence getOldKeySequence() {
		return oldKeySequence;
	}

	public void setOldKeySequence(KeySequence oldKeySequence) {
		this.oldKeySequence = oldKeySequence;
	}
	
	/**
	 * Gets the user friendly command name.
	 * 
	 * @return The user friendly command name.
	 */
	public String getCommandName(){
		// The command description is preferred; if empty, the localized command name is used, and
		// if the command is undefined, the localized command id. Returns an empty string when
		// there is no command.
		String commandName = "";
		
		try {
			if(this.getCommand() != null && this.getCommand().getDescription() != null)
			commandName = this.getCommand().getDescription().toString();
			
		} catch (NotDefinedException e) {
			
			
		}
		if(YRCPlatformUI.isVoid(commandName))
		try {
			if(this.getCommand() != null && this.getCommand().getName() != null)
			commandName = YRCPlatformUI.getString(this.getCommand().getName().toString());
			
		} catch (NotDefinedException e) {
			commandName = YRCPlatformUI.getString(this.getCommandId());
			
		}
		return commandName;
	}

	/**
	 * returns the previous sequence.
	 * @return The string representation of the previous sequence.
	 */
	public String getPreviousSequence() {
		return this.previousSequence;
	}

	public void setPreviousSequence(String previousSequence) {
		this.previousSequence = previousSequence;
	}

	/**
	 * The sequence and its keySequence are restored when setSequence or setPreviousSequence ran;
	 * otherwise the sequence is still the loaded one and is kept.
	 */
	public void resetToLoadedData() {
		if(this.getPreviousSequence() != null)
			this.setSequence(this.getPreviousSequence());
		
	}
	private IConfigurationElement keyBindingElement;        

	private String sequence;                          
	/**
	 * Needs a running workbench at class load.
	 */
	static ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);  
	private KeySequence keySequence;
	private String commandId;
	private Command command;
	private String contextId;
	private String schemeId;
	private String pluginId;
	private boolean isExtension = false;
	private boolean enabled = true;
	private KeyBindingModel parentModel;
	
	private boolean isModified;
	private boolean isInError = false;
	HashMap oldData = new HashMap();
	private KeySequence oldKeySequence;
	private String previousSequence;
}
