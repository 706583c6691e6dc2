package com.pelmevel.interop.services.ff.parser;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.schema.EDIRecord;
import com.pelmevel.interop.services.ff.schema.Record;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;
import java.io.Reader;

/*
 * Naming convention in the class - 
 * 
 * "isa" refers to the header. It is called ISA because in EDI the record that
 * describes the file content is the ISA. 
 */

public class EDIRecordScanner extends DelimitedRecordScanner implements Scanner, FFErrorConsts {

    private static YFCLogCategory cat = YFCLogCategory.instance(EDIRecordScanner.class.getName());
    
	private boolean _visitedISA = false;
	
	public EDIRecordScanner( SchemaHolder holder, Reader reader) {
		super(holder, reader); }

	
	private void visitISAHeaders() {
		
		

	}
    
    /**
    * Scan the input reader.
    * 
    * @return the first valid <code>Record</code> scanned.
    */
    public Record scan() throws RecordScanException, IOException {
      if ( ! _visitedISA ) {
    	  visitISAHeaders();
      }
    
      // A fresh collector for each call keeps tokens from leaking between records.
      TokenCollector collector = new EDITokenCollector();
      return scan(collector);
    }
    
    class EDITokenCollector extends TokenCollector {
      protected Record matchRecord(ScanState newState) 
      throws RecordScanException {
        // Skip empty strings
        if (_tokens.isEmpty()) {
          // A record with no tokens yields null rather than an error.
          return null;
        }
    
        validateTokenStack(newState);
    
        int ridPos = _schemaHolder.getRecordIdStartPosition();
        // The record id is read at token ridPos - 1, so ridPos must be at least 1; unlike the
        // parent collector, there is no fallback to the first schema record.
        String rid = _tokens.get(ridPos - 1);
        EDIRecord recordTemplate = 
          (EDIRecord)_schemaHolder.getRecordMap().get(rid);
        if ( null == recordTemplate )
        {
          String msg = FFResource.msg("YIF_RECORD_ID_NOT_MATCHED",rid);
          // This overload does not copy the collected tokens into the state's current data.
          updateStateToError(newState, "YIF_RECORD_ID_NOT_MATCHED", msg);
          throw new RecordScanException("YIF_RECORD_ID_NOT_MATCHED", msg);
        }
    
        EDIRecord recordToFill = (EDIRecord)recordTemplate.clone();
    
        // Only the mandatory field count is checked, so a record may carry fewer tokens than its
        // full length; trailing optional fields then keep their template values.
        if ( recordToFill.getMandatoryFieldCount() > _tokens.size() )
        {
          String msg = FFResource.msg("YIF_INCORRECT_RECORD_LENGTH", rid, 
              new Integer(recordToFill.getRecordLength()), 
              new Integer(_tokens.size()));
          updateStateToError(newState, "YIF_INCORRECT_RECORD_LENGTH", msg);
          throw new RecordScanException("YIF_INCORRECT_RECORD_LENGTH", msg);
        }
    
        EDIRecord.EDIField field = null;
        
        // The id token is not stored in any field, so tokens after it shift down by one. With
        // ridPos 2 and tokens [a, ID, b, c], the fields get a, b, c.
        for ( int i = 0; i < _tokens.size(); i ++ ) // i is token index
        {
          if ( i != ( ridPos - 1 ) ) // Skip the control record field
          {
            if ( i < ( ridPos - 1 ) ) // To the left of the RID field
            {
              field = recordToFill.getFields()[i];
              field.setFieldValue(_tokens.get(i)); // set same value for i'th token
            }
            else if ( i > ( ridPos - 1 ) ) // To the right of the control record field
            {
              try { // field index to get field definition from recordToFill.
                // This throws when there are more tokens than field definitions allow; the tokens
                // are logged before the exception is passed on.
                field = recordToFill.getFields()[i - 1];
              } catch ( ArrayIndexOutOfBoundsException e ) {
                cat.error(G11N.getString("resources/afc", "Record Length: ") + 
                          recordToFill.getRecordLength() + " i: " + i + 
                          " RID: " + rid);
                cat.info(G11N.getString("resources/afc", "Tokens are: "));
                for ( int j = 0; j < _tokens.size(); j ++ ) {
                  cat.info("[Token  " + j + "] " + _tokens.get(j));
                }
                throw e;
              }
              field.setFieldValue(_tokens.get(i)); // i'th token goes to the 'i - 1'th field
            }
          }
        }

        return recordToFill;
      }
    }
}
