package com.pelmevel.interop.services.ff.parser;

/**
 * What the record parser tells its observers.
 */
public interface ParseEvents {

	/** A parse event, with the state of the scan when it happened. */
	public interface ParseEvent {
		/**
		 * The line, bytes read and record text as they stood when the event was raised.
		 */
		ScanState getScanState();
	}

	/** A whole transaction (a document under the root) was parsed. */
	public interface TransactionParseCompleteEvent extends ParseEvent {
	}

	/** A record does not fit the content model where it was met. */
	public interface InvalidContentFoundEvent extends ParseEvent {
		/**
		 * The code and description of the content error found at that point.
		 */
		String getErrorCode();

		String getErrorDescription();
	}

	/** The records of invalid content start here. */
	public interface InvalidContentStartEvent extends ParseEvent {
	}

	/** The records of invalid content end here. */
	public interface InvalidContentEndEvent extends ParseEvent {
	}
}
