/*
 * Drives the condition builder form through its own Swing controls and checks the condition
 * element it hands back, then checks the static parser that turns saved condition text into
 * statement elements. The first test gives a frame an application definition with one form, opens
 * that form on an Order entity with two leaf attributes, and on the event dispatch thread picks
 * each attribute by its menu position, types a value and adds a statement before pressing OK. The
 * form's model is read only after all of that has finished. The second test needs no form and
 * calls YCPQueryBuilderUtils directly.
 */
package com.pelmevel.ycp.ui.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.app.config.ConditionBuilderMain;
import com.pelmevel.ycp.ui.screens.forms.YCPConditionBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCIconFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The condition builder, opened by its frame as form YCP00002 on an entity's attributes: an
 * attribute chosen from the menu, a value typed and the statement added, OK hands the condition
 * back as the form's model with its statements. Needs a display (xvfb-run).
 */
class YCPConditionBuilderBehaviorTest {

    @Test
    void buildsConditionFromChosenParts() throws Exception {
        ConditionBuilderMain frame = new ConditionBuilderMain();
        try {
            // as loadIcons sets it up; no icon jar is at hand, so the buttons show no icons
            frame.setIconFactory(new YFCIconFactory("/yantraicons", Locale.US));
            // The definition holds only this form and an empty menu, which is enough for newForm
            // to resolve YCP00002 to the builder class and its behavior class.
            frame.defineApplication(YFCDocument.parse("<Application><FormDefs>"
                    + "<Form Name=\"YCP00002\" ClassName=\"" + YCPConditionBuilder.class.getName()
                    + "\" BehaviorClassName=\"" + YCPConditionBuilderBehavior.class.getName() + "\"/>"
                    + "</FormDefs><Menu/></Application>"));
            // The child order matters: addStatement picks menu items by index, and the assertions
            // expect item 0 to give /Order/Status and item 1 to give /Order/EnterpriseCode.
            YFCElement entity = YFCDocument.parse("<Order DisplayName=\"Order\" TableName=\"YFS_ORDER_HEADER\">"
                    + "<Status DisplayName=\"Status\" Type=\"Leaf\" DataType=\"Text-40\" ColumnName=\"STATUS\"/>"
                    + "<EnterpriseCode DisplayName=\"Enterprise\" Type=\"Leaf\" DataType=\"Text-24\"/>"
                    + "</Order>").getDocumentElement();
            Map inMap = new HashMap();
            inMap.put("EntityElement", entity);
            inMap.put("ConditionBuilderMode", "ConditionBuilderModeNew");
            YFCPanel panel = frame.newForm("YCP00002", inMap);
            frame.showForm(panel);
            final YCPConditionBuilder form = (YCPConditionBuilder) panel;

            // invokeAndWait runs the clicks on the event dispatch thread and returns only after OK
            // has been pressed, so the model read afterwards already holds both statements.
            SwingUtilities.invokeAndWait(() -> {
                addStatement(form, 0, "1100");
                addStatement(form, 1, "DEFAULT");
                form.btnOK.doClick();
            });

            YFCElement condition = form.getModel();
            YFCNodeList statements = condition.getElementsByTagName("Statement");
            assertEquals(2, statements.getLength());
            YFCElement first = (YFCElement) statements.item(0);
            assertEquals("/Order/Status", first.getAttribute("Attribute"));
            assertEquals("1100", first.getAttribute("ValueFrom"));
            YFCElement second = (YFCElement) statements.item(1);
            // The operator name is read back from the element itself, so the expected text does
            // not depend on which comparison the form chose by default.
            assertEquals("AND ", second.getAttribute("Prefix"));
            assertEquals(" AND /Order/EnterpriseCode " + second.getAttribute("QryTypeName") + " 'DEFAULT'",
                    YCPQueryBuilderUtils.getUserInfoForStatement(second, true));
            // The condition's UserInfo is expected to be the two statements' UserInfo texts joined
            // by a single space.
            assertEquals(first.getAttribute("UserInfo") + " " + second.getAttribute("UserInfo"),
                    condition.getAttribute("UserInfo"));
        } finally {
            frame.dispose();
        }
    }

    @Test
    void readsSavedConditionTextBackIntoStatements() {
        // The text is deliberately irregular: "@Status" with an @ and "/Order/ EnterpriseCode"
        // with a space are both expected back as plain paths, "AND NOT (" as the second
        // statement's prefix and ")" as its suffix.
        YFCElement condition = YCPQueryBuilderUtils.getConditionElementForDBUserInfo(
                "/Order/@Status = 1100 AND NOT (/Order/ EnterpriseCode <> DEFAULT)", "PT1", null);
        YFCNodeList statements = condition.getElementsByTagName("Statement");
        assertEquals(2, statements.getLength());
        YFCElement second = (YFCElement) statements.item(1);
        assertEquals("AND NOT (", second.getAttribute("Prefix"));
        assertEquals("/Order/EnterpriseCode", second.getAttribute("Attribute"));
        assertEquals("<>", second.getAttribute("QryTypeId"));
        assertEquals("DEFAULT", second.getAttribute("ValueFrom"));
        assertEquals(")", second.getAttribute("Suffix"));
        assertEquals("1100", ((YFCElement) statements.item(0)).getAttribute("ValueFrom"));
    }

    /**
     * The position indexes mnuRoot's items and so follows the entity's child order; the method
     * touches Swing components, so it must run on the event dispatch thread.
     */
    private static void addStatement(YCPConditionBuilder form, int attribute, String value) {
        ((JMenuItem) form.mnuRoot.getMenuComponent(attribute)).doClick();
        form.txtValueFrom.setText(value);
        form.btnAddStatement.doClick();
    }
}
