/*
 * Declares no members; a class implementing it gains no literals or methods.
 */
package com.pelmevel.shared.plt;

public interface PLTSharedAPILiterals {
}
