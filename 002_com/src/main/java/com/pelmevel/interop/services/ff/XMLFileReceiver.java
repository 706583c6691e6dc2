/*
 * Reads an XML work file with a SAX reader and passes each document the parser completes to the
 * mediator through handleDocument. processWorkFile and processStatusFile each rebuild the shared
 * fields at the start of a call: the status writer, the error observer and the error checker. They
 * attach the writer and the observer to the parser as observers. In their finally blocks they
 * clean these up, close the reader, and archive the work file only when neither a parse error nor
 * a client-reported failure was recorded. The status writer keeps a count of completed root
 * elements in a status file, and a restart from that file skips that many documents before handing
 * on the rest.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.parser.ParseEvents;
import com.pelmevel.interop.services.ff.parser.XMLFileParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Observable;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

class XMLFileReceiver extends FFReceiver implements XMLDocHandler {
  private static YFCLogCategory cat = YFCLogCategory.instance(XMLFileReceiver.class.getName());
  /**
   * XMLReaderFactory loads this class by name, and createXMLReader throws SAXException when it
   * cannot, which ends up in the SAX catch of the calling method.
   */
  private static final String parserName = "org.apache.xerces.parsers.SAXParser";
  /**
   * These four fields are reset at the start of each process call, and the acknowledge methods and
   * the finally blocks read them while that file is being handled.
   */
  FFReceiver.ErrorCountChecker errorCountChecker = null;
  XMLParseErrorObserver xmlParseErrorObserver   = null;
  XMLStatusWriter statusWriter = null;
  FFReceiver.FileStatsCollector fileStatsCollector = null;

  public XMLFileReceiver(FFConfigurationDescriptor.ReceiverConfig config, FFContextMediator mediator, boolean keepRunning) {
    super(config, mediator, keepRunning);
    // file format 0 is XML
    boolean fileIsXML = (config.getFileFormat() == FFConfigurationDescriptor.XML_FILE_FORMAT);
    cat.assertLog(fileIsXML, "The file format for this xml receiver is not XML");
  }

  /**
   * Header and trailer checks are not done for XML: this returns true, getHeaderTrailerChecker
   * returns null, and processWorkFile never reads its hdrChecker argument.
   */
  protected boolean checkHeaderTrailerInfo(String fileName, HeaderTrailerChecker hdrChecker) {
    return true;
  }

  protected HeaderTrailerChecker getHeaderTrailerChecker(FFConfigurationDescriptor.ReceiverConfig cfg, File candidateInputFile) { return null; }

  /**
   * Passing null makes the three-argument form open its own status writer and take the lock on it.
   */
  protected void processWorkFile(HeaderTrailerChecker hdrChecker, File workFile) {
    processWorkFile(hdrChecker, workFile, null);
  }

  protected void processWorkFile(HeaderTrailerChecker hdrChecker, File workFile, XMLStatusWriter xmlStatusWriter) {
    boolean errorsEncountered = false;
    // Clearing the fields first matters because the finally block tests them for null. If the lock
    // fails and the method returns early, the observer and checker stay null, so the file is not
    // archived.
    statusWriter = null; errorCountChecker = null; xmlParseErrorObserver = null; fileStatsCollector = null;
    BufferedReader xmlFile=null;

    try {
      if(null == xmlStatusWriter) {
        // If StatusFileLockException is thrown, statusWriter is never assigned, and the return
        // still runs the finally block with nothing to clean.
        try { statusWriter = new XMLStatusWriter(workFile, true); }
        catch (StatusFileLockException e) { cat.info(G11N.getString("resources/afc", "Could not acquire lock on status file"), e); return; }
      } else {
        // A writer supplied by the caller is still cleaned up in the finally block, like one
        // opened here.
        statusWriter = xmlStatusWriter;
      }


      XMLReader reader = XMLReaderFactory.createXMLReader(parserName);
      // With external general and parameter entities off, the parser does not load entity content
      // referenced from outside the file.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The parser is both the content handler and the error handler, so parse errors reach it as
      // well as elements. registerCallback(this) routes each completed document to handleDocument.
      XMLFileParser parser     = new XMLFileParser(_cfg.getRootElementName(), workFile);
      parser.setEOFRequired(_cfg.getEOFRequired());
      parser.setDoNotDefragment(_cfg.getDoNotDefragment());
      reader.setContentHandler(parser);
      reader.setErrorHandler(parser);
      parser.registerCallback(this);

      // The observers are attached before parsing starts, so every transaction-complete event
      // advances the status count and every SAXParseException is reported.
      errorCountChecker = new ErrorCountChecker();
      xmlParseErrorObserver   = new XMLParseErrorObserver(errorCountChecker, workFile.getName());
      parser.addObserver(statusWriter);
      parser.addObserver(xmlParseErrorObserver);
      fileStatsCollector = new FileStatsCollector(workFile);
      // A missing encoding setting means UTF-8. An unsupported name raises
      // UnsupportedEncodingException, which is an IOException and is caught below.
      String encoding = (_cfg.getEncodingType() == null) ? "UTF-8" : _cfg.getEncodingType();
      xmlFile = new BufferedReader(new InputStreamReader(new FileInputStream(workFile), encoding));
      reader.parse(new InputSource(xmlFile));
    }
    catch(SAXException e) { cat.fatal(G11N.getString("resources/afc", "SAX Exception while processing"), e); return; }
    catch(FileNotFoundException fe) { cat.fatal(G11N.getString("resources/afc", "Work File : {1} not found", new String[] { workFile.getAbsolutePath() }), fe); return; }
    catch(IOException e) { cat.fatal(G11N.getString("resources/afc", "IO Exception while parsing input file"), e); return; }
    finally {
      if(null != statusWriter) { statusWriter.cleanUp(); }
      if(null != xmlParseErrorObserver) { xmlParseErrorObserver.cleanUp(); }
      if(null != fileStatsCollector) { fileStatsCollector.cleanUp(); }
      try{ if(null != xmlFile) { xmlFile.close(); } }
      catch(IOException ioe) { cat.fatal(G11N.getString("resources/afc", "IO Exception while closing xml file"), ioe); }
      // Archiving needs both flags clear. For example, one SAXParseException sets the observer's
      // error flag, and one acknowledgeFailure sets the checker's client flag; either one leaves
      // the file where it is. Archiving happens after cleanup and after the reader is closed.
      if(null != xmlParseErrorObserver && null != errorCountChecker
          && !xmlParseErrorObserver.getErrorsEncountered() && !errorCountChecker.checkClientEncounteredError())
        archiveWorkFile(workFile);
    }
  }

  public void processStatusFile(File statusFile) {
    BufferedReader xmlFile=null;
    File workFile = null;
    statusWriter = null; errorCountChecker = null; xmlParseErrorObserver = null;

    try {
      String statusFileName = statusFile.getAbsolutePath();
      cat.info(G11N.getString("resources/afc", "Processing status file: {1}", new String[] {statusFileName}));
      // The work file name is the status path up to the last occurrence of the restart suffix:
      // "/in/a.xml.rst" with suffix ".rst" gives "/in/a.xml". If the suffix is absent, lastIndexOf
      // gives -1 and substring throws.
      String workFileName = statusFileName.substring(0, statusFileName.lastIndexOf(_cfg.getRestartFileSuffix()));

      try { statusWriter = new XMLStatusWriter(new File(workFileName), true); }
      catch (StatusFileLockException e) { cat.info(G11N.getString("resources/afc", "Could not acquire lock on status file"), e); return; }

      // This is the count of completed root elements stored in the status file, which tells the
      // parse how many documents to skip.
      int numElementsToIgnore = statusWriter.getStatus();
      cat.debug("Number of elements to ignore = " + numElementsToIgnore);
      workFile = new File(workFileName);

      XMLReader reader = XMLReaderFactory.createXMLReader(parserName);
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      XMLFileParser parser     = new XMLFileParser(_cfg.getRootElementName(), new File(workFileName));
      parser.setEOFRequired(_cfg.getEOFRequired());

      // Skips the root elements already processed before the restart, then hands the rest to the receiver
      class XMLFileReceiverByStatus implements XMLDocHandler {
        private int _numElementsToIgnore = 0;
        private int _numElementsFound = 0;
        private final XMLFileParser _parser;
        private final File _workFile;

        XMLFileReceiverByStatus(int numElementsToIgnore, XMLFileParser parser, File workFile) {
          this._numElementsToIgnore = numElementsToIgnore; this._parser = parser; this._workFile = workFile;
        }
        /**
         * With 3 to ignore, documents 1 to 3 return early; document 4 falls through and is handed
         * on along with everything after it. Observers are attached at document 4.
         */
        public void handleDocument(YFCDocument ediDoc) {
          _numElementsFound++;
          if(_numElementsFound <= _numElementsToIgnore) { return; }
          // The observers are first attached here, at the first document after the skipped ones,
          // and the status count carries on from the stored value. If the stored count is at least
          // the number of documents, this never runs, the observer stays null, and the finally
          // block does not archive.
          if(_numElementsFound == _numElementsToIgnore + 1) { prepareForParse(); }
          XMLFileReceiver.this.handleDocument(ediDoc);
        }
        private void prepareForParse() {
          errorCountChecker = new ErrorCountChecker();
          xmlParseErrorObserver   = new XMLParseErrorObserver(errorCountChecker, _workFile.getName());
          _parser.registerCallback(XMLFileReceiver.this);
          _parser.addObserver(statusWriter);
          _parser.addObserver(xmlParseErrorObserver);
        }
      }

      XMLFileReceiverByStatus receiverByStatus = new XMLFileReceiverByStatus(numElementsToIgnore, parser, workFile);
      parser.registerCallback(receiverByStatus);

      reader.setContentHandler(parser);
      reader.setErrorHandler(parser);
      String encoding = (_cfg.getEncodingType() == null) ? "UTF-8" : _cfg.getEncodingType();
      xmlFile = new BufferedReader(new InputStreamReader(new FileInputStream(workFile), encoding));
      reader.parse(new InputSource(xmlFile));
    }
    catch(SAXException e) { cat.fatal(G11N.getString("resources/afc", "SAX Exception while processing"), e); return; }
    catch(IOException e) { cat.fatal(G11N.getString("resources/afc", "IO Exception while parsing input file"), e); return; }
    finally {
      if(null != statusWriter) { statusWriter.cleanUp(); }
      if(null != xmlParseErrorObserver) { xmlParseErrorObserver.cleanUp(); }
      try{ if(null != xmlFile) { xmlFile.close(); } }
      catch(IOException ioe) { cat.fatal(G11N.getString("resources/afc", "IO Exception while closing xml file"), ioe); }
      // workFile is checked here too, because it is assigned only after the lock succeeds.
      if(null != xmlParseErrorObserver && null != errorCountChecker && null != workFile)
        if(!xmlParseErrorObserver.getErrorsEncountered() && !errorCountChecker.checkClientEncounteredError())
          archiveWorkFile(workFile);
    }
  }

  /**
   * The underlying DOM document goes to the mediator, with this receiver given as its source.
   */
  public void handleDocument(YFCDocument ediDoc) { _mediator.processDocument(this, ediDoc.getDocument()); }

  public void initialize() { }

  /**
   * The status file holds a single int at offset 0: the number of root elements fully parsed.
   */
  protected class XMLStatusWriter extends FFReceiver.StatusFileWriter {
    int _numRootElementsProcessed;

    XMLStatusWriter(File f) { super(f); }
    XMLStatusWriter(File f, boolean lockAcquire) throws FFReceiver.StatusFileLockException { super(f, lockAcquire); }
    /**
     * A new status file starts at 0.
     */
    protected void writeInitialStatus() throws IOException { _statusFileWriter.writeInt(0); _numRootElementsProcessed = 0; }
    protected void readInitialStatus() throws IOException { _numRootElementsProcessed = _statusFileWriter.readInt(); }
    int getStatus() { return _numRootElementsProcessed; }
    void setStatus(int numRootElementsProcessed) {
      try {
      _numRootElementsProcessed = numRootElementsProcessed;
      // Seeking to 0 makes each write replace the stored count in place instead of appending after
      // it.
      _statusFileWriter.seek(0);
      _statusFileWriter.writeInt(_numRootElementsProcessed);
      }
      catch(IOException ioe) { XMLFileReceiver.cat.fatal(G11N.getString("resources/afc", "IO Exception while updating status "), ioe); }
    }

    /**
     * Only TransactionParseCompleteEvent is counted. After the third root element completes, the
     * file holds 3, and a restart skips three documents.
     */
    public void update(Observable o, Object arg) {
      if(!(arg instanceof ParseEvents.TransactionParseCompleteEvent)) { return; }
      _numRootElementsProcessed++;
      setStatus(_numRootElementsProcessed);
    }
  }

  /**
   * A client failure sets the checker's flag, which stops archiving, and has the observer report
   * the code and description. Both objects are the ones created for the file now being processed.
   */
  public void acknowledgeFailure(String errorCode, String errorDescr) {
      errorCountChecker.notifyClientError();
      xmlParseErrorObserver.reportError(errorCode, errorDescr);
  }

  /**
   * This variant has no description to report, so it only sets the client-error flag.
   */
  public void acknowledgeFailure() { errorCountChecker.notifyClientError(); }
  public void acknowledgeSuccess() { }

  protected class XMLParseErrorObserver extends FFReceiver.ScanErrorObserver {
    String _fileName;

    XMLParseErrorObserver(String fileName) { super(fileName); _fileName = fileName; }
    XMLParseErrorObserver (FFReceiver.ErrorCountChecker ec, String fileName) { super(ec, fileName); _fileName = fileName; }
    public void update(Observable o, Object e) {
      // Events other than SAXParseException are ignored here; the status writer handles the
      // transaction events.
      if(!(e instanceof SAXParseException)) { return; }
      init();
      SAXParseException se = (SAXParseException) e;
      XMLFileReceiver.this.raiseAlert(_fileName);
      try {
        _errorCountChecker.notifyErrorEncounteredInCurrentFile();
        // Without a message writer, the error has still raised an alert and been counted, so the
        // file still will not be archived.
        if(null == _errMessageWriter) { return; }
        // This writes a line such as "[Line:12 Column:5] ErrorCode=YIF_XML_PARSE_ERROR
        // ErrorDescription=<parser message>".
        _errMessageWriter.write("[Line:"+se.getLineNumber()+" Column:"+se.getColumnNumber()+"]"+
                                " ErrorCode=YIF_XML_PARSE_ERROR"+
                                " ErrorDescription="+se.getMessage());
        _errMessageWriter.newLine();
      } catch (IOException ioe) {
        XMLFileReceiver.cat.fatal(G11N.getString("resources/afc", "IO Exception while reporting errors"), ioe);
      }
    }
   }
}
