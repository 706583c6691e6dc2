/*
 * Holds the page composite and the workbench part the desktop is currently on, as static state set
 * from within the package, and routes search and editor requests to them. getCurrentPage prefers a
 * page shown by an open dialog and descends into a wizard's active child wizard. The search
 * methods forward only when the current page is a search-and-list composite. getScopeIdList builds
 * the ordered list of key binding context ids to activate for a form.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.WorkbenchPart;

public class YRCDesktopUI {

	private YRCDesktopUI() {
		// To avoid instantiation
	}

	private static Composite currentPage = null;
	private static WorkbenchPart currentPart = null;

	public static Composite getCurrentPage() {

		// An open dialog's page wins over the desktop page, and a wizard yields its child wizard
		// when one exists, otherwise the wizard itself.
		Composite dialogPnl = YRCDialog.getCurrentPage();

		if (dialogPnl != null) {
			if (dialogPnl instanceof YRCWizard) {
				YRCWizard childDialogPnl = ((YRCWizard) dialogPnl)
						.getChildWizard(true);
				if (childDialogPnl != null)
					return childDialogPnl;
			}
			return dialogPnl;
		}
		YRCWizard childWizard = null;
		if (currentPage instanceof YRCWizard) {
			childWizard = ((YRCWizard) currentPage).getChildWizard(true);
			if (childWizard != null)
				return childWizard;
		}

		return currentPage;
	}

	/**
	 * Unlike getCurrentPage, returns the outer dialog or desktop page without descending into
	 * child wizards.
	 */
	public static Composite getTopCurrentPage() {

		if (YRCDialog.getCurrentPage() != null)
			return YRCDialog.getCurrentPage();
		else
			return currentPage;
	}

	static void setCurrentPage(Composite currentPage) {
		// Switching to a different non-null page closes any floating panel; passing null or the
		// same page leaves it open.
		if(currentPage != null && YRCDesktopUI.currentPage != currentPage){
			YRCFloatingPanelUtils.closeFloatingPanel();
		}
		YRCDesktopUI.currentPage = currentPage;
	}

	public static WorkbenchPart getCurrentPart() {
		return currentPart;
	}

	static void setCurrentPart(WorkbenchPart currentPart) {
		YRCDesktopUI.currentPart = currentPart;
	}

	/**
	 * @return boolean
	 */
	public final boolean isEditorBusy() {
		// Returns false when no part is set or the part is not an editor part.
		if (YRCPlatformUI.isVoid(getCurrentPart())
				|| !(getCurrentPart() instanceof YRCEditorPart)) {
			return false;
		}
		return ((YRCEditorPart) getCurrentPart()).isEditorBusy() ;
	}

	public final boolean hideSearchCriteria() {
		// Each of these search methods returns false when the current page is missing or is not a
		// search-and-list composite, and otherwise returns the page's own result.
		if (getCurrentPage() == null
				|| !(getCurrentPage() instanceof IYRCSearchAndListComposite)) {
			return false;
		} else {
			return ((IYRCSearchAndListComposite) getCurrentPage())
					.hide();
		}
	}

	public final boolean resetSearchCriteria() {
		if (getCurrentPage() == null
				|| !(getCurrentPage() instanceof IYRCSearchAndListComposite)) {
			return false;
		} else {
			return ((IYRCSearchAndListComposite) getCurrentPage())
					.resetSearchCriteria();
		}
	}

	public final boolean search() {
		if (getCurrentPage() == null
				|| !(getCurrentPage() instanceof IYRCSearchAndListComposite)) {
			return false;
		} else {
			return ((IYRCSearchAndListComposite) getCurrentPage()).search();
		}
	}

	/**
	 * Activates the key bindings of the passed scope.
	 *
	 * @param scopeId
	 */
	public final static void setPageScope(String scopeId) {
		// The single scope id is wrapped in a list, and any failure is traced instead of thrown.
		try {
			ArrayList list = new ArrayList();
			list.add(scopeId);
			YRCKeyRegistry.activateKeyBindings(list);
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
	}

	/**
	 * Activate Scoped Key bindings for pages/forms.
	 *
	 * @param parentForm
	 */
	public static final void setPageScope(IYRCComposite parentForm) {
		YRCKeyRegistry.activateKeyBindings(getScopeIdList(parentForm));
	}

	public static ArrayList getScopeIdList(IYRCComposite parentForm) {

		ArrayList scopeIdList = new ArrayList();
		// The base contexts come first in a fixed order, and the window context is left out while
		// a dialog is open; with no dialog and a null form the list holds four ids.
		scopeIdList.add("org.eclipse.ui.contexts.dialogAndWindow"); //$NON-NLS-1$

		if(!YRCDialog.isDialogOpen()){
			scopeIdList.add("org.eclipse.ui.contexts.window"); //$NON-NLS-1$
		}

		scopeIdList.add("com.pelmevel.rcp.contexts.global"); //$NON-NLS-1$
		scopeIdList.add("com.pelmevel.yfc.rcp.relatedTasks"); //$NON-NLS-1$

		if (parentForm == null) {
			return scopeIdList;
		}
		scopeIdList.add(parentForm.getFormId());

		Composite activePage = null;

		// For a wizard, the active page's form id is added and that page is kept to filter the
		// child behaviours below.
		if (parentForm instanceof YRCWizard) {
			activePage = ((YRCWizard) parentForm).getCurrentPage();
			if (activePage instanceof IYRCComposite) {
				String actPageFormId = ((IYRCComposite) activePage).getFormId();
				if (actPageFormId != null) {
					scopeIdList.add(actPageFormId);
				}
			}
		}

		YRCScreenHandler screenHandler = (YRCScreenHandler) ((Composite)parentForm).getData("YRCScreenHandler"); //$NON-NLS-1$
		if (screenHandler == null) {
			return scopeIdList;
		}

		ArrayList childBhvrList = screenHandler.getChildBehaviors();
		if (childBhvrList == null) {
			return scopeIdList;
		}

		Iterator itr = childBhvrList.iterator();
		while (itr.hasNext()) {
			YRCBehavior behavior = (YRCBehavior) itr.next();
			String formId = behavior.getFormId();

			// Walk up to the nearest wizard page composite containing this form
			Composite parent = behavior.getOwnerForm().getParent();

			// Stops at the first ancestor marked with wizard page behaviour data, or at null, or
			// at a disposed composite.
			while (parent != null && !(parent.isDisposed())
					&& parent.getData("YRCWizardPageBehavior") == null) { //$NON-NLS-1$
				parent = parent.getParent();
			}

			// Skips child forms that lie outside the active wizard page and form ids already
			// listed, so this loop never adds an id twice.
			if( ( (activePage != null) && (activePage != parent) ) || scopeIdList.contains(formId)){
				continue;
			}
			scopeIdList.add(formId);
		}

		return scopeIdList;
	}


}
