package com.pelmevel.interop.services.wmactive;

/**
 * Names of the fields of the broker events the webMethods producer publishes.
 */
public interface WmEventFieldLiterals {
}
