/*
 * Turns an extension-editing mode on and off and, while it is on, uses mouse events from the whole
 * display to highlight, select and edit controls on the screen under the pointer. run flips
 * extnMode and updates the toolbar icon and cursor. The filters that init installs send mouse
 * moves and entries to highlight, exits to clearHighlight, releases to selectControl and presses
 * to captureExtensions, which acts on the tool chosen in the shared ExtnToolPanel. Most tools open
 * a wizard through showWizard and then rebuild the screen's extension controls through the
 * YRCScreenHandler cached in a static field. The static deleteField and recreateExtensions apply
 * model edits to the screens that are open. Table column geometry found while hovering is kept in
 * fields and read by the later click, so a table must be hovered before it is clicked.
 */
package com.pelmevel.ide.rcpextn;

import com.pelmevel.ide.rcpextn.model.ExtensionFile;
import com.pelmevel.ide.rcpextn.model.ExtensionModel;
import com.pelmevel.ide.rcpextn.ui.AddFormToFilePanel;
import com.pelmevel.ide.rcpextn.ui.ExtnDialog;
import com.pelmevel.ide.rcpextn.ui.ExtnMessagePanel;
import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.ide.rcpextn.ui.ScreenInformationPanel;
import com.pelmevel.ide.rcpextn.ui.SharedTaskListPanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.ide.rcpextn.wizards.AddButtonWizard;
import com.pelmevel.ide.rcpextn.wizards.AddComboBoxWizard;
import com.pelmevel.ide.rcpextn.wizards.AddCompositeWizard;
import com.pelmevel.ide.rcpextn.wizards.AddCustomCtrlWizard;
import com.pelmevel.ide.rcpextn.wizards.AddExternalPanelWizard;
import com.pelmevel.ide.rcpextn.wizards.AddGroupWizard;
import com.pelmevel.ide.rcpextn.wizards.AddLabelWizard;
import com.pelmevel.ide.rcpextn.wizards.AddLinkWizard;
import com.pelmevel.ide.rcpextn.wizards.AddListBoxWizard;
import com.pelmevel.ide.rcpextn.wizards.AddRelatedTaskWizard;
import com.pelmevel.ide.rcpextn.wizards.AddTableColumnWizard;
import com.pelmevel.ide.rcpextn.wizards.AddTextWizard;
import com.pelmevel.ide.rcpextn.wizards.EditExistingFieldWizard;
import com.pelmevel.ide.rcpextn.wizards.HotKeyConfigPanel;
import com.pelmevel.ide.rcpextn.wizards.MoveControlWizard;
import com.pelmevel.ide.rcpextn.wizards.MoveTableColumnWizard;
import com.pelmevel.ide.rcpextn.wizards.RcpExtnWizard;
import com.pelmevel.ide.rcpextn.wizards.SecureAPIsXmlGenerationWizard;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCListBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCStyledTextBindingData;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCWidgetDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ToggleExtnAction extends Action {
	/**
	 * While false, highlight, clearHighlight and captureExtensions do nothing. run also clears
	 * selectedControl on every toggle, so no selection border is drawn after the mode is switched
	 * off.
	 */
	public boolean extnMode = false;

	/**
	 * Id of the form whose extension receives new edits. Only loadNewForm assigns it, always
	 * together with formBeingExtended, so the two stay paired. addControl looks up the extension
	 * file and form by this id.
	 */
	private String formIdBeingExtended;

	private YRCFormExtension formBeingExtended;

	/**
	 * Control that currently carries the green selection border. For tables it is set only long
	 * enough to draw one column border: selectTableColumn sets it back to null.
	 */
	private Control selectedControl;

	/**
	 * Both constructors call init, so run normally finds this already true and does not register
	 * the filters again.
	 */
	private boolean initDone = false;

	/**
	 * Null when the no-argument constructor is used, in which case run changes the mode without
	 * touching any toolbar icon.
	 */
	private ToolItem toolBarItem;

	/**
	 * Static, so the latest two-argument constructor replaces it for every instance and for the
	 * static deleteField. captureExtensions, doOperation and changeCursor call it without a null
	 * check whenever extension mode is on, so it must be set before the mode is switched on.
	 */
	private static ExtnToolPanel extnToolPanel;

	/**
	 * The five mouse listeners and the shell listener are kept in fields so that dispose can
	 * remove the same instances that init registered.
	 */
	private Listener mouseDownListener;

	private Listener mouseEnterListener;

	private Listener mouseExitListener;

	private Listener mouseUpListener;

	private Listener mouseMoveListener;

	private ShellListener shellListener;

	/**
	 * Left edge, in table content coordinates that include the horizontal scroll offset, of the
	 * column last found under the pointer. It is set by highlightTableColumn(Event) and reset to 0
	 * by selectTableColumn and by the non-table branch of selectControl.
	 */
	private int x1 = 0;

	/**
	 * Width of the column last found under the pointer. Zero means that no column is located, and
	 * selectControl then draws no column border for a table.
	 */
	private int width = 0;

	/**
	 * Model index of the column last found under the pointer, taken from getColumnOrder. It is
	 * never reset, so click handlers such as isControlNameDefined, editField and addTableColumn
	 * use the column from the last hover. Example: with display order [2,0,1] and the pointer over
	 * the first visible column, it becomes 2.
	 */
	private int selectedColumnIndex = 0;

	/**
	 * True between the first and second clicks of the move tool. sourceWidget holds what the first
	 * click chose: a TableColumn for tables, otherwise the control.
	 */
	public boolean isSourceSelected = false;

	private Widget sourceWidget;

	/**
	 * Handler of the screen last resolved by refreshScreenHandler or getScreenHandlers.
	 * addControl, recreateExtensionControls and deleteControlAndRefreshForm read it, so it has to
	 * be refreshed for the right screen before they run.
	 */
	private static YRCScreenHandler screenHandler;

	public static boolean isWizard;

	/**
	 * init registers the display filters and the shell listener at once, so a newly built action
	 * already receives events. The handlers stay inactive until run sets extnMode.
	 */
	public ToggleExtnAction() {
		init();
	}

	public ToggleExtnAction(ToolItem toolBarItem, ExtnToolPanel extnToolPanel) {
		// this() runs first, so the filters exist before the toolbar item and panel are stored.
		// Assigning the panel replaces the static value used by all instances.
		this();
		this.toolBarItem = toolBarItem;
		ToggleExtnAction.extnToolPanel = extnToolPanel;
	}

	/**
	 * The highlight is erased first, while selectedControl is still known, and then each filter
	 * registered by init is removed by identity. The shell listener is removed only when an active
	 * workbench window exists.
	 */
	public void dispose() {
		clearControlHighlight(selectedControl);
		Display.getDefault().removeFilter(SWT.MouseDown, mouseDownListener);
		Display.getDefault().removeFilter(SWT.MouseEnter, mouseEnterListener);
		Display.getDefault().removeFilter(SWT.MouseExit, mouseExitListener);
		Display.getDefault().removeFilter(SWT.MouseUp, mouseUpListener);
		Display.getDefault().removeFilter(SWT.MouseMove, mouseMoveListener);
		if (getShell() != null) {
			getShell().removeShellListener(shellListener);
		}
	}

	public void run() {
		if (!initDone) {
			init();
		}
		// The icon and tooltip show the action the next click will perform: pause while the mode
		// is on, start while it is off.
		extnMode = !extnMode;
		if (toolBarItem != null) {
			if (extnMode) {
				toolBarItem.setToolTipText(YRCPlatformUI.getString("pause"));
				toolBarItem.setImage(pauseImage);
			} else {
				toolBarItem.setToolTipText(YRCPlatformUI.getString("start"));
				toolBarItem.setImage(runImage);
			}
		}
		// The selection border is erased and the selection forgotten on both transitions, so every
		// session starts with nothing selected.
		clearControlHighlight(selectedControl);
		selectedControl = null;
		// The palette is reset only when the mode is switched off, so a tool chosen before
		// switching on stays active.
		if (!extnMode && extnToolPanel != null) {
			extnToolPanel.resetPalette();
		}
		changeCursor();
	}

	/**
	 * Installs the filters, the shell listener, the shared icons and the colors, then marks the
	 * instance as initialised.
	 */
	public void init() {
		addEventFilters();
		addShellListener();
		initToolbarImages();
		initColors();
		initDone = true;
	}

	/**
	 * The icons and colors are static and shared by all instances. The icons are loaded only once,
	 * but each init call creates a new pair of colors.
	 */
	private static Image pauseImage;

	private static Image runImage;

	private static Color highlightColor;

	private static Color selectionColor;

	/**
	 * Pure red is used for the hover border and pure green for the selection border.
	 */
	private void initColors() {
		highlightColor = new Color(Display.getDefault(), 0xFF, 0, 0);
		selectionColor = new Color(Display.getDefault(), 0, 0xFF, 0);
	}

	private void initToolbarImages() {
		if (pauseImage == null) {
			pauseImage = RcpExtnUtils.getInstance().getImage(
					"/icons/pause.gif");
		}
		if (runImage == null) {
			runImage = RcpExtnUtils.getInstance()
					.getImage("/icons/run_exc.gif");
		}
	}

	/**
	 * Borders are drawn straight onto widgets with a GC, so they are lost whenever the window
	 * repaints. When the shell is activated or restored from an icon, the selection border is
	 * drawn again.
	 */
	private void addShellListener() {
		shellListener = new ShellListener() {

			public void shellActivated(ShellEvent event) {
				selectControl(selectedControl);
			}

			public void shellClosed(ShellEvent event) {
			}

			public void shellDeactivated(ShellEvent event) {
			}

			public void shellDeiconified(ShellEvent event) {
				selectControl(selectedControl);
			}

			public void shellIconified(ShellEvent event) {
			}
		};
		getShell().addShellListener(shellListener);
	}

	/**
	 * Returns the shell of the active workbench window, or null when there is no workbench or no
	 * active window.
	 */
	public Shell getShell() {
		IWorkbench workBench = PlatformUI.getWorkbench();
		if (workBench != null) {
			IWorkbenchWindow activeWindow = workBench
					.getActiveWorkbenchWindow();
			if (activeWindow != null) {
				return activeWindow.getShell();
			}
		}
		return null;
	}

	/**
	 * Display filters see events for every widget in every shell, including the tool's own
	 * dialogs. isInterestingWidget and getFormId narrow them down to controls that lie inside a
	 * form.
	 */
	private void addEventFilters() {
		mouseDownListener = new Listener() {
			public void handleEvent(Event event) {
				if (selectedControl != null) {
					clearControlHighlight(selectedControl);
				}
				// The old selection border is erased before the click is handled, because
				// captureExtensions may select a different control.
				captureExtensions(event);
			}
		};
		Display.getDefault().addFilter(SWT.MouseDown, mouseDownListener);

		// MouseEnter fires once per widget while MouseMove keeps firing, so both go to highlight.
		// This lets the column highlight follow the pointer across a table.
		mouseEnterListener = new Listener() {
			public void handleEvent(Event event) {
				highlight(event);
			}
		};
		Display.getDefault().addFilter(SWT.MouseEnter, mouseEnterListener);

		mouseExitListener = new Listener() {
			public void handleEvent(Event event) {
				clearHighlight(event);
			}
		};
		Display.getDefault().addFilter(SWT.MouseExit, mouseExitListener);

		// On release the current selection border is drawn again. The press itself may have set a
		// new selection through captureExtensions.
		mouseUpListener = new Listener() {
			public void handleEvent(Event event) {
				selectControl(selectedControl);
			}
		};
		Display.getDefault().addFilter(SWT.MouseUp, mouseUpListener);

		mouseMoveListener = new Listener() {
			public void handleEvent(Event event) {
				highlight(event);
			}
		};
		Display.getDefault().addFilter(SWT.MouseMove, mouseMoveListener);
	}

	/**
	 * A table only has its column border erased. Any other control inside a form has its red
	 * border erased, and then the green selection is redrawn, because erasing repaints an area of
	 * the parent that can overlap the selected control.
	 */
	private void clearHighlight(Event event) {
		Widget widget = event.widget;
		if (extnMode && widget instanceof Table) {
			clearhighlightTableColumn((Table) widget);
		} else {
			if (extnMode && isInterestingWidget(widget) && widget instanceof Control
					&& getFormId(widget) != null) {
				clearControlHighlight((Control) widget);
				/*
				 * YRCCalendar is also a simple Composite and hence filter will be applied
				 * on the inner widgets of YRCCalendar. So on MouseOut event from these
				 * inner widgets, the Parent composite of these inner widgets which itself
				 * is of instanceof Composite is also cleared of hightlight border.
				 * Horizontal scroll bars and vertical scroll bars doesn't
				 * have a parent hence we donot apply filter on them
				 */

			}
			selectControl(selectedControl);
		}
	}

	/**
	 * Erases by repainting the parent over the control's bounds grown by 3 px on each side. This
	 * covers both the hover border (1 px outside, 2 px line) and the selection border (2 px
	 * outside). Example: bounds (10,20,100,30) repaint (7,17,106,36). update paints at once, so a
	 * border drawn straight afterwards is not wiped by a pending paint.
	 */
	private void clearControlHighlight(Control control) {
		if (control != null && !control.isDisposed()) {
			if (control instanceof Table) {
				clearhighlightTableColumn((Table) control);
			} else {
				Rectangle rect = control.getBounds();
				Composite parent = control.getParent();
				parent.redraw(rect.x - 3, rect.y - 3, (rect.width + 6),
						(rect.height + 6), true);
				parent.update();
			}
		}
	}

	/**
	 * Repaints, including child widgets, an area of the table the size of its bounds plus 6 px,
	 * positioned at the bounds' x and y, then paints it at once so that any column border drawn on
	 * the table disappears.
	 */
	protected void clearhighlightTableColumn(Table table) {
		Rectangle rect = table.getBounds();
		table.redraw(rect.x, rect.y, (rect.width + 6), (rect.height + 6), true);
		table.update();
	}

	/**
	 * Tables are sent to column tracking. Any other control is replaced by its enclosing custom
	 * control, when there is one, so a compound control gets a single border around the whole
	 * instead of borders on its inner parts. The selection is always redrawn at the end, because a
	 * red border drawn next to it may overlap it.
	 */
	private void highlight(Event event) {
		Widget widget = event.widget;
		if ((widget instanceof Table) && (extnMode)
				&& (isInterestingWidget(widget))) {
			highlightTableColumn(event);
		} else {
			if (extnMode && isInterestingWidget(widget) && widget instanceof Control
					&& getFormId(widget) != null) {
				Control actualControl = (Control) widget;
				Control customControl = YRCScreenUtils
						.getParentCustomControl(actualControl);
				if (customControl != null) {
					actualControl = customControl;
				}
				if (actualControl.isVisible()) {
					highlightControl(actualControl);
					/*
					 * YRCCalendar is also a simple Composite and hence filter
					 * will be applied on the inner widgets of YRCCalendar. So
					 * on MouseIn event from these inner widgets, the Parent
					 * composite of these inner widgets which itself is of
					 * instanceof Composite is also hightlighted.Additional code
					 * should be added to avoid highlighting the Parent
					 * composite. Horizontal scroll bars and vertical scroll
					 * bars doesn't have a parent hence we donot apply filter on
					 * them
					 */
				}
			}
		}
		selectControl(selectedControl);
	}

	/**
	 * Control bounds are in parent coordinates, so the dotted red rectangle is drawn with a GC on
	 * the parent, 1 px outside the control. The GC is disposed at once because it holds a native
	 * resource. The drawing is not kept and disappears on the next repaint.
	 */
	void highlightControl(Control control) {
		if (control != null && !control.isDisposed() && control.isVisible()) {
			Rectangle rect = control.getBounds();
			GC gc = new GC(control.getParent());
			gc.setForeground(highlightColor);
			gc.setLineWidth(2);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.drawRectangle(rect.x - 1, rect.y - 1, rect.width + 2,
					rect.height + 2);
			gc.dispose();
		}
	}

	/**
	 * The parameter shadows the field, so calling this with the field itself redraws the current
	 * selection. A disposed, hidden or null control changes nothing. For a table, a column border
	 * is drawn only when a column was located. Any other control clears the column geometry, so a
	 * stale column is never drawn later.
	 */
	private void selectControl(Control selectedControl) {
		if (selectedControl != null && !selectedControl.isDisposed() && selectedControl.isVisible()) {
			if (this.selectedControl != null) {
				clearControlHighlight(this.selectedControl);
			}
			this.selectedControl = selectedControl;
			if (this.selectedControl instanceof Table) {
				if (width != 0) {
					selectTableColumn((Table) this.selectedControl);
				}
			} else {
				x1 = 0;
				width = 0;
				Rectangle rect = selectedControl.getBounds();
				GC gc = new GC(selectedControl.getParent());
				gc.setForeground(selectionColor);
				gc.setLineWidth(2);
				gc.setLineStyle(SWT.LINE_DOT);
				gc.drawRectangle(rect.x - 2, rect.y - 2, rect.width + 4,
						rect.height + 4);
				gc.dispose();
			}
		}
	}

	/**
	 * Converts the pointer's x to content coordinates by adding the horizontal scroll offset, then
	 * adds up column widths in display order until the column holding x is found. Example: widths
	 * 80, 50 and 120, scroll 30, pointer at 70 gives 100, which falls in 80..130, so x1=80 and
	 * width=50, and the border is drawn at 80-30=50.
	 */
	private void highlightTableColumn(Event event) {
		Widget widget = event.widget;
		if (!(widget instanceof Table)) {
			return;
		}
		Table table = (Table) widget;
		TableColumn[] columns = table.getColumns();
		int columnStart = 0;
		int columnEnd = 0;
		int[] columnOrder = table.getColumnOrder();
		int selection = table.getHorizontalBar().getSelection();
		if (selection > 0) {
			event.x = event.x + selection;
		}
		// getColumnOrder()[i] is the model index of the i-th displayed column, so both branches
		// add the width of the column shown at position i.
		for (int i = 0; i < columns.length; i++) {
			columnStart = columnEnd;
			if (i == columnOrder[i]) {
				columnEnd += columns[i].getWidth();
			} else {
				columnEnd += columns[columnOrder[i]].getWidth();
			}
			// The comparisons are strict, so a pointer exactly on a column boundary matches no
			// column. x1, width and selectedColumnIndex then keep their earlier values, and the
			// earlier column is drawn again.
			if (event.x > columnStart && event.x < columnEnd) {
				x1 = columnStart;
				width = columnEnd - columnStart;
				selectedColumnIndex = columnOrder[i];
				break;
			}
		}
		if (width != 0) {
			clearhighlightTableColumn(table);
			highlightTableColumn(table, x1 - selection, width);
		}

	}

	/**
	 * columnX is already adjusted for scrolling. The border spans the table's full height, using
	 * the y of its bounds, and is drawn with a GC on the table itself.
	 */
	protected void highlightTableColumn(Table table, int columnX, int width) {
		Rectangle rect = table.getBounds();
		GC gc = new GC(table);
		gc.setForeground(highlightColor);
		gc.setLineWidth(2);
		gc.setLineStyle(SWT.LINE_DOT);
		gc.drawRectangle(columnX, rect.y - 1, width, rect.height + 2);
		gc.dispose();
	}

	/**
	 * Draws the green border at the stored x1 and width, then clears selectedControl and the
	 * geometry. The table therefore shows a column selection for one draw only, until the pointer
	 * locates a column again.
	 */
	private void selectTableColumn(Table table) {

		clearhighlightTableColumn(table);
		Rectangle rect = table.getBounds();
		GC gc = new GC(table);
		gc.setForeground(selectionColor);
		gc.setLineWidth(2);
		gc.setLineStyle(SWT.LINE_DOT);
		gc.drawRectangle(x1, rect.y - 1, width, rect.height + 2);
		gc.dispose();
		selectedControl = null;
		x1 = 0;
		width = 0;
	}

	/**
	 * A press inside a form is redirected to the enclosing custom control, when there is one, so
	 * that tools act on the whole control. refreshScreenHandler runs before any tool so that the
	 * static screenHandler matches the screen that was clicked.
	 */
	private void captureExtensions(Event event) {
		Widget widget = event.widget;
		if (widget instanceof Control && getFormId(widget) != null) {
			Composite customControl = YRCScreenUtils
					.getParentCustomControl((Control) widget);
			if (customControl != null) {
				widget = customControl;
			}
		}

		if (extnMode && isInterestingWidget(widget) && isExtensible(widget)) {
			refreshScreenHandler((Control) widget);
			// Screen info, control info, secure API list, shared tasks, related task and the hot
			// key tools act at once and do not need a form being extended. Every other tool goes
			// through the form and name checks in the final branch.
			if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOL_SCREEN_INFO) {
				showScreenInfo(widget);
			} else if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOL_CONTROL_INFO) {
				showControlInfo(widget);
			} else if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOL_GENERATE_SECURE_API_LIST) {
				generateSecureAPIList();
			} else if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOL_VIEW_SHARED_TASKS) {
				showSharedTasks();
			}
			else if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOl_RELATED_TASK) {
				addRelatedTask();
			}
			else if (extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOl_HOT_KEY_CONFIG || extnToolPanel.getSelectedTool() == ExtnToolPanel.TOOl_HOT_KEY_CONFLICT) {
				// The hot key config and conflict tools share one panel, which is told which tool
				// was chosen. Changes are rolled back unless the panel reports that Finish was clicked.
				HotKeyConfigPanel hotKeyConfigPanel = new HotKeyConfigPanel(new Shell(Display.getDefault()),getFormId(widget),SWT.NONE,extnToolPanel.getSelectedTool());
				ExtnDialog extnDialog = new ExtnDialog(hotKeyConfigPanel,700, 500, "extn_HotKeyConfigDialog",null);
				extnDialog.open();
				if(!hotKeyConfigPanel.isFinishClicked())
				{
					hotKeyConfigPanel.revertChanges();
				}
			}
			else {
				String formId = getFormId(widget);
				// A click on another form's control switches the target form. If loadNewForm
				// fails, for example because the file dialog was closed without a choice, nothing
				// is done and the previous form stays the target.
				if (formId != null && !formId.equals(formIdBeingExtended)) {
					if (!loadNewForm(formId)) {
						return;
					}
				}
				ExtensionFile extnFile = ExtensionModel.getInstance()
						.findFileHavingForm(formBeingExtended.getID());
				extnToolPanel.selectFormInPanel(extnFile, formBeingExtended);
				// Nothing is done unless the control, or for a table both the table and its
				// hovered column, has a name in its binding data, and the control lies on the form
				// being extended. When getFormId gives null, the form is not switched and the id
				// comparison fails, so nothing is done.
				if (isControlNameDefined(widget)) {
					if (formBeingExtended.getID().equals(getFormId(widget))) {
						selectControl((Control) widget);
						// The shell is taken before doOperation, which can dispose and recreate
						// extension controls, including the clicked one. The deep layout
						// afterwards places the recreated controls.
						Shell shell = ((Control) widget).getShell();
						doOperation(widget);
						shell.layout(true, true);
					}
				} else {
					YRCPlatformUI.showInformation("control_name_missing",
							"control_name_not_set");
				}
			}
		}
	}

	/**
	 * For a table, both the table binding's name and the binding name of the column last hovered
	 * must be non-empty. For other widgets, only the "name" data value is checked.
	 */
	private boolean isControlNameDefined(Widget widget) {
		YRCTableBindingData tblBinding;
		boolean isDefined = false;
		if (widget instanceof Table) {
			tblBinding = (YRCTableBindingData) ((Table) widget)
					.getData("YRCTableBindingDefination");
			isDefined = (!YRCPlatformUI.isVoid(tblBinding.getTblClmBindings()[selectedColumnIndex].getName()))
					&& (!YRCPlatformUI.isVoid(tblBinding.getName()));
		} else {
			isDefined = !YRCPlatformUI.isVoid(widget.getData("name"));
		}
		return isDefined;
	}

	/**
	 * The user is told that the target is switching only when a form was already being extended.
	 * The fields change only when findForm returns a form, so a false result leaves the previous
	 * target in place.
	 */
	private boolean loadNewForm(String formId) {
		boolean status = false;
		if (formIdBeingExtended != null) {
			YRCPlatformUI
					.showInformation("ExtensibilityTool", "switch_form_being_extended");
		}
		YRCFormExtension formExtension = findForm(formId);
		if (formExtension != null) {
			formIdBeingExtended = formId;
			formBeingExtended = formExtension;
			status = true;
		}
		return status;
	}

	/**
	 * setFormAttributes runs first so that wizard forms are flagged before any wizard reads the
	 * form. Every tool except move ends with a palette reset, so each add or edit is a one-shot
	 * action. Move returns early to keep the tool active between its two clicks, and
	 * performMoveOperations resets the palette itself.
	 */
	private void doOperation(Widget widget) {
		setFormAttributes(widget);
		switch (extnToolPanel.getSelectedTool()) {
		case ExtnToolPanel.TOOL_SELECTION:
			editField(widget);
			break;
		case ExtnToolPanel.TOOL_LABEL:
			addLabel(widget);
			break;
		case ExtnToolPanel.TOOL_BUTTON:
			addButton(widget);
			break;
		case ExtnToolPanel.TOOL_CHECK:
			addCheckButton(widget);
			break;
		case ExtnToolPanel.TOOL_RADIO:
			addRadioButton(widget);
			break;
		case ExtnToolPanel.TOOL_TEXT:
			addText(widget);
			break;
		case ExtnToolPanel.TOOL_COMBO:
			addComboBox(widget);
			break;
		case ExtnToolPanel.TOOL_LIST:
			addListBox(widget);
			break;
		case ExtnToolPanel.TOOL_TABLE_COLUMN:
			addTableColumn(widget);
			break;
		case ExtnToolPanel.TOOL_COMPOSITE:
			addComposite(widget);
			break;
		case ExtnToolPanel.TOOL_GROUP:
			addGroup(widget);
			break;
		case ExtnToolPanel.TOOL_LINK:
			addLink(widget);
			break;
		case ExtnToolPanel.TOOL_STYLEDTEXT:
			addStyledText(widget);
			break;
		case ExtnToolPanel.TOOL_EXTN_BEHAVIOR:
			addExtensionBehavior(widget);
			break;
		case ExtnToolPanel.TOOL_MOVE_CONTROL:
			performMoveOperations(widget);
			return;
		case ExtnToolPanel.TOOl_EXTERNAL_PANEL:
			addExternalPanel(widget);
			break;
		case ExtnToolPanel.TOOl_CUSTOM_CTRL:
			addCustomCtrl(widget);
			break;
		default:
			break;
		}
		extnToolPanel.resetPalette();
	}

	/**
	 * Each add method builds the wizard for formBeingExtended with the clicked widget as anchor
	 * and null as the field, so a new field is created. addControl then runs the wizard and
	 * rebuilds the screen.
	 */
	private void addCustomCtrl(Widget widget) {
		AddCustomCtrlWizard addCstmCtrlWiz = new AddCustomCtrlWizard(formBeingExtended,
				widget, 25, null);
		addControl(widget, addCstmCtrlWiz);
	}

	private void addExternalPanel(Widget widget) {
		AddExternalPanelWizard extPanelWiz = new AddExternalPanelWizard(formBeingExtended,
				widget, 24, null);
		addControl(widget, extPanelWiz);
	}

	/**
	 * The move is a two-click sequence. The first click records the source: the hovered column for
	 * a table, or the control if its neighbour or parent has a name. A second click on a different
	 * live widget performs the move. A second click on the source itself leaves the sequence
	 * waiting and only refreshes the cursor.
	 */
	private void performMoveOperations(Widget widget) {
		if (!isSourceSelected) {
			isSourceSelected = true;
			if (widget instanceof Table) {
				sourceWidget = ((Table) widget).getColumn(selectedColumnIndex);
			} else if (isValidSelectedControl()) {
				sourceWidget = widget;
			} else {
				isSourceSelected = false;
				extnToolPanel.resetPalette();
				return;
			}
		} else if (sourceWidget != null && !sourceWidget.isDisposed() && sourceWidget != widget) {
			isSourceSelected = false;
			if (sourceWidget instanceof TableColumn) {
				// When the source is a column, the second click is treated as a table, and the
				// column it hovers is the target given to validateColumnMove.
				Table table = (Table) widget;
				TableColumn column = table.getColumn(selectedColumnIndex);
				if (!validateColumnMove(column, (TableColumn) sourceWidget)) {
					extnToolPanel.resetPalette();
					return;
				}
				moveTableColumn(sourceWidget, column);
			} else {
				moveControl((Control) sourceWidget, (Control) widget);
			}
			extnToolPanel.resetPalette();
		}
		changeCursor();
	}

	/**
	 * Go by the arguments: column is the column hovered by the second click and targetColumn is
	 * the source recorded first. The checks are that every column binding of the second table has
	 * a name, that the hovered column is not an added column, and that both columns belong to the
	 * same table. Bindings are indexed in the same order as the table's columns.
	 */
	private boolean validateColumnMove(TableColumn column, TableColumn targetColumn) {
		YRCTableBindingData tableData = (YRCTableBindingData) column.getParent().getData(
				"YRCTableBindingDefination");
		YRCTblClmBindingData[] columns = tableData.getTblClmBindings();
		for (int i = 0; i < columns.length; i++) {
			if (YRCPlatformUI.isVoid(columns[i].getName())) {
				YRCPlatformUI.showError("Error", "Table_has_columns_without_control_Name");
				return false;
			}
		}
		int index = column.getParent().indexOf(column);
		String controlName = columns[index].getName();
		YRCFieldExtension fieldExtn = formBeingExtended.getFieldExtention(controlName);
		if (!YRCPlatformUI.isVoid(fieldExtn)
				&& !fieldExtn.isExistingField()) {
			YRCPlatformUI.showError("Error",
					"The_selected_column_is_not_an_existing_column");
			return false;
		}
		if (!((Object)targetColumn.getParent()).equals(column.getParent())) {
			YRCPlatformUI.showError("Error",
					"Columns_can_be_moved_in_the_same_table");
			return false;
		}
		return true;
	}

	/**
	 * The control name comes from the binding at the source column's index. fieldExtn is null when
	 * that column has no extension yet, and the wizard receives it either way. Columns are not
	 * rebuilt on the open screen, so the user is asked to restart it.
	 */
	private void moveTableColumn(Widget sourceColumn, Widget targetColumn) {
		YRCFieldExtension fieldExtn = null;
		YRCTableBindingData tblBinding = (YRCTableBindingData) ((TableColumn) targetColumn)
				.getParent().getData("YRCTableBindingDefination");
		int index = ((TableColumn) targetColumn).getParent().indexOf((TableColumn) sourceColumn);
		String controlName = tblBinding.getTblClmBindings()[index].getName();
		fieldExtn = formBeingExtended.getFieldExtention(controlName);
		MoveTableColumnWizard moveColumnWizard;
		if (!YRCPlatformUI.isVoid(fieldExtn)) {
			moveColumnWizard = new MoveTableColumnWizard(formBeingExtended,
					sourceColumn, targetColumn, 19,
					fieldExtn);
		} else {
			moveColumnWizard = new MoveTableColumnWizard(formBeingExtended,
					sourceColumn, targetColumn, 19,
					fieldExtn);
		}
		showWizard(moveColumnWizard);
		YRCPlatformUI.showInformation("RestartScreen",
				"table_changed_restart_to_view");
	}

	/**
	 * The control adjacent to the selected one, at offset 1, must have a name. When there is no
	 * such control, the parent must have one. Otherwise an error is shown and the move is not
	 * started.
	 */
	private boolean isValidSelectedControl() {
		Control adjacentControl = ExtnToolUtils.getAdjacentControl(selectedControl,1);
		if (adjacentControl != null) {
			String name = (String) adjacentControl.getData("name");
			if (YRCPlatformUI.isVoid(name)) {
				YRCPlatformUI.showError("extn_AdjacentControlNameMissingTitle", "extn_AdjacentControlNameMissingMessage");
				return false;
			}
		} else {
			Control parent = selectedControl.getParent();
			if (YRCPlatformUI.isVoid(parent.getData("name"))) {
				YRCPlatformUI.showError("extn_AdjacentControlNameMissingTitle", "extn_AdjacentControlNameMissingMessage");
				return false;
			}
		}
		return true;
	}

	/**
	 * The wizard receives the source's existing extension, or null. When there was none, the
	 * lookup is repeated after the wizard, which may have added one, and that extension drives the
	 * rebuild of every screen showing the form.
	 */
	private void moveControl(Control sourceControl, Control targetControl) {
		if (!isValidMove(sourceControl, targetControl)) {
			return;
		}
		YRCFieldExtension fieldExtn = formBeingExtended
				.getFieldExtention((String) sourceControl
						.getData("name"));
		MoveControlWizard moveWiz = new MoveControlWizard(formBeingExtended,
				sourceControl, 19, fieldExtn,
				targetControl);
		showWizard(moveWiz);
		if (fieldExtn == null) {
			fieldExtn = formBeingExtended
					.getFieldExtention((String) sourceControl
							.getData("name"));
		}
		recreateExtensions(fieldExtn);
	}

	/**
	 * The rules are: the two controls must have different names and layout data of the same class.
	 * A composite cannot be moved into one of its own descendants. A non-composite must stay on
	 * the same form, and a radio button must stay in the same parent. Composite sources skip the
	 * same-form check.
	 */
	private boolean isValidMove(Control sourceControl, Control targetControl) {
		if (sourceControl.getData("name").equals(targetControl.getData("name"))) {
			YRCPlatformUI.showError("Not_a_valid_move",
					"cannot_move_control_over_the_same_control");
			return false;
		}
		if (!sourceControl.getLayoutData().getClass().equals(targetControl.getLayoutData().getClass())) {
			YRCPlatformUI.showError("Not_a_valid_move",
					"Source_and_Target_Control_have_different_layout");
			return false;
		}
		if (sourceControl instanceof Composite) {
			if (ExtnToolUtils.isChildControl(targetControl, (Composite) sourceControl)) {
				YRCPlatformUI.showError("Not_a_valid_move",
						"Cannot_move_parent_control_within_its_own_child");
				return false;
			}
		} else {
			if (!((Object) getIYRCComposite(sourceControl)).equals(getIYRCComposite(targetControl))) {
				YRCPlatformUI.showError("Not_a_valid_move",
						"Source_and_Target_Control_are_on_different_forms");
				return false;
			}
			if ((sourceControl instanceof Button
					&& YRCPlatformUI.hasStyle(sourceControl, SWT.RADIO))
					&& (!((Object)sourceControl.getParent()).equals(targetControl.getParent()))) {
				YRCPlatformUI.showError("Not_a_valid_move",
						"extn_MoveRadioControlError");
				return false;
			}
		}
		return true;
	}

	/**
	 * This function returns the complete Binding Data(stored in text form) of
	 * the widget
	 */
	private String getBindindingDataInfo(Widget widget) {
		// Returns an empty string when there is no screen handler or the widget has no name. The
		// data keys must match exactly: the list and label keys end in "Definition", the others in
		// "Defination".
		String dataInfo = "";
		String key = (String) widget.getData("name");
		if (screenHandler == null || YRCPlatformUI.isVoid(key)) {
			return "";
		}
		int type = screenHandler.getWidgetType(key);
		switch (type) {
		case YRCWidgetDetails.YRC_TEXT:
			// Type codes come from screenHandler.getWidgetType. The table case also shows the
			// binding of the column last hovered.
			if (widget.getData("YRCTextBindingDefination") != null) {
				dataInfo = ((YRCTextBindingData) widget
						.getData("YRCTextBindingDefination"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_TABLE:
			if (widget.getData("YRCTableBindingDefination") != null) {
				YRCTableBindingData tableInfo = (YRCTableBindingData) widget
						.getData("YRCTableBindingDefination");
				String columnInfo = (tableInfo.getTblClmBindings()[selectedColumnIndex])
						.toString();
				dataInfo = columnInfo + "\n" + tableInfo.toString();
			}
			break;
		case YRCWidgetDetails.YRC_BUTTON:
			if (widget.getData("YRCButtonBindingDefination") != null) {
				dataInfo = ((YRCButtonBindingData) widget
						.getData("YRCButtonBindingDefination"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_LIST:
			if (widget.getData("YRCListBindingDefinition") != null) {
				dataInfo = ((YRCListBindingData) widget
						.getData("YRCListBindingDefinition"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_COMBO:
			if (widget.getData("YRCComboBindingDefination") != null) {
				dataInfo = ((YRCComboBindingData) widget
						.getData("YRCComboBindingDefination"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_LABEL:
			if (widget.getData("YRCLabelBindingDefinition") != null) {
				dataInfo = ((YRCLabelBindingData) widget
						.getData("YRCLabelBindingDefinition"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_LINK:
			if (widget.getData("YRCLinkBindingDefination") != null) {
				dataInfo = ((YRCLinkBindingData) widget
						.getData("YRCLinkBindingDefination"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_STYLED_TEXT:
			if (widget.getData(("YRCStyledTextBindingDefination")) != null) {
				dataInfo = ((YRCStyledTextBindingData) widget
						.getData("YRCStyledTextBindingDefination"))
						.toString();
			}
			break;
		case YRCWidgetDetails.YRC_CLABEL:
			if (widget.getData("YRCLabelBindingDefinition") != null) {
				dataInfo = ((YRCLabelBindingData) widget
						.getData("YRCLabelBindingDefinition"))
						.toString();
			}
			break;
		default:
			break;
		}
		return dataInfo;
	}

	/**
	 * Only ever sets the wizard flag to true and never clears it, so a form seen once as a wizard
	 * stays flagged.
	 */
	private void setFormAttributes(Widget widget) {
		IYRCComposite composite = getIYRCComposite(widget);
		if (composite instanceof YRCWizard) {
			formBeingExtended.setWizard(true);
		}
	}

	/**
	 * Names starting with "extn_" belong to fields added by extensions. The matching extension is
	 * selected in the panel, edited through the wizard for its type, and every screen showing its
	 * form is rebuilt. Example: "extn_txtNote" is edited in place, while "txtOrderNo" goes to
	 * editExistingField. An "extn_" name with no matching extension gives an error.
	 */
	private void editField(Widget widget) {
		String controlName = null;
		YRCTableBindingData tblBinding = null;
		if (widget instanceof Table) {
			tblBinding = (YRCTableBindingData) ((Table) widget)
					.getData("YRCTableBindingDefination");
			controlName = tblBinding.getTblClmBindings()[selectedColumnIndex]
					.getName();
		} else {
			controlName = (String) widget.getData("name");
		}
		if (controlName.startsWith("extn_")) {
			ExtensionFile extensionFile;
			YRCFormExtension extensionForm;
			ArrayList fieldExtentions = formBeingExtended
					.getFieldExtentions();
			for (YRCFieldExtension fieldExtension : (ArrayList<YRCFieldExtension>) fieldExtentions) {
				if (fieldExtension.getName().equals(controlName)) {
					extensionFile = ExtensionModel.getInstance()
							.findFileHavingForm(fieldExtension.getForm().getID());
					extensionForm = ExtensionModel.getInstance().findForm(
							fieldExtension.getForm().getID());
					extnToolPanel.selectFieldInPanel(extensionFile, extensionForm,
							fieldExtension);
					editNewField(fieldExtension, widget);
					recreateExtensions(fieldExtension);
					return;
				}
			}
			MessageDialog.openError(new Shell(Display.getDefault()),
					YRCPlatformUI.getString("cannot_edit"),
					YRCPlatformUI.getString("cannot_edit_choose_proper_file"));
			return;
		}
		editExistingField(widget);
	}

	/**
	 * If the form already holds an extension for this existing control, that extension is edited
	 * in place and the screens are rebuilt. Otherwise the wizard starts with null, and addControl
	 * records the new override and rebuilds. Tables also pass the hovered column index.
	 */
	private void editExistingField(Widget widget) {
		String controlName = null;
		YRCTableBindingData tblBinding = null;
		if (widget instanceof Table) {
			tblBinding = (YRCTableBindingData) ((Table) widget)
					.getData("YRCTableBindingDefination");
			controlName = tblBinding.getTblClmBindings()[selectedColumnIndex]
					.getName();
		} else {
			controlName = (String) widget.getData("name");
		}

		YRCFieldExtension fieldExtension = null;
		ExtensionFile extensionFile;
		YRCFormExtension extensionForm;
		ArrayList fieldExtentions = formBeingExtended.getFieldExtentions();
		for(YRCFieldExtension tempFieldExtn: (ArrayList<YRCFieldExtension>)fieldExtentions){
			if(tempFieldExtn.getName().equals(controlName)){
				fieldExtension = tempFieldExtn;
				extensionFile = ExtensionModel.getInstance().findFileHavingForm(fieldExtension.getForm().getID());
				extensionForm = ExtensionModel.getInstance().findForm(fieldExtension.getForm().getID());
				extnToolPanel.selectFieldInPanel(extensionFile, extensionForm, fieldExtension);
				EditExistingFieldWizard editField;
				if(widget instanceof Table){
					editField = new EditExistingFieldWizard(formBeingExtended, controlName, widget, 1, fieldExtension, selectedColumnIndex);
				} else {
					editField= new EditExistingFieldWizard(formBeingExtended, controlName, widget, 1, fieldExtension);
				}
				showWizard(editField);
				recreateExtensions(fieldExtension);
				return;
			}
		}
		EditExistingFieldWizard editField;
		if (widget instanceof Table) {
			editField = new EditExistingFieldWizard(formBeingExtended,
					controlName, widget, 1,
					null, selectedColumnIndex);
		} else {
			editField = new EditExistingFieldWizard(formBeingExtended,
					controlName, widget, 1,
					null);
		}
		addControl(widget, editField);
	}

	/**
	 * The add methods come in pairs with the edit methods further down: each add method gives its
	 * wizard class the same number that the matching edit method gives it.
	 */
	private void addLabel(Widget widget) {
		AddLabelWizard addLabelWiz = new AddLabelWizard(formBeingExtended,
				widget, 2, null);
		addControl(widget, addLabelWiz);
	}

	private void addText(Widget widget) {
		AddTextWizard addTextWiz = new AddTextWizard(formBeingExtended,
				widget, 6, null);
		addControl(widget, addTextWiz);
	}
	private void addStyledText(Widget widget) {
		AddTextWizard addTextWiz = new AddTextWizard(formBeingExtended,
				widget, 13, null);
		addControl(widget, addTextWiz);
	}

	/**
	 * Acts only after the user confirms. findForm may first ask for an extension file when the
	 * form has none, and then the form is marked as having its behaviour extended.
	 */
	void addExtensionBehavior(Widget widget) {
		String formId = getFormId(widget);
		boolean confirm = YRCPlatformUI.getConfirmation(
				"AddExtensionBehaviorTitle", "AddExtensionBehaviorMessage",
				formId);
		if (confirm) {
			YRCFormExtension form = findForm(formId);
			form.setBehaviorExtended(true);
		}
	}

	private void addButton(Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(formBeingExtended,
				widget, 3, null);
		addControl(widget, addButtonWiz);
	}

	private void addCheckButton(Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(formBeingExtended,
				widget, 4, null);
		addControl(widget, addButtonWiz);
	}

	private void addRadioButton(Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(formBeingExtended,
				widget, 5, null);
		addControl(widget, addButtonWiz);
	}

	private void addComboBox(Widget widget) {
		AddComboBoxWizard addCombBoxWiz = new AddComboBoxWizard(
				formBeingExtended, widget, 7, null);
		addControl(widget, addCombBoxWiz);
	}

	private void addListBox(Widget widget) {
		AddListBoxWizard addListBoxWiz = new AddListBoxWizard(formBeingExtended,
				widget, 8, null);
		addControl(widget, addListBoxWiz);
	}

	/**
	 * A column can be added only by clicking a table. The hovered column index is passed so the
	 * wizard knows where the new column goes. Any other widget only shows an information message.
	 */
	private void addTableColumn(Widget widget) {
		if (widget instanceof Table) {
			AddTableColumnWizard addColumnWiz = new AddTableColumnWizard(
					formBeingExtended, widget, 9,
					selectedColumnIndex, null);
			addControl(widget, addColumnWiz);
		} else {
			YRCPlatformUI.showInformation("title_info_column",
					"info_column");
		}
	}

	private void addLink(Widget widget) {
		AddLinkWizard addLinkWiz = new AddLinkWizard(formBeingExtended, widget,
				12, null);
		addControl(widget, addLinkWiz);
	}

	private void addComposite(Widget widget) {
		AddCompositeWizard addCompositeWiz = new AddCompositeWizard(
				formBeingExtended, widget, 10, null);
		addControl(widget, addCompositeWiz);
	}

	private void addGroup(Widget widget) {
		AddGroupWizard addGroupWiz = new AddGroupWizard(formBeingExtended,
				widget, 11, null);
		addControl(widget, addGroupWiz);
	}

	/**
	 * The wizard runs modally, and then the tree is refreshed and the new field, if the wizard
	 * produced one, is selected. On a form screen, attached existing controls are moved to a
	 * temporary composite and added controls are disposed before the extension template rebuilds
	 * them. Disposing the temporary composite afterwards also disposes any control it still holds.
	 */
	private void addControl(Widget widget, RcpExtnWizard extnWizard) {
		showWizard(extnWizard);
		extnToolPanel
				.refreshTree(ExtensionModel.getInstance().findFileHavingForm(formIdBeingExtended));
		ExtensionFile fileToBeChanged = ExtensionModel.getInstance()
				.findFileHavingForm(formIdBeingExtended);

		YRCFormExtension formToBeChanged = ExtensionModel.getInstance().findForm(
				formIdBeingExtended);

		if (extnWizard.getField() != null) {
			extnToolPanel.selectFieldInPanel(fileToBeChanged, formToBeChanged,
					extnWizard.getField());
		}
		Composite composite = (Composite) getIYRCComposite(widget);
		/*
		 * If YRCBehavior is not null,it means, it is the main screen which
		 * contains the behavior else it is the inner composite.
		 */
		YRCBaseBehavior baseBehavior = (YRCBaseBehavior) composite
				.getData("YRCBehavior");
		if (baseBehavior != null) {
			refreshScreenHandler((Control) widget);
			/*
			 * Temporary Composite that holds the attached existing field
			 * controls while the extension controls are recreated.
			 */
			Composite tempComposite = new Composite(YRCInternalUtils.getShell(),
					SWT.NONE);
			clearAddedControls(formBeingExtended, screenHandler, tempComposite);
			recreateExtensionControls(composite);
			tempComposite.dispose();
		}
	}

	
	/**
	 * The palette and cursor are reset before the check, so the tool ends even when no task for an
	 * editor is found and an error is shown.
	 */
	public void addRelatedTask() {
		changeCursor();
		extnToolPanel.resetPalette();
		String taskForEditor = ExtnToolUtils.getTaskForEditor();
		if(!YRCPlatformUI.isVoid(taskForEditor)){
				AddRelatedTaskWizard addRelatedTaskWiz = new AddRelatedTaskWizard(
						formBeingExtended, null, ExtnToolPanel.TOOl_RELATED_TASK, null);
				showWizard(addRelatedTaskWiz);
		}
		else {
			YRCPlatformUI.showError("Error", "yrc_Cannot_define_task_to_be_opened_in_an_editor");
		}
	}
	/**
	 * A wizard screen is rebuilt for its current page id, any other screen for the form id. Pack
	 * and a parent layout then size and place the recreated controls.
	 */
	private void recreateExtensionControls(Composite composite) {
		String pageName = formIdBeingExtended;
		if (composite instanceof YRCWizard) {
			pageName = ((YRCWizard) composite).getCurrentPageID();
		}
		YRCUIExtensionHandler.callExtentionTemplate(pageName,
				screenHandler.fieldsNameControlMap,
				screenHandler.fieldsNameDetailsMap, screenHandler,
				formBeingExtended);
		composite.pack();
		composite.getParent().layout();
		composite.getParent().update();

	}

	/**
	 * Moves the attached existing field controls to the temporary composite
	 * and disposes the controls of the newly added extension fields.
	 * 
	 * @param extensionForm
	 * @param screenHandler
	 * @param tempComposite
	 */
	private static void clearAddedControls(YRCFormExtension extensionForm,
			YRCScreenHandler screenHandler, Composite tempComposite) {
		// The iterator is taken before the backup, which only moves controls to another parent and
		// does not change the field list.
		Iterator iterator = extensionForm.getFieldExtentions().iterator();
		backupExistingControls(extensionForm, screenHandler, tempComposite);
		while (iterator.hasNext()) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) iterator
					.next();
			Control control = screenHandler
					.getControl(fieldExtension.getName());
			// Only controls of added fields are disposed. Controls of existing fields stay alive,
			// and the attached ones have already been moved to the temporary composite.
			if (!fieldExtension.isExistingField() && control != null
					&& (!control.isDisposed())) {
				control.dispose();
			}
		}
	}

	/**
	 * Moves the controls of existing fields that have both attachTo and
	 * attachType defined to the temporary composite provided as input.
	 * 
	 * @param extensionForm
	 * @param screenHandler
	 * @param tempComposite
	 */
	private static void backupExistingControls(YRCFormExtension extensionForm,
			YRCScreenHandler screenHandler, Composite tempComposite) {
		// On a wizard form, the fields of the page named by the handler's form id are used. On a
		// plain form, fields are used only when the handler shows this very form. With no fields,
		// nothing is moved.
		String formId = screenHandler.getFormId();
		ArrayList fieldExtentions = null;
		if (extensionForm.isWizard()) {
			fieldExtentions = extensionForm.getWizardPageFieldExtensions(formId);
		} else if (extensionForm.getID().equals(formId)) {
			fieldExtentions = extensionForm.getFieldExtentions();
		}
		if (fieldExtentions == null || fieldExtentions.size() == 0) {
			return;
		}
		for (int i = 0; i < fieldExtentions.size(); i++) {
			YRCFieldExtension fieldExtension = (YRCFieldExtension) fieldExtentions
					.get(i);
			// Only existing fields placed by both attachTo and attachType are moved, since they
			// are the ones the extension template positions again.
			if (fieldExtension.isExistingField()
					&& !YRCPlatformUI.isVoid(fieldExtension.getAttachTo())
					&& !YRCPlatformUI.isVoid(fieldExtension.getAttachType())) {
				Control control = screenHandler.getControl(fieldExtension
						.getName());
				if (control != null && (!control.isDisposed())) {
					control.setParent(tempComposite);
				}
			}
		}
	}

	/**
	 * The order matters. Dependents are reattached while the deleted field still gives its own
	 * anchor. Then the control is removed and the screen rebuilt, then the tree is refreshed.
	 * Table columns also ask for a restart unless that warning is switched off.
	 */
	public static void deleteField(YRCFieldExtension fieldExtn,
			boolean deleteDependents) {
		updateDependantFields(fieldExtn, deleteDependents);
		deleteControlAndRefreshForm(fieldExtn, deleteDependents);
		extnToolPanel.refreshTree(ExtensionModel.getInstance().findFileHavingForm(
				fieldExtn.getForm().getID()));
		if ((fieldExtn.getType().equalsIgnoreCase("TableColumn"))
				&& !(RcpExtnWizard.dontShowTableWarningPanel)) {
			YRCPlatformUI.showInformation("RestartScreen",
					"table_changed_restart_to_view");
		}
	}

	/**
	 * Applies only to added fields. Every field attached to the deleted one takes over its
	 * attachTo and attachType, so it keeps its place. Example: C is after A and A is after B, so
	 * deleting A puts C after B. When dependents are deleted too, fields attached WITHIN are
	 * skipped because they will be removed.
	 */
	private static void updateDependantFields(YRCFieldExtension fieldExtn,
			boolean deleteDependents) {
		if (!fieldExtn.isExistingField()) {
			YRCFieldExtension fieldExtension;
			for (int i = 0; i < fieldExtn.getForm().getFieldExtentions().size(); i++) {
				if (!(fieldExtn.getForm().getFieldExtentions().get(i) instanceof YRCFieldExtension)) {
					continue;
				}
				fieldExtension = (YRCFieldExtension) fieldExtn.getForm()
						.getFieldExtentions().get(i);
				if (fieldExtn.getName().equalsIgnoreCase(
						fieldExtension.getAttachTo())) {
					if ((deleteDependents)
							&& (fieldExtension.getAttachType()
									.equalsIgnoreCase("WITHIN"))) {
						continue;
					}
					fieldExtension.setAttachTo(fieldExtn.getAttachTo());
					fieldExtension.setAttachType(fieldExtn.getAttachType());
				}
			}
		}
	}

	/**
	 * Uses the form enclosing the control, or the current page when the control is null or
	 * disposed. When neither gives a composite, the previous handler is kept.
	 */
	private static void refreshScreenHandler(Control contextControl) {
		Composite composite = null;
		if (contextControl != null && !contextControl.isDisposed()) {
			composite = (Composite) getIYRCComposite(contextControl);
		} else {
			composite = getCurrentPage();
		}
		if (composite != null) {
			screenHandler = (YRCScreenHandler) composite
					.getData("YRCScreenHandler");
		}
	}

	/**
	 * Starts from the current page's handler, or the previous static value when there is no page.
	 * It collects that handler when it shows the field's form, and adds its child handlers for
	 * that form. The static field is left set to the first handler found, which
	 * deleteControlAndRefreshForm relies on.
	 */
	private static ArrayList getScreenHandlers(YRCFieldExtension fieldExtn) {
		ArrayList screenHandlers = new ArrayList();
		String typedOnFormId = fieldExtn.getForm().getID();
		if (getCurrentPage() != null) {
			screenHandler = (YRCScreenHandler) getCurrentPage().getData(
					"YRCScreenHandler");
		}
		if (screenHandler.getFormId().equals(typedOnFormId)) {
			screenHandlers.add(screenHandler);
		}
		screenHandlers.addAll(screenHandler
				.getChildScreenHandlers(typedOnFormId));
		if (screenHandlers.size() > 0) {
			screenHandler = (YRCScreenHandler) screenHandlers.get(0);
		}
		return screenHandlers;
	}

	/**
	 * The kiosk page takes precedence, and the desktop page is used only when there is none.
	 */
	private static Composite getCurrentPage() {
		Composite composite = YRCKioskUI.getCurrentPage();
		if (composite == null) {
			composite = YRCDesktopUI.getCurrentPage();
		}
		return composite;
	}

	/**
	 * Rebuilds every screen that shows the field's form, each with its own temporary composite.
	 * The local variable shadows the static one, but getScreenHandlers still updates the static
	 * field as a side effect.
	 */
	public static void recreateExtensions(YRCFieldExtension fieldExtn) {
		YRCScreenHandler screenHandler;
		ArrayList screenHandlers = getScreenHandlers(fieldExtn);
		for (int i = 0; i < screenHandlers.size(); i++) {
			screenHandler = (YRCScreenHandler) screenHandlers.get(i);

			/*
			 * Temporary Composite that holds the attached existing field
			 * controls while the extension controls are recreated.
			 */
			Composite tempComposite = new Composite(YRCInternalUtils.getShell(),
					SWT.NONE);
			clearAddedControls(fieldExtn.getForm(), screenHandler, tempComposite);
			String screenId = getCurrentScreenId(screenHandler);
			YRCUIExtensionHandler.callExtentionTemplate(screenId,
					screenHandler.fieldsNameControlMap,
					screenHandler.fieldsNameDetailsMap, screenHandler,
					fieldExtn.getForm());
			tempComposite.dispose();
			screenHandler.composite.pack();
			screenHandler.composite.getParent().layout(true, true);
			screenHandler.composite.getParent().update();
		}
	}

	/**
	 * A wizard screen is identified by its current page, so extensions are applied per page. Any
	 * other screen uses its form id.
	 */
	public static String getCurrentScreenId(YRCScreenHandler screenHandler) {
		String screenId = null;
		if (screenHandler.composite instanceof YRCWizard) {
			screenId = ((YRCWizard) screenHandler.composite)
					.getCurrentPageID();
		} else {
			screenId = screenHandler.getFormId();
		}
		return screenId;
	}

	/**
	 * The static handler is refreshed when it is missing or its screen is disposed. On the field's
	 * own screen, the field leaves the model before the template runs, so it is not recreated.
	 * Here the temporary Group is a child of the screen composite, and it is disposed after the
	 * rebuild.
	 */
	private static void deleteControlAndRefreshForm(YRCFieldExtension fieldExtn,
			boolean includeDependents) {
		if ((screenHandler == null) || screenHandler.composite.isDisposed()) {
			getScreenHandlers(fieldExtn);
		}
		if (screenHandler != null) {
			if (screenHandler.getFormId().equals(fieldExtn.getForm().getID())) {
				Group tempComposite = new Group(screenHandler.composite, SWT.NONE);
				clearAddedControls(fieldExtn.getForm(), screenHandler,tempComposite);
				removeFieldFromFormExtension(fieldExtn, includeDependents);
				YRCUIExtensionHandler.callExtentionTemplate(
						fieldExtn.getForm().getID(),
						screenHandler.fieldsNameControlMap,
						screenHandler.fieldsNameDetailsMap, screenHandler,
						fieldExtn.getForm());
				// An existing field that was attached elsewhere cannot be returned to its first
				// place on the open screen, so the user is told to reopen it.
				if ((fieldExtn.isExistingField())
						&& (!YRCPlatformUI.isVoid(fieldExtn
								.getAttachTo()))) {
					YRCPlatformUI.showInformation("RestartScreen",
							"extn_ReopenScreenMessage");
				}
				tempComposite.dispose();
				screenHandler.composite.pack();
				screenHandler.composite.getParent().layout();
				screenHandler.composite.getParent().update();
			} else {
				removeFieldFromFormExtension(fieldExtn, includeDependents);
			}
		} else {
			removeFieldFromFormExtension(fieldExtn, includeDependents);
		}
	}

	/**
	 * Dependents are collected first and removed together, and then the field itself is removed.
	 */
	private static void removeFieldFromFormExtension(YRCFieldExtension fieldExtn,
			boolean includeDependents) {
		YRCFormExtension formExtn = fieldExtn.getForm();
		if (includeDependents) {
			ArrayList dependents = new ArrayList();
			findDependencies(fieldExtn, formExtn, dependents);
			formExtn.getFieldExtentions().removeAll(dependents);
		}
		formExtn.getFieldExtentions().remove(fieldExtn);
	}

	/**
	 * Collects, recursively and with case-insensitive names, every field attached to fieldExtn,
	 * then the fields attached to those. Example: C attached to B and B attached to A gives [B, C]
	 * for A.
	 */
	private static void findDependencies(YRCFieldExtension fieldExtn,
			YRCFormExtension formExtn, ArrayList dependents) {
		YRCFieldExtension fieldExtension;
		for (int i = 0; i < formExtn.getFieldExtentions().size(); i++) {
			fieldExtension = (YRCFieldExtension) formExtn.getFieldExtentions()
					.get(i);
			if (fieldExtension.getAttachTo().equalsIgnoreCase(
					fieldExtn.getName())) {
				dependents.add(fieldExtension);
				findDependencies(fieldExtension, formExtn, dependents);
			}
		}
	}

	/**
	 * Each dialog gets a new parent shell at a fixed position. Each time a page is shown, the
	 * wizard refreshes its page statuses through a new ExtnWizardHelper. open blocks until the
	 * dialog closes, and then the tool cursor is set again. setDefaultImage sets the icon for
	 * every window opened afterwards.
	 */
	private void showWizard(final RcpExtnWizard wiz) {
		Shell shell = new Shell(Display.getDefault());
		shell.setLocation(200, 325);
		WizardDialog dlg = new WizardDialog(shell, wiz) {
			public void showPage(IWizardPage page) {
				super.showPage(page);
				ExtnWizardHelper status = new ExtnWizardHelper(3);
				wiz.updatePageStatuses(status);
			}
		};
		Window.setDefaultImage(RcpExtnUtils.getInstance().getImage(
				"/icons/logo_window.gif"));
		dlg.setPageSize(400, 290);
		dlg.open();
		changeCursor();
	}

	/**
	 * Returns the form from the model when it exists. Otherwise the user picks an extension file:
	 * null is returned if none is picked or loading fails. A new empty form extension is
	 * registered with the file and the extension handler, unless the file already holds this id,
	 * in which case the model's form is returned.
	 */
	private YRCFormExtension findForm(String formId) {
		YRCFormExtension formExtension = ExtensionModel.getInstance().findForm(
				formId);
		if (formExtension == null) {
			Shell shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM);
			AddFormToFilePanel contentPanel = new AddFormToFilePanel(shell,
					SWT.NONE);
			ExtnDialog dialog = new ExtnDialog(contentPanel, 650, 350,
					"load_or_create_extention_file",null);
			dialog.open();
			String selectedFile = contentPanel.getSelectedFile();
			if (!YRCPlatformUI.isVoid(selectedFile)) {
				if (!ExtensionModel.getInstance().loadExtnFile(selectedFile)) {
					return null;
				}
				ExtensionFile extnFile = ExtensionModel.getInstance().findFile(
						selectedFile);
				formExtension = new YRCFormExtension();
				formExtension.setFileName(new File(selectedFile).getName());
				formExtension.setPluginID(YRCUIExtensionHandler
						.getPluginIdForExtnFile(selectedFile));
				formExtension.setID(formId);
				formExtension.setFieldExtentions(new ArrayList());
				formExtension.setExtensionBehaviourName("");
				if (extnFile.findForm(formExtension.getID()) == null) {
					extnFile.addForm(formExtension);
					YRCUIExtensionHandler.addFormExtension(formExtension);
				} else {
					formExtension = ExtensionModel.getInstance().findForm(
							formExtension.getID());
				}
				extnToolPanel.refreshTree(extnFile);
			}
		}
		return formExtension;
	}

	/**
	 * Takes the id of the nearest form composite above the widget. A composite that reports the
	 * calendar class name as its form id gives null, so calendar parts are not treated as a form.
	 */
	public static String getFormId(Widget widget) {
		String formId = null;
		IYRCComposite composite = getIYRCComposite(widget);
		if ((composite != null)
				&& (!"com.pelmevel.yfc.rcp.YRCCalendar".equals(composite
						.getFormId()))) {
			formId = composite.getFormId();
		}
		return formId;
	}

	/**
	 * The search starts at the parent, not at the widget itself, and stops at the first
	 * IYRCComposite that carries a YRCBehavior. A form composite therefore resolves to the form
	 * that encloses it. Non-controls and widgets outside any form give null.
	 */
	public static IYRCComposite getIYRCComposite(Widget widget) {
		Composite composite = null;
		if (widget instanceof Control) {
			composite = ((Control) widget).getParent();
		}
		while (composite != null && !(composite instanceof IYRCComposite && composite.getData("YRCBehavior") != null)) {
			composite = composite.getParent();
		}
		if (composite instanceof IYRCComposite) {
			return (IYRCComposite) composite;
		}
		return null;
	}

	/**
	 * Toolbars, menu items, non-controls, widgets outside any form, and anything inside a panel
	 * tagged InnerPaneltype are ignored by every mouse handler.
	 */
	private boolean isInterestingWidget(Widget widget) {
		boolean interesting = true;
		if ((widget instanceof ToolBar) || (widget instanceof MenuItem)) {
			interesting = false;
		} else if ((!(widget instanceof Control)) || getIYRCComposite(widget) == null) {
			interesting = false;
		} else if(isForeignWidget(widget)) {
			interesting = false;
		}
		return interesting;
	}
	
	/**
	 * The widget is foreign when it is itself a tagged composite or has any tagged ancestor. The
	 * cast to Control holds because isInterestingWidget rules out non-controls first.
	 */
	private boolean isForeignWidget(Widget widget){
		Control tempParent = null;
		if(ExtnToolUtils.isWidgetInsanceOfComposite(widget) && widget.getData("InnerPaneltype") != null){
			return true;
		}else{
			tempParent = ((Control)widget).getParent();
			while(tempParent != null){
				if(tempParent.getData("InnerPaneltype") != null){
					return true;
				}else{
					tempParent = tempParent.getParent();
				}
			}
		}
		return false;
	}

	/**
	 * Each tool gets its own cursor image. The info-style tools share one, and the move tool's
	 * cursor depends on the move state. An unknown tool, or extension mode being off, gives the
	 * arrow.
	 */
	public void changeCursor() {
		if (extnMode) {
			Cursor cursor;
			switch (extnToolPanel.getSelectedTool()) {
			case ExtnToolPanel.TOOL_BUTTON:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_button.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_LABEL:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_label.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_CHECK:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_check.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_RADIO:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_radio.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_TEXT:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_text.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_COMBO:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_ccombo.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_LIST:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_listbox.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_TABLE_COLUMN:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_column.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_COMPOSITE:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_composite.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_GROUP:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_group.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_LINK:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_link.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_STYLEDTEXT:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_text.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_EXTN_BEHAVIOR:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_bhvr.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_SCREEN_INFO:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_info.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_CONTROL_INFO:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_info.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_GENERATE_SECURE_API_LIST:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_info.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_VIEW_SHARED_TASKS:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_info.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOL_MOVE_CONTROL:
				cursor = getControlMoveCursor();
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOl_RELATED_TASK:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_relatedtask.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOl_HOT_KEY_CONFIG:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_hotkey.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOl_HOT_KEY_CONFLICT:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage("/icons/cur_hotkey_conflict.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOl_EXTERNAL_PANEL:
				cursor = RcpExtnUtils.getInstance().getCursorFromImage(
						"/icons/cur_panel_composite.gif");
				getShell().setCursor(cursor);
				break;
			case ExtnToolPanel.TOOl_CUSTOM_CTRL:
				cursor = RcpExtnUtils.getInstance()
						.getCursorFromImage("/icons/cur_cstm.gif");
				getShell().setCursor(cursor);
				break;
			default:
				getShell().setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_ARROW));
				break;
			}
		} else {
			getShell().setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_ARROW));
		}
	}

	private Cursor getControlMoveCursor() {
		Cursor cursor;
		String imagePath = null;
		// A generic move cursor is shown until a source is chosen, and then one matching the
		// source's type. Specific types are tested before Composite, since Combo, Table and Group
		// are composites in SWT. A column source leaves selectedControl null, so only the last
		// branch matches it.
		if (isSourceSelected && (selectedControl != null || sourceWidget instanceof TableColumn)) {
			if (selectedControl instanceof org.eclipse.swt.widgets.Combo
					|| selectedControl instanceof org.eclipse.swt.custom.CCombo) {
				imagePath = "/icons/cur_move_ccombo.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.List) {
				imagePath = "/icons/cur_move_listbox.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Label) {
				imagePath = "/icons/cur_move_label.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Link) {
				imagePath = "/icons/cur_move_link.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Table) {
				imagePath = "/icons/cur_move_column.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Text
					|| selectedControl instanceof org.eclipse.swt.custom.StyledText) {
				imagePath = "/icons/cur_move_text.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Button) {
				imagePath = "/icons/cur_move_button.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Group) {
				imagePath = "/icons/cur_move_group.gif";
			} else if (YRCScreenUtils.isCustomControl(selectedControl)) {
				imagePath = "/icons/cur_move_custm.gif";
			} else if (selectedControl instanceof org.eclipse.swt.widgets.Composite) {
				imagePath = "/icons/cur_move_composite.gif";
			} else if (isSourceSelected && sourceWidget instanceof TableColumn) {
				imagePath = "/icons/cur_move_column.gif";
			}
		} else {
			imagePath = "/icons/cur_move.gif";
		}
		cursor = RcpExtnUtils.getInstance().getCursorFromImage(imagePath);
		return cursor;
	}

	/**
	 * Chooses the edit wizard from the stored type name. Most names are compared
	 * case-insensitively, but "Form" and "CustomCtrl" must match exactly. An unknown type opens
	 * nothing.
	 */
	public void editNewField(YRCFieldExtension fieldExtension, Widget widget) {
		if (fieldExtension.getType().equalsIgnoreCase("Text")) {
			editText(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Label")) {
			editLabel(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Button")) {
			editButton(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Radio")) {
			editRadio(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Check")) {
			editCheck(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("List")) {
			editList(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Combo")) {
			editCombo(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("TableColumn")) {
			editTableColumn(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Composite")) {
			editComposite(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Group")) {
			editGroup(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("Link")) {
			editLink(fieldExtension, widget);
		} else if (fieldExtension.getType().equalsIgnoreCase("StyledText")) {
			editStyledText(fieldExtension, widget);
		} else if (fieldExtension.getType().equals("Form")) {
			editForm(fieldExtension, widget);
		} else if (fieldExtension.getType().equals("CustomCtrl")) {
			editCstmCtrl(fieldExtension, widget);
		}

	}

	/**
	 * Each edit method opens the same wizard class, with the same number, as the matching add
	 * method, but for the field's own form and with its extension. The caller rebuilds the screens
	 * afterwards.
	 */
	private void editForm(YRCFieldExtension fieldExtension, Widget widget) {
		AddExternalPanelWizard addExtPanlWiz = new AddExternalPanelWizard(
				fieldExtension.getForm(), widget, 24,
				fieldExtension);
		showWizard(addExtPanlWiz);
	}

	private void editCstmCtrl(YRCFieldExtension fieldExtension, Widget widget) {
		AddCustomCtrlWizard addCstmCtrlWiz = new AddCustomCtrlWizard(
				fieldExtension.getForm(), widget,
				25, fieldExtension);
		showWizard(addCstmCtrlWiz);
	}

	private void editButton(YRCFieldExtension fieldExtension, Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(
				fieldExtension.getForm(), widget, 3,
				fieldExtension);
		showWizard(addButtonWiz);
	}

	private void editRadio(YRCFieldExtension fieldExtension, Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(
				fieldExtension.getForm(), widget, 5,
				fieldExtension);
		showWizard(addButtonWiz);
	}

	private void editCheck(YRCFieldExtension fieldExtension, Widget widget) {
		AddButtonWizard addButtonWiz = new AddButtonWizard(
				fieldExtension.getForm(), widget, 4,
				fieldExtension);
		showWizard(addButtonWiz);
	}

	private void editList(YRCFieldExtension fieldExtension, Widget widget) {
		AddListBoxWizard addListBoxWiz = new AddListBoxWizard(
				fieldExtension.getForm(), widget, 8,
				fieldExtension);
		showWizard(addListBoxWiz);
	}

	private void editCombo(YRCFieldExtension fieldExtension, Widget widget) {
		AddComboBoxWizard addCombBoxWiz = new AddComboBoxWizard(
				fieldExtension.getForm(), widget, 7,
				fieldExtension);
		showWizard(addCombBoxWiz);
	}

	private void editTableColumn(YRCFieldExtension fieldExtension, Widget widget) {
		AddTableColumnWizard addColumnWiz = new AddTableColumnWizard(
				fieldExtension.getForm(), widget, 9,0,
				fieldExtension);
		showWizard(addColumnWiz);
	}

	private void editComposite(YRCFieldExtension fieldExtension, Widget widget) {
		AddCompositeWizard addCompositeWiz = new AddCompositeWizard(
				fieldExtension.getForm(), widget, 10,
				fieldExtension);
		showWizard(addCompositeWiz);
	}

	private void editGroup(YRCFieldExtension fieldExtension, Widget widget) {
		AddGroupWizard addGroupWiz = new AddGroupWizard(fieldExtension.getForm(),
				widget, 11, fieldExtension);
		showWizard(addGroupWiz);
	}

	private void editLink(YRCFieldExtension fieldExtension, Widget widget) {
		AddLinkWizard addLinkWiz = new AddLinkWizard(fieldExtension.getForm(),
				widget, 12, fieldExtension);
		showWizard(addLinkWiz);
	}

	protected void editLabel(YRCFieldExtension fieldExtension, Widget widget) {
		AddLabelWizard addLabelWiz = new AddLabelWizard(
				fieldExtension.getForm(), widget, 2,
				fieldExtension);
		showWizard(addLabelWiz);
	}

	protected void editText(YRCFieldExtension fieldExtension, Widget widget) {
		AddTextWizard addTextWiz = new AddTextWizard(fieldExtension.getForm(),
				widget, 6, fieldExtension);
		showWizard(addTextWiz);
	}

	protected void editStyledText(YRCFieldExtension fieldExtension, Widget widget) {
		AddTextWizard addTextWiz = new AddTextWizard(fieldExtension.getForm(),
				widget, 13, fieldExtension);
		showWizard(addTextWiz);
	}

	// detects if the screen is marked as not extensible
	// and shows information message in case the above condition is satisfied
	private boolean isExtensible(Widget widget) {
		// Refuses, with a message, only a form composite that implements IYRCNotExtensible and has
		// a behavior. Widgets outside any form count as extensible.
		Composite composite = (Composite) getIYRCComposite(widget);
		if (composite != null) {
			YRCBaseBehavior baseBehavior = (YRCBaseBehavior) composite
					.getData("YRCBehavior");
			if (composite instanceof IYRCNotExtensible && baseBehavior != null) {
				YRCPlatformUI.showInformation("inextensiblePanel",
						"cannotExtendInextensibleScreen");
				return false;
			}
		}
		return true;
	}

	private void showScreenInfo(Widget widget) {
		String formId = getFormId(widget);
		// formExtn is null when the form has no extension yet, and the panel receives it either
		// way. The palette and cursor are reset after the dialog closes.
		YRCFormExtension formExtn = ExtensionModel.getInstance().findForm(
				formId);
		ScreenInformationPanel screenInfoPanel = new ScreenInformationPanel(new Shell(
				Display.getDefault()), SWT.NONE, widget, formExtn);
		ExtnDialog extnDialog = new ExtnDialog(screenInfoPanel, 650, 505,
				"screenInfoDialog", null);
		extnDialog.open();
		extnToolPanel.resetPalette();
		changeCursor();
	}

	private void showControlInfo(Widget widget) {
		String bindingDataInfo = "";
		bindingDataInfo = getBindindingDataInfo(widget);
		// When no binding text is found, the name alone is shown. Example: a text field named
		// "txtNote" with no binding gives "Control Type:…Text", a blank line, "Name: txtNote",
		// then the theme name.
		if (YRCPlatformUI.isVoid(bindingDataInfo)) {
			bindingDataInfo = "Name: " + widget.getData("name") + "\n";
		}
		String controlInfo = "Control Type:" + widget.getClass().getName()
				+ "\n\n" + bindingDataInfo;
		String completeInfo = controlInfo + "Theme Name: "
				+ widget.getData("yrc:customType");

		ExtnMessagePanel controlInfoPanel = new ExtnMessagePanel(new Shell(
				Display.getDefault()), SWT.NONE, SWT.ICON_INFORMATION,
				completeInfo);
		ExtnDialog extnDialog = new ExtnDialog(controlInfoPanel, 500, 300,"ControlInfo", null);
		extnDialog.open();
		extnToolPanel.resetPalette();
		changeCursor();

	}
	
	private void generateSecureAPIList() {
		// The palette and cursor are reset before the wizard opens, unlike the info tools, which
		// reset them after their dialog closes.
		extnToolPanel.resetPalette();
		changeCursor();
		SecureAPIsXmlGenerationWizard secureAPIsXmlGenerationWizard = new SecureAPIsXmlGenerationWizard();
		Shell shell = new Shell(Display.getDefault());
		shell.setLocation(200, 325);
		WizardDialog dialog = new WizardDialog(shell, secureAPIsXmlGenerationWizard);
		Window.setDefaultImage(RcpExtnUtils.getInstance().getImage("/icons/logo_window.gif"));
		dialog.setPageSize(575, 400);
		dialog.open();
	}
	
	private void showSharedTasks() {
		// The palette and cursor are reset before the shared task dialog opens, so the tool does
		// not stay active behind it.
		extnToolPanel.resetPalette();
		changeCursor();
		Shell shell = new Shell(Display.getDefault());
		SharedTaskListPanel panel =	new SharedTaskListPanel(shell , SWT.NONE);
		ExtnDialog extnDialog = new ExtnDialog(panel,650,505,"extn_SharedTasks",null);
		extnDialog.open();
	}

}
