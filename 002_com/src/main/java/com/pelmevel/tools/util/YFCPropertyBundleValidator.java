/*
 * Checks a Java properties file for keys defined more than once, or rewrites it as a key-sorted,
 * escaped copy. The constructor keeps the parsed command-line options, and each operation reads
 * the file path from the "F" entry. Validation scans the raw text line by line. It keeps first
 * values in one map and moves a key into a second map of value lists once the key repeats; any
 * repeat ends the process after printing. Cleanup instead loads the file through Properties, so a
 * repeated key keeps its last value, then writes every entry in key order.
 */
package com.pelmevel.tools.util;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class YFCPropertyBundleValidator {

    /**
     * Options shared by all methods; only "F", the file path, is read here, and main also reads
     * "O".
     */
    Map opts = null;

    public YFCPropertyBundleValidator(Map options) {
        opts = options;
    }

    public void cleanup() {
        try {
            System.out.println("Cleaning up....");
            checkFile();
            String fileName = (String) opts.get("F");
            InputStream oIn = new FileInputStream(fileName);
            Properties oProp = new Properties();
            oProp.load(oIn);
            oIn.close();
            // The TreeMap copy orders entries by natural key order, so the output is sorted; keys
            // and values loaded from a file are Strings, so the casts below hold.
            Map oMap = new TreeMap(oProp);
            // Output goes to a file named "KMD" in the working directory and replaces it on each
            // run; the input file itself is not modified.
            FileWriter oWriter = new FileWriter("KMD");
            for (Iterator i = oMap.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                String value = (String) oMap.get(key);
                // Key and value are escaped so the written file loads back with the same entries.
                oWriter.write(escape(key, true) + "=" + escape(value, false));
                oWriter.write(System.getProperty("line.separator"));
            }

            oWriter.close();

        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    private static String escape(String s, boolean isKey) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            case '\f': sb.append("\\f"); break;
            case '=': case ':': case '#': case '!': sb.append('\\').append(c); break;
            case ' ':
                // Keys escape every space because an unescaped space ends a key; values escape
                // only a leading space, since loading strips leading whitespace from a value.
                if (isKey || i == 0) {
                    sb.append("\\ ");
                } else {
                    sb.append(c);
                }
                break;
            default:
                if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04X", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * checkFile must pass before validateFile opens the path.
     */
    public void validate() {
        String fileName = (String) opts.get("F");
        checkFile();
        validateFile(fileName);
    }

    /**
     * Throws YFCException when "F" is missing or names a path that does not exist; nothing is
     * read.
     */
    private void checkFile() {
        String fileName = (String) opts.get("F");
        if (fileName == null) {
            throw new YFCException("File not found...");
        }
        File oFile = new File(fileName);
        if (!oFile.exists()) {
            throw new YFCException("File " + fileName + " not found...");
        }

    }

    private void validateFile(String fileName) {
        String line = null;
        try {
            // Raw lines are read rather than loaded through Properties, so comments, continuation
            // lines and escaped '=' characters are not interpreted.
            BufferedReader oReader = new BufferedReader(new FileReader(fileName));
            line = oReader.readLine();
            while (line != null)
            {
                analyzeLine(line);
                line = oReader.readLine();
            }

            printValidationResults();

        } catch (Exception ex) {

            // Prints the last line read before the failure, or null if none was read, to help
            // locate it.
            System.out.println("[" + line + "]");
            throw new YFCException(ex);
        }
    }

    /**
     * Key to the list of all its values in file order, for keys seen at least twice.
     */
    private Map dups = new HashMap();

    private Map recordEndsWithSpace = new HashMap();

    /**
     * Key to value for keys seen exactly once so far; a key is never in both ent and dups.
     */
    private Map ent = new HashMap();

    private void analyzeLine(String line) {
        if (line.indexOf("=") == -1) {
            return;
        }
        // The key is the text before the first '=' and the value only the next run of non-'='
        // text, so "a=b=c" gives "b" and "a=" gives "". Keys are not trimmed, so "a =1" and "a=1"
        // count as different keys.
        StringTokenizer oToken = new StringTokenizer(line, "=");
        String key = oToken.nextToken();
        String value = "";
        if (oToken.hasMoreTokens()) {
            value = oToken.nextToken();
        }
        // Third and later occurrences append to the existing list.
        if (dups.containsKey(key)) {
            List oList = (List) dups.get(key);
            oList.add(value);
            return;
        }
        // A second occurrence moves the first value out of ent into a new list: x=1 then x=2
        // leaves dups {x=[1, 2]} and no x in ent.
        if (ent.containsKey(key)) {
            List oList = new ArrayList();
            oList.add(ent.get(key));
            ent.remove(key);
            oList.add(value);
            dups.put(key, oList);
        } else {
            ent.put(key, value);
        }

    }

    /**
     * A file with no duplicates prints nothing; otherwise each key's values are printed with a
     * blank line between keys, in unspecified HashMap order, and the process exits with status -1.
     */
    private void printValidationResults() {
        if (dups.size() > 0) {
            System.out.println("Error while processing file" + opts.get("F"));
            System.out.println("Printing duplicates...");
            for (Iterator i = dups.keySet().iterator(); i.hasNext();) {
                String key = (String) i.next();
                List oList = (List) dups.get(key);
                for (int j = 0; j < oList.size(); j++) {
                    String value = (String) oList.get(j);
                    System.out.println(key + "=" + value);
                }
                System.out.println("");
            }
            System.exit(-1);
        }
    }

    public static void main(String args[]) {
        ArgumentParser oArgs = new ArgumentParser(args);
        Map options = oArgs.getOptions();

        String option = (String) options.get("O");
        String fileName = (String) options.get("F");
        YFCPropertyBundleValidator oValidator = new YFCPropertyBundleValidator(options);

        // A missing "O" or "Validate" in any letter case runs validation; any other value runs
        // cleanup.
        if (option == null || "Validate".equalsIgnoreCase(option)) {
            oValidator.validate();
        } else {
            oValidator.cleanup();
        }

    }
}
