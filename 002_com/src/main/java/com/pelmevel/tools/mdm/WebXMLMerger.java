/*
 * Builds a servlet deployment descriptor (web-app XML), and optionally a Struts properties file
 * and a Struts include file, by merging XML fragments grouped into named packages. main reads
 * options and loads fragments either from every registered module or from an input web.xml, then
 * adds an optional extension file. Every fragment passes through parseSingleComponent into
 * componentsMap, where fragments with the same package name are merged. validateDependencies then
 * links and loop-checks package dependencies, and getWebComponents flattens the requested package
 * with its dependencies while applying Suppress patterns. generate writes the surviving elements
 * in the fixed tag order set up by initialize.
 */
package com.pelmevel.tools.mdm;

import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

public class WebXMLMerger {
    
	/**
	 * Allowed web-app tags in the order generate writes them; webappItemMap is the same items
	 * keyed by tag name for lookup while reading.
	 */
	final List<WebAppItem> webappItems = new ArrayList<WebAppItem>();
    final Map<String, WebAppItem> webappItemMap = new HashMap<String, WebAppItem>();
    /**
     * Tags allowed under a "wuf" element (struts-property, struts-config); these feed the Struts
     * outputs rather than web.xml.
     */
    final Map<String, WebAppItem> wufItemMap = new HashMap<String, WebAppItem>();
    /**
     * Filled in initialize while specTwoDotFour still holds its initial true, because the
     * constructor runs before main can change the flag.
     */
    final List<WebAppItem> jspConfigItems = new ArrayList<WebAppItem>();
    final Map<String, WebAppItem> jspConfigItemMap = new HashMap<String, WebAppItem>();
    
	/**
	 * Package name to its merged fragments; an extension package is stored under its name ending
	 * in ".extn".
	 */
	final Map<String, WebComponents> componentsMap = new HashMap<String, WebComponents>();
    /**
     * True selects 2.4 output with a jsp-config section; readComponentDetail also checks it when
     * deciding whether to descend into jsp-config.
     */
    boolean specTwoDotFour = true;


    
    
    /**
     * Steps run in a fixed order: load fragments, add the extension, check dependencies, resolve
     * the requested package, then write the outputs. Any RuntimeException from checking or
     * resolving stops the run before a file is written.
     */
    public static void main(String[] args) throws Exception {
        
        ArgumentParser oParser = new ArgumentParser(args);
        Map<String, String> oOpts = oParser.getOptions();
        validateOptions(oOpts);
        String reqPackage = oOpts.get("WEBPACKAGE");
        // True when -BC is given as Y or TRUE in any case, or is present with a null value; this
        // turns on default ids for listener, servlet and servlet-mapping.
        boolean useIds = oOpts.containsKey("BC") && ("Y".equalsIgnoreCase(oOpts.get("BC")) || "TRUE".equalsIgnoreCase(oOpts.get("BC")) || null==oOpts.get("BC"));;
        boolean useIdsForAll =oOpts.containsKey("ALLID") && ("Y".equalsIgnoreCase(oOpts.get("ALLID")) || "TRUE".equalsIgnoreCase(oOpts.get("ALLID"))|| null==oOpts.get("ALLID"));
        // parseBoolean gives false for a missing option or any value other than "true" in any
        // case.
        boolean devMode = Boolean.parseBoolean(oOpts.get("DEVMODE"));
        WebXMLMerger merger = new WebXMLMerger();
        if ("2.3".equals(oOpts.get("SERVLETSPEC"))) {
        	merger.specTwoDotFour = false;
        }
        // Without -IN, fragments come from the module manager. For the default package __NONE__,
        // createNone makes sure that package exists and depends on Platform.
        if (null== oOpts.get("IN")){
            merger.loadModules();
            if ("__NONE__".equals(reqPackage)) {
            	createNone(merger);
            }
        }else{
        	// With -IN, a whole web.xml becomes the requested package, plus an empty Platform
        	// package.
        	handleBCWebXMLLoading(merger, oOpts.get("IN"), reqPackage);
        }
        handleBCExtension(merger, oOpts, reqPackage);
        // Throws when a dependency is missing or cyclic, so no partial output is written.
        merger.validateDependencies();
        WebComponents com = merger.getWebComponents(reqPackage);
        YFCDocument doc = merger.generate(com, useIds, useIdsForAll);
        

        // validateOptions has already exited if OUT is missing, so this is never null here.
        String xmlFile = oOpts.get("OUT");
        String xml = doc.getString();
        PrintWriter xmlOut = new PrintWriter(new FileWriter(xmlFile));
        xmlOut.print(xml);
        xmlOut.close();
        
        String strutsProprtiesFile = oOpts.get("STRUTS_PROPERTIES_OUT");
        if (!YFCCommon.isVoid(strutsProprtiesFile)) {
	        // A null result means no struts-property entries exist, and then no properties file is
	        // created.
	        StringBuffer properties = merger.generateStrutsProperties(com, devMode);
	        if (null!=properties)
	        {
	            PrintWriter propertiesOut = new PrintWriter(new FileWriter(strutsProprtiesFile));
	            propertiesOut.print(properties);
	            propertiesOut.close();    
	        }
        }
        
        String strutsConfigFile = oOpts.get("STRUTS_CONFIG_OUT");
        
        if (!YFCCommon.isVoid(strutsConfigFile)) {
	        // A null result means no struts-config entries exist, and then no config file is
	        // created.
	        YFCDocument configXML = merger.generateStrutsConfig(com);
	        if (null!=configXML)
	        {
		        String config = configXML.toString();
		        PrintWriter configOut = new PrintWriter(new FileWriter(strutsConfigFile));
		        configOut.print(config);
		        configOut.close();
	        }
        }
    }

	/**
	 * Wraps the root of the input file under a WebComponents element carrying the package name, so
	 * readWebComponent treats an input rooted at web-app like a normal web-app child. Any other
	 * root tag is only warned about and ignored.
	 */
	private static void handleBCWebXMLLoading(WebXMLMerger merger, String inFile, String pkgName) {
		YFCDocument tmpDoc = YFCDocument.createDocument("WebComponents");
		tmpDoc.getDocumentElement().setAttribute("Package", pkgName);
		YFCDocument inDoc = YFCDocument.getDocumentForXMLFile(inFile);
		tmpDoc.getDocumentElement().importNode(inDoc.getDocumentElement());
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc.getDocumentElement());
		// An empty Platform package is registered because readWebComponent makes package __NONE__
		// depend on Platform, and validateDependencies would otherwise fail.
		tmpDoc = YFCDocument.createDocument("WebXMLComponents");
		tmpDoc.getDocumentElement().setAttribute("Package", "Platform");
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc.getDocumentElement());
	}

	/**
	 * The element has no Package attribute, so readWebComponent files it as __NONE__ with a
	 * default dependency on Platform; it contributes no elements, only that dependency.
	 */
	private static void createNone(WebXMLMerger merger) {
		YFCDocument tmpDoc = YFCDocument.createDocument("WebXMLComponents");
		merger.parseSingleComponent(YFCDocument.createDocument(), tmpDoc.getDocumentElement());
	}

	/**
	 * Reads the file named by -EXTN as one more package. Parse errors are swallowed and leave
	 * eCustomServlets null, so a bad file adds nothing rather than failing.
	 */
	private static void handleBCExtension(WebXMLMerger merger, Map<String, String> oOpts,
			String reqPackage) {
		if (oOpts.get("EXTN")==null)
			return;
		YFCElement eCustomServlets = null;
		try{
			String sExtnFileName = oOpts.get("EXTN");
			if (!YFCCommon.isVoid(sExtnFileName)) {
				YFCDocument doc = YFCDocument.parse(new FileReader(sExtnFileName));
				// override attribute @Package and append to the components ( done later in this method ).
				eCustomServlets = doc.getDocumentElement();
			}
		} catch(Exception ex){
			// do nothing
		}
		// A root with no child elements is skipped. When Package reads as null it becomes
		// reqPackage plus ".extn", e.g. "__NONE__.extn". readWebComponent then adds a dependency
		// on "__NONE__", and getWebComponents picks this package ahead of the base one.
		if (eCustomServlets != null && eCustomServlets.getFirstChildElement() != null) {
			if (eCustomServlets.getAttribute("Package")==null)
				eCustomServlets.setAttribute("Package", reqPackage +".extn");
			merger.parseSingleComponent(YFCDocument.createDocument(), eCustomServlets);
		}
	}
    
    /**
     * Fills in WEBPACKAGE as __NONE__ when absent, which mutates the caller's map. A missing OUT
     * prints usage and exits the JVM with -1.
     */
    private static void validateOptions(Map<String, String> oOpts) throws Exception {
        boolean invalid = false;
        if (oOpts.get("OUT")==null) {
            invalid = true;
            System.err.println("Missing option: -OUT");
        }
        if (oOpts.get("WEBPACKAGE")==null) {
        	oOpts.put("WEBPACKAGE", "__NONE__");
        }
        if (invalid) {
            System.err.println("Usage java com.pelmevel.tools.mdm.WebXMLMerger -WEBPACKAGE <packageName> -OUT <fileName> -BC <forwebsphere> -EXTN <fileName>");
            System.err.println("Make sure classpath is setup correctly.");
            System.exit(-1);
        }
    }

    
    public WebXMLMerger() {
        initialize();
    }
    
    /**
     * The tag string follows a content-model style: a trailing "?" marks a single-valued tag and
     * "*" a repeatable one. The listed order becomes the output order.
     */
    private final void initialize() {
        String webappTags =  "icon?, display-name?, description?, distributable?,context-param*, " +
                "filter*, filter-mapping*, listener*, servlet*,servlet-mapping*, session-config?, " +
                "mime-mapping*, welcome-file-list?,error-page*, taglib*, resource-env-ref*, " +
                "resource-ref*, security-constraint*,login-config?, security-role*, env-entry*, " +
                "ejb-ref*,  ejb-local-ref*";
        
        ArrayList<WebAppItem> allowedWebAppItems = getAllowedWebAppItems(webappTags);
        for (WebAppItem item : allowedWebAppItems) {
            webappItems.add(item);
            webappItemMap.put(item.tagName, item);
        }
        
        // welcome-file-list entries are combined into one element; the three defaultIDs are the id
        // prefixes used when -BC is set.
        webappItemMap.get("welcome-file-list").mergeChildren = true;
        webappItemMap.get("listener").defaultID = "listener";
        webappItemMap.get("servlet").defaultID = "Servlet";
        webappItemMap.get("servlet-mapping").defaultID = "ServletMapping";
        
        String wufTags = "struts-property*, struts-config*";
        ArrayList<WebAppItem> allowedWUFItems = getAllowedWebAppItems(wufTags);
        for (WebAppItem item : allowedWUFItems) {
            wufItemMap.put(item.tagName, item);
        }  
        
        if (specTwoDotFour) {
	        String jspConfigTags = "taglib*,jsp-property-group*";
	        ArrayList<WebAppItem> allowedJspConfigItems = getAllowedWebAppItems(jspConfigTags);
	        for (WebAppItem item : allowedJspConfigItems) {
	            jspConfigItems.add(item);
	            jspConfigItemMap.put(item.tagName, item);
	        }
        }
    } 
        
    /**
     * Tokenizes on both commas and spaces, so runs of delimiters are skipped. For example,
     * "context-param*" gives tag context-param with multiples allowed. A token without ? or * or a
     * name outside lowercase letters and hyphens throws IllegalArgumentException.
     */
    private ArrayList<WebAppItem> getAllowedWebAppItems(String allowedTags) {
        ArrayList<WebAppItem> retList = new ArrayList<WebAppItem>();
        StringTokenizer tkr = new StringTokenizer(allowedTags, ", ");
        while (tkr.hasMoreTokens()) {
            String token = tkr.nextToken();
            boolean supportsMultiple;
            if (token.endsWith("?")) supportsMultiple = false;
            else if (token.endsWith("*")) supportsMultiple = true;
            else throw new IllegalArgumentException(token);
            String tagName = token.substring(0, token.length() - 1);
            if (!tagName.matches("^[a-z\\-]+$")) throw new IllegalArgumentException(tagName);
            WebAppItem item = new WebAppItem(tagName, supportsMultiple);
            retList.add(item);
        }
        return retList;
    }

    /**
     * Reads each web component element of every module into one shared document. A package seen
     * again is merged into the first instance.
     */
    public void loadModules() {
        YFCDocument doc = YFCDocument.createDocument();
        ModuleManager oMgr = ModuleManager.getInstance();
        Iterator i = oMgr.moduleIterator();
        while ( i.hasNext() ) {
            Module oMd = (Module) i.next();
            for (YFCElement wcElem : oMd.getAllWebComponents()) {
                WebComponents comp = readWebComponent(doc, wcElem);
                WebComponents exist = componentsMap.get(comp.packageName);
                if (exist==null) componentsMap.put(comp.packageName, comp); 	
                else mergeComponents(comp, exist);
            }
        }
    }
    
    /**
     * Accepts either a single WebComponents element or a parent whose WebComponents children are
     * each parsed.
     */
    void parseAllComponents(YFCDocument newDoc, YFCElement eModule) {
        if ("WebComponents".equals(eModule.getTagName())) {
            parseSingleComponent(newDoc, eModule);
        } else for (YFCElement elem : eModule.getChildren("WebComponents")) {
            parseSingleComponent(newDoc, elem);
        }
    }
    
    void parseSingleComponent(YFCDocument newDoc, YFCElement eWebComponents) {
        WebComponents comp = readWebComponent(newDoc, eWebComponents);
        WebComponents exist = componentsMap.get(comp.packageName);
        if (exist==null) componentsMap.put(comp.packageName, comp); 
        else mergeComponents(comp, exist);
    }
    
    /**
     * Appends dependencies not already present, keeping order, then concatenates element lists tag
     * by tag. A tag new to toComp gets fromComp's list object itself rather than a copy.
     */
    void mergeComponents(WebComponents fromComp, WebComponents toComp) {
        if (!YFCCommon.equals(fromComp.packageName, toComp.packageName)) {
            throw new IllegalArgumentException("Package names must be identical");
        }
        for (String dep : fromComp.dependencies) {
            if (!toComp.dependencies.contains(dep)) {
                toComp.dependencies.add(dep);
            }
        }
        for (Map.Entry<String, List<YFCElement>> entry : fromComp.components.entrySet()) {
            List<YFCElement> toList = toComp.components.get(entry.getKey());
            if (toList==null) {
                toComp.components.put(entry.getKey(), entry.getValue());
                continue;
            }
            toList.addAll(entry.getValue());
        }
        for (Map.Entry<String, List<YFCElement>> entry : fromComp.wufComponents.entrySet()) {
            List<YFCElement> toList = toComp.wufComponents.get(entry.getKey());
            if (toList==null) {
                toComp.wufComponents.put(entry.getKey(), entry.getValue());
                continue;
            }
            toList.addAll(entry.getValue());
        }
        for (Map.Entry<String, List<YFCElement>> entry : fromComp.suppressedComponents.entrySet()) {
            List<YFCElement> toList = toComp.suppressedComponents.get(entry.getKey());
            if (toList==null) {
                toComp.suppressedComponents.put(entry.getKey(), entry.getValue());
                continue;
            }
            toList.addAll(entry.getValue());
        }
    }
    
    /**
     * The bcElems names are grouping elements read exactly like web-app. A Package ending in
     * ".extn" first gets its base package as a dependency, e.g. "Store.extn" depends on "Store".
     * Depends is then tokenized on commas and spaces with duplicates dropped.
     */
    WebComponents readWebComponent(YFCDocument newDoc, YFCElement eWebComponents) {
        Collection<String> bcElems = Arrays.asList(new String[] {"ContextParams","Filters", "FilterMappings", "Listeners", "Servlets", "ServletMappings", "Miscellaneous", "TagLibs"});
        WebComponents ret = new WebComponents();
        ret.packageName = eWebComponents.getAttribute("Package", "__NONE__");
        ret.isExtn = ret.packageName.endsWith(".extn");
        if (ret.isExtn) {
            String base = ret.packageName.substring(0, ret.packageName.length() - ".extn".length());
            ret.dependencies.add(base);
        }
        String deps = eWebComponents.getAttribute("Depends", "");
        // Only __NONE__ with no Depends falls back to Platform; other packages may have no
        // dependencies at all.
        if (YFCCommon.isVoid(deps) && "__NONE__".equals(ret.packageName)) {
            deps = "Platform";
        }
        StringTokenizer depTkr = new StringTokenizer(deps, ", ");
        while (depTkr.hasMoreTokens()) {
            String dep = depTkr.nextToken();
            if (!ret.dependencies.contains(dep)) {
                ret.dependencies.add(dep);
            }
        }
        for ( YFCElement child : eWebComponents.getChildren()) {
            if ("web-app".equals(child.getTagName())) {
                readComponentDetail(newDoc, child, ret.components, webappItemMap);
            } else if ("Suppress".equals(child.getTagName())) {
            	// suppressed entries may name both web-app and wuf tags
            	HashMap mergedMap = new HashMap();
            	mergedMap.putAll(webappItemMap);
            	mergedMap.putAll(wufItemMap);
                readComponentDetail(newDoc, child, ret.suppressedComponents, mergedMap);
            } else if (bcElems.contains(child.getTagName())) {
                readComponentDetail(newDoc, child, ret.components, webappItemMap);
            } else if ("wuf".equals(child.getTagName())) {
                // wuf children go to a separate map so they reach only the Struts outputs, never
                // web.xml.
                readComponentDetail(newDoc, child, ret.wufComponents, wufItemMap);
            } else {
                warn("Ignoring element: " + eWebComponents.getTagName() + "/" + child.getTagName());
            }
        }
        return ret;
    }

    /**
     * Deep-imports each child into newDoc and appends it to retMap under its tag name. A tag
     * absent from allowedTagsMap aborts the run through error with abort set.
     */
    private void readComponentDetail(YFCDocument newDoc, YFCElement elem, Map<String, List<YFCElement>> retMap, Map allowedTagsMap) {
        List<YFCElement> elemList;
        String tagName = elem.getTagName();
        for ( YFCElement child : elem.getChildren()) {
        	// A jsp-config child is read against the jsp-config tags into the same map, and
        	// reading then goes on with the siblings that follow it.
        	if (specTwoDotFour && "jsp-config".equals(child.getTagName())) {
                readComponentDetail(newDoc, child, retMap, jspConfigItemMap);
                continue;
        	}
            if (!allowedTagsMap.containsKey(child.getTagName())) {
                error("Unsupported element: " + tagName + "/" + child.getTagName(), true);
            }
            elemList = retMap.get(child.getTagName());
            if (elemList==null) {
                elemList = new ArrayList<YFCElement>();
                retMap.put(child.getTagName(), elemList);
            }
            elemList.add( newDoc.importNode(child, true));
        }
    }

    /**
     * First resolves every dependency name to its package in depComponents, reporting each missing
     * one without stopping so all are listed. Then it walks every package for loops. Any problem
     * ends in a RuntimeException.
     */
    void validateDependencies() {
        boolean isOk = true;
        for (Map.Entry<String, WebComponents> entry : componentsMap.entrySet()) {
            String name = entry.getKey();
            for (String dep : entry.getValue().dependencies) {
                WebComponents child = componentsMap.get(dep);
                if (child==null) {
                    error("Could not resolve dependency in " + name + ": " + dep, false);
                    isOk = false;
                } else entry.getValue().depComponents.add(child);
            }
        }
        for (WebComponents comp : componentsMap.values()) {
            // A loop throws from inside hasLoop through error, so the first loop found ends the
            // check.
            isOk = isOk & !hasLoop(comp, new Stack<WebComponents>());
        }
        if (!isOk) throw new RuntimeException("Errors found in dependency check");
    }
    
    /**
     * Depth-first walk that keeps the current path on the stack. Meeting a package already on the
     * path is a loop, e.g. path [A, B] meeting A reports "A->B->A". Popping after the children
     * means shared dependencies in a diamond are not counted as loops.
     */
    private boolean hasLoop(WebComponents comp, Stack<WebComponents> stack) {
        boolean hasLoop = false;
        if (stack.contains(comp)) {
            StringBuffer buff = new StringBuffer();
            for (WebComponents pathitem : stack) {
                buff.append(pathitem.packageName);
                buff.append("->");
            }
            buff.append(stack.get(0).packageName);
            error("Found loop: " + buff, true);
            hasLoop = true;
        } else {
            stack.push(comp);
            for (WebComponents child : comp.depComponents) {
                hasLoop = hasLoop | hasLoop(child, stack);
            }
            stack.pop();
        }
        return hasLoop;
    }

    /**
     * Starts resolution with an empty visited set and lets an extension package stand in for the
     * named one.
     */
    WebComponents getWebComponents(String name) {
        return getWebComponents(name, new HashSet<String>(), true);
    }
    
    /**
     * Dependencies are copied into the result before the package's own elements, so single-valued
     * tags end up with the package's own value. A package already visited returns null, so a
     * shared dependency is included only once. An extension resolves its dependencies with
     * checkExtn false, which makes "X.extn" pull in X itself instead of finding itself again. An
     * unknown name throws.
     */
    private WebComponents getWebComponents(String name, Collection<String> visitedSet, boolean checkExtn) {
        WebComponents parent = null;
        if (checkExtn) parent = componentsMap.get(name + ".extn");
        if (null==parent) parent = componentsMap.get(name);
        
        if (null==parent) {
            throw new RuntimeException("Invalid web component package name: " + name);
        }
        if (visitedSet.contains(parent.packageName)) return null;
        visitedSet.add(parent.packageName);
        WebComponents ret = new WebComponents();
        ret.packageName = parent.packageName;
        for ( String childName : parent.dependencies) {
            WebComponents child = getWebComponents(childName, visitedSet, !parent.isExtn);
            if (child!=null) {
                copyComponents(child, ret);
            }
        }
        // Runs before the package's own elements are copied, so a Suppress entry removes only
        // elements that came from dependencies.
        filterSuppressed(ret, parent.suppressedComponents);
        copyComponents(parent, ret);
        return ret;
    }
    
    /**
     * For each suppressed tag, looks in both the web-app and wuf lists. Each pattern tries the
     * web-app list first and the wuf list only when nothing was removed there. Patterns that
     * remove nothing are only printed.
     */
    private void filterSuppressed(WebComponents ret, Map<String, List<YFCElement>> suppressedComponents) {
        for (Map.Entry<String, List<YFCElement>> suppress : suppressedComponents.entrySet()) {
            List<YFCElement> compList = ret.components.get(suppress.getKey());
            List<YFCElement> wufCompList = ret.wufComponents.get(suppress.getKey());
            
            if (compList==null && wufCompList==null) {
                unmatchedSuppress(suppress.getKey());
            } else {
                for ( YFCElement suppressElem : suppress.getValue()) {
                	boolean matched = false;
                	if(compList!=null)
                		matched=filterSuppressed(compList,suppressElem);
                	if(!matched && wufCompList!=null)
                		matched=filterSuppressed( wufCompList,suppressElem);
                    if (!matched) unmatchedSuppress(suppressElem);
                }
            }
        }
    }

	/**
	 * Removes every element the pattern matches, not just the first, and reports whether any
	 * matched.
	 */
	private boolean filterSuppressed(List<YFCElement> compList,
			YFCElement suppressElem) {
		boolean matched = false;
		for (Iterator<YFCElement> i = compList.iterator();i.hasNext(); ) {
		    YFCElement comp = i.next();
		    if (filter(comp, suppressElem)) {
		        matched = true;
		        i.remove();
		    }
		}
		return matched;
	}
    
    /**
     * Treats suppressElem as a pattern. The tag must be equal, every pattern attribute must be
     * equal in comp, and each pattern child must match some same-named child of comp recursively.
     * Non-empty pattern text must equal comp's text, while extra attributes or children in comp
     * are ignored. For example, <servlet><servlet-name>X</servlet-name></servlet> matches any
     * servlet named X. Two nulls match.
     */
    private boolean filter(YFCElement comp, YFCElement suppressElem) {
        if (comp==null && suppressElem!=null) return false;
        if (comp!=null && suppressElem==null) return false;
        if (comp!=null && suppressElem!=null) {
            
            if (!YFCCommon.equals(comp.getTagName(), suppressElem.getTagName())) return false;
            
            for (Map.Entry<String, String> attr : suppressElem.getAttributes().entrySet()) {
                if (!YFCCommon.equals(attr.getValue(), comp.getAttribute(attr.getKey()))) return false;
            }
            
            for ( YFCElement child : suppressElem.getChildren()) {
                boolean hasMatch = false;
                for ( YFCElement compchild : comp.getChildren(child.getTagName())) {
                    if (filter(compchild, child)) {
                        hasMatch = true;
                        break;
                    }
                }
                if (!hasMatch) return false;
            }
            
            String text = suppressElem.getNodeValue();
            if (!YFCCommon.isVoid(text)) {
                return YFCCommon.equals(text, comp.getNodeValue());
            }
        }
        return true;
    }

    /**
     * Same list merging as mergeComponents, without dependencies or suppressed entries; a new tag
     * takes the source list object itself.
     */
    private void copyComponents(WebComponents fromComp, WebComponents toComp) {
        for (Map.Entry<String, List<YFCElement>> entry : fromComp.components.entrySet()) {
            List<YFCElement> toList = toComp.components.get(entry.getKey());
            if (toList==null) {
                toComp.components.put(entry.getKey(), entry.getValue());
                continue;
            }
            toList.addAll(entry.getValue());
        }
        for (Map.Entry<String, List<YFCElement>> entry : fromComp.wufComponents.entrySet()) {
            List<YFCElement> toList = toComp.wufComponents.get(entry.getKey());
            if (toList==null) {
                toComp.wufComponents.put(entry.getKey(), entry.getValue());
                continue;
            }
            toList.addAll(entry.getValue());
        }
    }
    
    /**
     * Servlet 2.3 output uses a DOCTYPE pointing at the 2.3 DTD, built through the Xerces DOM
     * implementation.
     */
    private Document createDocument() {
        DOMImplementation domimpl = DOMImplementationImpl.getDOMImplementation();
        DocumentType doctype = domimpl.createDocumentType("web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN",
                "http://java.sun.com/dtd/web-app_2_3.dtd");
        return domimpl.createDocument(null, "web-app", doctype);
    }
    /**
     * For 2.4 the namespace and schema location are plain attributes on the root, with no DOCTYPE.
     */
    private YFCDocument createDocumentForTwoDotFour() {
    	YFCDocument aDoc = YFCDocument.createDocument("web-app");
    	YFCElement root  = aDoc.getDocumentElement();
    	root.setAttribute("version","2.4");
    	root.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
    	root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    	root.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd");
        return aDoc;    	
    }
    
    private Document createStrutsConfigDoc() {
        DOMImplementation domimpl = DOMImplementationImpl.getDOMImplementation();
        DocumentType doctype = domimpl.createDocumentType("struts", "-//Apache Software Foundation//DTD Struts Configuration 2.3//EN",
                "http://struts.apache.org/dtds/struts-2.3.dtd");
        return domimpl.createDocument(null, "struts", doctype);
    }

    /**
     * Writes web-app children in webappItems order. For 2.4, the taglib elements written in that
     * pass are removed and written again inside jsp-config, followed by jsp-property-group.
     * Servlet children are reordered last.
     */
    YFCDocument generate(WebComponents comp, boolean useIds, boolean useIdsForAll) {
        YFCDocument doc = null;
        if (specTwoDotFour) {
            doc = createDocumentForTwoDotFour();
        } else {
        	doc = YFCDocument.getDocumentFor(createDocument());
        }
        YFCElement root = doc.getDocumentElement();
        processWebComponents(comp, webappItems, root, useIds, useIdsForAll);
        if (!specTwoDotFour) {
	        return doc;
        }
        // Remove taglib elements from web-app; they are written inside jsp-config instead.
        YFCNodeList taglibElList = root.getElementsByTagName("taglib");
        // Matches are collected into a separate list first, so removal does not happen while the
        // node list is being iterated.
        ArrayList<YFCElement> tempList = new ArrayList<YFCElement>();
        for (Iterator iterator = taglibElList.iterator(); iterator.hasNext();) {
			YFCElement el = (YFCElement) iterator.next();
			tempList.add(el);
		}
        for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			YFCElement yfcElement = (YFCElement) iterator.next();
			root.removeChild(yfcElement);
		}
        
        // jsp-config is fetched under the root with the flag set to true and is filled from the
        // same components map, where both taglib passes share the "taglib" list.
        YFCElement jspConfigEl = root.getChildElement("jsp-config",true);
        processWebComponents(comp, jspConfigItems, jspConfigEl,useIds, useIdsForAll);

        fixServletElement(doc);
        return doc;
    }
    
    /**
     * Elements missing from knownTags are never written. Ids are set on the source elements and
     * numbered from 1 per tag, e.g. three servlets with -BC become Servlet_1 to Servlet_3. With
     * -ALLID, a context-param without a defaultID becomes context-param_1.
     */
    private void processWebComponents(WebComponents comp, List<WebAppItem> knownTags, YFCElement root,boolean useIds, boolean useIdsForAll) {
        for ( WebAppItem item : knownTags) {
            String tagName = item.tagName;
            List<YFCElement> elemList = comp.components.get(tagName);
            if (elemList!=null && elemList.size()>0) {
                if ( (useIds && item.defaultID!=null) || useIdsForAll ) {
                    String tag = item.defaultID == null ? tagName : item.defaultID;
                    int count = 1;
                    for ( YFCElement child : elemList) {
                       	child.setAttribute("id", tag + "_" + count);
                    	count++;
                    }
                }
                // Repeatable tags are copied in list order. mergeChildren joins the children of
                // all entries into one new element, e.g. welcome files a and b from two fragments
                // become one list. Any other single-valued tag keeps only the last entry.
                if (item.allowMultiple) {
                    for ( YFCElement child : elemList) {
                        root.importNode( child);
                    }
                } else if (item.mergeChildren) {
                    YFCElement target = root.createChild(item.tagName);
                    for ( YFCElement child : elemList) {
                        for ( YFCElement subChild : child.getChildren()) {
                            target.importNode(subChild);
                        }
                    }
                } else {
                    root.importNode( elemList.get(elemList.size()-1));    
                }
            }
        }
    }

    /**
     * Moves display-name and then description to the front of each servlet element.
     * @param doc
     */
    private void fixServletElement(YFCDocument doc) {
		// The two moves leave description first and display-name second. For example,
		// servlet-name, display-name, description first becomes display-name, servlet-name,
		// description, and then description, display-name, servlet-name. Only the first
		// display-name and description of each servlet are moved.
		YFCNodeList list = doc.getElementsByTagName("servlet");
		YFCElement nameEl = null;
		YFCElement descEl = null;
		YFCElement firstEl= null;
		YFCElement child = null;
		for (Iterator li = list.iterator(); li.hasNext();) {
			child = (YFCElement) li.next();
			nameEl = child.getChildElement("display-name");
			if (nameEl != null) {
				firstEl = child.getFirstChildElement();
				if (nameEl != firstEl) {
					child.insertBefore(nameEl, firstEl);
				}
			}
			descEl = child.getChildElement("description");
			if (descEl != null) {
				firstEl = child.getFirstChildElement();
				if (firstEl != descEl) {
					child.insertBefore(descEl, firstEl);
				}
			}
		}
	}

    /**
     * Writes one "name=value" line per struts-property in list order, keeping duplicates. A
     * missing or empty property-name, or a missing property-value, throws. struts.devMode=true is
     * appended only when devMode is set and no entry named struts.devMode.
     */
    private StringBuffer generateStrutsProperties(WebComponents comp, boolean devMode) {
        List<YFCElement> elemList = comp.wufComponents.get("struts-property");
        if (elemList!=null && elemList.size()>0) {
            boolean devModePropertyFound = false;
            StringBuffer buff = new StringBuffer();
            for ( YFCElement child : elemList) {
                YFCElement propertyNameEl = child.getChildElement("property-name");
                if (propertyNameEl != null && !YFCCommon.isVoid(propertyNameEl.getNodeValue())) {
                    String propertyName = propertyNameEl.getNodeValue();
                    YFCElement propertyValueEl = child.getChildElement("property-value");
                    if (propertyValueEl!=null) {
                        String propertyValue = propertyValueEl.getNodeValue();
                        if ("struts.devMode".equals(propertyName)) {
                            devModePropertyFound = true;
                        }
                        buff.append(propertyName + "="  + propertyValue + "\n");
                    } else {
                        throw new RuntimeException("Invalid struts property element: " + child.toString());
                    }
                } else {
                    throw new RuntimeException("Invalid struts property element: " + child.toString());
                }
            }
            if (devMode && !devModePropertyFound) {
                buff.append("struts.devMode=true\n");
            }
            return buff;
        }
        return null;
    }
    
    /**
     * Adds one include element per struts-config entry, and an entry without a file attribute
     * throws. Returns null when there are none.
     */
    private YFCDocument generateStrutsConfig(WebComponents comp) {
        List<YFCElement> elemList = comp.wufComponents.get("struts-config");
        if (elemList!=null && elemList.size()>0) {
            YFCDocument configDoc = YFCDocument.getDocumentFor(createStrutsConfigDoc());
            for ( YFCElement child : elemList) {
                String configFile = child.getAttribute("file");
                if (!YFCCommon.isVoid(configFile)) {
                    YFCElement includeEl = configDoc.getDocumentElement().createChild("include");
                    includeEl.setAttribute("file", configFile);
                }else {
                	throw new RuntimeException("Invalid struts config element: " + child.toString());
                }
            }
            return configDoc;
        }
        return null;
    }
    
    /**
     * Default generation uses the -BC ids but not ids for every tag.
     */
    YFCDocument generate(WebComponents com) {
        return generate(com, true, false);
    }
    
    
    

    
    /**
     * Prints the whole pattern element that removed nothing.
     */
    private static final void unmatchedSuppress(YFCElement elem) {
        System.out.println("Unmatched 'Suppress' configuration:");
        System.out.println(elem.getString(false));
    }
    
    /**
     * Prints the tag name when no list for that tag exists at all.
     */
    private void unmatchedSuppress(String key) {
        System.out.println("Unmatched 'Suppress' configuration: " + key);
    }
    
    private static final void warn(String s) {
        System.out.println(s);
    }
    
    /**
     * Always prints the message. With abort set it also throws, which readComponentDetail and
     * hasLoop rely on, while validateDependencies passes false to collect every missing dependency
     * first.
     */
    private static final void error(String s, boolean abort) {
        System.out.println(s);
        if (abort) throw new RuntimeException(s);
    }

}
