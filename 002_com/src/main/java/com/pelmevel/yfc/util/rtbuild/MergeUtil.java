package com.pelmevel.yfc.util.rtbuild;

import com.ibm.sterling.Utils;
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

/**
 * Static helpers for copying and merging file trees, loading and saving files, properties and XML,
 * and wrapping failures in YFCException with the file path attached.
 */
public class MergeUtil
{
    @SuppressWarnings("javadoc")
    public static final String YFSJ_PROP_DISABLE_NATIVE_COPY = "DisableNativeCopy";

    /**
     * Global switch read by the three-argument copyFile; while it stays true the target is
     * overwritten whether or not it already exists.
     */
    @SuppressWarnings("javadoc")
    public static boolean alwaysOverwrite = true;

    private static final YFCLogCategory _cat = YFCLogCategory.instance(MergeUtil.class);

    /**
     * Used both as the byte buffer for stream copies and as the char buffer and initial
     * StringBuffer capacity when reading text.
     */
    private static final int FILE_BUFFER_SIZE = 8096;
    // XSLT Template Factory
    private static final TransformerFactory _tranFactory = TransformerFactory.newInstance();

    /**
     * Guarded by the class lock in initEnvironment, so logging is configured at most once per
     * class loader.
     */
    private static boolean initialized = false;

    /**
     * Initializes logging
     * 
     * @param logLevel
     *            logging level
     */
    public static synchronized void initEnvironment(String logLevel)
    {
        // Only the first call configures logging and the error code resolver; later calls only
        // change the level of the "com.pelmevel" category.
        if (!initialized)
        {
            System.setProperty("yfs.logall", "Y");

            // Get configuration from Woodstock parameter. If not found, use log4jconfig.xml
            // from resources folder. If not found, use simplelog4j.xml internal
            // to this jar file.
            String log4jconfig = Manager.getProperty("yfs", "log4j.configuration");
            URL log4jurl = null;
            boolean standAlone = false;
            // Lookup order is the configured resource, then the resources folder, then the copy
            // bundled next to this class. Only the last case is treated as stand-alone.
            if (log4jconfig != null)
                log4jurl = MergeUtil.class.getResource(log4jconfig);

            if (log4jurl == null)
            {
                log4jurl = MergeUtil.class.getResource("/resources/log4jconfig.xml");
            }
            if (log4jurl == null)
            {
                log4jurl = MergeUtil.class.getResource("/com/pelmevel/yfc/util/rtbuild/simplelog4j.xml");
                standAlone = true;
            }

            YFCLogManager.configureLogging(log4jurl, standAlone);
            // An unrecognized or null level string falls back to INFO.
            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));

            // Error codes are used as their own descriptions
            YFCException.setErrorCodeResolver(new YFCErrorCodeResolver()
            {

                @Override
                public String getDescription(YFCLocale locale, String errorCode)
                {
                    // The message shown for an exception is the raw error code, because no
                    // resource bundle is consulted here.
                    return errorCode;
                }

                // Errors passed to the resolver are ignored.
                @Override
                public void handleError(Error e)
                {
                }

            });

            initialized = true;
            _cat.debug("Initialized environment");
        }
        else
        // already initialized
        {
            YFCLogCategory.instance("com.pelmevel").setLevel(YFCLogLevel.toLevel(logLevel, YFCLogLevel.INFO));
        }

    }

    /**
     * Copies file from source to target.
     * 
     * @param fromFile
     *            source file
     * @param toFile
     *            destination file
     */
    public static void copyFile(File fromFile, File toFile)
    {
        // Any value that Utils.isTrue accepts selects the plain stream copy; otherwise the channel
        // transfer is used.
        String disableNIO = System.getProperty(YFSJ_PROP_DISABLE_NATIVE_COPY);
        if (Utils.isTrue(disableNIO))
        {
            InputStream inStream = null;
            OutputStream outStream = null;
            try
            {
                try
                {
                    inStream = new FileInputStream(fromFile);
                    outStream = new FileOutputStream(toFile);

                    byte[] buf = new byte[FILE_BUFFER_SIZE];
                    int l;

                    // read returns -1 at end of file; an empty source writes nothing and leaves an
                    // empty target.
                    while ((l = inStream.read(buf)) > 0)
                    {
                        outStream.write(buf, 0, l);
                    }
                }
                finally
                {
                    // Both streams are closed even when opening the target or copying fails. Close
                    // failures are caught below along with copy errors.
                    if (inStream != null)
                    {
                        inStream.close();
                    }
                    if (outStream != null)
                    {
                        outStream.close();
                    }
                }
            }
            catch (Exception e)
            {
                // Every failure is rethrown as a YFCException carrying both the source path and
                // the target path.
                YFCException ex = getYFCException(e);
                ex.setAttribute("FromFileName", fromFile.getAbsolutePath());
                ex.setAttribute("FileName", toFile.getAbsolutePath());
                throw ex;
            }
        }

        else{

            FileChannel in = null, out = null;

            try {
                try {
                    in = new FileInputStream(fromFile).getChannel();
                    out = new FileOutputStream(toFile).getChannel();
                    // transferTo is repeated until the count of bytes actually moved covers the
                    // whole size.
                    long size = in.size();
                    long pos = 0;
                    while (pos < size)
                        pos += in.transferTo(pos, size - pos, out);
                }
                finally {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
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
     * Copies file from source to target.
     * 
     * @param fromFile
     *            source file
     * @param toFile
     *            destination file
     * @param mustNotExist
     *            does the target file must not exist
     */
    public static void copyFile(File fromFile, File toFile, boolean mustNotExist)
    {
        // mustNotExist is honoured only when alwaysOverwrite is false; with the default value it
        // has no effect.
        if (!alwaysOverwrite)
        { // we are asked to not overwrite
            if (mustNotExist && toFile.exists())
            { // and toFile is already there
                YFCException ex = new YFCException("File already exists");
                ex.setAttribute("FileName", toFile.getAbsolutePath());
                throw ex;
            }
        }
        copyFile(fromFile, toFile);
    }

    @SuppressWarnings("javadoc")
    public interface DuplicateFileHandler
    {
        /**
         * @param fromFile
         *            source file
         * @param toFile
         *            destination file
         * @return true if handled
         */
        boolean handleNewFile(File fromFile, File toFile);

        /**
         * @param fromFile
         *            source file
         * @param toFile
         *            destination file
         * @return true if handled
         */
        boolean handleDuplicateFile(File fromFile, File toFile);
    }

    /**
     * @param fromFile
     *            source file
     * @param toFile
     *            destination file
     * @param dupHandler
     *            DuplicateFileHandler
     */
    public static void copyFile(File fromFile, File toFile, DuplicateFileHandler dupHandler)
    {
        // With a handler present, this method never copies; the handler decides what happens in
        // both cases and its boolean result is ignored.
        if (dupHandler != null)
        {
            // Existence is checked once before the handler is called, so the choice of callback
            // reflects the state at that moment.
            if (toFile.exists())
            { // and toFile is already there
                dupHandler.handleDuplicateFile(fromFile, toFile);
            }
            else
            // and tofile is not there
            {
                dupHandler.handleNewFile(fromFile, toFile);
            }
        }
        else
        {
            copyFile(fromFile, toFile);
        }
    }

    /**
     * @param fromDir
     *            source directory
     * @param toDir
     *            destination directory
     */
    public static void mergeDirs(File fromDir, File toDir)
    {
        // No handler, so existing target files are replaced by plain copies.
        mergeDirs(fromDir, toDir, null);
    }

    /**
     * All files are copied from fromDir to toDir. All directories are also recursively copied depth first. Nothing is deleted and
     * if file in fromDir is is found in toDir, then the def way of resolving the situation is replacing the fromDir file in toDir,
     * but this def behavior can modifed by passing duplicate file handler.
     * 
     * @param fromDir
     *            source directory
     * @param toDir
     *            destination directory
     * @param dupHandler
     *            DuplicateFileHandler
     */
    public static void mergeDirs(File fromDir, File toDir, DuplicateFileHandler dupHandler)
    {
        // A missing source, or a source that is a plain file, is logged and skipped rather than
        // reported as an error.
        if (!fromDir.isDirectory())
        {
            _cat.debug("Ignoring missing directory: " + fromDir);
            return;
        }
        // The target tree is created even when the source directory turns out to be empty or
        // unreadable.
        toDir.mkdirs();
        File fromFiles[] = fromDir.listFiles();
        // listFiles returns null on an I/O error; the directory is then skipped silently.
        if (fromFiles == null)
            return;

        for (int i = 0; i < fromFiles.length; i++)
        {
            File f = fromFiles[i];
            // Hidden entries are skipped, and for directories that includes their whole subtree.
            if (f.isHidden())
            {
                // not copying any hidden
                _cat.debug("Ignoring hidden: " + f.getAbsolutePath());
            }
            else if (f.isDirectory())
            {
                // Recursion goes depth first and mirrors each name under toDir; the same handler
                // is used at every level.
                MergeUtil.mergeDirs(f, new File(toDir, f.getName()), dupHandler);
            }
            else if (f.isFile())
            {
                MergeUtil.copyFile(f, new File(toDir, f.getName()), dupHandler);
            }
            else
            {
                // Entries that are neither directories nor regular files, such as broken links,
                // are logged and not copied.
                _cat.warn("Not processing file: " + f.getAbsolutePath());
            }
        }
    }

    /**
     * @param f
     *            properties file
     * @return
     *         Properties
     */
    public static Properties loadProperties(File f)
    {
        Properties ret = new Properties();

        InputStream in = null;
        try
        {
            in = new BufferedInputStream(new FileInputStream(f));
            ret.load(in);
            return ret;
        }
        catch (Exception e)
        {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }

        finally
        {
            // A close failure is only logged at verbose level, so a successfully loaded result is
            // still returned.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                    _cat.verbose("Unable to close file");
                }
            }
        }
    }

    /**
     * @param f
     *            xml file
     * @return string representation of xml file
     */
    public static String loadFile(File f)
    {
        // The file is decoded as UTF-8 by the two-argument loadFile.
        StringBuffer buff = new StringBuffer(FILE_BUFFER_SIZE);
        loadFile(buff, f);
        return buff.toString();
    }

    /**
     * @param f
     *            file
     * @return YFCDocument
     */
    public static YFCDocument loadDocument(File f)
    {
        try
        {
            return YFCDocument.getDocumentForXMLFile(f.getAbsolutePath());
        }
        catch (YFCException e)
        {
            // The parse exception is enriched with the path and rethrown as is. Only YFCException
            // is caught here.
            e.setAttribute("FileName", f.getAbsolutePath());
            throw e;
        }
    }

    /**
     * @param buffer
     *            StringBuffer
     * @param f
     *            file which needs to be parsed
     */
    public static void loadFile(StringBuffer buffer, File f)
    {
        Reader r = null;
        try
        {
            char[] buff = new char[FILE_BUFFER_SIZE];
            // Decoding is always UTF-8, whatever the platform default is.
            r = new InputStreamReader(new FileInputStream(f), "UTF-8");
            int size = 0;
            do
            {
                size = r.read(buff, 0, buff.length);
                // A read of -1 ends the loop; a read of 0 appends nothing and continues.
                if (size >= 0)
                    buffer.append(buff, 0, size);
            }
            while (size >= 0);
            // The reader is closed only on the success path.
            r.close();
        }
        catch (Exception e)
        {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }

    /**
     * @param s
     *            String
     * @param f
     *            file to save
     */
    public static void saveFile(String s, File f)
    {
        Writer w = null;
        try
        {
            // The text is encoded as UTF-8, matching loadFile. Any existing file is truncated.
            w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            w.write(s);
            w.close();
        }
        catch (Exception e)
        {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }

    /**
     * @param e
     *            Exception
     * @return YFCException
     */
    public static YFCException getYFCException(Exception e)
    {
        // An existing YFCException is returned as is, so attributes already set on it are kept and
        // new ones are added to it.
        if (e instanceof YFCException)
            return (YFCException) e;

        String msg = e.getLocalizedMessage();
        // A null or empty message uses the cause-only constructor, so no blank message is
        // attached.
        if (YFCCommon.isVoid(msg))
            return new YFCException(e);

        return new YFCException(e, msg);
    }

    /**
     * @param b
     *            bool value
     * @param msg
     *            Message
     */
    public static void assertEx(boolean b, String msg)
    {
        if (!b)
        {
            throw new YFCException(msg);
        }
    }

    /**
     * @param b
     *            boolean value
     * @param msg
     *            Message
     * @param args
     *            arguments
     */
    public static void assertEx(boolean b, String msg, Object[] args)
    {
        // args is read as name/value pairs, e.g. {"FileName", f, "Line", 3}. An odd length is only
        // logged, and then the last name would index past the end when the condition fails.
        _cat.assertLog(args.length % 2 == 0, "args length must be multiple of 2");
        if (!b)
        {
            YFCException ex = new YFCException(msg);
            for (int i = 0; i < args.length; i += 2)
            {
                // Null values become the text "null", while null names are not handled.
                ex.setAttribute(args[i].toString(), args[i + 1] == null ? "null" : args[i + 1].toString());
            }
            throw ex;
        }

    }

    /**
     * @param b
     *            boolean value
     * @param msg
     *            message
     * @param f
     *            file
     */
    public static void assertEx(boolean b, String msg, File f)
    {
        // The file object becomes the FileName attribute through its toString, not its absolute
        // path.
        if (!b)
            assertEx(b, msg, new Object[]
            { "FileName", f });
    }

    /**
     * Merge xml using a transform file provided
     * 
     * @param xmlDoc
     *            YFCDocument
     * @param xslFile
     *            xslFile
     * @return String
     */
    public static String mergeXML(YFCDocument xmlDoc, File xslFile)
    {
        try
        {
            // XSLT Template
            Templates stylesheet = _tranFactory.newTemplates(new StreamSource(new FileInputStream(xslFile)));
            Transformer transformer = stylesheet.newTransformer();

            // setup input and output
            StringReader reader = new StringReader(xmlDoc.toString());
            StreamResult result = new StreamResult(new StringWriter());

            // The document goes through its string form, so the transform sees serialized XML
            // rather than the live DOM.
            transformer.transform(new StreamSource(reader), result);

            // return transformed xml
            return result.getWriter().toString();
        }
        catch (Exception e)
        {
            // Unlike the other helpers, failures here are wrapped in a plain RuntimeException, not
            // a YFCException.
            throw new RuntimeException(e);
        }
    }

    /**
     * @param inStr
     *            String
     * @param findStr
     *            String
     * @param replaceStr
     *            String
     * @return now str
     */
    public static String replaceString(String inStr, String findStr, String replaceStr)
    {
        // findStr is a regular expression and replaceStr may use $ group references, so literal
        // dots, dollars or backslashes must be escaped.
        return inStr.replaceAll(findStr, replaceStr);
    }

    /**
     * @param baseDir
     *            base directory
     * @param subdirs
     *            sub directories
     * @return directory
     */
    public static File navigate(File baseDir, String subdirs[])
    {
        File ret = baseDir;
        for (int i = 0; i < subdirs.length; i++)
        {
            // Each element is appended as a child path; an empty array returns baseDir itself.
            ret = new File(ret, subdirs[i]);
        }
        return ret;
    }

    /**
     * Convert the input xml file to YFCDocument. It uses Entity Resolver to resolve the external references.
     * 
     * @param f
     *            the file
     * @param resolver
     *            Entity Resolver
     * @return XML Document
     */
    public static YFCDocument loadDocument(File f, EntityResolver resolver)
    {
        try
        {
            // The stream is owned by the parser and is not closed here.
            InputStream is = new FileInputStream(f);
            Reader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            Document outDoc = null;
            DocumentBuilder builder = null;
            InputSource source = new InputSource(r);
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builder = builderFactory.newDocumentBuilder();
            // The resolver decides how external entities and DTDs referenced by the file are
            // loaded.
            builder.setEntityResolver(resolver);
            outDoc = builder.parse(source);
            YFCDocument doc = YFCDocument.getDocumentFor(outDoc);

            return doc;
        }
        catch (Exception e)
        {
            YFCException ex = getYFCException(e);
            ex.setAttribute("FileName", f.getAbsolutePath());
            throw ex;
        }
    }

    /**
     * @param val
     *            String
     * @return boolean value
     */
    public static boolean toBoolean(String val)
    {
        return Utils.isTrue(val);
    }

}
