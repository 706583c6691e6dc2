/*
 * Loads screen-extension definitions from XML files shipped in plugins and applies them to live
 * SWT screens. readExtention parses each file into YRCFormExtension objects that hold
 * YRCFieldExtension entries, one for each new or existing field, with its attributes,
 * GridLayout/GridData, SetData pairs and binding data. It keeps them in a static map keyed by form
 * id. When a screen is built, callExtentionTemplate looks up the form's extension and, in list
 * order, either changes an existing control (move, relayout, hide, validation) or creates a new
 * control placed relative to a named control. Table columns take a separate path through
 * handleExtensionForTable, which rewrites the column order array stored on the table under
 * "YRCTableColumnOrder" and grows the table binding's column array. The maps are static and shared
 * by all screens, so files must be read before screens apply them, and a later registration with
 * the same form id replaces the earlier one.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCBaseBindingData;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCCstmCtrlBindingData;
import com.pelmevel.yfc.rcp.YRCExtendedTableBindingData;
import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCListBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCStdFocusAdapter;
import com.pelmevel.yfc.rcp.YRCStyledTextBindingData;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCUIUtils;
import com.pelmevel.yfc.rcp.YRCValidationResponse;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Almost all members are static and work on the shared maps. The one instance field carries the
 * column display order while one table's columns are reordered, and handleExtensionForTable
 * creates a fresh instance for each table it processes.
 */
public class YRCUIExtensionHandler
{
	/**
	 * Form id to YRCFormExtension. readFormExtension and addFormExtension both write here, and a
	 * duplicate id overwrites the earlier form extension. All lookups by form id read this map.
	 */
	private static HashMap extentionsMap = new HashMap();

	public static final String EXTN_FILE_EXTENSION = ".yuix";

	public static ArrayList relatedTasksList = null;
	
	/**
	 * Column names in their current display order for the table being processed. It is null until
	 * setColumnOrderForExistingColumns builds it, and linearize later reads it to rewrite attach
	 * information.
	 */
	public ArrayList clmVisualIndexAndNameList=null;

	/**
	 * Absolute path of each registered extension file mapped to the plugin id it came from. It is
	 * filled only when the file's location in the bundle could be resolved.
	 */
	private static Map extensionFilesPluginIdMap = new HashMap();
    /**
     * Marks a field as a table column. Parsing compares it exactly with equals, while
     * getBindingObject and hideFields compare it ignoring case.
     */
    private static String CONTROL_TYPE_TABLE_CLM = "TableColumn";
    
	/**
	 * Package-private because instances exist only to carry clmVisualIndexAndNameList through one
	 * table's column handling.
	 */
	YRCUIExtensionHandler()
	{
	}

	/**
	 * Appends ".yuix" when missing and loads the file as a resource of the plugin's registered
	 * class from the classpath root, so "orders" becomes "/orders.yuix". It throws a
	 * RuntimeException when the plugin has no registered class. A file that cannot be loaded is
	 * only traced, with an error dialog in debug mode, and registers nothing. Each Form child
	 * becomes a registered form extension, and each GlobalExtensions child feeds its related tasks
	 * to readRelatedTask.
	 */
	public static void readExtention(String fileName, String pluginId)
	{
		YRCPlatformUI.trace("Reading Extentions file: " + fileName);

		Class cls = YRCPlatformUI.getPluginClass(pluginId);

		if(cls == null)
			throw new RuntimeException(YRCPlatformUI.getFormattedString(
				"plugin_not_registered", pluginId));

		if(!fileName.endsWith(EXTN_FILE_EXTENSION))
		{
			fileName = fileName + EXTN_FILE_EXTENSION;
		}

		Document extentionsDocument = YRCXmlUtils.createFromStream(cls.getResourceAsStream("/"
			+ fileName));

		if(YRCPlatformUI.isVoid(extentionsDocument))
		{
			if(YRCPlatformUI.isTraceEnabled())
				YRCPlatformUI.trace("The registered Extensions file was not found. File name: "
					+ fileName + ".The pluginId is: " + pluginId);

			if(YRCPlatformUI.isDebugMode())
				YRCUIMessages.showError("ExtnFileNotFound", "ExtnFileNotFoundKey", new String[] {
					fileName, pluginId });
			return;
		}

		Element root = extentionsDocument.getDocumentElement();
		
		// A file stamped with a different container's applicationId is skipped completely, so none
		// of its forms or tasks are registered.
		if (!isValidateApplicationId(root))
		{
			YRCPlatformUI.trace("Extension file registration failed. Extension file with incorrect applicationId. filename: "
						+ fileName);
			return;
		}
		
		NodeList extentions = root.getChildNodes();

		for(int i = 0; i < extentions.getLength(); i++)
		{
			Node extentionNode = extentions.item(i);

			// Form is matched ignoring case and GlobalExtensions exactly; any other child element
			// is ignored.
			if(extentionNode.getNodeType() == Node.ELEMENT_NODE
				&& extentionNode.getNodeName().equalsIgnoreCase("Form"))
			{
				Element extentionFormElement = (Element) extentionNode;

				YRCFormExtension formExtention = readFormExtension(pluginId, extentionFormElement);

				extentionsMap.put(formExtention.getID(), formExtention);
			}
			else if(extentionNode.getNodeType() == Node.ELEMENT_NODE
				&& extentionNode.getNodeName().equals("GlobalExtensions"))
			{
			    // The expression is absolute, so XPath evaluates it from the document root rather
			    // than from extentionNode. The match depends on the root element being named
			    // Forms.
			    String pathExpr = "/Forms/GlobalExtensions/Tasks/RelatedTask";
			    NodeList relatedTaskList = (NodeList)YRCXPathUtils.evaluate((Element)extentionNode, pathExpr, XPathConstants.NODESET);
			    if(!YRCPlatformUI.isVoid(relatedTaskList)){
			    	for (int j = 0; j < relatedTaskList.getLength(); j++) {
						readRelatedTask((Element)relatedTaskList.item(j));
					}
			    }
			}
		}
		// Records where the file lives so that getPluginIdForExtnFile can map a resolved path back
		// to the plugin. When the path cannot be resolved, the helper returns null and nothing is
		// recorded.
		String extensionFilePath = getExtensionFilePath(pluginId, fileName);

		if(!YRCPlatformUI.isVoid(extensionFilePath))
		{
			String absolutePath = new File(extensionFilePath).getAbsolutePath();
			extensionFilesPluginIdMap.put(absolutePath, pluginId);
		}

	}
	
	/**
	 * Registers a form extension built in code, replacing any entry that has the same id.
	 */
	public static void addFormExtension(YRCFormExtension formExtension)
	{
		extentionsMap.put(formExtension.getID(), formExtension);
	}

	/**
	 * Returns false only when the root carries a non-empty applicationId that differs from the
	 * current container id. A missing or empty attribute is accepted with a trace message.
	 */
	private static boolean isValidateApplicationId(Element extensionRootElement)
	{
		String applicationId = extensionRootElement.getAttribute("applicationId");

		if (!YRCPlatformUI.isVoid(applicationId))
		{				  
			if (!YRCApplicationContainerUtils.getContainerID().equals(applicationId))
			{
				YRCPlatformUI.trace("EXTN WARNING: Incorrect extension plugin register request. \nCurrent applicationId: "
						+ YRCApplicationContainerUtils.getContainerID()
						+ "\napplicationId being registered: "
						+ applicationId);

				return false;
			}
		}
		else
		{
		YRCPlatformUI.trace("EXTN: The registered extension file doesnot have a predefined applicationId. It will be updated and registered with the current applicationId.");
		}
		return true;
	}
	  
	public static Map getRegisteredExtensionFiles()
	{
		return extensionFilesPluginIdMap;
	}

	public static String getPluginIdForExtnFile(String fullPathToExtnFile)
	{
		return (String) extensionFilesPluginIdMap.get(fullPathToExtnFile);
	}

	/**
	 * Finds the file inside the plugin's bundle and resolves the bundle URL to a local file path.
	 * Any exception during lookup or resolution is traced and turned into a null result.
	 */
	private static String getExtensionFilePath(String pluginId, String fileName)
	{
		try
		{
			Bundle bundle = Platform.getBundle(pluginId);

			Path path = new Path(fileName);
			URL fileURL = FileLocator.find(bundle, path, null);

			return FileLocator.resolve(fileURL).getFile();
		}
		catch (Exception ex)
		{
			YRCPlatformUI.trace(ex);
		}

		return null;
	}

	/**
	 * Reads the Form element's id, extensionBehaviorName and wizard attributes. It then walks the
	 * NewFields and ExistingFields sections in document order, matched ignoring case, and appends
	 * every field to one list, so the list order follows the file. The result is stored in
	 * extentionsMap before it is returned.
	 */
	public static YRCFormExtension readFormExtension(String pluginId, Element extentionFormElement)
	{

		YRCFormExtension formExtention = new YRCFormExtension();

		formExtention.setPluginID(pluginId);

		String extentionBehaviourName = extentionFormElement
			.getAttribute("extensionBehaviorName");

		formExtention.setExtensionBehaviourName(extentionBehaviourName);

		
		formExtention.setID(extentionFormElement.getAttribute("id"));
        
		formExtention.setWizard(YRCXmlUtils.getBooleanAttribute(extentionFormElement, "wizard"));
        
		NodeList extentionFieldElements = extentionFormElement.getChildNodes();

		ArrayList fieldExtentionList = new ArrayList();

		for(int c = 0; c < extentionFieldElements.getLength(); c++)
		{
			
			if(extentionFieldElements.item(c).getNodeType() == Node.ELEMENT_NODE)
			{

				Element rootElement = (Element) extentionFieldElements.item(c);
				if (rootElement.getNodeName().equalsIgnoreCase("NewFields")){
					readNewFields(formExtention, fieldExtentionList, rootElement);

				} 
				else if (rootElement.getNodeName().equalsIgnoreCase("ExistingFields")){
					readExistingFields(formExtention, fieldExtentionList, rootElement);

				}
			}
		}

		formExtention.setFieldExtentions(fieldExtentionList);

		extentionsMap.put(formExtention.getID(), formExtention);

		return formExtention;
	}

	/**
	 * Each element child of ExistingFields describes one existing control.
	 * readExistingFieldExtension creates it and appends it to the list. Then every Layout,
	 * LayoutData and SetData descendant is applied; getElementsByTagName searches at any depth.
	 */
	private static void readExistingFields(
		YRCFormExtension formExtention,
		ArrayList fieldExtentionList,
		Element rootElement)
	{
		NodeList existingFieldExtentionElements = rootElement.getChildNodes();

		for(int j = 0; j < existingFieldExtentionElements.getLength(); j++)
		{
			if(existingFieldExtentionElements.item(j).getNodeType() == Node.ELEMENT_NODE)
			{

				Element existingFieldExtentionElement = (Element) existingFieldExtentionElements
					.item(j);

				YRCFieldExtension existingFieldExtension = readExistingFieldExtension(
					formExtention,
					fieldExtentionList,
					existingFieldExtentionElements,
					j);
				NodeList fieldExtentionNode;
				fieldExtentionNode = existingFieldExtentionElement
					.getElementsByTagName("Layout");

				// Each Layout element replaces the field's layout, so when there are several, the
				// last one in document order wins; LayoutData behaves the same way below.
				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{

					readLayout(existingFieldExtension, fieldExtentionNode, l);
				}

				fieldExtentionNode = existingFieldExtentionElement
					.getElementsByTagName("LayoutData");

				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{

					readLayoutdata(existingFieldExtension, fieldExtentionNode, l);
				}

				fieldExtentionNode = existingFieldExtentionElement
					.getElementsByTagName("SetData");

				// The map is filled through this reference and then set back, so the result is the
				// same whether or not the getter returns a copy.
				HashMap setDataMap = existingFieldExtension.getDataAttributesMap();

				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{
					readSetDataAttributes(fieldExtentionNode, setDataMap, l);
				}

				existingFieldExtension.setDataAttributesMap(setDataMap);
			}
		}
	}

	/**
	 * Each element child of NewFields describes one new control. Its Field descendants supply the
	 * attributes, and its Layout, LayoutData and SetData descendants supply layout and data. The
	 * binding object is built from the type and the SetData map, the field is marked as new, and
	 * it is appended to the form's list.
	 */
	private static void readNewFields(
		YRCFormExtension formExtention,
		ArrayList fieldExtentionList,
		Element rootElement)
	{
		NodeList newFieldsExtentionElement = rootElement.getChildNodes();
		for(int j = 0; j < newFieldsExtentionElement.getLength(); j++)
		{
			if(newFieldsExtentionElement.item(j).getNodeType() == Node.ELEMENT_NODE)
			{

				Element newFieldExtentionElement = (Element) newFieldsExtentionElement.item(j);

				YRCFieldExtension fieldExtention = new YRCFieldExtension();
				NodeList fieldExtentionNode;
				fieldExtentionNode = newFieldExtentionElement
					.getElementsByTagName("Field");

				// When several Field descendants exist, each is read into the same object and
				// later attributes overwrite earlier ones. A Field of type TableColumn first swaps
				// in a fresh YRCTblClmFieldExtension, which drops whatever the earlier reads set.
				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{
					if(((Element) fieldExtentionNode.item(l)).getAttribute(
						"type").equals(CONTROL_TYPE_TABLE_CLM)){
						fieldExtention = new YRCTblClmFieldExtension();
					}
					readNewFieldExtention(fieldExtention, fieldExtentionNode, l);

				}

				fieldExtention.setForm(formExtention);
				fieldExtentionNode = newFieldExtentionElement
					.getElementsByTagName("Layout");

				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{

					readLayout(fieldExtention, fieldExtentionNode, l);
				}

				fieldExtentionNode = newFieldExtentionElement
					.getElementsByTagName("LayoutData");

				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{

					readLayoutdata(fieldExtention, fieldExtentionNode, l);
				}

				fieldExtentionNode = newFieldExtentionElement
					.getElementsByTagName("SetData");

				HashMap setDataMap = fieldExtention.getDataAttributesMap();

				for(int l = 0; l < fieldExtentionNode.getLength(); l++)
				{
					readSetDataAttributes(fieldExtentionNode, setDataMap, l);
				}

				fieldExtention.setDataAttributesMap(setDataMap);

				// Must run after the SetData pairs are collected, because the binding data classes
				// are built from that map. For types without a binding class, such as Composite,
				// Group or Form, the result is null.
				Object bindingObject = getBindingObject(fieldExtention, setDataMap);

				fieldExtention.setBindingObject(bindingObject);
				fieldExtention.setExistingField(false);
				YRCExtnUtils.handleTextStyleForBC(fieldExtention);
				fieldExtentionList.add(fieldExtention);
			}
		}
	}

	/**
	 * Copies the Field element's attributes onto the extension. className and cstmCtrlID are set
	 * only when present, so a missing attribute keeps any earlier value. Styles come from the
	 * Field's styles child through addStyleToFieldExt.
	 */
	private static void readNewFieldExtention(
		YRCFieldExtension fieldExtention,
		NodeList fieldExtentionNode,
		int l)
	{
		Element fieldExtentionElement = (Element) fieldExtentionNode.item(l);
		//table column 
		if (fieldExtentionElement.getAttribute(
				"type").equals(CONTROL_TYPE_TABLE_CLM)){
			((YRCTblClmFieldExtension)fieldExtention).setTableName(fieldExtentionElement.getAttribute("tableName"));
            ((YRCTblClmFieldExtension)fieldExtention).setWidth(fieldExtentionElement.getAttribute("width"));
            setColumnResizable(fieldExtention, fieldExtentionElement);
             }

		fieldExtention
			.setAdvanced(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "isAdvanced"));
		fieldExtention.setType(fieldExtentionElement.getAttribute("type"));
		fieldExtention.setName(fieldExtentionElement.getAttribute("name"));
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"className")) {
			fieldExtention.setExternalPnlClass(fieldExtentionElement.getAttribute("className"));
		}
		
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"cstmCtrlID")) {
			fieldExtention.setCstmCtrlId(fieldExtentionElement.getAttribute("cstmCtrlID"));
		}
		
		fieldExtention.setDefaultValue(fieldExtentionElement.getAttribute("defaultValue"));
		fieldExtention
			.setEnabled(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "enabled"));
		fieldExtention
			.setVisible(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "visible"));
		fieldExtention
			.setDbLocalized(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "dbLocalized"));
		fieldExtention
			.setMovable(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "movable"));
		fieldExtention.setAttachTo(fieldExtentionElement.getAttribute("attachTo"));
		fieldExtention.setAttachType(YRCXmlUtils.getAttribute(fieldExtentionElement,
			"attachType"));
		
		fieldExtention.setValidationRequired(YRCXmlUtils.getBooleanAttribute(
							fieldExtentionElement,
							"validationRequired"));
		fieldExtention.setSortRequired(YRCXmlUtils.getBooleanAttribute(
				fieldExtentionElement,
				"sortRequired"));
		fieldExtention.setFilterRequired(YRCXmlUtils.getBooleanAttribute(
				fieldExtentionElement,
				"filterRequired"));
		fieldExtention.setWizardPageId(YRCXmlUtils.getAttribute(fieldExtentionElement, "wizardPageId"));
		addStyleToFieldExt(fieldExtentionElement,fieldExtention);
	}

	/**
	 * Stores the IsResizeable text as written, with the attribute name case-sensitive. When the
	 * attribute is absent it stores the string "undefined", so later code can tell an absent
	 * attribute from an explicit value.
	 */
	private static void setColumnResizable(YRCFieldExtension fieldExt, Element fieldExtElem) {
		String isResizeable;
		if(fieldExtElem.hasAttribute("IsResizeable"))
			isResizeable = fieldExtElem.getAttribute("IsResizeable");
		else
			isResizeable = "undefined";
		((YRCTblClmFieldExtension)fieldExt).setResizeable(isResizeable);
	}
	
	/**
	 * Builds the extension for a control that already exists on the screen. It reads fewer
	 * attributes than a new field: no isAdvanced, className, cstmCtrlID, dbLocalized, sortRequired
	 * or filterRequired. The field is marked existing and appended to the list before wizardPageId
	 * is set; because it is the same object, the page id still reaches the listed entry.
	 */
	private static YRCFieldExtension readExistingFieldExtension(
		YRCFormExtension formExtention,
		ArrayList fieldExtentionList,
		NodeList existingFieldExtentionElements,
		int j)
	{
		Element fieldExtentionElement = (Element) existingFieldExtentionElements.item(j);

		YRCFieldExtension fieldExtention = new YRCFieldExtension();

	    if (fieldExtentionElement.getAttribute(
			"type").equals(CONTROL_TYPE_TABLE_CLM)){
			fieldExtention = new YRCTblClmFieldExtension();
		    ((YRCTblClmFieldExtension)fieldExtention).setTableName(fieldExtentionElement.getAttribute("tableName"));
	        // An existing column with no width gets "-1", whereas a new column keeps whatever text
	        // the width attribute has.
	        String width =  fieldExtentionElement.getAttribute("width");
	        if(!YRCPlatformUI.isVoid(width)){
	        	((YRCTblClmFieldExtension)fieldExtention).setWidth(width);
	        }
	        else{
	        	((YRCTblClmFieldExtension)fieldExtention).setWidth("-1");
	        }
	        setColumnResizable(fieldExtention, fieldExtentionElement);

	        }
	    // Styles are attached before handleTextStyleForBC runs, which happens here before the name
	    // and type are set.
	    addStyleToFieldExt(fieldExtentionElement,fieldExtention);
	    YRCExtnUtils.handleTextStyleForBC(fieldExtention);
		fieldExtention.setForm(formExtention);
		fieldExtention.setName(fieldExtentionElement.getAttribute("name"));
		fieldExtention.setType(fieldExtentionElement.getAttribute("type"));
		fieldExtention
			.setDefaultValue(fieldExtentionElement.getAttribute("defaultValue"));
		fieldExtention
			.setEnabled(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "enabled"));
		fieldExtention
			.setVisible(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "visible"));
		fieldExtention
			.setMovable(YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "movable"));
		fieldExtention.setAttachTo(fieldExtentionElement.getAttribute("attachTo"));
		fieldExtention.setAttachType(YRCXmlUtils.getAttribute(fieldExtentionElement,
			"attachType"));
		fieldExtention.setValidationRequired(YRCXmlUtils.getBooleanAttribute(
										fieldExtentionElement,										
										"validationRequired"));
		fieldExtention.setExistingField(true);

		fieldExtentionList.add(fieldExtention);
		fieldExtention.setWizardPageId(YRCXmlUtils.getAttribute(fieldExtentionElement, "wizardPageId"));
		return fieldExtention;
	}
	
	/**
	 * Collects the style attribute of every child of the styles element, in document order, and
	 * hands the list to the field.
	 */
	private static void addStyleToFieldExt(Element fieldExtElem, YRCFieldExtension fieldExt) {
		ArrayList styleList = new ArrayList();
		Element stylesElem = YRCXmlUtils.getChildElement(fieldExtElem, "styles");
		Iterator iterator = YRCXmlUtils.getChildren(stylesElem);
		while(iterator.hasNext()) {
			Element element = (Element) iterator.next();
			styleList.add(element.getAttribute("style"));
		}
		
		fieldExt.setStyleList(styleList, true);
	}

	/**
	 * Builds a GridLayout from a Layout element. numberOfColumns and makeColumnsEqualWidth are
	 * read directly, while each spacing and margin defaults to 5 pixels when its attribute is
	 * absent. For example, numberOfColumns="2" with marginWidth="0" gives 2 columns, marginWidth
	 * 0, and horizontalSpacing, verticalSpacing and marginHeight of 5.
	 */
	private static void readLayout(
		YRCFieldExtension fieldExtention,
		NodeList fieldExtentionNode,
		int l)
	{
		Element fieldExtentionElement = (Element) fieldExtentionNode.item(l);
		GridLayout layout = new GridLayout();
		layout.numColumns = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "numberOfColumns");
		layout.makeColumnsEqualWidth = YRCXmlUtils.getBooleanAttribute(fieldExtentionElement, "makeColumnsEqualWidth");
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"horizontalSpacing")){
		layout.horizontalSpacing = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "horizontalSpacing");}
		else {
			layout.horizontalSpacing = 5;
		}
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"verticalSpacing")){
		layout.verticalSpacing = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "verticalSpacing");}
		else {
			layout.verticalSpacing = 5;
		}
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"marginHeight")){
		layout.marginHeight = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "marginHeight");}
		else {
			layout.marginHeight = 5;
		}
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"marginWidth")){
		layout.marginWidth = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "marginWidth");}
		else {
			layout.marginWidth = 5;
		}
		fieldExtention.layout = layout;
	}

	/**
	 * Builds GridData from a LayoutData element. Spans come from hColSpan and vColSpan, and
	 * alignments go through getAlignmentValue, so a missing alignment becomes SWT.CENTER. hIndent
	 * defaults to 0, while heightHint and widthHint default to -1, which is SWT.DEFAULT, so the
	 * control's preferred size is used.
	 */
	private static void readLayoutdata(
		YRCFieldExtension fieldExtention,
		NodeList fieldExtentionNode,
		int l)
	{
		Element fieldExtentionElement = (Element) fieldExtentionNode.item(l);
		GridData layoutData = new GridData();

		layoutData.grabExcessHorizontalSpace = YRCXmlUtils.getBooleanAttribute(fieldExtentionElement,"grabExcessHSpace");

		layoutData.grabExcessVerticalSpace = YRCXmlUtils.getBooleanAttribute(fieldExtentionElement,"grabExcessVSpace");

		layoutData.horizontalSpan = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "hColSpan");

		layoutData.verticalSpan = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "vColSpan");
		String alignment = YRCXmlUtils.getAttribute(fieldExtentionElement, "hAlignment");
		layoutData.horizontalAlignment = getAlignmentValue(alignment);

		alignment = YRCXmlUtils.getAttribute(fieldExtentionElement, "vAlignment");
		layoutData.verticalAlignment = getAlignmentValue(alignment);
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"hIndent")){
		layoutData.horizontalIndent = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "hIndent");}
		else
		{
			layoutData.horizontalIndent = 0;
		}
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"heightHint")){
		layoutData.heightHint = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "heightHint");}
		else
		{
			layoutData.heightHint = -1;
		}
		if (YRCXmlUtils.hasAttribute(fieldExtentionElement,
				"widthHint")){
		layoutData.widthHint = YRCXmlUtils.getIntAttribute(fieldExtentionElement, "widthHint");}
		else
		{
			layoutData.widthHint = -1;
		}
		fieldExtention.layoutData = layoutData;
	}

	/**
	 * Adds one name/value pair from a SetData element. A repeated name overwrites the earlier
	 * value, so the last SetData for a name wins.
	 */
	private static void readSetDataAttributes(
		NodeList fieldExtentionNode,
		HashMap setDataMap,
		int l)
	{

		Element fieldExtentionElement = (Element) fieldExtentionNode.item(l);

		setDataMap.put(YRCXmlUtils.getAttribute(fieldExtentionElement, "name"),
			YRCXmlUtils.getAttribute(fieldExtentionElement, "value"));
	}

	/**
	 * Picks the binding data class from the field type, ignoring case. Button, Radio and Check
	 * share YRCButtonBindingData, and a table column also receives the field's sort and filter
	 * flags. Each class is built from the field and its SetData map.
	 */
	public static Object getBindingObject(YRCFieldExtension fieldExtension, HashMap setDataMap)
	{

		String widgetType = fieldExtension.getType();

		if (widgetType.equalsIgnoreCase("Text"))
		{
			return new YRCTextBindingData(fieldExtension, setDataMap);
		}
		else if (widgetType.equalsIgnoreCase("StyledText"))
		{
			return new YRCStyledTextBindingData(fieldExtension, setDataMap);
		}
		else if ( widgetType.equalsIgnoreCase("Button") ||
				  widgetType.equalsIgnoreCase("Radio") ||
				  widgetType.equalsIgnoreCase("Check"))
		{
			return new YRCButtonBindingData(fieldExtension, setDataMap);
		}
		else if (widgetType.equalsIgnoreCase("Combo"))
		{
			return new YRCComboBindingData(fieldExtension, setDataMap);
		}
		else if (widgetType.equalsIgnoreCase("Label"))
		{
			return new YRCLabelBindingData(fieldExtension, setDataMap);
		}
		else if (widgetType.equalsIgnoreCase("List"))
		{
			return new YRCListBindingData(fieldExtension, setDataMap);
		}
		else if (widgetType.equalsIgnoreCase("Link"))
		{
			return new YRCLinkBindingData(fieldExtension, setDataMap);
		}

		else if (widgetType.equalsIgnoreCase(CONTROL_TYPE_TABLE_CLM))
		{
			return new YRCTblClmBindingData((YRCTblClmFieldExtension)fieldExtension, setDataMap, fieldExtension.isSortRequired(), fieldExtension.isFilterRequired());
		}
		// other control types have no corresponding binding class
		return null;
	}

	/**
	 * Maps an alignment name to its SWT constant, ignoring case. An empty or unknown value falls
	 * back to SWT.CENTER, so "middle" and a missing attribute give the same result.
	 */
	private static int getAlignmentValue(String alignment)
	{

		if (YRCPlatformUI.isVoid(alignment))
		{
			return SWT.CENTER;
		}

		if(alignment.equalsIgnoreCase("Center"))
		{
			return SWT.CENTER;
		}
		else if(alignment.equalsIgnoreCase("Left"))
		{
			return SWT.LEFT;
		}
		else if(alignment.equalsIgnoreCase("Beginning"))
		{
			return SWT.BEGINNING;
		}
		else if(alignment.equalsIgnoreCase("Right"))
		{
			return SWT.RIGHT;
		}
		else if(alignment.equalsIgnoreCase("Top"))
		{
			return SWT.TOP;
		}
		else if(alignment.equalsIgnoreCase("Bottom"))
		{
			return SWT.BOTTOM;
		}
		else if(alignment.equalsIgnoreCase("End"))
		{
			return SWT.END;
		}
		else if(alignment.equalsIgnoreCase("Fill"))
		{
			return SWT.FILL;
		}
		else
		{
			return SWT.CENTER;
		}

	}

	/**
	 * Resolves the form extension, using the wizard's form id for wizard pages, and then applies
	 * it through the overload that takes the extension.
	 */
	static void callExtentionTemplate(
		String formID,
		Map fieldsNameControlMap,
		Map fieldsNameDetailsMap,
		YRCScreenHandler screenHandler, boolean isWizardPage, YRCWizard wizard)
	{
		YRCFormExtension formExtn = getFormExtension(formID, isWizardPage, wizard);

		callExtentionTemplate(
			formID,
			fieldsNameControlMap,
			fieldsNameDetailsMap,
			screenHandler,
			formExtn);
	}

	/**
	 * For a wizard page with a wizard, it looks up the wizard's form id, so every page shares the
	 * wizard's extension. Otherwise it looks up the form's own id. It returns null when nothing is
	 * registered.
	 */
	static YRCFormExtension getFormExtension(String formID, boolean isWizardPage, YRCWizard wizard)
	{
		YRCFormExtension formExtn = null;
		if(isWizardPage && wizard!=null){
			formExtn = (YRCFormExtension) extentionsMap.get(wizard.getFormId());
		} else {
			formExtn = (YRCFormExtension) extentionsMap.get(formID);
		}
		return formExtn;
	}

	/**
	 * Applies a form extension to one screen. For a wizard extension, formID selects the page's
	 * fields. A non-wizard extension applies only when its id equals formID. Fields are applied in
	 * list order; addControl registers each new control in fieldsNameControlMap, so a field can
	 * attach to a new control only when that control's entry comes earlier in the list.
	 */
	public static void callExtentionTemplate(
		String formID,
		Map fieldsNameControlMap,
		Map fieldsNameDetailsMap,
		YRCScreenHandler screenHandler,
		YRCFormExtension formExtn)
	{
		if(YRCPlatformUI.isTraceEnabled())
		{
			YRCPlatformUI.trace("In callExtentionTemplate, formID is: " + formID);
			YRCPlatformUI.trace("In callExtentionTemplate, formExtention is: " + formExtn);
		}

		if(null == formExtn)
			return;

		// Uses the behavior already installed on the screen handler. createExtensionBehavior must
		// have run beforehand for a class named in the file to be loaded; otherwise this is
		// whatever the handler holds, possibly null, and later code checks it before use.
		YRCExtentionBehavior extensionBehavior = screenHandler.getExtensionBehavior();

		ArrayList fieldExtentions=null;
		if(formExtn.isWizard()){
			fieldExtentions = formExtn.getWizardPageFieldExtensions(formID);
		} else if(formExtn.getID().equals(formID)){
			fieldExtentions = formExtn.getFieldExtentions();
		}

		if(fieldExtentions == null || fieldExtentions.size()==0){
			return;
		}

		for(int i = 0; i < fieldExtentions.size(); i++)
		{
			YRCFieldExtension fieldExtention = (YRCFieldExtension) fieldExtentions.get(i);

			if(fieldExtention.isExistingField())
				changeExistingControl(
					fieldsNameControlMap,
					screenHandler,
					extensionBehavior,
					fieldExtention);
			else
				createNewControl(
					fieldsNameControlMap,
					fieldsNameDetailsMap,
					screenHandler,
					formExtn,
					extensionBehavior,
					fieldExtention);
		}
	}

	/**
	 * Returns the handler's current behavior when the form names no behavior class or a behavior
	 * is already installed. Otherwise it loads the named class through the plugin class's class
	 * loader and creates it with the no-argument constructor. It wires the new behavior to the
	 * screen handler and composite, then stores it on both the handler and the form extension. The
	 * four listed exceptions are only traced, leaving the result null.
	 */
	static YRCExtentionBehavior createExtensionBehavior(
		YRCScreenHandler screenHandler,
		YRCFormExtension formExtn)
	{
		YRCExtentionBehavior extensionBehavior = screenHandler.getExtensionBehavior();

		String extentionBehaviourName = formExtn.getExtensionBehaviourName();

		if(YRCPlatformUI.isVoid(extentionBehaviourName))
			return extensionBehavior;

		if(YRCPlatformUI.isVoid(extensionBehavior)) //form level behavior
		{
			try
			{
				Class cls = YRCPlatformUI.getPluginClass(formExtn.getPluginID());
				extensionBehavior = (YRCExtentionBehavior) cls.getClassLoader().loadClass(
					extentionBehaviourName).newInstance();

				extensionBehavior.setScreenHandler(screenHandler);
				extensionBehavior.setOwnerForm(screenHandler.composite, false);

				screenHandler.setExtensionBehavior(extensionBehavior);
				if(YRCPlatformUI.isTraceEnabled())
				{
					YRCPlatformUI.trace(
						"Extention Event Handler class for: "
							+ extentionBehaviourName
							+ " is: "
							+ extensionBehavior);
				}

				formExtn.setExtensionBehaviour(extensionBehavior);
			}
			catch(InstantiationException e)
			{
				YRCPlatformUI.trace(
					"Extention Event Handler class: "
						+ extentionBehaviourName
						+ " could not be instantiated.");
			}

			catch(IllegalAccessException e)
			{
				YRCPlatformUI.trace(
					"Extention Event Handler class: "
						+ extentionBehaviourName
						+ " is being illegally accessed.");
			}

			catch(ClassNotFoundException e)
			{
				YRCPlatformUI.trace(
					"Extention Event Handler class: "
						+ extentionBehaviourName
						+ " could not be found.");
			}

			catch(ClassCastException e)
			{
				YRCPlatformUI.trace(
					"Extention Event Handler class: "
						+ extentionBehaviourName
						+ " should extend from YRCExtentionBehaviour.");
			}
		}

		return extensionBehavior;
	}

	/**
	 * Finds the existing control by name; an unknown name is traced and skipped. A non-empty
	 * default value is written into Text controls. The isMandatory SetData flag overrides the
	 * binding only when a data type can be resolved. The steps then run in order: theme, move,
	 * layout, hide or disable, and validation.
	 */
	private static void changeExistingControl(
		Map fieldsNameControlMap,
		YRCScreenHandler screenHandler,
		YRCExtentionBehavior extensionBehavior,
		YRCFieldExtension fieldExtension)
	{
		Control control = (Control) fieldsNameControlMap.get(fieldExtension.getName());

		if(YRCPlatformUI.isVoid(control))
		{
			YRCPlatformUI.trace(
				"Extensibility: Existing Field: "
					+ fieldExtension.getName()
					+ " not found"
					+ " in form: "
					+ fieldExtension.getForm().getID());

			return;
		}

		if(control instanceof Text
			&& !YRCPlatformUI.isVoid(fieldExtension.getDefaultValue()))
		{
			Text text = (Text) control;
			text.setText(fieldExtension.getDefaultValue());
		}
		boolean mandatory = false;
		String mandatoryString = (String) fieldExtension.getDataAttributesMap().get("isMandatory");
		// Boolean's string constructor yields true only for "true", ignoring case, so a missing or
		// misspelled isMandatory counts as false.
		mandatory = new Boolean(mandatoryString).booleanValue();
		if (mandatory && validateDataType(fieldExtension,control)){
			updateBinding(fieldExtension,control,extensionBehavior,screenHandler);
		}
		else {
			// Cleared when no data type resolves, so the mandatory flag alone no longer adds a
			// validator below.
			mandatory= false;
		}
		// Must run before getWidgetDetails, which reads the yrc:customType data that updateTheme
		// copies onto the control.
		updateTheme(control,fieldExtension);
		YRCWidgetDetails widgetDetails = getWidgetDetails(fieldExtension, control);
		YRCScreenUtils.applyTheme(control, widgetDetails, getFormId(control));
		
		// The move runs before applyLayout, so the layout-data check sees the layout of the
		// control's new parent.
		moveControl(fieldExtension, control, fieldsNameControlMap);
		applyLayout(fieldExtension, control);
		hideExistingControl(fieldExtension, control);
		if((fieldExtension.isValidationRequired() && !YRCPlatformUI
						.isVoid(extensionBehavior)) || mandatory)
		{
			addStandardValidation(control,extensionBehavior,false,screenHandler,fieldExtension);
		}
		
	}

	/**
	 * Copies the yrc:customType SetData value onto the control so theming and widget details pick
	 * it up. Without that value the control's data is left as it was.
	 */
	private static void updateTheme(Control control, YRCFieldExtension fieldExtension) {
		if(!YRCPlatformUI.isVoid(fieldExtension.getDataAttributesMap().get("yrc:customType"))){
		control.setData("yrc:customType", fieldExtension.getDataAttributesMap().get("yrc:customType"));
		}
		
	}

	/**
	 * A layout is applied only to composites. Layout data is applied only when the parent uses a
	 * GridLayout, because the extension always builds GridData.
	 */
	private static void applyLayout(YRCFieldExtension fieldExtension, Control control) {
		if(control instanceof Composite && (fieldExtension.getLayout() != null)){
			((Composite)control).setLayout(fieldExtension.getLayout());
		}
		if((fieldExtension.getLayoutData() != null) && (control.getParent().getLayout() instanceof GridLayout)){
			control.setLayoutData(fieldExtension.getLayoutData());
		}
	}

	/**
	 * Reparents the control relative to the attachTo control. AFTER and BEFORE, compared exactly
	 * in upper case, move it into the reference's parent just below or above the reference in
	 * child order. WITHIN moves it into the reference when that is a Composite. An unknown or
	 * disposed reference, or any other attach type, leaves the control where it is.
	 */
	private static void moveControl(
		YRCFieldExtension fieldExtension,
		Control control,
		Map fieldsNameControlMap)
	{
		Control referenceControl =
			(Control) fieldsNameControlMap.get(fieldExtension.getAttachTo());

		if(referenceControl == null || referenceControl.isDisposed())
			return;

		if("AFTER".equals(fieldExtension.getAttachType()))
		{
			control.setParent(referenceControl.getParent());
			control.moveBelow(referenceControl);
		}
		else if("BEFORE".equals(fieldExtension.getAttachType()))
		{
			control.setParent(referenceControl.getParent());
			control.moveAbove(referenceControl);
		}
		else if("WITHIN".equals(fieldExtension.getAttachType())
			&& referenceControl instanceof Composite)
		{
			control.setParent((Composite) referenceControl);
		}
	}

	
	/**
	 * When true in extension mode, hideExistingControl leaves controls visible and enabled, so
	 * hidden fields can still be seen on screen.
	 */
	public static boolean showHiddenAndDisabledControls = false;

	/**
	 * An invisible field is hidden and excluded from its GridData or RowData, so the layout
	 * reclaims its space. When the control has no layout data and the parent uses a GridLayout, a
	 * new GridData is attached first to carry the exclude flag. A visible field is only disabled
	 * when its enabled flag is false, and a hidden one is not disabled.
	 */
	private static void hideExistingControl(YRCFieldExtension fieldExtention, Control control)
	{

		if(YRCInternalUtils.isExtnMode()&&showHiddenAndDisabledControls)return;
		
		if(!fieldExtention.isVisible())
		{
			control.setVisible(false);
			Object obj = control.getLayoutData();
			if (obj == null) {
				Layout layout =control.getParent().getLayout();
				if (layout !=null && layout instanceof GridLayout) {
					obj = new GridData();
					control.setLayoutData(obj);
				}
			}
			if(obj instanceof GridData)
			{
				GridData data = (GridData) obj;
				data.exclude = true;
			}
			else if(obj instanceof RowData)
			{
				RowData data = (RowData) obj;
				data.exclude = true;
			}else
				control.setVisible(false);
		}
		else if (!fieldExtention.enabled ){
			control.setEnabled(false);
		}
	}

	/**
	 * Attaches the validation listener that fits the control class: focus validation for Text,
	 * click validation for Button and Link, row events for Table, and change events for Combo and
	 * List. Controls of any other class get nothing.
	 */
	private static void addStandardValidation(Control control,final YRCExtentionBehavior eventHandler, boolean isNewControl, YRCScreenHandler  screenHandler, final YRCFieldExtension fieldExtension )
	{
		if(control instanceof Text )
		{
			addTextValidation(control,eventHandler,isNewControl, screenHandler);
		}
		else if(control instanceof Button )
		{
			addButtonValidation(control, eventHandler, isNewControl,fieldExtension);
		}
		else if(control instanceof Link )
		{
			addLinkValidation(control, eventHandler, isNewControl,fieldExtension);
		}
		else if(control instanceof Table ){
			final Table tbl = (Table)control;
				handleEventsForTable(tbl,eventHandler, screenHandler, isNewControl);
		}
		else if(control instanceof Combo ){
			Combo cmb = (Combo)control;
				handleEventsForCombo(cmb, eventHandler, screenHandler, isNewControl,fieldExtension);
		}
		else if(control instanceof List ){
			List lst = (List)control;
				handleEventsForList(lst, eventHandler, screenHandler, isNewControl,fieldExtension);
		}
		
	}

	/**
	 * A new link gets a plain adapter that calls validateLinkClick with the field name. On an
	 * existing link whose binding already has an enabled action with an action id, only the
	 * YRCExtnValidationReguired flag is set. Otherwise the validator stored under
	 * yrc:validationSet is unhooked and wrapped as the new adapter's child, so a single listener
	 * handles the click. The new adapter then replaces it under that key.
	 */
	private static void addLinkValidation(final Control control, final YRCExtentionBehavior eventHandler, boolean isNewControl,final YRCFieldExtension  fieldExtension )
	{
		Link link = (Link)control;
		if(isNewControl){
			SelectionAdapter  adapter = new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					eventHandler.validateLinkClick(fieldExtension.getName());
				}
			};
			link.addSelectionListener(adapter);
		}
		else {
			//check if link already has an actionid
			YRCLinkBindingData linkData = (YRCLinkBindingData)control.getData("YRCLinkBindingDefination");
			if (linkData!=null && linkData.isActionHandlerEnabled() && !YRCPlatformUI.isVoid( linkData.getActionId())) {
				link.setData("YRCExtnValidationReguired","true");
				return;
			}
			
			SelectionListener existingValidator = null;
			try{
			// A stored value that is not a SelectionListener fails the cast; dev mode turns that
			// into an exception, otherwise the link is left unchanged.
			existingValidator = (SelectionListener) control.getData("yrc:validationSet");
			}
			catch(ClassCastException cce){
				if(YRCPlatformUI.isDevMode()){
					throw new RuntimeException("Existing Validation class should implement the SelectionListener class");
				}
				YRCPlatformUI.trace("Cant add more than one custom validation on the same field.");
				return;
				
			}
			
			YRCStdSelectionAdapter adapter = new YRCStdSelectionAdapter(eventHandler, fieldExtension);
			
			if(!YRCPlatformUI.isVoid(existingValidator)){
				link.removeSelectionListener(existingValidator);
				adapter.setChildValidation(existingValidator);
			}
			else{
				// Unlike buttons, a link records YRCExtensionValidatior only when no earlier
				// validator was chained.
				link.setData("YRCExtensionValidatior", adapter);
			}
			link.addSelectionListener(adapter);
			link.setData("yrc:validationSet", adapter);
		}
	}

	/**
	 * Same flow as addLinkValidation, using validateButtonClick and YRCButtonBindingDefination.
	 * Here YRCExtensionValidatior is set on every path that adds a listener.
	 */
	private static void addButtonValidation(Control control, final YRCExtentionBehavior eventHandler, boolean isNewControl,final YRCFieldExtension  fieldExtension)
	{
		Button button = (Button)control;
		if(isNewControl){
			SelectionAdapter  adapter = new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					eventHandler.validateButtonClick(fieldExtension.getName());
				}
			};
			button.addSelectionListener(adapter);
			button.setData("YRCExtensionValidatior", adapter);
		}
		else {
			//check if button already has an actionid
			YRCButtonBindingData buttonData = (YRCButtonBindingData)control.getData("YRCButtonBindingDefination");
			if (buttonData!=null && buttonData.isActionHandlerEnabled() && !YRCPlatformUI.isVoid( buttonData.getActionId())) {
				button.setData("YRCExtnValidationReguired","true");
				return;
			}
			
			
			SelectionListener existingValidator = null;
			try{
			existingValidator = (SelectionListener) control.getData("yrc:validationSet");
			}
			catch(ClassCastException cce){
				if(YRCPlatformUI.isDevMode()){
					throw new RuntimeException("Existing Validation class should implement the SelectionListener class");
				}
				YRCPlatformUI.trace("Cant add more than one custom validation on the same field.");
				return;
				
			}
			
			YRCStdSelectionAdapter adapter = new YRCStdSelectionAdapter(eventHandler, fieldExtension);
			
			if(!YRCPlatformUI.isVoid(existingValidator)){
				button.removeSelectionListener(existingValidator);
				adapter.setChildValidation(existingValidator);
			}
			
			button.addSelectionListener(adapter);
			button.setData("yrc:validationSet", adapter);
			button.setData("YRCExtensionValidatior", adapter);
		}
	}

	/**
	 * The anonymous YRCStdFocusAdapter sends custom validation to the behavior's
	 * validateTextField, or returns YRC_VALIDATION_OK when there is no behavior. A new control
	 * gets it as a focus listener, stored under yrc:validationSet.
	 */
	private static void addTextValidation(
		final Control control,
		final YRCExtentionBehavior eventHandler,
		boolean isNewControl,
		YRCScreenHandler screenHandler)
	{
		YRCStdFocusAdapter customValidator = new YRCStdFocusAdapter(control){
			public YRCValidationResponse validateCustom(String fieldName, String curVal) {
				if(eventHandler != null){
					return eventHandler.validateTextField(fieldName, curVal);
				}
				else{
					return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK, null);
				}
			}
		};
		if(isNewControl)
		{
			customValidator.setScreenHandler(screenHandler);
			control.addFocusListener(customValidator);
			control.setData("yrc:validationSet", customValidator);
		}
		else
		{
			YRCStdFocusAdapter existingValidator = null;
			try{
				// For an existing control, a validator already stored under this key keeps its
				// place and only gains the screen handler. The new one becomes its child, so no
				// second focus listener is registered.
				existingValidator = (YRCStdFocusAdapter) control.getData("yrc:validationSet");
				if(existingValidator != null){
					existingValidator.setScreenHandler(screenHandler);
				}
			}
			catch(ClassCastException cce){
				if(YRCPlatformUI.isDevMode()){
					throw new RuntimeException("Existing Validation class should implement the YRCStdFocusAdapter class");
				}
				YRCPlatformUI.trace("Cant add more than one custom validation on the same field.");
				return;
			}
			
			if(null != existingValidator){
				existingValidator.setChildValidator(customValidator);
			}
			else{
				customValidator.setScreenHandler(screenHandler);
				control.addFocusListener(customValidator);
				control.setData("yrc:validationSet", customValidator);
			}
		}
	}

	/**
	 * Adds the listener the same way for new and existing lists. On each selection it reads the
	 * field's current value through the screen handler and passes it to validateListField. A null
	 * screen handler yields a null value, and a null behavior skips the call.
	 */
	private static void handleEventsForList(final List lst,final YRCExtentionBehavior eventHandler, final YRCScreenHandler screenHandler,boolean isNewControl,final YRCFieldExtension fieldExtension )
	{
		final String controlName = fieldExtension.getName();
		lst.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String sSelectedValue =
					!YRCPlatformUI.isVoid(screenHandler)
						? screenHandler.getFieldValue(controlName)
						: null;
				if(eventHandler != null){
					eventHandler.validateListField(controlName, sSelectedValue);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				// no action on default selection
			}
		});
	}

	/**
	 * A ModifyListener, so validateComboField runs on each text change with the value the screen
	 * handler reports for the field, rather than only on selection.
	 */
	private static void handleEventsForCombo(Combo combo, final YRCExtentionBehavior eventHandler, final YRCScreenHandler screenHandler,boolean isNewControl,final YRCFieldExtension fieldExtension )
	{
		final String controlName = fieldExtension.getName();
		combo.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				String sSelectedValue =
					!YRCPlatformUI.isVoid(screenHandler)
						? screenHandler.getFieldValue(controlName)
						: null;
				if(eventHandler != null){
					eventHandler.validateComboField(controlName, sSelectedValue);
				}
			}
		});
	}

	/**
	 * Needs the table's YRCTableBindingDefination data; without it no listeners are added. A
	 * double-click, a selection, or the release of the Enter key each pass the selected row
	 * element, fetched by the binding's name, to processSelectedRow.
	 */
	private static void handleEventsForTable(
		Table table,
		final YRCExtentionBehavior eventHandler,
		final YRCScreenHandler screenHandler,
		boolean isNewControl)
	{

		final YRCTableBindingData tblData =
			(YRCTableBindingData) table.getData(
				"YRCTableBindingDefination");
		if(YRCPlatformUI.isVoid(tblData))
		{
			return;
		}
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseDoubleClick(MouseEvent e)
			{
				Element elemSelectedRow =
					!YRCPlatformUI.isVoid(screenHandler)
						? screenHandler.getSelectedElement(tblData.getName())
						: null;
				eventHandler.processSelectedRow(tblData.getName(), elemSelectedRow);
			}
		});
		table.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				Element elemSelectedRow =
					!YRCPlatformUI.isVoid(screenHandler)
						? screenHandler.getSelectedElement(tblData.getName())
						: null;
				eventHandler.processSelectedRow(tblData.getName(), elemSelectedRow);
			}
		});
		table.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if(e.character == SWT.CR)
				{
					Element elemSelectedRow =
						!YRCPlatformUI.isVoid(screenHandler)
							? screenHandler.getSelectedElement(tblData.getName())
							: null;
					eventHandler.processSelectedRow(tblData.getName(), elemSelectedRow);
				}
			}
		});

	}

	/**
	 * Failures inside addControl are caught and traced, so one bad field does not stop the rest of
	 * the list in callExtentionTemplate. When no control results, the method returns early. The
	 * binding is initialized last, after getNew* has stored the binding data on the control and
	 * the default text has been set.
	 */
	private static void createNewControl(
		Map fieldsNameControlMap,
		Map fieldsNameDetailsMap,
		YRCScreenHandler screenHandler,
		YRCFormExtension formExtn,
		YRCExtentionBehavior extensionBehavior,
		YRCFieldExtension fieldExtention)
	{

		Control newControl = null;
		try
		{
			newControl =
				addControl(
					fieldExtention,
					fieldsNameControlMap,
					fieldsNameDetailsMap,
					formExtn,
					extensionBehavior,
					screenHandler);
		}
		catch(Exception e)
		{
			YRCPlatformUI.trace(
				"Exception occurred while adding a new control: "
					+ fieldExtention.getName()
					+ " in form: "
					+ formExtn.getID());
			YRCPlatformUI.trace(e);
		}

		if(newControl == null)
		{
			YRCPlatformUI.trace(
				"New control is null for: "
					+ fieldExtention.getName()
					+ " in form: "
					+ formExtn.getID());
			return;
		}
		if(!YRCPlatformUI.isVoid(fieldExtention.getDefaultValue()))
		{
			if(newControl instanceof Text)
			{
				Text text = (Text) newControl;
				text.setText(fieldExtention.getDefaultValue());
				text.setEnabled(fieldExtention.enabled);
			}
			else if(newControl instanceof StyledText)
			{
				StyledText styledText = (StyledText) newControl;
				styledText.setText(fieldExtention.getDefaultValue());
				styledText.setEnabled(fieldExtention.enabled);
			}
		}

		screenHandler.initializeControlBinding(newControl);

	}

	/**
	 * Resolves the reference sibling and target parent from attachTo, builds the control under
	 * that parent, and orders it next to the sibling for AFTER or BEFORE, ignoring case. For
	 * WITHIN the control stays last inside the reference. It is registered under its name in both
	 * maps so later fields can attach to it, then localized with the screen's form id and themed
	 * with the extension's form id.
	 */
	private static Control addControl(
		YRCFieldExtension fieldExtention,
		Map fieldsNameControlMap,
		Map fieldsNameDetailsMap,
		YRCFormExtension formExtention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Control control[] =
			getSiblingAndParentControls(
				fieldExtention,
				fieldExtention.getAttachTo(),
				fieldsNameControlMap,
				fieldExtention.getType());

		// An attachTo name that is not in fieldsNameControlMap gives no parent, so the field is
		// skipped.
		if(control == null)
			return null;

		Control newControl = null;

		newControl = getNewControl(control, fieldExtention, eventHandler, screenHandler);

		if(newControl == null)
		{
			return null;
		}

		if(fieldExtention.getAttachType().equalsIgnoreCase("AFTER"))
		{
			newControl.moveBelow(control[0]);
		}
		else if(fieldExtention.getAttachType().equalsIgnoreCase("BEFORE"))
		{
			newControl.moveAbove(control[0]);
		}

		newControl.setEnabled(fieldExtention.isEnabled());
		newControl.setVisible(fieldExtention.isVisible());
		fieldsNameControlMap.put(fieldExtention.getName(), newControl);

		YRCWidgetDetails widgetDetails = getWidgetDetails(fieldExtention, newControl);
		fieldsNameDetailsMap.put(fieldExtention.getName(), widgetDetails);

		YRCScreenUtils.localizeWidget(newControl, widgetDetails, screenHandler.getFormId(), screenHandler.getPluginId());
		YRCScreenUtils.applyTheme(newControl, widgetDetails, formExtention.getID());
		setImage(newControl);
		return newControl;
	}

	/**
	 * Uses the yrc:customType data, which populateDataAttributes copies from SetData, as the image
	 * key. Only labels and buttons receive the image, and a missing or disposed image is ignored.
	 */
	private static void setImage(Control newControl)
	{
		Image img = YRCPlatformUI.getImage((String)newControl.getData("yrc:customType"));
		if(!(img==null || img.isDisposed())){
			if(newControl instanceof Label)
				((Label)newControl).setImage(img);
			else if(newControl instanceof Button)
				((Button)newControl).setImage(img);
		}
	}

	/**
	 * Combines the field name, the control's yrc:customType data and the numeric type from
	 * getWidgetType into the details that theming and localization use.
	 */
	private static YRCWidgetDetails getWidgetDetails(
		YRCFieldExtension fieldExtention,
		Control newControl)
	{
		YRCWidgetDetails widgetDetails =
			YRCScreenUtils.getWidgetDetails(
				fieldExtention.getName(),
				(String)newControl.getData("yrc:customType"),
				getWidgetType(fieldExtention.getType()));

		return widgetDetails;
	}

	/**
	 * Maps an extension type name to the numeric widget type passed to
	 * YRCScreenUtils.getWidgetDetails. Unknown types map to YRC_NOT_SUPPORTED. Form and CustomCtrl
	 * are matched case-sensitively.
	 */
	private static int getWidgetType(String widgetType)
	{
		if(widgetType.equalsIgnoreCase("Text"))
		{
			return YRCWidgetDetails.YRC_TEXT;
		}
		else if(widgetType.equalsIgnoreCase("Button") ||
				widgetType.equalsIgnoreCase("Radio") ||
				widgetType.equalsIgnoreCase("Check"))
		{
			return YRCWidgetDetails.YRC_BUTTON;
		}
		else if(widgetType.equalsIgnoreCase("Combo"))
		{
			return YRCWidgetDetails.YRC_COMBO;
		}
		else if(widgetType.equalsIgnoreCase("Table"))
		{
			return YRCWidgetDetails.YRC_TABLE;
		}
		else if(widgetType.equalsIgnoreCase("Label"))
		{
			return YRCWidgetDetails.YRC_LABEL;
		}
		else if(widgetType.equalsIgnoreCase("TabFolder"))
		{
			return YRCWidgetDetails.YRC_TABFOLDER;
		}
		else if(widgetType.equalsIgnoreCase("Group"))
		{
			return YRCWidgetDetails.YRC_GROUP;
		}
		else if(widgetType.equalsIgnoreCase("Composite"))
		{
			return YRCWidgetDetails.YRC_COMPOSITE;
		}
		else if(widgetType.equalsIgnoreCase("List"))
		{
			return YRCWidgetDetails.YRC_LIST;
		}
		else if(widgetType.equalsIgnoreCase("Link"))
		{
			return YRCWidgetDetails.YRC_LINK;
		}
		else if(widgetType.equalsIgnoreCase("StyledText"))
		{
			return YRCWidgetDetails.YRC_STYLED_TEXT;
		}
		else if("Form".equals(widgetType))
		{
			return YRCWidgetDetails.YRC_EXTERNAL_PANEL;
		}
		else if("CustomCtrl".equals(widgetType))
		{
			return YRCWidgetDetails.YRC_CUSTOM_WIDGET;
		}
		else
		{
			return YRCWidgetDetails.YRC_NOT_SUPPORTED;
		}
	}

	/**
	 * Builds the control by type, ignoring case. An unsupported type is traced and yields null,
	 * which makes addControl give up. After creation, the GridData from the LayoutData element is
	 * applied when the parent uses a GridLayout, and every SetData pair is copied onto the control
	 * as widget data.
	 */
	private static Control getNewControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Control newControl = null;

		if(extention.getType().equalsIgnoreCase("Text"))
		{
			newControl = getNewTextControl(control, extention, eventHandler, screenHandler);
		}
		else if(extention.getType().equalsIgnoreCase("StyledText"))
		{
			newControl =
				getNewStyledTextControl(control, extention, eventHandler, screenHandler);
		}
		else if(extention.getType().equalsIgnoreCase("Label"))
		{
			newControl= getNewLabelControl(control, extention, eventHandler);

		}

		else if(
			extention.getType().equalsIgnoreCase(
				"Button"))
		{
			newControl = getNewButtonControl(control, extention, eventHandler, screenHandler);
		}
		else if (extention.getType().equalsIgnoreCase(
				"Radio"))
		{
			newControl = getNewRadioControl(control, extention, eventHandler, screenHandler);
		}
		else if (extention.getType().equalsIgnoreCase(
				"Check"))
		{
			newControl = getNewCheckBoxControl(control, extention, eventHandler, screenHandler);
		}
		else if(
			extention.getType().equalsIgnoreCase(
				"Combo"))
		{
			newControl = getNewComboControl(control, extention, eventHandler, screenHandler);
		}

		else if(
			extention.getType().equalsIgnoreCase(
				"Composite"))
		{
			newControl = getNewComposite(control, extention);
		}
		else if(
			extention.getType().equalsIgnoreCase(
				"Group"))
		{
			newControl = getNewGroup(control, extention);
		}
		else if(
			extention.getType().equalsIgnoreCase(
				"List"))
		{
			newControl = getNewListControl(control, extention, eventHandler, screenHandler);
		}
		else if(
			extention.getType().equalsIgnoreCase(
				"Link"))
		{
			newControl = getNewLinkControl(control, extention, eventHandler, screenHandler);
		}
		else if(
			extention.getType().equalsIgnoreCase(
				"Form"))
		{
			newControl = getExternalPanel(control, extention, eventHandler, screenHandler, extention.getForm());
		}
		else if(
				extention.getType().equalsIgnoreCase(
						"CustomCtrl"))
		{
			newControl = getCustomControl(control, extention, eventHandler, screenHandler, extention.getForm());
		}
		else
		{
			YRCPlatformUI.trace(
				"Unsupported control "
					+ extention.getType()
					+ " specified in Extention Template. Ignoring the new control.");
		}

		if(newControl != null)
		{
			newControl.redraw();

			if(newControl.getParent().getLayout() instanceof GridLayout)
			{
				// Set even when the field had no LayoutData element, in which case the extension's
				// layout data may be null.
				newControl.setLayoutData(extention.getLayoutData());
			}
			populateDataAttributes(extention, newControl);

		}
		return newControl;
	}

	/**
	 * Wraps the external panel in a holder Composite created under the target parent and named
	 * after the field. The holder takes over the panel's yrc:customType. The holder and the
	 * handler's field map are passed to initializeAllControls. In extension mode the holder's
	 * FillLayout gets 10-pixel margins.
	 */
	private static Control getExternalPanel(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler, YRCFormExtension formExtention)
	{
		FillLayout layout = new FillLayout();
		Composite externalPnlHolder = new Composite((Composite) control[1], SWT.NONE);
		externalPnlHolder.setData("name", extention.getName());
		Composite child = createExternalPanel(externalPnlHolder, control, extention, eventHandler, screenHandler, formExtention);
		if (child != null) {
			externalPnlHolder.setData("yrc:customType", child.getData("yrc:customType"));
		}
		screenHandler.initializeAllControls(null, externalPnlHolder, screenHandler.fieldsNameControlMap);
		if(YRCInternalUtils.isExtnMode()){
			layout.marginWidth = 10;
			layout.marginHeight = 10;
		}
		externalPnlHolder.setLayout(layout);
		return externalPnlHolder;
	}
	
	/**
	 * Needs a behavior and a YRCCstmCtrlBindingData for the field name; when either is missing, a
	 * placeholder from handleException is returned instead. The control comes from
	 * YRCUIUtils.getCustomControl using cstmCtrlID and is reparented into the target. The target
	 * gets a FillLayout if it has none. Any exception, including a wrong binding class failing the
	 * cast, also produces the placeholder.
	 */
	private static Control getCustomControl(
			Control[] control,
			YRCFieldExtension extention,
			YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler, YRCFormExtension formExtension)
		{
		
			final  String name = extention.getName();
			Composite customControl = null;
			final Composite customControlParent = (Composite)control[1];
			Layout layout  = null;
		 try{
			if(eventHandler == null){
				
				return handleException (customControlParent, "extension behavior is null !!!", name, null);
			}
			YRCCstmCtrlBindingData bindingData = (YRCCstmCtrlBindingData)eventHandler.getBindingData(name);
			if(bindingData == null){
				return handleException(customControlParent, "binding Data is null !!!", name, null);
			}
			
			
			
			try{
			bindingData.setName(name);
			customControl = YRCUIUtils.getCustomControl(extention.getCstmCtrlID(), bindingData);
			}catch(RuntimeException x){
				return handleException(customControlParent,"Create Custom Control failed" , name, x);
			}
			
			layout = customControlParent.getLayout();
			if(null == layout){
				layout = new FillLayout();
				customControlParent.setLayout(layout);
			}
			
			customControl.setParent(customControlParent);
			
			bindingData.getInput();
			
			String formId = formExtension.getID();
			
			
			YRCScreenUtils.getCustomControlInstance(customControl).setBehavior(screenHandler.getBehavior());
			
			YRCUIUtils.applyTheme(customControl,formId);
	        YRCUIUtils.localizeControl(customControl,formId,null);
			
	       // Extension mode adds 10-pixel margins to the parent's GridLayout or FillLayout,
	       // changing the parent's shared layout object.
	       if(YRCInternalUtils.isExtnMode()){
	    	   if(layout instanceof GridLayout){
					GridLayout temp = (GridLayout)layout;
					((GridLayout)layout).marginWidth = 10;
					temp.marginHeight = 10;				   
	    	   } else if(layout instanceof FillLayout){
					FillLayout temp = (FillLayout)layout;
					((FillLayout)layout).marginWidth = 10;
					temp.marginHeight = 10;				   
	    	   }
			}

	        return customControl;
		 }
		 catch(Exception x){
			 return handleException(customControlParent, "exception in creating control", name, x);
		 }	
		}
	

	/**
	 * Creates a Composite with a bordered label under the parent. The label text is looked up with
	 * message as the key. The message and control name are traced, and shown in a dialog in debug
	 * mode. The label, not the composite, is returned, so the caller's positioning and layout data
	 * apply to the label inside that composite.
	 */
	private static Control handleException(Composite customControlParent, String message, String controlName,
			Exception x) {
		Composite externalPanel = new Composite(customControlParent, SWT.NONE);
		externalPanel.setLayout(new FillLayout());
		Label label = new Label(externalPanel, SWT.BORDER);
		label.setText(YRCPlatformUI.getString(message));
		if(YRCPlatformUI.isTraceEnabled()){
			YRCPlatformUI.trace(new StringBuffer(message).append("Control Name :").append(controlName).toString(),x);
		}
		if(YRCPlatformUI.isDebugMode()){
			YRCPlatformUI.showError("Error", 
					new StringBuffer(message).append("Control Name :").append(controlName).toString());
		}
		return label;
	}

	/**
	 * Loads className through the plugin class's class loader and calls its (Composite, int,
	 * YRCExtentionBehavior) constructor with the holder, the field style (-1 becomes SWT.NONE) and
	 * the behavior. Any Exception instead yields a Composite holding a "yrc_InvalidClassName"
	 * label, so a panel object is returned either way, tagged with InnerPaneltype.
	 */
	private static Composite createExternalPanel(
		Composite externalPnlHolder,
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler, YRCFormExtension formExtention)
	{	
	
		String externalPnlClass=extention.getExternalPnlClass();
		
		Composite externalPanel =null;
		
		Class cls = YRCPlatformUI.getPluginClass(formExtention.getPluginID());
		Class[] types = new Class[] {Composite.class, int.class, YRCExtentionBehavior.class };
		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.NONE;
		}
		try {
			Constructor cons =
				cls.getClassLoader().loadClass(externalPnlClass).getConstructor(types);
			Object[] args = new Object[] { externalPnlHolder, new Integer(style), eventHandler };
			externalPanel = (Composite) cons.newInstance(args);
		}
		catch(Exception e) {
			YRCPlatformUI.trace("Exception occure while loading inner form: "+ externalPnlClass+" through reflection"+e);
			externalPanel = new Composite(externalPnlHolder,style);
			externalPanel.setLayout(new FillLayout());
			Label label =new Label(externalPanel,SWT.NONE);
			label.setText(YRCPlatformUI.getString("yrc_InvalidClassName"));
			
		}
		
		externalPanel.setData("InnerPaneltype", externalPnlClass);
		YRCPlatformUI.trace("Extention Inner Form for form: " + externalPnlClass + " is: " + externalPnlClass);
		

		return externalPanel;
	}

	/**
	 * Shows the pattern shared by most getNew* methods. Advanced fields ask the behavior's
	 * getBindingData for the field name, and a wrong class is traced and treated as no binding.
	 * Other fields use the binding built from SetData at parse time. Without a binding, a
	 * placeholder link is returned with no binding data and no validation. With one, the link
	 * shows the default value and carries the binding under YRCLinkBindingDefination.
	 */
	private static Control getNewLinkControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Control newControl = null;
		YRCLinkBindingData bindingData = null;
		if(extention.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCLinkBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method getBindingData() has not returned  an object of type YRCLinkBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCLinkBindingData)extention.getBindingObject();
		}
		
		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.NONE;
		}
		
		if(bindingData == null)
		{
			newControl = new Link((Composite) control[1], style);
			((Link) newControl).setText("Advanced Link");
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return newControl;
		}
		else
		{
			bindingData.setName(extention.getName());
			newControl = new Link((Composite) control[1], style);
			((Link) newControl).setText(extention.getDefaultValue());
			newControl.setData("YRCLinkBindingDefination", bindingData);
		}

		if(extention.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler))
		{
			final YRCFieldExtension fieldExtension = extention;
			YRCPlatformUI.trace("Link click Listener being added to: " + extention.getName());
			addStandardValidation(newControl, eventHandler, true, screenHandler, fieldExtension);
		}
		return newControl;
	}

	/**
	 * Follows the link pattern, but stores the binding under YRCListBindingDefinition. The
	 * selection listener is added whenever a binding exists, whatever validationRequired says.
	 * That listener skips the behavior call when the behavior is null.
	 */
	private static Control getNewListControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		YRCListBindingData bindingData=null;
		Control newControl =null;
		if(extention.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCListBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method getBindingData() has not returned  an object of type YRCListBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCListBindingData)extention.getBindingObject();
		}
		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.NONE;
		}
		
		if(bindingData == null)
		{
			newControl = new List((Composite) control[1], style);
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return newControl;
		}
		else
		{
			bindingData.setName(extention.getName());
			newControl = new List((Composite) control[1], style);
			newControl.setData("YRCListBindingDefinition", bindingData);
		}

		addStandardValidation(newControl, eventHandler, true, screenHandler, extention);
		return newControl;
	}

	/**
	 * A style of -1 becomes SWT.BORDER in developer-debug extension mode, which makes the new
	 * group visible while editing, and SWT.NONE otherwise. The layout comes from the Layout
	 * element and may be null. The group's title is the default value when one is set.
	 */
	private static Control getNewGroup(final Control[] control, final YRCFieldExtension extention)
	{
		int style = extention.getStyleInt();
		if (style == -1) {
			if(YRCInternalUtils.isDevDebugMode() && YRCInternalUtils.isExtnMode())
				style = SWT.BORDER; 
			else
				style = SWT.NONE;
		}
		Control newControl = new Group((Composite) control[1], style);
		((Group) newControl).setLayout(extention.getLayout());
		
		if(!YRCPlatformUI.isVoid(extention.getDefaultValue()))
		{
			((Group) newControl).setText(extention.getDefaultValue());
		}

		return newControl;
	}

	/**
	 * Uses the same default-style rule as groups. It also tags the composite with its name so it
	 * can be found by that name, for example through getFieldNameControlMap.
	 */
	private static Control getNewComposite(
		final Control[] control,
		final YRCFieldExtension extention)
	{
		int defaultStyle = SWT.NONE;
		if(YRCInternalUtils.isDevDebugMode() && YRCInternalUtils.isExtnMode())
			defaultStyle = SWT.BORDER;
		int style = extention.getStyleInt();
		if (style == -1) {
			style = defaultStyle;
		}
		Control newControl = new Composite((Composite) control[1], style);
		((Composite) newControl).setLayout(extention.getLayout());
		newControl.setData("name",extention.getName());
		
		return newControl;
	}

	/**
	 * Any style of 0 or less, including an explicit SWT.NONE, becomes SWT.READ_ONLY. A validation
	 * listener is added when validation is required and a behavior exists, or when the binding
	 * itself is mandatory.
	 */
	private static Control getNewComboControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Control newControl = null;
		YRCComboBindingData bindingData = null;
		if(extention.isAdvanced()){
		
			if(eventHandler != null) {
				try {
					bindingData = (YRCComboBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method getBindingData() has not returned  an object of type YRCComboBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCComboBindingData)extention.getBindingObject();
		}
		int style = extention.getStyleInt();
		if(style <= 0) {
			style = SWT.READ_ONLY;
		}
		
		if(bindingData == null)
		{
			newControl = new Combo((Composite) control[1], style);
			((Combo) newControl).setText("Advanced Combo");
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return newControl;
		}
		else
		{
			bindingData.setName(extention.getName());
			newControl = new Combo((Composite) control[1], style);
			((Combo) newControl).setText(extention.getDefaultValue());
			newControl.setData("YRCComboBindingDefination", bindingData);
		}

		if((extention.isValidationRequired() && !YRCPlatformUI
						.isVoid(eventHandler))||
						bindingData.isMandatory())
		{
			addStandardValidation(newControl, eventHandler, true, screenHandler, extention);
		}
		
		return newControl;
	}

	private static Control getNewCheckBoxControl(Control[] control, YRCFieldExtension extention, YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Button button = null;
		YRCButtonBindingData bindingData = null;
		if(extention.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCButtonBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method getBindingData() has not returned  an object of type YRCButtonBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCButtonBindingData)extention.getBindingObject();
		}
		
		int style = extention.getStyleInt();
		// SWT.CHECK is always included, either alone or OR-ed into the configured style.
		if(style <= 0) {
			style = SWT.CHECK;
		}
		else
			style |= SWT.CHECK;
		
		if(bindingData == null)
		{
			button = new Button((Composite) control[1], style);
			button.setText("Advanced checkbox");
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return button;
		}
		else
		{
			bindingData.setName(extention.getName());
			button = new Button((Composite) control[1], style);
			button.setText(extention.getDefaultValue());
		}

		if(extention.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler))
		{
			final YRCFieldExtension fieldExtension = extention;
			YRCPlatformUI.trace("Button click Listener being added to: " + extention.getName());
			addStandardValidation(button,eventHandler, true, screenHandler, fieldExtension);
		}
		button.setData("YRCButtonBindingDefination", bindingData);
		return button;
		}

	/**
	 * Same as the check box, with SWT.RADIO included in the style.
	 */
	private static Control getNewRadioControl(Control[] control, YRCFieldExtension extention, YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		Button button = null;
		YRCButtonBindingData bindingData = null;
		if(extention.isAdvanced()){
		
			if(eventHandler != null) {
				try {
					bindingData = (YRCButtonBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method getBindingData() has not returned  an object of type YRCButtonBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCButtonBindingData)extention.getBindingObject();
		}
		
		int style = extention.getStyleInt();
		if(style <= 0) {
			style = SWT.RADIO;
		}
		else
			style |= SWT.RADIO;
		
		if(bindingData == null)
		{
			button = new Button((Composite) control[1], style);
			button.setText("Advanced Radiobutton");
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return button;
		}
		else
		{
			bindingData.setName(extention.getName());
			button = new Button((Composite) control[1], style);
			button.setText(extention.getDefaultValue());
		}

		if(extention.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler))
		{
			YRCPlatformUI.trace("Button click Listener being added to: " + extention.getName());
			addStandardValidation(button,eventHandler, true, screenHandler, extention);
		}
		button.setData("YRCButtonBindingDefination", bindingData);
		return button;
	}

	/**
	 * There is no advanced branch, so the binding is always the one built from SetData, and it may
	 * be null. A style of -1 becomes SWT.CENTER.
	 */
	private static Control getNewButtonControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{
		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.CENTER;
		}
		Button button =
			new Button((Composite) control[1], style);

		button.setText(extention.getDefaultValue());

		if(extention.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler))
		{
		final YRCFieldExtension fieldExtension = extention;
			YRCPlatformUI.trace("Button click Listener being added to: " + extention.getName());
			addStandardValidation(button,eventHandler, true, screenHandler, fieldExtension);
		}		
		Control newControl = button;
		newControl.setData(
			"YRCButtonBindingDefination",
			extention.getBindingObject());
		return newControl;
	}

	/**
	 * Follows the link pattern. When the style is SWT.NONE, whether given explicitly or defaulted
	 * from -1, the label takes its alignment from the binding's data type.
	 */
	private static Control getNewLabelControl(
		Control[] control,
		YRCFieldExtension extention,
		YRCExtentionBehavior eventHandler)
	{
		Control newControl = null;
		YRCLabelBindingData bindingData = null;
		if(extention.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCLabelBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method has not returned  an object of type YRCLabelBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCLabelBindingData)extention.getBindingObject();
		}
		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.NONE;
		}
	

		if(bindingData == null)
		{
			newControl = new Label((Composite) control[1], style);
			((Label) newControl).setText("Advanced Label");
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return newControl;
		}
		else
		{
			bindingData.setName(extention.getName());
			// For example, a binding whose data type is numeric or a date gives SWT.RIGHT; any
			// other type leaves the style at 0.
			if(style == SWT.NONE) {
				style = getAlignmnetFromBinding(bindingData);
			}

			newControl = new Label((Composite) control[1], style);
			if(!YRCPlatformUI.isVoid(extention.getDefaultValue()))
				((Label) newControl).setText(extention.getDefaultValue());
			
			newControl.setData("YRCLabelBindingDefinition", bindingData);
		}
		return newControl;
	}

	/**
	 * Follows the link pattern for StyledText. With a binding whose currency XPath is set, the
	 * widget is made non-editable.
	 */
	private static Control getNewStyledTextControl(Control[] control, YRCFieldExtension extention, YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{

		YRCStyledTextBindingData bindingData = null;
		StyledText styledTxt = null;
		if(extention.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCStyledTextBindingData) eventHandler
							.getBindingData(extention.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method has not returned  an object of type YRCStyledTextBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCStyledTextBindingData)extention.getBindingObject();
		}

		int style = extention.getStyleInt();
		if (style == -1) {
			style = SWT.NONE;
		}
		if(bindingData == null)
		{
			styledTxt = new StyledText((Composite) control[1], style);
			YRCPlatformUI.trace(
				"Binding data is null or Extension Behavior is null."
					+ "The extension name is - "
					+ extention.getName(),
				new Exception());
				return styledTxt;
		}
		else
		{
			bindingData.setName(extention.getName());
			styledTxt = new StyledText((Composite) control[1], style);
			if(!YRCPlatformUI.isVoid(bindingData.getCurrencyXPath())){
				styledTxt.setEditable(false);
			}
		}

		
			if(extention.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler))
			{
			if (YRCPlatformUI.isTraceEnabled())
			{
				YRCPlatformUI.trace("Focus Listener being added to: " + extention.getName());
			}
			addStandardValidation(styledTxt, eventHandler, true, screenHandler, extention);
			}
		
			styledTxt.setData("YRCStyledTextBindingDefination", bindingData);
			return styledTxt;

	}


	/**
	 * Follows the link pattern for Text. With a binding, a style of 0 or less is replaced by the
	 * alignment taken from the binding. The field becomes read-only when a currency XPath is set.
	 * The default text is written after the binding data is attached. Validation is added when
	 * required with a behavior present, or when the binding is mandatory.
	 */
	private static Control getNewTextControl(
		Control[] control,
		YRCFieldExtension extension,
		YRCExtentionBehavior eventHandler, YRCScreenHandler screenHandler)
	{

		Text txt = null;
		YRCTextBindingData bindingData = null;

		int style = extension.getStyleInt();
		if(extension.isAdvanced()){
			if(eventHandler != null) {
				try {
					bindingData = (YRCTextBindingData) eventHandler
							.getBindingData(extension.getName());
				} catch (ClassCastException e) {
					YRCPlatformUI
							.trace(
									"The method has not returned  an object of type YRCTextBindingData",
									e);
				}
	
			}
		}
		else {
			bindingData = (YRCTextBindingData)extension.getBindingObject();
		}

		if(bindingData == null) {
			txt = new Text((Composite) control[1], style);
			txt.setText(extension.getDefaultValue());
			YRCPlatformUI.trace(
					"Binding data is null or Extension Behavior is null."
							+ "The extension name is - "
							+ extension.getName(),
					new Exception());
			return txt;
		}
		
		bindingData.setName(extension.getName());
		if(style <= 0) {
			style = getAlignmnetFromBinding(bindingData);
		}

		txt = new Text((Composite) control[1], style);
		if(!YRCPlatformUI.isVoid(bindingData.getCurrencyXPath())){
			txt.setEditable(false);
		}
		if((extension.isValidationRequired() && !YRCPlatformUI.isVoid(eventHandler)) || bindingData.isMandatory())
		{
			final YRCFieldExtension fieldExtension = extension;
			YRCPlatformUI.trace("Focus Listener being added to: " + extension.getName());
			addStandardValidation(txt, eventHandler, true, screenHandler, fieldExtension);
		}

		txt.setData("YRCTextBindingDefination", bindingData);
		txt.setText(extension.getDefaultValue());

		return txt;
	}


	/**
	 * Takes the data type from the target binding, falling back to the source binding. It returns
	 * SWT.RIGHT for numeric, time, date and date-time types and 0 for anything else, including an
	 * object that is not a YRCBaseBindingData.
	 */
	private static int getAlignmnetFromBinding(Object bindingObject) {
		int style = 0;
		if(bindingObject != null && bindingObject instanceof YRCBaseBindingData) {
			String sourceBinding = ((YRCBaseBindingData)bindingObject).getSourceBinding();
			String targetBinding = ((YRCBaseBindingData)bindingObject).getTargetBinding();
			YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(targetBinding);
			if(dataType == null)
				dataType = YRCInternalUtils.getDataTypeFromBinding(sourceBinding);

			if(dataType != null) {
				if((dataType.isNumericType()) || 
						(dataType.isTimeType()) || 
						(dataType.isDateType()) || 
						(dataType.isDateTimeType())
				){
					style |= SWT.RIGHT;
				}
			}
		}
		return style;
	}

	/**
	 * In extension mode the control is tagged with its name. Every SetData pair is then copied
	 * onto the control with setData, which is how keys such as yrc:customType reach the widget
	 * before addControl themes it and sets its image.
	 */
	private static void populateDataAttributes(
		YRCFieldExtension extention,
		Control newControl)
	{
		// add data tags required only during extensibility
		if(YRCInternalUtils.isExtnMode()){
			newControl.setData("name", extention.getName());
		}
		
		HashMap dataMap = extention.getDataAttributesMap();
		Iterator dataKeysIterator = dataMap.keySet().iterator();

		while(dataKeysIterator.hasNext())
		{
			String key = (String) dataKeysIterator.next();
			newControl.setData(key,dataMap.get(key));
		}
	}

	/**
	 * Returns the reference control and the container for the new control. For WITHIN, ignoring
	 * case, both entries are the reference itself, so the new control is created inside it, and
	 * getNew* casts it to Composite. For any other attach type the container is the reference's
	 * parent. It returns null when attachTo is not registered.
	 */
	private static Control[] getSiblingAndParentControls(
		YRCFieldExtension fieldExtention,
		String attachTo,
		Map fieldsNameControlMap,
		String controlTypeBeingAdded)
	{

		Control control = (Control) fieldsNameControlMap.get(attachTo);

		if(control == null)
			return null;

		if(fieldExtention.getAttachType().equalsIgnoreCase("WITHIN"))
				return new Control[] { control, control };

		return new Control[] { control, control.getParent() };
	}

	/**
	 * Walks the child tree recursively. Any Composite child is descended into but not itself
	 * added, and every other child is keyed by its "name" data. Children without a name share the
	 * null key, and a repeated name keeps the entry visited last.
	 */
	static Map getFieldNameControlMap(Composite parent)
	{

		Map fieldNameControlMap = new HashMap();
		Control[] controls = parent.getChildren();
		Control control = null;
		for(int i = 0; i < controls.length; i++)
		{
			control = controls[i];
			if(control instanceof Composite)
			{
				fieldNameControlMap.putAll(getFieldNameControlMap((Composite) control));
			}
			else
			{
				String temp = (String) control.getData("name");
				fieldNameControlMap.put(temp, control);
			}

		}

		return fieldNameControlMap;
	}

	/**
	 * Checks the handler and binding preconditions, finds the form id of the table's nearest
	 * ancestor that carries a behavior, and applies that form's column extensions. It does nothing
	 * when no extension is registered for the form.
	 */
	public static void handleExtensionForTable(
		Table tableControl,
		YRCTableBindingData bindingData,
		YRCScreenHandler screenHandler)
	{

		if(!canProcessTblBindingData(bindingData, screenHandler))
			return;

		YRCTblClmBindingData[] clms = bindingData.getTblClmBindings();

		String formId = getFormId(tableControl);
		
		YRCFormExtension formExtn = (YRCFormExtension) extentionsMap.get(formId);

		if(YRCPlatformUI.isVoid(formExtn))
			return;

		handleExtensionForTable(tableControl, bindingData, formExtn, clms, screenHandler);
	}

	/**
	 * Walks up to the nearest ancestor that has YRCBehavior data. The form id is read only when
	 * that ancestor is an IYRCComposite; otherwise the result is null.
	 */
	private static String getFormId(Control control)
	{
		String formId = null;

		// walk up to the nearest parent carrying a behavior
		Composite parent = control.getParent();

		while(!(parent == null || parent.getData("YRCBehavior") != null))
		{
			parent = parent.getParent();
		}

		if(parent != null && parent instanceof IYRCComposite)
		{
			IYRCComposite parentForm = (IYRCComposite) parent;
			formId = parentForm.getFormId();
		}
		return formId;
	}

	/**
	 * Unlike getFormId, it keeps walking until an ancestor is both an IYRCComposite and carries
	 * YRCBehavior data, returning null at the top.
	 */
	private static IYRCComposite getIYRCComposite(Control control)
	{

		// walk up to the nearest IYRCComposite parent carrying a behavior
		Composite parent = control.getParent();

		while(!(parent == null 
				|| (parent instanceof IYRCComposite
				&& parent.getData("YRCBehavior") != null)))
		{
			parent = parent.getParent();
		}
		if(parent instanceof IYRCComposite){
			return (IYRCComposite) parent;
		}
		return null;
	}

	/**
	 * Selects the column fields, for a wizard by the current page of the enclosing YRCWizard, and
	 * snapshots the table's column order. For advanced columns it asks the behavior for extended
	 * binding data. Existing columns are then reordered, new columns added, and the attach
	 * information rewritten by linearize. Fields are not filtered by table name here; name
	 * matching against this table's column bindings decides which take effect.
	 */
	private static void handleExtensionForTable(
		Table tableControl,
		YRCTableBindingData bindingData,
		YRCFormExtension formExtn,
		YRCTblClmBindingData[] clms,
		YRCScreenHandler screenHandler)
	{
		
		ArrayList fieldExtentions=null;
		if(formExtn.isWizard()){
			IYRCComposite  form =  getIYRCComposite(tableControl);
			if(form instanceof YRCWizard){
				fieldExtentions = formExtn.getWizardPageFieldExtensions(((YRCWizard)form).getCurrentPageID());
			}
		} else {
			fieldExtentions = formExtn.getFieldExtentions();
		}

		if(fieldExtentions == null){
			return;
		}

		// All later steps read and rewrite this stored array rather than the table's own order.
		tableControl.setData("YRCTableColumnOrder", tableControl.getColumnOrder());

		YRCExtendedTableBindingData extendedBindingData = null;
		ArrayList advClmList = getAdvancedClmList(fieldExtentions, bindingData);

		if(screenHandler.getExtensionBehavior() != null){
			extendedBindingData = screenHandler.getExtensionBehavior().getExtendedTableBindingData(bindingData.getName(), advClmList);
		}

		Map extnTblClmDataMap = null;
		Map extnTblClmCellTypeMap=null;
		// A cell modifier in the extended binding turns on cell editing and key navigation. A
		// missing cell-type array is created with one slot per current column so addColumn can
		// extend it.
		if(extendedBindingData != null){
			screenHandler.addExtendedTableBindingData(bindingData.getName(), extendedBindingData);
			extnTblClmDataMap = extendedBindingData.getTableColumnBindingDatas();
			extnTblClmCellTypeMap =extendedBindingData.getCellTypes();
			if(extendedBindingData.getCellModifier() != null){
				bindingData.setCellModifierRequired(true);
				bindingData.setKeyNavigationRequired(true);
				if(bindingData.getCellTypes() == null){
					bindingData.setCellTypes(new String[bindingData.getTblClmBindings().length]);
			}
		}
		}

		
		//Existing columns are adjusted first, new columns are added afterwards
		YRCUIExtensionHandler extensionHandler = new YRCUIExtensionHandler();
		// One handler instance carries the display-name list across every existing-column move, so
		// each move starts from the order left by the previous one.
		ArrayList tempNewExtensionsList = new ArrayList();		 
		for(int i = 0; i < fieldExtentions.size();i++){
			YRCFieldExtension fieldExtention = (YRCFieldExtension) fieldExtentions.get(i);	
		    if(YRCPlatformUI.equals(CONTROL_TYPE_TABLE_CLM, fieldExtention.getType()))
		    {
				if(fieldExtention.isExistingField()){
					handleExtensionForExistingTableColumn(tableControl, bindingData,(YRCTblClmFieldExtension)fieldExtention, bindingData.getTblClmBindings(), extensionHandler);
				}else{
					tempNewExtensionsList.add(fieldExtention);
				}
			}
		}
			Iterator iter = tempNewExtensionsList.iterator();
		while (iter.hasNext()){
			handleExtensionForNewTableColumn(tableControl, bindingData,(YRCTblClmFieldExtension)iter.next(), bindingData.getTblClmBindings(), screenHandler, extnTblClmDataMap,extnTblClmCellTypeMap);
		}
		
		ArrayList clmDisplayAndNameList = extensionHandler.getClmDisplayNameList();
		linearize(formExtn, clmDisplayAndNameList);
	}
	
	/**
	 * Rewrites attach information from the final display order. For each column name that has a
	 * field extension, the first column attaches BEFORE the second and every other column AFTER
	 * its predecessor. For example, with [a, b, c] and extensions for a and c, a becomes BEFORE b
	 * and c becomes AFTER b. This changes the stored field extensions themselves.
	 */
	private static void linearize(YRCFormExtension formExtn, ArrayList clmDisplayAndNameList ) {
		if(clmDisplayAndNameList !=null){
		Iterator iterator = clmDisplayAndNameList.iterator();
		int indexNew = -1;
		YRCTblClmFieldExtension field;
		while(iterator.hasNext()){
			indexNew++;
			String clmName = (String)iterator.next();		
			
			if(formExtn.getFieldExtention(clmName)!=null){
				field = (YRCTblClmFieldExtension)formExtn.getFieldExtention(clmName);
				
				if(indexNew == 0){
					field.setAttachTo((String)clmDisplayAndNameList.get(indexNew+1));
					field.setAttachType("BEFORE");
				}else{
					field.setAttachTo((String)clmDisplayAndNameList.get(indexNew-1));
					field.setAttachType("AFTER");
				}		
			}
		}
		}
	}

	/**
	 * Returns, in list order, the names of column extensions that are advanced and whose tableName
	 * equals this binding's name. This is the list passed to the behavior's
	 * getExtendedTableBindingData.
	 */
	private static ArrayList getAdvancedClmList(ArrayList fieldExtentions, YRCTableBindingData tableBindingData) {
		ArrayList retList = new ArrayList();

		for(int i = 0; i < fieldExtentions.size(); i++){
			YRCFieldExtension fieldExtension = (YRCFieldExtension) fieldExtentions.get(i);
			if(YRCPlatformUI.equals(CONTROL_TYPE_TABLE_CLM, fieldExtension.getType())){
				YRCTblClmFieldExtension clmFieldExtension = (YRCTblClmFieldExtension)fieldExtension;
				
				if(tableBindingData.getName().equals(clmFieldExtension.getTableName())){					
					if(clmFieldExtension.isAdvanced()){						
						retList.add(clmFieldExtension.getName());
					}
				}
			}
		}
		return retList;
	}

	/**
	 * Finds the column binding with the field's name and skips the field when there is none. It
	 * reorders the column only when attachTo is set, but copies the visible and movable flags in
	 * either case.
	 */
	private static void handleExtensionForExistingTableColumn(
		Table tableControl,
		YRCTableBindingData bindingData,YRCTblClmFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms,
		YRCUIExtensionHandler extensionHandler)
	{


		YRCTblClmBindingData clm = getTblClmBindingData(fieldExtention, clms);

		if(YRCPlatformUI.isVoid(clm))
			return;

		if(!YRCPlatformUI.isVoid(fieldExtention.getAttachTo()))
			reorderTableColumn(tableControl, bindingData, fieldExtention, clms, clm, extensionHandler);

		clm.setVisible(fieldExtention.isVisible());
		clm.setMovable(fieldExtention.isMovable());
	}

	private static void reorderTableColumn(Table tableControl,YRCTableBindingData bindingData,
		YRCTblClmFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms,
		YRCTblClmBindingData clm,
		YRCUIExtensionHandler extensionHandler)
	{
		setColumnOrderForExistingColumns(tableControl, fieldExtention, clm, clms, extensionHandler);
	}

	/**
	 * Keeps column names in display order. The list starts as binding order, so display slot i
	 * holds binding column i. The method moves the field's column next to attachTo and writes the
	 * binding index of each name back into the order array. For example, moving d AFTER a in [a,
	 * b, c, d] gives a present index of 3 and a target of 1 after the adjustment. The list becomes
	 * [a, d, b, c] and the order becomes [0, 3, 1, 2].
	 */
	private static void setColumnOrderForExistingColumns(Table tableControl, YRCTblClmFieldExtension fieldExtension, YRCTblClmBindingData clm, YRCTblClmBindingData[] clms, YRCUIExtensionHandler extensionHandler) {		
		String tempPresentValue=null;
		String tempLastValue=null;
		String tempNextValue=null;
		int[] columnOrder = null; 
		
		ArrayList clmDisplayAndNameList = extensionHandler.getClmDisplayNameList();	
		if(YRCPlatformUI.isVoid(clmDisplayAndNameList)){
			
			clmDisplayAndNameList = new ArrayList();
			           
			for(int i =0; i<clms.length;i++){
				clmDisplayAndNameList.add(clms[i].getName());				
			}					
		}
		
		if(!YRCPlatformUI.isVoid(tableControl.getData("YRCTableColumnOrder"))){
			columnOrder = (int[]) tableControl.getData("YRCTableColumnOrder");			
		} else {
			columnOrder = tableControl.getColumnOrder();			
		}
		int presentClmIndex = getIndexForClmName(fieldExtension.getName(), clmDisplayAndNameList);
		int tempNewClmIndex = getIndexForClmName(fieldExtension.getAttachTo(),clmDisplayAndNameList);

		// When the column moves toward the front, AFTER means one slot past the reference. When it
		// moves toward the back, BEFORE means one slot earlier, because the column leaves a gap as
		// it moves.
		if("AFTER".equalsIgnoreCase(fieldExtension.getAttachType())){
			if(presentClmIndex > tempNewClmIndex){
				tempNewClmIndex++;						
			}			
		}else{			
			if(presentClmIndex < tempNewClmIndex){					
				tempNewClmIndex--;					
			}			
		}
		
		Iterator iter = clmDisplayAndNameList.iterator();
		int i = -1;
		while (iter.hasNext()){
			i++;
			iter.next();
			// A move toward the front shifts the slots from the target through the old position
			// one step right. A move toward the back shifts the slots between them one step left.
			// For example, moving a AFTER c in [a, b, c, d] gives [b, c, a, d].
			if(presentClmIndex > tempNewClmIndex){			
				if(i == tempNewClmIndex){		
					tempPresentValue = (String)clmDisplayAndNameList.get(i);					
					clmDisplayAndNameList.set(i,clmDisplayAndNameList.get(presentClmIndex));
				} else if(i > tempNewClmIndex && i <= presentClmIndex ){
					tempNextValue = (String)clmDisplayAndNameList.get(i);
					clmDisplayAndNameList.set(i, tempPresentValue);
					tempPresentValue = tempNextValue;				
				}				
			}else if(presentClmIndex < tempNewClmIndex ){
				if(i == presentClmIndex){
					tempNextValue = (String)clmDisplayAndNameList.get(i+1);
					tempLastValue = (String) clmDisplayAndNameList.get(tempNewClmIndex);
					clmDisplayAndNameList.set(tempNewClmIndex,clmDisplayAndNameList.get(presentClmIndex));	
					clmDisplayAndNameList.set(presentClmIndex, tempNextValue);	
				}else if(i == tempNewClmIndex-1){
					if(tempLastValue==null){
						tempLastValue = (String)clmDisplayAndNameList.get(tempNewClmIndex);	
					}
					clmDisplayAndNameList.set(i, tempLastValue);
				}else if(i < (tempNewClmIndex-1) && i> presentClmIndex){
					clmDisplayAndNameList.set(i, (clmDisplayAndNameList.get(i+1)));	
				}
						
				
			}
		}
		
		// Each name is turned back into its index in the binding array, so the stored order lists
		// binding indices by display position.
		Iterator iterator = clmDisplayAndNameList.iterator();
		int indexNew = -1;
		while(iterator.hasNext()){
			indexNew++;
			String clmName = (String)iterator.next();
			
			for(int j = 0; j< clms.length; j++){
				if(clms[j].getName().equals(clmName)){
					columnOrder[indexNew]=j;
					break;
				}
			}
		}				
		extensionHandler.setClmDisplayNameList(clmDisplayAndNameList);	
		tableControl.setData("YRCTableColumnOrder", columnOrder);
	}

	/**
	 * Returns the position of the name in the list, or -1 when it is absent.
	 */
	private static int getIndexForClmName(String clmName, ArrayList clmDisplayAndNameList) {		
		int clmIndex= -1;
		Iterator iter = clmDisplayAndNameList.iterator();
		while(iter.hasNext()){
			clmIndex++;
			String name = (String)iter.next();		
			if(clmName.equals(name)){
				return clmIndex;
			}
		}
		return -1;		
	}
	/**
	 * Returns the first column binding whose name matches the field's name, or null when none
	 * does.
	 */
	private static YRCTblClmBindingData getTblClmBindingData(
		YRCFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms)
	{
		for(int i = 0; i < clms.length; i++)
		{
			if(YRCPlatformUI.equals(fieldExtention.getName(), clms[i].getName()))
			{
				return clms[i];
			}
		}
		return null;
	}

	/**
	 * Treats the binding's array index as the table column index, so it relies on the table's
	 * columns having been created in binding order.
	 */
	private static TableColumn getTableColumn(
		Table table,
		YRCFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms)
	{
		for(int i = 0; i < clms.length; i++)
		{
			if(YRCPlatformUI.equals(fieldExtention.getName(), clms[i].getName()))
			{
				return table.getColumn(i);
			}
		}
		return null;
	}

	/**
	 * Accepts a new column only when its attachTo names one of the table's current columns. An
	 * advanced column with a behavior takes its binding from the extended binding map when
	 * present, otherwise from the behavior's getTableColumnBinding. That binding is flagged as
	 * extended, named, and given the YRCTableColumnBinding value from SetData. Any other column
	 * uses the binding built from SetData at parse time. A null binding skips the column; in debug
	 * mode this also shows an error.
	 */
	private static void handleExtensionForNewTableColumn(
		Table tableControl,
		YRCTableBindingData bindingData,
		YRCTblClmFieldExtension tblFieldExtention,
		YRCTblClmBindingData[] clms,
		YRCScreenHandler screenHandler, 
		Map extnTblClmDataMap, Map extnTblClmCellTypeMap)
	{

		YRCTblClmBindingData newTblColumn = null;

		if(isValidNewTableColumn(tblFieldExtention, clms)){
			
			if(tblFieldExtention.isAdvanced() && screenHandler.getExtensionBehavior() != null){
				
				if(extnTblClmDataMap != null && extnTblClmDataMap.containsKey(tblFieldExtention.getName())) {
					newTblColumn = (YRCTblClmBindingData)extnTblClmDataMap.get(tblFieldExtention.getName());
					newTblColumn.setAdvanced(true);
				} else{
					newTblColumn = screenHandler.getExtensionBehavior().getTableColumnBinding(tblFieldExtention.getTableName(), tblFieldExtention.getName());
				}
				if (newTblColumn == null && YRCPlatformUI.isDebugMode()){
					YRCPlatformUI.showError("yrc_ExtnError", "yrc_ExtnAdvancedColumnErrorDetails", new String[]{tblFieldExtention.getTableName(), tblFieldExtention.getName()});
					YRCPlatformUI.trace(YRCPlatformUI.getFormattedString("yrc_ExtnAdvancedColumnErrorDetails", new String[]{tblFieldExtention.getTableName(), tblFieldExtention.getName()}));
				}
				if(newTblColumn != null){
					newTblColumn.setExtendedColumn(true);
					newTblColumn.setName(tblFieldExtention.getName());
					newTblColumn.setColumnBinding((String)tblFieldExtention.getDataAttributesMap().get("YRCTableColumnBinding"));
				}
			}
			else{
				newTblColumn = (YRCTblClmBindingData) tblFieldExtention.getBindingObject();
				newTblColumn.setDbLocaliseReqd(tblFieldExtention.isDbLocalized());
			}
		}

		if(newTblColumn == null)
			return;

		newTblColumn.setMovable(tblFieldExtention.isMovable());
		addColumn(tableControl, bindingData, newTblColumn, tblFieldExtention, clms, extnTblClmCellTypeMap);
	}

	private static boolean isValidNewTableColumn(
		YRCFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms)
	{
		for(int i = 0; i < clms.length; i++)
		{
			if(YRCPlatformUI.equals(fieldExtention.getAttachTo(), clms[i].getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Computes the new column's display position; -1 means no valid slot, so the column is traced
	 * and skipped. The binding index clms.length is inserted into the order, and the cell-type and
	 * column-binding arrays each grow by one at the end. The appended binding therefore has the
	 * index that setColumnOrder inserts, as long as the order and binding arrays have the same
	 * length.
	 */
	private static void addColumn(
		Table tableControl,
		YRCTableBindingData bindingData,
		YRCTblClmBindingData newTblColumn,
		YRCFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms, Map extnTblClmCellTypeMap)
	{

		int iNewClmIndex = getIndexForNewColumn(newTblColumn, fieldExtention, clms, tableControl);

		if(iNewClmIndex == -1)
		{
			// log here .. control is invalid
			YRCPlatformUI.trace(
				new Exception("Found a invalid table column extension: "));
			YRCPlatformUI.trace("Form Name: ", fieldExtention.getForm().getID());
			YRCPlatformUI.trace("Extension Field Name: ", fieldExtention.getName());
			return;
		}

		setColumnOrder(tableControl, iNewClmIndex);

		//set the new cell types array in YRCTableBindingData
		String[] oldEditorTypes = bindingData.getCellTypes();
		if(oldEditorTypes != null)
		{
			String[] newEditorTypes = new String[clms.length + 1];

			for(int i = 0; i < oldEditorTypes.length; i++)
			{
				newEditorTypes[i] = oldEditorTypes[i];
			}

			// The cell type comes from the behavior's extended binding when it lists this column;
			// otherwise the slot stays null.
			if(extnTblClmCellTypeMap != null && extnTblClmCellTypeMap.containsKey(fieldExtention.getName())) {
				newEditorTypes[oldEditorTypes.length] = (String) extnTblClmCellTypeMap.get(fieldExtention.getName());
			}else{
				newEditorTypes[oldEditorTypes.length] = null;
			}
			bindingData.setCellTypes(newEditorTypes);
		}

		//set the new array in YRCTableBindingData
		YRCTblClmBindingData[] newClms = new YRCTblClmBindingData[clms.length + 1];

		for(int i = 0; i < clms.length; i++)
		{
			newClms[i] = clms[i];
		}
		newClms[clms.length] = newTblColumn;
		bindingData.setTblClmBindings(newClms);

	}

	/**
	 * Finds the binding slot that attachTo and attachType point to: i + 1 for AFTER and i for
	 * BEFORE. Any other attach type gives -1. Slot 0 is returned directly. Otherwise the result is
	 * the display position just after binding index slot - 1. For example, with bindings [a, b, c]
	 * shown as [0, 2, 1], AFTER c gives slot 3; binding 2 is at display position 1, so the column
	 * goes to position 2.
	 */
	private static int getIndexForNewColumn(
		YRCTblClmBindingData clm,
		YRCFieldExtension fieldExtention,
		YRCTblClmBindingData[] clms,
		Table tableControl)
	{
		int matchingIndex = -1;
		for(int i = 0; i < clms.length; i++)
		{
			if(YRCPlatformUI.equals(clms[i].getName(), fieldExtention.getAttachTo()))
			{
				if(fieldExtention.attachType.equalsIgnoreCase("AFTER"))
				{
					matchingIndex = i + 1;
					break;
				}
				else if(fieldExtention.attachType.equalsIgnoreCase("BEFORE"))
				{
					matchingIndex = i;
					break;
				}
			}
		}
		
		if(matchingIndex == 0) {
			return 0;
		}

		if(matchingIndex != -1)
		{
			int[] columnOrder = (int[]) tableControl.getData("YRCTableColumnOrder");
			for(int i = 0; i < columnOrder.length; i++)
			{
				if(columnOrder[i] == (matchingIndex - 1))
					return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Builds an order array one longer than before: entries before the index are copied, the index
	 * receives the old length (the new column's binding index), and later entries shift one to the
	 * right. For example, [0, 2, 1] with index 2 becomes [0, 2, 3, 1].
	 */
	private static void setColumnOrder(Table tableControl, int newClmIndex)
	{
		int[] columnOrder = (int[]) tableControl.getData("YRCTableColumnOrder");
		int[] tempColumnOrder = new int[columnOrder.length + 1];
		for(int i = 0; i < tempColumnOrder.length; i++)
		{
			if(i < newClmIndex)
			{
				tempColumnOrder[i] = columnOrder[i];
			}
			else if(i == newClmIndex)
			{
				tempColumnOrder[i] = columnOrder.length;
			}
			else if(i > newClmIndex)
			{
				tempColumnOrder[i] = columnOrder[i - 1];
			}
		}
		tableControl.setData("YRCTableColumnOrder", tempColumnOrder);
	}

	/**
	 * Returns false when the screen handler, its form id, the table binding, the binding's name or
	 * its column bindings are void.
	 */
	private static boolean canProcessTblBindingData(
		YRCTableBindingData bindingData,
		YRCScreenHandler screenHandler)
	{
		if(YRCPlatformUI.isVoid(screenHandler))
			return false;

		if(YRCPlatformUI.isVoid(screenHandler.getFormId()))
			return false;

		if(YRCPlatformUI.isVoid(bindingData))
			return false;

		if(YRCPlatformUI.isVoid(bindingData.getName()))
			return false;

		if(YRCPlatformUI.isVoid(bindingData.getTblClmBindings()))
			return false;

		return true;
	}

	/**
	 * Acts only when the screen handler's composite reports the same form id as the extension's
	 * form and a control is registered under the field's name.
	 */
	public static void enableFields(
		YRCFieldExtension extension,
		YRCScreenHandler screenHandler,
		boolean enable)
	{

		if(
			screenHandler == null
				|| !getFormId(screenHandler).equals(
					extension.getForm().getID()))
			return;

		if (!screenHandler.fieldsNameControlMap
				.containsKey(extension.getName()))
			return;

		Control control = screenHandler.getControl(extension.getName());

		control.setEnabled(enable);
	}

	/**
	 * A registered control is hidden, excluded from its GridData or RowData, and its parent is
	 * laid out again. A table column not registered by name is found through its table's binding,
	 * marked invisible and shrunk to width 0. The whole screen composite is laid out at the end.
	 */
	public static void hideFields(YRCFieldExtension extension, YRCScreenHandler screenHandler)
	{

		if(
			screenHandler == null
				|| !getFormId(screenHandler).equals(
					extension.getForm().getID()))
			return;

		if(screenHandler.fieldsNameControlMap
			.containsKey(extension.getName()))
		{

			Control control = screenHandler.getControl(extension.getName());

			control.setVisible(false);

			Object obj = control.getLayoutData();
			if(obj instanceof GridData)
			{
				GridData data = (GridData) obj;
				data.exclude = true;
			}
			else if(obj instanceof RowData)
			{
				RowData data = (RowData) obj;
				data.exclude = true;
			}

			control.getParent().layout(true, true);
		}
		else if(extension.getType().equalsIgnoreCase(CONTROL_TYPE_TABLE_CLM))
		{
			Control table =
				screenHandler.getControl(
					((YRCTblClmFieldExtension) extension).getTableName());

			YRCTableBindingData tableBindingData =
				(YRCTableBindingData) table.getData("YRCTableBindingDefination");

			if(YRCPlatformUI.isVoid(tableBindingData))
			{
				return;
			}

			YRCTblClmBindingData[] clms = tableBindingData.getTblClmBindings();

			YRCTblClmBindingData clm = getTblClmBindingData(extension, clms);

			if(YRCPlatformUI.isVoid(clm))
				return;

			clm.setVisible(false);

			Table cntrl = (Table) table;
			TableColumn column = getTableColumn(cntrl, extension, clms);
			column.setWidth(0);

		}
		screenHandler.composite.layout(true, true);
	}

	/**
	 * Reverses hideFields. A registered control is shown and included in its layout again. A
	 * hidden table column is marked visible and set to a fixed width of 100 pixels rather than its
	 * earlier width. No screen-wide layout follows.
	 */
	public static void showHiddenFields(
		YRCFieldExtension extension,
		YRCScreenHandler screenHandler)
	{
		String formId = null;

		if(screenHandler == null)
			return;

		formId = getFormId(screenHandler);

		if(!formId.equals(extension.getForm().getID()))
			return;

		if(screenHandler.fieldsNameControlMap.containsKey(extension.getName()))
		{

			Control control = screenHandler.getControl(extension.getName());

			control.setVisible(true);

			Object obj = control.getLayoutData();
			if(obj instanceof GridData)
			{
				GridData data = (GridData) obj;
				data.exclude = false;
			}
			else if(obj instanceof RowData)
			{
				RowData data = (RowData) obj;
				data.exclude = false;
			}

			control.getParent().layout(true, true);
		}
		else if(extension.getType().equalsIgnoreCase(CONTROL_TYPE_TABLE_CLM))
		{
			Control table =
				screenHandler.getControl(
					((YRCTblClmFieldExtension) extension).getTableName());

			YRCTableBindingData tableBindingData =
				(YRCTableBindingData) table.getData("YRCTableBindingDefination");

			if(YRCPlatformUI.isVoid(tableBindingData))
			{
				return;
			}

			YRCTblClmBindingData[] clms = tableBindingData.getTblClmBindings();

			YRCTblClmBindingData clm = getTblClmBindingData(extension, clms);

			if(YRCPlatformUI.isVoid(clm))
				return;

			clm.setVisible(true);

			Table cntrl = (Table) table;
			TableColumn column = getTableColumn(cntrl, extension, clms);
			column.setWidth(100);

		}
	}

	/**
	 * Returns null when the handler's composite is not an IYRCComposite.
	 */
	private static String getFormId(YRCScreenHandler screenHandler)
	{
		String formId = null;
		if (screenHandler.composite instanceof IYRCComposite) {
			formId = ((IYRCComposite) (screenHandler.composite)).getFormId();
		}
		return formId;
	}

	/**
	 * Answers from the visible flag of the field extension with this control name on the form. It
	 * returns true when no extension mentions the control, so unextended controls count as
	 * visible.
	 */
	public static boolean isControlVisible(String formID, String controlName)
	{

		YRCFieldExtension fieldExtension = getFieldExtentionForControl(formID, controlName);

		if(fieldExtension != null)
		{
			return fieldExtension.visible;
		}

		return true;
	}

	/**
	 * Scans the form's non-wizard field list and returns the first extension whose name equals
	 * controlName, or null.
	 */
	private static YRCFieldExtension getFieldExtentionForControl(
		String formID,
		String controlName)
	{
		ArrayList fieldExtentions = null;
		YRCFieldExtension fieldExtension = null;

		YRCFormExtension formExtension = (YRCFormExtension) extentionsMap.get(formID);

		if(formExtension != null)
		{
			fieldExtentions = formExtension.getFieldExtentions();
			Iterator itr = fieldExtentions.iterator();
			while(itr.hasNext())
			{
				fieldExtension = (YRCFieldExtension) itr.next();
				if(controlName.equals(fieldExtension.name))
				{
					return fieldExtension;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the shared map itself, so a caller's changes affect every later lookup by form id.
	 */
	public static HashMap getExtentionsMap()
	{
		return extentionsMap;
	}

	/**
	 * Like getFieldExtentionForControl, but the name comparison goes through YRCPlatformUI.equals.
	 */
	public static YRCFieldExtension getFieldExtension(String formId, String name)
	{
		YRCFormExtension formExtension = (YRCFormExtension) extentionsMap.get(formId);

		if(formExtension != null)
		{
			ArrayList fieldExtentions = formExtension.getFieldExtentions();
			Iterator itr = fieldExtentions.iterator();
			while(itr.hasNext())
			{
				YRCFieldExtension fieldExtention = (YRCFieldExtension) itr.next();
				if(YRCPlatformUI.equals(name, fieldExtention.getName()))
				{
					return fieldExtention;
				}
			}
		}

		return null;
	}
	
	/**
	 * For Text and Combo, the binding's original mandatory flag is saved under "OutOfBoxMandatory"
	 * before the isMandatory value from SetData replaces it. The binding is then initialized again
	 * so the change takes effect. Other control types are only re-initialized.
	 */
	private static void updateBinding(YRCFieldExtension fieldExtension, Control control, YRCExtentionBehavior extensionBehavior, YRCScreenHandler screenHandler){
		if (control instanceof Text){
			Text text = (Text)control;
			
			String mandatoryString = (String) fieldExtension.getDataAttributesMap().get("isMandatory");
			YRCTextBindingData oData = (YRCTextBindingData)(text.getData("YRCTextBindingDefination"));
			text.setData("OutOfBoxMandatory", Boolean.valueOf(oData.isMandatory()) );
			oData.setMandatory(new Boolean(mandatoryString).booleanValue());
		}
		else if (control instanceof Combo ){
			Combo combo = (Combo)control;
			YRCComboBindingData oCmbData = (YRCComboBindingData)(combo.getData("YRCComboBindingDefination"));
			String mandatoryString = (String) fieldExtension.getDataAttributesMap().get("isMandatory");
			combo.setData("OutOfBoxMandatory", Boolean.valueOf(oCmbData.isMandatory()) );
			oCmbData.setMandatory(new Boolean(mandatoryString).booleanValue());
		}
		screenHandler.initializeControlBinding(control);
	}
	
	/**
	 * Decides whether a mandatory override can apply. For an existing field, a data type must
	 * resolve from the control's YRCTargetBinding data. For a new field, SetData must hold
	 * yrc:dataType, or a YRCTargetBinding entry that resolves to a data type.
	 */
	public static boolean validateDataType(YRCFieldExtension fieldExtension , Control control){
		if(fieldExtension.isExistingField()){
			String targetBinding = (String) control.getData("YRCTargetBinding");
			if (!YRCPlatformUI.isVoid(targetBinding)){
				YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding(targetBinding);
				if (!YRCPlatformUI.isVoid(dataType)){
					return true;
				}
			}
		}
		else {
			if (!YRCPlatformUI.isVoid(fieldExtension.getDataAttributesMap().get("yrc:dataType")) ||
					!YRCPlatformUI.isVoid(YRCInternalUtils.getDataTypeFromBinding((String) fieldExtension
				.getDataAttributesMap().get("YRCTargetBinding")))) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Written by setColumnOrderForExistingColumns after each move so the next move on the same
	 * table continues from this order.
	 */
	public void setClmDisplayNameList(ArrayList list) {	
		clmVisualIndexAndNameList = list;
	}

	public ArrayList getClmDisplayNameList() {
		return clmVisualIndexAndNameList;
	}

	/**
	 * Appends the element to the related-task list kept by YRCRelatedTaskExtensionHandler,
	 * creating the list when none exists. It stores the list back and passes the element to
	 * createRelatedTask with false. A void element is ignored.
	 */
	private static void readRelatedTask(Element relatedTask)
	{
	    if( YRCPlatformUI.isVoid(relatedTask))return ;
	    ArrayList relatedTaskElementList = null;
	    if(!YRCPlatformUI.isVoid(YRCRelatedTaskExtensionHandler.getRelatedTasksList())){
	    	relatedTaskElementList = YRCRelatedTaskExtensionHandler.getRelatedTasksList();
	    } else{
	    	relatedTaskElementList = new ArrayList();   
	    }
	
	    
	    relatedTaskElementList.add(relatedTask);
	    YRCRelatedTaskExtensionHandler.setRelatedTaskList(relatedTaskElementList);
	    YRCRelatedTaskExtensionHandler.createRelatedTask(relatedTask, false);
	}
	
}
