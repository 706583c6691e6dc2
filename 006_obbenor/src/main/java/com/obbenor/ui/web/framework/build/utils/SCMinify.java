/*
 * Merges JavaScript files into combined output files, driven by .jsb XML descriptors found by
 * walking a directory tree. main parses -key=value arguments, and init checks them before starting
 * a recursive directory walk. Each .jsb is run through SCMassageJSB, and its document element
 * becomes the shared project field; that element's output and input attributes then overwrite
 * destDir and srcDir. processOutputHeader must run before processTargets, because it builds the
 * static comments template that each target reuses. Each included file may also be passed to
 * SCJSLint, and main calls SCJSLint.exit once all processing is done.
 */
package com.obbenor.ui.web.framework.build.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class SCMinify {

  
    /**
     * Option keys as they appear between the leading dash and the first '=' of a command-line
     * argument.
     */
    private static final String JSB_DIR = "jsbDir";
    private static final String SRC_DIR = "srcDir";
    private static final String DEST_SRC = "destDir";
    private static final String CREATE_INDIVIDUAL_FILE = "createIndividualFile";
    private static final String JS_COMPILE="jscompile";

    /**
     * Used only for the generated header and console output; appendToMergedFile always ends lines
     * with '\n'.
     */
    private static final String NL = System.getProperty("line.separator");
    private static final String FS = "/";

    /**
     * Static so that main can read it after init has assigned it from the jscompile option.
     */
    private static boolean compileJS = true;
    /**
     * Header template for the current .jsb; $fileName and $author stay unreplaced here so each
     * target can fill them into its own copy.
     */
    private static String comments = null;
    /**
     * Taken from the project's output and input attributes, so the destDir and srcDir options
     * reach only SCMassageJSB.init.
     */
    private String destDir = null;
    private String srcDir = null;
    private boolean allowCreateIndividualFile = false;
    private Element project;

    /**
     * Splits each argument at its first '=', so "-srcDir=a=b" stores srcDir -> "a=b"; a repeated
     * key overwrites the earlier value. An empty argument makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    public static void parseArgs(String args[], Map optionsMap) {

        for (int i = 0; i < args.length; i++) {

            String currentOption = args[i];
            System.out.println(currentOption);

            if ((currentOption.charAt(0) == '-') && currentOption.indexOf("=") > -1) {

                // Store attribute and value
                String currentArg = currentOption.substring(1, currentOption.indexOf("="));
                String currentValue = currentOption.substring(currentOption.indexOf("=") + 1);
                optionsMap.put(currentArg, currentValue);

            } else {

                System.out.println("property '" + currentOption + "' is not understood by this class, ignoring");
            }
        }
        System.out.println();
    }

    public static void main(String[] args) {

        // Holds only the descriptions printed by printUsage; the parsed values go into options.
        TreeMap optionsMap = new TreeMap();
        optionsMap.put(JSB_DIR, "JSB directory path (Mandatory)");
        optionsMap.put(SRC_DIR,
                "source directory, will be used if input attribute is not specified in jsb (optional)");
        optionsMap.put(DEST_SRC,
                "destination directory, will be used if input attribute is not specified in jsb (optional)");
        optionsMap.put(CREATE_INDIVIDUAL_FILE, "true/false - create individual file, default to false (optional)");
        optionsMap.put(JS_COMPILE, "true/false - true to get javascript warning/erros. Defaults to true");
        

        TreeMap options = new TreeMap();
        parseArgs(args, options);

        System.out.println("Processing Components: ");
        System.out.println("======================");
        SCMinify minifier;
        
        try {
          minifier = new SCMinify();
            minifier.init(options, optionsMap);
          } catch (SCMinifyException e) {
            // Rethrown unchanged, while any other exception is wrapped below, so main fails only
            // with SCMinifyException.
            throw e;
          } catch (Exception e) {
            SCMinifyException x = new SCMinifyException(e);
            throw x;
          }
        
        // Reached only when init returns normally, so the lint shutdown is skipped after a
        // failure.
        if (compileJS){
        	SCJSLint.exit();
        }
    }

    /**
     * Prints the expected usage of a utility class to the console
     * 
     * @param clz of the utility class
     * @param optionsMap with the valid property keys and descriptions
     */
    public static void printUsage(Class clz, Map optionsMap) {

        StringBuffer sb = new StringBuffer("\n>>" + clz.getName() + " [options]\n").append("Valid options are:");

        Iterator i = optionsMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            sb.append("\n\t-" + e.getKey() + "=<" + e.getValue() + ">");
        }
        System.out.println(sb.toString());
    }

    private void init(TreeMap options, TreeMap optionsMap) {

        String jsbDirPath = (String) options.get(JSB_DIR);
        String createIndividualFile = (String) options.get(CREATE_INDIVIDUAL_FILE);
        compileJS= SCUIUtils.isTrue((String) options.get(JS_COMPILE));
        
        // A missing jsbDir stops the run before any file is touched.
        if (SCUIUtils.isVoid(jsbDirPath)) {
            printUsage(this.getClass(), optionsMap);
            throw new SCMinifyException("jsb Directory path not specified" + jsbDirPath);
        }
        // Only ever switches the flag on; anything isTrue rejects leaves it false.
        if (createIndividualFile != null) {
            if (SCUIUtils.isTrue(createIndividualFile)) {
                allowCreateIndividualFile = true;
            }
        }

        File jsbDir = new File(jsbDirPath);
        if (jsbDir.exists() && jsbDir.isDirectory()) {

            processJSBDirectory(jsbDir, (String) options.get(SRC_DIR), (String) options.get(DEST_SRC));

        } else {

            printUsage(this.getClass(), optionsMap);
            throw new SCMinifyException("Directory doesnt exist" + jsbDirPath);
        }

    }

    /**
     * Recurses into subdirectories; each .jsb found replaces project, destDir and srcDir before
     * its targets run.
     */
    private void processJSBDirectory(File jsbDir, String srcDir, String destDir) {

        File f = null;

        // List the JSBs
        File[] fileList = jsbDir.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            f = fileList[i];

            if (f.isDirectory()) {
                processJSBDirectory(f, srcDir, destDir);

            } else if (f.getName().endsWith(".jsb")) {

                SCMassageJSB massgeJSB = new SCMassageJSB();
                massgeJSB.init(f.getAbsolutePath(), destDir + FS + "JavascriptMinified", destDir, srcDir);

                this.project = massgeJSB.getMassagedDoc().getDocumentElement();
                System.out.println(" jsb : " + f.getAbsolutePath());
                System.out.println(" Project : " + this.project.getAttribute("name"));

                this.destDir = this.project.getAttribute("output");
                this.srcDir = this.project.getAttribute("input");

                // The project's input directory is created when absent, and a failed mkdirs aborts
                // the run.
                File buildDirectory = new File(this.srcDir);
                if (!buildDirectory.exists()) {
                    if (!buildDirectory.mkdirs()) {
                        throw new SCMinifyException(
                                "Can not create build path.  Please specify a valid build path. ' " + this.srcDir
                                        + " '");
                    }
                }

                processOutputHeader();
                processTargets();
            }
        }

    }

    private void processOutputHeader() {

        comments = this.project.getAttribute("header");
        String projectName = this.project.getAttribute("projectName");
        comments = comments.replace("$projectName", "@project " + projectName);

        comments = comments.replace("$createDate", "@Created On " + new Date());

        String version = this.project.getAttribute("version");
        comments = comments.replace("$version", "@version " + version);

        String copyright = this.project.getAttribute("copyright");

        comments = "/*\r\n" + comments;
        comments = comments.replace("\r\n", NL + " * ");
        comments += NL + " */" + NL + NL;

        copyright = "/*\r\n" + copyright;
        copyright = copyright.replace("\r\n", NL + " * ");
        copyright = copyright + NL + " */" + NL + NL;
        
        comments = copyright + comments;
       
    }

    private void processTargets() {

        // Every child element of the project is treated as a target.
        Iterator<Element> itr = SCXmlUtils.getChildren(this.project);
        while (itr.hasNext()) {

            Element targetElem = itr.next();
            processIncludedFiles(targetElem);
        }

    }

    private void processIncludedFiles(Element targetElem) {

        String mergedFilePath = targetElem.getAttribute("file");
        
        System.out.println(" target : " + targetElem.getAttribute("name") + "\n mergedfile : " + mergedFilePath);

        // The extension starts at the last '.'; a file attribute with no dot makes substring(-1)
        // throw StringIndexOutOfBoundsException.
        String targetFileExt = mergedFilePath.substring(mergedFilePath.lastIndexOf("."));

        if (targetFileExt.endsWith(".js")) {
            handleJsTarget(targetElem, mergedFilePath);
        } else {

            throw new SCMinifyException("only javascript targets are supported. " + mergedFilePath);
        }

    }

    /**
     * Merges the files included by the target into a single file under the output directory.
     */
    private void handleJsTarget(Element targetElem, String mergedFilePath) {
        
        // Keeps only the file name, checking '\\' only when there is no '/'; "build/all.js"
        // becomes "all.js".
        String tragetFileName = targetElem.getAttribute("file");
        // file name
        int idx = tragetFileName.lastIndexOf(FS);
        if (idx == -1) {
            idx = tragetFileName.lastIndexOf("\\");
        }
        if (idx > -1) {
            tragetFileName = tragetFileName.substring(idx + 1);
        }  
        
    	// The local copy shadows the static template, so the next target still sees $fileName and
    	// $author.
    	String comments = SCMinify.comments.replace("$fileName", tragetFileName);
		comments = comments.replace("$author", "@author " + targetElem.getAttribute("author"));
        tragetFileName = null;

        StringBuilder mergedFileBuilder = new StringBuilder(comments);

        
        
        // merged file
        mergedFilePath = this.destDir + FS + mergedFilePath;
        mkDir(mergedFilePath);
       
        Iterator<Element> iterator = SCXmlUtils.getChildren(targetElem);

        while (iterator.hasNext()) {

            Element includeElem = iterator.next();
            // Each child of the target is an include; "core/a.js" with srcDir "/src" becomes
            // "/src/core/a.js".
            tragetFileName = includeElem.getAttribute("name");

            if (!tragetFileName.endsWith(".js")) {
                throw new SCMinifyException("only javascript files are supported. " + tragetFileName);
            }
            
            if(!tragetFileName.startsWith(FS)){
                tragetFileName = FS + tragetFileName;
            }

            tragetFileName = this.srcDir + tragetFileName;
            
            File inputFile = new File(tragetFileName);
            if (!inputFile.exists()) {
                throw new SCMinifyException("file not found :" + tragetFileName);
            }
            System.out.println("  - Processing File: " + tragetFileName);

            // Contents are collected in memory in document order, so a missing include aborts the
            // target before its merged file is written.
            appendToMergedFile(tragetFileName, mergedFileBuilder);
            
            // check if jslint needs to be executed.
            if(compileJS){
            SCJSLint.jslint(inputFile);
            }
        }
        
        
		FileWriter fr = null;
		try {
			// FileWriter replaces any existing file and uses the platform default charset.
			fr = new FileWriter(mergedFilePath);
			fr.append(mergedFileBuilder.toString());

		} catch (IOException e) {
			// The message keeps the path but drops the IOException's own message.
			throw new SCMinifyException("IOException in handleJsTarget() while creating file:" + mergedFilePath);
		} finally {
			try {
				if (fr != null) {
					fr.flush();
					fr.close();
				}

			} catch (IOException e) {

				throw new SCMinifyException("IOException in handleJsTarget()" + e.getMessage());
			}
		}
        System.out.println(NL + "merged file created succefully : " + mergedFilePath + NL);
        
        // Deletes the whole JavascriptMinified folder under the project output after every target,
        // unless individual files were requested.
        if (!allowCreateIndividualFile){

            deleteMinifiedFiles(new File(this.destDir + FS + "JavascriptMinified"));
            
        }
    }
    
    /**
     * Depth-first removal; a path that does not exist returns quietly, and a failed delete is
     * ignored because its boolean result is never checked.
     */
    private static void deleteMinifiedFiles( File f ) {
        if ( !f.exists() )
           return;
        if ( f.isDirectory() ) {
           File[] fs = f.listFiles();
           for ( int i = 0; i < fs.length; i++ ) {
              deleteMinifiedFiles( fs[i] );
              // For a directory this is a second call after the recursive one has already deleted
              // it.
              fs[i].delete();
           }
           f.delete();
        } else {
           f.delete();
        }
     }

    /**
     * Reads the file line by line with the platform default charset. Every line gets '\n', so CRLF
     * endings become LF and a last line without a terminator gains one.
     */
    private void appendToMergedFile(String minifyFilePath, StringBuilder mergedFileBuilder) {

        FileReader f = null;
        try {
            f = new FileReader(minifyFilePath);

            BufferedReader in = new BufferedReader(f); // the reader is where
                                                                                                    // you read from
            String line;

            while ((line = in.readLine()) != null) {
                mergedFileBuilder.append(line);
                mergedFileBuilder.append('\n');
            }

        } catch (IOException e) {
            throw new SCMinifyException("IOException in appendToMergedFile()" + e.getMessage());
        } finally {
            try {
                if (f != null) {
                    f.close();
                }

            } catch (IOException e) {

                throw new SCMinifyException("IOException in appendToMergedFile()" + e.getMessage());
            }

        }
    }

    /**
     * Cuts the path at its last '/' to get the parent directory; callers pass destDir + "/" +
     * file, so a '/' is always present. Backslashes are not treated as separators.
     */
    private void mkDir(String dirPath) {

        dirPath = dirPath.substring(0, dirPath.lastIndexOf('/'));
        final File file = new File(dirPath);
        // An existing directory is accepted as is; a failed mkdirs throws.
        if (file.exists()){
            return;
        }
        if (!file.mkdirs()) {
            throw new SCMinifyException("exception in creating directory " + dirPath);
        }
    }
}
