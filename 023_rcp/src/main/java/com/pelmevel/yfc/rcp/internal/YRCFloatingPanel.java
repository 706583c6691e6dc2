/*
 * Builds and runs a borderless floating panel from a YRCFloatingPanelData. show() first closes any
 * panel the data reports as current. It then creates a shell that covers the display's client
 * area, lays out the panel body at the data's x/y inside that shell, and clips the shell with a
 * Region to the body plus an indicator strip below it. The body holds an optional title row with a
 * close label, and below it either caller-supplied content or a Browser. show() runs its own event
 * loop until the shell is disposed; dragging moves the panel shell and the help image together,
 * and close() folds any move into the shared YRCFloatingPanelDefaultValues defaults.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCFloatingPanelData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the base named floating pane class
 * 
 */
public class YRCFloatingPanel {

	/**
	 * Configuration for position, size, theme, content and help image; it is set once in the
	 * constructor and read by every create step.
	 */
	YRCFloatingPanelData data;

	Display display = null;

	Shell shell = null;

	Composite controlsHolder = null;

	Composite browserHolder = null;

	/**
	 * Clip area built by createRegion; show() applies it to the shell, and close() disposes it
	 * before closing the shell.
	 */
	Region region = null;

	Label lblTitle = null;

	Label lblCloseIcon = null;
	
	/**
	 * Set on any mouse release over a listened control; close() only recomputes the stored default
	 * location when this is true.
	 */
	boolean shellMoved = false;
	
	/**
	 * When true, the shell has no parent and fixed system colours replace theme colours; main()
	 * sets it before running test().
	 */
	public static boolean devMode = false;
    
	/**
	 * Separate child shell for the help-assistant image, created lazily inside the show() loop and
	 * moved along with the panel while dragging.
	 */
	Shell imageShell = null;  

	public Display getDisplay() {
		return display;
	}

	public Region getRegion() {
		return region;
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * Standalone entry point that opens a sample panel with devMode on, so no workbench shell or
	 * theme manager is used.
	 */
	public static void main(String[] args) {
		devMode = true;
		test();
	}

	/**
	 * Builds a 600x200 panel at (100,100) whose content callback fills the holder with an empty
	 * composite, so no Browser is created; show() blocks until that panel closes.
	 */
	public static void test() {

		YRCFloatingPanelData data = new YRCFloatingPanelData();
		data.showCloseButton(true);
		data.showHorizontalScrollBar(false);
		data.setX(100);
		data.setY(100);
		data.setWidth(600);
		data.setHeight(200);
		data.setUrl("http://extjs.com/");
		data.setHelpAssistantImage("FloatingPanelHelpAssistant");
		data.showHelpAssistance(false);
		data.setFloatingPanelContent(new YRCFloatingPanelData.IYRCFloatingPanelContent() {

			public void createFloatingPanelContent(Composite parent) {
				Composite comp = new Composite(parent, SWT.NONE);

				comp.setLayout(new FillLayout());
				comp.setBounds(parent.getClientArea());

			}

		});

		YRCFloatingPanel composite = new YRCFloatingPanel(data);

		try {

			composite.show();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public YRCFloatingPanel(YRCFloatingPanelData floatingPanelData) {

		Assert.isNotNull(floatingPanelData, "Floating composite value is null");
		setData(floatingPanelData);

	}

	/**
	 * Stores the data and seeds the static default X/Y from it only while they are still zero, so
	 * a default that was left at 0 is overwritten by the next panel created.
	 */
	void setData(YRCFloatingPanelData value) {
		this.data = value;
		
		// The first panel's location becomes the default location.
		if(YRCFloatingPanelDefaultValues.defaultY == 0)
			YRCFloatingPanelDefaultValues.setDefaultY(this.data.getY());
		if(YRCFloatingPanelDefaultValues.defaultX == 0)
			YRCFloatingPanelDefaultValues.setDefaultX(this.data.getX());
	}

	YRCFloatingPanelData getData() {
		return data;
	}

	/**
	 * show the composite
	 */
	public void show() {		
		// At most one panel is tracked as current; a live previous one is closed first, which also
		// clears its tracking and may store its moved location.
		if (getData().getCurrentShell() != null && !getData().getCurrentShell().getShell().isDisposed()) {		
			getData().getCurrentShell().close();
		}		
		// The creation order matters: the shell must exist before the controls holder, and the
		// holder must exist before the region is applied and the drag listeners are attached.
		createDisplay();

		createShell();		
		createControlsHolder();
		createRegion();

		getShell().setRegion(getRegion());
		getData().setCurrentShell(this);
		addListeners(getShell());
		addListeners(getControlsHolder());
		if (getLblTitle() != null)
			addListeners(getLblTitle());
		
		getShell().open();

		// Blocks the caller until this shell is disposed, pumping events itself, so show() does
		// not return while the panel is open.
		while (!getShell().isDisposed()) {
			// imageShell is only assigned when a help image name is set, so with help assistance
			// on and no image name this check repeats on every pass.
			if ((imageShell == null) && (getData().canShowHelpAssistance())) {

				createImage(getData().getX(), getData().getY());
				if((getShell()!=null)&&(!getShell().isDisposed())){
					getControlsHolder().setFocus();
				}
			}
			if (!getDisplay().readAndDispatch())
				getDisplay().sleep();
		}
	}

	private void createControlsHolder() {
		controlsHolder = new Composite(getShell(), SWT.NONE);
		controlsHolder.setBackground(getBGColor(getData().getTheme()));
		GridLayout layoutForcontrolsHolder = new GridLayout(2, false);
		layoutForcontrolsHolder.marginTop = 1;
		layoutForcontrolsHolder.marginBottom = 1;
		layoutForcontrolsHolder.marginLeft = 1;
		layoutForcontrolsHolder.marginRight = 1;
		layoutForcontrolsHolder.marginHeight = 0;
		layoutForcontrolsHolder.marginWidth = 0;
		layoutForcontrolsHolder.horizontalSpacing = 4;
		layoutForcontrolsHolder.verticalSpacing = 4;

		controlsHolder.setLayout(layoutForcontrolsHolder);
		// The body is placed at the data's coordinates inside a shell that spans the display, so
		// these are effectively screen positions relative to the client-area origin.
		controlsHolder.setBounds(getData().getX(), getData().getY(), getData()
				.getWidth(), getData().getHeight());

		// The title row is built when there is a title or a close button, so a close button with
		// no title still gets a blank title label.
		if (!YRCPlatformUI.isVoid(getData().getTitle())
				|| getData().canShowCloseButton())
			addTitleWithCloseButton();

		// Spans both grid columns and grabs the remaining space under the title row; the layout is
		// run before content is added so that getClientArea() gives real sizes.
		browserHolder = new Composite(getControlsHolder(), SWT.NONE);
		browserHolder.setBackground(getDisplay().getSystemColor(
				SWT.COLOR_BLUE));
		browserHolder.setLayout(new FillLayout());
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		data.horizontalSpan = 2;
		browserHolder.setLayoutData(data);
		controlsHolder.layout(true, true);

		// Caller content takes priority over the URL; the Browser is only built when no content
		// callback is set.
		if (getData().getFloatingPanelContent() != null) {

			getData().getFloatingPanelContent().createFloatingPanelContent(
					getBrowserHolder());

		} else
			addBrowser();

	}

	private void createDisplay() {
		if (Display.getDefault() == null) {

			display = new Display();
		}

		else {

			display = Display.getDefault();
		}

	}

	private void addTitleWithCloseButton() {

		lblTitle = new Label(getControlsHolder(), SWT.NONE);
		lblTitle
				.setText(YRCPlatformUI.isVoid(getData().getTitle()) ? " "
						: (" " + getData().getTitle()));

		GridData data = new GridData(GridData.FILL, GridData.CENTER, true, false);
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 1;
		data.grabExcessVerticalSpace = false;

		lblTitle.setLayoutData(data);
		applyTheme(lblTitle);
		lblTitle.pack();
		
		lblCloseIcon = new Label(getControlsHolder(), SWT.NONE);
		// The close label shows an image only when a close-icon theme name is set; otherwise it is
		// an empty label that still closes the panel on a mouse release.
		if(!YRCPlatformUI.isVoid(getData().getCloseIconTheme())){
			lblCloseIcon.setImage(YRCPlatformUI.getImage(getData().getCloseIconTheme()));
		}
		data = new GridData(GridData.END, GridData.END, false, false);
		data.horizontalSpan = 1;
		lblCloseIcon.setLayoutData(data);
		lblCloseIcon.pack();
		applyTheme(lblCloseIcon);
		addCloseListeners(lblCloseIcon);

	}

	private void applyTheme(Label lbl) {
		lbl.setBackground(getBGColor(getData().getTheme()));
		lbl.setForeground(getFGColor(getData().getTheme()));
		lbl.setFont(getFont(getData().getTheme()));
	}

	private void addCloseListeners(Label label) {
		Listener l = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseUp:
					close();
					break;
				default:
					break;
				}
			}
		};
		label.addListener(SWT.MouseUp, l);

	}

	/**
	 * Reached from a mouse release on the close label or from closeFloatingPanel().
	 */
	protected void close() {
		
		// The location must be read while the shell is still alive, so it is saved before the
		// region is disposed and the shell is closed.
		if(!getShell().isDisposed() && isShellMoved()) {
		   updateLocation(getShell());
		}
		if (!getRegion().isDisposed())
			getRegion().dispose();
		if (!getShell().isDisposed())
			getShell().close();
			
		// Clears the current-panel record so that isFloatingPanelOpened() and the next show() see
		// no open panel.
		getData().setCurrentShell(null);

	}
	
	/**
	 * Persist the moved location of a shell during current session.
	 * @param shell
	 */
	private void updateLocation(Shell shell) {
		if(shell != null) {
	      // The shell starts at the client-area origin, so its location is the drag offset. Adding
	      // that offset to the defaults carries the move into the next panel: for example, a
	      // default of 100 plus a drag of 50 gives 150.
	      YRCFloatingPanelDefaultValues.setDefaultX(YRCFloatingPanelDefaultValues.defaultX + shell.getLocation().x);
		  YRCFloatingPanelDefaultValues.setDefaultY(YRCFloatingPanelDefaultValues.defaultY + shell.getLocation().y);
		  if(YRCFloatingPanelDefaultValues.defaultX < 0)
			  YRCFloatingPanelDefaultValues.setDefaultX(10);
		  if(YRCFloatingPanelDefaultValues.defaultY < 0)
			  YRCFloatingPanelDefaultValues.setDefaultY(10);
		  // Clamps the default so that the whole body stays on screen, leaving a 10-pixel margin;
		  // the vertical check also counts the indicator strip below the body.
		  if(YRCFloatingPanelDefaultValues.defaultX + getData().getWidth() > getDisplay().getClientArea().width)
			  YRCFloatingPanelDefaultValues.setDefaultX(getDisplay().getClientArea().width - (getData().getWidth()+10) );
		  if(YRCFloatingPanelDefaultValues.defaultY + getData().getHeight() + getData().getIndicatorHeight() > getDisplay().getClientArea().height)
			  YRCFloatingPanelDefaultValues.setDefaultY(getDisplay().getClientArea().height - (getData().getHeight()+(getData().getIndicatorHeight()+10)) );
		}
	}
	
	/**
	 * Add mouse listeners to move a shell. 
	 * @param control
	 */
	private void addListeners(Control control) {
		// Each control gets its own listener instance, so the drag state below belongs to the
		// control where the press happened.
		Listener l = new Listener() {
			Point mouseDownLocation;
			private Point mouseDownShellLocation;
			private Point imageMouseDownShellLocaiton;
			public void handleEvent(Event e) {
				switch (e.type) {

				case SWT.MouseDown:
					// Maps widget-relative coordinates to display coordinates, so the deltas stay
					// consistent whichever listened control receives the events.
					mouseDownLocation = getDisplay().map((Control) e.widget,
							null, e.x, e.y);
					mouseDownShellLocation = getShell().getLocation();
					if (imageShell != null)
						imageMouseDownShellLocaiton = imageShell.getLocation();
					break;

				case SWT.MouseUp:
					mouseDownLocation = null;
					imageMouseDownShellLocaiton = null;
					// Set on every release, even a plain click with no drag.
					setShellMoved(true);
					break;

				case SWT.MouseMove:
					if (mouseDownLocation != null) {

						Point mouseLocation = getDisplay().map(
								(Control) e.widget, null, e.x, e.y);
						int newX = getShell().getLocation().x;
						int newY = getShell().getLocation().y;
						
						// New position = shell position at press + mouse delta. For example, a
						// press at (50,10) with the shell at (0,0), then a move to (80,25), puts
						// the shell at (30,15).
						newX = mouseDownShellLocation.x
								+ (mouseLocation.x - mouseDownLocation.x);
						newY = mouseDownShellLocation.y
								+ (mouseLocation.y - mouseDownLocation.y);
						getShell().setLocation(newX, newY);
						
						// The image shell is moved by the same delta only if it existed when the
						// press happened.
						if (imageMouseDownShellLocaiton != null) {
							int imageX = imageMouseDownShellLocaiton.x
									+ (mouseLocation.x - mouseDownLocation.x);
							int imageY = imageMouseDownShellLocaiton.y
									+ (mouseLocation.y - mouseDownLocation.y);
							moveImage(imageX, imageY);
						}
					}

					break;
				default:
					break;

				}
			}	

		};
		control.addListener(SWT.MouseDown, l);
		control.addListener(SWT.MouseUp, l);
		control.addListener(SWT.MouseMove, l);
	}

	/**
	 * create the shell
	 */
	private void createShell() {
		if (YRCFloatingPanel.devMode == true) {
			// With no parent shell, the dev-mode panel can run without a workbench.
			shell = new Shell(getDisplay(), SWT.BORDER | SWT.NO_TRIM);
			shell.setBackground(getDisplay().getSystemColor(35));
		} else {
			shell = new Shell(YRCPlatformUI.getShell(), SWT.BORDER | SWT.NO_TRIM);
			shell.setBackground(getBGColor(getData().getTheme()));
		}

		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// The shell covers the whole client area; the Region set in show() clips what is actually
		// visible and clickable down to the panel and its indicator.
		getShell().setBounds(getDisplay().getClientArea());
	}

	/**
	 * create the help assitance image
	 * 
	 */
	protected void createImage(int currentX, int currentY) {
		// Nothing is created without an image name, and the imageShell null check makes repeated
		// calls create the image at most once.
		if (!YRCPlatformUI.isVoid(getData().getHelpAssistantImage())) {
			// Places the image 100 pixels to the left of the panel, with its top level with the
			// body's bottom edge.
			int x = currentX - 100;
			int y;
			y = (currentY + getData().getHeight());
			if (imageShell == null) {
				imageShell = new Shell(getShell(), SWT.NO_TRIM);
				Label imageLabel = new Label(imageShell, SWT.NONE);
				imageLabel.setImage(YRCPlatformUI.getImage(getData().getHelpAssistantImage()));
				imageShell.setSize(100, 100);
				imageShell.setLayout(new FillLayout());
				imageShell.pack();
				imageShell.open();
				imageShell.setLocation(x, y);
			}

		}
	}

	/**
	 * moves the help assitance image
	 * 
	 * @param newX
	 * @param newY
	 */
	protected void moveImage(int newX, int newY) {
		if (imageShell != null) {

			imageShell.setLocation(newX, newY);
		}
	}

	private Color getBGColor(String themeName) {
		if (YRCFloatingPanel.devMode == true) {
			return getDisplay().getSystemColor(35);
		} else {
			return YRCThemeManager.getInstance().getBackgroundColor(themeName);
		}
	}

	private Color getFGColor(String themeName) {
		return YRCThemeManager.getInstance().getForegroundColor(themeName);
	}

	private Font getFont(String themeName) {
		return YRCThemeManager.getInstance().getFont(themeName);
	}

	/**
	 * add browser
	 */
	private void addBrowser() {
		Browser browser = new Browser(getBrowserHolder(), SWT.NONE);
		if (!YRCPlatformUI.isVoid(getData().getUrl()))
			browser.setUrl(getData().getUrl());
		Rectangle rect = getBrowserHolder().getClientArea();
		// When the horizontal scroll bar is not wanted, the browser is made 15 pixels wider than
		// the holder's client area.
		browser.setBounds(rect.x, rect.y,
				getData().canShowHorizontalScrollBar() ? rect.width
						: (rect.width + 15), rect.height);
	}

	private Region createRegion() {
		region = new Region();
		int x = getData().getX();
		int y = getData().getY();
		int width = getData().getWidth();
		int height = getData().getHeight();
		// The indicator is a tenth of the body height, or the data's indicator height if that is
		// larger; the result is written back so that updateLocation uses it too. For example, a
		// height of 200 gives 20.
		int indicatorHeight = height/ 10;
		if (indicatorHeight < getData().getIndicatorHeight()) {
			indicatorHeight = getData().getIndicatorHeight();
		}
		getData().setIndicatorHeight(indicatorHeight);
		// For width 600 and the panel at x: widthBy24=25, widthBy4=150, widthBy2=300, the
		// indicator starts at x+25 and the centre is at x+300.
		int widthBy24 = width / 24;
		int widthBy4 = width / 4;
		int widthBy2 = width / 2;
		int xCenter = (x + width / 2);
		int xIndicatorStart = (x + widthBy24);
		int yBottom = y + height;
		int yBottomIndicator = (yBottom + indicatorHeight);

		// Starts from one rectangle covering the body and the strip under it; the subtractions
		// below only cut into that strip.
		region.add(x, y, width, height + indicatorHeight);
		if (getData().canShowHelpAssistance()) {
			// Removes the strip's first 25 pixels and its right half, leaving only the part from
			// x+25 to the centre from which the indicator is carved.
			region.subtract(x, yBottom, widthBy24, indicatorHeight);
			region.subtract(xCenter, yBottom, widthBy2, indicatorHeight);

			int loopvalOfY1 = 0;
			// This is integer division, and indicatorHeight must not be zero. For width 600 and
			// indicator 20: (125+150)/20 = 13, so the cut-away column grows one pixel taller every
			// 13 columns, rising from the bottom of the strip.
			int interval1 = Math
					.round((widthBy24 * 5 + widthBy4) / indicatorHeight);
			int counter1 = 0;
			for (int i = 0; i <= widthBy2; i++) {
				for (int j = 0; j <= loopvalOfY1; j++)
					region.subtract(xIndicatorStart + i, yBottomIndicator - j,
							1, 1);
				counter1++;
				if ((counter1 == interval1)) {
					if (loopvalOfY1 < indicatorHeight) {
						loopvalOfY1++;
						counter1 = 0;
					}
				}
			}
			// The second pass starts at the full strip height and cuts downward from the body's
			// bottom edge.
			int loopvalOfY2 = indicatorHeight;

			// For width 600 and indicator 20: 125/20 - 1 = 5, so the cut from the top shrinks by
			// one pixel every 5 columns over the first 150 columns; the two cuts leave a sloped
			// indicator shape.
			int interval2 = Math.round(((widthBy24 * 5) / indicatorHeight)) - 1;
			int counter2 = 0;
			for (int i = 0; i <= widthBy4; i++) {
				for (int j = loopvalOfY2; j >= 0; j--)
					region.subtract(xIndicatorStart + i, yBottom + j, 1, 1);
				counter2++;

				if ((counter2 == interval2)) {

					loopvalOfY2 = --loopvalOfY2;
					counter2 = 0;
				}
			}

		}
		return region;
	}	

	public Composite getControlsHolder() {

		return controlsHolder;
	}
	
	public Composite getBrowserHolder() {

		return browserHolder;
	}

	public Label getLblTitle() {
		return lblTitle;
	}

	public Label getLblCloseIcon() {
		return lblCloseIcon;
	}
	
	public boolean isShellMoved() {
		return shellMoved;
	}

	public void setShellMoved(boolean shellMoved) {
		this.shellMoved = shellMoved;
	}

	/**
	 * Allows external access to close the Floating Panel.
	 */
	public static void closeFloatingPanel() {
		// Works on the statically recorded current panel, so callers need no YRCFloatingPanel
		// instance.
		if (YRCFloatingPanelDefaultValues.isFloatingPanelOpened())
			YRCFloatingPanelDefaultValues.shell.close();
	}
	
	/**
	 * Allows external access to the status of the FloatingPanel.
	 * @return
	 *    true - If the floatingpanel is opened
	 *    false - If the floating panel is closed
	 */
	public static boolean isFloatingPanelOpened() {
		return YRCFloatingPanelDefaultValues.isFloatingPanelOpened();
	}
}
