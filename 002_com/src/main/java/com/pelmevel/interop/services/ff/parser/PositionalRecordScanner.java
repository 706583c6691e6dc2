package com.pelmevel.interop.services.ff.parser;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.schema.FFRecord;
import com.pelmevel.interop.services.ff.schema.Record;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Reads one record per line and picks its template from the record id found at fixed columns.
 */
public class PositionalRecordScanner extends RecordScanner implements FFErrorConsts  {

	/**
	 * The schema holder provides access to the schema.
	 */
	protected SchemaHolder _schemaHolder;

	/**
	 * Set once the end of the input has been reached.
	 */
	protected boolean _reachedEOF = false;

	private FFByteInputStream _fbs;
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(PositionalRecordScanner.class.getName());

	public PositionalRecordScanner(FFByteInputStream fbs, String encoding, SchemaHolder holder)
			throws UnsupportedEncodingException {
		super(fbs, encoding);
		_fbs = fbs;
		_schemaHolder = holder;
		// Starts the byte count at what the stream has already consumed, so positions are absolute
		// within the input.
		getCurrentState().setBytesScanned(fbs.getBytesRead());
	}
	

	/**
	 * This constructor sets up no reader or stream state, and scan() relies on both.
	 */
	public PositionalRecordScanner(SchemaHolder holder) {
		_schemaHolder = holder;
	}

	/**
	 * Scans forward until a record with the given header name is found.
	 * Returns null once the end of the input is reached.
	 */
	public Record scanToNextHeader(String headerRecordName) throws IOException {
		Record candidateHeader = null;

		boolean continueScan = false;
		boolean headerFound = false;
		boolean scanErrorFound = false;
		do {
			continueScan = false;
			try {
				candidateHeader = scan();
				// A null record ends the scan at end of input, or when scanning has been stopped.
				if (null == candidateHeader) {
					if (_reachedEOF || _dontScanFurther) {
						candidateHeader = null;
						break;
					}
					continueScan = true;
					scanErrorFound = false;
				} else {

					// If the header is found we should be done
					if (candidateHeader.getRecordName().equals(
							headerRecordName)) {
						headerFound = true;
						break;
					} else {
						scanErrorFound = false;
						continueScan = true;
					}
				}
			} catch (RecordScanException e) {
				continueScan = true;
				scanErrorFound = true;
			} finally {
				// Notify if a header was not found, or if scan error was found
				// Ensure to not send off completion notification in this case
				setChanged();
				// Each record passed over gets one notification: a skip for a non-header,
				// scan-complete for the header itself, and nothing for a scan error, which has
				// already been reported through updateStateToError.
				if (!headerFound && !scanErrorFound)
					notifyObservers(new SN.RecordSkipNotification(_scanState));
				else if (!scanErrorFound)
					notifyObservers(new SN.RecordScanCompleteNotification(
							_scanState));
			}
			// A normal exit happens only at the header or at EOF; scan errors and non-header
			// records loop again.
			if (!continueScan)
				break;
		} while (true);

		return candidateHeader;
	}

	/**
	 * Reads the next non-empty line and matches it against the record
	 * templates. Returns null at the end of the input.
	 */
	public Record scan() throws RecordScanException, IOException {
		String recordString = null;
		if (_dontScanFurther) {
			return null;
		}
		// Counters used while skipping empty lines
		int emptyLineCount = 0;
		int whiteSpaceByteCount = 0 ;
		int emptyEOLByteCount = 0;
		
		// Only newline-delimited records are supported; with any other delimiter scan() always
		// returns null, as at end of input.
		if (_schemaHolder.getRecordDelimiterIsNewLine()) {
			do {
				recordString = _bfr.readLine();
				// Skip over empty lines
				if (null != recordString && recordString.trim().length() == 0)
					emptyLineCount++;
				
				if (recordString != null && recordString.trim().length() == 0){
					whiteSpaceByteCount += recordString.length();
				}
			} while (recordString != null
					&& recordString.trim().length() == 0);
			
			// Example: 2 skipped blank lines with a 2-byte separator add 4 bytes on top of their
			// whitespace characters.
			emptyEOLByteCount = (emptyLineCount * LINE_SEPARATOR_LENGTH);

			if (null == recordString) {
				_reachedEOF = true;
				return null;
			}
		} else {
			_reachedEOF = true;
			return null;
		}

		// Update stream position
		ScanState newState = new ScanState();

		// Blank lines are counted too, so the line number matches the physical line in the file.
		newState.setLineNumber(_scanState.lineNumber+1+emptyLineCount);

		// Set current data
		newState.setCurrentData(recordString);

		// Also set the number bytes scanned so far. Logic for calculating the
		// bytes scanned varies based on whether encoding is specified
		if (!YFCCommon.isVoid(_encoding)) {
			// Take into consideration the length of encoded string rather than
			// actual
			// string
			try {
				// The encoded byte length is used so that multibyte characters advance the offset
				// correctly; blank-line bytes are included here and in the branch without an
				// encoding.
				newState.setBytesScanned(_scanState.getBytesScanned()
						+ recordString.getBytes(_encoding).length
						+ emptyEOLByteCount + whiteSpaceByteCount + LINE_SEPARATOR_LENGTH);
			} catch (UnsupportedEncodingException e) {
				cat.fatal(G11N.getString("resources/afc",
						"The encoding type should have already been checked in the constructor"),
						e);
			}
		} else
			newState.setBytesScanned(_scanState.getBytesScanned()
					+ recordString.getBytes().length
					+ emptyEOLByteCount + whiteSpaceByteCount + LINE_SEPARATOR_LENGTH);

		Record scannedRecord = matchStringWithRecord(recordString, newState);

		// Update states
		_scanState = newState;

		return scannedRecord;
	}

	/**
	 * Method populates the known record template with the current recordString.
	 * 
	 * @param recordString
	 *            The string data corresponding to a read line.
	 * @param newState
	 *            The scan state to update on errors.
	 * @return Record
	 * @throws RecordScanException if scan encounters an error.
	 * 
	 */
	protected Record matchStringWithRecord(String recordString, ScanState newState) throws RecordScanException {
		try {
			int ridStartPos = _schemaHolder.getRecordIdStartPosition();
			int ridEndPos = _schemaHolder.getRecordIdEndPosition();

			String rid = "";
			
			// Schema positions are 1-based and inclusive; for example, columns 1–3 become
			// substring(0, 3).
			if(ridStartPos > 0){
				rid = recordString.substring(ridStartPos - 1, ridEndPos).trim();
			}else{
				// With no id position configured, the first key in the record map is used for
				// every line.
				rid = (String)_schemaHolder.getRecordMap().keySet().iterator().next();
			}

			// Get record template into a string array of fields
			FFRecord recordTemplate = (FFRecord) _schemaHolder.getRecordMap().get(rid);

			// If a matching template does not exist - throw an exception
			if (null == recordTemplate) {					
				String msg = FFResource.msg("YIF_RECORD_ID_NOT_MATCHED", rid);
				updateStateToError(newState, "YIF_RECORD_ID_NOT_MATCHED",msg, ridStartPos);				
				throw new RecordScanException("YIF_RECORD_ID_NOT_MATCHED", msg);
			}

			// Clone it
			FFRecord recordToFill = (FFRecord) recordTemplate.clone();

			// Make sure lengths match
			int extraPadding = recordToFill.getRecordLength() - recordString.length();
			
			// Short lines are padded only when the template allows it; lines that are too long are
			// always rejected.
			if (recordToFill.padToRecordLength && extraPadding > 0) {
				if (YFCLogUtil.isVerboseEnabled())
					cat.verbose("Padding an extra " + extraPadding + " characters to record id:"
						+ recordToFill.recordId);
				
				//fill up the extra padding chars always use enough capacity
				StringBuffer buff = new StringBuffer(recordString.length() + extraPadding +1);
				
				buff.append(recordString);
				for(int i=0; i<extraPadding;i++){
					buff.append(_schemaHolder.getDefaultPadCharacter());
				}
				
				// Once padded use the whole content as parsable string
				recordString = buff.toString();
			} else if (extraPadding != 0) {
				String msg = FFResource.msg("YIF_INCORRECT_RECORD_LENGTH",
					rid, new Integer(recordToFill.getRecordLength()),
					new Integer(recordString.length()));
				updateStateToError(newState, "YIF_INCORRECT_RECORD_LENGTH", msg, 0);
				throw new RecordScanException("YIF_INCORRECT_RECORD_LENGTH", msg);
			}

			// Now extract field values from the recordString
			// and populate the fields into the record
			for (int i = 0; i < recordToFill.fields.length; i++) {
				FFRecord.Field field = recordToFill.fields[i];
				// Field positions use the same 1-based inclusive convention as the record id.
				field.fieldValue = recordString.substring(
						field.layout.startPos - 1, field.layout.endPos);
			}

			// return the filled record template
			return recordToFill;
		} catch (IndexOutOfBoundsException e) {
			// Any substring outside the line, whether for the id or for a field, is reported under
			// the record-id-not-found code.
			updateStateToError(newState, "YIF_RECORD_ID_NOT_FOUND", e.getMessage(),0);
			throw new RecordScanException("YIF_RECORD_ID_NOT_FOUND", e.getMessage());
		}
	}
	
	private void updateStateToError(ScanState newState, String errorCode, String errorMessage, int columnNumber){
		//set error in state
		newState.setInError(true);
		newState.setErrorCode(errorCode);
		newState.setErrorMessage(errorMessage);
		newState.setColumnNumber(columnNumber);
		
		// Update states
		_scanState = newState;
		
		//notify observer
		SN.RecordScanErrorNotification notification = new SN.RecordScanErrorNotification(newState);
		setChanged();
		notifyObservers(notification);
	}
}
