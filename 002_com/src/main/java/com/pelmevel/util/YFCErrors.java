/*
 * Declares no members, so implementing it adds no constants or methods.
 */
package com.pelmevel.util;

public interface YFCErrors {
}
