package com.pelmevel.yfc.rcp;

/**
 * Clients should implement this interface by 
 * registering a contribution with the Extension Point ID com.pelmevel.yfc.rcp.yrc_image_resolver
 */
public interface IYRCDynamicImageNameResolver
{
	/**
	 * Returns the Image name to be used based on the default image name supplied.
	 * @param strImageName
	 * @return
	 */
	public String getImageNameResolver(String strImageName);
}
