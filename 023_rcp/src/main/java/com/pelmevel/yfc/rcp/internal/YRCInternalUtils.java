package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApiCallbackhandler;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCJasperReportsManager;
import com.pelmevel.yfc.rcp.YRCKioskUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Static holder for platform-wide flags, registered plugins, the shared shell and the status line
 * manager; all state is per JVM and shared by every caller.
 */
public class YRCInternalUtils {
	
	private static boolean isExtnMode = false;
	private static boolean isDevDebugMode = false;
	private static boolean isAllCapsInTextBox = false;
	private static boolean isShowingStatusMessagesInDialog = false;
	private static boolean ssoMode = false;
	/**
	 * Reference to plugins
	 */
	private static Map plugins = new HashMap();
	
	/**
     * Flag to disable downstream compression
     */
    private static boolean disableAppDownstreamCompression = false;
    
    /**
     * Flag to show the resource bundles (e.g. transactionlist) from the console instead of 
     * the extn project.
     */
    private static boolean usingConsoleResources = false;
    
    private static Shell shell = null;
    // Status line manager to publish the status message
    private static Object slManager = null;
    
    private static boolean isPOSModeKeyNavigation = false;

    static {
    	disableAppDownstreamCompression = YRCXmlUtils.getBoolean(System.getProperty("disabledownstreamappcompression"));
    	isAllCapsInTextBox = YRCXmlUtils.getBoolean(System.getProperty("enablecapsintextboxes"));
    	isShowingStatusMessagesInDialog = YRCXmlUtils.getBoolean(System.getProperty("showstatusmessagesindialog"));
    	usingConsoleResources = YRCXmlUtils.getBoolean(System.getProperty("useconsoleresources"));
    	ssoMode = YRCXmlUtils.getBoolean(System.getProperty("ssomode"));
    }
	
	public static boolean isDevDebugMode() {
		return isDevDebugMode;
	}

	public static void setDevDebugMode(boolean isDevDebugMode) {
		YRCInternalUtils.isDevDebugMode = isDevDebugMode;
	}

	/**
	 * Returns the Extn Mode
	 * @return boolean
	 */
	public static boolean isExtnMode() {
		return isExtnMode;
	}

	/**
	 * Sets Extension Mode. Users should not call this
	 * method. This method needs to be called by the platform to set the 
	 * extension mode
	 * @param isExtnMode
	 */
	public static void setExtnMode(boolean isExtnMode) {
		YRCInternalUtils.isExtnMode = isExtnMode;
	}
	
	/**
	 * Allows plug-ins to register them with the platform.
	 * @param pluginId
	 * @param plugin
	 */
	public static void registerPlugin(String pluginId, AbstractUIPlugin plugin) {
		if(YRCPlatformUI.isVoid(pluginId) || plugin == null) {
			return;
		}
		
		// Registering the same id again replaces the earlier plugin in the map but still adds the
		// id to the load order list again.
		plugins.put(pluginId, plugin);
		// Each newly registered plugin is put at the front of the load order, so the most recently
		// registered plugin comes first.
		YRCAutoLoaderManager.loadOrderSequenceList.add(0, pluginId);
		YRCJasperReportsManager.loadJasperReports(pluginId);
	}
	/**
	 * Get the class of the plugin based on the ID.
	 * @param pluginId
	 * 
	 * @return Class
	 */
	public static Class getPluginClass(String pluginId) {
		Class cls = null;
		
		if(plugins.get(pluginId) != null) {			
			cls = plugins.get(pluginId).getClass();		
		}
	
		return cls;
		
	}	
	/**
	 * Checks whether to update the table column or table itself. Basic idea is if image server configured for the 
	 * column, then it is better to update the column alone instead of the complete table
	 * @return
	 */
	public static boolean isImgServerCfg(YRCTableBindingData tblbindingData) {
		YRCTblClmBindingData[] data = tblbindingData.getTblClmBindings();
		for(int i=0; i<data.length;i++){
			if (!YRCPlatformUI.isVoid(data[i].getImageServerConfigName()) && YRCConfigManager.isServerConfigured(data[i].getImageServerConfigName())){
				return true;
			}
		}
		return false;
	}
	public void reloadCache(){
		clearCache();
		loadCache();
	}
	public void clearCache(){
		
	}
	public void loadCache(){
		
	}
	public static TableItem getTableItem(Table table, Object element) {
		if(table.isDisposed()) return null;

		TableItem[] children = table.getItems();

		for(int i=0;i<children.length;i++) {
			TableItem item = children[i];
			Object data = item.getData();
			// Matches by identity, not equals, so only the exact element object stored on the row
			// is found.
			if(data != null && data == element) return item;
		}

		return null;
	}
	public static YRCDataType getDataTypeFromTableClmBindingData(YRCTblClmBindingData tblClmBindingData) {
		String dataTypeBinding = null;		
		if (!YRCPlatformUI.isVoid(tblClmBindingData.getDataType())) {
			dataTypeBinding = tblClmBindingData.getDataType();
		}else{
			dataTypeBinding = tblClmBindingData.getAttributeBinding();
			dataTypeBinding = getAnyOneTargetBinding(dataTypeBinding);
		}	
    	return getDataTypeFromBinding(dataTypeBinding);		
	}	
	public static YRCDataType getDataTypeFromTextBinding(YRCTextBindingData txtBindingData) {
		YRCDataType ret=null;
		if (!YRCPlatformUI.isVoid(txtBindingData)) {
			String dataTypeBinding = null;		
			if (!YRCPlatformUI.isVoid(txtBindingData.getDataType())) {
				dataTypeBinding = txtBindingData.getDataType();				
			}else{
				dataTypeBinding = txtBindingData.getTargetBinding();
				dataTypeBinding = getAnyOneTargetBinding(dataTypeBinding);
			}
			ret= getDataTypeFromBinding(dataTypeBinding);
		}
		// Falls back to the default validation data type when the binding data is void or no type
		// is found for the binding.
		if (ret==null) {
			ret = YRCDataTypeRepository.getInstance().getDataType("scDefaultValidationDataType");
		}
		return ret;
	}	
	
	private static String getAnyOneTargetBinding(String targetBinding) {
		if (YRCPlatformUI.isVoid(targetBinding)) {
			return null;
		}
		ArrayList tempBindings = splitMultipleBindings(targetBinding);		
		// Only the first of several semicolon-separated bindings is used to pick a data type; for
		// "a;b" this returns "a".
		return (String)tempBindings.get(0);
	}
	 
	static ArrayList splitMultipleBindings(String binding)
	{
		ArrayList outList= new ArrayList();
		if(!YRCPlatformUI.isVoid(binding))
		{
			// A binding such as "Order/@A;Order/@B" becomes two entries; an empty or void binding
			// gives an empty list.
			String[] allBindings = binding.split(";");
			int numOfBindings = allBindings.length;
			for(int i=0;i<numOfBindings;i++)
			{
				outList.add(allBindings[i]);
			}
		}

		return outList;
	}	 
	public static YRCDataType getDataTypeFromBinding(String targetBinding) {
		if (YRCPlatformUI.isVoid(targetBinding)) {
			return null;
		}
    	return YRCDataTypeRepository.getInstance().getDataTypeFromBinding(targetBinding);
	}
	public static void showError(String errorCode, String errorDescription, Document errorDoc) {
        Document docError = YRCXmlUtils.createDocument("Errors");
		Element elemCurrentError = YRCXmlUtils.createChild( docError.getDocumentElement(), "Error");

		elemCurrentError.setAttribute("ErrorCode", YRCPlatformUI.getString(errorCode));
	    elemCurrentError.setAttribute("ErrorDescription", YRCPlatformUI.getString(errorDescription));
	    
	    // Extra info is added only when the error document has a root with at least one child.
	    if (errorDoc != null && errorDoc.getDocumentElement().getFirstChild() != null){
	    	elemCurrentError.setAttribute("ErrorRelatedMoreInfo", errorDoc.getDocumentElement().getFirstChild().toString()); 
	    }
		YRCPlatformUI.showError(docError);
	}
	public static YRCBaseBehavior getCurrentPageBehavior(){
		YRCBaseBehavior baseBehavior = null;
		// Kiosk page takes priority over the desktop page when both are present and not disposed.
		if (YRCKioskUI.getCurrentPage()!=null && !YRCKioskUI.getCurrentPage().isDisposed()){//Kiosk
			baseBehavior = (YRCBaseBehavior)YRCKioskUI.getCurrentPage().getData("YRCBehavior");
		} else if (YRCDesktopUI.getCurrentPage()!=null && !YRCDesktopUI.getCurrentPage().isDisposed()){//Desktop
			baseBehavior = (YRCBaseBehavior)YRCDesktopUI.getCurrentPage().getData("YRCBehavior");
		}

		return baseBehavior;
	}
	public static Rectangle getRectForCenteredDialog(Shell shell){
		int midx = shell.getBounds().width;
		int midy = shell.getBounds().height;	      
		// The x and y offsets subtract half the dialog size (325 of 650, 160 of 320) before
		// halving again; for a 1000x800 shell this gives x=337, y=320.
		Rectangle rect = new Rectangle(((midx - 325)/2), ((midy - 160)/2), 650, 320);
		return rect;
	}
	
	/**
	 * Returns the current shell.
	 * @return Shell
	 */
	public static Shell getShell() {
		// The cached shell is reused only while its style still matches the current mode;
		// switching extension mode makes a new shell on the next call.
		if (shell != null && !shell.isDisposed()  && (shell.getStyle() & getShellStyle()) == getShellStyle()) {
			return shell;
		}
		shell = new Shell(getActiveShell(),  getShellStyle());
		shell.setLayout(new FillLayout());
		int midx = shell.getBounds().width;
		int midy = shell.getBounds().height;
		// Places a zero-sized shell at half its default size, so it works as an invisible parent
		// for dialogs.
		shell.setBounds(midx / 2, midy / 2, 0, 0);
		
		// use the container image theme as default image for the shell and message dialogs
        String appImageTheme = YRCApplicationContainerUtils.getContainerImageTheme();
        if(!YRCPlatformUI.isVoid(appImageTheme))
        {
        	shell.setImage(YRCPlatformUI.getImage(appImageTheme));
        	MessageDialog.setDefaultImage(YRCPlatformUI.getImage(appImageTheme));
        }
		return shell;
	}
	/**
	 * Returns the active shell of the current display, or of the default display if there is none.
	 * @return
	 */
	public static Shell getActiveShell() {
		Display display = Display.getCurrent();
		// Display.getCurrent() is null off the UI thread, so the default display is used instead.
		if(null == display)
			display = Display.getDefault();
		return display.getActiveShell();
	}
	public static int getShellStyle() {
		int style;
		// Extension mode gets a normal titled window; otherwise the shell is bordered and
		// application modal.
		if(isExtnMode) {
			style = SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.MIN;
		} else { 
			style = SWT.BORDER | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL;
		}
		return style;
	}
	/**
	 * To validate the namespaces. Checks the fid with the namespaces used in the screen
	 * @param panel
	 * @return
	 */
	public static boolean validateNamespaces(Composite panel) {
		
		try {
			boolean valid = true;
			
	        if(!(panel instanceof IYRCComposite))
	        {
	          return true;
	        }
			String formId = ((IYRCComposite)panel).getFormId();
			YRCScreenHandler screenHandler = (YRCScreenHandler)panel.getData("YRCScreenHandler");
			YRCFormNamespaceInfo formNamespaceInfo = YRCCommandRepository.getFormNamespaceInfo(formId);
			
			// Screens without a handler or namespace info are treated as valid.
			if(screenHandler==null || formNamespaceInfo==null) return true;
			Map namespacesMap = screenHandler.getModelsMap();
			Iterator itr = formNamespaceInfo.getNamespaces().keySet().iterator();
			YRCPlatformUI.trace("Validating namespaces for the form: "+formId);

			// Unused namespaces are only traced; the result stays true unless an exception occurs,
			// in which case false is returned.
			while(itr.hasNext()) {
				String namespaceName = (String)itr.next();
				if(!namespacesMap.containsKey(namespaceName)) {
					YRCPlatformUI.trace("Problems found in the screen:\nNamespace: " 
							+  formNamespaceInfo.getNamespace(namespaceName).getName() + " is not used in the form.");
				}
			}
			return valid;
			
		} catch (Exception ex) {
			YRCPlatformUI.trace(ex);
		}
		
		return false;
	}
	
    /**
     * Whether downstream compression from the app server is disabled
     * @return
     */
    public static boolean disableAppDownstreamCompression() {
        return disableAppDownstreamCompression;
    }
	public static void setColor(Control control, Color color) {
		if (color == null || color.isDisposed())
			return;
		// Composites are coloured with all their descendants, children first; only labels are
		// coloured among non-composite controls.
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				Control child = children[i];
				setColor(child, color);
			}
			control.setBackground(color);
		} else if (control instanceof Label) {
			control.setBackground(color);
		}
	}

	public static void validateSourceCodeDependency(String editorId) {
		
	}
	public static void bringViewToTop(String viewId){
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IViewPart viewPart = page.findView(viewId);
		if (null != viewPart)
		{
			if (!page.isPartVisible(viewPart))
				page.bringToTop(viewPart);
		}
	}
    /**
     * Evaluates the expression with the given XPath instance, falling back to YRCXPathUtils when none is given.
     * @param cachedXpath
     * @param data
     * @param pathExpr
     * @param retType
     * @return
     */
     public static Object evaluate(XPath cachedXpath, Element data, String pathExpr, QName retType) {
        // With no cached XPath the shared utility does the evaluation; any failure of the cached
        // one is traced and rethrown unchecked.
        if(YRCPlatformUI.isVoid(cachedXpath)) return YRCXPathUtils.evaluate(data, pathExpr, retType);
        try {
            Object val = cachedXpath.evaluate(pathExpr, (Object)data, retType);
            return val;
        } catch (Exception e) {
            YRCPlatformUI.trace(e);
            throw new RuntimeException("XPath evaluation failed");
        }
    }
	/**
	 * 
	 * @param widget
	 * @return
	 */
	public static boolean isWidgetInsanceOfComposite(Widget widget) {
		// Tables, combos and styled text are composites in SWT but are treated here as single
		// controls.
		if(widget instanceof Composite && !(widget instanceof Table) && !(widget instanceof Combo) && !(widget instanceof CCombo) 
		 && !(widget instanceof StyledText) )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * This one reads the control data and sees if it is a mandatory field or not
	 * @param control
	 * @return
	 */
	static boolean validateMandatory(Control control) {
		
		// Checking whether control is an instance of composite or not, if yes 
		// than iterating through each of their child object and finding whether the mandatory condition is satisfied or not
		if(isWidgetInsanceOfComposite(control))
		{
			Control[] childControls = ((Composite)control).getChildren();
			for (int i=0; i<childControls.length; i++)
			{
				// Returns true as soon as any child, directly or in a nested composite, is
				// mandatory.
				if (!isWidgetInsanceOfComposite(childControls[i]))	{
					if (validateMandatoryControl(childControls[i])) return true;
				}
				else {
					if (validateMandatory(childControls[i])) return true;
				}
			}
			return false;
		}
		return validateMandatoryControl(control);
	}

	private static boolean validateMandatoryControl(Control control) {

		if (control instanceof Text)
		{
			YRCTextBindingData txtBindingData = (YRCTextBindingData)control.getData("YRCTextBindingDefination");
			return (YRCPlatformUI.isVoid(txtBindingData))?false:txtBindingData.isMandatory();
		}
		else if (control instanceof Combo){
			YRCComboBindingData cmbBindingData = (YRCComboBindingData)control.getData("YRCComboBindingDefination");
			return (YRCPlatformUI.isVoid(cmbBindingData))?false:cmbBindingData.isMandatory();
		}
		return false;
	}
	/**
	 * Sets the status line manager used to publish the status
	 * @return
	 */
	public static void setStatusLineManager(Object statusLineManager) {
		slManager = statusLineManager;
	}
	/**
	 * Gets the status line manager. Publishes the statuses to this status Line Manager. 
	 * @return
	 */
	public static Object getStatusLineManager() {
		return slManager;
	}
 /**
     * Returns the nearest ancestor form that has a behavior attached.
     * @param widget
     * @return
     */
    public static Composite getOwnerForm(Widget widget) {

      Composite parent = null;

      if(widget instanceof Control) {
          parent = ((Control)widget).getParent();
      }

      // Walks up from the widget's parent until a form with an attached behavior is found; the
      // widget itself is never the answer.
      while(true) {
          if(parent == null) break;
          if(parent instanceof IYRCComposite &&
                  parent.getData("YRCBehavior") != null) {
              break;
          }
          parent = parent.getParent();
      }

      // Reaching the top without a match leaves parent null, so null is returned.
      if(parent instanceof IYRCComposite) return parent;

      return null;

  }	
	
	/**
	 * For setting/enabling POS Mode key navigation across the application.
	 * @param isPOSModeKeyNavigationEnabled
	 */
	public static void setPOSModeKeyNavigation(boolean isPOSModeKeyNavigationEnabled) {
		isPOSModeKeyNavigation = isPOSModeKeyNavigationEnabled;
	}
	
	/**
	 * For getting whether or not POS Mode key navigation is enabled.
	 * @return boolean if POS Mode key navigation is enabled
	 */
	public static boolean isPOSModeKeyNavigation() {
		return isPOSModeKeyNavigation;
	}
	
	/**
	 * 
	 * @param key
	 * @param callbackhandler
	 */
	public static void getComergentResponse(String key, IYRCApiCallbackhandler callbackhandler) {
      YRCApiContext ctx = new YRCApiContext();	
      ctx.setShowError(false);
      ctx.setApiName("getComergentResponse");
      Document inputXml = YRCXmlUtils.createFromString("<Input />");
      inputXml.getDocumentElement().setAttribute("key", key);
      ctx.setInputXml(inputXml);
      YRCPlatformUI.callApi(ctx, callbackhandler);
	}
	
	public static IYRCComposite getIYRCComposite(Widget widget) {
		// Same parent walk as getOwnerForm, but typed as the form interface and tolerant of a null
		// widget.
		if(widget == null) return null;
		
		Composite parent = null;

		if(widget instanceof Control) {
			parent = ((Control)widget).getParent();
		}

		while(true) {
			if(parent == null) break;
			if(parent instanceof IYRCComposite && 
					parent.getData("YRCBehavior") != null) {
				break;
			} else {
				parent = parent.getParent();
			}			
		}

		if(parent instanceof IYRCComposite) return (IYRCComposite)parent;

		return null;

	}

    /**
     * This is a flag by which all text boxes can be forced to all caps 
     * @return boolean if all captials for text box is enabled
     */
	public static boolean isAllCapsInTextBox() {
		return isAllCapsInTextBox;
	}
	
	/**
	 * To indicate whether to use the resource bundles of the console project or the one of the project extended.
	 * @return boolean Whether to use resource bundles from the console or app console.
	 */	
	public static boolean isUsingConsoleResources() {
		return usingConsoleResources;
	}
	/**
	 * Use this flag to show / hide status messages in dialog.
	 * @return boolean if the status message in show in dialog.
	 */
	public static boolean isShowingStatusMessagesInDialog(){
		return isShowingStatusMessagesInDialog;
	}
	
	/**
	 * 
	 * @param numColumns Number of Columns 
	 * @param marginBottom
	 * @param marginHeight
	 * @param marginLeft
	 * @param marginRight
	 * @param marginTop
	 * @param marginWidth
	 * @param horizontalSpacing
	 * @param verticalSpacing
	 * @return
	 */
	public static GridLayout getGridLayout(int numColumns,int marginBottom,int marginHeight,int marginLeft,int marginRight,int marginTop,int marginWidth,int horizontalSpacing,int verticalSpacing){
		GridLayout gridLayout = new GridLayout(numColumns, false);
		gridLayout.marginBottom = marginBottom;
		gridLayout.marginHeight = marginHeight;
		gridLayout.marginLeft = marginLeft;
		gridLayout.marginRight = marginRight;
		gridLayout.marginTop = marginTop;
		gridLayout.marginWidth = marginWidth;
		gridLayout.horizontalSpacing = horizontalSpacing;
		gridLayout.verticalSpacing = verticalSpacing;
		return gridLayout;
	}
	
	/**
	 * Get the Column index based on user click, by searching through the reordered columns and their corresponding widths.
	 * @param pt
	 */
	public static int getColumnIndex(Point pt, Table selectedTable){
		int  columnIndexClicked = -1;
		//getting the widths of the columns
		TableColumn[] tableColumns = selectedTable.getColumns();
		// initializing sum to zero to have the left edge of the table also (ie, first column will have the left coordinate as 0)
		
		int sumOfWidths = 0; 
		//getting the order of the columns , say if table has three columns , 0,1,2 
		//in the order e.g. [0,2,1], then at index position zero you can place value 2, ie
		//orderArray[0] = 2 
		//orderArray[1] = 0
		//orderArray[2] = 1 
		
		int orderArray[] = selectedTable.getColumnOrder(); 
		int pointX = 0;
		// Columns are visited in display order; sumOfWidths is the right edge of the display slot,
		// e.g. widths [50,80,30] with order [0,2,1] give edges 50, 80, 160.
		for (int i=0; i< tableColumns.length; i++){
			pointX = sumOfWidths;		
			
			// Case where table is having the initial order 0,1,2...
			if(i == orderArray[i]){ 
				sumOfWidths += tableColumns[i].getWidth();
			}
			//Case where the initial order gets changes when one column is dragged to other location
			else{
				int k = orderArray[i];
				sumOfWidths += tableColumns[k].getWidth();			
			}
			// Points exactly on a column border match no column, and -1 is returned.
			if((pt.x > pointX) && (pt.x < sumOfWidths)){
				// Got the index, break.
				columnIndexClicked = orderArray[i];
				break;
			}
		}
		return columnIndexClicked;
	}
	
	/**
	 * True if in SSO mode.
	 * @return
	 */
	public static boolean isSsoMode() {
		return ssoMode;
	}
	
	public static void postData(URLConnection connection, Document doc) {
		StringWriter w = new StringWriter();
		OutputFormat formatter = new OutputFormat();
		formatter.setEncoding("UTF-8");
		// The document is serialized to a UTF-8 string first; a serialization failure is traced
		// and nothing is posted.
		XMLSerializer ser = new XMLSerializer(w, formatter);
		String str = null;
		try {
			ser.serialize(doc);
			w.flush();
			str = w.toString();
			w.close();
		} catch (IOException e1) {
			YRCPlatformUI.trace(e1);
			return;
		}

	    try {
	      if (doc != null) {
	        Writer out = null;
	        out = new OutputStreamWriter(
	                                connection.getOutputStream(), "UTF-8");
	        // The XML is sent as a single URL-encoded form field named yrc_input_xml.
	        out.write("yrc_input_xml=" + urlEncode(str));
	        out.flush();
	        out.close();
	      }
	    } catch (Exception e) {
	      YRCPlatformUI.trace(e);
	      throw new RuntimeException("Exception in postData: ", e);
	    }
	}
	
	static String urlEncode(String s) {
	    try {
	      return URLEncoder.encode(s, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	    	YRCPlatformUI.trace(e);
	      // this really can't happen
	      return null;
	    }
	}
	
	public static void clearErrorStream(URLConnection connection) {
	    InputStream es;

	    try {
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("Clearing the error stream.");
            }
	      // The connection must be an HttpURLConnection, otherwise the cast throws.
	      es = ((HttpURLConnection)connection).getErrorStream();
	      if (es == null)
	        return;

	      int ret = 0;
	      byte[] buf = new byte[200];
	      while ((ret = es.read(buf)) > 0);
	      buf = null;
	      es.close();
	    } catch(IOException ex) {
            if (YRCPlatformUI.isTraceEnabled()) {
               YRCPlatformUI.trace("Error occured while clearing error stream.", ex);
            }
	    }
	}
	
	public static void logout() {
        if(YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("YRCLogoutAction.execute(): ");
        }
        
		// With an SSO token only the window is closed; otherwise the workbench restarts, and
		// logout runs only if the workbench is really closing.
		if(YRCSSOAuthManager.isSSOTokenAvailable()) {
		    PlatformUI.getWorkbench().getActiveWorkbenchWindow().close();
		}else {
		    PlatformUI.getWorkbench().restart();
		}
		
		//if the window is really closing
		if(PlatformUI.getWorkbench().isClosing()) {
		    YRCAuthenticator.logout();
		}
	}
	
	 /**
     * Logs out and closes the active workbench window
     */
    public static void exit() {
    	// Logs out before closing the window, unlike logout(), which closes first.
    	YRCAuthenticator.logout();
    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().close();
    }
}
