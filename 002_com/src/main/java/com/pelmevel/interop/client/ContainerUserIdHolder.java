package com.pelmevel.interop.client;

/**
 * A local API client told the user the servlet container authenticated, who the calls then run as.
 */
public interface ContainerUserIdHolder {
	public void setContainerUserId(String userId);
}
