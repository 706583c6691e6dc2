/*
 * Drives the portlet generator form. init converts the saved-search element from the input map
 * into a list portlet definition, then fills the form on the Swing event thread with four XML
 * editors, a combo of candidate list elements taken from the API template, stored URLs and a
 * column table. The button handlers named in getEventHandlers add, remove and reorder columns
 * picked from the template tree, call the API as a test, or generate the portlet. Before
 * generating or testing, updatePortletDef copies every screen value back into portletDef.
 * savePreferences writes the last directory, renderer config, URL, list element and column data
 * types into the shared YDKConfig preferences. Template editor changes reach this class through
 * the YCPDOMEditListener callbacks, which rebuild the list element combo or drop columns bound to
 * removed attributes.
 */
package com.pelmevel.tools.ydk.portlet.ui;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.portlet.YDKListPortletDefinition;
import com.pelmevel.tools.ydk.portlet.YDKPortletDefinition;
import com.pelmevel.tools.ydk.portlet.YDKPortletManager;
import com.pelmevel.tools.ydk.util.YDKErrorCodes;
import com.pelmevel.ycp.sharedui.domeditor.YCPDOMEditListener;
import com.pelmevel.ycp.sharedui.domeditor.YCPDOMEditor;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class YDKPortletDetailBehavior extends YFCBehavior
implements YCPDOMEditListener, YDKErrorCodes
{
    /**
     * The detail form whose widgets this behavior reads and fills; it is set from getForm at the
     * start of init.
     */
    private YDKPortletDetail           myForm;
    /**
     * Working portlet definition built from the saved search. updatePortletDef overwrites it from
     * the screen, and generation, testing and preference saving read it.
     */
    private YDKListPortletDefinition   portletDef;
    /**
     * Saved-search element from the input map; its SearchName, SavedSearchKey and Loginid
     * attributes feed the title, the form key and the user id field.
     */
    private YFCElement                 inputElement;
    /**
     * List element that was selected in the combo when the output properties were last rebuilt.
     */
    private YFCElement                 curTableEle;

    /**
     * Each editor is wrapped in a panel container before it is placed in the split pane or in a
     * tab.
     */
    private YFCPanelContainer    inputPanel;
    private YCPDOMEditor     inputEditor;

    private YFCPanelContainer    templatePanel;
    private YCPDOMEditor     templateEditor;

    private YFCPanelContainer    pmdPanel;
    private YCPDOMEditor    pmdEditor;

    private YFCPanelContainer    rcfgDataPanel;
    private YCPDOMEditor     rcfgDataEditor;

    /**
     * Stays -1 until it is parsed from the InputType entry; init rejects -1 as invalid, including
     * when it is passed explicitly.
     */
    private int                        inputType           = -1;

    /**
     * Editor ids, passed as EditorId and handed back to the listener callbacks, which act only on
     * TEMPLATE_EDITOR.
     */
    private static final String        INPUT_EDITOR             = "InputEditor";
    private static final String        TEMPLATE_EDITOR          = "TemplateEditor";
    private static final String        PORTLET_METADATA_EDITOR  = "PMDEditor";
    private static final String        RENDERER_CONFIG_EDITOR   = "RCfgEditor";

    /**
     * Column indices of the table model, in the order addColumns builds each row: link flag,
     * attribute path, column name, data type, merge flag, pre HTML and post HTML.
     */
    private static final int           POS_LINK           = 0;
    private static final int           POS_ATTR_NAME      = POS_LINK + 1;
    private static final int           POS_COLOUMN_NAME   = POS_ATTR_NAME + 1;
    private static final int           POS_DATA_TYPE      = POS_COLOUMN_NAME + 1;
    private static final int           POS_MERGE_UP       = POS_DATA_TYPE + 1;
    private static final int           POS_PRE_HTML       = POS_MERGE_UP + 1;
    private static final int           POS_POST_HTML      = POS_PRE_HTML + 1;


    public YDKPortletDetailBehavior()
    {
        super();
    }

    /**
     * Expects a Map holding InputType as a numeric string and InputElement as the saved-search
     * element; a missing or non-numeric type surfaces as a YFCException wrapping the parse
     * failure. The definition is built on the calling thread, but the widgets are filled inside
     * invokeAndWait. init must therefore be called off the event dispatch thread, because
     * invokeAndWait throws an Error when called on it.
     */
    public void init(Object inputData)
    {
        myForm = (YDKPortletDetail) getForm();

        try
        {
            inputType = Integer.parseInt( (String) ( (Map) inputData).get(
                    "InputType"));
        }
        catch (Exception ex)
        {            
            throw new YFCException(ex);
        }

        if (inputType == -1)
        {
            throw new YFCException("Input type is invalid.");
        }

        inputElement = (YFCElement) ( (Map) inputData).get(
                "InputElement");

        // The cast expects the converter to return a list portlet definition for this input type;
        // any other kind fails here with a ClassCastException.
        portletDef = (YDKListPortletDefinition) getPortletDefinition();        

        try
        {
            // Blocks until setData finishes, so the form is fully populated when init returns; an
            // interruption or an exception inside setData is rethrown as a YFCException.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    setData();
                }
            });
        }
        catch (Exception ex)
        {
            throw new YFCException(ex);
        }
    }

    /**
     * Binds each button name to the public handler method named beside it, through the
     * actionPerformed event of an action listener.
     */
    public EventHandler[] getEventHandlers()
    {
        return new EventHandler[]
                { new EventHandler("btnGenerate", "btnGenerateActionPerformed",
                        "action", "actionPerformed"),
                new EventHandler("btnAddColumn", "btnAddColumnActionPerformed",
                        "action", "actionPerformed"),
                new EventHandler("btnDeleteColumn",
                        "btnDeleteColumnActionPerformed", "action",
                        "actionPerformed"),
                new EventHandler("btnUp", "btnUpActionPerformed", "action",
                        "actionPerformed"),
                new EventHandler("btnDown", "btnDownActionPerformed", "action",
                        "actionPerformed"),
                new EventHandler("btnTestApi", "btnTestApiActionPerformed", "action",
                            "actionPerformed")
                        
                };
    }

    /**
     * Shows a status message during conversion and afterwards clears it with a single space. The
     * converted API input always gets MaximumRecords from getDefaultMax, which replaces any value
     * the saved search carried.
     */
    private YDKPortletDefinition getPortletDefinition()
    {
        YDKConfig.getInstance().getFrame().setMessage(
                getString("Converting_Saved_Search_To_Portlet"));

        YDKPortletDefinition pdef = YDKPortletManager.convertToPortletDefinition(
                inputType, inputElement);
        pdef.getApiInput().getDocumentElement().setAttribute("MaximumRecords", getDefaultMax());
        
        YDKConfig.getInstance().getFrame().setMessage(" ");

        return pdef;
    }

    /**
     * Runs on the event thread. The unique key joins a fixed prefix to SavedSearchKey, so each
     * saved search maps to its own form key.
     */
    private void setData()
    {
        myForm.setTitle(getString("Portlet_Generator") + " - " + inputElement.getAttribute("SearchName"));

        String frmKey = "SavedSearchPortlet" + inputElement.getAttribute("SavedSearchKey");

        myForm.setUniqueKey(frmKey);
        myForm.enableActions(new String[] {"btnGenerate", "btnTestApi"});

        initForm();
    }

    /**
     * initOutputProps must run before initUrlList. initUrlList casts the combo's selected item and
     * would fail on an empty combo, and initOutputProps throws before that can happen when no list
     * element exists.
     */
    private void initForm()
    {
        myForm.txtUserId.setText(inputElement.getAttribute("Loginid"));
        myForm.txtApiName.setText(portletDef.getApiName());

        initEditors();
        initOutputProps();
        initUrlList();

        initTable();

        // Default divider location for both split panes is 0.5
        myForm.spltXMLs.setDividerLocation(0.5);
        myForm.spltDetail.setDividerLocation(0.5);

        myForm.setMinimumSize(new Dimension(100, 100));
    }

    /**
     * Creates four editors through the frame, each configured by a parameter map. Only the
     * template editor registers this object as its edit listener and gets MarkDeleted, so template
     * edits drive the list element combo and the column table. The input and template editors fill
     * the two sides of spltXMLs. The metadata and renderer config editors become tabs after the
     * first tab, which is renamed.
     */
    private void initEditors()
    {
        Map ed = new HashMap();

        ed.put("EditorId", INPUT_EDITOR);
        ed.put("XMLRoot", portletDef.getApiInput().getDocumentElement());
        ed.put("Title", getString("Api_Input_XML"));

        // An empty last-directory preference leaves LastDirectory out of the map instead of
        // passing a blank value.
        String lastDir = YDKConfig.getInstance().getPref("common", "lastDir").getNodeValue();
        if (!YFCObject.isVoid(lastDir)) {
            ed.put("LastDirectory", lastDir);
        }

        inputEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm(
                "ApiInputEditor", ed);
        inputPanel = new YFCPanelContainer(inputEditor);
        myForm.spltXMLs.setLeftComponent(inputPanel);

        ed = new HashMap();
        ed.put("EditorId", TEMPLATE_EDITOR);
        ed.put("XMLRoot", portletDef.getApiTemplate().getDocumentElement());
        ed.put("MarkDeleted", "Y");
        ed.put("Title", getString("Api_Template_XML"));
        ed.put("EditListener", this);
        templateEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm(
                "ApiTemplateEditor", ed);
        templatePanel = new YFCPanelContainer(templateEditor);
        myForm.spltXMLs.setRightComponent(templatePanel);


        ed = new HashMap();
        ed.put("EditorId", PORTLET_METADATA_EDITOR);
        ed.put("XMLRoot", portletDef.getMetaData().getDocumentElement());
        ed.put("Title", getString("Portlet_Meta_Data"));
        ed.put("ElementEditAllowed", "Y");
        pmdEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm(
                "MetaDataEditor", ed);
        pmdPanel = new YFCPanelContainer(pmdEditor);

        ed = new HashMap();
        ed.put("EditorId", RENDERER_CONFIG_EDITOR);
        ed.put("XMLRoot", portletDef.getRendererConfig().getDocumentElement());
        ed.put("Title", getString("Renderer_Config"));
        ed.put("ElementEditAllowed", "Y");
        rcfgDataEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm(
                "ConfigDataEditor", ed);
        rcfgDataPanel = new YFCPanelContainer(rcfgDataEditor);

        myForm.tabGenInfo.setTitleAt(0, getString("HTML_Info"));
        myForm.tabGenInfo.addTab(getString("Portlet_Info"), pmdPanel);
        myForm.tabGenInfo.addTab(getString("Renderer_Info"), rcfgDataPanel);
    }

    /**
     * Rebuilds the list element choices from the current API template. Existing column rows are
     * cleared first, because their attribute paths are relative to the previously selected list
     * element. The root gets a bindable element but is not added to the combo; only its
     * descendants are offered. If the saved listElement matches no entry, the first added item
     * stays selected, as a JComboBox selects its first item when nothing is selected.
     */
    private void initOutputProps()
    {
        YFCElement templateRoot = portletDef.getApiTemplate().
                                                         getDocumentElement();

        String savedListName = getApiPrefElement().getAttribute("listElement");

        String path = "/" + templateRoot.getNodeName();

        myForm.cmbTableElement.removeAllItems();

        deleteAllHtmlColumns();
        YDKConfig.getInstance().createBindableElement(templateRoot, path);
        initTableElementList(templateRoot, savedListName, path);

        // A template root without child elements leaves the combo empty and raises YDK0004.
        if (myForm.cmbTableElement.getItemCount() == 0) {
            throw new YFCException("YDK0004");
        }

        curTableEle = ((YDKConfig.BindableElement) myForm.cmbTableElement.
                       getSelectedItem()).getElement();
    }

    /**
     * Removes rows from last to first, so each remaining index stays valid during the loop.
     */
    private void deleteAllHtmlColumns()
    {
        for (int i = myForm.tblTableDefinition.getRowCount() - 1; i >= 0; i--)
        {
            DefaultTableModel mdl = (DefaultTableModel)
                                    myForm.tblTableDefinition.getModel();
            mdl.removeRow(i);
        }
    }

    /**
     *
     * @param ele YFCElement
     * @param savedListName String
     * @param lastPath String The path relative to the root element
     */
    private void initTableElementList(YFCElement ele, String savedListName, String lastPath)
    {
        Iterator itr = ele.getChildren();

        while (itr.hasNext())
        {
            YFCElement child = (YFCElement) itr.next();

            // Depth-first, parent before children: for a template
            // <Orders><Order><OrderLine/></Order></Orders> started with /Orders, the paths built
            // are /Orders/Order and then /Orders/Order/OrderLine.
            String childPath = lastPath + "/" + child.getNodeName();

            YDKConfig.BindableElement bele = YDKConfig.getInstance().
                                             createBindableElement(child,
                    childPath);

            myForm.cmbTableElement.addItem(bele);

            // If several entries match the saved name, the last one visited stays selected.
            if (YFCObject.equals(savedListName, bele.toString()))
            {
                myForm.cmbTableElement.setSelectedItem(bele);
            }

            initTableElementList(child, savedListName, childPath);
        }
    }

    /**
     * Lists every stored URL in decoded form, since saveUrls stores them URL-encoded, and selects
     * the one saved for this API and entity; when none matches, the first URL stays selected.
     */
    private void initUrlList()
    {
        myForm.cmbUrl.removeAllItems();
        String savedUrl = URLDecoder.decode(getApiPrefElement().getAttribute("url"));

        YFCElement tableEle = ( (YDKConfig.BindableElement) myForm.
                               cmbTableElement.getSelectedItem()).getElement();

        Iterator itr = YDKConfig.getInstance().getPref("portlet", "urls").
                       getChildren();

        while (itr.hasNext())
        {
            String url = URLDecoder.decode(((YFCElement) itr.next()).getNodeValue());
            myForm.cmbUrl.addItem(url);

            if (YFCObject.equals(savedUrl, url))
            {
                myForm.cmbUrl.setSelectedItem(url);
            }
        }
    }

    /**
     * Restricts the data type cell to seven fixed choices through a combo editor, sets the button
     * icons and allows one selected row at a time.
     */
    private void initTable()
    {
        TableColumn dtColumn = myForm.tblTableDefinition.getColumnModel().
                               getColumn(POS_DATA_TYPE);
        JComboBox comboBox = new JComboBox();
        comboBox.addItem("String");
        comboBox.addItem("Integer");
        comboBox.addItem("Long");
        comboBox.addItem("Double");
        comboBox.addItem("Date");
        comboBox.addItem("Timestamp");
        comboBox.addItem("Currency");

        dtColumn.setCellEditor(new DefaultCellEditor(comboBox));

        myForm.btnAddColumn.setIcon(YDKConfig.getInstance().getIcon("add"));
        myForm.btnDeleteColumn.setIcon(YDKConfig.getInstance().getIcon("delete"));
        myForm.btnDown.setIcon(YDKConfig.getInstance().getIcon("movedown"));
        myForm.btnUp.setIcon(YDKConfig.getInstance().getIcon("moveup"));

        myForm.tblTableDefinition.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void btnGenerateActionPerformed(ActionEvent e)
    {
        generatePortlet();
    }

    public void btnTestApiActionPerformed(ActionEvent e)
    {
        testApi();
    }

    /**
     * Preferences are saved before the screen is copied into portletDef, and then the definition
     * is rendered. The finally block clears the message and releases the screen even when saving
     * or rendering throws, so the frame does not stay blocked.
     */
    private void generatePortlet()
    {
        YDKConfig.getInstance().getFrame().blockScreen();
        try {
        YDKConfig.getInstance().getFrame().setMessage("Generating_Portlet_Files...");

        savePreferences();
        updatePortletDef();
        YDKPortletManager.render(portletDef);
        }
        finally {
        YDKConfig.getInstance().getFrame().setMessage(" ");
        YDKConfig.getInstance().getFrame().releaseScreen();
        }
    }

    // Transfer all data from screen objects to the portlet definition object
    private void updatePortletDef() {
        // Each of the four XML parts is replaced by the owner document of the matching editor's
        // model, so edits made in the editors become part of the definition.
        portletDef.setApiName(myForm.txtApiName.getText());
        portletDef.setApiInput(
                inputEditor.getModel().getOwnerDocument());
        portletDef.setApiTemplate(
                templateEditor.getModel().getOwnerDocument());
        portletDef.setMetaData(
                pmdEditor.getModel().getOwnerDocument());
        portletDef.setRendererConfig(
                rcfgDataEditor.getModel().getOwnerDocument());

        // An empty MaximumRecords, for example one the user cleared in the input editor, is reset
        // to the default from getDefaultMax.
        if (YFCObject.isVoid(portletDef.getApiInput().getDocumentElement().getAttribute("MaximumRecords"))) {
          portletDef.getApiInput().getDocumentElement().setAttribute("MaximumRecords", getDefaultMax());
        }

        // The selected entry's text is split at its last slash, so /Orders/Order gives element
        // name /Orders and list element name Order; the text needs at least one slash, or
        // substring receives -1.
        String listEleName = myForm.cmbTableElement.getSelectedItem().toString();
        int pos = listEleName.lastIndexOf('/');

        portletDef.setElementName(listEleName.substring(0, pos));
        portletDef.setListElementName(listEleName.substring(pos + 1));
        portletDef.setUrl((String) myForm.cmbUrl.getSelectedItem());

        JTable tbl = myForm.tblTableDefinition;
        List cols = new ArrayList();

        // Rows with an empty attribute path are skipped, and an empty column name falls back to
        // getDefaultColName. The link and merge cells must hold Boolean values, which is what
        // addColumns puts there.
        for (int i = 0; i < tbl.getRowCount(); i++) {
            YDKListPortletDefinition.ListColumn col = portletDef.createColumn();
            String colPath = (String) tbl.getValueAt(i, POS_ATTR_NAME);

            if (!YFCObject.isVoid(colPath)) {
                String colName = (String) tbl.getValueAt(i, POS_COLOUMN_NAME);
                col.setColumnName(YFCObject.isVoid(colName) ?
                                  getDefaultColName(colPath) : colName);
                col.setXmlAttribute(colPath);

                col.setDataType((String) tbl.getValueAt(i, POS_DATA_TYPE));
                col.setLinkable( ( (Boolean) tbl.getValueAt(i, POS_LINK)).booleanValue());
                col.setMergeable( ( (Boolean) tbl.getValueAt(i, POS_MERGE_UP))
                                 .booleanValue());
                col.setPreHtml( (String) tbl.getValueAt(i, POS_PRE_HTML));
                col.setPostHtml( (String) tbl.getValueAt(i, POS_POST_HTML));

                cols.add(col);
            }
        }

        portletDef.setColumns(cols);
    }

    private String getDefaultColName(String attrPath)
    {
        String attrName = attrPath.substring(attrPath.lastIndexOf('/') + 2);

        String i18nConfig = portletDef.getRendererConfig().getDocumentElement().
                            getChildElement("i18nRequired").getNodeValue();

        if (Utils.isTrue(i18nConfig)) {
            return attrName;
        }

        // Otherwise the name becomes words. The first letter is capitalized and underscores become
        // spaces. An uppercase letter gets a leading space when the output character at index i -
        // 1 is not a space, and a lowercase letter right after a space is capitalized. OrderNo and
        // order_no both become Order No.
        StringBuffer colName = new StringBuffer(attrName.length());

        for (int i = 0; i < attrName.length(); i++)
        {
            char c = attrName.charAt(i);

            if (i == 0)
            {
                colName.append(Character.toUpperCase(c));
            }
            else if (c == '_')
            {
                colName.append(' ');
            }
            else if (Character.isUpperCase(c) &&
                     (colName.charAt(i - 1) != ' '))
            {
                colName.append(" " + c);
            }
            else if (Character.isLowerCase(c) &&
                     (colName.charAt(colName.length() - 1) == ' '))
            {
                colName.append(Character.toUpperCase(c));
            }
            else
            {
                colName.append(c);
            }
        }

        return colName.toString();
    }

    /**
     * Reads the listMaxRecords preference and falls back to 5 when it is empty or not a valid
     * integer; a value such as 20 is used as it is.
     */
    private int getDefaultMax() {
      String max = YDKConfig.getInstance().getPref("portlet", "listMaxRecords").
          getNodeValue();

      if (YFCObject.isVoid(max)) {
          return 5;
      }

      try {
          return Integer.parseInt(max);
      }
      catch (Exception ex) {
          return 5;
      }
    }

    /**
     * The last directory is read from the LastDirectory client property on the frame's menu bar
     * and stored only when it is non-empty, so initEditors can pass it to the next input editor.
     */
    private void savePreferences()
    {
        String lastDir = (String) myForm.getFrame().getJMenuBar().
                         getClientProperty("LastDirectory");

        if (!YFCObject.isVoid(lastDir))
        {
            YDKConfig.getInstance().getPref("common", "lastDir").
                setNodeValue(lastDir);
        }

        saveExtendedProps();
        saveUrls();
        saveDataTypes();
    }

    /**
     * Replaces the stored rendererConfig preference with the definition's current renderer config
     * root, imported under the same parent element.
     */
    private void saveExtendedProps()
    {
        YFCElement cfgEle = YDKConfig.getInstance().getPref("portlet", "rendererConfig");
        YFCElement portletEle = cfgEle.getParentElement();
	portletEle.removeChild(cfgEle);
        portletEle.importNode(portletDef.getRendererConfig().getDocumentElement());
    }

    /**
     * Records the encoded selected URL and the selected list element on this API's preference
     * entry, which initOutputProps and initUrlList read back. The URL is also appended to the
     * shared list unless an entry with the same encoded value exists. With no selection, the API
     * entry gets an empty url and nothing is appended.
     */
    private void saveUrls()
    {
        Object selUrl = myForm.cmbUrl.getSelectedItem();
        String url = URLEncoder.encode(selUrl == null ? "" : selUrl.toString());

        YFCElement apiEle = getApiPrefElement();
        apiEle.setAttribute("listElement", myForm.cmbTableElement.getSelectedItem().toString());
        apiEle.setAttribute("url", url);

        Iterator itr = YDKConfig.getInstance().getPref("portlet", "urls").getChildren();
        boolean alreadyThere = (selUrl == null);

        while (itr.hasNext())
        {
            YFCElement ele = (YFCElement) itr.next();

            if (YFCObject.equals(ele.getNodeValue(), url))
            {
                alreadyThere = true;
                break;
            }
        }

        if (!alreadyThere)
        {
            YDKConfig.getInstance().getPref("portlet", "urls").createChild("url").setNodeValue(url);
        }
    }

    /**
     * Looks up the api entry whose name and entity match the definition. ele is reset to null at
     * the end of each non-matching pass, so it is non-null after the loop only through the break.
     * When nothing matches, a new entry with an empty url and listElement is created and returned.
     */
    private YFCElement getApiPrefElement() {
        Iterator itr = YDKConfig.getInstance().getPref("portlet", "apis").getChildren();
        YFCElement ele = null;

        while (itr.hasNext()) {
            ele = (YFCElement) itr.next();

            if (YFCObject.equals(ele.getAttribute("name"), portletDef.getApiName())
                && YFCObject.equals(ele.getAttribute("entity"), portletDef.getEntityName())) {
                break;
            }

            ele = null;
        }

        // Does not exist, create one
        if (ele == null) {
            ele = YDKConfig.getInstance().getPref("portlet", "apis").createChild("api");
            ele.setAttribute("name", portletDef.getApiName());
            ele.setAttribute("entity", portletDef.getEntityName());
            ele.setAttribute("url", "");
            ele.setAttribute("listElement", "");
        }

        return ele;
    }

    /**
     * Remembers a non-String data type for each attribute, keyed by the attribute name without its
     * path, so the same name under different elements shares one entry. String is the default that
     * addColumns assumes, so choosing it removes any stored entry instead of saving one. An
     * OrderNo row typed Integer stores OrderNo with the value Integer.
     */
    private void saveDataTypes() {
      for (int i=0; i<myForm.tblTableDefinition.getRowCount(); i++) {
        String attrPath = (String) myForm.tblTableDefinition.getValueAt(i, POS_ATTR_NAME);
        String attr = attrPath.substring(attrPath.lastIndexOf('/') + 2);
        String type = (String) myForm.tblTableDefinition.getValueAt(i, POS_DATA_TYPE);

        YFCElement attrEle = YDKConfig.getInstance().getPref("portlet", "dataTypes").getChildElement(attr);

        if ("String".equals(type)) {
            // If exists, remove it. Otherwise do nothing
            if (attrEle != null) {
                YDKConfig.getInstance().getPref("portlet", "dataTypes").removeChild(attrEle);
            }
        }
        else {
            if (attrEle == null) {
                attrEle = YDKConfig.getInstance().getPref("portlet", "dataTypes").createChild(attr);
            }

            attrEle.setNodeValue(type);
        }
      }
    }

    /**
     * Copies the screen into portletDef first, so the call uses the edited input, template and API
     * name. The template is registered on a fresh context for that API and cleared in finally.
     * YFSException and YFCException are shown in a dialog; other exceptions propagate after the
     * template is cleared.
     */
    private void testApi()
    {
      updatePortletDef();

      YFSContext ctx = YDKConfig.getInstance().createContext();

      try {
        ctx.setApiTemplate(portletDef.getApiName(), portletDef.getApiTemplate().getDocument());

        YFCDocument apiOutput = YDKConfig.getInstance().callApi(ctx, portletDef.getApiName(), portletDef.getApiInput());

        YDKConfig.getInstance().showGenericDialog("Test API", "API invocation successful. " +
            "Output XML returned by API is shown below", apiOutput.getString());
      }
      catch (YFSException yex) {
        YDKConfig.getInstance().showGenericDialog("Test API", "API invocation failed. " +
              "Exception is shown below", yex.toString());
      }
      catch (YFCException yex) {
        YDKConfig.getInstance().showGenericDialog("Test API", "API invocation failed. " +
              "Exception is shown below", yex.toString());
      }
      finally {
        ctx.clearApiTemplate(portletDef.getApiName());
      }
    }

    /**
     * Helpers that map a tree selection, or a point on the tree, to a path, and a path to its
     * YFCElement; getCurrentNode returns null for a null path.
     */
    private TreePath getCurrentPath(JTree tree)
    {
        return tree.getSelectionPath();
    }

    private TreePath getCurrentPath(JTree tree,
            int x, int y)
    {
        return tree.getPathForLocation(x, y);
    }

    private YFCElement getCurrentNode(TreePath path)
    {
        YFCElement ele = null;

        if (path != null)
        {
            ele = (YFCElement) path.getLastPathComponent();
        }

        return ele;
    }

    public void btnAddColumnActionPerformed(ActionEvent e)
    {
        addColumns();
    }

    public void btnDeleteColumnActionPerformed(ActionEvent e)
    {
        deleteColumns();
    }

    public void btnUpActionPerformed(ActionEvent e)
    {
        moveColoumn(true);
    }

    public void btnDownActionPerformed(ActionEvent e)
    {
        moveColoumn(false);
    }

    /**
     * Moving up shifts the selected row to the index above it; moving down moves the row below
     * into the selected index, which has the same effect. Row 0 cannot go up, the last row cannot
     * go down, and -1 (no selection) is ignored in both directions. The selection follows the
     * moved row.
     */
    private void moveColoumn(boolean seletedRecordUp)
    {
        JTable tbl = myForm.tblTableDefinition;
        int rownum = tbl.getSelectedRow();

        if (seletedRecordUp && rownum > 0)
        {
            ( (DefaultTableModel) tbl.getModel()).moveRow(rownum, rownum,
                    rownum - 1);
            tbl.getSelectionModel().setSelectionInterval(rownum - 1, rownum - 1);
        }
        else if (!seletedRecordUp && rownum < tbl.getRowCount() - 1 &&
                 rownum != -1)
        {
            ( (DefaultTableModel) tbl.getModel()).moveRow(rownum + 1,
                    rownum + 1, rownum);
            tbl.getSelectionModel().setSelectionInterval(rownum + 1, rownum + 1);
        }
    }

    // Adds the attributes selected in the template tree as table columns
    private void addColumns()
    {
        // Several tree paths may be selected. Nodes that are not attributes are ignored, and an
        // attribute whose path is already in the table is not added again. The data type comes
        // from the dataTypes preference keyed by attribute name and defaults to String. The row
        // follows the POS_ order, with link and merge off and empty HTML, so OrderNo on the list
        // element adds @OrderNo named Order No.
        TreePath[] paths = templateEditor.treMain.getSelectionPaths();

        if (null != paths) {
            for (int i = 0; i < paths.length; i++)
            {
                Node selNode = (Node) paths[i].getLastPathComponent();

                if (isValidAttr(selNode))
                {
                    String attr = getAttrPath(selNode);
                    DefaultTableModel mdl = (DefaultTableModel)
                                            myForm.tblTableDefinition.getModel();

                    if (!alreadyAdded(attr))
                    {
                        String attrName = attr.substring(attr.lastIndexOf('/') + 2);
                        YFCElement attrEle = YDKConfig.getInstance().getPref("portlet", "dataTypes").
                                             getChildElement(attrName);
                        String attrDatatype = "String";

                        if (attrEle != null) {
                            attrDatatype = attrEle.getNodeValue();
                        }

                        mdl.addRow(new Object[]
                                   {new Boolean(false), attr,
                                   getDefaultColName(attr),
                                   attrDatatype, new Boolean(false), "", ""});
                    }
                }
            }
        }
    }

    /**
     * Only attribute nodes can become columns; a null node or any element, text or other node is
     * refused.
     */
    private boolean isValidAttr(Node node)
    {
        if (node != null && (node.getNodeType() == Node.ATTRIBUTE_NODE)) {
            return true;
        }

        return false;
    }

    // XPath to node relative to selected element.
    // @ prefix should be done for attributes
    private String getAttrPath(Node node)
    {
        // Walks from the attribute's owner element upward until it reaches the list element
        // selected in the combo or the document root, and expects the node to be an Attr. Below
        // the list element this gives a relative path such as OrderLine/@ItemID, and an attribute
        // on the list element itself gives @OrderNo. When the walk stops at the root, a leading
        // slash is added: an attribute of /Orders/Other with list element /Orders/Order becomes
        // /Other/@X.
        YFCElement ele = ( (YDKConfig.BindableElement) myForm.cmbTableElement.
                          getSelectedItem()).getElement();
        Node listNode = ele.getDOMNode();
        Node parent = ( (Attr) node).getOwnerElement();
        String path = "@" + node.getNodeName();

        while ((parent != null) && (parent != listNode) &&
               (parent != node.getOwnerDocument().getDocumentElement()))
        {
            path = parent.getNodeName() + "/" + path;
            parent = parent.getParentNode();
        }

        if (parent == node.getOwnerDocument().getDocumentElement())
        {
            path = "/" + path;
        }

        return path;
    }

    private boolean alreadyAdded(String attrPath)
    {
        if (getAttrPosition(attrPath) != -1)
        {
            return true;
        }

        return false;
    }

    /**
     * Linear scan that returns the first row whose attribute path equals attrPath, or -1 when no
     * row does.
     */
    private int getAttrPosition(String attrPath)
    {
        DefaultTableModel mdl = (DefaultTableModel) myForm.tblTableDefinition.
                                getModel();

        for (int i = 0; i < mdl.getRowCount(); i++)
        {
            if (YFCObject.equals(attrPath, (String) mdl.getValueAt(i, POS_ATTR_NAME)))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Selected indices are sorted and removed from highest to lowest, so removing row 3 before row
     * 1 keeps row 1's index valid; with no selection the array is empty and nothing is removed.
     */
    private void deleteColumns()
    {
        int[] rows = myForm.tblTableDefinition.getSelectedRows();
        Arrays.sort(rows);

        for (int i = rows.length - 1; i >= 0; i--)
        {
            DefaultTableModel mdl = (DefaultTableModel) myForm.
                                    tblTableDefinition.getModel();
            mdl.removeRow(rows[i]);
        }
    }

    /**
     * Double-clicking in the template tree adds the selected attributes, just as the add button
     * does.
     */
    public void treApiTemplateMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            addColumns();
        }
    }

    /**
     * Saves preferences on every close request and never vetoes the close.
     */
    public boolean isClosable()
    {
        savePreferences();

        return true;
    }

    /**
     * Node additions and node changes leave the column table untouched.
     */
    public void onNodeAddition(String editorId, Node addedNode) {
    }

    public void onNodeChange(String editorId, Node changedNode) {
    }

    /**
     * A replaced template document is taken into portletDef, and initOutputProps then rebuilds the
     * list element combo and clears all column rows.
     */
    public void onDocumentChange(String editorId, Document newDocument) {
        if (TEMPLATE_EDITOR.equals(editorId)) {
            portletDef.setApiTemplate(templateEditor.getModel().getOwnerDocument());
            initOutputProps();
        }
    }

    /**
     * Only removals in the template editor affect the table, by dropping the rows bound to the
     * removed node.
     */
    public void onNodeRemoval(String editorId, Node nodeTobeRemoved) {
        if (TEMPLATE_EDITOR.equals(editorId)) {
          removeAssociatedAttrs(nodeTobeRemoved);
        }
    }

    /**
     * For a removed element, only the attributes directly on it are looked up, and attributes of
     * its descendant elements are not checked here; other node types are ignored.
     */
    private void removeAssociatedAttrs(Node node) {
      if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
        removeAttributeFromHtml(node);
      }
      else if (node.getNodeType() == Node.ELEMENT_NODE) {
        Element ele = (Element) node;

        NamedNodeMap attrs = ele.getAttributes();

        for (int i=0; i<attrs.getLength(); i++) {
          removeAttributeFromHtml(attrs.item(i));
        }
      }
    }

    /**
     * Computes the attribute's path relative to the list element currently selected, as addColumns
     * does, and removes the first matching row if one exists.
     */
    private void removeAttributeFromHtml(Node node) {
      int pos = getAttrPosition(getAttrPath(node));

      if (pos != -1) {
        DefaultTableModel mdl = (DefaultTableModel) myForm.tblTableDefinition.
                                getModel();

        mdl.removeRow(pos);
      }
    }
}
