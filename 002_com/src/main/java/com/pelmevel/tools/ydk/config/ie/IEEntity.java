package com.pelmevel.tools.ydk.config.ie;

/**
 * A record of a resource table (a table the import/export resources of IEFactory hold): such a
 * record has no lock id, so LockidHelper leaves it alone.
 */
public interface IEEntity {
}
