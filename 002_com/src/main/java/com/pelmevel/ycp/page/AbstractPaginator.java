/*
 * Base class for paginators that keeps one ApiDelegateUtil, set up from the Page input's API
 * child, and lets subclasses run that API through invokeApi. configure must run before invokeApi,
 * getApiName or getApiInput return anything useful. The static applyTemplate shapes a paging
 * result: it drops page attributes the template omits, fills defaults for empty ones, derives
 * IsValidPage and strips Output when the template has none. deletePageCache wraps the subclass's
 * removePageCache answer in a Page document.
 */
package com.pelmevel.ycp.page;

import static com.pelmevel.ycp.page.PageLiterals.*;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSException;

public abstract class AbstractPaginator implements Paginator {

	/**
	 * One delegate per paginator instance; its fields stay null until configure finds an API
	 * element.
	 */
	private final ApiDelegateUtil apiUtil = new ApiDelegateUtil();

	public abstract YFCDocument paginate(YFSContext ctx, YFCElement inElem,
			YFCElement templateElem);
	


	/**
	 * When the Page input has no API child, the delegate's configure returns early and keeps
	 * whatever it already held.
	 */
	public void configure(YFSContext ctx, YFCElement ePageInput) {
		YFCElement eAPI = ePageInput.getChildElement(API);
		apiUtil.configure(eAPI);
	}
	
	protected final YFCDocument invokeApi(YFSContext ctx) throws YFSException {
		return apiUtil.invokeApi(ctx);
	}
	
	/**
	 * A null template keeps every attribute and only fills defaults; a non-null template acts as a
	 * whitelist of root attributes.
	 */
	public static final void applyTemplate(YFCDocument retDoc, YFCElement template) {
		YFCElement retRoot = retDoc.getDocumentElement();
		applyTemplate(retRoot, template, PAGE_NUMBER, "-1");
		applyTemplate(retRoot, template, START_ROW_NUMBER, "-1");
		applyTemplate(retRoot, template, PAGE_SET_TOKEN, null);
		applyTemplate(retRoot, template, TOTAL_NUMBER_OF_PAGES, "-1");
		applyTemplate(retRoot, template, GENERATED_ON, null);
		applyTemplate(retRoot, template, IS_FIRST_PAGE, "N");
		applyTemplate(retRoot, template, IS_LAST_PAGE, "N");
		applyTemplate(retRoot, template, IS_VALID_PAGE, null);
		// derive IsValidPage when the output does not already carry it
		if (! retRoot.hasAttribute(IS_VALID_PAGE)) {
			if (template != null && ! template.hasAttribute(IS_VALID_PAGE)) {
				// template excludes IsValidPage
			} else {
				if (retRoot.getBooleanAttribute(IS_FIRST_PAGE)) {
					// first page is always valid
					retRoot.setAttribute(IS_VALID_PAGE, "Y");
				} else {
					// Otherwise the page is valid only if Output has a grandchild element, e.g.
					// Output/OrderList/Order gives Y while an empty Output/OrderList gives N.
					YFCElement elem= retRoot.getChildElement(OUTPUT);
					elem= elem == null ? null : elem.getFirstChildElement();
					elem = elem == null ? null : elem.getFirstChildElement();
					if (elem == null) {
						retRoot.setAttribute(IS_VALID_PAGE, "N");
					} else {
						retRoot.setAttribute(IS_VALID_PAGE, "Y");
					}
				}
			}
		}
		// Output is removed only when a template is given and that template has no Output child.
		if (template != null && template.getChildElement(OUTPUT) == null) {
			YFCElement elem = retRoot.getChildElement(OUTPUT);
			if (elem != null) {
				retRoot.removeChild(elem);
			}
		}
	}

	/**
	 * Example: template lacks PageNumber, so it is removed; template has it and the value is
	 * empty, so it becomes -1; with a null default an empty value is removed.
	 */
	private static void applyTemplate(YFCElement retRoot, YFCElement template,
			String attr, String defVal) {
		if (template != null && ! template.hasAttribute(attr)) {
			retRoot.removeAttribute(attr);
		} else {
			if (YFCCommon.isVoid(retRoot.getAttribute(attr))) {
				if (defVal == null) {
					retRoot.removeAttribute(attr);
				} else {
					retRoot.setAttribute(attr, defVal);
				}
			}
		}
	}

	protected final String getApiName() {
		return this.apiUtil.apiName;
	}

	protected final YFCDocument getApiInput() {
		return this.apiUtil.apiInput;
	}

	
	protected abstract String removePageCache(YFSContext ctx, String pageSetToken);
	
	
	/**
	 * Result carries exactly the string removePageCache returns for the token.
	 */
	public final YFCDocument deletePageCache(YFSContext ctx, String pageSetToken) {
		YFCDocument retDoc = YFCDocument.createDocument("Page");
		String result= removePageCache(ctx, pageSetToken);
		retDoc.getDocumentElement().setAttribute(RESULT, result);
		return retDoc;
	}
	

}
