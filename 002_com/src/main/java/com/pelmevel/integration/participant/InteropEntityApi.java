package com.pelmevel.integration.participant;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dom.YFCDocument;

/**
 * The entity APIs of trading participants (getOrganization with its OrgDocumentList,
 * getOrgProtocol...) as the integration server reads them to add a participant's data to a
 * message: run in the caller's context through the registered entity APIs.
 */
public class InteropEntityApi {

	public YFCDocument invoke(YFSContext ctx, String apiName, YFCDocument inDoc) {
		// Runs the registered entity API named apiName in the caller's context ctx and returns its
		// output.
		return YCPEntityApi.getInstance().invoke(ctx, apiName, inDoc);
	}
}
