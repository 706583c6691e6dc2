/*
 * Shows the customer message, customer name and status message of the workbench part in focus in a
 * view. createPartControl gets a message displayer from YRCMessageDisplayManager, builds its
 * control, fills it from the current part, then registers a window selection listener that calls
 * setMessages again when the selection names a message property or an editor. setMessages reads
 * the part's YRCBehavior and YRCExtentionBehavior adapters, with extension values taking priority,
 * through the three getter helpers. The constructor stores the view in a static field that the
 * listener reads, and dispose removes the listener.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.views;

import com.pelmevel.yfc.rcp.IYRCMessageDisplayer;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCEditorPart;
import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCMessageDisplayManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;
import com.pelmevel.yfc.rcp.foundation.containers.callcenter.IYRCCallCenterMessage;
import com.pelmevel.yfc.rcp.foundation.containers.callcenter.IYRCCallCenterMessageNew;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class YRCCallCenterMessageView extends ViewPart {

	public static final String ID_VIEW = "com.pelmevel.yfc.rcp.foundation.containers.callcenter.views.YRCCallCenterMessageView";
	/**
	 * Resource key resolved through YRCPlatformUI.getString; it sets the part name at creation and
	 * again when showBusy(false) ends a busy state.
	 */
	private String titleKey = "YCDCustomerMessageView_title";

	/**
	 * Set by the constructor to the most recently constructed view; the selection listener reaches
	 * the workbench page through it.
	 */
	private static YRCCallCenterMessageView instance = null;
	private IYRCMessageDisplayer pnlRoot;
	private ISelectionListener listener;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean isHidden = false;

	public void createPartControl(Composite parent) {
		try {
			pnlRoot = YRCMessageDisplayManager.getMessageDisplayer();
			pnlRoot.createMessageControl(parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Tags the displayer's SWT control with this view under the "yrc:ownerPart" key, so code
		// holding the control can find its owning part.
		pnlRoot.getMessageControl().setData("yrc:ownerPart", this);
		setPartName(YRCPlatformUI.getString(titleKey));
		pnlRoot.showCustomerDetails();
		// Initial fill, so the view shows the current part's messages before any selection event
		// arrives.
		IWorkbenchPart part = YRCDesktopUI.getCurrentPart();
		if (part != null) {
			setMessages(part);
		}

		// Refreshes the messages whenever the selected part or its message properties change
		listener = new INullSelectionListener() {
			public void selectionChanged(IWorkbenchPart part,
					ISelection selection) {
				// Null parts arrive because this is an INullSelectionListener; the panel is
				// cleared only when no editor stays active, otherwise the last messages remain.
				if (part == null) {
					if (instance.getSite().getPage().getActiveEditor() == null) {
						pnlRoot.showCustomerMessage("");
						pnlRoot.showStatusMessage("", false);
						pnlRoot.setCustomerName("");
						YRCContainerUtils.setHeaderMessage("");
					}
					return;
				}
				Object propertyChanged = null;
				// The first element of a structured selection acts as a property marker; any other
				// selection leaves it null, so no refresh happens.
				if (selection instanceof StructuredSelection) {
					propertyChanged = ((StructuredSelection) selection)
							.getFirstElement();
				}
				if ("PROP_ALL".equals(propertyChanged)
						|| "PROP_MESSAGES"
								.equals(propertyChanged)
						|| (propertyChanged instanceof YRCEditorPart))
					setMessages(part);
			}

		};
		// Registered on the window's selection service, so dispose must remove it.
		getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener(listener);
	}

	/**
	 * For each of the three fields the extension adapter's value wins; the behavior's value is
	 * used only when that is void and the current wizard page is not an extension entity. For
	 * example, extension null and behavior "None" clears the customer message, while a void
	 * customer or status message leaves the previous text shown.
	 */
	private void setMessages(IWorkbenchPart part) {
		Object obj = part.getAdapter(YRCBehavior.class);
		Object objExtnBehavior = part
				.getAdapter(YRCExtentionBehavior.class);
		boolean isCurrentPageExtension = isCurrentPageExtension();
		// The New interface is tested first, so an object implementing both takes this branch,
		// where the customer message is localized and the status message is shown as given.
		if (obj != null && obj instanceof IYRCCallCenterMessageNew) {
			IYRCCallCenterMessageNew messageInterface = (IYRCCallCenterMessageNew) obj;
			String customerMessage = getExtensionCustomerMessage(objExtnBehavior);
			if (YRCPlatformUI.isVoid(customerMessage)
					&& !isCurrentPageExtension) {
				customerMessage = messageInterface.getCustomerMessage();
			}
			if (!YRCPlatformUI.isVoid(customerMessage)) {
				if (customerMessage.equalsIgnoreCase("None")) {
					pnlRoot.showCustomerMessage("");
				} else {
					pnlRoot.showCustomerMessage(YRCPlatformUI
							.getString(customerMessage));
				}
			}

			String customerName = getCustomerName(objExtnBehavior);
			if (YRCPlatformUI.isVoid(customerName)
					&& !isCurrentPageExtension) {
				customerName = messageInterface.getCustomerName();
			}
			// Unlike the two messages, a void customer name clears the name instead of keeping the
			// previous one.
			if (!YRCPlatformUI.isVoid(customerName)) {
				pnlRoot.setCustomerName(customerName);
			} else {
				pnlRoot.setCustomerName("");
			}

			String statusMessage = getExtensionStatusMessage(objExtnBehavior);
			if (YRCPlatformUI.isVoid(statusMessage)
					&& !isCurrentPageExtension) {
				statusMessage = messageInterface.getStatusMessage();
			}
			if (!YRCPlatformUI.isVoid(statusMessage)) {
				if (statusMessage.equalsIgnoreCase("None")) {
					pnlRoot.showStatusMessage("", false);
				} else {
					pnlRoot.showStatusMessage(statusMessage, false);
				}

			}
		} else if (obj != null && obj instanceof IYRCCallCenterMessage) {
			IYRCCallCenterMessage messageInterface = (IYRCCallCenterMessage) obj;
			String customerMessage = getExtensionCustomerMessage(objExtnBehavior);
			if (YRCPlatformUI.isVoid(customerMessage)
					&& !isCurrentPageExtension) {
				customerMessage = messageInterface.getCustomerMessage();
			}
			if (!YRCPlatformUI.isVoid(customerMessage)) {
				if (customerMessage.equalsIgnoreCase("None")) {
					pnlRoot.showCustomerMessage("");
				} else {
					pnlRoot.showCustomerMessage(customerMessage);
				}
			}

			String customerName = getCustomerName(objExtnBehavior);
			if (YRCPlatformUI.isVoid(customerName)
					&& !isCurrentPageExtension) {
				customerName = messageInterface.getCustomerName();
			}
			if (!YRCPlatformUI.isVoid(customerName)) {
				pnlRoot.setCustomerName(customerName);
			} else {
				pnlRoot.setCustomerName("");
			}

			String statusMessage = getExtensionStatusMessage(objExtnBehavior);
			if (YRCPlatformUI.isVoid(statusMessage)
					&& !isCurrentPageExtension) {
				// The older interface supplies its status text through getCSRMessage.
				statusMessage = messageInterface.getCSRMessage();
			}
			if (!YRCPlatformUI.isVoid(statusMessage)) {
				if (statusMessage.equalsIgnoreCase("None")) {
					pnlRoot.showStatusMessage("", false);
				} else {
					pnlRoot.showStatusMessage(YRCPlatformUI
							.getString(statusMessage), false);
				}

			}
		}
		// Relayout of the whole control tree, since the new texts can change the size of child
		// widgets.
		pnlRoot.getMessageControl().layout(true, true);
	}

	private boolean isCurrentPageExtension() {
		Composite currentPage = YRCDesktopUI.getCurrentPage();
		// Only a YRCWizard page can be an extension entity; any other current page counts as not
		// one.
		if (currentPage instanceof YRCWizard) {
			return ((YRCWizard) currentPage).isCurrentPageAnExtensionEntity();
		}
		return false;
	}

	/**
	 * Returns null when the extension adapter is null or implements neither message interface; the
	 * New interface is checked first.
	 */
	protected String getCustomerName(
			Object objExtnBehavior) {
		String customerName = null;
		if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessageNew) {
			customerName = ((IYRCCallCenterMessageNew) objExtnBehavior)
					.getCustomerName();
		} else if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessage) {
			customerName = ((IYRCCallCenterMessage) objExtnBehavior)
					.getCustomerName();
		}
		return customerName;
	}

	/**
	 * Same lookup order as getCustomerName; for the older interface the status text comes from
	 * getCSRMessage.
	 */
	private String getExtensionStatusMessage(
			Object objExtnBehavior) {
		String statusMessage = null;
		if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessageNew) {
			statusMessage = ((IYRCCallCenterMessageNew) objExtnBehavior)
					.getStatusMessage();
		} else if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessage) {
			statusMessage = ((IYRCCallCenterMessage) objExtnBehavior)
					.getCSRMessage();
		}
		return statusMessage;
	}

	private String getExtensionCustomerMessage(
			Object objExtnBehavior) {
		String customerMessage = null;
		if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessageNew) {
			customerMessage = ((IYRCCallCenterMessageNew) objExtnBehavior)
					.getCustomerMessage();
		} else if (objExtnBehavior != null
				&& objExtnBehavior instanceof IYRCCallCenterMessage) {
			customerMessage = ((IYRCCallCenterMessage) objExtnBehavior)
					.getCustomerMessage();
		}
		return customerMessage;
	}

	public YRCCallCenterMessageView() {
		instance = this;
	}

	/**
	 * Returns the latest constructed view, or null before any is constructed.
	 */
	public static YRCCallCenterMessageView getInstance() {
		return instance;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public void setFocus() {
		pnlRoot.getMessageControl().setFocus();
	}

	public void showBusy(boolean busy) {
		if (busy) {
			// Shows the wait cursor over the message control; showBusy(false) restores the default
			// cursor by setting null.
			pnlRoot.getMessageControl().setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_WAIT));
		} else {
			setPartName(YRCPlatformUI.getString(titleKey));
			pnlRoot.getMessageControl().setCursor(null);
		}
	}

	public void dispose() {
		// Nulling the field after removal keeps a second dispose call from removing it again.
		if (listener != null) {
			getSite().getWorkbenchWindow().getSelectionService()
					.removeSelectionListener(listener);
			listener = null;
		}
		super.dispose();
	}

}
