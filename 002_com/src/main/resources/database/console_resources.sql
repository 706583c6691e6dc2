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
  ' ', ' ', ' ', 'YFCHOMED010', '/console/home.jsp', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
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
