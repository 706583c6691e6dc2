package com.pelmevel.util;

import com.obbenor.woodstock.util.frame.cache.CacheManager;
import com.pelmevel.yfc.cache.YFCCacheManager;
import com.pelmevel.yfc.cache.YFCCacheManagerHelper;
import com.pelmevel.yfc.cache.YFCGenericCacheLoader;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Class for doing internal XML transformations, transforms XML document based on
 * the XSL stylesheet specified
 */
public class YFCXSLTransformerImpl implements YFCConsts, YFCErrors,
		YFCXSLTransformer {
	/**
	 * One shared factory for the class. mergeXML builds its own factory per call, so a URI
	 * resolver set there never reaches this one.
	 */
	private static TransformerFactory tranFactory = TransformerFactory
			.newInstance();
	public static final String YANTRA_XSL_GROUP = "Yantra XSL Group";
	public static final String CACHE_NAME = "YFCXSLTransformerImpl";
	private static YFCXSLTransformer _instance = null;
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(YFCXSLTransformerImpl.class.getName());
	static {
		// Runs once, at class load, so getInstance returns this implementation unless setInstance
		// later replaces it.
		setInstance(new YFCXSLTransformerImpl());

		// The cache is registered under CACHE_NAME with a size of 100, and entries are built by
		// XSLTransformerLoader. mergeXML looks entries up by the same CACHE_NAME, so the two
		// strings must stay equal.
		YFCCacheManagerHelper delegate = new YFCCacheManagerHelper(
				CACHE_NAME, 100,
				XSLTransformerLoader.class.getName());
		YFCCacheManager.getInstance().register(
				YFCXSLTransformerImpl.class.getName(), YANTRA_XSL_GROUP,
				delegate);
	}

	/**
	 * Carries what the loader needs to compile a stylesheet: the source stream, the character
	 * encoding used to decode it, and the factory (with any URI resolver) to compile with.
	 */
	private static class XSLTransformerData {
		InputStream inStream;
		String encoding;
		TransformerFactory tfactory;

		public XSLTransformerData(InputStream in, String enc,
				TransformerFactory tf) {
			inStream = in;
			encoding = enc;
			tfactory = tf;
		}
	}

	/**
	 * Builds the cached value for one stylesheet key. What it returns is a Templates, so callers
	 * cast the cached object to Templates and build a Transformer from it per call.
	 */
	public static class XSLTransformerLoader extends YFCGenericCacheLoader {
		@Override
		protected Object load(Comparable key, Object extraData)
				throws TransformerConfigurationException,
				UnsupportedEncodingException {
			XSLTransformerData data = (XSLTransformerData) extraData;
			// The stream is decoded with the configured encoding before the factory sees it. Any
			// encoding declared inside the stylesheet does not change how the bytes are read.
			Templates stylesheet = data.tfactory.newTemplates(new StreamSource(
					new BufferedReader(new InputStreamReader(data.inStream,
							data.encoding))));

			return stylesheet;
		}
	}

	/**
	 * This method is used to set the YFCXSLTransformerImpl instance.
	 *
	 * @param oImpl
	 *            This parameter contains a reference to the YFCXSLTransformerImpl
	 *            instance.
	 */
	public static void setInstance(YFCXSLTransformerImpl oImpl) {
		cat.beginTimer("setInstance");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(oImpl));
		}
		// Replaces the instance that every later getInstance call returns.
		_instance = oImpl;
	}

	/**
	 * This method is used to return a reference to the YFCXSLTransformer.
	 *
	 * @return YFCXSLTransformerImpl instance.
	 */
	public static YFCXSLTransformer getInstance() {
		cat.beginTimer("getInstance");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("getInstance- No Parameters");
		}
		return _instance;
	}

	/**
	 * This method is used to apply the stylesheet to the xml data.
	 *
	 * @param sXSLName
	 *            This parameter contains the xsl name.
	 * @param sXMLData
	 *            This parameter contains the data.
	 * @return String object
	 */
	@Override
	public String transformXML(String sXSLName, StringBuffer sXMLData) {
		cat.beginTimer("transformXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + sXSLName + ":" + sXMLData);
		}
		// A name alone passes a null stream to mergeXML, which transforms with the stylesheet
		// cached under that name. A name that is not cached writes nothing, and an empty string is
		// returned.
		if (sXSLName != null)
			return mergeXML(sXSLName, null, sXMLData);
		else
			throw new YFCException("YFCJ10010");

	}

	/**
	 * This method is used to apply the stylesheet to the xml data.
	 *
	 * @param sXSLName
	 *            This parameter contains the xsl stylesheet stream.
	 * @param sXMLData
	 *            This parameter contains the data.
	 * @return String object
	 */
	@Override
	public String transformXML(InputStream sXSLName, StringBuffer sXMLData) {
		cat.beginTimer("transformXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + YFCLogUtil.toString(sXSLName) + ":"
					+ sXMLData);
		}
		// Without a name, the stylesheet is compiled on every call and nothing is cached.
		if (sXSLName != null)
			return mergeXML(null, sXSLName, sXMLData);
		else
			throw new YFCException("YFCJ10010");

	}

	/**
	 * This method is used to apply the stylesheet to the xml data.
	 *
	 * @param xslName
	 *            This parameter contains the xsl Name if we need to cache the
	 *            transformer
	 * @param sXSLName
	 *            This parameter contains the xsl stylesheet stream.
	 * @param sXMLData
	 *            This parameter contains the data.
	 * @return String object
	 */
	@Override
	public String transformXML(String xslName, InputStream sXSLName,
			StringBuffer sXMLData) {
		cat.beginTimer("transformXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + xslName + ":"
					+ YFCLogUtil.toString(sXSLName) + ":" + sXMLData);
		}
		// Neither argument is checked here. If both are null, mergeXML writes nothing and the
		// result is an empty string.
		return mergeXML(xslName, sXSLName, sXMLData);

	}

	/**
	 * This method is used to run the stylesheet xml document and returns the
	 * output as a string.
	 *
	 * @param xslName
	 *            This parameter contains the cache name of the stylesheet.
	 * @param inStream
	 *            This parameter contains the stylesheet.
	 * @param sXMLData
	 *            This parameter contains the xml document.
	 * @return String object
	 */
	private String mergeXML(String xslName, InputStream inStream,
			StringBuffer sXMLData) {
		cat.beginTimer("mergeXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + xslName + ":"
					+ YFCLogUtil.toString(inStream) + ":" + sXMLData);
		}
		// Collects the transform output in memory so it can be returned as one string.
		StringWriter strWriter = new StringWriter();
		mergeXML(xslName, inStream, sXMLData, new StreamResult(strWriter));
		return strWriter.toString();
	}

	/**
	 * This method is used to run the stylesheet xml document and writes the
	 * output to the given StreamResult.
	 *
	 * @param xslName
	 *            This parameter contains the cache name of the stylesheet.
	 * @param inStream
	 *            This parameter contains the stylesheet.
	 * @param sXMLData
	 *            This parameter contains the xml document.
	 * @param strResult
	 *            This parameter receives the transformation output.
	 */
	private void mergeXML(String xslName, InputStream inStream,
			StringBuffer sXMLData, StreamResult strResult) {
		cat.beginTimer("mergeXML");
		if (YFCLogManager.verboseEnabled) {
			cat.verbose("Parameters:" + xslName + ":"
					+ YFCLogUtil.toString(inStream) + ":" + sXMLData + ":"
					+ YFCLogUtil.toString(strResult));
		}
		try {
			// A fresh factory is made per call, so a resolver configured here applies to this call
			// only.
			TransformerFactory tfactory = TransformerFactory.newInstance();
			URIResolver resolver = getXSLURIResolver();
			if (resolver != null)
				tfactory.setURIResolver(resolver);

			Templates stylesheet = null;

			String emltencoding = null;

			// The same property is used as the decoding charset for every stylesheet, not only
			// email templates. A missing or void value falls back to UTF-8.
			emltencoding = YFCConfigurator.getInstance().getProperty(
					"yfs.email.template.encoding");

			if (emltencoding != null) {
				if (YFCUtils.isVoid(emltencoding)) {
					emltencoding = "UTF-8";
				}

			} else {
				emltencoding = "UTF-8";
			}

			// A name uses the cache keyed by the name, when there is a stream to compile or the name
			// is cached already. Two different stylesheets passed under the same name share one
			// cache entry.
			if (xslName != null && (inStream != null || CacheManager.containsKey(CACHE_NAME, new YFCGenericCacheLoader.LoaderKey(xslName, null)))) {
				Transformer transformer = ((Templates) YFCGenericCacheLoader
						.getFromCache(CACHE_NAME, xslName,
								new XSLTransformerData(inStream, emltencoding,
										tfactory))).newTransformer();
				// sXMLData must not be null. toString() on it would throw a NullPointerException,
				// which the catch below wraps in a YFCException.
				StringReader reader = new StringReader(sXMLData.toString());
				transformer.transform(new StreamSource(reader), strResult);

			} else if (inStream != null) {
				// With no name, the stream is compiled on every call and the Transformer is
				// discarded afterwards.
				stylesheet = tfactory.newTemplates(new StreamSource(
						new BufferedReader(new InputStreamReader(inStream,
								emltencoding))));
				Transformer transformer = stylesheet.newTransformer();
				StringReader reader = new StringReader(sXMLData.toString());
				transformer.transform(new StreamSource(reader), strResult);

			}

		} catch (Exception ex) {
			// Every failure, whether compilation, encoding, transform or cast, reaches the caller
			// as an unchecked YFCException.
			throw new YFCException(ex);
		}
	}

	/**
	 * Reads the resolver class from yfs.xsl.uriresolver. A void value means no resolver. A class
	 * that is missing, cannot be built, or is not a URIResolver raises YFSJ10001.
	 */
	private static URIResolver getXSLURIResolver() {
		String className = YFCConfigurator.getInstance().getProperty(
				"yfs.xsl.uriresolver");
		if (YFCCommon.isVoid(className))
			return null;
		try {

			// The class needs a public no-argument constructor, because newInstance calls it.
			return (URIResolver) Class.forName(className).newInstance();

		} catch (Exception ex) {
			throw new YFCException(ex, "YFSJ10001");
		}
	}

}
