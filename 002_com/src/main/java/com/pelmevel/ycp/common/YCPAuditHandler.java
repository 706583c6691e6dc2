/*
 * Writes audit rows for inserted, updated and deleted entities. Each public create method stores
 * the operation name in instance fields and then calls generateAuditRecord, which reads those
 * fields, so the set-then-generate order matters and one instance shared by concurrent callers
 * could mix operations. generateAuditRecord checks two switches and builds the audit XML from the
 * entity. It then copies the entity's references and the transaction id onto a YFS_Audit record,
 * and either inserts it at once or queues it for a batch insert.
 */
package com.pelmevel.ycp.common;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.client.ClientInfo;
import com.pelmevel.shared.dbclasses.YFS_AuditDBHome;
import com.pelmevel.shared.dbi.YFS_Audit;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCAuditHandler;
import com.pelmevel.yfc.util.YFCCommon;

public class YCPAuditHandler extends YFCAuditHandler {
	/**
	 * Caps how many entity audit references are copied; with eight references only Reference1 to
	 * Reference6 are set and the last two are dropped.
	 */
	static final int MAX_AUDIT_REFERENCES = 6;
	
	static final String AUDIT_INS = "Insert";
	static final String AUDIT_UDT = "Update";
	static final String AUDIT_DEL = "Delete";

	private String sOperation = "";
	private String actionType = "";
	
	@Override
	public void createAuditForNewRecord(YFCDBContext ctx, YFCEntity entity,
			String sTableName) {

		sOperation = AUDIT_INS;
		actionType = "Create:Entity";

		generateAuditRecord(ctx,entity,sTableName,false,false);

	}
	
	@Override
	public void createAuditForUpdatedRecord(YFCDBContext ctx, YFCEntity entity,
			String sTableName) {

		sOperation = AUDIT_UDT;
		actionType = "Edit:Entity";
		
		generateAuditRecord(ctx,entity,sTableName,false,false);

	}
	
	@Override
	public void createAuditForDeletedRecord(YFCDBContext ctx, YFCEntity entity,
			String sTableName) {

		sOperation = AUDIT_DEL;
		actionType = "Delete:Entity";
		
		// Deletes pass true for bAuditAllColumns so getMyAudit is asked for every column, while
		// inserts and updates pass false.
		generateAuditRecord(ctx,entity,sTableName,true,false);

	}
	
	@Override
	public void createAuditForNewRecord(YFCDBContext ctx, YFCEntity entity,String tableName, boolean batchInsert) {
		sOperation = AUDIT_INS;
		actionType = "Create:Entity";
		generateAuditRecord(ctx, entity, tableName, false, batchInsert);
	}

	/**
	 * Generate actual audit table entry
	 * @param dbCtx
	 * @param entity
	 * @param sTableName
	 * @param bAuditAllColumns
	 * @param batchInsert
	 */
	private void generateAuditRecord(YFCDBContext dbCtx, YFCEntity entity,
			String sTableName, boolean bAuditAllColumns,
			boolean batchInsert) {
		String auditReq = System.getProperty("audit.required");
		// A missing property leaves auditing on; only a set value that Utils.isTrue rejects turns
		// it off.
		if (auditReq != null && !Utils.isTrue(auditReq)) {
			return;
		}
		
		YCPContext ctx = (YCPContext) dbCtx;		
		
		if(!ctx.isTranAuditRequired()) 
			return;
		
		// The partition pushed here is popped in the finally block, so the early return on missing
		// attributes still restores the pool resolver.
		String partitionId = ctx.getPoolResolver().pushPartition("generateAudit");
		
		try{
			ctx.getPoolResolver().addFact("TableName", sTableName);
			ctx.getPoolResolver().addColonyPool(entity.getResolvedPool());

			YFCDocument doc = YFCDocument.createDocument("AuditDetails");
			YFCElement eInsertAudit = entity.getMyAudit(doc, null, null,bAuditAllColumns);

			if(dbCtx instanceof ClientInfo) {
				String hostIPAddress = ((ClientInfo) dbCtx).getHostIPAddress();
				if(!YFCCommon.isVoid(hostIPAddress))
					eInsertAudit.setAttribute("HostInfo",hostIPAddress);
			}

			YFCElement eAttributes = eInsertAudit.getChildElement("Attributes");
			// No Attributes child means there is nothing to audit, so no row is written and no
			// checkpoint is taken.
			if(YFCObject.isVoid(eAttributes))
				return;

			String[] sAuditRefs = entity.getAuditReferences();


			YFS_Audit oAudit = YFS_Audit.newInstance(ctx);
			YFCElement eAuditXML = YFCDocument.createDocument("Audit").getDocumentElement();

			if(sAuditRefs != null && sAuditRefs.length >0) {
				for(int i=0;i<sAuditRefs.length;i++) {
					if(i==MAX_AUDIT_REFERENCES)
						break;
					eAuditXML.setAttribute("Reference"+(i+1), sAuditRefs[i]);
				}
			}

			oAudit.readXML(eAuditXML);
			oAudit.setTable_Name(sTableName);
			oAudit.setTable_Key(entity.getPrimaryKey());

			String sTxnId = ctx.getTxnID();
			// A context without a transaction id gets the next one here and stores it, so later
			// audits on the same context reuse that id.
			if(YFCCommon.isVoid(sTxnId)) {
				ctx.setTxnID(ctx.getNextTxnID());
				sTxnId = ctx.getTxnID();
			}
			oAudit.setAudit_Context_Id( ctx.getTxnID() );
			
			oAudit.setOperation(sOperation);

			oAudit.setAudit_Xml(eInsertAudit.toString());
			
			if(batchInsert)
				YFS_AuditDBHome.getInstance().addToBatchForInsert(ctx, oAudit);
			else
				oAudit.insert();
			// Marks the context as having written an audit and checkpoints the entity; in the
			// batch case this happens as soon as the row is queued, before it reaches the
			// database.
			ctx.setAuditWritten();
			entity.createCheckPoint("AuditCheckpoint");
		
		}
		finally{
			ctx.getPoolResolver().popPartition(partitionId);
		}

	}	

}
