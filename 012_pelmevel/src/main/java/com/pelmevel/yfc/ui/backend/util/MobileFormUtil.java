/*
 * Builds the HTML sent to mobile and browser clients from a form template found on the classpath.
 * sendForm loads the template, wraps the request in a MobileFormUtilWS, and hands it to
 * processFormXML. processFormXML walks the fixed nesting of the template, from form to view table
 * to view cells to lines, down to input and grid elements, and calls processViewNode,
 * processViewLine, processInput and processGrid in turn. Each of these appends to the wrapper's
 * xHTML, dataXML and passThroughXML strings. The client type from the request headers decides
 * whether layout attributes, CSRF script, focus script, passthrough data or a cached-form stub is
 * produced.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.obbenor.security.csrf.SCUIcsrfHelper;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class MobileFormUtil {
	/**
	 * Shared logger; most steps below only write debug traces through it.
	 */
	private static YFCLogCategory cat =	YFCLogCategory.instance(MobileFormUtil.class);


	/**
	 * Client type codes compared against getClientType; only IE_CLIENT, PIE_CLIENT and YMA_CLIENT
	 * are ever returned by it, while isYMA_CLIENT also accepts the other three.
	 */
	static final int IE_CLIENT 			= 1;
	static final int PIE_CLIENT 		= 2;
	static final int YMA_CLIENT 		= 3;
	static final int YMA_VT100_CLIENT 	= 4;
	static final int YMA_WINCE_CLIENT 	= 5;
	static final int YMA_PPC_CLIENT		= 6;

	/**
	 * Single shared instance; the constructor is private, so callers reach the methods only
	 * through getInstance or this field.
	 */
	public static final MobileFormUtil mfu = new MobileFormUtil();

	public static MobileFormUtil getInstance() {
		return mfu;
	}

	/**
	 * Builds a fresh wrapper on each call, so the headers are parsed again each time; true only
	 * when the user agent contains "msie" but not "ppc".
	 */
	public boolean isIEClient(PageContext pageContext) {
		MobileFormUtilWS mfuWS = new MobileFormUtilWS(pageContext);
		if (mfuWS.getClientType() == IE_CLIENT) {
			return true;
		}
		return false;
	}

	/**
	 * True only for the YMA_CLIENT code, which is also the fallback for any user agent without
	 * "msie".
	 */
	public boolean isYMAClient(PageContext pageContext) {
		MobileFormUtilWS mfuWS = new MobileFormUtilWS(pageContext);
		if (mfuWS.getClientType() == YMA_CLIENT) {
			return true;
		}
		return false;
	}


	/**
	 * Per-request state for one render: the request and page, the template document, and the three
	 * output strings built up while the template is walked. Create one per request and do not
	 * share it across threads.
	 */
	private class MobileFormUtilWS {
		HttpServletRequest request	= null;
		PageContext pageContext 	= null;

		/**
		 * Template document; sendForm must set it before processFormXML reads it.
		 */
		YFCDocument ydoc 			= null;
		String dataXML 				= "";
		String xHTML 				= "";
		String passThroughXML       = "";

		/**
		 * Filled from the headers in the constructor; processFormXML and its helpers branch on it
		 * through isYMA_CLIENT.
		 */
		int clientType 				= YMA_CLIENT;


		String target 				= null;
		String formName 			= null;
		String focusField			= null;
		/**
		 * Focus name used by the browser onload script; processInput swaps it to the output
		 * binding when it renames the focused input.
		 */
		String ieFocusField			= null;
		/**
		 * Copied from the form's cachedform attribute; "true" makes processFormXML send only data
		 * to YMA clients.
		 */
		String cachedForm			= "false";
		/**
		 * Start as empty maps, but the setters below can replace them with null when the override
		 * resources have no entry for the form.
		 */
		Map fieldsMap				= new HashMap();
		Map formAttributesMap		= new HashMap();


		MobileFormUtilWS(PageContext pageContext) {
			this.pageContext = pageContext;
			this.request 	 = (HttpServletRequest)pageContext.getRequest(); 
			clientType = getClientType();
		}


		/**
		 * Decides the client from two headers: an "msie" user agent with "ppc" gives YMA_CLIENT if
		 * Client-type contains the given marker and PIE_CLIENT otherwise; "msie" without "ppc"
		 * gives IE_CLIENT; anything else gives YMA_CLIENT.
		 */
		public int getClientType() {
			// Lower-cased so the substring checks below ignore case; Client-type is lower-cased
			// only when it is compared.
			String userAgent = request.getHeader("User-Agent").toLowerCase();
			String clientType = request.getHeader("Client-type");

			cat.debug("User-Agent : " + userAgent + " Client-type : " + clientType);

			if (userAgent.indexOf("msie") > -1) {
				if (userAgent.indexOf("ppc") > -1) {
					if ( (clientType != null) && (clientType.toLowerCase().indexOf("yantra") > -1) ) {
						return YMA_CLIENT;
					} else {
						return PIE_CLIENT;
					}
				} else {
					return IE_CLIENT;
				}
			}
			return YMA_CLIENT;
		}

		/**
		 * Looks up per-field attribute overrides keyed first by entity and then by form name;
		 * overrideInputNode applies them to each input.
		 */
		public void setFieldsMap(String sEntity, String sForm) {
			Map resourcesMap = MobileConsoleOverrides.getResourcesMap();
			Map formsMap = (Map)resourcesMap.get(sEntity);
			if (formsMap != null) {
				fieldsMap = (Map)formsMap.get(sForm);
				cat.debug("Overrided fields for UI " + sForm + " : " + fieldsMap);
			}
		}

		/**
		 * Form-level overrides sit under the key formName + "Attributes"; for form "Scan" that is
		 * "ScanAttributes".
		 */
		public void setFormAttributesMap(String sEntity, String sForm) {
			Map resourcesMap = MobileConsoleOverrides.getResourcesMap();
			Map formsMap = (Map)resourcesMap.get(sEntity);
			cat.debug("Overrided forms for RESOURCE " + sEntity + " : " + formsMap);
			if (formsMap != null) {
				formAttributesMap = (Map)formsMap.get(sForm+"Attributes");
				cat.debug("Overrided attributes for UI " + sForm + " : " + formAttributesMap);
			}
		}

	}

	/**
	 * Groups the four YMA codes together, so every "YMA" branch below treats VT100, WinCE and PPC
	 * variants the same way.
	 */
	private boolean isYMA_CLIENT(int clientType) {
		switch (clientType) {
		case YMA_CLIENT:
		case YMA_VT100_CLIENT:
		case YMA_WINCE_CLIENT:
		case YMA_PPC_CLIENT:
			return true;
		default:
			return false;

		}


	}

	/* Default Constructor */
	private MobileFormUtil() {

	}

	/**
	 * Sends the layout as well as the data.
	 */
	public String sendForm(PageContext pageContext,String formName,String focusField) throws Exception {
		return sendForm(pageContext, formName, focusField, true);
	}

	/**
	 * Takes the entity from the "Entity" request attribute and appends ".html" to the form name,
	 * so form "Scan" looks for entity + "Scan.html".
	 */
	public String sendForm(PageContext pageContext,String formName,String focusField, boolean sendLayout) throws Exception {
		YFCDocument ydoc = null;
		String entityName = (String)pageContext.getRequest().getAttribute("Entity");
		String htmlName = ( formName + ".html");

		ydoc = getFormDocument(entityName,htmlName);
		return sendForm(pageContext, ydoc, focusField, sendLayout);
	}

	/**
	 * Wraps an already parsed document and always renders with sendData true.
	 */
	public String sendForm(PageContext pageContext, YFCDocument ydoc, String focusField, boolean sendLayout) throws Exception {

		MobileFormUtilWS mfuWS= new MobileFormUtilWS(pageContext);
		mfuWS.ydoc = ydoc;

		return processFormXML(mfuWS, true, sendLayout, focusField);
	}

	/**
	 * Tries entity + file first; if nothing is found it strips the entity's prefix and tries
	 * again. For "abc-Order" and "Scan.html" it looks for "abc-OrderScan.html", then
	 * "OrderScan.html".
	 */
	public YFCDocument getFormDocument(String entityName, String htmlFile) throws Exception {
		YFCDocument ydoc = null;

		StringBuffer sb = new StringBuffer(5000);
		char[] cbuff = new char[1000];


		InputStream ins = getInputStream(entityName, htmlFile);

		if (ins == null) {

			// Fallback to the part after the last hyphen.
			entityName = getOriginalResourceId(entityName);

			ins = getInputStream(entityName, htmlFile);

		}


		cat.debug("Instantiating InputStreamReader using: " + ins);
		InputStreamReader inr = new InputStreamReader(ins);

		try {
			int nbytes;
			// Reads 1000 characters at a time into the buffer until end of stream.
			while ((nbytes = inr.read(cbuff, 0, 1000)) != -1) {
				sb.append(cbuff, 0, nbytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a read error the marker text is appended and parsing still goes ahead on whatever
			// was read.
			sb.append("Caught Exception Reading xmlfile");
		}
		ydoc = YFCDocument.getDocumentFor(sb.toString());
		return ydoc;
	}

	/**
	 * Returns the text after the last '-', or the input unchanged when there is no hyphen or it is
	 * void; "a-b-Order" gives "Order".
	 */
	private String getOriginalResourceId(String entityName)
	{
		String origEntityName = entityName;

		if(!YFCObject.isVoid(entityName))
		{
			int lastOccurrenceAt = entityName.lastIndexOf("-");
			if(lastOccurrenceAt != -1)
			{
				origEntityName = entityName.substring(lastOccurrenceAt + 1);
			}

		}
		return origEntityName;
	}

	private InputStream getInputStream(String entityName, String htmlFile)
	{
		return getInputStream(entityName + htmlFile); 
	}

	/**
	 * Searches three classpath folders in a fixed order and returns the first stream found, or
	 * null if the file is in none of them.
	 */
	private InputStream getInputStream(String xmlFile)
	{
		InputStream ins = YFCElement.class.getResourceAsStream("/global/template/mobilescreens/"+xmlFile);

		cat.debug("Getting template: /global/template/mobilescreens/"+xmlFile);

		if(ins == null)
		{
			ins = YFCElement.class.getResourceAsStream("/template/extn/mobilescreens/"+xmlFile);

			cat.debug("Getting template: /template/extn/mobilescreens/"+xmlFile);
		}

		if(ins == null)
		{
			ins = YFCElement.class.getResourceAsStream("/template/mobilescreens/"+xmlFile);

			cat.debug("Getting template: /template/mobilescreens/"+xmlFile);
		}

		return ins;		
	}


	/**
	 * Produces the full response: the head (scripts, CSRF values, refresh meta), the body built
	 * from the template, then the data and passthrough blocks. The template's html root must hold
	 * a body whose first child is the form, whose first child is a table, whose first child is a
	 * row; each child of that row is rendered as a view.
	 */
	public String processFormXML(MobileFormUtilWS mfuWS, boolean sendData, boolean sendLayout, String focusField) throws Exception {
		cat.debug("Is YMA Client ? :" + isYMA_CLIENT(mfuWS.clientType));
		// Reset so that reusing a wrapper does not append to an earlier response.
		mfuWS.dataXML = "";
		mfuWS.xHTML = "";

		String contextRoot=getContextRoot(mfuWS);

		mfuWS.focusField = focusField;
		mfuWS.ieFocusField = focusField;

		String sOnLoadAction = "";
		mfuWS.xHTML = mfuWS.xHTML + "<html>\n";
		// Browser clients get the scripts, the CSRF setup and the stylesheet; YMA clients get none
		// of these.
		if (!isYMA_CLIENT(mfuWS.clientType)) {
			cat.verbose("MobileFormUtil: including security.js in the response and adding securetoken");
			// Creates window.sc and sc.csrf only if absent, so the assignments below always have
			// an object to write to.
			mfuWS.xHTML = mfuWS.xHTML + "<script language=\"javascript\" src=\"" + contextRoot +"/yfcscripts/mobile.js\"></script>\n" + "<script language=\"javascript\" src=\"" + contextRoot +"/yfcscripts/security.js\"></script>\n" + "<script language=\"javascript\" > " + "if(!window.sc){" + "\twindow.sc = {};" + "}" + "if(!sc.csrf){" + "\tsc.csrf={};" + "}\n";
			if(SCUIcsrfHelper.isSecurityEnabled(mfuWS.request)){
				// Token check comes before reading the session token name and value, which are
				// written into the script as sc.csrf.key and sc.csrf.value.
				SCUIcsrfHelper.checkToken(mfuWS.request,(HttpServletResponse)mfuWS.pageContext.getResponse());
				String csrfkey=(String)mfuWS.request.getSession(false).getAttribute("sc_csrf_token_name");
				String csrfvalue=(String)mfuWS.request.getSession(false).getAttribute("sc_csrf_token_value");
				mfuWS.xHTML = mfuWS.xHTML  + "sc.csrf.key = \"" +csrfkey + "\";" + "\tsc.csrf.value = \"" + csrfvalue + "\";";

			}
			else{
				mfuWS.xHTML = mfuWS.xHTML  + "sc.csrf.isSecurityDisabled=true;\n";

			}
			mfuWS.xHTML = mfuWS.xHTML  + "</script>\n" + "<head><link href=\""+contextRoot+"/css/sapphire.css\" rel=\"stylesheet\" type=\"text/css\"/></head>";
		}

		YFCElement htmlElement = mfuWS.ydoc.getDocumentElement();
		YFCElement bodyElement = htmlElement.getChildElement("body");

		Iterator itr = bodyElement.getChildren();
		// Only the body's first child is taken as the form.
		YFCElement formElement = (YFCElement)itr.next();

		mfuWS.formName = formElement.getAttribute("name");
		mfuWS.target = formElement.getAttribute("target");
		mfuWS.cachedForm = formElement.getAttribute("cachedform");

		// Both override lookups use the form name just read, so the form element must carry a name
		// attribute.
		mfuWS.setFieldsMap((String)mfuWS.request.getAttribute("Entity"), mfuWS.formName);
		mfuWS.setFormAttributesMap((String)mfuWS.request.getAttribute("Entity"), mfuWS.formName);

		// Can be null when the entity has overrides but none for this form.
		if (mfuWS.formAttributesMap != null) {
			sOnLoadAction = (String)mfuWS.formAttributesMap.get("onloadaction");
			cat.debug("Skip form action specified in the override xml :" + sOnLoadAction);
			String sDefaultFocusField = (String)mfuWS.formAttributesMap.get("defaultfocusfield");
			String sOverrideFocusField = (String)mfuWS.formAttributesMap.get("overridefocusfield");
			// The focus is swapped only when both attributes are set and the incoming focus equals
			// defaultfocusfield; with default "Qty" and override "Loc", focus "Qty" becomes "Loc",
			// and any other focus is kept.
			if (!YFCObject.isVoid(sOverrideFocusField) &&  !YFCObject.isVoid(sDefaultFocusField)) {
				cat.debug("Focus field before overriding the current form is :" + focusField);
				if (YFCObject.equals(mfuWS.focusField, sDefaultFocusField)) { 
					mfuWS.focusField = sOverrideFocusField;
					// Also changes the local value, which is written later into the data element
					// and checked by the onload script.
					focusField = sOverrideFocusField;
				}
				cat.debug("Focus field after overrding the current form is :" + focusField);
			}

		}
		/* Update autorefresh tag here */
		String interval = "-1";
		// Looks for a meta child of the html root, not of the body.
		YFCElement metaElement = htmlElement.getChildElement("meta");

		if(metaElement != null)
		{
			cat.debug("metaElement found in the template: "+mfuWS.formName);

			if(YFCObject.equals(metaElement.getAttribute("http-equiv"), "refresh"))
			{
				// Polling time comes from configuration, with "60" used when it is void. A value
				// that is not numeric makes parseInt throw.
				interval=YFCConfigurator.getInstance().getProperty("com.pelmevel.ycp.em.server.taskpollingtime");

				if(YFCObject.isVoid(interval))
				{
					interval = "60"; // Default auto refresh should be 60 seconds
				}

				cat.debug("Task Polling Interval : "+interval);

				// "-1" turns the refresh off; any other value is put in front of the template
				// content.
				if(Integer.parseInt(interval) != -1)
				{
					cat.debug("Task polling feature enabled with interval: "+interval);

					String content = metaElement.getAttribute("content");
					// With interval 60 and template content "url=Next", the meta content becomes
					// "60;url=Next".
					content = interval + ";"+ content;
					mfuWS.xHTML = mfuWS.xHTML  + "\n<meta http-equiv=\"refresh\" content=\""+content+"\"/>";
				}
				else
				{
					cat.debug("Since interval is -1, Task polling feature is disabled.");
				}
			}
		}

		//Check for redirect url based on onload action for the current form
		if ( !YFCObject.isVoid(sOnLoadAction)) {
			// The onloadaction override names a hotkey; the matching input's URL becomes an
			// immediate refresh redirect.
			String redirectUrl = getUrlforOnLoadAction(formElement, sOnLoadAction);
			if ( !YFCObject.isVoid(redirectUrl)) {
				mfuWS.xHTML = mfuWS.xHTML + constructRedirectUrl(redirectUrl);
			}
		}
		//End of redirecting to another url based on onloadaction for the current form

		mfuWS.xHTML = mfuWS.xHTML + "\n<body>";
		// Browser forms post to the target directly, so target becomes action; YMA clients keep
		// target as it is.
		if (!isYMA_CLIENT(mfuWS.clientType)) {
			// remove target atribute
			formElement.removeAttribute("target");
			// set action atribute
			formElement.setAttribute("action", mfuWS.target);

		}
		mfuWS.xHTML = mfuWS.xHTML + "\n<form " + getAttributeList( formElement ) + " >";

		// Walks form, first table, first row, then each cell of that row, the same path
		// getUrlforOnLoadAction walks.
		itr = formElement.getChildren();
		YFCElement viewTableElement = (YFCElement)itr.next();

		mfuWS.xHTML = mfuWS.xHTML + "\n<table border=\"1\" >";

		itr = viewTableElement.getChildren();
		YFCElement viewTableRowElement = (YFCElement)itr.next();


		mfuWS.xHTML = mfuWS.xHTML + "\n<tr>";

		itr = viewTableRowElement.getChildren();

		// The data block starts with the focus field; focus "Qty" gives <data focus="Qty"  >, and
		// processInput and processGrid add one child per field.
		mfuWS.dataXML = "<data focus=\"" + focusField + "\"  >";

		// Hidden fields are added as name=value&amp; pairs; the quote and tag are closed after the
		// loop.
		mfuWS.passThroughXML = "<passthrough value=\"";

		while (itr.hasNext()) {
			mfuWS.xHTML = mfuWS.xHTML + "\n<td>";
			processViewNode(mfuWS, (YFCElement)itr.next(), sendData, sendLayout);
			mfuWS.xHTML = mfuWS.xHTML + "\n</td>";
		}

		mfuWS.dataXML = mfuWS.dataXML + "</data>";

		// Drops the trailing separator: `<passthrough value="A=1&amp;` becomes `<passthrough
		// value="A=1`. With no hidden fields the first '&' would be at index -1, so nothing is
		// cut.
		if ( mfuWS.passThroughXML.lastIndexOf('&') > 0 )
			mfuWS.passThroughXML = mfuWS.passThroughXML.substring(0, mfuWS.passThroughXML.lastIndexOf('&'));

		mfuWS.passThroughXML = mfuWS.passThroughXML + "\" />";



		mfuWS.xHTML = mfuWS.xHTML + "\n</tr>\n</table>\n</form>";

		mfuWS.xHTML = mfuWS.xHTML + "\n</body>\n";
		// The data block follows the closing body tag when sendData is set; the passthrough block
		// follows only for YMA clients.
		if (sendData) {
			mfuWS.xHTML = mfuWS.xHTML + mfuWS.dataXML;
		}

		if( isYMA_CLIENT(mfuWS.clientType) ) {
			mfuWS.xHTML = mfuWS.xHTML + mfuWS.passThroughXML;
		}

		mfuWS.xHTML = mfuWS.xHTML + "\n</html>";
		cat.debug("XHTML response to the client is: " + mfuWS.xHTML);

		String outString = mfuWS.ydoc.serializeToString();
		String layoutElementXML = outString.substring( outString.indexOf("<html") );


		String script = "";

		// Browser clients with a focus field get an onload script that focuses the first form
		// element whose name matches ieFocusField.
		if ( !isYMA_CLIENT(mfuWS.clientType) ) {
			// add onload javascript
			if (focusField != null && !"".equals(focusField) ) {
				script = "<script for=\"window\" event=\"onload\" language=\"javascript\">\n"
				+ "document.body.style.cursor=\"auto\";\n"
				+ "window.focus();\n"
				+ "var inputNodes = window.document.forms[0].elements ;\n"
				+ "var i = 0 ;\n"
				+ "for ( i = 0 ; i < inputNodes.length ;i++) {\n"
				+ "var name = inputNodes[i].name ;\n"
				+ "if (name == \"" + mfuWS.ieFocusField + "\"){\n"
				+ "inputNodes[i].focus() ;\n"
				+ "break;\n"
				+ "}"
				+ "}\n"
				+ "</script>\n";

			}

		}
		layoutElementXML= script + mfuWS.xHTML ;
		outString = "";
		// A cached form forces data-only output for YMA clients even when layout was requested.
		if ("true".equals(mfuWS.cachedForm)) {
			sendLayout = false;
		}

		if ( isYMA_CLIENT(mfuWS.clientType) ) {
			if (sendLayout){
				outString = layoutElementXML;
			}else{
				// The YMA stub carries the form name, target and data but no layout, so the client
				// must already hold the form.
				outString = "<html cachedform=\"true\" formname=\"" + mfuWS.formName + "\" target=\"" + mfuWS.target +  "\"> "
				+ mfuWS.dataXML
				+ " </html>";
			}
		} else {
			outString = layoutElementXML;
		}

		return outString;

	}

	/**
	 * Renders one view cell: its first child must be a table, and each child of that table becomes
	 * a row, numbered from 0, that sets the vertical position of its inputs.
	 */
	public void processViewNode (MobileFormUtilWS mfuWS, YFCElement viewNode, boolean sendData, boolean sendLayout ) throws Exception {
		int row=0;
		Iterator itr = viewNode.getChildren();
		YFCElement viewTableNode = (YFCElement)itr.next();

		mfuWS.xHTML = mfuWS.xHTML + "\n<table width=\"300\" >";

		itr = viewTableNode.getChildren();


		while (itr.hasNext()) {

			mfuWS.xHTML = mfuWS.xHTML + "\n<tr>";
			processViewLine(mfuWS, (YFCElement)itr.next(),row, sendData, sendLayout );
			mfuWS.xHTML = mfuWS.xHTML + "\n</tr>";
			row++;
		}
		// Runs once per view after all its lines, so YMA clients get the ResourceId and FormName
		// rows at the end of every view.
		addResourceIdAndFormName(mfuWS);
		mfuWS.xHTML = mfuWS.xHTML + "\n</table>";
	}

	/**
	 * Uses only the first child of the line as the cell; in it, input children go to processInput,
	 * table children go to processGrid, and any other element is skipped.
	 */
	public void processViewLine (MobileFormUtilWS mfuWS, YFCElement lineNode, int row, boolean sendData, boolean sendLayout ) throws Exception {
		Iterator itr = lineNode.getChildren();
		if (itr.hasNext()) {
			YFCElement viewCellNode = (YFCElement)itr.next();
			mfuWS.xHTML = mfuWS.xHTML + "\n<td>";

			itr = viewCellNode.getChildren();

			while (itr.hasNext()) {
				YFCElement elem = (YFCElement)itr.next();
				if ("input".equals(elem.getNodeName())) {
					processInput(mfuWS, elem, row, sendData, sendLayout);
				} else if ("table".equals(elem.getNodeName())) {
					processGrid(mfuWS, elem, row, sendData, sendLayout);
				}
			}
			mfuWS.xHTML = mfuWS.xHTML + "\n</td>";
		}
	}

	/**
	 * Renders one input. It applies overrides, works out the YMA layout, sets the CSS class by
	 * subtype, resolves the value from bindings, adds it to the data or passthrough block, and
	 * appends the input markup. The fixed sizes give pixel positions: 300 per row and 120 per
	 * character.
	 */
	public void processInput(MobileFormUtilWS mfuWS, YFCElement inputNode, int row, boolean sendData, boolean sendLayout ) throws Exception {
		int height 			= 255;
		int fontsize 		= 10;
		int pixelsPerLine 	= 300;
		int pixelsPerChar 	= 120;

		String type 	= null;
		String value 	= null;
		String defaultValue = null;
		String subtype 	= null;

		String inputBinding = null;
		String outputBinding = null;
		String defaultOutput = null;
		String defaultBinding =  null;
		String fldName 	= null;
		int ppcSize 	= 0;
		int size 		= 0;
		String url      = null;
		String validate = null;

		String contextRoot =null;

		// Overrides are applied before any attribute is read, so they can change type, size,
		// bindings and subtype.
		overrideInputNode(mfuWS.fieldsMap, inputNode);

		contextRoot=getContextRoot(mfuWS);
		type = inputNode.getAttribute("type", "text");
		int col = inputNode.getIntAttribute("col", 0);
		int len = inputNode.getIntAttribute("size", 0);
		int maxlen = inputNode.getIntAttribute("maxlen", 0);
		value = inputNode.getAttribute("value", "");
		defaultValue = inputNode.getAttribute("defaultvalue", "");

		inputBinding = inputNode.getAttribute("inputbinding");
		defaultOutput = inputNode.getAttribute("defaultoutput");  // "false" skips the output binding value when resolving the field value

		outputBinding = inputNode.getAttribute("outputbinding");
		defaultBinding = inputNode.getAttribute("defaultbinding");
		fldName = inputNode.getAttribute("name");
		validate = inputNode.getAttribute("validate", "false");

		ppcSize = 0;
		if (inputNode.getIntAttribute("fontsize") > 0) {
			fontsize = inputNode.getIntAttribute("fontsize");
		}

		if (outputBinding != null) {
			UIDTypeUtil dtype = UIDTypeUtil.getDType(outputBinding, null);
			if (dtype != null && dtype.getUIDataType() != null) {
				ppcSize = dtype.getUIDataType().getPpcSize();
			}
		}
		// A positive ppc size from the output binding's data type takes the place of the
		// template's size attribute.
		len = (ppcSize == 0) ? len : ppcSize;

		height=255;
		// For row 2, col 3 and len 10: width 1200, top 600, left 360, height 255.
		int width = len * pixelsPerChar;
		int top = row * pixelsPerLine;
		int left = col * pixelsPerChar;

		// Hidden YMA inputs get no layout and, further down, no markup; their values go only into
		// passthrough.
		if ( isYMA_CLIENT(mfuWS.clientType) && (!"hidden".equals(type)) ) {
			inputNode.setAttribute("width", width);
			inputNode.setAttribute("height", height);
			inputNode.setAttribute("top", top);
			inputNode.setAttribute("left", left);
			inputNode.setAttribute("fontsize", fontsize);
			inputNode.setAttribute("len", len);
			inputNode.removeAttribute("size");
		}

		subtype = inputNode.getAttribute("subtype");
		// Label and command captions are localized before binding lookup, so a bound value still
		// replaces the localized text.
		if ("Label".equals(subtype) || "Command".equals(subtype) || "CommandNextView".equals(subtype) || "CommandBack".equals(subtype)) {
			value = getLocalizedString(mfuWS.request, value);
			inputNode.setAttribute("class", "button");
		}
		if ("text".equalsIgnoreCase( subtype ) ) {
			inputNode.setAttribute("class", "unprotectedinput");
		}


		if ("protectedtext".equalsIgnoreCase( subtype )) {
			inputNode.setAttribute("contenteditable", "false");
			inputNode.setAttribute("class", "protectedtext");
		}

		String encodedXmlValue = value;
		// Lookup happens only when some binding exists; otherwise the template value is sent as it
		// is.
		if ((inputBinding != null && !"".equals(inputBinding)) || (outputBinding != null && !"".equals(outputBinding))) {
			/* Processing for input field */
			String Result = outputBinding;
			// defaultoutput="false" leaves the output binding out of the lookup chain.
			if ("false".equals(defaultOutput)) {
				Result = null;
			}

			// The fallback order is: input binding, output binding, the template value,
			// defaultvalue, then defaultbinding.
			value = getTextValue(mfuWS, inputBinding, Result, "", value, defaultValue, defaultBinding);

			encodedXmlValue = handleSpecialCharacters(value);
			
			// Visible fields go into the data block under an element named after the field; hidden
			// ones become URL-encoded outputBinding=value pairs in passthrough.
			if ( !"hidden".equals(type) ) {
				mfuWS.dataXML = mfuWS.dataXML + "<"+fldName+" value=\""+ encodedXmlValue+"\"/>";
			
			} else {
				mfuWS.passThroughXML = mfuWS.passThroughXML + outputBinding + "=" + URLEncoder.encode(value) + "&amp;" ;
			}


		}

		// The escaped value is what the attribute list writes out in the markup.
		inputNode.setAttribute("value", encodedXmlValue);


		if ("Command".equals(subtype)) {
			url = inputNode.getAttribute("url");

			if (url == null || ("".equals(url)) ) {
				// Default command URL: target "main.jsp", form "Scan" and field "Next" give
				// "main.jsp?action=ScanUpdNext".
				url = mfuWS.target + "?action="+ mfuWS.formName +"Upd" + fldName;
				inputNode.setAttribute("url", url);

			}
		}

		if( !isYMA_CLIENT(mfuWS.clientType) ) {
			if ( (outputBinding != null) && !"".equals(outputBinding) ) {
				// Browser inputs are renamed to their output binding, so the focus name is
				// remapped too.
				inputNode.setAttribute("name",outputBinding);
				if ((fldName != null) && (fldName.equals(mfuWS.focusField))) {
					mfuWS.ieFocusField = outputBinding;
				}
			}
			if ("Command".equals(subtype)) {
				inputNode.setAttribute("onClick", "doFormSubmit('"+contextRoot+url+"')");
				inputNode.setAttribute("class", "button");
			}

			// The blur validation hook is added only for a subtype of exactly "Text" and a
			// validate value other than "false"; the old value is passed escaped for a JavaScript
			// string.
			if ("Text".equals(subtype) && !"false".equals(validate)) {
				url = contextRoot + mfuWS.target + "?action="+ mfuWS.formName +"Val" + fldName;
				inputNode.setAttribute("onBlur", "doValidation('"+url+"', '"+validate+"','"+encodeForJsAttribute(value)+"',this.value)");
			}

			if ("CommandBack".equals(subtype)) {
				inputNode.setAttribute("onClick", "javascript:window.history.back();");

			}

			// Browser labels are written as plain text, and the input itself is then switched to
			// Hidden.
			if ("Label".equals(subtype)) {
				mfuWS.xHTML = mfuWS.xHTML  + "\n" + encodedXmlValue + "\n";
				inputNode.setAttribute("type", "Hidden");
			}
			mfuWS.xHTML = mfuWS.xHTML  + "\n<input " + getAttributeList( inputNode ) + " />";
		} else {
			if ( !"hidden".equals(type) ) {
				mfuWS.xHTML = mfuWS.xHTML + "\n<input " + getAttributeList( inputNode ) + " />";
			}
		}

	}


	/**
	 * Escapes a value for an XML attribute: quotes become &#34; and &#39;, and < and > become
	 * entities. '&' becomes &amp; only when the value contains no "&#" anywhere, so "a&b" becomes
	 * "a&amp;b" while "&#39;x&y" keeps its bare '&'. Null or empty values are returned unchanged.
	 */
	private String handleSpecialCharacters(String value) {
		if ( value != null && !"".equals(value) ) {
			StringBuffer buf = new StringBuffer();
			char ch;
			for (int i=0;i<value.length();i++) {
				ch = value.charAt(i);
				switch (ch) {
				case '&' :   	if (value.indexOf("&#") == -1) {
					buf.append("&amp;");
					break;
				}
					// If not break, fall through to default case.
				default:  		buf.append(ch) ;
				break;
				case '"': 		buf.append("&#"+ (int)ch +";"); 	break;
				case '\'': 		buf.append("&#"+ (int)ch +";"); 	break;
				case '<': 		buf.append("&lt;"); 	break;
				case '>': 		buf.append("&gt;"); 	break;
				}
			}	
			value = buf.toString();
		}
		return value;
	}

	/**
	 * Escapes for a single-quoted JavaScript string inside an HTML attribute; "O'Neil" becomes
	 * "O\x27Neil". Null gives an empty string.
	 */
	private String encodeForJsAttribute(String value) {
		if (value == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '\\': buf.append("\\\\"); break;
			case '\'': buf.append("\\x27"); break;
			case '"':  buf.append("\\x22"); break;
			case '<':  buf.append("\\x3c"); break;
			case '>':  buf.append("\\x3e"); break;
			case '&':  buf.append("\\x26"); break;
			case '\n': buf.append("\\n"); break;
			case '\r': buf.append("\\r"); break;
			default:   buf.append(ch); break;
			}
		}
		return buf.toString();
	}

	/**
	 * Renders a grid table. It sets the YMA layout, gives each input column a colwidth, localizes
	 * the table's caption value, and adds the grid's rows to the data block under the table's
	 * name.
	 */
	public void processGrid (MobileFormUtilWS mfuWS, YFCElement tableNode, int row, boolean sendData, boolean sendLayout ) throws Exception {
		int height 			= 255;
		int fontsize 		= 10;
		int pixelsPerLine 	= 300;
		int pixelsPerChar 	= 120;

		String value 	= null;
		String subtype 	= null;

		String inputBinding = null;
		String outputBinding = null;
		String fldName 	= null;
		int ppcSize 	= 0;
		int size 		= 0;
		int col 		= tableNode.getIntAttribute("col",0);
		int len 		= tableNode.getIntAttribute("size", 0);
		int maxlen 		= tableNode.getIntAttribute("maxlen", 0);
		value 			= tableNode.getAttribute("value", "");

		inputBinding 	= tableNode.getAttribute("inputbinding");
		outputBinding 	= tableNode.getAttribute("outputbinding");
		fldName 		= tableNode.getAttribute("name");

		ppcSize 		= 0;
		if(outputBinding != null)
		{
			UIDTypeUtil dtype = UIDTypeUtil.getDType(outputBinding, null);
			if(dtype != null && dtype.getUIDataType() != null)
			{
				ppcSize = dtype.getUIDataType().getPpcSize();  
			}
		}
		len = (ppcSize == 0)?len:ppcSize;

		height=255;
		int width = len * pixelsPerChar;

		YFCNodeList colNodeList 	= null;
		YFCElement colNode			= null;
		// Height grows with the row count: gridrows 4 gives 1020.
		height = tableNode.getIntAttribute("gridrows",0) * height;
		int colwidth=0;

		colNodeList = tableNode.getElementsByTagName("input");

		for(int j=0; j<colNodeList.getLength(); j++){
			colNode = (YFCElement)colNodeList.item(j);
			outputBinding = colNode.getAttribute("outputbinding",null);
			ppcSize = 0;
			if(outputBinding != null){
				UIDTypeUtil dtype = UIDTypeUtil.getDType(outputBinding, null);
				if(dtype != null && dtype.getUIDataType() != null){
					ppcSize = dtype.getUIDataType().getPpcSize();
				}
			}
			len = (ppcSize == 0)?len:ppcSize;
			colwidth= len * pixelsPerChar;
			// The column width stored is the column's own size times 120; size 5 gives 600.
			colwidth = colNode.getIntAttribute("size",0) * pixelsPerChar;
			colNode.setAttribute("colwidth", colwidth);
		}


		if ( isYMA_CLIENT(mfuWS.clientType)  ) {
			tableNode.setAttribute("width", width);
			tableNode.setAttribute("height", height);
			tableNode.setAttribute("top", row * pixelsPerLine);
			tableNode.setAttribute("left", col * pixelsPerChar);
			tableNode.setAttribute("fontsize", fontsize);
			tableNode.setAttribute("subtype", "Grid");
			tableNode.setAttribute("len", size);
			tableNode.removeAttribute("size");
		}
		// Localizes the caption after the layout attributes are set and before the table markup is
		// written.
		tableNode.setAttribute("value", getLocalizedString(mfuWS.request,value) ); 
		mfuWS.xHTML = mfuWS.xHTML + "\n<table " + getAttributeList( tableNode ) + " >";
		// getGridData also appends the row markup to xHTML, so it has to run between the opening
		// and closing table tags.
		mfuWS.dataXML = mfuWS.dataXML + "<"+fldName+">" + getGridData(mfuWS, tableNode) + "</"+fldName+">";

		mfuWS.xHTML = mfuWS.xHTML + "\n</table>";
	}


	/**
	 * Uses the request's context path with a leading slash added ("app" becomes "/app"); the fixed
	 * default is used only when the wrapper, request or path is null.
	 */
	private String getContextRoot(MobileFormUtilWS mfuWS){
		String contextRoot ="/yantra";
		if (mfuWS != null
				&& mfuWS.request != null
				&& mfuWS.request.getContextPath() != null){
			contextRoot=mfuWS.request.getContextPath();


			if(!contextRoot.startsWith("/"))
				contextRoot = "/" + contextRoot;
		}

		return contextRoot;
	}

	/**
	 * Builds one row per element named by the table's id inside the request attribute named by
	 * namespace. Each column is resolved, escaped and written as a col entry. With no such
	 * attribute the result is empty and no rows are written.
	 */
	public String getGridData(MobileFormUtilWS mfuWS, YFCElement tableElement) throws Exception {
		String dataElementXML = "";
		String id = tableElement.getAttribute("id");
		String namespace = tableElement.getAttribute("namespace");
		String value = "";
		String inputBinding = null;
		String outputBinding = null;
		String type 	= null;
		String url 		= null;
		String data     = "";
		int colno 		= 0;
		String colName 	= "";
		boolean addGridRows = true;

		YFCNodeList ynodeList 		= null;
		YFCElement yelem 			= null;
		YFCNodeList colNodeList 	= null;
		YFCElement colNode			= null;
		String contextRoot=getContextRoot(mfuWS);
		colNodeList = tableElement.getElementsByTagName("input");
		YFCElement apiOutput = (YFCElement)mfuWS.request.getAttribute(namespace);
		if (cat.isDebugEnabled()) {
			cat.debug("apioutput:"+apiOutput);
		}
		if (apiOutput != null) {
			ynodeList = apiOutput.getElementsByTagName(id);
			for (int i=0; i<ynodeList.getLength(); i++) {
				yelem = (YFCElement)ynodeList.item(i);
				if (cat.isDebugEnabled()) {
					cat.debug("processing elem :"+ yelem);
				}
				// Stores the current row element in page scope under id before its columns are
				// resolved, so any binding that reads that attribute sees this row.
				mfuWS.pageContext.setAttribute(id,yelem);

				dataElementXML = dataElementXML + "\n<row>";
				mfuWS.xHTML = mfuWS.xHTML + "\n<tr><td>";
				data = "";
				for(int j=0; j<colNodeList.getLength(); j++){
					colNode = (YFCElement)colNodeList.item(j);
					inputBinding = colNode.getAttribute("inputbinding",null);
					outputBinding = colNode.getAttribute("outputbinding",null);
					value = colNode.getAttribute("value","");
					type = colNode.getAttribute("type", "text");
					colno = colNode.getIntAttribute("colno",1);
					colName = colNode.getAttribute("colName");
					// Column headers are localized only for text columns whose colno is not 0.
					if (colno != 0 && "text".equals(type)) {
						colName = getLocalizedString(mfuWS.request,colName);
						colNode.setAttribute("colName",colName); 
					}

					if ((inputBinding != null) || (outputBinding != null) ) {
						/*processingfor input field*/
						value = getTextValue(mfuWS, inputBinding, outputBinding, value, "");
						value = handleSpecialCharacters(value);
					}

					if ( outputBinding != null && !"".equals(outputBinding) ) {
						value = outputBinding + "=" + value;
					}

					// A column with colno 0 supplies the row's link URL, prefixed with the context
					// root and given the CSRF parameter when security is on. Hidden columns are
					// joined with '&' as the link's query data.
					if (colno == 0 ) {
						url = contextRoot + value;
						
						if(SCUIcsrfHelper.isSecurityEnabled(mfuWS.request)){
							url = SCUIcsrfHelper.appendCsrfParam(mfuWS.request,(HttpServletResponse)mfuWS.pageContext.getResponse(), url);
						}

					} else {
						if ("hidden".equals(type)) {
							if (!"".equals(data)) {
								data = data + "&";
							}
							data = data + (value);
						}
					}
					// Every column, the link column included, is written to the data block, with
					// its output binding when one is set.
					dataElementXML = dataElementXML + "\n\t<col value=\"" + value +"\"" ;
					if (outputBinding != null && !"".equals(outputBinding) ) {
						dataElementXML = dataElementXML + "  outputbinding=\"" + outputBinding + "\"";
					}
					dataElementXML = dataElementXML + "/>";
					colNode.setAttribute("value", value);

					if (cat.isDebugEnabled()) {
						cat.debug("col value is :" + value);
					}

					if (addGridRows) {
						if (!isYMA_CLIENT(mfuWS.clientType) && !"hidden".equals(type)) {
							if(SCUIcsrfHelper.isSecurityEnabled(mfuWS.request)){
								// Adds the CSRF parameter only if the URL does not already carry
								// the token name.
								if(url != null && url.indexOf((String)mfuWS.request.getSession(false).getAttribute("sc_csrf_token_name")+"=")==-1){
									url = SCUIcsrfHelper.appendCsrfParam(mfuWS.request,(HttpServletResponse)mfuWS.pageContext.getResponse(), url);
								}
							}

							// Browser rows show each visible column as a link to url&data; with
							// url "/app/x.jsp?a=1" and data "Id=5", the href is
							// "/app/x.jsp?a=1&Id=5".
							mfuWS.xHTML = mfuWS.xHTML + "\n<a href=\"" + url + "&" + data + "\">" + value + "</a>";
						} else {
							if (isYMA_CLIENT(mfuWS.clientType)) {
								colNode.removeAttribute("size");
							}
							mfuWS.xHTML = mfuWS.xHTML + "\n<input " +	getAttributeList( colNode ) + " />";
						}
					}
				}
				dataElementXML = dataElementXML + "</row>";
				mfuWS.xHTML = mfuWS.xHTML + "</td></tr>";
				// YMA clients get input markup for the first row only; later rows still go into
				// the data block.
				if (isYMA_CLIENT(mfuWS.clientType)) 	addGridRows = false;	
			}
		}
		return dataElementXML;
	}

	/**
	 * If localization throws, the raw error text is used; the result names the field to focus.
	 */
	public String getErrorXML(HttpServletRequest request, String error, String errorField) {
		String errorDesc = "";
		try {
			errorDesc = getLocalizedString(request, error);
		} catch (Exception e) {
			errorDesc = error;
		}
		return "<errors><error errortxt=\""+errorDesc+"\" focus=\""+errorField+"\"/></errors>";

	}


	private String getLocalizedString(HttpServletRequest request, String str) throws Exception {
		return Util.getInstance().getString(request,str);
	}

	/**
	 * Writes every attribute as name="value" in the map's iteration order, which a HashMap does
	 * not fix.
	 */
	private String getAttributeList(YFCElement elem) {
		String attributeList = "";
		String attribute = "";
		String attrValue = "";

		HashMap m = new HashMap();
		elem.getAttributes(m,true);
		for (Iterator it = m.keySet().iterator();it.hasNext();) {
			attribute = (String)it.next();
			attrValue = (String)m.get(attribute);
			attributeList = attributeList + attribute + "=\"" + attrValue +"\" ";
		}
		return attributeList;
	}

	/**
	 * Falls back to the plain default value and then to the default binding only when the
	 * four-step lookup gives a void result.
	 */
	private String getTextValue(MobileFormUtilWS mfuWS, String result, String enteredValue, String prevScrValue, String value, String defaultValue, String defaultBinding) {
		String retValue = getTextValue(mfuWS, result, enteredValue, prevScrValue, value);
		if ( !YFCObject.isVoid(retValue)) {
			return retValue;
		} else if ( !YFCObject.isVoid(defaultValue)) {
			return defaultValue;  
		} else {
			return getTextValue(mfuWS, defaultBinding);
		}
	}

	/**
	 * Returns the first non-empty value from three bindings, resolved in order, and otherwise the
	 * given default.
	 */
	private String getTextValue(MobileFormUtilWS mfuWS, String result, String enteredValue, String prevScrValue, String defaultValue ) {
		String value = null;

		value = getTextValue(mfuWS, result);

		if (value == null || "".equals(value) ) {
			value = getTextValue(mfuWS, enteredValue);
		}
		if (value == null || "".equals(value) ) {
			value = getTextValue(mfuWS, prevScrValue);
		}
		if (value == null || "".equals(value) ) {
			value = defaultValue;
		}
		return value;
	}

	/**
	 * Null or empty bindings give "" without calling the resolver.
	 */
	private String getTextValue(MobileFormUtilWS mfuWS, String binding) {
		String value = "";
		if (binding != null && !"".equals( binding ) ) {
			value = Util.getInstance().resolveValue(mfuWS.pageContext, binding);
		}
		return value;
	}

	/**
	 * Replaces attributes only when there is a non-empty override entry for the input's name.
	 */
	private void overrideInputNode(Map fieldsMap, YFCElement inputNode) {
		if(fieldsMap != null && fieldsMap.size()>0) {
			Map attributesMap = (Map)fieldsMap.get(inputNode.getAttribute("name"));
			if (attributesMap != null && attributesMap.size() > 0) {
				inputNode.setAttributes(attributesMap);
			}
		}
	}

	private void addResourceIdAndFormName(MobileFormUtilWS mfuWS) {
		// Only YMA clients get the resource and form identification row.
		if(isYMA_CLIENT(mfuWS.clientType)) {
			mfuWS.xHTML = mfuWS.xHTML + "\n<tr>\n<td>";
			mfuWS.xHTML = mfuWS.xHTML + "\n<input name=\"ResourceId\" subtype=\"Info\" type=\"text\" value=\""+mfuWS.request.getAttribute("Entity")+"\" />";
			mfuWS.xHTML = mfuWS.xHTML + "\n<input name=\"FormName\" subtype=\"Info\" type=\"text\" value=\""+mfuWS.formName+"\" />";
			mfuWS.xHTML = mfuWS.xHTML + "\n</td>\n</tr>";

		}


	}

	/**
	 * A refresh with delay 0 sends the client to the URL at once.
	 */
	private String constructRedirectUrl(String url) {
		cat.debug("Adding redirect Url to the meta element : " + url);
		return "<meta http-equiv=\"refresh\" content=\"0;"+url+"\"/>";
	}

	/**
	 * Searches the inputs of the first view's table from last to first, so the last input in
	 * document order whose hotkey equals the action wins. Returns "" when none matches.
	 */
	private String getUrlforOnLoadAction(YFCElement formElem, String sOnLoadAction) {
		String redirectUrl = "";
		Iterator itr = formElem.getChildren();
		YFCElement viewTableElement = (YFCElement)itr.next();
		itr = viewTableElement.getChildren();
		YFCElement viewTableRowElement = (YFCElement)itr.next();
		itr = viewTableRowElement.getChildren();
		YFCElement viewTableNode = (YFCElement)itr.next();
		YFCNodeList fieldElemList = viewTableNode.getElementsByTagName("input");
		if(!YFCObject.isVoid(fieldElemList)) {
			for( int i = fieldElemList.getLength()-1; i>=0; i--) {
				YFCElement fieldElem = (YFCElement) fieldElemList.item(i);

				if ( YFCObject.equals(sOnLoadAction, fieldElem.getAttribute("hotkey"))) {
					redirectUrl = fieldElem.getAttribute("url");
					if ( YFCObject.isVoid(redirectUrl)) {
						cat.debug("Constructing onloadaction URL from formname and fieldname.");
						// Without its own url, the input uses target?action=<form>Upd<field>, the
						// same pattern as the default command URL.
						String entityBaseUrl = formElem.getAttribute("target") + "?action=";
						redirectUrl = entityBaseUrl + formElem.getAttribute("name") + "Upd" + fieldElem.getAttribute("name");
					}
					cat.debug("onloadaction URL for UI " + formElem.getAttribute("name") + " : " + redirectUrl);
					break;
				}
			}
		}
		return redirectUrl;
	}

}
