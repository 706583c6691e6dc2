/*
 * Shared text constants for printed output: a newline and a two-space indent.
 */
package com.pelmevel.ycp.greex.model;

public interface GreexPrintLiterals {
	public static final String newline="\n";
	public static final String tab = "  ";
}
