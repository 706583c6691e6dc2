/*
 * Runs workbench action delegates behind a shared set of checks. run finds the current page
 * behavior and the control bound to the action id, and asks canProceed whether a running API call,
 * page errors, unsaved changes or extension validators block it. Only then does it call the
 * subclass's execute. Around execute it pushes the action id and behavior onto two static stacks
 * and pops them in a finally block, so getCurrentActiveActionID and getCurrrentBehavior report the
 * innermost running action. Subclasses tune the checks by overriding checkForErrors,
 * checkForModifications, disableActionOnAPICall and disableAction.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCAutomationActionObject;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;
import com.pelmevel.yfc.rcp.internal.YRCActionActivator;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

import java.util.ArrayList;
import java.util.Stack;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This action has all the famework level functionality required for executing
 * a meaningful piece of Use Case. Deriving from this would gain access to
 * framework features such as checking for errors and modified content and
 * tracking the active action.
 */

public abstract class YRCAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Static and shared by all actions; a run nested inside another pushes on top, so peek gives
	 * the innermost action id.
	 */
	private static Stack<String> activeActionIDStack = new Stack<String>();

	/**
	 * Kept in step with activeActionIDStack: run pushes and pops both together, and only when the
	 * action id is not void.
	 */
	private static Stack<YRCBaseBehavior> actionBehaviorStack = new Stack<YRCBaseBehavior>();

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * This method is final; derived classes should implement
	 * {@link #execute(IAction)} for doing the job.
	 */
	public final void run(IAction action) {

		String actionID = action != null ? action.getId() : null;
		// Actions that YRCActionActivator does not report active stop here without running,
		// including ones deactivated earlier through disableAction.
		if (action == null || !YRCActionActivator.getInstance().isActive(actionID)) {
			if (action != null)
				YRCPlatformUI.trace("Action is disabled: " + actionID);
			else
				YRCPlatformUI.trace("Action is null.");
			return;
		}
		YRCBaseBehavior currentBehavior = YRCInternalUtils.getCurrentPageBehavior();

		Control control = null;
		if (currentBehavior != null) {
			// Focus moves to the control bound to this action id on the current page, if there is
			// one, before any check runs.
			control = currentBehavior.getActionControl(actionID);
			if (control != null) {
				control.setFocus();
			}
		}
		YRCBaseBehavior actionBehavior = null;
		// Only buttons and links yield an action behavior, read from the "YRCBehavior" data of
		// their enclosing composite; for any other control, or none, it stays null.
		if (control instanceof Button || control instanceof Link) {
			actionBehavior = (YRCBaseBehavior) ((Composite) YRCInternalUtils.getIYRCComposite(control)).getData("YRCBehavior");
		}

		if (canProceed(action, control, currentBehavior, actionBehavior)) {
			if (YRCEventListenerManager.isAutomationMode())
				YRCEventListenerManager.notifyEvent(new YRCAutomationActionObject(this,
						currentBehavior), 16);
			try {
				// The finally block pops under the same condition, so both stacks stay balanced
				// even when execute throws.
				if (!YRCPlatformUI.isVoid(actionID)) {
					pushToActionIDStack(actionID);
					pushToActionBehaviorStack(currentBehavior);
				}
				// The active action id is set on the button's behavior before execute and removed
				// again in finally.
				if (disableActionOnAPICall() && !YRCPlatformUI.isVoid(actionBehavior))
					actionBehavior.setActiveActionId(actionID);
				// When disableAction returns true the id is deactivated, so later run calls return
				// early at the isActive check.
				if (disableAction())
					YRCActionActivator.getInstance().deActivate(actionID);

				execute(action);
			} finally {
				if (!YRCPlatformUI.isVoid(actionID)) {
					popFromAcionIDStack();
					popFromActionBehaviorStack();
				}
				if (disableActionOnAPICall() && !YRCPlatformUI.isVoid(actionBehavior))
					actionBehavior.removeActiveActionId(action.getId());
				// Automation listeners get event 16 before execute and event 17 after it, even
				// when execute throws.
				if (YRCEventListenerManager.isAutomationMode())
					YRCEventListenerManager.notifyEvent(new YRCAutomationActionObject(this,
							currentBehavior), 17);
			}
		}
	}

	/**
	 * Pops the most recently pushed behavior from the stack.
	 * 
	 */
	public static synchronized void popFromActionBehaviorStack() {
		actionBehaviorStack.pop();
	}

	public static synchronized void popFromAcionIDStack() {
		activeActionIDStack.pop();
	}

	public static synchronized void pushToActionBehaviorStack(YRCBaseBehavior currentBehavior) {
		actionBehaviorStack.push(currentBehavior);
	}

	public static synchronized void pushToActionIDStack(String actionID) {
		activeActionIDStack.push(actionID);
	}

	protected boolean disableAction() {
		return false;
	}
	
	/**
	 * Checks run in order and the first failure stops: no behavior means proceed, then a running
	 * API call, then errors, then unsaved changes, then extension validators.
	 */
	private boolean canProceed(IAction action, Control control, YRCBaseBehavior currentBehavior,
			YRCBaseBehavior actionBehavior) {

		if (YRCPlatformUI.isVoid(currentBehavior)) {
			return true;
		}
		
		String actionID = action.getId();
		// Blocks when the id is not void and the current behavior has any active API context, or
		// when the button's behavior reports an API call in progress for this id.
		if (disableActionOnAPICall()
				&& (!YRCPlatformUI.isVoid(actionID) && isAPIInProgressForAction(action, currentBehavior)
						|| (actionBehavior != null && actionBehavior.isAPICallInProgressForAction(actionID)))) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Not proceeding with the action because API call is in progress. Action id is: ",
						actionID);
			}
			return false;
		}
		currentBehavior.hasError();
		// The errors are shown to the user before the action is refused.
		if (checkForErrors() && currentBehavior.hasError()) {			
			currentBehavior.showError();			
			return false;
		}
		// By default an action does not run on a page with unsaved modifications.
		if (checkForModifications() && currentBehavior.isDirty())
			return false;
		
		if (!canProccedAfterExtensionValidations(control, actionBehavior))
			return false;

		return true;
	}

	/**
	 * This method will return whether an api call is in progress for the behavior.
	 * @param action this action
	 * @param currentBehavior Behavior instance
	 * 
	 * @return Boolean indicating status.
	 */
	private boolean isAPIInProgressForAction(IAction action,
			YRCBaseBehavior currentBehavior) {
		// The action argument is not used; the result is true whenever the behavior lists at least
		// one active API context.
		ArrayList<YRCApiContext> activeAPIContextList = currentBehavior.getActiveAPIContextList();
		return activeAPIContextList.size() != 0;
	}

	private boolean canProccedAfterExtensionValidations(Control control, YRCBaseBehavior actionBehavior) {

		if (control instanceof Button || control instanceof Link) {
			SelectionListener listener = (SelectionListener) control.getData("YRCExtensionValidatior");
			String validationReqd = (String) control.getData("YRCExtnValidationReguired");
			// Validation runs only if the control has a "YRCExtensionValidatior" listener or
			// "YRCExtnValidationReguired" is true, and its behavior has an extension behavior; the
			// control's "name" data is passed.
			if (actionBehavior != null
					&& (listener != null || YRCXmlUtils.getBoolean(validationReqd))
					&& actionBehavior.getExtensionBehavior() != null) {
				YRCValidationResponse response = null;
				if (control instanceof Button)
					response = actionBehavior.getExtensionBehavior().validateButtonClick(
							(String) control.getData("name"));
				else
					response = actionBehavior.getExtensionBehavior().validateLinkClick(
							(String) control.getData("name"));
				// Only YRC_VALIDATION_ERROR blocks; the error dialog appears only in debug mode,
				// otherwise the failure is only traced.
				if (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_ERROR) {
					YRCPlatformUI.trace(YRCPlatformUI.getString("yrc_ErrorCustomValidatorDetails"));
					if(YRCPlatformUI.isDebugMode()){
						YRCPlatformUI.showError("yrc_ErrorCustomValidator", "yrc_ErrorCustomValidatorDetails");
					}
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * All three checks default to on; subclasses override them to relax a check.
	 */
	protected boolean checkForErrors() {
		return true;
	}

	protected boolean checkForModifications() {
		return true;
	}

	protected boolean disableActionOnAPICall() {
		return true;
	}

	public abstract void execute(IAction action);

	public final void selectionChanged(IAction action, ISelection selection) {
		// Each selection change registers the action with YRCActionActivator, whose isActive check
		// run consults.
		YRCActionActivator.getInstance().register(action);
	}

	/**
	 * Returns null when no action is running.
	 */
	public static String getCurrentActiveActionID() {
		if (!activeActionIDStack.isEmpty())
			return activeActionIDStack.peek();
		return null;
	}

	public static YRCBaseBehavior getCurrrentBehavior() {
		if (!actionBehaviorStack.isEmpty())
			return actionBehaviorStack.peek();
		return null;
	}

}
