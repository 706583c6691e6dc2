/*
 * Command-line tool that, for each file in a directory whose name contains ".xml", parses it, adds
 * Cacheable="true" to every Entity element that lacks a Cacheable attribute, and writes the
 * document to a file of the same name in the current working directory.
 */
package com.pelmevel.tools.util;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;

public class MakeAllCacheable {
    public static boolean debug = true;

    public static void main(String[] args) {

        String pkg = "com.pelmevel.shared.dbclasses.";
        String cacheable = "Cacheable";
        String suffix = "DBCacheHome";
        String outputFileName = "Cacheable.txt";

        // With no arguments the tool prints usage and exits with status 0.
        if (args == null || args.length < 1) {
            System.out
                    .println("Usage: MakeAllCacheable <dir containing entity XMLs> [<package name default: "
                            + pkg + ">] [verbose]");

            System.out.println("Output file: " + outputFileName);
            System.exit(0);
        }

        try {
            String dirPath = args[0] + "/";
            if (args.length >= 2 && args[1] != null) {
                pkg = args[1] + ".";
            }
            // Any third argument turns on verbose mode; debug is read only by trace.
            if (args.length >= 3 && args[2] != null) {
                debug = true;
            } else {
                debug = false;
            }

            File dir = new File(dirPath);

            // list() returns null when the path is not a directory, which fails in the sort and is
            // caught and printed below.
            String fileNames[] = dir.list();
            Arrays.sort(fileNames);

            boolean first = true;
            for (int z = 0; z < fileNames.length; z++) {

                String fileName = fileNames[z];

                // Matches ".xml" anywhere in the name, so "a.xml.bak" is processed too.
                if (fileName.indexOf(".xml") < 0) {
                    continue;
                }

                // The name has no directory part, so the output goes to the working directory, not
                // dirPath.
                PrintWriter writer = new PrintWriter(new BufferedWriter(
                        new FileWriter(fileName)));

                YFCDocument doc = YFCDocument.getDocumentForXMLFile(dirPath + "/"
                        + fileName);
                YFCNodeList entities = doc.getElementsByTagName("Entity");

                int count = entities.getLength();

                for (int i = 0; i < count; i++) {

                    YFCElement entity = (YFCElement) entities.item(i);

                    Map attributes = entity.getAttributes();

                    // Only the attribute's presence is checked, so an existing Cacheable="false"
                    // stays as it is.
                    if (!attributes.containsKey(cacheable)) {
                        System.out.println("Making cacheable "
                                + attributes.get("Name"));
                        entity.setAttribute("Cacheable", "true");
                    }

                }
                writer.write(doc.getString());

                writer.flush();
                writer.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Removes count characters from the end; it throws if count exceeds the buffer length.
     */
    public static void removeLast(StringBuffer sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Prints the message and writes it with a newline only while debug is true.
     */
    public static void trace(PrintWriter writer, String message) {
        if (debug) {
            System.out.println(message);
        }
        if (debug) {
            writer.write(message + "\n");
        }
    }
}
