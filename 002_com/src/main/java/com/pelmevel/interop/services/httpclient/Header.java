package com.pelmevel.interop.services.httpclient;

/**
 * An HTTP header: its name and value.
 */
public class Header extends NameValuePair {

    /**
     * Also the type of the Set-Cookie and Cookie headers that Cookie reads and builds.
     */
    public Header(String name, String value) {
        super(name, value);
    }
}
