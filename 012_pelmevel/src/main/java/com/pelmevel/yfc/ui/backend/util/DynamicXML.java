/*
 * Holds a template element whose attribute values may be XML bindings, and on each request returns
 * a fresh copy with those attributes filled in. The constructor walks the template once, tracking
 * the element path on a stack and counting repeated sibling names per parent. For each binding
 * attribute it maps a source peon, built from the binding, to a destination peon holding the
 * absolute path to that attribute. getElement deep-copies the template and, if any binding was
 * found, resolves each source value and writes it to the destination in the copy.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

/**
 * A class that encapsulates XML that can dynamically be populated.
 * It will take a generic Element with one or more XMLBindings and inflate 
 * them on the fly.
 * <br>
 * To use a dynamic XML:
 * <br><code><pre>
 * 
 * DynamicXML dx = new DynamicXML(Element);
 * dx.getElement(request).
 * </pre>
 * </code>
 */
public class DynamicXML extends YFCObject
{
    private YFCElement element;
    /**
     * Maps a source peon built from the binding text to a destination peon for the attribute's own
     * path. Because this is a HashMap, the order in which attributes are filled is not fixed.
     */
    private Map dynamicAttributes = new HashMap();
    /**
     * Holds the node names from the root down to the element being parsed; it is used only while
     * the constructor runs.
     */
    private Stack path = new Stack();
    private boolean dynamic = false;
    /**
     * Constructor :  Takes an XMLElement
     * 
     */
    public DynamicXML(YFCElement ele)
    {
        super();
        this.element = ele; 
        // The root is parsed with a null sibling map, so it is never counted as a sibling and
        // never gets an index.
        parse(this.element, null);
    }
    
    /**
     * Get the populated XMLelement
     * 
     */
    public YFCElement getElement(HttpServletRequest request)
    {
        YFCElement copy = null;
    	 // locale of the current session
        YFCLocale locale = UIApplication.getInstance(
        		YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(request.getSession());
        
        if (this.element != null) {
            // Each call imports a deep copy into a new document, so the template is never modified
            // and every call returns an independent element.
            YFCDocument garbageCollectedDoc = YFCDocument.createDocument();
            copy = garbageCollectedDoc.importNode(this.element, true);
            
            if (this.dynamic) {
                Iterator i = this.dynamicAttributes.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry me = (Map.Entry)i.next();
                    
                    LocalizedXMLPeon source = (LocalizedXMLPeon)me.getKey(); // Source PIckedOrder/@Status
                    LocalizedXMLPeon dest = (LocalizedXMLPeon)me.getValue(); // Target /a/PickedOrder/@Status

                    // Copy it up
                    String value = getInEntityXML(request, source);
                    boolean bUseLocale = false;
                    // Resolution order: EntityXML first, then the XML found by the binding's
                    // namespace, then the request parameter named by the whole binding, and
                    // finally an empty string.
                    if (value == null) {
                        YFCElement sourceElement = Util.getInstance().findXML(request, source.getBinding().getNamespace()); // get Root Element of Source PIckedOrder/@Status
                        value = (sourceElement==null ? null : source.getValue(sourceElement)); // Get PickedOrder/@Status value
                        value = (value==null ? request.getParameter(source.getBinding().toString()) : value); // If value is null, fall back to the request parameter named by the binding
                        value = (value==null ? "" : value); // if value is still null, use ''
                        
                        // The locale is applied only when no source XML was found, which means the
                        // value came from a request parameter or is the empty default.
                        bUseLocale = (sourceElement == null);
                    }
                    
                    if (bUseLocale)
                        dest.setValue(copy, value, locale);
                    else
                        dest.setValue(copy, value);                    
                }
            } 
        }
        return copy;
    }
    /**
     * Used to obtain the value of the EntityXML for the current bind target
     * 
     * @param source
     */
    private String getInEntityXML(HttpServletRequest request, XMLPeon source) {
        // Returns null when the request has no EntityXML, when the binding's target element is
        // missing, or when that element lacks the attribute.
        YFCElement entityXML = (YFCElement)request.getAttribute("EntityXML");
        
        if (entityXML == null)
            return null;
            
        YFCElement target = source.getTargetElement(entityXML);
        String attr = source.getBinding().getAttribute();
        if (target != null && target.hasAttribute(attr))
            return target.getAttribute(attr);
        return null;
    }
    
    /**
     * Get a value indicating whether this object is dynamic or not
     * 
     */
    public boolean isDynamic()
    {
        return this.dynamic;
    }
    
    private void parse(YFCElement e, Map siblingMap)
    {
        if (e != null) {
            // The push comes before parseElement so that the top of the stack is this element's
            // own name when its destination paths are built.
            this.path.push(e.getNodeName());
            parseElement(e, siblingMap);
            // Noting the sibling after parsing means the first occurrence of a name gets no index,
            // while the next occurrence finds the name already in the map.
            noteSibling(e, siblingMap);
            
            // A fresh map per element counts repeats only among that element's direct children.
            Map childMap = new HashMap();
            
            Iterator i = e.getChildren();
            while (i.hasNext()) {
                parse((YFCElement)i.next(), childMap);
            }
            childMap.clear();
            
            this.path.pop();
        }
    }
    
    /**
     * Note the occurrence of a sibling.
     * 
     */
    private void noteSibling(YFCElement e, Map siblingMap)
    {
        // if it's already in the map, bump the last sibling number up
        // Since siblings start at 1
        if (siblingMap != null && siblingMap.containsKey(e.getNodeName())) {
            // Example with three OL children: the first is not in the map and gets no index, then
            // the map stores OL=2. The second gets [2] and the map moves to 3. The third gets [3].
            int value = ((Integer)siblingMap.get(e.getNodeName())).intValue();
            siblingMap.put(e.getNodeName(), new Integer(value + 1));
        } else if (siblingMap != null) {
            // otherwise mark it
            siblingMap.put(e.getNodeName(), new Integer(2));
        }
    }
    
    private void parseElement(YFCElement e, Map siblingMap)
    {
        Map m = e.getAttributes();
        String nodeName = e.getNodeName();
        
        Iterator j = m.entrySet().iterator();
        while (j.hasNext()) {
            Map.Entry me = (Map.Entry)j.next();
            if (XMLBinding.isXMLBinding((String)me.getValue())) {
                // bRepeat is true only when an earlier sibling with this name has already been
                // seen under the same parent.
                boolean bRepeat = siblingMap == null ? false : siblingMap.containsKey(nodeName);
                this.dynamic = true;
                LocalizedXMLPeon dest = getPeonForKey((String)me.getKey(), bRepeat, siblingMap);
                this.dynamicAttributes.put(new LocalizedXMLPeon((String)me.getValue()), dest);
            }
        }
    }
    
    public void dump()
    {
        // Logs each source-to-destination mapping at debug level 9.
        debugStmt(9, "Is dynamic: " + isDynamic());
        Iterator i = this.dynamicAttributes.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry me = (Map.Entry)i.next();
            
            debugStmt(9, me.getKey() + " = " + me.getValue());
            
            XMLPeon source = (XMLPeon)me.getKey();
            XMLPeon dest = (XMLPeon)me.getValue();
            
            debugStmt(9, "Source = " + source.getBinding().toString());
            debugStmt(9, "Dest   = " + dest.getBinding().toString());
        }
    }
    
    private LocalizedXMLPeon getPeonForKey(String attributeName, boolean bRepeat, Map siblingMap)
    {
        // Example: for path Order, OL on the second OL, attribute Key gives
        // "xml:/Order/OL[2]/@Key". When repeated, every path entry with the current node name gets
        // that same index.
        StringBuffer sb = new StringBuffer("xml:/");
        String nodeName = (String)this.path.peek();
        
        Iterator i = this.path.iterator();
        
        while (i.hasNext()) {
            if (!bRepeat) {
                sb.append((String)i.next()).append("/");
            } else {
                String curNodeName = (String)i.next();
                if (equals(curNodeName, nodeName)) {
                    int value = ((Integer)siblingMap.get(nodeName)).intValue();
                    sb.append(curNodeName).append("[").append(String.valueOf(value)).append("]").append("/");
                } else {
                    sb.append(curNodeName).append("/");
                }
            }
        }
        
        sb.append("@").append(attributeName);
        
        return new LocalizedXMLPeon(sb.toString());
    }
    
    /**
     * Parses a sample template with three binding attributes and logs the resulting mappings
     * through dump.
     */
    public static void main(String[] args)
    {
        String s = "<Order Key=\"xml:/Input/Order/@Key\" Name=\"abc\"><OL Key=\"xml:/Input/Order/OL/@OLKey\"/><Inv Key=\"xml:/Input/Order/Inv/@InvKey\"/></Order>";
        YFCElement e = YFCDocument.getDocumentFor(s).getDocumentElement();
        
        DynamicXML dx = new DynamicXML(e);
        dx.dump();
        String input = "<Input><Order Key=\"orderheaderkey1\"><OL OLKey=\"orderlinekey\"></OL><Inv InvKey=\"inventorykey\"></Inv></Order></Input>";
        YFCDocument.getDocumentFor(input).getDocumentElement();
        
        debugStmt(9,e.getString());
        debugStmt(9,"DONE");
    }
}
