package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.contentassist.FunctionContentAssistObject;
import com.pelmevel.ycp.greex.LibraryFunctionFactory;
import com.pelmevel.ycp.greex.library.LibraryFunction;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite class having functionality of a Popup Dialog used to edit an expression
 */
public class ExpressionEditorPanel extends Composite {

	private Composite contentComposite 			= null;
	private Composite editorComposite 			= null;
	private Composite buttonComposite 			= null;
	private Button btnOk 						= null;
	private Button btnCancel 					= null;
	private Text txtExpression 					= null;
	private Label lblExpression 				= null;
	private String textValue 					= null;
	protected boolean isOkClicked 				= false;

	/**
	 * This is the default constructor
	 * @param parent Parent composite
	 * @param value the initial expression text
	 * @param style the SWT style for this panel
	 */
	public ExpressionEditorPanel(Composite parent, String value, int style) {
		// Runs in this order because the listeners and content assist need the widgets that
		// initialize() creates, and createComposite1() reads textValue, so it has to be assigned
		// first.
		super(parent, style);
		this.textValue = value;
		initialize();
		addButtonEventListeners();
		addContentAssist();
	}

	/**
	 * This method adds the content assist for the expression text field
	 */
	private void addContentAssist() {
		// Every call makes a new list from the factory's current functions, with one content
		// assist object per library function.
		ArrayList functionsList = getFunctionsList();
		YDEUtils.createContentAssist(this.txtExpression, functionsList, 1);
	}

	private ArrayList getFunctionsList() {
		LibraryFunctionFactory libraryFunctionFactory = LibraryFunctionFactory.getInstance();
		ArrayList functionsList = new ArrayList();
		populateFunctionsList(functionsList, libraryFunctionFactory);
		return functionsList;
	}

	private void populateFunctionsList(ArrayList functionsList, LibraryFunctionFactory libraryFunctionFactory) {
		// The raw iterator is cast to LibraryFunction, so an element of any other type throws
		// ClassCastException.
		Iterator itr = libraryFunctionFactory.getFunctions().iterator();
		while (itr.hasNext()) {
			LibraryFunction function = (LibraryFunction) itr.next();
			functionsList.add(createContentAssistObjects(function));
		}
	}

	private FunctionContentAssistObject createContentAssistObjects(LibraryFunction function) {
		return new FunctionContentAssistObject(function);
	}

	/**
	 * This method adds the listeners for all the Buttons.
	 *
	 */
	private void addButtonEventListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // The text is copied before the shell is disposed, because the Text widget cannot
			    // be read once it is disposed; after that, getTextValue() is the only way to get
			    // the result.
			    textValue=txtExpression.getText();
			    isOkClicked=true;
				// This disposes the whole shell, not only this panel, so callers have to read
				// isOkClicked and getTextValue after the shell is closed.
				getShell().dispose();
			}
		});
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // A cancel leaves textValue holding the initial value passed to the constructor.
			    isOkClicked=false;
				getShell().dispose();
			}
		});
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new FillLayout());
		createComposite();
		this.setSize(new Point(546, 248));
	}

	/**
	 * This method initializes all the graphical components of this panel
	 * by calling respective "createComposite#" methods
	 */
	private void createComposite() {
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 1;
		contentComposite = new Composite(this, SWT.NONE);
		// The editor area is created before the button row, and GridLayout places children in
		// creation order, so this order keeps the text above the buttons.
		createComposite1();
		contentComposite.setLayout(layout1);
		createComposite2();
	}

	/**
	 * This method creates the expression label and text field
	 */
	private void createComposite1() {
		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 1;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		editorComposite = new Composite(contentComposite, SWT.NONE);
		editorComposite.setLayoutData(gridData2);
		editorComposite.setLayout(layout2);
		lblExpression = new Label(editorComposite, SWT.NONE);
		lblExpression.setText(CorePlugin.getResourceString("Expression"));
		txtExpression = new Text(editorComposite, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		txtExpression.setLayoutData(gridData3);
		// A null or void initial value leaves the text field empty instead of calling setText with
		// it.
		if (!YDEUtils.isVoid(this.textValue))
		    txtExpression.setText(this.textValue);
	}

	/**
	 * This method creates the Ok and Cancel buttons
	 */
	private void createComposite2() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		buttonComposite = new Composite(contentComposite, SWT.NONE);
		buttonComposite.setLayout(new RowLayout());
		buttonComposite.setLayoutData(gridData);
		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnCancel.setText(CorePlugin.getResourceString("Cancel"));
	}
    
    /**
     * @return Returns whether OK button is clicked or not
     */
    public boolean isOkClicked() {
        return this.isOkClicked;
    }
    
    /**
     * @param isOkClicked whether OK button is clicked
     */
    public void setOkClicked(boolean isOkClicked) {
        this.isOkClicked = isOkClicked;
    }
    
    /**
     * @return Returns the textValue.
     */
    public String getTextValue() {
        return this.textValue;
    }
    
    /**
     * @param textValue The textValue to set.
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
