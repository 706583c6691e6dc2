/*
 * Builds a queue search panel: a group with queue ID and queue name text fields and a find button
 * on top, and a two-column queue table below. The constructor builds the widgets, then attaches
 * binding data to them, then creates the YRCFindQueueBehavior, and only then adds listeners,
 * because the listeners use both the widgets and the behavior. Pressing the button, or releasing
 * Enter in a search field, runs the behavior's search. Selecting a row, or the automatic first-row
 * selection in selectResults, passes that row's Element to the observer.
 */
package com.pelmevel.yfc.rcp.common.screens.common;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.common.screens.IYRCScreenObserver;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

public class YRCFindQueue extends Composite implements IYRCComposite {
    private Composite pnlRoot = null;

    /**
     * Listeners read this field when an event fires, not when they are added, so a behavior set
     * through setMyBehavior is used by later searches.
     */
    private YRCFindQueueBehavior myBehavior;

    /**
     * The behavior uses this id as the form id of its getQueueList calls.
     */
    public static final String FORM_ID = "com.pelmevel.yfc.rcp.common.screens.alerts.YRCFindQueue";

    private Group grpMain = null;

    private Composite pnlTop = null;

    private Composite pnlBottom = null;

    private Label lblQueueIDContains = null;

    private Text txtQueueIDContains = null;

    private Label lblQueueNameContains = null;

    private Text txtQueueNameContains = null;

    private Composite composite = null;

    private Button btnFindQueue = null;

    private Table tblQueue = null;

    /**
     * May be null; selectQueue then drops selections without notifying anyone.
     */
    IYRCScreenObserver observer = null;

    /**
     * The model namespace that holds search results; the behavior writes the API reply here and
     * the table binding reads QueueList/Queue from it.
     */
    public static String QUEUE_LIST_NAME_SPACE = "QueueList";

    /**
     * The target model namespace the behavior reads to build the getQueueList input.
     */
    public static String QUEUE_LIST_INPUT_NAME_SPACE = "Queue";

    /**
     * Prefix for the source bindings of the two search text fields.
     */
    public static String SEARCH_INPUT_NAME_SPACE = "Input";

    /**
     * Creates the find queue composite; the observer is notified when a
     * queue is selected.
     */
    public YRCFindQueue(Composite parent, int style,
            IYRCScreenObserver observer, String titleKey) {
        super(parent, style);
        this.observer = observer;
        initialize();
        setBindingForComponents();
        // The group title is set only when titleKey is not void; otherwise the group has no title.
        if (!YRCPlatformUI.isVoid(titleKey)) {
            grpMain.setText(titleKey);
        }
        grpMain.setData("yrc:customType", "ChildTable");
        // The behavior constructor casts its owner to YRCFindQueue, so it is created here, after
        // the widgets exist.
        myBehavior = new YRCFindQueueBehavior(this, FORM_ID);
        addListener();
    }

    private void addListener() {
        // Only Text controls that are direct children of pnlTop get the Enter handler; the button
        // sits in a nested composite and is handled below.
        Control[] controls = pnlTop.getChildren();

        if (controls != null)
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] instanceof Text) {
                    ((Text) controls[i]).addKeyListener(new KeyAdapter() {
                        public void keyReleased(KeyEvent e) {
                            // Only SWT.CR starts a search; the keypad Enter key sends a different
                            // key code.
                            if (e.keyCode == SWT.CR) {
                                myBehavior.search();
                            }
                        }
                    });
                }
            }
        if (btnFindQueue != null) {
            btnFindQueue.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    myBehavior.search();
                }
            });
        }
        if (tblQueue != null) {
            // A single click and a default selection (double-click or Enter on a row) both go
            // through selectQueue.
            tblQueue.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    TableItem item = tblQueue.getItem(tblQueue
                            .getSelectionIndex());
                    selectQueue(item);
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    TableItem item = tblQueue.getItem(tblQueue
                            .getSelectionIndex());
                    selectQueue(item);
                }
            });
        }
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        FillLayout fillLayout = new FillLayout();
        this.createRootPanel();
        this.setLayout(fillLayout);
        // FillLayout makes pnlRoot fill this composite; 500x400 is only the starting size.
        this.setSize(new Point(500, 400));
    }

    /** 
     * This method will bind the variables in the form to binding names.
     * 
     */
    private void setBindingForComponents() {
        // Binding data is stored on each widget under a fixed key, which tells the binding
        // framework each control's name and the model paths it maps to.
        YRCLabelBindingData labelBindingData = new YRCLabelBindingData();
        labelBindingData.setName("lblQueueIDContains");
        lblQueueIDContains
                .setData("YRCLabelBindingDefinition", labelBindingData);
        labelBindingData = new YRCLabelBindingData();
        labelBindingData.setName("txtQueueNameContains");
        lblQueueNameContains.setData("YRCLabelBindingDefinition",
                labelBindingData);

        YRCTextBindingData textBindingData = new YRCTextBindingData();
        // The text shows Input:Queue/@QueueName, and what the user types is written to
        // /Queue/@QueueName in the target model that the behavior reads as the queue list input.
        textBindingData.setSourceBinding(SEARCH_INPUT_NAME_SPACE
                + ":Queue/@QueueName");
        textBindingData.setTargetBinding("/Queue/@QueueName");
        textBindingData.setName("txtQueueNameContains");
        txtQueueNameContains.setData("YRCTextBindingDefination",
                textBindingData);

        textBindingData = new YRCTextBindingData();
        textBindingData.setSourceBinding(SEARCH_INPUT_NAME_SPACE
                + ":Queue/@QueueId");
        textBindingData.setTargetBinding("/Queue/@QueueId");
        textBindingData.setName("txtQueueIDContains");
        txtQueueIDContains.setData("YRCTextBindingDefination", textBindingData);

        YRCButtonBindingData buttonBindingData = new YRCButtonBindingData();
        buttonBindingData.setName("btnFindQueue");
        btnFindQueue.setData("YRCButtonBindingDefination", buttonBindingData);

        YRCTableBindingData tableBindingData = new YRCTableBindingData();

        // Two sortable columns map each row's QueueId and QueueName attributes, in the same order
        // as the two TableColumns made in createTable.
        YRCTblClmBindingData[] clm = new YRCTblClmBindingData[2];
        clm[0] = new YRCTblClmBindingData();
        clm[0].setAttributeBinding("QueueId");
        clm[0].setColumnBinding("yrc_Queue_ID");
        clm[0].setName("clmQueueId");
        clm[0].setSortReqd(true);
        clm[1] = new YRCTblClmBindingData();
        clm[1].setAttributeBinding("QueueName");
        clm[1].setColumnBinding("yrc_Queue_Name");
        clm[1].setName("clmQueueName");
        clm[1].setSortReqd(true);

        tableBindingData.setSortRequired(true);
        // Each Queue child of the QueueList root in the QueueList model becomes one table row.
        tableBindingData.setSourceBinding(QUEUE_LIST_NAME_SPACE
                + ":QueueList/Queue");
        tableBindingData.setName("tblQueue");
        tableBindingData.setTblClmBindings(clm);
        tblQueue.setData("YRCTableBindingDefination", tableBindingData);

        // These name entries label the layout panels and the button, which carry no other binding
        // name.
        pnlRoot.setData("name", "pnlRoot");
        grpMain.setData("name", "grpMain");
        pnlTop.setData("name", "pnlTop");
        pnlBottom.setData("name", "pnlBottom");
        btnFindQueue.setData("name", "btnFindQueue");
        composite.setData("name", "composite");
    }

    public String getFormId() {
        return FORM_ID;
    }

    public Composite getRootPanel() {
        return pnlRoot;
    }

    /** 
     * This method initializes pnlRoot Composite.
     * 
     */
    private void createRootPanel() {
        // Zero margins and spacing let grpMain reach the edges of the root panel.
        GridLayout rootLayout = new GridLayout();
        rootLayout.horizontalSpacing = 0;
        rootLayout.marginWidth = 0;
        rootLayout.marginHeight = 0;
        rootLayout.verticalSpacing = 0;
        pnlRoot = new Composite(this, SWT.NONE);

        // grpMain is built before pnlRoot gets its layout; the layout is applied to all children
        // either way.
        createGrpMain();

        pnlRoot.setLayout(rootLayout);
    }

    /**
     * Returns null: this composite has no panel holder and no help id.
     */
    public IYRCPanelHolder getPanelHolder() {
        return null;
    }

    public String getHelpId() {
        return null;
    }

    /** 
     * This method initializes grpMain Group.
     * 
     */
    private void createGrpMain() {
        // A single-column grid stacks pnlTop above pnlBottom with 10 pixels between them;
        // groupData makes the group take all spare space both ways.
        GridLayout groupLayout = new GridLayout();
        groupLayout.horizontalSpacing = 0;
        groupLayout.marginWidth = 0;
        groupLayout.marginHeight = 0;
        groupLayout.verticalSpacing = 10;
        GridData groupData = new GridData();
        groupData.horizontalAlignment = GridData.FILL;
        groupData.grabExcessHorizontalSpace = true;
        groupData.grabExcessVerticalSpace = true;
        groupData.verticalAlignment = GridData.FILL;
        grpMain = new Group(getRootPanel(), SWT.NONE);
        // pnlTop is created before pnlBottom, and that creation order puts it on top.
        createPnlTop();
        grpMain.setLayoutData(groupData);
        grpMain.setLayout(groupLayout);
        createPnlBottom();
    }

    /** 
     * This method initializes pnlTop.
     * 
     */
    private void createPnlTop() {
        GridData GridData15 = new GridData();
        GridData15.horizontalAlignment = GridData.FILL;
        GridData15.grabExcessHorizontalSpace = true;
        GridData15.verticalAlignment = GridData.CENTER;

        GridData GridData11 = new GridData();
        GridData11.horizontalAlignment = GridData.CENTER;
        GridData11.grabExcessHorizontalSpace = false;
        GridData11.verticalAlignment = GridData.CENTER;

        GridData GridData10 = new GridData();
        GridData10.horizontalAlignment = GridData.CENTER;
        GridData10.grabExcessHorizontalSpace = false;
        GridData10.verticalAlignment = GridData.CENTER;

        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.verticalAlignment = GridData.CENTER;

        // With two columns each label sits to the left of its text field; the text fields stretch,
        // and the labels keep their natural width.
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 2;
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = GridData.CENTER;
        pnlTop = new Composite(grpMain, SWT.NONE);
        pnlTop.setLayoutData(gridData2);
        pnlTop.setLayout(gridLayout1);
        lblQueueIDContains = new Label(pnlTop, SWT.NONE);
        lblQueueIDContains.setText("yrc_Queue_ID_Contains");
        lblQueueIDContains.setLayoutData(GridData10);
        txtQueueIDContains = new Text(pnlTop, SWT.BORDER);
        txtQueueIDContains.setLayoutData(gridData1);
        lblQueueNameContains = new Label(pnlTop, SWT.NONE);
        lblQueueNameContains.setText("yrc_Queue_Name_Contains");
        lblQueueNameContains.setLayoutData(GridData11);
        txtQueueNameContains = new Text(pnlTop, SWT.BORDER);
        txtQueueNameContains.setLayoutData(GridData15);
        // The button composite is the last child of pnlTop, so it goes on the row after the two
        // label and field pairs.
        createComposite();
    }

    /** 
     * This method initializes pnlBottom.
     * 
     */
    private void createPnlBottom() {
        GridLayout gridLayout3 = new GridLayout();
        gridLayout3.horizontalSpacing = 0;
        gridLayout3.marginWidth = 5;
        gridLayout3.marginHeight = 0;
        gridLayout3.verticalSpacing = 0;
        GridData gridData5 = new GridData();
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.grabExcessHorizontalSpace = true;
        gridData5.grabExcessVerticalSpace = true;
        gridData5.verticalAlignment = GridData.FILL;
        pnlBottom = new Composite(grpMain, SWT.NONE);
        pnlBottom.setLayoutData(gridData5);
        createTable();
        pnlBottom.setLayout(gridLayout3);
    }

    /** 
     * This method initializes composite.
     * 
     */
    private void createComposite() {
        GridData GridData12 = new GridData();
        GridData12.horizontalAlignment = GridData.FILL;
        GridData12.verticalAlignment = GridData.CENTER;
        // Size hints give the button a 100x25 size even when its text is short.
        GridData12.heightHint = 25;
        GridData12.widthHint = 100;

        GridData gridData9 = new GridData();
        // A span of 4 in a two-column grid is reduced by GridLayout to the two columns, so the
        // composite takes the whole row and END puts the button at the right.
        gridData9.horizontalSpan = 4;
        gridData9.verticalAlignment = GridData.CENTER;
        gridData9.grabExcessHorizontalSpace = true;
        gridData9.horizontalAlignment = GridData.END;

        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 1;

        composite = new Composite(pnlTop, SWT.NONE);
        composite.setLayout(gridLayout2);
        composite.setLayoutData(gridData9);

        btnFindQueue = new Button(composite, SWT.NONE);
        btnFindQueue.setText("yrc_Find_Queue_Btn");
        btnFindQueue.setLayoutData(GridData12);
    }

    /** 
     * This method initializes tblQueue.
     * 
     */
    private void createTable() {
        GridData gridData14 = new GridData();
        gridData14.horizontalAlignment = GridData.FILL;
        gridData14.grabExcessHorizontalSpace = true;
        gridData14.grabExcessVerticalSpace = true;
        gridData14.verticalAlignment = GridData.FILL;
        // FULL_SELECTION highlights the whole row, not just the first cell.
        tblQueue = new Table(pnlBottom, SWT.FULL_SELECTION | SWT.BORDER);
        tblQueue.setHeaderVisible(true);
        tblQueue.setLayoutData(gridData14);
        tblQueue.setLinesVisible(true);

        // Both columns start at 150 pixels wide; their order must match the clm array in
        // setBindingForComponents.
        TableColumn clmQueueId = new TableColumn(tblQueue, SWT.NONE);
        clmQueueId.setWidth(150);

        TableColumn clmQueueName = new TableColumn(tblQueue, SWT.NONE);
        clmQueueName.setWidth(150);
    }

    /**
     * The behavior calls this after storing new results: when there are rows, it focuses the
     * table, selects the first row and notifies the observer as a click would. If the table is
     * empty, nothing happens and the observer is not told.
     */
    public void selectResults() {
        if (tblQueue != null && tblQueue.getItemCount() > 0) {
            tblQueue.setFocus();
            tblQueue.setSelection(0);
            selectQueue(tblQueue.getSelection()[0]);
        }
    }

    /**
     * @return Returns the myBehavior.
     */
    public YRCFindQueueBehavior getMyBehavior() {
        return myBehavior;
    }

    /**
     * @param myBehavior The myBehavior to set.
     */
    public void setMyBehavior(YRCFindQueueBehavior myBehavior) {
        this.myBehavior = myBehavior;
    }

    /**
     * Row data is cast to Element; a row with no data and a missing observer are both skipped
     * without error.
     */
    private void selectQueue(TableItem item) {
        if (item.getData() != null) {
            Element elem = (Element) item.getData();
            if (observer != null) {
                observer.update(elem);
            }
        }
    }

}
