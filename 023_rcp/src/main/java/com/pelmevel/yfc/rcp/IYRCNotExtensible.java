package com.pelmevel.yfc.rcp;

/**
 * Interfaces extending this won't be published in the API Docs.
 * This gives flexibility to framework
 * developers to extend them internally (maintaining backward
 * compatibility)
 */
public interface IYRCNotExtensible {

}
