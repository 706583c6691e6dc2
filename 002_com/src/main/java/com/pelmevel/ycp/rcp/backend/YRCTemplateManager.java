package com.pelmevel.ycp.rcp.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The output templates of the rich client's commands, read once from the class path where the
 * client keeps them: <code>/template/&lt;pluginId&gt;/&lt;formId&gt;/namespaces/&lt;templateName&gt;.xml</code>.
 * A template that is not there gives null (the API then answers with its default output).
 */
public class YRCTemplateManager {

	private static final YFCLogCategory cat = YFCLogCategory.instance(YRCTemplateManager.class);

	private static final YRCTemplateManager instance = new YRCTemplateManager();

	/** Templates read so far by path; a path found missing maps to null. */
	private final Map<String, YFCDocument> templates = new HashMap<String, YFCDocument>();

	private YRCTemplateManager() {
	}

	public static YRCTemplateManager getInstance() {
		return instance;
	}

	public YFCDocument getNamespace(String pluginId, String formId, String templateName) throws Exception {
		// An empty name returns null and is not cached.
		if (YFCCommon.isVoid(templateName)) {
			return null;
		}
		String path = new StringBuffer("/template/").append(pluginId).append("/").append(formId)
				.append("/namespaces/").append(templateName).append(".xml").toString();
		// The lock covers both the check and the read, so two threads asking for the same path
		// parse it only once. Every template lookup waits on this one lock.
		synchronized (templates) {
			// containsKey, not get, tells a path found missing (stored as null) from one not yet
			// read. A missing template is therefore looked up on the class path only once.
			if (!templates.containsKey(path)) {
				YFCDocument template = null;
				InputStream in = YRCTemplateManager.class.getResourceAsStream(path);
				if (in != null) {
					try {
						template = YFCDocument.parse(in);
					} finally {
						in.close();
					}
				} else if (cat.isDebugEnabled()) {
					cat.debug("No template at " + path);
				}
				templates.put(path, template);
			}
			return templates.get(path);
		}
	}
}
