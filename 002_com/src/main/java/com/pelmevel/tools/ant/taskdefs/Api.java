/*
 * Runs a named API, a flow, or a public method of a given class as an Ant task, once for the
 * infile and once for each file in nested filesets, and checks what comes back. Each input is
 * parsed, has "#" variables resolved from an optional property file, may carry a nested Template
 * element that becomes the API template, and the output is serialized, optionally run through
 * XSLT, and compared with an expected document either position by position or ignoring sibling
 * order. Event names are registered before each call, and the events raised are matched afterwards
 * against nested Event elements. execute checks the attributes, registers traceables, opens a
 * savepoint, optionally moves the DB clock, and in its finally block restores the clock and rolls
 * back when a failure was expected. An expected-failure run passes only when the thrown error code
 * equals errorcode.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.ant.TestingContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.pelmevel.tools.ant.Queue;

public class Api
        extends Task {

    /**
     * An expected attribute whose value equals this marker, ignoring case, matches any output
     * value; see compareAttributeValues. The marker has no effect when it appears only on the
     * output side.
     */
    private static String IGNORE_VALUE = "IGNORE_VALUE";

    // Maps log level names to their numeric levels.
    private static Map logLevelMap = new HashMap();

    /**
     * Every file a fileset includes becomes a separate input to executeAPI, run after the infile
     * input; see executeFileSets.
     */
    private List filesets = new LinkedList();

    public void addFileset(FileSet fs) {
        filesets.add(fs);
    }

    /**
     * Nested expected events. Each name is registered with EventMonitorUtil before every call and
     * compared afterwards with "tranId.eventId" of the events raised.
     */
    private List<Event> events = new LinkedList<Event>();

    public void addEvent(Event event) {
        events.add(event);
    }

    /**
     * Attribute names removed from both the expected and the output side before each element
     * comparison in compareElement.
     */
    private List<IgnoreAttribute> ignoreAttrList = new LinkedList<IgnoreAttribute>();

    public void addIgnoreAttribute(IgnoreAttribute attr) {
        ignoreAttrList.add(attr);
    }

    /**
     * When true, execute requires errorCode, a call that succeeds is turned into a BuildException,
     * and the finally block rolls back to the savepoint.
     */
    private boolean expectedtofail = false;

    /**
     * The API name (or the method name when a class name is given).
     */
    private String api;

    /**
     * If not null, this flow is executed instead of the API.
     */
    private String flowname;

    public void setExpectedtofail(boolean b) {
        expectedtofail = b;
    }

    public boolean isExpectedtofail() {
        return expectedtofail;
    }

    /**
     * The name is used as the API passed to YIFApi.invoke and as the template key; when classname
     * is set, it is the method name looked up by reflection.
     */
    public void setName(String s) {
        api= s;
    }

    public String getName() {
        return api;

    }

    public void setFlowname(String s) {
        flowname= s;
    }

    /**
     * Passed to YIFClientFactory.getApi, so it only matters when classname is null.
     */
    private String protocol = "LOCAL";

    public void setProtocol(String s) {
        protocol = s;
    }

    /**
     * logEnabled and iLogLevel are built up by setLoglevel and read by addTraceables; execute then
     * puts both back to these defaults. 45000 is above every level in logLevelMap.
     */
    private boolean logEnabled = false;
    public int iLogLevel = 45000;

    /**
     * Names missing from logLevelMap are ignored. Taking the minimum means the most verbose flag
     * wins whatever the order: WARN (30000) then DEBUG (10000) gives 10000, and so does DEBUG then
     * WARN.
     */
    public void setLoglevel(String sLogLevel) {
        if (logLevelMap.containsKey(sLogLevel)) {
            //The static map was loaded by the static initializer below.
            int level =  ((Integer) logLevelMap.get(sLogLevel)).intValue();
            logEnabled = true;
            iLogLevel = Math.min(iLogLevel, level);
        }
    }

    /**
     * Like the other boolean level setters, false does nothing, so false cannot undo a level set
     * earlier.
     */
    public void setError(boolean value) {
        if (value) {
            setLoglevel("ERROR");
        }
    }

    public void setWarn(boolean value) {
        if (value) {
            setLoglevel("WARN");
        }
    }

    public void setInfo(boolean value) {
        if (value) {
            setLoglevel("INFO");
        }
    }

    public void setTimer(boolean value) {
        if (value) {
            setLoglevel("TIMER");
        }
    }

    public void setSqldebug(boolean value) {
        if (value) {
            setLoglevel("SQLDEBUG");
        }
    }

    public void setDebug(boolean value) {
        if (value) {
            setLoglevel("DEBUG");
        }
    }

    public void setVerbose(boolean value) {
        if (value) {
            setLoglevel("VERBOSE");
        }
    }

    /**
     * -1 turns off timestamp tolerance in equalsTS. Zero or more lets two timestamps match when
     * they are at most that many minutes apart.
     */
    private int iToleranceMin = -1;

    public void setToleranceMinutes(int aValue) {
        iToleranceMin = aValue;
    }

    /**
     * The String form is parsed as a decimal integer; text that is not a number throws
     * NumberFormatException while the attribute is being set.
     */
    public void setToleranceMinutes(String aValue) {
        iToleranceMin = new Integer(aValue).intValue();
    }

    //Date to be set to the DB clock while the task runs.
    private YTimestamp dbDate = null;

    /**
     * The date is parsed when the attribute is set. execute clears dbDate in its finally block, so
     * the clock shift applies only to the first execute of this instance.
     */
    public void setDBDate(String sDBDate) {
        dbDate = YTimestamp.newTimestamp(sDBDate);
    }

    /**
     * True by default: elements are matched regardless of sibling order unless ignoreorder is set
     * to false.
     */
    private boolean bIgnoreOrder = true;

    // infile: Input file name
    // expectedfile: Expected output file name
    // outfile: Output file for the result
    // xsltfile: XSLT applied to the output before comparison
    //

    private File infile;

    private File expectedfile;

    /**
     * Applied to every input, including fileset files, and only when that input was parsed.
     */
    private File propertyfile;

    /**
     * transformOutDoc reads the serialized output back from this file, so xsltfile depends on
     * outfile being set.
     */
    private File outfile;

    private File xsltfile;

    public void setIgnoreorder(boolean value) {
        bIgnoreOrder = value;
    }

    public void setInfile(File f) {
        infile = f;
    }

    public void setExpectedfile(File f) {
        expectedfile = f;
    }

    public void setPropertyfile(File f) {
        propertyfile = f;
    }

    public void setOutfile(File s) {
        outfile = s;
    }

    public void setXsltfile(File s) {
        xsltfile = s;
    }

    /**
     * Compared in execute with the error code taken from the thrown exception; execute requires it
     * when expectedtofail is true.
     */
    private String errorCode = null;

    public void setErrorcode(String s) {
        errorCode = s;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * When set, api is treated as a method name and invoked by reflection on a new instance of
     * this class instead of going through YIFApi.
     */
    public String classname = null;

    public void setClassname(String s) {
        classname = s;
    }

    /**
     * The user for TestingContext.getInstance; "admin" is used when it is null.
     */
    public String userid = null;

    static {
        // Runs once when the class is loaded, before any instance is configured or executed.
        YFSSystem.initializeEntities();

        // Lower numbers are more verbose, from VERBOSE at 9000 to ERROR at 40000; setLoglevel
        // keeps the smallest value it is given.
        logLevelMap.put("VERBOSE", new Integer(9000));
        logLevelMap.put("DEBUG", new Integer(10000));
        logLevelMap.put("SQLDEBUG", new Integer(14000));
        logLevelMap.put("TIMER", new Integer(16000));
        logLevelMap.put("INFO", new Integer(20000));
        logLevelMap.put("WARN", new Integer(30000));
        logLevelMap.put("ERROR", new Integer(40000));
    }

    public void setUserid(String s) {
        userid = s;
    }

    /**
     * Returns the template nested in the input's Template element, if one was passed.
     */
    public YFCDocument getTemplate(YFCDocument inputDocument)
            throws Exception {

        YFCElement inDocElem = null;
        YFCElement intemplateElem = null;

        YFCDocument templateDoc = null;
        // With no input document, null is returned, and executeAPI then clears the API template.
        if (inputDocument != null) {
            inDocElem = inputDocument.getDocumentElement();
            intemplateElem = inDocElem.getChildElement("Template");
            // An empty Template element, or one holding only text, counts as no template.
            if (intemplateElem == null || intemplateElem.getFirstChildElement() == null) {
                return null;
            }
            templateDoc = YFCDocument.createDocument();
            // Only the first child element is deep-imported, and it becomes the root of the new
            // document; any later siblings are ignored. For example, <Order><Template><Order
            // OrderNo=""/></Template></Order> yields a template rooted at Order. The input keeps
            // its Template element.
            YFCElement templateElem = templateDoc.importNode(intemplateElem.getFirstChildElement(), true);
            templateDoc.appendChild(templateElem);
        }
        return templateDoc;
    }

    /**
     * Every included file runs through executeAPI with the same testingContext, in fileset order
     * and then scanner order. The first exception stops the remaining files.
     */
    private void executeFileSets(TestingContext testingContext) throws Exception {
        for (Iterator it = filesets.iterator(); it.hasNext();) {
            FileSet fs = (FileSet) it.next();
            // The scanner resolves against the project, and included names are relative to
            // basedir, so each one is joined with it.
            DirectoryScanner ds = fs.getDirectoryScanner(getProject());
            File basedir = ds.getBasedir();
            String[] files = ds.getIncludedFiles();
            for (int i=0; i< files.length; i++) {
                File file = new File(basedir, files[i]);
                executeAPI(testingContext, file);
            }
        }
    }

    private void executeAPI(TestingContext testingContext, File file) throws Exception {

        // Listening is registered before the call so that events raised during it are captured.
        // getAndResetEventList at the end collects them and clears the list.
        for (Event event : events) {
            EventMonitorUtil.getInstance().listenForEvent(event.getName());
        }

        try {

            YFSContext oEnv = testingContext.getYCPContext();
            YFCDocument inDoc = null;
            // A null file, for example no infile, invokes the API with a null input document.
            if (file != null) {
                // Parse input to DOM
                inDoc = YFCDocument.parse(new FileInputStream(file));
            }

            // Properties must be substituted
            // before calling api
            if(propertyfile != null && inDoc != null) {
                // Substitution runs on the parsed DOM before the template is extracted, so values
                // inside Template are resolved too.
                handlePropertiesResolution(inDoc, propertyfile, file);
            }

            YFCDocument templateDoc = getTemplate(inDoc);
            if (templateDoc != null) {
                // The template is set or cleared on every call under the api name, so a template
                // from one input does not carry over to the next input.
                oEnv.setApiTemplate(api, templateDoc.getDocument());
            } else {
                oEnv.setApiTemplate(api, (Document)null);
            }

            YFCDocument expectedDoc = null;
            if (expectedfile != null) {
                // The expected file is parsed before the invocation, so a bad expected file fails
                // before the API runs.
                expectedDoc = YFCDocument.parse(new FileInputStream(expectedfile));
            }

            // Display Trace Level
            if (flowname != null) {
                // Logs the trace level of the flow or the API that is about to run, at debug
                // level.
                log(G11N.getString("resources/afc", "Log level")
                    + "="
                    + YFCLogManager.getTraceLevel("FLOWS", flowname), Project.MSG_DEBUG);
            } else {
                log(G11N.getString("resources/afc", "Log level")
                    + "="
                    + YFCLogManager.getTraceLevel("API", api), Project.MSG_DEBUG);
            }

            // Invoke api
            Document apiout = null;
            Document inxmldoc = inDoc != null ? inDoc.getDocument() : null;
            if (classname == null) {
                YIFApi yifapi = YIFClientFactory.getInstance().getApi(protocol);

                // A non-empty flowname takes precedence over api on the YIFApi path.
                if (!YFCObject.isVoid(flowname)) {
                    log(G11N.getString("resources/afc", "Executing flow:") + " " + flowname);
                    apiout = yifapi.executeFlow(oEnv, flowname, inxmldoc);

                } else {
                    if (isExpectedtofail()) {
                        log(G11N.getString("resources/afc", "Invoking api:") + " " + api + ", expectedtofail: "
                            + isExpectedtofail() + " " + G11N.getString("resources/afc", "with error code") + " "
                            + getErrorCode());
                    } else {
                        log(G11N.getString("resources/afc", "Invoking api:") + " " + api + ", expectedtofail: "
                            + isExpectedtofail());
                    }

                    apiout = yifapi.invoke(oEnv, api, inxmldoc);
                }
            } else {
                log(G11N.getString("resources/afc", "Invoking") + " " + classname + "." + api);
                // The class needs a public no-argument constructor and a public method of this
                // name taking (YFSEnvironment, Document). Exceptions thrown by that method arrive
                // wrapped in InvocationTargetException, which execute handles.
                Class clazz = Class.forName(classname);
                log(G11N.getString("resources/afc", "Class") + " " + classname + G11N.getString("resources/afc", "found"), Project.MSG_VERBOSE);
                Object o = clazz.newInstance();
                log(G11N.getString("resources/afc", "Class") + " " + classname + G11N.getString("resources/afc", "instantiated"), Project.MSG_VERBOSE);

                log(G11N.getString("resources/afc", "Calling method") + " " + api, Project.MSG_VERBOSE);
                Method m = clazz.getMethod(api, new Class[]{YFSEnvironment.class, Document.class});
                log(G11N.getString("resources/afc", "Call to  method") + " " + api + " " + G11N.getString("resources/afc", "finished."), Project.MSG_VERBOSE);

                // The method receives the environment from the YFSContext, not the context itself,
                // and its result is cast to Document.
                apiout = (Document) m.invoke(o, new Object[]{oEnv.getEnvironment(), inxmldoc});
                log((apiout == null) ? G11N.getString("resources/afc", "Api output is null") : G11N.getString("resources/afc", "Api returned not null output"), Project.MSG_VERBOSE);

            }
            // The raw output is serialized before the comparison, because transformOutDoc reads it
            // back from outfile.
            if (apiout != null) {
                // Parse the output document
                YFCDocument outDoc = YFCDocument.getDocumentFor(apiout);

                // Serialize result
                if (outfile != null) {
                    outDoc.serialize(new FileOutputStream(outfile));
                } else {
                    outDoc.serialize(System.out);
                }

                // With no expectedfile, compareDoc returns false at once and the output is not
                // checked.
                compareDoc(expectedDoc, transformOutDoc(outDoc));
            } else if (outfile != null) {
                // If apiout is null and an output file is expected (!=null), throw an exception
                throw new BuildException("Api '" + getPgm() + "'" + " " +
                                         G11N.getString("resources/afc", "didnot return any output!"), getLocation());
            }
            // Reaching this point means no exception was thrown. The BuildException raised here
            // for an expected failure is caught below, which validates events and rethrows it, and
            // execute then wraps it.
            if (isExpectedtofail()) {
                throw new BuildException("Api '" + getPgm() + "'" + " " +
                                         G11N.getString("resources/afc", "Succeeded when it was supposed to fail with") +
                                         " " + errorCode, getLocation());
            }
            // Committed only when the call and all checks passed; any exception skips the commit.
            testingContext.commit();
        } catch (Exception e) {
            // On an expected failure, events are still checked, because the failure is the outcome
            // under test. A BuildException from validateEvents replaces the original exception.
            if (isExpectedtofail()) {
                validateEvents(EventMonitorUtil.getInstance().getAndResetEventList());
            }
            throw e;
        }

        // Validate the events raised during the call.
        validateEvents(EventMonitorUtil.getInstance().getAndResetEventList());

    }


    /**
     * The source file name is used only to label resolver errors. srcFile is non-null here because
     * the caller needs a parsed inDoc, which only exists when a file was given.
     */
    private void handlePropertiesResolution(YFCDocument inDoc, File pFile, File srcFile) throws Exception {
        Properties oProp = getProperties(pFile);
        if(oProp == null){
            return;
        }

        String srcFileName = srcFile.getName();
        YFCElement root = inDoc.getDocumentElement();

        //Process variable substitution as well
        processVariableSubs(srcFileName, root, oProp);

    }


    /**
     * This method does the variable resolution, for the xml
     */
    private void processVariableSubs(String sXMLFile, YFCElement el, Properties oProp) {
        // Children are processed before this element's own attributes, so the whole subtree is
        // resolved depth first.
        Iterator i = el.getChildren();
        while(i.hasNext()) {
            YFCElement aElm = (YFCElement) i.next();
            processVariableSubs(sXMLFile, aElm, oProp);
        }

        Iterator j = el.getAttributes().keySet().iterator();

        while (j.hasNext()) {
            String key = (String) j.next();
            try {
                // Each value is replaced in place with the resolver's result, using the loaded
                // properties and the "#" marker.
                el.setAttribute(key, YFCVariableResolver.getResolvedString(el.getAttribute(key), true, oProp, "#"));
            } catch (YFCException ex) {
                // Resolver errors are tagged with the file, element, attribute key and the still
                // unresolved value, then rethrown. setAttribute has not run at this point, so the
                // value read is the original one.
                ex.setAttribute("FileName", sXMLFile);
                ex.setAttribute("ElementNodeName", el.getNodeName());
                ex.setAttribute("AttributeKey", key);
                ex.setAttribute("AttributeValue", el.getAttribute(key));
                throw ex;
            }
        }

    }



    private Properties getProperties(File file) throws Exception{
        // A null file gives null, which handlePropertiesResolution treats as nothing to resolve.
        if(file == null) {
            return null;
        }

        Properties oProp = new Properties();
        FileInputStream oIns = new FileInputStream(file);
        if(oIns == null) {
            return null;
        }

        // Uses the standard java.util.Properties key=value format.
        oProp.load(oIns);
        return oProp;
    }

    private YFCDocument transformOutDoc(YFCDocument outDoc) {
        // Without an XSLT file, the output is compared exactly as it was returned.
        if (xsltfile == null) {
            return outDoc;
        }

        String path = outfile.getParent();
        if (path == null) {
            path = "";
        }
        // The transformed copy is written next to outfile with an "xslt_" prefix; out/result.xml
        // becomes out//xslt_result.xml.
        File transformedFile = new File(path + "//" + "xslt_" + outfile.getName());

        // Initialize the return value
        YFCDocument transformedDoc = null;

        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(new StreamSource(xsltfile));
            // The stylesheet reads outfile, which executeAPI wrote just before calling this
            // method.
            transformer.transform(new StreamSource(outfile), new StreamResult(new FileOutputStream(transformedFile)));
            transformedDoc = YFCDocument.parse(new FileInputStream(transformedFile));
        } catch (IOException ioe) {
            // On any of these failures, the error is printed and null is returned, which
            // compareDoc reports as missing output when an expected document exists.
            G11N.printString("resources/afc", "IOException:{1}", new Object[]{ioe});
        } catch (TransformerConfigurationException tce) {
            G11N.printString("resources/afc", "TransformerConfigurationException:{1}", new Object[]{tce});
        } catch (TransformerException te) {
            G11N.printString("resources/afc", "TransformerException:{1}", new Object[]{te});
        } catch (SAXException se) {
            G11N.printString("resources/afc", "SAXException:{1}", new Object[]{se});
        }
        return transformedDoc;
    }

    // Registers the program as a traceable for each log type so the log level applies to it.
    // Notice the clear is required.
    private void addTraceables() {

        // The same program name, level and enabled flag are registered under each of these three
        // categories.
        String[] type = new String[]{"API", "FLOWS", "AGENTS"};

        // Registrations from earlier runs are wiped before the new ones are added.
        YFCLogManager.clearAll();
        for (int i = 0; i < type.length; i++) {
            YFCLogManager.addTraceable(type[i], getPgm());
            YFCLogManager.setTraceable(type[i], getPgm(), iLogLevel, logEnabled);
            YFCLogRegistry.add(type[i], getPgm());
        }
    }

    /**
     * flowname takes precedence over api. The fixed fallback is used only when neither is set.
     */
    private String getPgm() {
        String pgm = null;
        if (flowname != null) {
            pgm = flowname;
        } else if (api != null) {
            pgm = api;
        } else {
            pgm = "yantraHttpRequest";
        }
        return pgm;
    }

    /**
     * Ant entry point. In order, it checks attributes, sets tracing, gets a context and a
     * savepoint, optionally shifts the DB clock, runs the infile input, then the filesets, maps
     * exceptions to BuildException, and restores state in the finally block.
     */
    public void execute() {
        if (expectedtofail && errorCode == null) {
            throw new BuildException(G11N.getString("resources/afc", "errorcode attribute expected for element"), getLocation());
        }
        //it does not really make sense for us to invoke without either
        if (api == null && flowname == null) {
            throw new BuildException(G11N.getString("resources/afc", "name or flowname attribute expected for element"), getLocation());
        }

        // Traceables take the level built up by the setters; the defaults are then restored so
        // that a reused instance starts from no level.
        addTraceables();
        // Reset the log level to the default once the traceables are set.
        logEnabled = false;
        iLogLevel = 45000;

        TestingContext testingContext = null;
        long dbTimeDiff = 0L;
        Savepoint spBeginApi = null;
        try {
            testingContext = null;
            if (userid == null) {
                testingContext = TestingContext.getInstance("admin", getPgm());
            } else {
                testingContext = TestingContext.getInstance(userid, getPgm());
            }

            // The savepoint name comes from the current time, "SP" followed by the milliseconds.
            String sBeginApi = "SP" + (new Long(System.currentTimeMillis())).toString();

            // A SQLException here is only logged; spBeginApi then stays null and the run
            // continues.
            try{
                spBeginApi = testingContext.setSavepoint(sBeginApi);
            } catch(SQLException s){
                log(G11N.getString("resources/afc", "SQLException occured"), Project.MSG_DEBUG);
                s.printStackTrace();
            }
            // Worked example: system clock 10:00 and DB clock 09:58 give dbTimeDiff = 120000 ms.
            // The finally block sets the DB clock to now minus 120000 ms, which keeps the original
            // offset and counts the time that has passed.
            if (!YFCCommon.isVoid(dbDate)) {
                // Remember how far the DB clock is from the system clock, then set the DB clock
                // to the requested date. The difference is used to restore the clock at the end.
                dbTimeDiff = (System.currentTimeMillis() - testingContext.getYCPContext().getDBDate().getTime());
                testingContext.getYCPContext().setDBTime(dbDate);
            }
            log(G11N.getString("resources/afc", "DBTime is") + " " + testingContext.getYCPContext().getDBDate(), Project.MSG_INFO);

            // The infile step always runs, even when infile is null and only filesets are given;
            // in that case the API is called once with no input.
            executeAPI(testingContext, infile);
            executeFileSets(testingContext);

        } catch (YFSException yfcex) {
            log("YFSException", Project.MSG_DEBUG);

            if (expectedtofail) {
                if (!YFCObject.equals(getErrorCode(yfcex), errorCode)) {
                    throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Expected ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "Got ErrorCode") + "=" + getErrorCode(yfcex), getLocation());
                } else {
                    log("api: " + api + " " + G11N.getString("resources/afc", "failed with ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "as expected"));
                }
            } else {
                yfcex.printStackTrace();
                throw new BuildException(yfcex.getMessage(), yfcex, getLocation());
            }
        } catch (YFCException e) {
            log("YFCException", Project.MSG_DEBUG);
            if (expectedtofail) {
                if (!YFCObject.equals(getErrorCode(e), errorCode)) {
                    throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Expected ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "Got ErrorCode") + "=" + getErrorCode(e), getLocation());
                } else {
                    log("api: " + api + " " + G11N.getString("resources/afc", "failed with ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "as expected"));
                }
            } else {
                e.printStackTrace();
                throw new BuildException(e.getMessage(), e, getLocation());
            }
        } catch (InvocationTargetException e) {
            log("InvocationTargetException", Project.MSG_DEBUG);

            if (expectedtofail) {
                if ((e.getTargetException()) instanceof YFCException) {
                    YFCException yfcex = (YFCException) e.getTargetException();

                    if (!YFCObject.equals(getErrorCode(yfcex), errorCode)) {
                        throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Expected ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "Got ErrorCode") + "=" + getErrorCode(yfcex), getLocation());
                    }
                    log("api: " + api + " " + G11N.getString("resources/afc", "failed with ErrorCode") + "=" + errorCode + " " + G11N.getString("resources/afc", "as expected"));
                } else {
                    e.printStackTrace();
                    throw new BuildException(e.getMessage(), e, getLocation());
                }
            } else {
                e.printStackTrace();
                throw new BuildException(e.getMessage(), e, getLocation());
            }
        } catch (Exception e) {
            log("Exception", Project.MSG_DEBUG);

            e.printStackTrace();
            throw new BuildException(e.getMessage(), e, getLocation());
        } finally {
            // Cleanup only runs when a context was obtained.
            if (testingContext != null) {
                if (dbDate != null) {
                    testingContext.getYCPContext().setDBTime(YTimestamp.newTimestamp(System.currentTimeMillis() - dbTimeDiff));
                    log(G11N.getString("resources/afc", "DBTime restored to") + " " + testingContext.getYCPContext().getDBDate(), Project.MSG_INFO);
                    // Cleared so that a later execute of this instance leaves the DB clock alone
                    // unless setDBDate is called again.
                    dbDate = null;
                }
                // We only want to rollback changes made from an API call that is expected to fail.
                try{
                    // Only expected-failure runs are rolled back; successful runs were already
                    // committed in executeAPI.
                    if (expectedtofail){
                        testingContext.rollback(spBeginApi);
                    }
                } catch (SQLException sqlex){
                    sqlex.printStackTrace();
                }

            }
        }
    }

    public String getErrorCode(YFSException e) {
        return e.getErrorCode();
    }

    public String getErrorCode(YFCException e) {
        // The error code is read from the exception's string form, parsed as XML: the ErrorCode
        // attribute of the Error child of its root.
        return YFCDocument.getDocumentFor(e.toString()).getDocumentElement().getChildElement("Error").getAttribute("ErrorCode");
    }

    public void compareDoc(YFCDocument expectedDoc, YFCDocument outDoc){
      // This variant throws a BuildException on the first mismatch instead of returning false.
      compareDoc(expectedDoc,outDoc,true);
    }

    public boolean compareDoc(YFCDocument expectedDoc, YFCDocument outDoc, boolean bThrowError) {
        // A missing expected document means no check, and false is returned. Missing output while
        // an expected document exists always throws, whatever bThrowError is.
        if (expectedDoc == null) {
            return false;
        } else if (outDoc == null) {
            throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "did not return any output!") + " ", getLocation());
        }
        YFCElement expectedRoot = expectedDoc.getDocumentElement();
        YFCElement outRoot = outDoc.getDocumentElement();
        // bIgnoreOrder decides between a position-by-position walk and a queue-based match that
        // ignores sibling order.
        if (!bIgnoreOrder) {
            return compareElements(expectedRoot, outRoot, bThrowError);
        } else { // irrespective of expectedfile order, will be compared with out file order.
            return compareElementsWithoutOrder(expectedRoot, outRoot);
        }
    }

    /**
     * Walks the expected tree breadth first. Each expected element is tried against the pending
     * output elements; those that do not match are parked, and on a match they are re-queued along
     * with the match's children. Only the last candidate is compared with bThrowError true, so an
     * element with no match reports that candidate's mismatch. Example: expected children A(x=1),
     * B and output B, A(x=1). A is tried against B, which fails leniently and is parked, then
     * against A(x=1), which matches. B goes back to the queue.
     */
    public boolean compareElementsWithoutOrder(YFCElement expected, YFCElement out) {
        Queue expQue = new Queue();
        expQue.enqueue(expected);
        Queue outQue = new Queue();
        outQue.enqueue(out);
        YFCElement tmpExp = null;
        YFCElement outChild;
        YFCElement tmpOut;

        try {
            while (!expQue.isEmpty()) {
                tmpExp = (YFCElement) expQue.dequeue();
                String nodeName = tmpExp.getNodeName();
                boolean isFound = false;

                // Expected elements remain but no output is left to match them against.
                if (outQue.isEmpty()) {
                    throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "More child nodes expected for") + " " + nodeName, getLocation());
                }

                Queue tmpOutQue = new Queue();
                while (!outQue.isEmpty()) {
                    tmpOut = (YFCElement) outQue.dequeue();
                    // In this mode compareElements checks only the element itself, because
                    // bIgnoreOrder is true here; the queues take care of the children.
                    isFound = (isFound || compareElements(tmpExp, tmpOut, outQue.isEmpty()));

                    if (!isFound) {
                        tmpOutQue.enqueue(tmpOut);
                    } else {
                        // The queue becomes: output not yet examined, then the parked elements,
                        // then the matched element's children.
                        for (Enumeration j = tmpOutQue.elements(); j.hasMoreElements();) {
                            YFCElement considerAgain = (YFCElement) j.nextElement();
                            outQue.enqueue(considerAgain);
                        }

                        for (Iterator i = tmpOut.getChildren(); i.hasNext();) {
                            outChild = (YFCElement) i.next();
                            outQue.enqueue(outChild);
                        }
                        break;
                    }
                }

                for (Iterator i = tmpExp.getChildren(); i.hasNext();) {
                    YFCElement expChild = (YFCElement) i.next();
                    expQue.enqueue(expChild);
                }

                // Output left over once all expected elements are used up means the output has
                // extra elements.
                if (!outQue.isEmpty() && expQue.isEmpty()) {
                    throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Fewer child nodes expected for") + " " + nodeName, getLocation());
                }
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        return true;
    }

    /**
     * Compares this element; when order matters, it then compares children pairwise by position
     * and fails when the counts differ.
     */
    public boolean  compareElements(YFCElement expected, YFCElement out, boolean bThrowError) {
        boolean retval = compareElement(expected, out,bThrowError);
        // In unordered mode only the single element is compared, because
        // compareElementsWithoutOrder walks the children itself.
        if(bIgnoreOrder){
            return retval;
        }
        // A lenient mismatch stops here instead of descending into the children.
        if(!bThrowError && !retval){ //compareElement failed and the errors were ignored,
            return retval;
        }

        String nodeName = expected.getNodeName();
        Iterator ei = expected.getChildren();
        Iterator outi = out.getChildren();

        while (ei.hasNext()) {
            if (!outi.hasNext()) {
                throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "More child nodes expected for") + " " + nodeName, getLocation());
            }
            retval = compareElements((YFCElement) ei.next(), (YFCElement) outi.next(),bThrowError);
        }
        if (outi.hasNext()) {
            throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Fewer child nodes expected for") + " " + nodeName, getLocation());
        }
        return retval;
    }

    public boolean compareElement(YFCElement expected, YFCElement out, boolean bThrowError) {
        if (!expected.getNodeName().equals(out.getNodeName())) {
            if(bThrowError){
                throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Expected") + " " + expected.getNodeName() + " " + G11N.getString("resources/afc", "got") + " " + out.getNodeName(), getLocation());
            }else{
                return false;
            }
        }

        String nodeName = expected.getNodeName();

        Map eMap = expected.getAttributes();
        Map oMap = out.getAttributes();

        // clean both maps of the attributes which are ignorable.

        if(ignoreAttrList.size() > 0){
          // Removals act on new HashMap copies, not on the maps returned by getAttributes.
          eMap = new HashMap(eMap);
          oMap = new HashMap(oMap);

          for (IgnoreAttribute attr : ignoreAttrList) {
            eMap.remove(attr.getName());
            oMap.remove(attr.getName());
          }
        }

        // Counts are taken after removal. With Createts ignored, expected {A, B, Createts} and
        // output {A, B} both count 2.
        if (eMap.size() != oMap.size()) {
            if(bThrowError){
                throw new BuildException("Api '" + getPgm() + "'" + " " + G11N.getString("resources/afc", "Attribute count mismatch for node") + " " + nodeName, getLocation());
            }else{
                return false;
            }
        }
        Iterator i = eMap.keySet().iterator();
        while (i.hasNext()) {
            Object eKey = i.next();
            // Every expected key must exist in the output; since the counts are equal, this also
            // rules out extra output keys.
            if (!oMap.containsKey(eKey)) {
                if(bThrowError){
                  throw new BuildException("Api '" + getPgm() + "'" + " " + "Attribute " + eKey + " " + G11N.getString("resources/afc", "Missing! on node") + " " + nodeName, getLocation());
                }else{
                    return false;
                }
            }
            String eValue = (String) eMap.get(eKey);
            String oValue = (String) oMap.get(eKey);
            log("eValue: " + eValue, Project.MSG_DEBUG);
            log("oValue: " + oValue, Project.MSG_DEBUG);
            // Values are compared loosely; see equals.
            boolean bEqualAttribute = compareAttributeValues(eValue, oValue);
            log(G11N.getString("resources/afc", "Result:") + " " + bEqualAttribute, Project.MSG_DEBUG);
            if (!bEqualAttribute) {
                        if(bThrowError){
                            throw new BuildException("Api '" + getPgm() + "'" + " " + "Attribute " + eKey + " " + G11N.getString("resources/afc", "Inconsistent for node") + " " + nodeName + " ( ExpectedValue=" + eValue + " GotValue=" + oValue + ")",getLocation());
                        }else{
                            return false;
                        }
                    }
        }
        return true;
    }

    private boolean compareAttributeValues(String value, String value2) {
        // Only the expected side can carry the marker, so <X Key="IGNORE_VALUE"/> matches any
        // value of Key in the output.
        if (IGNORE_VALUE.equalsIgnoreCase(value)) {
            return true;
        }
        return equals(value, value2);
    }

    /**
     * Three tests in order: exact string, numbers rounded to 4 decimals, and timestamps within the
     * tolerance. The first match wins, and an exception counts as no match.
     */
    private boolean equals(String eValue, String aValue) {
        try {
            boolean ret = equalsString(eValue, aValue);
            if (ret) {
                return true;
            }
            ret = equalsDouble(eValue, aValue);
            if (ret) {
                return true;
            }
            ret = equalsTS(eValue, aValue);
            if (ret) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    private boolean equalsString(String s1, String s2) {
        return YFCObject.equals(s1, s2);
    }

    private boolean equalsDouble(String s1, String s2) {
        try {
            // Text that is not numeric, or null, makes the constructor throw, which gives false.
            BigDecimal B1 = new BigDecimal(s1);
            BigDecimal B2 = new BigDecimal(s2);

            // Both values are rounded half-up to 4 places: "1.00004" and "1.0" both become 1.0000
            // and match, while "1.00005" becomes 1.0001 and does not match.
            B1 = B1.setScale(4, BigDecimal.ROUND_HALF_UP);
            B2 = B2.setScale(4, BigDecimal.ROUND_HALF_UP);

            return YFCCommon.equals(B1, B2);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean equalsTS(String s1, String s2) {
        try {
            // A negative tolerance, the default -1, turns this test off.
            if (iToleranceMin < 0) {
                return false;
            }
            YTimestamp aTs = YTimestamp.newTimestamp(s1);
            YTimestamp bTs = YTimestamp.newTimestamp(s2);
            // The difference is taken as an absolute value, so order does not matter. With a
            // tolerance of 5, 10:00 against 10:04 gives 4 minutes and matches.
            if (Math.abs(YFCDateUtils.diffInMinutes(aTs, bTs)) <= iToleranceMin) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private boolean compareTimestamps(YTimestamp ts, YTimestamp ts2) {
        // With the default tolerance of -1, any absolute difference is greater, so the result is
        // false.
        if (Math.abs(YFCDateUtils.diffInMinutes(ts, ts2)) > iToleranceMin) {
            return false;
        }
        return true;
    }

    /**
     * Outside a project, messages at INFO or more important levels go to standard output with no
     * newline added; verbose and debug messages are dropped.
     */
    public void log(String msg, int msgLevel) {
        if (getProject()!=null)
            super.log(msg, msgLevel);
        else if (msgLevel <= Project.MSG_INFO)
            System.out.print(msg);
    }

    /**
     * Each expected event takes the first raised event whose "tranId.eventId" equals its name and
     * removes it, so two expected events with the same name need two raised events. Extra raised
     * events are ignored. A missing event fails only when it is not optional.
     */
    public void validateEvents(List<EventMonitorUtil.EventInfo> foundEventList) throws IOException {
        for (Event expected : events) {
            G11N.printString("resources/afc", "Looking for:{1}", new Object[] {expected});
            
            String fullId = expected.getName();
            boolean matched = false;
            for (Iterator<EventMonitorUtil.EventInfo> foundIter = foundEventList.iterator(); foundIter.hasNext();) {
                EventMonitorUtil.EventInfo found = foundIter.next();
                // Each candidate is printed so that an unmatched name can be diagnosed from the
                // console.
                System.out.println(found.getTranId() + "." + found.getEventId());
                if (fullId.equals(found.getTranId() + "." + found.getEventId())) {
                    foundIter.remove();
                    validateEvent(expected, found);
                    matched = true;
                    break;
                }
            }
            if (!matched && ! expected.isOptional()) {
                throw new BuildException("Api '" + getPgm() + "'" + " " + "Event " + fullId + " " + G11N.getString("resources/afc", "not found") + " ", getLocation());
            }
        }
    }

    /**
     * Up to four independent steps, each run only when its file is set: write the event document,
     * write the key data, compare the event document, and compare the key data. Comparison
     * failures are rewrapped with the event name.
     */
    private void validateEvent(Event expected, EventMonitorUtil.EventInfo found) throws IOException {
        if (expected.getOutfile() != null) {
            YFCDocument foundDoc = found.getEventDoc();
            if (foundDoc == null) {
                throw new BuildException("Api '" + getPgm() + "'" + " " + "Event " + expected.getName() + " " + G11N.getString("resources/afc", "had no document") + " ", getLocation());
            }
            // Parent directories are created before writing the file.
            expected.getOutfile().getParentFile().mkdirs();
            FileWriter out = new FileWriter(expected.getOutfile());
            out.append(foundDoc.getString());
            out.close();

        }

        if (expected.getKeyOutfile() != null) {
            YFCDocument keyDoc = getKeyDoc(found.getKeyData());
            expected.getKeyOutfile().getParentFile().mkdirs();
            FileWriter out = new FileWriter(expected.getKeyOutfile());
            out.append(keyDoc.getString());
            out.close();

        }

        if (expected.getExpectedfile() != null) {
            YFCDocument foundDoc = found.getEventDoc();
            if (foundDoc == null) {
                throw new BuildException("Api '" + getPgm() + "'" + " " + "Event " + expected.getName() + " " + G11N.getString("resources/afc", "had no document") + " ", getLocation());
            }
            YFCDocument expectedDoc = YFCDocument.getDocumentFor(expected.getExpectedfile());
            try {
                // Uses the same ordering mode, ignored attributes and tolerances as the API output
                // comparison.
                compareDoc(expectedDoc, foundDoc);
            } catch (BuildException e) {
                throw new BuildException("Api '" + getPgm() + "'" + " " + "Event " + expected.getName() + " " + G11N.getString("resources/afc", "XML Comparison Failed") + " ", e);
            }
        }

        if (expected.getKeyExpectedfile() != null) {
            YFCDocument keyDoc = getKeyDoc(found.getKeyData());
            YFCDocument expectedKeyDoc = YFCDocument.getDocumentFor(expected.getKeyExpectedfile());
            try {
              compareDoc( expectedKeyDoc,keyDoc);
            } catch (BuildException e) {
              throw new BuildException("Api '" +getPgm() +  "'" +  " " + "Event " +expected.getName() + " " + G11N.getString("resources/afc", "KeyData Comparison Failed") + " ", e);
            }
        }
    }

    /**
     * Each map entry becomes an attribute of a KeyData root; {OrderNo=1} gives <KeyData
     * OrderNo="1"/>. A null map gives an empty KeyData element.
     */
    public static YFCDocument getKeyDoc(Map<String, ?> keyData) {
        YFCDocument keyDoc = YFCDocument.createDocument("KeyData");
        if (keyData != null) {
            keyDoc.getDocumentElement().setAttributes(keyData);
        }
        return keyDoc;
    }

}
