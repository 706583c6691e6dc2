/*
 * Draws a clickable button as a composite: a main panel holding an image label and a text label,
 * with strips on the right and bottom plus a corner square that form a drop shadow `shadowSize`
 * pixels thick. `setThemeData` stores a theme name on each control under the data key
 * "yrc:customType". `rePaint` reads those names back and asks `YRCPlatformUI` for the matching
 * colors and font. Mouse enter and exit swap the hover and normal colors by building names from
 * the base theme directly. A mouse release over the panel, image or text runs the attached
 * `IAction` when the button is enabled.
 */
package com.pelmevel.yfc.rcp;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * The outer grid has two columns, so the four children fill two rows in the order `initialize`
 * creates them: the main panel and right shadow area, then the bottom shadow area and the corner.
 */
class YRCCoolButton extends Composite {

	private Composite pnlMain = null;

	private Composite pnlShadowAreaRight = null;
	private Composite pnlShadowAreaBottom = null;
	private Composite pnlShadowCorner = null;

	/**
	 * On the right, a `shadowSize` square sits above the shadow strip, which then fills the rest
	 * of the height, so the shadow starts lower than the button top.
	 */
	private Composite pnlShadowShiftRight = null;
	private Composite pnlShadowRight = null;

	/**
	 * The bottom works the same way: a `shadowSize` square sits left of the strip, so the shadow
	 * starts to the right of the button's left edge.
	 */
	private Composite pnlShadowShiftBottom = null;
	private Composite pnlShadowBottom = null;

	private Label lblImage = null;
	private Label lblText = null;

	private static final int DEFAULT_SHADOW_SIZE = 3;

	/**
	 * Only `onMouseEnter` and `onMouseExit` check this flag; `rePaint` ignores it.
	 */
	private boolean enableHover = true;
	private boolean enabled = true;
	private boolean selected = false;
	/**
	 * Prefix for every theme lookup, for example "CoolButton" + ".Normal.Label" gives
	 * "CoolButton.Normal.Label".
	 */
	private String baseThemeName = "CoolButton"; //$NON-NLS-1$

	private static final String THEME_NORMAL = ".Normal"; //$NON-NLS-1$
	private static final String THEME_HOVER = ".Hover"; //$NON-NLS-1$

	private static final String THEME_NORMAL_LABEL = ".Normal.Label"; //$NON-NLS-1$
	private static final String THEME_HOVER_LABEL = ".Hover.Label"; //$NON-NLS-1$
	private static final String THEME_SHADOW = ".Shadow"; //$NON-NLS-1$

	/**
	 * Used as the width and height hints of the shadow panels when they are built; changing it
	 * afterwards has no effect because there is no setter.
	 */
	private int shadowSize = DEFAULT_SHADOW_SIZE;

	private GridLayout loutPnlMain;

	private GridData gdatLblText;

	private GridData gdatLblImage;

	private int orientation = SWT.VERTICAL;

	private IAction btnAction;

	public YRCCoolButton(Composite parent, int style) {
		this(parent, style, DEFAULT_SHADOW_SIZE);
	}

	/**
	 * `style` is compared for equality, so only exactly `SWT.HORIZONTAL` selects horizontal; any
	 * other value, including combined bits, gives vertical. The parent always receives `SWT.NONE`.
	 * `shadowSize` must be stored before `initialize`, because the `createComposite` methods read
	 * it. Any exception during setup is printed and swallowed, so the widget may be left only
	 * partly built.
	 */
	public YRCCoolButton(Composite parent, int style, int shadowSize) {
		super(parent, SWT.NONE);
		if (style == SWT.HORIZONTAL) {
			orientation = SWT.HORIZONTAL;
		} else {
			orientation = SWT.VERTICAL;
		}
		this.shadowSize = shadowSize;
		try {
			initialize();
			this.pnlMain.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_HAND));
			// The image loaded by `createComposite` was created with `new Image`, so this class
			// owns it. It is disposed only after the label has been given the platform image.
			org.eclipse.swt.graphics.Image initialImage = lblImage.getImage();
			lblImage.setImage(YRCPlatformUI.getImage(
					"/icons/full/etool16/error.gif", "com.pelmevel.yfc.rcp")); //$NON-NLS-1$ //$NON-NLS-2$
			if (initialImage != null) {
				initialImage.dispose();
			}
			// Only the theme names are stored here; colors are applied later, when a setter calls
			// `rePaint` or the mouse enters or leaves.
			setThemeData();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * With base "CoolButton", unselected and disabled, this gives "CoolButton.Normal.Disabled" for
	 * the panels and "CoolButton.Normal.Label.Disabled" for the text. When selected, it gives
	 * "CoolButton.Hover", "CoolButton.Hover.Label", "CoolButton.Shadow" for the shadow and
	 * "CoolButton.Normal" for the shift squares; `enabled` is not consulted.
	 */
	private void setThemeData() {
		String themeName = getBaseThemeName();
		String themeNameLabel = getBaseThemeName();
		String themeShadow = getBaseThemeName();
		String themeShift = getBaseThemeName();
		if (selected) {
			themeName += THEME_HOVER;
			themeNameLabel += THEME_HOVER_LABEL;
			themeShadow += THEME_SHADOW;
			themeShift += THEME_NORMAL;
		} else {
			themeName += THEME_NORMAL;
			themeNameLabel += THEME_NORMAL_LABEL;
			if (!enabled) {
				themeName += ".Disabled"; //$NON-NLS-1$
				themeNameLabel += ".Disabled"; //$NON-NLS-1$
			}
			// When unselected, the shadow and shift panels carry the same name as the main panel.
			themeShadow = themeName;
			themeShift = themeName;
		}
		this.pnlShadowAreaBottom.setData("yrc:customType", //$NON-NLS-1$
				themeName);
		this.pnlShadowBottom.setData("yrc:customType", //$NON-NLS-1$
				themeShadow);
		this.pnlShadowShiftBottom.setData("yrc:customType", //$NON-NLS-1$
				themeShift);

		this.pnlShadowAreaRight.setData("yrc:customType", //$NON-NLS-1$
				themeName);
		this.pnlShadowRight
				.setData("yrc:customType", themeShadow); //$NON-NLS-1$
		this.pnlShadowShiftRight.setData("yrc:customType", //$NON-NLS-1$
				themeShift);
		this.pnlShadowCorner.setData("yrc:customType", //$NON-NLS-1$
				themeShadow);

		this.pnlMain.setData("yrc:customType", themeName); //$NON-NLS-1$
		this.lblText.setData("yrc:customType", themeNameLabel); //$NON-NLS-1$
	}

	public IAction getAction() {
		return btnAction;
	}

	public void setAction(IAction btnAction) {
		this.btnAction = btnAction;
	}

	public boolean isEnableHover() {
		return enableHover;
	}

	public void setEnableHover(boolean enableHover) {
		this.enableHover = enableHover;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * The theme data must be recomputed before `rePaint`, since `rePaint` only reads the names
	 * stored on the controls.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		setThemeData();
		rePaint();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * A disabled button also drops the hand cursor. Clicks are ignored by `handleSelectionEvent`,
	 * and hover is ignored by the mouse handlers.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		setThemeData();
		rePaint();
		if (enabled) {
			this.pnlMain.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_HAND));
		} else {
			this.pnlMain.setCursor(null);
		}
	}

	/**
	 * Any color or font that the platform returns as null is skipped, so the control keeps
	 * whatever it had before. The shift squares are not recolored here.
	 */
	private void rePaint() {
		Color clr;
		clr = YRCPlatformUI
				.getForeGroundColor(getThemeNameForControl(this.pnlMain));
		if (clr != null) {
			this.pnlMain.setForeground(clr);
		}
		clr = YRCPlatformUI
				.getBackGroundColor(getThemeNameForControl(this.pnlMain));
		if (clr != null) {
			this.pnlMain.setBackground(clr);
		}
		clr = YRCPlatformUI
				.getForeGroundColor(getThemeNameForControl(this.lblText));
		if (clr != null) {
			this.lblText.setForeground(clr);
		}
		clr = YRCPlatformUI
				.getBackGroundColor(getThemeNameForControl(this.lblText));
		if (clr != null) {
			this.lblText.setBackground(clr);
		}

		// The foreground color of the shadow's theme becomes the background of the right strip,
		// the bottom strip and the corner.
		clr = YRCPlatformUI
				.getForeGroundColor(getThemeNameForControl(this.pnlShadowRight));
		if (clr != null) {
			this.pnlShadowRight.setBackground(clr);
			this.pnlShadowBottom.setBackground(clr);
			this.pnlShadowCorner.setBackground(clr);
		}
		// The bottom area's theme name matches the right area's, so one lookup colors both.
		clr = YRCPlatformUI
				.getForeGroundColor(getThemeNameForControl(this.pnlShadowAreaBottom));
		if (clr != null) {
			this.pnlShadowAreaBottom.setBackground(clr);
			this.pnlShadowAreaRight.setBackground(clr);
		}
		Font fnt = YRCPlatformUI
				.getFont(getThemeNameForControl(this.lblText));
		if (fnt != null) {
			this.lblText.setFont(fnt);
		}
	}

	/**
	 * Returns null until `setThemeData` has stored a name on the control.
	 */
	private String getThemeNameForControl(Control control) {
		return (String) control.getData("yrc:customType"); //$NON-NLS-1$
	}

	/**
	 * Called on mouse release from any of the three listened controls; does nothing while disabled
	 * or when no action is set.
	 */
	private void handleSelectionEvent() {
		if ((this.isEnabled()) && (btnAction != null)) {
			btnAction.run();
		}
	}

	public int getShadowSize() {
		return shadowSize;
	}

	public String getText() {
		return lblText.getText();
	}

	public void setText(String text) {
		lblText.setText(text);
	}

	public String getToolTipText() {
		return lblText.getToolTipText();
	}

	public void setToolTipText(String toolTipText) {
		lblText.setToolTipText(toolTipText);
	}

	public org.eclipse.swt.graphics.Image getImgIcon() {
		return lblImage.getImage();
	}

	/**
	 * The previous image is not disposed here; whoever supplied it keeps ownership.
	 */
	public void setImgIcon(org.eclipse.swt.graphics.Image imgIcon) {
		lblImage.setImage(imgIcon);
	}

	public String getBaseThemeName() {
		return baseThemeName;
	}

	/**
	 * Every stored name derives from this base, so all names are rebuilt and the colors reapplied.
	 */
	public void setBaseThemeName(String baseThemeName) {
		this.baseThemeName = baseThemeName;
		setThemeData();
		rePaint();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The layout fields are set after `setLayout`, which still works because `GridLayout`
		// reads them when the layout actually runs. The size set at the end is only an initial
		// size.
		GridLayout gridLayout1 = new GridLayout();
		createComposite();
		createComposite1();
		createComposite2();
		createComposite3();
		this.setLayout(gridLayout1);
		gridLayout1.numColumns = 2;
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.verticalSpacing = 0;
		this.setSize(new org.eclipse.swt.graphics.Point(523, 320));
	}

	/**
	 * This method initializes pnlMain
	 * 
	 */
	private void createComposite() {
		loutPnlMain = new GridLayout();
		gdatLblText = new GridData();
		gdatLblImage = new GridData();
		GridData gridData8 = new GridData();
		this.pnlMain = new Composite(this, SWT.NONE);
		lblImage = new Label(pnlMain, SWT.NONE);
		lblText = new Label(pnlMain, SWT.LEFT);
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.grabExcessVerticalSpace = true;
		gridData8.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData8.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		pnlMain.setLayoutData(gridData8);
		// Vertical uses one column, stacking the image above the text; horizontal uses two
		// columns, placing the image left of the text.
		if (orientation == SWT.VERTICAL) {
			loutPnlMain.numColumns = 1;
		} else {
			loutPnlMain.numColumns = 2;
		}
		pnlMain.setLayout(loutPnlMain);
		// The `finally` block closes the stream whether or not decoding succeeds, and ignores a
		// failure to close. If decoding throws, the constructor's catch absorbs it.
		InputStream imgStream = this.getClass().getResourceAsStream(
				"/icons/full/etool16/error.gif"); //$NON-NLS-1$
		try {
			lblImage.setImage(new org.eclipse.swt.graphics.Image(Display
					.getCurrent(), imgStream));
		} finally {
			if (imgStream != null) {
				try {
					imgStream.close();
				} catch (IOException e) {
				}
			}
		}
		lblImage.setLayoutData(gdatLblImage);
		lblText.setText("Cool Button"); //$NON-NLS-1$
		lblText.setLayoutData(gdatLblText);
		// Only vertical buttons center both labels; horizontal ones keep the default alignment.
		if (orientation == SWT.VERTICAL) {
			gdatLblImage.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
			gdatLblText.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER;
			gdatLblText.grabExcessHorizontalSpace = true;
		}

		// All three controls listen, so a click anywhere on the button face counts. The shadow
		// panels get no listeners.
		addListeners(pnlMain);
		addListeners(lblText);
		addListeners(lblImage);

	}

	private void addListeners(Control ctrl) {
		// The action runs on button release; press and double-click do nothing.
		ctrl.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {

			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {
				handleSelectionEvent();
			}
		});

		// Each control reports its own enter and exit, so moving between the labels and the panel
		// can trigger an exit and an enter in turn.
		ctrl.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				onMouseEnter();
			}

			public void mouseExit(MouseEvent e) {
				onMouseExit();
			}

			public void mouseHover(MouseEvent e) {
			}

		});
	}

	/**
	 * Restores the normal look by building names from the base theme rather than reading the
	 * stored data. It is skipped while the button is selected so the selected look stays. The
	 * shadow strips take the foreground color of ".Shadow".
	 */
	private void onMouseExit() {
		if (this.isEnabled()) {
			if (this.isEnableHover()) {
				if (!isSelected()) {
					Color clr;
					clr = YRCPlatformUI
							.getForeGroundColor(getBaseThemeName()
									+ THEME_NORMAL);
					if (clr != null) {
						this.pnlMain.setForeground(clr);
					}
					clr = YRCPlatformUI
							.getBackGroundColor(getBaseThemeName()
									+ THEME_NORMAL);
					if (clr != null) {
						this.pnlMain.setBackground(clr);
					}
					clr = YRCPlatformUI
							.getForeGroundColor(getBaseThemeName()
									+ THEME_NORMAL_LABEL);
					if (clr != null) {
						this.lblText.setForeground(clr);
					}
					clr = YRCPlatformUI
							.getBackGroundColor(getBaseThemeName()
									+ THEME_NORMAL_LABEL);
					if (clr != null) {
						this.lblText.setBackground(clr);
					}
					clr = YRCPlatformUI
							.getForeGroundColor(getBaseThemeName()
									+ THEME_SHADOW);
					if (clr != null) {
						this.pnlShadowRight.setBackground(clr);
						this.pnlShadowBottom.setBackground(clr);
						this.pnlShadowCorner.setBackground(clr);
					}
					Font fnt = YRCPlatformUI
							.getFont(getBaseThemeName() + THEME_NORMAL_LABEL);
					if (fnt != null) {
						this.lblText.setFont(fnt);
					}
				}
			}
		}
	}

	/**
	 * Mirrors `onMouseExit` with the hover suffixes, except that the shadow strips take the
	 * background color of ".Shadow". The shadow area panels are left as they are.
	 */
	private void onMouseEnter() {
		if (this.isEnabled()) {
			if (this.isEnableHover()) {
				if (!isSelected()) {
					Color clr;
					clr = YRCPlatformUI
							.getForeGroundColor(getBaseThemeName()
									+ THEME_HOVER);
					if (clr != null) {
						this.pnlMain.setForeground(clr);
					}
					clr = YRCPlatformUI
							.getBackGroundColor(getBaseThemeName()
									+ THEME_HOVER);
					if (clr != null) {
						this.pnlMain.setBackground(clr);
					}
					clr = YRCPlatformUI
							.getForeGroundColor(getBaseThemeName()
									+ THEME_HOVER_LABEL);
					if (clr != null) {
						this.lblText.setForeground(clr);
					}
					clr = YRCPlatformUI
							.getBackGroundColor(getBaseThemeName()
									+ THEME_HOVER_LABEL);
					if (clr != null) {
						this.lblText.setBackground(clr);
					}
					clr = YRCPlatformUI
							.getBackGroundColor(getBaseThemeName()
									+ THEME_SHADOW);
					if (clr != null) {
						this.pnlShadowRight.setBackground(clr);
						this.pnlShadowBottom.setBackground(clr);
						this.pnlShadowCorner.setBackground(clr);
					}
					Font fnt = YRCPlatformUI
							.getFont(getBaseThemeName() + THEME_HOVER_LABEL);
					if (fnt != null) {
						this.lblText.setFont(fnt);
					}
				}
			}
		}
	}

	/**
	 * This method initializes pnlShadowAreaRight
	 * 
	 */
	private void createComposite1() {
		// Creates a column `shadowSize` wide that stretches vertically beside the main panel. Its
		// one-column layout stacks the shift square above the shadow strip.
		GridLayout gridLayout11 = new GridLayout();
		GridData gridData9 = new GridData();
		this.pnlShadowAreaRight = new Composite(this, SWT.NONE);
		createComposite4();
		createComposite5();
		gridData9.grabExcessVerticalSpace = true;
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData9.widthHint = getShadowSize();
		pnlShadowAreaRight.setLayoutData(gridData9);
		pnlShadowAreaRight.setLayout(gridLayout11);
		gridLayout11.horizontalSpacing = 0;
		gridLayout11.marginHeight = 0;
		gridLayout11.marginWidth = 0;
		gridLayout11.verticalSpacing = 0;

	}

	/**
	 * This method initializes pnlShadowAreaBottom
	 * 
	 */
	private void createComposite2() {
		// Creates a row `shadowSize` high that stretches horizontally under the main panel, with
		// the shift square and the strip side by side in two columns.
		GridLayout gridLayout14 = new GridLayout();
		GridData gridData7 = new GridData();
		this.pnlShadowAreaBottom = new Composite(this, SWT.NONE);
		createComposite6();
		createComposite7();
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData7.horizontalSpan = 1;
		gridData7.heightHint = getShadowSize();
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		pnlShadowAreaBottom.setLayoutData(gridData7);
		pnlShadowAreaBottom.setLayout(gridLayout14);
		gridLayout14.horizontalSpacing = 0;
		gridLayout14.marginHeight = 0;
		gridLayout14.marginWidth = 0;
		gridLayout14.verticalSpacing = 0;
		gridLayout14.numColumns = 2;
	}

	/**
	 * This method initializes pnlShadowCorner
	 * 
	 */
	private void createComposite3() {
		// The corner fills the second cell of the second row. It starts with the system dark
		// shadow color until `rePaint` or `onMouseExit` finds a theme color.
		GridData gridData10 = new GridData();
		this.pnlShadowCorner = new Composite(this, SWT.NONE);
		gridData10.heightHint = getShadowSize();
		gridData10.widthHint = getShadowSize();
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		pnlShadowCorner.setLayoutData(gridData10);
		pnlShadowCorner
				.setBackground(org.eclipse.swt.widgets.Display.getDefault()
						.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
	}

	/**
	 * This method initializes pnlShadowShiftRight
	 * 
	 */
	private void createComposite4() {
		// A fixed `shadowSize` square with no color of its own; it pushes the right strip down.
		GridData gridData12 = new GridData();
		this.pnlShadowShiftRight = new Composite(pnlShadowAreaRight, SWT.NONE);
		gridData12.heightHint = getShadowSize();
		gridData12.widthHint = getShadowSize();
		gridData12.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		pnlShadowShiftRight.setLayoutData(gridData12);

	}

	/**
	 * This method initializes pnlShadowRight
	 * 
	 */
	private void createComposite5() {
		// Takes all remaining height under the shift square and starts with the system dark shadow
		// color.
		GridData gridData13 = new GridData();
		this.pnlShadowRight = new Composite(pnlShadowAreaRight, SWT.NONE);
		gridData13.grabExcessVerticalSpace = true;
		gridData13.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData13.widthHint = getShadowSize();
		pnlShadowRight.setLayoutData(gridData13);
		pnlShadowRight
				.setBackground(org.eclipse.swt.widgets.Display.getDefault()
						.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
	}

	/**
	 * This method initializes pnlShadowShiftBottom
	 * 
	 */
	private void createComposite6() {
		GridData gridData15 = new GridData();
		// A fixed square that pushes the bottom strip to the right.
		this.pnlShadowShiftBottom = new Composite(pnlShadowAreaBottom, SWT.NONE);
		gridData15.heightHint = getShadowSize();
		gridData15.widthHint = getShadowSize();
		gridData15.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		pnlShadowShiftBottom.setLayoutData(gridData15);
	}

	/**
	 * This method initializes pnlShadowBottom
	 * 
	 */
	private void createComposite7() {
		GridData gridData16 = new GridData();
		// Takes all remaining width after the shift square and starts with the system dark shadow
		// color.
		this.pnlShadowBottom = new Composite(pnlShadowAreaBottom, SWT.NONE);
		gridData16.grabExcessHorizontalSpace = true;
		gridData16.heightHint = getShadowSize();
		gridData16.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData16.verticalAlignment = org.eclipse.swt.layout.GridData.BEGINNING;
		pnlShadowBottom.setLayoutData(gridData16);
		pnlShadowBottom
				.setBackground(org.eclipse.swt.widgets.Display.getDefault()
						.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
	}

}
