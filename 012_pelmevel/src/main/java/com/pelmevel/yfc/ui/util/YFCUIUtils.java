/*
 * Provides static helpers for a Swing client: error dialogs, reflective calls run on the event
 * dispatch thread, icons loaded from jar entries, localized input-validation messages, and posting
 * XML documents to a server. The post path resolves the target URL by applying the contextPath
 * rewrite or building a file URL, then sets request headers and writes the document, zipped or
 * plain, through serializeDocument. It then reads the reply headers to decide whether to parse the
 * body with readDocument, return null, or throw a deserialized exception. Mutable static state
 * (the main-mode flag, a captured session cookie, contextPath and localeCode) is shared by every
 * caller, so the setters must run before post for their values to apply. handleCookies separately
 * installs a JVM-wide CookieHandler built from applet parameters.
 */
package com.pelmevel.yfc.ui.util;

import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.exui.YFCXUIUtils;
import com.pelmevel.yfc.ui.util.YFCDataTypeConvertor.Convertor;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCDataTypeRepository.DataType;
import com.pelmevel.yfc.util.YFCException;

import java.applet.Applet;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@SuppressWarnings({"serial", "rawtypes", "unused"})
public class YFCUIUtils {
	// When true, post writes the request body through readDocumentForTestingMode instead of
	// serializeDocument.
	private static final boolean TEST_RECORDING_MODE = false;

	// The dialog text is "code:message". For a YFCException these are its last error code and its
	// ErrorRelatedMoreInfo attribute; for anything else, the class name and getMessage(), which
	// can print as "null". The stack trace is printed only after the modal dialog is dismissed.
	public static void showErrorDialog(Component c, Throwable t) {
		String errorCode = null;
		String errorMessage = null;
        if(t instanceof YFCException) {
            YFCException yex = (YFCException)t;
            errorCode = yex.getLastErrorCode();
            errorMessage = yex.getAttribute("ErrorRelatedMoreInfo");
        } else {
			errorCode = t.getClass().getName();
			errorMessage = t.getMessage();
		}
		JOptionPane.showMessageDialog(c, errorCode + ":" + errorMessage,
			"Sterling Error", JOptionPane.ERROR_MESSAGE);
		 t.printStackTrace();
	}

	// Carries a reflective call into the event thread and back. run stores either the return value
	// or the thrown exception instead of letting it escape, so the caller reads retVal or
	// exception once run has finished. Unwrapping InvocationTargetException keeps the invoked
	// method's own exception rather than the reflection wrapper.
	static class SwingThreadRunnable implements Runnable {
		Method				method			= null;
		Object				instance		= null;
		Object[]			arguments		= null;
		Object				run				= null;
		Throwable			exception;
		Object				retVal			= null;

		SwingThreadRunnable(Method m, Object inst, Object[] args) {
			method			= m;
			instance		= inst;
			arguments		= args;
		}

		public void run() {
			try {
				retVal = method.invoke(instance, arguments);
			} catch(InvocationTargetException ex) {
				exception	= ex.getTargetException();
			} catch(Exception ex) {
				exception	= ex;
			}
		}
	}
    // Looks up a public method by the exact runtime classes of args, so every element must be
    // non-null. Methods declared with primitive or supertype parameters are not found: an Integer
    // argument does not match an int parameter and yields a YFCException wrapping
    // NoSuchMethodException. Passing a Class as instance searches that class, which suits static
    // methods because invoke ignores the receiver for them.
    public static Object invokeInEventThread(Object instance,
                                             String methodName,
                                             Object[] args) {
        Class[] ptypes	=null;

        if(args != null) {
            ptypes	= new Class[args.length];
            for(int i=0;i<ptypes.length;i++)
                ptypes[i]	= args[i].getClass();
        }
        Class oclass	= (instance instanceof Class) ? (Class)instance: instance.getClass();
        Method	m		= null;
        try {
            m	= oclass.getMethod(methodName, ptypes);
        } catch(NoSuchMethodException ex) {
            throw new YFCException(ex);
        }

        SwingThreadRunnable	r	= new SwingThreadRunnable(m, instance, args);
        // Calling run directly when already on the dispatch thread is required, because
        // invokeAndWait throws an Error if called from that thread.
        if(EventQueue.isDispatchThread())
            r.run();
        else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch(Exception ex) {
                throw new YFCException(ex);
            }
        }
        // Any exception stored by run is rethrown on the calling thread, wrapped in a
        // YFCException.
        if(r.exception != null) {
            throw new YFCException((Exception)r.exception);
        }

        return r.retVal;
    }
    public static JarFile getJarFileForURL(URL url)
        throws IOException, MalformedURLException {
        String str	= url.toString();
        // Wraps the URL in jar-URL syntax, e.g. file:/lib/a.jar becomes jar:file:/lib/a.jar!/, so
        // the connection exposes the whole archive as a JarFile.
        URL jarURL	= new URL("jar:" + str + "!/");
        JarURLConnection jarConnection	= (JarURLConnection)jarURL.openConnection();
        if(jarConnection == null)
            return null;
        return jarConnection.getJarFile();
    }
    // Entries are matched by exact name; on a miss, a leading "/" is stripped and the lookup
    // retried, so "/img/x.gif" finds entry "img/x.gif". Returns null when no name matches. The
    // entry is buffered in 500-byte reads before ImageIcon decodes the bytes.
    public static Icon getIcon(JarFile jarFile, String imageName) throws IOException {
        ZipEntry ze = jarFile.getEntry(imageName);
        if(ze == null) {
            if(imageName.startsWith("/")) {
                imageName	= imageName.substring(1);
                return getIcon(jarFile, imageName);
            } else
                return null;
        }
        InputStream in = jarFile.getInputStream(ze);
        byte[] buf = new byte[500];
        ByteArrayOutputStream bout = new ByteArrayOutputStream(500);
        int bread = 0;
        while((bread=in.read(buf)) != -1) {
            bout.write(buf, 0, bread);
        }
        bout.close();
        buf = bout.toByteArray();
        return new ImageIcon(buf);
    }
	// Returns the first character, so str must be non-null and non-empty.
	public static char getKey(String str) {
		return str.charAt(0);
	}
    // The resource key is the data type name plus "_ErrorMessage", or "NONE_ErrorMessage" when
    // dataType is null. A numeric type named Qty uses "Qty_ErrorMessage_between", with the label,
    // the localized minimum and the localized maximum as arguments {0}, {1} and {2}; other types
    // pass only the label. If conversion or formatting throws, the trace is printed and the
    // unformatted key is returned.
    public static String getInputErrorMessage(DataType dataType, String componentLabel) {
        String errorPrefix = null;
        if(dataType == null) {
            errorPrefix = "NONE";
        } else {
            errorPrefix = dataType.getType();
        }
        String errorMsg = errorPrefix + "_ErrorMessage";
        try {
            if(dataType != null && dataType.isNumeric()) {
                Convertor c = YFCDataTypeConvertor.getInstance().getConvertor(dataType);
                errorMsg = errorMsg + "_between";
                errorMsg = getFormattedString(errorMsg,
                    new String[] {
                        componentLabel,
                        c.getLocalizedFromNative(new Double(
                            dataType.getMinValue()), null),
                        c.getLocalizedFromNative(
                            dataType.getMaxDecimalValue(), null)
                    });
            } else {
                errorMsg = getFormattedString(errorMsg, componentLabel);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return errorMsg;
    }
    public static String getMandatoryErrorMessage(String componentLabel) {
        return getFormattedString("Mandatory_ErrorMessage", componentLabel);
    }
	// Empty text passes. Otherwise the text is converted to its XML form and back to a native
	// Number, which passes only if strictly between min-1 and max+1. With min 0 and max 100, 100.5
	// passes and 101 fails, while -0.5 passes and -1 fails; a null result fails.
	public static boolean numberOK(String textEntered, DataType dataType) {
		if(YFCObject.isVoid(textEntered)) return true;
        Convertor c = YFCDataTypeConvertor.getInstance().getConvertor(dataType);
        String xml = c.convertToXML(textEntered, null);
        Number b = (Number)c.getNativeFromXML(xml, null);
		
		return (b != null && b.doubleValue() < dataType.getMaxValue()+1 && 
				b.doubleValue() >  dataType.getMinValue()-1); 
	}
	// A blank name, an unknown type or a non-string type leaves the component unchanged. Otherwise
	// the component gets a new document capped at the type's size.
	public static void setTextComponentMaxLength(JTextComponent tc, String dataTypeName) {
		if (!YFCObject.isVoid(dataTypeName)){
			DataType dataType = YFCDataTypeRepository.getInstance().getDBDataType(dataTypeName);
			if (null !=  dataType && isStringDataType(dataType)) {
				YFCFixedLengthDocument lengthDoc = new YFCFixedLengthDocument();
				lengthDoc.setMaxLength(dataType.getSize());
				tc.setDocument(lengthDoc);
			}
		}
	}
	// Six character column types are mapped to "STRING" by case-sensitive comparison, while the
	// final check accepts "string" in any case. A null type yields false.
	public static boolean isStringDataType(DataType dataType) {
		String dbType = dataType.getType();
		if ("VARCHAR2".equals(dbType) || "CHAR".equals(dbType) || "CLOB".equals(dbType) ||  
				"VARCHAR".equals(dbType) || 
				"NVARCHAR".equals(dbType) || "NCHAR".equals(dbType) 
				)
			dbType = "STRING";
		
		if ("STRING".equalsIgnoreCase(dbType))
			return true;
		
		return false;
	}
    // Walks up the parent chain and returns the nearest YFCPanel that is not a YFCPanelContainer,
    // or null once the top is passed.
    public static YFCPanel getParentYFCPanel(Component comp) {
        if(comp == null)
            return null;
        if(comp instanceof YFCPanel && !(comp instanceof YFCPanelContainer))
            return (YFCPanel)comp;
        return getParentYFCPanel(comp.getParent());
    }
	// Uses the YFCFrame bundle once a frame is initialized; before that, lookups fall back to
	// YFCXUIUtils.
	public static String getString(String bundleKey) {
        if(YFCFrame.isYFCFrameInitialized())
            return YFCFrame.getString(bundleKey);
        else
            return YFCXUIUtils.getInstance().getString(bundleKey);
	}

	// Substitutes args into the localized pattern for msgKey, filling MessageFormat placeholders
	// such as {0}.
	public static String getFormattedString(String msgKey, Object[] args)
	{
		return MessageFormat.format(getString(msgKey), args);
	}

	public static String getFormattedString(String msgKey, String arg0)
	{
		return getFormattedString(msgKey, new String[] { arg0 });
	}

	public static String getFormattedString(String msgKey, String arg0, String arg1)
	{
		return getFormattedString(msgKey, new String[] { arg0, arg1 });
	}
	// Delegates with a null user name, so no YFC-UserName header is sent.
	public static YFCDocument post(String aUrl, String methodName,
        YFCDocument doc, URL baseURL, boolean isCompressedData) throws Exception
	{
        return post(aUrl, methodName, doc, baseURL, isCompressedData, null);
    }
    // Holds the session cookie as "name=value". In main mode it is sent on every request; it comes
    // from the first Set-Cookie header seen or from setCookie.
    private static String cookie = null;
    private static final boolean debugContextPath = false;
    public static YFCDocument post(String aUrl, String methodName,
									 YFCDocument doc, URL baseURL, boolean isCompressedData, String userName) throws Exception
	{
            //If a context root is set, check if we need to change the url
            //that we are posting to
            if (contextPath != null && aUrl.startsWith("/yantra/")
               && ! "/yantra".equals(contextPath)) {
	                // With contextPath "/app", a URL "/yantra/api/x" becomes "/app/api/x". The
	                // rewrite is skipped when contextPath already equals the default prefix.
	                aUrl = contextPath + aUrl.substring("/yantra".length());
            }
            URL urlYFSAPI = null;
            boolean isFileURL = false;

            //If the protocol is file, then we are running this program
            //locally.  So construct a file URL from the base path and aUrl.
            //The doc is not sent.
            if ("file".equalsIgnoreCase(baseURL.getProtocol())){
                // The path is joined as plain text, so base path "/data" plus "/api/x" gives
                // "/data/api/x".
                urlYFSAPI = new URL("file", "", baseURL.getPath() + aUrl);
                isFileURL = true;
            }else 
			    urlYFSAPI		= new URL(baseURL ,aUrl);
						
			URLConnection	connection = urlYFSAPI.openConnection();
        // The Cookie header is added only in main mode and only once a cookie is known.
        if(_mainMode && cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestProperty("Content-Type", "text/yfc");
			connection.setRequestProperty("YFC-MethodName", methodName);
            if(!YFCCommon.isVoid(userName)) {
                connection.setRequestProperty("YFC-UserName", userName);
            }
			// Non-HTTP connections, such as file URLs, keep their default request method.
			if (connection instanceof HttpURLConnection) {
				HttpURLConnection 	httpConnection	= ((HttpURLConnection) connection);
				httpConnection.setRequestMethod("POST");
				
			}
            
			// The body must be written before any response header is read, because reading headers
			// sends the request and closes off the output stream.
			if(doc != null && !isFileURL){
                if(TEST_RECORDING_MODE) {
                    readDocumentForTestingMode(doc, connection, methodName);
                } else {
                    serializeDocument(doc, connection, isCompressedData);
                }
			}
        // Only the first Set-Cookie in main mode is captured, keeping the text before the first
        // ";". For example, "SID=abc; Path=/" becomes "SID=abc".
        if(_mainMode && cookie == null) {
            cookie = connection.getHeaderField("Set-Cookie");
            if(cookie != null) {
                int index = cookie.indexOf(";");
                if(index >= 0) {
                    cookie = cookie.substring(0, index);
                }
            }
        }
			// A login-timeout header takes precedence and throws YLoginFailedException. A missing
			// or non-"true" YFC-HasError counts as success. On success, the body is parsed only
			// when YFC-SentData is "true" or the target is a file URL; otherwise post returns
			// null.
			String hasError	= connection.getHeaderField("YFC-HasError");
			String hasData	= connection.getHeaderField("YFC-SentData");
            	boolean loginTimeout = Boolean.valueOf(connection.getHeaderField("YFC-LoginTimeout")).booleanValue(); 		
			boolean errorFlag = YFCCommon.isVoid(hasError) ? false: Boolean.valueOf(hasError).booleanValue();

		 	if (loginTimeout) 
		  		throw new YLoginFailedException(); 

			if(!errorFlag) {
				if(("true".equals(hasData) || isFileURL)){
					YFCDocument d;
                    //A response that cannot be parsed as XML is reported
                    //as a connection failure.
                    try {
					    d =	readDocument(connection);
                    } catch(SAXParseException saxEx) {
                        throw new ConnectException("Return value of post was not an XML");
                    }
					return d;
				}
				else{
					return null;
				}
			}
			
			// On error the body holds a serialized exception. The filter admits only the listed
			// package patterns, the trailing "!*" rejects every other class, and the object read
			// is thrown.
			InputStream inputStream = connection.getInputStream();
			ObjectInputStream oin = new ObjectInputStream(inputStream);
			oin.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.pelmevel.**;com.obbenor.**;org.apache.xerces.dom.*;org.xml.sax.*;javax.xml.**;java.**;!*"));
			throw (Exception)oin.readObject();
	}
	
	// A "true" YFC-IsCompressed header means a zip stream whose first entry holds the XML;
	// otherwise the raw stream is parsed.
	protected static YFCDocument readDocument(URLConnection connection)
			 throws IOException, SAXException
	{
		String isCompressed = connection.getHeaderField("YFC-IsCompressed");
		if("true".equals(isCompressed)){
			ZipInputStream in = new ZipInputStream(connection.getInputStream());
			in.getNextEntry();
			YFCDocument doc = YFCDocument.parse(in);
			in.close();
			return doc;
		}
		return YFCDocument.parse(connection.getInputStream());
	}
	// Plain bodies are serialized straight to the connection. Compressed ones go into a single zip
	// entry named YFCData.xml.
	protected static void serializeDocument(YFCDocument doc, URLConnection connection, boolean isCompressedData) throws IOException
	{
		if(!isCompressedData){
			doc.serialize(connection.getOutputStream());   						
   			connection.getOutputStream().flush();
   			connection.getOutputStream().close();
		}else{
           			// This header must be set before getOutputStream opens the connection; after
           			// that, setRequestProperty throws IllegalStateException.
           			connection.setRequestProperty("YFC-IsCompressed", "true");
			ZipOutputStream out = new ZipOutputStream(connection.getOutputStream());
			ZipEntry entry =  new ZipEntry("YFCData.xml");
			out.putNextEntry(entry);
			doc.serialize(out);
			out.closeEntry();
			out.flush();
			out.close();
		}

	}
    // When the document has a root element, it is tagged with YFC-MethodName and sent as a
    // form-style "XMLInput=" field followed by the XML. Otherwise the document is written as is.
    private static void readDocumentForTestingMode(YFCDocument doc, URLConnection connection, String methodName) throws IOException{
        if(!YFCObject.isVoid(doc)) {
            YFCElement elem = doc.getDocumentElement();
            if(!YFCObject.isVoid(elem)) {
                elem.setAttribute("YFC-MethodName", methodName);
                Writer out = new OutputStreamWriter(connection.getOutputStream());
                out.write("XMLInput");
                out.write('=');
                doc.serialize(out);
                out.flush();
                out.close();
            } else {
                doc.serialize(connection.getOutputStream());
            }
        } else
            doc.serialize(connection.getOutputStream());
        
    }
	// Gates both sending and capturing of the session cookie in post.
	private static boolean _mainMode = false;
    public static void setMainMode(boolean flag) {
        _mainMode = flag;
    }
    // Replaces the captured cookie. Setting null lets the next main-mode post capture a fresh one.
    public static void setCookie(String aCookie) {
        cookie = aCookie;
    }
    public static boolean isMainMode() {
        return _mainMode;
    }
    /**
     * The context root that "/yantra/" URLs are rewritten to when posting.
     */
    private static String contextPath = null;
    public static void setContextPath(String path) {
        contextPath = path;
    }
    public static String getContextPath() {
        return contextPath;
    }
    /**
     * The locale code of the frame's user, set before each post.
     */
    private static String localeCode = null;
    public static void setLocaleCode(String code) {
        localeCode = code;
    }
    public static String getLocaleCode() {
        return localeCode;
    }
	public static void noop(){}
    
    // The cookie URI combines the document base's protocol, host and port (omitted when -1) with
    // the ContextPath parameter. Numbered parameters CookieName1, CookieValue1, CookiePath1, then
    // CookieName2 and so on are read until the first missing name, so a gap ends the scan; with
    // names 1 and 2 present, i ends at 3. The manager accepts cookies only from the original
    // server. It becomes the default handler only when at least one cookie was added, replacing
    // any earlier default.
    public static void handleCookies(Applet applet){
    	
     	YCPUISystem.trace("Inside handleCookies method.");
    	
     	boolean hasCookies = true; 
    	int i = 1;
    	
        URL url = applet.getDocumentBase();
     	
        URI uri = null;
        try{
        	int port = url.getPort();
        	//If port is -1 then it is not specified in the document base URL.
        	if (port == -1)
        		uri = new URI(url.getProtocol()+"://" + url.getHost() + applet.getParameter("ContextPath"));
        	else
        		uri = new URI(url.getProtocol()+"://" + url.getHost() +":"+ port + applet.getParameter("ContextPath"));
        }
        catch (URISyntaxException e) {
               // A malformed URI is only logged, and the method returns without installing any
               // cookies.
               System.out.println("Exception occured while handling cookies.");
               System.err.println(e);
        }
        
        if (uri == null)
        	return;
        
        //Cookie manager we will use to store the cookies 
        CookieManager cm = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
      //CookieStore of our CookieManager - it is used for storing and retrieving the cookies
        CookieStore cs = cm.getCookieStore();        					
        
        //Extract the CookieName, CookieValue and CookiePath from the applet parameters.
        //Will iterate till cookieName is null
        while(hasCookies){
        	
        	String cookieName = applet.getParameter("CookieName"+i);
        	String cookieValue = applet.getParameter("CookieValue"+i);
        	String cookiePath = applet.getParameter("CookiePath"+i);
        
        	//if cookieName is null then there are no more cookies to add.
    		if (cookieName == null){
    			hasCookies = false;
    			continue;
    		}
            
            //Increment i so the next cookie parameters are read.
            i++;
            
            //Create new instance of cookie and set the path
            HttpCookie httpCookie = new HttpCookie(cookieName, cookieValue);
            httpCookie.setPath(cookiePath);
            
            //Add this cookie to the CookieStore of our CookieManager
            cs.add(uri, httpCookie);
        }//ends while()
        
        if (i > 1){
        	//Set our cookie manager to be a default and now the cookies are sent when a new connection is established.
        	CookieHandler.setDefault(cm);
        }
    }//ends method    

}
