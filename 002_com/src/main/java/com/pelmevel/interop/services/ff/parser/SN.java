package com.pelmevel.interop.services.ff.parser;

/**
 * The scan notifications that record scanners and the record parser send their observers.
 */
public class SN {

	/**
	 * Holds the state it is given, not a snapshot, so later changes to that object show through
	 * every getter.
	 */
	private abstract static class Notification implements ScanEvents.ScanEvent {
		private final ScanState _state;

		Notification(ScanState state) {
			_state = state;
		}

		public ScanState getScanState() {
			return _state;
		}

		public String getCurrentData() {
			// A notification made with a null state gives null data instead of failing.
			return _state == null ? null : _state.getCurrentData();
		}
	}

	/** A record was skipped. */
	public static class RecordSkipNotification extends Notification implements ScanEvents.RecordSkipEvent {
		public RecordSkipNotification(ScanState state) {
			super(state);
		}
	}

	/** A record was read and handed on. */
	public static class RecordScanCompleteNotification extends Notification implements ScanEvents.RecordScanCompleteEvent {
		public RecordScanCompleteNotification(ScanState state) {
			super(state);
		}
	}

	/** A record could not be read; the state holds the error. */
	public static class RecordScanErrorNotification extends Notification implements ScanEvents.InvalidRecordScanEvent {
		public RecordScanErrorNotification(ScanState state) {
			super(state);
		}

		public String getErrorCode() {
			// The code, description, line and column all come from the state, which must not be
			// null here. The description is the state's error message.
			return getScanState().getErrorCode();
		}

		public String getErrorDescription() {
			return getScanState().getErrorMessage();
		}

		public int getLineNumber() {
			return getScanState().getLineNumber();
		}

		public int getColumnNumber() {
			return getScanState().getColumnNumber();
		}
	}
}
