/*
 * Runs a configuration tool from the command line, choosing one of four modes with the Mode
 * option. mainMethod sets process-wide properties, initializes configuration, then parses and
 * validates options. It then dispatches to cdt2ie or ie2cdt for file translation, or to deploy or
 * labelDeploy, which build ConfigRuntimeParameters for the named source and target databases and
 * drive a ConfigSyncMaster. Any failure found by the code is signalled by throwing ExitException,
 * which mainMethod turns into a return code for main to hand to System.exit. After synchronizing,
 * the deploy paths close both contexts and reinstall a ConfigDataSource as the external data
 * source.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.YDKMainUtils;
import com.pelmevel.tools.ydk.config.ie.IEDOMReader;
import com.pelmevel.tools.ydk.config.ie.IEXMLWriter;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.tools.ydk.config.version.ConfigLabelUtils;
import com.pelmevel.tools.ydk.config.version.ConfigVersionLabel;
import com.pelmevel.ycp.core.YCPCacheSetup;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigDeployMain
{
    private static YFCLogCategory cat = YFCLogCategory.instance(ConfigDeployMain.class);

    /**
     * mainMethod returns 0 on success and 1 for each handled failure; any other exception
     * propagates out of main without reaching System.exit.
     */
    public static void main(String[] args) throws Exception
    {
        int ret = mainMethod(args);
        System.exit(ret);
    }

    /**
     * It is unchecked so that helpers without throws clauses can abort the run; only mainMethod
     * catches it and reads the code.
     */
    private static class ExitException extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
        private final int exitCode;
        public ExitException(int exitCode)
        {
            super("Exit with status " + exitCode);
            this.exitCode = exitCode;
        }
        public int getExitCode()
        {
            return exitCode;
        }
    };

    public static int mainMethod(String[] args) throws Exception
    {
        try
        {
	    // These process-wide settings are made before YDKPropertyFactory.init and initConfig run.
	    System.setProperty("SCI_DISABLE_CTX_TXN", "true");
	    System.setProperty("DEFAULT_SHADOW_COLUMNS","N");
            YCPCacheSetup.disableCacheSetup(true);
            YFCConfigurator.getInstance().setProperty("ctx.monitor.thread.id", "false");
            YDKPropertyFactory.init();
            YDKExceptionHandler.init();
            YFCEntityDBHome.setSuppressSQLComment(true);

            // If YDKMainUtils.init fails, this throws ExitException(1) before any option is read.
            initConfig();
            // Raw arguments may hold passwords, so only their count is logged
            cat.debug("Argument count is " + args.length + "\n\n\n");
            ArgumentParser parser = new ArgumentParser(args);
            Map<String,String> options = parser.getOptions();
            Map<String, String> compareValArgs = new HashMap<String, String>();

            for(Map.Entry<String,String> oEnt: options.entrySet())
            {
                // The match is a case-sensitive substring test, so SourcePassword,
                // TargetHTTPPassword and ImportPassphrase are masked, while a key spelled
                // sourcepassword would be logged in clear.
                boolean isSecret = oEnt.getKey().contains("Password") || oEnt.getKey().contains("Passphrase");
                cat.debug("Argument " + oEnt.getKey()+"="+(isSecret ? "****" : oEnt.getValue()));
                // Every option whose key starts with Compare is collected and later handed to
                // YDKConfig.setExtraArgs.
                if (oEnt.getKey().startsWith("Compare"))
                {
                    compareValArgs.put(oEnt.getKey(),oEnt.getValue());
                }
            }
	    // Validation errors are accumulated rather than thrown at once, so every bad option is
	    // reported before the run exits with 1.
	    boolean isOk = true;    
            if (options.containsKey("ConfigDbDir"))
            {
		String confdir = options.get("ConfigDbDir");
		if (confdir != null)
	            System.setProperty("CONFIG_DB_DIR", confdir);
		else
		{
			 G11N.printErrString("resources/afc", "Missing directory parameter for -ConfigDbDir");
			 isOk = false;
		}
            }
            if (options.containsKey("IgnoreMissingTables"))
            {
		String val = options.get("IgnoreMissingTables");
		if (!YFCCommon.isVoid(val))
	            System.setProperty("IGNORE_MISSING_TABLES", val);
		else
		{
			 G11N.printErrString("resources/afc", "Missing parameter value for -IgnoreMissingTables");
			 isOk = false;
		}
            }
            if (options.containsKey("AppendOnly"))
            {
		String val = options.get("AppendOnly");
		// Only values that Utils.isTrue or Utils.isFalse recognizes are accepted; anything else is
		// an error.
		if (Utils.isTrue(val) || Utils.isFalse(val))
	            System.setProperty("AppendOnly", val);
		else
		{
			 G11N.printErrString("resources/afc", "-AppendOnly must be set to Y or N");
			 isOk = false;
		}
            }
	    // ColonyId is reset on every run, so an absent or blank option leaves it empty rather than
	    // keeping a value set earlier in the same JVM.
	    System.setProperty("ColonyId", "");
            if (options.containsKey("ColonyId"))
            {
		String val = options.get("ColonyId");
		if (!YFCCommon.isVoid(val))
	            System.setProperty("ColonyId", val);
            }
	    if (! isOk) throw new ExitException(1);
            YDKConfig.getInstance().setExtraArgs(compareValArgs);
            if (Utils.isTrue(options.get("ReloadConfig")))
            {
                ConfigSyncMaster.reloadConfig();
            }
            // LabelId may be absent, in which case null is passed on.
            ConfigLabelUtils.setDefaultVal(options.get("LabelId"));
            
            String mode = options.get("Mode");
            // CDT2IE and IE2CDT must match exactly and LABELDEPLOY ignores case, while only a
            // missing mode or exactly Deploy selects deploy; for example, a mode of deploy in
            // lowercase falls through to the invalid-mode error.
            if ("CDT2IE".equals(mode))
            {
                cdt2ie(options);
            }
            else if ("IE2CDT".equals(mode))
            {
                ie2cdt(options);
            }
            else if ("LABELDEPLOY".equalsIgnoreCase(mode))
            {
                labelDeploy(options);
            }
            else if (mode == null || "Deploy".equals(mode))
            {
                deploy(options);
            }
            else
            {
                // An unknown mode prints an error and the method returns 1.
                G11N.printErrString("resources/afc", "Invalid mode: {1}", new String[] {mode});
                throw new ExitException(1);
            }
            return 0;
        }
        catch(ExitException e)
        {
            return e.getExitCode();
        }
    }
    
    /**
     * Deploys the difference between two version labels: it resolves each label, lets
     * AuditAnalyzer build a change tree, refuses to continue on conflicts, then applies and
     * synchronizes the tree.
     */
    private static void labelDeploy(Map options)
    {
        String fromLabelStr = (String)options.get("FromLabel");
        String toLabelStr = (String)options.get("ToLabel");
        ConfigRuntimeParameters oRunParam = setupRuntimeParams(options);
        // Unlike deploy, this path turns bucketing off and requests an incomplete synch.
        oRunParam.setBucketingAllowed(false);
        ConfigCommonUtils.populateTransformationsAndPrefs(oRunParam);
        ConfigSyncMaster.getConfig();
        ConfigSyncMaster oSync = new ConfigSyncMaster();
        oSync.setRuntimeParams(oRunParam);
        oRunParam.setCompleteSynch(false);

        ConfigVersionLabel fromLabel = null;
        ConfigVersionLabel toLabel = null;
        // Both labels are looked up in the source context, and the label element is the first
        // child of the returned list. A blank label string leaves that side null for
        // AuditAnalyzer, while a label that cannot be found ends the run with 1.
        if (!YFCCommon.isVoid(fromLabelStr)) {
            YFCElement elem = getConfigVersionLabel(oRunParam.getSourceCtx(), fromLabelStr);
            elem = (elem == null ? null : elem.getFirstChildElement());
            if (elem == null) {
                G11N.printErrString("resources/afc", "Label ID not found: {1}", new String[] {fromLabelStr});
                throw new ExitException(1);
            }
            fromLabel = new ConfigVersionLabel(elem);
        }
        if (!YFCCommon.isVoid(toLabelStr)) {
            YFCElement elem = getConfigVersionLabel(oRunParam.getSourceCtx(), toLabelStr);
            elem = (elem == null ? null : elem.getFirstChildElement());
            if (elem == null) {
                G11N.printErrString("resources/afc", "Label ID not found: {1}", new String[] {toLabelStr});
                throw new ExitException(1);
            }
            toLabel = new ConfigVersionLabel(elem);
        }
        // In rollback mode the analyzer runs in reverse, and the message names FromLabel as the
        // rollback destination.
        boolean isRollback = Utils.isTrue((String)options.get("VersionRollbackMode"));
        AuditAnalyzer analyzer = new AuditAnalyzer(oSync, oRunParam.getSourceCtx(), oRunParam.getTargetCtx(), fromLabel, toLabel);
        analyzer.setReporter(oRunParam.getStatusReporter());
        
        if (isRollback) {
            G11N.printErrString("resources/afc","WARNING: Rollback is not officially supported in this tool.");
            G11N.printErrString("resources/afc","Rolling back to {1}", new String[] {fromLabelStr});
            analyzer.setReverse(isRollback);
        }
        analyzer.run();
        YFCDocument results = YFCDocument.createDocument();
        ConfigTreeContainer ctr = analyzer.getResults(results, true);
        // Any conflict aborts before syncTree, so nothing is applied; for example, a count of 1
        // prints "Found 1 conflict", and a count of 3 prints "Found 3 conflicts".
        int conflictCount = ctr.getRootNode().getConflictCount();
        if (conflictCount > 0) {
            String sConflict = (conflictCount == 1 ? "conflict" : "conflicts");
            G11N.printErrString("resources/afc","Found {1} {2}. No changes were deployed", new String[] {String.valueOf(conflictCount), sConflict});
            throw new ExitException(1);
        }
        // syncTree works on the result tree, and the results document that getResults filled is
        // then synchronized.
        oSync.syncTree(ctr);

        if (Utils.isTrue((String)options.get("DoNotSynchronize")))
        {
            G11N.printErrString("resources/afc","Target database was not synchronized because DoNotSynchronize was passed.");
        }
        else
        {
            oSync.synchronize(results.getDocumentElement());
        }
        
        // Cleanup runs only on the normal path; an exception or ExitException above skips it.
        close(oSync);
        CleaningHelper.cleanEverything();
    }
    
    /**
     * Calls listConfigVersionLabel in ctx, filtered by LabelId, with a template that keeps
     * ConfigVersionLabel children. It returns the list's root element, or null when there is no
     * output.
     */
    private static YFCElement getConfigVersionLabel(ConfigContext ctx, String labelId)
    {
        YFCDocument inpDoc = YFCDocument.createDocument("ConfigVersionLabel");
        inpDoc.getDocumentElement().setAttribute("LabelId", labelId);
        YFCDocument tplDoc = YFCDocument.createDocument("ConfigVersionLabelList");
        YFCElement tplRoot = tplDoc.getDocumentElement().createChild("ConfigVersionLabel");
        YFCDocument out = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc, tplRoot);
        return (out == null ? null : out.getDocumentElement());
    }
    
    /**
     * The output path comes from the OutputFile option; both options are required, and a missing
     * one ends the run with 1.
     */
    private static void cdt2ie(Map options) throws FileNotFoundException, IOException
    {
        String inFile = (String)options.get("InputFile");
        String outDir = (String)options.get("OutputFile");
        if (YFCCommon.isVoid(inFile)) {
            G11N.printErrString("resources/afc", "Missing required option 'InputFile'");
            throw new ExitException(1);
        }
        if (YFCCommon.isVoid(outDir)) {
            G11N.printErrString("resources/afc", "Missing required option 'OutputFile'");
            throw new ExitException(1);
        }
        File fin = new File(inFile);
        File fout = new File(outDir);
        
        IEXMLWriter oWriter = new IEXMLWriter(fin);
        oWriter.write(fout);
    }

    /**
     * The output directory is created before translation; the result of mkdirs is not checked
     * here.
     */
    private static void ie2cdt(Map options)
    {
        String inFile = (String)options.get("InputFile");
        String outDir = (String)options.get("OutputDir");
        if (YFCCommon.isVoid(inFile)) {
            G11N.printErrString("resources/afc", "Missing required option 'InputFile'");
            throw new ExitException(1);
        }
        if (YFCCommon.isVoid(outDir)) {
            G11N.printErrString("resources/afc", "Missing required option 'OutputDir'");
            throw new ExitException(1);
        }
        File fin = new File(inFile);
        File fout = new File(outDir);
        fout.mkdirs();
        
        IEDOMReader.translate(fin, fout);
    }

    
    /**
     * Without ImportDir, this analyzes the live source database; with ImportDir, it reads the
     * source from files and takes its prefs from the configsynch Settings preference.
     */
    private static void deploy(Map options)
    {
        File importFile = null;
        if (options.containsKey("ImportDir"))
        {
            importFile = new File((String)options.get("ImportDir"));
        }

        
        ConfigRuntimeParameters oRunParam = setupRuntimeParams(options);
        if (importFile == null)
        {
            ConfigCommonUtils.populateTransformationsAndPrefs(oRunParam);
        }
        else
        {
            oRunParam.setPrefs(YDKConfig.getInstance().getPref("configsynch","Settings"));
        }
        YFCElement oConfigEle = ConfigSyncMaster.getConfig();
        YFCElement toAnalyze = getElementToAnalyze(oConfigEle,options);
        cat.debug(toAnalyze.toString());
        ConfigSyncMaster oSync = new ConfigSyncMaster();
        oSync.setRuntimeParams(oRunParam);
        // Complete synch is requested here, unlike labelDeploy.
        oRunParam.setCompleteSynch(true);
        YFCElement results = null;
        if (importFile == null)
        {
            results = oSync.analyze(toAnalyze);
        }
        else
        {
            try {
                // An IOException from the import is wrapped in a YFCException, so it leaves
                // mainMethod as an ordinary exception rather than as an exit code.
                results = oSync.importFile(importFile);
            } catch (IOException e) {
                throw new YFCException(e);
            }
        }
        if (options.containsKey("ExportDir"))
        {
            String exportDir = (String)options.get("ExportDir");
            File outDir = new File(exportDir);
            // A path that exists as a plain file makes mkdirs return false, so it fails with a
            // YFCException, just as a directory that cannot be created does.
            if (!outDir.isDirectory())
            {
                if (! outDir.mkdirs())
                {
                    throw new YFCException("Unable to create export directory named " + exportDir);
                }
            }
            // The export is written before the synchronize step, so it is produced even when
            // DoNotSynchronize is set.
            oSync.writeExport(results, exportDir);

        }
        if (Utils.isTrue((String)options.get("DoNotSynchronize")))
        {
            G11N.printErrString("resources/afc","Target database was not synchronized because DoNotSynchronize was passed.");
        }
        else
        {
            oSync.synchronize(results);
        }
        close(oSync);
        CleaningHelper.cleanEverything();
    }
    /**
     * Returns the root of a new document that holds a deep import of configXML.
     */
    private static YFCElement getElementToAnalyze(YFCElement configXML,Map options)
    {
        String sGroupName = (String)options.get("Group");
        YFCDocument oDoc = YFCDocument.createDocument();
        YFCNode otmp = oDoc.importNode(configXML, true);
        oDoc.appendChild(otmp);
        cat.debug(oDoc.getString());
        return oDoc.getDocumentElement();
    }


    /**
     * The source side is either just an import passphrase, when ImportDir is given, or a
     * configured source database. The target side is always a configured target database. The
     * dummy document owns the imported connection elements.
     */
    private static ConfigRuntimeParameters setupRuntimeParams(Map options)
    {
        ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();
        YFCDocument dummy = YFCDocument.createDocument("Dummy");
        if (options.containsKey("ImportDir"))
        {
            oConnParams.setSourcePassphrase((String)options.get("ImportPassphrase"));
        }
        else
        {
            setupRuntimeParamsForSource(dummy, oConnParams, options);
        }
        setupRuntimeParamsForTarget(dummy, oConnParams, options);
        oConnParams.setExportPassphrase((String)options.get("ExportPassphrase"));
	oConnParams.setStatusReporter(new ConsoleStatusReporter(G11N.getString("resources/afc","Starting Configuration Deployment Tool")));
	oConnParams.setStatusReporter(new ConsoleStatusReporter(G11N.getString("resources/afc","Starting Comparison")));
        return oConnParams;

    }
    /**
     *
     * @param dummy Dummy document for other operations
     * @param oConnParams An instance of ConfigRuntimeParameters that should have source connection parameters
     * @param options All the options provided by the user. A passed source password overrides the configured one.
     */
    private static void setupRuntimeParamsForSource(YFCDocument dummy,
                                                    ConfigRuntimeParameters oConnParams, Map options)
    {
        YFCElement connectSourceEle;
        cat.debug("Source = " + options.get("Source"));
        YFCElement sourceEle =
            ConfigCommonUtils.findDatabase("SourceDatabases",(String)options.get("Source"));
        if(sourceEle == null)
        {
            throw new YFCException("Source database "+ options.get("Source") +" not configured.");
        }
        connectSourceEle = dummy.importNode(sourceEle, true);
        // A password is overridden only when the option key is present; otherwise the configured
        // element's attributes stay as imported.
        if (options.containsKey("SourcePassword")) {
            connectSourceEle.setAttribute("password", (String)options.get("SourcePassword"));
        }
        oConnParams.setSourceConnectionParams(connectSourceEle);

    }
    private static void setupRuntimeParamsForTarget(YFCDocument dummy, ConfigRuntimeParameters ocp, Map options)
    {
        YFCElement connectTargetEle;
        cat.debug("Target = " + options.get("Target"));
        YFCElement targetEle =
            ConfigCommonUtils.findDatabase("TargetDatabases",(String)options.get("Target"));
        if(targetEle == null)
        {
            // A missing target is reported by YFCException rather than ExitException, so it
            // propagates out of main instead of becoming an exit code.
            throw new YFCException("Target database "+ options.get("Target")+" not configured.");
        }
        connectTargetEle = dummy.importNode(targetEle, true);
        if (options.containsKey("TargetPassword")) {
            connectTargetEle.setAttribute("password", (String)options.get("TargetPassword"));
        }
        // The HTTP password goes into a separate httppassword attribute, next to the database
        // password.
        if (options.containsKey("TargetHTTPPassword")) {
            connectTargetEle.setAttribute("httppassword", (String)options.get("TargetHTTPPassword"));
        }
        ocp.setTargetConnectionParams(connectTargetEle);

    }
    

    private static void initConfig()
    {
        if (!YDKMainUtils.init(null)) {
                throw new ExitException(1);
        }
    }
    /**
     * The external data source is cleared while the contexts close, with the target first and then
     * the source. Each context field is nulled, so the has checks fail afterwards, and the finally
     * block reinstalls a new ConfigDataSource even if a close throws.
     */
    private static void close(ConfigSyncMaster oSync)
    {
        if (oSync != null)
        {
            ConnectionService.getInstance().setExternalDataSource(null);
            try
            {
                if (oSync.getRuntimeParams().hasTargetCtx())
                {
                    oSync.getRuntimeParams().getTargetCtx().close();
                    oSync.getRuntimeParams().setTargetCtx(null);
                }
                
                if (oSync.getRuntimeParams().hasSourceCtx())
                {
                    oSync.getRuntimeParams().getSourceCtx().close();
                    oSync.getRuntimeParams().setSourceCtx(null);
                }
            }
            finally {
                ConnectionService.getInstance().setExternalDataSource(new ConfigDataSource());
            }
        }
    }
}
