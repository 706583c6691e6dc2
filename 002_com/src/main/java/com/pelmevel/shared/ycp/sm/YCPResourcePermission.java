package com.pelmevel.shared.ycp.sm;

import com.pelmevel.shared.dbi.YFS_Resource;

/**
 * Whoever resources and menus are shown for (a user, a user group, an organization, or all of
 * them for the plain resource hierarchy): whether it has a resource, whether it has it read-only,
 * and whether the resource may be granted to it.
 */
public interface YCPResourcePermission {
    public boolean hasPermission(YFS_Resource oResource);

    /**
     * Asked separately from hasPermission, as is canAddPermission, for each resource.
     */
    public boolean hasReadOnlyPermission(YFS_Resource oResource);

    public boolean canAddPermission(YFS_Resource oResource);
}
