/*
 * Value holder that pairs an index name with its version and parsed XML template element, all set
 * once in the constructor and exposed only through getters.
 */
package com.ibm.sterling.afc.colony.indexer;

import com.pelmevel.yfc.dom.YFCElement;

public class IndexConfig {
	private String indexName;
	private long version;
	private YFCElement template;

	public String getIndexName() {
		return indexName;
	}

	public long getVersion() {
		return version;
	}

	public YFCElement getTemplate() {
		return template;
	}

	public IndexConfig(String indexName, long version, YFCElement template) {
		this.indexName = indexName;
		this.version = version;
		this.template = template;
	}

}
