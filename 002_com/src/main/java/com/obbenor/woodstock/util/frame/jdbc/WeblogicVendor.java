package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Vendor for WebLogic (vendor "weblogic"): like WebSphere, connections come from the application server's JNDI data
 * source, which pools them.
 */
class WeblogicVendor extends WebsphereVendor {
}
