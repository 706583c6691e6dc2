package com.pelmevel.yfs.japi.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the address of the client behind a request; the class is named by the yfs.clientip.reader
 * property (YCPBackendUtils.getClientIPAddress), e.g. to read a proxy's forwarding header.
 */
public interface YFSClientIPReader {
    /**
     * Called for each request whose client address is needed.
     */
    String readClientIP(HttpServletRequest request);
}
