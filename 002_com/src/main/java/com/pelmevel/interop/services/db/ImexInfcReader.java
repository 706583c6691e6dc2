/*
 * Reads multi-row flat-file messages from an interface table. Each message is one header record
 * plus the non-header records that follow it, in TRAN_TIME_STAMP and SEQ_NO order. readTable lists
 * up to _maxRecords key rows for this warehouse and interface type, in either unprocessed or error
 * state. The iterator groups those rows into messages and fetches further pages through
 * getMoreRecords when a page runs out. next locks and re-reads each row of a message, joins the
 * data into one padded, delimited text, and marks the rows processed. notifyLastError flags them
 * as in error instead.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ff.schema.FFRecord;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfs.dblaypgm.YFS_Infc_Tab;
import com.pelmevel.yfs.dblaypgm.YFS_Infc_TabDBHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImexInfcReader implements ImexReader {

	private static final YFCLogCategory _cat = YFCLogCategory.instance(ImexInfcReader.class);

	/**
	 * Values of PROCESSED_FLAG. Rows move from "0" to "2" when read, and to "8" through
	 * notifyLastError.
	 */
	private static final String RAI_PROCESSED_FLAG_UNPROCESSED = "0";

	private static final String RAI_PROCESSED_FLAG_PROCESSED = "2";

	private static final String RAI_PROCESSED_FLAG_IN_ERROR = "8";

	private YFSContext _ctx;

	private String _selector;

	private String _whse;

	private String _iface;

	private Map _recordMap;

	private DBTransportProperties _dbProps;

	private YFS_Infc_TabDBHome _dbHome;

	private String _headerRecordId;

	private int _headerRecordStartPos;

	private int _headerRecordEndPos;

	private char _recordDelimiter;

	private int _maxRecords;

	private boolean _processErrors;

	public ImexInfcReader(YFSContext ctx, String tableName, String selector, DBTransportProperties dbProps) {
		_ctx = ctx;
		_selector = selector;
		_dbProps = dbProps;
		_whse = dbProps.getWhse();
		_iface = dbProps.getInterfaceType();
		_dbHome = YFS_Infc_TabDBHome.getInstance(tableName);
		// The page size for each list query comes from configuration and defaults to 500.
		_maxRecords = YFCConfigurator.getInstance().getIntProperty("yfs.interop.db.infc.maxrecords", 500);
		_cat.debug("Using max records: " + _maxRecords);
		// When true, the reader selects rows flagged "8" in place of "0", and performMultipleReads
		// returns false.
		_processErrors = Utils.isTrue(System.getProperty("yfs.interop.db.infc.process.errors"));
		_cat.debug("Calling with processErrors: " + _processErrors);
		SchemaHolder schemaHolder = dbProps.getSchemaHolder();
		if (schemaHolder.getRecordDelimiterIsNewLine()) {
			_recordDelimiter = '\n';
		} else {
			_recordDelimiter = schemaHolder.getRecordDelimiter();
		}

		YFCElement headerElem = schemaHolder.schemaElement.getChildElement("Root").getChildElement("Header");
		// Only logs when MinOccurrence is not 1; construction carries on regardless.
		if (headerElem.getIntAttribute("MinOccurrence", 1) != 1) {
			_cat.fatal("MinOccurrence" + G11N.getString("resources/afc", " must be 1 on header element"));
		}
		String headerName = headerElem.getAttribute("RecordName");
		Map recordMap = schemaHolder.getRecordMap();
		// Finds the record whose name matches the schema header's RecordName. The id positions are
		// stored but are used here only in the debug log.
		for (Iterator i = recordMap.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			FFRecord record = (FFRecord) recordMap.get(key);
			if (YFCCommon.equals(headerName, record.getRecordName())) {
				_headerRecordId = record.recordId;
				_headerRecordStartPos = schemaHolder.getRecordIdStartPosition();
				_headerRecordEndPos = schemaHolder.getRecordIdEndPosition();
			}
		}
		// A missing header id is only logged, and processNext still compares record types against
		// it.
		if (_headerRecordId == null) {
			_cat.fatal(G11N.getString("resources/afc", "Unable to find the header record id"));
		}

		_recordMap = recordMap;
		_cat.debug("Header Record for matching:" + _headerRecordId
				+ ":" + _headerRecordStartPos +":"+ _headerRecordEndPos );
	}

	/**
	 * With no last position, every row for the warehouse and interface in the wanted flag state
	 * qualifies. Otherwise only rows strictly after the last one qualify. For example, after (T,
	 * 7), the rows (T, 8) and (T+1, 1) match, but (T, 7) does not. The ORDER BY matches this
	 * comparison, so successive pages neither overlap nor skip rows.
	 */
	private String getWhereClause(YFCDate lastTranTime, long lastSeqNo) {
		String sWhere = "WHERE WHSE = '" + YFCEntityDBHome.fixDBString(_whse) + "' " + " AND INTERFACE_TYPE = '" + YFCEntityDBHome.fixDBString(_iface) + "' "
				
				+ (lastTranTime == null ? "" : " AND ( (TRAN_TIME_STAMP = " + YFCEntityDBHome.formatTimestamp(lastTranTime) + " AND SEQ_NO > "
				+ lastSeqNo + ")" + " OR TRAN_TIME_STAMP > " + YFCEntityDBHome.formatTimestamp(lastTranTime) + ")") + 
				" AND PROCESSED_FLAG = '" + (_processErrors ? RAI_PROCESSED_FLAG_IN_ERROR : RAI_PROCESSED_FLAG_UNPROCESSED) + "' "
				+ (YFCCommon.isVoid(_selector) ? "" : " AND " + _selector)
				+ " ORDER BY WHSE, INTERFACE_TYPE, TRAN_TIME_STAMP, SEQ_NO";
		return sWhere;
	}

	public ImexIterator readTable() {
		String sWhere = getWhereClause(null, -1);
		List list = _dbHome.listPKWithWhere(_ctx, sWhere, _maxRecords);
		if (list.isEmpty())
			return new NullImexIterator();
		else
			return new ImexInfcIterator(_ctx, list);
	}

	/**
	 * When error rows are reprocessed, the caller is told not to read repeatedly.
	 */
	public boolean performMultipleReads() {
		return !_processErrors;
	}

	/**
	 * Fetches the page that starts right after the given row, using its timestamp and sequence
	 * number.
	 */
	List getMoreRecords(YFS_Infc_Tab lastRecord) {
		YTimestamp lastTs = lastRecord.getTran_Time_Stamp();
		long lastSeq = lastRecord.getSeq_No();
		return _dbHome.listPKWithWhere(_ctx, getWhereClause(lastTs, lastSeq), _maxRecords);
	}

	private class ImexInfcIterator implements ImexIterator {
		private List _dbList;

		private int _dbPos = 0;

		private List currentRecordList;

		private List nextRecordList;

		private YFSContext _ctx;

		ImexInfcIterator(YFSContext ctx, List list) {
			_dbList = list;
			_ctx = ctx;
			// Primes nextRecordList so that hasNext is correct before the first next call.
			processNext();
		}

		public void close() {
			_ctx.close();
			_ctx = null;
			_dbList = null;

		}

		public void remove() {
			throw new UnsupportedOperationException();

		}

		/**
		 * True while a grouped message is waiting, whatever its lock state.
		 */
		public boolean hasNext() {
			return nextRecordList != null && nextRecordList.size() > 0;
		}

		/**
		 * Moves the waiting group into currentRecordList and collects the following group before
		 * locking. It returns null if any row of the group could not be locked.
		 */
		public Object next() {
			processNext();
			String thisRecord = lockCurrentRecords();
			return thisRecord == null ? null : getServiceMessage(thisRecord);
		}

		// Collects the rows of the next message: a header record followed by all
		// non-header records, fetching further rows from the table as needed.
		private void processNext() {
			// Takes the row at _dbPos as the start of a message, then adds rows until the next
			// header record. If the page ends first, it fetches the next page after the last row
			// read and keeps scanning. Scanning stops at a header or at an empty page. For
			// example, a page of H1 D1 D2 H2 D3 yields H1 D1 D2 and leaves _dbPos on H2. The next
			// call yields H2 D3 and then fetches more.
			currentRecordList = nextRecordList;
			nextRecordList = new ArrayList();
			if (_dbPos < _dbList.size()) {
				YFS_Infc_Tab lastRecord = (YFS_Infc_Tab) _dbList.get(_dbPos);
				nextRecordList.add(lastRecord);
				boolean foundRecord = false;
				_dbPos++;
				do {
					for (; _dbPos < _dbList.size(); _dbPos++) {
						lastRecord = (YFS_Infc_Tab) _dbList.get(_dbPos);
						if (!YFCObject.equals(_headerRecordId, lastRecord.getRecordType()))
							nextRecordList.add(lastRecord);
						else
							break;
					}

					if (_dbPos < _dbList.size())
						foundRecord = true;
					else {
						// lastRecord is the last row this call consumed, so the new page continues
						// exactly after it.
						_dbList = getMoreRecords(lastRecord);
						_dbPos = 0;
					}
				} while (!foundRecord && _dbPos < _dbList.size());
			}
		}

		/**
		 * The flow names come from the transport properties, not from the rows. The message
		 * carries only the joined record text.
		 */
		private DBServiceMessage getServiceMessage(String textData) {
			try {
				DBServiceMessage retVal = new DBServiceMessage();
				retVal.setFlowName(_dbProps.getFlowName());
				retVal.setSubFlowName(_dbProps.getSubFlowName());
				retVal.setXMLData(textData);
				return retVal;
			} catch (MessagingException e) {
				return null;
			}
		}

		/**
		 * Re-reads each row by primary key for update and appends its data, padded and delimited.
		 * It then sets the row to "2" and updates it. It stops at the first row that cannot be
		 * read and returns null. Rows before that row in the group are already updated and stay in
		 * currentRecordList.
		 */
		private String lockCurrentRecords() {
			boolean isOk = true;
			List newList = new ArrayList(currentRecordList.size());
			StringBuffer recordBuff = new StringBuffer();
			for (Iterator i = currentRecordList.iterator(); i.hasNext();) {
				YFS_Infc_Tab tab = (YFS_Infc_Tab) i.next();
				YFS_Infc_Tab updtab = null;
				try {
					updtab = _dbHome.selectWithPKForUpd(_ctx, tab.getWhse(),
							tab.getInterface_Type(), tab.getTran_Time_Stamp(), new Long(tab.getSeq_No()));
				} catch (Exception e) {
					if(YFCLogUtil.isDebugEnabled())
					_cat.debug("Exception occured:" + e.getMessage());
				}
				if (updtab == null) {
					isOk = false;
					break;
				}
				String ifaceData = updtab.getInterface_Data();
				//appending extra spaces
				int ifaceLen = ifaceData.length();
				recordBuff.append(ifaceData);
				String recordType = updtab.getRecordType();
				if(_recordMap.containsKey(recordType)){
					FFRecord record = (FFRecord)_recordMap.get(recordType);
					int len = record.getRecordLength();
					// Pads with spaces up to the schema record length. For example, 75 characters
					// of data in an 80-character record get 5 spaces.
					for(int pos = ifaceData.length();pos<len;pos++){
						recordBuff.append(' ');
					}
					if(YFCLogUtil.isDebugEnabled())
						_cat.debug("Padding record "+recordType+" an extra "+(record.getRecordLength()-ifaceData.length()) + " bytes ");
				}
				//appending record delimeter
				
				if(ifaceLen > 0 && _recordDelimiter!=ifaceData.charAt(ifaceLen-1))
					recordBuff.append(_recordDelimiter);
				updtab.setProcessed_Flag(RAI_PROCESSED_FLAG_PROCESSED);
				_dbHome.update(_ctx, updtab);
				newList.add(updtab);
			}

			currentRecordList = newList;
			if (!isOk)
				return null;
			else
				return recordBuff.toString();
		}

		/**
		 * Flags every row of the last group "8" and updates it, which makes it eligible for a
		 * reader configured to process errors.
		 */
		public void notifyLastError(Exception ex) {
			for (Iterator i = currentRecordList.iterator(); i.hasNext();) {
				YFS_Infc_Tab tab = (YFS_Infc_Tab) i.next();
				tab.setProcessed_Flag(RAI_PROCESSED_FLAG_IN_ERROR);
				_dbHome.update(_ctx, tab);
			}

		}
	}
}
