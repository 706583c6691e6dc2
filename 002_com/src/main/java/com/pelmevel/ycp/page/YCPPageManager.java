/*
 * Entry point for paging requests: it checks the Page input, picks a Paginator from
 * PaginationStrategy and may wrap it for colony sharding. It then configures the paginator with
 * the whole Page element and either paginates with the template root or deletes a page cache by
 * PageSetToken. Each request builds a fresh paginator, so no paging state lives in this class.
 */
package com.pelmevel.ycp.page;

import static com.pelmevel.ycp.page.PageLiterals.*;

import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.dbwrap.DatabasePaginator;
import com.pelmevel.ycp.page.generic.AdvGenericPaginator;
import com.pelmevel.ycp.page.generic.GenericPaginator;
import com.pelmevel.ycp.page.generic.LocalePageCacheImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

public class YCPPageManager {
	
	public YFCDocument getPage(YFSContext ctx, YFCDocument inDoc, YFCDocument template) {
		
		YFCElement rootElem = inDoc.getDocumentElement();
		// Validation runs first because configure expects API/Input to exist whenever API is
		// present.
		validateGetPageInput(rootElem);
		
		String strategy = rootElem.getAttribute(PAGINATION_STRATEGY);
		Paginator p = getPaginator(strategy);		
		p = wrapForSharding(strategy, p, rootElem);

		p.configure(ctx, inDoc.getDocumentElement());
		YFCElement eTemplate = template == null ? null : template.getDocumentElement() ;
		YFCDocument ret = p.paginate(ctx, inDoc.getDocumentElement(), eTemplate);

		return ret;
	}

	private void validateGetPageInput(YFCElement rootElem) {
		// A wrong root tag raises PLT3001 with the tag found and Page as the expected value.
		if (! YFCCommon.equals("Page", rootElem.getTagName())) {
			YFCException ex = new YFCException("PLT3001", rootElem.getTagName());
			ex.setAttribute("Expected", "Page");
			throw ex;
		}
		YFCElement eAPI = rootElem.getChildElement(API);
		// API is optional; when present it needs a Name and an Input that has either a child
		// element or non-empty text.
		if (eAPI != null) {
			if (YFCCommon.isVoid(eAPI.getAttribute(NAME))) {
				throw new YFCException("PLT3004", "API/Name");
			}
			YFCElement eInput = eAPI.getChildElement(INPUT);
			if (eInput == null) {
				throw new YFCException("PLT3002", "Input");
			}
			if (eInput.getFirstChildElement() == null && YFCCommon.isVoid(eInput.getDOMNode().getTextContent())) {
				throw new YFCException("PLT3003");
			}
		}		
	}
	
	public YFCDocument deletePageCache(YFSContext ctx, YFCDocument inDoc) {
		YFCElement rootElem = inDoc.getDocumentElement();
		String strategy = rootElem.getAttribute(PAGINATION_STRATEGY);		
		Paginator p = getPaginator(strategy);
		String pageSetToken = rootElem.getAttribute(PAGE_SET_TOKEN);
		// The token is checked before wrapping and configure, so a request that names no cache
		// stops before any API setup.
		if (YFCCommon.isVoid(pageSetToken)) {
			throw new YFCException("PLT3004", PAGE_SET_TOKEN);
		}
		p = wrapForSharding(strategy, p, rootElem);
		p.configure(ctx, rootElem);
		return p.deletePageCache(ctx, pageSetToken);
	}

	/**
	 * Read once per manager instance, with true as the fallback passed to the property lookup.
	 */
	private final boolean implicitAdvSharding = YFCConfigurator.getInstance().getBooleanProperty("yfs.page.shard.enabled", true);
	private Paginator wrapForSharding(String strategy, Paginator p, YFCElement ePage) {
		// Wraps only when this flag and colony support are both on, the paginator is not already
		// generic, and the request has neither ColonyId nor ForcePaginationStrategy; e.g. ROWNUM
		// with neither attribute becomes AdvGenericPaginator wrapping a DatabasePaginator.
		if (implicitAdvSharding && ColonyUtil.isEnabled()) {
			if (p instanceof AdvGenericPaginator || p instanceof GenericPaginator) {
				// do nothing
			} else if (ePage.hasAttribute("ColonyId") || ePage.getBooleanAttribute("ForcePaginationStrategy")){
				// do nothing
			} else {
				p = new AdvGenericPaginator(p);
			}
		}
		return p;
	}
	
	private Paginator getPaginator(String strategy) {
		Paginator p = null;
		// An empty or missing strategy falls back to GENERIC, and any unknown value raises
		// PLT3005.
		if ("ROWNUM".equals(strategy) || 
				"RESULTSET".equals(strategy) ||
				"NEXTPAGE".equals(strategy)) {
			p = new DatabasePaginator();
		} else if ("ADVGENERIC".equals(strategy)) {
			p = new AdvGenericPaginator(null);
		} else if ("GENERIC".equals(strategy) || YFCCommon.isVoid(strategy)) {
			p = new GenericPaginator(new LocalePageCacheImpl());
		} else {
			throw new YFCException("PLT3005", strategy);
		}
		return p;
	}

}
