package com.pelmevel.interop.client;

import org.w3c.dom.Document;

/**
 * The environment of the console's in-process API calls: it keeps the context of its first call
 * for the later ones, and the screen (view) and call type and name that the calls are made for.
 */
public class InteropUIEnvStub extends InteropEnvStub {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized stub comes back without a context.
	 */
	private transient Object context = null;

	/**
	 * Unlike the context, the view, call type and call name survive serialization.
	 */
	private String viewId = null;

	private String callType = null;

	private String callName = null;

	public InteropUIEnvStub(String userId, String progId) {
		super(userId, progId);
	}

	public InteropUIEnvStub(Document inDoc) {
		super(inDoc);
	}

	/** The context the calls of this environment run in, or null before the first call. */
	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}
}
