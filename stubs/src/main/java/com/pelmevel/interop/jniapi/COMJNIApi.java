package com.pelmevel.interop.jniapi;

/**
 * Stand-in for the COM automation bridge (the native library through which a flow's COM
 * transport creates the COM object of a program id and hands it the message XML). COM and that
 * native library exist only on Windows hosts, so every call here fails; the COM flow component
 * reports the failure as the flow's error.
 */
public class COMJNIApi {

	public String invoke(String progId, String xml) throws Exception {
		throw new IllegalStateException("COM is not available on this host (program id " + progId + ")");
	}
}
