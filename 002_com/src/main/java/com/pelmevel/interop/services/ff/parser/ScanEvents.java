package com.pelmevel.interop.services.ff.parser;

/**
 * What a record scanner tells its observers.
 */
public interface ScanEvents {

	/** A scan event, with the state of the scan when it happened. */
	public interface ScanEvent {
		ScanState getScanState();

		String getCurrentData();
	}

	/** A record was read and skipped. */
	public interface RecordSkipEvent extends ScanEvent {
	}

	/** A record was read and handed on. */
	public interface RecordScanCompleteEvent extends ScanEvent {
	}

	/** An error found while scanning, with its code and description. */
	public interface ErrorEvent {
		/**
		 * Shared by scan errors and file-control errors. File-control errors carry no scan state.
		 */
		String getErrorCode();

		String getErrorDescription();
	}

	/** A record could not be read against the schema. */
	public interface ScanErrorUpdate extends ScanEvent, ErrorEvent {
	}

	/** A record could not be read against the schema (the receiver's view of a scan error). */
	public interface InvalidRecordScanEvent extends ScanErrorUpdate {
		/**
		 * The line and column where the record error was found.
		 */
		int getLineNumber();

		int getColumnNumber();
	}

	/** The file's header or trailer does not match the schema's file control information. */
	public interface InvalidFileControlEvent extends ErrorEvent {
	}
}
