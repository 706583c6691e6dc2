-- Data the jobs need on the generated schema (MariaDB/MySQL): the organization DEFAULT, its user
-- group SYSADMIN, the user admin (password "password") in that group (and consoleadmin, the login id
-- of the health-monitor console, likewise), the locale the user and
-- organization name, and the API permissions of the group (YFS_RESOURCE of APPLICATION_NAME
-- API_ROOT, RESOURCE_TYPE APIPERM, granted by YFS_RESOURCE_PERMISSION), which API security
-- (api.security.mode unset = STRICT) reads for a user who is no super user.
-- Load: mysql -h127.0.0.1 -uroot test < 002_com/src/main/resources/database/seed_data.sql
-- The password is stored as the login checks it (PasswordUtil.passwordsMatch with the user's
-- salt): SALT is the Base64 of the salt bytes, PASSWORD the Base64 of SHA-256(password + salt).

SET @salt = UNHEX('5345454453414C545345454453414C54');

DELETE FROM YFS_RESOURCE_PERMISSION WHERE USERGROUP_KEY IN ('SYSADMIN', 'APIUSERS');
DELETE FROM YFS_RESOURCE WHERE RESOURCE_KEY LIKE 'API_SEED_%';
DELETE FROM YFS_USER_GROUP_LIST WHERE USER_KEY IN ('admin', 'apiuser', 'consoleadmin');
DELETE FROM YFS_USER_GROUP WHERE USERGROUP_KEY IN ('SYSADMIN', 'APIUSERS');
DELETE FROM YFS_USER WHERE USER_KEY IN ('admin', 'apiuser', 'consoleadmin');
DELETE FROM YFS_ORGANIZATION WHERE ORGANIZATION_KEY = 'DEFAULT';
DELETE FROM YFS_LOCALE WHERE LOCALE_KEY = 'en_US_EST';

INSERT INTO YFS_LOCALE (LOCALE_KEY, COUNTRY, CURRENCY, DATE_FORMAT, LANGUAGE, LOCALE_DESCRIPTION,
    LOCALECODE, TIMESTAMP_FORMAT, TIMEZONE, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('en_US_EST', 'US', 'USD', 'MM/dd/yyyy', 'en', 'English (US) Eastern Time',
    'en_US_EST', 'MM/dd/yyyy HH:mm:ss', 'America/New_York', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- DEFAULT is the root organization: no parent (a blank PARENT_ORGANIZATION_CODE ends the climb of
-- YFS_OrganizationImpl.formHierarchyMap and of the configuration's inheritance).
INSERT INTO YFS_ORGANIZATION (ORGANIZATION_KEY, ORGANIZATION_CODE, ORGANIZATION_NAME,
    PARENT_ORGANIZATION_CODE, PRIMARY_ENTERPRISE_KEY, IS_ENTERPRISE, IS_HUB_ORGANIZATION, IS_NODE,
    INHERIT_ORG_CONFIG, LOCALE_CODE, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('DEFAULT', 'DEFAULT', 'Default Organization', ' ', 'DEFAULT', 'Y', 'Y', 'N',
    'N', 'en_US_EST', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

INSERT INTO YFS_USER_GROUP (USERGROUP_KEY, ORGANIZATION_KEY, OWNER_KEY, USERGROUP_ID,
    USERGROUP_NAME, USERGROUP_DESCRIPTION, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('SYSADMIN', 'DEFAULT', 'DEFAULT', 'SYSADMIN', 'System Administrator',
    'System administrators', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('APIUSERS', 'DEFAULT', 'DEFAULT', 'APIUSERS', 'API users',
    'Users that may call the listed APIs only', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- SESSION_TIMEOUT is in seconds (the login's token lives that long): 30 minutes.
-- admin is the super user (SUPER_USER 1: API security checks no permission for it);
-- apiuser has only the API permissions granted to its group APIUSERS below.
INSERT INTO YFS_USER (USER_KEY, LOGINID, USERNAME, PASSWORD, SALT, PWDLASTCHANGEDON, ACTIVATEFLAG,
    LOCALECODE, ORGANIZATION_KEY, SESSION_TIMEOUT, SUPER_USER, USERGROUP_KEY, USERTYPE, LONGDESC,
    CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('admin', 'admin', 'Administrator',
    TO_BASE64(UNHEX(SHA2(CONCAT('password', @salt), 256))), TO_BASE64(@salt), NOW(), 'Y',
    'en_US_EST', 'DEFAULT', 1800, '1', 'SYSADMIN', 'INTERNAL', 'System administrator',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('consoleadmin', 'consoleadmin', 'Console administrator',
    TO_BASE64(UNHEX(SHA2(CONCAT('password', @salt), 256))), TO_BASE64(@salt), NOW(), 'Y',
    'en_US_EST', 'DEFAULT', 1800, '1', 'SYSADMIN', 'INTERNAL', 'Health-monitor console (YHMMain)',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('apiuser', 'apiuser', 'API user',
    TO_BASE64(UNHEX(SHA2(CONCAT('password', @salt), 256))), TO_BASE64(@salt), NOW(), 'Y',
    'en_US_EST', 'DEFAULT', 1800, 'N', 'APIUSERS', 'INTERNAL', 'User with API permissions only',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

INSERT INTO YFS_USER_GROUP_LIST (USER_GROUP_LIST_KEY, USER_KEY, USERGROUP_KEY, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('admin_SYSADMIN', 'admin', 'SYSADMIN', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('consoleadmin_SYSADMIN', 'consoleadmin', 'SYSADMIN', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('apiuser_APIUSERS', 'apiuser', 'APIUSERS', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- The API permissions: one APIPERM resource per API under API_ROOT (and the HTTP one below).
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, APPLICATION_NAME,
    APPLICATION_CODE, RESOURCE_TYPE, API_NAME, RESOURCE_DESC, RESOURCE_SEQ,
    IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('API_SEED_login', 'API_login', 'API_ROOT', 'API_ROOT', 'PLATFORM', 'APIPERM',
    'login', 'login API', 1, 'Y', 'SYSTEM', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('API_SEED_getOrgList', 'API_getOrganizationList', 'API_ROOT', 'API_ROOT', 'PLATFORM', 'APIPERM',
    'getOrganizationList', 'getOrganizationList API', 1, 'Y', 'SYSTEM', NOW(), NOW(), 'seed',
    'seed', 'seed', 'seed'),
    ('API_SEED_getUserList', 'API_getUserList', 'API_ROOT', 'API_ROOT', 'PLATFORM', 'APIPERM',
    'getUserList', 'getUserList API', 1, 'Y', 'SYSTEM', NOW(), NOW(), 'seed', 'seed', 'seed',
    'seed'),
    ('API_SEED_multiApi', 'API_multiApi', 'API_ROOT', 'API_ROOT', 'PLATFORM', 'APIPERM',
    'multiApi', 'multiApi API', 1, 'Y', 'SYSTEM', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('API_SEED_HttpApi', 'YFSSYS00004O90', 'YFSSYS00004', 'YFSSYS00004', ' ', 'OPERATION',
    ' ', 'API calls over HTTP', 100, 'Y', 'SYSTEM', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- The permission of API calls over HTTP (InteropHttpServlet checks YFSSYS00004O90 among the
-- user's resources of the console application YFSSYS00004, the same row as in
-- console_resources.sql, so the two files load in either order).
DELETE FROM YFS_RESOURCE WHERE RESOURCE_KEY = 'CONSOLE_APP';
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('CONSOLE_APP', 'YFSSYS00004', ' ', 'APPLICATION', 'Application Console', ' ', 'YFSSYS00004', 'N',
    'SYSTEM', 100, ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

INSERT INTO YFS_RESOURCE_PERMISSION (RESOURCE_PERMISSION_KEY, RESOURCE_KEY, USERGROUP_KEY,
    ACTIVATE_FLAG, READ_ONLY_FLAG, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID,
    MODIFYPROGID)
SELECT CONCAT(g.USERGROUP_KEY, '_', SUBSTRING(r.RESOURCE_KEY, 10)), r.RESOURCE_KEY,
    g.USERGROUP_KEY, 'Y', 'N', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'
FROM YFS_RESOURCE r, YFS_USER_GROUP g
WHERE r.RESOURCE_KEY LIKE 'API_SEED_%' AND g.USERGROUP_KEY IN ('SYSADMIN', 'APIUSERS');

-- The user exits the code looks up by property name (YCPUserExitManager reads YFS_USER_EXIT;
-- a required exit without a row fails with YCP0089); no implementation is configured, so each
-- one runs its default behaviour.
DELETE FROM YFS_USER_EXIT WHERE USER_EXIT_KEY LIKE 'UE_SEED_%';
INSERT INTO YFS_USER_EXIT (USER_EXIT_KEY, PROPERTY_NAME, USER_EXIT_NAME, PROXY_CLASS,
    DOC_TYPE_OVERRIDE_FLAG, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('UE_SEED_beforeCreateExc', 'ycp.ue.beforeCreateException.class',
    'com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_excChangeNotif', 'ycp.ue.exceptionChangeNotification.class',
    'com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_tokenAuth', 'ycp.ue.tokenAuthentication.class',
    'com.pelmevel.ycp.japi.ue.YCPTokenAuthenticationUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_convertCurrency', 'yfs.ue.convertCurrency.class',
    'com.pelmevel.yfs.japi.ue.YFSConvertCurrencyUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_beforePurge', 'yfs.ue.beforePurge.class',
    'com.pelmevel.yfs.japi.ue.YFSBeforePurgeUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_doAction', 'yfs.ue.doAction.class',
    'com.pelmevel.yfs.japi.ue.YFSDoActionUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_addAddlKeyData', 'yfs.ue.addAdditionalKeyData.class',
    'com.pelmevel.yfs.japi.ue.YFSAddAdditionalKeyDataUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
    ('UE_SEED_txnCoordinator', 'yfs.ue.txnCoordinator.class',
    'com.pelmevel.yfs.japi.ue.YFSTxnCoordinatorUE', 'com.pelmevel.ycp.api.YCPUserExitProxy', 'N',
    NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- System rules read when no organization overrides them (YFSBaseRuleManager: YFS_BASE_RULES by
-- RULE_NAME; a missing row fails with YFS10001).
DELETE FROM YFS_BASE_RULES WHERE BASE_RULES_KEY LIKE 'RULE_SEED_%';
INSERT INTO YFS_BASE_RULES (BASE_RULES_KEY, GROUP_NAME, RULE_NAME, RULE_SET_VALUE, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('RULE_SEED_PCA_CALLBACK', 'HubData', 'ACTIVATE_PCA_CALLBACK', 'N', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed'),
    -- the workflow designer's pipeline determination rule (YFSWorkFlowManager.inheritProcessModel)
    ('RULE_SEED_INHERIT_PM', 'HubData', 'INHERIT_PROCESS_MODEL', 'N', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed');

-- The configuration group of those rules (YCPConfigurationManager reads its level: Hub = the
-- hub organization's rules apply).
DELETE FROM YFS_BASE_CONFIG_GRP_DEFN WHERE BASE_CONFIG_GRP_DEFN_KEY LIKE 'GRP_SEED_%';
INSERT INTO YFS_BASE_CONFIG_GRP_DEFN (BASE_CONFIG_GRP_DEFN_KEY, GROUP_NAME, GROUP_LEVEL, OVERRIDE_MODE,
    INHERITABLE, DOCUMENT_TYPE_SPECIFIC, NODE_SPECIFIC, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('GRP_SEED_HubData', 'HubData', 'Hub', '00', 'N', 'N', 'N', NOW(), NOW(), 'seed', 'seed', 'seed',
    'seed');

-- The transaction and event that a password change raises (YCPPasswordChangeManager:
-- RESET_PASSWORD / ON_SUCCESS; an unknown transaction fails with YFS10090). It runs no action
-- until an event condition or action is configured for it.
DELETE FROM YFS_EVENT WHERE EVENT_KEY = 'EVT_SEED_RESET_PWD';
DELETE FROM YFS_TRANSACTION WHERE TRANSACTION_KEY = 'TRAN_SEED_RESET_PWD';
INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('TRAN_SEED_RESET_PWD', 'RESET_PASSWORD', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
INSERT INTO YFS_EVENT (EVENT_KEY, ACTIVE_FLAG, EVENTID, TRANSACTION_KEY, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('EVT_SEED_RESET_PWD', 'Y', 'ON_SUCCESS', 'TRAN_SEED_RESET_PWD', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed');

-- The install defaults: the system's base language (YCPBaseLanguageUtil.getInstallDefaults reads
-- the first row at every start), English (US) as the seed's locale.
DELETE FROM YFS_INSTALL_DEFAULTS WHERE INSTALL_DEFAULTS_KEY = 'INST_SEED_DEFAULTS';
INSERT INTO YFS_INSTALL_DEFAULTS (INSTALL_DEFAULTS_KEY, COUNTRY, LANGUAGE, VARIANT, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('INST_SEED_DEFAULTS', 'US', 'en', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- The rich client's container application (022's YRCSCVApplication logs in as application
-- YFSSYS00021; the login reads the user's resources of it).
DELETE FROM YFS_RESOURCE WHERE RESOURCE_KEY = 'RCP_SEED_SCV_APP';
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('RCP_SEED_SCV_APP', 'YFSSYS00021', ' ', 'APPLICATION', 'Rich client', ' ', 'YFSSYS00021', 'N',
    'SYSTEM', 100, ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');

-- the inbox purge agent's standard rows
-- The purge criteria are configured at system level (YCPConfigurationManager maps the table
-- YFS_PURGE_CRITERIA to its configuration group; without the row, YCP0045), the base purge
-- criteria of INBOX_PURGE (their lead days apply when the agent criteria give none), and the
-- transaction INBOX_PURGE that an agent criteria names, with its process type and document type.
DELETE FROM YFS_BASE_CONFIG_TABLES WHERE BASE_CONFIG_TABLES_KEY = 'PURGE_SEED_CT';
INSERT INTO YFS_BASE_CONFIG_TABLES (BASE_CONFIG_TABLES_KEY, TABLE_NAME, SECTION_NAME, GROUP_NAME,
    CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('PURGE_SEED_CT', 'YFS_PURGE_CRITERIA', 'PLATFORM', 'PurgeCriteria', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed');
DELETE FROM YFS_BASE_CONFIG_GRP_DEFN WHERE BASE_CONFIG_GRP_DEFN_KEY = 'PURGE_SEED_GRP';
INSERT INTO YFS_BASE_CONFIG_GRP_DEFN (BASE_CONFIG_GRP_DEFN_KEY, GROUP_NAME, GROUP_LEVEL, OVERRIDE_MODE,
    INHERITABLE, DOCUMENT_TYPE_SPECIFIC, NODE_SPECIFIC, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('PURGE_SEED_GRP', 'PurgeCriteria', 'System', '00', 'N', 'N', 'N', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed');
DELETE FROM YFS_BASE_PURGE_CRITERIA WHERE BASE_PURGE_CRITERIA_KEY = 'PURGE_SEED_INBOX';
INSERT INTO YFS_BASE_PURGE_CRITERIA (BASE_PURGE_CRITERIA_KEY, PURGE_CODE, PURGE_CODE_DESCRIPTION,
    LEAD_DAYS, COMMIT_COUNT, WRITE_TO_LOG, SECTION_NAME, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID,
    CREATEPROGID, MODIFYPROGID)
VALUES ('PURGE_SEED_INBOX', 'INBOX_PURGE', 'Inbox purge', 30, 10, 'N', 'PLATFORM', NOW(), NOW(), 'seed',
    'seed', 'seed', 'seed');
DELETE FROM YFS_DOCUMENT_PARAMS WHERE DOCUMENT_TYPE = 'GENERAL';
INSERT INTO YFS_DOCUMENT_PARAMS (DOCUMENT_PARAMS_KEY, DOCUMENT_TYPE, DESCRIPTION, CREATETS, MODIFYTS,
    CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('PURGE_SEED_GENERAL', 'GENERAL', 'General', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
DELETE FROM YFS_PROCESS_TYPE WHERE PROCESS_TYPE_KEY = 'PURGE_SEED_GENERAL';
INSERT INTO YFS_PROCESS_TYPE (PROCESS_TYPE_KEY, PROCESS_TYPE, BASE_PROCESS_TYPE, PROCESS_TYPE_NAME,
    DOCUMENT_TYPE, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('PURGE_SEED_GENERAL', 'GENERAL', 'GENERAL', 'General', 'GENERAL', NOW(), NOW(), 'seed', 'seed',
    'seed', 'seed');
DELETE FROM YFS_TRANSACTION WHERE TRANSACTION_KEY = 'INBOX_PURGE';
INSERT INTO YFS_TRANSACTION (TRANSACTION_KEY, TRANID, PROCESS_TYPE_KEY, CREATETS, MODIFYTS, CREATEUSERID,
    MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES ('INBOX_PURGE', 'INBOX_PURGE', 'PURGE_SEED_GENERAL', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
