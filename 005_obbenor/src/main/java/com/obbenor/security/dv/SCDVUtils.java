package com.obbenor.security.dv;

/**
 * Small helpers of the data-validation framework.
 */
public class SCDVUtils {

	/** True for null, empty or blank text. */
	public static boolean isVoid(String str) {
		return str == null || str.trim().length() == 0;
	}

	private static final java.util.concurrent.atomic.AtomicLong idCounter = new java.util.concurrent.atomic.AtomicLong();

	/** A new id, unique in this JVM, starting with the prefix. */
	public static String generateId(String prefix) {
		// The counter starts at 0, so "dv" gives dv1, then dv2; unique only within this JVM run.
		return prefix + idCounter.incrementAndGet();
	}
}
