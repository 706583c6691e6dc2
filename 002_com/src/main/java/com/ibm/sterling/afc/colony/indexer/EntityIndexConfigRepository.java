/*
 * Loads the rows of the PLT_Index_Config table into a static map from index name to IndexConfig,
 * which holds the name, the version and the parsed XML template. The load runs once, from the
 * static initializer, under a system YCPContext that is always closed afterwards. The static
 * getters then answer from that map. If the load fails, it is logged at debug level and the map
 * stays partial or empty, so the lookups return null, 0 or false.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.shared.dbclasses.PLT_Index_ConfigBase;
import com.pelmevel.shared.dbclasses.PLT_Index_ConfigDBHome;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityIndexConfigRepository {

	/**
	 * Written only while the class initializes and only read afterwards.
	 */
	private static Map<String, IndexConfig> indexConfigMap = new HashMap<String, IndexConfig>();
	private static YFCLogCategory cat = YFCLogCategory
			.instance(EntityIndexConfigRepository.class);

	static {
		load();
	}

	private static void load() {
		YCPContext ctx = null;
		try {
			ctx = new YCPContext("system",
					"EntityIndexConfigRepository");
			// Integer.MAX_VALUE is passed as the row limit so that every configured index is read.
			PLTQueryBuilder queryBuilder = new PLTQueryBuilder(
					PLT_Index_ConfigDBHome.getInstance(), false);
			List<? extends PLT_Index_ConfigBase> indexList = PLT_Index_ConfigDBHome
					.getInstance().listWithWhere(ctx, queryBuilder,
							Integer.MAX_VALUE);
			if (indexList == null || indexList.isEmpty()) {
				return;
			}
			for (PLT_Index_ConfigBase index : indexList) {
				String indexName = index.getIndex_Name();
				long indexVersion = index.getIndex_Version();
				String indexTemplate = index.getIndex_Template();

				// A template that fails to parse throws out of the loop. Rows read after it are
				// lost, while earlier rows stay in the map.
				YFCElement template = YFCDocument.parse(indexTemplate)
						.getDocumentElement();
				IndexConfig indexConfig = new IndexConfig(indexName,
						indexVersion, template);
				// For a duplicate index name, the last row read wins.
				indexConfigMap.put(indexName, indexConfig);
			}
		} catch (Exception e) {
			cat.debug("Exception while loading index configuration from PLT_INDEX_CONFIG "
					+ e.getMessage());
			return;
		} finally {
			if (ctx != null)
				ctx.close();
		}
	}

	public static YFCElement getIndexTemplate(String indexName) {
		IndexConfig indexConfig = indexConfigMap.get(indexName);
		return indexConfig == null ? null : indexConfig.getTemplate();
	}

	public static long getIndexVersion(String indexName) {
		IndexConfig indexConfig = indexConfigMap.get(indexName);
		// 0 is also the version reported for an unknown index.
		return indexConfig == null ? 0 : indexConfig.getVersion();
	}

	public static Set<String> getAllDefinedIndexes() {
		// Returns the map's live key view rather than a copy.
		return indexConfigMap.keySet();
	}

	public static boolean isIndexDefined(String indexName) {
		return indexConfigMap.keySet() == null ? false : indexConfigMap
				.keySet().contains(indexName);
	}
}
