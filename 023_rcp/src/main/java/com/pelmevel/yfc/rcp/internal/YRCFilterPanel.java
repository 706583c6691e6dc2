package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the Implementation of the IYRCComposite. This class basically represents the Filter panel
 *
 */
public class YRCFilterPanel extends Composite implements IYRCComposite, IYRCNotExtensible {
    private Composite pnlControls = null; 
    private Composite pnlButtons = null; 
    private Button btnOk = null; 
    private Button btnCancel = null; 
    private Button btnClear = null; 
    private YRCTableBindingData bindingData = null;
    
    //This array list is used to maintain all the filter controls (combo boxes and textboxes).
    private ArrayList arrayFilter = new ArrayList();
    
    //Stores the total number of table columns. A kind of count.
    private int iTotalNoofClmns;
    
    //Stores whether OK is pressed or not
    private boolean isOkPressed = false;
    
    //Stores whether Clear is pressed or not
    private boolean isClearPressed = false;
    
    //This is the behavior class that is used to check and show input errors.
    private YRCFilterPanelBehavior mybehavior;
    private Composite pnlRoot;
    public static final String FORM_ID = "com.pelmevel.yfc.rcp.YRCFilterPanel";
    
    /**
     * Constructor.
     * 
     * @param parent parent
     * @param style style
     * @param bindingData binding data
     * @param filterObjectList filter object list
     */
    public YRCFilterPanel(Composite parent, int style, YRCTableBindingData bindingData, ArrayList filterObjectList) {
        super(parent, style);
        this.bindingData = bindingData;
        // The parent gets a FillLayout so this panel fills it, replacing whatever layout the
        // parent had.
        this.getParent().setLayout(new FillLayout());
        // This must run before initializeControls, because it builds arrayFilter with one model
        // per table column.
        initialize();
        // With no earlier filter, every control keeps its default: empty text and combo index 0.
        if(filterObjectList != null)
            initializeControls(filterObjectList);
        // The behavior is created last, once all the filter controls exist under this panel.
        mybehavior = new YRCFilterPanelBehavior(this, FORM_ID);
    }

    /**
     * This method makes the yrcFilterPanel show the values of an earlier
     * filter again in its controls.
     * @param filterObjectList the filter models holding the earlier values
     */
    private void initializeControls(ArrayList filterObjectList) {
        // Entry i of filterObjectList is matched by position with column i in arrayFilter, so both
        // lists must follow the same column order. Entries with void text are skipped and their
        // controls keep their defaults.
        for (int i = 0; i < filterObjectList.size(); i++) {
            YRCFilterPanelModel filterModel = (YRCFilterPanelModel)filterObjectList.get(i);
            String temp = filterModel.getTextBoxInput();
            if(!YRCPlatformUI.isVoid(temp)) {
                // A column without filter controls has a model with null controls, so its earlier
                // entry is expected to carry void text.
                Text text = (Text)((YRCFilterPanelModel)arrayFilter.get(i)).getTextControl();
                text.setText(temp);
                Combo combo = (Combo)((YRCFilterPanelModel)arrayFilter.get(i)).getComboControl();
                // The stored index is reused as is, so it only makes sense if the combo item order
                // has not changed since it was saved.
                combo.select(filterModel.getComboSelection());
            }
        }
    }

    /**
     * Initialization for the filter panel control.
     */
    private void initialize() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        
        createPanelRoot();
        this.setLayout(gridLayout);
        this.setBounds(new Rectangle(0, 0, 450, 300));
    }
    
    /**
     * Creates the panel where all the filter controls are loaded and
     * the Ok and cancel buttons are created.
     */
    private void createPanelRoot()
    {
        GridData gridData1;
        
        //GridLayout for the pnlRoot
        GridLayout rootLayout = new GridLayout();
        rootLayout.horizontalSpacing = 0;
        rootLayout.marginWidth = 0;
        rootLayout.verticalSpacing = 0;
        
        //This fills the whole content of the Shell.
        gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        
        // Children go in order: pnlControls first, then pnlButtons, so the buttons sit below the
        // filter rows.
        pnlRoot = new Composite(this, SWT.NONE);
        pnlRoot.setLayoutData(gridData1);
        pnlRoot.setData("name", "pnlRoot");
        createPnlControls();
        pnlRoot.setLayout(rootLayout);
        createPnlButtons();
    }

    /**
     * Load the individual controls per line into a GridLayout.
     */
    private void createPnlControls() {
        //This gives the horizontal space to pnlControls
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        
        pnlControls = new Composite(pnlRoot, SWT.NONE);
        
        pnlControls.setLayout(new GridLayout());
        pnlControls.setLayoutData(gridData1);
        pnlControls.setData("name", "pnlControls");
        YRCTblClmBindingData[] data = bindingData.getTblClmBindings();
        // A null column array gives zero columns, which means no filter rows and nothing to store
        // on OK.
        iTotalNoofClmns = data!= null ? data.length : 0;
        for (int i = 0; i < iTotalNoofClmns; i++) {
            YRCFilterPanelModel panelModel = new YRCFilterPanelModel();
            // Only visible columns that need a filter get a label, combo and text. Other columns
            // still get a model with null controls.
            if(data[i].isFilterReqd() && data[i].isVisible())
            {
                addControls(data[i], panelModel);
            }
            // A model is added for every column so that index i in arrayFilter always matches
            // column i of the table binding.
            arrayFilter.add(panelModel);
        }
    }
    
    /**
     * This method is used for adding the combobox/textbox/button for the filters for the
     * column of the table. This method also attaches text binding data that is used
     * to de-format the entered value.
     * 
     * @param colData col data
     * @param panelModel panel model
     */
    private void addControls(YRCTblClmBindingData colData, YRCFilterPanelModel panelModel) {
        //Find the datatype for the column.
        YRCDataType dataType = YRCInternalUtils.getDataTypeFromTableClmBindingData(colData);
        //Get the column binding here
        String columnBinding = colData.getColumnBinding();
        String dataTypeOfControl = null;
        
        if(null == dataType)
        {
            // A column with no resolvable data type is treated as a string and gets the is /
            // starts with / contains choices.
            dataTypeOfControl = "STRING";
        }
        else
        {
        	dataTypeOfControl = dataType.getType();
        }
        
        GridData data;
        GridLayout pnlLayout = null;
        Label label = null;
        Button button = null;
        
        data = new GridData();
        pnlLayout = new GridLayout();
        
        label = new Label(pnlControls, SWT.NONE);
        label.setData("name","label");
        // The label shows the column binding string as it stands.
        label.setText(columnBinding);
        
        Combo combo = new Combo(pnlControls, 33619976);
        GridData comboLayoutData = new GridData();
        comboLayoutData.horizontalAlignment = GridData.FILL;
        comboLayoutData.verticalAlignment = GridData.FILL;
        combo.setLayoutData(comboLayoutData);
        combo.setData("name","combo");
        
        Text text = new Text(pnlControls, SWT.BORDER);
        GridData textLayoutData = new GridData();
        textLayoutData.horizontalAlignment = GridData.FILL;
        textLayoutData.grabExcessVerticalSpace = true;
        textLayoutData.grabExcessHorizontalSpace = true;
        textLayoutData.verticalAlignment = GridData.FILL;
        text.setLayoutData(textLayoutData);
        // The binding data carries the column's data type and target attribute, so
        // setFilterCriteria can de-format the typed value.
        YRCTextBindingData txtBindingData = new YRCTextBindingData();
        txtBindingData.setDataType(colData.getDataType());
        txtBindingData.setTargetBinding(colData.getAttributeBinding());
        txtBindingData.setName("text");
        // setFilterCriteria reads this binding back under the same key, so both spellings must
        // match.
        text.setData("YRCTextBindingDefination", txtBindingData);
       // Each row has four grid columns. Label, combo and a text spanning 2 fill a row; date rows
       // use a text of span 1 plus the calendar button.
       if(dataTypeOfControl.equals("NUMBER")){
            textLayoutData.horizontalSpan = 2;
            // Item order sets the indexes stored as combo selection. It must stay 0 to 6 in line
            // with the NUMBER constants in YRCFilterPanelModel.
            combo.add(YRCPlatformUI.getString("is"));
            combo.add(YRCPlatformUI.getString("greater_than_or_equal_to"));
            combo.add(YRCPlatformUI.getString("less_than_or_equal_to"));
            combo.add(YRCPlatformUI.getString("not_equal_to"));
            combo.add(YRCPlatformUI.getString("less_than"));
            combo.add(YRCPlatformUI.getString("greater_than"));
            combo.add(YRCPlatformUI.getString("range"));
        }
       else if((dataTypeOfControl.equals("CHAR")) && (dataType.getName().equals("Flag"))){
            textLayoutData.horizontalSpan = 2;
            // Index 0 is blank, so the Y and N items land at 1 and 2, matching
            // STRING_FILTER_TYPE_Y and STRING_FILTER_TYPE_N.
            combo.add("");
            combo.add(YRCPlatformUI.getString("Y"));
            combo.add(YRCPlatformUI.getString("N"));
            // The text cannot be typed into; for flag columns it is set only by the combo listener
            // below.
            text.setEditable(false);
            text.setEnabled(false);
            
            combo.addSelectionListener(new SelectionListener(){
                /* (non-Javadoc)
                 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
                 */
                public void widgetDefaultSelected(SelectionEvent e) {
                }
                /* (non-Javadoc)
                 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
                 */
                public void widgetSelected(SelectionEvent e) {
                    // Index 0 clears the text, 1 writes "Y" and 2 writes "N". An empty text means
                    // no filter is stored for this column on OK.
                    if(combo.getSelectionIndex() == 0){
                        text.setText("");
                    }else if(combo.getSelectionIndex() == 1){
                        text.setText("Y");
                    }else if(combo.getSelectionIndex() == 2){
                        text.setText("N");
                    }
                }
            });
            
         }else if(dataTypeOfControl.equals("DATE") 
                || dataTypeOfControl.equals("DATETIME")
                || dataTypeOfControl.equals("TIMESTAMP")){
            // Span 1 leaves the fourth grid column for the calendar button.
            textLayoutData.horizontalSpan = 1;
            combo.add(YRCPlatformUI.getString("is"));
            combo.add(YRCPlatformUI.getString("less_than"));
            combo.add(YRCPlatformUI.getString("greater_than"));
            button = new Button(pnlControls, SWT.NONE);
            Image img = YRCPlatformUI.getImage("DateLookup");
            img.setBackground(YRCPlatformUI.getBackGroundColor("Composite"));
            button.setImage(img);
            button.setData("name","button");
            button.addSelectionListener(new SelectionListener(){
                /* (non-Javadoc)
                 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
                 */
                public void widgetDefaultSelected(SelectionEvent e) {
                }
                /* (non-Javadoc)
                 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
                 */
                public void widgetSelected(SelectionEvent e){
                    // The calendar writes the chosen date into this row's text control.
                    YRCPlatformUI.showCalendar(text);
                }
             });
        }else{
            textLayoutData.horizontalSpan = 2;
            combo.add(YRCPlatformUI.getString("is"));
            combo.add(YRCPlatformUI.getString("starts_with"));
            combo.add(YRCPlatformUI.getString("contains"));
        }
        // Every combo starts at index 0: "is", or blank for flag columns.
        combo.select(0);
        data.horizontalSpan = 3;
        data.horizontalAlignment = GridData.FILL;
        data.verticalAlignment = GridData.CENTER;
        data.grabExcessHorizontalSpace = true;
        // pnlControls' layout data and layout are set again on every call. Only the last column's
        // call matters, and all calls set the same values.
        pnlControls.setLayoutData(data);
        pnlControls.setLayout(pnlLayout);
        // Setting numColumns after setLayout still takes effect, because the layout reads it when
        // it lays out the panel.
        pnlLayout.numColumns = 4;
        panelModel.setLabel(columnBinding);
        panelModel.setComboControl(combo);
        panelModel.setTextControl(text);
    }
    
    /**
     * Creates the panel where all the buttons are loaded into a GridLayout.
     */
    private void createPnlButtons() {
        GridData clearLayoutData = new GridData();
        clearLayoutData.horizontalAlignment = GridData.FILL;
        clearLayoutData.verticalAlignment = GridData.CENTER;
        GridData cancelLayoutData = new GridData();
        cancelLayoutData.horizontalAlignment = GridData.FILL;
        cancelLayoutData.verticalAlignment = GridData.CENTER;
        GridData okLayoutData = new GridData();
        okLayoutData.horizontalAlignment = GridData.FILL;
        okLayoutData.verticalAlignment = GridData.CENTER;
        GridLayout buttonsLayout = new GridLayout();
        buttonsLayout.makeColumnsEqualWidth = true;
        buttonsLayout.numColumns = 3;
        GridData pnlButtonsData = new GridData();
        pnlButtonsData.horizontalAlignment = GridData.END;
        pnlButtonsData.verticalAlignment = GridData.CENTER;
        pnlButtons = new Composite(pnlRoot, SWT.NONE);
        pnlButtons.setLayoutData(pnlButtonsData);
        pnlButtons.setLayout(buttonsLayout);
        pnlButtons.setData("name","pnlButtons");
        btnOk = new Button(pnlButtons, SWT.NONE);
        btnClear = new Button(pnlButtons, SWT.NONE);
        btnCancel = new Button(pnlButtons, SWT.NONE);
        btnOk.setText(YRCPlatformUI.getString("OK"));
        btnOk.setLayoutData(okLayoutData);
        btnOk.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // While the behavior reports an input error, OK shows the error and leaves the
                // dialog open with nothing stored.
                if(mybehavior.hasError()){
                    mybehavior.showError();
                }else{
                    // Criteria are read before the shell closes, while the text and combo widgets
                    // are still alive.
                    setFilterCriteria();
                    
                    if(YRCFilterPanel.this.getShell() != null){
                        YRCFilterPanel.this.getShell().close();
                    }
                }
            }
        });
        btnClear.setText(YRCPlatformUI.getString("Clear"));
        btnClear.setLayoutData(clearLayoutData);
        btnClear.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Clear empties the fields but keeps the dialog open.
                resetFields();
            }
        });
        btnCancel.setText(YRCPlatformUI.getString("Cancel"));
        btnCancel.setLayoutData(cancelLayoutData);
        btnCancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if(YRCFilterPanel.this.getShell() != null){
                    YRCFilterPanel.this.getShell().close();
                }
            }
        });
        
        btnOk.setData("name","btnOk");
        btnCancel.setData("name","btnCancel");
        btnClear.setData("name","btnClear");
    }
    
    /**
     * This method is used to reset all values in the dialog.
     */
    private void resetFields() {
        // The flag is set even when there are no columns. Values already stored in the models by
        // an earlier OK are left as they are.
        isClearPressed = true;
        for (int i = 0; i < iTotalNoofClmns; i++) {
            YRCFilterPanelModel model = (YRCFilterPanelModel)arrayFilter.get(i);
            Text textControl = (Text)model.getTextControl();
            Combo comboControl = (Combo)model.getComboControl();
            // Columns without filter controls have null controls and are skipped.
            if(!YRCPlatformUI.isVoid(textControl)) {
                textControl.setText("");
            }
            if(!YRCPlatformUI.isVoid(comboControl)){
                // Index 0 brings back the default operator, or the blank item for flag columns.
                comboControl.select(0);
            }
        }
    }

    /**
     * This method is used when OK is pushed. This depending on the data type, does not enter
     * the value as entered but in the de-formatted form of its data type.
     */
    private void setFilterCriteria() {
        // Only columns with non-empty text are written. Columns left empty keep whatever
        // textBoxInput and selection their model already held.
        for (int i = 0; i < iTotalNoofClmns; i++) {
            YRCFilterPanelModel model = (YRCFilterPanelModel)arrayFilter.get(i);
            Text textControl = (Text)model.getTextControl();
            Combo comboControl = (Combo)model.getComboControl();
            if ((!YRCPlatformUI.isVoid(textControl) && !(YRCPlatformUI.isVoid(textControl.getText())))) {
                // isOkPressed becomes true only if at least one field has text. OK with all fields
                // empty leaves it false.
                isOkPressed = true;
                String textInput = textControl.getText();
                YRCTextBindingData bindingData = (YRCTextBindingData) textControl.getData("YRCTextBindingDefination");
                if(bindingData != null){
                	YRCDataType dataType = YRCInternalUtils.getDataTypeFromTextBinding(bindingData);
                	// Date, datetime and timestamp values are stored as displayed. Other typed
                	// values are stored de-formatted for their data type.
                	if(dataType != null && !dataType.isDateType() && !dataType.isDateTimeType()){
                		textInput = dataType.deFormatDataForType(textControl.getText()); 
                	}
                }
                model.setTextBoxInput(textInput);
                // The index is stored, not the item text, so callers read it against the constants
                // in YRCFilterPanelModel.
                model.setComboSelection(comboControl.getSelectionIndex());
            }
        }
    }
    
    /**
     * A public getter for whether the OK is pushed or not.
     * @return is Ok pressed
     */
    public boolean isOkPressed() {
        return isOkPressed;
    }

    /**
     * A public setter for whether the OK is pushed or not.
     * @param isOkPressed is Ok pressed
     */
    public void setOkPressed(boolean isOkPressed) {
        this.isOkPressed = isOkPressed;
    }

    /**
     * A public getter for the maintained filter ArrayList.
     * @return array filter
     */
    public ArrayList getArrayFilter() {
        return arrayFilter;
    }

    /**
     * A public setter for the maintained filter ArrayList and is to be used with care.
     * @param arrayFilter array filter
     */
    public void setArrayFilter(ArrayList arrayFilter) {
        // A replacement list must still hold at least iTotalNoofClmns YRCFilterPanelModel entries
        // in column order, since reset and OK index into it by column.
        this.arrayFilter = arrayFilter;
    }

    /**
     * A public getter for retrieving whether clear button has been pushed or not.
     * @return is clear pressed
     */
    public boolean isClearPressed() {
        return isClearPressed;
    }

    /**
     * A public setter for whether the clear button has been pushed or not.
     * @param isClearPressed is clear pressed
     */
    public void setClearPressed(boolean isClearPressed) {
        this.isClearPressed = isClearPressed;
    }

    /* (non-Javadoc)
     * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
     */
    public String getFormId() {
        return FORM_ID;
    }

    /* (non-Javadoc)
     * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
     */
    public String getHelpId() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
     */
    public IYRCPanelHolder getPanelHolder() {
        return null;
    }
    
    /**
     * Returns the root panel of this filter panel.
     * This returns pnlRoot
     * 
     * @return root composite
     */
    public Composite getRootPanel() {
        return pnlRoot;
    }
    
}
