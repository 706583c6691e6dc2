package com.pelmevel.yfc.rcp.foundation.containers.common;

import com.pelmevel.yfc.rcp.IYRCStatusMessageProvider;

/**
 * Messages behavior
 * 
 */
public interface IYRCMessage extends IYRCStatusMessageProvider {
	
}
