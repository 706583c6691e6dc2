package com.pelmevel.yfc.ui.backend.util;

/**
 * Constants of the console back end, shared by its tags (CallAPITag); every constant its
 * implementers use is defined in their own classes, so it holds none.
 */
public interface YFCUIBackendConsts {
}
