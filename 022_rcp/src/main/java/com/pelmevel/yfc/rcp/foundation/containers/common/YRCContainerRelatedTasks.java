/*
 * Builds an SWT side panel that lists related tasks in groups, each under a painted header, inside
 * a scrollable area, and fires a task's action when the task is clicked or Enter is pressed on it.
 * The constructors first build the fixed chain pnlRoot → composite → scrolledComposite →
 * composite2. createTasksPanel then adds a group composite with a header CLabel each time the
 * group id changes, and places task Text controls in the current group. The shared lists tasksList
 * and compositesList drive focus cycling with the arrow and page keys, and the clabels map gives
 * each header's paint listener its group id. setScrollCompositeSize must run after the tasks exist
 * so the scroll minimum covers them.
 */
package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCProperty;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCScrolledCompositeListener;
import com.pelmevel.yfc.rcp.YRCUserPreferenceManager;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class YRCContainerRelatedTasks extends Composite implements
		IYRCComposite, IYRCNotExtensible {
	/**
	 * Stack layout whose top control is pnlRoot; initialize creates it only when it is still null.
	 */
	private StackLayout sLayout;

	private YRCContainerRelatedTasksBehavior myBehavior;

	/**
	 * Form id passed to the behavior in the constructor and returned by getFormId.
	 */
	public static final String FORM_ID = "com.pelmevel.pca.ycd.rcp.tasks.relatedTask.screens.YCDRelatedTasks";

	private Composite pnlRoot = null;

	private CLabel cLabelHeader = null;

	private Composite composite1 = null;

	private Composite composite2 = null;

	/**
	 * Group composites in creation order, one per group run; Page Up and Page Down index into it
	 * and wrap around at both ends.
	 */
	private ArrayList compositesList = new ArrayList();

	/**
	 * Maps each header CLabel to its group id; the header paint listener reads it to look up the
	 * title string.
	 */
	private Map clabels = new HashMap();

	/**
	 * Set only by the three-argument constructor and iterated by createTasksPanel, so it must be
	 * non-null before that call.
	 */
	private ArrayList relatedTasks;

	private int i = 0;

	private ScrolledComposite scrolledComposite = null;

	private Composite composite = null;

	/**
	 * Every task Text across all groups in creation order; the arrow keys move focus by index in
	 * this list.
	 */
	private ArrayList tasksList = null;

	/**
	 * Created in createScrolledComposite and attached to SWT.Activate on groups and tasks, so it
	 * must exist before createGroup or createTask runs.
	 */
	private YRCScrolledCompositeListener listener;

	/**
	 * Static, so all instances share it; createTask reloads it from the user preference for every
	 * task.
	 */
	private static boolean showShortCutKeys = false;

	/**
	 * 
	 * This is the default constructor
	 * 
	 * 
	 * @param parent
	 * @param style
	 */
	public YRCContainerRelatedTasks(Composite parent, int style) {
		// tasksList is assigned before initialize, and myBehavior only after it, so the widget
		// tree exists before the behavior is bound to this composite.
		super(parent, style);

		this.tasksList = new ArrayList();
		initialize();
		setBindingForComponents();
		this.myBehavior = new YRCContainerRelatedTasksBehavior(this,
				YRCContainerRelatedTasks.FORM_ID);
	}

	/*
	 * Builds the panel for the given related tasks and then sizes the
	 * scrolled area to fit the drawn controls.
	 */
	public YRCContainerRelatedTasks(Composite parent, int style,
			ArrayList relatedTasks) {
		// this(...) runs first so the scroll container, activate listener and behavior exist
		// before any task is built; the two-argument constructor alone leaves relatedTasks null
		// and no tasks drawn.
		this(parent, style);
		this.relatedTasks = relatedTasks;
		createTasksPanel();
		setScrollCompositeSize();
	}

	/**
	 * Binds the components of the form; none need binding.
	 */
	private void setBindingForComponents() {
	}

	/**
	 * Layout is set to the form
	 */
	private void initialize() {
		if (this.sLayout == null) {
			this.sLayout = new StackLayout();
			this.setLayout(this.sLayout);
		}
		this.createPnlRoot();
		// Initial size is 208 wide by 507 high until a parent layout resizes the panel.
		this.setSize(new Point(208, 507));
		pnlRoot.redraw();
		pnlRoot.layout(true);
	}

	/**
	 * This method returns the form id
	 * 
	 */
	public String getFormId() {
		return YRCContainerRelatedTasks.FORM_ID;
	}

	/**
	 * This method returns the root panel of the form.
	 * 
	 * @return Composite
	 */
	public Composite getRootPanel() {
		return this;
	}

	/**
	 * Returns the behaviour class of the form.
	 * 
	 * @return YRCContainerRelatedTasksBehavior
	 */
	public YRCContainerRelatedTasksBehavior getBehavior() {
		return this.myBehavior;
	}

	/**
	 * This method initializes the root panel
	 */
	private void createPnlRoot() {
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.marginWidth = 0;
		gridLayout6.marginHeight = 0;
		gridLayout6.verticalSpacing = 3;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginWidth = 1;
		gridLayout1.marginHeight = 3;

		this.pnlRoot = new Composite(this, SWT.NONE);
		this.pnlRoot.setLayout(gridLayout6);
		this.pnlRoot.setData("name", "pnlRoot");

		this.createComposite();
		// The StackLayout shows only its topControl, so pnlRoot must be set here for anything to
		// appear.
		this.sLayout.topControl = this.pnlRoot;
	}

	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	/**
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		return null;
	}

	/**
	 * Groups are opened only when the group id differs from the previous task's, so tasks must
	 * arrive sorted by group: ids A, A, B, A give three groups with two A headers. A null group id
	 * throws NullPointerException at the equals call. An empty list creates no groups.
	 */
	private void createTasksPanel() {
		this.compositesList = new ArrayList();
		this.clabels = new HashMap();

		String currentGroupId = null;

		for (Iterator iter1 = this.relatedTasks.iterator(); iter1.hasNext();) {

			YRCRelatedTask relatedTask = (YRCRelatedTask) iter1.next();
			String groupId = relatedTask.getGroupId();
			if (!groupId.equals(currentGroupId)) {
				this.createGroup();
				this.createGroupHeader();
				this.collectGroups(groupId);
				currentGroupId = groupId;
			}

			this.createTask(relatedTask);

		}

		for (Iterator iter = this.compositesList.iterator(); iter.hasNext();) {

			Composite composite = (Composite) iter.next();

			final Composite element = composite;

			/* Draw the line which wraps the related task */
			element.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					drawCompositeChange(element, e.gc);
				}

			});

			this.pnlRoot.layout(true);
		}

		for (Iterator iter2 = this.clabels.keySet().iterator(); iter2.hasNext();) {

			final CLabel cLabel = (CLabel) iter2.next();

			/* Paint the group header */
			cLabel.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					GC gc = e.gc;

					/* Set the header font to the gc */
					gc
							.setFont(YRCPlatformUI
									.getFont("TaskHeader"));

					/* Draws the task image */
					gc.drawImage(YRCPlatformUI
							.getImage("TaskImage"),
							0, 1);

					String groupId = (String) clabels.get(cLabel);

					/* Draw the group title */
					gc
							.drawText(
									YRCPlatformUI.getString(groupId), 22, 3,
									true);
					Rectangle r = cLabel.getClientArea();
					drawPoint(gc, r.x, r.width, r.y);
				}

			});

		}

		// Registered only after all task controls exist, so the behavior sees the full tree.
		this.myBehavior.addAndBindNewControl(this.pnlRoot);

		this.sLayout.topControl = this.pnlRoot;
		this.layout(true, true);

		// "OldTaskView" holds the previously built pnlRoot; it is disposed if present and replaced
		// by the current one.
		Composite oldPanel = (Composite) this.getData("OldTaskView");
		if (!YRCPlatformUI.isVoid(oldPanel)) {
			oldPanel.dispose();
		}

		this.setData("OldTaskView", this.pnlRoot);

	}

	/**
	 * Styles and records the most recent header, so it must run after createGroupHeader; the
	 * gradient goes through three colors, changing at 50% and 100% of the width.
	 */
	private void collectGroups(String groupId) {

		/* Build the cLabel */

		this.cLabelHeader
				.setBackground(
						new Color[] {
								YRCPlatformUI
										.getBackGroundColor("DiffusedBorderStart"),
								YRCPlatformUI
										.getBackGroundColor("DiffusedBorderMiddle"),
								YRCPlatformUI
										.getBackGroundColor("DiffusedBorderEnd") },
						new int[] { 50, 100 }, false);

		clabels.put(this.cLabelHeader, groupId);
	}

	/**
	 * Adds the task to the current group composite1, so createGroup must already have run.
	 */
	private void createTask(YRCRelatedTask relatedTask) {
		String taskName = YRCPlatformUI.getString(relatedTask.getName());
		final String taskActionId = relatedTask.getActionId();
		String shortCutKey = "";

		YRCProperty property = YRCUserPreferenceManager
				.getAssociatedPropertyForOperation("DisplayRelatedTasksWithShortCutKeys");
		// A missing or void preference value falls back to "N", so shortcut keys are shown only
		// when the preference is set.
		if (property != null && !YRCPlatformUI.isVoid(property.getValue())) {
			showShortCutKeys = YRCXmlUtils.getBoolean(property.getValue());
		} else {
			showShortCutKeys = YRCXmlUtils.getBoolean("N");
		}

		if (showShortCutKeys) {
			shortCutKey = YRCKeyRegistry.getInstance().getKey(taskActionId,
					null);
		}

		final Text txtTaskName = new Text(this.composite1, SWT.NONE);
		txtTaskName.setEditable(false);

		this.tasksList.add(txtTaskName);

		if (!YRCPlatformUI.isVoid(shortCutKey)) {
			/* Code for displaying the short cut keys next to the Task Name */

			Text txtShortCutKey = new Text(this.composite1, SWT.RIGHT);
			txtShortCutKey.setEditable(false);
			txtShortCutKey.setText(shortCutKey + " ");
			GridData gridData21 = new GridData();
			gridData21.horizontalIndent = 3;
			gridData21.verticalAlignment = GridData.CENTER;
			gridData21.grabExcessHorizontalSpace = true;
			gridData21.horizontalAlignment = GridData.END;
			txtShortCutKey.setLayoutData(gridData21);
			txtShortCutKey.setData("yrc:customType", "ShortCutKeyTaskLabel");
			txtShortCutKey.setData("name", shortCutKey);
		}

		txtTaskName.setData("ControlIsSetBySetModel", "Y");
		txtTaskName.setText(taskName);

		GridData gridData21 = new GridData();
		gridData21.horizontalIndent = 3;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.horizontalAlignment = GridData.FILL;
		txtTaskName.setLayoutData(gridData21);
		txtTaskName.setData("yrc:customType", "TaskLabel");
		txtTaskName.setCursor(YRCPlatformUI
				.getCursor(SWT.CURSOR_HAND));
		txtTaskName.addListener(SWT.Activate, listener);
		// Only a left-button release fires, and only when the Text already has focus.
		txtTaskName.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e1) {

				if (e1.button == 1 && txtTaskName.isFocusControl()) {

					myBehavior.fireTaskUponSelection(taskActionId);

				}
			}
		});

		txtTaskName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				/* Enter fires the task */

				if (e.character == '\r') {
					myBehavior.fireTaskUponSelection(taskActionId);
				}

			}
		});

		txtTaskName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// if the key is down arrow
				if (e.keyCode == SWT.ARROW_DOWN) {

					int i = tasksList.indexOf(txtTaskName);

					if (i >= 0 && i < tasksList.size() - 1) {

						final Text t = (Text) tasksList.get(i + 1);
						t.setFocus();
					} else if (i == tasksList.size() - 1) {
						final Text t = (Text) tasksList.get(0);
						t.setFocus();

					}
					e.doit = false;
				}

			}
		});

		txtTaskName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// if the key is up arrow
				if (e.keyCode == SWT.ARROW_UP) {
					int i = tasksList.indexOf(txtTaskName);

					if (i >= 1) {
						final Text t = (Text) tasksList.get(i - 1);
						t.setFocus();
					} else if (i == 0) {
						final Text t = (Text) tasksList
								.get(tasksList.size() - 1);
						t.setFocus();
					}

					e.doit = false;
				}

			}
		});

		txtTaskName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// if the key is Page Down
				if (e.keyCode == SWT.PAGE_DOWN) {

					int i = compositesList.indexOf(txtTaskName.getParent());

					if (i >= 0 && i < compositesList.size() - 1) {

						Composite temp = (Composite) compositesList.get(i + 1);
						temp.setFocus();

					} else if (i == compositesList.size() - 1) {
						Composite temp = (Composite) compositesList.get(0);
						temp.setFocus();

					}
					e.doit = false;
				}

			}
		});

		txtTaskName.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {

				// if the key is Page Up
				if (e.keyCode == SWT.PAGE_UP) {

					int i = compositesList.indexOf(txtTaskName.getParent());

					if (i >= 1) {

						Composite temp = (Composite) compositesList.get(i - 1);
						temp.setFocus();

					} else if (i == 0) {
						Composite temp = (Composite) compositesList
								.get(compositesList.size() - 1);
						temp.setFocus();

					}
					e.doit = false;
				}

			}
		});

		txtTaskName.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				txtTaskName.setForeground(YRCPlatformUI
						.getForeGroundColor("TaskLabel"));
				txtTaskName.setBackground(YRCPlatformUI
						.getBackGroundColor("TaskLabel"));

			}

			public void focusGained(FocusEvent e) {

				// Clears any text selection so only the swapped colors mark the focused task.
				txtTaskName.setSelection(0, 0);

				txtTaskName.setForeground(YRCPlatformUI
						.getForeGroundColor("ViewSelection"));
				txtTaskName.setBackground(YRCPlatformUI
						.getBackGroundColor("ViewSelection"));

			}
		});

		// The action id serves as the control's "name" data.
		txtTaskName.setData("name", taskActionId);
		i++;

	}

	private void createGroupHeader() {

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;

		// Created as the first child of the current group, so it sits above that group's tasks.
		this.cLabelHeader = new CLabel(this.composite1, SWT.NONE);
		this.cLabelHeader.setLayoutData(gridData);
		this.cLabelHeader.setData("yrc:customType", "TaskHeader");
		this.cLabelHeader.setData("name", "TaskHeader");
	}

	private void createGroup() {

		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.heightHint = -1;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.verticalIndent = 5;

		// Each group is a new child of composite2, placed 5 pixels below the previous one by
		// verticalIndent.
		this.composite1 = new Composite(this.composite2, SWT.NONE);
		this.composite1.setLayoutData(gridData9);
		this.composite1.setLayout(gridLayout3);
		this.composite1.setData("yrc:customType", "TaskGroupComposite");
		this.composite1.setData("name", "composite1");
		this.composite1.addListener(SWT.Activate, this.listener);

		this.compositesList.add(this.composite1);

	}

	/**
	 * Paints background-colored dots across the header's top-right corner, then white dots at the
	 * outer corner pixels. The dots sit at offsets from the right edge.
	 */
	private void drawPoint(GC gc, int x, int width, int y) {
		// Dots go on every second pixel of the odd rows y+1 through y+15, fewer per row toward the
		// bottom, making a stepped triangle. For x=0, y=0, width=200, the first row covers 194
		// down to 184.
		gc.setForeground(YRCPlatformUI
				.getBackGroundColor("TaskGroupComposite"));
		/* Hides the initial white color from the corner of the Header */

		gc.drawPoint(x + width - 6, y + 1);
		gc.drawPoint(x + width - 8, y + 1);
		gc.drawPoint(x + width - 10, y + 1);
		gc.drawPoint(x + width - 12, y + 1);
		gc.drawPoint(x + width - 14, y + 1);
		gc.drawPoint(x + width - 16, y + 1);

		gc.drawPoint(x + width - 2, y + 3);
		gc.drawPoint(x + width - 4, y + 3);
		gc.drawPoint(x + width - 6, y + 3);
		gc.drawPoint(x + width - 8, y + 3);
		gc.drawPoint(x + width - 10, y + 3);
		gc.drawPoint(x + width - 12, y + 3);
		gc.drawPoint(x + width - 14, y + 3);

		gc.drawPoint(x + width - 2, y + 5);
		gc.drawPoint(x + width - 4, y + 5);
		gc.drawPoint(x + width - 6, y + 5);
		gc.drawPoint(x + width - 8, y + 5);
		gc.drawPoint(x + width - 10, y + 5);

		gc.drawPoint(x + width - 2, y + 7);

		gc.drawPoint(x + width - 4, y + 7);
		gc.drawPoint(x + width - 6, y + 7);
		gc.drawPoint(x + width - 8, y + 7);
		gc.drawPoint(x + width - 10, y + 7);
		gc.drawPoint(x + width - 2, y + 9);
		gc.drawPoint(x + width - 4, y + 9);
		gc.drawPoint(x + width - 6, y + 9);
		gc.drawPoint(x + width - 2, y + 11);
		gc.drawPoint(x + width - 4, y + 11);
		gc.drawPoint(x + width - 6, y + 11);
		gc.drawPoint(x + width - 2, y + 13);
		gc.drawPoint(x + width - 2, y + 15);
		// White dots sit on the outermost corner pixels; one is at y-1, above the client area.
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		gc.drawPoint(x + width - 1, y);
		gc.drawPoint(x + width - 1, y + 1);
		gc.drawPoint(x + width - 2, y - 1);
		gc.drawPoint(x + width - 2, y);
		gc.drawPoint(x + width - 3, y);

	}

	/**
	 * The paint GC gc2 is not used; a new GC on the parent lets the strips be drawn outside the
	 * group's own bounds.
	 */
	private void drawCompositeChange(Composite composite, GC gc2) {

		Rectangle r = composite.getBounds();

		GC gc = new GC(composite.getParent());

		gc.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_GRAY));
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		/* Vertical Right Line */
		gc.fillGradientRectangle(r.x + r.width, r.y + 7, 4, r.height - 3, false);

		gc.fillGradientRectangle(r.x + 5, r.y + r.height - 1, r.width - 3, 5,
				true);

		gc.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_GRAY));
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

		r = composite.getClientArea();

		// A GC holds native resources and must be disposed on every paint.
		gc.dispose();

	}

	/**
	 * composite2 is the scrolled content that holds every group composite, with 5-pixel side
	 * margins.
	 */
	private void createComposite2() {

		GridLayout gridLayout8 = new GridLayout();
		gridLayout8.numColumns = 1;
		gridLayout8.horizontalSpacing = 0;
		gridLayout8.marginWidth = 5;
		gridLayout8.marginHeight = 0;
		gridLayout8.verticalSpacing = 0;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;

		this.composite2 = new Composite(this.scrolledComposite, SWT.NONE);
		this.composite2.setLayout(gridLayout8);
		this.composite2.setLayoutData(gridData3);
		this.composite2.setData("name", "composite2");

	}

	private void createScrolledComposite() {

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;

		this.scrolledComposite = new ScrolledComposite(this.composite, SWT.NONE
				| SWT.V_SCROLL | SWT.H_SCROLL);
		this.scrolledComposite.setLayout(new GridLayout());
		// Expanding both ways stretches the content to fill the view; scrollbars appear only below
		// the minimum size set in setScrollCompositeSize.
		this.scrolledComposite.setExpandHorizontal(true);
		this.scrolledComposite.setExpandVertical(true);
		this.scrolledComposite.setVisible(true);
		this.scrolledComposite.setLayoutData(gridData1);
		this.scrolledComposite.getVerticalBar().setIncrement(20);
		this.scrolledComposite.getVerticalBar().setPageIncrement(60);

		this.scrolledComposite.setData("name", "scrolledComposite");

		this.createComposite2();
		/* Sets the contents of the ScrolledComposite */
		this.scrolledComposite.setContent(this.composite2);
		// Created after the content is attached.
		this.listener = new YRCScrolledCompositeListener(
				this.scrolledComposite);

	}

	private void setScrollCompositeSize() {
		// The minimum is the content's preferred size, with the cache flushed: content that needs
		// 180×600 in the 208×507 panel gets a vertical scrollbar.
		this.scrolledComposite.setMinSize(this.composite2.computeSize(
				SWT.DEFAULT, SWT.DEFAULT, true));
		/* Must do this to ensure the scrolledComposite layout properly */
		this.scrolledComposite.getParent().layout(true, true);
	}

	private void createComposite() {

		GridLayout gridLayout = new GridLayout();

		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		// This composite is pnlRoot's only child and fills it, hosting the scrolled area.
		this.composite = new Composite(this.pnlRoot, SWT.NONE);
		this.composite.setLayoutData(gridData2);
		this.composite.setLayout(gridLayout);
		this.composite.setData("name", "composite");
		this.createScrolledComposite();
	}

}
