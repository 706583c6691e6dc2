/*
 * Runs one server API call described by a context and routes its outcome back to the screen
 * behavior, its extension and the context's callback handler. invokeApi lets the extension veto
 * the call and rewrites the context for pagination. It then either runs the command in the current
 * thread, posts callAPI to the display thread in automation mode, or disables the UI and schedules
 * a background job whose done listener finishes the work on the display thread. Both completion
 * paths unmarshal pagination, run handleJobCompletion, call the callback handler and detach the
 * context from its behavior. The file-upload methods update the pending-file map and the input
 * XMLs, and re-invoke the call once no pending file is left unuploaded.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApiCallbackhandler;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCAction;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCDateTimeUtils;
import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCPaginationData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTimer;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;
import com.pelmevel.yfc.rcp.YRCWizardPageBehavior;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.automation.YRCAutomationAPIObject;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.WorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class YRCApiCaller {

	/**
	 * Neutral value for the context's invoke status; the other values this class writes are 1 for
	 * success, -1 for failure or an Errors output, and -2 briefly while an extension veto is being
	 * handled.
	 */
	public final static int FINISHED = 0;

	/**
	 * Shared by every method here and by the anonymous runnables, which read it on the display
	 * thread.
	 */
	YRCApiContext ctx;
	/**
	 * One listener per caller, attached to each job that invokeApi schedules.
	 */
	private final CallBackHandler internalHandler;

	/**
	 * When true, invokeApi runs the command synchronously and setUIAvailable changes only cursors,
	 * leaving controls enabled.
	 */
	private boolean callInCurrentThread = false;
	/**
	 * Set by invokeApi only when the context has a behavior; handleJobCompletion reads it later
	 * for postCommand, and a null value skips both preCommand and postCommand.
	 */
	YRCExtentionBehavior extentionBehavior=null;

	public YRCApiCaller(YRCApiContext ctx, boolean callInCurrentThread) {
		super();
		this.ctx = ctx;
		this.callInCurrentThread = callInCurrentThread;

		internalHandler = new CallBackHandler();

	}

	public YRCApiCaller(YRCApiContext ctx) {
		this(ctx, false);
	}

	public void invokeApi() {

		final YRCBaseBehavior baseBehavior = ctx.getBehavior();
		if(baseBehavior != null){
			extentionBehavior=baseBehavior.getExtentionBehavior();
		}
		// The timestamp is stored in user data so the completion path can end the same timer; the
		// timer key is the API name followed by that timestamp.
		if(YRCTraceUtil.isTimerTraceEnabled()){
			final Timestamp timestamp = YRCDateTimeUtils.newTimestamp();
			ctx.setUserData("PLAT_TIMER_KEY", timestamp);
			YRCTimer.start(getCtxFormId(), ctx.getApiName() + timestamp);
		}
		if(extentionBehavior!=null){
			// syncExec runs preCommand on the UI thread and blocks this thread until the verdict
			// is written into the context; the status is reset first so the check below sees only
			// this call's verdict.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
				public void run(){
					ctx.setInvokeAPIStatus(FINISHED);
					if(!extentionBehavior.preCommand(ctx)) {
						// -2: the extension cancelled the call
						ctx.setInvokeAPIStatus(-2);
					}
				}
			});
		}
		// A veto restores FINISHED and returns before apiCallStarted, so no job runs and no
		// callback is made.
		if(ctx.getInvokeAPIStatus()==-2){
			ctx.setInvokeAPIStatus(FINISHED);
			return;
		}

		// Must run before dispatch, because it can rename the API or replace its input.
		handlePagination(baseBehavior);

		// Paired with apiCallCompleted in handleJobCompletion.
		handleJobStart(ctx);
		if (callInCurrentThread) {
			callAPI();

		} else if(YRCEventListenerManager.isAutomationMode()){

			// asyncExec makes invokeApi return before the call runs; the UI is not disabled on
			// this path.
			Display.getDefault().asyncExec(new Runnable(){

				@Override
				public void run() {
					callAPI();
				}
			});
		}
		else {

			YRCPlatformUI.trace("Disabling UI.");
			// Re-enabled by invokeCallbackHandler once the job's done listener runs.
			setUIAvailable(false);

			YRCApiJob job = new YRCApiJob(ctx);
			// The listener is attached before scheduling, so the job's done notification reaches
			// it.
			job.addJobChangeListener(internalHandler);
			scheduleApi(job,ctx);
		}
	}

	/**
	 * Acts only when pagination is required and both the behavior and its pagination data exist.
	 * Any API other than getPage gets the context marshalled. For getPage on page 3 in dev mode
	 * the name becomes getPage_3; outside dev mode the name and input are replaced by the wrapper
	 * API's.
	 */
	private void handlePagination(YRCBaseBehavior baseBehavior) {
		YRCPaginationData paginationData=null;
		if(baseBehavior != null){
			paginationData= baseBehavior.getPaginationData();
		}
		if(ctx.isPaginationRequired() && baseBehavior != null && paginationData !=null && 
				!ctx.getApiName().equals("getPage")){
			YRCPaginationUtils.marshallingContext(paginationData, ctx);
		}
		else if(ctx.isPaginationRequired() && baseBehavior != null && paginationData !=null){
			if(YRCPlatformUI.isDevMode()){
				ctx.setApiName(ctx.getApiName()+"_"+paginationData.getPageNo());
			}
			else{
				ctx.setApiName(paginationData.getWrapperApiName());
				ctx.setInputXml(paginationData.getWrapperInputXml());
			}
		}
	}

	/**
	 * Synchronous completion path. It sends event 101, and in automation mode events 11 before and
	 * 10 after. Any exception is traced and swallowed, and the finally block detaches the context
	 * even then. The UI is never disabled on the paths that reach here, so it is not re-enabled.
	 */
	private void callAPI() {
		try {
			if(YRCEventListenerManager.isAutomationMode())
				YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx,ctx.getBehavior()), 11);
			
			YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx, ctx.getBehavior()), 101);
			callApiInCurrentThread();
			if(YRCEventListenerManager.isAutomationMode())
				YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx, ctx.getBehavior()), 10);

			YRCBaseBehavior behavior = ctx.getBehavior();
			unmarhsalPaginationCtx(behavior);
			handleJobCompletion(ctx);
			callHandleAPICompletion();
			if (behavior != null)
				behavior.handlePostApiCompletion(ctx);

		} catch (Exception e) {
			YRCPlatformUI.trace(e);

		} finally {
			handleAPICompletion2(ctx);
		}
		// Runs after the try block, so the timer is ended even when the call failed.
		if(YRCTraceUtil.isTimerTraceEnabled()){
			Timestamp timestamp = (Timestamp)ctx.getUserData("PLAT_TIMER_KEY");
			String formId = getCtxFormId();
			YRCTimer.end(formId, ctx.getApiName(), timestamp, "API Complete", "");
		}

	}

	/**
	 * The originating action id, and the behavior when it is present too, are pushed only when the
	 * id is non-void. The finally block pops under the same conditions, so both stacks stay
	 * balanced even when the handler throws.
	 */
	private void callHandleAPICompletion() {

		Object originatorActionId = ctx.getUserData("YRC_API_ACTION_ID");
		Object currentBehavior = ctx.getUserData("YRC_CURRENT_BEHAVIOR");

		if(!YRCPlatformUI.isVoid(originatorActionId)){
			YRCAction.pushToActionIDStack((String)originatorActionId);
			if(!YRCPlatformUI.isVoid(currentBehavior))
				YRCAction.pushToActionBehaviorStack((YRCBaseBehavior)currentBehavior);
		}

		try{
			if(ctx.getCallBackHandler() != null)
				ctx.getCallBackHandler().handleApiCompletion(ctx);
		}
		finally{
			if(!YRCPlatformUI.isVoid(originatorActionId)){
				YRCAction.popFromAcionIDStack();
				if(!YRCPlatformUI.isVoid(currentBehavior))
					YRCAction.popFromActionBehaviorStack();
			}
		}
	}

	private void unmarhsalPaginationCtx(YRCBaseBehavior behavior) {
		// Unlike marshalling in handlePagination, this does not exclude getPage.
		if(ctx.isPaginationRequired() && behavior != null && behavior.getPaginationData() !=null) {
			YRCPaginationUtils.unmarshallingContext(ctx);
		}
	}

	/**
	 * The behavior's form id, when a behavior exists, takes precedence over the context's own.
	 */
	private String getCtxFormId() {
		String formId = ctx.getFormId();
		if (ctx.getBehavior() != null) {
			formId = ctx.getBehavior().getFormId();
		}
		return formId;
	}

	/**
	 * 
	 * This method is used to notify the extention of the completion of the api
	 * call. This is called from the CallBackHandler.done method and from callAPI.
	 * 
	 * @param ctx
	 */
	void handleJobCompletion(YRCApiContext ctx) {
		
		if(!YRCPlatformUI.isVoid(ctx.getBehavior())){
			ctx.getBehavior().apiCallCompleted();
		}
		// syncExec blocks the caller until postCommand finishes on the UI thread, so
		// handleInternalApiCompletion sees the extension's changes.
		if(extentionBehavior!=null){
			YRCPlatformUI.trace("Calling post command for command: " + ctx.getApiName());

			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable(){
				public void run(){
					extentionBehavior.postCommand(ctx);
				}
			});
			
		}
		if(!YRCPlatformUI.isVoid(ctx.getBehavior())){
			ctx.getBehavior().handleInternalApiCompletion(ctx);
		}

	}

	private void handleJobStart(YRCApiContext ctx) {
		
		if(!YRCPlatformUI.isVoid(ctx.getBehavior())){
			
			ctx.getBehavior().apiCallStarted();
		}
	}

	/**
	 * Call this to enable/disable the UI while an API call is running.
	 * 
	 * @param v
	 *            - true to make UI availble, false to make it not available.
	 */
	private void setUIAvailable(boolean v) {
		Control ownerControl = ctx.getOwnerControl();
		setUIAvailable(callInCurrentThread, v, ownerControl);
	}

	/**
	 * With callInCurrentThread true only the cursor changes. Otherwise a live owner control marks
	 * its owning workbench part (stored under the data key yrc:ownerPart) busy or idle and toggles
	 * the composite's root panel, or the control itself. Without a live owner control, the direct
	 * children of every shell are toggled instead.
	 */
	public static void setUIAvailable(boolean callInCurrentThread, boolean v,
			Control ownerControl) {

		Shell shell = null;
		// shell stays null when the owner control is missing or disposed, or its shell is
		// disposed; setCursorForShells then sets the cursor on every shell.
		if(ownerControl != null && !ownerControl.isDisposed()){
			shell = ownerControl.getShell();
			if(shell!=null && shell.isDisposed()){
				shell=null;
			}

		}

		if (!callInCurrentThread) {
			if (ownerControl != null && !ownerControl.isDisposed()) {
				Object part = ownerControl.getData("yrc:ownerPart");
				if (part instanceof WorkbenchPart) {
					((WorkbenchPart) part).showBusy(!v);
				}
				if(ownerControl instanceof IYRCComposite){			
					Composite pnlRoot = ((IYRCComposite)ownerControl).getRootPanel();
					if(pnlRoot != null){
						pnlRoot.setEnabled(v);
					}
					else{
						ownerControl.setEnabled(v);
					}
				}
				else{
					ownerControl.setEnabled(v);
				}
			} else {
				enableShellChildren(v);
			}
		}

		if (v) {
			setCursorForShells(shell,null);
		} else {
			setCursorForShells(shell,YRCPlatformUI.getCursor(3));
		}
	}

	/**
	 * Only each shell's direct children are toggled; the shells themselves stay enabled.
	 */
	private static void enableShellChildren(boolean v) {
		Shell[] shells = PlatformUI.getWorkbench().getDisplay().getShells();
		for (Shell shell : shells) {
			Control[] children = shell
					.getChildren();
			for (Control element : children) {
				element.setEnabled(v);
			}
		}
	}

	private static void setCursorForShells(Shell shell, Cursor cursor) {

		if(shell == null){
			Shell[] shells = PlatformUI.getWorkbench().getDisplay().getShells();
			for (Shell element : shells) {
				element.setCursor(cursor);
			}
		}
		else{
			shell.setCursor(cursor);
		}
	}

	/**
	 * No exception and an output document whose root is named Errors gives -1, with the output
	 * kept and no exception. Example: outputs [ok, Errors] gives -1. No exception and no Errors
	 * root gives 1. An exception recorded by the command gives -1 with the output cleared. A
	 * thrown exception gives -1 with it recorded and the output cleared.
	 */
	private void callApiInCurrentThread() {
		try {
			YRCCommandHandler.callCommand(ctx);
			Document[] docs = ctx.getOutputXmls();
			if (ctx.getException() == null) {
				for (int i = 0; i < docs.length; i++) {
					Document doc = docs[i];
					if (doc != null &&
							"Errors".
							equals(doc.getDocumentElement().getNodeName())) {
						ctx.setInvokeAPIStatus(-1);
						ctx.setException(null);
						return;
					}

				}
				ctx.setInvokeAPIStatus(1);
				return;
			}
			ctx.setInvokeAPIStatus(-1);
			ctx.setOutputXml(null);
		} catch (Exception e) {
			ctx.setInvokeAPIStatus(-1);
			ctx.setException(e);
			ctx.setOutputXml(null);
		}
	}

	/**
	 * Sends the same pre-call events as callAPI, then delays the job by the context's delay.
	 */
	private void scheduleApi(YRCApiJob job,YRCApiContext ctx) {
		if(YRCEventListenerManager.isAutomationMode())
			YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx,ctx.getBehavior()), 11);
		YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx, ctx.getBehavior()), 101);
		job.schedule(ctx.getDelay());

		YRCPlatformUI.trace("Api Scheduled.");
	}

	/**
	 * Only done does any work; the other job callbacks are empty.
	 */
	private class CallBackHandler implements IJobChangeListener {

		public void aboutToRun(IJobChangeEvent arg0) {
		}

		public void awake(IJobChangeEvent arg0) {
		}

		public void done(IJobChangeEvent e) {

			YRCPlatformUI.trace("done called in CallBackHandler");

			// done runs on the job's thread, so completion work is moved to the display thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					YRCPlatformUI.trace("Calling job completion for command call, command: " + ctx.getApiName());
					YRCBaseBehavior behavior = ctx.getBehavior();
					// Isolated so that a failure in pagination or job completion still lets the
					// callback run.
					try {
						unmarhsalPaginationCtx(behavior);
						handleJobCompletion(ctx);
					} catch (Exception ex) {
						YRCPlatformUI.trace(ex);
					}
					// Read after handleJobCompletion and before the callback; addTrace uses it to
					// decide whether screen loading has ended.
					boolean isAPICallInProgress = false;
					if(behavior != null){
						isAPICallInProgress = behavior.isAPICallInProgress();
					}
					try {
						invokeCallbackHandler();
						if (behavior != null)
							behavior.handlePostApiCompletion(ctx);
					} catch (Exception ex) {
						YRCPlatformUI.trace(ex);
						if (YRCPlatformUI.isDebugMode()) {
							YRCPlatformUI.showError("Error", 
							"ErrorDuringCallToCallbackHandler");
						}
					}
					finally{
						// The finally block ends the timers and detaches the context even when the
						// callback throws.
						addTrace(behavior, isAPICallInProgress);
						handleAPICompletion2(ctx);
					}
				}

				// Ends the API timer. For an init-page call with no other call in progress, it
				// also ends the screen-load timer. A wizard page uses its wizard's form id and
				// current page id; a behavior that is neither a wizard page nor a wizard ends the
				// behavior initialization timer; a wizard behavior ends nothing more.
				private void addTrace(YRCBaseBehavior behavior,
						boolean isAPICallInProgress) {
					if(YRCTraceUtil.isTimerTraceEnabled()){
						boolean isInitCall =YRCXmlUtils.getBoolean((String) ctx.getUserData("yrcInitPageInProgress"));
						Timestamp timestamp = (Timestamp)ctx.getUserData("PLAT_TIMER_KEY");

						YRCTimer.end(getCtxFormId(), ctx.getApiName(), timestamp, "API Complete", "");
						if(!isAPICallInProgress && isInitCall){
							if(behavior instanceof YRCWizardPageBehavior){
								String formId	= ((YRCWizardPageBehavior)behavior).getWizBehavior().getFormId();
								String pageId	= ((YRCWizardPageBehavior)behavior).getWizBehavior().getCurrentPageID();

								YRCTimer.end(formId, pageId,"Total Screen Load Time","");
							}else if(!(behavior instanceof YRCWizardPageBehavior) && !(behavior instanceof YRCWizardBehavior)){
								YRCTimer.end(getCtxFormId(), "Behavior","Screen Behavior Initialization","");
							}
						}
					}
				}
			});
		}

		public void running(IJobChangeEvent arg0) {
		}

		public void scheduled(IJobChangeEvent arg0) {
		}

		public void sleeping(IJobChangeEvent arg0) {
		}
	}

	/**
	 * This will call the call back handler if any.
	 */
	void invokeCallbackHandler() {

		if(YRCEventListenerManager.isAutomationMode())
			YRCEventListenerManager.notifyEvent(new YRCAutomationAPIObject(ctx,ctx.getBehavior()), 10);

		// The UI is re-enabled before the handler runs. The session-timeout and upload-failure
		// paths also reach the callback through here.
		setUIAvailable(true);
		YRCPlatformUI.trace("made UI available");
		IYRCApiCallbackhandler handler = ctx.getCallBackHandler();
		if (handler != null) {
			long startTime = System.currentTimeMillis();
			callHandleAPICompletion();
			long endTime = System.currentTimeMillis();
			YRCPlatformUI.trace("Called handleApiCompletion for command: " + ctx.getApiName()
					+ "\nTime taken in callback is: " + (endTime - startTime));
		}

	}

	/**
	 * Clears both user-data keys after removing the context from the behavior, so a second call on
	 * the same context does nothing.
	 */
	public static void handleAPICompletion2(YRCApiContext ctx) {

		String actionID = (String) ctx.getUserData("YRC_API_ACTION_ID");
		YRCBaseBehavior currentBehavior = (YRCBaseBehavior) ctx.getUserData("YRC_CURRENT_BEHAVIOR");

		if (!YRCPlatformUI.isVoidObjects(actionID, currentBehavior)) {
			currentBehavior.removeAPIContext(ctx);

			ctx.setUserData("YRC_CURRENT_BEHAVIOR", null);
			ctx.setUserData("YRC_API_ACTION_ID", null);
		}
	}

	public static void addListener(Listener apiListener) {

	}

	/**
	 * Replaces every placeholder recorded under this id, in each input XML, with the attachment
	 * element. It then drops the map entry and invokes the API only if no pending file is still
	 * unuploaded. Example: with two pending files, the first completion returns without invoking
	 * and the second calls invokeApi.
	 */
	public void markComplete(String id, YRCFileUploadObject object, Element attachmentEle) {
		HashMap<String, YRCFileUploadObject> pendingFiles = ctx.getPendingFiles();
		YRCFileUploadObject file = pendingFiles.get(id);
		file.setUploaded(true);

		HashMap<String, ArrayList<Element>> keyToElementMap = ctx.getKeyToElementMap();
		if(!keyToElementMap.isEmpty()) {
			ArrayList<Element> elements = keyToElementMap.get(id);
			if(elements != null && elements.size() > 0) {
				Document[] inputXmls = ctx.getInputXmls();
				for(int i=0; i<inputXmls.length; i++) {
					Document doc = inputXmls[i];
					for (Element ele : elements) {
						replaceElement(doc.getDocumentElement(), ele, attachmentEle);
					}
				}
				keyToElementMap.remove(id);
			}
		}
		callFileUploadAPI();
	}

	/**
	 * Depth-first walk that recurses into a child before comparing it. Matching uses node identity
	 * (isSameNode), and the attachment is imported into the parent where the match was found.
	 */
	private void replaceElement(Element documentElement, Element element, Element attachmentEle) {
		if(documentElement != null) {
			NodeList childList = documentElement.getChildNodes();
			for(int i=0; i<childList.getLength(); i++) {
				Node child = childList.item(i);
				if(child instanceof Element) {
					if(child.hasChildNodes())
						replaceElement((Element)child, element, attachmentEle);

					if(child.isSameNode(element)) {
						documentElement.removeChild(child);
						YRCXmlUtils.importElement(documentElement, attachmentEle);
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns at the first unuploaded file; an empty pending map invokes the API at once.
	 */
	private void callFileUploadAPI() {
		HashMap<String, YRCFileUploadObject> pendingFiles = ctx.getPendingFiles();
		Iterator iterator = pendingFiles.values().iterator();
		while (iterator.hasNext()) {
			YRCFileUploadObject file =  (YRCFileUploadObject )iterator.next();
			if(!file.isUploaded()) {
				return;
			}
		}

		Document[] inputXmls = ctx.getInputXmls();
		if(inputXmls != null){
			if(YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("The Input XML of the API after uploading files :  \n");
				YRCPlatformUI.trace("API Name : " + ctx.getApiName());
			}
			for(int i=0; i<inputXmls.length; i++) {
				if(YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("\n API Input : " + YRCXmlUtils.getString(inputXmls[i]));

				}
			}
		}
		invokeApi();
	}

	/**
	 * Drops the upload from the pending files and strips its placeholders from every input XML.
	 * The map entry is kept, and the API is retried if all remaining files are uploaded.
	 */
	public void handleCancelDel(String uniqueID, String uploadNo, boolean sessionTimeOut) {
		HashMap<String, YRCFileUploadObject> pendingFiles = ctx.getPendingFiles();
		pendingFiles.remove(uploadNo);

		HashMap<String, ArrayList<Element>> keyToElementMap = ctx.getKeyToElementMap();
		if(!keyToElementMap.isEmpty()) {
			ArrayList<Element> elements = keyToElementMap.get(uploadNo);
			if(elements != null && elements.size() > 0) {
				for (Element ele : elements) {
					Document[] inputXmls = ctx.getInputXmls();
					for(int i=0; i<inputXmls.length; i++) {
						removeElement(inputXmls[i].getDocumentElement(), ele);
					}
				}
			}
		}
		callFileUploadAPI();
	}

	/**
	 * Same identity-based depth-first walk as replaceElement, but it only removes.
	 */
	private void removeElement(Element documentElement, Element element) {
		if(documentElement != null) {
			NodeList childList = documentElement.getChildNodes();
			for(int i=0; i<childList.getLength(); i++) {
				Node child = childList.item(i);
				if(child instanceof Element) {
					if(child.hasChildNodes())
						removeElement((Element)child, element);

					if(child.isSameNode(element)) {
						documentElement.removeChild(child);
					}
				}
			}
		}
		return;		
	}

	/**
	 * Reports the call to the callback with FINISHED status and no output or exception, which also
	 * re-enables the UI. It then clears the uploaded flag on each non-null pending file and
	 * recreates the session.
	 */
	public void handleSessionTimeOut() {
		ctx.setOutputXml(null);
		ctx.setException(null);
		ctx.setInvokeAPIStatus(FINISHED);
		invokeCallbackHandler();

		// mark every pending file for re-upload and recreate the session
		HashMap<String, YRCFileUploadObject> pendingFiles = ctx.getPendingFiles();
		Iterator iterator = pendingFiles.values().iterator();
		while(iterator.hasNext()){
			YRCFileUploadObject object = (YRCFileUploadObject) iterator.next();
			if(object != null){
				object.setUploaded(false);

				String uploadNo = object.getUploadNo();

				HashMap<String, ArrayList<Element>> keyToElementMap = ctx.getKeyToElementMap();
				Element documentElement = YRCXmlUtils.createFromString("<FileAttachments/>").getDocumentElement();
				documentElement.setAttribute("RCPFileUploadId", uploadNo);
				Iterator elementIterator = keyToElementMap.values().iterator();

				// Each value is the list of placeholders recorded under one key; they stay in the
				// inputs as recorded, so the re-upload's markComplete finds and replaces them.
				while (elementIterator.hasNext()) {
					Object ele = elementIterator.next();
					ele = documentElement; 
				}
			}
			YRCCommandHandler.recreateSession(ctx);
		}
	}

	/**
	 * Reports failure with status -1 but no exception or output, so handlers must rely on the
	 * status alone.
	 */
	public void handleFileUploadAPIfailure() {
		ctx.setOutputXml(null);
		ctx.setException(null);
		ctx.setInvokeAPIStatus(-1);
		invokeCallbackHandler();

	}

}
