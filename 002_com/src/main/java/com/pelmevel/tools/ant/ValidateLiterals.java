/*
 * Ant task that checks UI literals against the keys of resource bundle properties files, in one of
 * two modes chosen by report. In scan mode, execute loads every bundle key and hands each
 * fileset's files to validate. validate pulls out the text between regexpstart and regexpend on
 * lines matching regexpstr, or, for menuxml, reads menu descriptions through
 * getLiteralsFromMenuXml and resolveParent. execute then appends an ERROR line to errorfile for
 * each literal that is not a key. The java2 and UIPatternSearch types instead gather hits into the
 * shared nonLocalizedLiterals list, which execute writes out after all filesets are scanned. In
 * report mode, execute only counts the absent-literal lines already in errorfile and fails the
 * build if there are any.
 */
package com.pelmevel.tools.ant;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/*
 * Checks literals in given set of files against application bundle.
 *
 * Arguments - type - "application"|"config"|"genericscreens"|"menu"|"menuxml"|"ydk"|"jsp"|"java"|"java2"|"xml"|"UIPatternSearch"|"yhm"
 *			   regexpstr - String value of regular expression to search for
 *			   report - if true, counts the missing literals listed in errorfile
 *			   regexpstart - start of Strings
 *			   regexpend - end of Strings
 *			   bundlefile - properties file of bundle
 *			   errorfile - file the errors are appended to
 */
public class ValidateLiterals extends Task
{
    /**
     * Exact strings that are never reported, filled from the ignore attribute by getIgnoreList at
     * the start of execute. They are compared with whole literals after any YHM_ prefix is added,
     * so entries meant for yhm must carry that prefix.
     */
    private ArrayList ignoreList = new ArrayList();
    /**
     * Filled by validate for the java2 and UIPatternSearch types and read back by execute after
     * every fileset is scanned; entries are not de-duplicated, so the same text found on several
     * lines is written once per line.
     */
    private ArrayList nonLocalizedLiterals = new ArrayList();
	/**
	 * One reader is shared by every menu XML file parsed in getLiteralsFromMenuXml.
	 */
	SAXReader saxReader = new SAXReader();
	
    /**
     * The ignore entries are comma separated and trimmed, with &lt; and &gt; turned back into <
     * and >. Calling this more than once appends the entries again.
     */
    public void getIgnoreList()
    {
        // With the default empty ignore value no token is produced and the list stays empty.
        StringTokenizer st = new StringTokenizer(ignore, ",");
        while(st.hasMoreTokens())
        {
            ignoreList.add(st.nextToken().trim().replaceAll("&lt;","<").replaceAll("&gt;",">"));
        }
    }

    
    /**
     * Must be one of the values accepted by the check in execute, or scan mode throws a
     * BuildException before any file is read; menuxml, java2, UIPatternSearch and yhm get special
     * handling, and every other accepted value takes the generic extraction path in validate.
     */
    private String type = "";

    public void setType(String value)
    {
        this.type = value;
    }
    
    /** Used only when type == "UIPatternSearch"
     * 
     *  If true then search for Product Name only as follows: 
     *  (1) ignore anything preceded with "com." or "com/"
     *  (2) ignore anything surrounded with "/" or ending with "/"
     *  (3) ignore anything that starts with "//" or "/*" 
     * 
     */
    private boolean isProductNameSearch;

    public void setIsProductNameSearch(boolean value)
    {
        this.isProductNameSearch = value;
    }

    /**
     * Outside UIPatternSearch this is a regular expression fragment matched against whole lines;
     * for UIPatternSearch it is plain text searched for in the lowercased line, so a value with
     * uppercase letters never matches.
     */
    private String regexpstr = "";

    public void setRegexpstr(String value)
    {
        this.regexpstr = value;
    }

    /**
     * Only its first occurrence on a line is used, so one line yields at most one literal.
     */
    private String regexpstart = "";

    public void setRegexpstart(String value)
    {
        this.regexpstart = value;
    }

    /**
     * Searched for from the literal start onward; the literal ends just before it.
     */
    private String regexpend = "";

    public void setRegexpend(String value)
    {
        this.regexpend = value;
    }

    private String src = "";

    public void setSrc(String value)
    {
        this.src = value;
    }

    /**
     * Main bundle file, loaded before the files listed in bundles; only the property keys are
     * used, never the values.
     */
    private String bundlefile = "";

    public void setBundleFile(String value)
    {
        this.bundlefile = value;
    }

    private String ignore = "";
    public void setIgnore(String value)
    {
        this.ignore = value;
    }
    
    /**
     * When true, execute only counts error lines already in errorfile instead of scanning files.
     */
    private boolean report;

    public void setReport(boolean value)
    {
        this.report = value;
    }

    /**
     * Read in report mode and opened for appending in scan mode, so lines from several scan runs
     * build up in one file for a later report run to count.
     */
    private File errorfile;
    public void setErrorfile(File file)
    {
        this.errorfile = file;
    }

    /**
     * Each fileset is scanned by a separate validate call, so duplicate literals are dropped
     * within a fileset but can repeat across filesets.
     */
    private List filesets = new LinkedList();

    public void addFileset(FileSet fileSet)
    {
        filesets.add(fileSet);
    }
    
    /**
     * If there are multiple properties files that are used to carry 
     * application specific bundles, pass all the absolute paths of 
     * those files, separated by commas
     */
    private String bundles = null;

    public void setBundles(String value)
    {
    		bundles = value;
    }
    
    /**
     * The Application ID of the Console.
     */
    private String consoleApplicationId = "YFSSYS00004";

    public void setConsoleApplicationId(String id)
    {
		// A null or blank id is ignored and the default id is kept.
		if(id != null && !"".equals(id.trim()))
		{
			this.consoleApplicationId = id;
		}
    }
    
    /**
     * Executes this ant task.
     * @throws BuildException If validation fails
     */
    public void execute()
        throws BuildException
    {
        // The ignore list must be filled before validate runs, since validate checks each literal
        // against it.
        getIgnoreList();
        ArrayList bundlesLiterals = new ArrayList();
        ArrayList greppedLiterals = new ArrayList();
        FileWriter fWriter = null;
        PrintWriter pWriter = null;
        FileReader fReader = null;
        Literal nLiteral = null;
        if(report)
        {
            try
            {
                // Report mode needs an existing error file; a missing one fails the build at once.
                if(!errorfile.exists())
                {
                    throw new BuildException("Non-existant file: "+errorfile.getAbsolutePath());
                }
                fReader = new FileReader(errorfile);
                BufferedReader bReader = new BufferedReader(fReader);
                int count = 0;
                // Only lines whose text has the form "... absent in Y... bundles" or the form
                // "... absent in bundle" written by non-report runs are counted.
                String line, absentRegex = ".* absent in (Y.* )?bundles?";
                // For example a line ending in "Save" absent in bundle is counted, while a line
                // ending in : not localized does not match.
                Pattern regexpPattern = Pattern.compile(absentRegex);
                boolean matches=false;
                while( (line = bReader.readLine()) != null )
                {
                    log("line: "+line, Project.MSG_VERBOSE);
                    Matcher regexpMatcher = regexpPattern.matcher(line);
                    matches = regexpMatcher.matches();
                    if(matches)
                    {
                        count ++;
                    }
                }
                regexpPattern = null;
                Matcher regexpMatcher = null;
                // A BuildException is not an IOException, so it passes the catch blocks below and
                // fails the build; a file with no matching lines lets the task end quietly.
                if(count > 0)
                    throw new BuildException(""+count+" literal(s) missing in bundle properties");
            }
            catch(FileNotFoundException fnfe)
            {
                fnfe.printStackTrace();
                log("FileNotFoundException occured:"+fnfe.getMessage());
            }
            catch(IOException ioe)
            {
               ioe.printStackTrace();
                log("IOException occured:"+ioe.getMessage());
            }
        }
        else
        {
            try
            {
                // Opened in append mode so earlier error lines are kept; if the file cannot be
                // opened, the IOException is caught and logged below.
                fWriter = new FileWriter(errorfile.getAbsolutePath(), true );
                pWriter = new PrintWriter(fWriter);
                pWriter.flush();
                log("type: "+type, Project.MSG_VERBOSE);
                if(!type.equals("application") && !type.equals("config") && !type.equals("genericscreens") && !type.equals("menu") && !type.equals("menuxml") && !type.equals("ydk") && !type.equals("jsp") && !type.equals("java") && !type.equals("java2") && !type.equals("xml") && !type.equals("UIPatternSearch") && !type.equals("yhm"))
                    throw new BuildException("Application type "+type+" is invalid. Use one of \"application\", \"config\", \"genericscreens\", \"menu\", \"menuxml\", \"ydk\", \"jsp\", \"java\", \"java2\",\"UIPatternSearch\"");

                try
                {
                    FileInputStream fStream = null;
                    // Keys from every bundle file are merged into one Properties object, so a key
                    // present in any of them counts as localized.
                    fStream = new FileInputStream(new File(bundlefile));
                    Properties props = new Properties();
                    props.load(fStream);
                    if( !YFCCommon.isVoid(bundles) )
                    {
                        StringTokenizer st = new StringTokenizer(bundles, ",");
                        while(st.hasMoreTokens())
                        {
                            fStream = new FileInputStream(new File(st.nextToken()));
                            props.load(fStream);
                        }
                    }
                    Enumeration propertyNames = props.propertyNames();
                    while(propertyNames.hasMoreElements())
                    {
                        String nextBundle = (String)propertyNames.nextElement();
                        bundlesLiterals.add(nextBundle);
                    }
                 }
                catch(IOException ioe)
                {
                    // A failure here is only logged and the scan goes on with the keys loaded so
                    // far, so literals whose keys sit in an unread file are reported absent.
                    ioe.printStackTrace();
                    log("IO exception occured:"+ioe.getMessage());
                }

                Iterator it = filesets.iterator();
                while (it.hasNext())
                {
                    org.apache.tools.ant.types.FileSet fs = (FileSet)it.next();
                    // Included file names are relative to the scanner's base directory, which
                    // validate uses to resolve them.
                    DirectoryScanner ds = fs.getDirectoryScanner(project);
                    File basedir = ds.getBasedir();
                    String files[] = ds.getIncludedFiles();
                    greppedLiterals.addAll(validate(files, basedir, type));
                }

                // UIPatternSearch hits are written without a type prefix and are never compared
                // with the bundle keys.
                if( type.equals( "UIPatternSearch" ) )
                {
                    int nonLocalizedStringCount = nonLocalizedLiterals.size();
    				for( int i = 0; i < nonLocalizedStringCount; i++ )
    				{
    					Literal nonLocalizedLiteral = (Literal) nonLocalizedLiterals.get( i );
    					log( type + ": " + nonLocalizedLiteral.getSourceFile() + ": \"" + nonLocalizedLiteral.getLiteralString() );
    					pWriter.println("ERROR: "+ nonLocalizedLiteral.getSourceFile() + ": " + nonLocalizedLiteral.getLiteralString() );

    				}
                }
                else
                {
    				int size = greppedLiterals.size();
    				for(int i=0; i < size; i++)
    				{
    					nLiteral = (Literal) greppedLiterals.get(i);
    					// The bundle keys are held in a list, so each lookup scans all of them and
    					// needs an exact, case-sensitive match.
    					if( bundlesLiterals.contains(nLiteral.getLiteralString()) )
    					{
    		                log(type+": "+nLiteral.getSourceFile()+": \""+nLiteral.getLiteralString()+"\" present in bundle", Project.MSG_VERBOSE);
    					}
    					else
    					{
    		                // The line ends in absent in bundle, which is the form report mode
    		                // counts.
    		                pWriter.println("ERROR: "+ type +": "+nLiteral.getSourceFile()+": \""+nLiteral.getLiteralString()+"\" absent in bundle");
    		                log(type+": "+nLiteral.getSourceFile()+": \""+nLiteral.getLiteralString()+"\" absent in bundle");
    					}
    				}

    				// On this path only java2 adds to nonLocalizedLiterals during validate.
    				int nonLocalizedStringCount = nonLocalizedLiterals.size();
    				for( int i = 0; i < nonLocalizedStringCount; i++ )
    				{
    					Literal nonLocalizedLiteral = (Literal) nonLocalizedLiterals.get( i );
    					log( type + ": " + nonLocalizedLiteral.getSourceFile() + ": \"" + nonLocalizedLiteral.getLiteralString() + ": not localized" );
    					pWriter.println("ERROR: "+ type + ": " + nonLocalizedLiteral.getSourceFile() + ": \"" + nonLocalizedLiteral.getLiteralString() + ": not localized" );

    				}
                }
            }
            catch(IOException ioe)
            {
               ioe.printStackTrace();
                log("IO exception occured:"+ioe.getMessage());
            }
            finally
            {
                // Closing the writer flushes the appended lines; the finally block also runs when
                // a BuildException is thrown, such as for an invalid type.
                if(!YFCObject.isVoid(pWriter))
                {
                    pWriter.close();
                    fWriter = null;
                    fReader = null;
                    pWriter = null;
                    bundlesLiterals = null;
                    greppedLiterals= null;
                    nLiteral = null;
                }
            }
        }
    }

    /**
     * Files are sorted by name: a name holding both APPLICATION and MENU is an application
     * definition, one holding only MENU is a menu file, and any other file is skipped. Application
     * files are read first to collect the menu keys of the console application and of one fixed
     * extra application id, then menu files are walked entry by entry. Any exception, including an
     * XML parse error, is printed and stops the work, and the literals gathered so far are still
     * returned.
     */
    private ArrayList getLiteralsFromMenuXml(String[] files, File basedir) 
   {
	   System.out.println("menuxml");
	   ArrayList returnList = new ArrayList();
	   try{
		   List applicationDefFiles = new ArrayList();
		   List menuXmlFiles = new ArrayList();
		   for(int i = 0; i < files.length; i++) {
			String nextFileName = files[i];
			if(nextFileName.indexOf("APPLICATION") != -1 && nextFileName.indexOf("MENU") != -1) {
				applicationDefFiles.add( nextFileName );
			} else if(nextFileName.indexOf("MENU") != -1) {
				menuXmlFiles.add( nextFileName );
			}
		   }
		   
		   // Used as a set of top-level menu keys whose description gets the MENU_ prefix; each
		   // key maps to itself.
		   HashMap needsPrependMenuList = new HashMap();
		   Iterator iter = applicationDefFiles.iterator();
		   while(iter.hasNext()) {
			   String nextFileName = (String)iter.next();
			   File file = new File(basedir, nextFileName);
			   Document dom4jMenuDoc = saxReader.read(file.getAbsolutePath());
			   List appmenulist = dom4jMenuDoc.selectNodes("//YFS_Application_MenuList/ApplicationMenu");
			   for(int i = 0; i < appmenulist.size(); i++) {
					Node nextApp = (Node)appmenulist.get(i);
					String appName = nextApp.valueOf("@ApplicationName");
					String menuKey = nextApp.valueOf("@ApplicationMenuKey");
					if(appName.equals(this.consoleApplicationId) || appName.equals("YFSSYS00005")) {
						needsPrependMenuList.put(menuKey,menuKey);
					}
			   }
		   }
		   
		   iter = menuXmlFiles.iterator();
		   while(iter.hasNext()) {
			   String nextFileName = (String)iter.next();
			   File file = new File(basedir, nextFileName);
			   Document dom4jMenuDoc = saxReader.read(file.getAbsolutePath());
			   List menulist = dom4jMenuDoc.selectNodes("//YFS_MenuList/Menu");
			   for(int i = 0; i < menulist.size(); i++) {
				Node nextMenu = (Node)menulist.get(i);
				String parentMenuKey = nextMenu.valueOf("@ParentMenuKey");
				String menuKey = nextMenu.valueOf("@MenuKey");
				String menuType = nextMenu.valueOf("@MenuType");
				String menuDescription = nextMenu.valueOf("@MenuDescription");
		 		
				// Every entry whose type is not MENU contributes its plain description, in
				// addition to any prefixed form added below.
				if(!menuType.equals("MENU")) {
					Literal oLiteral = new Literal(menuDescription, file.getAbsoluteFile());
					returnList.add(oLiteral);
				}
				
				// Worked cases: a top-level entry of type MENU whose key is in the set gives only
				// MENU_Desc; a child of another type whose parent is in the same file gives both
				// Desc and MENU_Desc; a child whose parent is not in that file gives only Desc, or
				// nothing if its type is MENU.
				if(parentMenuKey.trim().equals("")) {
					if(needsPrependMenuList.containsKey(menuKey)) {
						Literal oLiteral = new Literal("MENU_" + menuDescription, file.getAbsoluteFile());
						returnList.add(oLiteral);
					} else {
						Literal oLiteral = new Literal(menuDescription, file.getAbsoluteFile());
						returnList.add(oLiteral);							
					}
				} else {
					// resolveParent returns null only when the parent key has no Menu in this same
					// document, so the prefix depends on finding the parent locally, not on how
					// high the tree goes.
					String topLevelParent = resolveParent(parentMenuKey, dom4jMenuDoc);
					if(topLevelParent != null) {
						Literal oLiteral = new Literal("MENU_" + menuDescription, file.getAbsoluteFile());
						returnList.add(oLiteral);							
					}
				}
			  }
		  } //while iterator
		} catch (Exception e) {
			G11N.printString("resources/afc","Failure during menuxml validation!"); 
			e.printStackTrace();
		}
	    return returnList;
   }



	/**
	 * Looks up the Menu whose MenuKey equals the given key in the same document and returns its
	 * ParentMenuKey attribute, or null when no such Menu exists. The key is placed between double
	 * quotes in the XPath expression, so it must not itself contain a double quote.
	 */
	String resolveParent(String childMenuKey, Document dom4jMenuDoc) {
		String lookup = "//YFS_MenuList/Menu[@MenuKey=\"" + childMenuKey + "\"]";
		
		Node parentMenu = dom4jMenuDoc.selectSingleNode(lookup);
		
		if(parentMenu == null)
			return null;
		return parentMenu.valueOf("@ParentMenuKey");
	}

    /**
     * Reads each file line by line and takes at most one literal from each matching line. Generic
     * types return non-blank literals that are not duplicates, not ignored and not JSP
     * expressions; java2 and UIPatternSearch store their results in nonLocalizedLiterals and add
     * nothing to the returned list. An unreadable file is logged and skipped, and the next file is
     * still scanned.
     */
    private ArrayList validate(String[] files, File basedir, String type)
    {
    		ArrayList listMatchesObj = new ArrayList();
    		ArrayList listMatchesStr = new ArrayList();
    		FileReader fileReader = null;
    		BufferedReader bufferReader = null;

    		log("============");
		log("type: '"+type+"' regexp: '"+regexpstr+"'");
		log("\t"+files.length+" files will be scanned for literals\n");

    		/* 
		 * Special case for menuxml: the literals are read from the
		 * menu definitions; menus below the console application
		 * menus are prefixed with "MENU_".
		 */
		if(type.equals("menuxml")) {
			listMatchesObj.addAll(getLiteralsFromMenuXml(files, basedir));
			return listMatchesObj;
		}

		for(int i=0; i < files.length; i++)
	    	{
			File f = new File(basedir, files[i]);
    			log("f.getAbsoluteFile(): "+f.getAbsoluteFile(), Project.MSG_VERBOSE);
    			Pattern regexpPattern = null;
    			try
			{
    				fileReader = new FileReader(f);
				bufferReader = new BufferedReader(fileReader);
				String line = null;
				boolean matches = false;
				int count = 0;
				Literal oLiteral = null;
                                // matches() must cover the whole line, so the .* on both sides is
                                // needed; without it only lines equal to regexpstr would match.
                                regexpPattern = Pattern.compile(".*"+regexpstr+".*");
				while( (line = bufferReader.readLine()) != null )
				{
					log("line: "+line, Project.MSG_VERBOSE);
					// count holds the 1-based line number used in logs and UIPatternSearch
					// results.
					count ++;
                                        if(type.equals("UIPatternSearch"))
                                        {
                                            //Use simple indexOf search if type = UIPatternSearch
                                            matches = false;
                                            if(line.toLowerCase().indexOf(regexpstr) >= 0)
                                                matches = true;
                                        }
                                        else
                                        {
    					//compile once and use matcher API
                                            Matcher regexpMatcher = regexpPattern.matcher(line);
    					matches = regexpMatcher.matches();
                                        }
					if (matches)
					{
						log("\nRegExp match found at: "+count+":"+line, Project.MSG_VERBOSE);
						// If regexpstart is absent, indexOf gives -1 and literalStart becomes
						// regexpstart.length() - 1, so with an empty regexpstart the literal
						// starts at 0. If regexpend is absent after that point (a literal that
						// goes on past the line), the line gives no literal.
						int literalStart = line.indexOf(regexpstart) + regexpstart.length();
						int literalEnd = line.indexOf(regexpend, literalStart);
						if (literalEnd < 0)
							continue;
                        // Example: with regexpstart getString(" and regexpend ", the line x =
                        // getString("Save"); gives a literalStart just after the opening quote and
                        // a literalEnd at the closing quote, so the literal is Save.
                        String literal = line.substring(literalStart, literalEnd);
                        if(type.equals("java2"))
                        {
	                        // java2 results skip blank text and ignore-list entries, but they are
	                        // not de-duplicated and never go through the bundle check.
	                        if(literal.trim().length() > 0 && !ignoreList.contains(literal))
	                        {
	                            log(type+": "+f.getAbsoluteFile()+": \""+literal+"\" is not localized", Project.MSG_VERBOSE);
	                            oLiteral = new Literal(literal, f.getAbsoluteFile());
	                            nonLocalizedLiterals.add(oLiteral);
	                        }
                        }
                        else if(type.equals("UIPatternSearch"))
                        {
                            boolean printLine = true;
                            if(this.isProductNameSearch)
                            {
                                //Check if product name search.
                                int start = line.indexOf(this.regexpstr);
                                if(start > 3)
                                {
                                    //(1) Overlap between package name and product name
                                    String packagePrefix = line.substring(start-4, start);
                                    if(YFCObject.equals(packagePrefix,"com.") || YFCObject.equals(packagePrefix,"com/"))
                                    {
                                        printLine = false;
                                    }
                                    //(2) Ignore if the string is surrounded with "/" on either/both sides.
                                    int len = line.length();
                                    // start > 2 always holds here because start > 3; len > start+8
                                    // keeps the index start+6 inside the line.
                                    if(start > 2 && len > start+8)
                                    {
                                        String dirPrefix = line.substring(start-1, start);
                                        // The character at start+6 is the one right after the
                                        // match only when regexpstr is six characters long; for
                                        // other lengths a different character is tested.
                                        String dirPostfix = line.substring(start+6, start+7);
                                        if(YFCObject.equals(dirPrefix,"/") || YFCObject.equals(dirPostfix,"/"))
                                        {
                                            printLine = false;
                                        }
                                    }
                                }
                                //(3) Ignore the string if in line with comment
                                if(line.trim().startsWith("//") || line.trim().startsWith("/*"))
                                {
                                    printLine = false;
                                }
                            }
                            if(printLine)
                            {
                                System.out.println(line);
                                // The whole line, prefixed with its line number, is stored instead
                                // of the extracted literal; the extracted text only decides,
                                // through the regexpend check, whether the line is kept.
                                oLiteral = new Literal("("+count+"): \""+line, f.getAbsoluteFile());
                                nonLocalizedLiterals.add(oLiteral);
                            }
                        }
                        else
                        {
	                        if(type.equals("yhm"))
	                        {
		                        // The prefix is added before the duplicate and ignore checks, so
		                        // both compare the prefixed text; for example Help becomes
		                        // YHM_Help.
		                        literal = "YHM_" + literal;
	                        }
	                        log("literalStart: "+literalStart+" literalEnd: "+literalEnd+" literal: "+ literal, Project.MSG_VERBOSE);
	                        oLiteral = new Literal(literal, f.getAbsoluteFile());
	                        if( !YFCObject.isVoid(listMatchesStr) && !YFCObject.isVoid(listMatchesObj) )
	                        {
	                            // Literals holding a JSP expression or a yfc:getXMLValue tag are
	                            // skipped, as are ones already found earlier in this call.
	                            if(!listMatchesStr.contains(literal) && !ignoreList.contains(literal) && literal.indexOf("<%=") == -1 && literal.indexOf("<yfc:getXMLValue") == -1)
	                            {
	                                if(literal.trim().length() > 0)
	                                {
	                                    listMatchesObj.add(oLiteral);
	                                    listMatchesStr.add(literal);
	                                }
	                            }
	                        }
                        }
					}
				}
			}
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                log("IO exception occured:"+ioe.getMessage());
            }
           finally
	       {
			try
			{
			    // Closing the buffered reader also closes the FileReader it wraps; setting it to
			    // null stops the finally block from closing it again when the next file fails to
			    // open.
			    if(bufferReader != null)
			    {
			        bufferReader.close();
			        bufferReader = null;
    			    fileReader = null;
    			    regexpPattern = null;
			    }
			}catch(java.io.IOException ioe){log("IOException: "+ioe); }

			}
		}

		return listMatchesObj;
	}
    
	/**
	 * Pairs a literal or matched line with the absolute path of the file it came from, for error
	 * lines and logs; its fields are only set in the constructor.
	 */
	private class Literal
	{
		private String literalString = "";
		private File sourceFile = null;
		
		Literal(String str, File f)
		{
			this.literalString = str;
			this.sourceFile = f;
		}
		
		public String getLiteralString()
		{
			return literalString;
		}

		public File getSourceFile()
		{
			return sourceFile;
		}
	}
}
