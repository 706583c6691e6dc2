/*
 * Holds XML fragments for Eclipse UI extension points (commands, bindings, action sets, contexts,
 * actions) as package-private static strings. They contain the placeholder tokens @FORM_ID@,
 * @ACTION_ID@, @ACTION_CLASS@ and @SEQUENCE@.
 */
package com.pelmevel.ide.rcpextn.model;

public class ExtnPluginTemplatesModel {
	
	/**
	 * A name starting with % is looked up as a key in the plugin's properties file, so each
	 * generated name becomes a translatable key.
	 */
	final static String commandsExtensionTemplate = 
	            "<extension "
		        + "id='@FORM_ID@.extn.commands' "
		        + "name='%@FORM_ID@.extn.commands' "
		        + "point='org.eclipse.ui.commands'"
		        + "/>";
    
	final static String bindingExtensionTemplate = 
				"<extension "
				+ "id='@FORM_ID@.extn.bindings' "
				+ "name='%@FORM_ID@.extn.bindings' "
				+ "point='org.eclipse.ui.bindings'"
				+ "/>"
			    ;
	final static String actionSetExtensionTemplate = 
				 
		        "<extension point='org.eclipse.ui.actionSets'>"
		        + "<actionSet id='@FORM_ID@.extn.actionSet' label='@FORM_ID@.extn.actionSet' visible='true'/>"
		       
				+"</extension>";
	/**
	 * The context ID is the form ID itself, and bindingTemplate uses the same form ID as its
	 * contextId.
	 */
	final static String contextTemplate = "<extension point='org.eclipse.ui.contexts'>"
				+ "<context id='@FORM_ID@' "
				+ "name='%@FORM_ID@'/>"
				+ "</extension>";
		
	final static String actionTemplate = 
					 "<action "
		            + "class='@ACTION_CLASS@' "
		            + "definitionId='@ACTION_ID@.extn.command' "
		            + "id='@ACTION_ID@' "
		            + "label='%@ACTION_ID@' "
		            + "style='push'/>"
		            ;
    	
	/**
	 * The command ID is the action ID plus '.extn.command'. This matches actionTemplate's
	 * definitionId and bindingTemplate's commandId, so the same action ID links the action, its
	 * command and its key binding. For example, 'a.save' gives 'a.save.extn.command'.
	 */
	final static String commandTemplate =
						"<command id='@ACTION_ID@.extn.command' "
					    + "name='%@ACTION_ID@.extn.command'"   
					    + "/>"
                   
		  			    ;
	final static String bindingTemplate = 
							"<key commandId='@ACTION_ID@.extn.command' "
							+ "contextId='@FORM_ID@' "
							+ "schemeId='defaultYantraKeyConfigurations' "
							+ "sequence='@SEQUENCE@'/>"
						    ;
		
}
