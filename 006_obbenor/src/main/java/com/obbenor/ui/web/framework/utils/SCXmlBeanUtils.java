package com.obbenor.ui.web.framework.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;

import java.beans.IntrospectionException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.commons.betwixt.strategy.CapitalizeNameMapper;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SCXmlBeanUtils.java
 *
 * <pre>
 * This class helps to create a bean from an xml or create an xml from a bean.
 * </pre>
 * 
 */
public final class SCXmlBeanUtils {

	/*
	 * The static reference to the SCXmlBeanDateConverter
	 */
	private static final SCXmlBeanDateConverter dateStrConverter = new SCXmlBeanDateConverter();

        /**
         * Pool of BeanReaders.
         */
        private static SimplePool<BeanReader> readers = new SimplePool<BeanReader>(20) {
            // Every pooled reader is built with the same settings as setupWriter, so beans written
            // by getXml read back with the same names and attribute layout.
            @Override
            @SuppressWarnings("deprecation")
            protected BeanReader newObj() {
                BeanReader beanReader = new BeanReader();
                beanReader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
                beanReader.getBindingConfiguration().setMapIDs(false);
                // Both name mappers capitalize, so a property such as orderNo maps to element or
                // attribute OrderNo.
                beanReader.getXMLIntrospector().getConfiguration().setElementNameMapper(new CapitalizeNameMapper());
                beanReader.getXMLIntrospector().getConfiguration().setAttributeNameMapper(new CapitalizeNameMapper());
                // The shared converter is safe to share across readers because it borrows a
                // formatter per call rather than holding one.
                beanReader.getBindingConfiguration().setObjectStringConverter(dateStrConverter);
                return beanReader;
            }
        };

    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputDoc to the newly created bean(using the Betwixt BeanReader).
     * @param inputDoc the xml document that contains the data to be mapped to bean
     * @param inputClass the type of the new bean to be created
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(Document inputDoc, Class inputClass) {
	    HashMap classMap = new HashMap();
        // The root element name is mapped to inputClass, so the root is bound even when its name
        // differs from the class name.
        classMap.put(inputDoc.getDocumentElement().getNodeName(), inputClass);
        SCXmlUtils.getString(inputDoc);
		// The document is serialized to text and parsed again, because BeanReader reads from a
		// character source rather than from a DOM.
		return getBean(new StringReader(SCXmlUtils.getString(inputDoc)), inputClass, classMap);
	}

    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputNode to the newly created bean(using the Betwixt BeanReader).
     * @param inputNode the xml dom node that contains the data to be mapped to bean
     * @param inputClass the type of the new bean to be created
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(Element inputNode, Class inputClass) {		
		HashMap classMap = new HashMap();
		classMap.put(inputNode.getNodeName(), inputClass);
		return getBean(new StringReader(SCXmlUtils.getString(inputNode)), inputClass, classMap);
	}

    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputReader to the newly created bean(using the Betwixt BeanReader).
     * @param inputReader the reader from which to read the xml data
     * @param inputClass the type of the new bean to be created
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(Reader inputReader, Class inputClass) {		
		return getBean(inputReader, inputClass, null);
	}
    
    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputReader to the newly created bean(using the Betwixt BeanReader). The 
     * method also accepts a set of other class definitions that the parser should be aware of, for embedded or child objects.
     * @param inputReader the reader from which to read the xml data
     * @param inputClass the type of the new bean to be created
     * @param inputOtherBeanClasses must contain Class definitions for any potential child bean types with bean name as the key
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(Reader inputReader, Class inputClass, HashMap inputOtherBeanClasses) {
		Object outputBean = null;
		try {
			// A null reader returns null without taking a reader from the pool.
			if (inputReader == null) {
				return null;
			}
                        BeanReader beanReader = readers.reserve();
                        try {
                            // Here the extra classes are registered before inputClass; the
                            // InputStream overload uses the reverse order, which matters if both
                            // use the same element name.
                            registerBeanClasses(beanReader, inputOtherBeanClasses);
                            beanReader.registerBeanClass(inputClass);
                            outputBean = beanReader.parse(inputReader);
                            // Registrations are cleared so that a pooled reader carries no class
                            // bindings into its next use. This line is skipped if parse throws, so
                            // a failed parse leaves registrations on the reader that goes back to
                            // the pool.
                            beanReader.flushRegisteredBeanClasses();
                        } finally {
                            readers.release(beanReader);
                        }
		} catch (Exception e){
			Logger logger = SCUILoggerHelper.getLogger(SCXmlBeanUtils.class);
			if (logger.isErrorEnabled()){
				// This line throws NullPointerException if inputClass is null, because the catch
				// block calls inputClass.getName().
				logger.error("SCXmlBeanUtils: Exception occured while creating a bean of Type " + inputClass.getName() + ": ", e);
			}
		}
		return outputBean;
	}
	
    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputStream to the newly created bean(using the Betwixt BeanReader).
     * @param inputStream the stream that contains the data to be mapped to bean
     * @param inputClass the type of the new bean to be created
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(InputStream inputStream, Class inputClass) {		
		return getBean(inputStream, inputClass, null);
	}
    
    /**
     * This method creates a bean of the class specified by the inputClass parameter, and
     * maps the data in the inputStream to the newly created bean(using the Betwixt BeanReader). The 
     * method also accepts a set of other class definitions that the parser should be aware of, for embedded or child objects.
     * @param inputStream the stream that contains the data to be mapped to bean
     * @param inputClass the type of the new bean to be created
     * @param inputOtherBeanClasses must contain Class definitions for any potential child bean types with bean name as the key
     * @return Object. This may be cast to the bean of type "inputBeanClass".
     *         Returns null if no bean creation possible.
     * 
     */
	public static Object getBean(InputStream inputStream, Class inputClass, HashMap inputOtherBeanClasses) {
		Object outputBean = null;
		try {
			if (inputStream == null) {
				return null;
			}
                        BeanReader beanReader = readers.reserve();
                        try {
                            beanReader.registerBeanClass(inputClass);
                            registerBeanClasses(beanReader, inputOtherBeanClasses);
                            // Parsing a raw stream leaves the character encoding to the XML
                            // parser, based on the XML declaration or the byte order mark.
                            outputBean = beanReader.parse(inputStream);
                            beanReader.flushRegisteredBeanClasses();
                        } finally {
                            readers.release(beanReader);
                        }
		} catch (Exception e){
			Logger logger = SCUILoggerHelper.getLogger(SCXmlBeanUtils.class);
			if (logger.isErrorEnabled()){
				logger.error("SCXmlBeanUtils: Exception occured while creating a bean of Type " + inputClass.getName() + ": ", e);
			}
		}
		return outputBean;
	}
	
    

    /**
     * Generates the xml representation of the bean passed in. Note here that the object passed in will
     * contain a node name same as that of the class name, i.e. a bean of the class "com.obbenor.ui.web.framework.test.UIUserBean"
     * will have the node name as "UIUserBean" and hence if this method is called with no root name, the 
     * root name will be the same as the class name.
     * @param bean the bean whose xml representation is to be generated
     * @return a document containing the xml representation of the bean, or null on failure.
     * 
     */
	public static Document getXml(Object bean) {
		return getXml(null, bean);
	}
	

    /**
     * Generates the xml representation of the bean passed in.
     * @param rootName for the resulting XML.
     * @param bean the bean whose xml representation is to be generated
     * @return a document containing the xml representation of the bean, or null on failure.
     * 
     */
	public static Document getXml(String rootName, Object bean) {	
		try {
		    StringWriter sw = new StringWriter();
		    // Writers are not pooled; each call makes a new one because it is bound to its own
		    // StringWriter.
		    BeanWriter writer = new BeanWriter(sw);
            setupWriter(writer);
            // A null rootName makes Betwixt use the element name derived from the bean's class.
            writer.write(rootName, bean);
            return SCXmlUtils.createFromString(sw.toString());
		} catch (Exception e){
			Logger logger = SCUILoggerHelper.getLogger(SCXmlBeanUtils.class);
			if (logger.isErrorEnabled()){
				// A null bean reaching this point makes the logging itself throw
				// NullPointerException.
				logger.error("SCXmlBeanUtils: Exception occured while getting the xml representation" +
					" of the bean " + bean.getClass().getName() + ": ", e);
			}
			return null;
		}
	}


        /*
         * Configures the writer the same way as the pooled readers.
         */
        @SuppressWarnings("deprecation")
        private static void setupWriter(BeanWriter writer) {
            writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(true);
            writer.getBindingConfiguration().setMapIDs(false);
            writer.getBindingConfiguration().setObjectStringConverter(getDateStrConverter());
            writer.getXMLIntrospector().getConfiguration().setElementNameMapper(new CapitalizeNameMapper());
            writer.getXMLIntrospector().getConfiguration().setAttributeNameMapper(new CapitalizeNameMapper());
        }


        /**
         * <pre>
         * This method would register the necessary bean classes with the Betwixt BeanReader. This should be done only
         * when we know that we might encounter other types of bean classes as part of the xml. Else, there is no point
         * in registering the bean classes.
         * </pre>
         * @param beanReader - the BeanReader to be used
         * @param beanClassInfoMap representing the map of class and its name
         * @throws IntrospectionException
         */
        private static void registerBeanClasses(BeanReader beanReader, HashMap beanClassInfoMap) throws IntrospectionException {
            // A null map means no extra classes; only the main class is registered.
            if (beanClassInfoMap == null) {
                return;
            }
            for (Iterator iterator = beanClassInfoMap.keySet().iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                // The map keys must be element names as Strings and the values Class objects; any
                // other type throws ClassCastException, which the callers catch and turn into
                // null.
                beanReader.registerBeanClass(key, (Class) beanClassInfoMap.get(key));
            }
        }


        private static SCXmlBeanDateConverter getDateStrConverter() {
            return dateStrConverter;
        }
	
}
