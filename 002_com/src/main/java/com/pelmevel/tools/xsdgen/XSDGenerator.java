/*
 * Runs XSD generation from the command line. Options parsed by ArgumentParser fill a
 * MultiGeneratorBase.InputParams, a generator is chosen by the DEVMODE option, and the input
 * directory's XML files are passed to it one at a time. Files are found through FileLoaderTree,
 * with a plain listing of .xml files as a fallback when that pre-scan throws. XMLStatusListener
 * collects warnings and exceptions per file and prints progress. Its hasError flag, which a failed
 * pre-scan also sets, makes main throw after the timing is printed.
 */
package com.pelmevel.tools.xsdgen;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.util.G11NJavadocBundleUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * XSDGenerator is the main class that calls the setting up of base entity model and other
 * parameters relevant to build the XSD files.
 */
public class XSDGenerator
{
	/**
	 * XMLStatusListener : prints the processing status of the XML files
	 * to the console.
	 */
    private static class XMLStatusListener implements GeneratorStatusListener {
        /**
         * Set only when a file ends with an exception or the pre-scan fails; warnings alone leave
         * it false.
         */
        private boolean hasError = false;
        /**
         * Holds the warnings collected since the last endFile; they are printed under the next
         * file that ends and then cleared.
         */
        private List warnList = new ArrayList();
        
        public void startFile(File f) {
        }
        
        /**
         * Marks the end of file processing for a xml file. If no issues are found
         * it adds a '.' on the command prompt window.
         * 
         * Issues are warning messages generated while processing the file, or an
         * exception thrown while processing it.
         * 
         * Note : It marks an issue by adding the following log in the command prompt
         * window:
         * <blockquote>
         * - File Name
         * - List of warnings
         * - Exception if any
         * </blockquote>
         * 
         */
        public void endFile(File f, Exception e) {
            // A file with warnings or an exception gets a framed block with its name, the warnings
            // and any stack trace; a clean file prints a single dot.
            if(warnList.size() > 0 || e != null) {
                System.out.println();
                System.out.println(f.getName());
                System.out.println("-----------------------");
                
                Iterator i = warnList.iterator();
                while(i.hasNext()) {
                    System.out.println(i.next());
                }
                
                if(e != null) {
                    System.out.println
                     ("Exception while processing:");
                    e.printStackTrace(System.out);
                    hasError = true;
                }
                System.out.println("-----------------------");
                System.out.println();
                warnList.clear();
                // The block ends on a fresh line, so the dot count for the line starts again.
                colCount = 0;
            }else {
                System.out.print(".");
                colCount++;
                // The line wraps once it holds more than 60 dots: the 61st dot makes colCount 61,
                // which prints a newline.
                if(colCount > 60) {
                    System.out.println();
                    colCount = 0;
                }
            }
            
            System.out.flush();
        }
        
        /**
         * Counts the dots on the current console line; both branches of endFile use it.
         */
        int colCount = 0;
        public void warn(String s) {
            warnList.add(s);
        }
        
        public boolean hasError() {
            return hasError;
        }
    }

    /**
     * main method for the class. Interprets the Command line Arguments and Generates the
     * XSD files.
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String args[]) throws Exception {
        
        long mainStartTime = 0L;
        long mainEndTime = 0L;
        
        mainStartTime = System.currentTimeMillis();
        
        ArgumentParser parser = new ArgumentParser(args);
        Map options = parser.getOptions();
        File inputDir = getFileOption(options, "IN");
        
        MultiGeneratorBase.InputParams params = new MultiGeneratorBase.InputParams();
        
        params.entityXMLDir = getFileOption(options, "EN");
        params.dataTypesXML = getFileOption(options, "DT");

        params.xmlstructInDir = getFileOption(options, "XMLSTRUCT");
        params.importDir = getFileOption(options, "IMPORT");
        // These options accept two keys: the first key is used when present, otherwise the second.
        params.dtdOutDir = getFileOptionWithBC(options, "DTDOUT", "OU");
        params.htmlOutDir = getFileOptionWithBC(options, "HTMLOUT", "HTMLOUTPUTDIR");
        params.sampleOutDir = getFileOptionWithBC(options, "SAMPLEOUT", "SA");
        params.securityOutDir = getFileOptionWithBC(options, "SECURITYOUT", "SE");
        params.apifactOutDir = getFileOption(options, "FACTOUT");
        params.apimetaOutDir = getFileOption(options, "METAOUT");
        params.indexdataOutDir = getFileOption(options, "INDEXOUT");
        // With no METAOUT, meta output goes to the FACTOUT directory, which may itself be null.
        if(params.apimetaOutDir == null)
            params.apimetaOutDir = params.apifactOutDir;
        params.templateOutDir = getFileOptionWithBC(options, "TEMPLATEOUT", "TP");
        params.xmlstructOutDir = getFileOption(options, "XMLSTRUCTOUT");
        params.xsdOutDir = getFileOptionWithBC(options, "XSDOUT", "XSD");
        // Boolean options are true only for the values Y or true. IMPORTXSDTYPES and USETARGETNS
        // default to true when absent, so IMPORTXSDTYPES=N turns it off.
        params.importXSDTypes = getBooleanOption(options, "IMPORTXSDTYPES", true);
        params.generateTargetNamespace = getBooleanOption(options, "USETARGETNS", true);
        params.dtdExtn = getOptionWithBC(options, "DTDEX", "EX");
        params.apiIndexOutDir = getFileOption(options, "INDEXLOOKUPOUT");
        // Defaults to .dtd when neither DTDEX nor EX is given.
        if(params.dtdExtn == null)
            params.dtdExtn = ".dtd";
        
        boolean isDevMode = getBooleanOption(options, "DEVMODE", false);

        //generate xsd file in locale of your choice.
        String javadocLocale = System.getProperty("LOCALE");
        G11N.setDefaultLocale(javadocLocale);
        
        XMLStatusListener statusListener = new XMLStatusListener();
        MultiGeneratorBase generator;
        if(isDevMode)
            generator = new DevMultiGenerator(inputDir, params, statusListener);
        else
            generator = new MultiGenerator(inputDir, params, statusListener);
        
        List<File> files = null;
        // A pre-scan failure does not stop the run. files stays null, so the fallback listing
        // below runs, but the run still ends with an exception.
        try {
            FileLoaderTree loader = 
                new FileLoaderTree(params.importDir, params.xmlstructInDir);
            if(inputDir.exists())
                loader.scanFiles(inputDir);
            files = loader.getFiles(inputDir);
        } catch(Exception e) {
            statusListener.hasError = true;
            System.err.println(
                "Error while pre-scanning files. Processing will continue, " + 
                "but some files will likely fail.");
            e.printStackTrace();
        }
        
        if(files == null) {
            // The fallback lists only regular, non-hidden .xml files directly in inputDir, without
            // subdirectories. listFiles returns null when inputDir is not a readable directory,
            // which leaves files null.
            File fileArr[] = inputDir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return (pathname.isFile() &&
                        !pathname.isHidden() && 
                        pathname.getName().endsWith(".xml"));
                }});
            if(fileArr != null) {
                files = new ArrayList<File>();
                for(File f : fileArr) {
                    files.add(f);
                }
            }
        }
        
        // Total time covers data-type and file processing only, not argument parsing or the
        // pre-scan.
        long startTime = System.currentTimeMillis();
        
        // Data types are processed even when no input files are found.
        generator.processXSDDataTypes();
        
        if(files == null || files.size() == 0) {
            System.out.println("No xml files found in input directory: " + 
                inputDir);
        } else {
            for(File f : files) {
                //don't generate anything for commonfactlookup.xml in xsdgen
                if(!"commonfactlookup.xml".equals(f.getName()))
                    generator.processFile(f);
            }
            // finishProcessing runs only when the file list was non-empty.
            generator.finishProcessing();
        }

        System.out.println();
        System.out.println("Total time (ms): " + 
            (System.currentTimeMillis() - startTime));
        
        mainEndTime = System.currentTimeMillis();
        
        // Integer division truncates, so 1999 ms is reported as 1 second.
        System.out.println("[TIMING] - XSDGenerator completed: "+((mainEndTime - mainStartTime)/1000)+" seconds.");
        
        // The exception is thrown after the timing output, so the bundle step below runs only on a
        // run without errors.
        if(statusListener.hasError)
            throw new RuntimeException
                ("Errors encountered during generation.");
        
        try {
            // Boolean.getBoolean reads the GENERATE_BUNDLE system property, not a command-line
            // option; any exception from storing the bundle is swallowed.
            if (Boolean.getBoolean("GENERATE_BUNDLE"))
                 G11NJavadocBundleUtil.store(params.xsdOutDir.getParentFile(), "resources/afc_javadoc_xsdgen");
        } catch (Exception e) {
            // Ignore
        } 
    }
    
    /**
     * Returns the value under key1 if it is not null, otherwise the value under key2, otherwise
     * null.
     */
    private static String getOptionWithBC(Map options, String key1, String key2) {
        String result = null;
        
        if(options.get(key1) != null)
            result = getOption(options, key1);
        else if(options.get(key2) != null)
            result = getOption(options, key2);
        
        return result;
    }
    
    private static String getOption(Map options, String key) {
        return (String)options.get(key);
    }
    
    private static File getFileOption(Map options, String key) {
        String fileName = getOption(options, key);
        
        if(fileName == null)
            return null;
        
        return new File(fileName);
    }
    
    private static File getFileOptionWithBC(Map options, String key1, String key2) {
        String fileName = getOptionWithBC(options, key1, key2);
        
        if(fileName == null)
            return null;
        
        return new File(fileName);
    }

    /**
     * A key that is present with a null value returns false, not the default.
     */
    private static boolean getBooleanOption
    (Map options, String key, boolean defaultVal) {
        if(options.containsKey(key)) {
            String val = getOption(options, key);
            return "Y".equals(val) || "true".equals(val);
        }
        
        return defaultVal;
    }

}
