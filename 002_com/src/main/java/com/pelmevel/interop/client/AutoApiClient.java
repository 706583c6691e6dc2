package com.pelmevel.interop.client;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The AUTO client: each API goes to the endpoint named for it, every other API to the default
 * API (the yif.apifactory.protocol client). The endpoint of an API is the property
 * <code>yfs.api.&lt;apiName&gt;.endpoint</code> (like its version, yfs.api.&lt;apiName&gt;.version);
 * an endpoint is a named client: <code>yif.endpoint.&lt;name&gt;.protocol</code> (LOCAL, HTTP,
 * HTTPS, EJB, ...) and, for a remote one, <code>yif.endpoint.&lt;name&gt;.url</code>,
 * <code>.userid</code> and <code>.password</code>. The override parameters of the factory call
 * come before the properties.
 */
public class AutoApiClient implements InvocationHandler {

	private static final YFCLogCategory cat = YFCLogCategory.instance(AutoApiClient.class);

	private final YIFApi defaultApi;

	private final YIFClientProperties props;

	private final Map overrideParams;

	/** The client of each endpoint used so far. */
	private final Map<String, YIFApi> endpointApis = new HashMap<String, YIFApi>();

	public AutoApiClient(YIFApi defaultApi, YIFClientProperties props, Map overrideParams) {
		this.defaultApi = defaultApi;
		this.props = props;
		this.overrideParams = overrideParams;
	}

	/**
	 * The endpoint the AUTO api sends the API to, or null for its default API (and for an api that
	 * is not an AUTO api).
	 */
	public static String getEndpointNameForApi(YIFApi api, String apiName) {
		if (api == null || !Proxy.isProxyClass(api.getClass())) {
			return null;
		}
		InvocationHandler handler = Proxy.getInvocationHandler(api);
		if (!(handler instanceof AutoApiClient)) {
			return null;
		}
		return ((AutoApiClient) handler).getEndpointName(apiName);
	}

	private String getEndpointName(String apiName) {
		String endpoint = getSetting("yfs.api." + apiName + ".endpoint");
		// A blank endpoint setting means the default API; a name that is set is trimmed.
		return YFCCommon.isVoid(endpoint) ? null : endpoint.trim();
	}

	private String getSetting(String key) {
		// An override wins over the properties; a null override falls through to them.
		if (overrideParams != null && overrideParams.get(key) != null) {
			return (String) overrideParams.get(key);
		}
		return props.getProperty(key);
	}

	/** The client of the endpoint named endpointName. */
	public synchronized YIFApi getApi(String endpointName) throws YIFClientCreationException {
		YIFApi api = endpointApis.get(endpointName);
		if (api != null) {
			return api;
		}
		String prefix = "yif.endpoint." + endpointName + ".";
		String protocol = getSetting(prefix + "protocol");
		// AUTO is refused here, since it would build another AUTO client instead of a concrete
		// one.
		if (YFCCommon.isVoid(protocol) || YIFClientFactoryImpl.AUTO.equalsIgnoreCase(protocol.trim())) {
			throw new YIFClientCreationException("Unknown protocol or endpoint: " + endpointName);
		}
		// All override parameters are copied first, then the endpoint's url, userid and password
		// under the yif.httpapi keys.
		Map<String, String> endpointParams = new HashMap<String, String>();
		if (overrideParams != null) {
			endpointParams.putAll(overrideParams);
		}
		putSetting(endpointParams, prefix + "url", "yif.httpapi.url");
		putSetting(endpointParams, prefix + "userid", "yif.httpapi.userid");
		putSetting(endpointParams, prefix + "password", "yif.httpapi.password");
		cat.debug("Creating the client of endpoint " + endpointName + " (" + protocol + ")");
		api = YIFClientFactory.getInstance().getApi(protocol.trim(), endpointParams);
		// Stored per endpoint name, so each endpoint's client is created once.
		endpointApis.put(endpointName, api);
		return api;
	}

	private void putSetting(Map<String, String> params, String endpointKey, String clientKey) {
		String value = getSetting(endpointKey);
		if (!YFCCommon.isVoid(value)) {
			params.put(clientKey, value);
		}
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		YIFApi api = defaultApi;
		String name = method.getName();
		// Environment calls carry no API name and always go to the default API.
		if (!name.equals("createEnvironment") && !name.equals("releaseEnvironment")) {
			// invoke and executeFlow name the API second; other methods are named after their API.
			// For example, invoke(env, "getOrderList", doc) is routed by
			// yfs.api.getOrderList.endpoint.
			String apiName = (name.equals("invoke") || name.equals("executeFlow")) ? (String) args[1] : name;
			String endpoint = getEndpointName(apiName);
			if (endpoint != null) {
				api = getApi(endpoint);
			}
		}
		try {
			return method.invoke(api, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
