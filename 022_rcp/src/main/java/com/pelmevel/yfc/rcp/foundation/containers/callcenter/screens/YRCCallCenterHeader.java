/*
 * Builds the call-center container header: a zero-margin two-column grid whose left panel holds a
 * title (a pluggable title control or a plain label) followed by an image label, and whose right
 * panel hosts the toolbar. The constructor builds the widgets first, then tags them with "name"
 * data, creates the behavior and registers itself as the container header. In POS mode it listens
 * for trace toggles and shows a system icon in the image label while tracing is on. setTitle sends
 * text to whichever title control was chosen at build time, as recorded in customTitleHeader.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCContainerTitleHeader;
import com.pelmevel.yfc.rcp.IYRCContainerToolbarProvider;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.IYRCTraceToggleListener;
import com.pelmevel.yfc.rcp.YRCContainerTitleManager;
import com.pelmevel.yfc.rcp.YRCContainerToolbarManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;
import com.pelmevel.yfc.rcp.foundation.containers.IYRCContainerHeader;
import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class YRCCallCenterHeader extends Composite implements IYRCComposite,
		IYRCContainerHeader,IYRCTraceToggleListener {
	private Composite pnlRoot = null;
	private Composite pnlHeaderLeft = null;
	/**
	 * Form id handed to the behavior created in the constructor.
	 */
	public static final String FORM_ID = "com.pelmevel.pca.ycd.rcp.tasks.common.screens.YCDHeader";
	private Label lblMainTitle = null;
	YRCCallCenterHeaderBehavior myBehavior;
	/**
	 * Title provider fetched from YRCContainerTitleManager while building the left panel; it is
	 * used only when customTitleHeader is also true.
	 */
	IYRCContainerTitleHeader titleHeader = null;
	private Composite pnlToolbarSearch = null;
	private Label lblImg;
	/**
	 * System "working" icon, fetched on the first trace-on and reused on later toggles.
	 */
	private Image img;
	/**
	 * Set once in createPnlHeaderLeft and read by setTitle to pick the title target.
	 */
	private boolean customTitleHeader=false;


	/**
	 * @param parent
	 * @param style
	 */
	public YRCCallCenterHeader(Composite parent, int style) {
		super(parent, style);
		// initialize must run before setBindingForComponents, because the latter calls setData on
		// pnlRoot, pnlHeaderLeft, pnlToolbarSearch and lblImg, which are null until they are built
		// here.
		initialize();
		YRCPlatformUI
				.setCheckedMenuImage("com.pelmevel.pca.ycd.rcp.tasks.common.actions.YCDCustomerMessageToggleAction");
		setBindingForComponents();
		myBehavior = new YRCCallCenterHeaderBehavior(this, FORM_ID);
		YRCContainerUtils.setContainerHeader(this);
		if (YRCPlatformUI.isPosMode()) {
			YRCPlatformUI.addTraceToggleListener(this);
			// If tracing is already on when the header is created, the icon is shown at once
			// instead of waiting for the next toggle event.
			if (YRCPlatformUI.isTraceEnabled()
					|| YRCPlatformUI.isTimerTraceEnabled()) {
				handleTraceChanged(true);
			}
		}
	}

	/**
	 * This method sets the names of the components
	 */
	private void setBindingForComponents() {

		// Set names for the SWT composites and labels
		setNamesForCompositesAndLabels();

	}

	/**
	 * This method sets the "name" data on all the composites and labels of
	 * the page.
	 * 
	 */
	private void setNamesForCompositesAndLabels() {

		pnlRoot.setData("name", "pnlRoot");
		pnlHeaderLeft.setData("name", "pnlHeaderLeft");
		pnlToolbarSearch.setData("name", "pnlToolbarSearch");
		// lblMainTitle stays null when a custom title control was created instead, so it is the
		// only widget here that needs a check.
		if (lblMainTitle != null) {
			lblMainTitle.setData("name", "lblMainTitle");
		}
		lblImg.setData("name", "headerLabelImage");

	}

	/**
	 * Sets the main Title for the Form ( Screen )
	 * 
	 * @param newTitle
	 */
	public void setMainTitle(String newTitle) {
		if (lblMainTitle != null) {
			// A leading space pads the text away from the edge. Nothing happens when the custom
			// title control is in use.
			lblMainTitle.setText(" " + newTitle);
		}
	}

	/**
	 * Return null
	 * 
	 */
	public String getFormId() {
		return null;
	}

	/**
	 * This is the root panel of the form. Used for setting applicability of the
	 * screen.
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 * @return rootPanel This is the root panel of the form. Used for setting
	 *         applicability of the screen.
	 */
	public Composite getRootPanel() {
		// The header composite itself, not pnlRoot, is returned as the root.
		return this;
	}

	/**
	 * This method initializes this composite
	 * 
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createPnlRoot();
		// pack(true) below resizes the composite to its computed preferred size, so the final size
		// comes from the contents.
		this.setSize(new Point(549, 63));
		pnlRoot.layout(true);

		pnlRoot.setData("yrc:customType",
				"TitleBarMainTitle");
		redraw();
		this.pack(true);
		this.layout(true);
	}

	/**
	 * This method initializes pnlRoot
	 * 
	 */
	private void createPnlRoot() {

		GridLayout gridLayout = new GridLayout();
		// Two columns: the left header panel and then the toolbar panel. The grid fills cells in
		// creation order, so swapping the two create calls would swap their sides.
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.makeColumnsEqualWidth = false;

		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setData("yrc:customType",
				"TitleBarMainTitle");
		createPnlHeaderLeft();
		createPnlHeaderRight();
	}

	/**
	 * This method initializes pnlHeaderLeft
	 * 
	 */
	private void createPnlHeaderLeft() {
		// Layout data applied only to the plain title label, letting it take the spare width of
		// the left panel.
		GridData titleGridData = new GridData();
		titleGridData.horizontalAlignment = GridData.FILL;
		titleGridData.grabExcessVerticalSpace = false;
		titleGridData.grabExcessHorizontalSpace = true;
		titleGridData.verticalAlignment = GridData.CENTER;

		GridLayout headerGridLayout = new GridLayout();
		headerGridLayout.horizontalSpacing = 0;
		headerGridLayout.verticalSpacing = 0;
		headerGridLayout.marginHeight = 0;
		headerGridLayout.marginWidth = 0;
		headerGridLayout.marginTop = 0;
		headerGridLayout.marginWidth = 0;
		// The title sits in the first column and lblImg, created last, in the next.
		headerGridLayout.numColumns = 2;

		GridData headerGridData = new GridData();
		headerGridData.grabExcessHorizontalSpace = true;
		headerGridData.horizontalAlignment = GridData.FILL;
		headerGridData.verticalAlignment = GridData.FILL;
		headerGridData.grabExcessVerticalSpace = false;
		pnlHeaderLeft = new Composite(pnlRoot, SWT.NONE);
		pnlHeaderLeft.setData("yrc:customType",
				"TitleBarMainTitle");
		pnlHeaderLeft.setLayoutData(headerGridData);
		pnlHeaderLeft.setLayout(headerGridLayout);
		titleHeader=YRCContainerTitleManager.getTitleProvider();
		// Decided once at build time. The custom path needs both the manager's flag and a non-null
		// provider, so a required custom header with no provider falls back to the plain label.
		setCustomTitleHeader(YRCContainerTitleManager.customTitleHeaderRequired() );
		if(isCustomTitleHeader() && titleHeader!=null){
			titleHeader.createTitleControl(pnlHeaderLeft);
			//set default title
			titleHeader.setTitle("");
		}else{
			lblMainTitle = new Label(pnlHeaderLeft, SWT.NONE);
			lblMainTitle
					.setText("Sterling Supply Chain Customer Order Management");
			// Set the custom types of the panels
			if (YRCPlatformUI.isDisplayResolutionLow()) {
				lblMainTitle.setData("yrc:customType",
						"800x600.TitleBarMainTitle");
			} else {
				lblMainTitle.setData("yrc:customType",
						"TitleBarMainTitle");
			}

			lblMainTitle.setLayoutData(titleGridData);
		}
		// Starts without an image and receives the trace icon from handleTraceChanged.
		lblImg = new Label(pnlHeaderLeft, SWT.RIGHT);

	}

	/**
	 * Method to return the holder of the panels.
	 * 
	 * @return null.
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	/**
	 * Return null
	 * 
	 */
	public String getHelpId() {
		return null;
	}

	/**
	 * This method initializes pnlToolbarSearch
	 * 
	 */
	private void createPnlHeaderRight() {

		GridData rightGridData = new GridData();
		rightGridData.horizontalAlignment = GridData.FILL;
		rightGridData.grabExcessHorizontalSpace = true;
		rightGridData.verticalAlignment = GridData.CENTER;

		GridData toolbarGridData = new GridData();
		toolbarGridData.grabExcessVerticalSpace = false;
		toolbarGridData.verticalAlignment = GridData.CENTER;
		toolbarGridData.grabExcessHorizontalSpace = true;
		toolbarGridData.horizontalAlignment = GridData.FILL;

		GridLayout rightGridLayout = new GridLayout();
		rightGridLayout.numColumns = 1;
		rightGridLayout.horizontalSpacing = 0;
		rightGridLayout.verticalSpacing = 0;
		rightGridLayout.makeColumnsEqualWidth = false;
		rightGridLayout.marginWidth = 0;
		rightGridLayout.marginHeight = 0;
		rightGridLayout.marginLeft = 0;
		rightGridLayout.marginRight = 0;

		pnlToolbarSearch = new Composite(pnlRoot, SWT.NONE);
		pnlToolbarSearch.setData("yrc:customType",
				"TitleBarMainTitle");

		// FillLayout lets whatever the toolbar provider adds fill the whole panel.
		pnlToolbarSearch.setLayout(new FillLayout());
		pnlToolbarSearch.setLayoutData(toolbarGridData);

		IYRCContainerToolbarProvider containerToolbarProvider = YRCContainerToolbarManager
				.getToolbarProvider();
		// With no toolbar provider the panel stays empty but still takes its grid cell.
		if (containerToolbarProvider != null) {
			containerToolbarProvider.getToolbar(pnlToolbarSearch);
		}

	}

	/**
	 * Uses the same test as the build step, so text always goes to the control that actually
	 * exists.
	 */
	public void setTitle(String title) {
		if(isCustomTitleHeader()&&titleHeader!=null)
			titleHeader.setTitle(title);
		else
			setMainTitle(title);
		
	}

	/**
	 * Turning trace on sets the icon and a tooltip joining the "yrc_TraceIsOn" text with the
	 * formatted "Tracelevel" text for the localized current level. Turning it off only clears the
	 * image. The parent is laid out again either way, because adding or removing the image changes
	 * the label's preferred size.
	 */
	public void handleTraceChanged(boolean traceOn) {
		if (traceOn) {
			if (null == img) {
				img = Display.getDefault().getSystemImage(SWT.ICON_WORKING);
				img.setBackground(YRCPlatformUI
						.getBackGroundColor("TitleBarMainTitle"));
				lblImg.setBackground(YRCPlatformUI.getBackGroundColor("TitleBarMainTitle"));
			}
			lblImg.setImage(img);
			lblImg.setToolTipText(YRCPlatformUI.getString("yrc_TraceIsOn")+" "+ YRCPlatformUI.getFormattedString("Tracelevel",YRCPlatformUI.getString(YRCTraceUtil.getTraceLevel())));
		} else {
			lblImg.setImage(null);
		}
		lblImg.getParent().layout();
	}

	/**
	 * Package-private flag accessors used during construction and by setTitle.
	 */
	boolean isCustomTitleHeader() {
		return customTitleHeader;
	}

	void setCustomTitleHeader(boolean customTitleHeader) {
		this.customTitleHeader = customTitleHeader;
	}

}
