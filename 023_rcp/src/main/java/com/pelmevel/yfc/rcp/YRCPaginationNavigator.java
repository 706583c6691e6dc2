package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCPaginationUtils;

import org.eclipse.swt.widgets.TableItem;
import org.w3c.dom.Element;

/**
 * Moves a paginated list between pages by rewriting the wrapper input XML and reissuing the API
 * call through the form's behavior.
 */
public class YRCPaginationNavigator implements IYRCPageNavigator, IYRCPaginationConstants {

	private YRCBaseBehavior baseBehavior;

	private static final String REFERENCE_DATA = "ReferenceData";

	public YRCPaginationNavigator(YRCBaseBehavior baseBehavior) {
		this.baseBehavior = baseBehavior;
	}

	@Override
	public void showNextPage(YRCPaginationData paginationData) throws YRCPaginationException {
		YRCApiContext ctx = getContext(paginationData);
		if(!YRCPlatformUI.isDevMode()) { //pagination variables are only set outside dev mode
			int pageNumber;
			pageNumber = paginationData.getPageNo();
			pageNumber = pageNumber + 1;
			//If the page to be fetched is less than the first or greater than the last, we show an error
			if(((pageNumber < 2 || pageNumber > paginationData.getTotalNoOfPages()) && paginationData.getTotalNoOfPages() > 0)){
				throw new YRCPaginationException("The requested page is not available");
			}
			setVars(paginationData, ctx, pageNumber);
		}		
		// In dev mode the context goes out unchanged, so the same request is repeated without any
		// page variables.
		getBehavior().callApi(ctx);
	}

	/**
	 * Every navigation entry point except performSort goes through here, so those calls fail fast
	 * on a missing context and are tagged with the user-data marker.
	 */
	private YRCApiContext getContext(YRCPaginationData paginationData)
			throws YRCPaginationException {
		YRCApiContext ctx = paginationData.getApiContext();
		if(ctx == null) {
			throw new YRCPaginationException("API Context can not be null");
		}
		//mark the context as called from the pagination navigator
		ctx.setUserData("yrc_YRCPaginationNavigator_call", "y");
		return ctx;
	}

	@Override
	public void showPreviousPage(YRCPaginationData paginationData) throws YRCPaginationException {
		YRCApiContext ctx = getContext(paginationData);
		// This check runs in dev mode too, so "previous" from page 1 always throws.
		int pageNo = paginationData.getPageNo()-1;
		if(pageNo <1){
			throw new YRCPaginationException("Cannot call show previous when the current page shown is the first page");// previous page not available before the first page			
		}else if(!YRCPlatformUI.isDevMode()){ //pagination variables are only set outside dev mode
			setVars(paginationData, ctx, pageNo);
		}
		getBehavior().callApi(ctx);
	}

	@Override
	public void gotoPage(YRCPaginationData paginationData, int pageNumber) throws YRCPaginationException {
		YRCApiContext ctx = getContext(paginationData);
		// A page count of zero or less means the total is unknown, so any page number is accepted,
		// including zero or negative ones.
		if((pageNumber > 0 && pageNumber <= paginationData.getTotalNoOfPages()) || (paginationData.getTotalNoOfPages() <= 0)){
			if(YRCPlatformUI.isDevMode()) {
				// In dev mode only the stored page number changes, set to one less than the
				// target.
				paginationData.setPageNo(pageNumber-1);
			}else {
				setVars(paginationData, ctx, pageNumber);
			}
			getBehavior().callApi(ctx);
		}else {
			throw new YRCPaginationException("The requested page is not available");
		}
	}

	/**
	 * Order matters here. The page attributes are written first, then any ReferenceData from an
	 * earlier sort is dropped so it is not sent with plain page requests, and only then is the
	 * context pointed at the document.
	 */
	private void setVars(YRCPaginationData paginationData,
			YRCApiContext ctx, int pageNumber) throws YRCPaginationException {
		Element pageElem = paginationData.getWrapperInputXml().getDocumentElement();
		setVariables(paginationData, pageElem, pageNumber);
		Element refData = YRCXmlUtils.getChildElement(pageElem, REFERENCE_DATA);
		if(refData != null) { 
			pageElem.removeChild(refData);
		}
		setContextValues(ctx, pageElem,paginationData);
	}

	/**
	 * @return Returns the behavior of the current form.
	 */
	@Override
	public YRCBaseBehavior getBehavior() {
		return baseBehavior;
	}

	private void setVariables(YRCPaginationData paginationData,  Element pageElem,  int pageNo) throws YRCPaginationException {
		int pageSize = paginationData.getPageSize();
		String pageSetToken = paginationData.getPageSetToken();
		int paginationStrategy = paginationData.getPaginationStrategy();
		// Every strategy except 3 sends an absolute PageNumber. Strategy 3 instead describes the
		// page before the target, using the last record of that page as the cursor.
		if (paginationStrategy != 3) {
			YRCXmlUtils.setAttribute(pageElem, "PageNumber", pageNo);
		}else { //next page strategy
			// Any old PreviousPage is removed first so that only one cursor is ever sent.
			if(YRCXmlUtils.getChildElement(pageElem, "PreviousPage") != null) {
				pageElem.removeChild(YRCXmlUtils.getChildElement(pageElem, "PreviousPage"));
			}
			// Page 1 has no earlier page, so it goes out with no PreviousPage element. For a
			// target of page 4, the cursor is page 3's last record.
			if(pageNo != 1) {
				Element previosPage = YRCXmlUtils.getChildElement(pageElem, "PreviousPage", true); //get the previous element. If not exist create a new child
				YRCXmlUtils.setAttribute(previosPage, "PageNumber", pageNo-1);
				Element lastRecord = paginationData.getLastRecordForNextStrategy(pageNo-1);
				if(lastRecord == null) {
					// Without the earlier page's last record the target cannot be reached, so the
					// request fails instead of silently sending page 1.
					throw new YRCPaginationException("The requested page is not available");
				}
				YRCXmlUtils.importElement(previosPage, lastRecord);
			}			
		}
		if (!YRCPlatformUI.isVoid(pageSetToken)) {
			YRCXmlUtils.setAttribute(pageElem, "PageSetToken", pageSetToken);
		}
		YRCXmlUtils.setAttribute(pageElem, "PaginationStrategy", YRCPaginationUtils.getPaginationStrategy(paginationStrategy));
		YRCXmlUtils.setAttribute(pageElem, "PageSize", pageSize);
	}

	/**
	 * The form id is blanked and the old output is cleared, so callbacks cannot read the previous
	 * page's result as current.
	 */
	private void setContextValues(YRCApiContext ctx, Element pageElem, YRCPaginationData paginationData) {
		ctx.setInputXml(pageElem.getOwnerDocument());
		ctx.setApiName(paginationData.getWrapperApiName());
		ctx.setFormId("");
		ctx.setOutputXml(null); //reset output
	}

	/**
	 * Only strategies 0 and 2 anchor a re-sort on reference rows. These are the selected table
	 * rows, or row 0 when nothing is selected; that fallback is skipped when the table has no
	 * rows.
	 */
	private void setReferenceData(YRCPaginationData paginationData, Element pageElem) {
		int paginationStrategy = paginationData.getPaginationStrategy();
		if (paginationStrategy == 0
				|| paginationStrategy == 2) {
			Element refDataElem=null;
			if(YRCXmlUtils.getChildElement(pageElem, REFERENCE_DATA) != null) { //if existing ref data remove it and create a fresh ref data
				pageElem.removeChild(YRCXmlUtils.getChildElement(pageElem, REFERENCE_DATA));
			}
			refDataElem = YRCXmlUtils.createChild(pageElem, REFERENCE_DATA);
			TableItem[] items = paginationData.getResultsTable().getSelection(); //get the selected rows
			if(items.length == 0 && paginationData.getResultsTable().getItemCount() > 0) {
				YRCXmlUtils.importElement(refDataElem, (Element)paginationData.getResultsTable().getItem(0).getData());
			}else {
				for (int i = 0; i < items.length; i++) {
					YRCXmlUtils.importElement(refDataElem, (Element)items[i].getData());
				}
			}
		}
	}

	@Override
	public void performSort(YRCPaginationData paginationData) throws YRCPaginationException {
		YRCApiContext ctx = paginationData.getApiContext();
		ctx.setOutputXml(null); //reset the output for the context
		Element pageElem = paginationData.getWrapperInputXml().getDocumentElement();
		pageElem.setAttribute("Refresh", "Y");
		pageElem.setAttribute("PageSetToken", paginationData.getPageSetToken());
		if (paginationData.getPaginationStrategy() == 0
				|| paginationData.getPaginationStrategy() == 2) {
			setReferenceData(paginationData, pageElem);
			// Strategies 0 and 2 position the result by reference data, so PageNumber is removed
			// instead of set. The other strategies restart at page 1.
			pageElem.removeAttribute("PageNumber");
			YRCXmlUtils.setAttribute(pageElem, "PageSize", paginationData.getPageSize());
		}else {
			setVariables(paginationData,pageElem, 1);
		}
		setContextValues(ctx, pageElem, paginationData);
		getBehavior().callApi(ctx);
	}
}
