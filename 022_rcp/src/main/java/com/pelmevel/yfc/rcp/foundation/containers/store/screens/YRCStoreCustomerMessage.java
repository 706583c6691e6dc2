/*
 * Builds a strip widget that shows the logged-in user's store details as a link, an optional
 * customer message, and a status line with an optional action link. The constructor fixes
 * hideStoreCustomerMessage first, because createRootPanel, createComposite and
 * setBindingForComponents all read it to choose the column count, whether lblCustomerMessage
 * exists at all, and which custom types to tag. Callers then push text through the public setters.
 * The two link handlers live in fields that the selection listeners read at click time.
 * addRemoveAnchor keeps each link's anchor markup in step with whether a handler is present, so
 * any setter that replaces link text runs it again afterwards.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCEvent;
import com.pelmevel.yfc.rcp.YRCEventHandler;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCProperty;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class YRCStoreCustomerMessage extends Composite implements IYRCComposite, IYRCNotExtensible {
	/**
	 * Parent of the two side panels; its column count depends on hideStoreCustomerMessage.
	 */
	private Composite pnlRoot = null;

	private YRCStoreCustomerMessageBehavior myBehavior;
	public static final String FORM_ID = "com.pelmevel.pca.sop.rcp.ui.screens.SOPCustomerMessage";
	private String storerNum = null; 
	private String userId = null;
	private String userRole = null;
	private String formattedUserInfo = null;
	private Composite pnlCustomerName = null;
	private Label lblUserImage = null;
	private Link linkCustomerName = null;
	private Composite pnlStatusMessage = null;
	private Label lblCustomerMessage = null;
	private Label lblStatusMessage = null;
	/**
	 * Records whether the last showStatusMessage call was an error, so clearErrorMessage blanks
	 * only error text.
	 */
	private boolean isErrorMessage;

	/**
	 * Assigned only in the constructor and read while the widgets are built, so the layout and the
	 * presence of lblCustomerMessage are fixed for the life of the widget.
	 */
	private boolean hideStoreCustomerMessage = false;
	private Link lnkMessage = null;
	/**
	 * Read by the selection listeners at click time; when null, a click does nothing and
	 * addRemoveAnchor strips the anchor from the link text.
	 */
	private YRCEventHandler msgLinkHandler;
	private YRCEventHandler customerLinkHandler;
	/**
	 * Set to this in the constructor and returned by getMessageControl.
	 */
	YRCStoreCustomerMessage messageDisplayer=null;

	public YRCStoreCustomerMessage(Composite parent, int style) {
		super(parent, style);
		messageDisplayer=this;
		// The preference value takes precedence over the default, and the hideStoreCustomerMessage
		// system property below overrides both when it is not void.
		YRCProperty property = YRCUserPreferenceManager
				.getAssociatedPropertyForOperation("CollapseMessageView");
		if (property != null
				&& (!YRCPlatformUI.isVoid(property.getValue()))) {
			hideStoreCustomerMessage = YRCXmlUtils.getBoolean(property
					.getValue());
		} else {
			// With no usable preference, the flag falls back to the value parsed from "N".
			hideStoreCustomerMessage = YRCXmlUtils.getBoolean("N");
		}
		String hideMessageViewArg = System
				.getProperty("hideStoreCustomerMessage");
		if (!YRCPlatformUI.isVoid(hideMessageViewArg)) {
			hideStoreCustomerMessage = YRCXmlUtils
					.getBoolean(hideMessageViewArg);
		}
		// Order matters: the widgets must exist before setBindingForComponents tags them. Any
		// exception is only traced, so a failure skips the later steps; for example, myBehavior
		// stays null and the shell is not tagged.
		try {
			initialize();
			setBindingForComponents();
			myBehavior = new YRCStoreCustomerMessageBehavior(this,
					FORM_ID);

			// Makes this instance reachable through the active workbench shell's data under the
			// key "CustomerMessageScreen".
			PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell().setData(
							"CustomerMessageScreen", this);
		} catch (Exception e) {
			YRCPlatformUI.trace(e);
		}
	}

	public YRCBehavior getBehavior() {
		return myBehavior;
	}

	/**
	 * The text is resolved through YRCPlatformUI.getString first. Nothing is shown when the view
	 * is hidden, because the message label was never created.
	 */
	public void setCustomerMessage(String newMessage) {
		newMessage = YRCPlatformUI.getString(newMessage);
		if (hideStoreCustomerMessage == false) {
			lblCustomerMessage.setText(newMessage);
		}
	}

	/**
	 * Unlike the customer message label, the status label exists in both modes, so no flag check
	 * is needed.
	 */
	public void setStatusMessage(String statusMessage) {

		lblStatusMessage.setText(YRCPlatformUI.getString(statusMessage));
	}

	/**
	 * Blanks the status without touching isErrorMessage.
	 */
	public void clearStatusMessage() {
		lblStatusMessage.setText("");

	}

	/**
	 * createRootPanel builds every child widget. FillLayout then makes the root panel fill this
	 * composite, which starts at 300 by 70 pixels.
	 */
	private void initialize() {
		createRootPanel();
		this.setLayout(new FillLayout());
		this.setSize(new Point(300, 70));
	}

	private void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	private void setStoreNo(String storerNum) {
		this.storerNum = storerNum;

	}

	/**
	 * Refreshes storerNum and userRole from the user element's Node and Username attributes. When
	 * the element is void they keep their earlier values, null at first, and formatting still
	 * runs. Example: Node "S1", user id "u7" and Username "clerk1" pass {"S1", "u7", "clerk1"} to
	 * the Store_Info format.
	 */
	private void initializeUserInfo() {

		Element userElement = YRCPlatformUI.getUserElement();
		if (!YRCPlatformUI.isVoid(userElement)) {
			setStoreNo(userElement.getAttribute("Node"));
			setUserRole(userElement.getAttribute("Username"));
		}
		userId = YRCPlatformUI.getUserId();
		formattedUserInfo = YRCPlatformUI.getFormattedString("Store_Info",
				new String[] { storerNum, userId, userRole });
	}

	/**
	 * Tags each widget with "name" and "yrc:customType" data values; the custom types differ by
	 * mode. lblCustomerMessage is touched only in the non-hidden branch, because it is null when
	 * the view is hidden.
	 */
	private void setBindingForComponents() {
		this.setData("name", "this");
		pnlRoot.setData("name", "PanelRoot");
		pnlRoot.setData("yrc:customType", "CustomerNameLink");
		pnlCustomerName.setData("yrc:customType", "CustomerNameLink");
		pnlCustomerName.setData("name", "pnlCustomerName");
		linkCustomerName.setData("yrc:customType", "StoreCustomerMessageUserName");
		linkCustomerName.setData("name", "linkCustomerName");
		lblUserImage.setData("name", "LabelUserImage");

		if (hideStoreCustomerMessage == true) {
			pnlStatusMessage.setData("yrc:customType", "CustomerNameLink");
			lblStatusMessage.setData("yrc:customType", "CustomerMessageLabel");
			lnkMessage.setData("yrc:customType", "CustomerMessageLabel");

		} else {
			pnlStatusMessage.setData("yrc:customType", "StatusMessageLabel");
			lblStatusMessage.setData("yrc:customType", "StatusMessageLabel");
			lnkMessage.setData("yrc:customType", "CSRMessageCSRName");
			lblCustomerMessage.setData("name", "LabelCustomerMessage");

			lblCustomerMessage.setData("yrc:customType",
					"CustomerMessageLabel");
		}

		pnlStatusMessage.setData("name", "PanelStatusMessage");

		lblStatusMessage.setData("name", "LabelStatusMessage");
		lnkMessage.setData("name", "lnkMessage");
		lblUserImage.setData("yrc:customType", "TaskGroupComposite");
	}

	public String getFormId() {
		return FORM_ID;
	}

	public Composite getRootPanel() {

		return pnlRoot;
	}

	private void createRootPanel() {
		GridData rootGridData = new GridData();
		rootGridData.horizontalSpan = 2;
		rootGridData.verticalAlignment = GridData.CENTER;
		rootGridData.grabExcessHorizontalSpace = true;
		rootGridData.horizontalAlignment = GridData.FILL;

		GridLayout rootLayout = new GridLayout();
		rootLayout.verticalSpacing = 0;
		rootLayout.horizontalSpacing = 0;
		rootLayout.marginWidth = 0;
		// In hidden mode there is one column, so the two panels stack. Otherwise two equal-width
		// columns hold them side by side.
		if (hideStoreCustomerMessage == true) {
			rootLayout.numColumns = 1;
		} else {
			rootLayout.numColumns = 2;
		}
		rootLayout.marginHeight = 0;
		rootLayout.makeColumnsEqualWidth = true;
		pnlRoot = new Composite(this, SWT.NONE);

		pnlRoot.setLayout(rootLayout);
		// Creation order sets the column position: the customer panel comes first and the status
		// panel second.
		createComposite();
		createComposite1();

	}

	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	public void showMessage(String message) {
		if (hideStoreCustomerMessage == false) {
			lblCustomerMessage.setText(YRCPlatformUI.getString(message));
		}
	}

	public void hideCustomerDetails() {
		lblUserImage.setVisible(false);
		linkCustomerName.setVisible(false);
	}

	/**
	 * Restores visibility and also refreshes the link text from the current user element.
	 */
	public void showCustomerDetails() {
		lblUserImage.setVisible(true);
		linkCustomerName.setVisible(true);
		setCustomerDetails();

	}

	/**
	 * Replacing the link text drops any anchor, so the anchor is applied again from
	 * customerLinkHandler right after.
	 */
	public void setCustomerDetails() {
		initializeUserInfo();
		
		linkCustomerName.setText(formattedUserInfo);
		addRemoveAnchor(linkCustomerName, customerLinkHandler);
	}

	public String getHelpId() {
		return null;
	}

	/**
	 * The customer panel is a two-column grid. The image and the user link share the first row,
	 * and lblCustomerMessage spans both columns on the row below.
	 */
	private void createComposite() {
		GridData customerMessageGridData = new GridData();
		customerMessageGridData.verticalSpan = 1;
		customerMessageGridData.horizontalAlignment = GridData.FILL;
		customerMessageGridData.verticalAlignment = GridData.FILL;
		customerMessageGridData.grabExcessVerticalSpace = true;
		customerMessageGridData.grabExcessHorizontalSpace = true;
		customerMessageGridData.horizontalSpan = 2;

		GridData customerNameGridData = new GridData();
		customerNameGridData.grabExcessVerticalSpace = true;
		customerNameGridData.verticalAlignment = GridData.FILL;
		customerNameGridData.grabExcessHorizontalSpace = true;
		customerNameGridData.horizontalAlignment = GridData.FILL;

		GridData linkGridData = new GridData();
		linkGridData.horizontalAlignment = GridData.FILL;
		linkGridData.grabExcessHorizontalSpace = true;
		linkGridData.verticalAlignment = GridData.BEGINNING;

		GridData imageGridData = new GridData();
		imageGridData.horizontalAlignment = GridData.BEGINNING;
		imageGridData.grabExcessHorizontalSpace = false;
		imageGridData.verticalAlignment = GridData.BEGINNING;

		GridLayout customerNameLayout = new GridLayout();
		customerNameLayout.horizontalSpacing = 0;
		customerNameLayout.marginWidth = 0;
		customerNameLayout.numColumns = 2;
		customerNameLayout.verticalSpacing = 0;
		customerNameLayout.marginHeight = 0;

		pnlCustomerName = new Composite(getRootPanel(), SWT.NONE);
		pnlCustomerName.setLayout(customerNameLayout);
		pnlCustomerName.setLayoutData(customerNameGridData);

		lblUserImage = new Label(pnlCustomerName, SWT.NONE);
		lblUserImage.setToolTipText("Message to Customer");
		lblUserImage.setVisible(true);
		lblUserImage.setText("");
		lblUserImage.setImage(YRCPlatformUI.getImage("PreferredIcon"));
		lblUserImage.setLayoutData(imageGridData);

		linkCustomerName = new Link(pnlCustomerName, SWT.NONE);
		linkCustomerName.setVisible(true);
		// Holds blanks until setCustomerDetails fills in the user text.
		linkCustomerName.setText("                                                ");
		linkCustomerName.setLayoutData(linkGridData);
		// The handler is looked up on each click, so setCustomerLinkHandler can change it after
		// creation.
		linkCustomerName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (customerLinkHandler != null) {
					customerLinkHandler.handleEvent(new YRCEvent());
				}

			}
		});
		// Created only when the view is not hidden; every other access to this label checks the
		// same flag.
		if (hideStoreCustomerMessage == false) {
			lblCustomerMessage = new Label(pnlCustomerName, SWT.WRAP);
			lblCustomerMessage.setText(YRCPlatformUI.getString("SOPCustomerMessageView_title"));
			lblCustomerMessage.setText(" ");
			lblCustomerMessage.setLayoutData(customerMessageGridData);
		}
	}

	/**
	 * The status panel is a two-column grid, with the wrapping status label filling the left cell
	 * and lnkMessage aligned to the bottom-right.
	 */
	private void createComposite1() {
		GridData linkMessageGridData = new GridData();
		linkMessageGridData.horizontalAlignment = GridData.END;
		linkMessageGridData.verticalAlignment = GridData.END;
		// Excluded from the layout at first, so the link takes no space until setLinkText gives it
		// non-void text.
		linkMessageGridData.exclude = true;

		GridLayout statusLayout = new GridLayout();
		statusLayout.verticalSpacing = 0;
		statusLayout.marginHeight = 0;
		statusLayout.marginWidth = 2;
		statusLayout.numColumns = 2;

		GridData statusLabelGridData = new GridData();
		statusLabelGridData.horizontalAlignment = GridData.FILL;
		statusLabelGridData.grabExcessHorizontalSpace = true;
		statusLabelGridData.grabExcessVerticalSpace = true;
		statusLabelGridData.horizontalSpan = 1;
		statusLabelGridData.verticalAlignment = GridData.FILL;

		GridData statusPanelGridData = new GridData();
		statusPanelGridData.horizontalAlignment = GridData.FILL;
		statusPanelGridData.grabExcessHorizontalSpace = true;
		statusPanelGridData.grabExcessVerticalSpace = true;
		statusPanelGridData.verticalAlignment = GridData.FILL;
		pnlStatusMessage = new Composite(getRootPanel(), SWT.NONE);
		pnlStatusMessage.setLayoutData(statusPanelGridData);
		pnlStatusMessage.setLayout(statusLayout);

		lblStatusMessage = new Label(pnlStatusMessage, SWT.LEFT | SWT.WRAP);
		lblStatusMessage.setText(" ");
		lblStatusMessage.setLayoutData(statusLabelGridData);

		lnkMessage = new Link(pnlStatusMessage, SWT.NONE);
		// Starts as an empty anchor, which addRemoveAnchor keeps or strips once a handler is set.
		lnkMessage.setText("<a></a>");
		lnkMessage.setLayoutData(linkMessageGridData);
		lnkMessage.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (msgLinkHandler != null) {
					msgLinkHandler.handleEvent(new YRCEvent());
				}

			}
		});
	}

	/**
	 * Stores the error flag before showing the text, so clearErrorMessage can later tell whether
	 * it is clearing an error.
	 */
	public void showStatusMessage(String message, boolean isError) {
		isErrorMessage = isError;
		setStatusMessage(message);
	}

	/**
	 * Non-error status text is left in place.
	 */
	public void clearErrorMessage() {
		if (isErrorMessage == true) {
			setStatusMessage("");
		}
	}

	/**
	 * The handler is stored before re-anchoring, since the listener reads msgLinkHandler on each
	 * click.
	 */
	public void setLinkHandler(YRCEventHandler linkHandler, String pluginId) {
		msgLinkHandler = linkHandler;
		addRemoveAnchor(lnkMessage, linkHandler);

	}

	/**
	 * Sets the new text, re-applies the anchor for the current handler, then toggles exclude: void
	 * text removes the link from the layout, and any other text brings it back. layout(true)
	 * discards cached sizes so the change takes effect at once.
	 */
	public void setLinkText(String linkText) {
		lnkMessage.setText(linkText);
		addRemoveAnchor(lnkMessage, msgLinkHandler);
		GridData gridData = (GridData) lnkMessage.getLayoutData();
		if (YRCPlatformUI.isVoid(linkText)) {
			gridData.exclude = true;
		} else {
			gridData.exclude = false;

		}
		lnkMessage.getParent().layout(true);

	}

	// Wraps the link text in an anchor when a handler is set, otherwise strips the anchor.
	private void addRemoveAnchor(Link lnk, YRCEventHandler linkHandler) {
		String lnkTxt = lnk.getText();
		String start = "<a>";
		String end = "</a>";
		if (linkHandler == null) {
			// With no handler, only the text between the first "<a>" and "</a>" is kept, so
			// "<a>Retry</a>" (index 0, substring 3 to 8) becomes "Retry". Text without "<a>" is
			// left unchanged.
			int index = lnkTxt.indexOf(start);
			if (index != -1) {
				lnkTxt = lnkTxt.substring(index + 3,
						lnkTxt.indexOf(end));
			}

		} else {
			// Spaces are ignored when checking for an anchor, so "< a>Go</a>" counts as anchored
			// and is not wrapped again, while "Go" becomes "<a>Go</a>".
			String noSpaces = lnkTxt.replace(" ", "");
			if (noSpaces.contains(start) == false) {
				lnkTxt = start + lnkTxt + end;
			}
		}
		// The parent is laid out again because the link text length may have changed.
		lnk.setText(lnkTxt);
		(lnk.getParent()).layout();

	}

	/**
	 * Follows the same pattern as setLinkHandler, but for the user-details link.
	 */
	public void setCustomerLinkHandler(YRCEventHandler linkHandler,
			String pluginId) {
		customerLinkHandler = linkHandler;
		addRemoveAnchor(linkCustomerName, linkHandler);
	}

	/**
	 * Delegates to setCustomerDetails, which builds the text from the current user element.
	 */
	public void setCustomerName(String customerName) {
		setCustomerDetails();
	}

	public void showCustomerMessage(String customerMessage) {
		showMessage(customerMessage);
	}

	public Composite getMessageControl() {
		return messageDisplayer;
	}

}
