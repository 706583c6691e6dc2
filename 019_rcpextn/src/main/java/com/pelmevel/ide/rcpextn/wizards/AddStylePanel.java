/*
 * Lets the user choose style names for a field by moving entries between an available list and a
 * selected list with two buttons. On construction the panel builds the widgets, wires the buttons,
 * then splits a fixed set of seven style names according to the wizard's field. handleChange moves
 * the selected entries between the lists. When the wizard finishes, populateField copies the
 * selected list, in display order, into the field's style list.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.internal.YRCExtnUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

/**
 * This panel changes the Text/FormattedText field by adding style properties.
 */
public class AddStylePanel extends Composite implements IWizardPagePanel {

  List lstAllStyles;

  private Button btnAdd;

  List lstSelectedStyles;

  private Button btnRemove;

  private Composite btnsParentPanel;

  /**
   * Supplies the field whose existing styles are preselected, and its type decides whether BORDER
   * is the default.
   */
  private RcpExtnWizard wiz;

  /**
   * @param parent
   * @param style
   * @param wiz
   */
  public AddStylePanel(Composite parent, int style, RcpExtnWizard wiz) {
    // initialize must run first, because both addListeners and populateLists use the lists and
    // buttons it creates.
    super(parent, style);
    this.wiz = wiz;
    initialize();
    this.addListeners();
    this.populateLists();
  }

  /**
   * Populates the lists with available options.
   */
  private void populateLists() {
    final ArrayList allStylesList = new ArrayList();
    final ArrayList selectedStylesList = new ArrayList();
    allStylesList.add("BORDER");
    allStylesList.add("RIGHT");
    allStylesList.add("CENTER");
    allStylesList.add("LEFT");
    allStylesList.add("WRAP");
    allStylesList.add("READ_ONLY");
    allStylesList.add("MULTI");

    YRCFieldExtension fld = this.wiz.getField();
    String[] selectedList = null;
    // Each existing style is moved to the selected side, and styles outside the seven names are
    // still listed as selected. A field with an empty style list yields an empty array rather than
    // null, so the BORDER default below does not apply.
    if (fld != null) {
      final java.util.List styleList = fld.getStyleList();
      if ((styleList != null) && (styleList.size() > 0)) {
        for (Iterator iterator = styleList.iterator(); iterator.hasNext();) {
          final Object style = iterator.next();
          if (allStylesList.contains(style)) {
            allStylesList.remove(style);
          }
          selectedStylesList.add(style);
        }
      }

      selectedList = (String[]) selectedStylesList.toArray(new String[selectedStylesList.size()]);
    }
    // BORDER is preselected only when there is no field and the wizard is an AddTextWizard.
    if ((selectedList == null) && (this.wiz instanceof AddTextWizard)) {
      selectedList = new String[] { "BORDER" };
      allStylesList.remove("BORDER");
    }
    if (selectedList != null)  this.lstSelectedStyles.setItems(selectedList);

    this.lstAllStyles.setItems((String[]) allStylesList.toArray(new String[allStylesList.size()]));

  }

  /**
   * Adds listeners.
   */
  private void addListeners() {
    this.btnAdd.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {
        AddStylePanel.this.handleChange(AddStylePanel.this.lstAllStyles,
            AddStylePanel.this.lstSelectedStyles);
      }
    });

    this.btnRemove.addSelectionListener(new SelectionAdapter() {

      public void widgetSelected(SelectionEvent event) {
        AddStylePanel.this.handleChange(AddStylePanel.this.lstSelectedStyles,
            AddStylePanel.this.lstAllStyles);
      }
    });
  }

  /**
   * changes selections.
   * 
   * @param sourceList
   * @param destinationList
   */
  protected void handleChange(List sourceList, List destinationList) {
    // Selections are captured once up front, so each moved entry is removed from the source in
    // turn and appended to the end of the destination.
    final String[] selections = sourceList.getSelection();
    for (int i = 0; i < selections.length; i++) {
      final String[] styles = sourceList.getItems();
      for (int j = 0; j < styles.length; j++) {
        if (YRCPlatformUI.equals(styles[j], selections[i])) {
          sourceList.remove(selections[i]);
          // Keeps a neighbour selected after removal. With [BORDER, RIGHT, CENTER], moving RIGHT
          // (j=1) selects index 0, BORDER; moving BORDER (j=0) selects index 0, which is now
          // RIGHT.
          sourceList.select((j == 0) ? j : j - 1);
          break;
        }
      }

      destinationList.add(selections[i]);
      destinationList.deselectAll();
      // Only the last appended entry stays selected in the destination, even after a move of
      // several entries.
      destinationList.select(destinationList.getItemCount() - 1);
    }
  }

  /**
   * Initializes UI.
   */
  private void initialize() {
    // Three columns: the available list, the button column, and the selected list.
    GridLayout rootLayout = new GridLayout(3, false);
    rootLayout.marginLeft += 10;
    rootLayout.marginRight += 10;
    this.setLayout(rootLayout);

    this.lstAllStyles = new List(this, SWT.MULTI | SWT.BORDER);
    this.btnsParentPanel = new Composite(this, SWT.NONE);
    this.btnsParentPanel.setLayout(new GridLayout());
    this.btnAdd = new Button(this.btnsParentPanel, SWT.NONE);
    this.btnAdd.setText("   >>   ");
    this.btnRemove = new Button(this.btnsParentPanel, SWT.NONE);
    this.btnRemove.setText("   <<   ");
    this.lstSelectedStyles = new List(this, SWT.MULTI | SWT.BORDER);
    
    final GridData listData = new GridData();
    listData.grabExcessHorizontalSpace = true;
    listData.grabExcessVerticalSpace = true;
    listData.horizontalAlignment = SWT.FILL;
    listData.verticalAlignment = SWT.FILL;
    this.lstAllStyles.setLayoutData(listData);
    this.lstSelectedStyles.setLayoutData(listData);
   
  }

  public void populateField(YRCFieldExtension fld) {
    final String[] styles = this.lstSelectedStyles.getItems();
    final ArrayList styleList = new ArrayList();

    for (int i = 0; i < styles.length; i++) {
      styleList.add(styles[i]);
    }
    // The field passes through handleTextStyleForBC before the selected styles are set on it.
    YRCExtnUtils.handleTextStyleForBC(fld);
    fld.setStyleList(styleList, false);
  }

  public void setMessageDisplayer(IMessageDisplayer msgDisplayer) {

  }
}
