/*
 * Serves saving and loading of UI component state over HTTP. processRequest reads the "action"
 * parameter and sends "set" to handleSave and "get" to handleGet. handleGet looks up one state by
 * component and screen name through SCUIStateHelper and writes it to the response as JSON.
 * handleSave turns the "changes" parameter into a list of SCUIState beans and hands the whole list
 * to the helper to store. Both build the UI context from the same request and response.
 */
package com.obbenor.ui.web.framework.servlets.state;

import com.obbenor.ui.web.framework.helpers.SCUIStateHelper;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCJsonBeanUtils;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIStateServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = 1709550770083084080L;

	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) {
		String action = request.getParameter("action");
		// Matching ignores case, so "SET" or "Get" also dispatch. A missing or unknown action
		// writes nothing and returns normally.
		if ("set".equalsIgnoreCase(action)) {
			handleSave(request, response);
		} else if ("get".equalsIgnoreCase(action)) {
			handleGet(request, response);
		}
	}
	
	private void handleGet(HttpServletRequest request, HttpServletResponse response) {
		String componentId = request.getParameter("ComponentName");
		String screenId = request.getParameter("ScreenName");
		SCUIState state = SCUIStateHelper.getUIState(componentId, screenId, SCUIContextHelper.getUIContext(request, response));
		
		// When no state is stored, the response body stays empty rather than holding a JSON null.
		if (state == null) return;
		
		String stateString = SCJsonBeanUtils.getJsonString(state);
		try {
			// getBytes() with no argument encodes with the platform default charset.
			response.getOutputStream().write(stateString.getBytes());
			response.getOutputStream().flush();
		} catch (IOException e) {
			// A write failure is only printed, so the client may receive a partial or empty body.
			e.printStackTrace();
		}
	}

	private void handleSave(HttpServletRequest request, HttpServletResponse response) {
		String change = request.getParameter("changes");
		
		@SuppressWarnings("unchecked")
		ArrayList<SCUIState> stateObjects = (ArrayList<SCUIState>) SCJsonBeanUtils.getBeanCollection(change, SCUIState.class);
		
		SCUIStateHelper.saveUIStatesList(SCUIContextHelper.getUIContext(request, response), stateObjects);
		
	}

}
