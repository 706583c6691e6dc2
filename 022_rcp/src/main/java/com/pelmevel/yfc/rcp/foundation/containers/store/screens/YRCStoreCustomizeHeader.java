/*
 * Builds the header on a parent composite, then routes title and user-info updates to whichever
 * implementation setCustomPanel chose. setCustomPanel sets titleHeader and titleHeaderAvailable,
 * and setTitle and setUserInfo repeat the same test on them. headerImpl is assigned only in
 * setCustomPanel, so that method has to run before the other two. DefaultCustomerHeaderImpl is the
 * fallback, which lays out its own two labels.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.IYRCContainerTitleHeader;
import com.pelmevel.yfc.rcp.YRCContainerTitleManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Chooses the header source in this order: a custom title provider, when one is required and
 * present; otherwise the last com.pelmevel.sop.SOPXP extension after sorting; otherwise the built-in
 * default.
 */
public class YRCStoreCustomizeHeader {

	/**
	 * Used by setTitle and setUserInfo whenever the custom title provider is not in use.
	 */
	YRCStoreHeaderXP headerImpl;
	IYRCContainerTitleHeader titleHeader = null;
	/**
	 * Copied from YRCContainerTitleManager.customTitleHeaderRequired inside setCustomPanel.
	 */
	private boolean titleHeaderAvailable = false;

	void setTitleHeaderAvailable(boolean customTitleHeader) {
		this.titleHeaderAvailable = customTitleHeader;
	}

	public void setCustomPanel(Composite parent) {

		titleHeader = YRCContainerTitleManager.getTitleProvider();
		setTitleHeaderAvailable(YRCContainerTitleManager
				.customTitleHeaderRequired());

		if (isTitleHeaderAvailable() && titleHeader != null) {

			titleHeader.createTitleControl(parent);
			titleHeader.setTitle("Sterling Supply Chain Customer Order Management");
		} else {

			// With no matching extensions the array is empty: the loop never runs, cls stays null,
			// and the default header is built.
			IConfigurationElement[] eles = Platform.getExtensionRegistry()
					.getConfigurationElementsFor(
							"com.pelmevel.sop.SOPXP");
			String cls = null;
			if (eles != null) {
				YRCPlatformUI.trace("total autoloader extn points:"
						+ eles.length);
				YRCAutoLoaderManager.getInstance().sort(eles, false);

				// Besides tracing, the loop leaves cls holding the last element's className. That
				// is the same element instantiated below, so the void check guards that one.
				for (int i = 0; i < eles.length; ++i) {
					cls = eles[i].getAttribute("className");
					YRCPlatformUI.trace("The Class Implementing the extn point is :"
											+ cls);
				}

				if (!YRCPlatformUI.isVoid(cls)) {
					try {
						// The last extension after sorting provides the header.
						headerImpl = (YRCStoreHeaderXP) eles[eles.length - 1]
								.createExecutableExtension("className");

						headerImpl.setCustomPanel(parent);
					} catch (CoreException e) {
						YRCPlatformUI.trace("Exception in SOPCustomizeHeader.java:"
										+ e.getMessage());
						return;
					}

				} else {
					headerImpl = new DefaultCustomerHeaderImpl();
					headerImpl.setCustomPanel(parent);
				}
			}
		}

	}

	public void setTitle(String title) {
		if (isTitleHeaderAvailable() && titleHeader != null) {

			titleHeader.setTitle(title);
		} else {
			headerImpl.setTitle(title);
		}
	}

	public void setUserInfo(String userInfo) {
		if (isTitleHeaderAvailable() && titleHeader != null) {
			titleHeader.setUserInfo(userInfo);
		} else {
			headerImpl.setUserInfo(userInfo);
		}
	}

	/**
	 * The fallback header is a panel holding a title label that fills the width and a user-info
	 * label beside it.
	 */
	class DefaultCustomerHeaderImpl implements YRCStoreHeaderXP {
		private Composite pnlLeft;

		private Label lblHeaderTitle;

		private Label lblUserInfo;

		public void setTitle(String str) {
			lblHeaderTitle.setText(" " + str);
		}

		public void setUserInfo(String str) {
			// Pads the text with one tab before and three after, and colours the label with the
			// UserInfo background.
			lblUserInfo.setText("\t" + str + "\t\t\t");
			lblUserInfo.setBackground(YRCPlatformUI.getBackGroundColor("UserInfo"));
		}

		public void setCustomPanel(Composite pnlMain) {
			GridData labelGridData = new GridData();
			labelGridData.grabExcessHorizontalSpace = true;
			labelGridData.verticalAlignment = GridData.CENTER;
			labelGridData.grabExcessVerticalSpace = true;
			labelGridData.horizontalAlignment = GridData.FILL;

			GridLayout panelLayout = new GridLayout();
			panelLayout.numColumns = 2;
			panelLayout.marginHeight = 0;
			panelLayout.marginWidth = 0;
			panelLayout.horizontalSpacing = 0;
			panelLayout.verticalSpacing = 0;
			GridData pnlLeftGridData = new GridData();
			pnlLeft = new Composite(pnlMain, SWT.NONE);
			pnlLeft.setLayout(panelLayout);
			pnlLeft.setData("yrc:customType", "YSHeaderColor");
			pnlLeft.setLayoutData(pnlLeftGridData);

			lblHeaderTitle = new Label(pnlLeft, SWT.NONE);
			lblHeaderTitle.setText("");
			lblHeaderTitle.setLayoutData(labelGridData);
			// Low display resolutions get a separate custom type key for the title label.
			if (YRCPlatformUI.isDisplayResolutionLow())
				lblHeaderTitle.setData("yrc:customType", "800x600.YSHeaderColor");
			else
				lblHeaderTitle.setData("yrc:customType", "YSHeaderColor");

			lblUserInfo = new Label(pnlLeft, SWT.NONE);
			lblUserInfo.setText("");

			// pnlLeftGridData is already attached to pnlLeft, so these settings take effect at the
			// next layout of pnlMain.
			pnlLeftGridData.grabExcessHorizontalSpace = true;
			pnlLeftGridData.grabExcessVerticalSpace = true;
			pnlLeftGridData.verticalSpan = 1;
			pnlLeftGridData.widthHint = -1;
			pnlLeftGridData.heightHint = -1;
			pnlLeftGridData.verticalAlignment = GridData.FILL;
			pnlLeftGridData.horizontalAlignment = GridData.FILL;

			pnlLeft.setData("name", "pnlLeft");

			lblHeaderTitle.setData("name", "lblHeaderTitle");
		}
	}

	public boolean isTitleHeaderAvailable() {
		return titleHeaderAvailable;
	}

}
