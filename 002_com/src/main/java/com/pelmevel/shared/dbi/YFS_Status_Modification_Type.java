package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Modification_TypeBase;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A kind of modification (a level and a type) allowed between two statuses of a process type;
 * an organization's YFS_STATUS_MODIFICATION rows say per status whether it is allowed.
 */
public abstract class YFS_Status_Modification_Type extends YFS_Status_Modification_TypeBase {
	public YFS_Status_Modification_Type() {
		super();
	}

	public Map getStatusModificationMapForEnterprise(YFSContext oEnv, String sOrgCode) {
		// A null document type applies no document type filter.
		return getStatusModificationMapForEnterprise(oEnv, sOrgCode, null);
	}

	/**
	 * Status to the organization's YFS_Status_Modification row of this type, for the rows that
	 * are in no status modification group. With a document type, only a type of a process type of
	 * that document type has rows (otherwise the map is empty).
	 */
	public Map getStatusModificationMapForEnterprise(YFSContext oEnv, String sOrgCode, String sDocumentType) {
		Map oMap = new HashMap();
		// A type with no process type is not filtered by document type.
		if (!YFCCommon.isVoid(sDocumentType) && getProcessType() != null
				&& !YFCCommon.equals(getProcessType().getDocument_Type(), sDocumentType)) {
			return oMap;
		}
		PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qry.appendString("STATUS_MODIFICATION_TYPE_KEY", "=", getStatus_Modification_Type_Key());
		qry.appendAND();
		qry.appendString("ORGANIZATION_CODE", "=", sOrgCode);
		qry.appendAND();
		// Rows that belong to a status modification group are left out.
		qry.appendVoid("STATUS_MOD_GROUP_KEY");
		for (Iterator i = YFS_Status_ModificationDBHome.getInstance().listWithWhere(oEnv, qry, Integer.MAX_VALUE).iterator(); i.hasNext();) {
			YFS_Status_Modification oStatusMod = (YFS_Status_Modification) i.next();
			// One entry per status; if two rows share a status, the last one read stays.
			oMap.put(oStatusMod.getStatus(), oStatusMod);
		}
		return oMap;
	}
}
