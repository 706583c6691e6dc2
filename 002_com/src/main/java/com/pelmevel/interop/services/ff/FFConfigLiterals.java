package com.pelmevel.interop.services.ff;

/**
 * Names and values of the properties of flat-file receivers and senders.
 */
public interface FFConfigLiterals {
}
