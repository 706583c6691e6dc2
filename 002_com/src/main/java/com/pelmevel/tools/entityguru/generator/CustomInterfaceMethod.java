package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.dom.YFCElement;

/**
 * A method of a custom interface (element Method Name= ReturnType=, with Param Name= Type=
 * children): declared in the interface, and delegated to its implementation by the entity's Base.
 */
public class CustomInterfaceMethod {

    private final String interfaceName;
    private final String name;
    private final String returnType;
    private final StringBuilder params = new StringBuilder();
    private final StringBuilder args = new StringBuilder();

    public CustomInterfaceMethod(String interfaceName, YFCElement method) {
        this.interfaceName = interfaceName;
        name = method.getAttribute("Name");
        String ret = method.getAttribute("ReturnType");
        // A missing or empty ReturnType means void.
        returnType = (ret == null || ret.length() == 0) ? "void" : ret;
        for (YFCElement p : method.getChildren("Param")) {
            // params and args are built in the same pass, so they stay aligned. Example: Param
            // String a and Param int b give "String a, int b" and "a, b".
            if (params.length() > 0) {
                params.append(", ");
                args.append(", ");
            }
            params.append(p.getAttribute("Type")).append(' ').append(p.getAttribute("Name"));
            args.append(p.getAttribute("Name"));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The declaration in the interface.
     */
    public String toString() {
        return "public " + returnType + " " + name + "(" + params + ");";
    }

    /**
     * The delegating method of the Base class, through the accessor get&lt;Interface&gt;().
     */
    public String toStringForBaseClass() {
        // Example: interface Foo, method bar returning String gives "public String bar(String a,
        // int b) {\n\treturn getFoo().bar(a, b);\n}".
        String call = "get" + interfaceName + "()." + name + "(" + args + ");";
        // A void method gets no "return" before the call.
        return "public " + returnType + " " + name + "(" + params + ") {\n\t"
                + ("void".equals(returnType) ? "" : "return ") + call + "\n}";
    }
}
