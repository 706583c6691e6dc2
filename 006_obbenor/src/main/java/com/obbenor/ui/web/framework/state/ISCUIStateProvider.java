/*
 * Contract for a pluggable store of UI states. Implementations look up one state, or the list of
 * states for a screen, by user, application and screen; save a single state or a list; and are
 * initialized with the servlet context.
 */
package com.obbenor.ui.web.framework.state;

import com.obbenor.ui.web.framework.context.SCUIContext;

import java.util.ArrayList;

import javax.servlet.ServletContext;

public interface ISCUIStateProvider {

	public abstract SCUIState getUIState(String userId, String applicationId, String screenId, String componentId, SCUIContext scuiContext);
	public abstract ArrayList getListOfUIStatesForScreen(String userId, String applicationId, String screenId, SCUIContext scuiContext);
	public abstract boolean saveUIState(SCUIState state, SCUIContext scuiContext);
	public abstract boolean saveUIStatesList(ArrayList statesList, SCUIContext scuiContext);
	
	public abstract void init(ServletContext context);
	
}
