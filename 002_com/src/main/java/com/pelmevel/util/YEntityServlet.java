/*
 * Maps each request to an entity API transaction named by its URI. handleMethod calls
 * getEntityMap, which uses getEntityStr and getBaseUrl to cut the URI from the context name plus
 * "/entities" onward, then splits it into Application, EntityName and Operation. Operation joined
 * to EntityName becomes the transaction passed to YCPEntityApi with the input document, and every
 * failure leaves as a YFCException tagged with the method string.
 */
package com.pelmevel.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServletRequest;

public class YEntityServlet extends YFSServlet implements SingleThreadModel {
	private String getBaseUrl() {
		String contextPath = getRequest().getContextPath();
		// Drops one leading slash, so context "/app" gives "app/entities", while the root context
		// "" gives "/entities".
		if (contextPath.startsWith("/")) {
			contextPath = contextPath.substring(1);
		}
		return contextPath + "/entities";
	}

	private static YFCLogCategory cat = YFCLogCategory.instance(YEntityServlet.class);

	public YEntityServlet() {
		cat.beginTimer("YEntityServlet");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("YEntityServlet- No Parameters");
	}

	/**
	 * Strips the given prefix from the string and returns the rest.
	 * 
	 * @param str
	 * @param prefix
	 * @return String
	 */
	private String mygetSuffix(String str, String prefix) {
		cat.beginTimer("mygetSuffix");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + str + ":" + prefix);
		return str.substring(prefix.length());
	}

	/**
	 * This is where all the work happens. This will be default handleMethod
	 * that will be invoked
	 * 
	 * @param inStr
	 * @param inDoc
	 * @return
	 */
	@Override
	protected YFCDocument handleMethod(String inStr, YFCDocument inDoc) {
		cat.beginTimer("handleMethod");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + inStr + ":" + YFCLogUtil.toString(inDoc));

		try {
			setCallingOrganizationCode(inDoc);
			Map inpMap = getEntityMap();
			// For "app/entities/Order/get" this yields "get" + "Order" = "getOrder".
			String tranName = (String) inpMap.get("Operation") + (String) inpMap.get("EntityName");
			YCPEntityApi oApi = YCPEntityApi.getInstance();
			return oApi.invoke(getContext(), tranName, inDoc);
		} catch (YFCException ex) {
			// Existing YFCExceptions are rethrown as they are, and any other exception is wrapped,
			// so callers only ever see YFCException.
			ex.setAttribute("Method", inStr);
			cat.error(ex);
			throw ex;
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex);
			yex.setAttribute("Method", inStr);
			cat.error(yex);
			throw yex;
		}
	}

	/**
	 * Splits the entity URL into its application, entity name and operation.
	 * 
	 * @return
	 */
	private Map getEntityMap() {
		cat.beginTimer("getEntityMap");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("getEntityMap- No Parameters");
		String entityStr = getEntityStr();
		StringTokenizer strtk = new StringTokenizer(entityStr, "/");
		boolean rootContext = getRequest().getContextPath().length() == 0;
		// Empty tokens are skipped, so "app/entities/Order/get" gives 4 tokens and the root case
		// "/entities/Order/get" gives 3.
		if (strtk.countTokens() != (rootContext ? 3 : 4)) {
			throw new YFCException("Entity URL not correct");
		}
		String app = rootContext ? "" : strtk.nextToken();
		// Read only to step past the "entities" segment.
		@SuppressWarnings("unused")
		String entity = strtk.nextToken();
		String entityName = strtk.nextToken();
		String oprn = strtk.nextToken();
		Map hMap = new HashMap();
		hMap.put("Application", app);
		hMap.put("EntityName", entityName);
		hMap.put("Operation", oprn);
		return hMap;
	}

	/**
	 * This will return the EntityStr
	 */
	private String getEntityStr() {
		cat.beginTimer("getEntityStr");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("getEntityStr- No Parameters");
		HttpServletRequest ohttp = getRequest();
		String reqURI = ohttp.getRequestURI();
		// Uses indexOf, so anything before the base, such as a leading slash, is dropped from the
		// returned string.
		int index = reqURI.indexOf(getBaseUrl());
		if (index == -1)
			throw new YFCException("Should not have reached here [" + reqURI + "][" + getBaseUrl()
					+ "]");
		return reqURI.substring(index);
	}
}
