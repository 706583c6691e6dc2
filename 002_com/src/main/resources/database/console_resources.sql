-- The web console's resources (read by ConsoleUIInitializer through getResourceHierarchy and by the
-- console login through getResourcesForUser): the console application YFSSYS00004 and its home
-- entity with the home page's detail view. Load after seed_data.sql:
--   mysql -h127.0.0.1 -uroot DB < 002_com/src/main/resources/database/console_resources.sql
DELETE FROM YFS_RESOURCE WHERE RESOURCE_KEY LIKE 'CONSOLE_%';
INSERT INTO YFS_RESOURCE (RESOURCE_KEY, RESOURCE_ID, PARENT_RESOURCE_ID, RESOURCE_TYPE, RESOURCE_DESC,
    APPLICATION_CODE, APPLICATION_NAME, IS_PERMISSION_CONTROLLED, RESOURCE_CREATE_TYPE, RESOURCE_SEQ,
    API_NAME, FLOW_NAME, SERVICE_KEY, CREATETS, MODIFYTS, CREATEUSERID, MODIFYUSERID, CREATEPROGID, MODIFYPROGID)
VALUES
 ('CONSOLE_APP', 'YFSSYS00004', ' ', 'APPLICATION', 'Application Console', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed'),
 ('CONSOLE_HOME', 'home', 'YFSSYS00004', 'ENTITY', 'Home', ' ', 'YFSSYS00004', 'N', 'SYSTEM', 100,
  ' ', ' ', ' ', NOW(), NOW(), 'seed', 'seed', 'seed', 'seed');
