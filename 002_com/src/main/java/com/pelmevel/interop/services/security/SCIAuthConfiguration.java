/*
 * A singleton JAAS Configuration that builds the login-module chain for "interopservlet" from the
 * interopservlet.auth.* configurator properties. doRefresh groups those properties into per-type
 * option maps and can derive control flags for userPassword, token, container and loginRequest. It
 * then walks the order list to build one AppConfigurationEntry per type that has a flag. Every
 * read and write of cfg, isEnabled and reportSystemErrors happens under the instance monitor, so
 * readers see the result of the last complete refresh.
 */
package com.pelmevel.interop.services.security;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * The sole job of this class is to provide up-to-date configuration for the servlet
 * authentication
 */
public class SCIAuthConfiguration extends Configuration {
    private static final YFCLogCategory cat = YFCLogCategory.instance(SCIAuthConfiguration.class);
    /**
     * Created when the class loads, and the constructor runs doRefresh, so properties are read at
     * that moment. Later property changes take effect only through refresh().
     */
    private final static SCIAuthConfiguration instance = new SCIAuthConfiguration();
    
    public static SCIAuthConfiguration getInstance() {
        return instance;
    }

    /**
     * Null whenever authentication is disabled, so lookups of "interopservlet" then return null.
     */
    private AppConfigurationEntry [] cfg;

    
    public SCIAuthConfiguration() {
        doRefresh();
    }
    
    /**
     * Only the name "interopservlet" is answered. Any other name logs a warning and returns null.
     */
    public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
        AppConfigurationEntry[] ret = null;
        
        if ("interopservlet".equals(name)) {
            synchronized(this) {
                ret = this.cfg;
            }
        } else {
            cat.warn("Unknown configuration: " + name);
        }
        
        return ret;
    }
    
    public void refresh() {
        doRefresh();
    }
    
    /**
     * The initial true is overwritten by the constructor's doRefresh.
     */
    private boolean isEnabled = true;
    boolean isEnabled() {
        synchronized(this) {
            return isEnabled;
        }
    }

    private boolean reportSystemErrors = true;
    /**
     * Whether to report system errors to clients.
     */
    boolean reportSystemErrors() {
        synchronized(this) {
            return reportSystemErrors;
        }
    }

    /**
     * Both early returns set cfg to null and isEnabled to false. The first return happens before
     * reportSystemErrors is read, so that flag keeps its previous value.
     */
    private final void doRefresh() {
        synchronized(this) {
            boolean enabled = YFCConfigurator.getInstance().getBooleanProperty("interopservlet.auth.enabled", true);
            if (!enabled) {
                this.cfg = null;
                isEnabled = false;
                return;
            }
            this.reportSystemErrors = YFCConfigurator.getInstance().getBooleanProperty("interopservlet.auth.reportSystemErrors", true);
            boolean interpolateConfig = YFCConfigurator.getInstance().getBooleanProperty("interopservlet.auth.deriveConfig", true);
            
            Map<String, Map<String, String>> optionMap = loadOptionMap();
            // The "cfg" map holds properties with no dot after the prefix. For example,
            // interopservlet.auth.secure=REQUIRED becomes cfg["secure"]="REQUIRED".
            Map<String, String> cfgMap = optionMap.get("cfg");
            // Flags placed here by deriveOptions take precedence over the flag strings in cfgMap.
            Map<String, AppConfigurationEntry.LoginModuleControlFlag> cfgOverrideMap = new HashMap<String, AppConfigurationEntry.LoginModuleControlFlag>();
            String ordering = YFCConfigurator.getInstance().getProperty("interopservlet.auth.order", "secure,container,token,loginRequest,userPassword");
            
            if (interpolateConfig) {
                if (!deriveOptions(optionMap, cfgOverrideMap)) {
                    this.cfg = null;
                    this.isEnabled = false;
                    return;
                }
            }
            
            List<AppConfigurationEntry> entries = new LinkedList<AppConfigurationEntry>();

            // Types are split on commas and spaces, and their order becomes the order of the
            // modules in the chain. A repeated type adds a second entry that shares the same
            // options map.
            StringTokenizer tkr = new StringTokenizer(ordering, ", ");
            while (tkr.hasMoreTokens()) {
                final String type = tkr.nextToken();
                AppConfigurationEntry.LoginModuleControlFlag flag;
                // With the defaults, deriveOptions sets userPassword REQUIRED and token,
                // loginRequest and container SUFFICIENT. "secure" has no override, so it falls
                // back to getFlag(cfg["secure"]), and when that property is unset the module is
                // left out.
                if (cfgOverrideMap.containsKey(type)) {
                    flag = cfgOverrideMap.get(type);
                } else {
                    flag = getFlag(cfgMap.get(type));
                }
                if (flag != null) {
                    Map<String, String> options = optionMap.get(type);
                    if (options == null) {
                        options = new HashMap<String, String>();
                    }
                    // Each module receives its own type name as the option TypeName, added to the
                    // shared per-type map.
                    options.put("TypeName", type);
                    entries.add(new AppConfigurationEntry(
                            getClassName(type, options),
                            flag,
                            options
                    ));
                }
            }
            
            AppConfigurationEntry [] val = new AppConfigurationEntry[entries.size()];
            val = entries.toArray(val);
            if (cat.isVerboseEnabled()) {
                printConfiguration(val);
            }

            // Both fields are assigned together under the lock, after the whole array is built.
            this.isEnabled = true;
            this.cfg = val;
        }
    }
    
    private void printConfiguration(AppConfigurationEntry[] val) {
        for (AppConfigurationEntry entry: val) {
            cat.verbose(entry.getLoginModuleName());
            cat.verbose(""+entry.getControlFlag());
            for (Map.Entry<String, ?> opt: entry.getOptions().entrySet()) {
                cat.verbose("option " + opt.getKey() + '=' + opt.getValue());
            }
        }
    }

    /**
     * Configures the chain of authorizations based on what is configured.
     * 
     * @param optionMap
     * @param cfgOverrideMap
     * @return true if enabled
     */
    private boolean deriveOptions(
            Map<String, Map<String, String>> optionMap,
            Map<String, AppConfigurationEntry.LoginModuleControlFlag> cfgOverrideMap) {
        // Each of userPassword, token and container counts as enabled unless its "enabled" option
        // parses false. userPassword is REQUIRED, token is SUFFICIENT, and loginRequest and
        // container are SUFFICIENT only when an earlier type is enabled, otherwise REQUIRED. For
        // example, with userPassword off and token on, loginRequest is REQUIRED and container is
        // SUFFICIENT. A disabled type gets no override and falls back to its cfg flag. If all
        // three are off, false makes doRefresh disable authentication.
        boolean isEnabled = false;

        if (isEnabled(optionMap, "userPassword", true)) {
            cfgOverrideMap.put("userPassword", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED);
            isEnabled = true;
        }

        if (isEnabled(optionMap, "token", true)) {
            cfgOverrideMap.put("token", AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT);
            if (isEnabled) {
                cfgOverrideMap.put("loginRequest", AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT);
            } else {
                cfgOverrideMap.put("loginRequest", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED);
            }
            isEnabled = true;
        }
        
        if (isEnabled(optionMap, "container", true)) {
            if (isEnabled) {
                cfgOverrideMap.put("container", AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT);
            } else {
                cfgOverrideMap.put("container", AppConfigurationEntry.LoginModuleControlFlag.REQUIRED);
            }
            isEnabled = true;
        }
        
        return isEnabled;
    }

    /**
     * Splits each key after the prefix at its first dot. For example,
     * interopservlet.auth.token.className=X becomes optionMap["token"]["className"]=X, and a.b.c
     * gives the option name "b.c". Keys with no dot go into the "cfg" map.
     */
    private Map<String, Map<String, String>> loadOptionMap() {
        Map<String, Map<String, String>> optionMap = new HashMap<String, Map<String, String>>();
        Map<String, String> cfg = new HashMap<String, String>();
        optionMap.put("cfg", cfg);
        for (Map.Entry<?, ?> entry: YFCConfigurator.getInstance().getProperties().entrySet()) {
            final String key = (String)entry.getKey();
            if (key.startsWith("interopservlet.auth.")) {
                String type = key.substring("interopservlet.auth.".length());
                int pos = type.indexOf('.');
                // A dot right after the prefix gives pos 0, so such a key goes into cfg with its
                // leading dot kept.
                if (pos > 0) {
                    String typeName = type.substring(0, pos);
                    String optionName = type.substring(pos+1);
                    final String optionVal = (String)entry.getValue();
                    if (cat.isVerboseEnabled()) {
                        cat.verbose(typeName + ": " + optionName + " = " + optionVal);
                    }
                    Map<String, String> options = optionMap.get(typeName);
                    if (options == null) {
                        options = new HashMap<String, String>();
                        optionMap.put(typeName, options);
                    }
                    options.put(optionName, optionVal);
                } else {
                    cfg.put(type, (String)entry.getValue());
                }
            }
        }
        return optionMap;
    }
    
    private static String getClassName(final String type, final Map<String, String> options) {
        final String className = options.get("className");
        // Without a className option the name is derived from the type. For example,
        // "userPassword" becomes com.pelmevel.interop.services.security.UserPasswordLoginModule.
        if (YFCCommon.isVoid(className)) {
            return "com.pelmevel.interop.services.security."
                + Character.toUpperCase(type.charAt(0))
                + type.substring(1)
                + "LoginModule";
        }
        return className;
    }
    
    private static final boolean isEnabled(
            final Map<String, Map<String, String>> optionMap,
            final String key,
            boolean defVal) {
        // The default applies when the type has no options or its "enabled" option is blank.
        Map<String, String> opts = optionMap.get(key);
        if (opts == null) {
            return defVal;
        }
        String val = opts.get("enabled");
        if (YFCCommon.isVoid(val)) {
            return defVal;
        }
        // use stercomm to parse boolean
        return Utils.isTrue(val);
    }
    
    private static AppConfigurationEntry.LoginModuleControlFlag getFlag(final String type) {
        // Matching is case-insensitive, and a null result means the module is left out of the
        // chain.
        if (YFCCommon.isVoid(type) || "DISABLED".equalsIgnoreCase(type)) {
            return null;
        }
        if ("REQUISITE".equalsIgnoreCase(type)) {
            return AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
        }
        if ("REQUIRED".equalsIgnoreCase(type)) {
            return AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
        }
        if ("OPTIONAL".equalsIgnoreCase(type)) {
            return AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
        }
        if ("SUFFICIENT".equalsIgnoreCase(type)) {
            return AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
        }
        
        // An unrecognised flag string is logged and treated like DISABLED.
        cat.warn("Invalid configuration: " + type);
        return null;
    }
}
