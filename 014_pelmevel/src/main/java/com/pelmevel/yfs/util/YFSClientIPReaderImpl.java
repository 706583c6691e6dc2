package com.pelmevel.yfs.util;

import com.pelmevel.yfs.japi.util.YFSClientIPReader;
import javax.servlet.http.HttpServletRequest;

/**
 * The client address reader used when yfs.clientip.reader names none: the request's remote
 * address.
 */
public class YFSClientIPReaderImpl implements YFSClientIPReader {
    public String readClientIP(HttpServletRequest request) {
        // This is the address of the connection's peer. When a proxy forwards the request, that is
        // the proxy's address.
        return request.getRemoteAddr();
    }
}
