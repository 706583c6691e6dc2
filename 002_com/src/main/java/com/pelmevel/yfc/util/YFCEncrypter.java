package com.pelmevel.yfc.util;

import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;

/**
 * Encrypter named by the properties yfs.propertyencrypter.class and yfs.encrypter.class. It is
 * also set as the property encrypter of the configurator, so it is an SCIPropertyEncrypter.
 */
public interface YFCEncrypter extends SCIPropertyEncrypter {
}
