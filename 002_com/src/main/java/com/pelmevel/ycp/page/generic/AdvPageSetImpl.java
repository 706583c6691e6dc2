/*
 * Serves pages from a stored page set whose rows come from several colonies and are cached per
 * colony. getPageByRecordIndex asks the AdvPageSetState which row ranges each colony still lacks.
 * It fetches those ranges through parallel getPage calls, stores each reply as a paged-data record
 * and rebuilds the sorted data. It then cuts the requested row window from the sorted rows.
 * fillPageDetails derives the page number, first/last flags and page totals from that window and
 * the state's record total.
 */
package com.pelmevel.ycp.page.generic;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.interop.services.api.APIColonyUtil;
import com.pelmevel.shared.dbi.PLT_Paged_Data;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class AdvPageSetImpl {

	private static final YFCLogCategory cat = YFCLogCategory.instance(AdvPageSetImpl.class);

	private final AdvPageSetState state;

	AdvPageSetImpl(AdvPageSetState state) {
		this.state = state;
	}

	public static AdvPageSetImpl load(YFSContext ctx, String pageSetId, boolean isNew) {
		return new AdvPageSetImpl(AdvPageSetState.load(ctx, pageSetId, isNew));
	}

	public YFCDocument getPageByRecordIndex(YFSContext ctx, Collection<String> colonyIds, ApiDelegateUtil childAPI,
			int rowNumber, int pageNumber, int pageSize, String reqStrategy) {
		// Only ROWNUM and RESULTSET are sent to colonies; NEXTPAGE, or no strategy, falls back to
		// ROWNUM.
		if (!"ROWNUM".equals(reqStrategy) && !"RESULTSET".equals(reqStrategy)) {
			reqStrategy = "ROWNUM";
		}

		// Check if we already have this page
		Map<String, AdvPageSetState.LoadTask> taskMap = state.getLoadTasks(colonyIds, rowNumber,
				rowNumber + pageSize - 1);
		if (taskMap.size() > 0) {
			// We required to load some more records for this
			execTaskList(ctx, taskMap, childAPI, pageSize, reqStrategy);
		}
		YFCDocument doc = YFCDocument.createDocument("Page");
		YFCElement ePage = doc.getDocumentElement();
		ePage.setAttribute("IsValidPage", true);
		YFCElement apiRoot = state.getSortedPage(ePage, rowNumber, rowNumber + pageSize - 1);
		// Output is created even when no sorted rows come back.
		if (apiRoot == null) {
			ePage.createChild("Output");
		} else {
			ePage.createChild("Output").appendChild(apiRoot);
		}
		fillPageDetails(ePage, pageNumber, rowNumber, pageSize);
		// IsValidPage was set true above, so it is false here only if getSortedPage, which
		// receives the Page element, changed it.
		if (!ePage.getBooleanAttribute("IsValidPage")) {
			ePage.removeChild(ePage.getChildElement("Output"));
		}
		return doc;
	}

	/**
	 * Calculates information about this page that is returned to the user
	 */
	private void fillPageDetails(YFCElement ePage, final int pageNumber, int startRowNum, int pageSize) {
		// Fill in page and row numbers
		if (pageNumber > 0) {
			ePage.setAttribute("PageNumber", pageNumber);
			if (pageNumber == 1)
				ePage.setAttribute("IsFirstPage", true);

			if (startRowNum < 0) {
				// Given only a page number, the start row is derived, so page 3 at size 20 starts
				// at row 40.
				startRowNum = pageSize * (pageNumber - 1);
			}
		}

		if (startRowNum >= 0) {
			ePage.setAttribute("StartRowNumber", startRowNum);
		}

		// And other basic attributes
		ePage.setAttribute("GeneratedOn", state.getGeneratedOn());
		ePage.setAttribute("PageSetToken", state.getPageSetToken());

		if (state.getTotalNumberOfRecords() >= 0) {
			int totalRecords = state.getTotalNumberOfRecords();
			int totalPages;
			// Ceiling division: 41 records at size 20 give 3 pages, while an unknown (negative)
			// total is written as -1.
			if (totalRecords == 0)
				totalPages = 1;
			else
				totalPages = ((totalRecords - 1) / pageSize) + 1;
			ePage.setAttribute("TotalNumberOfPages", totalPages);
		} else {
			ePage.setAttribute("TotalNumberOfPages", -1l);
		}

		// Row 0 always means page 1, even when no page number was requested.
		if (startRowNum == 0) {
			ePage.setAttribute("IsFirstPage", true);
			ePage.setAttribute("PageNumber", 1l);
		}

		// Check if we crossed last page

		int localPageNum = ePage.getIntAttribute("PageNumber", -1);
		// The different defaults, -1 and -2, keep two missing values from comparing equal.
		int localTotalPages = ePage.getIntAttribute("TotalNumberOfPages", -2);
		if (localPageNum == localTotalPages && localPageNum >= 0)
			ePage.setAttribute("IsLastPage", true);

		// A page is also last when its window reaches the known total, for example rows 40 to 59
		// with 55 records.
		if (state.getTotalNumberOfRecords() >= 0
				&& (startRowNum + pageSize) >= state.getTotalNumberOfRecords()) {
			ePage.setAttribute("IsLastPage", true);
		}

		if (!ePage.getBooleanAttribute("IsValidPage")) {
			ePage.setAttribute("IsFirstPage", false);
			ePage.setAttribute("IsLastPage", false);
		}

		if (ePage.getBooleanAttribute("IsLastPage")) {
			// A last page with an unknown total uses its own number as the total page count.
			if (ePage.getIntAttribute("PageNumber") > 0 && ePage.getIntAttribute("TotalNumberOfPages", 0) <= 0) {
				ePage.setAttribute("TotalNumberOfPages", ePage.getAttribute("PageNumber"));
			}
		}
	}

	private void execTaskList(YFSContext ctx, Map<String, AdvPageSetState.LoadTask> taskMap,
			final ApiDelegateUtil childAPI, int pageSize, String reqStrategy) {
		// One task object serves all colonies, and PageLoadCall looks up each colony's range in
		// the map.
		final ShardUtil.BasicCall<Document> apiTask = getChildPageTask(ctx, taskMap, childAPI, reqStrategy);

		List<Document> retList = ShardUtil
				.parallelExec(ctx, childAPI.getApiName(), ShardUtil.Cardinality.ZERO_TO_MANY, taskMap.keySet(),
						apiTask)
				.getResult();

		cat.debug("Finished with child getPage calls");
		for (Document out : retList) {
			YFCElement root = YFCDocument.getDocumentFor(out).getDocumentElement();
			String colonyId = root.getAttribute("ColonyId");
			// Each reply's start row and actual page size define the cached range, so start 100
			// with size 100 covers rows 100 to 199.
			int fromRow = root.getIntAttribute("StartRowNumber");
			int actualPageSize = root.getIntAttribute("PageSize");
			boolean isFirstPage = root.getBooleanAttribute("IsFirstPage");
			boolean isLastPage = root.getBooleanAttribute("IsLastPage");

			PLT_Paged_Data data = PLT_Paged_Data.newInstance(ctx);
			data.setPage_Set_Token(state.getPageSetToken());
			data.setRecordType(PLT_Paged_Data.PageRecordType.BASE_DATA);
			data.setStart_Record(fromRow);
			data.setEnd_Record(fromRow + actualPageSize - 1);
			data.setLast_Accessed(ctx.getDBDate());
			YFCElement pageData = root.getChildElement("Output", true).getFirstChildElement();
			int totalNumberOfRecords = -1;
			if (pageData == null) {
				data.setPage_Data(null);
			} else {
				data.setPage_Data(pageData.getString());
				totalNumberOfRecords = pageData.getIntAttribute("TotalNumberOfRecords", -1);
			}
			YFCElement eAPI = null;
			// Only the record that starts at row 0 carries the API name, input and template.
			if (fromRow == 0) {
				// We also need to set API and Template values
				YFCDocument tmp = YFCDocument.createDocument("tmp");
				eAPI = createApiXML(childAPI, tmp.getDocumentElement());
			}
			PLT_Paged_Data.BasePageRecordCfg cfg = new PLT_Paged_Data.BasePageRecordCfg(colonyId, isFirstPage,
					isLastPage, totalNumberOfRecords, eAPI);
			data.setRecordCfg(cfg);
			data.updateRecursive();
			state.addRecord(data);
		}
		// The sorted data is rebuilt after all replies are stored, so getSortedPage sees the new
		// rows.
		state.updateSortedData(ctx, childAPI);

	}

	/**
	 * Calls getPage on a colony with the load task for that colony
	 */
	private static class PageLoadCall implements ShardUtil.BasicCall<Document> {

		/**
		 * Not final because clone swaps in a copy, so each clone sets its input document on its
		 * own delegate.
		 */
		private APIColonyUtil.APICall delegate;
		private final Map<String, AdvPageSetState.LoadTask> taskMap;
		private final ApiDelegateUtil api;
		private final String reqStrategy;

		public PageLoadCall(APIColonyUtil.APICall delegate, Map<String, AdvPageSetState.LoadTask> taskMap,
				ApiDelegateUtil api, String reqStrategy) {
			this.delegate = delegate;
			this.taskMap = taskMap;
			this.api = api;
			this.reqStrategy = reqStrategy;
		}

		@Override
		public Document invokeBasic(YFSContext ctx, String colonyId) {
			AdvPageSetState.LoadTask task = taskMap.get(colonyId);

			Document inDoc = createGetPageInput(api, task, reqStrategy).getDocument();
			delegate.setInputDoc(inDoc);
			return delegate.invokeBasic(ctx, colonyId);
		}

		@Override
		public PageLoadCall clone() {
			try {
				PageLoadCall ret = (PageLoadCall) super.clone();
				ret.delegate = delegate.clone();
				return ret;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

	}

	/**
	 * Lower bound on the rows requested from each colony, so small gaps are fetched as at least
	 * this many rows; the default is 100.
	 */
	private static final int MIN_PREFETCH_SIZE = YFCConfigurator.getInstance()
			.getIntProperty("yfs.page.shard.prefetch.minsize", 100);

	private PageLoadCall getChildPageTask(YFSContext origCtx, Map<String, AdvPageSetState.LoadTask> taskMap,
			ApiDelegateUtil api, String reqStrategy) {
		APIColonyUtil.APICall base = APIColonyUtil.createApiTask(origCtx, "getPage", null,
				AdvPageUtil.newPageTemplate(), true);
		return new PageLoadCall(base, taskMap, api, reqStrategy);
	}

	private static YFCDocument createGetPageInput(ApiDelegateUtil api, AdvPageSetState.LoadTask task,
			String reqStrategy) {
		YFCDocument input = YFCDocument.createDocument("Page");
		YFCElement ePage = input.getDocumentElement();
		// The range is inclusive, so rows 40 to 59 give 20, which the minimum prefetch size then
		// raises.
		int pageSize = (int) (task.getEndRow() - task.getStartRow() + 1l);
		if (pageSize < MIN_PREFETCH_SIZE) {
			pageSize = MIN_PREFETCH_SIZE;
		}
		ePage.setAttribute("StartRowNumber", task.getStartRow());
		ePage.setAttribute("PageSize", pageSize);
		ePage.setAttribute("PaginationStrategy", reqStrategy);
		ePage.setAttribute("ForcePaginationStrategy", true);

		createApiXML(api, ePage);

		return input;
	}

	private static YFCElement createApiXML(final ApiDelegateUtil api, YFCElement parentElem) {
		YFCElement eAPI = parentElem.createChild("API");
		eAPI.setAttribute("Name", api.getApiName());
		if (api.getIsFlow() != null)
			eAPI.setAttribute("IsFlow", api.getIsFlow());
		if (api.getVersion() != null)
			eAPI.setAttribute("Version", api.getVersion());
		// The API input is always copied, but the template only when one is configured.
		eAPI.createChild("Input").importNode(api.getApiInput().getDocumentElement());
		if (api.getApiTemplate() != null) {
			eAPI.createChild("Template").importNode(api.getApiTemplate().getDocumentElement());
		}
		return eAPI;
	}

	public Collection<String> getColonyIds() {
		return state.getColonyIds();
	}

	public void fill(ApiDelegateUtil apiUtil) {
		// Stored API settings are applied only when this helper lacks a name or an input.
		if (apiUtil.getApiName() == null || apiUtil.getApiInput() == null) {
			YFCElement input = state.getApiInput();
			apiUtil.configure(input);
		}
	}

}
