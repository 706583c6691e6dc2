package com.pelmevel.ide.core.ui;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.core.model.APIModel;
import com.pelmevel.ide.core.model.YDEAppServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class APILookupPanel extends Composite {

	private Composite searchComposite = null;
	private Composite tableComposite = null;
	private Table tblSearchResult = null;
	private TableViewer tblSearchResultTableViewer = null;
	private Label lblAPIName = null;
	private Combo cmbSearch = null;
	private Text txtSearch = null;
	private Button btnSearch = null;
	private Composite buttonComposite = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Button btnReloadAPIList=null;
	private APIModel selectedAPIModel = null;
	private Shell shell = null;
	private static List apiModelList = null;
	private APINamesListViewSorter sorter = null;
	private APIContentProvider apiContentProvider = null;
	private static String selectedUrl = null;

	public APILookupPanel(Composite parent, int style, String url) {
		super(parent, style);
		if (parent instanceof Shell) {
			shell = (Shell) parent;
		}
		// The URL is static and must be set before populateAPIAndServiceList(), because the server
		// queries read it.
		selectedUrl = url;
		// The list is static and shared by every panel, so the server is queried only for the
		// first panel, or after a reload.
		if (apiModelList == null) {
			populateAPIAndServiceList();
		}
		// The provider is built on the list as it stands now. A later search installs its own
		// provider for the filtered list.
		apiContentProvider = new APIContentProvider(apiModelList);
		initialize();
		addTableEventListeners();
		addTextFieldEventListeners();
		addButtonListeners();
		txtSearch.setFocus();
		addToolTipsToContainers();
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		searchComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		tableComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
		buttonComposite.setToolTipText(CorePlugin.getResourceString("MTCEToolTip"));
	}

	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		createComposite();
		createComposite1();
		createComposite3();
		this.setSize(new Point(322, 221));
	}

	private void createComposite() {
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 5;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.grabExcessHorizontalSpace = true;
		searchComposite = new Composite(this, SWT.NONE);
		searchComposite.setLayoutData(gridData2);
		searchComposite.setLayout(gridLayout1);
		lblAPIName = new Label(searchComposite, SWT.NONE);
		lblAPIName.setText(CorePlugin.getResourceString("APIName"));
		createCombo();
		txtSearch = new Text(searchComposite, SWT.BORDER);
		txtSearch.setLayoutData(gridData3);
		btnSearch = new Button(searchComposite, SWT.NONE);
		btnSearch.setText(CorePlugin.getResourceString("Search"));
		btnReloadAPIList = new Button(searchComposite, SWT.NONE);
		btnReloadAPIList.setText(CorePlugin.getResourceString("ReloadAPIList"));
		btnReloadAPIList.setToolTipText(CorePlugin.getResourceString("ReloadAPIListToolTip"));
	}

	private void createComposite1() {
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.verticalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.grabExcessVerticalSpace = true;
		tableComposite = new Composite(this, SWT.NONE);
		tableComposite.setLayout(new GridLayout());
		tableComposite.setLayoutData(gridData4);
		createTable();
	}

	private void createTable() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		tblSearchResult = new Table(tableComposite, SWT.FULL_SELECTION | SWT.BORDER);
		tblSearchResult.setHeaderVisible(true);
		tblSearchResult.setLinesVisible(true);
		tblSearchResult.setLayoutData(gridData);
		TableColumn tblColType = new TableColumn(tblSearchResult, SWT.NULL);
		tblColType.setWidth(80);
		tblColType.setText(CorePlugin.getResourceString("Type")); //Type
		// Shows the ascending marker up front to match the sorter, which starts ascending on TYPE.
		setColumnSortedImage(tblColType,true);
		TableColumn tblColName = new TableColumn(tblSearchResult, SWT.NULL);
		tblColName.setWidth(220);
		tblColName.setText(CorePlugin.getResourceString("Name"));   //Name
		createSearchResultTableViewer(tblSearchResult);
		addTableColumnListeners(tblColType);
		tblSearchResultTableViewer.setContentProvider(apiContentProvider);
		tblSearchResultTableViewer.setLabelProvider(new APILabelProvider());
		tblSearchResultTableViewer.setInput(apiModelList);
	}
	
    private void addTableColumnListeners(final TableColumn tblColumn) 
    {
        tblColumn.addSelectionListener( new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
   	            // The field is already TYPE, so each click toggles the order. The first click
   	            // therefore switches to descending.
   	            sorter.setSortingField(APINamesListViewSorter.TYPE);
   	            setColumnSortedImage(tblColumn, sorter.getSortOrder());
   	            tblSearchResultTableViewer.refresh();
            }
          });
     }
	
	private void setColumnSortedImage(TableColumn tableColumn, boolean sortOrder)
	{
	    // Clears the markers on every column first, so only one column ever shows a sort marker.
	    removeColumnSortedImages();
	    if (sortOrder){
	        tableColumn.setImage(CorePlugin.imageDescriptorFromPlugin(CorePlugin.ID,"/icons/sortasc.gif").createImage(true));
	    }else{
	        tableColumn.setImage(CorePlugin.imageDescriptorFromPlugin(CorePlugin.ID, "/icons/sortdesc.gif").createImage(true));
	    }
	}
	
	private void removeColumnSortedImages()
	{
	    TableColumn[] cols = tblSearchResult.getColumns();
	    for (int i = 0; i< cols.length; i++){
	        cols[i].setImage(null);
	    }
	}

	/**
	 * This method retrieves the API names and the services list(flows)
	 * and populates the static apiModelList.  
	 *
	 */
	public static void populateAPIAndServiceList() {
		// The list is replaced, not cleared, so anyone holding the previous list from
		// getAPIModelList() keeps the old contents.
		apiModelList = new ArrayList();
		YDEUtils.debug("inside populateModelList");
		List apiNamesList = getAPINamesList();
		List servicesList = getServicesList();
		// API names come before services, so checkAPIName() finds an API before a service of the
		// same name. A failed query contributes nothing, but the list itself is never null after
		// this method.
		if (apiNamesList != null && apiNamesList.size() > 0) {
			apiModelList.addAll(apiNamesList);
		}
		if (servicesList != null && servicesList.size() > 0) {
			apiModelList.addAll(servicesList);
		}
	}

	/**
	 * This method prepares the URLConnection and gets the document
	 * using the getResponse() method <br>. It passes the document to
	 * the parseResponseToServicesList() method which returns the Services
	 * List after parsing the document<br>
	 * If any exception occurs while preparing the URLConnection
	 * it is logged.
	 *  
	 * @return List
	 */
	private static List getServicesList() {
		List servicesList = null;
		try {
		    URL apiTesterURL = new URL(YDEUtils.getAppServerURL(selectedUrl)
							+ "yantra/interop/InteropHttpServlet");
			URLConnection apiTesterURLConnection = apiTesterURL
							.openConnection();
			// Enabling output makes the connection send a request body, which post() must write
			// before connect() and getResponse().
			apiTesterURLConnection.setDoInput(true);
			apiTesterURLConnection.setDoOutput(true);
			post(apiTesterURLConnection); //SET THE URLConnection
			apiTesterURLConnection.connect();
			Document doc = getResponse(apiTesterURLConnection);
			servicesList = parseResponseToServicesList(doc);
		} catch (MalformedURLException ex) {
			YDEUtils.log(ex);
		} catch (IOException ex) {
			YDEUtils.log(ex);
		} catch(Exception ex) {
			YDEUtils.log(ex);
		} 
		return servicesList;
	}

	/** 
	 * This method parses the document and extracts out the services into a List
	 * @param doc
	 * @return
	 * @throws Exception
	 */
	private static List parseResponseToServicesList(Document doc) throws Exception{
		String response = YDEXmlUtils.getString(doc);
		StringBuffer buf = new StringBuffer(response);
		String searchString = "FlowName";
		List servicesList = new ArrayList();
		int indexOfFlowName, indexOfDoubleQuotes, indexofSingleQuotes;
		// Scans the serialized response as text, not as a DOM. Each hit on "FlowName" takes the
		// next double-quoted value as a service name, and the search resumes after that closing
		// quote. For example, FlowName="OrderFlow" yields "OrderFlow".
		for (indexOfFlowName = buf.indexOf(searchString); indexOfFlowName != -1; indexOfFlowName = buf
				.indexOf(searchString,indexOfDoubleQuotes + 1)) {
			// Despite its name, this holds the position of the opening double quote.
			indexofSingleQuotes = buf.indexOf("\"", indexOfFlowName);
			indexOfDoubleQuotes = buf.indexOf("\"", indexofSingleQuotes + 1);
			String service = buf.substring(indexofSingleQuotes + 1,
					indexOfDoubleQuotes);
			APIModel apiModel = new APIModel(true, service);
			servicesList.add(apiModel);
		}
		return servicesList;
	}
	
	/**
	 * This method uses method createInputXML() and createTemplateXML()
	 * to get the input Document and output Template Document to the servlet
	 * these documents are used by the servlet to request the flows
	 * or services from the server
	 * 
	 * @param apiTesterURLConnection
	 */
	private static void post(URLConnection apiTesterURLConnection) throws Exception{

			Document inputXML = createInputXML();
			Document templateXML = createTemplateXML();
			String data = "";
			data += "YFSEnvironment.progId="
					+ "YantraHttpTester"
					+ "&InteropApiName="
					+ "getFlowList"
					+ "&IsFlow="
					+ "N"
					+ "&ServiceName="
					+ "&ApiName="
					+ "getFlowList"
					+ "&YFSEnvironment.userId="
					+ "YantraHttpTester"
					+ "&YFSEnvironment.version="
					+ ""		// Version
					+ "&YFSEnvironment.locale="
					+ "";		// Locale
		
				// Only adds the input document when it is present. The template parameter below
				// tells the servlet which attributes to return.
				if (!YDEUtils.isVoid(inputXML.toString())) {
					data += "&InteropApiData="
							+ YDEXmlUtils.getString(inputXML);
				}
			
				if (!YDEUtils.isVoid(templateXML.toString())) {
					data += "&TemplateData="
							+ YDEXmlUtils
									.getString(templateXML) + "";
				}
			
			// Closing the writer flushes and ends the body. The response must not be read before
			// this point.
			PrintWriter out = new PrintWriter(apiTesterURLConnection
					.getOutputStream());
			out.println(data);
			out.close();
	}

	/**
	 * Creates the Template XML To Get The flowlist<br/>
	 * If exception occurs it is logged
	 * @return
	 */
	private static Document createTemplateXML() {
		String templateString = "<FlowList>"
								+ "<Flow  FlowName = \"\"/>"
								+ "</FlowList>";
			Document templateXML = null;
			try {
				templateXML = YDEXmlUtils.createFromString(templateString);
			} catch (Exception ex) {
				YDEUtils.log(ex);
			}
		 return templateXML;
	}

	/**
	 * Creates the Input XML for the Get Flow List <br/>
	 * If exception occurs it is logged.
	 * @return
	 */
	private static Document createInputXML() {
		String inputString = "<Flow  FlowType=\"00\" IsOutGoing=\"Y\"/> ";
			Document inputXML = null;
			try {
				inputXML = YDEXmlUtils.createFromString(inputString);
			} catch (Exception ex) {
				YDEUtils.log(ex);
			}
		 return inputXML;		
	}

	/**
	 * This method gets the response from the server and 
	 * returns the Document Object. We will then parse this
	 * Document to obtain the flows information in 
	 * method parseResponseToServicesList() 
	 * @param apiTesterURLConnection
	 * @return
	 * @throws IOException
	 */
	private static Document getResponse(URLConnection apiTesterURLConnection) throws IOException{
        InputStream in = null;
		in = new BufferedInputStream(apiTesterURLConnection.getInputStream());
		Document doc = YDEXmlUtils.createFromStream(in);
		in.close();
		return doc;
	}
	
	/**
	 * Creates the Search Result Table Viewer
	 * @param tblSearchResult
	 */
	private void createSearchResultTableViewer(Table tblSearchResult) {
			tblSearchResultTableViewer = new TableViewer(tblSearchResult);
			tblSearchResultTableViewer.setUseHashlookup(true);
            sorter = new APINamesListViewSorter();
            sorter.setSortingField(APINamesListViewSorter.TYPE);
            tblSearchResultTableViewer.setSorter(sorter);
	}
	
	/**
	 * Creates the combo for searching API Name in the table	
	 * The different combo items are as follows:<br/><br/> 
	 * IS <br/>
	 * STARTS WITH <br/>
	 * CONTAINS <br/>
	 * REGULAR EXPRESSION <br/>
	 */
	private void createCombo() {
		cmbSearch = new Combo(searchComposite, SWT.READ_ONLY);
		cmbSearch.add(CorePlugin.getResourceString("searchis")); //IS
		cmbSearch.add(CorePlugin.getResourceString("searchstartswith")); //STARTS WITH
		cmbSearch.add(CorePlugin.getResourceString("searchcontains")); //CONTAINS
		cmbSearch.add(CorePlugin.getResourceString("searchregularexpression")); //REGULAR EXPRESSION
		// Index 2 is CONTAINS, so the default search is a case-insensitive substring match.
		// Indexes must stay in step with performSearchAction() and searchString().
		cmbSearch.select(2);
	}
		
	/**
	 * Adds the selection listeners to the buttons
	 */
	private void addButtonListeners() {
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// OK closes the dialog only if a row was selected; otherwise it stays open.
				disposeShell();
			}
		});

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Cleared so that getSelectedAPI() returns null after Cancel.
				selectedAPIModel = null;
				if (shell != null) {
					shell.dispose();
				}
			}
		});

		btnSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performSearchAction();
			}
		});
		
		btnReloadAPIList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt){
				// Checks the server before rebuilding the static list, so an unreachable server
				// leaves the current list in place.
				if (!validateURL()) {
					return;
				}
				populateAPIAndServiceList();
				apiContentProvider = new APIContentProvider(apiModelList);
				tblSearchResultTableViewer.setContentProvider(apiContentProvider);
				tblSearchResultTableViewer.setInput(apiModelList);
				tblSearchResultTableViewer.refresh();
			}

		});
	}	
		
	/**
	 * Disposes the shell when the selected APIModel is not null
	 * and the shell is not null
	 */
	private void disposeShell() {
		if (selectedAPIModel != null) {
			if (shell != null) {
				shell.dispose();
			}
		}
	}

	/**
	 * Checks if the URL of the selected app server can be reached<br/>
	 * Shows the Error Message if the url is invalid
	 * @return
	 */
	private boolean validateURL() {
		boolean isURLUp = true;
		String appServerName = selectedUrl;
		YDEAppServer appServer = YDEUtils.getAppServer(appServerName);
	    String errorMessage = appServer.testURL();
		if (!(YDEUtils.isVoid(errorMessage))) {
			isURLUp = false;
			YDEUtils.showError(errorMessage);
		}
		return isURLUp;
	}

	/**
	 * Adds Key Listeners to the Search Text Field
	 */
	private void addTextFieldEventListeners() {
		txtSearch.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Both the main and keypad Enter keys run the search.
				if ( (e.keyCode == SWT.KEYPAD_CR) || (e.keyCode == SWT.CR)) {
						performSearchAction();
				}
			}

		});
	}

	/**
	 * Adds SelctionListener, MouseListener and KeyListener
	 * to the Table 
	 */
	private void addTableEventListeners() {
		tblSearchResult.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (e.item.getData() instanceof APIModel) {
					selectedAPIModel = (APIModel) e.item.getData();
				}
			}
		});

		tblSearchResult.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				disposeShell();
			}
		});
		
		tblSearchResult.addKeyListener(new KeyAdapter() {
		  public void keyPressed(KeyEvent e) {
			// Enter in the table confirms the selection, in the same way as OK or a double click.
			if ( e.character == '\r' ) {
		  		disposeShell();
		  	}
		  }
		});
	}
	
	
	/**
	 * Returns the List of API Names of all the components.
	 * Shows an error if the URL is incorrect or the connection
	 * fails, and logs any other exception
	 * 
	 * @return List of APIName
	 */
	private static List getAPINamesList() {
		List apiNamesList = null;
		try {
			URL apiTesterURL = new URL(YDEUtils.getAppServerURL(selectedUrl) 
							+ "yantra/interop/InteropHttpServlet");
			URLConnection apiTesterURLConnection = apiTesterURL.openConnection();
			apiTesterURLConnection.setDoInput(true);
			apiTesterURLConnection.setDoOutput(true);
			postForAPIList(apiTesterURLConnection);
			apiTesterURLConnection.connect();
			Document doc = getResponse(apiTesterURLConnection);
			apiNamesList = parseResponseToAPINamesList(doc);		
		} catch (MalformedURLException ex) {
			// Only the API-name query shows dialogs for a bad URL or a failed connection; the
			// services query just logs them.
			YDEUtils.showError(CorePlugin.getResourceString("IncorrectURL")); //$NON-NLS-1$
		} catch (IOException ex) {
			YDEUtils.showError(CorePlugin.getResourceString("URLConnectionNotEstablished")); //$NON-NLS-1$
		} catch(Exception ex){
			YDEUtils.log(ex);
		}
		return apiNamesList;
	}
		
	/**
	 * Parse the document obtained from the response of the servlet to get the API names
	 * 
	 * @param doc
	 * @return List of APIModel 
	 */
	private static List parseResponseToAPINamesList(Document doc){
		// Each TraceableComponent element becomes one non-service model named by its Name
		// attribute. A missing attribute yields an empty name.
		NodeList nodeList = doc.getElementsByTagName("TraceableComponent");
		List list = new ArrayList();
		Element ele = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			ele = (Element) nodeList.item(i);
			String apiName = ele.getAttribute("Name");
			APIModel apiModel = new APIModel(false, apiName); //	APIMdodel object containing non flow i.e. APIName
			list.add(apiModel);
		}
		return list;
	}
	
	/**
	 * Post the List of the Traceable Components. posts the input 
	 * document to the servlet in the form of URL
	 * @param apiTesterURLConnection
	 */
	private static void postForAPIList(URLConnection apiTesterURLConnection) throws Exception{
			Document inputXML = createInputXMLForAPIList();
			String data = "";
			data += "YFSEnvironment.progId="
					+ "YantraHttpTester"
					+ "&InteropApiName="
					+ "getTraceableComponentList "
					+ "&IsFlow="
					+ "N"
					+ "&ServiceName="
					+ "&ApiName="
					+ "getTraceableComponentList "
					+ "&YFSEnvironment.userId="
					+ "YantraHttpTester"
					+ "&YFSEnvironment.version="
					+ ""		// Version
					+ "&YFSEnvironment.locale="
					+ "";		// Locale
			
				if (!YDEUtils.isVoid(inputXML.toString())) {
					data += "&InteropApiData="
							+ YDEXmlUtils.getString(inputXML);
				}
			
			PrintWriter out = new PrintWriter(apiTesterURLConnection
					.getOutputStream());
			out.println(data);
			out.close();
	}

	/**
	 * Creates the Input Document for the Traceable Components
	 * @return input Document for traceable Components
	 */
	private static Document createInputXMLForAPIList() {
		String inputString = "<TraceableComponents Type=\"API\" /> ";
			Document inputXML = null;
			try {
				inputXML = YDEXmlUtils.createFromString(inputString);
			} catch (Exception ex) {
				YDEUtils.log(ex);
			}
		 return inputXML;		
	}
	
	/**
	 * Creates the Composite for the button container
	 */
	private void createComposite3() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayoutData(gridData1);
		buttonComposite.setLayout(new RowLayout());
		btnOk = new Button(buttonComposite, SWT.NONE);
		btnOk.setText(CorePlugin.getResourceString("Ok"));
		btnCancel = new Button(buttonComposite, SWT.NONE);
		btnCancel.setText(CorePlugin.getResourceString("Cancel"));
	}
	
	/**
	 * Returns the selected API Model
	 * @return 
	 */
	public APIModel getSelectedAPI(){
		return selectedAPIModel;
	}
	
	/**
	 * invokes the searchString() method and then repopulates
	 * the table with the results obtained
	 */
	private void performSearchAction() {
		List lst = new ArrayList();
		// For IS, blank text shows the whole list instead of matching nothing. The other modes
		// search even with empty text: CONTAINS and STARTS WITH then match every non-null name,
		// and REGULAR EXPRESSION matches only empty names.
		if ( cmbSearch.getSelectionIndex() == 0 ) {
			if (txtSearch.getText().trim().length() > 0) {
				lst = searchString(apiModelList, 0, txtSearch.getText());
			} else {
				lst = apiModelList;
			}
		} else if ( cmbSearch.getSelectionIndex() == 1 ) {
			lst = searchString(apiModelList, 1, txtSearch
					.getText());
		} else if ( cmbSearch.getSelectionIndex() == 2 ) {
			lst = searchString(apiModelList, 2, txtSearch
					.getText());
		} else if ( cmbSearch.getSelectionIndex() == 3 ) {
			lst = searchString(apiModelList, 3, txtSearch
					.getText());
		} else {
			lst = apiModelList;
		}
		
		if (lst != null) {
			tblSearchResultTableViewer.setContentProvider(new APIContentProvider(lst));
			tblSearchResultTableViewer.setLabelProvider(new APILabelProvider());
			tblSearchResultTableViewer.setInput(lst);
			// Highlights the first row and moves focus to the table so that Enter can confirm it.
			tblSearchResult.setSelection(0);
			selectedAPIModel = tblSearchResult.getItemCount() > 0
					? (APIModel) tblSearchResult.getItem(0).getData() : null;
			tblSearchResult.setFocus();
		}
	}
	
	/**
	 * searches the apiModelList for the searchString
	 * from combo box 
	 * @param type 0 is, 1 starts with, 2 contains, 3 regular expression
	 * @param apiNamePart
	 * @return List of APIModel
	 */
	private List searchString(List input, int type, String apiNamePart) {
		ArrayList searchList = new ArrayList();
		if ( type == 0 ) {
			return searchWith_IS(input, apiNamePart, searchList);
		} else if ( type == 1 ) {
			return searchWith_STARTSWITH(input, apiNamePart, searchList);
		} else if ( type == 2 ) {
			return searchWith_CONTAINS(input, apiNamePart, searchList);
		} else if ( type == 3 ) {
			return searchWith_REGEXP(input, apiNamePart, searchList);
		}
		// An unknown type returns the unfiltered input list itself, not a copy.
		return input;
			
	}

	/**
	 * Search for the Regular Expression of the APIName in the apiModelList.
	 * A pattern of "*" matches every APIModel; otherwise only the
	 * matching apiModels are added to the searchList and returned
	 * @param apiNamePart
	 * @param searchList
	 * @return List searchList
	 */
	private List searchWith_REGEXP(List input, String apiNamePart, ArrayList searchList) {
		if (!apiNamePart.equals("*")) {
			try {
				Pattern.compile(apiNamePart);
			} catch (PatternSyntaxException ex) {
				YDEUtils.showError(ex.getMessage());
				return searchList;
			}
		}
		Iterator itr = input.iterator();
		while (itr.hasNext()) {
			APIModel apiModel = (APIModel) itr.next();
			String apiName = apiModel.getAPIName();
			if (apiName != null) {
				// A lone "*" is treated as match-all, because as a Java regex it is invalid and
				// would throw. Other patterns must match the whole name, case-sensitively.
				if (apiNamePart.equals("*")) {
					searchList.add(apiModel);
				} else if (apiName.matches(apiNamePart)) {
					searchList.add(apiModel);
				}
			}
		}
		return searchList;
	}

	/**
	 * Searches for the apiNamePart in the API Models of the input list, ignoring case
	 * @param apiNamePart
	 * @param searchList
	 * @return List searchList containing the matched APIModels
	 */
	private List searchWith_CONTAINS(List input, String apiNamePart, ArrayList searchList) {
		Iterator itr = input.iterator();
		while (itr.hasNext()) {
			APIModel apiModel = (APIModel) itr.next();
			String apiName = apiModel.getAPIName();
			if (apiName != null) {
				// Both sides are lower-cased, so the match ignores case. For example, "order"
				// matches "getOrderList".
				if (apiName.toLowerCase().indexOf(apiNamePart.toLowerCase()) >= 0) {
					searchList.add(apiModel);
				}
			}
		}
		return searchList;
	}

	/**
	 * searches for the apiNamePart in the API Models contained by the itr
	 * @param apiNamePart
	 * @param searchList
	 * @return List searchList containing the API Models that were matched
	 */
	private List searchWith_STARTSWITH(List input, String apiNamePart, ArrayList searchList) {
		Iterator itr = input.iterator();
		while (itr.hasNext()) {
			APIModel apiModel = (APIModel) itr.next();
			String apiName = apiModel.getAPIName();
			if (apiName != null) {
				// Prefix match that ignores case, so "GET" matches "getOrderList".
				if (apiName.toLowerCase().startsWith(apiNamePart.toLowerCase())) {
					searchList.add(apiModel);
				} 
			}
		}
		return searchList;
	}

	/**
	 * Iterates over the input list and collects the API Models whose
	 * name equals apiNamePart, ignoring case
	 * @param input
	 * @param apiNamePart
	 * @param searchList
	 * @return List with matched apiNamePart
	 */
	private List searchWith_IS(List input, String apiNamePart, ArrayList searchList) {
		Iterator itr = input.iterator();
		while (itr.hasNext()) {
			APIModel apiModel = (APIModel) itr.next();
			String apiName = apiModel.getAPIName();
			if (apiName != null) {
				// Exact match of the whole name, ignoring case.
				if (apiName.equalsIgnoreCase(apiNamePart)) {
					searchList.add(apiModel);
				} 
			}
		}
		return searchList;
	}
	
	/**
	 * Checks if a component with the given name exists in the apiModelList,
	 * loading the list first if it has not been loaded. Only checks the name of
	 * the component and does not validate the hints
	 * @param apiName
	 * @return APIModel
	 */
	public static APIModel checkAPIName(String apiName) {
		// Loads the shared list on demand, using whatever URL was last set through
		// setSelectedURL() or a panel.
		if (apiModelList == null ) {
			populateAPIAndServiceList();
		}
		APIModel apiModel = null;
		if ( apiModelList != null && apiModelList.size() > 0 ) {
			Iterator iterator = apiModelList.iterator();
			while (iterator.hasNext()) {
				apiModel = (APIModel) iterator.next();
				// Unlike the search modes, this comparison is case-sensitive, and it returns the
				// first match only.
				if (apiModel.getAPIName().equals(apiName)) {
					return apiModel;
				}
			}
		}
		return null;
	}

	/**
	 * Sets the static variable Selected URL
	 * @param url
	 */
	public static void setSelectedURL(String url){
		selectedUrl=url;
	}

	/**
	 * returns the collection containing the List of APIModels
	 * @return
	 */
	public static ArrayList getAPIModelList(){
		// Throws ClassCastException if setAPIModelList() was given a List that is not an
		// ArrayList.
		return (ArrayList)apiModelList;
	}

	/**
	 * Sets the Static List of APIModelList
	 * @param list
	 */
	public static void setAPIModelList(List list){
		// Replaces the shared list seen by every panel and by checkAPIName(); passing null forces
		// a reload on the next use.
		apiModelList = list;
	}
  
}
