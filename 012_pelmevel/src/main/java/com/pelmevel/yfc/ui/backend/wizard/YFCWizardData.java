package com.pelmevel.yfc.ui.backend.wizard;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One run of a console wizard: its view, the pages visited in order (by page key) with what each
 * gathered, and the page shown now. The merged data of the pages up to one page (later pages win)
 * is what the wizard's conditions, its pages and its finish see.
 */
public class YFCWizardData {

	private final String wizardViewId;
	private final List<String> pageKeys = new ArrayList<String>();
	private final Map<String, YFCWizardPageData> pages = new HashMap<String, YFCWizardPageData>();
	private String nextPageKey;

	public YFCWizardData(String wizardViewId) {
		this.wizardViewId = wizardViewId;
	}

	public String getWizardViewId() {
		return wizardViewId;
	}

	public void clearData() {
		pageKeys.clear();
		pages.clear();
		nextPageKey = null;
	}

	/** Records the page the wizard goes to; the pages visited after the current one are forgotten. */
	public void addNewPageData(String pageKey, YFCWizardPageData data) {
		// This is the position of the page shown now, or -1 when none is set, in which case every
		// visited page is forgotten. For example, with pages A, B, C and B shown, adding D leaves
		// A, B, D.
		int current = nextPageKey == null ? -1 : pageKeys.indexOf(nextPageKey);
		while (pageKeys.size() > current + 1)
			pages.remove(pageKeys.remove(pageKeys.size() - 1));
		// A page visited again moves to the end instead of being listed twice.
		pageKeys.remove(pageKey);
		pageKeys.add(pageKey);
		pages.put(pageKey, data);
	}

	/** Stores what a page gathered and returns the merged data up to it. */
	public YFCDocument addPageData(String pageKey, YFCWizardPageData data) {
		// Unlike addNewPageData, nothing after the page is forgotten. A new key is appended.
		pages.put(pageKey, data);
		if (!pageKeys.contains(pageKey))
			pageKeys.add(pageKey);
		return getMergedDoc(pageKey);
	}

	public YFCWizardPageData getWizardPageData(String pageKey) {
		return pages.get(pageKey);
	}

	public boolean containsPageData(String pageKey) {
		return pageKey != null && pages.containsKey(pageKey);
	}

	public boolean isFirstPage(String pageKey) {
		// An unknown page, whose index is -1, counts as the first page. So does the first page
		// visited.
		return pageKeys.isEmpty() || pageKeys.indexOf(pageKey) <= 0;
	}

	public String getPreviousWizardPageKey(String pageKey) {
		int i = pageKeys.indexOf(pageKey);
		return i > 0 ? pageKeys.get(i - 1) : null;
	}

	public void setNextPageKey(String pageKey) {
		nextPageKey = pageKey;
	}

	/** The data of all pages visited. */
	public YFCDocument getMergedDoc() {
		// The merge runs up to the last page visited, which may not be the page shown now.
		return getMergedDoc(pageKeys.isEmpty() ? null : pageKeys.get(pageKeys.size() - 1));
	}

	/** The data of the pages up to and including pageKey, merged (a later page wins). */
	public YFCDocument getMergedDoc(String pageKey) {
		YFCElement merged = null;
		// Pages are merged in visit order, each page's XML onto the result so far. Pages without
		// request XML are skipped.
		for (String key : pageKeys) {
			YFCWizardPageData data = pages.get(key);
			if (data != null && data.getRequestXML() != null)
				merged = Util.mergeInput(data.getRequestXML(), merged);
			// A pageKey that was never visited merges all pages.
			if (key.equals(pageKey))
				break;
		}
		// The result is always a Root document. The merged element's children are copied under it,
		// but its own attributes are not.
		YFCDocument doc = YFCDocument.createDocument("Root");
		if (merged != null) {
			for (Iterator i = merged.getChildren(); i.hasNext();)
				doc.getDocumentElement().importNode((YFCElement) i.next());
		}
		return doc;
	}

	/** The pages visited up to the one shown now, for the wizard's bread crumbs. */
	public YFCElement getBreadCrumbsXML() {
		YFCElement root = YFCDocument.createDocument("BreadCrumbs").getDocumentElement();
		for (String key : pageKeys) {
			YFCWizardPageData data = pages.get(key);
			YFCElement crumb = root.createChild("BreadCrumb");
			crumb.setAttribute("PageKey", key);
			// Keys are only added along with their page data, so each listed key is found in
			// pages.
			crumb.setAttribute("PageId", data.getPageId());
			crumb.setAttribute("Description", data.getPage().getDescription());
			// The list stops at the page shown now. With none set, all visited pages are listed.
			if (key.equals(nextPageKey))
				break;
		}
		return root;
	}
}
