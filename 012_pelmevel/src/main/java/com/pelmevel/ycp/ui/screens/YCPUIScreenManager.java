package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.common.YCPDomUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The configurator's generic screens, as the server's generic screen definitions
 * (YCPGenericMasterData.getGenericScreenXML, read once) describe them. A definition is a Screen
 * element named by its form (resource) id:
 *
 * <pre>
 * &lt;Screen ResourceId="..." EntityName="Organization" PrimaryKey="OrganizationKey" Title="..."
 *     ScreenType="List|Detail|Tree" RelationshipAttribute="..." TableName="..." SectionName="..."
 *     CodeType="..." RuleName="..." TitleSuffixAttr="..." AdditionalTitleSuffixAttr="..."
 *     TableEditable="Y" ShowTotalRecords="Y" ShowOkCancel="N" HideLookupActions="Y"
 *     MultiSelect="Y" ChildTag="..." NamePrefix="xml:/OrganizationList" ListTable="tbl..."
 *     TotalRecordsPanel="pnl..." AddToRelationshipEntityName="..." PermanentAttribute="..."
 *     LogicalKeys="Attr1,Attr2" ResizeColumns="Y"&gt;
 *   &lt;ConfigurationAttributes .../&gt;
 *   &lt;Columns&gt;&lt;Column Attribute="..." Title="..." Editable="Y" DataType="..." Component="JTextArea"
 *       Editor="..." IconColumn="Y" AddRowColumn="Y" YFCXMLBinding.listName="..."/&gt;&lt;/Columns&gt;
 *   &lt;Actions&gt;&lt;Action Name="Modify" DisplayForm="..." DisplayMode="1|2|3" NextAction="..."
 *       ApiName="..." FilterAttributes="Attr1,Attr2"/&gt;&lt;/Actions&gt;
 * &lt;/Screen&gt;
 * </pre>
 *
 * The lists, details and master data of a screen come from the same servlet (getListDocument,
 * getModelDocument, refreshMasterData); an action's API is called through its getExposedAPI.
 */
public class YCPUIScreenManager {

    static final String MASTER_DATA_SERVLET = "com.pelmevel.ycp.ui.backend.YCPGenericMasterData";

    /**
     * Shared by every manager: the definitions are posted for once and kept for all screens.
     */
    private static YFCDocument genericScreens = null;

    private String formId;
    private YFCPanel form;
    private YFCElement screen;

    public YCPUIScreenManager(String formId) {
        this(formId, null);
    }

    public YCPUIScreenManager(YFCPanel form) {
        // The form's component name is its resource id.
        this(form.getName(), form);
    }

    public YCPUIScreenManager(String formId, YFCPanel form) {
        this.formId = formId;
        this.form = form;
        this.screen = getScreenElement(formId);
        if (screen == null)
            throw new YFCException("YCP_SCREEN_NOT_DEFINED", formId);
    }

    /**
     * Synchronized so that concurrent first calls post only once; a null answer leaves it null and
     * the next call posts again.
     */
    private static synchronized YFCElement getScreenElement(String formId) {
        if (genericScreens == null) {
            genericScreens = YCPUISystem.getFrame().post(MASTER_DATA_SERVLET, "getGenericScreenXML",
                    YFCDocument.createDocument("GenericScreens"));
        }
        if (formId == null || genericScreens == null || genericScreens.getDocumentElement() == null)
            return null;
        // Searches all descendant Screen elements; with duplicate ResourceIds the first one wins.
        YFCNodeList screens = genericScreens.getDocumentElement().getElementsByTagName("Screen");
        for (int i = 0; i < screens.getLength(); i++) {
            YFCElement s = (YFCElement) screens.item(i);
            if (formId.equals(s.getAttribute("ResourceId")))
                return s;
        }
        return null;
    }

    /** True when the form is one of the generic screens. */
    public static boolean doesFormExist(String formId) {
        return getScreenElement(formId) != null;
    }

    /**
     * The component of the first tab from index start whose title is the title key or its
     * text; null when there is none.
     */
    public static JComponent getTabComponent(JTabbedPane tabs, int start, String titleKey) {
        String text = YFCFrame.getString(titleKey);
        for (int i = start; i < tabs.getTabCount(); i++) {
            String title = tabs.getTitleAt(i);
            // A tab titled with the raw key or with its translated text both match; a key with no
            // translation is matched raw only.
            if (titleKey.equals(title) || (text != null && text.equals(title)))
                return (JComponent) tabs.getComponentAt(i);
        }
        return null;
    }

    public String getFormID() {
        return formId;
    }

    public String getEntityName() {
        return screen.getAttribute("EntityName");
    }

    public String getPrimaryKeyAttribute() {
        return screen.getAttribute("PrimaryKey");
    }

    public String getRelationshipAttribute() {
        return screen.getAttribute("RelationshipAttribute");
    }

    public String getTitle() {
        // Title is a resource key, shown translated.
        return YFCFrame.getString(screen.getAttribute("Title"));
    }

    public String getTitleSuffixAttr() {
        return screen.getAttribute("TitleSuffixAttr");
    }

    public String getAdditionalTitleSuffixAttr() {
        return screen.getAttribute("AdditionalTitleSuffixAttr");
    }

    public String getScreenTableName() {
        return screen.getAttribute("TableName");
    }

    public String getScreenSectionName() {
        return screen.getAttribute("SectionName");
    }

    public String getScreenCodeType() {
        return screen.getAttribute("CodeType");
    }

    public String getScreenRuleName() {
        return screen.getAttribute("RuleName");
    }

    public YFCElement getConfigurationAttributes() {
        return screen.getChildElement("ConfigurationAttributes");
    }

    public String getAddToRelationshipEntityName() {
        return screen.getAttribute("AddToRelationshipEntityName");
    }

    /** The screen type of another generic screen (List, Detail, Tree). */
    public String getScreenType(String resourceId) {
        YFCElement s = getScreenElement(resourceId);
        return s == null ? null : s.getAttribute("ScreenType");
    }

    /** The entity another generic screen shows. */
    public String getEntityNameForResource(String resourceId) {
        YFCElement s = getScreenElement(resourceId);
        return s == null ? null : s.getAttribute("EntityName");
    }

    public boolean isTableEditable() {
        return screen.getBooleanAttribute("TableEditable");
    }

    public boolean showFooterForNumberOfRecords() {
        // Shown unless ShowTotalRecords says otherwise; ShowOkCancel and HideLookupActions default
        // to off.
        return screen.getBooleanAttribute("ShowTotalRecords", true);
    }

    public boolean showOkCancelPanel() {
        return screen.getBooleanAttribute("ShowOkCancel", false);
    }

    public boolean hideLookupActions() {
        return screen.getBooleanAttribute("HideLookupActions", false);
    }

    /** The list's selection mode: several rows when MultiSelect is set, else one. */
    public int isMultiSelectionAllowedForList() {
        return screen.getBooleanAttribute("MultiSelect") ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION;
    }

    public String getChildTagForList() {
        return screen.getAttribute("ChildTag");
    }

    public String getNamePrefixForList() {
        return screen.getAttribute("NamePrefix");
    }

    /** The form's table named by ListTable, or null to use the list form's own. */
    public JTable getListTable() {
        return (JTable) getFormField(screen.getAttribute("ListTable"));
    }

    /** The form's panel named by TotalRecordsPanel, or null to use the list form's own. */
    public JPanel getTotalRecordsPanelForList() {
        return (JPanel) getFormField(screen.getAttribute("TotalRecordsPanel"));
    }

    private Object getFormField(String name) {
        if (form == null || YFCObject.isVoid(name))
            return null;
        try {
            // getField finds public fields only, inherited ones included; a missing or non-public
            // field is rethrown as YFCException.
            return form.getClass().getField(name).get(form);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /** The table model of the list: the screen's columns, editable where the column says so. */
    public YFCXMLTableModel getTableModel(JTable table) {
        List attributes = new ArrayList();
        List titles = new ArrayList();
        List columnElements = new ArrayList();
        YFCElement columns = screen.getChildElement("Columns");
        // Without Columns the model has no columns; column indexes follow the order of Columns'
        // children.
        if (columns != null) {
            for (Iterator i = columns.getChildren(); i.hasNext();) {
                YFCElement col = (YFCElement) i.next();
                columnElements.add(col);
                attributes.add(col.getAttribute("Attribute"));
                titles.add(YFCFrame.getString(col.getAttribute("Title")));
            }
        }
        YFCXMLTableModel model = new YFCXMLTableModel(new ArrayList(),
                (String[]) attributes.toArray(new String[0]), (String[]) titles.toArray(new String[0]));
        for (int i = 0; i < columnElements.size(); i++) {
            YFCElement col = (YFCElement) columnElements.get(i);
            // A column is editable only when the screen's TableEditable and the column's Editable
            // are both Y.
            model.setColumnEditable(i, isTableEditable() && col.getBooleanAttribute("Editable"));
            model.setColumnProperties(i, col.getAttributes());
        }
        model.setResizeAllowedForEditable(screen.getBooleanAttribute("ResizeColumns", false));
        return model;
    }

    private YFCElement getAction(String action) {
        YFCElement actions = screen.getChildElement("Actions");
        if (actions == null || action == null)
            return null;
        for (Iterator i = actions.getChildren(); i.hasNext();) {
            YFCElement a = (YFCElement) i.next();
            // The first Action with the name wins; a null name or no Actions gives null, which
            // every caller treats as undefined.
            if (action.equals(a.getAttribute("Name")))
                return a;
        }
        return null;
    }

    /** True when the screen defines the action. */
    public boolean isActionValid(String action) {
        return getAction(action) != null;
    }

    /** 1 docked form, 2 dialog, 3 in the list's panel; 0 when the action says nothing. */
    public int getDisplayModeForListAction(String action) {
        YFCElement a = getAction(action);
        // 0 when the action is undefined or has no DisplayMode.
        return a == null ? 0 : a.getIntAttribute("DisplayMode", 0);
    }

    public String getDisplayFormForListAction(String action) {
        YFCElement a = getAction(action);
        return a == null ? null : a.getAttribute("DisplayForm");
    }

    public String getNextActionForListAction(String action) {
        YFCElement a = getAction(action);
        return a == null ? null : a.getAttribute("NextAction");
    }

    /** Copies the action's filter attributes that the source holds onto the target element. */
    public void applyFilterToInputDoc(YFCElement source, YFCElement target, String action) {
        YFCElement a = getAction(action);
        if (a == null || source == null || target == null)
            return;
        // FilterAttributes is a comma list with tokens trimmed, e.g. "A, B" copies A and B; absent
        // copies nothing.
        for (StringTokenizer st = new StringTokenizer(a.getAttribute("FilterAttributes", ""), ","); st.hasMoreTokens();) {
            String attr = st.nextToken().trim();
            if (source.hasAttribute(attr))
                target.setAttribute(attr, source.getAttribute(attr));
        }
    }

    /**
     * Copies the filter's attributes onto the target; a value "xml:/Path/@Attribute" is read
     * from the model.
     */
    public void getFilterData(YFCElement model, YFCElement target, YFCElement filter) {
        if (filter == null)
            return;
        for (Iterator i = filter.getAttributes().keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            String value = filter.getAttribute(name);
            // E.g. "xml:/Organization/@OrganizationCode" is read from the model; any other value
            // is copied as written.
            if (value != null && value.startsWith("xml:"))
                value = YCPDomUtils.getAttributeFromPath(model, value);
            target.setAttribute(name, value);
        }
    }

    /** A record the screen marks permanent (its PermanentAttribute is Y) cannot be deleted. */
    public boolean isRecordPermanent(YFCElement record) {
        String attr = screen.getAttribute("PermanentAttribute");
        // A null record, or a screen without PermanentAttribute, is never permanent.
        return record != null && !YFCObject.isVoid(attr) && record.getBooleanAttribute(attr);
    }

    /** The records of the list screen (the list API of its entity, with master data). */
    public YFCDocument callListAPI(YFCDocument inDoc) {
        return post("getListDocument", inDoc);
    }

    /** The detail screen's model: the record (when its key is given) and its master data. */
    public YFCDocument getModelDocument(YFCDocument inDoc) {
        return post("getModelDocument", inDoc);
    }

    /** The master data of a detail screen's model, read again. */
    public YFCDocument refreshMasterData(YFCDocument inDoc) {
        return post("refreshMasterData", inDoc);
    }

    /** Calls the API of one of the list screen's actions. */
    public YFCDocument callListActionAPI(String action, YFCDocument inDoc) {
        return callActionAPI(action, inDoc);
    }

    /** Calls the API of one of the detail screen's actions (Get, Create, Modify, Delete, ...). */
    public YFCDocument callDetailActionAPI(String action, YFCDocument inDoc) {
        return callActionAPI(action, inDoc);
    }

    private YFCDocument callActionAPI(String action, YFCDocument inDoc) {
        YFCElement a = getAction(action);
        // An action without ApiName cannot be called; the error names the form and the action,
        // e.g. "formId:Delete".
        if (a == null || YFCObject.isVoid(a.getAttribute("ApiName")))
            throw new YFCException("YCP_ACTION_NOT_DEFINED", formId + ":" + action);
        // Written into the caller's document; the servlet's getExposedAPI reads which API to run
        // from it.
        inDoc.getDocumentElement().setAttribute("ExternalAPIName", a.getAttribute("ApiName"));
        return post("getExposedAPI", inDoc);
    }

    private YFCDocument post(String method, YFCDocument inDoc) {
        // A manager built from an id alone, or a form not yet in a frame, posts through the system
        // frame.
        YFCFrame frame = form != null && form.getFrame() != null ? form.getFrame() : YCPUISystem.getFrame();
        return frame.post(MASTER_DATA_SERVLET, method, inDoc);
    }

    /**
     * In modify mode (1) the fields bound to the screen's logical keys are protected; the focus
     * goes to the first field that can be typed in.
     */
    public void setFocusAndProtectLogicalKeyFields(int mode) {
        if (form == null)
            return;
        List keys = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(screen.getAttribute("LogicalKeys", ""), ","); st.hasMoreTokens();)
            keys.add("@" + st.nextToken().trim());
        // A one-element array serves as a flag shared through the recursion, so only the first
        // field found takes focus.
        focusAndProtect(form, keys, mode == 1, new boolean[] { false });
    }

    private void focusAndProtect(Container c, List keys, boolean protect, boolean[] focused) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component comp = children[i];
            String name = comp.getName();
            if (name != null && name.startsWith("xml:")) {
                boolean isKey = false;
                for (Iterator k = keys.iterator(); k.hasNext();)
                    isKey |= name.endsWith((String) k.next());
                // Key fields are disabled only in mode 1; other modes just set the focus.
                if (isKey && protect)
                    comp.setEnabled(false);
                // Checked after disabling, so a protected key field never takes the focus; fields
                // are visited depth-first in component order.
                if (!focused[0] && comp.isEnabled() && comp.isFocusable()) {
                    comp.requestFocus();
                    focused[0] = true;
                }
            }
            // Nested YFCPanels are skipped; their fields belong to their own form.
            if (comp instanceof Container && !(comp instanceof YFCPanel))
                focusAndProtect((Container) comp, keys, protect, focused);
        }
    }
}
