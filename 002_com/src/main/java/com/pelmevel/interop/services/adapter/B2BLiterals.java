package com.pelmevel.interop.services.adapter;

/**
 * Names shared by the business-to-business adapters of this package (the property keys they read
 * are the attribute names of their flow's Adapter element).
 */
public interface B2BLiterals {
}
