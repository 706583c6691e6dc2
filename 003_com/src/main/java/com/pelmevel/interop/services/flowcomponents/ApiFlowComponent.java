/*
 * Runs one configured API as a step in a service flow chain. The caller sets the component up
 * through its setters, then calls send, which calls execute. Execute gets an input DOM from the
 * message, records configured facts on the pool resolver and invokes the API by one of four paths.
 * It then restores the API output template the environment had before, writes the result back into
 * the message and passes the message to the next component, if there is one. The shared output
 * template is deep-cloned under a lock for each call.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.api.ApiHelper;
import com.pelmevel.interop.services.api.ApiNameResolver;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ApiFlowComponent extends ApiHelper implements FlowComponent, ApiNameResolver {
  private static YFCLogCategory cat = YFCLogCategory.instance(ApiFlowComponent.class);

  /**
   * Read once when the class loads. When true, APIs that are neither agent nor custom skip the
   * YIFClientFactory path and take the direct invoke path with statistics.
   */
  private static final boolean _forceOldInvocation = YFCConfigurator.getInstance().getBooleanProperty("yfs.apicomponent.force.old.invocation", false); 
  
  private FlowComponent _next;
  private String _className;
  private String _methodName;
  private String _apiName;
  private String _apiType;
  private boolean _isCustomApi;
  private boolean _isExtendedDBApi;
  private boolean _isAgentApi;
  private Properties _properties;
  private ServiceCallback _callBack;
  private TransportProperties _transportProperties;
  private YFCDocument _template;
  /**
   * Keeps insertion order, so facts are added in the order they were configured. Each value is
   * either a literal String or an XMLPeon that is evaluated against each input document.
   */
  private Map<String, Object> _factMap = new LinkedHashMap<String, Object>();
  
  public void setTransportProperties(TransportProperties prop) {
    _transportProperties = prop;
  }

  public TransportProperties getTransportProperties() {
    return _transportProperties;

  }

  public void setProperties(Properties prop) {
    _properties = prop;
  }

  public Properties getProperties() {
    return _properties;
  }

  /**
   * An XML binding is stored as an XMLPeon that only reads nodes and never creates them; any other
   * value is stored as a literal. Reusing a fact name replaces the earlier entry.
   */
  public void addFactLookup(String factName, String factVal) {
    if(XMLBinding.isXMLBinding(factVal)) {
      XMLPeon x = new XMLPeon(factVal);
      x.setCreateNodes(false);
      _factMap.put(factName, x);
    } else {
      _factMap.put(factName, factVal);
    }
  }
  
  public void setIsCustomApi(boolean isCustomApi) {
    _isCustomApi = isCustomApi;
  }

  public boolean getIsCustomApi() {
    return _isCustomApi;
  }

  public void setIsAgentApi(boolean isAgentApi) {
    _isAgentApi = isAgentApi;
  }

  public boolean getIsAgentApi() {
    return _isAgentApi;
  }

  public void setServiceCallback(ServiceCallback cb) {
    _callBack = cb;
  }

  public ServiceCallback getServiceCallback() {
    return _callBack;
  }

  public void setClassName(String className) {
    _className = className;
  }

  public String getClassName() {
    return _className;
  }

  public String getApiName() {
    return _apiName;
  }

  public void setApiName(String apiName) {
     _apiName = apiName;
  }

  public String getApiType() {
    return _apiType;
  }
  
  /**
   * apiType must be non-null. "System" gives a non-custom, non-extended API; "HangoffCustom" gives
   * a non-custom, extended-DB API; any other value gives a custom API. A later call to
   * setIsCustomApi or setIsExtendedDBApi overrides these flags.
   */
  public void setApiType(String apiType) {
     _apiType = apiType;
     if (_apiType.equals("System") || _apiType.equals("HangoffCustom") ) {
        _isCustomApi = false;
     }
     else {
        _isCustomApi = true;
     }
    if(_apiType.equals("HangoffCustom"))
        _isExtendedDBApi = true;
    else
        _isExtendedDBApi = false;
  }

  public void setMethodName(String methodName) {
    _methodName = methodName;
  }

  public String getMethodName() {
    return _methodName;
  }
    /**
     * When true, this flag alone is enough to send a system API through the old invocation path.
     */
    private boolean _bcRequired = false;
    public void setBCRequired(boolean b) { _bcRequired = b; }
    public FlowComponent getNextComponent() {
        return _next;
    }
    public FlowComponent next() {
        return _next;
    }
    private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg) throws YFSException {
        cat.debug("Executing method: " + _methodName + " in Class: " + _className);
        Document pipelineXml = null;
        Object oldTemplate = null;
        // An already parsed document is used as is; the XML text is parsed only when there is no
        // document, and empty text is rejected.
        Document doc = msg.getXMLDoc();
        if( doc != null) pipelineXml = doc;
        else {
            String xmlData = msg.getXMLData();
            if (YFCCommon.isVoid(xmlData))
                throw new YFSException(new YFCException("Input XMLData for ApiFlowComponent is Null").getXMLErrorBuf());
            try {
                pipelineXml = YFCDocument.parse(xmlData).getDocument();
            } catch (SAXException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            } catch(IOException e) {
                throw new YFSException(new YFCException(e).getXMLErrorBuf());
            }
        }
        if(YFCLogUtil.isVerboseEnabled())
          cat.verbose("Input XML to ApiFlowComponent is: " + YFCDocument.getDocumentFor(pipelineXml).getString());

        // Facts are read from the input before the API can replace pipelineXml.
        addFacts(env,pipelineXml);
        // Saves whatever template the environment already holds for this method, so it can be put
        // back after this call overrides it.
        oldTemplate = getTemplate(env,_methodName);

        // Branch precedence: agent, then custom, then the old path, then the local client. For
        // example, type "HangoffCustom" with the agent flag off gives custom=false and
        // extended=true, so the old path runs. The agent path passes the callback and transport
        // properties and sets no template.
        if( _isAgentApi ) pipelineXml = invoke(env, _methodName, pipelineXml, _callBack, _transportProperties);
        else if( _isCustomApi ) {
            Document template = getTemplateCopy();
            if(template != null ) env.setApiTemplate(_methodName, template);
            pipelineXml = invoke(env, _methodName, pipelineXml, _properties);
        }
        else if(((_bcRequired)||(_forceOldInvocation)||(_isExtendedDBApi)))
        {
            cat.verbose("Invoking API the old way - " + _methodName);
            // Elapsed milliseconds are added under "Invocations" in the finally block, so failed
            // calls are timed too.
            YFCStatisticsContext oCtx = YFCStatisticsContextFactory.getTypedContext(_methodName, _methodName, "API");
            long startTime = System.currentTimeMillis();
              try {
                Document template = getTemplateCopy();
                if(template != null) env.setApiTemplate(_methodName, template);
                pipelineXml = invoke(env, _methodName, pipelineXml);
              }
              finally {
                long endTime = System.currentTimeMillis();
                oCtx.addToStatistic("Invocations", (endTime - startTime));
                oCtx.notifyCollector();
              }
        }
         else {
          cat.verbose("Invoking API through YIFClientFactory - " + _methodName);
          try {
            YIFApi api = YIFClientFactory.getInstance().getLocalApi();
            Document template = getTemplateCopy();
            if(template != null) env.setApiTemplate(_methodName, template);
            pipelineXml = api.invoke(env, _methodName, pipelineXml);
          } catch(YFSException e) {
                    throw e;
            } catch(Exception e) {
                    throw new YFSException(new YFCException(e).getXMLErrorBuf());
          }
        }

        resetTemplate(env,_methodName,oldTemplate);
        // A null result clears both the XML text and the document, so the next component does not
        // receive the stale input.
        if( pipelineXml != null ) msg.setXMLDoc(pipelineXml);
        else {
            msg.setXMLData(null);
            msg.setXMLDoc(null);
        }
        return msg;
    }
    public void addNextComponent(FlowComponent nComp) {
        _next= nComp;
    }
    /**
     * Casts env to YFSContext. A partition named for this component is pushed for the duration of
     * execute and popped before the next component runs. When custom-code retry is on, the context
     * is first marked not rollback safe.
     */
    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
        if( YFCDeadLockConfig.isRetryCustomCodeEnabled())
            ((YFSContext)env).setRollbackSafe(false);
        String partition = ((YFSContext)env).getPoolResolver().pushPartition("ApiFlowComponent");
        ServiceMessage outMsg = execute(env, inMsg);
        ((YFSContext)env).getPoolResolver().popPartition(partition);
        if(_next != null) {
            return  _next.send(env, outMsg);
        }
        return outMsg;
    }

    public String toString() { return "ApiFlowComponent"; }

    /**
     * Ignores its argument and always returns the configured method name.
     */
    public String resolveMethodName(String notUsed) throws YFSException {
        return _methodName;
    }
    /**
     * The class name must be set; it is trimmed and loaded with Class.forName, and a
     * ClassNotFoundException is wrapped as a YFSException.
     */
    public Class resolveClassName(String notUsed) throws YFSException {
        cat.assertLog(null != _className, "Class Name cannot be null here");
        try {
            return Class.forName(_className.trim());
        } catch (ClassNotFoundException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }
    }
    /**
     * Supplies this component as its own name resolver.
     */
    protected ApiNameResolver getNameResolver() {
        return this;
    }
  public void setTemplate(YFCDocument aTemplate) {
    _template = aTemplate;
  }
  public YFCDocument getTemplate() {
    return _template;
  }

  /**
   * Locks on the shared template and returns a deep clone, so the environment never receives the
   * configured DOM itself. Returns null when no template is configured.
   */
  private Document getTemplateCopy() {
    if(_template == null) return null;
    synchronized (_template) {
      return (Document)_template.getDocument().cloneNode(true);
    }
  }
    
    public boolean getIsExtendedDBApi() {
        return _isExtendedDBApi;
    }
    
    public void setIsExtendedDBApi(boolean extendedDBApi) {
        _isExtendedDBApi = extendedDBApi;
    }

  /**
   * Only a YFSContext holds templates; for any other environment this returns null and
   * resetTemplate does nothing.
   */
  private Object getTemplate(YFSEnvironment env, String apiName) {
    if(env instanceof YFSContext)  return ((YFSContext)env).getApiTemplate(apiName);
    return null;
  }
  /**
   * A null or Document is restored through the Document overload, where null clears the template,
   * and a String through the String overload. Any other type is only logged.
   */
  private void resetTemplate(YFSEnvironment env, String apiName, Object template) {
    if(env instanceof YFSContext) {
      if(template == null || template instanceof Document) ((YFSContext)env).setApiTemplate(apiName, (Document)template);
      else if(template instanceof String) ((YFSContext)env).setApiTemplate(apiName, (String)template);
      else cat.warn("Invalid template type: " + template.getClass());

    }
  }
  /**
   * The document root is built once, lazily, and only when an XMLPeon fact exists. Values that are
   * void after evaluation are skipped, so no empty facts are added.
   */
  private void addFacts(YFSEnvironment env, Document inDoc) {
    YFSContext ctx = (YFSContext)env;
    String val;
    YFCElement root = null;
    for(Map.Entry<String, Object> entry : _factMap.entrySet()) {
      if(entry.getValue() instanceof String) val = (String) entry.getValue();
      else {
        if(root == null) root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
          XMLPeon peon = (XMLPeon)entry.getValue();
          val = peon.getValue(root);
      }
      if(!YFCCommon.isVoid(val))
        ctx.getPoolResolver().addFact(entry.getKey(), val);
    }
  }
}
