/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelmevel.ide.rcpextn;

public class DummyLoader
{
}
