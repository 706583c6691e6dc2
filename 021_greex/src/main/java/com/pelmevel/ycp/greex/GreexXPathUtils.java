/*
 * Evaluates XPath expressions for rules, either against the context's rule data or against a
 * namespace element named by a "name::" prefix. Both public evalPath methods end in the private
 * one, which turns any evaluation failure into a RuntimeException. main is a demonstration: it
 * loads an example order document as a resource through the GreexRule class and runs sample paths
 * on its root element. Of these, it prints only the quantity attributes from the final node-set
 * query.
 */
package com.pelmevel.ycp.greex;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GreexXPathUtils {
	
    public static void main(String argv[]) throws Exception {
    	
    	// The class is looked up once and kept in greexRuleClass; it serves only to locate the
    	// resource stream.
    	Class c = null;
		if (null!=greexRuleClass) {
			c=greexRuleClass;
		  } else {
			try {
				c=greexRuleClass=Class.forName("com.pelmevel.ycp.greex.model.GreexRule");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		  }
    	// The leading slash makes the resource path absolute from the classpath root rather than
    	// relative to the class's package.
    	InputStream in = c.getResourceAsStream("/com/pelmevel/ide/greex/examples/order.xml");
        Document orderDoc = GreexXmlUtils.createFromStream (in);
                   
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath1 = factory.newXPath();
                
        Element order = orderDoc.getDocumentElement();
            
        // Results of these calls are discarded; a failure shows only as a printed trace and a
        // thrown exception.
        evalPath(xpath1, order,
                 "@OrderNo",
                 XPathConstants.STRING);
            
        evalPath(xpath1, order,
                 "@OrderDate",
                 XPathConstants.STRING);
 
        // A path starting with / is evaluated from the document root whatever the context node, so
        // this one and "/Order/@OrderName" do not depend on the order element.
        evalPath(xpath1, order,
                 "/@OrderNo",
                 XPathConstants.STRING);

         
        evalPath(xpath1, order,
                "/Order/@OrderName",
                XPathConstants.STRING);

        evalPath(xpath1, order,
                "Address/@ZipCode",
                XPathConstants.STRING);

        evalPath(xpath1, order,
                "OrderLines/OrderLine[@Type='Service']/@Qty",
                XPathConstants.STRING);

        evalPath(xpath1, order,
                "OrderLines/OrderLine[@Type='Product']/@Qty",
                XPathConstants.STRING);
      	
       // NODESET yields a NodeList; each item here is an attribute node, so its node value is the
       // Qty text.
       NodeList list =  (NodeList)evalPath(xpath1, order,
                "OrderLines/OrderLine/@Qty",
                XPathConstants.NODESET); 
        System.out.println(list.getLength());
        for (int i = 0; i < list.getLength(); i++)
        	System.out.println(((Attr)list.item(i)).getNodeValue());
        	
    }

    public static Object evalPath(XPath xpath, GreexContext ctx, String pathExpr, QName retType) {
    	
       Element ele = null;
       //find expression
       int pos = pathExpr.indexOf("::");
       if (pos>0) {
    	   //check for namespace
    	   String ns = pathExpr.substring(0, pos);
    	   ele = ctx.getNamespace(ns);
    	   if (ele==null) {
    		   // The whole English message is passed as the bundle key, and the resolver's result
    		   // becomes the exception text.
    		   if (ctx.getBundleResolver() != null){
   				throw new RuntimeException(ctx.getBundleResolver().getString("Namespace named '" +ns+"' not found in context. Use addNamespace method to add namespace XML to context."));
   		   		}
   		   		throw new RuntimeException("Namespace named '"+ns+"' not found in context. Use addNamespace method to add namespace XML to context.");
    	   }
    	   pathExpr  = pathExpr.substring(pos+2);
       } else {
    	   ele = ctx.getRuleData();
       }
       return evalPath(xpath, ele, pathExpr, retType);
    }
        
    /**
     * Asks for a STRING result and returns "" in place of null.
     */
    public static Object evalPath(XPath xpath, GreexContext ctx, String pathExpr) {
            String val = (String)evalPath(xpath, ctx, pathExpr, XPathConstants.STRING);
            if(val == null) {
            	val = "";
            }
            return val;
    }
    
    /**
     * Any exception is printed and replaced by a RuntimeException that does not carry the original
     * as its cause.
     */
    private static Object evalPath(XPath xpath, Element data,
                     String pathExpr, QName retType) {
    	try {
            return xpath.evaluate(pathExpr, data, retType);
    	} catch(Exception e) {
    		e.printStackTrace();
    		throw new RuntimeException("XPath evaluation failed");
    	}
    }
    
    /**
     * Null until main first runs.
     */
    static Class greexRuleClass; // will initialize this only if main method is called
}
