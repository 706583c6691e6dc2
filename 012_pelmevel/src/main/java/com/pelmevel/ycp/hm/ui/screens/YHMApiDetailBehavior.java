package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMApiModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMUserExitModel;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMApiDetail;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererFactory;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class YHMApiDetailBehavior extends YHMBehavior implements ActionListener, YHMMonitorableListener
{
    private YHMApiModel apiModel = null;                                      //Model for the api being depicted on this form.
    private YHMApiDetail myForm = null;                                       //reference to the form
    private YHMUserExitModel currentSelectedUserExit = null;                  //reference to the user exit model currently selected.
    private YHMGraphableData activeThresholdGraphable = null;                 //holds reference to the graphable data object for which threshold change has been requested by the user.

    // Data members for the primary graph
    private GraphRendererPanel apiStatGraphRenderer = null;                   //reference to the graph renderer used for plotting stats of the API
    private GraphRendererPanel userExitStatGraphRenderer = null;              //reference to the graph renderer used for plotting stats of the user exits

    private ArrayList apiSpecificCheckBoxes = new ArrayList();                //list of all the check boxes for plotting all the API specifc stats.
    JPopupMenu rightClickMenu = null;                                         //The right click menu

    private YFCElement formInputElement = null;             //Input parameter based on which this form was opened.

    private ArrayList oldGraphedStatsList = new ArrayList();


    //Method called by the base behavior to get the data destined for the form.
    public void getData(YFCElement inElem)
    {
        formInputElement = inElem; //save reference to the input element

        //invocation of api details engine
        YFCDocument outApiDoc = callAPIDetails(inElem);

        if(null != outApiDoc)
        {
            YFCElement root = outApiDoc.getDocumentElement(); //bring the single in monitorable obj to the root element
            // The repository updates the model for this group from the returned root, and the form
            // keeps that instance. Later data-change events therefore refer to the same object.
            apiModel = YHMMonitorRepository.getInstance().updateAPIMonitorable(inElem.getAttribute("ApiGroupName"), root);
        }

        if(null == apiModel)
            YCPUISystem.trace("API model should not be null!");
    }

    public void setData()
    {
        myForm = (YHMApiDetail)getForm();
        if(null == apiModel)
            return;
        setTitle();

        // These steps depend on apiModel, which getData sets only when the details call returns a
        // document. If the model is null the form is left unpopulated, as checked above.
        populateAPIFields();
        initializeActionButtons();
        createIconRenderer();
        createDetailGraph();
        // Listeners are added after createDetailGraph has already selected the response-time
        // radio. That programmatic selection therefore does not trigger actionPerformed.
        myForm.radResponseTime.addActionListener(this);
        myForm.radNumInvocations.addActionListener(this);
        myForm.radAPISpecificStats.addActionListener(this);

        myForm.radUserExitResponseTime.addActionListener(this);
        myForm.radUserExitNumInvocations.addActionListener(this);

        // These methods run before populateJVMPanel registers this object as a listener on the
        // model. Data-change events that reach handleDataChange then always find the form fields
        // populated.
        createAPISpecificCheckBoxes();
        createUserExitRadioOptions();
        populateJVMPanel();
		// For a BP, the trace controls for the user-exit section are removed. An opaque-free
		// filler panel takes column 3 of row 1 with weightx 1, so it absorbs the freed width. The
		// section is then relabelled as BP services.
		if (apiModel != null && apiModel.isBp()) {
			myForm.pnlUserExitOptions
					.remove(myForm.lblUserExitTraceStatus);
			myForm.pnlUserExitOptions
					.remove(myForm.lblUserExitTraceStatusValue);
			myForm.pnlUserExitOptions.remove(myForm.btnUserExitTrace);
			JPanel pnlUEFill = new JPanel();
			pnlUEFill.setLayout(new GridBagLayout());
			pnlUEFill.setOpaque(false);
			GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
			gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridx = 3;
			gridBagConstraints.gridy = 1;
			myForm.pnlUserExitOptions.add(pnlUEFill, gridBagConstraints);
			myForm.lblImplementedUserExits.setText(getString("BP_Services"));
		}
    }


    private void setTitle()
    {
        //Set the title on the form.
        getForm().setTitle(YCPScreenUtils.getFormatedString(getString("YHM_API_Details_arg0"), apiModel.getName()));
        myForm.pnlJVMSTitle.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
        myForm.pnlUserExitTitlePanel.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
        myForm.pnlPrimaryTitle.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
        myForm.lblAverageResponseTimeByJvm.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));
        myForm.lblImplementedUserExits.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));
        myForm.lblPrimaryInfo.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));
    }


    private void populateAPIFields()
    {
        //populate name of the api
        myForm.lblAPINameValue.setText(apiModel.getName());

        //set the display value of status of trace
        myForm.lblAPITraceStatusValue.setText(getString(apiModel.getTraceStatus()));
    }

    private YFCDocument callAPIDetails(YFCElement inElem)
    {
        YFCDocument detailInputDoc = YFCDocument.createDocument();
        YFCElement detailInputElem = detailInputDoc.importNode(inElem, true);
        // Works on a copy of the input, so setting GetCurrentStatus does not alter the element
        // saved in formInputElement.
        detailInputElem.setAttribute("GetCurrentStatus", "N");
        detailInputDoc.appendChild(detailInputElem);
        return getFrame().callMonitorServlet("getAPIStats", detailInputDoc);
    }

    private void createIconRenderer()
    {
        //set up the icon panel.
        YHMIconStateRenderer renderer = new YHMIconStateRenderer();
        renderer.setStatePanel(myForm.pnlStateIconPanel);
        renderer.setModel(apiModel);
    }

    private void createDetailGraph()
    {
        apiStatGraphRenderer = GraphRendererFactory.getInstance().newGraphRenderer();
        apiStatGraphRenderer.setGraphPanel(myForm.pnlPrimaryGraphRenderer);

        ArrayList statList = new ArrayList();
        statList.add("Minimum");
        statList.add("Average");
        statList.add("Maximum");

        apiStatGraphRenderer.addMultipleStatTypes(statList);
        apiStatGraphRenderer.setModel(apiModel);
        setActiveAPIGraphedDataObject("Average");
        myForm.radResponseTime.setSelected(true);
    }

    private void setActiveAPIGraphedDataObject(String statType)
    {

        YHMGraphableData graphDataObj = apiModel.getGraphableData(statType);

        if(null != graphDataObj && graphDataObj.isThresholdValid())
        {
            activeThresholdGraphable = graphDataObj;
            myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
            myForm.btnChangeThreshold.setEnabled(true);
        }
        else
        {
            //set it to empty.
            myForm.lblThresholdValue.setText("");
            myForm.btnChangeThreshold.setEnabled(false);
        }
    }

    private void createAPISpecificCheckBoxes()
    {
        int yPos = 0;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0,5,0,5);
        gbc.gridx = 0;
        for(Iterator i = apiModel.getAllGraphableData().values().iterator(); i.hasNext();)
        {
            YHMGraphableData singleData = (YHMGraphableData)i.next();
            JCheckBox singleCheckBox;
            if(singleData.isSpecificToEntity())
            {
                //api specific stat
                singleCheckBox = new JCheckBox(singleData.getDescription());
                singleCheckBox.setActionCommand("API_SPECIFIC_STAT");
                singleCheckBox.putClientProperty("StatType",singleData.getName());
                // The first API-specific stat is pre-checked but its box starts disabled. It takes
                // effect once the API-specific radio is chosen and graphAPISpecificStats runs.
                if(0 == yPos)
                    singleCheckBox.setSelected(true);
                apiSpecificCheckBoxes.add(singleCheckBox);
                singleCheckBox.addActionListener(this);
                gbc.gridy = yPos;
                myForm.pnlAPISpecificOptions.add(singleCheckBox,gbc);
                yPos++;
            }
        }
        // With no API-specific stats, the radio that would enable them is disabled. Otherwise the
        // boxes stay disabled until that radio is clicked.
        if(0 == yPos)
            myForm.radAPISpecificStats.setEnabled(false);
        else
            setEnabledApiSpecificCheckboxes(false);
    }


    private void createUserExitRadioOptions()
    {
        int yPos = 0;
        ButtonGroup radioButtonGroup = null;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0,5,0,5);
        gbc.gridx = 0;

        for(Iterator i = apiModel.getUserExits().values().iterator(); i.hasNext();)
        {
            JRadioButton singleRadio;
            YHMUserExitModel singleUserExit = (YHMUserExitModel)i.next();
            // The group is created lazily, so no group exists when the API has no user exits.
            if(null == radioButtonGroup)
                radioButtonGroup = new ButtonGroup();
            singleRadio = new JRadioButton(singleUserExit.getName());
            singleRadio.setActionCommand("USER_EXIT_ENTITY");
            singleRadio.putClientProperty("UserExitMonitorable", singleUserExit);
            radioButtonGroup.add(singleRadio);
            // The first user exit becomes active and gets its graph renderer. Without user exits,
            // currentSelectedUserExit stays null and userExitStatGraphRenderer is never created,
            // so the user-exit controls are disabled below.
            if(0 == yPos)
            {
                singleRadio.setSelected(true);
                setActiveUserExit(singleUserExit);
                createUserExitGraphRenderer();
            }
            singleRadio.addActionListener(this);
            gbc.gridy = yPos;
            myForm.pnlUserExitRadioButtons.add(singleRadio, gbc);
            yPos++;
        }

        if(0 == yPos)
        {
            //no user exits available for this api, disable & grey out the user exit section
            disableUserExitFields();
        }
    }


    private void populateJVMPanel()
    {
        myForm.tblAvgResponseTimeByJvm.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addJVMTableListener();
        updateJVMListFromMonitorableObject();
        apiModel.addMonitorableListener(this);
    }

    private void disableUserExitFields()
    {
        //disabling stats section of user exits
        myForm.radUserExitResponseTime.setEnabled(false);
        myForm.radUserExitNumInvocations.setEnabled(false);

        //disabling right hand pannel of user exits
        myForm.btnUserExitTrace.setEnabled(false);

        //disabling labels
        myForm.lblPlotUserExitGraphFor.setEnabled(false);
        myForm.lblUserExitTraceStatus.setEnabled(false);
    }

    private void createUserExitGraphRenderer()
    {
        //cleaning the user exit panel of any graph stat renderer that might be already prepopulated.
        myForm.pnlUserExitGraph.removeAll();

        userExitStatGraphRenderer = GraphRendererFactory.getInstance().newGraphRenderer();
        userExitStatGraphRenderer.setGraphPanel(myForm.pnlUserExitGraph);

        ArrayList statList = new ArrayList();
        statList.add("Minimum");
        statList.add("Average");
        statList.add("Maximum");

        userExitStatGraphRenderer.addMultipleStatTypes(statList);
        userExitStatGraphRenderer.setModel(currentSelectedUserExit);
        // Resets the stat radio to response time, because the new renderer starts with the
        // Minimum, Average and Maximum stats.
        myForm.radUserExitResponseTime.setSelected(true);
        myForm.pnlUserExitGraph.validate();
    }

    private void setEnabledApiSpecificCheckboxes(boolean enable)
    {
        for(int i=0;i<apiSpecificCheckBoxes.size();i++)
        {
            JCheckBox checkBox = (JCheckBox)apiSpecificCheckBoxes.get(i);
            checkBox.setEnabled(enable);
        }
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        ArrayList statsToGraph = new ArrayList();
        JRadioButton clickedRadioButton = null;
        if(actionEvent.getSource() instanceof JRadioButton)
            clickedRadioButton = (JRadioButton)actionEvent.getSource();

        if("API_STAT".equals(actionEvent.getActionCommand()))
        {
            //clicked on one of the radio buttons under the primary stats section
            setEnabledApiSpecificCheckboxes(false); //disable all the check boxes for api specific stats
            // Radios are matched by identity, so the same command can be shared by several radio
            // buttons.
            if(clickedRadioButton == myForm.radResponseTime)
            {
                statsToGraph.add("Average");
                statsToGraph.add("Maximum");
                statsToGraph.add("Minimum");
                graphAPIStats(statsToGraph);
                setActiveAPIGraphedDataObject("Average");
            }
            else if(clickedRadioButton == myForm.radNumInvocations)
            {
                statsToGraph.add("Invocations");
                graphAPIStats(statsToGraph);
                setActiveAPIGraphedDataObject("Invocations");
            }

            else if(clickedRadioButton == myForm.radAPISpecificStats)
            {
                //enable all the check boxes for graphing api specific stats.
                setEnabledApiSpecificCheckboxes(true);
                graphAPISpecificStats();
            }
        }
        else if("USER_EXIT_ENTITY".equals(actionEvent.getActionCommand()))
        {
            //clicked on one of the radio buttons for the user exits
            YHMUserExitModel selectedUserExitObj = (YHMUserExitModel)clickedRadioButton.getClientProperty("UserExitMonitorable");
            if(null != selectedUserExitObj)
            {
                setActiveUserExit(selectedUserExitObj);
                createUserExitGraphRenderer();
            }
        }
        else if("USER_EXIT_STAT".equals(actionEvent.getActionCommand()))
        {
            //clicked on  one of the radio buttons for stats of a particular user exit.
            if(clickedRadioButton == myForm.radUserExitResponseTime)
            {
                statsToGraph.add("Average");
                statsToGraph.add("Maximum");
                statsToGraph.add("Minimum");
                graphUserExitStats(statsToGraph);
            }
            else if(clickedRadioButton == myForm.radUserExitNumInvocations)
            {
                statsToGraph.add("Invocations");
                graphUserExitStats(statsToGraph);
            }
        }

        else if("API_SPECIFIC_STAT".equals(actionEvent.getActionCommand())) //clicked on one of the check boxes for api specific stats
        {
            graphAPISpecificStats();
        }

        else if("VIEW_SERVER_DETAILS".equals(actionEvent.getActionCommand())) //opening the view server details on app server detail
            openServerDetails();
    }

    private void graphAPISpecificStats()
    {
        ArrayList statList = new ArrayList();
        for(int i=0;i<apiSpecificCheckBoxes.size();i++)
        {
            JCheckBox checkBox = (JCheckBox)apiSpecificCheckBoxes.get(i);
            if(checkBox.isSelected())
            {
                String statType = (String)checkBox.getClientProperty("StatType");
                if(!YFCCommon.isVoid(statType))
                {
                    statList.add(statType);
                    // Called for every checked stat, so after the loop the threshold label and
                    // button show the last checked stat in box order. If no stat has a valid
                    // threshold, the label is emptied and the button is disabled.
                    setActiveAPIGraphedDataObject(statType);
                }
            }
        }

        // Stats that were already graphed keep their previous order;
        // newly selected stats are appended after them.
        ArrayList mergedList = new ArrayList();
        // Keeps the order of stats that were graphed before and stay checked; stats checked for
        // the first time are appended after them. Example: old list [A, B, C] with A and C checked
        // and D newly checked gives [A, C, D].
        for(int i=0; i<oldGraphedStatsList.size(); i++)
        {
            String oldStatType = (String) oldGraphedStatsList.get(i);

            for(int j=0; j<statList.size(); j++)
            {
                String statType = (String)statList.get(j);
                if(statType.equals(oldStatType))
                {
                    mergedList.add(statType);
                    // The list is searched again for the next old stat, so the matched entry is
                    // removed here. Whatever is left in statList afterwards is only the newly
                    // checked stats, which the loop below appends.
                    statList.remove(j);
                    break;
                }
            }
        }

        for(int k=0; k<statList.size(); k++)
        {
            mergedList.add(statList.get(k));
        }

        // The merged list becomes the baseline order for the next call. Stats that were unchecked
        // are dropped from it, so checking one again later appends it at the end.
        oldGraphedStatsList.clear();
        oldGraphedStatsList.addAll(mergedList);

        graphAPIStats(mergedList);
    }




    private void setActiveUserExit(YHMUserExitModel selUserExit)
    {
        //set the active user exit.
        currentSelectedUserExit = selUserExit;
        myForm.lblUserExitTraceStatusValue.setText(getString(currentSelectedUserExit.getTraceStatus()));
    }

    private void graphAPIStats(ArrayList statsToGraph)
    {
        apiStatGraphRenderer.changeGraphedStats(statsToGraph, apiModel);
    }

    private void graphUserExitStats(ArrayList statsToGraph)
    {
        //call graphing engines.

        userExitStatGraphRenderer.changeGraphedStats(statsToGraph, currentSelectedUserExit);
    }

    private void initializeActionButtons()
    {
        // Without the permission the trace buttons are hidden and no listener is added. The
        // threshold button follows the same rule under its own permission below.
        if(!getFrame().hasPermission("YSMD010SV3"))
        {
            myForm.btnAPITrace.setVisible(false);
            myForm.btnUserExitTrace.setVisible(false);
        }
        else
        {
            ActionListener traceListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    JButton traceButton = (JButton)e.getSource();
                    String actionCommand = traceButton.getActionCommand();
                    // The button's action command is passed as the entity type.
                    // traceActionPerformed treats "Api" as the API and any other value as the
                    // selected user exit.
                    traceActionPerformed(actionCommand);
                }
            };
            myForm.btnAPITrace.addActionListener(traceListener);
            myForm.btnUserExitTrace.addActionListener(traceListener);
        }
        if(!getFrame().hasPermission("YSMD088SV1"))
            myForm.btnChangeThreshold.setVisible(false);
        else
        {
            ActionListener thresholdListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    changeThresholdActionPerformed();
                }
            };
            myForm.btnChangeThreshold.addActionListener(thresholdListener);
        }

        // Starts disabled. The table selection listener enables it only while a row is selected.
        myForm.btnViewJVMDetails.setEnabled(false);//disable btn
        //view jvm details button, clicking on which opens a form to show the stats for the selected jvm.
        ActionListener viewJVMDetailsListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                openServerDetails();
            }
        };
        myForm.btnViewJVMDetails.addActionListener(viewJVMDetailsListener);
    }

    private void addJVMTableListener()
    {
        ListSelectionModel selectionModel = myForm.tblAvgResponseTimeByJvm.getSelectionModel();
        selectionModel.addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged (ListSelectionEvent e)
                {
                    // Ignores intermediate events while a selection is still being dragged, and
                    // reacts only to the final one.
                    if(e.getValueIsAdjusting())
                        return;
                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    if(lsm.isSelectionEmpty())
                        myForm.btnViewJVMDetails.setEnabled(false);
                    else
                        myForm.btnViewJVMDetails.setEnabled(true);
                }
            }
        );

        //create the popup menu
        rightClickMenu = new JPopupMenu();
        JMenuItem deleteMenuItem = new JMenuItem(getString("View_Details"));
        deleteMenuItem.setActionCommand("VIEW_SERVER_DETAILS");
        deleteMenuItem.addActionListener(this);
        rightClickMenu.add(deleteMenuItem);


        //set up listener to capture event that triggers the popup
        myForm.tblAvgResponseTimeByJvm.addMouseListener(new YHMJVMListPopupListener());
    }

    class YHMJVMListPopupListener extends java.awt.event.MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            // A press outside any row returns -1 and is ignored. mouseReleased still checks the
            // popup trigger, because platforms differ in which event is the trigger.
            int rowIndex = myForm.tblAvgResponseTimeByJvm.rowAtPoint(new Point(e.getX(), e.getY()));
            if(rowIndex > -1)
                maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if(e.isPopupTrigger())
            {
                int rowIndex = myForm.tblAvgResponseTimeByJvm.rowAtPoint(new Point(e.getX(), e.getY()));
                // Selects the row under the pointer before showing the menu, so "View Details"
                // acts on that row and not on an earlier selection.
                myForm.tblAvgResponseTimeByJvm.changeSelection(rowIndex,0,false,false);
                myForm.tblAvgResponseTimeByJvm.repaint();
                rightClickMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public void mouseClicked(MouseEvent e)
        {
            // double click open the detail from that selected rows
           if (e.getClickCount() == 2)
           {
               openServerDetails();
           }
        }
   }

    private void openServerDetails()
    {
        // open the details view for the selected application server.
        YFCElement selectedElement=null;
        //get the selected row
        int selectedRowIndex=myForm.tblAvgResponseTimeByJvm.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected. A double click with no row selected
        // then does nothing.
        if (selectedRowIndex >= 0)
            selectedElement=((YFCXMLTableModel)myForm.tblAvgResponseTimeByJvm.getModel()).getRow(selectedRowIndex);

        if(null != selectedElement)
        {
            YFCDocument appServerDoc = YFCDocument.createDocument("AppServerGroup");
            YFCElement appServerElem = appServerDoc.getDocumentElement();
            // The app server group is opened by the row's HostName.
            appServerElem.setAttribute("Name", selectedElement.getAttribute("HostName"));
            String id = createId("AppServerGroup");
            showSummaryForm(id, "YHMAPPSERVERSUMMARY", appServerElem);
        }
    }

    /**
     * This method opens change trace dialog.
     * @param entityType Type of the entity whose trace status is to be saved. Either "Api" or a user exit
     */
    private void traceActionPerformed(String entityType)
    {
        //decode what is that we want to trace.
        //decode if we have to store this under API or user exit name.

        String traceType;
        String traceName;
        String currentTraceLevel;

        if(YFCCommon.equals(entityType, "Api"))
        {
            //captures extra details of the trace.
            traceType = "API";
            // Custom services are traced as FLOWS and BP entities as BP. A plain API keeps the
            // type API. The custom-service check comes first, so an entity that is both is saved
            // as FLOWS.
            if(apiModel.isCustomService())
            	traceType = "FLOWS";
            else if(apiModel.isBp())
            	traceType = "BP";
            traceName = apiModel.getName();
            currentTraceLevel = apiModel.getTraceStatus();
        }
        else//means user exit
        {
            traceType = "UE";
            // For a user exit, the trace applies to the one currently selected. The trace button
            // is only wired when permission is granted, and it is disabled when there are no user
            // exits.
            traceName = currentSelectedUserExit.getName();
            currentTraceLevel = currentSelectedUserExit.getTraceStatus();
        }

        String newTraceLevel = showTraceDialog(currentTraceLevel); //get saved trace level.
        if(null != newTraceLevel)
        {
            // Going from OFF is an ADD and going to OFF is a DELETE with an empty level. Any other
            // change is a CHANGE. The screen and the model are updated only after the save call.
            if(YFCCommon.equals("OFF", currentTraceLevel)) //add new entity.
                saveTraceInfo(traceType, traceName, newTraceLevel, "ADD");
            else if(YFCCommon.equals("OFF", newTraceLevel))// delete this entity
                saveTraceInfo(traceType, traceName, "", "DELETE");
            else //change trace level for this entity.
                saveTraceInfo(traceType, traceName, newTraceLevel, "CHANGE");

            if(YFCCommon.equals(entityType, "Api"))
            {
                apiModel.setTraceStatus(newTraceLevel);
                myForm.lblAPITraceStatusValue.setText(getString(newTraceLevel));
            }
            else
            {
                currentSelectedUserExit.setTraceStatus(newTraceLevel);
                myForm.lblUserExitTraceStatusValue.setText(getString(newTraceLevel));
            }
        }
    }

    private void changeThresholdActionPerformed()
    {
        // Only reachable when the change-threshold button is enabled, and
        // setActiveAPIGraphedDataObject enables it only after setting activeThresholdGraphable to
        // data with a valid threshold.
        double currentActiveThreshold = activeThresholdGraphable.getThresholdValue();

        showThresholdDialog(currentActiveThreshold, activeThresholdGraphable.getName());
        double newThreshold = getNewThresholdValue();
        // A threshold is saved only when it differs from the current one and is not -1. The -1
        // returned by getNewThresholdValue is treated as "no new value".
        if((currentActiveThreshold != newThreshold) &&
           (-1d != newThreshold))
        {
            //user has set a new threshold for this api
            saveThreshold("API", apiModel.getName(), newThreshold, activeThresholdGraphable.getName());
            //set new threshold in the model
            activeThresholdGraphable.setThresholdValue(newThreshold);
            myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
        }

    }

    public void registerWindowOpen(YFCElement inputElement)
    {
        // IsService takes precedence over IsBP. Each adds its own flag to the registration, and a
        // plain API is registered without one.
        if (inputElement.getBooleanAttribute("IsService"))
            YHMMonitorRepository.getInstance().registerDataLoaded("Api", inputElement.getAttribute("Name"),inputElement.getAttribute("ApiGroupName"), "IsService", "Y");
        else if (inputElement.getBooleanAttribute("IsBP"))
            YHMMonitorRepository.getInstance().registerDataLoaded("Api", inputElement.getAttribute("Name"),inputElement.getAttribute("ApiGroupName"), "IsBP", "Y");
        else
            YHMMonitorRepository.getInstance().registerDataLoaded("Api", inputElement.getAttribute("Name"),inputElement.getAttribute("ApiGroupName"));
    }

    public void close()
    {
        super.close();
        // The model stays in the repository after the window closes, so the closed form stops
        // listening to it here; a re-opened window registers its own behavior in setData.
        if(null != apiModel)
            apiModel.removeMonitorableListener(this);
    }

    public void registerWindowClose(YFCElement inputElement)
    {
        // Unregistration omits the service or BP flag. It keys only on entity type, name and
        // group.
        YHMMonitorRepository.getInstance().registerDataUnLoaded("Api", inputElement.getAttribute("Name"),inputElement.getAttribute("ApiGroupName"));
    }


    public void handleDataChange(YHMEvent e)
    {
        // don't test the change type, simply update the jvm information
        updateJVMListFromMonitorableObject();
        myForm.lblAPITraceStatusValue.setText(getString(apiModel.getTraceStatus()));
        // The label reads OFF when no user exit is selected, for example when the API has none.
        if (currentSelectedUserExit == null)
            myForm.lblUserExitTraceStatusValue.setText(getString("OFF"));
        else
            myForm.lblUserExitTraceStatusValue.setText(getString(currentSelectedUserExit.getTraceStatus()));
    }


    private void updateJVMListFromMonitorableObject()
    {
        // Keeps the current table when the update carries no JVM element.
        if (null != apiModel.getResponseByJVMElement())
           myForm.setModel(apiModel.getResponseByJVMElement());
    }

    public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e)
    {
        if("ApiGroup".equals(e.getEntityType()))
        {
            // check if the API monitorable group deleted is the current group for this form
            YHMMonitorable groupMonitorable = (YHMMonitorable)e.getSource();
            // The form closes only when the group being deleted is the one it was opened under.
            // Other API group events are ignored.
            if(groupMonitorable.getName().equals(formInputElement.getAttribute("ApiGroupName")) &&
               "DELETE".equals(e.getType()))
                markScreenForClosure();
        }
    }
}
