/*
 * Holds the settings for one record layout: a schemaType code for delimited, positional or EDI
 * data, record and field delimiters, wrap, escape and pad characters, record-id positions, record
 * length bounds and end-of-line handling. It also exposes public fields for header/trailer control
 * info, an ASTNode, a record map and a YFCElement. It has no logic of its own, since each accessor
 * only reads or writes one field, so callers fill it in and read it back later.
 */
package com.pelmevel.interop.services.ff.schema;

import com.pelmevel.interop.services.ff.ast.ASTNode;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;

public class SchemaHolder {

    /**
     * Stays null until a caller assigns one; it holds the header and trailer ids with their start
     * positions and lengths.
     */
    public FileControlInfo controlInfo;

    /**
     * Codes for schemaType; nothing in this class checks that schemaType holds one of them.
     */
    public static final int DELIMITED_SCHEMA = 0;

    public static final int POSITIONAL_SCHEMA = 1;

    public static final int EDI_SCHEMA = 2;

    /**
     * Starts true, while _recordDelimiter has no initializer and so begins as the char value zero
     * until setRecordDelimiter is called.
     */
    private boolean _isRecordDelimiterNewLine = true;

    private boolean _ignoreNewLine = true;

    private boolean _bSuppressEORFieldDelimiter = false;

    private char _defaultPadCharacter = ' ';

    private char _recordDelimiter;

    private char _fieldDelimiter = ',';

    /**
     * Defaults to a double quote; the Character overload of setWrapCharacter can set it to null,
     * while the char overload always stores a non-null value.
     */
    private Character _wrapCharacter = new Character('"');

    /**
     * Null until setEscapeCharacter is called, so a caller of getEscapeCharacter must handle a
     * null return.
     */
    private Character _escapeCharacter = null;

    /**
     * Record-id start and end positions both default to 0 and are stored as given, with no check
     * that the end is not before the start.
     */
    private int _ridSpos;

    private int _ridEndPos;

    /**
     * Length bounds default to 0 and are stored as given; no setter compares min with max.
     */
    private int _maxRecordLength;

    private int _minRecordLength;

    private EOL_HANDLING eolHandling = EOL_HANDLING.IGNORE;

    public ASTNode node;

    /**
     * Raw Map with untyped keys and values; getRecordMap returns this same instance, so changes
     * made through either are shared.
     */
    public Map recordMap = new HashMap();

    public YFCElement schemaElement;

    public int schemaType;

    public Map getRecordMap() {
        return recordMap;
    }

    public YFCElement getSchemaElement() {
        return schemaElement;
    }

    public boolean getRecordDelimiterIsNewLine() {
        return _isRecordDelimiterNewLine;
    }

    public void setRecordDelimiterIsNewLine(boolean b) {
        _isRecordDelimiterNewLine = b;
    }

    public boolean getIgnoreNewLine() {
        return _ignoreNewLine;
    }

    public void setIgnoreNewLine(boolean b) {
        _ignoreNewLine = b;
    }

    public char getDefaultPadCharacter() {
        return _defaultPadCharacter;
    }

    public void setDefaultPadCharacter(char padCharacter) {
        _defaultPadCharacter = padCharacter;
    }

    public char getRecordDelimiter() {
        return _recordDelimiter;
    }

    public void setRecordDelimiter(char recordDelimiter) {
        _recordDelimiter = recordDelimiter;
    }

    public char getFieldDelimiter() {
        return _fieldDelimiter;
    }

    public void setFieldDelimiter(char fieldDelimiter) {
        _fieldDelimiter = fieldDelimiter;
    }

    public Character getWrapCharacter() {
        return _wrapCharacter;
    }

    public void setWrapCharacter(char wrapCharacter) {
        _wrapCharacter = new Character(wrapCharacter);
    }

    public void setWrapCharacter(Character wrapCharacter) {
        _wrapCharacter = wrapCharacter;
    }

    public void setEscapeCharacter(Character escapeCharacter) {
        this._escapeCharacter = escapeCharacter;
    }

    public Character getEscapeCharacter() {
        return this._escapeCharacter;
    }


    public int getRecordIdStartPosition() {
        return _ridSpos;
    }

    public void setRecordIdStartPosition(int ridSpos) {
        _ridSpos = ridSpos;
    }

    public int getRecordIdEndPosition() {
        return _ridEndPos;
    }

    public void setRecordIdEndPosition(int ridEndPos) {
        _ridEndPos = ridEndPos;
    }

    public int getMaxRecordLength() {
        return _maxRecordLength;
    }

    public void setMaxRecordLength(int maxRecordLength) {
        _maxRecordLength = maxRecordLength;
    }

    public int getMinRecordLength() {
        return _minRecordLength;
    }

    public void setMinRecordLength(int minRecordLength) {
        _minRecordLength = minRecordLength;
    }

    public boolean getSuppressEORFieldDelimiter() {
        return _bSuppressEORFieldDelimiter;
    }

    public void setSuppressEORFieldDelimiter(boolean b) {
        _bSuppressEORFieldDelimiter = b;
    }

    public void setEOLHandling(EOL_HANDLING handling){
    	this.eolHandling = handling;
    }
    
    public EOL_HANDLING getEOLHandling(){
    	return this.eolHandling;
    }   
    
    public enum EOL_HANDLING {IGNORE, PLATFORM, CR, CRLF, LF };


    /**
     * Plain data holder whose fields stay null or 0 until assigned.
     */
    public static class FileControlInfo {
        public String fileHeaderId;

        public int fileHeaderStartPos;

        public int fileHeaderLength;

        public String fileTrailerId;

        public int fileTrailerStartPos;

        public int fileTrailerLength;
    }
}
