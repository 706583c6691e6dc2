/*
 * Builds and publishes the table that maps entity names such as "User" or "Colony" to the API
 * objects that serve them, and runs as a YFCModuleInitializer. initialize first marks five API
 * names as delegating in the shared ApiRegistry. It then has populateEntityMap fill a fresh
 * HashMap, passes that map to YCPEntityApi.addEntityApis, and last runs CustomEntityInitializer.
 * Each map entry pairs a database home singleton with an implementation class, wrapped in
 * YFCEntityApiImpl or, for four entities, a subclass of it. The map lives only for one call and is
 * never kept in a field.
 */
package com.pelmevel.ycp.core.initializer;

import com.obbenor.woodstock.util.frame.colony.xapi.ColonyEntityApiImpl;
import com.pelmevel.interop.services.security.util.ApiRegistry;
import com.pelmevel.shared.dbclasses.PLT_Application_VersionDBHome;
import com.pelmevel.shared.dbclasses.PLT_Auth_AnswerDBHome;
import com.pelmevel.shared.dbclasses.PLT_Auth_QuestionDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbColonyDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbColonyPoolDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbPoolDBHome;
import com.pelmevel.shared.dbclasses.PLT_DbVerify_ScriptDBHome;
import com.pelmevel.shared.dbclasses.PLT_Password_PolicyDBHome;
import com.pelmevel.shared.dbclasses.PLT_Process_StatusDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_HistDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_ReqDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_CfgDBHome;
import com.pelmevel.shared.dbclasses.PLT_Pwd_Rule_DefnDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_TagDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_TypeDBHome;
import com.pelmevel.shared.dbclasses.PLT_Qualified_Tag_Version_CompatibilityDBHome;
import com.pelmevel.shared.dbclasses.PLT_User_Login_FailDBHome;
import com.pelmevel.shared.dbclasses.YFS_AuditDBHome;
import com.pelmevel.shared.dbclasses.YFS_CalendarDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_TaskDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_Task_DepDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Config_Task_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_Config_Task_KnwgeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Config_Version_LabelDBHome;
import com.pelmevel.shared.dbclasses.YFS_DepartmentDBHome;
import com.pelmevel.shared.dbclasses.YFS_Doc_Type_DeterDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ent_Node_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Exception_Routing_RuleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Hold_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Line_Relationship_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Monitor_ConsolidationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Node_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_RelationshipDBHome;
import com.pelmevel.shared.dbclasses.YFS_Org_Relationship_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Process_Tran_Hold_LevelDBHome;
import com.pelmevel.shared.dbclasses.YFS_Purge_Criteria_AddnlDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_MilestoneDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Mod_GroupDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_TransactionDBHome;
import com.pelmevel.shared.dbclasses.YFS_Transaction_DependencyDBHome;
import com.pelmevel.shared.dbclasses.YFS_Transaction_Dependency_GrpDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_Zip_Code_LocationDBHome;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPValidatingEntityApiImpl;
import com.pelmevel.ycp.customEntity.CustomEntityInitializer;
import com.pelmevel.ycp.customdb.PLT_Application_VersionImpl;
import com.pelmevel.ycp.customdb.PLT_Auth_AnswerImpl;
import com.pelmevel.ycp.customdb.PLT_Auth_QuestionImpl;
import com.pelmevel.ycp.customdb.PLT_DbColonyImpl;
import com.pelmevel.ycp.customdb.PLT_DbColonyPoolImpl;
import com.pelmevel.ycp.customdb.PLT_DbPoolImpl;
import com.pelmevel.ycp.customdb.PLT_DbVerify_ScriptImpl;
import com.pelmevel.ycp.customdb.PLT_Password_PolicyImpl;
import com.pelmevel.ycp.customdb.PLT_Process_StatusImpl;
import com.pelmevel.ycp.customdb.PLT_Pwd_HistImpl;
import com.pelmevel.ycp.customdb.PLT_Pwd_ReqImpl;
import com.pelmevel.ycp.customdb.PLT_Pwd_Rule_CfgImpl;
import com.pelmevel.ycp.customdb.PLT_Pwd_Rule_DefnImpl;
import com.pelmevel.ycp.customdb.PLT_Qualified_TagImpl;
import com.pelmevel.ycp.customdb.PLT_Qualified_Tag_TypeImpl;
import com.pelmevel.ycp.customdb.PLT_Qualified_Tag_Version_CompatibilityImpl;
import com.pelmevel.ycp.customdb.PLT_User_Login_FailImpl;
import com.pelmevel.ycp.customdb.YFS_AuditImpl;
import com.pelmevel.ycp.customdb.YFS_CalendarImpl;
import com.pelmevel.ycp.customdb.YFS_Base_Config_TaskImpl;
import com.pelmevel.ycp.customdb.YFS_Base_Config_Task_DepImpl;
import com.pelmevel.ycp.customdb.YFS_Base_Config_Task_StatusImpl;
import com.pelmevel.ycp.customdb.YFS_Config_Task_KnwgeImpl;
import com.pelmevel.ycp.customdb.YFS_Config_Version_LabelImpl;
import com.pelmevel.ycp.customdb.YFS_DepartmentImpl;
import com.pelmevel.ycp.customdb.YFS_Doc_Type_DeterImpl;
import com.pelmevel.ycp.customdb.YFS_Ent_Node_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Exception_Routing_RuleImpl;
import com.pelmevel.ycp.customdb.YFS_Hold_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Line_Relationship_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Monitor_ConsolidationImpl;
import com.pelmevel.ycp.customdb.YFS_Node_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Org_Exception_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Org_RelationshipImpl;
import com.pelmevel.ycp.customdb.YFS_Org_Relationship_TypeImpl;
import com.pelmevel.ycp.customdb.YFS_Process_Tran_Hold_LevelImpl;
import com.pelmevel.ycp.customdb.YFS_Purge_Criteria_AddnlImpl;
import com.pelmevel.ycp.customdb.YFS_Status_MilestoneImpl;
import com.pelmevel.ycp.customdb.YFS_Status_Mod_GroupImpl;
import com.pelmevel.ycp.customdb.YFS_Task_QueueImpl;
import com.pelmevel.ycp.customdb.YFS_TransactionImpl;
import com.pelmevel.ycp.customdb.YFS_Transaction_DependencyImpl;
import com.pelmevel.ycp.customdb.YFS_Transaction_Dependency_GrpImpl;
import com.pelmevel.ycp.customdb.YFS_UserImpl;
import com.pelmevel.ycp.customdb.YFS_Zip_Code_LocationImpl;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;
import com.pelmevel.yfc.mdm.YFCModuleInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences access-restriction warnings for this class only; the annotation is source-only and has
 * no effect at run time.
 */
@SuppressWarnings("restriction")
public class YCPEntityInitializer implements YFCModuleInitializer{
    /**
     * Steps run in a fixed order. The map is as complete as populateEntityMap got before
     * addEntityApis sees it, and CustomEntityInitializer starts only after that call returns.
     * Exceptions from the registry calls, addEntityApis or the custom initializer are not caught
     * here and reach whoever runs the module initializers.
     */
    @Override
    public void initialize() {
        // Marks getPage as a delegating API through the ApiRegistry instance; the next four lines
        // do the same for getSortedData, multiApi, invoke and executeFlow, each by its literal
        // name string.
        ApiRegistry.getInstance().addDelegatingApi("getPage");
        ApiRegistry.getInstance().addDelegatingApi("getSortedData");
        ApiRegistry.getInstance().addDelegatingApi("multiApi");
        ApiRegistry.getInstance().addDelegatingApi("invoke");
        ApiRegistry.getInstance().addDelegatingApi("executeFlow");
        // The raw HashMap constructor gives an unchecked conversion to the typed map. Keys are
        // entity names and values the API objects. Because populateEntityMap swallows its own
        // exceptions, this map may hold only the entries put before a failure.
        Map<String, YFCEntityApiImpl> oMap = new HashMap();
        populateEntityMap(oMap);
        // The map is not touched again after this call; whether addEntityApis copies it or keeps
        // the reference is up to YCPEntityApi.
        YCPEntityApi.addEntityApis(oMap);
        // Custom entities are set up by a separate initializer, created fresh and run once per
        // initialize call, only after the core entities have been handed over.
        CustomEntityInitializer ce = new CustomEntityInitializer();
        ce.initialize();
    }

    /**
     * Fills entityMap in place with one put per entity. Every key is distinct, so no entry
     * overwrites another and a full run leaves 63 entries. Each value is built from the table's
     * DBHome.getInstance() and the matching Impl class literal. Worked case: "User" maps to new
     * YFCEntityApiImpl(YFS_UserDBHome.getInstance(), YFS_UserImpl.class).
     */
    private void populateEntityMap(Map<String, YFCEntityApiImpl> entityMap) {
        // A single try covers all the puts. If a getInstance call or constructor throws on, say,
        // the tenth entry, the first nine stay in the map and the rest are never added. initialize
        // then carries on with that partial map.
        try{
            entityMap.put("User", new YFCEntityApiImpl(YFS_UserDBHome.getInstance(),YFS_UserImpl.class));
            // Classes that are not imported are written with their full package names; they behave
            // the same as the imported ones.
            entityMap.put("UserGroup", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_User_GroupImpl.class));
            entityMap.put("Property", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_PropertyDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_PropertyImpl.class));
            entityMap.put("SavedSearch", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Saved_SearchDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Saved_SearchImpl.class));
            entityMap.put("Flow", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_FlowDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_FlowImpl.class));
            entityMap.put("Department", new YFCEntityApiImpl(YFS_DepartmentDBHome.getInstance(),YFS_DepartmentImpl.class));
            entityMap.put("Locale", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_LocaleDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_LocaleImpl.class));
            entityMap.put("Currency", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_CurrencyDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_CurrencyImpl.class));
            entityMap.put("CommonCode", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Common_CodeDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Common_CodeImpl.class));
            entityMap.put("EnterpriseNodeType", new YFCEntityApiImpl(YFS_Ent_Node_TypeDBHome.getInstance(),YFS_Ent_Node_TypeImpl.class));
            entityMap.put("Transaction", new YFCEntityApiImpl(YFS_TransactionDBHome.getInstance(),YFS_TransactionImpl.class));
            entityMap.put("HoldType", new YFCEntityApiImpl(YFS_Hold_TypeDBHome.getInstance(),YFS_Hold_TypeImpl.class));
            entityMap.put("Condition", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_ConditionDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_ConditionImpl.class));
            entityMap.put("Audit", new YFCEntityApiImpl(YFS_AuditDBHome.getInstance(),YFS_AuditImpl.class));
            entityMap.put("Calendar", new YFCEntityApiImpl(YFS_CalendarDBHome.getInstance(),YFS_CalendarImpl.class));
            entityMap.put("OrgRelationshipType", new YFCEntityApiImpl(YFS_Org_Relationship_TypeDBHome.getInstance(),YFS_Org_Relationship_TypeImpl.class));
            entityMap.put("OrgRelationship", new YFCEntityApiImpl(YFS_Org_RelationshipDBHome.getInstance(),YFS_Org_RelationshipImpl.class));
            entityMap.put("ZipCodeLocation", new YFCEntityApiImpl(YFS_Zip_Code_LocationDBHome.getInstance(),YFS_Zip_Code_LocationImpl.class));
            entityMap.put("PurgeCriteriaAddnl", new YFCEntityApiImpl(YFS_Purge_Criteria_AddnlDBHome.getInstance(),YFS_Purge_Criteria_AddnlImpl.class));
            entityMap.put("NodeType", new YFCEntityApiImpl(YFS_Node_TypeDBHome.getInstance(),YFS_Node_TypeImpl.class));
            entityMap.put("BaseConfigTask", new YFCEntityApiImpl(YFS_Base_Config_TaskDBHome.getInstance(),YFS_Base_Config_TaskImpl.class));
            entityMap.put("BaseConfigTaskDependency", new YFCEntityApiImpl(YFS_Base_Config_Task_DepDBHome.getInstance(),YFS_Base_Config_Task_DepImpl.class));
            entityMap.put("BaseConfigTaskStatus", new YFCEntityApiImpl(YFS_Base_Config_Task_StatusDBHome.getInstance(),YFS_Base_Config_Task_StatusImpl.class));
            entityMap.put("DocTypeDeter", new YFCEntityApiImpl(YFS_Doc_Type_DeterDBHome.getInstance(),YFS_Doc_Type_DeterImpl.class));
            entityMap.put("ConfigTaskKnwge", new YFCEntityApiImpl(YFS_Config_Task_KnwgeDBHome.getInstance(),YFS_Config_Task_KnwgeImpl.class));
            entityMap.put("TransactionDependencyGroup", new YFCEntityApiImpl(YFS_Transaction_Dependency_GrpDBHome.getInstance(),YFS_Transaction_Dependency_GrpImpl.class));
            entityMap.put("TransactionDependency", new YFCEntityApiImpl(YFS_Transaction_DependencyDBHome.getInstance(),YFS_Transaction_DependencyImpl.class));
            entityMap.put("TaskQueue", new YFCEntityApiImpl(YFS_Task_QueueDBHome.getInstance(),YFS_Task_QueueImpl.class));
            entityMap.put("Inbox", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_InboxDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_InboxImpl.class));
            entityMap.put("Queue", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_QueueDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_QueueImpl.class));
            entityMap.put("ExceptionRoutingRule", new YFCEntityApiImpl(YFS_Exception_Routing_RuleDBHome.getInstance(),YFS_Exception_Routing_RuleImpl.class));
            entityMap.put("LineRelationshipType", new YFCEntityApiImpl(YFS_Line_Relationship_TypeDBHome.getInstance(),YFS_Line_Relationship_TypeImpl.class));
            entityMap.put("ProcessTranHoldLevel", new YFCEntityApiImpl(YFS_Process_Tran_Hold_LevelDBHome.getInstance(),YFS_Process_Tran_Hold_LevelImpl.class));
            entityMap.put("MonitorConsolidation", new YFCEntityApiImpl(YFS_Monitor_ConsolidationDBHome.getInstance(),YFS_Monitor_ConsolidationImpl.class));
            entityMap.put("OrgExceptionType", new YFCEntityApiImpl(YFS_Org_Exception_TypeDBHome.getInstance(),YFS_Org_Exception_TypeImpl.class));
            entityMap.put("StatusMilestone", new YFCEntityApiImpl(YFS_Status_MilestoneDBHome.getInstance(),YFS_Status_MilestoneImpl.class));
            // ConfigVersionLabel uses YCPValidatingEntityApiImpl instead of the plain API. Casting
            // through the raw Class type lets the Impl class literal pass as Class<? extends
            // YFCEntity> without a compile-time check. Generics are erased, so nothing checks it
            // at run time either.
            entityMap.put("ConfigVersionLabel", new YCPValidatingEntityApiImpl(YFS_Config_Version_LabelDBHome.getInstance(),(Class<? extends YFCEntity>) (Class) YFS_Config_Version_LabelImpl.class));
            entityMap.put("QualifiedTagType", new YFCEntityApiImpl(PLT_Qualified_Tag_TypeDBHome.getInstance(),PLT_Qualified_Tag_TypeImpl.class));
            entityMap.put("QualifiedTag", new YFCEntityApiImpl(PLT_Qualified_TagDBHome.getInstance(),PLT_Qualified_TagImpl.class));
            entityMap.put("ApplicationVersion", new YFCEntityApiImpl(PLT_Application_VersionDBHome.getInstance(),PLT_Application_VersionImpl.class));
            entityMap.put("QualifiedTagVersionCompatibility", new YFCEntityApiImpl(PLT_Qualified_Tag_Version_CompatibilityDBHome.getInstance(),PLT_Qualified_Tag_Version_CompatibilityImpl.class));
            // The authentication and password entities from here down to PasswordRequest all use
            // the plain YFCEntityApiImpl; the wrapper type changes only for the colony and pool
            // entries below.
            entityMap.put("AuthQuestion", new YFCEntityApiImpl(PLT_Auth_QuestionDBHome.getInstance(),PLT_Auth_QuestionImpl.class));
            entityMap.put("AuthAnswer", new YFCEntityApiImpl(PLT_Auth_AnswerDBHome.getInstance(),PLT_Auth_AnswerImpl.class));
            entityMap.put("PasswordPolicy", new YFCEntityApiImpl(PLT_Password_PolicyDBHome.getInstance(),PLT_Password_PolicyImpl.class));
            entityMap.put("PasswordRuleDefn", new YFCEntityApiImpl(PLT_Pwd_Rule_DefnDBHome.getInstance(),PLT_Pwd_Rule_DefnImpl.class));
            entityMap.put("PasswordRuleCfg", new YFCEntityApiImpl(PLT_Pwd_Rule_CfgDBHome.getInstance(),PLT_Pwd_Rule_CfgImpl.class));
            entityMap.put("PasswordHistory", new YFCEntityApiImpl(PLT_Pwd_HistDBHome.getInstance(),PLT_Pwd_HistImpl.class));
            entityMap.put("UserLoginFail", new YFCEntityApiImpl(PLT_User_Login_FailDBHome.getInstance(),PLT_User_Login_FailImpl.class));
            entityMap.put("PasswordRequest", new YFCEntityApiImpl(PLT_Pwd_ReqDBHome.getInstance(),PLT_Pwd_ReqImpl.class));
            // Colony alone gets ColonyEntityApiImpl, with the same raw-Class cast as
            // ConfigVersionLabel.
            entityMap.put("Colony", new ColonyEntityApiImpl(PLT_DbColonyDBHome.getInstance(),(Class<? extends YFCEntity>) (Class) PLT_DbColonyImpl.class));
            // ColonyPool and DBPool, on the next line, use the same validating wrapper and cast as
            // ConfigVersionLabel.
            entityMap.put("ColonyPool", new YCPValidatingEntityApiImpl(PLT_DbColonyPoolDBHome.getInstance(),(Class<? extends YFCEntity>) (Class) PLT_DbColonyPoolImpl.class));
            entityMap.put("DBPool", new YCPValidatingEntityApiImpl(PLT_DbPoolDBHome.getInstance(),(Class<? extends YFCEntity>) (Class) PLT_DbPoolImpl.class));
            entityMap.put("StatusModGroup", new YFCEntityApiImpl(YFS_Status_Mod_GroupDBHome.getInstance(),YFS_Status_Mod_GroupImpl.class));
            entityMap.put("ProcessStatus", new YFCEntityApiImpl(PLT_Process_StatusDBHome.getInstance(),PLT_Process_StatusImpl.class));
            entityMap.put("DbVerifyScript", new YFCEntityApiImpl(PLT_DbVerify_ScriptDBHome.getInstance(),PLT_DbVerify_ScriptImpl.class));
            entityMap.put("PropertyMetadata", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Property_MetaDataDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Property_MetaDataImpl.class));
            // the process model the workflow designer reads and saves through YCPWFRepositoryAPI
            entityMap.put("ProcessType", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Process_TypeDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Process_TypeImpl.class));
            // Pipeline, PipelineCondition, Status and Action are added with the plain
            // YFCEntityApiImpl, next to ProcessType.
            entityMap.put("Pipeline", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_PipelineDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_PipelineImpl.class));
            entityMap.put("PipelineCondition", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Pipeline_ConditionDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Pipeline_ConditionImpl.class));
            entityMap.put("Status", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_StatusDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_StatusImpl.class));
            entityMap.put("Action", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_ActionDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_ActionImpl.class));
            // the rich client's alert search lists
            entityMap.put("ShipNode", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome.getInstance(),com.pelmevel.ycp.customdb.YFS_Ship_NodeImpl.class));
            // This is the only entry whose Impl class comes from com.pelmevel.ysc.customdb rather
            // than com.pelmevel.ycp.customdb, and it is the last put, so any earlier failure
            // leaves it out.
            entityMap.put("CarrierService", new YFCEntityApiImpl(com.pelmevel.shared.dbclasses.YFS_Carrier_ServiceDBHome.getInstance(),com.pelmevel.ysc.customdb.YFS_Carrier_ServiceImpl.class));
        }
        catch(Exception ex){
            // The catch takes any Exception but not Errors such as NoClassDefFoundError, which
            // leave initialize uncaught. printStackTrace writes to standard error, and nothing
            // reports the failure to the caller.
            ex.printStackTrace();
        }
    }

}
