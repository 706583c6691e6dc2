/*
 * Builds a themed banner from nested SWT composites on an eight-column grid: a title panel
 * spanning four columns, a user panel spanning two, a logo panel in one, and a gradient strip
 * spanning all eight. The first row fills seven of the eight columns, so the strip's span of eight
 * cannot fit the one column left and starts a second row. The constructor builds every widget,
 * then registers the header through YRCContainerUtils.setContainerHeader. setTitle sends text
 * either to a custom title provider or to the default label, depending on which one
 * createPnlHeaderLeft built.
 */
package com.pelmevel.yfc.rcp.foundation.containers.scv.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCContainerTitleHeader;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCContainerTitleManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.common.utils.YRCContainerUtils;
import com.pelmevel.yfc.rcp.foundation.containers.IYRCContainerHeader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * The Class YRCSCVHeader.
 */
public class YRCSCVHeader extends Composite implements IYRCComposite, IYRCContainerHeader {

	/** The theme used for the header's colors and fonts. */
	public static final String YSCVHEADER_THEME = "YSCVHeaderTheme";

	/** The pnl root. */
	private Composite pnlRoot = null;

	/** The pnl header left. */
	private Composite pnlHeaderLeft = null;

	/** The pnl header right. */
	private Composite pnlHeaderRight = null;

	/** The lbl main title. */
	private Label lblMainTitle = null;

	/** The lbl logo. */
	private Label lblLogo = null;

	/** The title header. */
	IYRCContainerTitleHeader titleHeader = null;

	/** The display. */
	Display display = null;

	/** The shell. */
	Shell shell = null;

	/** The region. */
	Region region = null;

	/** The custom title header. */
	boolean customTitleHeader;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
	 */
	public String getFormId() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.internal.YRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		// The header itself is the root panel; pnlRoot is its single child and fills it through
		// the FillLayout set in initialize.
		return this;
	}

	/**
	 * This is the default constructor.
	 * 
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style
	 */
	public YRCSCVHeader(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Registration comes after initialize, so by the time the header is handed out, setTitle
		// already has lblMainTitle or titleHeader to write to.
		YRCContainerUtils.setContainerHeader(this);
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {

		this.setLayout(new FillLayout());
		createPnlRoot();
		// This 745 by 271 size is only provisional: pack(true) below resizes the header to the
		// preferred size computed from its children.
		this.setSize(new org.eclipse.swt.graphics.Point(745, 271));
		pnlRoot.layout(true);
		this.redraw();
		pack(true);
		layout(true);

	}

	/** The composite. */
	private Composite composite = null;

	/** The clabel. */
	private CLabel cLabel = null;

	/** The pnl user info. */
	private Composite pnlUserInfo = null;

	/** The pnl user name. */
	private Composite pnlUserName = null;

	/** The label. */
	private Label label = null;

	/** The link1. */
	private Link link1 = null;

	/** The link. */
	private Link link = null;

	/** The link2. */
	private Link link2 = null;

	/**
	 * This method initializes pnlRoot.
	 */
	private void createPnlRoot() {

		GridLayout gridLayout = new GridLayout();

		// Eight columns fit both rows: 4 + 2 + 1 cells across the top, then the eight-column
		// gradient strip.
		gridLayout.numColumns = 8;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.makeColumnsEqualWidth = false;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout);
		pnlRoot.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));

		// Creation order decides grid cell order, left to right: title panel, user panel, logo
		// panel, then the strip.
		createPnlHeaderLeft();
		createComposite1();
		createPnlHeaderRight();
		createComposite();
	}

	/**
	 * This method initializes pnlHeaderLeft.
	 */
	private void createPnlHeaderLeft() {

		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessVerticalSpace = true;
		// Grabbing excess width lets the title take up any spare width, pushing the user and logo
		// panels to the right.
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;

		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 0;

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		// A span of four gives the title panel half of the eight columns.
		gridData.horizontalSpan = 4;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = false;

		pnlHeaderLeft = new Composite(pnlRoot, SWT.NONE);
		pnlHeaderLeft.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		pnlHeaderLeft.setLayoutData(gridData);
		pnlHeaderLeft.setLayout(gridLayout2);
		// The custom title control is used only when the manager requires it and a provider
		// exists; if the flag is set but the provider is null, the default label is built instead.
		titleHeader = YRCContainerTitleManager.getTitleProvider();
		setCustomTitleHeader(YRCContainerTitleManager.customTitleHeaderRequired());
		if (isCustomTitleHeader() && titleHeader != null) {
			titleHeader.createTitleControl(pnlHeaderLeft);
		} else {

			lblMainTitle = new Label(pnlHeaderLeft, SWT.NONE);
			lblMainTitle.setText(YRCPlatformUI.getString("Welcome_To_Yantra_Supply_Chain_Visibility"));
			lblMainTitle.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
			// A system color belongs to the Display, so this code does not dispose it.
			lblMainTitle.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			lblMainTitle.setLayoutData(gridData11);
			lblMainTitle.setFont(YRCPlatformUI.getFont(YSCVHEADER_THEME));
		}

	}

	/**
	 * This method initializes pnlHeaderRight.
	 */
	private void createPnlHeaderRight() {

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginHeight = 2;
		gridLayout1.marginWidth = 2;
		gridLayout1.numColumns = 2;
		gridLayout1.verticalSpacing = 0;

		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.verticalAlignment = GridData.BEGINNING;
		gridData1.horizontalIndent = 0;
		gridData1.horizontalAlignment = GridData.FILL;

		pnlHeaderRight = new Composite(pnlRoot, SWT.NONE);
		pnlHeaderRight.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		pnlHeaderRight.setLayoutData(gridData1);
		pnlHeaderRight.setLayout(gridLayout1);

		lblLogo = new Label(pnlHeaderRight, SWT.NONE);
		// The logo label has no text; if the SCVHeaderImage lookup returns null, it stays empty
		// and takes little space.
		lblLogo.setText("");
		lblLogo.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		Image image = YRCPlatformUI.getImage("SCVHeaderImage");
		if (image != null) {
			lblLogo.setImage(image);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	/**
	 * This method initializes composite.
	 */
	private void createComposite() {

		GridLayout gridLayout3 = new org.eclipse.swt.layout.GridLayout();
		gridLayout3.marginWidth = 0;
		gridLayout3.verticalSpacing = 0;
		gridLayout3.horizontalSpacing = 0;
		gridLayout3.marginHeight = 0;

		GridData gridData3 = new org.eclipse.swt.layout.GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		// The fixed height of 10 pixels keeps the gradient strip thin whatever its contents.
		gridData3.heightHint = 10;
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;

		GridData gridData2 = new org.eclipse.swt.layout.GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		// Spanning all eight columns puts the strip on its own row under the title, user and logo
		// panels.
		gridData2.horizontalSpan = 8;
		// -1 equals SWT.DEFAULT, so the strip's container takes its preferred height, which the
		// 10-pixel hint on its label sets.
		gridData2.heightHint = -1;
		gridData2.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER;

		composite = new Composite(pnlRoot, SWT.NONE);
		composite.setLayoutData(gridData2);
		composite.setLayout(gridLayout3);

		cLabel = new CLabel(composite, SWT.NONE);
		cLabel.setText("");
		cLabel.setLayoutData(gridData3);
		// Four colors and three percentages make a vertical gradient from top to bottom: start to
		// middle by 30%, middle to end by 80%, then end to white by 100%; with the 10-pixel height
		// these stops fall at about 3, 8 and 10 pixels.
		cLabel.setBackground(new org.eclipse.swt.graphics.Color[] {
				YRCPlatformUI.getBackGroundColor("DiffusedBorderStart"),
				YRCPlatformUI.getBackGroundColor("DiffusedBorderMiddle"),
				YRCPlatformUI.getBackGroundColor("DiffusedBorderEnd"),
				Display.getCurrent().getSystemColor(SWT.COLOR_WHITE) }, new int[] { 30, 80, 100 }, true);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		return null;
	}

	/**
	 * This method initializes pnlUserInfo.
	 */
	private void createComposite1() {

		GridData gridData4 = new GridData();
		// The user panel takes two of the eight columns, between the title and the logo.
		gridData4.horizontalSpan = 2;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.verticalSpan = 1;
		gridData4.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout4 = new org.eclipse.swt.layout.GridLayout();
		gridLayout4.horizontalSpacing = 0;
		gridLayout4.marginWidth = 2;
		gridLayout4.verticalSpacing = 0;
		gridLayout4.marginHeight = 2;

		pnlUserInfo = new Composite(pnlRoot, SWT.NONE);
		pnlUserInfo.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		pnlUserInfo.setLayoutData(gridData4);
		createComposite12();
		// The layout is set after the children are created; SWT applies it only when layout or
		// pack runs, which happens at the end of initialize.
		pnlUserInfo.setLayout(gridLayout4);

	}

	/**
	 * This method initializes pnlUserName.
	 */
	private void createComposite12() {

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;

		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.END;
		gridData8.verticalAlignment = GridData.CENTER;

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.CENTER;

		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 2;

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.BEGINNING;
		gridData5.verticalAlignment = GridData.BEGINNING;

		GridLayout gridLayout5 = new org.eclipse.swt.layout.GridLayout();
		gridLayout5.marginHeight = 0;
		gridLayout5.verticalSpacing = 0;
		// With two columns, the four children fill two rows in creation order: the icon and the
		// Preferences link on top, the user name and the Log_Out link underneath.
		gridLayout5.numColumns = 2;

		pnlUserName = new Composite(pnlUserInfo, SWT.NONE);

		pnlUserName.setLayout(gridLayout5);
		pnlUserName.setLayoutData(gridData7);
		label = new Label(pnlUserName, SWT.NONE);
		label.setToolTipText("Message to User");
		label.setVisible(true);
		// The label shows only the PreferredIcon image when that lookup succeeds; otherwise it
		// stays blank and keeps only its tooltip.
		label.setText("");

		Image image = YRCPlatformUI.getImage("PreferredIcon");
		if (image != null) {
			label.setImage(image);
		}

		label.setLayoutData(gridData5);
		link1 = new Link(pnlUserName, SWT.NONE);
		link1.setText("<a>Preferences</a>");
		link1.setLayoutData(gridData8);
		link1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The key is first resolved to an action id through getActionId, and that id is
				// what gets fired.
				YRCPlatformUI.fireAction(YRCPlatformUI.getActionId("scvRCP0274"));
			}
		});
		link = new Link(pnlUserName, SWT.NONE);
		link.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		link.setForeground(YRCPlatformUI.getForeGroundColor(YSCVHEADER_THEME));
		link.setVisible(true);
		// The text has no anchor tags, so this Link shows the user name as plain text rather than
		// a clickable link; the six trailing spaces add room before the Log_Out link.
		link.setText(YRCPlatformUI.getUserElement().getAttribute("Username") + "      ");
		// Being the only cell here that grabs excess width, the name link takes up any extra
		// width, and the END alignment of the two links keeps them right-aligned.
		link.setLayoutData(gridData9);
		link.setFont(YRCPlatformUI.getFont(YSCVHEADER_THEME));
		link2 = new Link(pnlUserName, SWT.NONE);
		link2.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		link2.setVisible(true);
		link2.setText("<a>Log_Out</a>");
		link2.setLayoutData(gridData6);
		link2.setForeground(YRCPlatformUI.getForeGroundColor(YSCVHEADER_THEME));
		link2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Unlike the Preferences link, this link fires its action by a fixed id and does
				// no resource-key lookup.
				YRCPlatformUI.fireAction("com.pelmevel.yfc.rcp.internal.YRCLogoutAction");
			}
		});
		pnlUserName.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		link1.setBackground(YRCPlatformUI.getBackGroundColor(YSCVHEADER_THEME));
		// The Preferences link gets its theme colors here rather than when it is created; the
		// colors are the same either way, since nothing is drawn before initialize lays out the
		// header.
		link1.setForeground(YRCPlatformUI.getForeGroundColor(YSCVHEADER_THEME));

		// Tags the user-name link with a custom type under the yrc:customType key, so code holding
		// the widget can find it through getData.
		link.setData("yrc:customType", "MessageUserName");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCContainerHeader#setTitle(java.lang.String)
	 */
	public void setTitle(String message) {
		// The custom provider receives the message as given, while the default label treats it as
		// a resource key and resolves it through getString first.
		if (isCustomTitleHeader() && titleHeader != null) {
			titleHeader.setTitle(message);
			return;
		}
		// When neither title control exists, the call does nothing rather than fail.
		if (lblMainTitle != null)
			lblMainTitle.setText(YRCPlatformUI.getString(message));
	}

	/**
	 * Checks whether a custom title header is used.
	 * 
	 * @return boolean custom title header
	 */
	boolean isCustomTitleHeader() {
		// The flag is set once, in createPnlHeaderLeft, and setTitle reads it later, so both of
		// them pick the same title control.
		return customTitleHeader;
	}

	/**
	 * Sets the custom title header.
	 * 
	 * @param customTitleHeader
	 *            the new custom title header
	 */
	void setCustomTitleHeader(boolean customTitleHeader) {
		this.customTitleHeader = customTitleHeader;
	}
}
