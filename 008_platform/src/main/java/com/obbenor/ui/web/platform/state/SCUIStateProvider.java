/*
 * Reads and saves per-user UI state records by turning SCUIState beans into UserUiState XML and
 * passing that XML through mashups. Both read methods call the getListOfUIStatesForScreen mashup
 * and turn the UserUiState children of its Element output back into beans. Both save methods call
 * the manageUserUiState mashup once per state. Each method builds its own input, so no state is
 * shared and calls need no order; init does nothing.
 */
package com.obbenor.ui.web.platform.state;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.state.ISCUIStateProvider;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.framework.utils.SCXmlBeanUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * UI State management layer. The UI states are read and saved through
 * the platform's UI state mashups.
 * 
 */
public class SCUIStateProvider implements ISCUIStateProvider {
	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.state.ISCUIStateProvider#getListOfUIStatesForScreen(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.obbenor.ui.web.framework.context.SCUIContext)
	 */
	public ArrayList getListOfUIStatesForScreen(String userId, String screenId, String applicationId, SCUIContext uiContext) {
		// Component id is null here, so the query is keyed only by user, screen and application.
		SCUIState uiState = new SCUIState(userId, null, screenId, applicationId);
		
		Document stateDoc = SCXmlBeanUtils.getXml("UserUiState", uiState);
		
		Object output = SCUIMashupHelper.invokeMashup("scuifwk-uistate-getListOfUIStatesForScreen", stateDoc.getDocumentElement(), uiContext);
		
		// Any output that is not an Element, including null, gives a null return rather than an
		// empty list.
		if(output!=null && output instanceof Element) {
			Element stateListElem = (Element)output;
			
			// Each UserUiState child becomes one bean, in document order; an output element with
			// no such children gives an empty list.
			ArrayList stateElems = SCXmlUtils.getChildren(stateListElem, "UserUiState");
			ArrayList<SCUIState> stateList = new ArrayList<SCUIState>();
			
			for (Iterator iterator = stateElems.iterator(); iterator.hasNext();) {
				Element stateElem = (Element) iterator.next();
				SCUIState state = (SCUIState)SCXmlBeanUtils.getBean(stateElem, SCUIState.class);
				stateList.add(state);
			}
			return stateList;
		}
		return null;
	}

	
	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.state.ISCUIStateProvider#getUIState(java.lang.String, java.lang.String, java.lang.String, java.lang.String, com.obbenor.ui.web.framework.context.SCUIContext)
	 */
	public SCUIState getUIState(String userId, String componentId, String screenId, String applicationId, SCUIContext uiContext){
		SCUIState uiState = new SCUIState(userId, componentId, screenId, applicationId);
		
		Document stateDoc = SCXmlBeanUtils.getXml("UserUiState", uiState);
		
		// This is the same list mashup as above, but the input also carries the component id, and
		// only the first UserUiState child of the result is used.
		Object output = SCUIMashupHelper.invokeMashup("scuifwk-uistate-getListOfUIStatesForScreen", stateDoc.getDocumentElement(), uiContext);
		
		if(output!=null && output instanceof Element) {
			Element stateListElem = (Element)output;
			
			Element stateElem = SCXmlUtils.getChildElement(stateListElem, "UserUiState");
			// No matching child element means no saved state, reported as null.
			if(SCUIUtils.isVoid(stateElem)){
				return null;
			}
			
					SCUIState state = (SCUIState)SCXmlBeanUtils.getBean(stateElem, SCUIState.class);
					return state;
				}
		
			return null;
		
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.state.ISCUIStateProvider#saveUIState(com.obbenor.ui.web.framework.state.SCUIState, com.obbenor.ui.web.framework.context.SCUIContext)
	 */
	public boolean saveUIState(SCUIState uiState, SCUIContext uiContext) {
		Document stateDoc = SCXmlBeanUtils.getXml("UserUiState", uiState);
		
		Object output = SCUIMashupHelper.invokeMashup("scuifwk-uistate-manageUserUiState", stateDoc.getDocumentElement(), uiContext);
		
		// Any non-null mashup output counts as success; its content is not inspected.
		if(output!=null) {
			return true;
		}
		
		return false; 
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.state.ISCUIStateProvider#saveUIStatesList(java.util.ArrayList, com.obbenor.ui.web.framework.context.SCUIContext)
	 */
	public boolean saveUIStatesList(ArrayList uiStateList, SCUIContext uiContext){
		Document stateDoc = null;
		
		// Each state is saved by its own mashup call, in list order. The outputs are not checked,
		// so true is returned once the loop ends; an empty list makes no calls, and the list must
		// not be null.
		for (Iterator iterator = uiStateList.iterator(); iterator.hasNext();) {
			SCUIState uiState = (SCUIState) iterator.next();
			stateDoc = SCXmlBeanUtils.getXml("UserUiState", uiState);
			SCUIMashupHelper.invokeMashup("scuifwk-uistate-manageUserUiState", stateDoc.getDocumentElement(), uiContext);
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.ui.web.framework.state.ISCUIStateProvider#init(javax.servlet.ServletContext)
	 */
	public void init(ServletContext servletContext) {
		
	}

}
