/*
 * Serves JSP pages in the UI backend as one shared helper. It resolves names and "xml:" bindings
 * against page, request and session scope, and can HTML-escape the result. It turns posted "xml:"
 * request parameters into a Root XML tree, joining split _YFCDATE/_YFCTIME fields into one
 * timestamp. It merges and checks API input XML against static templates, and caches the user's
 * permission sets in the session so lists, links and servlets can be filtered. It also turns
 * exceptions into an Errors document whose detail depends on a permission, and converts session
 * ids to and from Base64 tokens.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.obbenor.woodstock.util.Base64;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.w3c.dom.Element;

/**
 * Inherits from YFCObject, which supplies the isVoid and two-argument equals helpers that are
 * called unqualified further down.
 */
public class Util extends YFCObject {

    /**
     * Resolvers return this empty string in place of null in most of their no-value cases, so JSP
     * output never prints "null".
     */
    public static final String DEFAULT_RETURN = "";
    /**
     * This is the value that is returned when a null binding (not XML binding
     * but something that reslves to a null anyway) is resolved by a method like
     * resolveValue.
     */
    public static final String RETURN_FOR_NULL_BINDING = DEFAULT_RETURN;

    /**
     * This is a singleton class. It is instantiated only once in the life-time
     * of a deployed web-app;
     *
     */
    static Util _instance = null;
    static {
        // Eager creation when the class loads means getInstance needs no locking and has an
        // instance from the first call on.
        _instance = new Util();
    }

    /**
     * Receives the verbose output of mergeInput and the debug output of applyPermissions,
     * getRequestDOM and the servlet permission check.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(Util.class
            .getName());

    /**
     * Protected, so code outside the package reaches the shared instance through getInstance while
     * subclasses can still construct.
     */
    protected Util() {
    }

    public static Util getInstance() {
        return _instance;
    }

    public void initHTMLEscape(String escapeSeq) {
    }

    /**
     * Reads a flat string from the YFC_PASSED_DATA request attribute, in the layout
     * createPassedData writes, and republishes each valid name/value pair as its own request
     * attribute. Nothing happens when the attribute is absent.
     */
    public void processPassedData(HttpServletRequest request) {
        String passedData = (String) request
                .getAttribute("YFC_PASSED_DATA");
        if (passedData != null) {
            // String.split takes a regex, but "#DATA#" has no metacharacters, so it splits
            // literally. Trailing empty pieces are dropped, so "a$NV$1#DATA#b$NV$2#DATA#" yields
            // two tokens.
            String[] tokens = passedData.split("#DATA#");
            for (int t = 0; t < tokens.length; t++) {
                // Empty tokens come from a leading separator or from two separators in a row, such
                // as "#DATA##DATA#"; they carry no pair.
                if (tokens[t].length() == 0)
                    continue;
                NameValue s = new NameValue(tokens[t]);

                // Tokens that NameValue reports as invalid are dropped without notice.
                if (s.isValid())
                    request.setAttribute(s.getName(), s.getValue());
            }
        }
    }

    /**
     * Creates the per-request list lazily and stores it under YFC_PASSED_DATA, so later add calls
     * in the same request append to the same synchronized list.
     */
    private List getPDStore(HttpServletRequest request) {
        List m = (List) request.getAttribute("YFC_PASSED_DATA");
        if (m == null) {
            m = Collections.synchronizedList(new ArrayList());
            request.setAttribute("YFC_PASSED_DATA", m);
        }
        return m;
    }

    /**
     * Appends rather than replaces, so setting one name twice leaves both entries and both are
     * serialized.
     */
    public void setPassedData(HttpServletRequest request, String name,
            String value) {
        addPassedData(request, name, value);
    }

    public void addPassedData(HttpServletRequest request, String name,
            String value) {
        getPDStore(request).add(new NameValue(name, value));
    }

    /**
     * Serializes every stored pair in insertion order as name, "$NV$", value, "#DATA#". For
     * example ("a","1") then ("b","2") gives "a$NV$1#DATA#b$NV$2#DATA#"; with no entries the
     * result is "". getPDStore never returns null, so the null check does not change the result.
     */
    public String createPassedData(HttpServletRequest request) {
        StringBuffer sb = new StringBuffer();
        List m = getPDStore(request);
        if (m != null) {
            Iterator i = m.iterator();
            while (i.hasNext()) {
                NameValue me = (NameValue) i.next();
                sb.append(me.getName()).append("$NV$").append(me.getValue());
                sb.append("#DATA#");
            }
        }
        return sb.toString();
    }

    /**
     * Anything that is not an HttpServletRequest, null included, is cast to PageContext, so any
     * other type raises ClassCastException.
     */
    public String resolveValue(Object obj, String sel) {
        return (obj instanceof HttpServletRequest ? resolveValue(
                (HttpServletRequest) obj, sel) : resolveValue((PageContext) obj,
                sel));
    }

    /**
     * This method determines if a value is XML binding or not. If it is not XML
     * binding, it resolves the value from the Request or Session.
     * 
     * @see #getValue(HttpServletRequest, String)
     */
    public String resolveValue(HttpServletRequest request, String sel) {
        if (sel == null)
            return DEFAULT_RETURN;
        String ret;
        // A selector that XMLBinding recognizes is read from the XML stored under the binding's
        // namespace; any other selector is treated as a plain attribute name.
        if (XMLBinding.isXMLBinding(sel)) {
            XMLBinding xmlb = new XMLBinding(sel);
            ret = resolveValue(request, xmlb);
        } else {

            // This branch returns null, not DEFAULT_RETURN, when neither request nor session holds
            // the name. It throws ClassCastException when the stored object is not a String, such
            // as an XML element.
            ret = (String) getValue(request, sel);

        }
        return ret;
    }

    /**
     * Negotiates a localized context and returns the appropriate value from the
     * XML. If no localized override is available, it returns the value in the
     * default locale. Finally, escapes the finalized value for HTML display.
     * Use {@link #resolveValue } to escape the returned value for HTML display
     * 
     * @param xml
     * @param binding
     * @return
     */
    public String resolveValue(YFCElement xml, XMLBinding binding,
            YFCLocale oLocale) {
        // Passes skipHtmlEscape as false, so the value comes back escaped; a null element or
        // binding yields "".
        return resolveValue(xml, binding, oLocale, false);
    }

    /**
     * Escaping is applied only when asked for and only to a non-null value; a null from the peon
     * is returned as null.
     */
    public String resolveAndEscapeValue(YFCElement xml, XMLBinding binding,
            YFCLocale oLocale, boolean escape) {

        boolean match = false;
        // LocalizedXMLPeon picks the value for the given locale from the element; the locale
        // fallback happens inside the peon.
        String str = new LocalizedXMLPeon(binding).getValue(xml, oLocale);
        if (escape && str != null) {

            return HTMLEncode.htmlEscape(str);
        }
        return str;
    }

    /**
     * This method is used to resolve an XML binding from the request object.
     * This method first attempts to resolve the root element of the xml binding
     * if that is not found it tries to resolve the root element (and only the
     * root element) from the session. Note that the root element of the binding
     * is saved as a request attribute.
     * 
     * @param request
     * @param binding
     * @return The value if any.
     */
    public String resolveValue(HttpServletRequest request, XMLBinding binding) {
        // The locale comes from the console application's setting for the session, which
        // getSession(true) creates if needed. When findXML finds nothing, the four-argument
        // overload returns "".
        if (binding != null)
            return resolveValue(
                    findXML(request, binding.getNamespace()),
                    binding,
                    UIApplication
                            .getInstance(
                                    YFCContextParams.getInstance(request)
                                            .getConsoleApplicationId())
                            .getLocale(request.getSession(true)));
        else
            return DEFAULT_RETURN;

    }

    /**
     * Same as the three-argument page overload with escaping on, including its fallback to the
     * form parameter named by the binding.
     */
    public String resolveValue(PageContext page, XMLBinding binding) {
        return resolveValue(page, binding, false);
    }

    /**
     * Checks whether an error has occurred by searching for YFC_EXCEPTIONXML
     * in the request. If an error has occurred, resolving a binding from a page
     * returns the value entered in the form field (of the
     * HttpServletRequest.getParameter()) rather than the value in the XML.
     * 
     */
    public boolean hasErrorOccurred(HttpServletRequest request) {
        // Any non-null YFC_EXCEPTIONXML attribute counts as an error; a value of another type
        // makes the cast throw ClassCastException.
        YFCElement errorXML = (YFCElement) request
                .getAttribute("YFC_EXCEPTIONXML");
        if (errorXML == null)
            return false;
        else
            return true;
    }

    /**
     * Resolves the XMLBinding passed to the page via its namespace
     * 
     * @see #resolveValue(PageContext, XMLBinding)
     */
    public String resolveValue(PageContext page, String sel) {
        return resolveValue(page, sel, false);
    }

    /**
     * Parses the value with the locale's full timestamp format first, then date-hour-minute, then
     * date only, and formats out the part the name's suffix asks for. A name without either suffix
     * gets the value back unchanged once one of the parses has succeeded.
     */
    public String dateOrTimePart(String name, String value, YFCLocale locale) {

        if (YFCCommon.isVoid(value))
            return value;

        try {
            // Formats are built on every call because SimpleDateFormat objects are not thread-safe
            // and this singleton serves every request.
            SimpleDateFormat timestampFormat = new SimpleDateFormat(locale
                    .getTimestampFormat());
            SimpleDateFormat hourMinuteTimestampFormat = new SimpleDateFormat(
                    locale.getDateHourMinuteFormat());
            SimpleDateFormat dateFormat = new SimpleDateFormat(locale
                    .getDateFormat());

            Date timestamp = null;
            boolean displaySeconds = false;

            // Only a full-timestamp match sets displaySeconds, which later chooses between the
            // time format with seconds and the hour-minute one.
            try {

                timestamp = timestampFormat.parse(value);
                displaySeconds = true;
            } catch (ParseException pex) {
                try {
                    timestamp = hourMinuteTimestampFormat.parse(value);
                } catch (ParseException pex2) {
                    timestamp = dateFormat.parse(value);
                }
            }
            // Example: a value that parses only as a date, asked for with a _YFCTIME name, is
            // shown through the hour-minute format as that day's midnight, because date-only
            // parsing sets the time to 00:00.
            if (name.endsWith("_YFCDATE")) {
                return dateFormat.format(timestamp);
            } else if (name.endsWith("_YFCTIME")) {
                if (displaySeconds) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat(locale
                            .getTimeFormat());
                    return timeFormat.format(timestamp);
                } else {
                    SimpleDateFormat hourMinuteTimeFormat = new SimpleDateFormat(
                            locale.getHourMinuteTimeFormat());
                    return hourMinuteTimeFormat.format(timestamp);
                }
            }

        } catch (ParseException pex) {
            // Reached only when all three formats reject the value; the exception carries the
            // name, the value and the locale code so the caller can report which field failed.
            YFCException yex = new YFCException("YFC0004");
            yex.setAttribute("XMLName", name);
            yex.setAttribute("XMLValue", value);
            yex.setAttribute("Locale", locale.getLocaleCode());
            throw yex;
        }
        // Reached for names ending in neither _YFCDATE nor _YFCTIME.
        return value;
    }

    public String fix(String s) {
        return ((s == null) ? DEFAULT_RETURN : s);
    }

    /**
     * A page-scope attribute wins only if it is a YFCElement; any other object there is ignored,
     * and the search moves on to request and then session.
     */
    public YFCElement findXML(PageContext pageContext, String namespace) {
        Object o = pageContext.getAttribute(namespace);
        if (o instanceof YFCElement)
            return (YFCElement) o;
        else
            return findXML((HttpServletRequest) pageContext.getRequest(),
                    namespace);
    }

    /**
     * Looks for the namespace in request scope and then in session scope, and returns null when
     * neither holds usable XML. A raw DOM Element is accepted only when SCUI_XAPICALL_ATTR equals
     * "SCUI_XAPICALL" (any case); it is then wrapped in a YFCElement bound to a new YFCDocument.
     */
    public YFCElement findXML(HttpServletRequest request, String namespace) {
        Object o = request.getAttribute(namespace);
        String val = (String) request
                .getAttribute("SCUI_XAPICALL_ATTR");
        // A request attribute of any other type does not stop the search; the session is consulted
        // next.
        if (o instanceof YFCElement)
            return (YFCElement) o;
        else if (!YFCCommon.isVoid(val)
                && val.equalsIgnoreCase("SCUI_XAPICALL")
                && o instanceof Element) {
            YFCDocument yfcDoc = YFCDocument.createDocument();
            return new YFCElement(yfcDoc, (Element) o);
        }
        // getSession(true) creates a session when none exists, so a lookup alone can start one.
        o = request.getSession(true).getAttribute(namespace);
        if (o instanceof YFCElement)
            return (YFCElement) o;
        else if (!YFCCommon.isVoid(val)
                && val.equalsIgnoreCase("SCUI_XAPICALL")
                && o instanceof Element) {
            YFCDocument yfcDoc = YFCDocument.createDocument();
            return new YFCElement(yfcDoc, (Element) o);
        }
        return null;
    }

    /**
     * This method is to be used to resolve a parameter given by the name value
     * <code>name</code>. If page.getAttribute(name) does not return anything,
     * the method tries fetching the attribute from request. If request fails to
     * resolve this attribute, the method tries to resolve the parameter by
     * calling getParameter on the request.
     * 
     * @return defaults to an empty string ("") if it cannot resolve a
     *         particular value. It does not return null.
     */
    public String getParameter(PageContext page, String name) {
        if (name != null) {
            // Both attribute lookups cast to String, so a non-String attribute of that name throws
            // ClassCastException instead of falling through to the parameter.
            String value = (String) page.getAttribute(name);
            if (value == null)
                value = (String) page.getRequest().getAttribute(name);
            if (value == null)
                value = page.getRequest().getParameter(name);
            return fix(value);
        } else
            return DEFAULT_RETURN;
    }

    /**
     * Both constants are "" today, so the second and third tests agree; if either constant
     * changes, a value equal to either one still counts as void.
     */
    public boolean isVoidReturn(String s) {
        return (s == null || DEFAULT_RETURN.equals(s) || RETURN_FOR_NULL_BINDING
                .equals(s));
    }

    /**
     * Request scope wins over session scope. request.getSession() creates a session when none
     * exists, and null comes back when neither scope has the name.
     */
    public Object getValue(HttpServletRequest request, String str) {
        Object o = request.getAttribute(str);
        if (o == null)
            o = request.getSession().getAttribute(str);
        return o;

    }

    /**
     * Page scope is checked before request and session.
     */
    public Object getValue(PageContext page, String str) {
        Object o = page.getAttribute(str);
        if (o == null)
            o = getValue((HttpServletRequest) page.getRequest(), str);
        return o;
    }

    /**
     * Only the exact type "request" stores in request scope; any other value, null included,
     * stores in page scope.
     */
    public void setXML(PageContext page, String type, String name,
            YFCElement value) {
        if ("request".equals(type))
            setXML((HttpServletRequest) page.getRequest(), name, value);
        else
            setXML(page, name, value);
    }

    public void setXML(PageContext page, String name, YFCElement value) {
        page.setAttribute(name, value);
    }

    public void setXML(HttpServletRequest request, String name,
            YFCElement value) {
        request.setAttribute(name, value);
    }

    /**
     * This method is used to deduce the attribute name in which the XML from
     * the API response is stored: the tag name of the given element. If the
     * input element is null, it returns the string YFC_DEFAULT_ATTRIBUTE_NAME
     */
    public String getAttributeName(YFCElement e) {
        return (e != null ? e.getTagName() : "YFC_DEFAULT_ATTRIBUTE_NAME");
    }

    public static void main(String args[]) {
        String s = "<Order Xyz=\"static\"><OrderLine Action=\"CREATE\" ><Item a=\"static-a\" /><StaticItem a=\"static-a\" /></OrderLine><Line Action=\"LINE\" ><Item b=\"static-b\" /></Line></Order>";

        String r = "<Order Xyz=\"dynamic overwrite\"><OrderLine Line=\"1\"><Item abc=\"1\" /></OrderLine><OrderLine Line=\"2\"><Item abc=\"2\" /></OrderLine> <OrderLine Line=\"3\"><Item abc=\"3\" /></OrderLine> <DynamicOrderLine Line=\"3\"><NewItem abc=\"3\" /></DynamicOrderLine> </Order>";
    }

    /**
     * Checks an API input against its whitelist template: every attribute of an input element must
     * be named on the template element of the same place, and every child element must have a
     * template child of the same tag name (checked against the first such child, recursively).
     * Anything else throws a YFCException naming the element or attribute.
     */
    public static void validateInputAgainstTemplate(YFCElement input, YFCElement template) {
        // Only attribute names are compared, never their values. The top-level tag names
        // themselves are not compared; children are matched by tag. A null template rejects any
        // attribute or child, but an input with neither passes. Example: input <Order
        // OrderNo="1"><Line/></Order> against template <Order OrderNo=""/> passes the attribute
        // and then throws for element Line.
        if (input == null) {
            return;
        }
        // Attributes are checked before children, so an element with both a stray attribute and a
        // stray child reports the attribute.
        for (Iterator a = input.getAttributes().keySet().iterator(); a.hasNext();) {
            String name = (String) a.next();
            if (template == null || !template.hasAttribute(name)) {
                YFCException ex = new YFCException(YFCException.UNKNOWN, "Input attribute not allowed by the template");
                ex.setAttribute("Element", input.getTagName());
                ex.setAttribute("Attribute", name);
                throw ex;
            }
        }
        // Repeated input children with the same tag are each checked against the same first
        // template child.
        for (Iterator i = input.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            // Guards the null template that a recursive call would otherwise dereference.
            YFCElement templateChild = template == null ? null : template.getChildElement(child.getTagName());
            if (templateChild == null) {
                YFCException ex = new YFCException(YFCException.UNKNOWN, "Input element not allowed by the template");
                ex.setAttribute("Element", child.getTagName());
                throw ex;
            }
            validateInputAgainstTemplate(child, templateChild);
        }
    }

    /**
     * Merges runtime input XML into a deep copy of the static input. When either side is null the
     * other is returned itself, not copied. Each runtime child whose tag also occurs in the static
     * input is merged recursively with a fresh copy of the first static child of that tag. Runtime
     * children with no static counterpart are imported as they are.
     */
    public static YFCElement mergeInput(YFCElement runtimeInput,
            YFCElement staticInput) {
        if (runtimeInput == null && staticInput == null) {
            return null;
        } else if (staticInput == null) {
            return runtimeInput;
        } else if (runtimeInput == null) {
            return staticInput;
        }
        if (YFCLogUtil.isVerboseEnabled()) {
            cat.verbose("merging :\n" + runtimeInput.getString()
                    + "\nwith :" + staticInput.getString());
        }

        // Cloning keeps the caller's staticInput untouched, since the merge removes and imports
        // children on e.
        YFCElement e = (YFCElement) staticInput.cloneNode(true);

        // Runtime attributes are applied onto the copy of the static root through setAttributes.
        Map m = runtimeInput.getAttributes();
        e.setAttributes(m);

        Iterator i = runtimeInput.getChildren();

        while (i.hasNext()) {
            YFCElement rchild = (YFCElement) i.next();
            YFCElement stemplate = staticInput
                    .getChildElement(rchild.getTagName());

            // Example: static <Order><OrderLine Action="CREATE"/></Order> and runtime
            // <Order><OrderLine Line="1"/><OrderLine Line="2"/></Order>. Each runtime OrderLine is
            // merged with its own copy of the static OrderLine, so the result has two merged
            // OrderLines.
            if (stemplate != null) {
                YFCElement schild = (YFCElement) stemplate.cloneNode(true);
                YFCElement e_schild = e.getChildElement(rchild.getTagName());
                // The plain static copy is removed only once. The YFCProcessed mark on a merged
                // child stops a later runtime child of the same tag from deleting that earlier
                // merge result.
                if (!e_schild.getBooleanAttribute("YFCProcessed")) {
                    e.removeChild(e_schild);
                }

                e.importNode(mergeInput(rchild, schild));
                // Marks the first child of this tag as processed; e_schild above is found through
                // the same first-child lookup, which keeps the marker and the removal test on the
                // same element.
                YFCElement tmp = e.getChildElement(rchild.getTagName());
                tmp.setAttribute("YFCProcessed", true);

            } else {
                // A runtime child with no static template of its tag is carried over as it is.
                e.importNode(rchild);

            }
        }
        // Strips the working marker from the whole merged tree. This also removes any YFCProcessed
        // attribute that came in with either input.
        removeAttribute(e, "YFCProcessed");

        if (YFCLogUtil.isVerboseEnabled()) {
            cat.verbose("Merged o/p:\n" + e.getString());
        }
        return e;
    }

    /**
     * Removes the attribute from the element and then, depth first, from every descendant.
     */
    public static void removeAttribute(YFCElement e, String name) {
        e.removeAttribute(name);
        Iterator i = e.getChildren();
        while (i.hasNext()) {

            removeAttribute((YFCElement) i.next(), name);
        }
    }

    /**
     * This method checks whether the given string is a valid number or not
     */
    public boolean isNumber(YFCLocale locale, String s) {
        // With no locale, only plain decimal int text passes: "1.5" and "2147483648" are false,
        // and null is false because parseInt throws NumberFormatException.
        if (locale == null) {
            try {
                Integer.parseInt(s);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        } else {

            Locale jLocale = locale.getLocale();
            // NumberFormat.parse reads a number from the start of the string and ignores what
            // follows, so with a locale "12abc" counts as a number. Only text with no leading
            // number fails.
            NumberFormat inf = NumberFormat.getInstance(jLocale);
            try {
                inf.parse(s);
            } catch (ParseException ex) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns true if the validation succeeds, false otherwise.
     */
    public boolean checkXOfY(HttpServletRequest request) {
        // The check passes when YFC_RECORDS_X is present, parses as a number for the session's
        // locale, and its de-formatted long value is zero or more. For example "0" passes and "-1"
        // does not.
        String x = (String) request.getAttribute("YFC_RECORDS_X");
        String y = (String) request.getAttribute("YFC_RECORDS_Y");
        YFCLocale locale = UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getLocale(request.getSession());

        return (x != null && isNumber(locale, x) && YFCI18NUtils
                .getDeFormattedLong(locale, x) >= 0);
    }

    /**
     * request.getSession() creates a session when none exists, so the set is cached even on a
     * first request.
     */
    public void setPermissions(HttpServletRequest request, Set permissions) {
        request.getSession().setAttribute("YFC_PERMISSIONS",
                permissions);
    }

    /**
     * Returns the permission IDs cached in the session. On a cache miss it logs in through
     * APIManager, fetches the set, logs out and stores it.
     */
    public Set getPermissions(HttpServletRequest request) {
        HttpSession session = request.getSession();
        Set perm = (Set) session.getAttribute("YFC_PERMISSIONS");
        if (perm == null) {

            try {
                Object env = APIManager.getInstance().login(request);
                perm = APIManager.getInstance().getPermissions(env, request);
                APIManager.getInstance().logout(env, request);
            } catch (APIManager.XMLExceptionWrapper ex) {
                ex.printStackTrace();
            }
            // After a failed lookup perm is still null. Storing null under a session attribute
            // removes it, so the next call tries the login again.
            setPermissions(request, perm);
        }
        return perm;
    }

    public String getProperty(String sPropName) {
        return APIManager.getInstance().getProperty(sPropName);
    }

    /**
     * Read once when the class loads; changing the ResourceSource system property later has no
     * effect on hasPermission.
     */
    private static String xml = System.getProperty("ResourceSource");

    /**
     * Name of the extension point that hasPermissionForServletResource invokes to learn which
     * resource IDs a servlet requires.
     */
    public static final String SERVLET_AUTH_EP = "ServletAuthEP";

    /**
     * Apart from the ResourceSource switch, the answer is whether the cached permission set from
     * getPermissions contains the ID.
     */
    public boolean hasPermission(HttpServletRequest request, String ID) {
        boolean hasPermission = true;

        // setting the ResourceSource system property to XML
        // turns off permission checks

        if (equals(xml, "XML")) {
            hasPermission = true;
        } else {
            hasPermission = getPermissions(request).contains(ID);
        }
        return hasPermission;
    }

    /**
     * Keeps, in input order, the IDAble items whose ID is permitted. It returns null instead of an
     * empty list when the input is null or nothing passes, and an element that is not IDAble
     * throws ClassCastException.
     */
    public List applyPermissions(HttpServletRequest request, List l) {
        cat.debug("******** Applying permissions... ********");
        if (l != null) {
            // Fills the session cache once before the loop; the returned set is not used here.
            getPermissions(request);
            List ret = new ArrayList();
            Iterator i = l.iterator();
            while (i.hasNext()) {
                IDAble o = (IDAble) i.next();
                if (hasPermission(request, o.getID()))
                    ret.add(o);
            }
            // Callers must test for null rather than for an empty list.
            return ((ret.size() > 0) ? ret : null);
        } else
            return null;
    }

    /**
     * Keeps the views whose view-group ID equals that of v, in input order, v itself included when
     * it is in the list. It returns null only for a null list or view and may return an empty
     * list.
     */
    public List selectViewsInGroup(List l, View v) {
        if (v != null && l != null) {
            String vgi = v.getViewGroupID();
            List ret = new ArrayList();
            Iterator i = l.iterator();
            while (i.hasNext()) {
                View vx = (View) i.next();
                if (vgi.equals(vx.getViewGroupID()))
                    ret.add(vx);
            }
            return ret;
        } else
            return null;
    }

    public String getEntityID(HttpServletRequest request) {
        return (String) request.getAttribute("Entity");
    }

    public UIApplication.Entity getEntity(HttpServletRequest request) {
        return UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getEntity(getEntityID(request));
    }

    /**
     * Looks up the message for the session's locale, preferring an entity-specific key. For
     * example, entity prefix "ord" and message "Title" try "ord_Title" first and fall back to
     * "Title" when that lookup is void.
     */
    public String getString(HttpServletRequest request, String message) {
        YFCLocale locale = UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getLocale(request.getSession());
        UIApplication.Entity e = getEntity(request);
        String str = null;
        // Entities without an i18n prefix skip the prefixed lookup entirely.
        if (e != null && !(isVoid(e.getI18nPrefix()))) {
            str = YFCI18NUtils.getString(e.getI18nPrefix() + "_" + message,
                    locale, true);
        }
        if (isVoid(str)) {
            str = YFCI18NUtils.getString(message, locale);
        }
        return str;
    }

    /**
     * Unlike getString, applies no entity prefix; the key is looked up through YFCI18NDBUtils for
     * the session's locale.
     */
    public String getDBString(HttpServletRequest request, String message) {
        YFCLocale locale = UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getLocale(request.getSession());
        return YFCI18NDBUtils.getString(message, locale);
    }

    /*
     * In UIApplication, the innerpanels are stored. For any given innerpanel,
     * the innerpanels can be spread among the various Entities. Each id has the
     * entityID embedded in it, so retrieve it and then pull off all the
     * innerpanels for this Entity and intersect with the ID's that have been
     * passed in.
     */
    public List getInnerPanelIDs(HttpServletRequest request, List IPIDs) {
        // The entity is taken from the first ID only, so IDs of other entities drop out. The
        // result follows the order of UIApplication's panel list, and an ID repeated in the input
        // appears once per repeat.
        if (IPIDs != null && IPIDs.size() > 0) {
            List il = UIApplication.getInstance(
                    YFCContextParams.getInstance(request)
                            .getConsoleApplicationId()).getInnerPanels(
                    request,
                    UIApplication.getInstance(
                            YFCContextParams.getInstance(request)
                                    .getConsoleApplicationId()).getEntityID(
                            (String) IPIDs.get(0)));
            // Returns null for null or empty input or when the entity has no panels, but an empty
            // list when none of the IDs match.
            if (il != null && il.size() > 0) {
                List l = new ArrayList();
                Iterator i = il.iterator();
                while (i.hasNext()) {
                    InnerPanel a = (InnerPanel) i.next();
                    Iterator j = IPIDs.iterator();
                    while (j.hasNext()) {
                        if (equals(a.getID(), j.next()))
                            l.add(a.getID());
                    }
                }
                return l;
            } else
                return null;
        } else
            return null;
    }

    /**
     * To get a Linked ID after verifying that the user has the permission to
     * see this
     * 
     */
    public String getPermissibleLinkedIDForID(HttpServletRequest request,
            String partialLinkID) {
        // A null return means the resolved linked ID is not in the user's permissions.
        String lid = getLinkedIDForID(request, partialLinkID);
        if (hasPermission(request, lid))
            return lid;
        else
            return null;
    }

    /**
     * To get the Linked ID for this inner panel
     * 
     */
    public String getLinkedIDForID(HttpServletRequest request,
            String partialLinkID) {
        // take the current panelID if there is one.
        String ipid = (String) request.getAttribute("CurrentInnerPanelID");
        // get the whole thing
        InnerPanel ip = UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getInnerPanel(ipid);
        // The full link ID is the current panel ID with the partial ID appended, e.g. "IP01" and
        // "L02" give "IP01L02". That string is matched against each link's ID; the first match
        // supplies the linked ID.
        String fullID = ipid + partialLinkID;
        Iterator i = ip.getLinks().iterator();
        while (i.hasNext()) {
            Link l = (Link) i.next();
            if (l.getID().equals(fullID)) {
                return l.getLinkedID(request);
            }
        }
        // it wasn't there. so it is totally a different page
        return partialLinkID;
    }

    // given List of Prioritizable(s) return a new List with the items
    // in ascending order of priority.
    public List sort(List Prioritizables) {
        // Sorts a copy of the items by ascending priority; nulls come first. Arrays.sort on
        // objects is stable, so equal priorities keep their order. Example: priorities [3, 1,
        // null, 2] give [null, 1, 2, 3].
        if (Prioritizables == null)
            return null;
        // Sorting an array copy leaves the caller's list in its original order.
        Object oa[] = Prioritizables.toArray();
        Arrays.sort(oa, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o2 == null) {
                    return 1;
                } else if (o1 == null) {
                    return -1;
                }
                int p1 = ((Prioritizable) o1).getPriority();
                int p2 = ((Prioritizable) o2).getPriority();
                return (p1 > p2) ? 1 : (p1 < p2 ? -1 : 0);
            }// compare
            public boolean equals(Object o) {
                return super.equals(o);
            }// equals
        });
        // Arrays.asList returns a fixed-size list backed by the sorted array, so callers cannot
        // add to or remove from it.
        return (Arrays.asList(oa));
    }

    /**
     * Prefers an "/extn" copy of the resource when the servlet context has one. For example
     * "/console/a.jsp" becomes "/extn/console/a.jsp" if that resource exists; otherwise, or on any
     * exception, the path is returned unchanged.
     */
    public String getActualPath(ServletContext context, String path) {
        try {
            URL url = context.getResource("/extn" + path);
            if (url == null) {
                return path;
            }
            return "/extn" + path;
        } catch (Exception ex) {
            return path;
        }
    }

    /**
     * Produces the display text of the selected option in a list bound to XML. It resolves the
     * selected value, finds the child of the target element whose value attribute (default
     * "Value") matches, and returns that child's name attribute (default "Name"), or the value
     * itself when the name is empty. Example: selected resolves to "A" and a child has Value="A"
     * Name="Open", so the result is "Open".
     */
    public String getComboText(PageContext pageContext, String binding,
            String name, String value, String selected) {
        String retVal = "";
        XMLBinding xmlb = new XMLBinding(binding);
        YFCElement xml = findXML(pageContext, xmlb.getNamespace());
        if (xml != null) {
            XMLPeon peon = new XMLPeon(xmlb);
            YFCElement element = peon.getTargetElement(xml);
            String childTagName = peon.getBinding().getAttribute();
            if (element != null && childTagName != null) {
                Iterator iterator = element.getChildren();
                // The selected value is resolved once before the loop; fix guarantees it is
                // non-null, so the equals below cannot fail on it.
                String sel = getSelectedValue(pageContext, selected);
                boolean anySelected = false;
                while (iterator != null && iterator.hasNext()) {
                    YFCElement child = (YFCElement) iterator.next();
                    String val = child.getAttribute(getValue(value));
                    // val may be null when a child lacks the value attribute, which simply counts
                    // as no match.
                    boolean thisSelected = sel.equals(val);
                    anySelected = anySelected || thisSelected;
                    if (thisSelected) {
                        String displayString = child
                                .getAttribute(getName(name));
                        displayString = YFCCommon.isVoid(displayString) ? val
                                : displayString;
                        retVal = displayString;
                        break;
                    }
                }
                // When no child matched, the selected value is shown in brackets, e.g. "[A]", so
                // an unknown code still appears.
                String selName = getSelectedName(pageContext, sel);
                if (!YFCObject.isVoid(selName) && !anySelected) {
                    retVal = "[" + selName + "]";
                }
            }
        }
        // A result that is itself a binding expression is suppressed to ""; anything else is
        // HTML-escaped.
        return XMLBinding.isXMLBinding(retVal) ? DEFAULT_RETURN : HTMLEncode
                .htmlEscape(retVal);
    }

    /**
     * Null or empty falls back to the attribute name "Name"; getValue below does the same with
     * "Value".
     */
    private String getName(String name) {
        return (name != null && !name.equals("")) ? name : "Name";
    }

    private String getValue(String value) {
        return (value != null && !value.equals("")) ? value : "Value";
    }

    /**
     * Tries three sources in turn: resolution as a binding or scoped attribute, a request
     * parameter of that name, and finally the selected string itself. The result is never null.
     */
    private String getSelectedValue(PageContext pageContext, String selected) {
        String ret = resolveValue(pageContext, selected);
        if (this.isVoidReturn(ret))
            ret = getParameter(pageContext, selected);
        if (this.isVoidReturn(ret))
            ret = selected;
        return fix(ret);
    }

    /**
     * Only binding expressions are resolved further; a plain value is returned as it is.
     */
    private String getSelectedName(PageContext pageContext, String selvalue) {
        if (XMLBinding.isXMLBinding(selvalue)) {
            return resolveValue(pageContext, selvalue);
        }
        return selvalue;
    }

    public String getNamespaceValue(String binding) {
        String namespace = "";
        if (binding.startsWith("xml:")) {
            binding = binding.substring(4);
            // The colon must come before the first slash; a colon that first appears after it, as
            // in "/A/@x:y", is not treated as a namespace.
            if (((binding.indexOf(':') != -1)
                    && (binding.indexOf('/') > binding.indexOf(':')))) {
                int i = binding.indexOf(':');
                namespace = binding.substring(0, i);
            }
        }
        return namespace;
    }

    /**
     * Strips the trailing _YFCDATE / _YFCTIME suffix from the given name.
     * 
     * @param name
     * @return the name without its _YFC suffix
     */
    private static String getDTName(String name) {
        // The name must contain "_YFC", otherwise lastIndexOf returns -1 and substring throws.
        // Callers pass only names ending in _YFCDATE or _YFCTIME, e.g. "xml:/Order/@Date_YFCDATE"
        // becomes "xml:/Order/@Date".
        return name.substring(0, name.lastIndexOf("_YFC"));
    }

    /**
     * Joins the name_YFCDATE and name_YFCTIME parameters into one timestamp string. The formats
     * array must be ordered date, time with seconds, timestamp, hour-minute time, as getRequestDOM
     * builds it. A date that fails to parse gives "".
     */
    private static String getDateTime(HttpServletRequest request, String name,
            SimpleDateFormat[] formats) {
        // Both calendars start at the current time. A date with no time parameter therefore keeps
        // the current time of day, and with no date parameter at all the result is the current
        // timestamp.
        Calendar tc = Calendar.getInstance();
        Calendar dc = Calendar.getInstance();

        String dstr = request.getParameter(name + "_YFCDATE");
        String tstr = request.getParameter(name + "_YFCTIME");

        try {
            if (tstr != null && dstr == null) {
                // fall back to the date of the "old" parameter
                dstr = request.getParameter("old" + name + "_YFCDATE");
            }
            // With no date parameter even after the "old" fallback, the time parameter is ignored
            // and nothing is parsed.
            if (dstr != null) {
                Date d = formats[0].parse(dstr);
                dc.setTime(d);

                // If a time was passed in, use it. If it cannot be parsed,
                // use the defaults below. This lets us set a period for
                // querying as well.
                try {
                    // try the time format with seconds
                    if (tstr != null) {
                        Date t = formats[1].parse(tstr);
                        tc.setTime(t);
                    }
                } catch (ParseException firstPe) {
                    try {
                        // try the hour-minute time format
                        if (tstr != null) {
                            Date t = formats[3].parse(tstr);
                            tc.setTime(t);
                        }
                    } catch (ParseException pe) {
                        // The time could not be parsed. Instead of using the
                        // current time, we set the time to 23:59:59 for the
                        // "To" end of a BETWEEN query and 00:00:00 otherwise.
                        int i = name.lastIndexOf("@From");
                        // The query name drops "From" or "To" but keeps the '@'. For example
                        // "xml:/Order/@OrderDate@To" gives "xml:/Order/@OrderDate@", whose QryType
                        // parameter is then read. A marker at index 0 is not treated as one.
                        String qName = "";
                        if (i > 0) {
                            qName = name.substring(0, i + 1)
                                    + name.substring(i + 5, name.length());
                        } else {
                            i = name.lastIndexOf("@To");
                            if (i > 0) {
                                qName = name.substring(0, i + 1)
                                        + name.substring(i + 3, name.length());
                            }
                        }

                        // Only the "To" side of a BETWEEN query gets 23:59:59, so that the whole
                        // last day is included. A blank time field, which fails both parses,
                        // otherwise becomes 00:00:00.
                        if ("BETWEEN".equals(request.getParameter(qName
                                + "QryType"))
                                && name.indexOf("@To", 0) != -1) {
                            tc.set(Calendar.HOUR_OF_DAY, 23);
                            tc.set(Calendar.MINUTE, 59);
                            tc.set(Calendar.SECOND, 59);
                        } else {
                            tc.set(Calendar.HOUR_OF_DAY, 0);
                            tc.set(Calendar.MINUTE, 0);
                            tc.set(Calendar.SECOND, 0);
                        }
                    }
                }
            }
        } catch (ParseException pe) {
            return "";
        }

        // Combine the date from dc with the time from tc and
        // format the result as a timestamp.
        dc.set(Calendar.HOUR_OF_DAY, tc.get(Calendar.HOUR_OF_DAY));
        // Only hour, minute and second are copied from tc, so the date part of tc never affects
        // the result.
        dc.set(Calendar.MINUTE, tc.get(Calendar.MINUTE));
        dc.set(Calendar.SECOND, tc.get(Calendar.SECOND));
        Date ts = dc.getTime();

        // formats[2] is the locale's full timestamp format.
        return formats[2].format(ts);
    }

    private static String getNameWithNamespace(String name) {
        String modName = name;
        LocalizedXMLPeon peon = new LocalizedXMLPeon(name);
        XMLBinding binding = peon.getBinding();
        String[] path = binding.getPath();
        if (path != null && path.length > 0) {
            String namespace = Util.getInstance().getNamespaceValue(name);
            if (!YFCObject.isVoid(namespace)) {
                StringBuffer sbuf = new StringBuffer();
                sbuf.append("xml:/");
                sbuf.append(namespace);
                for (int i = 0; i < path.length; i++) {
                    sbuf.append('/');
                    sbuf.append(path[i]);
                }
                sbuf.append("/@");
                sbuf.append(binding.getAttribute());
                modName = sbuf.toString();
            }
        }
        return modName;
    }

    /**
     * Builds a Root element from every request parameter whose name starts with "xml:". Each value
     * is written through LocalizedXMLPeon under a Root child named by the first path element of
     * its binding. Parameters whose bindings share a first path element, such as "Order", land
     * under one Root/Order child.
     */
    public static YFCElement getRequestDOM(HttpServletRequest request, boolean addToRequest) {
        Set dtj = new HashSet();
        YFCDocument doc = YFCDocument.createDocument("Root");
        YFCElement root = doc.getDocumentElement();

        YFCLocale locale = UIApplication.getInstance(
                YFCContextParams.getInstance(request).getConsoleApplicationId())
                .getLocale(request.getSession());
        // The array order is what getDateTime relies on: index 0 date, 1 time with seconds, 2
        // timestamp, 3 hour-minute time.
        SimpleDateFormat formats[] = new SimpleDateFormat[] {
                new SimpleDateFormat(locale.getDateFormat()),
                new SimpleDateFormat(locale.getTimeFormat()),
                new SimpleDateFormat(locale.getTimestampFormat()),
                new SimpleDateFormat(locale.getHourMinuteTimeFormat()) };

        // A request attribute overrides the request parameter of the same name.
        String showDetail = (String) request.getAttribute("yfcShowDetail");
        if (YFCCommon.isVoid(showDetail)) {
            showDetail = request.getParameter("yfcShowDetail");
        }

        // The servlet API does not fix the order of parameter names, so when two parameters write
        // the same attribute, the one that ends up in the tree depends on that order.
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String value = null;
            String modName = name;
            // Parameters without the "xml:" prefix are ignored.
            if (name != null && name.startsWith("xml:")) {
                if (name.endsWith("_YFCDATE")
                        || name.endsWith("_YFCTIME")) {
                    // From here the base name without its suffix is used, so both the log line and
                    // the peon see the plain binding.
                    name = getDTName(name);
                    modName = name;
                    // A date field and its time field share one base name; the set ensures the
                    // pair is joined and written only once.
                    if (dtj.contains(name)) {
                        continue;
                    } else {
                        value = getDateTime(request, name, formats);
                        dtj.add(name);
                    }
                } else
                    value = request.getParameter(name);
                cat.debug("getRequestDOM -> {" + name + "}={" + value + "}");
                if ("Y".equals(showDetail)) {
                    modName = getNameWithNamespace(name);
                }
                // With yfcShowDetail "Y", modName has been rewritten so that the namespace becomes
                // the top element under Root.
                LocalizedXMLPeon peon = new LocalizedXMLPeon(modName);
                XMLBinding binding = peon.getBinding();
                String[] path = binding.getPath();
                if (path != null && path.length > 0) {
                    String tagName = path[0];
                    // The second argument creates the top-level child when it does not exist yet.
                    YFCElement element = root.getChildElement(tagName, true);
                    peon.setValue(element, value, locale);
                }
            }
        }
        // Each top-level child is published under its tag name, replacing any request attribute of
        // that name, so findXML can resolve bindings against the posted data.
        if (addToRequest) {
            Iterator i = root.getChildren();
            while (i.hasNext()) {
                YFCElement child = (YFCElement) i.next();
                request.setAttribute(child.getTagName(), child);
            }
        }

        cat.debug("getRequestDOM -> {" + root.getTagName() + "}={"
                + root.getString() + "}");
        return root;
    }

    /**
     * This method checks whether the user has the configuration tool
     * permission.
     * 
     * @param request
     * @return
     */
    public boolean hasPermissionForConfig(HttpServletRequest request) {
        // Unlike getPermissions, this check does not use the session cache; it logs in, reads the
        // permissions and logs out on every call. It returns false when the APIManager call fails.
        boolean hasPermission = false;
        // logging into database and get the set of permission, check for
        // permission to configure tool
        try {
            // Only XMLExceptionWrapper is caught here; any other exception from login or lookup
            // propagates to the caller.
            Object env = APIManager.getInstance().login(request, null, true);
            Set perm = APIManager.getInstance().getPermissions(env, request);
            APIManager.getInstance().logout(env, request);
            if (perm.contains("YFSSYS00002")) {
                hasPermission = true;
            }
        } catch (APIManager.XMLExceptionWrapper ex) {
            ex.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Reads the AutoExec attribute of the root's SearchInfo child in the saved-search XML. "true"
     * (exact) or "Y" in either case enables auto-execution. Null input, unparsable XML or a
     * missing SearchInfo child all end as false, because any exception is caught.
     */
    public boolean getAutoExecuteFlagForSavedSearches(String searchData) {
        boolean autoExec = false;

        if (searchData == null) {
            return false;
        }

        try {
            // Any parse failure is caught below and leaves autoExec false.
            YFCDocument searchDataDoc = YFCDocument.parse(searchData);
            if (searchDataDoc != null) {
                YFCElement searchInfoElem = searchDataDoc.getDocumentElement()
                        .getChildElement("SearchInfo");
                String autoExecStr = searchInfoElem.getAttribute("AutoExec");
                // The "true" test is case-sensitive while the "Y" test is not, so "TRUE" gives
                // false and "y" gives true.
                if ("true".equals(autoExecStr)
                        || "Y".equalsIgnoreCase(autoExecStr)) {
                    autoExec = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return autoExec;
    }

    /**
     * Resolves the XMLBinding passed to the page via its namespace.
     * 
     * 
     */
    public String resolveValue(PageContext page, String sel,
            boolean skipHtmlEscape) {
        // A null selector gives "". A non-binding selector may give null when no scope holds it,
        // and a non-String value in scope throws ClassCastException.
        if (sel == null)
            return "";
        String ret;
        if (XMLBinding.isXMLBinding(sel)) {
            // The suffix is cut at the first "_YFC", and the base binding is resolved and then
            // split into its date or time part. For example "xml:/Order/@OrderDate_YFCDATE" reads
            // OrderDate and returns only its date in the locale's format.
            if (sel.endsWith("_YFCDATE") || sel.endsWith("_YFCTIME")) {
                XMLBinding binding = new XMLBinding(sel.substring(0, sel
                        .indexOf("_YFC")));
                ret = resolveValue(page, binding, skipHtmlEscape);
                YFCLocale locale = UIApplication.getInstance(
                        YFCContextParams.getInstance(page.getServletConfig())
                                .getConsoleApplicationId()).getLocale(
                        page.getSession());
                // The locale is found through the servlet config here rather than through the
                // request as elsewhere; dateOrTimePart throws YFCException when the value fits
                // none of the locale's formats.
                ret = this.dateOrTimePart(sel, ret, locale);
            } else {
                XMLBinding binding = new XMLBinding(sel);
                ret = resolveValue(page, binding, skipHtmlEscape);
            }
        } else {
            // Non-binding names search page, request and then session scope.
            ret = (String) getValue(page, sel);
        }
        return ret;
    }

    /**
     * Resolves the binding from the XML for its namespace. When that yields nothing and the
     * request holds no exception XML, it falls back to the page attribute, request attribute or
     * request parameter named by the binding's string form, escaped unless skipHtmlEscape is set.
     */
    private String resolveValue(PageContext page, XMLBinding binding,
            boolean skipHtmlEscape) {
        if (binding != null) {
            String finalValue = resolveValue(
                    findXML(page, binding.getNamespace()),
                    binding,
                    UIApplication.getInstance(
                            YFCContextParams.getInstance(
                                    page.getServletConfig())
                                    .getConsoleApplicationId()).getLocale(
                            page.getSession()), skipHtmlEscape);
            // The fallback applies only while YFC_EXCEPTIONXML is absent; once an error is
            // recorded, a void XML value stays void.
            if (YFCCommon.isVoid(finalValue)
                    && !hasErrorOccurred((HttpServletRequest) page.getRequest())) {
                // The binding's string form is used as the parameter name, which matches form
                // fields named after their bindings.
                finalValue = getParameter(page, binding.toString());
                if (!YFCCommon.isVoid(finalValue) && !skipHtmlEscape) {
                    finalValue = HTMLEncode.htmlEscape(finalValue);
                }
            }
            return finalValue;
        } else {
            return "";
        }
    }

    public String resolveValue(YFCElement xml, XMLBinding binding,
            YFCLocale oLocale, boolean skipHtmlEscape) {

        // Both guards return "" rather than null, so page output stays blank for a missing binding
        // or XML.
        if (binding == null)
            return DEFAULT_RETURN;
        if (xml == null)
            return DEFAULT_RETURN;

        // The skip flag is inverted into the escape flag expected by resolveAndEscapeValue.
        return resolveAndEscapeValue(xml, binding, oLocale, !skipHtmlEscape);
    }

    /**
     * Turns an exception into Errors XML. Users holding YFSSYS00004O03 get the full error XML;
     * others get only the code, the description and the non-database Attribute elements, with
     * database errors masked. Exceptions of other types are first wrapped in YFCException.
     */
    public YFCElement getSecureException(HttpServletRequest request, Exception ex) {
        YFCElement secureElem = null;
        try {
            if (ex instanceof APIManager.XMLExceptionWrapper) {
                APIManager.XMLExceptionWrapper xmlEx = (APIManager.XMLExceptionWrapper) ex;
                // The same permission ID decides between full and reduced detail in every branch
                // below.
                if (hasPermission(request,
                        "YFSSYS00004O03")) {
                    secureElem = xmlEx.getXML();
                } else {
                    secureElem = getSecureException(request, xmlEx.getXML());
                }
            } else if (ex instanceof YFCException) {
                YFCException yfcEx = (YFCException) ex;
                if (hasPermission(request,
                        "YFSSYS00004O03")) {
                    secureElem = yfcEx.getXML().getDocumentElement();
                } else {
                    secureElem = getSecureException(request, yfcEx.getXML()
                            .getDocumentElement());
                }
            } else {
                // The recursive call receives a YFCException, so it takes the YFCException branch
                // and recurses no further.
                YFCException yfcEx = new YFCException(ex);
                secureElem = getSecureException(request, yfcEx);
            }
        } catch (Exception e) {
            // Any failure while building the result is itself wrapped and reported with the same
            // permission rule.
            YFCException yfcEx = new YFCException(e);
            if (hasPermission(request,
                    "YFSSYS00004O03")) {
                secureElem = yfcEx.getXML().getDocumentElement();
            } else {
                secureElem = getSecureException(request, yfcEx.getXML()
                        .getDocumentElement());
            }
        }
        return secureElem;
    }

    /**
     * Builds <Errors><Error ErrorCode ErrorDescription/></Errors> from the first Error child of
     * the given XML. A missing code or description is filled with the fixed defaults.
     */
    private YFCElement getSecureException(HttpServletRequest request,
            YFCElement messageXML) {
        try {
            YFCDocument oMessageDoc = YFCDocument.createDocument("Errors");
            YFCElement oElemt = oMessageDoc.getDocumentElement();
            YFCElement oChildElement = oElemt.getChildElement("Error", true);

            // These stay null when messageXML is null or has no Error child, which leads to the
            // defaults below.
            String errCode = null;
            String errDesc = null;
            YFCElement errorElem = null;
            // check whether messageXML has child element "Error" element
            if (messageXML != null) {
                errorElem = messageXML.getChildElement("Error");
                if (errorElem != null) {
                    errCode = errorElem.getAttribute("ErrorCode");
                    errDesc = errorElem.getAttribute("ErrorDescription");
                }
            }
            // isVoid treats both null and empty as missing, so an empty ErrorCode also becomes
            // "Unknown Error".
            if (YFCCommon.isVoid(errCode)) {
                errCode = "Unknown Error";
            }
            if (YFCCommon.isVoid(errDesc)) {
                errDesc = "Error description not available";
            }
            oChildElement.setAttribute("ErrorCode", errCode);
            oChildElement.setAttribute("ErrorDescription", errDesc);

            // copy the Attribute elements from the error element; database
            // errors are masked instead

            copyAttributes(request, errorElem, oChildElement);

            // On success the Error element also carries the copied Attribute elements, or the
            // masked form set by massageDBException.
            return oMessageDoc.getDocumentElement();
        } catch (Exception e) {
            // Any failure, including a null errorElem reaching copyAttributes, ends here with just
            // the two default attributes.
            try {
                YFCDocument aDoc = YFCDocument.createDocument("Errors");
                YFCElement root = aDoc.getDocumentElement();
                YFCElement childElement = root.createChild("Error");
                childElement.setAttribute("ErrorCode", "Unknown Error");
                childElement.setAttribute("ErrorDescription",
                        "Error description not available");
                return aDoc.getDocumentElement();
            } catch (Exception f) {
                return new YFCException().getXML().getDocumentElement();
            }
        }
    }

    /**
     * Copies the source's Attribute elements into the target by serializing each one. On the first
     * attribute named SQLStatement, SQLState or DBErrorCode it stops copying and masks the whole
     * error instead.
     */
    private void copyAttributes(HttpServletRequest request,
            YFCElement source, YFCElement target) {
        boolean isDBException = false;
        // getElementsByTagName is used here, while massageDBException removes only the target's
        // direct Attribute children.
        for (YFCElement attrib : source.getElementsByTagName("Attribute")) {
            String attribName = attrib.getAttribute("Name");
            // Attribute elements without a Name are skipped.
            if (attribName == null) {
                continue;
            } else {
                // Attributes copied before the database one are removed again by
                // massageDBException, so no partial detail survives.
                if ("SQLStatement".equals(attribName)
                        || "SQLState".equals(attribName)
                        || "DBErrorCode".equals(attribName)) {
                    isDBException = true;
                    break;
                } else {
                    target.addXMLToNode(attrib.getString());
                }
            }
        }

        // Masking runs only after the loop, once the target already holds its description.
        if (isDBException) {
            massageDBException(request, target);
        }
    }

    /**
     * Replaces the description with the localized generic message, keeping any UniqueExceptionId
     * tail, and removes ErrorCode and every Attribute child of the target.
     */
    private void massageDBException(HttpServletRequest request, YFCElement target) {
        String desc = getLocalizedErrorDescription(request, target.getAttribute("ErrorDescription"));
        target.setAttribute("ErrorDescription", desc);
        target.removeAttribute("ErrorCode");
        // Removal walks the list returned by getChildren("Attribute") for the target.
        for (YFCElement attr : target.getChildren("Attribute")) {
            target.removeChild(attr);
        }
    }

    /**
     * The description is non-null here, because getSecureException has already replaced a void one
     * with the default text.
     */
    private String getLocalizedErrorDescription(HttpServletRequest request, String desc) {
        HttpSession session = request.getSession(false);
        String message = YFCI18NUtils.getString("Error_has_occurred_Please_contact_your_System_Administrator",
                UIApplication.getInstance(
                        YFCContextParams.getInstance(request)
                                .getConsoleApplicationId()).getLocale(session));
        // Keeps the text from one character before "UniqueExceptionId" to the end. For example
        // "abc UniqueExceptionId=7" has the marker at index 4, so " UniqueExceptionId=7" is
        // appended to the generic message.
        if (desc.contains("UniqueExceptionId")) {
            int index = desc.indexOf("UniqueExceptionId");
            String uei = desc.substring(index - 1);
            return message + uei;
        } else {
            return message;
        }
    }

    /**
     * checks the permission for the given servlet
     * 
     * @param request
     * @param servletName
     * @param ctx
     * @return
     */
    public boolean hasPermissionForServletResource(HttpServletRequest request,
            String servletName, YFSContext ctx) {
        // Decides access to a servlet from the cached servlet permission set. YFSSYS00002 or
        // "system" grants access outright. Otherwise the ServletAuthEP extension point fills a set
        // of required resource IDs, and any one of them in the user's set grants access. If no
        // extension adds an ID, access is denied.
        cat.debug(" checking permission for servlet : " + servletName);
        boolean hasPermission = false;
        // A null set, left by a failed lookup, denies access.
        Set perm = getPermissionsForServletResource(request);
        if (perm == null)
            return false;
        // user has permission for servlet resource
        if (perm.contains("YFSSYS00002")) {
            // YFSSYS00002 is the same permission hasPermissionForConfig tests for.
            hasPermission = true;
            cat.debug(" permission granted for config resource ");
        } else if (perm.contains("system")) {
            // "system" is a literal entry in the permission set and grants every servlet.
            hasPermission = true;
            cat.debug(" permission granted for hm resource ");
        } else {
            // have to invoke extension point to get the required resource id

            Set<String> _resourceIdSet = new HashSet<String>();

            // invoke the extension point with resource ids
            ServletAuthStruct struct = new ServletAuthStruct(servletName,
                    _resourceIdSet);

            cat.debug(" invoking extension point for servlet authorization ");
            
            YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx,
                    SERVLET_AUTH_EP, struct);
            // After the extension registry call, we should get the resource
            // ids in _resourceIdSet. Permission is granted only if the
            // user's permissions contain one of these resources.
            for (String resource : _resourceIdSet) {
                // The first matching resource is enough; the loop stops there.
                if (perm.contains(resource)) {
                    cat.debug(" permission granted for resource " + resource);
                    hasPermission = true;
                    break;
                }
            }

        }
        return hasPermission;
    }

    /**
     * Uses its own session cache, YFC_SERVLET_PERMISSIONS, filled from getPermissionsForUser and
     * kept apart from the YFC_PERMISSIONS set that getPermissions fills.
     */
    private Set getPermissionsForServletResource(HttpServletRequest request) {
        Object env = null;
        HttpSession session = request.getSession();
        Set perm = (Set) session
                .getAttribute("YFC_SERVLET_PERMISSIONS");
        // Logs in only when the session has no cached set.
        if (perm == null) {
            try {
                env = APIManager.getInstance().login(request, null, true);
                perm = APIManager.getInstance().getPermissionsForUser(env,
                        request);
            } catch (APIManager.XMLExceptionWrapper ex) {
                ex.printStackTrace();
            } finally {
                // Logout runs in finally, but only when login returned an environment, so a failed
                // login is not followed by a logout.
                if (env != null)
                    APIManager.getInstance().logout(env, request);
            }
            // A null result removes the session attribute, so the next request retries the lookup.
            setPermissionsForServletResource(request, perm);
        }
        return perm;
    }

    private void setPermissionsForServletResource(HttpServletRequest request, Set permissions) {
        request.getSession().setAttribute("YFC_SERVLET_PERMISSIONS",
                permissions);
    }

    /**
     * Base64-encodes the session id's bytes in the platform default charset; a null session gives
     * null.
     */
    public String getNoUiLoginToken(HttpSession session) {
        return session == null ? null : new String(Base64.encode(session.getId().getBytes()));
    }

    /**
     * Reverses getNoUiLoginToken; a null token gives "".
     */
    public String getSessionIdFromNoUiLoginToken(String token) {
        return token == null ? "" : new String(Base64.decode(token.getBytes()));
    }

    /**
     * Valid only when both arguments are non-null and the decoded token equals the session id
     * exactly.
     */
    public boolean isNoUiLoginTokenValid(String token, String sessionId) {

        if (sessionId != null && token != null) {
            byte[] decode = Base64.decode(token.getBytes());
            return sessionId.equals(new String(decode));
        }
        return false;
    }
}
