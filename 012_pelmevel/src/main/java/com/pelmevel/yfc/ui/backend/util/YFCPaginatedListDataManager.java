/*
 * Keeps each session's paginated list state in one map, stored as a session attribute and keyed by
 * page set token; each entry holds the list input and the last record of each page number. The map
 * and its entries are created lazily only on the save paths, while reads pass create=false, so a
 * lookup never adds session state. The session object guards creating the map, and the map guards
 * its entries. Removal takes an entry out of the map first and then asks the server to drop it
 * through deletePageCache, using the strategy of the stored input.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The paginated lists of a console session, by page set token: the list API input that made the
 * page set (the next pages are asked with it) and, for next-page pagination, the last record of
 * each page shown. Removing a page set also drops it on the server (deletePageCache).
 */
public class YFCPaginatedListDataManager {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YFCPaginatedListDataManager.class);
	/**
	 * Name of the session attribute that holds the token-to-PageSet map.
	 */
	static final String SESSION_KEY = "YFC_PAGINATED_LISTS";

	/**
	 * input can be overwritten by a later savePaginatedListInput; a second save for the same page
	 * number in lastRecords replaces the earlier record.
	 */
	private static class PageSet {
		YFCElement input;
		final Map<Integer, YFCElement> lastRecords = new HashMap<Integer, YFCElement>();
	}

	private static Map<String, PageSet> getPageSets(HttpSession session, boolean create) {
		// Locking on the session makes check-then-create atomic, so two concurrent first requests
		// cannot each set a fresh map and lose the other's entries; with create false and nothing
		// stored, null is returned.
		synchronized (session) {
			Map<String, PageSet> m = (Map<String, PageSet>) session.getAttribute(SESSION_KEY);
			if (m == null && create) {
				m = new HashMap<String, PageSet>();
				session.setAttribute(SESSION_KEY, m);
			}
			return m;
		}
	}

	private static PageSet getPageSet(String pageSetToken, HttpServletRequest request, boolean create) {
		// A void token returns null before the session is touched, so saves with a blank token are
		// silently dropped.
		if (YFCCommon.isVoid(pageSetToken))
			return null;
		Map<String, PageSet> m = getPageSets(request.getSession(), create);
		if (m == null)
			return null;
		synchronized (m) {
			PageSet ps = m.get(pageSetToken);
			if (ps == null && create) {
				ps = new PageSet();
				m.put(pageSetToken, ps);
			}
			return ps;
		}
	}

	public static YFCElement getPaginatedListInput(String pageSetToken, HttpServletRequest request) {
		PageSet ps = getPageSet(pageSetToken, request, false);
		return ps == null ? null : ps.input;
	}

	public static void savePaginatedListInput(String pageSetToken, YFCElement input, HttpServletRequest request) {
		PageSet ps = getPageSet(pageSetToken, request, true);
		if (ps != null)
			ps.input = input;
	}

	public static void saveLastRecordFromOutput(String pageSetToken, int pageNumber, YFCElement lastRecord, HttpServletRequest request) {
		PageSet ps = getPageSet(pageSetToken, request, true);
		// A null lastRecord is ignored and leaves any record already stored for that page.
		if (ps != null && lastRecord != null)
			ps.lastRecords.put(Integer.valueOf(pageNumber), lastRecord);
	}

	public static YFCElement getLastRecordFromOutput(String pageSetToken, int pageNumber, HttpServletRequest request) {
		PageSet ps = getPageSet(pageSetToken, request, false);
		return ps == null ? null : ps.lastRecords.get(Integer.valueOf(pageNumber));
	}

	public static void removePaginatedListInput(String pageSetToken, HttpServletRequest request, Object env) {
		Map<String, PageSet> m = getPageSets(request.getSession(), false);
		PageSet ps = null;
		if (m != null) {
			synchronized (m) {
				// The entry leaves the session before the server call, so it is gone even if the
				// call fails; with no stored entry the call still goes out, with GENERIC.
				ps = m.remove(pageSetToken);
			}
		}
		deletePageCache(pageSetToken, ps, env);
	}

	public static void removeAllPaginatedListInputs(HttpSession session, Object env) {
		Map<String, PageSet> m = getPageSets(session, false);
		if (m == null)
			return;
		synchronized (m) {
			for (Iterator<Map.Entry<String, PageSet>> i = m.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, PageSet> e = i.next();
				// Each page set is dropped on the server before Iterator.remove takes it out,
				// which avoids ConcurrentModificationException while looping.
				deletePageCache(e.getKey(), e.getValue(), env);
				i.remove();
			}
		}
	}

	/** Drops the server's page set of the token; a page set the server does not hold is no error. */
	private static void deletePageCache(String pageSetToken, PageSet ps, Object env) {
		// Without an environment nothing is sent, and any local state is already removed.
		if (YFCCommon.isVoid(pageSetToken) || env == null)
			return;
		YFCElement page = YFCDocument.createDocument("Page").getDocumentElement();
		page.setAttribute("PageSetToken", pageSetToken);
		// For example, a stored input with PaginationStrategy="NEXTPAGE" sends NEXTPAGE; a missing
		// input or blank attribute sends GENERIC.
		String strategy = ps == null || ps.input == null ? null : ps.input.getAttribute("PaginationStrategy");
		page.setAttribute("PaginationStrategy", YFCCommon.isVoid(strategy) ? "GENERIC" : strategy);
		YFCElement api = YFCDocument.createDocument("API").getDocumentElement();
		api.setAttribute("Name", "deletePageCache");
		try {
			APIManager.getInstance().invokeAPI(env, api, page, null, null, true, false);
		} catch (RuntimeException ex) {
			cat.debug("Page set " + pageSetToken + " not dropped: " + ex.getMessage());
		}
	}
}
