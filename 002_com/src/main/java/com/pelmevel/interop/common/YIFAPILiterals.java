package com.pelmevel.interop.common;

/**
 * Names used by the API flow components.
 */
public interface YIFAPILiterals {
}
