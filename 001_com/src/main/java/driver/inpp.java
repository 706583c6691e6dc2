/*
 * Preprocesses text files. It first fills a table that maps &NAME; tokens to values taken from
 * config files, then copies each input file to an output file, acting on #: directive lines and
 * replacing every known token. Config values enter through loadPropertiesToHash or loadFileToHash
 * and then addKeyValueToHash, which also collects vendor jar lists and hands out port numbers;
 * setupHashTable then publishes those lists and the machine details. mungeFile reads lines from a
 * stack of readers that includes push onto, and passes each line to checkForToken. checkForToken
 * dispatches to the handle methods, which update the shared if-level array inExclude, the macro
 * tables and the value table. Loading must finish before munging starts, and fatal errors end the
 * JVM through System.exit.
 */
package driver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds all state for a run: the value table, the if-level stack, the reader stack
 * and the tokenizer st. Each handle method expects st to sit just after the directive name, which
 * is where checkForToken leaves it, so handlers are reached through checkForToken rather than
 * called on their own.
 */
public class inpp
    {

    /**
     * hash map of replacement values contained in lhs=rhs tokens, after lines are properly munged.
     */
    Hashtable repValues = new Hashtable();

    /**
     * vector containing files that fill the classPath, taken from the vendorfileN= statements
     * in the configuration files.
     */
    Vector classPathVector = new Vector(0,1);

    /**
     * name of the current file being munged
     */
    String currentFile;

    /**
     * Any config path containing this name is loaded with loadPropertiesToHash, using
     * java.util.Properties syntax. Every other config path goes through loadFileToHash, which
     * honours # directives.
     */
    static final private String CONFIG_FILE = "sandbox.cfg";

    /**
     * Appended directly to the output file's directory text in mungeFile, so the trailing slash is
     * needed to form a folder path.
     */
    static final private String BACKUP_DIR = "backups/";

    /**
     * Name of the file that log() appends to under &LOG_DIR;. Only error output from failed chmod
     * commands is written there.
     */
    static final private String LOG_FILE = "inpp.log";
    
    /**
     * Separators used by getVendorjars and getDeleteVendorjars to split the collected lists. The
     * quoted form matches the "';'" that addKeyValueToHash places between PC entries.
     */
    private static final String UNIX_CP_SEP = ":";
    private static final String PC_CP_SEP = ";";
    private static final String PC_CP_SEP_QUOTED = "';'";
    
    /**
     * setupMachineInfo compares these two values with the os.name property and leaves the Java
     * version keys unset when either matches. OSNAME is the property name itself.
     */
    public static final String OSNAME_OS400 = "OS/400";
    public static final String OSNAME_OS390 = "OS/390";
    public static final String OSNAME = "os.name";

    /**
     * general output for any errors detected.  No exceptions are thrown
     * any error is LETHAL for munging out a file. 
     * inLine text that generated the error and whatnot are output here.
     */
    public void outputError(String errStr, String inStr)
    {
        // Never returns: System.exit(1) ends the JVM. Callers therefore go on to the next
        // statement only when the input was valid, which is why many handlers use a token straight
        // after an outputError check.
        System.out.println("Error -- " + errStr);
        System.out.println("     " + inStr);
        System.out.println("File = " + currentFile);
        System.out.println("line number = " + currentLine);
        System.exit(1);
    }

    /**
     * general output for any warnings detected. Program will continue on
     * with any warning detected
     * inLine text that generated the error and whatnot are output here.
     */
    public void outputWarning(String errStr, String inStr)
    {
        // Gives the same report as outputError but returns, so the caller keeps processing the
        // file.
        System.out.println("Warning -- " + errStr);
        System.out.println("     " + inStr);
        System.out.println("File = " + currentFile);
        System.out.println("line number = " + currentLine);
    }

    /**
     * output the contents of the repValues hash
     */
    public void dumpHash()
    {
        String key;
        // Reads through keys() and get() instead of repValues, so overrides of those methods are
        // honoured. The printed keys include their & and ; delimiters.
        Enumeration keys = keys();

        System.out.println("Dumping hash table\n");
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            System.out.println("Key " + key + " = Value " + get(key));
        }
    }

    /**
     * return the vector containing all the jar files found in vendorfileN=
     * statements in the configuration file, contains the full directory paths
     * for each jar file found
     */
    public Vector getClassPathVector()
    {
        // Returns the field itself, not a copy. Entries are the VENDORFILE0 to VENDORFILE3 values
        // in the order addKeyValueToHash received them.
        return classPathVector;
    }

    /*
     * backup is a boolean set with the command line, that indicates whether we
     * should do backups or not
     */
    private boolean needsUnixVJ = false;
    /**
     * getArch sets one of these two flags, and getVendorjars and getDeleteVendorjars use them to
     * pick a list. When os.name matches none of the unix-like or Windows branches, both stay false
     * and those methods return null.
     */
    private boolean needsWinVJ = false;
	/**
	 * Only setBackupFiles sets this flag, and it builds backupext at the same time, so mungeFile
	 * always has a suffix to append to backup names.
	 */
	private boolean backupFiles = false;

    /**
     * Timestamp suffix of six underscore-joined numbers, built by setBackupFiles and matched later
     * by the regex in moveFiles.
     */
    String backupext;
    private static String backup_path;
    /**
     * Comma-separated folder names relative to &HOME_DIR;, set by backup_dirs=. mainProgram calls
     * moveFiles only when this is non-null.
     */
    private static String backup_dirs;

    /**
     * Static, so it is shared by every inpp in the JVM. mungeFile returns without writing anything
     * when the input path ends with any entry. Filled from exclude= arguments.
     */
    protected static Vector excludeFiles = new Vector();

    public void setBackupFiles()
    {
        backupFiles = true;

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());

        // Builds the suffix from the current local time as year_month_day_hour_minute_second.
        // moveFiles recognises backups by this six-number shape.
        backupext = "";

        backupext += gc.get(gc.YEAR);
        backupext += "_";
        // Calendar.MONTH is zero-based, so +1 gives the usual 1 to 12. No field is zero-padded:
        // minute 5 appends "5", not "05".
        backupext += gc.get(gc.MONTH)+1;
        backupext += "_";
        backupext += gc.get(gc.DATE);
        backupext += "_";
        backupext += gc.get(gc.HOUR_OF_DAY);
        backupext += "_";
        backupext += gc.get(gc.MINUTE);
        backupext += "_";
        backupext += gc.get(gc.SECOND);
    }

    public boolean getBackupFiles()
    {
        return backupFiles;
    }
    /**
     * This method returns the encoding used to read this file.
     * It returns "UTF-16" when the file starts with a UTF-16 byte order mark, otherwise encIn.
     * The encoding attribute of an xml header is parsed but not used.
     */

	public String queryForEncoding(String inputFile)
	{
		FileInputStream queryEnc1 = null;
        String strXMLHdr = "xml";
        // Falls back to encIn, so a file without a byte order mark is read with the configured
        // input encoding.
        String detectedEnc=encIn;
		try
		{
            int encIndex = 0;
            String firstLine = null;
            queryEnc1 = new FileInputStream(inputFile);
            byte[] firstByte = new byte[1];
            byte[] secondByte = new byte[1];
            // Only the first two bytes are examined. For a file shorter than two bytes, the unread
            // array slot stays 0, which matches neither mark below.
            queryEnc1.read(firstByte,0,1);
            queryEnc1.read(secondByte,0,1);


            // FF FE is the little-endian UTF-16 mark and FE FF the big-endian one. Both map to
            // "UTF-16", whose Java decoder reads the mark to choose the byte order.
            if ( (firstByte[0] & 0xff)==0xff && (secondByte[0] & 0xff)==0xfe)
            {
                detectedEnc="UTF-16";
            }
            else if ( (firstByte[0] & 0xff)==0xfe && (secondByte[0] & 0xff)==0xff)
            {
                detectedEnc="UTF-16";
            }
            else
            {
                /**
                 * construct an inputStreamReader with UTF8 encoding
                 */
                BufferedReader queryEncoding = new BufferedReader(new InputStreamReader(queryEnc1, "UTF-8" ));


                // The reader wraps the stream after the two bytes already read, so this line lacks
                // its first two characters. That is why the test checks '<' and '?' in the saved
                // bytes and looks for "xml" at the start of the line.
                firstLine = queryEncoding.readLine();
                if ( firstLine!=null && ((char)firstByte[0])=='<' && ((char)secondByte[0])=='?' &&  firstLine.startsWith(strXMLHdr) )
                {
                    // Cuts the header down step by step. From encoding="UTF-8"?> the next steps
                    // keep ="UTF-8", which runs from the '=' up to the last '?'.
                    encIndex = firstLine.indexOf("encoding=");
                    if(encIndex != -1)
                    {
                       firstLine = firstLine.substring(encIndex);
                       encIndex = firstLine.indexOf ("=");
                       // Continuing the example, indexOf finds the quote at 1 and lastIndexOf
                       // finds the closing quote at 7. substring(2, 7) then yields UTF-8.
                       int endIndex = firstLine.lastIndexOf("?");
                       firstLine = firstLine.substring(encIndex,endIndex);
                       encIndex = firstLine.indexOf("\"");
                       if (encIndex == -1)
                       {
                          encIndex = (firstLine.indexOf("'")) + 1;
                          endIndex = firstLine.lastIndexOf ("'");
                          if(endIndex != -1)
                          {
                            while(endIndex != -1)
                            {
                                endIndex = firstLine.lastIndexOf("'");
                                if(endIndex != -1)
                                {
                                    firstLine = firstLine.substring(encIndex, endIndex);
                                    encIndex = 0;
                                }
                            }
                          }
                       }
                       else
                       {
                          encIndex = encIndex + 1;
                          endIndex = firstLine.lastIndexOf ("\"");
                          if(endIndex != -1)
                          {
                             // Repeats the cut until no quote is left. For ="UTF-8" one pass
                             // leaves UTF-8, and the next lastIndexOf returns -1, which ends the
                             // loop.
                             while(endIndex != -1)
                             {
                                  endIndex = firstLine.lastIndexOf("\"");
                                  if(endIndex != -1)
                                  {
                                      firstLine = firstLine.substring(encIndex, endIndex);
                                      encIndex = 0;
                                  }
                              }
                          }
                       }
                    }
                 }
                 // Closing this reader also closes queryEnc1 beneath it. On the byte-order-mark
                 // paths this reader is never created, so the finally block does the closing
                 // there.
                 queryEncoding.close();
			}

            
		}
		catch( FileNotFoundException e )
		{
			// Uses the same exit codes, 7 and 8, as mungeFile uses for a missing file and a read
			// failure. A missing include file therefore stops the run here first.
			System.out.println("Error 7 Processing queryXMLHeaderForEncoding(): " + inputFile + " Error=" + e.toString() );
			System.exit(7);
		}
		catch( IOException e2 )
		{
			System.out.println("Error 8 Processing queryXMLHeaderForEncoding(): " + inputFile + " Error=" + e2.toString() );
			System.exit(8);
		}
		finally {
			if(queryEnc1 != null) try { queryEnc1.close(); } catch(IOException e) { System.out.println("IOException : " + e); }
		}
		
        return detectedEnc;
	}



    /**
     * parse the rhs of hashtable, find all values that are &NEXTPORT;
     * or &NEXT2PORT, and replace them
     */
    public void setupPorts()
    {
        String key;
        String tempVal;
        // Hands out ports from nextPort. &NEXTPORT; takes one and &NEXT2PORT; takes two: with
        // nextPort at 8003, the key gets 8003 and nextPort becomes 8004 or 8005.
        Enumeration keys = keys();
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            tempVal = get(key);

            if (tempVal.compareTo("&NEXTPORT;") == 0) {
                Integer nval = new Integer(nextPort);
                nextPort++;
                put(key, nval.toString());
            } if (tempVal.compareTo("&NEXT2PORT;") == 0) {
                Integer nval = new Integer(nextPort);
                nextPort += 2;
                put(key, nval.toString());
            }
        }
    }

    /**
     * call direct hash get method for keyval to avoid errant calls of get
     * from classes that override it.
     */
    public String get(String keyval)
    {
        // Keys are stored with their delimiters, so callers look up get("&PORT1;"), never the bare
        // name PORT1.
        return (String) repValues.get(keyval);
    }

    public void put(String keyval, String hashval)
    {
        // Trims the value and rejects any that still holds '&', exiting with status 4. For
        // example, A=&B; with B undefined arrives here unchanged and stops the run. Any literal
        // '&' in a value is rejected the same way.
        hashval = hashval.trim();
        if (hashval.indexOf('&') >= 0) {
            System.err.println("Error:  key '" + keyval + "' has unset value of '" + hashval + "'");
            System.exit(4);
        }
        repValues.put(keyval, hashval);
    }

    /**
     * force new enumer for this hash table.  used to avoid issues when
     * overriding keys to call elements of extended class
     */
    public Enumeration keys()
    {
        return repValues.keys();
    }

    public String replace(String inString)
    {
        String oldStr;
        String newStr;
        int loc;

        // Quick exit: every key this class stores begins with '&', so a line without one cannot
        // match any key.
        if (inString.indexOf('&') == -1)
            return inString;

        StringBuffer temp = new StringBuffer(inString);

        // Values stored through put() hold no '&', so text substituted for one key cannot form
        // another key. The unspecified enumeration order of the Hashtable therefore does not
        // change the result.
        Enumeration keys = keys();
        while (keys.hasMoreElements()) {
            oldStr = (String) keys.nextElement();
            newStr = get(oldStr);
            // The original string serves as a cheap filter. The loop then rescans temp from the
            // start after each replacement: with &A;=1, "&A;-&A;" becomes "1-&A;" and then "1-1".
            if (inString.indexOf(oldStr) != -1) {
                for (loc = ((temp.toString()).indexOf(oldStr));
                loc != -1;
                loc = ((temp.toString()).indexOf(oldStr)))
                    temp.replace(loc, loc + oldStr.length(), newStr);
            }
        }
        return temp.toString();
    }

    public void loadPropertiesToHash(String fname)
    {
        loadPropertiesToHash(fname, false);
    }

    public void loadPropertiesToHash(String fname, boolean overwrite)
    {
        String key;
        String dataval;
        String datatoken = null;
        String windataval;
        String escaped_windataval;
        Properties props;
        Enumeration propKeys;

        FileInputStream propsis = null;
        try
        {
            props = new Properties();
            propsis = new FileInputStream(fname);
            // Properties syntax applies here: backslash escapes, key=value or key:value, and '#'
            // comment lines. No #: directives are acted on.
            props.load(propsis);
            // The enumeration order of Properties is unspecified. A value that refers to another
            // key in this same file expands only if that key happened to be stored first;
            // otherwise put() finds the '&' and exits. Keys from files loaded earlier are already
            // in the table.
            propKeys = props.keys();
            while (propKeys.hasMoreElements())
            {
                key =   (propKeys.nextElement()).toString();
                datatoken = (props.get(key)).toString();
                dataval = replace(datatoken);
                // Back slashes become forward slashes before storing, so C:\dir is stored as
                // C:/dir. The _WIN variant below turns it back into C:\dir.
                dataval = dataval.replace('\\', '/');
                addKeyValueToHash(key, dataval, overwrite);
                // Directory-valued keys also get a "_WIN" variant with back slashes
                // and an "_ESC_WIN" variant escaped for use in properties files.
                if (key.equals("INSTALL_DIR") ||
                    key.equals("JBOSS_DIR") ||
                    key.equals("APP_DIR") ||
                    key.equals("BIN_DIR") ||
                    key.equals("LOG_DIR") ||
                    key.equals("JAR_DIR") ||
                    key.equals("HOME_DIR") ||
                    key.equals("JAVA_HOME") ||
                    key.equals("VENDORS_DIR") ||
                    key.equals("PROG_DIR") ||
                    key.equals("DB_JAR_DIR") ||
                    key.equals("RES_PROP_DIR") ||
                    key.equals("ANT_DIR") ||
                    key.equals("NOAPP_DIR") ||
                    key.equals("PROP_DIR") ||
                    key.equals("REGRESSION_DIR"))
                {
                    // Example: C:/x gives C:\x for the _WIN key and C\:\\x for the _ESC_WIN key.
                    // Both extra keys follow the same overwrite rule as the main key.
                    windataval = convertUnixPathToWin(dataval);
                    addKeyValueToHash(key+"_WIN", windataval, overwrite);
                    escaped_windataval = escapeWinPath(windataval);
                    addKeyValueToHash(key+"_ESC_WIN", escaped_windataval, overwrite);
                }
            }
        }
        catch (IOException exc)
        {
            System.out.println("IOException: " + exc);
            System.exit(1);
        }
        finally {
            if(propsis != null) try { propsis.close(); } catch(IOException e) { System.out.println("IOException: " + e); }
        }
    }

    /**
     * put an item of string data into the repValues hash.
     */
    public void addKeyValueToHash(String key, String dataval)
    {
        addKeyValueToHash(key, dataval, false);
    }

    public void addKeyValueToHash(String key, String dataval, boolean overwrite)
    {
        Integer lprtval;
        int port1 = -1;
        // The table key wraps the bare name as &NAME;, the form that replace() searches for in
        // text.
        String keyval = "&" + key + ";";

        // don't replace value if one already exists.  Duplicate keys will print a warning.

        // Keys we want to overwrite, probably because they hard coded in bootstrap:
        // HOST_NAME
        // HOST_ADDR
        // EXT_HOST_ADDR
        if (!overwrite && get(keyval) != null &&
                          !key.equals ("HOST_NAME") && 
                          !key.equals ("HOST_ADDR") &&
			  !key.equals ("EXT_HOST_ADDR"))
        {
            // The constructors store machine details before loading configs. The three host keys
            // bypass this check so that a configured value replaces the detected one. Other
            // detected keys, such as ARCH, keep the detected value unless overwrite is set. The
            // warning is skipped when the values are equal or when the key is one of the listed
            // noisy ones.
            if (!get(keyval).equals(dataval) && !key.equals("NOAPP") && !key.equals("JAVA_VERSION") && !key.contains("JVM_ARGS") && !key.contains("MEMORY") && !key.contains("PROCESSORS"))
                System.out.println("WARNING: Value '" + key + "' already exists.  " +
                    "Keeping value: " + get(keyval) +
                    ", Skipping value: " + dataval);

            return;
        }

        // DBVENDOR is never stored under &DBVENDOR;, so the duplicate check above never stops it,
        // and every occurrence appends. The buffers start with ".", so values a and b give .:a:b
        // in the Unix list.
        if (key.equals("DBVENDOR"))
        {
            dbVendorsUnix.append(":" + dataval);
            dbVendorsPC.append(";" + dataval);
            dbVendorsPCWithQuotes.append("';'" + dataval);
        }
        else if (key.equals("VENDORFILE0") ||
                 key.equals("VENDORFILE1") ||
                 key.equals("VENDORFILE2") ||
                 key.equals("VENDORFILE3"))
        {
            // VENDORFILE0 to 3 are likewise never stored under their own keys, so each occurrence
            // is collected. VENDORFILE2 goes into the Unix and PC lists but not into the SH list.
            classPathVector.addElement(dataval);
            if (key.equals("VENDORFILE2"))
            {
                vendorJarsUnix.append(":" + dataval);
                vendorJarsPC.append("';'" + dataval);
            }
            else {
                vendorJarsUnix.append(":" + dataval);
                vendorJarsPC.append("';'" + dataval);
                vendorJarsSH.append(":" + dataval);
            }
            // Splits the path on '/'. For /a/b/c/d/1.0/e.jar the tokens are a, b, c, d, 1.0 and
            // e.jar, and the key joins the fourth and sixth tokens as d_e_jar. The fixed array
            // expects between six and fifteen segments.
            StringTokenizer st = new StringTokenizer(dataval, "/");
            String[] tmptokens = new String[15];
            int i = 0;
            while (st.hasMoreTokens())
                tmptokens[i++] = new String(st.nextToken());

            String tmpkey0 = tmptokens[3] + "_" + tmptokens[5];
            String tmpkey = tmpkey0.replace('.', '_');

            // Paths that share a key are chained with ':'. setupHashTable later turns this map
            // into the &VENDORLIST; text.
            if (vendorJarsHash.containsKey(tmpkey))
            {
                String existingJars = (String) vendorJarsHash.get(tmpkey);
                vendorJarsHash.put(tmpkey, existingJars + ":" + dataval);
            }
            else
            {
                vendorJarsHash.put(tmpkey, dataval);
            }
        } else if (key.equals("VENDORFILE86")) {
            // VENDORFILE86 values feed only the delete lists that getDeleteVendorjars reads. They
            // are not added to the class path vector.
            deleteVendorJarsUnix.append(":" + dataval);
            deleteVendorJarsPC.append("';'" + dataval);
		}
        else if (key.equals("PORT1")) {
            // PORT1 seeds automatic allocation: nextPort moves up to at least PORT1+3. For
            // example, PORT1=8000 makes the next &NEXTPORT; 8003, above the PORT1+1 that &PORT2;
            // takes. A non-numeric value throws NumberFormatException here.
            lprtval = new Integer(dataval);
            port1 = lprtval.intValue();
            if ((port1 + 3) > nextPort)
                nextPort = port1 + 3;
            put(keyval, dataval);
        }
        else {
            String tempVal = dataval;

            // port1 is a local variable that is only set in the PORT1 branch, so on this path
            // &PORT2; takes PORT1 from the hash.
            if (tempVal.compareTo("&PORT2;") == 0) {
                if (get("&PORT1;") != null)
                    port1 = Integer.parseInt(get("&PORT1;"));
                // With &PORT1; unset, port1 stays -1, so &PORT2; stores 0.
                Integer nval = new Integer(port1 + 1);
                put(keyval, nval.toString());
            }
            else if (tempVal.compareTo("&NEXTPORT;") == 0) {
                // With nextPort at 8003, the key stores 8003 and nextPort advances to 8004. The
                // NEXT2PORT branch below would advance it to 8005, reserving a pair.
                Integer nval = new Integer(nextPort);
                nextPort++;
                put(keyval, nval.toString());
            }
            else if (tempVal.compareTo("&NEXT2PORT;") == 0) {
                Integer nval = new Integer(nextPort);
                nextPort += 2;
                put(keyval, nval.toString());
            }
            else {
                // Any other key containing PORT, except the listed exempt ports, pushes nextPort
                // above its value. X_PORT=9000 with nextPort at 8003 makes nextPort 9001, so later
                // automatic ports stay above fixed ports read so far. A non-numeric value is
                // ignored by the empty catch.
                if ((key.indexOf("PORT") != -1) && !key.equals("SYB_PORT") &&
                    !key.equals("YANTRA_DB_PORT") && !key.equals("ORA_PORT") &&
                    !key.equals("MSSQL_PORT") && !key.equals("DB2_PORT") &&
                    !key.equals("DB_PORT") && !key.equals("DB2ZOS_PORT") &&
                    !key.equals("DB2ISERIES_PORT") &&
                    !key.equals("REGRESSION_DB_PORT") && !key.equals("GS_TP_PORT") &&
                    !key.equals("PERIMETER_BASE_PORT") &&
                    !key.equals("PERIMETER_MAX_PORT")) {
                    try {
                        Integer newVal = new Integer(dataval);
                        if (nextPort <= newVal.intValue())
                        nextPort = (newVal.intValue()) + 1;
                    } catch (Exception e) {

                    }
                }
                put(keyval, dataval);
            }
        }
    }

    /**
     * loadFileToHash loads up the files passed into the class with data from the passed in filename/
     */
    public void loadFileToHash(String fname)
    {
        loadFileToHash(fname, false);
    }

    public void loadFileToHash(String fname, boolean overwrite)
    {
        String inLine;

        try
        {
            // Vector.add(index, ...) inserts at fileIndex and shifts older, closed readers upward,
            // so elementAt(fileIndex) is always the newest reader at that depth. #:include
            // directives seen through checkForToken push further readers above it.
            bufferedInputFileVector.add(fileIndex, new BufferedReader(new InputStreamReader(new FileInputStream(fname), "UTF8")));

            try
            {
                // keep reading until the base file itself is finished
                boolean baseDone = false;
                do
                {
                    while ((inLine = bufferedInputFileVector.elementAt(fileIndex).readLine()) != null)
                    {

                        // A line is treated as a directive only when '#' is its first character,
                        // so directives in config files must start in column one. mungeFile
                        // tokenizes every line, so leading spaces are allowed there.
                        if (inLine.indexOf("#") == 0)
                            checkForToken(inLine);
                        else if (inExclude[inToken] == 0)
                        {
                            // The line splits on '='. A line with no '=' becomes a key with an
                            // empty value, so FLAG stores "" under &FLAG;. An empty line has no
                            // tokens and is skipped.
                            StringTokenizer st = new StringTokenizer(inLine, "=");
                            if (st.hasMoreTokens())
                            {
                                // The key is not trimmed, so "A = b" is stored under "&A ;", while
                                // put() trims the value.
                                String keytoken = st.nextToken();
                                String dataval;
                                // nextToken("") switches to an empty delimiter set and returns the
                                // rest of the line with its leading '='. substring(1) drops that
                                // '=', and the value is then expanded using the keys known so far.
                                if (st.hasMoreTokens())
                                {
                                    // The rest of the line after the first '=' is kept. For
                                    // example, "A=b=c" stores "b=c" under &A;.
                                    String datatoken = st.nextToken("").substring(1);
                                    dataval = replace(datatoken);
                                }
                                else
                                    dataval = "";

                                addKeyValueToHash(keytoken, dataval, overwrite);
                            }
                        }
                    }
                    // When the top reader ends, it is closed and reading resumes in the file that
                    // included it. The loop finishes once the reader at index 0 ends.
                    bufferedInputFileVector.elementAt(fileIndex).close();
                    if (fileIndex > 0)
                    fileIndex--;
                    else
                    baseDone = true;
                }
                while (!baseDone);
            }
            catch (IOException e)
            {
                System.out.println("IOException: " + e);
                System.exit(1);
            }
        }
        catch (FileNotFoundException e)
        {
            System.err.println(e);
            System.exit(2);
        }
        catch (IOException e)
        {
            System.out.println("IOException: " + e);
            System.exit(3);
        }
    }

    /**
     * setups up the repValues hash table to do the replacements required
     */
    public void setupHashTable()
    {

        // Publishes the collected lists as values, so it runs once every config has been read.
        // DBVENDOR or VENDORFILE lines read afterwards would not reach these keys.
        put(dbVendorUnixKey, dbVendorsUnix.toString());
        put(dbVendorPCKey, dbVendorsPC.toString());
        put(dbVendorPCKeyWithQuotes, dbVendorsPCWithQuotes.toString());

        put(vendorUnixKey, vendorJarsUnix.toString());
        put(vendorPCKey, vendorJarsPC.toString());
        // Both PC keys receive vendorJarsPC, whose entries are already joined by "';'".
        put(vendorPCKeyWithQuotes, vendorJarsPC.toString());
        put(vendorSHKey, vendorJarsSH.toString());
        Enumeration en = vendorJarsHash.keys();
        while (en.hasMoreElements())
        {
            Object eno = en.nextElement();
            // Each vendorJarsHash entry becomes "key=paths" followed by a blank line, in Hashtable
            // order.
            vendorJarsList.append((String)eno + "="
                + (String)vendorJarsHash.get(eno) + "\n\n");
        }

        // Goes around put(), so the value is not trimmed and keeps its trailing blank lines and no
        // '&' check is made.
        repValues.put(vendorListKey, vendorJarsList.toString());

        // Machine specific info
        setupMachineInfo();
    }

    private void setupMachineInfo()
    {
        InetAddress inetAddress = null;
        try
        {
            // If the local host cannot be resolved, the run exits with status 6 before any key is
            // set.
            inetAddress = InetAddress.getLocalHost();
        }
        catch (UnknownHostException uhe)
        {
            System.err.println(uhe);
            System.exit(6);
        }
        
        // Each detail is filled only when its key is absent. A second call, from setupHashTable,
        // therefore keeps values set by the first call or by configs.
        if (get("&HOST_NAME;") == null)
        {
            // Keeps the text before the first dot, so alpha.beta.gamma gives alpha.
            String FullHostName = inetAddress.getHostName();
            if (FullHostName.indexOf(".") == -1)
                put("&HOST_NAME;", FullHostName);
            else
                put("&HOST_NAME;", FullHostName.substring(0, FullHostName.indexOf(".")));
        }
        if (get("&HOST_ADDR;") == null)
            put("&HOST_ADDR;", inetAddress.getHostAddress());
        
        // for IPv6 address, let us surround it by [ ] to maintain consistence
        // with JDK.
        if (get("&EXT_HOST_ADDR;") == null)
        {
            String hostAddress = inetAddress.getHostAddress();
            if (hostAddress.contains(":"))
                put("&EXT_HOST_ADDR;", "[" + hostAddress + "]");
            else
                put("&EXT_HOST_ADDR;", hostAddress);
        }
	
        // getArch also sets needsUnixVJ or needsWinVJ, so those flags change only when &ARCH; is
        // still unset at this call.
        if (get("&ARCH;") == null)
            put("&ARCH;", getArch());
	
        if (get("&HARDWARE;") == null)
            put("&HARDWARE;", getHardware());
	
        if (get("&OSVERSION;") == null)
            put("&OSVERSION;", getOsVersion());
	
        if (get("&JVMVENDOR;") == null)
            put("&JVMVENDOR;", getJvmVendor());

        if (get("&JAVA_JVM_VENDOR;") == null)
            put("&JAVA_JVM_VENDOR;", getJavaVendor());
        
        if(get ("&JAVA_VERSION;")==null)
         {
            // On the two systems named by the OSNAME constants, JAVA_VERSION is left unset, so a
            // config value can supply it. Elsewhere the detected value is stored first and a
            // config value is skipped with a warning.
            String os = System.getProperty(OSNAME);
            if(!(os.equals( OSNAME_OS390 ) || os.equals( OSNAME_OS400 )))
            {
          
                put("&JAVA_VERSION;", getJavaVersion());
            }
         }
        
        if (get ("&JAVA_RUNTIME_VERSION;") == null)
         {
            String os = System.getProperty(OSNAME);
            if (!(os.equals (OSNAME_OS390) || os.equals (OSNAME_OS400)))
            {
                put ("&JAVA_RUNTIME_VERSION;", getJavaRuntimeVersion());
            }
         }
    }

	private String getArch()
	{
		String ret = "unsupported";
		
		// Matches lowercase substrings of os.name, in order. A name that matches nothing gives
		// "unsupported" and sets neither flag.
		String os = System.getProperty("os.name").toLowerCase();
		if ( os.indexOf("solaris") > -1 || os.indexOf("sunos") > -1 )
	    {
	      // Picks the 64-bit name when the JVM reports a 64-bit data model.
	      if ( System.getProperty("sun.arch.data.model").equals("64") ){
	      	ret = "solaris64";
	      }
	      else{
	      	ret = "solaris";
	      }
	      
	      needsUnixVJ = true;
	    }
	    else if ( os.indexOf("aix") > -1 ) 
	    {
	      ret = "aix";
	      needsUnixVJ = true;
	    }
	    else if ( os.indexOf("hp-ux") > -1 )
	    {
		// The os.arch values IA64N and IA64W select the 64-bit name.
		String arch = System.getProperty("os.arch");
		if (arch.equals("IA64N") || arch.equals("IA64W")) {
			ret = "hpux64";
		}
		else
			ret = "hpux"; 

	      needsUnixVJ = true;
	    }
    else if ( os.indexOf("linux") > -1 )
    {
      ret = "linux";
      needsUnixVJ = true;
    }
    else if ( os.indexOf("window") > -1)
    {
      ret = "win";
      needsWinVJ = true;
    }
    else if ( os.indexOf("os/400") > -1){
    	    ret = "os400";
    }
    else if ( os.indexOf("z/os") > -1){
    	    ret = "zos";
    }

    return ret;
    }

    private String getHardware()
    {
      // Lower-cased like most detected values. checkEqual compares exactly, so conditions on
      // &HARDWARE; must use lowercase text.
      String hware = System.getProperty("os.arch").toLowerCase();

      return hware;
    }

    private  String getOsVersion()
    {
      String osver = System.getProperty("os.version").toLowerCase();

      return osver;
    }

    private String getJvmVendor()
    {
      String jvmvendor = System.getProperty("java.vendor").toLowerCase();

      return jvmvendor;
    }

    private String getJavaVendor()
    {
      String jvmvendor = System.getProperty("java.vendor").toLowerCase();
      String javavendor = "UNKNOWN";

      // java.vendor is compared, ignoring case, with three fixed vendor strings. Any other vendor
      // gives UNKNOWN.
      if (jvmvendor.equalsIgnoreCase("sun microsystems inc."))
         javavendor = "SUN";

      if (jvmvendor.equalsIgnoreCase("hewlett-packard co."))
        javavendor = "HP";

      if (jvmvendor.equalsIgnoreCase("ibm corporation"))
         javavendor = "IBM";

      return javavendor;
    }

    private String getJavaVersion()
    {
        // Stored as reported, not lower-cased. Numeric tests on it parse it as a double, so only
        // purely numeric text works with lt or gt.
        return System.getProperty("java.version");
    }

    private String getJavaRuntimeVersion()
     {
         return System.getProperty("java.runtime.version");
     }

    /**
     * handleIfdef will handle any changes based on specific tokens being set or not.  This call
     *  will expect that all the parameters of the ifdef to exist
     */
    public void handleIfdef(String inputString)
    {
        String keyval;
        String keyExists = null;
        String nextToken = null;
        int logicState = 0;
        int logicNum = 0;

        // tokenLine = 1 marks the line as a directive, which keeps mungeFile from copying it to
        // the output.
        tokenLine = 1;
        // st still holds checkForToken's tokenizer, positioned after "#:ifdef", so the remaining
        // tokens are the names to test.
        if (!st.hasMoreTokens())
            outputError("Malformed ifdef", inputString);
        // Opens a new if level. inExclude has 20 slots and slot 0 is the top level, so at most 19
        // ifs can be open at once.
        inToken++;
        // Inside an excluded block the new level is excluded without any test, so an inner #:else
        // cannot switch lines back on.
        if (inExclude[inToken - 1] != 0)
            inExclude[inToken] = 1;
        else {
            while (st.hasMoreTokens()) {
                nextToken = st.nextToken();
                keyval = "&" + nextToken + ";";
                keyExists = get(keyval);
                if (keyExists != null)
                     logicState++;
                logicNum++;
            }
            // Every name must be defined. "#:ifdef A B" with only A defined gives logicState 1
            // against logicNum 2, so the block is excluded.
            if (logicState != logicNum)
                inExclude[inToken] = 1;
        }
    }
    /**
     * handleIfndef will handle any changes based on specific tokens being set or not.  The
     *  lines are excluded when all the parameters of the ifndef exist
     */
    public void handleIfndef(String inputString)
    {
        String keyval;
        String keyExists = null;
        String nextToken = null;
        int logicState = 0;
        int logicNum = 0;

        tokenLine = 1;
        if (!st.hasMoreTokens())
            outputError("Malformed ifdef", inputString);
        inToken++;
        if (inExclude[inToken - 1] != 0)
            inExclude[inToken] = 1;
        else {
            while (st.hasMoreTokens()) {
                nextToken = st.nextToken();
                keyval = "&" + nextToken + ";";
                keyExists = get(keyval);
                if (keyExists != null)
                     logicState++;
                logicNum++;
            }
            // Excluded only when every name is defined. "#:ifndef A B" with only A defined gives 1
            // against 2, so the block is kept.
            if (logicState == logicNum)
                inExclude[inToken] = 1;
        }
    }

    /**
     * checkNextIfSet is used by handleIf: it reads the compare value that follows firstToken
     * and returns 1 when the value stored for firstToken differs from it, 0 otherwise.
     * An undefined firstToken gives a warning and returns 1, as a compare that is false.
     */
    private int checkNextIfSet(String firstToken, String inputString)
    {
        String keyval;
        String secondToken = "";
        String keyExists = null;
        int retval = 0;


        // Takes one more token from st. handleIf's loop therefore reads name/value pairs: "#:if A
        // x B y" tests A against x, then B against y.
        if (st.hasMoreTokens())
        {
            secondToken = st.nextToken();
        }
        else
        {
            outputError("Malformed if, no compare value", inputString);
        }

        keyval = "&" + firstToken + ";";

        keyExists = get(keyval);

        if (keyExists == null)
        {
            // The warning is only printed when the current level is still included. An if nested
            // inside an excluded block returns 1 silently.
            if (inExclude[inToken] == 0) 
            {
               // print a stack trace to help locate the malformed if
               Exception e = new Exception ("stack trace");
               e.printStackTrace();
               outputWarning("Malformed if, value doesn't exist, Continuing assuming false", inputString);
            }
            retval = 1;
        }
        else if (secondToken.compareTo(keyExists) != 0)
        {
            // The comparison is exact and case-sensitive against the stored text.
            retval = 1;
        }

        return retval;
    }

public boolean checkDefined(String checkVar)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	// Every check helper looks up &name; and returns false for an undefined name. The negated
	// operators, neq and notdefined, are therefore true for undefined names.
	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}

        return retval;
}

public boolean checkEqual(String checkVar, String checkVal)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}
	else if (checkVal.compareTo(keyExists) != 0)
	{
		retval=false;
	}

	return retval;
}
public boolean checkLessThan(String checkVar, String checkVal)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}
	else
	{
		// Both sides are parsed with Double.valueOf, so version-like text compares numerically:
		// 1.10 becomes 1.1, which is less than 1.9.
		Double d1 = Double.valueOf(keyExists);
		Double d2 = Double.valueOf(checkVal);
		int cretval = d1.compareTo(d2);
		if (cretval == 0)
		{
			retval = false;
		}
		else if (cretval > 0)
		{
			retval = false;
		}
	}

	return retval;
}
public boolean checkLessThanEqual(String checkVar, String checkVal)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}
	else
	{
		// Starts true, and only cretval > 0 clears it, so 3 lte 3 and 2 lte 3 are both true.
		Double d1 = Double.valueOf(keyExists);
		Double d2 = Double.valueOf(checkVal);
		int cretval = d1.compareTo(d2);
		if (cretval == 0)
		{
			retval = true;
		}
		else if (cretval > 0)
		{
			retval = false;
		}
	}

	return retval;
}
public boolean checkGreaterThan(String checkVar, String checkVal)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}
	else
	{
		Double d1 = Double.valueOf(keyExists);
		Double d2 = Double.valueOf(checkVal);
		int cretval = d1.compareTo(d2);
		if (cretval == 0)
		{
			retval = false;
		}
		else if (cretval < 0)
		{
			retval = false;
		}
	}

	return retval;
}
public boolean checkGreaterThanEqual(String checkVar, String checkVal)
{
        String keyval;
        String keyExists = null;

	boolean retval = true;

	keyval = "&" + checkVar + ";";
	keyExists = get(keyval);
	if (keyExists == null)
	{
		retval = false;
	}
	else
	{
		// Starts true, and only cretval < 0 clears it, so 3 gte 3 is true and 2 gte 3 is false.
		Double d1 = Double.valueOf(keyExists);
		Double d2 = Double.valueOf(checkVal);
		int cretval = d1.compareTo(d2);
		if (cretval == 0)
		{
			retval = true;
		}
		else if (cretval < 0)
		{
			retval = false;
		}
	}

	return retval;
}

/**
 * Interned so that handleIf_LogicalOps can compare interned tokens with ==.
 */
public static final String TOKEN_OR = "||".intern();
public static final String TOKEN_AND = "&&".intern();
/**
 * Used as a binary connector meaning "and not": the result so far holds only while the next test
 * is false.
 */
public static final String TOKEN_NOT = "!!".intern();
public static final String TOKEN_EQ = "eq".intern();
public static final String TOKEN_EE = "==".intern();
public static final String TOKEN_NEQ = "neq".intern();
public static final String TOKEN_NE = "!=".intern();
public static final String TOKEN_DEFINED = "defined".intern();
public static final String TOKEN_NOTDEFINED = "notdefined".intern();
public static final String TOKEN_LTT = "<".intern();
public static final String TOKEN_LT = "lt".intern();
public static final String TOKEN_GTT = ">".intern();
public static final String TOKEN_GT = "gt".intern();
public static final String TOKEN_LTET = "<=".intern();
public static final String TOKEN_LTE = "lte".intern();
public static final String TOKEN_GTET = ">=".intern();
public static final String TOKEN_GTE = "gte".intern();

/*
 * handleIf_LogicalOps allows if (..) logical operations
 */
public void handleIf_LogicalOps(String inputString)
{
   tokenLine = 1;
   inToken++;
   if (inExclude[inToken - 1] != 0)
   {
      inExclude[inToken] = 1;
   }
   else
   {
      // Spaces and both parentheses act as delimiters, so grouping is discarded and terms combine
      // strictly left to right. "(A eq 1 || B eq 2 && C eq 3)" is evaluated as (A or B) and C.
      StringTokenizer xparser = new StringTokenizer(inputString, " )(");
      boolean totalExp = false;
      boolean currExp = false;
      String value="";
      String lop="";
      int numLop = 0;


      // throw away current token and set up variables
      xparser.nextToken();

      while (xparser.hasMoreTokens())
      {
         currExp = false;

         // Each term reads as variable, operator, then a value. defined and notdefined take no
         // value, so the next token after them is read as a connector.
         String variable = xparser.nextToken().intern();
         String operator = xparser.nextToken().intern();

         if (operator == TOKEN_EQ || operator == TOKEN_EE)
         {
            // Only neq and != turn "" or '' into the empty string. eq compares the literal quote
            // characters.
            value = xparser.nextToken().intern();
            currExp = checkEqual(variable, value);
         }
         else if (operator == TOKEN_NEQ || operator == TOKEN_NE)
         {
            value = xparser.nextToken().intern();

            // if there is a "" we just wanna stick with the empty string
	    if (value.equals("\"\"") || value.equals("''"))
		    value = "";

            if (! checkEqual(variable, value))
               currExp = true;
         }
         else if (operator == TOKEN_LT || operator == TOKEN_LTT)
         {
            value = xparser.nextToken().intern();
            currExp = checkLessThan(variable, value);
         }
         else if (operator == TOKEN_GT || operator == TOKEN_GTT)
         {
            value = xparser.nextToken().intern();
            currExp = checkGreaterThan(variable, value);
         }
         else if (operator == TOKEN_LTE || operator == TOKEN_LTET)
         {
            value = xparser.nextToken().intern();
            currExp = checkLessThanEqual(variable, value);
         }
         else if (operator == TOKEN_GTE || operator == TOKEN_GTET)
         {
            value = xparser.nextToken().intern();
            currExp = checkGreaterThanEqual(variable, value);
         }
         else if (operator == TOKEN_DEFINED)
         {
            currExp = checkDefined(variable);
         }
         else if (operator == TOKEN_NOTDEFINED)
         {
	    if (! checkDefined(variable))
               currExp = true;
         }
         else
         {
               outputError("Malformed if, invalid operator " +  operator, inputString);
         }

         // lop holds the connector read after the previous term. It starts as "", so the first
         // term just seeds totalExp.
         if (lop != "")
         {
            numLop++;
            if (lop == TOKEN_AND)
	    {
               if (currExp && totalExp)
               {
                  totalExp = true;
               }
               else
               {
                  totalExp = false;
               }
            }
            else if (lop == TOKEN_OR)
            {
               if (currExp || totalExp)
               {
                  totalExp = true;
               }
               else
               {
                  totalExp = false;
               }
            }
            else if (lop == TOKEN_NOT)
            {
               // true !! false gives true, and true !! true gives false.
               if (totalExp && ! currExp)
               {
                  totalExp = true;
               }
               else
               {
                  totalExp = false;
               }
            }
            else
            {
               outputError("Malformed if, invalid logical operator " + lop, inputString);
            }
         }
         else            
         {
            totalExp = currExp;
         }

         // The token after a term becomes the next connector. If a connector is the last token,
         // the loop ends with it unused.
         if (xparser.hasMoreTokens())
            lop = xparser.nextToken().intern();
      }

      // With a single term, numLop stays 0 and the result is that term alone.
      if (numLop == 0)
         totalExp = currExp;

      // A false expression excludes the block, and a true one leaves the new level included.
      if (!totalExp)
      {
         inExclude[inToken] = 1;
      }
   }
}

    /*
     * handleIf handles an if with plain name/value pairs, and hands
     * parenthesised expressions to handleIf_LogicalOps
     */
    public void handleIf(String inputString)
    {
        int logicState = 0;
        int parIndex = -1;
        // Any '(' on the line sends it to the expression parser. Otherwise it uses the plain
        // name/value form; #:ifeq also arrives here.
        parIndex = inputString.indexOf("(");
        if(parIndex==-1)
        {
            String firstToken;
            tokenLine = 1;
            if(!st.hasMoreTokens())
                outputError("Malformed if", inputString);
            inToken++;
            if(inExclude[inToken - 1] != 0)
                inExclude[inToken] = 1;
            else
            {
                while(st.hasMoreTokens())
                {
                    firstToken = st.nextToken();
                    // Counts mismatches, so every pair must match for the block to stay included.
                    logicState += checkNextIfSet(firstToken, inputString);
                }
                if(logicState > 0)
                    inExclude[inToken] = 1;
            }
        }
        else
        {
            handleIf_LogicalOps(inputString);
        }
    }

    public void handleEndif(String inputString)
    {
        tokenLine = 1;
        // With no open if, outputError exits, so inToken never drops below 0.
        if (inToken == 0)
            outputError("endif without matching if", inputString);

        // Clears the slot before popping, so the next if at this depth starts included.
        inExclude[inToken] = 0;
        inToken--;
    }

    public void handleElse(String inputString)
    {
        tokenLine = 1;
        if (inToken == 0)
            outputError("else without matching if", inputString);
        // Flips the current level. An included branch becomes excluded; an excluded one becomes
        // included only if the enclosing level is included. A second #:else flips it again.
        if (inExclude[inToken] == 0)
            inExclude[inToken] = 1;
        else if (inExclude[inToken - 1] == 0)
            inExclude[inToken] = 0;
    }

    public void handleDefine(String inputString)
    {
        tokenLine = 1;
        // Skipped in excluded blocks. Only the first token after the name is used, so "#:define A
        // x y" stores x. The value is not expanded, so text with '&' makes put() exit, and an
        // existing value is replaced.
        if (inExclude[inToken] == 0)
        {
            String firstToken = null;
            String secondToken = null;

            if (!st.hasMoreTokens())
                outputError("Malformed define", inputString);

            firstToken = "&" + st.nextToken() + ";";

            if (!st.hasMoreTokens())
                outputError("Malformed define", inputString);

            secondToken = st.nextToken();

            put(firstToken, secondToken);
        }
    }

    public void handleUndefine(String inputString)
    {
        tokenLine = 1;
        if (inExclude[inToken] == 0)
        {
            String firstToken = null;

            if (!st.hasMoreTokens())
                outputError("Malformed undefine", inputString);

            firstToken = "&" + st.nextToken() + ";";

            // Removed directly from the table. Later &A; text is then left as is in the output,
            // and #:ifdef A sees it as undefined.
            repValues.remove(firstToken);
        }
    }

    public void handleInclude(String inputString)
    {
        InputStreamReader inFile = null;
        String fileNameToken;

        // The file token is checked before the exclusion test, so even an include in an excluded
        // block must name a file.
        if (!st.hasMoreTokens())
            outputError("Malformed include", inputString);
        tokenLine = 1;
        if (inExclude[inToken] == 1)
            return;

        // The name is expanded with replace(), so it may contain keys such as &INSTALL_DIR;.
        fileNameToken = replace(st.nextToken());
        // queryForEncoding opens the file first, so a missing file exits there with status 7
        // before the message below.
        String detectedEnc = queryForEncoding(fileNameToken);

        try
        {
				try
				{
					inFile = new InputStreamReader(new FileInputStream(fileNameToken),detectedEnc);
				}
				catch(UnsupportedEncodingException ue)
				{

		  		System.out.println("The encoding " + detectedEnc + " is unsupported on this platform. Trying to open " + fileNameToken +  " with system default encoding.");
					inFile = new InputStreamReader(new FileInputStream(fileNameToken));
				}

        }
        catch (FileNotFoundException e)
        {
            outputError("File specified in include does not exist", inputString);
        }
        // Pushing the reader makes the calling loop read the included file next. When it ends,
        // that loop closes it and returns to fileIndex-1.
        fileIndex++;
        bufferedInputFileVector.add(fileIndex, new BufferedReader(inFile) );
    }

    public void handleIncludeIfExists(String inputString)
    {
        InputStreamReader inFile = null;
        String fileNameToken;
        File testFile = null;

	tokenLine = 1;
        // Without a file name the directive is ignored silently, unlike #:include. tokenLine is
        // still set, so the line is not output.
        if (st.hasMoreTokens())
        {

            if (inExclude[inToken] == 1)
                return;

            fileNameToken = replace(st.nextToken());

            testFile = new File( fileNameToken );
            // A file that does not exist is skipped without any message.
            if ( testFile.exists() )
            {
                String detectedEnc = queryForEncoding(fileNameToken);

		try
		{
		  try
		  {
			  inFile = new InputStreamReader(new FileInputStream(fileNameToken),detectedEnc);
			}
			catch (UnsupportedEncodingException ue)
			{
	    	System.out.println("The encoding " + detectedEnc + " is unsupported on this platform. Trying to open " + fileNameToken +  " with system default encoding.");
				inFile = new InputStreamReader(new FileInputStream(fileNameToken) );
			}
		  }
	    catch (FileNotFoundException e)
	    {
	        outputError("File specified in include does not exist", inputString);
	    }

	    fileIndex++;
	
	    bufferedInputFileVector.add(fileIndex, new BufferedReader(inFile) );
        }
    }
	}


    public void handleDefMacro(String inputString)
    {
        String macroNameToken;

        // Macros cannot nest. Each new name gets the next macroCount value, which indexes
        // macroContents. Row 0 is never used and there are 10 rows, so at most 9 macros can be
        // defined.
        if (inMacro != 0)
        {
            outputError("Nested def_macro is not allowed", inputString);
        }
        else
        {
            if (!st.hasMoreTokens())
                outputError("Malformed def_macro", inputString);

            tokenLine = 1;
            macroNameToken = st.nextToken();

            if ((macroLabels.get(macroNameToken)) == null)
            {
                // The number is assigned once per distinct name, and a repeated name exits through
                // outputError.
                macroCount++;
                Integer nval = new Integer(macroCount);

                macroLabels.put(macroNameToken, nval.toString());
                inMacro = macroCount;
            } else {
                outputError("Macro already exists", inputString);
            }
        }
    }

    public void handleEndMacro(String inputString)
    {
        tokenLine = 1;
        if (inMacro == 0)
            outputError("end_macro without matching def_macro", inputString);

        // Resetting macroLine here makes the next definition or playback start at the first cell.
        inMacro = 0;
        macroLine = 0;
    }

    public void handleMacro(String inputString)
    {
        String macroNameToken;
        String dataval;
        Integer ltmpval;

        if (!st.hasMoreTokens())
            outputError("Malformed macro statment", inputString);

        tokenLine = 1;
        macroNameToken = st.nextToken();

        if ((macroLabels.get(macroNameToken)) == null)
        {
            outputError("Macro does not exist", inputString);
        }
        else
        {
            // The label map holds the number as text, so it is parsed back to an int.
            dataval = (macroLabels.get(macroNameToken)).toString();
            ltmpval = new Integer(dataval);
            // Playback starts on the next pass of mungeFile, which then reads macro cells instead
            // of the file. Those lines go through checkForToken and replace() like file lines.
            // loadFileToHash does not read playMacro.
            playMacro = ltmpval.intValue();
            macroLine = 0;
        }
    }

    public void handleIflt(String inputString)
    {
        String keyExists;
        Integer intone = null;
        Integer inttwo = null;

        tokenLine = 1;
        if (!st.hasMoreTokens())
            outputError("Malformed iflt", inputString);

        inToken++;

        if (inExclude[inToken - 1] != 0)
            inExclude[inToken] = 1;
        else {
            String firstToken = "&" + st.nextToken() + ";";
            keyExists = get(firstToken);

            // The stored value and the compare token must both be integers. With &N;=3, "#:iflt N
            // 5" keeps the block.
            if (keyExists != null)
                intone = new Integer(keyExists);
            else
                outputError("Malformed iflt - " + firstToken + " does not exist",
                inputString);

            if (!st.hasMoreTokens())
                outputError("Malformed iflt ", inputString);

            String secondToken = st.nextToken();
            inttwo = new Integer (secondToken);

            // Sets the slot both ways here, whereas #:ifdef only ever sets it to 1.
            if (intone.intValue() < inttwo.intValue())
                inExclude[inToken] = 0;
            else
                inExclude[inToken] = 1;
        }
    }

    public void handleIfgt(String inputString)
    {
        String keyExists;
        Integer intone = null;
        Integer inttwo = null;

        tokenLine = 1;
        if (!st.hasMoreTokens())
            outputError("Malformed iflt", inputString);

        inToken++;

        if (inExclude[inToken - 1] != 0)
            inExclude[inToken] = 1;
        else {
            String firstToken = "&" + st.nextToken() + ";";
            keyExists = get(firstToken);

            if (keyExists != null)
                intone = new Integer (keyExists);
            else
                outputError("Malformed iflt - " + firstToken + " does not exist",
                inputString);

            if (!st.hasMoreTokens())
                outputError("Malformed iflt ", inputString);

            String secondToken = st.nextToken();
            inttwo = new Integer (secondToken);

            // Strictly greater: with N at 3, "#:ifgt N 3" excludes the block.
            if (intone.intValue() > inttwo.intValue())
                inExclude[inToken] = 0;
            else
                inExclude[inToken] = 1;
        }
    }

    public void handleSubstring(String inputString)
    {
        // Expects "#:substring source start end target", with commas or parentheses as extra
        // separators. "#:substring(SRC,0,3,DST)" gives exactly five tokens.
        StringTokenizer xparser = new StringTokenizer(inputString, " )(,");
        String source = null;
        String target = null;
        String startStr = null;
        String endStr = null;
        int start = -1;
        int end = -1;

        if (xparser.countTokens() != 5)
        {
            outputError("Malformed substring ",inputString);
        }

        xparser.nextToken();
        source = xparser.nextToken();
        startStr = xparser.nextToken();
        endStr = xparser.nextToken();
        target = xparser.nextToken();
        try
        {
            start = Integer.parseInt(startStr);
        }
        catch(NumberFormatException ne)
        {
            outputError("Malformed substring bad start",startStr);
        }
        try
        {
            end = Integer.parseInt(endStr);

        }
        catch(NumberFormatException ne)
        {
            outputError("Malformed substring bad offset",endStr);
        }

        // An undefined source is skipped silently. The indices follow String.substring, with end
        // exclusive: source "abcdef" with 1 and 4 stores "bcd" under &DST;.
        final String sourceValue = get("&"+source+";");

        if(sourceValue != null)
        {
            put("&"+target+";",sourceValue.substring(start,end));
        }
    }

   
    /**
     * Include filenames that match a wildcard pattern. 
     * This will match all files or files munged in from files ending with 
     * the ".in" extension. (i.e .keystore and .keystore.in files return only .keystore)
     */
    public void handleIncludeWildCard(String inputString)
    {
        InputStreamReader inFile = null;

        if (!st.hasMoreTokens())
            outputError("Malformed include", inputString);
        tokenLine = 1;
        if (inExclude[inToken] == 1)
            return;

        final String fileToken = replace(st.nextToken());

        // Only the last path part may hold '*'. A bare name with no directory has no parent, and
        // the directive then does nothing.
        File file = new File(fileToken);
        File path = file.getParentFile();
        if(path == null)
        {
            return;
        }
        
        // Turns the name into a regex: "*.xml" becomes ".*.xml(\.in)*". The unescaped dot matches
        // any character, and any number of trailing ".in" suffixes is allowed.
        final String pattern = file.getName().replaceAll("\\*",".*")+"(\\.in)*";
        
        File[] fileList = null;
        final HashSet munged2skip = new HashSet(1);
        // The filter records the base name of every matching ".in" file in munged2skip, and the
        // loop below skips plain files with those names. So for a.xml and a.xml.in, only a.xml.in
        // is included. listFiles finishes filtering before the loop starts.
        fileList = path.listFiles( new FilenameFilter() {
            public boolean accept(File dir, String name)  {
                boolean answer = Pattern.matches(pattern, name);
                if (answer) {
                    final String suffix = ".in";
                    if (name.endsWith(".in")) {
                        // we know it ends in suffix and de-suffixy name
                        String mungedName = name.substring(0, name.length() - suffix.length());
                        munged2skip.add(mungedName );
                    }
                }
                return answer;
            }});
        // listFiles returns null when the folder is missing or unreadable, and nothing is included
        // then.
        if(fileList!=null)
        {
            for (int i = 0; i < fileList.length; i++) {
                if(!munged2skip.contains(fileList[i].getName()))
                {
                    String detectedEnc = queryForEncoding(fileList[i].getAbsolutePath() );
            
                    try
                    {
                        try
                        {
                            inFile = new InputStreamReader(new FileInputStream(fileList[i]),detectedEnc);
                        }
                        catch(UnsupportedEncodingException ue)
                        {
                            System.out.println("The encoding " + detectedEnc + " is unsupported on this platform. Trying to open " + fileList[i] +  " with system default encoding.");

                            inFile = new InputStreamReader(new FileInputStream(fileList[i]));
                        }

                    }
                    catch (FileNotFoundException e)
                    {
                        outputError("File specified in include does not exist", inputString);
                    }
                    // Each file is pushed onto the reader stack in listing order, so the last one
                    // pushed is read first. listFiles gives no guaranteed order.
                    fileIndex++;
                    bufferedInputFileVector.add(fileIndex, new BufferedReader(inFile) );
                }
            }
        }
    }

    /**
     * Matched against the first whitespace-separated token of a line and interned for the ==
     * dispatch in checkForToken. #:ifeq is handled exactly like #:if.
     */
    public static final String TOKEN_IF = "#:if".intern();
    public static final String TOKEN_IFEQ = "#:ifeq".intern();
    public static final String TOKEN_IFLT = "#:iflt".intern();
    public static final String TOKEN_IFGT = "#:ifgt".intern();
    public static final String TOKEN_IFDEF = "#:ifdef".intern();
    public static final String TOKEN_IFNDEF = "#:ifndef".intern();
    public static final String TOKEN_ELSE = "#:else".intern();
    public static final String TOKEN_ENDIF = "#:endif".intern();
    public static final String TOKEN_DEFINE = "#:define".intern();
    public static final String TOKEN_UNDEFINE = "#:undefine".intern();
    public static final String TOKEN_INCLUDE = "#:include".intern();
    public static final String TOKEN_INCLUDEIFEXISTS = "#:includeifexists".intern();
    public static final String TOKEN_MACRO = "#:macro".intern();
    public static final String TOKEN_DEFMACRO = "#:def_macro".intern();
    public static final String TOKEN_ENDMACRO = "#:end_macro".intern();
    public static final String TOKEN_SUBSTRING = "#:substring".intern();
    public static final String TOKEN_INCLUDEWILDCARD = "#:includewildcard".intern();


    /**
     * primary routine used by mungeFile to handle and act on # conditionals contained in .cfg and .in files
     */
    public void checkForToken(String inputString)
    {
        String firstToken = null;

        // tokenLine starts at 0, meaning an ordinary line. Handlers set it to 1 so the caller
        // drops the directive from the output.
        tokenLine = 0;

        if (inputString.indexOf('#') == -1)
        {
            // While a #:def_macro is open, lines with no '#' are recorded under the macro number
            // and left out of the output. Lines containing '#' are still processed as directives
            // at once and are not recorded.
            if (inMacro != 0)
            {
                macroContents[inMacro][macroLine] = inputString;
                macroLine++;
                tokenLine = 1;
                return;
            }
            else
                return;
        }

        // Shared with the handlers, which continue reading tokens after the directive name. A line
        // such as color=#fff matches no directive and stays an ordinary line.
        st = new StringTokenizer(inputString);
          
        if (st.countTokens() == 0)
        {

        }
        else {
            firstToken = st.nextToken().intern();
            // Separate ifs rather than else-if chains; the constants differ, so at most one
            // matches.
            if (firstToken == TOKEN_IF)
                handleIf(inputString);
            if (firstToken == TOKEN_IFEQ)
                handleIf(inputString);
            if (firstToken == TOKEN_IFDEF)
                handleIfdef(inputString);
            if (firstToken == TOKEN_IFNDEF)
                handleIfndef(inputString);
            if (firstToken == TOKEN_ELSE)
                handleElse(inputString);
            if (firstToken == TOKEN_ENDIF)
                handleEndif(inputString);
            if (firstToken == TOKEN_DEFINE)
                handleDefine(inputString);
            if (firstToken == TOKEN_UNDEFINE)
                handleUndefine(inputString);
            if (firstToken == TOKEN_INCLUDE)
                handleInclude(inputString);
            if (firstToken == TOKEN_INCLUDEIFEXISTS)
                handleIncludeIfExists(inputString);
            if (firstToken == TOKEN_DEFMACRO)
                handleDefMacro(inputString);
            if (firstToken == TOKEN_ENDMACRO)
                handleEndMacro(inputString);
            if (firstToken == TOKEN_MACRO)
                handleMacro(inputString);
            if (firstToken == TOKEN_IFLT)
                handleIflt(inputString);
            if (firstToken == TOKEN_IFGT)
                handleIfgt(inputString);
            if (firstToken == TOKEN_SUBSTRING)
                handleSubstring(inputString);
            if (firstToken == TOKEN_INCLUDEWILDCARD)
                handleIncludeWildCard(inputString);
        }
    }


    /**
     * Set to 1 by handlers when the current line was a directive. mungeFile clears it after each
     * line.
     */
    int tokenLine = 0;
    /**
     * Next port that &NEXTPORT; and &NEXT2PORT; hand out. PORT1 and other numeric *PORT values
     * raise it.
     */
    int nextPort = 0;

    /**
     * inToken keeps track of how deep we are within an if statement.
     * This also allows nested if statements of upto 20 levels.
     * Change the array size of inExclude, to extend it.
     */
    int inToken = 0;
    /**
     * Slot n is 1 while level n is excluded. Slot 0 is the top level and normally stays 0.
     */
    int[] inExclude =
    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Counts lines read by mungeFile across included files as well, not per file. It is reset at
     * the start of each mungeFile call.
     */
    int currentLine = 0;

    /**
     * Charset names. encIn is the fallback in queryForEncoding, and encOut is used for every
     * output writer.
     */
    String encIn = "UTF8";
    String encOut = "UTF8";

    /**
     * sets up the keys to be replaced in the hash table.
     */
    String dbVendorUnixKey = "&DB_DRIVERJARS_UNIX;";

    String dbVendorPCKey = "&DB_DRIVERJARS_PC;";
    /**
     * These keys end in ';' wrapped in quotes, for example &VENDORJARS_PC';', so replace() matches
     * that exact text in templates.
     */
    String dbVendorPCKeyWithQuotes = "&DB_DRIVERJARS_PC';'";

    String vendorUnixKey = "&VENDORJARS_UNIX;";

    String vendorPCKey = "&VENDORJARS_PC;";
    String vendorPCKeyWithQuotes = "&VENDORJARS_PC';'";
    String vendorSHKey = "&VENDORJARS_SH;";

    /**
     * Every list buffer starts with ".", so each list begins with the current directory, for
     * example ".:/x/a.jar" for Unix.
     */
    StringBuffer dbVendorsUnix = new StringBuffer(".");
    StringBuffer dbVendorsPC = new StringBuffer(".");
    StringBuffer dbVendorsPCWithQuotes = new StringBuffer(".");

    StringBuffer vendorJarsUnix = new StringBuffer(".");
    StringBuffer vendorJarsPC = new StringBuffer(".");
    StringBuffer vendorJarsSH = new StringBuffer(".");
    StringBuffer deleteVendorJarsUnix = new StringBuffer(".");
    StringBuffer deleteVendorJarsPC = new StringBuffer(".");
    String vendorListKey = "&VENDORLIST;";

    /**
     * Filled by setupHashTable from vendorJarsHash and stored as &VENDORLIST;.
     */
    StringBuffer vendorJarsList = new StringBuffer("");
    /**
     * Maps the key built from jar path parts to the ':'-joined paths that share it.
     */
    Hashtable vendorJarsHash = new Hashtable();
    /**
     * Stack of open readers indexed by fileIndex. Every constructor creates it. Closed readers
     * stay in the vector below newer insertions.
     */
    Vector<BufferedReader> bufferedInputFileVector;

    /**
     * Index of the reader currently being read. It is 0 for the base file and rises by one for
     * each open include.
     */
    int fileIndex = 0;

    /**
     * Maps a macro name to its number, stored as text.
     */
    Hashtable macroLabels = new Hashtable();
    /**
     * One row per macro number and one column per recorded line. A null cell marks the end of a
     * macro, so a row holds at most 99 playable lines.
     */
    String[][] macroContents = new String[10][100];
    int inMacro = 0;
    int macroCount = 0;
    int macroLine = 0;
    /**
     * Non-zero while mungeFile is playing back that macro row.
     */
    int playMacro = 0;

    /**
     * StringTokenizer used to tokenize and rebuild input files.
     */
    StringTokenizer st = null;

    /**
     * this method is called by the main for situations where we have to munge and save out the file with another name.
     * we basically just call the main version of mungeFile (see that method's comments below).  we take the encoding
     * of the input file passed in.  it doesn't change, so we don't worry about it.
     */
    public void mungeFile(String inputFile, String outputFile, String encodingIn)
    {
        // A null or empty encodingIn keeps the current encIn. A change stays on the instance for
        // later calls.
        if(encodingIn != null && encodingIn.length() != 0)
        {
            encIn = encodingIn;
        }
        mungeFile(inputFile,outputFile);
    }

    /**
     * this method is called by the main for situations where you need to munge out a given file to another name using a different
     * encoding pattern for the writing of the output file.  we basically just call the main version of mungeFile
     * but we store off the original encoding from input, and set the encoding value to the encodingOut variable, in case the values in the
     * inputstream are different.  This call is cleaner than mucking with the main method of the mungeFile
     */
    public void mungeFile(String inputFile, String outputFile, String encodingIn, String encodingOut)
    {
        if(encodingOut != null && encodingOut.length() != 0)
        {
            // encOut is restored afterwards, so the override applies to this file only. An encIn
            // set through the three-argument form stays changed.
            String originalEncOut = encOut;
            encOut = encodingOut;
            mungeFile(inputFile,outputFile,encodingIn);
            encOut = originalEncOut;
        }
    }
    
    /**
     * attempts to open a file passed in, and munge it. the munged output is then written out to the outputfile name.  the encoding of the inputFile
     * is obtained by querying it.
     */
    public void mungeFile(String inputFile, String outputFile)
    {

		/**
		 * go through the list of files to not munge and wherever the input file ends
		 * with one of those let it escape munging.
		 */
		for(int i=0; i<excludeFiles.size(); i++)
		{
			// Suffix match on the whole path: exclude=.xml skips every .xml input, and no output
			// file is touched.
			if(inputFile.endsWith((String)excludeFiles.elementAt(i)))
			{
				return;
			}
		}

        InputStreamReader inFile = null;
        String outLine;
        String inLine = null;
        String detectedEnc=null;

        try
        {
		boolean backupOK = true;
		// no backups for files under container/Applications or server/si/deploy
		if (inputFile.indexOf("container" + File.separator + "Applications") != -1 ||
			 inputFile.indexOf("server" + File.separator + "si" + File.separator + "deploy") != -1)
		{
			backupOK = false;
		}
            // currentFile and currentLine are what outputError and outputWarning report.
            currentFile = inputFile;
            currentLine = 0;

		/**
		 * use the queryForEncoding method to pick the encoding used to read the file passed in.
		 */
	       detectedEnc= queryForEncoding(inputFile);

		try
        { 
	            // If the detected charset name is unsupported, the platform default charset is
	            // used instead.
	            inFile = new InputStreamReader(new FileInputStream(inputFile),detectedEnc);
	        }
	        catch(UnsupportedEncodingException ue)
	        {
	            System.out.println("The encoding " + detectedEnc + " is unsupported on this platform. Trying to open " + inputFile +  " with system default encoding.");

	    	                            inFile = new InputStreamReader(new FileInputStream(inputFile));
	    }




            // Pushes the input at fileIndex, normally 0. Includes met during the loop stack above
            // it.
            bufferedInputFileVector.add(fileIndex, new BufferedReader(inFile) );

            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;

			//catch and organize the suppressing of the backup using the SUPPRESS_MUNGE_BACKUP property
		String SUPPRESS_MUNGE_BACKUP = get("&SUPPRESS_MUNGE_BACKUP;");
		// SUPPRESS_MUNGE_BACKUP=true in the configs, in any case, turns backups off even when
		// backupfiles was given.
		if (SUPPRESS_MUNGE_BACKUP == null){
			SUPPRESS_MUNGE_BACKUP = "false";
		}

	    if ( backupFiles && backupOK && !(SUPPRESS_MUNGE_BACKUP.equalsIgnoreCase("true")) )
            {
                String backupdir = "";

                // For out/app.xml with suffix s, the copy goes to out/backups/app.xml.s. The
                // folder is found through File.separator, so a path using another separator gives
                // lastIndex -1 and a folder relative to the working directory.
                int lastIndex = outputFile.lastIndexOf(File.separator);
                backupdir = outputFile.substring(0,lastIndex+1)+BACKUP_DIR;

                // mkdir returns false when the folder already exists, hence the second test. If
                // the folder can neither be made nor found, the backup is placed beside the output
                // file.
                if (!(new File(backupdir).mkdir()) && !(new File(backupdir)).exists())
                    backupdir = outputFile.substring(0,lastIndex+1);

                File testExists = new File (outputFile);

                // Only an existing output file is copied. The copy is byte for byte, and any
                // failure exits with status 9.
                if ( testExists.exists() )
                {
                    String outputFileBackup = backupdir + outputFile.substring(lastIndex+1,outputFile.length()) + "." + backupext;
                    File renameFile = new File (outputFileBackup);

                    try
                    {
                        final int BUF_LEN = 10000;
                        byte[] buf = new byte[BUF_LEN];
                        FileInputStream fis = new FileInputStream(testExists);
                        bis = new BufferedInputStream(fis);
                        FileOutputStream fos = new FileOutputStream (renameFile);
                        bos = new BufferedOutputStream (fos);

			int bytesRead=0;

						while ((bytesRead = bis.read(buf)) > -1) {
							// be sure to make note of the number of bytes read and write
							// only that number
							bos.write(buf, 0, bytesRead);
						}

                    }
                    catch (Exception e)
                    {
                        System.out.println("Error backing up file: " + outputFile);
                        e.printStackTrace(System.out);
                        System.exit(9);
                    }
		    finally {
			if(bis != null) bis.close();
			if(bos != null) bos.close();
		    }

                }
            }

		OutputStreamWriter outFileWriter=null;

		try {
			// Opening the FileOutputStream truncates the output file, which is why the backup copy
			// is made before this point.
			outFileWriter = new OutputStreamWriter(new FileOutputStream(outputFile),encOut);
        	} catch(UnsupportedEncodingException ue) {
			System.out.println("The encoding " + encOut + " is unsupported on this platform. Trying to open " + outputFile +  " with system default encoding.");
            		outFileWriter = new OutputStreamWriter(new FileOutputStream(outputFile));
		}

            BufferedWriter outBuff= new BufferedWriter(outFileWriter);

            boolean eof = false;
            outLine = null;

            while (!eof)
            {
                // Each pass takes one line, either from the top reader or, while a macro plays,
                // from macroContents. currentLine counts file lines only.
                if (playMacro == 0)
                {
                    inLine = bufferedInputFileVector.elementAt(fileIndex).readLine();
                    outLine = null;
                    currentLine++;
                }
                else {
                    inLine = macroContents[playMacro][macroLine];
                    outLine = null;
                    macroLine++;
                    // Looks one cell ahead, so playback stops right after the macro's last line.
                    if (macroContents[playMacro][macroLine] == null)
                        playMacro = 0;
                }
                // The end of an included file returns to the file that included it. The end of the
                // base file ends the loop, and any if still open at that point is an error.
                if (inLine == null)
                {
                    if (fileIndex > 0)
                    {
                        bufferedInputFileVector.elementAt(fileIndex).close();
                        fileIndex--;
                    }
                    else {
                        eof = true;
                        if (inToken == 0 && inExclude[inToken] == 0)
                        {}
                        else
                            outputError("if without matching endif", "");
                    }
                }
                else {
                    // Every line is offered to checkForToken. A directive sets tokenLine, which is
                    // cleared here, and the line stays out of the output.
                    checkForToken(inLine);
                    if (tokenLine != 0)
                        tokenLine = 0;
                    else {
                        if (inExclude[inToken] == 0) {
                            // Kept lines are expanded and then written with newLine(), which uses
                            // the platform line separator, so output line endings follow the
                            // running system. An empty line still produces a line break.
                            outLine = replace(inLine);

                            if (outLine.length() > 0)
                                outBuff.write(outLine, 0, outLine.length());

                            outBuff.newLine();
                        }
                    }
                }
            }

            outBuff.flush();
            outBuff.close();
            // Closes the base reader; included readers were closed as each one ended.
            bufferedInputFileVector.elementAt(fileIndex).close();
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException Processing: " + inputFile + " using " + encIn + " Error=" + e.toString());
            System.exit(7);
        } catch (IOException e2) {
            System.out.println("IOException Processing: " + inputFile + " using " + encIn + " Error=" + e2.toString() + " " + inLine + " " + currentLine);
            e2.printStackTrace();
            System.exit(8);
        }

    }
    
    public void moveFiles()
	{
		String backup = "backups";

		String folder_path = "";

		// For each listed folder, creates backup_path/dir/backups if needed and moves files from
		// &HOME_DIR;/dir whose last dot suffix has the six-number timestamp shape.
		String[] dir  = backup_dirs.split(",");
		String home_path = get("&HOME_DIR;");

		String backupfile_path = "";
		for (int i = 0; i<dir.length;i++)
		{
			backupfile_path = backup_path+ File.separator+dir[i];
			if (!new File(backupfile_path).exists())
			{
				new File(backupfile_path).mkdir();
			}

			File backup_dir = new File(backupfile_path + File.separator + backup);
			boolean success = backup_dir.exists();
			if (!success)
			{
				backup_dir.mkdir();
			}


			folder_path = home_path+File.separator+dir[i]+File.separator;

			File folder = new File(folder_path);
			File[] files = folder.listFiles();

			// A missing or unreadable source folder only prints a message, and the next folder is
			// processed.
			if(files == null )
			{
				System.out.println("no file ");

			}
			else
			{
				// Matches the suffix built by setBackupFiles: app.xml.9_8_7_6_5_4 is moved,
				// app.xml is not.
				Pattern p = Pattern.compile("[0-9]+_[0-9]+_[0-9]+_[0-9]+_[0-9]+_[0-9]+");
				String[] last = {};

				for (int j = 0 ; j<files.length;j++)
				{
					last = files[j].getName().split("\\.");
					Matcher m = p.matcher(last[last.length-1]);

					// renameTo returns false and leaves the file where it was when the move fails.
					if(m.matches())
						files[j].renameTo(new File (backupfile_path+File.separator+backup+File.separator+files[j].getName()));
				}
			}
		}
	}

    public void mungeFiles(String inDir, String outDir, String encodingIn)
    {

		// Unlike the single-file form, an empty string is accepted here as the encoding name.
		if (encodingIn != null)
			encIn = encodingIn;

		mungeFiles(inDir, outDir);
	}

    /**
     * this version of mungeFiles opens up the directory passed into it.  it parses through all the files found, and munges
     * each one into the directory named by outDir, dropping the last extension from the file name.
     */
    public void mungeFiles(String inDir, String outDir)
    {
        File dir = new File(inDir);
        if (!dir.isDirectory())
        {
            System.out.println("ERROR: directory " + dir.toString() + " does not exist");
            return;
        }

        // list() returns bare names in no guaranteed order, and subdirectories are included.
        String[] strs = dir.list();
        String inputFile = null;
        String outputFile = null;
        String nextStr;
        int sep = 0;

        for (int i = 0; i < strs.length; i++)
        {
            // Remove '.in' from the file name.
            nextStr = strs[i];
            // The output name drops the text after the last dot, so app.xml.in becomes app.xml. A
            // name with no dot, or only a leading dot such as .profile, is reported and skipped.
            sep = nextStr.lastIndexOf(".");

            if (sep > 0)
            {
                inputFile = inDir + File.separator + strs[i];
                outputFile = outDir + File.separator + strs[i].substring(0, sep);
                mungeFile(inputFile, outputFile);
            }
            else
            {
                System.out.println("Unable to munge file: " + nextStr);
                continue;
            }
        }
    }

    /**
     * inpp constructor with an empty repValues hash.
     */
    public inpp()
    {
        // Leaves the table empty and runs neither setupMachineInfo nor setupHashTable, so
        // replace() changes nothing until values are loaded.
        bufferedInputFileVector = new Vector<BufferedReader>();
    }

    /**
     * inpp constructor that accepts a file whose config= lines name the config files to
     * be parsed to populate the repValues hash.
     */
    public inpp(String config)
    {
        BufferedReader br = null;
        StringTokenizer st = null;
        String line = null;
        String firstToken = null;
        String secondToken = null;

        bufferedInputFileVector = new Vector<BufferedReader>();

        // Machine details go in first, so config values can refer to &HOST_NAME; and the other
        // detected keys while loading.
        setupMachineInfo();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(config)));
            while((line = br.readLine()) != null) {
                st = new StringTokenizer(line,"=");
                // Each line must have a name and a value around '='. A line that lacks one makes
                // nextToken throw, and the catch exits with status 1.
                firstToken = st.nextToken();
                secondToken = st.nextToken();
                if(firstToken.equals("config")) {
                    if(secondToken.indexOf(CONFIG_FILE) != -1) {
                        loadPropertiesToHash(secondToken);
                    } else {
                        loadFileToHash(secondToken);
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            System.exit(1);
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }
        }

        // Lists are published only after every config line has been read.
        setupHashTable();
    }

    /**
     * inpp constructor that accepts a vector listing the names of config files to
     * be parsed to populate the repValues hash.
     */
    public inpp(Vector cFiles) {
        this(cFiles, false);
    }

    public inpp (Vector cFiles, boolean overwrite)
    {
        bufferedInputFileVector = new Vector<BufferedReader>();
        setupMachineInfo();
        // Files load in vector order. Without overwrite the first value of a key wins, so earlier
        // files take precedence.
        for (int i = 0 ; i < cFiles.size() ; i ++)
        {
            String fileToLoad = (String) cFiles.elementAt(i);
            if(fileToLoad.indexOf(CONFIG_FILE) != -1)
            {
                loadPropertiesToHash(fileToLoad, overwrite);
            }
            else
            {
                loadFileToHash(fileToLoad, overwrite);
            }
        }

        setupHashTable();
    }

  /**
   * Method convertUnixPathToWin
   *
   * The incoming Unix path has had the possibility of mixed win/unix directory
   * separators added. We will convert all front slashes to back slashes.
   * This is used to convert all config parm dirs to win format.
   *
   * @param unixPath : a unix/win mixed mode path, where the directories
   *                   are ALL unix directory separators (front slashes)
   *
   * @return windowsPath : a path with all slashes converted to win (back slashes)
   *
   */
   public static String convertUnixPathToWin(String unixPath)
   {
      // Every '/' becomes '\', so C:/a/b gives C:\a\b.
      return replaceString(unixPath, "/", "\\");
   }

   /**
   * Method escapeWinPath
   *
   * Since most windows paths are expressed with single backslashes,
   * we must present a modified path with path delimiters which are
   * appropriate to using within a properties file. This is because
   * of a quirk in the properties file specification. This only applies
   * to WINDOWS paths, of course. For instance, "c\install\dir" becomes
   * "c\\install\\dir" since the backslash is the properties file
   * delimiter. Similarly, "c:\install\dir" becomes "c\:\\install\\dir"
   *
   * @param String winPath - interim windows path, with only backslashes
   *                         separating dirs, but with slash-colon intact
   *
   * @return String escaped_winPath1 - fully escaped windows path, safe
   *                                   for inserting into a properties
   *                                   file.
   *
   */

   public static String escapeWinPath(String winPath)
   {
      if (winPath == null) return null;

      StringBuffer buffer = new StringBuffer();

      // Only ':' and '\' are escaped; spaces, '=' and other characters are copied as they are.
      for (int i=0;i<winPath.length() ;i++ )
      {
         char ch = winPath.charAt(i);
         if (ch == ':' || ch == '\\')
            buffer.append('\\');
         buffer.append(ch);
      }
      return (buffer.toString());
   }

    /***************************************************************
     * Method replaceString
     *
     * Helper method: replaces every occurrence of original in data with newdata
     *
     */
    public static final String replaceString( String data, String original,String newdata )
    {
        if (data== null || original==null)
        {
            return null;
        }
        // A null replacement turns the call into a deletion of every occurrence.
        if (newdata == null)
        {
            newdata = "";
        }

        // Scans left to right without rescanning inserted text, so replacing "a" with "aa" in
        // "aba" gives "aabaa" and stops.
        int pos = data.indexOf(original);
        if(pos == -1)
            return data;

        StringBuffer t1 = new StringBuffer();
        int start = 0;
        while(pos != -1)
        {
            t1.append(data.substring(start,pos));
            t1.append(newdata);
            start = pos + original.length();

            pos = data.indexOf(original,start);
        }

        t1.append(data.substring(start));
        return t1.toString();
    }

    /**
     * Usage routine describing the various ways munger can be run and what
     * they accomplish
     */
    public static void Usage()
    {
        System.out.println("  This utility munges .in files.");
        System.out.println("");
        System.out.println("Usage:  inpp <options}");
        System.out.println("");
        System.out.println("  where:");
        System.out.println("    config=  May be specified multiple times.");
        System.out.println("             Each config file contains pattern-");
        System.out.println("             match values, or vendorjar info." );
        System.out.println("    batch=  file containing pairs of files to");
        System.out.println("            process.  Each line must contain 2");
        System.out.println("            filenames:  INPUT_FILE OUTPUT_FILE");
        System.out.println("    input=  Single input file to process. must");
        System.out.println("            have output=");
        System.out.println("    output= Single output file to process.  Must");
        System.out.println("            have input=");
        System.out.println("    file= a file containing a list of command options");
		System.out.println("    encodingIn= input file encoding.");
		System.out.println("    encodingOut= output file encoding desired");
	     System.out.println("    printVendorjars= Prints out the appropriate");
	     System.out.println("                     vendorjars value, for the");
	     System.out.println("                     OS currently running on,");
	     System.out.println("                     using all config files passed");
	     System.out.println("                     in.");
    }

    public String getVendorjars() {
    	String origVJ = null;
    	String vj = null;
    	String sep = null;

	// Picks the list according to the flags set in getArch. Unix lists split on ':' and Windows
	// lists on the three-character "';'".
	if (needsUnixVJ) {
	    origVJ = vendorJarsUnix.toString();
	    sep = UNIX_CP_SEP;
	}
	else if (needsWinVJ) {
	    origVJ = vendorJarsPC.toString();
	    sep = PC_CP_SEP_QUOTED;
	}

	if (origVJ != null) {
	    String newline = System.getProperty("line.separator");
	    int index = 0;
	    int foundIndex = -1;
	    String temp = null;
	    File test = null;
	    // Drops entries that are existing directories and joins the rest with the system line
	    // separator. For ".:/x/a.jar" the "." is a directory and is dropped, leaving /x/a.jar,
	    // which is appended as the trailing part.
	    while((foundIndex = origVJ.indexOf(sep, index)) != -1) {
		temp = origVJ.substring(index,foundIndex);
		test = new File(temp);
		if (!test.isDirectory()) {
		    if (vj != null)
			vj+=(newline+temp);
		    else
			vj = temp;
		}
		index = foundIndex+sep.length();
	    }

	    // must get the trailing element
	    if (vj != null)
		vj += (newline+origVJ.substring(index));
	    else
		vj = origVJ.substring(index);
	}

	return vj;
    }

    public String getDeleteVendorjars() {
    	String origVJ = null;
    	String vj = null;
    	String sep = null;

	if (needsUnixVJ) {
	    origVJ = deleteVendorJarsUnix.toString();
	    sep = UNIX_CP_SEP;
	}
	else if (needsWinVJ) {
	    origVJ = deleteVendorJarsPC.toString();
	    sep = PC_CP_SEP_QUOTED;
	}

	if (origVJ != null) {
	    String newline = System.getProperty("line.separator");
	    int index = 0;
	    int foundIndex = -1;
	    String temp = null;
	    File test = null;
	    // Here the last entry also passes the directory test: once no separator remains,
	    // foundIndex is set to the end, and the next index lies past the end, which ends the loop.
	    while((foundIndex = origVJ.indexOf(sep, index)) != -1 || index<origVJ.length()) {
      if(foundIndex==-1)
        foundIndex = origVJ.length();
		temp = origVJ.substring(index,foundIndex);
		test = new File(temp);
		if (!test.isDirectory()) {
		    if (vj != null)
			vj+=(newline+temp);
		    else
			vj = temp;
		}
		index = foundIndex+sep.length();
	    }
	}

	return vj;
    }

    /**
     * Method mainProgram
     * Parses the command line arguments and runs the munger; exits the JVM at the end when exitFlag is set.
     */
    public static void mainProgram(String[] args, boolean exitFlag)
    {
        // An argument's position in this array is its case number below, so "exclude" is case 10.
        // Adding or reordering names shifts the cases.
        final String[] validArgs = {"config", "batch", "output", "input", "file", "encodingIn", "encodingOut", "printVendorjars", "printDeleteVendorjars","backupfiles","exclude","backup_path","backup_dirs"};
        String batchFile = null;
        String inputFile = null;
        String outputFile = null;
		String encodingIn = null;
		String encodingOut = null;
        String firstToken = null;
        String secondToken = null;
        boolean printVendorjars = false;
        boolean printDeleteVendorjars = false;
	boolean backup = false;

        Vector fList = new Vector(5);
        Runtime runt = null;
        int err_count = 0;
        int exitValue = -1;
        inpp munger = null;

        String inLine;

        for (int i = 0; i < args.length; i++)
        {

            // Each argument must have the form name=value, and only the text up to a second '=' is
            // kept. Flag options still need a value, for example backupfiles=yes.
            StringTokenizer bst = new StringTokenizer(args[i], "=");

            firstToken = bst.nextToken();
            secondToken = bst.nextToken();

            int argNum;   
          	int argPos = -1;
            for ( argNum = 0; argNum < validArgs.length; argNum++)
            {
                if (validArgs[argNum].compareTo(firstToken) == 0)
                {
                    argPos = argNum;
                }
            }
            // An unknown name prints the usage text and processing continues with the next
            // argument.
            switch (argPos)
            {
                case 0:
                    fList.addElement(secondToken);
                    break;
                case 1:
                    // batch= cannot be combined with input= or output=; each side checks for the
                    // other, so the order on the command line does not matter.
                    if (inputFile != null || outputFile != null)
                    {
                        System.err.println("Error:batch mode with in/out file");
                        System.exit(1);
                    }
                    batchFile = secondToken;
                    break;
                case 2:
                    if (batchFile != null)
                    {
                        System.err.println("Error:output file in batch mode");
                        System.exit(1);
                    }
                    outputFile = secondToken;
                    break;
                case 3:
                    if (batchFile != null)
                    {
                        System.err.println("Error:input file in batch mode");
                        System.exit(1);
                    }
                    inputFile = secondToken;
                    break;
                case 4:
                    String lFile = secondToken;

                    try
                    {
                        // An options file holds one name=value per line and stops at the first
                        // empty line. Only config, batch and backupfiles are accepted there, and
                        // anything else exits with status 1.
                        BufferedReader lBuff = new BufferedReader(new InputStreamReader(new FileInputStream(lFile), "UTF8") );

			while (((inLine = lBuff.readLine()) != null) && (inLine.length() != 0))
                        {
                            bst = new StringTokenizer(inLine, "=");
                            firstToken = bst.nextToken();
                            secondToken = bst.nextToken();

                            argPos = -1;
                            for ( argNum = 0; argNum < validArgs.length; argNum++)
                            {
                                    if (validArgs[argNum].compareTo(firstToken) == 0)
                                    {
                                        argPos = argNum;
                                        break;
                                    }
                            }

                            switch (argPos)
                            {
                                case 0:
                                    fList.addElement(secondToken);
                                    break;
                                case 1:
                                    batchFile = secondToken;
                                    break;
				case 9: // backupfiles
					backup = true;
					break;
                                default:
                                    System.err.println("bad arg " + args[i]);
                                    System.exit(1);
                                    break;
                            }
                        }
                    }
                    catch (FileNotFoundException fne)
                    {
                        System.err.println(fne);
                        System.exit(2);
                    }
                    catch (IOException e)
                    {
                        System.out.println("IOException: " + e);
                        System.exit(1);
                    }
                    break;
		case 5:
		    encodingIn = secondToken;
		    break;
		case 6:
		    encodingOut = secondToken;
		    break;
                case 7:
				printVendorjars = true;
	    			break;
                case 8:
				printDeleteVendorjars = true;
				break;
		case 9: // backupfiles
		    backup = true;
		    break;
				case 10:
					// exclude entries go into the static excludeFiles, so they apply to every inpp
					// in this JVM.
					excludeFiles.add(secondToken);
					break;
				case 11:
					backup_path = secondToken;
					break;
				case 12:
					backup_dirs = secondToken;
					break;
		default:
		    Usage();
		    break;
            }
        }

        // At least one config= is required, because the constructor builds the table from these
        // files.
        if (fList.size() == 0)
        {
            System.err.println("Error: no config file(s) specified");
            System.exit(1);
        }
        
        // Configs are loaded with overwrite off, so the first file that names a key wins.
        munger = new inpp(fList);

	    if (backup)
	    {
		    munger.setBackupFiles();
	    }

	    // Set after construction, so these encodings affect only munged files and the batch file,
	    // not the configs already read.
	    if(encodingIn != null) {
		    munger.encIn = encodingIn;
	    }

	    if(encodingOut != null) {
		    munger.encOut = encodingOut;
	    }
        if (batchFile == null)
		{
            // Single-file mode needs both input= and output=. Otherwise the print options apply,
            // and only outside batch mode.
            if (inputFile != null && outputFile != null)
            {
                try
                {
                    munger.mungeFile(inputFile, outputFile);

					// If this is a unix system, we need to do a chmod on this file.
					if ( (System.getProperty( "os.name" ).indexOf( "Windows" )) == -1 )
	                    {
						// Any os.name without "Windows" gets chmod 755 on the output. A non-zero
						// exit counts toward the final status of 10.
						runt = Runtime.getRuntime();
						exitValue = munger.runRuntimeCommand( runt, "chmod 755 "+outputFile );
		                    		if ( exitValue != 0 )
						{
			          			err_count++;
						}
	                }
                }
                catch (IOException e)
                {
                    System.out.println("IOException: " + e);
                    e.printStackTrace();
                    System.exit(1);
                }
            }
            else
				if (printVendorjars) {
		    		System.out.println(munger.getVendorjars());
				} else if (printDeleteVendorjars) {
		    		System.out.println(munger.getDeleteVendorjars());
				} else {
					Usage();
				}
        } else {

            try {
                BufferedReader batchBuff = new BufferedReader(new InputStreamReader(new FileInputStream(batchFile), munger.encIn) );
                try
                {
									// we want to build chmod command up but not exceed 26 entries per execution.
									StringBuffer chmodCmd = new StringBuffer();
									int count = 0;
									runt = Runtime.getRuntime();
									boolean windows = (System.getProperty( "os.name" ).indexOf( "Windows")) != -1;

                    // Each line gives an input name and an output name separated by whitespace, so
                    // neither path can contain spaces.
                    while ((inLine = batchBuff.readLine()) != null)
                    {
                        // pairs of filenames
                        StringTokenizer bst = new StringTokenizer(inLine);

                        // A line with fewer than two tokens makes nextToken throw
                        // NoSuchElementException, which these catches do not handle.
                        firstToken = bst.nextToken();
                        secondToken = bst.nextToken();
                        munger.mungeFile(firstToken, secondToken);

			// store the output file for chmod processing
			chmodCmd.append(secondToken);
			chmodCmd.append(" ");

			// count is pre-incremented, so the 26th name pushes it to 26, which is more than 25
			// and triggers one chmod for all 26 files.
			if (++count > 25){

            // If this is NOT a windows system, we need to do a chmod on this file.
            if (!windows)
            {
				exitValue = munger.runRuntimeCommand( runt, "chmod 755 "+chmodCmd.toString() );
				if ( exitValue != 0 )
				{
					err_count++;
				}
            }

            // reset count and chmod command string, do it all the next batch filename.
            chmodCmd.setLength(0);
            count = 0;
        }
                    }

			// moveFiles runs only in batch mode and only when backup_dirs= was given. It builds
			// its paths from backup_path as well.
			if(backup_dirs != null)
			{
				munger.moveFiles();
			}

			// Issue final chmod cmd with any remaining files.
			if ((chmodCmd.length() != 0) && (!windows) )
			{
				// Handles the names left over from the last group of fewer than 26 files.
				exitValue = munger.runRuntimeCommand( runt, "chmod 755 "+chmodCmd.toString() );
				if ( exitValue != 0 )
				{
					err_count++;
				}
			}
                    batchBuff.close();
                }
                catch (IOException e)
                {
                    System.out.println("IOException: " + e);
                    e.printStackTrace();
					System.exit(1);
                }
            }
            catch (FileNotFoundException e)
            {
                System.err.println(e);
                e.printStackTrace();
                System.exit(2);
            }
            catch (IOException e)
            {
                System.out.println("IOException: " + e);
                e.printStackTrace();
                System.exit(3);
            }
        }

	// With exitFlag false, a successful run returns to the caller instead of ending the JVM. The
	// error paths above still call System.exit.
	if ( exitFlag )
	{
		if ( err_count == 0 )
			Runtime.getRuntime().exit(0); // rtn code for success from UNIX and Windows land
		else
			Runtime.getRuntime().exit(10);
	}
    }

    /**
     * Method Main
     * Standard java main method, hands the cmd line to mainProgram
     *
     * @param args
     *
     */
    public static void main(String[] args)
    {
				mainProgram(args, true);
    }


    /**
     * Method: log
     * Description: General routine to log munger messages
     */
    private void log(String msg) {
        // Writes to LOG_DIR/inpp.log when &LOG_DIR; is set and to stdout otherwise. A failed write
        // only prints a message.
        String log_dir = get("&LOG_DIR;");

        if(log_dir == null || log_dir.length() <= 0) System.out.println(msg);
        else {
            String logFile = log_dir + File.separator + LOG_FILE;

            PrintWriter out = null;
            FileWriter fout = null;

            try {
                // Opened in append mode, so messages from earlier runs are kept.
                fout = new FileWriter(logFile,true);
                out = new PrintWriter(new BufferedWriter(fout));
                out.println(msg);
                out.flush();
            } catch(IOException e) {
                System.out.println("IOException: " + e.getMessage());
            } catch(Exception e) {
                System.out.println("Exception: " + e.getMessage());
            } finally {
                try {
                    if(out != null)
                        out.close();
                    if(fout != null)
                        fout.close();
                } catch(IOException e) {
                    System.out.println("IOException: Cannot close the log file, " + e.getMessage());
                }
            }
        }
    }

    /**
     * Method: runRuntimeCommand
     * Description: Helper method to run runtime commands (eg. chmod 755 file)
     */
    private int runRuntimeCommand(Runtime runt, String command) throws IOException {
        Process p = null;
        int exitValue = -1;
        String inLine = null;
        BufferedReader runbr = null;

        try {
            // Runtime.exec(String) splits the command on whitespace, so file names containing
            // spaces would become separate arguments.
            p = runt.exec(command);
            // Blocks until the command finishes. Error output is read only after a non-zero exit,
            // then echoed to stdout and appended to the log.
            p.waitFor();

            exitValue = p.exitValue();

            // dump the error stream into the log file
            if(exitValue != 0) {
                runbr =  new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((inLine = runbr.readLine()) != null) {
		    System.out.println(inLine);
                    log(inLine);
                }
            }
        } catch (IOException ioe) {
            throw ioe;
        } catch(Exception e) {
            // Other exceptions, such as an interruption while waiting, are rethrown as an
            // IOException that carries only the message.
            throw new IOException(e.getMessage());
        }

        return exitValue;
    }
}
