package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.w3c.dom.Document;

/**
 * Makes an {@link InteropLocalClient} the handler of a YIFApi proxy: the environment methods go
 * to the client, invoke and executeFlow by name, and every other method is the API of its name.
 * A stub without an API version gets the one yifclient.properties sets for the API. A container
 * that authenticated the caller hands in its user id (ContainerUserIdHolder); calls for an
 * environment of another user are then refused.
 */
public class InteropLocalClientAdapter implements ClientAPICallHandler.APIClient, ContainerUserIdHolder {

	private final InteropLocalClient client;

	private final YIFClientProperties props;

	private String containerUserId = null;

	public InteropLocalClientAdapter(InteropLocalClient client, YIFClientProperties props) {
		this.client = client;
		this.props = props;
	}

	public String getProperty(String propName) {
		return props.getProperty(propName);
	}

	public void setContainerUserId(String userId) {
		containerUserId = userId;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// These three are handled before args[0] is read as an environment, because their first
		// argument is a String, a Document or the environment itself.
		if (name.equals("setContainerUserId")) {
			setContainerUserId((String) args[0]);
			return null;
		}
		if (name.equals("createEnvironment")) {
			return client.createEnvironment((Document) args[0]);
		}
		if (name.equals("releaseEnvironment")) {
			client.releaseEnvironment((YFSEnvironment) args[0]);
			return null;
		}
		YFSEnvironment env = (YFSEnvironment) args[0];
		boolean byName = name.equals("invoke") || name.equals("executeFlow");
		// For invoke and executeFlow the API name is the second argument; otherwise it is the
		// method's own name.
		String apiName = byName ? (String) args[1] : name;
		// Checked before any version is set or any call is made.
		checkContainerUser(env);
		// Only a stub without a version gets the configured one; an explicit version is kept.
		boolean stubVersion = env instanceof InteropEnvStub && YFCCommon.isVoid(((InteropEnvStub) env).getVersion());
		String oldVersion = null;
		if (stubVersion) {
			oldVersion = ((InteropEnvStub) env).getVersion();
			((InteropEnvStub) env).setVersion(props.getVersionForApi(apiName));
		}
		try {
			if (name.equals("executeFlow")) {
				return client.executeFlow(env, apiName, (Document) args[2]);
			}
			// Drops the environment and, for by-name calls, the name: invoke(env, "getX", doc)
			// passes [doc].
			Object[] params = Arrays.copyOfRange(args, byName ? 2 : 1, args.length);
			return client.invoke(env, apiName, params);
		} finally {
			// Restored so that a stub reused for other APIs does not keep the version chosen for
			// this one.
			if (stubVersion) {
				((InteropEnvStub) env).setVersion(oldVersion);
			}
		}
	}

	private void checkContainerUser(YFSEnvironment env) {
		// With no container user set, no check is made. With one set, an environment whose user id
		// is null is refused.
		if (containerUserId != null && !containerUserId.equals(env.getUserId())) {
			throw new YFSException(new YFCException(G11N.getString("resources/afc",
					"User ''{1}'' is not the user ''{2}'' the container authenticated",
					new String[] {env.getUserId(), containerUserId})).getXMLErrorBuf());
		}
	}
}
