-- The web console's resources (read by ConsoleUIInitializer through getResourceHierarchy and by the
-- console login through getResourcesForUser): the console application YFSSYS00004 and its home
-- entity with the home page's detail view. Load after seed_data.sql:
--   mysql -h127.0.0.1 -uroot DB < 002_com/src/main/resources/database/console_resources.sql
DELETE FROM YFS_RESOURCE WHERE RESOURCE_KEY LIKE 'CONSOLE_%';
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, RESOURCE_SUB_TYPE, JSP, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES
 ('CONSOLE_APP', 'YFSSYS00004', ' ', 'APPLICATION', 'Application Console', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'EntityList', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HOME', 'home', 'YFSSYS00004', 'ENTITY', 'Home', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HOME_DV', 'homeDV1', 'home', 'GROUPING', 'Detail Views', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'DetailViews', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HOME_D1', 'YFCHOMED010', 'homeDV1', 'DETAIL_VIEW', 'Home', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'YFCHOMED010', '/console/home.jsp', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
-- The configurator's application (YantraConfigServlet and the other configurator servlets admit a
-- user whose resources hold it) and the health-monitor console's resource (YHMMonitorServlet admits
-- a user whose resources hold "system"; YHMMain reads the user's permissions under it).
 ('CONSOLE_CONFIG_APP', 'YFSSYS00002', ' ', 'APPLICATION', 'Applications Manager', ' ', 'YFSSYS00002', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HM_APP', 'system', ' ', 'APPLICATION', 'System Management Console', ' ', 'system', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
-- The code type of the console themes (the login reads the user's theme list by it).
DELETE FROM YFS_BASE_COMMON_CODE WHERE BASE_COMMON_CODE_KEY = 'CONSOLE_THEME';
INSERT INTO YFS_BASE_COMMON_CODE (BASE_COMMON_CODE_KEY, CODE_TYPE, GROUP_NAME, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('CONSOLE_THEME', 'THEME', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
-- The transaction of a console login (the login raises its event).
DELETE FROM YFS_TRANSACTION WHERE TRANSACTION_KEY = 'CONSOLE_USER_LOGIN';
INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, BASE_TRANSACTION_KEY, PROCESS_TYPE_KEY, TASK_Q_KEY_TYPE,
    TIME_TRIGGERED, TRANID, USER_TASK_FLOW_KEY, USER_TRIGGERABLE, WORKS_OFF_TASK_Q, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('CONSOLE_USER_LOGIN', ' ', ' ', ' ', 'N', 'USER_LOGIN', ' ', 'N', 'N', NOW(), NOW(),
    'seed', 'seed', 'seed', 'seed');
-- Its event, defined and inactive (nothing listens to it here).
DELETE FROM YFS_EVENT WHERE EVENT_KEY = 'CONSOLE_LOGIN_REG';
INSERT INTO YFS_EVENT (EVENT_KEY, ACTIVE_FLAG, EVENTID, EXCEPTION_TYPE, TRANSACTION_KEY, VERSION, CREATETS,
    MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('CONSOLE_LOGIN_REG', 'N', 'LOGIN_REGISTERED', ' ', 'CONSOLE_USER_LOGIN', ' ', NOW(), NOW(),
    'seed', 'seed', 'seed', 'seed');
-- An entity of the console with its search, list and detail pages: hold types (getHoldTypeList
-- lists them and reads one by its key).
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, RESOURCE_SUB_TYPE, JSP, INPUT, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES
 ('CONSOLE_HT', 'holdtype', 'YFSSYS00004', 'ENTITY', 'Hold Type', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 110,
  ' ', ' ', ' ', ' ', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_LAPI', 'holdtypeAP1', 'holdtype', 'API', 'getHoldTypeList', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  'getHoldTypeList', ' ', ' ', 'LIST', ' ', '<HoldType HoldType="xml:/HoldType/@HoldType"/>', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_DAPI', 'holdtypeAP2', 'holdtype', 'API', 'getHoldTypeList', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 110,
  'getHoldTypeList', ' ', ' ', 'DETAIL', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_SV', 'holdtypeSV1', 'holdtype', 'GROUPING', 'Search Views', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 120,
  ' ', ' ', ' ', 'SearchViews', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_S1', 'YCPHTS010', 'holdtypeSV1', 'SEARCH_VIEW', 'Hold Type Search', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'YCPHTS010', '/console/holdtype_search.jsp', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_LV', 'holdtypeLV1', 'holdtype', 'GROUPING', 'List Views', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 130,
  ' ', ' ', ' ', 'ListViews', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_L1', 'YCPHTL010', 'holdtypeLV1', 'LIST_VIEW', 'Hold Types', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'YCPHTL010', '/console/holdtype_list.jsp', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_DV', 'holdtypeDV1', 'holdtype', 'GROUPING', 'Detail Views', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 140,
  ' ', ' ', ' ', 'DetailViews', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_D1', 'YCPHTD010', 'holdtypeDV1', 'DETAIL_VIEW', 'Hold Type Detail', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'YCPHTD010', '/console/holdtype_detail.jsp', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
DELETE FROM YFS_HOLD_TYPE WHERE HOLD_TYPE_KEY LIKE 'CONSOLE_%';
INSERT INTO YFS_HOLD_TYPE (HOLD_TYPE_KEY, REJECT_TRANSACTION_KEY, PROCESSING_TRANSACTION_KEY, APPLY_CONDITION_KEY,
    HOLD_LEVEL, HOLD_TYPE, PROCESS_TRANSACTION_ID, REJECT_TRANSACTION_ID, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('CONSOLE_HT_CREDIT', ' ', ' ', ' ', 1, 'CREDIT_HOLD', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
       ('CONSOLE_HT_FRAUD', ' ', ' ', ' ', 1, 'FRAUD_HOLD', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
-- The hold type detail page's save: manageHoldType (modifies an existing one) with the page's HoldType input.
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, RESOURCE_SUB_TYPE, JSP, INPUT_NAMESPACE, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES
 ('CONSOLE_HT_D1_SAVE', 'YCPHTD010SV1', 'YCPHTD010', 'OPERATION', 'Save', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'SAVE', ' ', 'HoldType', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_D1_SAPI', 'YCPHTD010SV1AP1', 'YCPHTD010SV1', 'API', 'manageHoldType', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  'manageHoldType', ' ', ' ', 'API', ' ', 'HoldType', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
-- A two-page wizard of hold types (holdtype.wizard): the first page asks the hold type, the second
-- shows what the first gathered; each page is a detail view of its own view group.
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, RESOURCE_SUB_TYPE, JSP, INPUT, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES
 ('CONSOLE_HT_WV', 'holdtypeWV1', 'holdtype', 'GROUPING', 'Wizard Views', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 150,
  ' ', ' ', ' ', 'WizardViews', ' ', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_W1', 'YCPHTW010', 'holdtypeWV1', 'WIZARD_VIEW', 'New Hold Type', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', 'YCPHTW010', ' ',
  '<WizardDefinition><Page ID="P1" ViewGroupID="YCPHTWP1" Description="Name"/><Page ID="P2" ViewGroupID="YCPHTWP2" Description="Review"/><Transition Source="P1" Target="P2"/></WizardDefinition>',
  NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_WD1', 'YCPHTWD01', 'holdtypeDV1', 'DETAIL_VIEW', 'New Hold Type: Name', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 110,
  ' ', ' ', ' ', 'YCPHTWP1', '/console/holdtype_wizard1.jsp', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HT_WD2', 'YCPHTWD02', 'holdtypeDV1', 'DETAIL_VIEW', 'New Hold Type: Review', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 120,
  ' ', ' ', ' ', 'YCPHTWP2', '/console/holdtype_wizard2.jsp', NULL, NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
