package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCPaginationConstants;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPaginationData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Table;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A collection of utility methods.  
 */
public class YRCPaginationUtils implements IYRCPaginationConstants {
	
	private static final String API_DELETE_PAGE_CACHE = "deletePageCache";

	private static final String TBL_PAGESET_TOKEN_LIST = "TBL_PAGESETTOKEN_LIST";

	/**
	 * Replaces the api call of the context with the pagination wrapper api call.
	 */
	public static void marshallingContext(YRCPaginationData paginationData, YRCApiContext ctx) {
		// remove output writtent in formCommandHandler
		ctx.setOutputXml(null);
		
		// Dev mode does not build a wrapper. It calls the api name with a page suffix, e.g.
		// "getList" on page 0 becomes "getList_1".
		if(YRCPlatformUI.isDevMode()){
			marshallingCtxForDevMode(paginationData, ctx);
			return;
		}
		
		//in any other case
		Document wrapperInput = getWrapperInput(paginationData, ctx);
		if (YRCPlatformUI.isTraceEnabled()) {
			YRCPlatformUI.trace("Wrapper input is " + YRCXmlUtils.getString(wrapperInput));
		}
		
		// reset existing pagination data, reinitialize with the dummy data
		paginationData.reset();
		paginationData.setApiContext(ctx);
		paginationData.setOriginalApiName(ctx.getApiName());
		
		
		// The form id is stashed in user data and then cleared on the context.
		// unmarshallingContext puts it back from there.
		ctx.setUserData("yrcInternalFormid", ctx.getFormId());
		paginationData.setOriginalInputXml(ctx.getInputXml());

		paginationData.setWrapperInputXml(wrapperInput);
		
		// in the API element replace the actual api with wrapper api
		ctx.setApiName(paginationData.getWrapperApiName());
		// set the input for the wrapper api
		ctx.setInputXml(paginationData.getWrapperInputXml());
		
		//setting the formId to ""
		ctx.setFormId("");

	}
  
	/**
	 * Builds the input document of the pagination wrapper api.
	 * 
	 * @param paginationData
	 * @param ctx
	 */
	private static Document getWrapperInput(YRCPaginationData paginationData,
			YRCApiContext ctx) {
		Element pageElem = YRCXmlUtils.createDocument("Page").getDocumentElement();
		YRCXmlUtils.setAttribute(pageElem, "PageSize", paginationData.getPageSize());
		pageElem.setAttribute("PaginationStrategy",getPaginationStrategy(ctx.getBehavior().getPaginationData().getPaginationStrategy()));

		// A previously used page set token asks the server to refresh that page set instead of
		// starting a new one.
		if (paginationData.getApiContext() != null && !YRCPlatformUI.isVoid(paginationData.getPageSetToken())) {
			pageElem.setAttribute("Refresh", "Y");
			pageElem.setAttribute("PageSetToken", paginationData.getPageSetToken());
		}
	
		Element apiInputElem = YRCXmlUtils.createChild(pageElem, "API");		
		YRCCommand command = YRCCommandHandler.getCommand(ctx);
		
		
		apiInputElem.setAttribute("Name", command.getCommandAPIName());
		// Service commands are flagged with IsFlow="Y" so they are invoked as a flow.
		if (command.getCommandType().equalsIgnoreCase("SERVICE")) {
			apiInputElem.setAttribute("IsFlow", "Y");
		}
		// version support
		try {
			if (YRCCommandHandler.getCommand(ctx) != null) {
				String version =YRCCommandHandler.getCommand(ctx).getVersion(); 
				if (!YRCPlatformUI.isVoid(version)) {
					apiInputElem.setAttribute("Version", version);
				}
			}
		} catch (RuntimeException r) {
			// do nothing
		}
				
		//creating the Input Element
		YRCXmlUtils.importElement(YRCXmlUtils.createChild(apiInputElem, "Input"), ctx.getInputXml().getDocumentElement()); 
		return pageElem.getOwnerDocument();
	}

	/** mashall context when the application is running in development mode
	 * @param paginationData
	 * @param ctx
	 */
	private static void marshallingCtxForDevMode(YRCPaginationData paginationData,
			YRCApiContext ctx) {
		// reset existing pagination data, reinitialize with the dummy data
		
		paginationData.reset();
		// Outside navigator calls the page is reset to the first page.
		if(!YRCXmlUtils.getBoolean((String)ctx.getUserData("yrc_YRCPaginationNavigator_call")))
			paginationData.setPageNo(0);
		paginationData.setApiContext(ctx);
		ctx.setApiName(new StringBuffer(ctx.getApiName()).append("_").append(paginationData.getPageNo() + 1).toString());
		
	
	}

	/**
	 * Restores the original api call of the context from the wrapper api reply.
	 */
	public static void unmarshallingContext(YRCApiContext ctx) {
		// Without a reply there is nothing to restore, and the context keeps its wrapper api name
		// and input.
		if (ctx == null || ctx.getOutputXml() == null) {
			return;
		}
		
		YRCPaginationData paginationData = ctx.getBehavior().getPaginationData();
		if(YRCPlatformUI.isDevMode()){
			unmarshallingContextForDevMode(ctx, paginationData);
			return;
		}
		
		//in any other case
		setPaginationValuesFromWrapperAPIOutput(ctx, paginationData);


		ctx.setApiName(paginationData.getOriginalApiName());
		ctx.setInputXml(paginationData.getOriginalInputXml());
		
		ctx.setFormId((String)ctx.getUserData("yrcInternalFormid"));
		
	}

	/**
	 * Remembers the page set token on the table, so that its page cache is
	 * removed when the table is disposed.
	 * 
	 * @param pageSetToken
	 * @param paginationTable
	 */
	public static void handleGetPageCacheForTable(String pageSetToken,
			final Table paginationTable) {
		if (paginationTable == null || paginationTable.isDisposed()) {
			return;
		}

		// add this pageSetToken to the table's internal list
		ArrayList pageSetTokenList = (ArrayList) paginationTable
				.getData(TBL_PAGESET_TOKEN_LIST);
		// The dispose listener is added only once, when the token list is first created. Each
		// token is kept at most once.
		if (pageSetTokenList == null) {
			pageSetTokenList = new ArrayList();
			paginationTable.setData(TBL_PAGESET_TOKEN_LIST, pageSetTokenList);
			// add dispose listener to the table, to remove the pageSetToken
			paginationTable.addDisposeListener(new DisposeListener() {     
				public void widgetDisposed(DisposeEvent e) {
					removePaginationCache(paginationTable);
				}
			});
		}
		if(!pageSetTokenList.contains(pageSetToken))pageSetTokenList.add(pageSetToken);
	}

	/**
	 * @param ctx
	 * @param paginationData
	 */
	private static void setPaginationValuesFromWrapperAPIOutput(YRCApiContext ctx,
			YRCPaginationData paginationData) {
		// get the wrapper api output
		Element wrapperAPIOutput = ctx.getOutputXml().getDocumentElement();
		
		int pageNo = 0;
		if (YRCXmlUtils.hasAttribute(wrapperAPIOutput, "PageNumber")) {
			// set page no
			try {
				pageNo = Integer.parseInt(wrapperAPIOutput.getAttribute("PageNumber"));
				paginationData.setPageNo(pageNo);
			}
			catch (NumberFormatException e) {
				YRCPlatformUI.trace("The PageNumber attribute when calling getPage api is empty");
			}
		}
		if (wrapperAPIOutput.hasAttribute("TotalNumberOfPages")) {
			try {
				// set no of pages
				int totalPages = Integer.parseInt(wrapperAPIOutput.getAttribute("TotalNumberOfPages"));
				paginationData.setTotalNoOfPages(totalPages);
			}
			catch (NumberFormatException e) {
				YRCPlatformUI.trace("TotalNumberOfPages attribute is empty when calling getPage api");
			}
		}
		
		// On an invalid page, the output becomes an empty "Dummy" document so callers still
		// receive a document.
		if (YRCXmlUtils.getBooleanAttribute(wrapperAPIOutput, "IsValidPage")) {
			paginationData.setValidPage(true);
			// valid page navigation get the original api's target output 												
			Element originalAPIOutput = null;
			try {
				originalAPIOutput = YRCXmlUtils.getXPathElement(wrapperAPIOutput, "/Page/Output");
				
				if (originalAPIOutput != null) {
					//In case of intermediate Output, look for next child element
					if(originalAPIOutput.hasChildNodes()){
						NodeList childList = originalAPIOutput.getChildNodes();
						for (int i=0; i < childList.getLength(); i++) {
							if(childList.item(i) instanceof Element){
								originalAPIOutput = (Element) childList.item(i);
								break;
							}
						}
					}
					
					originalAPIOutput = YRCXmlUtils.getCopy(originalAPIOutput);
					
					//set last record for next page
					if (paginationData.getPaginationStrategy() == 3) {
						Element lastChild = null;
						for (Iterator iterator = YRCXmlUtils.getChildren(originalAPIOutput); iterator.hasNext();) {
							lastChild = (Element) iterator.next();
						}
						paginationData.setLastRecordForNextStrategy(pageNo, lastChild);
					}
					
					ctx.setOutputXml(originalAPIOutput.getOwnerDocument());
				} else {
					// no Output element in the reply
					ctx.setOutputXml(YRCXmlUtils.createDocument("Dummy"));
					
				}
			} catch (RuntimeException x) {
				YRCPlatformUI.trace(x);
			}
		} else {
			// invalid page navigation, set invalid page flag
			paginationData.setValidPage(false);
			// Set output xml to dummy
			ctx.setOutputXml(YRCXmlUtils.createDocument("Dummy"));
		}

		paginationData.setFirstPage(YRCXmlUtils.getBooleanAttribute(wrapperAPIOutput, "IsFirstPage"));
		paginationData.setLastPage(YRCXmlUtils.getBooleanAttribute(wrapperAPIOutput, "IsLastPage"));
			
		
		// Captured while the context still holds the wrapper input. The caller restores the
		// original input afterwards.
		paginationData.setWrapperInputXml(ctx.getInputXml());
		paginationData.setWrapperOutputXml(ctx.getOutputXml());
		
		
		if(wrapperAPIOutput.hasAttribute("PageSetToken")){
			String pageSetToken = wrapperAPIOutput.getAttribute("PageSetToken");
			paginationData.setPageSetToken(pageSetToken);
			Table tbl = paginationData.getResultsTable();
			YRCPaginationUtils.handleGetPageCacheForTable(pageSetToken, tbl);
		}
			
    }
	
	
	/**
	 * This method is used to unmashall the context when the application is running in development mode.
	 * 
	 * @param ctx
	 * @param paginationData
	 */
	private static void unmarshallingContextForDevMode(YRCApiContext ctx,
			YRCPaginationData paginationData) {
		
		
		// the page number was appended to the api name after the last '_'
		String apiname = ctx.getApiName();
		// The page number is parsed from after the last "_": "getList_3" gives page 3 and api
		// "getList". If parsing fails, the page is 1.
		int index = apiname.lastIndexOf('_');
		int pageNo = 1;
		try{
			pageNo = Integer.parseInt(apiname.substring(index + 1));
		}catch(NumberFormatException e){
			YRCPlatformUI.trace(e);
		}

		paginationData.setPageNo(pageNo);
		// Dev mode uses fixed values for the token and the total page count.
		paginationData.setPageSetToken("12345467890");
		paginationData.setTotalNoOfPages(1000);
		apiname = apiname.substring(0, index);
		ctx.setApiName(apiname);
}

	/**
	 * Deletes the server side page caches of all page set tokens kept on the table.
	 * 
	 * @param paginationTable
	 */
	public static void removePaginationCache(Table paginationTable) {
		// Make the call to server to delete the page cache
		if(YRCPlatformUI.isWorkbenchWindowBeingClosed()) return;
		
		ArrayList pageSetTokenList = (ArrayList) paginationTable.getData(TBL_PAGESET_TOKEN_LIST);
		// Assumes the table carries the token list, as handleGetPageCacheForTable sets it before
		// adding the dispose listener.
		int size = pageSetTokenList.size();
		if(size == 0){
			return;
		}
		
		YRCApiContext ctx = new YRCApiContext();
		Document inputDocs[] = new Document[size];
		String inputApiNames[] = new String[size];

		for (int i = 0; i < size; i++) {
			Document pageDoc = YRCXmlUtils.createDocument("Page");
			pageDoc.getDocumentElement().setAttribute("PageSetToken", (String)pageSetTokenList.get(i));
			inputDocs[i] = pageDoc;
			inputApiNames[i] = API_DELETE_PAGE_CACHE;
		}
		// One deletePageCache call is made per token, sent together in a single batch without
		// showing errors.
		ctx.setInputXmls(inputDocs);
		ctx.setApiNames(inputApiNames);
		ctx.setShowError(false);
		YRCPlatformUI.callApi(ctx, null);
	}

	/**
	 * Maps the pagination strategy number to its name.
	 * 
	 * @param paginationStrategy
	 * @return the strategy name, GENERIC by default
	 */
	public static String getPaginationStrategy(int paginationStrategy){
		String strategy = "GENERIC";
		// 1 maps to ROWNUM, 2 to RESULTSET and 3 to NEXTPAGE. Any other value gives GENERIC.
		switch (paginationStrategy) {
		case 1:
			strategy = "ROWNUM";
			break;

		case 2:
			strategy = "RESULTSET";
			break;

		case 3:
			strategy = "NEXTPAGE";
			break;

		}
		return strategy;
	}
}
