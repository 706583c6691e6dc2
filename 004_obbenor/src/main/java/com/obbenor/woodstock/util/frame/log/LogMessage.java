/*
 * Carries a message key built from scope, subsystem and name, plus optional parameters, for
 * ISCILogger's LogMessage methods.
 */
package com.obbenor.woodstock.util.frame.log;

public class LogMessage {

    private String scope;
    private String subsys;
    private String name;
    private Object[] params;

    public LogMessage(String scope, String subsys, String msgkey) {
        this(scope, subsys, msgkey, null);
    }

    public LogMessage(String scope, String subsys, String msgkey,
            Object[] params) {
        this.scope = scope;
        this.subsys = subsys;
        this.name = msgkey;
        this.params = params;
    }

    /**
     * Joins the three parts with dots, so scope "app", subsys "db" and name "fail" give
     * "app.db.fail". A null part is appended as "null".
     */
    public String getKey() {
        return new StringBuffer().append(scope).append(".").append(subsys)
                .append(".").append(name).toString();
    }

    public Object[] getParams() {
        return params;
    }

}
