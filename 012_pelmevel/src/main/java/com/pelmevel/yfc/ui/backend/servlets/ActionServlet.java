package com.pelmevel.yfc.ui.backend.servlets;

import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.YFCFilterManager;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.Action;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.WizardView;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfc.ui.backend.util.YFCUISessionCache;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardData;
import com.pelmevel.yfc.ui.backend.wizard.YFCWizardDataManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Servlet that runs console actions, detail view saves and wizard finishes.
 */
public class ActionServlet extends BaseServlet {

	private static YFCLogCategory cat = YFCLogCategory.instance(ActionServlet.class.getName());

	/**
	 * Processes a console action request.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 * @throws ServletException
	 *             if a servlet-specific error occurs
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	IOException {
		YFCFilterManager fm = YFCFilterManager.getInstance(this.getServletContext());
		//Here we run the filters chain
		if (!fm.processRequest(request, response)) {
			return;
		}

		//Init
		WizardView wv = (WizardView) request.getAttribute("CurrentWizardView");
		boolean wizardAction = false;
		String entity = null;
		if (wv != null) {
			wizardAction = true;
			entity = (String) request.getAttribute("Entity");
		} else {
			// Without a wizard view the entity is the path info without its leading slash, so
			// "/order" gives "order"; a request with no path info throws here.
			entity = request.getPathInfo().substring(1);
		}

		String screenType = "";
		String sViewId = "";

		boolean isValidationSuccessful = true;

		debug("Entity = " + entity);
		YFCElement e = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
		getSpecialAttributes(entity);
		if (e != null) {
			request.setAttribute("CurrentEntity", e);
		}
		// The token check and the whole action run while holding the session lock, so two posts
		// from the same session cannot both match the token and both run the action.
		synchronized (request.getSession()) {
			String pageToken = request.getParameter("YFC_PAGE_TOKEN");

			String sessionToken = (String) request.getSession().getAttribute("YFC_PAGE_TOKEN");
			sessionToken = sessionToken == null ? "" : sessionToken;
			// A page token that does not match the session token is treated as a repost and no
			// action runs; a missing session token becomes "" so a null page token never matches.
			if (sessionToken.equals(pageToken)) {
				String s = request.getParameter("SaveAction");
				boolean isSave = "Y".equals(s);
				//findout current action
				Action action = null;
				login(request);
				try {
					if (wizardAction) {
						action = wv.getSaveAction();
						processFinish(request, entity, wv);
					} else if (isSave) {
						DetailView dv = getCurrentDetailView(request, entity);
						action = dv.getSaveAction();
						sViewId = processSave(request, entity);
					} else {
						String actionId = getActionId(request);
						action = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
						getAction(entity, actionId);

						// No action found: nothing to validate
						if (YFCCommon.isVoid(action)){
							isValidationSuccessful = true;
						}
						// Action with a custom validation JSP
						else if(!YFCCommon.isVoid(action.getJSP())) {
							isValidationSuccessful = callValidationJSP(request, response, action);
						}
						else{
							isValidationSuccessful = true;
						}
					}
					if (isValidationSuccessful) {
						if (!wizardAction) {
							sViewId = processAction(request, entity);
							screenType = checkActionViewOverride(request, action, sViewId);
						} else {
							screenType = (String) request.getAttribute("screenType");
						}
						processActionsOtherAttributes(request, action);
					}

					// The token changes only when no exception XML was recorded, so a page whose
					// action failed can post again with the same token.
					if (null == request.getAttribute("YFC_EXCEPTIONXML")) {
						{
							debug("action done .. changing token");
							request
							.getSession()
							.setAttribute(
									"YFC_PAGE_TOKEN",
									String.valueOf(System.currentTimeMillis())
									+ Util.getInstance().getNoUiLoginToken(request.getSession()));
						}
					}
				} catch (YFCException ex) {
					handleException(request,response,ex);
					return;
				} catch (SCUIRequestValidationException rvex) {
					handleException(request,response,rvex);
					return;
				}finally {
					logout(request);
				}
			} else {
				debug("Repost... ignoring action(s)");
				debug("Page token " + (pageToken == null ? "missing" : "supplied"));
				debug("Session token " + (sessionToken.length() == 0 ? "missing" : "present"));
			}
		}

		// When validation fails, the response has already been forwarded to the error page, so
		// nothing is dispatched here.
		if(isValidationSuccessful){
			request.setAttribute("IgnoreEntityKeyName", new Object());
			//Get the view and the container
			if (!isServlet2_2Mode()) {
				if (YFCObject.isVoid(screenType)) {
					screenType = request.getParameter("ScreenType");
				}
				// Forwards to /console/<entity>.<screenType>; for example entity "order" with no
				// screen type, or one with path characters, gives /console/order.detail.
				screenType = (screenType == null || screenType.indexOf('/') >= 0
						|| screenType.indexOf('\\') >= 0 || screenType.indexOf('%') >= 0
						|| screenType.contains("..")) ? "detail" : screenType;
				RequestDispatcher dispatcher = this.getServletContext().getRequestDispatcher("/console/" + entity + "." + screenType);
				dispatcher.forward(request, response);
			}
		}
	}

	/**
	 * The log message is written only when debug logging is on, even though it goes out at error
	 * level.
	 */
	private void handleException(HttpServletRequest request, HttpServletResponse response, SCUIRequestValidationException rvex) throws IOException {
		if(cat.isDebugEnabled()){
			cat.error("Request validation exception occurred: "+rvex.getLogMessage());
		}
		handleException( request, response, convertValidationExceptionToYFCException(rvex, request));
	}

	private void handleException(HttpServletRequest request, HttpServletResponse response, YFCException ex) throws IOException {
		String reqAction = (String)request.getAttribute("Action");
		// The error ID is the session's login token followed by the current time, and it keys the
		// cached exception that the error page reads back.
		String sErrorId = Util.getInstance().getNoUiLoginToken(request.getSession())+System.currentTimeMillis();
		//cache exception object
		YFCUISessionCache.getInstance().setAttribute(request, sErrorId, ex);
		if ("ppc".equals(reqAction)) {
			response.sendRedirect(request.getContextPath()+"/mobile/ppcerror.jsp?ErrorId=" + sErrorId);
		} else {
			//display standard error page or mobile error page based on the browser mode
			String browserMode = YFCConsoleUtil.getBrowserMode(request);
			if ("none".equalsIgnoreCase(browserMode)) {
				response.sendRedirect(request.getContextPath()+"/common/yfcerror.jsp?ErrorId=" + sErrorId);
			} else {
				response.sendRedirect(request.getContextPath()+"/common/yfcerror_mb.jsp?ErrorId=" + sErrorId);
			}
		}
	}

	/**
	 * This method does the actual work of calling APIs for actions. It checks which action this is and sets the ProgId variable.
	 * It then checks the view and entity and prepares input xml to the APIs.
	 * It loops over the selected entity keys and does the API call for each of them.
	 * After the API calls, each API response is placed in the request. If there are view overrides for the action, then this method
	 * takes care of finding out the right view to render.
	 * 
	 * @param request
	 * @param entity
	 * @return
	 */
	private String processAction(HttpServletRequest request, String entity) {
		//Init
		String sViewId = (String) request.getAttribute("CurrentDetailViewID");
		//This action could be handling multiple entities, it necessarily need not work only on 1 resource.
		String actionId = getActionId(request);

		Action action = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
		getAction(entity, actionId);

		if(action != null) {
			//If it is a view override, set view override
			if(!YFCObject.isVoid(action.getViewID())) {
				sViewId = action.getViewID();
			}else if(!YFCObject.isVoid(action.getViewGroupID())) {
				DetailView targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
					getDefaultDetailViewForGroup(request, action.getViewGroupID());
				if(targetView != null) {
					sViewId = targetView.getID();
				}
			}
		}
		if (validActionAPI(action)) {
			String[] keys = getKeys(request);
			int currentIndex = getCurrentIndex(request);
			if (currentIndex != -1) {
				// A 1-based SHOW_INDEX narrows the call to that key alone; for example
				// SHOW_INDEX=3 keeps only keys[2].
				keys = new String[] { keys[currentIndex] };
			}
			request.setAttribute("ProgId", action.getID());
			YFCElement input = null;
			if (!YFCCommon.isVoid(action.getInputNamespace())) {
				input = getRequestDOM(request);
				input = input.getChildElement(action.getInputNamespace());
			}
			// When the request carries input under the action's input namespace, the API is called
			// once with that input, not once per selected key.
			if (input != null && keys.length > 0) {//Entity keys exists and there is input in the request!
				//In this case we dont loop the call, we use the input from request
				keys = new String[] { keys[0] };
			}
			for (int i = 0; i < keys.length; i++) {
				//Invoke the API
				YFCElement e = YFCDocument.getDocumentFor(keys[i]).getDocumentElement();
				if (e != null) {
					request.setAttribute("EntityXML", e);
					request.setAttribute("SelectedEntityKey", e);
				}
				try {
					YFCElement op = invokeAPI(request, action.getAPI(), input != null ? input : e, action.getAPI().getTemplate());
					if (op != null) {
						String namespace = action.getAPI().getOutputNode();
						if (YFCCommon.isVoid(namespace)) {
							namespace = op.getNodeName();
						}
						// Resetting the Entity Key to the document containing the 
						// Output of the last API in the processAction function.
						if (! YFCObject.isVoid(action.getViewID()) && 
						    ! YFCObject.equals(action.getViewID(), (String)request.getAttribute("CurrentDetailViewID"))){
							request.setAttribute("CurrentEntityKey", op.getString());
							String[] entkey = new String[1];
							entkey[0] = op.getString();
							request.setAttribute("EntityKey", entkey);
							request.setAttribute("ActionServletOverride", "Y");
						}
						request.setAttribute(namespace, op);

					}
				} catch (APIManager.XMLExceptionWrapper ex) {
					request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
					// On an API error the view falls back to the current detail view, dropping any
					// override chosen above.
					sViewId = (String) request.getAttribute("CurrentDetailViewID");
				}
				if (e != null) {
					// EntityXML and SelectedEntityKey apply to one key only, so they are cleared
					// before the next key is handled.
					request.removeAttribute("EntityXML");
					request.removeAttribute("SelectedEntityKey");
				}

			}
		} else {
			showError(entity, null);
		}
		return sViewId;
	}

	private void setOutputInRequest(HttpServletRequest request, YFCElement e, APICall apic) {
		String namespace = apic.getOutputNode();
		namespace = (namespace == null || "".equals(namespace.trim())) ? e.getTagName() : namespace;
		request.setAttribute(namespace, e);
	}

	/**
	 * Method to call save API
	 * @param request
	 * @param entity
	 * @return
	 */
	private String processSave(HttpServletRequest request, String entity) {
		String sViewId = (String) request.getAttribute("CurrentDetailViewID");
		DetailView dv = getCurrentDetailView(request, entity);
		request.setAttribute("ProgId", dv.getID());
		YFCElement input = getRequestDOM(request);
		Action action = dv.getSaveAction();
		callSaveAPI(request, action, entity, input, dv, dv.getSaveInputNamespace(), false);
		return sViewId;
	}

	private void processFinish(HttpServletRequest request, String entity, WizardView wv) {
		request.setAttribute("ProgId", wv.getID());
		Action action = wv.getSaveAction();
		YFCWizardData wd = YFCWizardDataManager.getWizardData((String)request.getAttribute("yfcWizardKey"), request);
		YFCElement input = wd.getMergedDoc().getDocumentElement();
		callSaveAPI(request, action, entity, input, wv, wv.getSaveInputNamespace(), true);
	}

	protected String getNextViewId(HttpServletRequest request, Action action, String sViewId) {
		String screenType = "wizard";

		if (action == null) {
			return sViewId;
		}

		if (!YFCObject.isVoid(action.getViewID())) {
			sViewId = action.getViewID();
			View targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
			getView(sViewId);
			if (targetView != null && targetView instanceof DetailView) {
				screenType = "detail";
			}
		}
		else if(!YFCObject.isVoid(action.getViewGroupID())) {
			View targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
			getDefaultWizardViewForGroup(request, action.getViewGroupID());
			if(targetView != null) {
				sViewId = targetView.getID();
			}else {
				targetView = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
				getDefaultDetailViewForGroup(request, action.getViewGroupID());
				if(targetView != null) {
					sViewId = targetView.getID();
					screenType = "detail";
				}
			}
		}
		if ("detail".equals(screenType)) {
			request.setAttribute("CurrentDetailViewID", sViewId);
		} else {
			request.setAttribute("CurrentWizardViewID", sViewId);
		}
		request.setAttribute("screenType", screenType);
		return sViewId;
	}
	
	protected void callSaveAPI(HttpServletRequest request, Action action, String entity, YFCElement input, View view, String ns, boolean isWizard) {
		if (validActionAPI(action)) {
			//Puts the save input namespace and the first entity key (as EntityXML) in the request.
			setKeys(request, input, ns);
			cat.debug("about to form input XML for Save API");
			try {
				// All save APIs are sent as one multiApi call, with a matching MultiApi template
				// that has an entry only for APIs that have their own template.
				YFCDocument multiDoc = YFCDocument.createDocument("MultiApi");
				YFCElement multiInput = multiDoc.getDocumentElement();
				YFCElement multiApiElement = multiDoc.createElement("API");
				multiApiElement.setAttribute("Name", "multiApi");
				// Template document for the multiApi call
				YFCDocument multiTemplateDoc=YFCDocument.createDocument("MultiApi");
				YFCElement multiAPITemplate=multiTemplateDoc.getDocumentElement();

				boolean isRollbackAPI = false;
				boolean isFirstAPI = true;
				Iterator i = action.getAPIList().iterator();
				while (i.hasNext()) {
					APICall api = (APICall) i.next();
					String inputNodeName = api.getInputNode();
					YFCElement apiElement = multiDoc.importNode(api.getApiElement(), false);
					YFCElement apiInput = apiElement.createChild("Input");
					cat.verbose("input namespace for save is: " + inputNodeName);
					YFCElement mergedInput = api.getMergedInput(request, input.getChildElement(inputNodeName, true));
					apiInput.appendChild(multiDoc.importNode(mergedInput, true));
					multiInput.appendChild(apiElement);

					//processing template for save Api call.
					if(api.getTemplate()!= null){
						String APIName = api.getName();
						YFCElement apiInputElement = multiAPITemplate.createChild("API");
						apiInputElement.setAttribute("Name",APIName);
						YFCElement apiTemplateElement=apiInputElement.createChild("Template");
						YFCElement templateElement = multiTemplateDoc.importNode(api.getTemplate(), true);
						apiTemplateElement.appendChild(templateElement);
					}

					if(api.isRollbackOnlyMode()) {
						// Rollback-only mode is set by the first API; if a later API asks for it
						// while the first did not, an error is logged and the whole call still
						// runs rollback-only.
						if(isFirstAPI) {
							isRollbackAPI = true;
						}
						if(!isRollbackAPI) {
							cat.error("API Call for Save is requesting RollbackOnlyMode, but other Save API does not support it");
							isRollbackAPI = true;
						}
					}
					isFirstAPI = false;
				}
				cat.debug("Invoking Save API");
				YFCElement multiRetVal = invokeAPI(request, multiApiElement, multiInput, multiAPITemplate, false, isRollbackAPI);
				cat.debug("Finished invoking Save API");
				if (multiRetVal != null) {
					int counter = 0;
					Iterator i1 = multiRetVal.getChildren();
					while (i1.hasNext()) {
						YFCElement e = (YFCElement) i1.next();
						if (e.getNodeName().equals("API")) {
							YFCElement output = e.getChildElement("Output");
							if (output != null) {
								output = output.getFirstChildElement();
								if (output != null) {
									// Outputs are matched to APIs by position, so the counter
									// advances for every API child, even one without output, to
									// keep the order in step with getAPIList.
									APICall api = (APICall) action.getAPIList().get(counter);
									setOutputInRequest(request, output, api);
								}
							}
							counter++;
						}
					}
				}
				request.removeAttribute("EntityXML");
				if(isWizard) {
					// Wizard data is removed only after a successful save; on an exception it
					// stays for another try.
					YFCWizardDataManager.removeWizardData((String)request.getAttribute("yfcWizardKey"), request);
				}
			} catch (APIManager.XMLExceptionWrapper ex) {
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			}
			catch(YFCException ye){
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ye));
			}
			catch (Exception e) {
				YFCException yfce = new YFCException(e);
				request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, yfce));
			}
		} else {
			if(isWizard) {
				// With no valid save API the wizard data is still removed before the error is
				// logged.
				YFCWizardDataManager.removeWizardData((String)request.getAttribute("yfcWizardKey"), request);
			}
			showError(entity, view);
		}
	}

	private void processActionsOtherAttributes(HttpServletRequest request, Action action) {
		if (action != null && action.isCloseOnDone()) {
			YFCElement loadScript = getLoadScript(request);
			YFCElement closeWindow = loadScript.getOwnerDocument().createElement("CloseWindow");
			loadScript.appendChild(closeWindow);
		}
	}

	/**
	 * This method sets the input namespace element and the EntityXML attribute (from the first entity key) in the request
	 * @param request
	 * @param input
	 * @param ns
	 */
	private void setKeys(HttpServletRequest request, YFCElement input, String ns) {
		if (input != null && ns != null) {
			// The element stored under ns may be null when the input has no child of that name.
			request.setAttribute(ns, input.getChildElement(ns));
		}
		String []keys = getKeys(request);
		int currentIndex = getCurrentIndex(request);
		if (currentIndex != -1) {
			keys = new String []{keys[currentIndex]};
		}

		// Only the first key (or the indexed key) becomes EntityXML.
		if (keys != null && keys.length > 0 && keys[0] != null) {
			YFCElement inputXML = YFCDocument.getDocumentFor(keys[0]).getDocumentElement();
			if (inputXML != null) {
				request.setAttribute("EntityXML", inputXML);
				debug("CurrentEntityKey set in request with name: " + inputXML.getTagName());
			}
		}
	}

	private boolean validActionAPI(Action action) {
		return action != null && action.getAPI() != null;
	}

	private void showError(String entity, View dv) {
		debug("Error", "Action/Action API is null for entity: " + entity + (dv != null ? ", for view: " + dv.getName() : ""));
	}

	/**
	 * This method is responsible for view override of an action. An action can dynamically override the view if it finds that the view 
	 * under which this action is made is not suitable. If the view ID or view group ID is set in the Action definition then this method takes care
	 * of giving the appropriate screen type for the overriden view. This method changes the request attributes and returns the screen type.
	 * 
	 * @param request
	 * @param action
	 * @param sViewId
	 * @return
	 */
	private String checkActionViewOverride(HttpServletRequest request, Action action, String sViewId) {
		String sScreenType = "";
		if (action != null && (!YFCObject.isVoid(action.getViewID()) || !YFCObject.isVoid(action.getViewGroupID()))) {
			//If view is different, we need to switch
			if (!YFCObject.isVoid(sViewId)) {
				View view = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).
				getView(sViewId);
				if (view != null && view instanceof WizardView) {
					request.setAttribute("CurrentWizardViewID", sViewId);
					sScreenType = "wizard";
				} else {
					request.setAttribute("CurrentDetailViewID", sViewId);
					sScreenType = "detail";
				}
			}
		}
		return sScreenType;
	}

	private Action getAction(String entity, String actionId) {
		Action action = null;
		Iterator i = UIApplication.getInstance(YFCContextParams.getInstance(this.getServletConfig()).getConsoleApplicationId()).
		getDetailViews(entity);
		while (i.hasNext()) {
			action = ((DetailView) i.next()).getSaveAction();
			// Returns the last detail view's save action when no ID matches, and returns null when
			// the entity has no detail views.
			if (actionId.equals(action.getID())) {
				break;
			}
		}
		return action;
	}

	private String getActionId(HttpServletRequest request) {
		return request.getParameter("CurrentActionID");
	}

	/** 
	 * Returns a short description of the servlet.
	 */
	public String getServletInfo() {
		return "Short description";
	}

	/**
	 * Captures the validation JSP's output in a string writer and turns flushBuffer into a no-op,
	 * so the JSP cannot commit the real response before the result is checked.
	 */
	private static class ValidationResponseWrapper extends HttpServletResponseWrapper {
		StringWriter strw = new StringWriter();
		PrintWriter oPrt = new PrintWriter(strw);

		public ValidationResponseWrapper(HttpServletResponse resp) {
			super(resp);
		}

		public void flushBuffer() {
		}

		public PrintWriter getWriter() throws IOException {
			return oPrt;
		}
	}	
	
	private DetailView getCurrentDetailView(HttpServletRequest request, String entityID){
		String currentView = getAttribute(request, "CurrentDetailViewID");
		debug("currentDetailView is " + currentView);
		return (DetailView)UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getView(entityID, currentView);
	}
	private int getCurrentIndex(HttpServletRequest request){
		String ekn = request.getParameter("EntityKeyName");
		if (!YFCCommon.isVoid(ekn)){
			// An index applies only when the key parameter is EntityKey or no key name is given;
			// any other key name means no index.
			if (!"EntityKey".equals(ekn)){
				return -1;
			}
		}
		String sidx = request.getParameter("SHOW_INDEX");
		// SHOW_INDEX is 1-based
		if (!YFCCommon.isVoid(sidx)){
			// SHOW_INDEX is 1-based, so "1" gives index 0; a non-numeric value throws
			// NumberFormatException.
			return Integer.parseInt(sidx) - 1;
		}
		return -1;
	}
	
	public boolean callValidationJSP(HttpServletRequest request, HttpServletResponse response, Action action) throws ServletException, IOException {
		// The validation JSP sets this attribute to "true" on failure
		request.setAttribute("YFCACTION_VALIDATION_ERROR", "false");
		String validationJSP = action.getJSP();
		boolean validationSuccessful = true;
		HttpServletResponse resp = new ValidationResponseWrapper(response);
		callJSP(request,resp,validationJSP);
		if(((String)request.getAttribute("YFCACTION_VALIDATION_ERROR")).equals("true")){
			validationSuccessful = false;
		}
		if(!validationSuccessful){
			String containerURL="/common/mobileerror.jsp";
			RequestDispatcher dispatcher = this.getServletContext().getRequestDispatcher(containerURL);
			// On failure this method forwards to the error page itself, so the caller must not
			// forward again.
			dispatcher.forward(request, response);
		}
		return validationSuccessful;
	}

}
