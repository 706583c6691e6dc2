package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Vendor for a command shell JVM (vendor "shell"); it pools like a standalone JVM.
 */
class ShellVendor extends NoAppVendor {
}
