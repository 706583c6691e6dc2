/*
 * Builds the SWT panel of a wizard page that edits grid layout settings for a selected control, or
 * the width and resizability of a table column, and writes them back into a field extension. The
 * constructor builds both tabs and a hidden column group, picks a mode from the operation code and
 * the selected widget, then reads the current layout and layout data into the controls.
 * populateField later reads the controls back. It stores GridData on the given extension and a
 * GridLayout either on that extension or on a parent's extension, which it finds or creates by
 * name. Flags set during setup (isGridLayoutAvailable, populateLayoutOptions, enableLayout,
 * resize) decide which parts are read and written.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Overrides setMessageDisplayer and populateField, so the wizard can give it a message target and
 * ask it to fill an extension from the controls.
 */
public class LayoutSetupWizardPagePanel extends Composite implements IWizardPagePanel {

	private Label lblNumCols = null;
	private Spinner spnNumCols = null;
	private Button chkMakeColsEqual = null;
	private IMessageDisplayer msgDisplayer;
	private Group grpLayout = null;
	private Group grpLayoutData = null;

	private Label lblLayout = null;
	private Combo cmbLayout = null;
	private Label lblHorizSpan = null;
	private Spinner spnHorizSpan = null;
	private Label lblVertSpan = null;
	private Label lblHorizontalIndent = null;
	private Spinner spnHorizontalIndent = null;
	private Label lblHintHeight = null;
	private Label lblHintWidth = null;
	private Spinner spnVertSpan = null;
	private Button chkGrabHorizSpace = null;
	private Button chkGrabVertSpace = null;
	private Label lblHorizAlign = null;
	private Combo cmbHorizAlign = null;
	private Label lblVertAlign = null;
	private Combo cmbVertAlign = null;

	/**
	 * Operation code compared against 1, 9, 10, 11, 24 and 25 throughout the class; any other
	 * value takes the default branches.
	 */
	private int selectedOp;
	private Widget selectedWidget;

	private Group grpTblClm = null;
	private Label labelTblClm = null;
	private Spinner spnClmWth = null;
	private TabFolder layoutTabFolder = null;
	private Group group = null;
	private Group grpSpacing = null;
	private Label lblHorizontalSpacing = null;
	private Spinner spnHorizontalSpacing = null;
	private Label lblVerticalSpacing = null;
	private Spinner spnVerticalSpacing = null;
	private Label lblMarginWidth = null;
	private Spinner spnMarginWidth = null;
	private Label lblMarginHeight = null;
	private Spinner spnMarginHeight = null;
	private Group grpAlignment = null;
	private Group grpSpan = null;
	private Group grpGrabExcess = null;
	private Group grpHint = null;
	public YRCFieldExtension fieldExtention = null;
	private Text txtHintHeight;
	private Text txtHintWidth;
	private TabItem layoutItem;
	private TabItem componentItem;
	/**
	 * When false, populateField writes layout data only and leaves every GridLayout untouched; it
	 * changes only through enableLayoutOptions.
	 */
	private boolean populateLayoutOptions = true;
	/**
	 * Cleared in createContents when the selected control's layout data is not GridData;
	 * populateEntries and the non-column part of populateField then do nothing.
	 */
	private boolean isGridLayoutAvailable = true;
	private Group grpPickLayout = null;
	private Label lblLayoutDataLike = null;
	private Combo cmbControlNames = null;
	private Button btnApply = null;
	/**
	 * Chooses which message the layout tab shows when selected; it holds the value last given to
	 * setEnableLayoutOption.
	 */
	private boolean enableLayout = true;
	private Group grpParentName = null;
	private Label lblParentControlName = null;
	private Text txtParentControlName = null;
	private RcpExtnWizard wizard = null;
	private Button chkTblClmResizable = null;
	/**
	 * Resizable state of the edited table column: starts true, is replaced from the live column
	 * when one is edited, and is written back when the stored value is "undefined".
	 */
	boolean resize = true;

	public LayoutSetupWizardPagePanel(Composite parent, int style, int selectedOpr, Widget selectedWidget,
			YRCFieldExtension fieldExtention, RcpExtnWizard wizard) {
		super(parent, style);
		// The widget, operation and wizard are stored before initialize and createContents run,
		// because populateControlNames (reached from initialize) and the mode checks read them.
		this.selectedOp = selectedOpr;
		this.selectedWidget = selectedWidget;
		this.fieldExtention = fieldExtention;
		this.wizard = wizard;
		initialize();
		// createContents must run before populateEntries, since it sets isGridLayoutAvailable and
		// resize, which populateEntries reads.
		createContents();
		// Failures while reading current values, such as a parent whose layout is not a GridLayout
		// or an unparsable stored width, are only traced, so the panel still opens with its
		// default values.
		try {
			populateEntries(fieldExtention);
		} catch (RuntimeException e) {
			YRCPlatformUI
					.trace("An exception occured while populating entries in layout wizard page",
							e);
		} catch (Exception e) {
			YRCPlatformUI
					.trace("An exception occured while populating entries in layout wizard page",
							e);
		}
		parent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		addToolTipsToContainers();
		addListeners();
		addMessageHandlers();
	}

	/**
	 * Registers the tooltip message handlers for all editable controls.
	 */
	private void addMessageHandlers() {
		// Each handler shows the control's tooltip on focus gain, so the message area mirrors the
		// tooltips set in the create methods.
		addMessageDisplayHandlers(spnNumCols);
		addMessageDisplayHandlers(chkMakeColsEqual);
		addMessageDisplayHandlers(chkGrabHorizSpace);
		addMessageDisplayHandlers(chkGrabVertSpace);
		addMessageDisplayHandlers(spnHorizSpan);
		addMessageDisplayHandlers(spnVertSpan);
		addMessageDisplayHandlers(cmbLayout);
		addMessageDisplayHandlers(cmbHorizAlign);
		addMessageDisplayHandlers(cmbVertAlign);
		addMessageDisplayHandlers(spnClmWth);
		addMessageDisplayHandlers(chkTblClmResizable);
		addMessageDisplayHandlers(spnHorizontalSpacing);
		addMessageDisplayHandlers(spnVerticalSpacing);
		addMessageDisplayHandlers(spnMarginHeight);
		addMessageDisplayHandlers(spnMarginWidth);
		addMessageDisplayHandlers(spnHorizontalIndent);
		addMessageDisplayHandlers(txtHintHeight);
		addMessageDisplayHandlers(txtHintWidth);
		addMessageDisplayHandlers(cmbControlNames);
		addMessageDisplayHandlers(txtParentControlName);
	}

	/**
	 * Add all the listeneres
	 */
	private void addListeners() {
		// One shared adapter clamps both hint fields when they lose focus; the cast to Text holds
		// because it is attached only to those two fields.
		FocusAdapter fa = new FocusAdapter() {

			public void focusLost(FocusEvent e) {
				Text txt = (Text) e.widget;
				validateIntInput(txt);
			}
		};
		if (this.txtHintHeight != null) {
			txtHintHeight.addFocusListener(fa);
		}
		if (this.txtHintWidth != null) {
			txtHintWidth.addFocusListener(fa);
		}
		// Index 0 is the layout tab and 1 the component tab, the order createLayoutTabFolder adds
		// them in. msgDisplayer is used here without a null check, so setMessageDisplayer must
		// have been called before the user switches tabs.
		layoutTabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				TabFolder tabFolder = (TabFolder) event.widget;
				int index = tabFolder.getSelectionIndex();
				if (0 == index) {
					// When createContents disabled the layout tab, a message saying the layout
					// could not be populated is shown instead of the usual hint.
					if (enableLayout) {
						msgDisplayer.showInformation(YRCPlatformUI
								.getString("layout_tooltip"));
					} else {
						msgDisplayer.showInformation(YRCPlatformUI
								.getString("extn_LayoutPopulationFailed"));
					}
				} else if (1 == index) {
					msgDisplayer.showInformation(YRCPlatformUI
							.getString("layout_data_tooltip"));
				}

			}
		});
	}

	/**
	 * Valid the int field provided by the usr
	 * 
	 * @param txt
	 */
	protected void validateIntInput(Text txt) {
		// Keeps hint text an integer from -1 to 9999: "12000" becomes "9999" and "-5" becomes
		// "-1". Empty or non-numeric text such as "abc" becomes "-1" and the parse error is
		// traced; values in range stay as typed.
		String strInt = txt.getText();
		try {
			int i = Integer.parseInt(strInt);
			if (i > 9999) {
				txt.setText("9999");
			} else if (i < -1) {
				txt.setText("-1");
			}

		} catch (NumberFormatException e) {
			txt.setText("-1");
			YRCPlatformUI.trace(e);
		}
	}

	/**
	 * create the containers and controls to edit any control
	 * 
	 * 
	 * for formutils.addform , selectedOp is 24. for formutils.addtab ,
	 * selectedOp is 25
	 * 
	 */
	private void createContents() {
		// Case 1 shows column editing only when the widget is a Table and otherwise goes on like
		// any control, while case 9 always treats it as a table. Cases 24 and 25 return before the
		// checks below, so their widget is never cast to Control here; 24 disables the layout tab
		// and 25 enables it.
		switch (selectedOp) {
		case 1:
			if (selectedWidget instanceof Table) {
				createContentsForTableColumn();
				break;
			}
			break;
		case 9:
			createContentsForTableColumn();
			break;
		case 24:
			createContentsForForm();
			return;
		case 25:
			setEnableLayoutOption(true);
			enableLayoutOptions(true);
			return;
		}

		// A control without GridData cannot be edited here: both tabs are disabled and the flag is
		// cleared, which makes populateEntries and populateField skip all grid work.
		if (!(((Control) selectedWidget).getLayoutData() instanceof GridData)) {
			this.isGridLayoutAvailable = false;
			ExtnToolUtils.enableComposite(grpLayout, false);
			ExtnToolUtils.enableComposite(grpLayoutData, false);
		}
		// A plain control whose parent has no name cannot have its parent's layout saved, because
		// populateFieldLayout finds the parent's extension by that name. The layout tab is
		// therefore disabled and layout writes are turned off. Ops 10 and 11 are exempt because
		// they write the layout onto the field itself.
		if (!ExtnToolUtils.isWidgetInsanceOfComposite(selectedWidget)
				&& selectedOp != 10
				&& selectedOp != 11
				&& YRCPlatformUI.isVoid((String) ((Control) selectedWidget)
						.getParent().getData("name"))) {
			setEnableLayoutOption(false);
			enableLayoutOptions(enableLayout);
		}

	}

	/**
	 * This method is for modifying an existing form
	 * 
	 */
	private void createContentsForForm() {
		// Forms get layout data only: the layout tab is disabled and populateLayoutOptions becomes
		// false, so populateField never writes a GridLayout for them.
		setEnableLayoutOption(false);
		enableLayoutOptions(enableLayout);
	}

	/**
	 * Method to create the table column
	 */
	private void createContentsForTableColumn() {
		// Only an EditExistingFieldWizard reports a selected column. An index of -1, or a live
		// width of 0, keeps the spinner's default of 50. The cast to Table assumes the selected
		// widget is a table.
		if (this.wizard instanceof EditExistingFieldWizard) {
			int index = ((EditExistingFieldWizard) this.wizard)
					.getSelectedColumnIndex();
			if (index != -1) {
				TableColumn tableClm = ((Table) selectedWidget)
						.getColumn(index);
				int columnWidth = tableClm.getWidth();
				if (columnWidth != 0) {
					spnClmWth.setSelection(columnWidth);
				}
				// resize is updated before populateEntries runs, so an "undefined" stored value in
				// populateTableColumnData is replaced by the live column's setting.
				this.resize = tableClm.getResizable();
				this.chkTblClmResizable.setSelection(this.resize);
			}
		}
		// Excluding the tab folder and including the column group makes the panel's GridLayout
		// size only the column group.
		if (layoutTabFolder != null) {
			((GridData) layoutTabFolder.getLayoutData()).exclude = true;
		}
		((GridData) grpTblClm.getLayoutData()).exclude = false;
		// Also removes the copy-from-sibling controls, which have no meaning for a table column.
		doEditingSpecificStuff();
	}

	private void addToolTipsToContainers() {
		// Uses the same tooltip as the parent and the layout group, so hovering anywhere on the
		// panel shows it.
		setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
	}

	private void doEditingSpecificStuff() {

		GridData gridData;

		// Excluding the label, name combo and Apply button takes them out of the pick-layout
		// group's grid; createContentsForTableColumn calls this method.
		gridData = (GridData) lblLayoutDataLike.getLayoutData();
		gridData.exclude = true;

		gridData = (GridData) cmbControlNames.getLayoutData();
		gridData.exclude = true;

		gridData = (GridData) btnApply.getLayoutData();
		gridData.exclude = true;

	}

	/**
	 * Method to poulate the fields
	 * 
	 * @param fieldExtention2
	 */
	private void populateEntries(YRCFieldExtension fieldExtention2) {

		// With no GridData on the control, nothing is read and every control keeps its default.
		if (!this.isGridLayoutAvailable) {
			return;
		}

		// A table column extension carries only a width and a resizable flag, so grid layout
		// reading is skipped.
		if (fieldExtention2 != null
				&& fieldExtention2 instanceof YRCTblClmFieldExtension) {
			populateTableColumnData(fieldExtention2);
			return;
		}

		Composite comp = null;

		// Ops 10 and 11 show the selected composite's own layout, but only when an extension was
		// passed. Otherwise comp stays null and a fresh GridLayout's defaults are shown.
		if (10 == selectedOp || 11 == selectedOp) {
			if (!YRCPlatformUI.isVoid(fieldExtention2)) {
				comp = (Composite) selectedWidget;
			}

		} else {
			// The parent's layout is shown for a non-composite such as a Text, and for a composite
			// with children under any op but 1. The widget's own layout is shown for a composite
			// under op 1, and for a composite with no children under any other op.
			if ((1 == selectedOp || !ExtnToolUtils.isWidgetInsanceOfComposite(selectedWidget) || ((Composite) selectedWidget)
					.getChildren().length != 0)
					&& !(ExtnToolUtils.isWidgetInsanceOfComposite(selectedWidget) && selectedOp == 1)) {
				comp = ((Control) selectedWidget).getParent();
			} else {
				comp = (Composite) selectedWidget;

			}

		}

		populateLayoutOptions(comp);
		// If we are editing a fields layout, get the layout data from the
		// widget itself.
		if (selectedOp == 1) {
			// The cast holds because op 1 always passes the GridData check in createContents;
			// otherwise populateEntries has already returned.
			GridData gd = (GridData) ((Control) selectedWidget).getLayoutData();
			populateLayoutDataOptions(gd);
		} else if (fieldExtention2 != null) {
			// Other ops take the layout data stored on the extension; with no extension, the data
			// controls keep their defaults.
			populateLayoutDataOptions(fieldExtention2.getLayoutData());
		}

	}

	/**
	 * Method to populate teh Layout options for the particular field
	 * 
	 * @param comp
	 */
	private void populateLayoutOptions(Composite comp) {
		// With no composite, the parent-name box shows the control name held by ExtnToolUtils, or
		// stays unchanged when that is void. Otherwise it shows the composite's "name" data or a
		// not-found message.
		if (YRCPlatformUI.isVoid(comp)) {
			if (!YRCPlatformUI.isVoid(ExtnToolUtils.getControlName())) {
				this.txtParentControlName.setText(ExtnToolUtils
						.getControlName());
			}
		} else {
			if (!YRCPlatformUI.isVoid(comp.getData("name"))) {
				this.txtParentControlName.setText((String) comp.getData("name"));
			} else {
				this.txtParentControlName.setText(YRCPlatformUI
						.getString("yrc_Control_Name_does_not_exist"));
			}
		}
		GridLayout gridLayout = null;
		// A null composite falls back to a new GridLayout's defaults. Otherwise the composite's
		// layout is cast to GridLayout; any other layout type throws, and the constructor traces
		// that.
		if (YRCPlatformUI.isVoid(comp)) {
			gridLayout = new GridLayout();
		} else {
			gridLayout = (GridLayout) comp.getLayout();
		}
		this.cmbLayout.setText("GridLayout");
		// Spinner.setSelection clamps to each spinner's range, so a layout with 30 columns shows
		// 25 and spacings or margins above 100 show 100.
		this.spnNumCols.setSelection(gridLayout.numColumns);
		this.chkMakeColsEqual.setSelection(gridLayout.makeColumnsEqualWidth);
		this.spnHorizontalSpacing.setSelection(gridLayout.horizontalSpacing);
		this.spnVerticalSpacing.setSelection(gridLayout.verticalSpacing);
		this.spnMarginHeight.setSelection(gridLayout.marginHeight);
		this.spnMarginWidth.setSelection(gridLayout.marginWidth);

	}

	/**
	 * Method to populate the layout data available for th field
	 * 
	 * @param ld
	 */
	private void populateLayoutDataOptions(GridData ld) {

		// Spans are clamped to 1 through 25 by the spinners; hints appear as text, so -1 shows as
		// "-1".
		this.spnHorizSpan.setSelection(ld.horizontalSpan);
		this.spnVertSpan.setSelection(ld.verticalSpan);

		this.chkGrabHorizSpace.setSelection(ld.grabExcessHorizontalSpace);
		this.chkGrabVertSpace.setSelection(ld.grabExcessVerticalSpace);

		int horizAlign = ld.horizontalAlignment;
		// Alignments go through getAlignment to become combo indexes in the order BEGINNING,
		// CENTER, END, FILL.
		this.cmbHorizAlign.select(getAlignment(horizAlign));

		int vertAlign = ld.verticalAlignment;
		this.cmbVertAlign.select(getAlignment(vertAlign));

		this.spnHorizontalIndent.setSelection(ld.horizontalIndent);

		this.txtHintHeight.setText(ld.heightHint + "");
		this.txtHintWidth.setText(ld.widthHint + "");

	}

	/**
	 * Method to return the corresponding value for the alignment value
	 * 
	 * @param val
	 * @return
	 */
	private int getAlignment(int val) {
		// GridData's alignment constants and SWT's CENTER and END both map to an index, because
		// populateAlignment stores the SWT values. A stored SWT.END gives 2, which selects "END";
		// an unrecognised value gives 0, "BEGINNING".
		switch (val) {
		case GridData.BEGINNING:
			return 0;
		case GridData.CENTER:
			return 1;
		case GridData.END:
			return 2;
		case GridData.FILL:
			return 3;
		case SWT.CENTER:
			return 1;
		case SWT.END:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * Method to return the alignment value for the combo selection index
	 * 
	 * @param index
	 * @return
	 */
	private int populateAlignment(int index) {
		// Inverse of getAlignment for the combo order. Index 1 yields SWT.CENTER and 2 yields
		// SWT.END, so a GridData.CENTER read in is saved as SWT.CENTER; index -1, from a combo
		// with no selection, yields 0.
		switch (index) {
		case 0:
			return GridData.BEGINNING;
		case 1:
			return SWT.CENTER;
		case 2:
			return SWT.END;
		case 3:
			return GridData.FILL;
		default:
			return 0;
		}
	}

	/**
	 * populate all the data avaialble for table column fields
	 * 
	 * @param tableClm
	 */
	private void populateTableColumnData(YRCFieldExtension tableClm) {
		// The stored width is a string. "120" sets the spinner to 120 and a void value sets 50; a
		// negative value leaves the spinner unchanged. Non-numeric text throws
		// NumberFormatException, which the constructor traces.
		if (!YRCPlatformUI
				.isVoid(((YRCTblClmFieldExtension) tableClm).getWidth())) {
			int width = Integer
					.parseInt(((YRCTblClmFieldExtension) tableClm).getWidth());
			if (width >= 0) {
				spnClmWth.setSelection(width);
			}
		} else {
			spnClmWth.setSelection(50);
		}
		// Retrieve Resizeable
		String resizeable = ((YRCTblClmFieldExtension) tableClm)
				.isResizeable();
		// For "undefined", nothing is shown; instead the current resize value is written onto the
		// extension, so it is defined from then on.
		if (!resizeable.equals("undefined")) {
			this.chkTblClmResizable.setSelection(YRCXmlUtils
					.getBoolean(resizeable));
		} else {
			((YRCTblClmFieldExtension) tableClm).setResizeable(Boolean
					.toString(resize));
		}
	}

	@Override
	public void setMessageDisplayer(IMessageDisplayer displayer) {
		// Until this is called, focus messages are skipped, because the focus handlers check for
		// null.
		msgDisplayer = displayer;
	}

	/**
	 * Add message display handlers for every control that uses a tooltip to
	 * give information about itself to the user.
	 * 
	 * @param ctrl
	 */
	private void addMessageDisplayHandlers(Control ctrl) {
		// The tooltip is read each time focus arrives, so a tooltip changed later is shown in its
		// new form; focus loss is ignored.
		ctrl.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				if (msgDisplayer != null) {
					msgDisplayer.showInformation(ctrl.getToolTipText());
				}
			}

			public void focusLost(FocusEvent e) {
			}
		});
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// A single-column grid holds the tab folder and the table column group as two rows; the
		// column group starts excluded, so by default only the tabs take space.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 1;
		gridLayout.verticalSpacing = 8;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		this.setLayout(gridLayout);
		this.setSize(new Point(505, 387));
		createLayoutTabFolder();
		createGrpTblClm();
	}

	/**
	 * populate the field with the stored value
	 * 
	 * @param fld
	 */
	@Override
	public void populateField(YRCFieldExtension fld) {
		// Every failure, including a hint that does not parse, is traced and swallowed; whatever
		// was written to fld before the failure stays there.
		try {
			// populate the variables specific to table coloumns before the
			// return statement.
			if (fld.getType().equals("TableColumn")) {
				String width = String.valueOf(spnClmWth.getSelection());
				((YRCTblClmFieldExtension) fld).setWidth(width);
				((YRCTblClmFieldExtension) fld)
						.setResizeable(Boolean.toString(chkTblClmResizable
								.getSelection()));
				return;
			}

			if (!this.isGridLayoutAvailable) {
				return;
			}
			// A new GridData is built each time, so fields the panel does not edit, such as
			// verticalIndent, get GridData defaults instead of the control's current values.
			GridData ld = new GridData();
			ld.horizontalSpan = spnHorizSpan.getSelection();
			ld.verticalSpan = spnVertSpan.getSelection();
			ld.grabExcessHorizontalSpace = chkGrabHorizSpace.getSelection();
			ld.grabExcessVerticalSpace = chkGrabVertSpace.getSelection();
			ld.horizontalAlignment = populateAlignment(cmbHorizAlign
					.getSelectionIndex());
			ld.verticalAlignment = populateAlignment(cmbVertAlign
					.getSelectionIndex());
			ld.horizontalIndent = spnHorizontalIndent.getSelection();
			// Hints are parsed straight from the text. The focus listener normally clamps them,
			// but text that still does not parse throws here, before setLayoutData.
			ld.heightHint = Integer.parseInt(this.txtHintHeight.getText());
			ld.widthHint = Integer.parseInt(this.txtHintWidth.getText());
			fld.setLayoutData(ld);

			// A layout is written only while the layout tab is enabled; forms and controls with
			// unnamed parents get layout data alone.
			if (this.populateLayoutOptions) {
				if (10 == selectedOp || 11 == selectedOp) {
					// For a table column the layout is set on the field
					// itself, not on its parent.
					fld.setLayout(getExtensionLayout());
				} else if (1 == selectedOp) {
					// An edited existing control: a non-composite passes the
					// layout on to its parent's field extension.
					if (ExtnToolUtils.isWidgetInsanceOfComposite(selectedWidget)) {
						fld.setLayout(getExtensionLayout());
					} else {
						populateFieldLayout(fld.getForm(), ((Control) selectedWidget)
								.getParent());
					}
				} else {

					// Under other ops, a composite stores the layout on its own extension, looked
					// up or created by name on the form, and a plain control stores it on its
					// parent's extension. Unlike op 1, the composite's extension is found by name
					// rather than taken as fld.
					if (ExtnToolUtils.isWidgetInsanceOfComposite(selectedWidget)) {
						populateFieldLayout(fld.getForm(),
								(Composite) selectedWidget);
					} else {
						populateFieldLayout(fld.getForm(), ((Control) selectedWidget)
								.getParent());
					}

				}
			}
		} catch (RuntimeException e) {
			YRCPlatformUI
					.trace("An exception occured while populating fileds in layout page",
							e);
		} catch (Exception e) {
			YRCPlatformUI
					.trace("An exception occured while populating fileds in layout page",
							e);
		}

	}

	/**
	 * Method to populate the grapLayOut selected by the user in the utility
	 * forms
	 * 
	 * @param form
	 * @param comp
	 */
	private void populateFieldLayout(YRCFormExtension form, Composite comp) {
		// The composite's "name" data links it to a field extension on the form; an unnamed
		// composite gets no layout. A missing extension is first created from the live composite,
		// and its layout is then replaced with the panel's values.
		String sControlName = (String) comp.getData("name");
		if (YRCPlatformUI.isVoid(sControlName)) {
			return;
		}
		YRCFieldExtension fieldExtention2 = form
				.getFieldExtention(sControlName);
		if (fieldExtention2 == null) {
			fieldExtention2 = getNewFieldExtension(form, sControlName, comp);
		}
		fieldExtention2.setLayout(getExtensionLayout());
	}

	/**
	 * This methods returns a new field extension for the layout data
	 * 
	 * @param form
	 * @param fieldName
	 * @param comp
	 * @return
	 */
	private YRCFieldExtension getNewFieldExtension(YRCFormExtension form,
			String fieldName, Control comp) {
		// The new extension is marked as an existing, enabled and visible field of the form and
		// typed from the control. It starts with the control's GridData and, for a composite, its
		// current layout, and is appended to the form's extension list.
		YRCFieldExtension newExtension = new YRCFieldExtension();
		newExtension.setName(fieldName);
		newExtension.setForm(form);
		newExtension.setExistingField(true);
		newExtension.setType(ExtnToolUtils.getExtensionType(comp));
		if (comp.getLayoutData() instanceof GridData) {
			newExtension.setLayoutData((GridData) comp.getLayoutData());
		}
		newExtension.setEnabled(true);
		newExtension.setVisible(true);
		if (ExtnToolUtils.isWidgetInsanceOfComposite(comp)) {
			newExtension.setLayout(((Composite) comp).getLayout());
		}
		form.getFieldExtentions().add(newExtension);
		return newExtension;
	}

	/**
	 * Method to get the layout for the custom extention
	 * 
	 * @return
	 */
	private Layout getExtensionLayout() {
		// Each call builds a fresh GridLayout from the layout tab; fields the tab does not show,
		// such as marginLeft, keep GridLayout defaults.
		GridLayout defaultLayout = new GridLayout();
		defaultLayout.makeColumnsEqualWidth = chkMakeColsEqual.getSelection();
		defaultLayout.numColumns = spnNumCols.getSelection();
		defaultLayout.horizontalSpacing = spnHorizontalSpacing.getSelection();
		defaultLayout.verticalSpacing = spnVerticalSpacing.getSelection();
		defaultLayout.marginWidth = spnMarginWidth.getSelection();
		defaultLayout.marginHeight = spnMarginHeight.getSelection();
		return defaultLayout;
	}

	/**
	 * This method initializes grpLayout
	 * 
	 */
	private void createGrpLayout() {
		// The layout tab is a two-column grid. Grid cells fill in creation order, so the
		// parent-name group spans both columns on top and the columns and spacing groups sit side
		// by side below.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 1;
		gridLayout.verticalSpacing = 8;
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		grpLayout = new Group(layoutTabFolder, SWT.NONE);
		grpLayout.setLayout(gridLayout);
		grpLayout.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		createGrpParentName();
		createGroup();
		createGrpSpacing();
	}

	/**
	 * @param b
	 */
	private void setEnableLayoutOption(boolean b) {
		enableLayout = b;
	}

	/**
	 * This method initializes grpLayoutData
	 * 
	 */
	private void createGrpLayoutData() {
		// The component tab is a three-column grid filled in creation order: pick-layout spans all
		// three columns, hint, span and grab-excess fill the next row, and alignment spans two
		// columns of the third.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.CENTER;
		gridData2.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginHeight = 1;
		gridLayout1.verticalSpacing = 8;
		gridLayout1.numColumns = 3;
		gridLayout1.horizontalSpacing = 5;
		gridLayout1.marginWidth = 5;
		grpLayoutData = new Group(layoutTabFolder, SWT.NONE);
		grpLayoutData.setLayout(gridLayout1);
		createGrpPickLayout();
		createGrpHint();
		createGrpSpan();
		createGrpGrabExcess();
		// populateControlNames runs here because it needs cmbControlNames and btnApply, both made
		// by createGrpPickLayout, to fill the list and attach listeners.
		populateControlNames(cmbControlNames);
		createGrpAlignment();
	}

	/**
	 * This method initializes cmbLayout
	 * 
	 */
	private void createCmbLayout() {
		GridData gridData1 = new GridData();
		// Read-only, with "GridLayout" as its only item, the one layout this panel reads and
		// writes.
		gridData1.heightHint = -1;
		cmbLayout = new Combo(group, SWT.READ_ONLY);
		cmbLayout.setLayoutData(gridData1);
		cmbLayout.removeAll();
		cmbLayout.add("GridLayout");
		cmbLayout.setText("GridLayout");
		cmbLayout.setToolTipText(YRCPlatformUI.getString("cmb_layout"));
	}

	/**
	 * This method initializes cmbHorizAlign
	 * 
	 */
	private void createCmbHorizAlign() {
		GridData gridData2 = new GridData();
		gridData2.heightHint = 100;
		cmbHorizAlign = new Combo(grpAlignment, SWT.READ_ONLY);
		cmbHorizAlign.setToolTipText(YRCPlatformUI
				.getString("horiz_alignment_tooltip"));
		cmbHorizAlign.setLayoutData(gridData2);
		populateAlignmentValues(cmbHorizAlign);
		// Horizontal alignment starts at index 0, BEGINNING, and vertical alignment at 1, CENTER,
		// until real layout data is populated.
		cmbHorizAlign.select(0);
	}

	/**
	 * This method initializes cmbVertAlign
	 * 
	 */
	private void createCmbVertAlign() {
		cmbVertAlign = new Combo(grpAlignment, SWT.READ_ONLY);
		cmbVertAlign.setToolTipText(YRCPlatformUI
				.getString("vert_alignment_tooltip"));
		populateAlignmentValues(cmbVertAlign);
		cmbVertAlign.select(1);
	}

	/**
	 * Add values to alignment combo boxes
	 * 
	 * @param cmb
	 */
	private void populateAlignmentValues(Combo cmb) {
		// The item order is the index contract used by getAlignment and populateAlignment;
		// reordering these items changes what is saved.
		cmb.removeAll();
		cmb.add("BEGINNING");
		cmb.add("CENTER");
		cmb.add("END");
		cmb.add("FILL");

	}

	/**
	 * Add control names existing on the screen.
	 * 
	 * @param cmbControlNames2
	 */
	private void populateControlNames(Combo cmbControlNames2) {
		// The list is rebuilt from the selected widget's siblings, which include the widget itself
		// when it qualifies.
		cmbControlNames2.removeAll();
		if (this.selectedWidget != null) {
			Control[] children = null;

			// Ops 10 and 11 offer only named composites with a GridLayout, since both their layout
			// data and layout get copied; Combo, a Composite subclass in SWT, is left out.
			if (10 == selectedOp || 11 == selectedOp) {
				Composite parent = ((Control) selectedWidget).getParent();
				if (parent != null) {
					children = parent.getChildren();
					for (int i = 0; i < children.length; i++) {
						if ((children[i] instanceof Composite || children[i] instanceof Group)
								&& !(children[i] instanceof Combo)) {
							if ((children[i].getData("name") != null)
									&& (((Composite) children[i]).getLayout() instanceof GridLayout)) {
								cmbControlNames2
										.add((String) children[i].getData("name"));
							}

						}
					}
				}

			} else {
				// Other ops offer named non-composite controls, plus Combos, which SWT makes
				// Composites but which are treated as plain controls here.
				Composite parent = ((Control) selectedWidget).getParent();
				if (parent != null) {
					children = parent.getChildren();
					for (int i = 0; i < children.length; i++) {
						if (!(children[i] instanceof Composite || children[i] instanceof Group)) {
							if (children[i].getData("name") != null) {
								cmbControlNames2
										.add((String) children[i].getData("name"));
							}
						} else if (children[i] instanceof Combo) {
							if (children[i].getData("name") != null) {
								cmbControlNames2
										.add((String) children[i].getData("name"));
							}
						}

					}
				}
			}
			cmbControlNames2.select(0); // select the first entry in the list
			// Both listeners get the whole sibling array, not only the listed names, and match by
			// name when an event fires; select(0) on an empty list leaves nothing selected.
			addSelectionListener(children);
			addApplyButtonListener(children);
		}

	}

	private void addSelectionListener(final Control control[]) {
		// Each pick first repaints around every sibling to erase old outlines, then outlines each
		// sibling whose name matches, ignoring case.
		cmbControlNames.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.getSource() instanceof Combo) {
					Combo source = (Combo) e.getSource();
					for (int i = 0; i < control.length; i++) {
						clearHighlightControl(control[i]);
					}
					String selection = source.getItem(source.getSelectionIndex());
					for (int i = 0; i < control.length; i++) {
						if (selection.equalsIgnoreCase((String) control[i]
								.getData("name"))) {
							higlightControl(control[i]);
						}
					}
				}
			}
		});
	}

	/**
	 * @param control2
	 */
	protected void clearHighlightControl(Control control2) {
		// The redraw area reaches 3 pixels past the control on each side, enough to cover the
		// dotted border higlightControl draws just outside it. For bounds (10, 20, 100, 30) the
		// parent repaints (7, 17, 106, 36), and update forces that repaint at once.
		if (control2 != null && !control2.isDisposed()) {
			Rectangle region = control2.getBounds();
			Composite parent = control2.getParent();
			parent.redraw(region.x - 3, region.y - 3, region.width + 6,
					region.height + 6, true);
			parent.update();
		}
	}

	/**
	 * @param control2
	 */
	protected void higlightControl(Control control2) {
		// Draws straight onto the parent with a temporary GC, so the red dotted outline is not
		// kept and disappears at the parent's next repaint. For bounds (10, 20, 100, 30) the
		// rectangle is (9, 19, 102, 32), two pixels wide.
		if (control2 != null && !control2.isDisposed()) {
			Rectangle region = control2.getBounds();

			GC gc = new GC(control2.getParent());

			Color fg = new Color(Display.getDefault(), 255, 0, 0);

			gc.setForeground(fg);
			gc.setLineWidth(2);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.drawRectangle(region.x - 1, region.y - 1, region.width + 2,
					region.height + 2);

			// The GC and Color hold native resources, so both are disposed at once.
			gc.dispose();
			fg.dispose();
		}
	}

	/**
	 * @param control
	 */
	private void addApplyButtonListener(final Control control[]) {
		btnApply.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Text typed into the editable combo leaves the selection index at -1, so Apply
				// then does nothing.
				if (cmbControlNames.getSelectionIndex() >= 0) {
					int selectionIndex = cmbControlNames.getSelectionIndex();
					String selectedString = cmbControlNames.getItem(selectionIndex);
					for (int i = 0; i < control.length; i++) {
						if (selectedString.equalsIgnoreCase((String) control[i]
								.getData("name"))) {
							// Layout data is copied from every matching sibling; only composites
							// other than Combos also pass their layout to the layout tab.
							applyLayoutData(control[i].getLayoutData());
							if (!(control[i] instanceof Composite || control[i] instanceof Group)
									|| control[i] instanceof Combo) {
								continue;
							}
							applyLayout(((Composite) control[i]).getLayout());

						}

					}

				}

			}

			private void applyLayout(Layout layout) {
				// Copies the sibling's GridLayout into the layout tab and makes each of its
				// controls visible; the layout combo is reset to its single GridLayout item.
				GridLayout gridLayout = (GridLayout) layout;
				cmbLayout.setVisible(true);
				cmbLayout.removeAll();
				cmbLayout.add("GridLayout");
				cmbLayout.select(0);
				lblNumCols.setVisible(true);
				spnNumCols.setVisible(true);
				spnNumCols.setSelection(gridLayout.numColumns);
				chkMakeColsEqual.setVisible(true);
				chkMakeColsEqual.setSelection(gridLayout.makeColumnsEqualWidth);
				spnHorizontalSpacing.setVisible(true);
				spnHorizontalSpacing.setSelection(gridLayout.horizontalSpacing);
				spnVerticalSpacing.setVisible(true);
				spnVerticalSpacing.setSelection(gridLayout.verticalSpacing);
				spnMarginHeight.setVisible(true);
				spnMarginHeight.setSelection(gridLayout.marginHeight);
				spnMarginWidth.setVisible(true);
				spnMarginWidth.setSelection(gridLayout.marginWidth);
			}

			private void applyLayoutData(Object layoutData) {
				// Only GridData is copied; other layout data leaves the component tab as it was.
				// Values go through the same spinner clamping and getAlignment mapping as
				// populateLayoutDataOptions.
				if (layoutData instanceof GridData) {
					GridData ld = (GridData) layoutData;
					spnHorizSpan.setSelection(ld.horizontalSpan);
					spnVertSpan.setSelection(ld.verticalSpan);
					spnHorizontalIndent.setSelection(ld.horizontalIndent);
					txtHintHeight.setText(ld.heightHint + "");
					txtHintWidth.setText(ld.widthHint + "");
					chkGrabHorizSpace.setSelection(ld.grabExcessHorizontalSpace);
					chkGrabVertSpace.setSelection(ld.grabExcessVerticalSpace);
					int val = ld.horizontalAlignment;
					cmbHorizAlign.select(getAlignment(val));
					int vert = ld.verticalAlignment;
					cmbVertAlign.select(getAlignment(vert));
				}

			}
		});
	}

	/**
	 * This method initializes grpTblClm
	 * 
	 */
	private void createGrpTblClm() {
		// The group gets no layout of its own, so its children are placed by the absolute bounds
		// given below.
		GridData gridData3 = new GridData();
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.horizontalAlignment = GridData.FILL;
		grpTblClm = new Group(this, SWT.NONE);
		grpTblClm.setText(YRCPlatformUI.getString("Column_Layout_Options"));
		grpTblClm.setLayoutData(gridData3);
		labelTblClm = new Label(grpTblClm, SWT.NONE);
		labelTblClm.setBounds(new Rectangle(11, 21, 77, 13));
		labelTblClm.setText(YRCPlatformUI.getString("Column_Width"));
		spnClmWth = new Spinner(grpTblClm, SWT.BORDER);
		spnClmWth.setBounds(new Rectangle(100, 18, 60, 17));
		// The selection of 50 is set while the default maximum of 100 still applies, then the
		// maximum is raised, giving a range of 10 to 1000.
		spnClmWth.setMinimum(10);
		spnClmWth.setSelection(50);
		spnClmWth.setMaximum(1000);
		spnClmWth.setLayoutData(gridData3);
		chkTblClmResizable = new Button(grpTblClm, SWT.CHECK);
		chkTblClmResizable
				.setText(" " + YRCPlatformUI.getString("Column_IsResizable"));
		chkTblClmResizable.setBounds(new Rectangle(250, 21, 125, 13));
		chkTblClmResizable.setToolTipText(YRCPlatformUI
				.getString("Can_re-size"));
		// Default state for Column re-sizable is checked as true
		chkTblClmResizable.setSelection(true);
		((GridData) grpTblClm.getLayoutData()).exclude = true;
	}

	/**
	 * This method initializes layoutTabFolder
	 * 
	 */
	public void createLayoutTabFolder() {
		// Runs from initialize. The order tabs are added fixes the indexes the tab listener uses:
		// layout at 0, component at 1. Each group is built before its TabItem's setControl, and
		// the component tab is shown first.
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = false;
		gridData4.verticalAlignment = GridData.CENTER;
		layoutTabFolder = new TabFolder(this, SWT.NONE);
		layoutTabFolder.setLayoutData(gridData4);
		createGrpLayout();
		layoutItem = new TabItem(layoutTabFolder, SWT.NONE);
		layoutItem.setText(YRCPlatformUI.getString("Tab_Layout"));
		layoutItem.setControl(grpLayout);
		createGrpLayoutData();
		componentItem = new TabItem(layoutTabFolder, SWT.NONE);
		componentItem.setText(YRCPlatformUI.getString("Tab_Component"));
		componentItem.setControl(grpLayoutData);
		layoutTabFolder.setSelection(new TabItem[] { componentItem });
	}

	/**
	 * This method initializes group
	 * 
	 */
	private void createGroup() {
		// Label and control pairs fill the two columns, and the equal-widths checkbox starts a row
		// by itself; the column count is limited to 1 through 25, like the span spinners.
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.verticalAlignment = GridData.FILL;
		group = new Group(grpLayout, SWT.NONE);
		group.setText(YRCPlatformUI.getString("Grid_Columns"));
		group.setLayoutData(gridData9);
		group.setLayout(gridLayout3);
		lblLayout = new Label(group, SWT.NONE);
		lblLayout.setText(YRCPlatformUI.getString("layout"));
		createCmbLayout();
		lblNumCols = new Label(group, SWT.NONE);
		lblNumCols.setText(YRCPlatformUI.getString("number_of_cols"));
		spnNumCols = new Spinner(group, SWT.BORDER);
		spnNumCols.setToolTipText(YRCPlatformUI
				.getString("number_cols_tooltip"));
		spnNumCols.setMaximum(25);
		spnNumCols.setMinimum(1);
		chkMakeColsEqual = new Button(group, SWT.CHECK);
		chkMakeColsEqual.setText(YRCPlatformUI.getString("make_cols_equal"));
		chkMakeColsEqual.setToolTipText(YRCPlatformUI
				.getString("make_cols_equal_tooltip"));
	}

	/**
	 * This method initializes grpSpacing
	 * 
	 */
	private void createGrpSpacing() {

		// Four label and spinner rows; each spinner keeps the default minimum of 0 with a maximum
		// of 100.
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		gridLayout4.horizontalSpacing = 5;
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.grabExcessVerticalSpace = true;
		gridData10.verticalAlignment = GridData.FILL;
		grpSpacing = new Group(grpLayout, SWT.NONE);
		grpSpacing.setText(YRCPlatformUI.getString("Grp_Spacing"));
		grpSpacing.setLayoutData(gridData10);
		grpSpacing.setLayout(gridLayout4);
		lblHorizontalSpacing = new Label(grpSpacing, SWT.NONE);
		lblHorizontalSpacing.setText(YRCPlatformUI
				.getString("Horizontal_Spacing"));
		spnHorizontalSpacing = new Spinner(grpSpacing, SWT.BORDER);
		spnHorizontalSpacing.setMaximum(100);
		spnHorizontalSpacing.setToolTipText(YRCPlatformUI
				.getString("horizontalSpacing_tooltip"));
		lblVerticalSpacing = new Label(grpSpacing, SWT.NONE);
		lblVerticalSpacing.setText(YRCPlatformUI.getString("Vertical_Spacing"));
		spnVerticalSpacing = new Spinner(grpSpacing, SWT.BORDER);
		spnVerticalSpacing.setMaximum(100);
		spnVerticalSpacing.setToolTipText(YRCPlatformUI
				.getString("verticalSpacing_tooltip"));
		lblMarginWidth = new Label(grpSpacing, SWT.NONE);
		lblMarginWidth.setText(YRCPlatformUI.getString("Margin_Width"));
		spnMarginWidth = new Spinner(grpSpacing, SWT.BORDER);
		spnMarginWidth.setMaximum(100);
		spnMarginWidth.setToolTipText(YRCPlatformUI
				.getString("marginWidth_tooltip"));
		lblMarginHeight = new Label(grpSpacing, SWT.NONE);
		lblMarginHeight.setText(YRCPlatformUI.getString("Margin_Height"));
		spnMarginHeight = new Spinner(grpSpacing, SWT.BORDER);
		spnMarginHeight.setMaximum(100);
		spnMarginHeight.setToolTipText(YRCPlatformUI
				.getString("marginHeight_tooltip"));
	}

	/**
	 * This method initializes grpAlignment
	 * 
	 */
	private void createGrpAlignment() {
		// Spans two of the component tab's three columns. Horizontal indent ranges from 0 to 9999,
		// the same upper bound validateIntInput applies to the hints.
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 2;
		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.grabExcessVerticalSpace = true;
		gridData13.horizontalSpan = 2;
		gridData13.verticalAlignment = GridData.FILL;
		grpAlignment = new Group(grpLayoutData, SWT.NONE);
		grpAlignment.setLayoutData(gridData13);
		grpAlignment.setLayout(gridLayout6);
		grpAlignment.setText(YRCPlatformUI.getString("Grp_Alignment"));
		lblHorizAlign = new Label(grpAlignment, SWT.NONE);
		lblHorizAlign.setText(YRCPlatformUI.getString("horiz_alignment"));
		createCmbHorizAlign();
		lblVertAlign = new Label(grpAlignment, SWT.NONE);
		lblVertAlign.setText(YRCPlatformUI.getString("vert_alignment"));
		createCmbVertAlign();
		lblHorizontalIndent = new Label(grpAlignment, SWT.NONE);
		lblHorizontalIndent.setText(YRCPlatformUI
				.getString("Horizontal_Indent"));
		spnHorizontalIndent = new Spinner(grpAlignment, SWT.BORDER);
		spnHorizontalIndent.setMaximum(9999);
		spnHorizontalIndent.setMinimum(0);
		spnHorizontalIndent.setToolTipText(YRCPlatformUI
				.getString("horizontal_indent_tooltip"));
	}

	/**
	 * This method initializes grpSpan
	 * 
	 */
	private void createGrpSpan() {
		// Both spans range from 1 to 25. Vertical span gets no explicit selection, but raising its
		// minimum to 1 lifts its initial 0 to 1.
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 2;
		GridData gridData11 = new GridData();
		gridData11.grabExcessVerticalSpace = true;
		gridData11.verticalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalAlignment = GridData.FILL;
		grpSpan = new Group(grpLayoutData, SWT.NONE);
		grpSpan.setLayoutData(gridData11);
		grpSpan.setLayout(gridLayout6);
		grpSpan.setText(YRCPlatformUI.getString("Grp_Span"));
		lblHorizSpan = new Label(grpSpan, SWT.NONE);
		lblHorizSpan.setText(YRCPlatformUI.getString("horizontal_span"));
		spnHorizSpan = new Spinner(grpSpan, SWT.BORDER);
		spnHorizSpan.setToolTipText(YRCPlatformUI
				.getString("horizontal_span_tooltip"));
		spnHorizSpan.setMaximum(25);
		spnHorizSpan.setMinimum(1);
		spnHorizSpan.setSelection(1);
		lblVertSpan = new Label(grpSpan, SWT.NONE);
		lblVertSpan.setText(YRCPlatformUI.getString("vertical_span"));
		spnVertSpan = new Spinner(grpSpan, SWT.BORDER);
		spnVertSpan.setToolTipText(YRCPlatformUI
				.getString("vertical_span_tooltip"));
		spnVertSpan.setMinimum(1);
		spnVertSpan.setMaximum(25);
	}

	/**
	 * This method initializes grpGrabExcess
	 * 
	 */
	private void createGrpGrabExcess() {
		// A single-column grid stacks the two checkboxes, which start unchecked.
		GridData gridData12 = new GridData();
		gridData12.grabExcessVerticalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.horizontalAlignment = GridData.FILL;
		grpGrabExcess = new Group(grpLayoutData, SWT.NONE);
		grpGrabExcess.setText(YRCPlatformUI.getString("Grab_Excess"));
		grpGrabExcess.setLayoutData(gridData12);
		grpGrabExcess.setLayout(new GridLayout());
		chkGrabHorizSpace = new Button(grpGrabExcess, SWT.CHECK);
		chkGrabHorizSpace.setText(YRCPlatformUI.getString("grab_horiz_space"));
		chkGrabHorizSpace.setToolTipText(YRCPlatformUI
				.getString("grab_horiz_space_tooltip"));
		chkGrabVertSpace = new Button(grpGrabExcess, SWT.CHECK);
		chkGrabVertSpace.setText(YRCPlatformUI.getString("grab_vert_space"));
		chkGrabVertSpace.setToolTipText(YRCPlatformUI
				.getString("grab_vert_space_tooltip"));
	}

	/**
	 * This method initializes grpHint
	 * 
	 */
	private void createGrpHint() {
		// Both hint texts start at "-1", SWT.DEFAULT for GridData hints, and are 30 pixels wide;
		// typed values are clamped by validateIntInput on focus loss.
		GridData gridData19 = new GridData();
		gridData19.widthHint = 30;
		GridData gridData18 = new GridData();
		gridData18.widthHint = 30;
		GridLayout gridLayout7 = new GridLayout();
		gridLayout7.numColumns = 2;
		GridData gridData14 = new GridData();
		gridData14.grabExcessVerticalSpace = true;
		gridData14.verticalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.horizontalAlignment = GridData.FILL;
		grpHint = new Group(grpLayoutData, SWT.NONE);
		grpHint.setText(YRCPlatformUI.getString("Grp_Hint"));
		grpHint.setLayout(gridLayout7);
		grpHint.setLayoutData(gridData14);
		lblHintHeight = new Label(grpHint, SWT.NONE);
		lblHintHeight.setText(YRCPlatformUI.getString("Hint_Height"));
		txtHintHeight = new Text(grpHint, SWT.BORDER);
		txtHintHeight.setText("-1");
		txtHintHeight.setLayoutData(gridData18);
		txtHintHeight.setToolTipText(YRCPlatformUI
				.getString("hintHeight_tooltip"));
		lblHintWidth = new Label(grpHint, SWT.NONE);
		lblHintWidth.setText(YRCPlatformUI.getString("Hint_Width"));
		txtHintWidth = new Text(grpHint, SWT.BORDER);
		txtHintWidth.setText("-1");
		txtHintWidth.setLayoutData(gridData19);
		txtHintWidth.setToolTipText(YRCPlatformUI
				.getString("hintWidth_tooltip"));
	}

	/**
	 * This allows the content om this class to be enabled/disabled.
	 * 
	 * @param enable true if the content of this class to be enabled
	 */
	public void enableLayoutOptions(boolean enable) {
		// Besides enabling or disabling the layout tab, it sets the flag populateField checks
		// before writing any GridLayout, so what can be edited and what is saved stay in step.
		populateLayoutOptions = enable;
		if (this.grpLayout != null) {
			ExtnToolUtils.enableComposite(grpLayout, enable);
		}
	}

	/**
	 * This method initializes grpPickLayout
	 * 
	 */
	private void createGrpPickLayout() {
		// A three-column row across the whole component tab holding the label, the editable name
		// combo, then Apply; creating the combo between them keeps that order in the grid.
		GridData gridData19 = new GridData();
		gridData19.horizontalAlignment = GridData.FILL;
		gridData19.grabExcessHorizontalSpace = false;
		gridData19.verticalAlignment = GridData.CENTER;

		GridData gridData22 = new GridData();
		gridData22.horizontalAlignment = GridData.FILL;
		gridData22.grabExcessHorizontalSpace = false;
		gridData22.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout8 = new GridLayout();
		gridLayout8.numColumns = 3;
		GridData gridData20 = new GridData();
		gridData20.grabExcessHorizontalSpace = true;
		gridData20.verticalAlignment = GridData.CENTER;
		gridData20.horizontalSpan = 3;
		gridData20.horizontalAlignment = GridData.FILL;
		grpPickLayout = new Group(grpLayoutData, SWT.NONE);
		grpPickLayout.setText(YRCPlatformUI.getString("Grp_PickLayout"));
		grpPickLayout.setLayout(gridLayout8);
		grpPickLayout.setLayoutData(gridData20);
		lblLayoutDataLike = new Label(grpPickLayout, SWT.NONE);
		lblLayoutDataLike.setText(YRCPlatformUI.getString("layout_data_like"));
		lblLayoutDataLike.setLayoutData(gridData19);
		createCmbControlNames();
		btnApply = new Button(grpPickLayout, SWT.NONE);
		btnApply.setText(YRCPlatformUI.getString("apply_layout"));
		btnApply.setLayoutData(gridData22);
	}

	/**
	 * This method initializes cmbControlNames
	 * 
	 */
	private void createCmbControlNames() {

		// SWT.NONE makes the combo editable; typed text does not change the selection index, which
		// the Apply listener checks.
		GridData gridData21 = new GridData();
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.horizontalAlignment = GridData.FILL;
		cmbControlNames = new Combo(grpPickLayout, SWT.NONE);
		cmbControlNames.setLayoutData(gridData21);
		cmbControlNames.setToolTipText(YRCPlatformUI
				.getString("layout_data_like_tooltip"));

	}

	/**
	 * This method initializes grpParentName
	 * 
	 */
	private void createGrpParentName() {

		// The parent-name box spans both layout-tab columns and is not editable; its text comes
		// from populateLayoutOptions or updateParentName.
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.grabExcessHorizontalSpace = false;
		gridData21.verticalAlignment = GridData.CENTER;

		GridData gridData23 = new GridData();
		gridData23.grabExcessHorizontalSpace = true;
		gridData23.verticalAlignment = GridData.CENTER;
		gridData23.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout9 = new GridLayout();
		gridLayout9.numColumns = 2;
		GridData gridData22 = new GridData();
		gridData22.horizontalSpan = 2;
		gridData22.verticalAlignment = GridData.CENTER;
		gridData22.grabExcessHorizontalSpace = true;
		gridData22.horizontalAlignment = GridData.FILL;
		grpParentName = new Group(grpLayout, SWT.NONE);
		grpParentName.setLayoutData(gridData22);
		grpParentName.setLayout(gridLayout9);
		this.lblParentControlName = new Label(grpParentName, SWT.NONE);
		this.lblParentControlName
				.setText(YRCPlatformUI.getString("control_name"));
		this.lblParentControlName.setLayoutData(gridData21);
		this.txtParentControlName = new Text(grpParentName, SWT.BORDER);
		this.txtParentControlName.setLayoutData(gridData23);
		this.txtParentControlName.setToolTipText(YRCPlatformUI
				.getString("yrc_parent_layout_tooltip"));
		this.txtParentControlName.setEditable(false);
	}

	/**
	 * @param controlName
	 */
	public void updateParentName(String controlName) {
		// Replaces the text populateLayoutOptions set; populateField never reads this box, so the
		// change affects only what is shown.
		this.txtParentControlName.setText(controlName);
	}
}
