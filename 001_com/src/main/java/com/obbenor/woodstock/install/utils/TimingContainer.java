/*
 * Each add method adds to its own running total, so repeated calls for one phase sum up, and the
 * display methods only read those totals and print one aligned line per phase.
 */
package com.obbenor.woodstock.install.utils;

/**
 * Adds up how long the parts of an install took (milliseconds) and prints them as a table.
 */
public class TimingContainer {

	private long packageExploderTiming;
	private long packageInstallTiming;
	private long checkSumTiming;
	private long javadocTiming;

	public void addPackageExploderTiming(long millis) {
		packageExploderTiming += millis;
	}

	public void addPackageInstallTiming(long millis) {
		packageInstallTiming += millis;
	}

	public void addCheckSumTiming(long millis) {
		checkSumTiming += millis;
	}

	public void addJavadocTiming(long millis) {
		javadocTiming += millis;
	}

	/** The table in seconds, with the total. */
	public void displayTimingsTable() {
		System.out.println("[TIMING] ------------------------------------------");
		// Seconds come from integer division, so partial seconds are dropped: 1999 ms shows as 1
		// s.
		row("Exploding packages", packageExploderTiming / 1000, "s");
		row("Installing packages", packageInstallTiming / 1000, "s");
		row("Resource checksums", checkSumTiming / 1000, "s");
		row("Javadocs", javadocTiming / 1000, "s");
		// The total adds the raw milliseconds before dividing, so it can be more than the sum of
		// the rounded rows: four phases of 1500 ms each show 1 s apiece but 6 s in total.
		row("Total", (packageExploderTiming + packageInstallTiming + checkSumTiming + javadocTiming) / 1000, "s");
		System.out.println("[TIMING] ------------------------------------------");
	}

	/** The table in milliseconds. */
	public void displayTimingsTableRaw() {
		row("Exploding packages", packageExploderTiming, "ms");
		row("Installing packages", packageInstallTiming, "ms");
		row("Resource checksums", checkSumTiming, "ms");
		row("Javadocs", javadocTiming, "ms");
	}

	private static void row(String label, long value, String unit) {
		// The label is left-justified in 22 columns and the value right-aligned in 10, so the rows
		// line up whatever the label length.
		System.out.println("[TIMING] " + String.format("%-22s %10d %s", label, value, unit));
	}
}
