package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_Document_ParamsDBHome;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;

/**
 * @yfs.object name=YFS_Document_Params
 */
public class YFS_Document_ParamsImpl extends YFS_Document_Params {

	/**
	 * The parameters of a document type, or null when it is not configured.
	 */
	public static YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) {
		PLTQueryBuilder qry = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Only DOCUMENT_TYPE is filtered, so the type alone must identify one row.
		qry.appendString("DOCUMENT_TYPE", "=", sDocumentType);
		return YFS_Document_ParamsDBHome.getInstance().selectWithWhere(oEnv, qry);
	}
}
