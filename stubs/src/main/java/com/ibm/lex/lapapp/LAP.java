package com.ibm.lex.lapapp;

/**
 * Stand-in for the licence-acceptance tool (LAP) that shows a product's licence agreement and
 * returns status 9 when the user accepts it. The tool is not available, so this stand-in never
 * shows a licence and always refuses: its status is 3 (not accepted).
 */
public class LAP {

	/** The status of a refused licence. */
	public static final int NOT_ACCEPTED = 3;

	private int status;

	public LAP(String[] args) {
		System.out.println("The licence acceptance tool is not available; the licence agreement cannot be accepted.");
		status = NOT_ACCEPTED;
	}

	public int getStatus() {
		return status;
	}
}
