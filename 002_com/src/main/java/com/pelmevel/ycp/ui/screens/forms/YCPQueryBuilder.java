package com.pelmevel.ycp.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The query builder form (YCPQueryBuilderBehavior): the buttons of the entities a condition can
 * be built on, and the query's conditions (Query/QueryDefinition/ConditionList/Condition, each
 * shown by its UserInfo text). AND, AND NOT, Modify and Delete are the form's actions.
 */
public class YCPQueryBuilder extends YFCPanel {

    private static final long serialVersionUID = 1L;

    public JPanel pnlEntities = new JPanel(new GridBagLayout());
    public JTable tblConditions = new JTable(new YFCXMLTableModel(null, new String[] { "UserInfo" },
            new String[] { getString("Conditions") }));

    /**
     * Layout happens here, not in the constructor, so the form shows nothing until init is called.
     */
    public void init(Object obj) {
        // The name is the binding path: one row per Condition child of
        // /Query/QueryDefinition/ConditionList.
        tblConditions.setName("xml:/Query/QueryDefinition/ConditionList;ChildTag=Condition");
        setLayout(new BorderLayout());
        add(new JScrollPane(pnlEntities), BorderLayout.WEST);
        add(new JScrollPane(tblConditions), BorderLayout.CENTER);
    }
}
