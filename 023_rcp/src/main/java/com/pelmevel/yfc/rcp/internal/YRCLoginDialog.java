package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.YRCApplication;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCLoginExtnManager;
import com.pelmevel.yfc.rcp.YRCLoginManager;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the login dialog, that prompts a user to specify user name and
 * password for authentication.
 */
public class YRCLoginDialog extends Dialog implements IYRCDisposable,
		IYRCNotExtensible {

	/**
	 * Shared document for normal logins; close fills its UserId and Password attributes and
	 * getLoginDoc(false) hands it out, so every non-supervisor dialog writes into this one
	 * document.
	 */
	private static Document loginDoc = null;
	/**
	 * Supervisor counterpart, built in the static block as a copy of loginDoc, so it starts with
	 * the same empty attributes but is a separate document.
	 */
	private static Document supervisorLoginDoc = null;
	private Text txtPassword;
	private Text txtUserId;
	/**
	 * True for a re-login; the user id, node and enterprise fields are then filled in and
	 * read-only, and the option button is disabled.
	 */
	private boolean isRelogin;
	/**
	 * Error text from an earlier attempt; it must be set before the dialog area is built, because
	 * createContainerComposite shows it and calculateImageSize uses its length.
	 */
	private String errMsg;
	private boolean isSupervisor;

	/**
	 * Border images shared by all instances; the constructor replaces them only when it finds a
	 * holder, so otherwise the images from an earlier dialog stay in place.
	 */
	private static Image leftImage;
	private static Image rightImage;
	private static Image topImage;
	private static Image bottomImage;

	private Composite pnlRoot = null;
	private Composite topComposite = null;
	private Composite middleComposite = null;
	private Composite bottomComposite = null;
	private Composite leftComposite = null;
	private Composite rightComposite = null;
	private Composite rootParent = null;

	private Label topLabel = null;
	private Label bottomLabel = null;
	private Label leftLabel = null;
	private Label rightLabel = null;

	/**
	 * Built in createLocationPreferenceComposite; getLocationPreference reads its selection, so it
	 * is null until the dialog area exists.
	 */
	private YRCLocationPreferencePanel preferencePanel;

	private Button buttonOption = null;
	private Composite locationPreferenceContainer;
	private Shell shell;
	private Composite fieldsContainer;

	private Composite copyRightContainer;

	private Text txtNode;
	private Text txtEnterprise;
	/**
	 * Every non-null image passed to setLoginDialogueImages, kept so that dispose can release
	 * them.
	 */
	private static ArrayList imageList = new ArrayList();

	/**
	 * Background colour set through setLoginDialogueColor; when it is null no colour is applied.
	 */
	static Color color;

	private YRCApplication application = null;

	private Group grpStore;

	/**
	 * Static flag rewritten each time a fields container is built: true when the extension manager
	 * returned a composite, which makes populateIdPassword read credentials through the extension
	 * manager instead of the text fields.
	 */
	public static boolean customCompositeExists = false;

	private Composite containerComposite = null;
	/**
	 * Attribute names used in both login documents.
	 */
	public static String USERID = "UserId";
	public static String PASSWORD = "Password";

	/**
	 * Image holders keyed by module id, filled by setLoginDialogueImages; the constructor falls
	 * back to them when no resource images are found.
	 */
	private static HashMap imageHolderMap = new HashMap();
	/**
	 * Window icon; it comes from a resource file, from setShellImage, or from the platform theme
	 * image in createDialogArea, in that order of precedence at display time.
	 */
	private static Image shellImage;

	static {
		// Runs once per class load, creating a Login element whose UserId and Password attributes
		// are both empty.
		Element root = YRCXmlUtils.createDocument("Login")
				.getDocumentElement();

		root.setAttribute(USERID, "");
		root.setAttribute(PASSWORD, "");

		loginDoc = root.getOwnerDocument();
		// Copying the element gives the supervisor document its own owner document, so the two
		// logins never overwrite each other's attributes.
		supervisorLoginDoc = YRCXmlUtils.getCopy(loginDoc.getDocumentElement())
				.getOwnerDocument();
	}

	/**
	 * Creates a new instance of <code>YRCLoginDialog</code>.
	 * <p>
	 * 
	 * @param parentShell
	 *            parent shell or <code>null</code> to create a top-level
	 *            shell.
	 * @param relogin
	 *            to identify wether this login is to authenticate relogin due
	 *            to change in OrganizationCode or to do an initial login.
	 * 
	 */
	YRCLoginDialog(Shell parentShell, boolean relogin, boolean isSupervisor,
			YRCApplication application) {

		// Registers the dialog with YRCPlatformUI as a disposable object and then picks the border
		// images for the current container module.
		super(parentShell);
		this.isRelogin = relogin;
		this.application = application;
		this.isSupervisor = isSupervisor;
		YRCPlatformUI.addDisposableObject(this);
		YRCLoginImageHolder imageLoader = null;
		// Images found as classpath resources take precedence over a holder registered for the
		// same module code.
		imageLoader = getLoginImageHolderFromResources(YRCApplicationContainerUtils
				.getContainerModuleCode());

		if (imageLoader == null) {

			imageLoader = getLoginImageHolder(YRCApplicationContainerUtils
					.getContainerModuleCode());

		}
		// When neither source yields a holder, the static images keep whatever values they already
		// had.
		if (imageLoader != null) {

			leftImage = imageLoader.left;
			rightImage = imageLoader.right;
			topImage = imageLoader.top;
			bottomImage = imageLoader.bottom;

		}

	}

	/**
	 * Loads the window icon and the four border images for a module, returning null only when none
	 * of the four border images exists. The icon is loaded as a side effect and does not count
	 * toward that result. For locale en_US and module ABC, the top image is looked for at
	 * /en_US/ABC/loginicons/login_top.bmp and then at /ABC/loginicons/login_top.bmp.
	 */
	private YRCLoginImageHolder getLoginImageHolderFromResources(
			String containerModuleCode) {

		Display curDisp = Display.getDefault();

		InputStream is = null;
		Image topImg = null;
		Image rightImg = null;
		Image bottomImg = null;
		Image leftImg = null;
		String locale = Locale.getDefault().toString();
		String path = "";

		// Use the shell image from the resources if one is present.
		
		path = getImagePath(locale, containerModuleCode,
				"logo_window.gif");
		is = this.getClass().getResourceAsStream(
				path + "logo_window.gif");
		// A found icon replaces shellImage even if setShellImage had set one earlier.
		if(is!=null){
			
			shellImage = new Image(curDisp, is);
			
		}
		
		path = getImagePath(locale, containerModuleCode, "login_top.bmp");
		is = this.getClass().getResourceAsStream(path + "login_top.bmp");
		if (is != null) {

			topImg = new Image(curDisp, is);

		}

		path = getImagePath(locale, containerModuleCode,
				"login_right.bmp");
		is = this.getClass().getResourceAsStream(
				path + "login_right.bmp");
		if (is != null) {

			rightImg = new Image(curDisp, is);

		}

		path = getImagePath(locale, containerModuleCode,
				"login_bottom.bmp");
		is = this.getClass().getResourceAsStream(
				path + "login_bottom.bmp");
		if (is != null) {

			bottomImg = new Image(curDisp, is);

		}

		path = getImagePath(locale, containerModuleCode,
				"login_left.bmp");
		is = this.getClass().getResourceAsStream(
				path + "login_left.bmp");
		if (is != null) {

			leftImg = new Image(curDisp, is);

		}

		// Returning null lets the constructor try the registered holder instead.
		if (leftImg == null && rightImg == null && topImg == null
				&& bottomImg == null) {
			return null;
		} else {
			return new YRCLoginImageHolder(leftImg, rightImg, topImg,
					bottomImg, containerModuleCode);
		}
	}

	/**
	 * Returns only the directory prefix. The locale folder is chosen only when the named image
	 * exists there; otherwise the module folder is returned without checking it, so the caller
	 * must still test the stream for null.
	 */
	private String getImagePath(String locale, String containerModuleCode,
			String imageName) {
		String path = "/" + locale + "/" + containerModuleCode
				+ "/loginicons/";
		InputStream is = this.getClass().getResourceAsStream(path + imageName);
		if (is == null) {
			path = "/" + containerModuleCode + "/loginicons/";
		}
		return path;
	}

	/**
	 * Returns null when nothing was registered under this module code.
	 */
	private YRCLoginImageHolder getLoginImageHolder(String containerModuleCode) {
		return (YRCLoginImageHolder) imageHolderMap.get(containerModuleCode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// The parent and shell are stored before building because every create method attaches to
		// rootParent or packs shell.
		rootParent = parent;
		shell = parent.getShell();
		initialize();
		// Pack first so the bounds reflect the built content, then centre on the display and raise
		// the window 30 pixels. For a 1920x1080 display at 0,0 and a 400x300 shell, x =
		// (1920-400)/2 = 760 and y = (1080-300)/2 - 30 = 360.
		shell.pack(true);
		int midx = shell.getBounds().width;
		int midy = shell.getBounds().height;
		final Rectangle rect = Display.getCurrent().getBounds();
		final int x = rect.x + (rect.width - midx) / 2;
		final int y = rect.y + (rect.height - midy) / 2 - 30;
		shell.setBounds(x, y, midx, midy);
		// Applied after every child exists, so setColor is given the finished widget tree.
		if (color != null) {
			YRCInternalUtils.setColor(parent, color);

		}
		
		// Falls back to the theme image only when neither a resource nor setShellImage supplied an
		// icon.
		if(shellImage ==null){
			shellImage = YRCPlatformUI
					.getImage(YRCApplicationContainerUtils.getContainerImageTheme());
		}
		
		shell.setImage(shellImage);
		// Returns the parent itself because the content was added directly to it rather than to a
		// new composite.
		return parent;
	}

	/**
	 * This method initializes rootParent
	 */
	private void initialize() {
		// Single-column grid that fills the width and sits at the top of the dialog.
		rootParent.setLayout(new GridLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		rootParent.setLayoutData(gridData);
		createComposite();
	}

	private void createComposite() {

		GridLayout rootLayout = new GridLayout();
		rootLayout.horizontalSpacing = 0;
		rootLayout.marginWidth = 0;
		rootLayout.marginHeight = 0;
		rootLayout.verticalSpacing = 0;

		GridData rootData = new GridData();
		rootData.horizontalAlignment = GridData.FILL;
		rootData.grabExcessHorizontalSpace = true;
		rootData.grabExcessVerticalSpace = false;
		rootData.verticalAlignment = GridData.BEGINNING;

		pnlRoot = new Composite(rootParent, SWT.NONE);
		pnlRoot.setLayout(rootLayout);
		pnlRoot.setLayoutData(rootData);

		// A top row is added only when the image is present and not yet disposed; dispose can
		// release registered images that are still in the static fields.
		if (!YRCPlatformUI.isVoid(topImage) && !topImage.isDisposed())
			createTopComposite();
		createMiddleComposite();
		if (!YRCPlatformUI.isVoid(bottomImage) && !bottomImage.isDisposed())
			createBottomComposite();

		// The preference area is created excluded from the layout, so the first pack measures the
		// dialog without it.
		createLocationPreferenceComposite();
		createCopyRightComposite();
		shell.pack();
		// Side images are applied only after the first pack, so the fields container has a
		// measured height to scale them to. leftLabel and rightLabel exist only if
		// createMiddleComposite found usable images, so the labels themselves are checked here.
		if (leftLabel != null)
			leftLabel.setImage(calculateImageSize(leftImage));
		if (rightLabel != null)
			rightLabel.setImage(calculateImageSize(rightImage));

	}

	private void createCopyRightComposite() {

		GridLayout copyRightLayout = new GridLayout();
		copyRightLayout.verticalSpacing = 0;
		copyRightLayout.horizontalSpacing = 0;
		copyRightLayout.marginWidth = 2;
		copyRightLayout.marginHeight = 0;
		copyRightLayout.numColumns = 1;

		GridData copyRightData = new GridData();
		copyRightData.horizontalAlignment = GridData.FILL;
		copyRightData.grabExcessHorizontalSpace = true;
		copyRightData.grabExcessVerticalSpace = true;
		copyRightData.verticalAlignment = GridData.CENTER;

		copyRightContainer = new Composite(pnlRoot, SWT.NONE);
		copyRightContainer.setLayout(copyRightLayout);
		copyRightContainer.setLayoutData(copyRightData);

		Label label = new Label(copyRightContainer, SWT.WRAP | SWT.CENTER);
		GridData labelData = new GridData();
		labelData.horizontalAlignment = GridData.FILL;
		labelData.verticalAlignment = GridData.FILL;
		labelData.grabExcessHorizontalSpace = true;

		// On Windows the label width is limited so that the text wraps
		// inside the dialog.
		if ("win32".equals(Platform.getOS())) {
			labelData.widthHint = copyRightContainer.computeSize(-1, -1).x - 50;
		}
		label.setLayoutData(labelData);

		// The message is a formatted resource string that takes five other resource strings as its
		// arguments.
		label
				.setText(YRCPlatformUI
						.getFormattedString(
								"LoginDialogCopyrightMsg", new String[] {
										YRCPlatformUI
												.getString("CopyrightProductName"),
										YRCPlatformUI.getString("Copyright"),
										YRCPlatformUI.getString("CompanyName"),
										YRCPlatformUI.getString("CopyrightYear"),
										YRCPlatformUI.getString("Reserved") }));

	}

	/**
	 * Builds the area the option button shows and hides: it holds the location preference panel
	 * and, for non-supervisor logins that need them, the node and enterprise inputs.
	 */
	private void createLocationPreferenceComposite() {

		GridLayout preferenceLayout = new GridLayout();
		preferenceLayout.horizontalSpacing = 0;
		preferenceLayout.marginWidth = 0;
		preferenceLayout.marginHeight = 5;
		preferenceLayout.verticalSpacing = 5;

		GridData preferenceData = new GridData();
		preferenceData.horizontalAlignment = GridData.FILL;
		preferenceData.grabExcessHorizontalSpace = true;
		preferenceData.grabExcessVerticalSpace = false;
		preferenceData.verticalAlignment = GridData.BEGINNING;
		// exclude starts as true; showHideAdavanceOption uses this flag as its show or hide state.
		preferenceData.exclude = true;

		locationPreferenceContainer = new Composite(pnlRoot, SWT.NONE);
		locationPreferenceContainer.setLayout(new GridLayout());
		locationPreferenceContainer.setLayout(preferenceLayout);
		locationPreferenceContainer.setLayoutData(preferenceData);

		GridLayout panelLayout = new GridLayout();
		panelLayout.horizontalSpacing = 0;
		panelLayout.verticalSpacing = 0;
		panelLayout.marginBottom = 0;
		panelLayout.marginHeight = 0;
		panelLayout.marginLeft = 0;
		panelLayout.marginRight = 0;

		GridData panelData = new GridData();
		panelData.grabExcessHorizontalSpace = true;
		panelData.verticalAlignment = GridData.CENTER;
		panelData.horizontalAlignment = GridData.FILL;

		// The panel receives the configured location list and the current preference from
		// YRCConfigManager.
		preferencePanel = new YRCLocationPreferencePanel(
				locationPreferenceContainer, 0, YRCConfigManager
						.getLocationConfigList(), YRCConfigManager
						.getLocationPreference(), false, false);

		// Layout data is supplied only when the panel did not set its own; the cast expects any
		// data it did set to be a GridData.
		GridData panelLayoutData = (GridData) preferencePanel.getLayoutData();
		if (panelLayoutData == null) {
			panelLayoutData = new GridData();
			panelLayoutData.horizontalAlignment = GridData.FILL;
			panelLayoutData.grabExcessHorizontalSpace = true;
			panelLayoutData.grabExcessVerticalSpace = false;
			panelLayoutData.verticalAlignment = GridData.BEGINNING;
			preferencePanel.setLayoutData(panelLayoutData);
		}
		// Node and enterprise inputs are shown only for non-supervisor logins.
		if (!isSupervisor
				&& (application.isEnterpriseRequiredForAuthorization() || application
						.isNodeRequiredForAuthorization())) {
			// This is only the outer condition; the called method also checks visibility through
			// YRCLoginManager before it creates anything.
			createNodeAndEnterprisePreferencesPanel();
		}
	}

	/**
	 * A full-width row that holds a label showing the top image at its natural size.
	 */
	private void createTopComposite() {

		GridLayout topLayout = new GridLayout();
		topLayout.horizontalSpacing = 0;
		topLayout.marginWidth = 0;
		topLayout.marginHeight = 0;
		topLayout.verticalSpacing = 0;

		GridData topCompositeData = new GridData();
		topCompositeData.horizontalAlignment = GridData.FILL;
		topCompositeData.grabExcessHorizontalSpace = true;
		topCompositeData.verticalAlignment = GridData.CENTER;

		GridData topLabelData = new GridData();
		topLabelData.horizontalAlignment = GridData.FILL;
		topLabelData.grabExcessHorizontalSpace = true;
		topLabelData.verticalAlignment = GridData.CENTER;

		topComposite = new Composite(pnlRoot, SWT.NONE);
		topComposite.setLayout(topLayout);
		topComposite.setLayoutData(topCompositeData);

		topLabel = new Label(topComposite, SWT.NONE);
		topLabel.setImage(topImage);
		topLabel.setLayoutData(topLabelData);

	}

	/**
	 * Three-column row: left image, fields container, right image. A side column is created only
	 * for a usable image, so the fields container can be the only cell in the row.
	 */
	private void createMiddleComposite() {

		GridLayout middleLayout = new GridLayout();
		middleLayout.horizontalSpacing = 0;
		middleLayout.marginWidth = 0;
		middleLayout.marginHeight = 0;
		middleLayout.verticalSpacing = 0;
		middleLayout.numColumns = 3;

		GridData middleData = new GridData();
		middleData.horizontalAlignment = GridData.FILL;
		middleData.grabExcessHorizontalSpace = false;
		middleData.verticalAlignment = GridData.BEGINNING;

		middleComposite = new Composite(pnlRoot, SWT.NONE);
		middleComposite.setLayoutData(middleData);
		middleComposite.setLayout(middleLayout);
		if (!YRCPlatformUI.isVoid(leftImage) && !leftImage.isDisposed()) {
			createLeftComposite();
		}
		createContainerComposite();
		if (!YRCPlatformUI.isVoid(rightImage) && !rightImage.isDisposed()) {
			createRightComposite();
		}

	}

	/**
	 * A full-width row that holds a label showing the bottom image at its natural size.
	 */
	private void createBottomComposite() {

		GridLayout bottomLayout = new GridLayout();
		bottomLayout.horizontalSpacing = 0;
		bottomLayout.marginWidth = 0;
		bottomLayout.marginHeight = 0;
		bottomLayout.verticalSpacing = 0;

		GridData bottomCompositeData = new GridData();
		bottomCompositeData.horizontalAlignment = GridData.FILL;
		bottomCompositeData.grabExcessHorizontalSpace = true;
		bottomCompositeData.verticalAlignment = GridData.CENTER;

		GridData bottomLabelData = new GridData();
		bottomLabelData.horizontalAlignment = GridData.FILL;
		bottomLabelData.grabExcessHorizontalSpace = true;
		bottomLabelData.verticalAlignment = GridData.CENTER;

		bottomComposite = new Composite(pnlRoot, SWT.NONE);
		bottomComposite.setLayout(bottomLayout);
		bottomComposite.setLayoutData(bottomCompositeData);

		bottomLabel = new Label(bottomComposite, SWT.NONE);
		bottomLabel.setImage(bottomImage);
		bottomLabel.setLayoutData(bottomLabelData);

	}

	/**
	 * The label is created without an image; createComposite sets a scaled image after the first
	 * pack, once the fields height is known.
	 */
	private void createLeftComposite() {
		GridLayout leftLayout = new GridLayout();
		leftLayout.horizontalSpacing = 0;
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		leftLayout.verticalSpacing = 0;

		GridData leftCompositeData = new GridData();
		leftCompositeData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_BEGINNING;
		leftCompositeData.grabExcessVerticalSpace = false;
		leftCompositeData.verticalAlignment = GridData.BEGINNING;

		GridData leftLabelData = new GridData();
		leftLabelData.horizontalAlignment = GridData.FILL;
		leftLabelData.grabExcessVerticalSpace = false;
		leftLabelData.verticalAlignment = GridData.FILL;

		leftComposite = new Composite(middleComposite, SWT.NONE);
		leftComposite.setLayout(leftLayout);
		leftComposite.setLayoutData(leftCompositeData);

		leftLabel = new Label(leftComposite, SWT.NONE);
		leftLabel.setLayoutData(leftLabelData);

	}

	/**
	 * Mirrors createLeftComposite for the right column; its image is also set after packing.
	 */
	private void createRightComposite() {
		GridLayout rightLayout = new GridLayout();
		rightLayout.horizontalSpacing = 0;
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		rightLayout.verticalSpacing = 0;

		GridData rightCompositeData = new GridData();
		rightCompositeData.horizontalAlignment = GridData.HORIZONTAL_ALIGN_END;
		rightCompositeData.grabExcessVerticalSpace = false;
		rightCompositeData.verticalAlignment = GridData.BEGINNING;

		GridData rightLabelData = new GridData();
		rightLabelData.horizontalAlignment = GridData.FILL;
		rightLabelData.grabExcessVerticalSpace = false;
		rightLabelData.verticalAlignment = GridData.FILL;

		rightComposite = new Composite(middleComposite, SWT.NONE);
		rightComposite.setLayout(rightLayout);
		rightComposite.setLayoutData(rightCompositeData);

		rightLabel = new Label(rightComposite, SWT.NONE);
		rightLabel.setLayoutData(rightLabelData);

	}

	/**
	 * Returns a new image with the original width and a height matching the fields container plus
	 * 2 pixels, with extra room for an error message. For a 180 pixel container and a 47-character
	 * message, 47 / 5 is integer division giving 9, so the height is 180 + 2 + 9 = 191.
	 */
	private Image calculateImageSize(Image image) {
		ImageData existingImageData = image.getImageData();
		int noOfPixels = 0;
		// Needs the shell to have been packed already; before that the container size is zero.
		noOfPixels += fieldsContainer.getSize().y + 2;
		if (!YRCPlatformUI.isVoid(errMsg)) {
			noOfPixels += (int) Math.ceil(errMsg.length() / 5);
		}

		org.eclipse.swt.graphics.ImageData imageData = image.getImageData()
				.scaledTo(existingImageData.width, noOfPixels);
		return new Image(Display.getDefault(), imageData);
	}

	/**
	 * Fills the centre column with the login fields, then a button row, then any error labels,
	 * stacked in that order.
	 */
	private void createContainerComposite() {

		GridLayout containerLayout = new GridLayout();
		containerLayout.verticalSpacing = 0;
		containerLayout.horizontalSpacing = 0;
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		containerLayout.numColumns = 1;

		GridData containerData = new GridData();
		containerData.horizontalAlignment = GridData.FILL;
		containerData.grabExcessHorizontalSpace = true;
		containerData.verticalAlignment = GridData.FILL;

		fieldsContainer = new Composite(middleComposite, SWT.NONE);
		fieldsContainer.setLayout(containerLayout);
		fieldsContainer.setLayoutData(containerData);

		// The extension manager is asked first; only a null result leads to the default user id
		// and password form.
		containerComposite = YRCLoginExtnManager.getCustomComposite(
				fieldsContainer, isRelogin, isSupervisor);
		if (containerComposite != null) {
			customCompositeExists = true;
			// A custom composite gets a fixed width hint of 300 pixels for the container.
			containerData.widthHint = 300;
		} else {
			customCompositeExists = false;
			containerComposite = getDefaultContainerComposite();
		}

		/* To create a panel to contain buttons */
		Composite containerButtons = new Composite(fieldsContainer, SWT.NONE);
		// JFace Dialog.createButton adds one column to its parent's GridLayout for each button, so
		// starting at zero puts the three buttons on one row.
		GridLayout buttonsLayout = new GridLayout();
		buttonsLayout.numColumns = 0;
		GridData gridDataButtons = new GridData(SWT.END, SWT.CENTER, true, true);
		gridDataButtons.widthHint = 400;
		containerButtons.setLayout(buttonsLayout);
		containerButtons.setLayoutData(gridDataButtons);

		// OK and Cancel use the standard dialog ids, so Dialog's own button handling closes the
		// dialog through close.
		createButton(containerButtons, IDialogConstants.OK_ID, YRCPlatformUI
				.getString("SignIn"), true);
		createButton(containerButtons, IDialogConstants.CANCEL_ID,
				YRCPlatformUI.getString("Cancel"), false);
		buttonOption = createButton(containerButtons,
				11, YRCPlatformUI
						.getString("show_option"), false);

		// The option button works only on a first, non-supervisor login; in every other case it
		// stays disabled.
		if (!isRelogin && !isSupervisor) {
			buttonOption.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					showHideAdavanceOption();
					// The colour is set again so that controls shown by the toggle get it too.
					YRCInternalUtils.setColor(pnlRoot.getParent(), color);
				}
			});
		} else {
			buttonOption.setEnabled(false);
		}
		// Error labels are added below the buttons, the message first and then any detail from
		// output.
		if (errMsg != null) {
			createErrorLabel(errMsg, "LoginErrorMesaage");
		}

		// output must be set through setOutput before the dialog opens for its LoginErrorDetail
		// attribute to be shown.
		if (output != null) {
			String errDtl = output.getDocumentElement().getAttribute(
					"LoginErrorDetail");
			if (!YRCPlatformUI.isVoid(errDtl)) {
				createErrorLabel(errDtl, "LoginErrorDetail");
			}
		}

	}

	/**
	 * Builds a two-column grid of label and text pairs for user id and password; it also assigns
	 * txtUserId and txtPassword, which populateIdPassword reads.
	 */
	private Composite getDefaultContainerComposite() {

		Composite containerControls = new Composite(fieldsContainer, SWT.NONE);
		Label label = new Label(containerControls, SWT.LEFT);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		label.setText(YRCPlatformUI.getString("UserId"));
		txtUserId = new Text(containerControls, SWT.BORDER);
		txtUserId.setTextLimit(40);
		txtUserId.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// On a re-login the current user id from YRCUIContext is shown and cannot be changed.
		if (isRelogin) {
			txtUserId.setText(YRCUIContext.getUserId());
			txtUserId.setEditable(false);
		}

		Label passlabel = new Label(containerControls, SWT.LEFT);
		passlabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		passlabel.setText(YRCPlatformUI.getString("Password"));
		txtPassword = new Text(containerControls, SWT.PASSWORD
				| SWT.BORDER);
		txtPassword.setTextLimit(100);
		txtPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// On a re-login only the password needs typing, so focus goes there.
		if (isRelogin) {
			txtPassword.setFocus();
		}

		GridLayout controlsLayout = new GridLayout();
		controlsLayout.verticalSpacing = 10;
		controlsLayout.horizontalSpacing = 10;
		controlsLayout.marginWidth = 10;
		controlsLayout.marginHeight = 10;
		controlsLayout.numColumns = 2;

		GridData controlsData = new GridData();
		controlsData.horizontalAlignment = GridData.FILL;
		controlsData.grabExcessHorizontalSpace = true;
		containerControls.setLayoutData(controlsData);
		containerControls.setLayout(controlsLayout);
		return containerControls;

	}

	/**
	 * A group is created when at least one of node or enterprise is both required and visible;
	 * each input method then checks its own field again, so the group may hold just one of them.
	 */
	private void createNodeAndEnterprisePreferencesPanel() {

		if ((application.isNodeRequiredForAuthorization() && YRCLoginManager
				.isNodeVisible())
				|| (application.isEnterpriseRequiredForAuthorization() && YRCLoginManager
						.isEnterpriseVisible())) {
			GridLayout groupLayout = new GridLayout();
			groupLayout.numColumns = 2;

			GridData groupData = new GridData();
			groupData.grabExcessHorizontalSpace = true;
			groupData.verticalAlignment = GridData.CENTER;
			groupData.horizontalAlignment = GridData.FILL;
			grpStore = new Group(locationPreferenceContainer, SWT.NONE);
			grpStore.setText(YRCPlatformUI.getString("yrc_GrpStore"));
			grpStore.setLayoutData(groupData);
			grpStore.setLayout(groupLayout);

			createNodeInput(grpStore);
			createEnterpriseInput(grpStore);
		}
	}

	/**
	 * The field starts with the default node id and editability from YRCLoginManager; on a
	 * re-login both are overridden with the authenticated node name and read-only.
	 */
	void createNodeInput(Composite parent) {
		if (application.isNodeRequiredForAuthorization()
				&& YRCLoginManager.isNodeVisible()) {
			Label lblNode = new Label(parent, SWT.NONE);
			lblNode.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			lblNode.setText(YRCPlatformUI.getString("Node"));

			txtNode = new Text(parent, SWT.BORDER);
			txtNode.setTextLimit(40);
			txtNode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtNode.setEditable(YRCLoginManager.isNodeEditable());
			txtNode.setText(YRCLoginManager.getDefaultNodeId());
			if (isRelogin) {
				txtNode.setText(YRCAuthenticator.getNodeName());
				txtNode.setEditable(false);
			}
		}
	}

	/**
	 * Same pattern as createNodeInput, using the enterprise defaults and the authenticated
	 * enterprise name.
	 */
	void createEnterpriseInput(Composite parent) {
		if (application.isEnterpriseRequiredForAuthorization()
				&& YRCLoginManager.isEnterpriseVisible()) {
			Label lblEnterprise = new Label(parent, SWT.NONE);
			lblEnterprise.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			lblEnterprise.setText(YRCPlatformUI.getString("Enterprise"));

			txtEnterprise = new Text(parent, SWT.BORDER);
			txtEnterprise.setTextLimit(100);
			txtEnterprise.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			txtEnterprise.setEditable(YRCLoginManager.isEnterpriseEditable());
			txtEnterprise.setText(YRCLoginManager.getDefaultEnterprise());
			if (isRelogin) {
				txtEnterprise.setText(YRCAuthenticator.getEnterpriseName());
				txtEnterprise.setEditable(false);
			}
		}
	}

	/**
	 * Flips the preference area between shown and hidden, using its exclude flag as the state, and
	 * relabels the button to match.
	 */
	protected void showHideAdavanceOption() {

		if (((GridData) locationPreferenceContainer.getLayoutData()).exclude) {
			locationPreferenceContainer.setVisible(true);
			((GridData) locationPreferenceContainer.getLayoutData()).exclude = false;
			buttonOption
					.setText(YRCPlatformUI.getString("hide_option"));
		} else {
			locationPreferenceContainer.setVisible(false);
			((GridData) locationPreferenceContainer.getLayoutData()).exclude = true;
			buttonOption
					.setText(YRCPlatformUI.getString("show_option"));
		}
		// Relayout and pack after the change so the shell grows or shrinks to fit the area.
		locationPreferenceContainer.layout(true, true);
		rootParent.layout(true, true);
		shell.redraw();
		shell.pack(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse
	 * .swt.widgets.Composite)
	 */

	protected void createButtonsForButtonBar(Composite parent) {

		// do not do anything.

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt
	 * .widgets.Composite)
	 */

	protected Control createButtonBar(Composite parent) {

		// Returning the parent instead of a new bar stops Dialog from adding its own button row;
		// the buttons live inside the fields container.
		return parent;

	}

	/**
	 * Appends a wrapping label to the fields container and styles it with the given theme name
	 * through YRCScreenUtils.
	 */
	private Label createErrorLabel(String errMsg, String theme) {
		Label label = new Label(fieldsContainer, SWT.WRAP);
		GridData errorData = new GridData();
		errorData.verticalAlignment = GridData.BEGINNING;
		errorData.horizontalSpan = 1;

		// On Windows the label width is limited so that the text wraps
		// inside the dialog.
		if ("win32".equals(Platform.getOS())) {
			errorData.widthHint = fieldsContainer.computeSize(-1, -1).x - 50;
		}
		label.setLayoutData(errorData);
		label.setText(errMsg);
		YRCScreenUtils.applyTheme(label, theme);
		return label;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */

	protected void configureShell(Shell newShell) {
		// The window title depends on whether this is a supervisor login.
		super.configureShell(newShell);
		if (isSupervisor) {
			newShell.setText(YRCPlatformUI
					.getString("rcp_supervisor_login_header"));
		} else {
			newShell.setText(YRCPlatformUI.getString("rcp_login_header"));
		}
	}

	/**
	 * Dialog's OK and Cancel handling both reach this method, so the documents are filled on
	 * Cancel as well; callers use the return code to tell the two apart.
	 */
	public boolean close() {
		// Node and enterprise are stored only on a first, non-supervisor login, and only when
		// their fields were created.
		if (txtEnterprise != null
				&& application.isEnterpriseRequiredForAuthorization()
				&& !isSupervisor && !isRelogin) {
			YRCAuthenticator.setEnterpriseName(txtEnterprise.getText());
		}
		if (txtNode != null && application.isNodeRequiredForAuthorization()
				&& !isSupervisor && !isRelogin) {
			YRCAuthenticator.setNodeName(txtNode.getText());
		}
		// Each login type writes only to its own document.
		if (isSupervisor) {
			populateIdPassword(supervisorLoginDoc);
		} else {
			populateIdPassword(loginDoc);
		}
		return super.close();

	}

	/**
	 * On the default path the text fields are copied into the document. On the custom path the
	 * extension manager fills the document, and a LoginID attribute is copied into an empty
	 * UserId; for example LoginID "user1" with no UserId becomes UserId "user1".
	 */
	private void populateIdPassword(Document currentLoginDoc) {
		Element loginElement = currentLoginDoc.getDocumentElement();
		// customCompositeExists is static and is set each time a dialog builds its fields. When the
		// latest dialog used a custom composite, credentials are read through the extension manager.
		if (!customCompositeExists) {
			loginElement.setAttribute(USERID, txtUserId.getText());
			loginElement.setAttribute(PASSWORD, txtPassword.getText());
		} else {
			YRCLoginExtnManager.getLoginDetails(currentLoginDoc);
			if (YRCPlatformUI.isVoid(loginElement.getAttribute(USERID))) {
				loginElement.setAttribute(USERID, loginElement
						.getAttribute("LoginID"));
			}
		}
	}

	/* Methods for internal access for other classes of this package */

	/**
	 * Sets the login page's error message.
	 * <p>
	 * 
	 * @param errMsg
	 *            error message string
	 * 
	 */
	void setErrMsg(String errMsg) {
		// Must be called before the dialog is opened to affect the displayed error and the scaled
		// side images.
		this.errMsg = errMsg;
	}

	/**
	 * Returns the error message string set in this login dailog.
	 * <p>
	 * 
	 * @return error message string
	 * 
	 */
	String getErrMsg() {
		return this.errMsg;
	}

	/**
	 * Registers the border images for a module, replacing any earlier holder for the same id, and
	 * records each non-null image so dispose can release it.
	 */
	public static void setLoginDialogueImages(Image leftImage,
			Image rightImage, Image topImage, Image bottomImage,
			String moduleId) {
		YRCLoginImageHolder loginImageLoader = new YRCLoginImageHolder(
				leftImage, rightImage, topImage, bottomImage, moduleId);
		imageHolderMap.put(moduleId, loginImageLoader);

		if (leftImage != null)
			imageList.add(leftImage);
		if (rightImage != null)
			imageList.add(rightImage);
		if (topImage != null)
			imageList.add(topImage);
		if (bottomImage != null)
			imageList.add(bottomImage);
	}

	public void dispose() {

		// Releases every registered image. A later dialog that reaches the same images through the
		// static fields finds them disposed, and the isDisposed checks in the create methods then
		// skip those rows.
		for (int i = 0; i < imageList.size(); i++) {
			Image img = (Image) imageList.get(i);
			if (img != null)
				img.dispose();

		}

	}

	/**
	 * Static, so the colour affects every dialog built afterwards.
	 */
	public static void setLoginDialogueColor(Color color) {
		YRCLoginDialog.color = color;

	}

	/**
	 * Only valid after the dialog area exists, because preferencePanel is created there.
	 */
	public YRCLocationConfigData getLocationPreference() {
		return preferencePanel.getSelection();
	}

	/**
	 * Returns the shared document that close last filled for this login type.
	 */
	public static Document getLoginDoc(boolean isSupervisor) {
		if (isSupervisor)
			return supervisorLoginDoc;
		else
			return loginDoc;

	}
	/**
	 * A window icon found as a resource by a later constructor replaces the image set here.
	 */
	public static void setShellImage(Image shellImage) {
		YRCLoginDialog.shellImage = shellImage;
		
	}
	/**
	 * Response document from an earlier login attempt; createContainerComposite shows its
	 * LoginErrorDetail attribute when that attribute is not empty.
	 */
	private Document output;

	public void setOutput(Document output) {
		this.output = output;
	}
}
