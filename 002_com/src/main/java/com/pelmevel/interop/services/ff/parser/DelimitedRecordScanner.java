package com.pelmevel.interop.services.ff.parser;

import com.pelmevel.interop.services.ff.FFErrorConsts;
import com.pelmevel.interop.services.ff.FFResource;
import com.pelmevel.interop.services.ff.schema.DelimitedRecord;
import com.pelmevel.interop.services.ff.schema.Record;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parse an incoming delimited flat-file to return the next
 * valid <code>Record</code> it identifies.
 */
public class DelimitedRecordScanner extends PositionalRecordScanner implements Scanner, FFErrorConsts {
  
  private static YFCLogCategory cat = YFCLogCategory.instance(DelimitedRecordScanner.class.getName());

  
  protected final StreamTokenizer _tokenizer;
  
  private final char _recordDelimiter;
  
  private final char _fieldDelimiter;
  
  private static final char WHITESPACE = ' ';
  
  private int _lineCount = 0;
  
  private final boolean _bcMode;
  
  private final Character _escapeCharacter;
  
  private final SchemaHolder.EOL_HANDLING eolHandling;
  
  private static final boolean useEscapeChar;
  
  private static final SchemaHolder.EOL_HANDLING defaultEOLHandling;
  
  static {
    String val = YFCConfigurator.getInstance().getProperty("yfs.ff.delimited.eol.behavior", "ignore");
    defaultEOLHandling = SchemaHolder.EOL_HANDLING.valueOf(val.toUpperCase(Locale.US));
    useEscapeChar = YFCConfigurator.getInstance().getBooleanProperty("yfs.ff.delimited.escape.enabled", true);
  }
  
  /**
   * Instantiate a new <code>Scanner</code>.
   *
   * @param holder a some format of schema holder 
   * @param reader the <code>Java.io.Reader</code> to be parsed
   */
  public DelimitedRecordScanner(final SchemaHolder holder, final Reader reader) {
    super(holder);
    
    
    _tokenizer = new StreamTokenizer(reader);
    _recordDelimiter = _schemaHolder.getRecordDelimiter();
    _fieldDelimiter  = _schemaHolder.getFieldDelimiter();
    
    /*
     * Initialize _tokenizer.
     */
    _tokenizer.resetSyntax();
    _tokenizer.wordChars('\u0000','\u0009');
    _tokenizer.wordChars('\u000B','\u000C');
    _tokenizer.wordChars('\u000E', '\u00FF');
    
    _tokenizer.ordinaryChar(_fieldDelimiter);
    if (_fieldDelimiter != WHITESPACE) {
      _tokenizer.wordChars(' ',' ');
    }
    
    if (!_schemaHolder.getRecordDelimiterIsNewLine()) {
      _tokenizer.whitespaceChars(_recordDelimiter, _recordDelimiter);
      _tokenizer.ordinaryChar(_recordDelimiter);
    } else {
      _tokenizer.whitespaceChars('\n', '\n');
      _tokenizer.eolIsSignificant(true);
    }
    
    if (_schemaHolder.getWrapCharacter() != null) {
      _tokenizer.quoteChar(_schemaHolder.getWrapCharacter().charValue());
    }
    
    if (useEscapeChar) {
      _escapeCharacter = _schemaHolder.getEscapeCharacter();
      if (_escapeCharacter != null) {
        _tokenizer.ordinaryChar(_escapeCharacter.charValue());
      }
    } else {
      _escapeCharacter = null;
    }
    
    eolHandling = _schemaHolder.getEOLHandling() == null ? defaultEOLHandling : _schemaHolder.getEOLHandling();
    _bcMode = "Y".equals(YFCConfigurator.getInstance().getProperty("yfs.ff.combine.sequential.field.delimiters", "N"));
  }
  
  
  /**
   * Parse the input, till you get a valid or marked <code>Record</code>.
   *
   * @return a <code>Record</code> object.
   */
  protected Record scan(final TokenCollector collector) throws RecordScanException, IOException {
    int retVal = -1; // EOF is -1
    boolean appendNext;
    
    do {
      collector.init();
      
      // for detecting consecutive field delimiters
      int lastToken = Integer.MIN_VALUE;
      appendNext = false;
      
      do {
        retVal = _tokenizer.nextToken(); // self-blocking call
        switch (retVal) {
          case StreamTokenizer.TT_EOF:
            appendNext = false;
            _reachedEOF = true;
            break;
            
          case StreamTokenizer.TT_NUMBER:
            cat.debug("Number: " + _tokenizer.nval);
            if (appendNext) {
              // last token was an escape character
              collector.appendToLastToken("" + _tokenizer.nval, false);
            } else {
              collector.collect("" + _tokenizer.nval);
            }
            appendNext = false;
            break;
            
          case StreamTokenizer.TT_WORD:
            cat.debug("Word: " + _tokenizer.sval);
            if (appendNext) {
              collector.appendToLastToken(_tokenizer.sval, false);
            } else {
              collector.collect(_tokenizer.sval);
            }
            appendNext = false;
            break;
            
          case '\n':
            appendNext = false;
            _lineCount++;
            cat.debug("End of Line");
            if (!_schemaHolder.getRecordDelimiterIsNewLine()) {
              collector.appendNewline(_tokenizer.sval);
            }
            break;
            
          default:
            if (_fieldDelimiter == retVal) {
              appendNext = false;
              cat.debug("Field Delimiter= " + retVal);
              if ((lastToken == _fieldDelimiter || lastToken == Integer.MIN_VALUE) && !_bcMode) {
                cat.debug("Collecting empty string");
                collector.collect("");
              }
              collector.notifyTokenDelimiter();
            } else if (_escapeCharacter != null && _escapeCharacter.charValue() == retVal) {
              // this takes care of appending the next token
              escapeNextCharacter(collector);
              // token after escape char has already been read, so ignore token delimiter
              appendNext = true;
            } else {
              // Append to last token
              appendNext = false;
              cat.debug("return value= " + retVal);
              if (retValIsWrapCharacter(retVal)) {
                cat.debug("Quoted String= " + _tokenizer.sval);
                collector.collect(_tokenizer.sval);
              } else {
                collector.appendToLastToken(_tokenizer.sval, true);
              }
            }
            break;
        }
        
        lastToken = retVal;
        
      }
      while (retVal != StreamTokenizer.TT_EOF && !retValIsDelimiter(retVal));
      
      // skip file header and trailer records
      if (_schemaHolder.controlInfo != null) {
        String dc = collector.dumpCollection();
        if (dc.equals(_schemaHolder.controlInfo.fileTrailerId) || 
            dc.equals(_schemaHolder.controlInfo.fileHeaderId)) {
          continue;
        }
      }
      
      break;
    } while (true);
    
    Record scannedRecord = null;
    ScanState newState = new ScanState();
    newState.setLineNumber(_lineCount);
    newState.setCurrentData(collector.dumpCollection());
    scannedRecord = collector.matchRecord(newState);
    
    _scanState = newState;
    
    return scannedRecord;
  }
  
  private void escapeNextCharacter(TokenCollector collector) throws IOException, RecordScanException {
    switch (_tokenizer.nextToken()) {
      case StreamTokenizer.TT_WORD:
        throw new RecordScanException("YIF_INVALID_ESCAPED_CHARACTER", FFResource.msg("YIF_INVALID_ESCAPED_CHARACTER", _tokenizer.sval));
      
      case StreamTokenizer.TT_NUMBER:
        throw new RecordScanException("YIF_INVALID_ESCAPED_CHARACTER", FFResource.msg("YIF_INVALID_ESCAPED_CHARACTER", _tokenizer.sval));
      
      case '\n':
        collector.appendNewline(_tokenizer.sval);
        break;
        
      case StreamTokenizer.TT_EOF:
        throw new EOFException();
        
      default:
        collector.appendToLastToken(Character.toString((char)_tokenizer.ttype), false);
        break;
    }
  }
  
  /**
   * Scan the input reader.
   *
   * @return the first valid <code>Record</code> scanned.
   */
  public Record scan() throws RecordScanException, IOException {
    return this.scan(new TokenCollector());
  }
  
  protected class TokenCollector extends YFCObject {
    protected List<String> _tokens = new ArrayList<String>();
    
    private boolean forceNewToken = false;
    
    protected String dumpCollection() {
      StringBuffer buf = new StringBuffer();
      for (int j = 0; j < _tokens.size(); j++) {
        buf.append(_tokens.get(j));
        if (j < _tokens.size() - 1) {
          buf.append(_fieldDelimiter);
        }
      }
      return buf.toString();
    }
    
    protected void collect(String token) {
      _tokens.add(token);
      forceNewToken = false;
    }
    
    protected void notifyTokenDelimiter() {
      forceNewToken = true; // next appendToLastToken() starts a new token even if collection is not empty
    }
    
    protected void init() {
      _tokens = new ArrayList<String>();
      forceNewToken = false;
    }
    
    protected void appendNewline(String s) {
      switch (eolHandling) {
        case IGNORE:
          appendToLastToken(s, true);
          break;
          
        case PLATFORM:
          appendToLastToken(System.getProperty("line.separator"), false);
          break;
          
        case CR:
          appendToLastToken("\r", false);
          break;
          
        case CRLF:
          appendToLastToken("\r\n", false);
          break;
          
        case LF:
          appendToLastToken("\n", false);
          break;
          
        default:
          throw new IllegalStateException(eolHandling.name());
      }
    }
    
    protected void appendToLastToken(String s, boolean filterVoid) {
      if (s == null || (filterVoid && (isVoid(s) || _tokens.isEmpty()))) {
        return;
      }
      
      if (_tokens.isEmpty() || forceNewToken) {
        _tokens.add(s);
        forceNewToken = false;
      } else {
        String lastTok = _tokens.get(_tokens.size() - 1);
        lastTok += s;
        _tokens.set(_tokens.size() - 1, lastTok);
      }
    }
    
    protected void validateTokenStack(ScanState newState) throws RecordScanException {
      if (_tokens.size() > _schemaHolder.getMaxRecordLength()) {
        String msg = FFResource.msg("YIF_RECORD_LENGTH_TOO_LARGE", new Integer(_schemaHolder.getMaxRecordLength()), new Integer(_tokens.size()));
        updateStateToError(this, newState, "YIF_RECORD_LENGTH_TOO_LARGE", msg);
        throw new RecordScanException("YIF_RECORD_LENGTH_TOO_LARGE", 
                                               msg);
      }
      
      if (_tokens.size() < _schemaHolder.getMinRecordLength()) {
        String msg = FFResource.msg("YIF_RECORD_LENGTH_TOO_SMALL", new Integer(_schemaHolder.getMinRecordLength()), new Integer(_tokens.size()));
        updateStateToError(this, newState, "YIF_RECORD_LENGTH_TOO_SMALL", msg);
        throw new RecordScanException("YIF_RECORD_LENGTH_TOO_SMALL", 
                                               msg);
      }
    }
    
    protected Record matchRecord(ScanState newState) throws RecordScanException {
      if (_tokens.isEmpty()) {
        return null;
      }
      
      validateTokenStack(newState);
      
      int ridPos = _schemaHolder.getRecordIdStartPosition();
      String rid = "";
      
      if ( ridPos > 0 ) {
          rid = _tokens.get(ridPos - 1);
      } else {
    	  rid = (String) _schemaHolder.getRecordMap().keySet().iterator().next();
      }
      
      DelimitedRecord recordTemplate = (DelimitedRecord) _schemaHolder.getRecordMap().get(rid);
      
      if (null == recordTemplate) {
        String msg = FFResource.msg("YIF_RECORD_ID_NOT_MATCHED", rid);
        DelimitedRecordScanner.this.updateStateToError(this, newState, "YIF_RECORD_ID_NOT_MATCHED", msg);
        throw new RecordScanException("YIF_RECORD_ID_NOT_MATCHED", msg);
      }
      
      DelimitedRecord recordToFill = (DelimitedRecord)recordTemplate.clone();
      
      if (recordToFill.getRecordLength() != _tokens.size()) {
        String msg = FFResource.msg("YIF_INCORRECT_RECORD_LENGTH", rid, new Integer(recordToFill.getRecordLength()), new Integer(_tokens.size()));
        DelimitedRecordScanner.this.updateStateToError(this, newState, "YIF_INCORRECT_RECORD_LENGTH", msg);
        throw new RecordScanException("YIF_INCORRECT_RECORD_LENGTH", msg);
      }
      
      DelimitedRecord.DelimitedField field;
      
      if ( ridPos > 0 ) {
        for (int i = 0; i < recordToFill.fields.length; i++) {
            field = recordToFill.fields[i];
            if (i < ridPos - 1) {
                field.fieldValue = _tokens.get(i);
            } else {
                field.fieldValue = _tokens.get(i+1 );
            }
        }
      } else {
    	for (int i = 0; i < recordToFill.fields.length; i++) {
            field = recordToFill.fields[i];
            field.fieldValue = _tokens.get(i);

          }
      }
      
      
      
      return recordToFill;
    }
  }
  
  protected void updateStateToError(ScanState newState, String errorCode, String errorDescription) {
    newState.setInError(true);
    newState.setErrorCode(errorCode);
    newState.setErrorMessage(errorDescription);
    newState.setColumnNumber(1);
    this._scanState = newState;
    
    SN.RecordScanErrorNotification notification = new SN.RecordScanErrorNotification(newState);
    setChanged();
    notifyObservers(notification);
  }
  
  protected void updateStateToError(TokenCollector collector, ScanState newState, String errorCode, String errorDescription) {
    newState.setCurrentData(collector.dumpCollection());
    updateStateToError(newState, errorCode, errorDescription);
  }
  
  private boolean retValIsDelimiter(int retVal) {
    if ( retVal == StreamTokenizer.TT_EOL ) {
      if (_schemaHolder.getRecordDelimiterIsNewLine()) {
        return true;
      } else {
        return false;
      }
    } else if ( _tokenizer.ttype == _recordDelimiter ) {
      return true;
    } else {
      return false;
    }
  }
  
  private boolean retValIsWrapCharacter(int retVal) {
    Character wrapChar  = _schemaHolder.getWrapCharacter();
    return ( (wrapChar != null) && (retVal == wrapChar.charValue()));
  }
  
}
