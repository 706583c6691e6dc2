package com.pelmevel.ycp.core;

/**
 * The client accounting information stamped on a database session: the user and program of the
 * context that uses the connection.
 */
public class YCPClientStampingInfo {

	private String clientAccountingInformation = null;

	public void stampClientAccountingInfoFromContext(YCPContext context) {
		// Without a context the information is cleared, so an earlier context's user and program
		// are not left stamped.
		if (context == null) {
			clientAccountingInformation = null;
			return;
		}
		// Stamped as "<user>:<program>", with each part passed through formatData.
		clientAccountingInformation = YCPDbStampingInfo.formatData(context.getUserId()) + ":"
				+ YCPDbStampingInfo.formatData(context.getProgId());
	}

	public String getClientAccountingInformation() {
		return clientAccountingInformation;
	}
}
