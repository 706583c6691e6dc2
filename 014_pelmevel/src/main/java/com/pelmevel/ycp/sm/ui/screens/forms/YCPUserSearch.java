/*
 * Builds a Swing user-search screen: a vertical split pane with a criteria form and an icon button
 * row on top and an empty list panel below. init calls initComponents, which creates every widget,
 * configures it and nests it, and then hands its argument to the superclass init. Each input gets
 * a component name shaped like an XML path under /User, plus client properties under YFCXMLBinding
 * keys that give its data type, label, list source and code and description attributes. All
 * widgets are public fields that are assigned only inside initComponents, so init must run before
 * any of them is touched.
 */
package com.pelmevel.ycp.sm.ui.screens.forms;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * A panel with no behaviour of its own beyond building its component tree; callers reach the
 * widgets through the public fields declared at the end.
 */
public class YCPUserSearch extends YFCPanel {
	
	/**
	 * Builds the components before passing obj up, so when the superclass init runs, every field
	 * is non-null and already attached to this panel. Swapping the two calls would run it against
	 * an empty panel with null fields. A second call would build a new tree and add another
	 * pnlMain beside the first, because nothing removes the old children.
	 */
	public void init(Object obj) {
		initComponents();
		super.init(obj);
	}
	
	/**
	 * Creates every widget first, then configures them and nests them from the inside out: form
	 * cells into pnlSearchInfo, that panel and the button row into pnlUserSearch, the two halves
	 * into the split pane, the split pane into pnlMain, and pnlMain into this panel. A constraints
	 * variable is given a fresh GridBagConstraints before each cell, so gridwidth, weights and
	 * insets never carry over from the previous cell.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        pnlMain = new JPanel();
        splUserSearch = new JSplitPane();
        pnlUserSearch = new JPanel();
        pnlSearchInfo = new JPanel();
        lblUserName = new JLabel();
        cmbUserNameQry = new JComboBox();
        txtUserName = new JTextField();
        lblUserGroup = new JLabel();
        lkpUserGroup = new YCPLookupField();
        lblQueue = new JLabel();
        lkpQueue = new YCPLookupField();
        lblStatus = new JLabel();
        pnlStatuses = new JPanel();
        radActive = new JRadioButton();
        radInactive = new JRadioButton();
        radEither = new JRadioButton();
        lblMaxNumberOfRecords = new JLabel();
        txtMaxNumberOfRecords = new JTextField();
        lblDataSecurityGroup = new JLabel();
        lkpDataSecurityGroup = new YCPLookupField();
        lblDisplayUserID = new JLabel();
        cmbDisplayUserIDQry = new JComboBox();
        txtDisplayUserID = new JTextField();
        pnlBtnHolder = new JPanel();
        pnlBtnFiller = new JPanel();
        pnlImageHolder = new JPanel();
        btnSearch = new JButton();
        btnReset = new JButton();
        pnlSearchFiller = new JPanel();
        pnlUserSearchBottom = new JPanel();
        pnlUserSearchList = new JPanel();
        
        // Sets only preferred sizes, here and on pnlMain; the real size still comes from the
        // parent container, and the weights below decide how any extra space is shared.
        setLayout(new GridBagLayout());
        
        setPreferredSize(new Dimension(700, 500));
        pnlMain.setLayout(new GridBagLayout());
        
        pnlMain.setPreferredSize(new Dimension(700, 500));
        // In a VERTICAL_SPLIT the divider location is measured from the top. At the preferred
        // height of 500 px, the criteria pane gets 180 px and the list pane gets the rest, less
        // the divider's thickness. The matching last divider location gives the one-touch arrows a
        // position to restore.
        splUserSearch.setDividerLocation(180);
        splUserSearch.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splUserSearch.setLastDividerLocation(180);
        splUserSearch.setOneTouchExpandable(true);
        splUserSearch.setAutoscrolls(true);
        pnlUserSearch.setLayout(new GridBagLayout());
        
        pnlSearchInfo.setLayout(new GridBagLayout());
        
        // The form is a four-row grid. Row 0 holds User ID and Data Security Group, row 1 User
        // Name and User Group, row 2 Max Number of Records and Queue, row 3 Status. Column 0 holds
        // the left labels, column 1 the query-type combos, column 2 the text fields, column 3 the
        // right labels, and columns 4 to 5 the lookups. Cells are added out of row order, but
        // GridBagLayout places each one by gridx and gridy alone.
        pnlSearchInfo.setBorder(BorderFactory.createEtchedBorder());
        lblUserName.setText(getString("User_Name"));
        
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        // Left labels get a 5 px left inset and the field beside them none, so the gap between a
        // label and its field comes from the label's right inset.
        gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
        pnlSearchInfo.add(lblUserName, gridBagConstraints4);

        // The combo's choices are described by a list path under /User/MasterData, with QueryType
        // as the code attribute and QueryTypeDesc as the description attribute.
        cmbUserNameQry.putClientProperty("YFCXMLBinding.codeAttribute", "QueryType");
        cmbUserNameQry.putClientProperty("YFCXMLBinding.listName", "xml:/User/MasterData/QueryTypeList@QueryType");
        cmbUserNameQry.putClientProperty("YFCXMLBinding.descriptionAttribute", "QueryTypeDesc");
        
        // The name puts the chosen query type on the UsernameQryType attribute of User, next to
        // the Username value typed in the field beside it.
        cmbUserNameQry.setName("xml:/User@UsernameQryType");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(cmbUserNameQry, gridBagConstraints4);

        // Marks the field as optional, ties it to its label object rather than to the label text,
        // and gives the data type Text-50.
        txtUserName.putClientProperty("YFCXMLBinding.isMandatory", "false");
        txtUserName.putClientProperty("YFCXMLBinding.associatedLabel", lblUserName);
        
        txtUserName.setName("xml:/User@Username");
        txtUserName.putClientProperty("YFCXMLBinding.dataType", "Text-50");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        // Together with txtDisplayUserID in row 0, this weight makes column 2 take a share of any
        // extra width, so the text fields grow while the combos in column 1 keep their preferred
        // width.
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(txtUserName, gridBagConstraints4);

        lblUserGroup.setText(getString("User_Group"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
        pnlSearchInfo.add(lblUserGroup, gridBagConstraints4);

        // The create and search templates are XML snippets whose DynamicAttributes values
        // reference @CallingOrganizationCode; this lookup sends it as both OwnerKey and
        // CallingOrganizationCode.
        lkpUserGroup.setCreateNewActionId("YCPPM114A01");
        lkpUserGroup.setCreateNewFormId("YCPPM012");
        lkpUserGroup.setLookupCreateElement("<CreateElement>\n   <DynamicAttributes OwnerKey=\"@CallingOrganizationCode\" CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
        lkpUserGroup.setLookupSearchElement("<SearchElement>\n   <DynamicAttributes OwnerKey=\"@CallingOrganizationCode\" CallingOrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
        
        // Unlike the plain text fields, this path goes down through UserGroupLists/UserGroupList,
        // so the group key sits on a child element of User. UsergroupKey is the code attribute and
        // UsergroupName the description attribute.
        lkpUserGroup.setName("xml:/User/UserGroupLists/UserGroupList@UsergroupKey");
        lkpUserGroup.putClientProperty("YFCXMLBinding.codeAttribute", "UsergroupKey");
        lkpUserGroup.putClientProperty("YFCXMLBinding.listName", "xml:/User/MasterData/UserGroupList@UserGroup");
        lkpUserGroup.putClientProperty("YFCXMLBinding.descriptionAttribute", "UsergroupName");
        lkpUserGroup.putClientProperty("YFCXMLBinding.associatedLabel", lblUserGroup);
        lkpUserGroup.putClientProperty("YFCXMLBinding.dataType", "Text-50");
        lkpUserGroup.setSearchActionId("YCPPM114");
        lkpUserGroup.setSearchFormId("YCPPM114");
        lkpUserGroup.setUseGenericSearch(true);
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 4;
        gridBagConstraints4.gridy = 1;
        // Spans columns 4 and 5 in row 1 with no horizontal weight of its own, so its width
        // follows whatever weight the Queue lookup below gives those columns.
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(lkpUserGroup, gridBagConstraints4);

        lblQueue.setText(getString("Queue"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(lblQueue, gridBagConstraints4);

        lkpQueue.setCreateNewActionId("YCPPM011A01");
        lkpQueue.setCreateNewFormId("YCPPM012");
        // The Queue lookup sets a create template carrying only OwnerKey; unlike the other two
        // lookups it sets no search template and does not turn on generic search.
        lkpQueue.setLookupCreateElement("<CreateElement>\n   <DynamicAttributes OwnerKey=\"@CallingOrganizationCode\"/>\n</CreateElement>");
        
        lkpQueue.setName("xml:/User/QueueSubscriptionList/QueueSubscription@QueueKey");
        lkpQueue.putClientProperty("YFCXMLBinding.codeAttribute", "QueueKey");
        lkpQueue.putClientProperty("YFCXMLBinding.listName", "xml:/User/MasterData/QueueList@Queue");
        lkpQueue.putClientProperty("YFCXMLBinding.descriptionAttribute", "QueueDescription");
        lkpQueue.putClientProperty("YFCXMLBinding.associatedLabel", lblQueue);
        // Queue values use Text-40, while the other lookups and text fields use Text-50.
        lkpQueue.putClientProperty("YFCXMLBinding.dataType", "Text-40");
        lkpQueue.setSearchActionId("YCPPM010");
        lkpQueue.setSearchFormId("YCPPM010");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 4;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(lkpQueue, gridBagConstraints4);

        lblStatus.setText(getString("Status"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        pnlSearchInfo.add(lblStatus, gridBagConstraints4);

        pnlStatuses.setLayout(new GridBagLayout());
        
        radActive.setText(getString("Active"));
        
        // All three radio buttons share this name and the radioGroup value StatusGroup and differ
        // only in radioValue: Y for Active, N for Inactive, and a single space for Either.
        // Selecting Inactive therefore stands for N on the Activateflag attribute.
        radActive.setName("xml:/User@Activateflag");
        radActive.putClientProperty("YFCXMLBinding.radioGroup", "StatusGroup");
        radActive.putClientProperty("YFCXMLBinding.radioValue", "Y");
        
        // With gridx left at RELATIVE, each radio button goes in the next column of a single row.
        // Equal weightx of 1.0 on all three splits spare width evenly, and only the last one has
        // no right inset.
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
        pnlStatuses.add(radActive, gridBagConstraints3);

        radInactive.setText(getString("Inactive"));
        
        radInactive.setName("xml:/User@Activateflag");
        radInactive.putClientProperty("YFCXMLBinding.radioGroup", "StatusGroup");
        radInactive.putClientProperty("YFCXMLBinding.radioValue", "N");
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
        pnlStatuses.add(radInactive, gridBagConstraints3);

        radEither.setText(getString("Either"));
        
        radEither.setName("xml:/User@Activateflag");
        radEither.putClientProperty("YFCXMLBinding.radioGroup", "StatusGroup");
        radEither.putClientProperty("YFCXMLBinding.radioValue", " ");
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        pnlStatuses.add(radEither, gridBagConstraints3);

        // The status buttons span columns 1 and 2 of row 3, under the combos and text fields of
        // the rows above.
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
        pnlSearchInfo.add(pnlStatuses, gridBagConstraints4);

        lblMaxNumberOfRecords.setText(getString("Max_Number_of_Records"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
        pnlSearchInfo.add(lblMaxNumberOfRecords, gridBagConstraints4);

        txtMaxNumberOfRecords.putClientProperty("YFCXMLBinding.isMandatory", "false");
        txtMaxNumberOfRecords.putClientProperty("YFCXMLBinding.associatedLabel", lblMaxNumberOfRecords);
        
        // The count is named MaximumRecords on User itself and typed Count, unlike the Text-n
        // fields.
        txtMaxNumberOfRecords.setName("xml:/User@MaximumRecords");
        txtMaxNumberOfRecords.putClientProperty("YFCXMLBinding.dataType", "Count");
        txtMaxNumberOfRecords.putClientProperty("YFCXMLBinding.associatedLabel", lblMaxNumberOfRecords);
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 0, 5, 5);
        pnlSearchInfo.add(txtMaxNumberOfRecords, gridBagConstraints4);

        lblDataSecurityGroup.setText(getString("Data_Security_Group"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
        pnlSearchInfo.add(lblDataSecurityGroup, gridBagConstraints4);

        lkpDataSecurityGroup.setCreateNewActionId("YCPPM700A01");
        lkpDataSecurityGroup.setCreateNewFormId("YCPPM701");
        // This template sends the calling organization as OrganizationCode. The description
        // attribute below is the same DataSecurityGroupId as the code attribute, so the shown text
        // and the stored value are one attribute.
        lkpDataSecurityGroup.setLookupCreateElement("<CreateElement>\n   <DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</CreateElement>");
        lkpDataSecurityGroup.setLookupSearchElement("<SearchElement>\n   <DynamicAttributes OrganizationCode=\"@CallingOrganizationCode\"/>\n</SearchElement>");
        
        lkpDataSecurityGroup.setName("xml:/User/@DataSecurityGroupId");
        lkpDataSecurityGroup.putClientProperty("YFCXMLBinding.codeAttribute", "DataSecurityGroupId");
        lkpDataSecurityGroup.putClientProperty("YFCXMLBinding.listName", "xml:/User/MasterData/DataSecurityGroupList@DataSecurityGroup");
        lkpDataSecurityGroup.putClientProperty("YFCXMLBinding.descriptionAttribute", "DataSecurityGroupId");
        lkpDataSecurityGroup.putClientProperty("YFCXMLBinding.associatedLabel", lblDataSecurityGroup);
        lkpDataSecurityGroup.putClientProperty("YFCXMLBinding.dataType", "Text-50");
        lkpDataSecurityGroup.setSearchActionId("YCPPM700");
        lkpDataSecurityGroup.setSearchFormId("YCPPM700");
        lkpDataSecurityGroup.setUseGenericSearch(true);
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 4;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(lkpDataSecurityGroup, gridBagConstraints4);

        lblDisplayUserID.setText(getString("User_ID"));
        
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 5, 0, 5);
        pnlSearchInfo.add(lblDisplayUserID, gridBagConstraints4);

        cmbDisplayUserIDQry.putClientProperty("YFCXMLBinding.codeAttribute", "QueryType");
        // Uses the same QueryTypeList path as the user-name combo, so both query-type combos offer
        // the same choices.
        cmbDisplayUserIDQry.putClientProperty("YFCXMLBinding.listName", "xml:/User/MasterData/QueryTypeList@QueryType");
        cmbDisplayUserIDQry.putClientProperty("YFCXMLBinding.descriptionAttribute", "QueryTypeDesc");
        
        cmbDisplayUserIDQry.setName("xml:/User@DisplayUserIDQryType");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(cmbDisplayUserIDQry, gridBagConstraints4);

        txtDisplayUserID.putClientProperty("YFCXMLBinding.isMandatory", "false");
        txtDisplayUserID.putClientProperty("YFCXMLBinding.associatedLabel", lblDisplayUserID);
        txtDisplayUserID.putClientProperty("YFCXMLBinding.dataType", "Text-50");
        
        txtDisplayUserID.setName("xml:/User@DisplayUserID");
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 2;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
        pnlSearchInfo.add(txtDisplayUserID, gridBagConstraints4);

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        // Left at RELATIVE, gridx and gridy put the form in cell (0,0) of pnlUserSearch. Its 17 px
        // side insets match the button row and the list panel, so all three blocks line up on both
        // edges.
        gridBagConstraints3.insets = new Insets(5, 17, 0, 17);
        pnlUserSearch.add(pnlSearchInfo, gridBagConstraints3);

        pnlBtnHolder.setLayout(new GridBagLayout());
        
        pnlBtnFiller.setLayout(new GridBagLayout());
        
        // The filler is the only weighted cell in pnlBtnHolder and takes all spare width.
        // pnlImageHolder, added with default constraints into the next column, stays at its
        // preferred size, so the two buttons sit against the right edge.
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.weightx = 1.0;
        pnlBtnHolder.add(pnlBtnFiller, gridBagConstraints4);

        pnlImageHolder.setLayout(new GridBagLayout());
        
        btnSearch.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/search.gif"));
        btnSearch.setToolTipText(getString("Search"));
        // A zero margin and a fixed 24x24 minimum and preferred size keep the buttons icon-sized;
        // their text appears only as the tooltip.
        btnSearch.setMargin(new Insets(0, 0, 0, 0));
        btnSearch.setMinimumSize(new Dimension(24, 24));
        btnSearch.setPreferredSize(new Dimension(24, 24));
        gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
        pnlImageHolder.add(btnSearch, gridBagConstraints4);

        btnReset.setIcon(getIcon("/com/pelmevel/ycp/ui/icons/reset.gif"));
        btnReset.setToolTipText(getString("Reset"));
        btnReset.setMargin(new Insets(0, 0, 0, 0));
        btnReset.setMinimumSize(new Dimension(24, 24));
        btnReset.setPreferredSize(new Dimension(24, 24));
        // Default constraints put Reset in the column after Search; the 5 px right inset on Search
        // is the only gap between them.
        pnlImageHolder.add(btnReset, new GridBagConstraints());

        pnlBtnHolder.add(pnlImageHolder, new GridBagConstraints());

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(5, 17, 5, 17);
        pnlUserSearch.add(pnlBtnHolder, gridBagConstraints3);

        // This empty panel in row 2 is the only cell of pnlUserSearch with vertical weight, so it
        // takes all spare height and keeps the form and buttons at the top. Without it,
        // GridBagLayout would centre them vertically in the top pane.
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        pnlUserSearch.add(pnlSearchFiller, gridBagConstraints3);

        // In a vertical split the left component is shown on top and the right component below.
        splUserSearch.setLeftComponent(pnlUserSearch);

        pnlUserSearchBottom.setLayout(new GridBagLayout());
        
        // The list panel gets no children here. Full weights and 17 px side and bottom insets make
        // it fill the lower pane, with a 5 px gap under the divider.
        pnlUserSearchList.setLayout(new GridBagLayout());
        
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new Insets(5, 17, 17, 17);
        pnlUserSearchBottom.add(pnlUserSearchList, gridBagConstraints3);

        splUserSearch.setRightComponent(pnlUserSearchBottom);

        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        // Full weights in both directions let the split pane fill pnlMain, and pnlMain fills this
        // panel in the same way below, so resizing the screen resizes the split.
        pnlMain.add(splUserSearch, gridBagConstraints3);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(pnlMain, gridBagConstraints2);

    }//GEN-END:initComponents
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    public JButton btnReset;
    /**
     * Every widget field is public and is assigned only in initComponents, so each stays null
     * until init has run.
     */
    public JButton btnSearch;
    public JComboBox cmbDisplayUserIDQry;
    public JComboBox cmbUserNameQry;
    public JLabel lblDataSecurityGroup;
    public JLabel lblDisplayUserID;
    public JLabel lblMaxNumberOfRecords;
    public JLabel lblQueue;
    public JLabel lblStatus;
    public JLabel lblUserGroup;
    public JLabel lblUserName;
    /**
     * The three lookups each get create and search action and form ids and XML templates in
     * initComponents; their binding paths sit at different depths under /User.
     */
    public YCPLookupField lkpDataSecurityGroup;
    public YCPLookupField lkpQueue;
    public YCPLookupField lkpUserGroup;
    public JPanel pnlBtnFiller;
    public JPanel pnlBtnHolder;
    public JPanel pnlImageHolder;
    public JPanel pnlMain;
    public JPanel pnlSearchFiller;
    public JPanel pnlSearchInfo;
    public JPanel pnlStatuses;
    public JPanel pnlUserSearch;
    public JPanel pnlUserSearchBottom;
    public JPanel pnlUserSearchList;
    /**
     * These three buttons together edit the single Activateflag attribute, as described where they
     * are configured.
     */
    public JRadioButton radActive;
    public JRadioButton radEither;
    public JRadioButton radInactive;
    public JSplitPane splUserSearch;
    public JTextField txtDisplayUserID;
    public JTextField txtMaxNumberOfRecords;
    public JTextField txtUserName;
    // End of variables declaration//GEN-END:variables
	

}
