/*
 * Writes a flat-file message into an interface table as one row per record, in a form
 * ImexInfcReader can read back. write splits the message text on the record delimiter and reserves
 * a block of sequence numbers. It then inserts the rows with one shared database timestamp,
 * consecutive SEQ_NO values and PROCESSED_FLAG "0", so the reader sees them as unprocessed and in
 * their original order.
 */
package com.pelmevel.interop.services.db;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.dblaypgm.YFS_Infc_Tab;
import com.pelmevel.yfs.dblaypgm.YFS_Infc_TabDBHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ImexInfcWriter implements ImexWriter {

	YFSContext _ctx;
	String _whse;
	String _tableType;
	String _iface;
	String _rhost;
	String _recordDelim;
	YFS_Infc_TabDBHome _dbHome;
	
	public ImexInfcWriter(YFSContext ctx, String tableName, DBTransportProperties props){
		_ctx = ctx;
		_whse = props.getWhse();
		_tableType = props.getTableType();
		_iface = props.getInterfaceType();
		_rhost = props.getRemoteHostId();
		_dbHome = YFS_Infc_TabDBHome.getInstance(tableName);
		// Without a schema, or when the schema uses newlines, records are split on "\n".
		if(props.getSchemaHolder()==null || props.getSchemaHolder().getRecordDelimiterIsNewLine())
			_recordDelim = "\n";
		else
			_recordDelim = "" + props.getSchemaHolder().getRecordDelimiter();
	}
	
	/**
	 * The sequence name comes from configuration keyed by warehouse, or else is built from the
	 * table type and warehouse. The method draws recordCount + 1 numbers inside a block
	 * synchronized on the interface type string and returns the first. For example, with 3 records
	 * and no other draws in between, it draws n to n+3 and returns n, so the rows get n, n+1 and
	 * n+2.
	 */
	private long reserveSequence(int recordCount)
	{
		String seqName = YFCConfigurator.getInstance().getProperty("yfs.interop.dcsdb.seq." + _whse);
		if(YFCCommon.isVoid(seqName))
			seqName = "SEQ_INFC_"+_tableType+"_TAB_1_"+_whse;
		long ret;
		synchronized(_iface)
		{
			ret = _ctx.getNextDBSeqNo(seqName);
			for(int i = 0; i<recordCount;i++)
				_ctx.getNextDBSeqNo(seqName);
		}
		return ret;
	}
	
	
	public void write(DBServiceMessage message) throws MessagingException {
		YTimestamp currentts = _ctx.getDBDate();
		
		String data = message.getXMLData();
		// Each character of the delimiter acts as a separator, and empty tokens are dropped, so
		// blank lines produce no rows.
		StringTokenizer tokenizer = new StringTokenizer(data,_recordDelim);
		List recordList = new ArrayList();
		while(tokenizer.hasMoreTokens()){
			recordList.add(tokenizer.nextToken());
		}
		long seqNo = reserveSequence(recordList.size());
		String progId = message.getSubFlowName();
		// The program id is cut to 10 characters and the user id to 8.
		if(progId.length()>10)
			progId = progId.substring(0,10);
		String userId = _ctx.getUserId();
		if(userId.length()>8)
			userId = userId.substring(0,8);
		for(Iterator i = recordList.iterator();i.hasNext();){
			String recordData = (String)i.next();	
			YFS_Infc_Tab record = new YFS_Infc_Tab();
			record.setCreate_Time_Stamp(currentts);
			record.setInterface_Data(recordData);
			record.setInterface_Type(_iface);
			record.setMod_Program_Id(progId);
			record.setModify_Time_Stamp(currentts);
			// Flag "0" is the unprocessed value that ImexInfcReader selects by default.
			record.setProcessed_Flag("0");
			record.setRemote_Host_Id(_rhost);
			record.setTran_Time_Stamp(currentts);
			// Sequence numbers rise by one per record from the first reserved value, which keeps
			// the records in order for the reader.
			record.setSeq_No(seqNo++);
			record.setUserid(userId);
			record.setWhse(_whse);
			
			_dbHome.insert(_ctx,record);
		}
	}

}
