package com.pelmevel.interop.services.ff;

/**
 * Names of the elements and attributes of flat-file schemas.
 */
public interface FFSchemaLiterals {
}
