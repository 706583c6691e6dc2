package com.pelmevel.interop.services.ff.parser;

/**
 * Where a scan stands after a record: its line, the bytes of the input read so far (so that a
 * restart can seek past them), the text of the record, and the error found in it, if any.
 */
public class ScanState {

	/**
	 * Public as well as behind its getter and setter, and both reach the same value.
	 */
	public int lineNumber;

	private int _columnNumber;

	/**
	 * The count of input bytes read up to the end of the last record. A restart seeks this far to
	 * resume after it.
	 */
	private long _bytesScanned;

	private String _currentData;

	/**
	 * Set apart from the code and message. Resetting the flag does not clear them.
	 */
	private boolean _inError;

	private String _errorCode;

	private String _errorMessage;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getColumnNumber() {
		return _columnNumber;
	}

	public void setColumnNumber(int columnNumber) {
		_columnNumber = columnNumber;
	}

	public long getBytesScanned() {
		return _bytesScanned;
	}

	public void setBytesScanned(long bytesScanned) {
		_bytesScanned = bytesScanned;
	}

	public String getCurrentData() {
		return _currentData;
	}

	public void setCurrentData(String currentData) {
		_currentData = currentData;
	}

	public boolean isInError() {
		return _inError;
	}

	public void setInError(boolean inError) {
		_inError = inError;
	}

	public String getErrorCode() {
		return _errorCode;
	}

	public void setErrorCode(String errorCode) {
		_errorCode = errorCode;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;
	}
}
