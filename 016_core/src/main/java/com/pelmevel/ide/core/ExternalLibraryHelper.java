/*
 * Loads classes from a growing set of library jars and folders and invokes their methods by name
 * through reflection. A single instance is created when the class loads; its constructor builds a
 * URL class loader from the default library list, with this class's loader as parent. loadLibrary
 * and addFolderToClasspath add entries to that loader later. invoke resolves the class through
 * getClassReference, finds the method, creates an instance when the method is not static and calls
 * it, turning each failure into a RuntimeException with a message.
 */
package com.pelmevel.ide.core;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;

public class ExternalLibraryHelper {
	private IDEClassLoader ideClassLoader= null;		
	private static ExternalLibraryHelper externalLibraryHelper = new ExternalLibraryHelper();
	
	private ExternalLibraryHelper(){
		loadExternalLibaries();
	}
	
	public static ExternalLibraryHelper getInstance(){
		return externalLibraryHelper;
	}

	/**
	 * Makes the protected addURL public so the helper can add entries after construction.
	 */
	private class IDEClassLoader extends URLClassLoader {
		public void addClasspath(String[] path) {
			// Each path becomes a file URL and is added only when no existing entry refers to the
			// same file, so adding a library twice leaves one entry.
			for (int i = 0; i < path.length; i++) {
				try {
					URL url = new File(path[i]).toURL();
					URL[] urls = getURLs();
					boolean exists = false;
					for (int j=0; j<urls.length; j++) {
						if (url.sameFile(urls[j])) {
							exists = true;
							break;
						}
					}
					if (!exists) {
						addURL(url);
					}
				} catch (MalformedURLException e) {
					YDEUtils.log(e);
				}
			}
		}		

		public void addURL(URL url){
			super.addURL(url);			
		}
		
		public IDEClassLoader(URL[] urls, ClassLoader parent) {
		  super(urls,parent);		  
		}
	}
	
	/** 
	 * Creates the class loader for the default libraries.
	 */
	public void loadExternalLibaries() {
		// Null when there are no default libraries, which leaves the loader null until loadLibrary
		// creates an empty one.
		URL urls[] = getLibraryUrls();
		if (urls != null) {
			ideClassLoader = new IDEClassLoader(urls, this.getClass()
					.getClassLoader());
		}		
	}

	/**
	 * Returns an array of the URLs of all the default libraries
	 */
	private URL[] getLibraryUrls() {
		URL[] urls = null;
		// n counts the converted paths; a path whose conversion fails is logged and skipped, and
		// the array is then trimmed, e.g. three paths with one failing give two URLs.
		int n=0;
		ArrayList libList = YDEUtils.getDefaultLibraries();
		if (libList != null && libList.size()>0){
			URL[] temp = new URL[libList.size()];						
						
			for (Iterator iterator = libList.iterator(); iterator.hasNext();) {			
				String filePath = ((String)iterator.next());
				File file = new File(filePath);
				try {
					temp[n] = file.toURL();
					n++;
				} catch (MalformedURLException ex) {					
					YDEUtils.log(ex);
				}
			}			
			urls = new URL[n];
			System.arraycopy(temp, 0, urls, 0, n);
		}
		return urls;
	}
	
	/**
	 * This method accepts a string representation of a fully qualified
	 * class name and dynamically loads the class, instantiates the class
	 * and invokes the given methodName by passing in the arguments.
	 * 
	 */
	public Object invoke(String fullyQualifiedClassName,String methodName,Object[] arguments,Class[] signature) throws Exception{		
		Class classHolder = getClassReference(fullyQualifiedClassName);
		
		if(classHolder==null){
			throw new RuntimeException("Class " + fullyQualifiedClassName + " was not found in the defined external libraries.");
		}
		
		// getDeclaredMethod finds only methods declared by the class itself with exactly these
		// parameter types, so an inherited method ends in the not-found exception.
		Method method = getMethod(classHolder, methodName, signature);
		
		if(method==null){
			throw new RuntimeException("Method " + methodName + " was not found in the class " + fullyQualifiedClassName);
		}
		
		Object classObject = null;
		Object object = null;
		
		try{			
			// An instance method needs a no-argument constructor usable by newInstance; a static
			// method is called with a null target.
			classObject = getClassObject(classHolder, classObject,
					method);
		}catch(Exception ex){
			throw new RuntimeException("Unable to instantiate an object for the Class: " + fullyQualifiedClassName);
		}
		
		try{
			// The helpers log the cause; the RuntimeException thrown here carries only the
			// message.
			object = invokeMethod(classObject, method, arguments);
		}catch(Exception ex){
			throw new RuntimeException("Exception occured during invocation of the method: " + methodName + " in the class: " + fullyQualifiedClassName);
		}
		
		return object;
	}
	
	private Object getClassObject(Class classHolder, Object classObject,
			Method method) throws Exception{
		if (!Modifier.isStatic(method.getModifiers())) {
			try {
				classObject = classHolder.newInstance();
			} catch (InstantiationException ex) {				
				YDEUtils.log(ex);
				throw ex;
			} catch (IllegalAccessException ex) {				
				YDEUtils.log(ex);
				throw ex;
			}				
		}
		return classObject;
	}
	
	private Object invokeMethod(Object classObject,Method method,Object[] arguments) throws Exception{
		Object object = null;
		try {			
			object = method.invoke(classObject, arguments);
		} catch (IllegalArgumentException ex) {			
			YDEUtils.log(ex);
			throw ex;
		} catch (IllegalAccessException ex) {			
			YDEUtils.log(ex);
			throw ex;
		} catch (InvocationTargetException ex) {						
			YDEUtils.log(ex);
			throw ex;
		}
		return object;
	}

	private Method getMethod(Class classHolder, String methodName,
			Class[] signature) {
		Method method = null;
		try {
			method = classHolder.getDeclaredMethod(methodName, signature);			
		} catch (SecurityException ex) {
			YDEUtils.log(ex);
		} catch (NoSuchMethodException ex) {
			YDEUtils.log(ex);
		}
		return method;
	}
	
	public Class getClassReference(String fullyQualifiedClassName){
		Class classHolder = null;
		try {
			// A null loader raises NullPointerException, which the Exception branch catches, so
			// lookup falls back to the system class loader; NoClassDefFoundError is only logged
			// and returns null with no fallback.
			classHolder = ideClassLoader.loadClass(fullyQualifiedClassName);			
		} catch (NoClassDefFoundError ncfe) {
			YDEUtils.log(ncfe);
		} catch (Exception ex) {			
			YDEUtils.log(ex);
			try {
				classHolder = URLClassLoader.getSystemClassLoader().loadClass(fullyQualifiedClassName);				
			} catch (Exception ex1) {				
				YDEUtils.log(ex1);
			}
		}
		return classHolder;
	}
	
	/**
	 * Method to load  libraries in the folder "libraryPath"
	 * into the Classpath. These libraries will be those
	 * which are used by any project-level java classes. 
	 * 
	 * @param libraryPath
	 * @param libs
	 */
	public void loadLibrary(String libraryPath,String[] libs){
		if(YDEUtils.isVoid(libraryPath) || libs==null) return;
				
		if(ideClassLoader!=null){						
				for (int i = 0; i < libs.length; i++) {
					// Joins the folder and file name with the platform separator.
					String temp = libraryPath + File.separator + libs[i];					
					ideClassLoader.addClasspath(new String[]{temp});
				}				
		}else{			
			// When no loader exists, the default libraries are reloaded, an empty loader is
			// created if there are none, and the given libs are then added.
			loadExternalLibaries();			
			if(ideClassLoader==null){
				ideClassLoader = new IDEClassLoader(new URL[0], this.getClass().getClassLoader());
			}
			// The loader exists now, so this call takes the first branch and does not recurse
			// again.
			loadLibrary(libraryPath, libs);
		}
	}
	
	public void addFolderToClasspath(URL url) {		
		// Requires the loader to exist and skips the duplicate check that addClasspath makes.
		ideClassLoader.addURL(url);		
	}
}
