package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Vendor for JBoss (vendor "jboss"): like WebSphere, connections come from the application server's JNDI data
 * source, which pools them.
 */
class JbossVendor extends WebsphereVendor {
}
