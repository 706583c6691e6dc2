/*
 * Static helpers for build-time merging: copying files and directory trees, loading and saving
 * text, properties and XML, running XSLT, and assertions that throw YFCException. Most I/O helpers
 * pass any failure through getYFCException and tag it with a FileName attribute, plus FromFileName
 * for copies, before rethrowing. mergeDirs walks a source tree recursively, creates matching
 * target directories, and hands each regular file to copyFile. copyFile either defers to a
 * DuplicateFileHandler or copies the bytes itself. initEnvironment configures logging once under
 * the static initialized flag, and alwaysOverwrite is a mutable global read by the mustNotExist
 * copy overload.
 */
package com.pelmevel.yfc.util.rtbuild;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MergeUtil {
    
    /**
     * System property name; the value "Y", in any case, switches copyFile from channel transfer to
     * a plain stream loop.
     */
    public static final String YFSJ_PROP_DISABLE_NATIVE_COPY = "DisableNativeCopy";
    
    /**
     * Public mutable global; while it is true, the mustNotExist overload of copyFile never refuses
     * an existing target.
     */
    public static boolean alwaysOverwrite = true;
    
    private static final YFCLogCategory _cat = YFCLogCategory.instance(MergeUtil.class);
    /**
     * Used for the byte copy buffer, the char read buffer and the initial StringBuffer capacity in
     * loadFile.
     */
    private static final int FILE_BUFFER_SIZE = 8096;
    /**
     * A single factory is shared by every mergeXML call.
     */
    private static final TransformerFactory _tranFactory = TransformerFactory.newInstance();
    
    /**
     * Read and written only inside the synchronized initEnvironment, so concurrent first calls
     * configure logging once.
     */
    private static boolean initialized = false;

    /**
     * Only the first call configures logging and the error resolver; later calls only reset the
     * "com.pelmevel" log level. An unparsable logLevel falls back to INFO.
     */
    public static synchronized void initEnvironment(String logLevel) {
        if (!initialized) {
            System.setProperty("yfs.logall", "Y");

            // setup log4j
            //use the custom log4j configuration if available
            //else use the default from jar file
            String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
            URL log4jurl = null;
            boolean standAlone = false;
            // Lookup order is the configured resource, then /resources/log4jconfig.xml, then the
            // bundled simple config; only that last fallback sets standAlone to true.
            if (log4jconfig != null) {
                log4jurl = MergeUtil.class.getResource(log4jconfig);
            }
            if (log4jurl == null) {
                log4jurl = MergeUtil.class.getResource("/resources/log4jconfig.xml");
            }
            if (log4jurl == null) {
                log4jurl = MergeUtil.class.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
                standAlone = true;
            }
            YFCLogManager.configureLogging(log4jurl, standAlone);

            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));

            // and have a default error resolver in case it is missing
            YFCException.setErrorCodeResolver(new YFCErrorCodeResolver() {
                public String getDescription(YFCLocale locale, String errorCode) {
                    return errorCode;
                }

                public void handleError(Error e) {}
            });
            
            initialized = true;
            _cat.debug("Initialized environment");
        }
        else {
            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
        }

    }

    public static void copyFile(File fromFile, File toFile){
        // Uses NIO to transfer without streaming the file contents through user space,
        // unless native copy is disabled.
        String disableNIO = System.getProperty(YFSJ_PROP_DISABLE_NATIVE_COPY);
        // An unset property or any value other than Y takes the FileChannel branch below.
        if ("Y".equalsIgnoreCase(disableNIO)){
            InputStream inStream = null;
            OutputStream outStream = null;

            try{
                try {
                    inStream = new FileInputStream(fromFile);
                    outStream = new FileOutputStream(toFile);
        
                    byte[] buf = new byte[FILE_BUFFER_SIZE];
                    int l;
                    // read returns -1 at end of stream, which ends the loop; each chunk writes
                    // only the l bytes actually read.
                    while((l = inStream.read(buf)) > 0){
                        outStream.write(buf, 0, l);
                    }        
                }
                finally{
                    // Both streams are closed even when a read or write fails; a close failure
                    // reaches the outer catch and is wrapped like any other.
                    if (inStream != null){
                        inStream.close();
                    }
                    if (outStream != null){
                        outStream.close();
                    }
                }
            }
            catch (Exception e) {
                YFCException ex = getYFCException(e);
                ex.setAttribute("FromFileName", fromFile.getAbsolutePath());
                ex.setAttribute("FileName", toFile.getAbsolutePath());
                throw ex;
            }
        }
        else{
            FileChannel in = null;
            FileChannel out = null;
            
            try {
                try{
                    in = new FileInputStream(fromFile).getChannel();
                    out = new FileOutputStream(toFile).getChannel();
                    
                    // transferTo is repeated from the current position until in.size() bytes
                    // have been moved, since one call may move fewer.
                    long pos = 0;
                    long size = in.size();
                    // For example, a 10 MB file moved in calls of 6 MB and 4 MB leaves pos at 10
                    // MB and stops.
                    while (pos < size) {
                        pos += in.transferTo(pos, size - pos, out);
                    }
                }
                finally{
                    if (in != null){
                        in.close();
                    }
                    if (out != null){
                        out.close();
                    }
                }
            }
            catch (Exception e) {
                YFCException ex = getYFCException(e);
                ex.setAttribute("FromFileName", fromFile.getAbsolutePath());
                ex.setAttribute("FileName", toFile.getAbsolutePath());
                throw ex;
            }
        }
    }

    /**
     * Throws if the destination file exists, mustNotExist is set and
     * alwaysOverwrite is off; otherwise copies the file.
     * 
     * @param fromFile
     * @param toFile
     */
    public static void copyFile(File fromFile, File toFile, boolean mustNotExist) {
        // With the default alwaysOverwrite of true this test is always false, so the copy
        // overwrites an existing target.
        if (!alwaysOverwrite && mustNotExist && toFile.exists()) {
            YFCException ex = new YFCException("File already exists");
            ex.setAttribute("FileName", toFile.getAbsolutePath());
            throw ex;
        }
        copyFile(fromFile, toFile);
    }
    
    public static void copyFile(File fromFile, File toFile, DuplicateFileHandler dupHandler) {
        // With a handler present this method copies nothing itself; the handler does the work, and
        // its boolean result is ignored.
        if (dupHandler != null) {
            if (toFile.exists()) {
                dupHandler.handleDuplicateFile(fromFile, toFile);
            }
            else {
                dupHandler.handleNewFile(fromFile, toFile);
            }
        }
        else {
            copyFile(fromFile, toFile);
        }
    }
    
    public static void mergeDirs(File fromDir, File toDir) {
        mergeDirs(fromDir, toDir, null);
    }
    
    public static void mergeDirs(File fromDir, File toDir, DuplicateFileHandler dupHandler) {
        // A missing source directory, or a plain file given as one, is logged and skipped rather
        // than raising an error.
        if (!fromDir.isDirectory()) {
            _cat.debug("Ignoring missing directory: " + fromDir);
            return;
        }
        
        // Creates toDir and any missing parents before children are copied into it.
        toDir.mkdirs();
        
        File[] files = fromDir.listFiles();
        // listFiles returns null when the directory cannot be read, in which case nothing is
        // copied.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
        
                // A hidden directory is skipped along with its whole subtree.
                if (f.isHidden()) {
                    _cat.debug("Ignoring hidden: " + f.getAbsolutePath());
                }
                else if (f.isDirectory()) {
                    // Recursion mirrors relative paths: fromDir/a/b.txt lands at toDir/a/b.txt,
                    // with the same handler passed down.
                    mergeDirs(f, new File(toDir, f.getName()), dupHandler);
                }
                else if (f.isFile()) {
                    copyFile(f, new File(toDir, f.getName()), dupHandler);
                }
                else {
                    // Entries that are neither directories nor regular files are logged and left
                    // out.
                    _cat.warn("Not processing file: " + f.getAbsolutePath());
                }
        
            }
        }
    }
    
    public static Properties loadProperties(File f) {
        Properties ret = new Properties();
        
        InputStream in = null;
        try{
            in = new BufferedInputStream(new FileInputStream(f));
            // Properties.load on a byte stream decodes the file as ISO 8859-1.
            ret.load(in);
            return ret;
        }
        catch (Exception e2) {
            YFCException ex = getYFCException(e2);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
        finally {
            // A failure to close is only logged, so it does not replace the returned Properties or
            // an exception already thrown.
            if (in != null) {
                try {
                    in.close();
                }
                catch(Exception ex) {
                    _cat.verbose("Unable to close file");
                }
            }
        }
    }
    
    public static String loadFile(File f) {
        StringBuffer buff = new StringBuffer(FILE_BUFFER_SIZE);
        loadFile(buff, f);
        return buff.toString();
    }
    
    public static YFCDocument loadDocument(File f) {
        try {
            // Only a YFCException gets the FileName attribute here; other unchecked exceptions
            // pass through untouched.
            YFCDocument doc = YFCDocument.getDocumentForXMLFile(f.getAbsolutePath());
            return doc;
        }
        catch(YFCException ex) {
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }
    
    public static void loadFile(StringBuffer buffer, File f) {
        Reader r = null;
        try {
            char[] buff = new char[FILE_BUFFER_SIZE];
            
            // The file is decoded as UTF-8 whatever the platform default encoding is.
            r = new InputStreamReader(new FileInputStream(f), "UTF-8");
    
            int size = 0;
            do {
                // A 10000-char file is appended as 8096 chars, then 1904, then read returns -1 and
                // the loop ends.
                size = r.read(buff, 0, buff.length);
                if (size >= 0) {
                    buffer.append(buff, 0, size);
                }
            }
            while (size >= 0);
            
            r.close();
            
        }
        catch (Exception e) {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }
    
    public static void saveFile(String s, File f) {
        Writer w = null;
        try {
            // Written as UTF-8, the encoding that loadFile reads with.
            w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            w.write(s);
            w.close();
        }
        catch (Exception e) {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }
    
    public static YFCException getYFCException(Exception e) {
        // An existing YFCException is returned as is, so attributes set by callers add to the
        // original exception.
        if (e instanceof YFCException) {
            return (YFCException)e;
        }
        
        String msg = e.getLocalizedMessage();
        // An empty or missing message wraps the cause alone; otherwise the message is copied onto
        // the new exception.
        if (YFCCommon.isVoid(msg)) {
            return new YFCException(e);
        }
        else {
            return new YFCException(e, msg);
        }
    }
    
    public static void assertEx(boolean b, String msg) {
        if (!b) {
            throw new YFCException(msg);
        }
    }
    
    public static void assertEx(boolean b, String msg, Object[] args) {
        _cat.assertLog(args.length % 2 == 0, "args length must be multiple of 2");
        if (!b) {
            YFCException ex = new YFCException(msg);
            for (int i = 0; i < args.length; i+=2) {
                // Args are name/value pairs: {"FileName", f} sets attribute FileName to
                // f.toString(), and a null value becomes the text "null".
                ex.setAttribute(args[i].toString(), (args[i+1] == null ? "null" : args[i+1].toString()));
            }
            throw ex;
        }
    }
    
    public static void assertEx(boolean b, String msg, File f) {
        if (!b) {
            assertEx(b, msg, new Object[] {"FileName", f});
        }
    }
    
    public static String mergeXML(YFCDocument xmlDoc, File xslFile) {
        try {
            // The stylesheet is compiled on every call. The document is serialized with toString
            // and reparsed as the transform input, and the output is returned as a string. Any
            // failure surfaces as a RuntimeException, not a YFCException.
            Templates stylesheet = _tranFactory.newTemplates(new StreamSource(new FileInputStream(xslFile)));
            Transformer transformer = stylesheet.newTransformer();
            StringReader reader = new StringReader(xmlDoc.toString());
            StreamResult result = new StreamResult( new StringWriter());
            transformer.transform(new StreamSource(reader), result);
            return result.getWriter().toString();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    public static String replaceString(String inStr, String findStr, String replaceStr) {
        // findStr is a regular expression and replaceStr treats $ and backslash specially, so
        // findStr "." matches any character.
        return inStr.replaceAll(findStr, replaceStr);
    }
    
    public static File navigate(File baseDir, String[] subdirs) {
        // navigate(/a, {"b","c"}) gives /a/b/c; an empty array returns baseDir itself.
        File ret = baseDir;
        for (int i = 0; i < subdirs.length; i++) {
            ret = new File(ret, subdirs[i]);
        }
        return ret;
    }
    
    public static YFCDocument loadDocument(File f, EntityResolver resolver) {
        try {
            InputStream is = new FileInputStream(f);
            Reader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            
            Document outDoc = null;
            DocumentBuilder builder = null;
            InputSource source = new InputSource(r);
    
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
    
            builder = builderFactory.newDocumentBuilder();
            // External entities such as DTD references are resolved through the given resolver
            // instead of the parser's default lookup.
            builder.setEntityResolver(resolver);
    
            outDoc = builder.parse(source);
    
            YFCDocument doc = YFCDocument.getDocumentFor(outDoc);
    
            return doc;
        }
        catch (Exception ex) {
            YFCException yfcEx = getYFCException(ex);
            yfcEx.setAttribute("FileName", f.getAbsolutePath());
            throw yfcEx;
        }
    }
    
    public static boolean toBoolean(String val) {
        // Only "true" or "y", in any case, are true; null and every other value give false.
        return "true".equalsIgnoreCase(val) || "y".equalsIgnoreCase(val);
    }
    
    /**
     * Passed to copyFile or mergeDirs, the handler copies files itself: handleDuplicateFile for
     * existing targets, handleNewFile otherwise, and both results are ignored here.
     */
    public static interface DuplicateFileHandler {
        boolean handleDuplicateFile(File fromFile, File toFile);
        boolean handleNewFile(File fromFile, File toFile);
    }

}
