package com.pelmevel.ycp.sm.server;

/**
 * The resource permission of the security manager's own objects (organizations, user groups);
 * the same questions as {@link com.pelmevel.shared.ycp.sm.YCPResourcePermission}.
 */
public interface YCPResourcePermission extends com.pelmevel.shared.ycp.sm.YCPResourcePermission {
}
