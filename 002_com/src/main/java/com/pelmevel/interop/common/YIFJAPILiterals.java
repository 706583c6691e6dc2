package com.pelmevel.interop.common;

/**
 * Names of the elements, attributes and values of the integration framework's configuration and messages.
 */
public interface YIFJAPILiterals {
}
