/*
 * Gives typed access to a paged-data record whose Record_Type code marks it as sorted ("S") or
 * base ("B") data, and whose Cfg_Data column holds XML matching that type. BasePageRecordCfg and
 * SortedPageRecordCfg each parse that XML and write it back with toXML, using the type code as the
 * root tag. getBaseConfig and getSortedConfig check the record type before parsing, so the type
 * must be set consistently with the stored config. The page and config data setters reject strings
 * longer than MAX_ROW_LENGTH.
 */
package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_Paged_DataBase;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PLT_Paged_Data extends PLT_Paged_DataBase {
	public static enum PageRecordType {
		SORTED_DATA("S"), 
		BASE_DATA("B");
		private final String recordVal;
		
		private PageRecordType(String recordVal) {
			this.recordVal = recordVal;
		}
		public String getValue() {
			return recordVal;
		}
		/**
		 * Scans the constants in order; an unknown code, or null, throws IllegalArgumentException.
		 */
		public static PageRecordType getFromValue(String value) {
			for (final PageRecordType type : PageRecordType.values()) {
				if (type.getValue().equals(value)) {
					return type;
				}
			}
			throw new IllegalArgumentException("Invalid PageRecordType: " + value);
		}
	}
	public PageRecordType getRecordType() {
		return PageRecordType.getFromValue(getRecord_Type());
	}
	/**
	 * Immutable base-page settings: colony, first and last page flags, total record count and the
	 * API input element.
	 */
	public static class BasePageRecordCfg {
		private final String colonyId;
		private final boolean isFirstPage;
		private final boolean isLastPage;
		private final int totalNumberOfRecords;
		private final YFCElement eAPI;
		public BasePageRecordCfg(String colonyId, boolean isFirstPage, boolean isLastPage, int totalNumberOfRecords, 
				final YFCElement eAPIInput) {
			super();
			this.colonyId = colonyId;
			this.isFirstPage = isFirstPage;
			this.isLastPage = isLastPage;
			this.totalNumberOfRecords = totalNumberOfRecords;
			this.eAPI = eAPIInput;
		}
		/**
		 * Void data yields defaults: colony DEFAULT, both first and last page, total -1 and no API
		 * input; otherwise a missing TotalNumberOfRecords also reads as -1.
		 */
		private BasePageRecordCfg(String data) {
			super();
			if (YFCCommon.isVoid(data)) {
				this.colonyId = "DEFAULT";
				this.isFirstPage = true;
				this.isLastPage = true;
				this.totalNumberOfRecords = -1;
				this.eAPI = null;
			} else {
				YFCDocument cfg = YFCDocument.getDocumentFor(data);
				this.colonyId = cfg.getDocumentElement().getAttribute("ColonyId");
				this.isFirstPage = cfg.getDocumentElement().getBooleanAttribute("IsFirstPage");
				this.isLastPage = cfg.getDocumentElement().getBooleanAttribute("IsLastPage");
				this.totalNumberOfRecords = cfg.getDocumentElement().getIntAttribute("TotalNumberOfRecords", -1);
				this.eAPI = cfg.getDocumentElement().getChildElement("Input", true).getFirstChildElement();
				
			}
			
		}
		
		public String getColonyId() {
			return colonyId;
		}
		public int getTotalNumberOfRecords() {
			return totalNumberOfRecords;
		}
		public boolean isLastPage() {
			return isLastPage;
		}
		public boolean isFirstPage() {
			return isFirstPage;
		}
		
		/**
		 * Writes a root tagged "B"; a negative total is left out, so -1 survives a round trip
		 * through the parsing constructor's default.
		 */
		public String toXML() {
			final YFCElement root = YFCDocument.createDocument(PageRecordType.BASE_DATA.getValue()).getDocumentElement();
			root.setAttribute("ColonyId", this.colonyId);
			root.setAttribute("IsLastPage", this.isLastPage);
			root.setAttribute("IsFirstPage", this.isFirstPage);
			if (totalNumberOfRecords >= 0) {
				root.setAttribute("TotalNumberOfRecords", this.totalNumberOfRecords);
			}
			if (eAPI != null) {
				root.createChild("Input").importNode(eAPI);
			}
			return root.getString();
		}
		public YFCElement getAPIElement() {
			return eAPI;
		}
	}
	/**
	 * Throws IllegalStateException carrying the current type code when the record is not base
	 * data.
	 */
	public BasePageRecordCfg getBaseConfig() {
		if (getRecordType() != PageRecordType.BASE_DATA) {
			throw new IllegalStateException(getRecord_Type());
		}
		return new BasePageRecordCfg(getCfg_Data());
	}
	
	/**
	 * Writes only Cfg_Data; the record type must also be BASE_DATA for getBaseConfig to read it
	 * back.
	 */
	public void setRecordCfg(BasePageRecordCfg cfg) {
		setCfg_Data(cfg.toXML());
	}
	/**
	 * One record range within a colony; when parsed, a missing Start or End becomes -1 and a
	 * missing ColonyId becomes DEFAULT.
	 */
	public static class ChildPageRef {
		private final long startRecord;
		private final long endRecord;
		private final String colonyId;
		ChildPageRef(String colonyId, long startRecord, long endRecord) {
			this.colonyId = colonyId;
			this.startRecord = startRecord;
			this.endRecord = endRecord;
		}
		ChildPageRef(YFCElement elem) {
			this.startRecord = elem.getLongAttribute("Start", -1L);
			this.endRecord = elem.getLongAttribute("End", -1L);
			this.colonyId = elem.getAttribute("ColonyId", "DEFAULT");
		}
		
		public long getStartRecord() {
			return startRecord;
		}
		public long getEndRecord() {
			return endRecord;
		}
		public String getColonyId() {
			return colonyId;
		}
		
		public void appendAsChild(YFCElement parentElem, String tagName) {
			final YFCElement elem = parentElem.createChild(tagName);
			elem.setAttribute("Start", this.startRecord);
			elem.setAttribute("End", this.endRecord);
			elem.setAttribute("ColonyId", this.colonyId);
		}
	}
	/**
	 * Mutable sorted-page settings: ranges kept in insertion order and written as Range children
	 * in that order, plus order-by element, output root, API name and first-page flag.
	 */
	public static class SortedPageRecordCfg implements Iterable<ChildPageRef> {
		private final List<ChildPageRef> childInfo = new ArrayList<ChildPageRef>();
		private YFCElement eOrderBy;
		private YFCElement outputRoot;
		private String apiName;
		private boolean isFirstPage;
		public SortedPageRecordCfg() {
			super();
		}
		/**
		 * Void data leaves no ranges, null elements and name, and isFirstPage false.
		 */
		private SortedPageRecordCfg(String data) {
			super();
			if (!YFCCommon.isVoid(data)) {
				final YFCDocument cfg = YFCDocument.getDocumentFor(data);
				this.apiName = cfg.getDocumentElement().getAttribute("ApiName");
				this.isFirstPage = cfg.getDocumentElement().getBooleanAttribute("IsFirstPage");
				for (YFCElement range : cfg.getDocumentElement().getChildren("Range")) {
					childInfo.add(new ChildPageRef(range));
				}
				this.eOrderBy = cfg.getDocumentElement().getChildElement("OrderBy");
				this.outputRoot = cfg.getDocumentElement().getChildElement("OutputRoot", true).getFirstChildElement();
			} 
		}
		
		public void addChildRange(String colonyId, long start, long end) {
			childInfo.add(new ChildPageRef(colonyId, start, end));
		}
		@Override
		public Iterator<ChildPageRef> iterator() {
			return childInfo.iterator();
		}
		public void setOrderBy(final YFCElement orderBy) {
			this.eOrderBy = orderBy;
		}
		public YFCElement getOrderBy() {
			return this.eOrderBy;
		}
		public void setOutputRoot(final YFCElement outRoot) {
			this.outputRoot = outRoot;
		}
		public YFCElement getOutputRoot() {
			return this.outputRoot;
		}
		
		public void setApiName(String apiName) {
			this.apiName = apiName;
		}
		public String getApiName() {
			return this.apiName;
		}
		
		/**
		 * Root tag is "S"; the order-by element is imported under the root with its own tag while
		 * the parser looks for OrderBy, so only an element with that tag is read back.
		 */
		public String toXML() {
			YFCElement root = YFCDocument.createDocument(PageRecordType.SORTED_DATA.getValue()).getDocumentElement();
			root.setAttribute("ApiName", this.apiName); 
			root.setAttribute("IsFirstPage", this.isFirstPage);
			for (ChildPageRef ref : childInfo) {
				ref.appendAsChild(root, "Range");
			}
			if (eOrderBy != null) {
				root.importNode(eOrderBy);
			}
			if (outputRoot != null) {
				root.createChild("OutputRoot").importNode(outputRoot);
			}
			return root.getString();
		}
		public boolean isFirstPage() {
			return this.isFirstPage;
		}
		public void setFirstPage(boolean b) {
			this.isFirstPage = b;
			
		}
	}
	/**
	 * Throws IllegalStateException carrying the current type code when the record is not sorted
	 * data.
	 */
	public SortedPageRecordCfg getSortedConfig() {
		if (getRecordType() != PageRecordType.SORTED_DATA) {
			throw new IllegalStateException(getRecord_Type());
		}
		return new SortedPageRecordCfg(getCfg_Data());
	}
	public void setRecordType(PageRecordType type) {
		setRecord_Type(type.getValue());
	}
	/**
	 * 1,048,576 characters, counted by String.length; a 1,048,577-character value is rejected.
	 */
	static final int MAX_ROW_LENGTH = 1024 * 1024;
	@Override
	public void setPage_Data(String aValue) {
		// Null passes the check and is stored as is.
		if (aValue != null && aValue.length() > MAX_ROW_LENGTH) {
			throw new IllegalArgumentException("Page data too large " + aValue.length());
		}
		super.setPage_Data(aValue);
	}
	
	@Override
	public void setCfg_Data(String aValue) {
		// setRecordCfg also passes through here, so a config whose XML exceeds the limit throws
		// IllegalArgumentException.
		if (aValue != null && aValue.length() > MAX_ROW_LENGTH) {
			throw new IllegalArgumentException("Config data too large " + aValue.length());
		}
		super.setCfg_Data(aValue);
	}
	
}
