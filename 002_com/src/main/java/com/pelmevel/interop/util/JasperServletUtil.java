package com.pelmevel.interop.util;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPdfExporter;

/**
 * Given a reference to a JasperPrint object, this class will export that
 * JasperPrint to the appropriate output format.
 * 
 */
public class JasperServletUtil {

  /** Holder class providing configuration objects for a report. */
  private static class DefaultReportConfig implements ReportConfig {

    /** Type of the report, pdf, rtf, jasperprint, etc. */
    private final String id;

    /**
     * Content Type (Mime Type) of the report. See for possible types.
     * http://www.iana.org/assignments/media-types
     */
    private final String contentType;

    /** Fully qualified name of the exporter to use. */
    private final String className;

    /** File Extension of the report file. Maybe null. */
    private final String extension;

    /**
     * Constructor. See the getter methods for information of the parameters.
     * 
     * @see #getContentType()
     * @see #getNewExporter()
     * @see ReportConfig#getId()
     * @see #getFileName(String)
     */
    public DefaultReportConfig(String id, String contentType,
        String className, String extension) {
      this.id = id;
      this.contentType = contentType;
      this.className = className;
      this.extension = extension;
    }

    /**
     * Gets the type or format of the report. Usually this would be pdf, rtf, or
     * jasperprint.
     */
    public String getId() {
      return id;
    }

    /**
     * Gets the Content Type (Mime Type) of the report. See for possible types.
     * http://www.iana.org/assignments/media-types
     */
    public String getContentType() {
      return contentType;
    }

    public String getFileName(String baseFileName) {
      StringBuilder buff = new StringBuilder();
      if (YFCCommon.isVoid(baseFileName)) {
        buff.append("report");
      } else {
        buff.append(baseFileName);
      }

      if (!YFCCommon.isVoid(extension)) {
        buff.append('.').append(extension);
      }
      return buff.toString();
    }

    /**
     * Creates a new JRExporter.
     */
    public JRExporter getNewExporter() {
      // A config with no exporter class, such as the built-in jasperprint entry, falls back to
      // writing the serialized JasperPrint itself.
      if (className == null) {
        return new SelfReportExporter();
      }

      try {
        // The class needs a public no-argument constructor and must implement JRExporter.
        // Otherwise a YFCException or a ClassCastException results.
        return (JRExporter) Class.forName(className).newInstance();
      } catch (InstantiationException e) {
        throw new YFCException(e);
      } catch (IllegalAccessException e) {
        throw new YFCException(e);
      } catch (ClassNotFoundException e) {
        throw new YFCException(e);
      }
    }
  }

  /** Exporter to export the {@link JasperPrint} to itself. */
  private static class SelfReportExporter implements JRExporter {

    private Map<JRExporterParameter, Object> params = new HashMap<JRExporterParameter, Object>();

    /**
     * Exports the JasperPrint to the OutputStream.
     */
    public void exportReport() throws JRException {
      // Both parameters must be set before export. exportReport supplies them just before calling
      // this.
      OutputStream out = (OutputStream) getParameter(JRExporterParameter.OUTPUT_STREAM);
      if (out == null) {
        throw new IllegalArgumentException("Output Stream Required");
      }

      JasperPrint report = (JasperPrint) getParameter(JRExporterParameter.JASPER_PRINT);
      if (report == null) {
        throw new IllegalArgumentException("JasperPrint Required");
      }

      try {
        // Java serialization of the whole JasperPrint lets a Java client read the report back with
        // ObjectInputStream.
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(report);
        oos.flush();
      } catch (IOException e) {
        throw new JRException(e);
      }
    }

    /**
     * Returns the value of a parameter.
     */
    public Object getParameter(JRExporterParameter param) {
      return params.get(param);
    }

    /**
     * Returns the map of parameters.
     */
    public Map getParameters() {
      return params;
    }

    /**
     * Sets the value of a parameter.
     */
    public void setParameter(JRExporterParameter param, Object value) {
      params.put(param, value);
    }

    /**
     * Sets the values for a set of parameters.
     */
    public void setParameters(Map map) {
      params.putAll(map);
    }

    public void setExporterInput(net.sf.jasperreports.export.ExporterInput input) {
      params.put(JRExporterParameter.JASPER_PRINT, input.getItems().get(0).getJasperPrint());
    }

    public void setExporterOutput(net.sf.jasperreports.export.ExporterOutput output) {
      params.put(JRExporterParameter.OUTPUT_STREAM, ((net.sf.jasperreports.export.OutputStreamExporterOutput) output).getOutputStream());
    }

    /** The serialized report has no export settings. */
    public void setConfiguration(net.sf.jasperreports.export.ReportExportConfiguration configuration) {
    }

    public void setConfiguration(net.sf.jasperreports.export.ExporterConfiguration configuration) {
    }

    public void setReportContext(net.sf.jasperreports.engine.ReportContext context) {
      reportContext = context;
    }

    public net.sf.jasperreports.engine.ReportContext getReportContext() {
      return reportContext;
    }

    private net.sf.jasperreports.engine.ReportContext reportContext;
  }

  /**
   * Holds all the configuration for each type of report we know about.
   * 
   * @see #init
   */
  private final Map<String, ReportConfig> configMap = new HashMap<String, ReportConfig>();

  /**
   * Initializes the configMap with all the known types and what we know about
   * them.
   */
  private void init() {
    Properties p = new Properties();
    p.setProperty("output.pdf.contenttype", "application/pdf");
    p.setProperty("output.pdf.exporter", JRPdfExporter.class.getName());
    p.setProperty("output.pdf.extension", "pdf");

    p.setProperty("output.rtf.contenttype", "application/rtf");
    p.setProperty("output.rtf.exporter",
        "net.sf.jasperreports.engine.export.JRRtfExporter");
    p.setProperty("output.rtf.extension", "rtf");

    p.setProperty("output.jasperprint.contenttype", "application/octet-stream");
    p.setProperty("output.jasperprint.extension", "jrprint");

    /* Load the configured jasperServlet properties. */
    Properties envProps = Manager.getProperties("jasperServlet");

    if (envProps != null) {
      // If usedefaults is false, the built-in pdf, rtf and jasperprint entries are replaced
      // entirely by the configured set. Otherwise the configured keys are added to them or
      // override them.
      if (Utils.isFalse(envProps.getProperty("usedefaults"))) {
        p = envProps;
      } else {
        p.putAll(envProps);
      }
    }

    // Find all the outputs which have been configured.
    Pattern pattern = Pattern.compile("output\\.(.+)\\.contenttype");
    // Only outputs with a contenttype key are registered. An exporter or extension key with no
    // contenttype is ignored.
    for (Object ko : p.keySet()) {
      String key = (String) ko;
      Matcher m = pattern.matcher(key);
      if (m.matches()) {
        String id = m.group(1);
        String contentType = p.getProperty("output." + id + ".contenttype");
        String exporter = p.getProperty("output." + id + ".exporter");
        String extension = p.getProperty("output." + id + ".extension");

        // The id is lowercased and trimmed only after the property lookups, which use the raw id.
        // The map key matches the normalized lookups in isValidReportType and exportReport, so
        // "PDF " finds "pdf".
        id = id.toLowerCase().trim();
        ReportConfig cfg = new DefaultReportConfig(id, contentType, exporter,
            extension);
        configMap.put(cfg.getId(), cfg);
      }
    }
  }

  /** Private Constructor as this is a singleton. */
  private JasperServletUtil() {
    init();
  }

  /** Instance of this class. */
  private static final JasperServletUtil instance = new JasperServletUtil();

  /** Gets an instance of this class. */
  public static JasperServletUtil getInstance() {
    return instance;
  }

  /**
   * Returns if a given report type is valid. A report type of null is not
   * allowed.
   * 
   * @param type The type of the report to check.
   */
  public boolean isValidReportType(String type) {
    type = type == null ? null : type.toLowerCase().trim();
    return configMap.containsKey(type);
  }

  /**
   * The disposition may contain only word characters and hyphens, and the filename only word
   * characters, dots, hyphens and spaces. This keeps quotes, semicolons and line breaks out of the
   * header value.
   */
  private static final Pattern allowedDispositionPattern = Pattern.compile("[\\w-]+");
  private static final Pattern allowedFileNamePattern = Pattern.compile("[\\w\\.\\- ]+");

  /**
   * Exports the specified report to the response.
   * 
   * @param report The Report to be exported.
   * @param response The servlet response to which the report should be exported.
   * @param type the type of report to export to.
   * @param baseFileName the base file name for the export -- no extension.
   * @param disposition the content dispositoin type for this file
   * @throws IOException
   *           if an IOException occurs.
   * @throws JRException
   *           if the export fails.
   */
  public void exportReport(JasperPrint report, HttpServletResponse response,
      String type, String disposition, String baseFileName)
          throws IOException, JRException {
    // A null type stays null and is not found in the map, which leads to the "Unknown report type"
    // error below.
    type = type == null ? null : type.toLowerCase().trim();

    ReportConfig cfg = configMap.get(type);
    if (cfg == null) {
      throw new IllegalArgumentException("Unknown report type");
    }

    // An unacceptable base name falls back to "report" plus the extension. If that also fails, no
    // Content-Disposition header is sent at all.
    String fileName = cfg.getFileName(baseFileName);
    if (!allowedFileNamePattern.matcher(fileName).matches()) {
      fileName = cfg.getFileName(null);
      if (!allowedFileNamePattern.matcher(fileName).matches()) {
        fileName = null;
      }
    }

    // An empty or unacceptable disposition becomes "inline", so the browser displays the report
    // rather than forcing a download.
    if (YFCCommon.isVoid(disposition)
        || !allowedDispositionPattern.matcher(disposition).matches()) {
      disposition = "inline";
    }

    // Headers must be set before getOutputStream is written to, since they cannot change once the
    // response is committed.
    response.setContentType(cfg.getContentType());
    if (fileName != null) {
      response.setHeader("Content-Disposition", disposition
          + "; filename=\"" + fileName + "\"");
    }
    OutputStream out = response.getOutputStream();

    JRExporter exporter = cfg.getNewExporter();
    exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
    exporter.setParameter(JRExporterParameter.JASPER_PRINT, report);
    exporter.exportReport();
    // The stream is closed only on success. If the export throws, the container is left to handle
    // it.
    out.close();
  }

  /**
   * Exports the specified report to the response. This method will handle any
   * exceptions prompted by {@link #exportReport} and transform them into a
   * ServletException.
   * 
   * @param response The servlet response to which the report should be exported.
   * @param jasperPrintObj the JaserPrint object, or null to throw an exception.
   * @param reportType the type of report to export to.
   * @param disposition the Content-Disposoition type for the file.
   * @throws ServletException if anything unexpected occurs.
   */
  public static void sendReportOut(HttpServletResponse response,
      Object jasperPrintObj, String reportType, String disposition)
          throws ServletException {
    if (jasperPrintObj == null) {
      throw new ServletException("JasperPrint object not found");
    }

    JasperPrint jp = (JasperPrint) jasperPrintObj;

    try {
      // No base file name is passed, so the name is always "report" plus the configured extension.
      getInstance().exportReport(jp, response, reportType, disposition, null);
    } catch (IOException e) {
      throw new ServletException(e);
    } catch (JRException e) {
      throw new ServletException(e);
    }
  }

  /** Report Configuration. */
  public interface ReportConfig {

    /**
     * Gets the type or format of the report. Usually this would be pdf, rtf, or
     * jasperprint.
     */
    public String getId();

    /**
     * Gets the Content Type (Mime Type) of the report. See for possible types.
     * http://www.iana.org/assignments/media-types
     */
    public String getContentType();

    /**
     * Returns a file name that the caller can use as the file name.
     * 
     * @param baseFileName A name template to use as the file name.
     * @return The file name baseFileName with the extension added to it.
     */
    public String getFileName(String baseFileName);

    /**
     * Creates a new JRExporter to do the export.
     */
    public JRExporter getNewExporter();
  }
}
