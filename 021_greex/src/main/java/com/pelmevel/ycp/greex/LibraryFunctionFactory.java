package com.pelmevel.ycp.greex;

import com.pelmevel.ycp.greex.library.Count;
import com.pelmevel.ycp.greex.library.DateAdd;
import com.pelmevel.ycp.greex.library.DateGreater;
import com.pelmevel.ycp.greex.library.DateMax;
import com.pelmevel.ycp.greex.library.DateMin;
import com.pelmevel.ycp.greex.library.DoubleGreater;
import com.pelmevel.ycp.greex.library.DoubleGreaterOrEqual;
import com.pelmevel.ycp.greex.library.DoubleLesser;
import com.pelmevel.ycp.greex.library.DoubleLesserOrEqual;
import com.pelmevel.ycp.greex.library.DoubleSum;
import com.pelmevel.ycp.greex.library.Equals;
import com.pelmevel.ycp.greex.library.EqualsIgnoreCase;
import com.pelmevel.ycp.greex.library.IntGreater;
import com.pelmevel.ycp.greex.library.IntSum;
import com.pelmevel.ycp.greex.library.IsTrue;
import com.pelmevel.ycp.greex.library.IsVoid;
import com.pelmevel.ycp.greex.library.LibraryFunction;
import com.pelmevel.ycp.greex.library.StringBegins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds all library functions, registered by name.
 * 
 */

public class LibraryFunctionFactory {
	
	/**
	 * Created eagerly at class load, so every caller shares one registry filled by the
	 * constructor.
	 */
	private static LibraryFunctionFactory instance = new LibraryFunctionFactory();
	
	private Map functions;
	
	
	public static LibraryFunctionFactory getInstance() {
		return instance;
	}
	
	
	/**
	 * The built-in functions are registered under their own names; a later one with a duplicate
	 * name would replace an earlier one.
	 */
	private LibraryFunctionFactory()  {
		functions = new HashMap();
		
		this.registerFunction(new Equals());
		this.registerFunction(new StringBegins());
		this.registerFunction(new DateGreater());
		this.registerFunction(new DateAdd());
		this.registerFunction(new DoubleGreater());
		this.registerFunction(new DoubleGreaterOrEqual());
		this.registerFunction(new DoubleLesser());
		this.registerFunction(new DoubleLesserOrEqual());
		this.registerFunction(new IntGreater());
		this.registerFunction(new DoubleSum());
		this.registerFunction(new IntSum());
		this.registerFunction(new Count());
		this.registerFunction(new IsTrue());
		this.registerFunction(new IsVoid());
		this.registerFunction(new EqualsIgnoreCase());
		this.registerFunction(new DateMin());
		this.registerFunction(new DateMax());
	}
	
	
	/**
	 * Returns a fresh list, so changes to it do not touch the registry; order follows the HashMap
	 * and is not fixed.
	 */
	public ArrayList getFunctions() {
		Iterator itr = functions.values().iterator();
		
		ArrayList fns = new ArrayList();
		while (itr.hasNext()) {
			LibraryFunction fn = (LibraryFunction)itr.next();
			fns.add(fn);
		}
		return fns;
	} // end of method
	
	
	/**
	 * Registers the function instance. If an existing function
	 * is registered with same name then it is replaced with new one
	 * and the old function instance returned.
	 * 
	 * @param function
	 * @return
	 */
	public Object registerFunction(LibraryFunction function) {
		if (function == null) throw new RuntimeException("LibraryFunction parameter cannot be null");
			
		// A duplicate name is only reported on the error stream; registration still goes ahead and
		// replaces the old entry.
		if (functions.get(function.getName()) != null) {
			Exception ex = new Exception(new StringBuffer("A library function with name ")
									.append(function.getName())
									.append(" already registered. Overriding with new one.").toString());
			ex.printStackTrace();
			
		} 
		
		// Map.put returns the previous function with this name, or null when the name is new.
		return functions.put(function.getName(), function);
	}
	
	/**
	 * Returns the library function with a given name or null if not registered.
	 */
	public LibraryFunction getLibraryFunction(String name) {
		return (LibraryFunction)functions.get(name);
	}

	/**
	 * Registers the additional library functions that the document names: each element with a
	 * ClassName attribute gives a LibraryFunction class, created and registered under its name.
	 */
	public void registerFunctions(Document functionsDoc) throws Exception {
		NodeList list = functionsDoc.getElementsByTagName("*");
		for (int i = 0; i < list.getLength(); i++) {
			String className = ((Element) list.item(i)).getAttribute("ClassName");
			if (GreexUtils.isVoid(className)) continue;
			registerFunction((LibraryFunction) Class.forName(className).getDeclaredConstructor().newInstance());
		}
	}
}
