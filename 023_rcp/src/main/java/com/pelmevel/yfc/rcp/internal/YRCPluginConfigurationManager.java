/*
 * Reads the Eclipse extension registry to answer questions about key bindings and action sets:
 * which key elements belong to a context, which command an action maps to, and which context ids
 * are in use. Every lookup starts from getConfigurationElements, which queries the registry afresh
 * on each call, so nothing is cached here. Binding lists can pass through
 * getFilteredListBasedOnExtensions, which keeps bindings from extension plugins and drops a base
 * binding that an extension binding overrides by command id or key sequence.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.TreeSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class YRCPluginConfigurationManager {

	// Extension point constants
	public static final String	BINDINGS_EXTN_POINT		= "org.eclipse.ui.bindings";
	public static final String	ACTION_SETS_EXTN_POINT	= "org.eclipse.ui.actionSets";

	// Attribute and element names.
	public static final String	ID_COMMAND				= "commandId";
	public static final String	ID_CONTEXT				= "contextId";
	public static final String	ID_SEQUENCE				= "sequence";
	public static final String	ID_ACTION_SET			= "actionSet";
	public static final String	ID_DEFINITION_ID		= "definitionId";

	public static final String	NAME_ACTION_SET			= "action";
	public static final String	NAME_KEY				= "key";

	/**
	 * Returns the key elements bound to contextId, or an empty list for a void id. Only elements
	 * whose namespace resolves to a plugin class through YRCInternalUtils are considered.
	 */
	public static ArrayList getKeyBindingsElemForContext(String contextId,
			boolean filterBasedOnExtensions) {

		ArrayList retList = new ArrayList();
		if (YRCPlatformUI.isVoid(contextId)) {
			return retList;
		}

		IConfigurationElement[] bindingsConfigurationElements = getConfigurationElements(BINDINGS_EXTN_POINT);

		for (int i = 0; i < bindingsConfigurationElements.length; i++) {

			String currentContextId = bindingsConfigurationElements[i]
					.getAttribute(ID_CONTEXT);
			String namspaceId = bindingsConfigurationElements[i]
					.getNamespaceIdentifier();

			if (YRCInternalUtils.getPluginClass(namspaceId) == null) {
				continue;
			}

			if (!bindingsConfigurationElements[i].getName().equals(NAME_KEY)) {
				continue;
			}

			// Bindings without a context belong to the window context.
			if ((contextId.equals(currentContextId))
					|| (contextId.equals("org.eclipse.ui.contexts.window") && YRCPlatformUI
							.isVoid(currentContextId))) {
				retList.add(bindingsConfigurationElements[i]);
			}
		}

		// Filtering sees only this context's matches, so an extension binding in another context
		// never hides a base binding here.
		if (filterBasedOnExtensions)
			return getFilteredListBasedOnExtensions(retList);
		else
			return retList;

	}

	/**
	 * Returns the id of an action whose definitionId equals commandId, or null. The break leaves
	 * only the inner loop, so a match in a later action set replaces an earlier one. commandId
	 * must not be null.
	 */
	public static String getActionId(String commandId) {
		String actionId = null;

		IConfigurationElement[] actionSetConfigurationElements = getConfigurationElements(ACTION_SETS_EXTN_POINT);

		for (int i = 0; i < actionSetConfigurationElements.length; i++) {
			if (ID_ACTION_SET.equals(actionSetConfigurationElements[i]
					.getName())) {
				IConfigurationElement[] actionConfigurationElements = actionSetConfigurationElements[i]
						.getChildren(NAME_ACTION_SET);

				for (int j = 0; j < actionConfigurationElements.length; j++) {
					if (commandId
							.equals(actionConfigurationElements[j]
									.getAttribute(ID_DEFINITION_ID))) {
						actionId = actionConfigurationElements[j]
								.getAttribute("id");
						break;
					}
				}

			}
		}
		return actionId;
	}

	/**
	 * Resolves the action's command through its definitionId and returns that command's key
	 * binding; null if the action or its definitionId is missing.
	 */
	public static IConfigurationElement getKeyBindingElemForActionId(
			String actionId) {
		String definitionId = getCommandIdForActionId(actionId);
		if (YRCPlatformUI.isVoid(definitionId))
			return null;

		return getKeyConfigElemForCommandId(definitionId);
	}

	/**
	 * Collects every key element for definitionId, runs them through the extension filter and
	 * returns the first survivor in registry order, or null when none is left.
	 */
	public static IConfigurationElement getKeyConfigElemForCommandId(
			String definitionId) {
		IConfigurationElement[] bindingsConfigurationElements = getConfigurationElements(BINDINGS_EXTN_POINT);

		ArrayList elemsList = new ArrayList();
		for (int i = 0; i < bindingsConfigurationElements.length; i++) {

			String currentCommandId = bindingsConfigurationElements[i]
					.getAttribute(ID_COMMAND);

			if (!bindingsConfigurationElements[i].getName().equals(NAME_KEY)) {
				continue;
			}

			if (definitionId.equals(currentCommandId)) {
				elemsList.add(bindingsConfigurationElements[i]);
			}
		}

		ArrayList list = getFilteredListBasedOnExtensions(elemsList);
		if (list.isEmpty())
			return null;
		else
			return (IConfigurationElement) list.get(0);
	}

	/**
	 * Keeps every element from an extension plugin, and any other element only when isExtended
	 * finds no extension element sharing its command id or sequence. Example: base command A on
	 * sequence S plus extension command B on S leaves only the extension binding. Input order is
	 * preserved.
	 */
	public static ArrayList getFilteredListBasedOnExtensions(
			ArrayList elementsList) {

		ArrayList retList = new ArrayList();
		for (int i = 0; i < elementsList.size(); i++) {
			IConfigurationElement tElement = (IConfigurationElement) elementsList
					.get(i);

			if (YRCAutoLoaderManager.getInstance().isExtensionPlugin(
					tElement.getNamespaceIdentifier())) {
				retList.add(tElement);
			} else if (!isExtended(tElement, elementsList)) {
				retList.add(tElement);
			}
		}
		return retList;
	}

	/**
	 * An element missing its commandId or sequence is never reported as extended, so the filter
	 * always keeps it.
	 */
	private static boolean isExtended(IConfigurationElement element,
			ArrayList elementsList) {
		String commandId = element.getAttribute(ID_COMMAND);
		String sequence = element.getAttribute(ID_SEQUENCE);

		if ((YRCPlatformUI.isVoid(commandId))
				|| (YRCPlatformUI.isVoid(sequence))) {
			return false;
		}

		for (int i = 0; i < elementsList.size(); i++) {
			IConfigurationElement tElement = (IConfigurationElement) elementsList
					.get(i);
			// Skips the element itself so an extension element cannot shadow itself.
			if (tElement.equals(element))
				continue;

			if (YRCAutoLoaderManager.getInstance().isExtensionPlugin(
					tElement.getNamespaceIdentifier())) {
				String tCommandId = tElement.getAttribute(ID_COMMAND);
				String tSequence = tElement.getAttribute(ID_SEQUENCE);

				// Extension bindings lacking a command id or a sequence are skipped.
				if ((YRCPlatformUI.isVoid(tCommandId))
						|| (YRCPlatformUI.isVoid(tSequence))) {
					continue;
				}
				if (tCommandId.equals(commandId)) {
					return true;
				}
				if (tSequence.equals(sequence)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getCommandIdForActionId(String actionId) {
		IConfigurationElement element = getActionElemForActionId(actionId);
		if (element != null)
			return element.getAttribute(ID_DEFINITION_ID);
		return null;
	}

	/**
	 * Returns the first action, across all actionSet elements, whose id equals actionId; null for
	 * a void id or no match.
	 */
	public static IConfigurationElement getActionElemForActionId(String actionId) {
		if (YRCPlatformUI.isVoid(actionId))
			return null;

		IConfigurationElement[] actionSetConfigurationElements = getConfigurationElements(ACTION_SETS_EXTN_POINT);

		for (int i = 0; i < actionSetConfigurationElements.length; i++) {
			if (ID_ACTION_SET.equals(actionSetConfigurationElements[i]
					.getName())) {
				IConfigurationElement[] actionConfigurationElements = actionSetConfigurationElements[i]
						.getChildren(NAME_ACTION_SET);

				for (int j = 0; j < actionConfigurationElements.length; j++) {
					if (actionId
							.equals(actionConfigurationElements[j]
									.getAttribute("id"))) {
						return (actionConfigurationElements[j]);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gathers distinct non-void context ids of bindings whose namespace resolves to a plugin
	 * class; the TreeSet yields them in string order.
	 */
	public static TreeSet getContextIdList() {
		TreeSet retSet = new TreeSet();

		IConfigurationElement[] bindingsConfigElems = getConfigurationElements(BINDINGS_EXTN_POINT);

		for (int i = 0; i < bindingsConfigElems.length; i++) {
			String contextId = bindingsConfigElems[i].getAttribute(ID_CONTEXT);

			if (YRCPlatformUI.isVoid(contextId))
				continue;
			if (retSet.contains(contextId))
				continue;

			if (YRCPlatformUI.getPluginClass(bindingsConfigElems[i]
					.getNamespaceIdentifier()) == null)
				continue;

			retSet.add(contextId);
		}
		return retSet;
	}

	/**
	 * The registry returns an empty array when the point has no contributions, so callers can loop
	 * without a null check.
	 */
	public static IConfigurationElement[] getConfigurationElements(
			String extensionPointId) {
		return Platform.getExtensionRegistry()
				.getConfigurationElementsFor(extensionPointId);
	}
}
