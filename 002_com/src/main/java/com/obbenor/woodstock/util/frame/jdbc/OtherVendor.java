package com.obbenor.woodstock.util.frame.jdbc;

/**
 * Vendor for any other host (vendor "other", also the fallback for unknown vendor names); it pools like a standalone JVM.
 */
class OtherVendor extends NoAppVendor {
}
