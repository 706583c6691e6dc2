package com.pelmevel.tools.devtools.arraycallout;

/** A call-out whose method returns an array, for CallOutProxyGeneratorTest. */
public interface ArrayCallOut {
    /**
     * The array return type is the case the generated proxy must declare and return correctly.
     */
    String[] split(String line);
}
