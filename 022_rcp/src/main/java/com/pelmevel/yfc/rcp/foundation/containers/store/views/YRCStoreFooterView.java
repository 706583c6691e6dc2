package com.pelmevel.yfc.rcp.foundation.containers.store.views;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.foundation.containers.store.screens.YRCStoreFooter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/** 
 * 
 * Class responsible for displaying in the footer
 */
public class YRCStoreFooterView extends ViewPart{
	/** Reference to the view */
	public final static String ID_VIEW = "com.pelmevel.yfc.rcp.foundation.containers.store.views.YRCStoreFooterView"; //$NON-NLS-1$

	/** Part title key */
	private String titleKey = "Messages";

	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built view,
	 * even one already disposed.
	 */
	private static YRCStoreFooterView instance = null;

	private YRCStoreFooter pnlRoot;

	/**
	 * Part creation method
	 * @param parent - The parent composite to which the view will be attached
	 */
	public void createPartControl(Composite parent) {
		// Every later call, such as setFocus, showBusy and the message setters, needs this panel,
		// so none of them may be used before createPartControl runs.
		pnlRoot = new YRCStoreFooter(parent, SWT.NONE);
		pnlRoot.setData("yrc:ownerPart", this);
		setPartName(YRCPlatformUI.getString(titleKey));
	}
	/**
	 * Should the footer be hidden?
	 * @param caller - The caller of this method
	 * @return boolean. Always false; the footer is never hidden
	 */
	public boolean shouldHideFooter(Object caller) {
		return false;
	}
	/**
	 * Constructor
	 */
	public YRCStoreFooterView() {
		instance = this;
	}

	/**
	 * Get the current instance of this class
	 * @return YRCStoreFooterView. The current instance of this class. If no
	 * instance has been created it returns null.
	 */
	public static YRCStoreFooterView getInstance() {
		return instance;
	}

	
	

	/**
	 * Set focus on the composite
	 */
	public void setFocus() {
		pnlRoot.setFocus();
	}

	/**
	 * Indicates that the window is busy.
	 * @param busy Set to true to indicate busy, false otherwise.
	 */
	public void showBusy(boolean busy) {
		if (busy) {
			// While busy, the title switches to the "wait_title" text. Clearing busy restores the
			// "Messages" title.
			setPartName(YRCPlatformUI.getString("wait_title"));
			pnlRoot.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_WAIT));
		} else {
			setPartName(YRCPlatformUI.getString(titleKey));
			pnlRoot.setCursor(null);
		}
	}
	/**
	 * Sets the specified message in the footer
	 * @param message - The message to show
	 */
	public void setMessage(String message) {
		// These setters only pass their arguments on to the footer panel, so any handling of null
		// text or images is left to YRCStoreFooter.
		pnlRoot.showInformation(message);
	}
	/**
	 * Sets the specified message with an image in the footer
	 * @param message - The message to show
	 */
	public void setMessage(Image img, String message) {
		pnlRoot.showInformation(img, message);
	}
	/**
	 * Sets the specified error message with an image in the footer
	 * @param msg - The error message to show
	 */
	public void setErrorMessage(Image img, String msg) {
		pnlRoot.showErrorMessage(img, msg);
	}
	/**
	 * Sets the specified error message in the footer
	 * @param msg - The error message to show
	 */
	public void setErrorMessage(String msg) {
		pnlRoot.showErrorMessage(msg);
	}

}
