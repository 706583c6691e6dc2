package com.pelmevel.ycp.core;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.HashMap;
import java.util.Map;

/**
 * The entity APIs: an API name is an operation (get, list, create, modify, delete, manage) followed
 * by the name of an entity registered through {@link #addEntityApis} (for example "listStatus" or
 * "manageCommonCode"); the call goes to that entity's {@link YFCEntityApiImpl}.
 */
public class YCPEntityApi {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPEntityApi.class);

	private static final String[] OPERATIONS = { "get", "list", "create", "modify", "delete", "manage" };

	/**
	 * Keyed by entity name without the operation, e.g. "Status" for listStatus. Lookups are case
	 * sensitive.
	 */
	private static final Map<String, YFCEntityApiImpl> entityApis = new HashMap<String, YFCEntityApiImpl>();

	private static final YCPEntityApi instance = new YCPEntityApi();

	private YCPEntityApi() {
	}

	public static YCPEntityApi getInstance() {
		return instance;
	}

	/** Registers entity APIs under their entity names; a name given again replaces the earlier one. */
	public static synchronized void addEntityApis(Map<String, ? extends YFCEntityApiImpl> apis) {
		entityApis.putAll(apis);
		cat.debug("Entity APIs registered: " + entityApis.size());
	}

	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc) {
		return invoke(ctx, apiName, inDoc, null);
	}

	/**
	 * Calls the entity API named <code>apiName</code> with the input's root element, shaping the
	 * output by <code>template</code> (null: the template set on the context for <code>apiName</code>,
	 * as {@link YCPTemplateManager#setEntityTemplate} sets it, else the entity's own template).
	 */
	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc, YFCElement template) {
		String operation = null;
		// The first prefix that leaves a non-empty rest wins: "listStatus" gives list and Status.
		// A bare "get", an unknown prefix or a null name finds no API and fails with YCP0065.
		for (String op : OPERATIONS) {
			if (apiName != null && apiName.startsWith(op) && apiName.length() > op.length()) {
				operation = op;
				break;
			}
		}
		YFCEntityApiImpl api = operation == null ? null : entityApis.get(apiName.substring(operation.length()));
		if (api == null) {
			YFCException ex = new YFCException("YCP0065");
			ex.setAttribute("ApiName", apiName);
			throw ex;
		}
		if (template == null) {
			// The context's template is looked up by the full API name, not the entity name.
			YFCDocument envTemplate = YCPTemplateManager.getInstance().getTemplateFromEnvironment(ctx, apiName, null, true);
			template = envTemplate == null ? null : envTemplate.getDocumentElement();
		}
		// The context must be a YFCDBContext, or this cast fails.
		YFCDBContext dbCtx = (YFCDBContext) ctx;
		YFCElement input = inDoc.getDocumentElement();
		YFCDocument outDoc = YFCDocument.createDocument();
		YFCElement out = null;
		if ("get".equals(operation)) {
			out = api.get(dbCtx, input, template, outDoc);
		} else if ("list".equals(operation)) {
			out = api.list(dbCtx, input, template, outDoc);
		} else if ("create".equals(operation)) {
			out = api.create(dbCtx, input, template, outDoc);
		} else if ("modify".equals(operation)) {
			out = api.modify(dbCtx, input, template, outDoc);
		} else if ("delete".equals(operation)) {
			// Delete produces no output, so a copy of the input is returned as the result.
			api.delete(dbCtx, input);
			out = outDoc.importNode(input, true);
		} else {
			out = api.manage(dbCtx, input, template, outDoc);
		}
		// Appended only when the API has not already set the root itself. A null result leaves an
		// empty document.
		if (out != null && outDoc.getDocumentElement() == null) {
			outDoc.appendChild(out);
		}
		return outDoc;
	}

	/**
	 * Runs the manage operation of entity <code>entityName</code> for one element and returns the
	 * element it wrote into <code>outDoc</code>.
	 */
	public YFCElement doManage(YCPContext ctx, String entityName, YFCElement input, YFCDocument outDoc,
			YFCElement template) {
		// Looked up by entity name alone, with no operation prefix. The YCP0065 error then carries
		// EntityName instead of ApiName.
		YFCEntityApiImpl api = entityApis.get(entityName);
		if (api == null) {
			YFCException ex = new YFCException("YCP0065");
			ex.setAttribute("EntityName", entityName);
			throw ex;
		}
		return api.manage(ctx, input, template, outDoc);
	}
}
