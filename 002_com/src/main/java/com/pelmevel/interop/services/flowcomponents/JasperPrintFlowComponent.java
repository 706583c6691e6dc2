/*
 * Fills a JasperReports report from the XML carried by a service message, then either prints it
 * through a Java print service or, for PDF output, stores the filled report on the context. The
 * setters hold configuration in instance fields: the report file, the variables, the printer, the
 * locale, the copies, the orientation, the output type and the root node. send runs execute and
 * then hands the result to the next component in the chain. execute parses the message, builds an
 * XML data source, resolves the variables against the document, loads the report from the
 * classpath, adds locale, resource-bundle and connection parameters, fills the report and sends
 * the output. Printing and failures raise PRINT_JASPER events; the fields are shared by every
 * message this instance handles.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.ibm.icu.util.ULocale;
import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSEventManager;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterName;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRXmlDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class JasperPrintFlowComponent implements FlowComponent {
    private static YFCLogCategory cat = YFCLogCategory
            .instance(JasperPrintFlowComponent.class);
    
    /**
     * Read once when the class loads. Only the exact value "Y" turns off the check that a
     * configured select expression matches at least one node.
     */
    private static final boolean disableRootElementCheck = "Y".equals(YFCConfigurator.getInstance().getProperty("yfs.jasper.disable.root.check"));

    private FlowComponent _next;

    /**
     * Report path that may still hold variable references. getJasperFile resolves them per
     * message.
     */
    private String _jasperFile = null;

    /**
     * Printer value as configured. getPrinterName uses it as the fallback when no binding is set
     * or the binding finds nothing.
     */
    private String _printerAttr;

    /**
     * Configured select expression for the data source. getRootNode strips an "xml:" prefix from
     * it.
     */
    private String _printNode;

    /**
     * Built only for a non-void printer attribute, from its resolved form, with node creation off
     * so reads never add nodes to the input.
     */
    private XMLPeon printerPeon;

    private XMLPeon copiesPeon;

    private XMLPeon localePeon;

    /**
     * Configured locale value. When no locale binding exists, getLocale overwrites it with the
     * user's locale code on first use, and later messages reuse that code.
     */
    private String _localeCode;

    /**
     * Variable name to either a literal String or an XMLPeon for values that are XML bindings. It
     * stays null until setVariables gets a non-null element.
     */
    private Map oMap;

    private boolean isYantraResourceBundle;

    private int noOfCopies = 0;
    
    private boolean pdfOutput;
    
    /**
     * Null means no orientation or printable-area attribute is added to the print request.
     */
    private OrientationRequested orientation = null;

    /**
     * Raw copies value. getNumOfCopies falls back to it when the binding yields nothing, and it
     * becomes "1" when set void.
     */
    private String _CopiesAttr;

    public void addNextComponent(FlowComponent nComp) {
        _next = nComp;
    }

    public FlowComponent getNextComponent() {
        return _next;
    }

    /**
     * Unless retry-everything deadlock handling is on, the context is marked not rollback-safe
     * before any output is produced. execute returns null, so the next component (or the caller,
     * when there is none) receives null.
     */
    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg)
            throws YFSException {
        cat.debug("In PrintFlowComponent's send");
        if (!YFCDeadLockConfig.isRetryEverythingEnabled()) {
            ((YFSContext)env).setRollbackSafe(false);
        }
        ServiceMessage outMsg = execute(env, inMsg);
        if (_next != null)
            return _next.send(env, outMsg);
        else
            return outMsg;
    }

    /**
     * Runs parse, data source, parameters, fill, output. Any ServiceSuspendException passes
     * through unchanged, and any other exception is wrapped in a YFCException. Both first raise
     * ON_FAILURE with whatever document was parsed; inDoc stays null if parsing itself failed.
     */
    private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg) {
        YFCDocument inDoc = null;
        try {
            cat.debug("Received a message....");
            inDoc = getDocument(msg);
            if (YFCLogUtil.isDebugEnabled()) {
                cat.debug(inDoc.getString());
            }
            JRXmlDataSource ds = null;
            // A void result means no root node was configured, so the document's own root is used.
            // For example, a root <Shipment> gives "/Shipment".
            String selectExpression = getRootNode();
            if (YFCCommon.isVoid(selectExpression)) {
                selectExpression = "/"
                        + inDoc.getDocumentElement().getTagName();
                cat.debug("Default Select Expression is " + selectExpression);
                ds = new JRXmlDataSource(inDoc.getDocument(), selectExpression);
            } else {
                cat.debug("Select Expression is " + selectExpression);
                ds = new JRXmlDataSource(inDoc.getDocument(), selectExpression);
                // ds.next() proves the expression matched at least one node. moveFirst then
                // rewinds, so filling starts from the first record rather than the second.
                if(!disableRootElementCheck){
                    if (!ds.next())
                        throw new YFCException(
                                "Input root element for report could not be resolved");
                    ds.moveFirst();
                }
            }
            // Variables are resolved against this document's root element. They go into the report
            // parameters and into the report-file path.
            Properties variables = getResolvedVariables(inDoc
                    .getDocumentElement());
            String reportName = getJasperFile(variables);
            cat.debug("Report name is [" + reportName + "]");
            final InputStream is = getReportStream(reportName);
            Map reportParameters = new HashMap();
            reportParameters.putAll(variables);
            // APP_USER_LOCALE is put even when the code is null, which HashMap allows.
            String localecd = getLocale(env, inDoc);
            reportParameters.put("APP_USER_LOCALE", localecd);
            ULocale oLocale = null;
            final YFCLocale aLcl;
            // A non-void code that YFCLocale does not know leaves oLocale null, so neither
            // REPORT_LOCALE nor the resource bundle is set. Only a void code falls back to the
            // default locale.
            if (!YFCCommon.isVoid(localecd)) {
                cat.debug("Locale Code is [" + localecd + "]");
                aLcl = YFCLocale.getYFCLocale(localecd);
                if (aLcl != null)
                    oLocale = aLcl.getULocale();
            } else {
                aLcl = YFCLocale.getDefaultLocale();
                oLocale = aLcl.getULocale();
            }
            
            if (oLocale != null) {
                reportParameters
                        .put(JRParameter.REPORT_LOCALE, oLocale.toLocale());
                if (isYantraResourceBundle()) {
                    // The bundle only answers lookups by key, through YFCI18NUtils with the
                    // captured final locale. Enumerating its keys throws
                    // UnsupportedOperationException.
                    reportParameters.put(JRParameter.REPORT_RESOURCE_BUNDLE,
                            new ResourceBundle() {
                                public Enumeration getKeys() {
                                    throw new UnsupportedOperationException();
                                }
        
                                protected Object handleGetObject(String key) {
                                    return YFCI18NUtils.getString(key, aLcl);
                                }
                            });
                }
            }
            // Push partition info
            YFSContext ctx = (YFSContext)env;
            // The connection is taken while this partition is pushed and the TableType, TableName
            // and ColonyId facts from the variables are added. Non-void facts only steer which
            // connection the pool resolver returns, and the partition is popped before filling.
            String partition = ctx.getPoolResolver().pushPartition("JasperPrintFlowComponent");
            for (String factName : new String[] {"TableType", "TableName", "ColonyId"}) {
                if (!YFCCommon.isVoid(variables.getProperty(factName))) {
                    ctx.getPoolResolver().addFact(factName, 
                        variables.getProperty(factName));
                }
            }
            reportParameters.put(JRParameter.REPORT_CONNECTION, ctx
                    .getConnection());
            ctx.getPoolResolver().popPartition(partition);
            JasperPrint jp = JasperFillManager.fillReport(is, reportParameters,
                    ds);
            
            //            For PDF output the filled report is kept on the context instead of being printed
              String printerName = "";
              
            // The PDF path stores the JasperPrint under "Yantra_PDFFile" on the context and raises
            // no success event.
            if(pdfOutput){
                       YCPContext oEnv = (YCPContext) env;
                       oEnv.setUserObject("Yantra_PDFFile" , jp);
            }else{
                printerName = getPrinterName(inDoc);
                cat.debug("Printer Name is [" + printerName + "]");
            
            PrintServiceAttributeSet printServiceAttributeSet = new HashPrintServiceAttributeSet();
            // The print service is picked by the printer name taken from the document or from
            // configuration.
            printServiceAttributeSet.add(new PrinterName(printerName, null));
            JRPrintServiceExporter exporter = new JRPrintServiceExporter();
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jp);
            PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
            
            if(orientation!=null)
            {
                // Only landscape and reverse landscape get a MediaPrintableArea of 0,0,120,120
                // inches. Every non-null orientation is then added as a request attribute.
                if(orientation.equals(OrientationRequested.LANDSCAPE) || orientation.equals(OrientationRequested.REVERSE_LANDSCAPE))
                {
                    printRequestAttributeSet.add(new MediaPrintableArea(
                            0,
                            0,
                            120, 
                            120,
                            MediaPrintableArea.INCH));
                }
                
                printRequestAttributeSet.add(orientation); // Will currently work for a static orientation type
                                                           // but could modify to pull orientation from document
            }
            //------------------- Number of copies to print ------------
               int noOfCopies= getNumOfCopies(inDoc); 
               cat.debug("Number of Copies to print [" + noOfCopies + "]");
               // Zero or negative copies skip the export and the success event entirely; a
               // negative count also logs a warning.
               if (noOfCopies <= 0)
               {
                   if (noOfCopies < 0)
                   {
                           cat.warn(G11N.getString("resources/afc", "No of Copies entered is negative [{1}]", new String[]{Integer.toString(noOfCopies)}));
                   }    
                   cat.debug("Number of copies set to zero, document will not be printed");
               }    
               else
               {
                   printRequestAttributeSet.add(new Copies(noOfCopies));
                   // Request attributes (copies, orientation, area) and service attributes
                   // (printer name) are set, and the page dialog is turned off so the export runs
                   // without user interaction.
                   exporter.setParameter(
                           JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET,
                           printRequestAttributeSet);
                   exporter.setParameter(
                           JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET,
                           printServiceAttributeSet);
                   exporter.setParameter(
                           JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG,
                           Boolean.FALSE);
                   try {
                       exporter.exportReport();
                   } catch (Exception e) {
                       cat.fatal(G11N.getString("resources/afc", "Could not print report"), e);
                       // The export failure becomes a ServiceSuspendException. The outer catch
                       // raises ON_FAILURE for it and rethrows it unchanged.
                       throw new ServiceSuspendException(e.toString());
                   }
                   cat.debug("Should have printed now....");
                   // ON_SUCCESS is raised only after an export with at least one copy.
                   raiseEvent(env, inDoc, true, null);
            }
            }
            return null;
        } catch (ServiceSuspendException e) {
            YFCException ex = new YFCException(e);
            raiseEvent(env, inDoc, false, ex);
            throw e;
        } catch (Exception e) {
            YFCException ex = new YFCException(e);
            raiseEvent(env, inDoc, false, ex);
            throw ex;
        }
    }

    /**
     * Class.getResourceAsStream resolves a name without a leading "/" relative to this class's
     * package. A missing resource throws a YFCException with the name in its ReportFile attribute.
     */
    protected InputStream getReportStream(String reportName) {
        InputStream is = getClass().getResourceAsStream(reportName);
        if (is == null) {
            YFCException ex = new YFCException("Report File not found in classpath");
            ex.setAttribute("ReportFile", reportName);
            throw ex;
        }
        return is;
    }

    /**
     * Builds the event only when the event manager says PRINT_JASPER.ON_SUCCESS or ON_FAILURE
     * needs raising. The PrintMessage document carries the input root under PrintXML and, on
     * failure, the exception XML under PrintException.
     */
    private void raiseEvent(YFSEnvironment env, YFCDocument inDoc,
            boolean success, YFCException ex) {
        cat.debug("In Raise Event code....");
        String eventId = "ON_SUCCESS";
        String tranId = "PRINT_JASPER";
        if (!success)
            eventId = "ON_FAILURE";
        YFSContext oEnv = (YFSContext) env;
        cat.debug("Event Id is [" + eventId + "]");
        YFSEventManager oEventManager = new YFSEventManager();
        if (oEventManager.isRaiseEventReqd(oEnv, tranId, eventId)) {
            cat.debug("Raising event.... [" + tranId + "." + eventId + "]");
            YFCDocument aDoc = YFCDocument.createDocument("PrintMessage");
            YFCElement root = aDoc.getDocumentElement();
            YFCElement ch = root.createChild("PrintXML");
            // inDoc is null when the message could not be parsed, and then PrintXML stays empty.
            if (inDoc != null) {
                ch.importNode(inDoc.getDocumentElement());
            }
            if (ex != null) {
                YFCElement che = root.createChild("PrintException");
                che.importNode(ex.getXML().getDocumentElement());
            }
            if (YFCLogUtil.isVerboseEnabled()) {
                cat.verbose("Event XML is [" + aDoc.getString() + "]");
            }
            oEventManager.raiseEvent(oEnv, new HashMap(), aDoc, tranId,
                    eventId, null);
        }
    }

    /**
     * A DOM already on the message is used directly. Otherwise the XML string is parsed, and a
     * void string or a parse or IO error becomes a YFSException carrying the error XML.
     */
    private YFCDocument getDocument(ServiceMessage inMsg) throws YFSException {
        Document inDoc = inMsg.getXMLDoc();
        YFCDocument retDoc = null;
        if (inDoc != null)
            retDoc = YFCDocument.getDocumentFor(inDoc);
        else {
            String xmlData = inMsg.getXMLData();
            if (YFCCommon.isVoid(xmlData))
                throw new YFSException(new YFCException("Input XMLData is null")
                        .getXMLErrorBuf());
            try {
                retDoc = YFCDocument.parse(xmlData);
            } catch (SAXException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            } catch (IOException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            }
        }
        return retDoc;
    }

    public void setJasperFile(String jasperFile) {
        cat.debug("Setting Jasper file to " + jasperFile);
        _jasperFile = jasperFile;
    }

    public void setOutputType(String OutputType) {
        // Only the exact, case-sensitive "PDF" selects PDF output; any other value, including
        // null, selects printing.
        if ("PDF".equals(OutputType)) {
            cat.debug("Setting pdfOutput outputType");
            pdfOutput = true;
        } else {
            pdfOutput = false;
        }
    }

    public void setPrinterAttribute(String printerAttr) {
        cat.debug("Setting the printer for print on Jasper Component to "
                + printerAttr);
        _printerAttr = printerAttr;
        // A void value leaves any earlier printerPeon in place while _printerAttr is overwritten.
        if (!YFCCommon.isVoid(_printerAttr)) {
            printerPeon = new XMLPeon(YFCVariableResolver.getResolvedString(
                    printerAttr, true));
            printerPeon.setCreateNodes(false);
        }
    }

    public void setRootNodeTag(String attribute) {
        cat.debug("Root node for Printing is " + attribute);
        _printNode = attribute;
    }

    public void setVariables(YFCElement childElement) {
        populateVariablesMap(childElement);
    }

    /**
     * A null element leaves the previous map unchanged. A repeated Name keeps the last Value,
     * because HashMap.put replaces earlier entries.
     */
    private void populateVariablesMap(YFCElement _variables2) {
        if (_variables2 == null)
            return;
        oMap = new HashMap();
        Iterator i = _variables2.getChildren();
        while (i.hasNext()) {
            YFCElement aElm = (YFCElement) i.next();
            String vName = aElm.getAttribute("Name");
            String vValue = aElm.getAttribute("Value");
            if (XMLBinding.isXMLBinding(vValue)) {
                XMLPeon x = new XMLPeon(vValue);
                x.setCreateNodes(false);
                oMap.put(vName, x);
            } else {
                oMap.put(vName, vValue);
            }
        }
    }

    /**
     * Properties rejects null values, so a binding that finds nothing, or a missing literal,
     * becomes "". For example, a peon for an absent attribute yields "".
     */
    private Properties getResolvedVariables(YFCElement root) {
        Properties ret = new Properties();
        if (oMap != null) {
            Iterator i = oMap.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                Object obj = oMap.get(key);
                if (obj instanceof XMLPeon) {
                    XMLPeon x = (XMLPeon) obj;
                    String newValue = x.getValue(root);
                    ret.setProperty(key, (newValue != null) ? newValue : "");
                } else {
                    ret.setProperty(key, (obj != null) ? (String) obj : "");
                }
            }
        }
        return ret;
    }

    /**
     * Variable references in the report path are resolved with the per-message variables, so one
     * configuration can pick different report files per document.
     */
    private String getJasperFile(Properties resolvedVars) {
        return YFCVariableResolver.getResolvedString(_jasperFile, true,
                resolvedVars);
    }

    /**
     * The binding value wins when it is non-void; otherwise the raw configured attribute is used.
     */
    private String getPrinterName(YFCDocument aDoc) {
        if (printerPeon == null)
            return _printerAttr;
        String printerName = printerPeon.getValue(aDoc.getDocumentElement());
        if (YFCCommon.isVoid(printerName))
            printerName = _printerAttr;
        return printerName;
    }

    /**
     * Looks up the user record by the context's login ID. It returns null when no user is found.
     */
    private String getLocaleCodeFromEnv(YFSEnvironment env) {
        YFSContext oCtx = (YFSContext) env;
        String userId = oCtx.getUserID();
        cat.debug("Obtaining Locale code from Environment  for User " + userId);
        YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oCtx,
                userId);
        if (oUser != null)
            return oUser.getLocalecode();
        return null;
    }

    /**
     * Without a binding, the first lookup caches the user's locale into _localeCode. With a
     * binding, a void document value falls back to the configured raw value.
     */
    private String getLocale(YFSEnvironment env, YFCDocument aDoc) {
        if (localePeon == null) {
            if (YFCCommon.isVoid(_localeCode))
                _localeCode = getLocaleCodeFromEnv(env);
            return _localeCode;
        }
        String localecode = localePeon.getValue(aDoc.getDocumentElement());
        if (YFCCommon.isVoid(localecode))
            localecode = _localeCode;
        return localecode;
    }

    /**
     * A void value is returned as is. If "xml:" appears anywhere, the first four characters are
     * dropped; for example "xml:/Order/Lines" becomes "/Order/Lines".
     */
    private String getRootNode() {
        if (YFCCommon.isVoid(_printNode))
            return _printNode;
        if (_printNode.indexOf("xml:") == -1)
            return _printNode;
        return _printNode.substring(4);
    }

    /**
     * The peon is built from the resolved string, while _localeCode keeps the unresolved value as
     * the fallback.
     */
    public void setLocaleAttr(String attribute) {
        _localeCode = attribute;
        if (!YFCCommon.isVoid(_localeCode)) {
            localePeon = new XMLPeon(YFCVariableResolver.getResolvedString(
                    _localeCode, true));
            localePeon.setCreateNodes(false);
        }
    }

    public boolean isYantraResourceBundle() {
        return isYantraResourceBundle;
    }

    /**
     * Only the exact "Y" selects lookups through YFCI18NUtils; anything else leaves the report's
     * own bundle settings alone.
     */
    public void setYantraResourceBundle(String isYantraResourceBundle) {
        if ("Y".equals(isYantraResourceBundle)) {
            cat.debug("Setting Bundle to Yantra Bundle");
            this.isYantraResourceBundle = true;
        } else {
            cat.debug("Setting Bundle to External Bundle");
            this.isYantraResourceBundle = false;
        }
    }

    /**
     * Matching ignores case, and "PortraitLandscape" selects REVERSE_PORTRAIT. A void value clears
     * the orientation, and any other text throws InvalidConfigurationException.
     */
    public void setOrientation (String o) {
        if ("Landscape".equalsIgnoreCase(o)) {
            orientation = OrientationRequested.LANDSCAPE;
        } else if ("Portrait".equalsIgnoreCase(o)) {
            orientation = OrientationRequested.PORTRAIT;
        } else if ("ReverseLandscape".equalsIgnoreCase(o)) {
            orientation = OrientationRequested.REVERSE_LANDSCAPE;
        } else if ("PortraitLandscape".equalsIgnoreCase(o)) {
            orientation = OrientationRequested.REVERSE_PORTRAIT;
        } else {
            if (!YFCCommon.isVoid(o)) {
                // throw an exception
                throw new InvalidConfigurationException("Invalid orientation: " + o);
            } else {
                orientation = null;
            }
        }
    }
    
    /* Number of copies: a fixed number or an XML binding into the input document */
    public void setNumOfCopies(String attribute){
        // A void value stores "1" but leaves any earlier copiesPeon in place.
        cat.debug("Setting the Number Of Copies for print on Jasper Component to " + attribute);
        _CopiesAttr = attribute;
        if(!YFCCommon.isVoid(_CopiesAttr)){
            copiesPeon = new XMLPeon(YFCVariableResolver.getResolvedString(attribute, true));
            copiesPeon.setCreateNodes(false);
        }else{
            _CopiesAttr = "1";
        }
    }
    
    /**
     * Uses the binding value when it is non-void, otherwise _CopiesAttr. Any parse failure returns
     * 1: "3" gives 3, "abc" gives 1, and a null _CopiesAttr (setter never called) also gives 1
     * through NumberFormatException.
     */
    private int getNumOfCopies(YFCDocument aDoc) {
        if(copiesPeon == null)
            try{
                return Integer.parseInt(_CopiesAttr);
            } catch (Exception ex) {
                cat.warn("Number of copies for printing entered is not a valid Number setting the No of Copies to print to 1 ");
                return 1;
            }
        // A binding that finds no value falls back to the configured text, which is parsed the
        // same way.
        String NoOfCopies = copiesPeon.getValue(aDoc.getDocumentElement());
        if (YFCCommon.isVoid(NoOfCopies))
        {
            try{
                return Integer.parseInt(_CopiesAttr);
            } catch (Exception ex) {
                cat.warn("Number of copies for printing entered is not a valid Number setting the No of Copies to print to 1 ");
                return 1;
            }
        }    
            // A non-numeric value in the input XML also yields 1, with its own warning message.
            try{
                return Integer.parseInt(NoOfCopies);
            } catch (Exception ex) {
                cat.warn("Number of copies for printing in the Input XML is not a valid Number setting the No of Copies to print to 1 ");
                return 1;
            }
    }


}
