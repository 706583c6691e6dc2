/*
 * Keeps one shared registry of JFace actions keyed by action id, so other code can enable,
 * disable, look up or query an action by its id alone. An action must be registered before its id
 * means anything here. Calls with an id that has no entry change nothing, return null, or report
 * the action as active.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.HashMap;

import org.eclipse.jface.action.IAction;

public class YRCActionActivator {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static YRCActionActivator _instance = new YRCActionActivator();

    private HashMap oActionSet = new HashMap();

    /**
     * Returns the singleton instance of this activator.
     * 
     * @return Returns the singleton instance of this activator.
     */
    public static YRCActionActivator getInstance() {
        return _instance;
    }

    public void register(IAction action) {
        // The first action registered under an id is kept; a later action with the same id is
        // ignored rather than replacing it.
        if (!oActionSet.containsKey(action.getId()))
            oActionSet.put(action.getId(), action);
    }

    public void remove(IAction action) {
        remove(action.getId());
    }

    public void remove(String actionId) {
        if (oActionSet.containsKey(actionId))
            oActionSet.remove(actionId);
    }

    public void activate(String actionId) {
        activate(actionId, true);
    }

    public void deActivate(String actionId) {
        activate(actionId, false);
    }

    public void activate(String actionId, boolean enable) {
        // When the map holds nothing usable for the id, the call does nothing.
        if (!YRCPlatformUI.isVoid(this.oActionSet.get(actionId))) {
            IAction action = (IAction) this.oActionSet.get(actionId);
            action.setEnabled(enable);
        }
    }

    public IAction getAction(String actionId) {
        return !YRCPlatformUI.isVoid(oActionSet.get(actionId)) ? (IAction) oActionSet.get(actionId) : null;
    }

    /**
     * @param actionId
     * @return true if specified action is active
     */
    public boolean isActive(String actionId) {
        if (!YRCPlatformUI.isVoid(this.oActionSet.get(actionId))) {
            IAction action = (IAction) this.oActionSet.get(actionId);
            return action.isEnabled();
        }
        // Ids with no registered action count as active, so callers treat unknown actions as
        // enabled.
        return true;
    }
}
