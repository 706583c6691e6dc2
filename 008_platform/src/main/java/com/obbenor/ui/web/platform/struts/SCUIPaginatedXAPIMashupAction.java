/*
 * Extends the XAPI mashup action to wrap the mashup input in a Page element that describes
 * pagination, and to post-process the paged output. massageInput runs the parent's massaging
 * first, then reads the strategy, page size, page number, page-set token and refresh flag from the
 * request and nests the input under Page/API/Input. massageOutput reads the strategy again from
 * the same request. For GENERIC it records each returned PageSetToken in a list held in the local
 * session; for NEXTPAGE it copies the last output record into a LastRecord child. A static session
 * listener reads that token list when a session is destroyed. Bad parameters raise SCUIException
 * with the parameter name attached.
 */
package com.obbenor.ui.web.platform.struts;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUISessionAware;
import com.obbenor.ui.web.framework.helpers.SCUILocalSessionHelper;
import com.obbenor.ui.web.framework.listeners.SCUISessionListener;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Element;

public class SCUIPaginatedXAPIMashupAction extends SCUIXAPIMashupAction {
    private static YFCLogCategory logger = YFCLogCategory.instance(SCUIPaginatedXAPIMashupAction.class);
	private static final String SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME = "scPreviousPageRecord";
	private static final String SC_PAGINATION_REFRESH_PARAMETER_NAME = "scPaginationRefresh";
	private static final String SC_PAGE_SET_TOKEN_PARAMETER_NAME = "scPageSetToken";
	private static final String SC_PAGE_NUMBER_PARAMETER_NAME = "scPageNumber";
	private static final String SC_PAGE_SIZE_PARAMETER_NAME = "scPageSize";
	private static final String SC_PAGINATION_STRATEGY_PARAMETER_NAME = "scPaginationStrategy";
    /**
     * These attribute keys are set on each thrown SCUIException so that handlers can report which
     * request parameter failed and what value it had.
     */
    public static final String PARAMETER_NAME_ATTR_NAME = "Parameter Name";
    public static final String PARAMETER_VALUE_ATTR_NAME = "Parameter Value";
	private static final long serialVersionUID = -1365762414540608389L;

	@Override
	protected Element massageInput(Element input, SCUIContext uiContext) {
		// The parent's massaging runs first, so the Page wrapper encloses input that is already
		// massaged.
		Element retEl = super.massageInput(input, uiContext);
		return constructPaginationAPIInput(retEl, uiContext);
	}
	
	/**
	 * The strategy is required: a missing or empty value throws. Matching ignores case, and the
	 * value is returned upper-cased, so "nextpage" becomes "NEXTPAGE"; later checks rely on that
	 * and compare with plain equals.
	 */
	private String getPaginationStrategy(HttpServletRequest reqeust) {
		String paginationStrategy = reqeust.getParameter(SC_PAGINATION_STRATEGY_PARAMETER_NAME);
		if (SCUIUtils.isVoid(paginationStrategy)) {
			SCUIException scex = new SCUIException("Unknown pagination strategy");
            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
            }
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGINATION_STRATEGY_PARAMETER_NAME);
			scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
			throw scex;
		}
		paginationStrategy = paginationStrategy.toUpperCase();
		if (!(
			"GENERIC".equals(paginationStrategy)
				||
			"NEXTPAGE".equals(paginationStrategy)
				||
			"RESULTSET".equals(paginationStrategy)
				||
			"ROWNUM".equals(paginationStrategy)
			)) {
			// Values outside the four accepted strategies are rejected with the upper-cased value
			// attached.
			SCUIException scex = new SCUIException("Unknown pagination strategy");
            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Unknown pagination strategy");
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
            }
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGINATION_STRATEGY_PARAMETER_NAME);
			scex.setAttribute(PARAMETER_VALUE_ATTR_NAME, paginationStrategy);
			throw scex;
		}
		return paginationStrategy;
	}

	/**
	 * A missing size defaults to 30. Zero, negative or non-numeric values throw. For example,
	 * "abc" raises NumberFormatException, which is wrapped in an SCUIException that keeps it as
	 * the cause.
	 */
	private int getPageSize(HttpServletRequest request) {
		int pageSizeInt = 0;
		String pageSize = request.getParameter(SC_PAGE_SIZE_PARAMETER_NAME);
		if (SCUIUtils.isVoid(pageSize)) {
			pageSize = "30";
		}
		try {
			pageSizeInt = Integer.parseInt(pageSize);
			// This SCUIException is thrown inside the try block, but it is not a
			// NumberFormatException, so it passes through the catch unchanged.
			if (pageSizeInt <= 0) {
				SCUIException scex = new SCUIException("Invalid parameter value for pagination page size");
	            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
	            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
	            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
	            }
				scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_SIZE_PARAMETER_NAME);
				scex.setAttribute("Parmeter Value", pageSize);
				throw scex;
			}
		
			return pageSizeInt;
		} catch (NumberFormatException nfe) {
			SCUIException scex = new SCUIException("Invalid parameter value for pagination page size", nfe);
            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size "
                       +scex.getExceptionString());
            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
            }
			scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_SIZE_PARAMETER_NAME);
			scex.setAttribute("Parmeter Value", pageSize);
			throw scex;
		}
	}

	/**
	 * The page number is optional, and a missing value yields 0. The builder writes page numbers
	 * only when they are above 1, so 0 acts like page 1. An explicit value of zero or less, or a
	 * non-numeric value, throws.
	 */
	private int getPageNumber(HttpServletRequest request) {
		String pageNumber = request.getParameter(SC_PAGE_NUMBER_PARAMETER_NAME);
		
		int pageNumberInt = 0;
		if (!SCUIUtils.isVoid(pageNumber)) {
			try {
				pageNumberInt = Integer.parseInt(pageNumber);
				if (pageNumberInt <= 0) {
					SCUIException scex = new SCUIException("Invalid parameter value for page number");
		            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
		            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size");
		            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
		            }
					scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_NUMBER_PARAMETER_NAME);
					scex.setAttribute("Parmeter Value", pageNumber);
					throw scex;
				}
			} catch (NumberFormatException nfe) {
				SCUIException scex = new SCUIException("Invalid parameter value for page number", nfe);
	            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
	            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Invalid parameter value for pagination page size "
	                       +scex.getExceptionString());
	            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
	            }
				scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PAGE_NUMBER_PARAMETER_NAME);
				scex.setAttribute("Parmeter Value", pageNumber);
				throw scex;
			}
		}
		return pageNumberInt;
	}

	private String getPageSetToken(HttpServletRequest request) {
		return request.getParameter(SC_PAGE_SET_TOKEN_PARAMETER_NAME);
	}

	private boolean isRefresh(HttpServletRequest request) {
		String refresh = request.getParameter(SC_PAGINATION_REFRESH_PARAMETER_NAME);
		// Refresh is added to the Page element only when SCUIUtils.isTrue accepts the raw
		// parameter.
		return SCUIUtils.isTrue(refresh);
	}

	/**
	 * Builds the pagination input:
<Page PaginationStrategy="" PageSize="" Refresh="" PageSetToken="" PageNumber="">
	<PreviousPage PageNumber="">
		<LastRecordElement />
	</PreviousPage>
	<API Name="">
		<Input>
		</Input>
		<Template />
	</API>
</Page>
	 * @param inputEl
	 * @param uiContext
	 * @return the Page element
	 */
	private Element constructPaginationAPIInput (Element inputEl, SCUIContext uiContext) {
		HttpServletRequest request = uiContext.getRequest();
		String paginationStrategy = getPaginationStrategy(request);
		int pageSize = getPageSize(request);
		int pageNumber = getPageNumber(request);
		
		String pageSetToken = getPageSetToken(request);
		
		boolean refresh = isRefresh(request);
		
		// The Page element lives in a new document, so the mashup input is brought in through
		// SCXmlUtils.importElement rather than appended directly.
		Element rootEl = SCXmlUtils.createDocument("Page").getDocumentElement();
		rootEl.setAttribute("PaginationStrategy", paginationStrategy);
		
		rootEl.setAttribute("PageSize", Integer.toString(pageSize));
		if (refresh) {
			rootEl.setAttribute("Refresh", "Y");
		}
		if (!SCUIUtils.isVoid(pageSetToken)) {
			rootEl.setAttribute("PageSetToken", pageSetToken);
		}
		
		// NEXTPAGE always adds a PreviousPage element, even for the first page. Beyond page 1 it
		// carries the prior page number and the last record of that page. For example,
		// scPageNumber=3 gives PreviousPage PageNumber="2", plus the record parsed from the JSON
		// in scPreviousPageRecord.
		if ("NEXTPAGE".equalsIgnoreCase(paginationStrategy)) {
			Element prevPageEl = SCXmlUtils.createChild(rootEl, "PreviousPage");
			if (pageNumber > 1){
				prevPageEl.setAttribute("PageNumber", Integer.toString(pageNumber-1));
				String prevPageRec = request.getParameter(SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME);
				Element prevPageRecEl = null;
				if (!SCUIUtils.isVoid(prevPageRec)) {
					prevPageRecEl = SCUIJSONUtils.getXmlFromJSON(prevPageRec, null, null, uiContext).getDocumentElement();
				}
				// With NEXTPAGE past page 1, a missing previous-page record is an error, because
				// the input cannot be built without it.
				if (prevPageRecEl == null) {
					SCUIException scex = new SCUIException("Last record of previous page could not be found for NEXTPAGE pagination");
		            if(SCUIPaginatedXAPIMashupAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
		            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Last record of previous page could not be found for NEXTPAGE pagination");
		            	SCUIPaginatedXAPIMashupAction.logger.error("SCUIPaginatedXAPIMashupAction: Throwing Exception");
		            }
					scex.setAttribute(PARAMETER_NAME_ATTR_NAME, SC_PREVIOUS_PAGE_RECORD_PARAMETER_NAME);
					throw scex;
				}
				SCXmlUtils.importElement(prevPageEl, prevPageRecEl);
			}
		} else {
			// The other strategies put PageNumber on the root instead, and only when it is above
			// 1. For example, 0 or 1 leaves it out, and 4 writes PageNumber="4".
			if (pageNumber>1)
				rootEl.setAttribute("PageNumber", Integer.toString(pageNumber));
		}

		Element apiEl = SCXmlUtils.createChild(rootEl, "API");
		// The API name is left empty here.
		apiEl.setAttribute("Name", "");
		
		Element apiInputEl = SCXmlUtils.createChild(apiEl, "Input");
		
		// With null input the Input element stays empty.
		if (inputEl != null) {
			SCXmlUtils.importElement(apiInputEl, inputEl);
		}
		
		SCXmlUtils.createChild(apiEl, "Template");
		
		return rootEl;
	}
	
	@Override
	protected Element massageOutput (Element output, SCUIContext uiContext) {
		// This depends on the same request parameters as massageInput, so an invalid strategy
		// throws here as well.
		String paginationStrategy = getPaginationStrategy(uiContext.getRequest());
		
		if ("GENERIC".equals(paginationStrategy)) {
			SCUILocalSession localSession = uiContext.getLocalSession();
			// The token list is created on first use in the local session and shared with the
			// session-destroyed listener below. The contains check keeps each token only once.
			ArrayList list = (ArrayList) localSession.getAttribute("SCUI_PAGE_SET_TOKEN_LIST");
			if (list == null)
			{
				list = new ArrayList();
				localSession.setAttribute("SCUI_PAGE_SET_TOKEN_LIST", list);
			}
			String pageSetToken = output.getAttribute("PageSetToken");
			
			if (!list.contains(pageSetToken))
				list.add(pageSetToken);
		}
		
		// The parent's massaging runs after the token is recorded, so the token is kept even when
		// the parent returns null.
		Element retVal = super.massageOutput(output, uiContext);
		
		if (retVal == null)
			return retVal;
		
		if (!"NEXTPAGE".equals(paginationStrategy))
			return retVal;
		
		// Explicitly set the last record - required for NEXTPAGE pagination
		Element actualAPIOutput = SCXmlUtils.getFirstChildElement(SCXmlUtils.getChildElement(retVal, "Output", true));
		// The record list is taken as the first element child of retVal's Output child. Its last
		// child is the page's final record, and that record is copied into a LastRecord child of
		// retVal. This mirrors the record that constructPaginationAPIInput places under
		// PreviousPage.
		Element lastRecord = SCXmlUtils.getLastChildElement(actualAPIOutput);
		Element lastRecordEl = SCXmlUtils.createChild(retVal, "LastRecord");
		SCXmlUtils.importElement(lastRecordEl, lastRecord);
		if (SCUIPaginatedXAPIMashupAction.logger.isDebugEnabled()) {
			SCUIPaginatedXAPIMashupAction.logger.debug("SCUIPaginatedXAPIMashupAction: Massage Output"+SCXmlUtils.getString(retVal));
		}
		return retVal;
	}
	
	
	/**
	 * A single static listener shared by all instances reads the GENERIC token list that
	 * massageOutput stored for the session being destroyed.
	 */
	private static ISCUISessionAware sessionAware = new ISCUISessionAware() {
		@Override
		public void sessionDestroyed(HttpSessionEvent sessionEvent) {
			// Builds an input element for each page set token of the session; nothing is sent with it
			HttpSession session = sessionEvent.getSession();
			
			// The local session is found through the HTTP session's application id, the same store
			// that massageOutput reached through the UI context.
			SCUILocalSession localSession = SCUILocalSessionHelper.getInstance(SCUIUtils.getApplicationId(session)).getLocalSession(session);
			ArrayList list = (ArrayList) localSession.getAttribute("SCUI_PAGE_SET_TOKEN_LIST");
			if (list == null)
				return;

			for (ListIterator li = list.listIterator(); li.hasNext();)
			{
				String pageSetToken = (String)li.next();
				Element inputEl = SCXmlUtils.createDocument("Page").getDocumentElement();
				inputEl.setAttribute("PageSetToken", pageSetToken);
			}
		}
		
	};
	
	// Registers the listener that is notified when a session is destroyed
	static {
		// Registration happens when the class is initialized, so the listener is active only after
		// this action class has been loaded.
		SCUISessionListener.addListener(sessionAware);
	}
}
